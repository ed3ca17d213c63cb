package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.adapter.NumRecordListviewAdapter;
import com.rendalio.sqnativeproject.bean.ScoreListBean;
import com.rendalio.sqnativeproject.model.BECrecord;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 我的积分：列表（获取/消费）的流水
 */
public class NumRecordActivity extends BaseActivity {
    /**
     * Next page to request, starting at 1; it goes up after each successful load and returns to 1
     * on pull-down.
     */
    private int page = 1;

    private LinearLayout nodataLayout;
    private NumRecordListviewAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView businessListView;
    private ScoreListBean listBean;
    private ArrayList<BECrecord> mlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_record);
        ButterKnife.bind(this);
        // Sends the request before initUI, which is safe only because the callback runs later,
        // once pullToRefreshListView has been assigned.
        getNumRecord();
        initUI();
    }


    private void initUI() {
        initTitleBack();
        setTitleText(getString(R.string.mynum));
        initListview();
    }


    private void getNumRecord() {
        OkHttpUtils.post()
                .url(SystemUtils.getInterfaceFullAddressUrl("scorelist"))
                .addParams("userid", SPUtils.readString(this, "user_id"))
                .addParams("current", String.valueOf(page))
                .addParams("pagesize", String.valueOf(10))
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Ends the refresh animation on failure as well, so the list does not stay
                        // in the loading state.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.i("OkHttpUtils", "scorelist:" + s);
                        pullToRefreshListView.onRefreshComplete();
                        listBean = Response.parseScoreListBean(s);
                        if (listBean.result == 1) {
                            // Page 1 replaces the list; later pages are appended.
                            if (page == 1) {
                                mlist.clear();
                            }
                            mlist.addAll(listBean.arrayList);
                            initListviewData();
                            // page grows only on success, so a failed pull-up asks for the same
                            // page again.
                            page++;
                        } else if (listBean.result == 2) {
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            changeActivity(LoginActivity.class);
                        }
                    }
                });


    }

    private void initListview() {
        nodataLayout = (LinearLayout) findViewById(R.id.nodate_layout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.num_record_pulltorefreshlistview);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        page = 1;
                        getNumRecord();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        getNumRecord();
                    }
                });
        businessListView = pullToRefreshListView.getRefreshableView();
        businessListView.setSelector(android.R.color.transparent);

        // mlist is still empty here, so this first call shows the no-data layout until the
        // response arrives.
        initListviewData();
    }

    private void initListviewData() {
        // When the list is empty, the no-data view is shown in place of the list.
        if (mlist.size() == 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
        } else {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
            // The adapter is made once around mlist; later loads change mlist in place and only
            // call notifyDataSetChanged.
            if (adapter == null) {
                adapter = new NumRecordListviewAdapter(this, mlist);
                businessListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


}
