/*
 * Main screen with three tabs in a RadioGroup. Checking a tab tints its label, stores its number
 * in the static index and shows the matching fragment in mHomeContent, driving a
 * FragmentStatePagerAdapter by hand with no ViewPager. onCreate reads the starting tab from the
 * "tabIndex" extra, and onStart checks the matching radio button, which fires onCheckedChanged.
 * Creation also registers the push device id with the server. Back must be pressed twice within
 * two seconds to quit.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.fragment.HomeFragment;
import com.rendalio.sqnativeproject.fragment.MessageFragment;
import com.rendalio.sqnativeproject.fragment.MineFragment;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MainActivity";
    private FrameLayout mHomeContent;
    private RadioGroup mHomeRadioGroup;
    private RadioButton mHomeRb;
    private RadioButton mMessageRb;
    private RadioButton mMineRb;
    /**
     * Current tab: 0 home, 1 message, 2 mine. Being static, it is shared by every instance and
     * outlives this one, and onStart restores whichever tab it holds.
     */
    protected static int index = 0;
    private ResultBean result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityStack.add(this);
        ButterKnife.bind(this);
        // Defaults to 0 (home) when the extra is absent; a value outside 0 to 2 makes onStart
        // check nothing.
        index = getIntent().getIntExtra("tabIndex", 0);
        initUI();
        bindDevice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG + " onStart ", index + "==");
        // Runs on every start, so coming back to this screen re-selects the tab held in index.
        switch (index) {
            case 0:
                mHomeRadioGroup.check(R.id.mainTab_rb);
                break;
            case 1:
                mHomeRadioGroup.check(R.id.messageTab_rb);
                break;
            case 2:
                mHomeRadioGroup.check(R.id.mineTab_rb);
                break;
            default:
                break;
        }
    }

    private void initUI() {
        mHomeContent = (FrameLayout) findViewById(R.id.mHomeContent);
        mHomeRadioGroup = (RadioGroup) findViewById(R.id.tab_menu);
        mHomeRb = (RadioButton) findViewById(R.id.mainTab_rb);
        mMessageRb = (RadioButton) findViewById(R.id.messageTab_rb);
        mMineRb = (RadioButton) findViewById(R.id.mineTab_rb);
        mHomeRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tints the chosen label with colorMain and the other two with textColorMain2; an unknown
        // id leaves index as it was.
        switch (checkedId) {
            case R.id.mainTab_rb:
                index = 0;
                mHomeRb.setTextColor(res.getColor(R.color.colorMain));
                mMessageRb.setTextColor(res.getColor(R.color.textColorMain2));
                mMineRb.setTextColor(res.getColor(R.color.textColorMain2));
                break;
            case R.id.messageTab_rb:
                index = 1;
                mHomeRb.setTextColor(res.getColor(R.color.textColorMain2));
                mMessageRb.setTextColor(res.getColor(R.color.colorMain));
                mMineRb.setTextColor(res.getColor(R.color.textColorMain2));
                break;
            case R.id.mineTab_rb:
                index = 2;
                mHomeRb.setTextColor(res.getColor(R.color.textColorMain2));
                mMessageRb.setTextColor(res.getColor(R.color.textColorMain2));
                mMineRb.setTextColor(res.getColor(R.color.colorMain));
                break;
        }
        // instantiateItem returns the fragment already kept for this position or builds one
        // through getItem and adds it to mHomeContent. setPrimaryItem marks it as the shown one,
        // and finishUpdate commits the pending fragment transaction.
        Fragment fragment = (Fragment) fragments.instantiateItem(mHomeContent, index);
        fragments.setPrimaryItem(mHomeContent, 0, fragment);
        fragments.finishUpdate(mHomeContent);
    }

    /**
     * Maps tab numbers to fragments: 0 home, 1 message, 2 mine, and any other number falls back to
     * home. getCount is fixed at 3.
     */
    FragmentStatePagerAdapter fragments = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new MessageFragment();
                    break;
                case 2:
                    fragment = new MineFragment();
                    break;
                default:
                    fragment = new HomeFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    };

    // 是否要退出APP：第一次按返回后 2 秒内再按才退出
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Every Back press is consumed here; other keys return false without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            // The first Back sets the flag and schedules its reset after 2000 ms, and a second
            // Back before then calls quitApp. The flag is static, so it is shared across
            // instances.
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, R.string.quitInfo, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                quitApp();
            }
        }
        return handled;
    }

    private void bindDevice() {
        final String deviceId = AlibabaSDK.getService(CloudPushService.class).getDeviceId();
        // When no push device id is available, nothing is sent.
        if (deviceId != null) {
            // Posts the user id read from SPUtils under "user_id", device type "3" and the device
            // id to the bangding endpoint; a failure is only logged.
            OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("bangding"))
                    .addParams("userid", SPUtils.readString(MainActivity.this, "user_id"))
                    .addParams("devicetype", "3")
                    .addParams("device_no", deviceId)
                    .build().
                    execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("OkHttpUtils", "bindDevice failed: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("OkHttpUtils", "bindDevice:" + response);
                            // The parsed reply replaces result on each successful response.
                            result = Response.parseNormalResult(response);
                        }
                    });
        }
    }
}
