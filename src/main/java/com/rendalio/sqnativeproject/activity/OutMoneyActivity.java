/*
 * Lets the user withdraw wallet balance to a bound Alipay or bank account. Typing an amount
 * recomputes the fee shown under the input; tapping the withdraw button checks the amount, the
 * balance and the bound account, then opens a pay-password popup. Tapping pay there first posts to
 * the center endpoint, and only on result 1 posts the withdrawal with the amount minus the fee.
 * The tab field, set from the bound account type and from the chooser popup, decides which
 * account-mismatch dialog appears, while num and shouxufei carry the amount and the fee from the
 * input into the request.
 */
package com.rendalio.sqnativeproject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import okhttp3.Call;

public class OutMoneyActivity extends BaseActivity {

    /**
     * The generated ViewBinder fills these in bind and clears them in unbind, so they are usable
     * only after ButterKnife.bind in onCreate.
     */
    @Bind(R.id.out_rlcard) RelativeLayout rlout;
    @Bind(R.id.out_tvcardname) TextView outstyle;
    @Bind(R.id.out_ivcard) ImageView typeImage;
    @Bind(R.id.withdraw_num_etv) CleanableEditText numEtv;
    @Bind(R.id.wallet_btn) Button withDrawBtn;
    @Bind(R.id.shouxufei_tv) TextView shouxufeiTv;


    /**
     * Selected withdrawal channel. It starts as ALIPAY and becomes BANKPAY in initUI for bank-type
     * accounts, or through the chooser popup.
     */
    private int tab = ALIPAY;
    private TextView btn;
    private TextView zfb;
    private TextView bankTv;
    private static final int ALIPAY = 0;
    private static final int WECHATPAY = 1;
    private static final int BANKPAY = 2;

    private ResultBean withdrawResult;
    private LoginResultBean userResultBean;
    private EditText pwdEt;
    private PopupWindow popUpCall;
    protected PopupWindow popupPayPwd;
    private TextView payTv;
    private ImageView image;
    /**
     * Trimmed amount text captured on each withdraw tap. The pay button in the password popup
     * reads this field when tapped, so it always sends the amount from the latest withdraw tap.
     */
    String num;
    /**
     * Fee as decimal text, written only by the amount watcher. It stays empty until a non-empty
     * amount is typed, and it keeps its last value if the field is later cleared.
     */
    private String shouxufei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bind needs the views created by setContentView, and initUI uses the
        // bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_money);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText(getString(R.string.out));
        rlout.setOnClickListener(this);
        withDrawBtn.setOnClickListener(this);

        numEtv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means input of only spaces counts as empty and leaves the fee label
                // unchanged.
                String inputString = editable.toString().trim();

                if (!inputString.equals("")) {//判断输入框是否为空

                    int requestNum = Integer.parseInt(inputString);

                    // Fee tiers: 1 to 200 pays a flat 1.5 and 5000 or more a flat 25. Anything
                    // else, including 0 and 201 to 4999, pays 0.5% rounded half-up to two places;
                    // for example, 1000 gives 5.00, stored as "5.0" after doubleValue.
                    if (requestNum >= 1 && requestNum <= 200) {
                        shouxufei = "1.5";
                    } else if (requestNum >= 5000) {
                        shouxufei = "25";
                    } else {
                        //0.5%手续费，保留2位小数，四舍五入
                        BigDecimal requestBd = new BigDecimal(requestNum);
                        BigDecimal rateBd = new BigDecimal(0.005);
                        BigDecimal result = requestBd.multiply(rateBd);
                        shouxufei = "" + result.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }

                    // The label is only updated here, so it shows the fee for the last non-empty
                    // amount.
                    shouxufeiTv.setText("手续费：" + shouxufei + "元");
                }
            }
        });


        // Accounts of type "银联" or "银行卡" start on BANKPAY with the bank icon and label. Every
        // other type keeps the ALIPAY default.
        if (BEApplication.user.accountType.equals("银联") || BEApplication.user.accountType.equals("银行卡")) {
            tab = BANKPAY;
            typeImage.setImageResource(R.drawable.bank_pay);
            outstyle.setText(R.string.bank);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.out_rlcard:
                showPopupout();
                break;
            case R.id.wallet_btn:
                //验证是否已经绑定提现账户
                //先判断是否已经绑定支付宝或者是银行卡 account_Number 绑定号 account_Name银行名
                num = numEtv.getText().toString().trim();
                // The checks run in order: empty input, non-positive amount, balance, bound
                // account, channel mismatch, then the pay password. Each failure shows a message
                // and stops.
                if (num.equals("") || num.length() == 0) {
                    showToast(R.string.initmoney);
                    return;
                } else if (Double.parseDouble(num) <= 0) {
                    showToast("请输入合法金额！");
                    return;
                } else {
                    //判断余额

                    double amount=0;

                    // A totalAmount stored as the literal text "null" counts as a zero balance, so
                    // any positive amount is then refused as insufficient.
                    if (BEApplication.user.totalAmount.equals("null")) {
                        amount = 0;
                    } else {
                        amount = Double.parseDouble(BEApplication.user.totalAmount);
                    }

                    if (Double.parseDouble(num) > amount) {
                        showToast("余额不足！");
                        return;
                    }


                    // Either account field equal to the text "null" means no withdrawal account is
                    // bound. The dialog offers binding and the withdrawal stops here.
                    if (BEApplication.user.accountName.equals("null") || BEApplication.user.accountNumber.equals("null")) {
                        showInfoDialog();
                        return;
                    }

                    // When the chosen tab does not match the bound account type, a dialog appears
                    // whose confirm button opens BindZFBActivity, and nothing is submitted. Only a
                    // BANKPAY tab with a non-Alipay account, or an ALIPAY tab with a non-bank
                    // account, goes on to the password step.
                    if (tab == BANKPAY) { //选择银行卡
                        if (BEApplication.user.accountType.equals("支付宝")) {//如果你绑定的是支付宝，弹框提示已绑定支付宝

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("提示")
                                    .setMessage("您绑定的账户为支付宝账号，要绑定为银行卡吗？")
                                    .setPositiveButton("确定更改",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    changeActivity(BindZFBActivity.class);
                                                }
                                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).show();
                            return;
                        }

                    } else if (tab == ALIPAY) {

                        //选择支付宝提现
                        if (BEApplication.user.accountType.equals("银联") || BEApplication.user.accountType.equals("银行卡")) { //绑定的是银行卡
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("提示")
                                    .setMessage("您绑定的账户为银行卡，要更换为支付宝吗？")
                                    .setPositiveButton("确定更改",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    changeActivity(BindZFBActivity.class);
                                                }
                                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).show();
                            return;
                        }
                    }


                    // The stored isHasPayPwd flag decides between opening the password popup and
                    // sending the user to ModifyPayPwdActivity with the current payPwd passed as
                    // oldpayPwd.
                    final boolean isPayPwd = SPUtils.readBoolean(this, "isHasPayPwd");

                    if (isPayPwd) {
                        showPwdPopupWindow();
                    } else {
                        showToast("您还没有设置支付密码，请设置！");
                        changeActivity(ModifyPayPwdActivity.class, "oldpayPwd", String.valueOf(BEApplication.user.payPwd));
                    }

                }
                break;
            // Chooser popup options: outzfb selects ALIPAY and outwx selects BANKPAY. Each one
            // refreshes the card row through fresh, then dismisses the popup and nulls popUpCall,
            // so a repeated tap skips the dismiss.
            case R.id.outzfb:
                tab = ALIPAY;
                fresh();
                if(popUpCall != null){
                    popUpCall.dismiss();
                    popUpCall = null;
                }
                break;
            case R.id.outwx:
                tab = BANKPAY;
                fresh();
                if(popUpCall != null){
                    popUpCall.dismiss();
                    popUpCall = null;
                }
                break;
            // The popup's button only closes the chooser and leaves tab unchanged.
            case R.id.out_btn:
                if(popUpCall != null){
                    popUpCall.dismiss();
                    popUpCall = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the stored user_id and token to the center endpoint before any withdrawal. Result 1
     * passes the same amount and password on to doTakeCash. Result 2 means the login has expired,
     * so earlier activities are cleared and LoginActivity opens. Any other result shows nothing,
     * and a network error shows the netError toast.
     */
    private void getUserInfo(final String pwdStr, final String num) {
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("center"))
                .addParams("id", SPUtils.readString(this, "user_id"))
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "getUserInfo: response received");
                        // The parsed bean is kept in userResultBean; only its result code is used
                        // here.
                        userResultBean = Response.parseLoginResult(response);

                        if (userResultBean.result == 1) {
                            doTakeCash(num, pwdStr);
                        } else if (userResultBean.result == 2) {
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            changeActivity(LoginActivity.class);
                        }
                    }
                });
    }

    private void doTakeCash(String num, String pwdStr) {
        // Subtracts the fee from the typed amount. For example, num "1000" with shouxufei "5.0"
        // sends amount 995.0 and realityamount "1000". shouxufei is set by now because num is
        // non-empty, which means the amount watcher has run.
        double realityNum = Double.parseDouble(num) - Double.parseDouble(shouxufei);
        //提交提现请求
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("withdraw"))
                .addParams("id", BEApplication.user.id)//用户id
                .addParams("amount", "" + realityNum)//扣除手续费后的金额
                .addParams("commamout", shouxufei)//手续费
                .addParams("realityamount", num)//提现的金额
                .addParams("paypassword", pwdStr)//支付密码, 由服务器验证
                .addParams("tokenId", SPUtils.readString(this, "token")) //验证是否已经登录
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "withDraw:  " + response);
                        withdrawResult = Response.parseNormalResult(response);
                        // Result 1 confirms the request and result 2 handles an expired login, as
                        // in getUserInfo. Any other code shows the server's msg text.
                        if (withdrawResult.result == 1) {
                            showToast("申请提现成功！");
                        } else if (withdrawResult.result == 2) {
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            changeActivity(LoginActivity.class);
                        } else {
                            showToast(withdrawResult.msg);
                        }
                    }
                });
    }

    /**
     * Builds a new chooser popup on each call and shows it at the bottom of the window holding the
     * title view. The activity is dimmed to 0.6 alpha until the dismiss listener restores 1.0.
     * Because the popup is focusable and outside-touchable, a tap outside it also closes it.
     */
    private void showPopupout() {
        View v = getLayoutInflater().inflate(R.layout.popup_call_business, null);
        popUpCall = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpCall.setBackgroundDrawable(new BitmapDrawable());
        popUpCall.setFocusable(true);
        popUpCall.setOutsideTouchable(true);
        btn = (Button) v.findViewById(R.id.out_btn);
        zfb = (TextView) v.findViewById(R.id.outzfb);
        bankTv = (TextView) v.findViewById(R.id.outwx);

        // All three options route to this activity's onClick, which tells them apart by view id.
        zfb.setOnClickListener(this);
        bankTv.setOnClickListener(this);
        btn.setOnClickListener(this);
        popUpCall.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //un popup call business,also set background alpha to opaque
                backgroundAlpha(1.0f);
            }
        });

        popUpCall.setAnimationStyle(R.style.popupWindowStyle);
        popUpCall.showAtLocation(findViewById(R.id.title),
                Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.6f);
    }
    /**
     * Keeps the card row's label and icon in step with tab. Any value other than BANKPAY shows the
     * Alipay label and icon.
     */
    private void fresh() {
        if (tab == BANKPAY) {
            outstyle.setText(getString(R.string.bank));
            typeImage.setImageResource(R.drawable.bank_pay);
        } else {
            outstyle.setText(getString(R.string.zfb));
            typeImage.setImageResource(R.drawable.zhifub);
        }
    }


    /**
     * Shown when no withdrawal account is bound. Bind opens BindZFBActivity; cancel only closes
     * the dialog.
     */
    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.promote);
        builder.setMessage("您还没有绑定提现账户！");
        builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                changeActivity(BindZFBActivity.class);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    private void showPwdPopupWindow() {
        View v = this.getLayoutInflater().inflate(R.layout.popup_pay_pwd, null);
        // The height is seven sixths of BEApplication.width in integer arithmetic; for example, a
        // width of 1080 gives 1260.
        popupPayPwd = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                BEApplication.width * 7 / 6);
        popupPayPwd.setBackgroundDrawable(new BitmapDrawable());
        popupPayPwd.setFocusable(true);
        // Taps outside do not close this popup, so close_img is the on-screen way out.
        popupPayPwd.setOutsideTouchable(false);

        popupPayPwd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        pwdEt = (EditText) v.findViewById(R.id.pay_pwd_et);
        pwdEt.requestFocus();
        // This watcher reads the payTv field when it fires, and payTv is assigned a few lines
        // below before any typing can happen.
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Pay is enabled and shown in colorMain only while at least one character is
                // entered. An empty field greys it out and makes it unclickable.
                if (editable.length() == 0) {
                    payTv.setTextColor(getResources().getColor(R.color.textColorSub));
                    payTv.setClickable(false);
                } else {
                    payTv.setTextColor(getResources().getColor(R.color.colorMain));
                    payTv.setClickable(true);
                }
            }
        });

        payTv = (TextView) v.findViewById(R.id.pay_tv);
        // The pay button starts greyed and unclickable, matching the empty password field.
        payTv.setTextColor(getResources().getColor(R.color.textColorSub));
        payTv.setClickable(false);
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed password goes to the server together with the amount held in num,
                // and the server does the checking.
                final String pwdStr = pwdEt.getText().toString().trim();

                getUserInfo(pwdStr, num);
            }
        });

        image = (ImageView) v.findViewById(R.id.close_img);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupPayPwd.dismiss();
            }
        });

        // Opens the soft keyboard for the password field, which already has focus.
        SystemUtils.showInputSoft(pwdEt, this);

        popupPayPwd.setAnimationStyle(R.style.popupWindowStyle);
        popupPayPwd.showAtLocation(findViewById(R.id.title), Gravity.BOTTOM, 0, 0);
        // Dims the activity behind the popup; the dismiss listener restores full opacity.
        backgroundAlpha(0.6f);

    }
}
