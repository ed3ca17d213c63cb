/*
 * Shows a monthly ranking list, plus the user's own rank and amount. onCreateView binds the views,
 * sets up the list with pulling disabled and sends one "topSale" request with type "2". A reply
 * with result 1 refills mlist in place. refreshData then shows either the empty-state layout or
 * the list, and fills in the rank and amount texts. A reply with result 2 clears the activity
 * stack and opens LoginActivity.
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

public class RankMonthFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Bind(R.id.my_rank_tv)
	TextView myRank;
	@Bind(R.id.myallcost)
	TextView myallcost;
	@Bind(R.id.nodata_layout)
	LinearLayout nodataLayout;
	@Bind(R.id.nodata_describe_tv)
	TextView nodataTv;

	private PullToRefreshListView pullToRefreshListView;

	private Context mContext;
	private ListView mListView;
	private int page = 1;
	private RankListViewAdapter adapter;
	/**
	 * Shared with the adapter, which is built on this same list. It must be cleared and refilled
	 * rather than replaced, or the adapter would keep the old rows.
	 */
	private ArrayList<BERank> mlist = new ArrayList<>();

	/**
	 * Holds the latest parsed reply. refreshData reads myTop and dayAmout from it.
	 */
	private RankListBean rankListBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rank_month, null);
		mContext = getContext();
		ButterKnife.bind(this, view);
		initUI(view);
		// The request is sent only when the view is created. onResume does not send it again.
		getRankInfos();
		return view;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	private void initUI(View view) {
		initListview(view);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getRankInfos() {
		OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("topSale"))//
				.addParams("userid", SPUtils.readString(mContext,"user_id"))//
				.addParams("type", "2")//
				.addParams("tokenId", SPUtils.readString(getContext(),"token"))//
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Ends any refresh indicator. The list and texts keep their earlier contents.
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("OkHttpUtils", "getMonthRank : " + response);
				// A reply after the page has left its host changes nothing.
				if (!isAdded()) {
					return;
				}
				rankListBean = Response.parseRankList(response);
				if (rankListBean.result == 1) {
					// The list the adapter holds is refilled, so notifyDataSetChanged shows the new
					// rows.
					mlist.clear();
					mlist.addAll(rankListBean.rankList);
					refreshData();
				} else if (rankListBean.result == 2) {
					ActivityStack.clearAllBefore();
					getActivity().finish();
					startActivity(new Intent(getActivity(),LoginActivity.class));
				}
			}
		});
	}

	private void initListview(View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rank_month_pulltorefreshlistview);
		// With pulling disabled, the user cannot reload the list by dragging it.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		// A view created again shows the adapter kept from the earlier one.
		if (adapter != null) {
			mListView.setAdapter(adapter);
		}
	}

	private void refreshData() {
		if(mlist.size() == 0){
			nodataLayout.setVisibility(View.VISIBLE);
			nodataTv.setText(getString(R.string.nodata));
			pullToRefreshListView.setVisibility(View.GONE);
		}else{
			nodataLayout.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			// The adapter is created on the first non-empty reply and wraps mlist. Later replies
			// only notify it.
			if (adapter == null) {
				adapter = new RankListViewAdapter(mContext, mlist);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		// The text "null" becomes rank 0. Otherwise the string is parsed, so "7" fills the rankNum
		// format with 7.
		int myTop = 0;
		if(!rankListBean.myTop.equals("null")) {
			myTop = Integer.parseInt(rankListBean.myTop);
		}
		String rankNum = getString(R.string.rankNum);
		String str = String.format(rankNum, myTop);
		myRank.setText(str);
		// An amount of "null" shows 0 followed by the yuan string.
		if(!rankListBean.dayAmout.equals("null")) {
			myallcost.setText(rankListBean.dayAmout + getString(R.string.yuan));
		}else{
			myallcost.setText(0 + getString(R.string.yuan));
		}
	}

	/**
	 * Row taps reach here and do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
