/*
 * Base for payment modules. pay stores the activity and a non-null parameter string for
 * subclasses, and returnResult forwards a status and message to the registered listener. Once
 * onDestroy clears the listener, returnResult does nothing, so results that arrive later are
 * dropped.
 */
package com.vt.vtpaylib.module;

import android.app.Activity;

/**
 * 支付模块基类：pay 记下发起支付的界面和商户参数，子类完成支付后用 returnResult 交回结果。
 */
public class PayModule {

    protected Activity mActivity;
    protected String mParameter;

    private PayResultListener mPayResultListener;

    /**
     * 支付结果接收者。结果只能交给发起支付的一方，这是它唯一的接收途径，由调用方在 pay 之前设置。
     */
    public interface PayResultListener {
        /**
         * @param status "success" / "fail" / "cancel"
         */
        void onPayResult(String status, String message);
    }

    public void setPayResultListener(PayResultListener listener) {
        mPayResultListener = listener;
    }

    public void pay(Activity activity, String orderNum, String paymentSchema, String parameter) {
        mActivity = activity;
        // A null parameter becomes "", so subclasses can read mParameter without a null check.
        // orderNum and paymentSchema are not kept here.
        mParameter = parameter == null ? "" : parameter;
    }

    protected void returnResult(String status, String message) {
        if (mPayResultListener != null) {
            mPayResultListener.onPayResult(status, message);
        }
    }

    /**
     * 界面销毁时调用，之后不再交回结果
     */
    public void onDestroy() {
        mPayResultListener = null;
    }
}
