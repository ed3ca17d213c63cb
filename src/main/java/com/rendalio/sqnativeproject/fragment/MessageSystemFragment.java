/*
 * Shows system messages for the stored user id in a pull-to-refresh list, ten per page. The first
 * page is requested when the view is created, and the next page on each pull from the end.
 * Successful replies go into mlist, which the adapter reads directly. A reply flagging an expired
 * login sends the user to the login screen, and tapping a row opens that message and marks it
 * read.
 */
package com.rendalio.sqnativeproject.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.activity.MessageContentActivity;
import com.rendalio.sqnativeproject.adapter.MsgSystemListviewAdapter;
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

public class MessageSystemFragment extends SuperFragement implements AdapterView.OnItemClickListener{

    /**
     * Assigned in onCreateView before the first fetch, which reads the stored user id through it.
     */
    private Context mContext;
    private MessageListBean messageListBean;
    /**
     * Page to ask for next; it is 1 at start and is raised by one after each successful reply.
     */
    private int page = 1;
    private PullToRefreshListView pullToRefreshListView;
    private ListView messageListView;
    /**
     * Shared with the adapter, so it is only cleared and appended to in place, never replaced.
     */
    private ArrayList<BEMessage> mlist = new ArrayList<>();
    private MsgSystemListviewAdapter adapter;

    @Bind(R.id.nodata_tv)
    TextView nodata;//消息为空时

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_system, null);
        ButterKnife.bind(this, view);
        mContext = getContext();
        // The request is sent before initUI builds the list, and its callbacks use
        // pullToRefreshListView, so they depend on running after initUI has returned.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initUI(View v){

        initListview(v);

    }

    private void getUserMessageInfos() {
        OkHttpUtils.post()
                .url(SystemUtils.getInterfaceFullAddressUrl("messagelist"))
                .addParams("userid", SPUtils.readString(mContext, "user_id"))
                .addParams("current", String.valueOf(page))//当前页数
                .addParams("pagesize", String.valueOf(10))//每页的大小，10条
                .addParams("type", "1")//消息类型: 1-系统消息，2-个人消息
                .addParams("tokenId", SPUtils.readString(getContext(), "token"))//用户标识
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only stops the refresh animation; page is not
                        // advanced, so the next pull asks for the same page again.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils","getSystemMessage : "+response);
                        // A reply after the screen has left or is closing (the personal list may
                        // have sent the user to login already) changes nothing.
                        if (!isAdded() || getActivity().isFinishing()) {
                            return;
                        }
                        pullToRefreshListView.onRefreshComplete();
                        messageListBean = Response.parseGetMessageListResult(response);
                        if (messageListBean.result == 1) //成功
                        {
                            // Page 1 replaces the list and later pages append. The first reply
                            // fills up to ten rows and moves page to 2, so the next pull from the
                            // end asks for page 2 and adds its rows below.
                            if (page == 1)
                            mlist.clear();
                            page++;
                            mlist.addAll(messageListBean.messageArrayList);
                            refreshData();
                        } else if (messageListBean.result == 2) {
                            // Result 2 is treated as an expired login: earlier activities are
                            // cleared, this one is finished and the login screen is started. Any
                            // other result besides 1 leaves the list untouched.
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }

                    }
                });
    }

    private void refreshData() {
        // With no messages the list is hidden and nodata is shown; otherwise the adapter is built
        // once over mlist and only notified on later replies.
        if (mlist.size() == 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            if (adapter == null) {
                adapter = new MsgSystemListviewAdapter(mContext, mlist);
                messageListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void initListview(View v){
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.system_msg_pulltorefreshlistview);
        // Only pull from the end is enabled.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getUserMessageInfos();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page the last success already advanced to, so after a failed reply
                // the next pull retries that same page.
                getUserMessageInfos();
            }
        });
        messageListView = pullToRefreshListView.getRefreshableView();
        messageListView.setOnItemClickListener(MessageSystemFragment.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent==messageListView){
            Intent intent = new Intent(mContext,MessageContentActivity.class);
            Bundle bundle = new Bundle();
            // position counts one row ahead of mlist, so the row at position 1 opens mlist.get(0).
            bundle.putSerializable("msg",mlist.get(position-1));
            intent.putExtras(bundle);
            startActivity(intent);
            mlist.get(position-1).flag = 1;//点击后设为已读
            // Only the local item is marked read, and the adapter is redrawn so the row reflects
            // it.
            adapter.notifyDataSetChanged();
        }
    }

}
