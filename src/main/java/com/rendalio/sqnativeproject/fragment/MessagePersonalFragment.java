/*
 * Shows personal messages for the stored user id in a pull-to-refresh list, ten per page. The
 * first page is requested when the view is created. Pulling from the start reloads page 1, and
 * pulling from the end fetches the next page. Each successful reply lands in mlist, which the
 * adapter reads directly. A reply flagging an expired login sends the user to the login screen,
 * and tapping a row opens that message and marks it read.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.activity.MessageContentActivity;
import com.rendalio.sqnativeproject.adapter.MsgListviewAdapter;
import com.rendalio.sqnativeproject.bean.MessageListBean;
import com.rendalio.sqnativeproject.model.BEMessage;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MessagePersonalFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView before the first fetch, because the request reads the stored user id
     * through it.
     */
    private Context mContext;
    private MessageListBean messageListBean;
    /**
     * Next page to request; it starts at 1 and grows by one after each successful reply.
     */
    private int page = 1;
    private PullToRefreshListView pullToRefreshListView;
    private ListView messageListView;
    /**
     * Backing list of the adapter; it is changed in place, so notifyDataSetChanged shows the new
     * rows.
     */
    private ArrayList<BEMessage> mlist = new ArrayList<>();
    private MsgListviewAdapter adapter;

    @Bind(R.id.nodata_tv)
    TextView nodata;//消息为空时

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_personal, null);
        mContext = getContext();
        ButterKnife.bind(this, view);
        // The fetch starts before initUI builds the list, and its callbacks use
        // pullToRefreshListView, so they rely on running after initUI has returned.
        getUserMessageInfos();
        initUI(view);
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null)
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    private void initUI(View v) {
        initListview(v);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getUserMessageInfos() {
        OkHttpUtils.post()
                .url(SystemUtils.getInterfaceFullAddressUrl("messagelist"))
                .addParams("userid", SPUtils.readString(mContext, "user_id"))
                .addParams("current", String.valueOf(page))//当前页数
                .addParams("pagesize", String.valueOf(10))//每页的大小，10条
                .addParams("type", "2")//消息类型: 1-系统消息，2-个人消息
                .addParams("tokenId", SPUtils.readString(getContext(), "token"))//用户标识
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the refresh animation on a network failure; page and mlist stay as
                        // they were, so the next pull retries the same page.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "getPersonalMessage : " + response);
                        // A reply after the screen has left or is closing (the system list may have
                        // sent the user to login already) changes nothing.
                        if (!isAdded() || getActivity().isFinishing()) {
                            return;
                        }
                        pullToRefreshListView.onRefreshComplete();
                        messageListBean = Response.parseGetMessageListResult(response);
                        if (messageListBean.result == 1) //成功
                        {
                            // A reply for page 1 replaces the list and later pages append. For
                            // example, a pull from the start sets page to 1, the reply clears the
                            // list, loads up to ten rows and moves page to 2, and then a pull from
                            // the end requests page 2 and adds its rows.
                            if (page == 1) {
                                mlist.clear();
                            }
                            page++;
                            mlist.addAll(messageListBean.messageArrayList);
                            refreshData();
                        } else if (messageListBean.result == 2) {
                            // Result 2 is treated as an expired login: every earlier activity is
                            // cleared, this one is finished and the login screen is opened. Any
                            // other result besides 1 changes nothing.
                            Toast.makeText(getContext(), R.string.loginTimeOut, Toast.LENGTH_SHORT).show();
                            ActivityStack.clearAllBefore();
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }

                    }
                });
    }


    private void initListview(View v) {
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.personal_msg_pulltorefreshlistview);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page so that the reply replaces the list rather than
                // appending to it.
                page = 1;
                getUserMessageInfos();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the current value of page, which the last success has already moved to
                // the next page.
                getUserMessageInfos();
            }
        });
        messageListView = pullToRefreshListView.getRefreshableView();
        messageListView.setOnItemClickListener(MessagePersonalFragment.this);
    }

    /**
     * With no messages the list is hidden and the empty text shown.
     */
    private void refreshData() {
        if (mlist.size() == 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            // The adapter is created once over mlist itself; later replies only notify it, because
            // it already sees the changed list.
            if (adapter == null) {
                adapter = new MsgListviewAdapter(mContext, mlist);
                messageListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == messageListView) {
            Intent intent = new Intent(mContext, MessageContentActivity.class);
            Bundle bundle = new Bundle();
            // position counts one row ahead of mlist, so the row at position 1 is mlist.get(0).
            bundle.putSerializable("msg", mlist.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
            mlist.get(position - 1).flag = 1;//点击后设为已读
            // The read flag is changed only on the local item, and the adapter is redrawn so the
            // row shows as read.
            adapter.notifyDataSetChanged();
        }
    }

}
