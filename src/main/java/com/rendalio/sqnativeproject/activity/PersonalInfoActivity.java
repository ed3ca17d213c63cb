/*
 * Shows and edits the user's profile: head image, nickname, masked phone number and pay-password
 * state. onCreate takes a BEUser from the Intent and fills the views from it, and onResume
 * refetches the profile so refreshData can redraw them. Tapping the image area leads through
 * camera or gallery and a crop step in onActivityResult to submit. submit uploads the image as
 * Base64 and refetches the profile on success. The other rows open screens for the name, phone,
 * login password and pay password.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.model.BEUser;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.ImageUtils;
import com.rendalio.sqnativeproject.utils.PhotoUtils;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 个人中心界面
 * 
 */
public class PersonalInfoActivity extends BaseActivity {

	@Bind(R.id.nickname_tv)
	TextView nicknameTv;

	private TextView modifyUserNameTextview;
	private TextView changeTelTextview;
	private TextView modifyPwdTextview;

	private TextView modifyPayPwdTv;

	private TextView quitAccountTextview;

	private SimpleDraweeView myHeadPhoto;

	private RelativeLayout imageLayout;
	private LoginResultBean userResultBean;
	private BEUser userInfo;
	private Bitmap bitmapHeader;
	private Uri url;
	private ResultBean modifyResult;

	private TextView alreadyBindPhoneTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);

		ButterKnife.bind(this);

		// Every later step reads userInfo, including the id sent in getUserInfo, so the "user"
		// extra is required.
		userInfo = (BEUser)getIntent().getSerializableExtra("user");

		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the foreground, so edits made in the screens opened from here
		// show up afterwards.
		getUserInfo();

	}




	private void initUI() {
		setTitleText(R.string.personalInfo);

		initTitleBack();

		initButton();

		initContent();


	}

	private void initContent() {
		myHeadPhoto = (SimpleDraweeView) findViewById(R.id.my_headImage_imgv);
		if (userInfo != null) {
			myHeadPhoto.setImageURI(
					Uri.parse(SystemUtils.getFullAddressUrl(userInfo.headImageUrl)));
		}

		alreadyBindPhoneTv = (TextView)findViewById(R.id.already_bindTel_tv);
		// The literal string "null" marks a missing phone. Masking keeps the first three
		// characters and everything from index 7 onward, so "12345678901" becomes "123****8901"; a
		// value shorter than 7 characters throws.
		String phoneStr = userInfo.phone;
		if (!phoneStr.equals("null")) {
			phoneStr = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7);
			alreadyBindPhoneTv.setText(getString(R.string.alreadyBindTelNum) + phoneStr);
		}
		// 没有获得手机号信息时
		else {
			alreadyBindPhoneTv.setText("未绑定");
		}

		if (!userInfo.username.equals("null") && userInfo != null) {
			nicknameTv.setText(userInfo.username);
		}

		// The locally stored username wins over the server's. When it is empty, the placeholder
		// replaces even the name set above.
		String nickName = SPUtils.readString(this, "username");
		if (nickName.length() != 0) {
			nicknameTv.setText(SPUtils.readString(this, "username"));
		} else {
			nicknameTv.setText("昵称");
		}

		modifyPayPwdTv = (TextView)findViewById(R.id.modify_pay_pwd_tv);
		// The text "null" means no pay password exists yet, so the row offers to set one instead
		// of changing it.
		if (userInfo.payPwd.equals("null")) {
			modifyPayPwdTv.setText("设置支付密码");
		}else {
			modifyPayPwdTv.setText("修改支付密码");
		}
		modifyPayPwdTv.setOnClickListener(this);

	}

	private void initButton() {

		imageLayout = (RelativeLayout) findViewById(R.id.image_relativelayout);
		imageLayout.setOnClickListener(this);

		modifyUserNameTextview = (TextView) findViewById(R.id.modify_tv);
		modifyUserNameTextview.setOnClickListener(this);

		changeTelTextview = (TextView) findViewById(R.id.changeTel_tv);
		changeTelTextview.setOnClickListener(this);

		modifyPwdTextview = (TextView) findViewById(R.id.modify_pwd_tv);
		modifyPwdTextview.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Views are compared by identity; the photo buttons and showPhotoPopup are not declared
		// here and come from the base class.
		if (v == imageLayout) {
			showPhotoPopup();

		} else if (v == buttonTakePhoto) {
			PhotoUtils.takePhoto(this);

		} else if (v == buttonAlbum) {
			PhotoUtils.requestGalleryPhoto(this);

		} else if (v == modifyUserNameTextview) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", userInfo);
			changeActivity(ModifyUserNameActivity.class, bundle);

		} else if (v == changeTelTextview) {
			changeActivity(ModifyTelNumActivity.class);

		} else if (v == modifyPwdTextview) {
			changeActivity(ModifyPwdActivity.class);

		}else if (v == modifyPayPwdTv) {
			// The current pay password goes along as the "oldpayPwd" extra.
			changeActivity(ModifyPayPwdActivity.class, "oldpayPwd", userInfo.payPwd);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results skip every case; super is called either way.
		if (resultCode == this.RESULT_OK) {
			switch (requestCode) {
			// 拍照返回
			case PhotoUtils.REQUEST_TAKE_PHOTO:
				try {
					// The camera writes to a fixed file URI, which is then passed to cropping.
					PhotoUtils.startPhotoZoom(PhotoUtils.TAKE_PHOTO_FLIE_URL, this);
				} catch (Exception e) {
					showToast("图片获取失败！");
				}
				break;
			// 相册返回
			case PhotoUtils.REQUEST_GALLERY:
				if (data != null) {
					try {
						Uri originalUri = Uri.parse(data.getData().toString());
						PhotoUtils.startPhotoZoom(originalUri, this);
					} catch (Exception e) {
						showToast("图片获取失败！");
					}
				}
				break;
			// 裁剪返回
			case PhotoUtils.REQUEST_CROP:
				// The crop result goes straight to submit, which rejects a null bitmap with a
				// toast.
				bitmapHeader = PhotoUtils.getCroppedBitmap(this, data);

				if (popupTakePhoto != null) {
					popupTakePhoto.dismiss();
					popupTakePhoto = null;
				}

				submit();
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submit() {
		if (bitmapHeader == null) {
			showToast("您没有修改头像!");
		} else {
			OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("updateinfo"))
					.addParams("id", userInfo.id)
					.addParams("head_images", ImageUtils.getBase64Str(bitmapHeader))
					.addParams("tokenId", SPUtils.readString(this, "token"))
					.build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					showToast(R.string.netError);
				}

				@Override
				public void onResponse(String response, int id) {
					Log.i("OkHttpUtils", "head: " + response);

					modifyResult = Response.parseNormalResult(response);

					// The server's message is shown for every reply. Result 1 reloads the profile
					// to show the new image, and 2 sends the user back to login.
					showToast(modifyResult.msg);
					if (modifyResult.result == 1) {
						getUserInfo();
					}else if (modifyResult.result == 2){
						showToast(R.string.loginTimeOut);

						ActivityStack.clearAllBefore();
						changeActivity(LoginActivity.class);
					}
				}
			});
		}

	}

	private void getUserInfo() {
		OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("center"))
				.addParams("id", userInfo.id)
				.addParams("tokenId", SPUtils.readString(this, "token"))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String response, int id) {
						// 响应含手机号和支付密码，不写入日志
						Log.i("OkHttpUtils", "getUserInfo");

						userResultBean = Response.parseLoginResult(response);

						// Stores the new head image path, replaces userInfo with the server copy
						// and redraws the views.
						if (userResultBean.result == 1) {
							SPUtils.saveString(PersonalInfoActivity.this,
									"head_images", userResultBean.user.headImageUrl);
							userInfo = userResultBean.user;
							refreshData();
						}else if (userResultBean.result == 2){
							showToast(R.string.loginTimeOut);

							ActivityStack.clearAllBefore();
							changeActivity(LoginActivity.class);
						}
					}
		});
	}

	private void refreshData() {
		url = Uri.parse(SystemUtils.getFullAddressUrl(userInfo.headImageUrl));
		myHeadPhoto.setImageURI(url);

		String nickName = SPUtils.readString(this, "username");
		// Unlike initContent, an empty stored name leaves the current text alone.
		if (nickName.length() != 0) {
			nicknameTv.setText(nickName);
		}


		String phoneStr = userInfo.phone;
		if (!phoneStr.equals("null")) {
			phoneStr = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7);
			alreadyBindPhoneTv.setText(getString(R.string.alreadyBindTelNum) + phoneStr);
		}
		// 没有获得手机号信息时
		else {
			alreadyBindPhoneTv.setText("未绑定");
		}

		if (userInfo.payPwd.equals("null")) {
			modifyPayPwdTv.setText("设置支付密码");
		}else {
			modifyPayPwdTv.setText("修改支付密码");
		}
	}
}
