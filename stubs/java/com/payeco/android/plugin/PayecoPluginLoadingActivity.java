// Stand-in for the PayEco payment plugin's PayecoPluginLoadingActivity (com.payeco.android.plugin), a
// billing service that no registry serves. This is a stand-in: it answers by sending the broadcast named
// in the extra "Broadcast" (to this app's package only) with "upPay.Rsp" = {"respCode":"W101"} (cancelled),
// or {"respCode":"0000","Status":"02"} (paid) when a test's own call to setNextAnswerPaid() came before,
// and finishes.
// Test hook: PayecoPluginLoadingActivity.setNextAnswerPaid() makes the next answer (only) a paid one.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {

    private static boolean nextAnswerPaid;

    /** Test hook: the next payment this activity answers is reported as paid; later ones as cancelled. */
    public static void setNextAnswerPaid() {
        nextAnswerPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String response = nextAnswerPaid ? "{\"respCode\":\"0000\",\"Status\":\"02\"}" : "{\"respCode\":\"W101\"}";
        nextAnswerPaid = false;
        sendBroadcast(new Intent(getIntent().getStringExtra("Broadcast")).setPackage(getPackageName())
                .putExtra("upPay.Rsp", response));
        finish();
    }
}
