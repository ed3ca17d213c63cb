/*
 * Shows the user's cashback records as a paged pull-to-refresh list and opens a record's details
 * on tap. onCreate binds the views, starts the first request and then builds the list.
 * getReturnRecord posts the page, user id and token, and its callback either replaces mlist (on
 * page 1) or extends it, redraws through initListviewData and advances page. Tapping a row passes
 * that record's id as the fxid extra to ReturnDetailActivity. A result of 2 clears the activity
 * stack and opens LoginActivity.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.adapter.ReturnRecordListviewAdapter;
import com.rendalio.sqnativeproject.bean.ReturnRecordBean;
import com.rendalio.sqnativeproject.model.BEReturnRecord;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 *返现记录
 */

public class ReturnRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.return_record_pulltorefreshlistview)
    PullToRefreshListView pullToRefreshListView;
    @Bind(R.id.nodate_layout)
    LinearLayout nodataLayout;
    private ListView recordListView;
    private ReturnRecordListviewAdapter adapter;
    private int page=1;
    private ReturnRecordBean returnRecordBean;
    /**
     * The adapter shares this list and onItemClick indexes into it, so it must stay in the same
     * order as the rows shown.
     */
    private ArrayList<BEReturnRecord> mlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_record);
        ButterKnife.bind(this);
        // The response is delivered asynchronously after onCreate returns, so recordListView is
        // ready by then.
        getReturnRecord();
        initUI();
    }

    private void getReturnRecord(){
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("fxaccountlist"))
                .addParams("userid",SPUtils.readString(this,"user_id"))
                .addParams("current",String.valueOf(page))
                .addParams("pagesize", String.valueOf(10))
                .addParams("tokenId", SPUtils.readString(this,"token"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pullToRefreshListView.onRefreshComplete();
                        // dismissDialog and onRefreshComplete are called in both callbacks, so the
                        // indicators stop whatever the outcome.
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        pullToRefreshListView.onRefreshComplete();
                        Log.i("OkHttpUtils","返现记录 : " + response);
                        returnRecordBean=Response.parseReturnRecordList(response);
                        // Only result 1 changes the list; 2 sends the user to login, and any other
                        // result leaves the list and page as they are.
                        if (returnRecordBean.result==1){
                            // A page-1 response replaces the earlier rows, so a pull-down reload
                            // does not duplicate them.
                            if (page==1){
                                mlist.clear();
                            }
                            mlist.addAll(returnRecordBean.records);
                            initListviewData();
                            // Advanced only after success, so a failed page is requested again on
                            // the next pull-up.
                            page++;
                        }else if(returnRecordBean.result==2){
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            changeActivity(LoginActivity.class);
                        }

                    }
                });
    }

    private void initUI(){
        initTitleBack();
        setTitleText("返现记录");
        initListview();
    }
    private void initListview() {
        pullToRefreshListView.setMode(
                PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        getReturnRecord();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getReturnRecord();
                    }
                });
        recordListView = pullToRefreshListView.getRefreshableView();
        recordListView.setSelector(android.R.color.transparent);
        recordListView.setOnItemClickListener(this);
        // Runs while mlist is still empty, so nodataLayout shows until the first successful
        // response.
        initListviewData();
    }

    /**
     * 初始化Listview数据
     */
    private void initListviewData() {
        // An empty list hides the list view and shows nodataLayout instead; otherwise the adapter
        // is created once and only notified after that.
        if (mlist.size()>0){
            nodataLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new ReturnRecordListviewAdapter(this, mlist);
                recordListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }else{
            nodataLayout.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only clicks coming from the records list are handled.
        if (parent == recordListView) {
                // The click position is one ahead of the mlist index, so position 1 opens
                // mlist.get(0); that record's id becomes the fxid extra that ReturnDetailActivity
                // reads.
                changeActivity(ReturnDetailActivity.class, "fxid", mlist.get(position - 1).id);
        }
    }
}
