/*
 * Shows the signed-in user's page: nickname, phone, avatar, a level bar and level grid, and rows
 * that open other screens. onCreateView inflates the layout, binds the fields and wires the click
 * listeners. On every onResume the stored isLogin flag is checked. If it is set, the "center"
 * endpoint is posted with the stored id and token. A result of 1 stores the user and fills the
 * views. A result of 2, or a cleared flag, clears the activity stack and opens LoginActivity. The
 * user field is shared between that reply and onClick, which ignores profile, wallet and avatar
 * taps while it is null.
 */
package com.rendalio.sqnativeproject.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.activity.CostRecordActivity;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.activity.MoreActivity;
import com.rendalio.sqnativeproject.activity.NumRecordActivity;
import com.rendalio.sqnativeproject.activity.PersonalInfoActivity;
import com.rendalio.sqnativeproject.activity.RedBagActivity;
import com.rendalio.sqnativeproject.activity.ReturnRecordActivity;
import com.rendalio.sqnativeproject.activity.WalletActivity;
import com.rendalio.sqnativeproject.adapter.LavelListviewAdapter;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.model.BEUser;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.utils.Validates;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MineFragment extends SuperFragement implements View.OnClickListener {
	@Bind(R.id.userHead_imageview)
	SimpleDraweeView myHeadImageView ;
	@Bind(R.id.my_nickname)
	TextView name;
	@Bind(R.id.my_phone)
	TextView phone;
	@Bind(R.id.my_msg)
	RelativeLayout msg;
	@Bind(R.id.my_num)
	RelativeLayout num;
	@Bind(R.id.my_wallet)
	RelativeLayout wallet;
	@Bind(R.id.my_cost)
	RelativeLayout cost;
	@Bind(R.id.my_more)
	RelativeLayout more;
	@Bind(R.id.my_return)
	RelativeLayout retern;
	@Bind(R.id.my_redbag)
	RelativeLayout redbag;
	@Bind(R.id.level_progress)
	ProgressBar levelPb;
	@Bind(R.id.level_num_tv)
	TextView levelNumTextview;
	@Bind(R.id.my_btn)
	Button btn;
	@Bind(R.id.head_layout)
	LinearLayout headlayout;

	@Bind(R.id.level_listview)
	GridView lavelListview;
	/**
	 * Created in initLevelListview and reused by refreshLevelData to mark the user's level.
	 */
	private LavelListviewAdapter adapter;
	private View view;

	/**
	 * Stays null until the first reply with result 1, and is replaced on each later such reply.
	 */
	private BEUser user;
	private LoginResultBean userResultBean;

	private int rate = 1;

	private static final String TAG = "MineFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the container argument is not used.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);
		// Binding must come before initUI, which calls setOnClickListener on the bound fields.
		ButterKnife.bind(this, view);
		this.view = view;
		initUI();
		return view;
	}

	//请求网络，获取用户信息
	private void getUserInfo() {
		// Both parameters are read through SPUtils under the keys user_id and token. The callback
		// runs once per request, and onError leaves the views as they were.
		OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("center"))//
				.addParams("id", SPUtils.readString(getContext(), "user_id"))//
				.addParams("tokenId", SPUtils.readString(getContext(),"token"))//
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String response, int id) {
                Log.i("OkHttpUtils","getUserInfo"+response);
				// A reply after the fragment has left its activity changes nothing.
				if (!isAdded()) {
					return;
				}
				// Only result codes 1 and 2 are handled. Any other code leaves the fields and
				// views unchanged.
				userResultBean = Response.parseLoginResult(response);
				if (userResultBean.result == 1) {
					user = userResultBean.user;
					refreshData();
				} else if (userResultBean.result == 2) {
					//登陆超时
					showToast(R.string.loginTimeOut);
					// Clears the stack and finishes the host first, so the login screen is left as
					// the only screen shown.
					ActivityStack.clearAllBefore();
					getActivity().finish();
					startActivity(new Intent(getActivity(),LoginActivity.class));
				}
			}
		});
	}

	/**
	 * When the host hides this page, its root view is set to GONE. getView is null until
	 * onCreateView has returned, so the guard skips that early call.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	private void initUI() {
		initLevelListview();
		//个人信息点击跳转
		msg.setOnClickListener(this);
		//号码管理点击跳转
		num.setOnClickListener(this);
		//我的钱包点击跳转
		wallet.setOnClickListener(this);
		//消费记录
		cost.setOnClickListener(this);
		//返现记录
		retern.setOnClickListener(this);
		redbag.setOnClickListener(this);
		//更多设置
		more.setOnClickListener(this);
		// The button signs the user out.
		btn.setOnClickListener(this);
		headlayout.setOnClickListener(this);
		myHeadImageView.setOnClickListener(this);
	}

	private void initLevelListview() {
		adapter = new LavelListviewAdapter(getContext());
		lavelListview.setAdapter(adapter);
		// Shows level 0 until a profile arrives. refreshLevelData then calls setLavel with
		// user.level.
		adapter.setLavel(0);
	}

	//刷新等级
	private void refreshLevelData(){
		//刷新等级进度
		levelPb.setMax(500);
		// The bar's range is 0 to 500. For example, a banlanceLevel of 120 fills 24% of the bar
		// and the text reads "120/500".
		levelPb.setProgress(user.banlanceLevel);
		//刷新等级标示
		adapter.setLavel(user.level);
		levelNumTextview.setText(user.banlanceLevel+"/500");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG,"onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so coming back from another screen fetches the profile again.
		boolean isLogin = SPUtils.readBoolean(getContext(), "isLogin");
		if (isLogin) {
			getUserInfo();
		}else{
			ActivityStack.clearAllBefore();
			getActivity().finish();
			startActivity(new Intent(getContext(),LoginActivity.class));
		}
		Log.i(TAG,"onResume");
	}

	private void refreshData() {
		if (null != user) {
			String nickname = SPUtils.readString(getContext(),"username");
			// The stored text "null" stands for no nickname, and the default R.string.user is
			// shown instead.
			if(nickname.equals("null")){
				name.setText(R.string.user);
			}else{
				name.setText(nickname);
			}
			// A phone of "null" is shown as not bound. Otherwise the number is passed through
			// Validates.getPhoneID before display.
			if (!user.phone.equals("null")) {
				phone.setText(Validates.getPhoneID(user.phone));
			} else {
				phone.setText("手机号：未绑定");
			}
			//头像显示
			myHeadImageView.setImageURI(Uri.parse(SystemUtils.getFullAddressUrl(SPUtils.readString(getContext(), "head_images"))));
			// Copies the reference into the static BEApplication.user field.
			BEApplication.user = user;
			//=================================================刷新等级信息
			refreshLevelData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG,"onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG,"onStop");
	}

	@Override
	public void onClick(View v) {
		// The profile and wallet rows need the profile; until it has arrived their taps do nothing.
		if (v == msg && user != null) {
			Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v == num) {
			Intent intent = new Intent(getContext(), NumRecordActivity.class);
			startActivity(intent);
		} else if (v == wallet && user != null) {
			Intent intent = new Intent(getContext(), WalletActivity.class);
			intent.putExtra("totalAmount", user.totalAmount);
			startActivity(intent);
		} else if (v == cost) {
			Intent intent = new Intent(getContext(), CostRecordActivity.class);
			startActivity(intent);
		} else if (v == retern) {
			// The gate reads the level stored through SPUtils, not user.level. A stored 0 shows a
			// toast and opens nothing.
			if(SPUtils.readInt(getContext(),"level") == 0){
				showToast("V1等级以上才能开启返现功能！");
			}else{
				Intent intent = new Intent(getContext(), ReturnRecordActivity.class);
				startActivity(intent);
			}
		} else if (v == redbag) {
			Intent intent = new Intent(getContext(), RedBagActivity.class);
			startActivity(intent);
		} else if (v == more) {
			Intent intent = new Intent(getContext(), MoreActivity.class);
			startActivity(intent);
		} else if (v == btn) {
			// Signing out clears the stack, finishes the host and stores isLogin as false. The
			// next resume check then also routes to login.
			ActivityStack.clearAllBefore();
			getActivity().finish();
			//将登陆状态改为未登录状态
			SPUtils.saveBoolean(getContext(),"isLogin",false);
			Intent intent = new Intent(getContext(), LoginActivity.class);
			startActivity(intent);
		} else if (v == myHeadImageView && user != null) {
			Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
