/*
 * Requests a ranking from the "topSale" endpoint with type "3" and shows the returned entries in a
 * list, or an empty-state panel when there are none, plus the user's rank and amount. onCreateView
 * binds the views and prepares the list before it sends the request, since the callback fills
 * those views. A result of 1 replaces mlist's contents and calls refreshData. A result of 2 clears
 * the activity stack, finishes the host and starts LoginActivity. The callback and refreshData
 * share mlist, adapter and rankListBean.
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

public class RankYearFragment extends Fragment {
    private Context mContext;
    private ListView mListView;
    /**
     * Built on the first non-empty result and reattached when the view is created again.
     */
    private RankListViewAdapter adapter;
    /**
     * Refilled on each successful response; the adapter is created with it and keeps it.
     */
    private ArrayList<BERank> mlist=new ArrayList<BERank>();
    /**
     * The last parsed response; refreshData takes myTop and dayAmout from it.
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
        View view = inflater.inflate(R.layout.fragment_rank_year,null);
        mContext=getContext();
        ButterKnife.bind(this,view);
        initUI(view);
        getRankInfos();
        return view;
    }

    /**
     * While the host marks this page as not current, the root view is hidden. Calls made before
     * the view exists only set the flag.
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
     * Posts the stored user id and token with "type" set to "3"; the today page sends "1" instead.
     */
    private void getRankInfos(){
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("topSale"))
                .addParams("userid", SPUtils.readString(mContext,"user_id"))
                .addParams("type","3")
                .addParams("tokenId", SPUtils.readString(getContext(),"token"))
                .build()
                .execute(new StringCallback() {
                    // On failure the screen keeps its previous content.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils","getYearRank : "+ response);
                        // A reply after the page has left its host changes nothing.
                        if (!isAdded()) {
                            return;
                        }
                        rankListBean= Response.parseRankList(response);
                        // Result values other than 1 and 2 are ignored.
                        if (rankListBean.result==1){
                            mlist.clear();
                            mlist.addAll(rankListBean.rankList);
                            refreshData();
                        }else if (rankListBean.result==2){
                            // The stack is cleared and the host finished before the login screen
                            // starts, so pressing back does not return to the ranking.
                            ActivityStack.clearAllBefore();
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Dragging cannot trigger a refresh because pull mode is disabled.
     */
    private void initListview(View view){
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rank_year_pulltorefreshlistview);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView=pullToRefreshListView.getRefreshableView();
        // A view created again shows the adapter kept from the earlier one.
        if (adapter!=null){
            mListView.setAdapter(adapter);
        }
    }

    /**
     * With no entries, the no-data panel replaces the list; otherwise the list is shown. The
     * user's rank and amount lines are updated either way.
     */
    private void refreshData(){
        if (mlist.size()==0){
            nodataLayout.setVisibility(View.VISIBLE);
            nodataTv.setText(getString(R.string.nodata));
            pullToRefreshListView.setVisibility(View.GONE);
        }else {
            nodataLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            // The adapter is created once on mlist; later results only notify it.
            if (adapter==null){
                adapter=new RankListViewAdapter(mContext,mlist);
                mListView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }
        int myTop;
        // A literal "null" from the server means no rank and shows 0.
        if (!rankListBean.myTop.equals("null")){
            // For example, "12" shows rank 12 through R.string.rankNum. A value that is not a
            // number makes Integer.parseInt throw.
            myTop=Integer.parseInt(rankListBean.myTop);
        }else {
            myTop=0;
        }
        String format=getString(R.string.rankNum);
        String rank=String.format(format,myTop);
        myRank.setText(rank);
        // The amount text is shown unchanged with the yuan suffix; "null" becomes "0".
        if (!rankListBean.dayAmout.equals("null")){
            myallcost.setText(rankListBean.dayAmout+getString(R.string.yuan));
        }else {
            myallcost.setText("0"+getString(R.string.yuan));
        }
    }
}
