/*
 * Shows the signed-in user's consumption records in a paged pull-to-refresh list. onCreate binds
 * the views and sets up the list, and onResume fetches the data, so every return to the screen
 * reloads from page 1. Each request sends the user id and token stored in SPUtils with the current
 * page and a page size of 10. Result 1 replaces or appends records and advances page; result 2
 * clears earlier activities and opens the login screen. initListviewData switches between the list
 * and the empty layout.
 */
package com.rendalio.sqnativeproject.activity;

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
import com.rendalio.sqnativeproject.adapter.CostRecordListviewAdapter;
import com.rendalio.sqnativeproject.bean.CostRecordBean;
import com.rendalio.sqnativeproject.model.BECostRecord;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 消费记录
 */
public class CostRecordActivity extends BaseActivity{

    @Bind(R.id.cost_record_pulltorefreshlistview)
    PullToRefreshListView pullToRefreshListView;

    private ListView businessListView;

    private CostRecordListviewAdapter adapter;

    @Bind(R.id.nodate_layout)
    LinearLayout nodataLayout;

    private ArrayList<BECostRecord> mlist = new ArrayList<>();

    /**
     * Next page to request. While it is 1, a successful response replaces mlist instead of
     * appending to it.
     */
    private int page = 1;

    private CostRecordBean recordBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_record);
        // Binding must come before initUI, because initListview uses the bound list and empty
        // layout.
        ButterKnife.bind(this);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested again from page 1 on every resume, so a new review shows.
        page = 1;
        getCostRecordList();
    }

    private void initUI(){
        initTitleBack();
        setTitleText(getString(R.string.costrecord));
        initListview();

    }

    private void initListview() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which appends the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getCostRecordList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the page that the last success advanced; for example, after one loaded page
                // page is 2 and rows 11 to 20 are appended.
                getCostRecordList();
            }
        });
        businessListView = pullToRefreshListView.getRefreshableView();
        businessListView.setSelector(android.R.color.transparent);
        // mlist is still empty here, so the empty layout shows until the first response arrives.
        initListviewData();
    }

    private void initListviewData() {
        if (mlist.size() > 0){
            nodataLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty data and holds mlist itself, so later
            // loads only need notifyDataSetChanged.
            if (adapter == null){
                adapter = new CostRecordListviewAdapter(this,mlist);
                businessListView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }else {
            nodataLayout.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
        }
    }

    private void getCostRecordList() {
                OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("salelist"))
                .addParams("userid", SPUtils.readString(this, "user_id"))
                .addParams("current", String.valueOf(page))
                .addParams("pagesize", String.valueOf(10))
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the refresh indicator stops; the list and page are
                        // unchanged.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        pullToRefreshListView.onRefreshComplete();
                        Log.i("OkHttpUtils","costRecordList : "+response);
                        recordBean = Response.parseCostRecordList(response);
                        if (recordBean.result == 1){
                            if (page == 1){
                                mlist.clear();
                            }
                            mlist.addAll(recordBean.records);
                            initListviewData();
                            // page advances only after a success, so a failed pull-up retries the
                            // same page.
                            page++;
                        }else if (recordBean.result == 2){
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            changeActivity(LoginActivity.class);
                        }
                    }
                });
    }

}
