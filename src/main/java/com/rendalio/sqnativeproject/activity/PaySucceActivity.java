/*
 * Shows the payment-success screen and runs the share-for-a-red-bag flow. onCreate reads the order
 * number, business name and amount from the Intent and starts a profile request. initUI then picks
 * a random red-bag value from the amount and shows it. The share button opens a share board, and a
 * successful share raises a dialog whose button posts the red-bag value to the server; a success
 * reply reveals the result layout. The profile reply separately compares the stored level with the
 * server's and shows a level-up popup when the level rose.
 */
package com.rendalio.sqnativeproject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.Random;

import okhttp3.Call;

/**
 * 付款成功界面
 *
 */
public class PaySucceActivity extends BaseActivity {


    @Bind(R.id.go_look_tv)
    TextView goLookTextview;

    @Bind(R.id.result_tv)
    TextView resultTextview;

    /**
     * Latest parsed profile reply, set in getUserInfo's callback.
     */
    private LoginResultBean userResultBean;

    private String businessName;
    private String payAmount;
    /**
     * Red-bag value as text with one decimal, fixed in initUI and reused by the share link and the
     * submit request, so initUI must run before either of them.
     */
    private String redBagStr;

    @Bind(R.id.share_layout)
    LinearLayout shareLayout;

    @Bind(R.id.paysucce_btn)
    Button btn;

    @Bind(R.id.lottery_result)
    RelativeLayout redBagResult;

    @Bind(R.id.pay_orderNum_tv)
    TextView orderNumberTv;

    /**
     * Comes from the "orderNum" extra; it is shown on screen and sent with the red-bag request.
     */
    private String orderNum;

    private ResultBean addResult;

    private PopupWindow popUpShare;
    private LinearLayout shareToWechat;
    private LinearLayout shareToQzone;
    private LinearLayout shareToFriendLayout;
    private TextView cancelShare;



    private ImageView closeImage;

    // 升级弹窗
    private PopupWindow popUpLevelUp;
    private TextView levelInfoTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_succe);

        ButterKnife.bind(this);
        // Extras are read before initUI because initUI parses payAmount and displays orderNum.
        orderNum = getIntent().getStringExtra("orderNum");
        businessName = getIntent().getStringExtra("business_name");
        payAmount = getIntent().getStringExtra("amount");
        // The request is asynchronous; its callback can run after initUI has finished and may open
        // the level-up popup.
        getUserInfo();



        initUI();
    }

    private void initUI() {
        initTitleBack();

        setTitleText(R.string.paysu);


        btn.setOnClickListener(this);

        // The result layout stays hidden until the server accepts the red bag in doSubmitRedBag.
        shareLayout.setVisibility(View.VISIBLE);
        redBagResult.setVisibility(View.GONE);

        orderNumberTv.setText("交易流水号：" + orderNum);

        // payAmount must be a numeric string; a missing or malformed extra makes parseDouble throw
        // here.
        double pay = Double.parseDouble(payAmount);
        // Only payments of at least 10 get the share button, so only they can reach the red-bag
        // flow. At exactly 10 the upper bound pay/100 is 0.1, equal to the minimum.
        if (pay >= 10) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }


        // 红包额度在最小额度0.1元与支付额/100之间随机
        double maxRedBag;
        double minRedBag = 0.1;

        maxRedBag = pay / 100;

        // 用java类Random中的nextDouble方法可获取红包额度
        Random random = new Random();
        double amount = random.nextDouble();

        // Maps nextDouble's [0, 1) onto [min, max). Example: a pay of 50 gives a max of 0.5, and a
        // draw of 0.5 gives 0.5 × 0.4 + 0.1 = 0.3.
        amount = amount * (maxRedBag - minRedBag) + minRedBag;
        // 保留小数点后一位
        DecimalFormat df = new DecimalFormat("#.0");
        String str = df.format(amount);
        // 用以判断是否需要显示0.XX的格式
        if (str.startsWith(".")) {
            redBagStr = "0" + str;
        }else{
            redBagStr = str;
        }

        resultTextview.setText(redBagStr + "元");

        goLookTextview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first; the switch then handles this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_share_tv:
                popUpShare.dismiss();
                popUpShare = null;
                break;
            case R.id.paysucce_btn:
                showUMengShareWindow();
                break;
            case R.id.go_look_tv:
                // Opens the red-bag screen from the link in the result layout.
                changeActivity(RedBagActivity.class);
                break;
            default:
                break;
        }
    }

    // 显示友盟分享对话框
    private void showUMengShareWindow() {
        // The board lists four share targets. The callback runs once the user picks one and starts
        // a second ShareAction aimed at that platform.
        new ShareAction(PaySucceActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {

                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        StringBuilder shareUrl = new StringBuilder();
                        // Builds the shared link from the business name, amount and red-bag value.
                        // The name goes through Uri.encode because it is free text that can hold
                        // characters not allowed in a query.
                        shareUrl.append("http://share.example/dgt/view/user/fenxiang.jsp?busname=" + Uri.encode(businessName));
                        shareUrl.append("&amount=" + payAmount);
                        shareUrl.append("&readamount=" + redBagStr);
                        // The custom button only shows a toast; every other platform performs the
                        // real share.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                            showToast("自定义按钮");
                        } else {
                            new ShareAction(PaySucceActivity.this)
                                    .withTitle("用大锅饭应用到店消费打折优惠，还返红包哦，快来试试吧！")
                                    .withText("我在使用大锅饭应用，在" + businessName + "消费享受打折优惠了，" +
                                            "你也来试试吧！")
                                    .withTargetUrl(shareUrl.toString())
                                    .withMedia(new UMImage
                                            (PaySucceActivity.this, R.drawable.app_icon))
                                    .setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                }).open();

    }

    /**
     * Created together with the activity, so it exists before any share starts. Only onResult
     * leads on to the red bag; errors and cancels just show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {


        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);
            // Hides the share layout once a share succeeds. The red bag is requested only when the
            // user taps the dialog's positive button.
            shareLayout.setVisibility(View.GONE);
            final AlertDialog.Builder builder = new AlertDialog.Builder(PaySucceActivity.this);
            builder.setTitle("领红包");
            builder.setMessage("分享成功，可以领取红包哦！");
            builder.setPositiveButton("领红包", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doSubmitRedBag();
                }
            });
            builder.show();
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
     * 添加红包至数据库
     */
    private void doSubmitRedBag() {
        android.util.Log.i("OkHttpUtils", businessName);
        // Sends the user id and token from SPUtils, together with the order number, red-bag text
        // and business name, to the "addredamount" interface.
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("addredamount"))
                .addParams("userid", SPUtils.readString(this, "user_id"))
                .addParams("order_number", orderNum)
                .addParams("redamount", redBagStr)
                .addParams("busname", businessName)
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(R.string.netError);
            }

            @Override
            public void onResponse(String response, int id) {
                android.util.Log.i("OkHttpUtils", "addRed:" + response);

                addResult = Response.parseNormalResult(response);

                // Result 1 reveals the red-bag layout. Result 2 means the login has expired, so
                // all earlier activities are cleared and login opens. Any other value only shows
                // an error toast.
                if (addResult.result == 1) {
                    redBagResult.setVisibility(View.VISIBLE);
                }else if (addResult.result == 2){
                    showToast(R.string.loginTimeOut);

                    ActivityStack.clearAllBefore();
                    changeActivity(LoginActivity.class);
                }
                else {
                    showToast("获取红包出现异常！");
                }
            }
        });
    }



    /**
     * Fetches the profile with the stored user id and token; a failed request is ignored silently.
     */
    private void getUserInfo() {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("center"))
                .addParams("id", SPUtils.readString(this, "user_id"))
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // 响应含用户资料，不写入日志
                android.util.Log.i("OkHttpUtils", "getUserInfo");
                userResultBean = Response.parseLoginResult(response);

                if (userResultBean.result == 1) {
                    int oldLevel = SPUtils.readInt(PaySucceActivity.this, "level");
                    // Saving the new level after showing the popup means each rise is shown once.
                    // Example: a stored 2 and a server 3 show a 2-to-3 popup and store 3, so the
                    // next reply with 3 shows nothing.
                    if (oldLevel < userResultBean.user.level) {
                        showPopUpLevalUp(SPUtils.readInt(PaySucceActivity.this, "level"),
                                userResultBean.user.level);
                        SPUtils.saveInt(PaySucceActivity.this, "level", userResultBean.user.level);
                    }
                } else if (userResultBean.result == 2){
                    showToast(R.string.loginTimeOut);

                    ActivityStack.clearAllBefore();
                    changeActivity(LoginActivity.class);
                }
            }
        });
    }

    /**
     * Shows a full-screen popup with the old and new level filled into the levelUp string.
     */
    private void showPopUpLevalUp(int oldLevel, int newLevel) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_level_up, null);
        popUpLevelUp = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        levelInfoTv = (TextView)popupView.findViewById(R.id.level_info_tv);

        String levelUpFormat = getResources().getString(R.string.levelUp);//取出待填充内容的字符串
        // The format string takes the two ints in order, old level first.
        String levelUpText = String.format(levelUpFormat, oldLevel, newLevel);

        levelInfoTv.setText(levelUpText);

        ImageView closeImageView = (ImageView) popupView.findViewById(R.id.bg_image);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps a second tap from dismissing a popup that has already been
                // cleared.
                if (popUpLevelUp != null) {
                    popUpLevelUp.dismiss();
                    popUpLevelUp = null;
                }
            }
        });

        // The popup is focusable and outside-touchable with a background set, so it can be closed
        // by touching outside it as well as by the close image. Either way, onDismiss restores the
        // alpha to 1.
        popUpLevelUp.setBackgroundDrawable(new BitmapDrawable());
        popUpLevelUp.setFocusable(true);
        popUpLevelUp.setOutsideTouchable(true);
        popUpLevelUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popUpLevelUp.setAnimationStyle(R.style.popupWindowStyle);
        // showAtLocation uses the title view for its window; the 0.6 alpha set next is undone by
        // onDismiss.
        popUpLevelUp.showAtLocation(findViewById(R.id.title), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.6f);
    }




}
