// Stand-in for the PayEco payment plugin's PayecoPluginLoadingActivity (com.payeco.android.plugin), a
// billing service that no registry serves. This is a stand-in: it reads "upPay.Req", "Broadcast" and
// "Environment", answers by sending the broadcast named in "Broadcast" (to this app's package only) with
// "upPay.Rsp" = {"respCode":"W101"} (cancelled), or {"respCode":"0000","Status":"02"} (paid) when a test's
// own call to setNextAnswerPaid() came before, and finishes.
// Test hook: PayecoPluginLoadingActivity.setNextAnswerPaid() makes the next answer (only) a paid one.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayecoPluginLoadingActivity extends Activity {

    private static final String TAG = "PayecoPlugin";
    private static boolean nextAnswerPaid;

    /** Test hook: the next payment this activity answers is reported as paid; later ones as cancelled. */
    public static synchronized void setNextAnswerPaid() {
        nextAnswerPaid = true;
    }

    private static synchronized boolean takeNextAnswerPaid() {
        boolean paid = nextAnswerPaid;
        nextAnswerPaid = false;
        return paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String request = intent.getStringExtra("upPay.Req");
        String action = intent.getStringExtra("Broadcast");
        String environment = intent.getStringExtra("Environment");
        Log.i(TAG, "pay request (environment " + environment + "): " + request);
        boolean paid = takeNextAnswerPaid();
        if (action != null) {
            String response = paid ? "{\"respCode\":\"0000\",\"Status\":\"02\"}" : "{\"respCode\":\"W101\"}";
            sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("upPay.Rsp", response));
        }
        finish();
    }
}
