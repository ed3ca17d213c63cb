// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and for the WeChat app
// behind it (neither is served by a registry). Here:
// - a sign-in request (SendAuth.Req) is answered OK with an open id made once and kept for this
//   install (openId(Context));
// - a pay request (PayReq) is answered unpaid (errCode -2, user cancel) unless a test's own call
//   setPaid(context, true) has set it paid (errCode 0). Only a paid answer also sends WeChat's
//   server-side payment notice (the request's prepay id) to the merchant server's receiver,
//   paymentNotice, which the backend stand-in registers when it starts.
// As with the real SDK, the answer arrives by starting the app's own <package>.wxapi.WXEntryActivity
// (sign-in) or <package>.wxapi.WXPayEntryActivity (pay) with the answer in the intent, where
// IWXAPI.handleIntent turns it back into a BaseResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;
import java.util.function.Consumer;

public class WXAPIFactory {
    private static final String KEY_ERR = "_wxapi_baseresp_errcode";
    private static final String KEY_OPENID = "_wxapi_baseresp_openId";

    /** The merchant server's receiver of payment notices (prepay id of a paid request); null = none. */
    public static Consumer<String> paymentNotice;

    /**
     * appId is ignored here, while the SDK uses it to address WeChat.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true and registers nothing here; the SDK registers the app id with
                // WeChat.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean pay = req instanceof PayReq;
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg,
                        pkg + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                if (pay) {
                    boolean paid = prefs(context).getBoolean("paid", false);
                    answer.putExtra(KEY_ERR, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                    if (paid && paymentNotice != null) {
                        paymentNotice.accept(((PayReq) req).prepayId);
                    }
                } else {
                    answer.putExtra(KEY_ERR, BaseResp.ErrCode.ERR_OK);
                    answer.putExtra(KEY_OPENID, openId(context));
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // onReq is never called here, while the SDK hands requests that come from WeChat
                // to onReq.
                if (!intent.hasExtra(KEY_ERR)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(KEY_ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.openId = intent.getStringExtra(KEY_OPENID);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** Test hook: pay requests of this install are answered paid (true) or unpaid (false, the default). */
    public static void setPaid(Context context, boolean paid) {
        prefs(context).edit().putBoolean("paid", paid).apply();
    }

    /** The open id sign-in requests are answered with: made on first use, then kept for this install. */
    public static String openId(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("openid", null);
        if (id == null) {
            id = "wx" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openid", id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
    }
}
