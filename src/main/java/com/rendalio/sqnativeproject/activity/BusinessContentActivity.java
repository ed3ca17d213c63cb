/*
 * Shows one business's detail page. The ID from the launching intent is posted to the
 * business-detail endpoint, and a reply with result 1 fills the name, ratings, address, type,
 * evaluation count and images. onCreate binds views, sizes images and wires listeners before the
 * request starts, so the views exist when the reply arrives. Until businessContent is stored,
 * every click is ignored; after that, taps open the discount, evaluation-list or map screens, a
 * call dialog, or a share board. Scrolling fades the toolbar background from transparent to
 * opaque, and the alpha reached is kept for onResume.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.BusinessBean;
import com.rendalio.sqnativeproject.cache.CacheHelper;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.myview.AlertDialog;
import com.rendalio.sqnativeproject.myview.ObservableScrollView;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BusinessContentActivity extends BaseActivity implements View.OnClickListener,ObservableScrollView.ScrollViewListener {


    @Bind(R.id.buyForReduce_btn)
    Button buyForReduceBtn;
    @Bind(R.id.sale_type_tv)
    TextView saleType;
    @Bind(R.id.businessname)
    TextView name;
    @Bind(R.id.ratingstarBar)
    RatingBar businessScore;
    @Bind(R.id.address_tv)
    TextView address;
    @Bind(R.id.business_detail_layout)
    LinearLayout businessDetail;
    @Bind(R.id.homephone)
    ImageView ivphone;
    @Bind(R.id.buseness_main_img)
    SimpleDraweeView busenessMainImg;
    @Bind(R.id.buseness_logo_img)
    SimpleDraweeView logoImage;
    @Bind(R.id.evaluate_num_tv)
    TextView evaluatNum;
    @Bind(R.id.evaluat_ratingbar)
    RatingBar evaluateScore;
    @Bind(R.id.next)
    RelativeLayout moreevaluate;
    @Bind(R.id.toolbar_share)
    ImageView share;
    @Bind(R.id.bis_content_scroll_view)
    ObservableScrollView scrollView;

    /**
     * Business ID from the launching intent's "businessId" extra; it is sent as the "id" parameter
     * of the detail request.
     */
    private String intentBusinessId;
    /**
     * Stays null until a detail reply with result 1 arrives, and onClick checks it before acting
     * on any tap.
     */
    private BEBusiness businessContent;

    private BusinessBean businessBean;
    /**
     * Receives the outcome of a share started from the share board and shows a toast for success,
     * failure or cancel.
     */
    private UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消了");
        }
    };
    /**
     * Last alpha written to the toolbar background, from 0 to 255, so that onResume can put it
     * back.
     */
    private int toobarAlpha = 0;
    private int startOffset=0;
    private int endOffset=0;
    private int offset = 0;

    /**
     * ButterKnife.bind must come before initUI, which sizes and wires the bound views, and the ID
     * must be read before getBusinessContent sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_msg);
        ButterKnife.bind(this);
        intentBusinessId=getIntent().getStringExtra("businessId");
        initUI();
        getBusinessContent();
    }

    private void getBusinessContent() {
        OkHttpUtils.post()
                .url(SystemUtils.getInterfaceFullAddressUrl("busdetail"))
                .addParams("id",intentBusinessId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure only a toast is shown; businessContent stays null, so the
                // page keeps its empty views and clicks do nothing.
                showToast(R.string.netError);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", " businessContent: " + response);
                businessBean = Response.parseBusinessResult(response);
                // Only result == 1 fills the page.
                if (businessBean.result == 1) {
                    //有商家详情
                    businessContent=businessBean.busines;
                    refreshData();
                }
            }
        });
    }

    private void initUI() {
        initToolbar();
        initContent();
    }
    private void initContent() {
        // Logo width is a quarter of the screen width and its height is two thirds of that; a
        // 1080-pixel-wide screen gives 270 by 180.
        ViewGroup.LayoutParams logoParm=logoImage.getLayoutParams();
        logoParm.width= BEApplication.width/4;
        logoParm.height=logoParm.width*2/3;
        logoImage.setLayoutParams(logoParm);

        ViewGroup.LayoutParams mainImageParm=busenessMainImg.getLayoutParams();
        mainImageParm.height=BEApplication.height/3;
        busenessMainImg.setLayoutParams(mainImageParm);
        address.setOnClickListener(this);
        buyForReduceBtn.setOnClickListener(this);
        moreevaluate.setOnClickListener(this);
        ivphone.setOnClickListener(this);

        startOffset=0;
        // The toolbar reaches full opacity once the scroll passes seven twelfths of the screen
        // width, for example 630 pixels on a 1080-wide screen.
        endOffset=BEApplication.width*7/12;
        scrollView.setScrollViewListener(this);
    }



    private void initToolbar() {
        initTitleBack();
        setTitleText("");
        toolbar= (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.getBackground().setAlpha(0);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(this);
    }

    /**
     * The server sends a missing score as the string "null".
     */
    private void refreshData() {
        setTitleText(businessContent.businessName);
        name.setText(businessContent.businessName);
        // Any score string other than "null" is parsed as a float, so a non-numeric value throws
        // here.
        if(!businessContent.score.equals("null")){
            businessScore.setRating(Float.parseFloat(businessContent.score));
        }else{
            businessScore.setRating(0);
        }
        address.setText(businessContent.address);
        // Image paths from the reply go through SystemUtils.getFullAddressUrl before being parsed
        // into URIs, the same as each detail image below.
        busenessMainImg.setImageURI(Uri.parse(SystemUtils.getFullAddressUrl(businessContent.mainpto)));
        logoImage.setImageURI(Uri.parse(SystemUtils.getFullAddressUrl(businessContent.logo)));
        // detailImages is a comma-separated list, and each entry becomes a full-width image a
        // quarter of the screen tall.
        String[] details=businessContent.detailImages.split(",");
        for(int i = 0;i<details.length;i++){
            SimpleDraweeView view=new SimpleDraweeView(this);
            view.setImageURI(Uri.parse(SystemUtils.getFullAddressUrl(details[i])));
            GenericDraweeHierarchy hierarchy=view.getHierarchy();
            // The default business image serves both while the picture loads and when it fails to
            // load.
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.default_business_img));
            hierarchy.setPlaceholderImage(getResources().getDrawable(R.drawable.default_business_img));
            view.setHierarchy(hierarchy);
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,BEApplication.height/4);
            view.setLayoutParams(params);
            // Views are appended to businessDetail, so each call of refreshData adds another set
            // after any images already there.
            businessDetail.addView(view);
        }
        // The type arrives as a string and is parsed to an int to look up its display name in the
        // local database cache; a non-numeric type throws NumberFormatException.
        String typeName= CacheHelper.getDBHelper(this).getBusinessTypeName(Integer.parseInt(businessContent.type));
        saleType.setText(typeName);
        String evaluateFormat=getString(R.string.evaluateNum);
        // The evaluation count string is parsed to an int and formatted into the evaluateNum
        // resource, so a count of "12" fills that template's placeholder with 12.
        String evaluateNum=String.format(evaluateFormat,Integer.parseInt(businessContent.assesslistNumber));
        evaluatNum.setText(evaluateNum);
        // The lower rating bar follows the same rule as the header bar: "null" becomes 0, and
        // anything else is parsed.
        if(!businessContent.score.equals("null")){
            evaluateScore.setRating(Float.parseFloat(businessContent.score));
        }else{
            evaluateScore.setRating(0);
        }

    }

    /**
     * Taps are matched by view identity; before the detail reply has set businessContent, every
     * tap returns without effect.
     */
    @Override
    public void onClick(View v) {
        if(businessContent==null){
            return;
        }
        if(v==buyForReduceBtn){
            //点击享受折扣按钮
            Bundle bundle=new Bundle();
            bundle.putSerializable("business",businessContent);
            Intent intent=new Intent(this,FavorableActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }else if(v==moreevaluate){
            //点击更多评论
            if(!businessContent.assesslistNumber.equals("0")){
                // Runs only when the evaluation count string is not exactly "0", which shows the
                // no-evaluations toast instead; the list and the score go to the evaluation
                // screen.
                Bundle bundle=new Bundle();
                bundle.putSerializable("evaluateList",businessContent.assesslist);
                Intent intent=new Intent(this,EvaluateListActivity.class);
                intent.putExtra("score",businessContent.score);
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                showToast(R.string.businessHasNotEvaluste);
            }

        }else if(v==address){
            //点击地址
            Bundle bundle=new Bundle();
            bundle.putSerializable("business",businessContent);
            Intent intent=new Intent(this,BusinessMapDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }else if(v==ivphone){
            //点击打电话
            final String number=businessContent.businessPhone;
            // The number is shown in a confirmation dialog and is dialled only when the positive
            // button is pressed; the negative button's listener does nothing itself.
            new AlertDialog(this).builder().setTitle("呼叫").setMsg(number)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SystemUtils.dial(BusinessContentActivity.this,number);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

        }else if(v==share){
            //分享
            showUMengShareWindow();

        }
    }

    /**
     * Opens the share board limited to four platforms. Picking one builds a second ShareAction for
     * that platform with a fixed title, a text containing the business name, the app icon and
     * umShareListener for the result.
     */
    private void showUMengShareWindow() {
        //                 友盟自带分享界面
                new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A board entry whose display word is the custom-button key only shows a
                        // toast and shares nothing.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")){
                            showToast("自定义按钮");
                        }else {
                            new ShareAction(BusinessContentActivity.this).withTitle("用大锅饭应用到店消费打折优惠，还返红包哦，快来试试吧！").
                                    withText("我在使用大锅饭应用，在"+businessContent.businessName+"消费享受打折优惠了，你也来试试吧！")
                                    .withTargetUrl("http://share.example/dgt/view/user/fenxiang.jsp?busname=")
                                    .withMedia(new UMImage(BusinessContentActivity.this,R.drawable.app_icon))
                                    .setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                }).open();

    }

    /**
     * Maps the vertical scroll position to the toolbar background alpha and title visibility in
     * three ranges: at or above the top, between the top and endOffset, and beyond endOffset.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if(y<=0){
            toolbar.getBackground().setAlpha(0);
            toobarAlpha=0;
            textview.setVisibility(View.GONE);
        }else if(y>0&&y<=endOffset){
            // Alpha grows linearly with scroll distance; with endOffset 630, y 315 gives scale 0.5
            // and alpha 127.5, which is truncated to 127.
            float scale = (float)y/endOffset;
            float alpha = (255*scale);
            toolbar.getBackground().setAlpha((int) alpha);
            toobarAlpha= (int) alpha;
            textview.setVisibility(View.VISIBLE);
        }else{
            toolbar.getBackground().setAlpha(255);
            toobarAlpha=255;
            textview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored scroll-based alpha each time the screen returns, so the toolbar
        // matches the current scroll position even if the background's alpha was changed
        // meanwhile.
        toolbar.getBackground().setAlpha(toobarAlpha);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the toolbar background fully opaque when the screen is destroyed, undoing the
        // fade set by scrolling.
        toolbar.getBackground().setAlpha(255);

    }
}
