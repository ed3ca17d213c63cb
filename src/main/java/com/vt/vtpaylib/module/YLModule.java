/*
 * Starts an external payment plugin activity and turns the result broadcast it sends back into a
 * cancel, fail or success status through returnResult. pay first removes any receiver left from an
 * earlier call, then lets PayModule take the arguments, then reads the inherited mActivity and
 * mParameter. A fresh receiver is registered before the plugin starts, so its result broadcast has
 * a listener. onDestroy removes that receiver.
 */
package com.vt.vtpaylib.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.vt.vtpaylib.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YLModule extends PayModule {
    /**
     * One action string serves the intent filter, the Broadcast extra given to the plugin and the
     * check in onReceive, so results are only handled while all three agree.
     */
    private static final String BROADCAST_PAY_END = "com.merchant.demo.broadcast";

    /**
     * Null whenever no receiver is registered; unRegisterPayecoPayBroadcastReceiver relies on
     * this.
     */
    private BroadcastReceiver payecoPayBroadcastReceiver;

    @SuppressLint("NewApi")
    @Override
    public void pay(Activity activity, String orderNum, String paymentSchema, String parameter) {
        // Runs before super.pay, while mActivity may still refer to the activity the old receiver
        // was registered on.
        unRegisterPayecoPayBroadcastReceiver();
        super.pay(activity, orderNum, paymentSchema, parameter);

        // With an empty parameter no receiver is registered and the plugin is never started;
        // failure is reported at once.
        if(!mParameter.isEmpty()){
            // Registering before startActivity ensures the receiver is listening when the plugin
            // broadcasts its result.
            initPayecoPayBroadcastReceiver();
            registerPayecoPayBroadcastReceiver();

            String upPayReqString = JsonUtil.getParam(mParameter, "yl");
            Log.i("test", "请求易联支付插件，参数：" + upPayReqString);

            //支付请求，固定写法
            Intent mIntent = new Intent(mActivity,PayecoPluginLoadingActivity.class);
            mIntent.putExtra("upPay.Req", upPayReqString);
            mIntent.putExtra("Broadcast", BROADCAST_PAY_END);
            mIntent.putExtra("Environment", "00");
            mActivity.startActivity(mIntent);
        }else{
            returnResult("fail", "merchant parameter error");
        }
    }

    /**
     * 注册广播接收者，用语接收获取到订单结果
     **/
    private void registerPayecoPayBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
        // 注册一个广播，用于接收易联支付插件发送的广播
        filter.addAction(BROADCAST_PAY_END);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 a runtime-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(payecoPayBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(payecoPayBroadcastReceiver, filter);
        }
    }

    /**
     * 注销广播接收者
     **/
    private void unRegisterPayecoPayBroadcastReceiver() {
        // The null check and the reset below let pay and onDestroy both call this without
        // unregistering twice.
        if(payecoPayBroadcastReceiver != null) {
            mActivity.unregisterReceiver(payecoPayBroadcastReceiver);
            payecoPayBroadcastReceiver = null;
        }
    }

    /**
     * 初始化支付易联广播接收者
     **/
    private void initPayecoPayBroadcastReceiver() {
        payecoPayBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BROADCAST_PAY_END.equals(action)) { // 获取支付结果
                    Bundle bundle = intent.getExtras();
                    String upPayRsp = bundle.getString("upPay.Rsp");
                    Log.i("test", "接收到广播内容：" + upPayRsp);

                    try {
                        JSONObject jsonUpPayRsp = new JSONObject(upPayRsp);
                        // W101 reports cancel and any other code but 0000 reports fail, both
                        // ending here; 0000 or no respCode goes on to Status, so
                        // {"respCode":"0000","Status":"02"} gives success and Status 01 gives
                        // fail.
                        if (jsonUpPayRsp.has("respCode")) {
                            String respCode = jsonUpPayRsp.getString("respCode");
                            if ("W101".equals(respCode)) {
                                returnResult("cancel","user cancel operation");
                                return;
                            } else if (!"0000".equals(respCode)) {
                                returnResult("fail","pay fail");
                                return;
                            }
                        }
                        if (jsonUpPayRsp.has("Status")) {
                            String status = jsonUpPayRsp.getString("Status");
                            if ("02".equals(status)) {
                                // 支付成功
                                returnResult("success","pay success");
                            } else {
                                // 其他为失败
                                returnResult("fail","pay fail");
                            }
                        }
                    } catch ( JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
                }
            };
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver so it no longer stays registered on the activity.
        unRegisterPayecoPayBroadcastReceiver();
    }
}
