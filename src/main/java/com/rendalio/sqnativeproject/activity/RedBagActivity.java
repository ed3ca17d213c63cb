/*
 * Shows the user's red bag entries as a paged pull-to-refresh list. onCreate binds the views,
 * starts the first request and then builds the list. getRedBagList posts the current page with the
 * user id and token, and its callback either replaces mlist (on page 1) or extends it, redraws
 * through initListviewData and advances page. Pulling down resets page to 1 and reloads, while
 * pulling up asks for the next page. A result of 2 clears the activity stack and opens
 * LoginActivity.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.adapter.RedListviewAdapter;
import com.rendalio.sqnativeproject.bean.RedBagListBean;
import com.rendalio.sqnativeproject.model.BERed;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 我的红包
 */
public class RedBagActivity extends BaseActivity {

    @Bind(R.id.nodate_layout)
    LinearLayout nodataLayout;
    @Bind(R.id.red_bag_pulltorefreshlistview)
    PullToRefreshListView pullToRefreshListView;
    private RedListviewAdapter adapter;
    private ListView redBagListView;
    private Context context = this;
    /**
     * The adapter holds this same list, so responses change it in place and notifyDataSetChanged
     * picks up the new rows.
     */
    private ArrayList<BERed> mlist = new ArrayList<>();
    private RedBagListBean listBean;
    /**
     * Next page to request, starting at 1; after the first successful load it is 2, so the next
     * pull-up requests page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_msg);
        ButterKnife.bind(this);
        // The request runs asynchronously and its response is delivered after onCreate returns, by
        // which time initUI has set up redBagListView.
        getRedBagList();
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText("我的红包");
        initListview();
    }

    /**
     * 初始化Listview
     */
    private void initListview() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        pullToRefreshListView.setMode(
                PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        getRedBagList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getRedBagList();
                    }
                });
        redBagListView = pullToRefreshListView.getRefreshableView();
        redBagListView.setSelector(android.R.color.transparent);
        // mlist is still empty at this point, so this shows nodataLayout and hides the list until
        // a response fills it.
        initListviewData();
    }

    /**
     * 初始化Listview数据
     */
    private void initListviewData() {
        if (mlist.size()>0){
            nodataLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        // The adapter is created only once, on the first non-empty result; later results just
        // notify it.
        if (adapter == null) {
            adapter = new RedListviewAdapter(this, mlist);
            redBagListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        }else{
            nodataLayout.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
        }
    }


    private void getRedBagList() {
        OkHttpUtils
                .post()
                .url(SystemUtils
                        .getInterfaceFullAddressUrl("redamountlist"))
                .addParams("current",String.valueOf(page))
                .addParams("pagesize", String.valueOf(10))
                .addParams("userid", SPUtils.readString(this,"user_id"))
                .addParams("tokenId", SPUtils.readString(this,"token")).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the refresh indicator stops; page and mlist stay
                        // unchanged, so the next pull retries the same page.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        pullToRefreshListView.onRefreshComplete();
                        Log.i("OkHttpUtils","redbaglist: " + response);
                        listBean = Response.parseRedBagList(response);
                        // A result of 1 means success and 2 means the login has expired.
                        if (listBean.result==1){
                           // A page-1 response replaces the list, so a pull-down reload does not
                           // append duplicates of rows already shown.
                           if (page==1){
                               mlist.clear();
                           }
                           mlist.addAll(listBean.redArrayList);
                            initListviewData();
                            // Advanced only after a successful page, so each pull-up requests the
                            // page after the last one loaded.
                            page++;
                        }else if(listBean.result==2){
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            changeActivity(LoginActivity.class);
                        }

                    }
                });
    }
}
