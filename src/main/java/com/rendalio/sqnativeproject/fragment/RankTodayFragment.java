/*
 * Fetches a sales ranking from the "topSale" endpoint with type "1" and shows it as a list,
 * together with the user's own rank and amount, or as an empty-state panel when the list is empty.
 * onCreateView binds the views and sets up the list before it starts the request, because the
 * response callback writes to those views. A result of 1 refills mlist and calls refreshData. A
 * result of 2 clears the activity stack, finishes the host and opens LoginActivity. mlist, adapter
 * and rankListBean are shared by the callback and refreshData.
 */
package com.rendalio.sqnativeproject.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.adapter.RankListViewAdapter;
import com.rendalio.sqnativeproject.bean.RankListBean;
import com.rendalio.sqnativeproject.model.BERank;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class RankTodayFragment extends Fragment implements AdapterView.OnItemClickListener{
    private Context mContext;
    private ListView mListView;
    /**
     * Created on the first non-empty result and kept across view re-creation, so it always wraps
     * the same mlist instance.
     */
    private RankListViewAdapter adapter;
    /**
     * Refilled from the parsed list on a successful response, so the adapter built from it always
     * shows the latest ranking.
     */
    private ArrayList<BERank> mlist=new ArrayList<BERank>();
    /**
     * Holds the last parsed response; refreshData reads myTop and dayAmout from it, so it is set
     * before refreshData runs.
     */
    private RankListBean rankListBean;

    @Bind(R.id.my_rank_tv)
    TextView myRank;
    @Bind(R.id.myallcost)
    TextView myallcost;
    @Bind(R.id.nodata_layout)
    LinearLayout nodataLayout;
    @Bind(R.id.nodata_describe_tv)
    TextView nodataTv;

    private PullToRefreshListView pullToRefreshListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_today,null);
        // Cached here because the network callback and refreshData read it later.
        mContext=getContext();
        ButterKnife.bind(this,view);
        initUI(view);
        getRankInfos();
        return view;
    }

    /**
     * Hides the whole page while its host marks it as not current, for example a pager's
     * non-primary page. Before the view exists, only the flag is stored.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void initUI(View view){
        initListview(view);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the stored user id and token; "type" is "1" here, where the year page sends "3".
     */
    private void getRankInfos(){
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("topSale"))
                .addParams("userid", SPUtils.readString(mContext,"user_id"))
                .addParams("type","1")
                .addParams("tokenId", SPUtils.readString(getContext(),"token"))
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the list and texts as they were, and nothing is
                    // retried.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils","getTodayRank : "+ response);
                        // A reply after the page has left its host changes nothing.
                        if (!isAdded()) {
                            return;
                        }
                        rankListBean= Response.parseRankList(response);
                        // Any result other than 1 or 2 changes nothing on screen.
                        if (rankListBean.result==1){
                            mlist.clear();
                            mlist.addAll(rankListBean.rankList);
                            refreshData();
                        }else if (rankListBean.result==2){
                            ActivityStack.clearAllBefore();
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Pull mode is disabled, so the list never refreshes by dragging; data loads once per view
     * creation.
     */
    private void initListview(View view){
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rank_today_pulltorefreshlistview);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView=pullToRefreshListView.getRefreshableView();
        // A view created again shows the adapter kept from the earlier one.
        if (adapter!=null){
            mListView.setAdapter(adapter);
        }
    }

    /**
     * An empty mlist shows the no-data panel and hides the list, and a non-empty one does the
     * reverse. The rank and amount lines are written in both cases.
     */
    private void refreshData(){
        if (mlist.size()==0){
            nodataLayout.setVisibility(View.VISIBLE);
            nodataTv.setText(getString(R.string.nodata));
            pullToRefreshListView.setVisibility(View.GONE);
        }else {
            nodataLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            // The adapter is created once against mlist; later calls only notify it.
            if (adapter==null){
                adapter=new RankListViewAdapter(mContext,mlist);
                mListView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }

        int myTop;
        // The server sends the literal text "null" when the user has no rank, which becomes 0.
        if (!rankListBean.myTop.equals("null")){
            // For example, "5" formats R.string.rankNum with 5. Text that is neither a number nor
            // "null" makes Integer.parseInt throw.
            myTop=Integer.parseInt(rankListBean.myTop);
        }else {
            myTop=0;
        }
        String format=getString(R.string.rankNum);
        String rank=String.format(format,myTop);
        myRank.setText(rank);
        // The amount is shown exactly as received with the yuan suffix appended, so "12.5" becomes
        // "12.5" plus that suffix. "null" shows "0" instead.
        if (!rankListBean.dayAmout.equals("null")){
            myallcost.setText(rankListBean.dayAmout+getString(R.string.yuan));
        }else {
            myallcost.setText("0"+getString(R.string.yuan));
        }
    }

    /**
     * Item taps have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
