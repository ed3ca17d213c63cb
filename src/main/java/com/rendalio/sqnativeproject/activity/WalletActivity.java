/*
 * Shows the wallet's total amount passed in by the launching intent and opens the withdrawal
 * screen when its button is pressed. onCreate reads the "totalAmount" extra before initUI parses
 * and displays it.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {
    @Bind(R.id.wallet_btnout)
    Button outbtn;
    @Bind(R.id.tvrest)
    TextView tvmoney;

    private String totalAmount="";//总的金额
    private double amount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        totalAmount=getIntent().getStringExtra("totalAmount");
        initUI();
    }
    private void initUI(){
        initTitleBack();
        setTitleText(getString(R.string.mywallet));
        // The string "null" is shown as 0. Any other text must parse as a double, or parseDouble
        // throws NumberFormatException.
        if (totalAmount.equals("null")){
            amount=0;
        }else {
          amount=Double.parseDouble(totalAmount);
        }
        // The double is appended as text, so an extra of "12" is shown as the label followed by
        // 12.0.
        tvmoney.setText(getString(R.string.totalAmount)+amount);
        outbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Compares view identity, not id, so this only matches the bound withdraw button.
      if (v==outbtn){
          Intent intent=new Intent(this,OutMoneyActivity.class);
          startActivity(intent);
      }
    }
}
