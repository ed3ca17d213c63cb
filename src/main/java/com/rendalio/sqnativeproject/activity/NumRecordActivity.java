/*
 * Lists the user's point records, earned and spent, ten at a time in a pull-to-refresh list. Each
 * request posts the stored user id, token and current page. A successful reply appends its records
 * to one shared list, advances the page and redraws. Pulling down resets to page 1, so the list is
 * replaced. An empty list swaps in the no-data layout, and an expired login sends the user back to
 * the login screen.
 */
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
     * Next page to request; starts at 1 and advances only after a successful response.
     */
    private int page = 1;

    private LinearLayout nodataLayout;
    private NumRecordListviewAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView recordListView;
    private ScoreListBean listBean;
    private ArrayList<BECrecord> mlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_record);
        ButterKnife.bind(this);
        // Both callbacks use pullToRefreshListView, which initUI assigns, so the views must exist
        // before a reply is handled.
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
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only stops the refresh indicator; the page number and
                        // the list stay as they were.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "scorelist:" + response);
                        pullToRefreshListView.onRefreshComplete();
                        listBean = Response.parseScoreListBean(response);
                        // Example: after two successful loads, page is 3 and mlist holds up to 20
                        // records. A pull-down sets page back to 1, so the next success clears the
                        // list before adding the first page again.
                        if (listBean.result == 1) {
                            if (page == 1) {
                                mlist.clear();
                            }
                            mlist.addAll(listBean.arrayList);
                            initListviewData();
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
        // BOTH turns on pull-down for a fresh first page and pull-up for the next page.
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

                        // Pull-up keeps the current page, which already points one past the last
                        // loaded page.
                        getNumRecord();
                    }
                });
        recordListView = pullToRefreshListView.getRefreshableView();
        recordListView.setSelector(android.R.color.transparent);

        // With no records loaded yet, this shows the no-data layout.
        initListviewData();
    }

    private void initListviewData() {
        if (mlist.size() == 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
        } else {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
            // The adapter is built once over mlist; later loads change mlist in place and only
            // notify the adapter.
            if (adapter == null) {
                adapter = new NumRecordListviewAdapter(this, mlist);
                recordListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


}
