/*
 * Lists the detail records of one cashback entry, chosen by the fxid extra, as a paged
 * pull-to-refresh list. onCreate reads the id, starts the first request and then sets up the list.
 * Each successful response clears mRecordList on page 1 or extends it otherwise, hands it to the
 * adapter and advances page. Pulling down restarts from page 1, and pulling up fetches the next
 * page.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.adapter.ReturnRecordDetailListviewAdapter;
import com.rendalio.sqnativeproject.bean.ReturnRecordBean;
import com.rendalio.sqnativeproject.model.BEReturnRecord;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 返现记录详情界面
 */

public class ReturnDetailActivity extends BaseActivity{

    @Bind(R.id.return_detail_pulltorefreshlistview)
    PullToRefreshListView pullToRefreshListView;
    /**
     * The adapter holds this same list, so responses change it in place.
     */
    private ArrayList<BEReturnRecord> mRecordList = new ArrayList<>();
    private ReturnRecordDetailListviewAdapter adapter;
    private ListView mListView;
    /**
     * Is 0 when the intent has no fxid extra; it is sent as the fxid parameter of every request.
     */
    private int returnId;
    private ReturnRecordBean returnDetailResult;
    /**
     * Next page to request; reset to 1 on pull-down and incremented after each successful
     * response.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_detail);
        ButterKnife.bind(this);
        returnId=getIntent().getIntExtra("fxid",0);
        // Started before initUI; the asynchronous response arrives after mListView has been set
        // up.
        getReturnDetailList();
        initUI();
    }
    private void initUI(){
        initTitleBack();
        setTitleText("返现详情");
        initListview();
    }
    private void initListview(){
        pullToRefreshListView.setMode(
                PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        getReturnDetailList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getReturnDetailList();
                    }
                });
        // There is no empty-state view here: until the first successful response creates the
        // adapter, the list has no adapter and shows no rows.
        mListView = pullToRefreshListView.getRefreshableView();
    }
    /**
     * Creates the adapter once over mRecordList; later calls only notify it.
     */
    private void initListviewData(){
        if (adapter==null){
            adapter=new ReturnRecordDetailListviewAdapter(this,mRecordList);
            mListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Requests one page of 10 detail records for returnId.
     */
    private void getReturnDetailList(){
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("fxaccountdetaillist"))
                .addParams("fxid",String.valueOf(returnId))
                .addParams("current",String.valueOf(page))
                .addParams("pagesize", String.valueOf(10))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only stops the refresh indicator and leaves page
                        // unchanged, so the next pull retries the same page.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils","retuenDetail : " + response);
                        pullToRefreshListView.onRefreshComplete();
                        returnDetailResult=Response.parseReturnRecordList(response);
                        // Any result other than 1 is ignored: no rows change and page does not
                        // advance.
                        if (returnDetailResult.result==1){
                            // Clearing on page 1 makes a pull-down reload replace the rows rather
                            // than duplicate them.
                            if (page==1){
                                mRecordList.clear();
                            }
                            mRecordList.addAll(returnDetailResult.records);
                            initListviewData();
                            page++;
                        }
                    }
                });
    }


}
