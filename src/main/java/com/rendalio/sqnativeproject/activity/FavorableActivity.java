/*
 * Lets the user enter a bill amount at a business, applies the business discount and pays the
 * discounted sum through WeChat Pay. The discount is parsed once in initUI into rate, and a text
 * watcher shows the payable amount live. A pay click validates the input, fixes both amounts as
 * strings, then chains three steps: createOrder posts the order, getWXPayParm fetches pay
 * parameters for the returned order number, and sendPayReq hands them to WeChat after registering
 * this activity as WXPayEntryActivity's static callback. payResult receives the outcome, and
 * onDestroy unregisters the callback only if it still points here.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.CreateOrderBean;
import com.rendalio.sqnativeproject.bean.WXPayParmBean;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.model.WXPayParment;
import com.rendalio.sqnativeproject.net.MyWXPayCallbackListener;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 享受折扣: 输入消费金额, 按商家折扣 (如 "8.5" 即8.5折) 算出实付金额, 下单后用微信支付.
 */
public class FavorableActivity extends BaseActivity implements MyWXPayCallbackListener {
    private TextView nameTv, discountTv, payAmountTv;
    private EditText amountEtv;
    private Button payBtn;
    private BEBusiness business;
    /**
     * Multiplier on the entered amount; it stays 1 (full price) when the discount yields no number
     * or one outside 0 to 10.
     */
    private double rate = 1;
    private String amountStr, payAmountStr;
    /**
     * Kept from createOrder so getWXPayParm and payResult can read its order number and amount.
     */
    private CreateOrderBean orderBean;
    /**
     * Two decimals, used both for the amounts sent to the server and for the displayed amount.
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorable);
        business = (BEBusiness) getIntent().getSerializableExtra("business");
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a screen that registered later is not unhooked.
        if (WXPayEntryActivity.payCallbackListener == this) {
            WXPayEntryActivity.payCallbackListener = null;
        }
    }

    private void initUI() {
        initTitleBack();
        setTitleText("享受折扣");
        nameTv = (TextView) findViewById(R.id.favorable_name_tv);
        discountTv = (TextView) findViewById(R.id.discount_tv);
        amountEtv = (EditText) findViewById(R.id.amount_etv);
        payAmountTv = (TextView) findViewById(R.id.pay_amount_tv);
        payBtn = (Button) findViewById(R.id.pay_btn);
        nameTv.setText(business.businessName);
        // Takes the first number in the discount's string form, e.g. "8.5折" gives 8.5, so rate
        // becomes 0.85 and the label reads "8.5折".
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(String.valueOf(business.discount));
        double discountValue = m.find() ? Double.parseDouble(m.group()) : 0;
        // 0, 10 and anything above 10 count as no discount; the label shows the matched digits as
        // written.
        if (discountValue > 0 && discountValue < 10) {
            rate = discountValue / 10;
            discountTv.setText(m.group() + "折");
        } else {
            discountTv.setText("无折扣");
        }
        amountEtv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit; empty or unparsable text counts as 0, e.g. "100" at
                // rate 0.85 shows the currency prefix followed by 85.00.
                payAmountTv.setText(getString(R.string.renminbi) + df.format(getAmount() * rate));
            }
        });
        payBtn.setOnClickListener(this);
    }

    /**
     * Returns 0 for empty or non-numeric text, so callers treat it as invalid.
     */
    private double getAmount() {
        try {
            return Double.parseDouble(amountEtv.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == payBtn) {
            // Blank input is checked first to get its own message; "0", negative or unparsable
            // text falls to the next branch.
            if (amountEtv.getText().toString().trim().length() == 0) {
                showToast("请输入消费金额！");
            } else if (getAmount() <= 0) {
                showToast("请输入正确的金额！");
            } else {
                // Formatted once at click time, so later edits don't change what is posted; e.g.
                // 123.456 gives "123.46" and, at rate 0.85, "104.94".
                amountStr = df.format(getAmount());
                payAmountStr = df.format(getAmount() * rate);
                createOrder();
            }
        }
    }

    /**
     * Sends the full amount, the discounted realityamount and paytype "1", along with the user id
     * and token saved at login.
     */
    private void createOrder() {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("payfavorableorder"))
                .addParams("userid", SPUtils.readString(this, "user_id"))
                .addParams("busid", business.id)
                .addParams("amount", amountStr)
                .addParams("realityamount", payAmountStr)
                .addParams("paytype", "1")
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "payfavorableorder: " + response);
                orderBean = Response.parseCreateOrderBean(response);
                // Result 1 continues to pay parameters; 2 means the session expired, so other
                // recorded screens are cleared and login opens; anything else fails.
                if (orderBean.result == 1) {
                    getWXPayParm();
                } else if (orderBean.result == 2) {
                    showToast(R.string.loginTimeOut);
                    ActivityStack.clearAllBefore();
                    changeActivity(LoginActivity.class);
                } else {
                    showToast("下单失败！");
                }
            }
        });
    }

    private void getWXPayParm() {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("wxpay"))
                .addParams("ordernum", orderBean.orderNum)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "wxpay: " + response);
                WXPayParmBean bean = Response.parseWXPayParm(response);
                if (bean.result == 1) {
                    sendPayReq(bean.payParment);
                } else {
                    showToast("支付失败！");
                }
            }
        });
    }

    private void sendPayReq(WXPayParment parm) {
        PayReq req = new PayReq();
        req.appId = parm.appid;
        req.partnerId = parm.mchID;
        req.prepayId = parm.prepayid;
        req.nonceStr = parm.noncestr;
        req.timeStamp = parm.timestamp;
        req.packageValue = parm.packageStr;
        req.sign = parm.sign;
        IWXAPI api = WXAPIFactory.createWXAPI(this, parm.appid);
        api.registerApp(parm.appid);
        // Registered before sendReq so that the WeChat pay entry activity can route the result
        // back here.
        WXPayEntryActivity.payCallbackListener = this;
        api.sendReq(req);
    }

    @Override
    public void payResult(BaseResp resp) {
        // Only ERR_OK opens the success screen, passing the order number, business name and the
        // server's order amount; a cancel or error keeps this screen open for another try.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, PaySucceActivity.class);
            intent.putExtra("orderNum", orderBean.orderNum);
            intent.putExtra("business_name", business.businessName);
            intent.putExtra("amount", orderBean.amount);
            startActivity(intent);
            finish();
        } else {
            showToast("支付未完成！");
        }
    }
}
