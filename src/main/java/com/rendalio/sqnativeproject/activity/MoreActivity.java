/*
 * Shows the "更多" screen with a feedback entry and a version check. The version check posts type
 * "1" to the server and walks the returned list. For each entry it compares the dotted version
 * code against the installed versionName and offers an update dialog when the server is newer.
 * Confirming the dialog opens the stored download url in a viewing app. The url and code fields
 * carry each entry from the response loop into the comparison and the dialog.
 */
package com.rendalio.sqnativeproject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
    private RelativeLayout llfeed, llnew;
    private PopupWindow popUpShare;
    private TextView content, confim, cancel;
    /**
     * Set from the last processed server entry. startUrl reads url when the dialog is confirmed,
     * so with several entries it opens the url of the final one.
     */
    private String url, codeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        initUI();
    }


    private void initUI() {
        initTitleBack();
        setTitleText("更多");
        llfeed = (RelativeLayout) findViewById(R.id.feed);
        llnew = (RelativeLayout) findViewById(R.id.versionnew);
        llfeed.setOnClickListener(this);
        llnew.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == llfeed) {
            changeActivity(FeedbackActivity.class);
        } else if (v == llnew) {
            doCheckNewVersion();
        }
    }

    private void doCheckNewVersion() {
        OkHttpUtils.post()
                .url(SystemUtils.getInterfaceFullAddressUrl("version"))
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "getNewVersion " + response);
                        JSONObject dataJson = null;
                        try {
                            dataJson = new JSONObject(response);
                            // Only status "1" is read as success; anything else shows a failure
                            // toast. A missing key or an unparsable version part is caught below
                            // and only logged.
                            if (dataJson.getString("status").equals("1")) {

                                JSONArray versions = dataJson.getJSONArray("data");

                                for (int j = 0; j < versions.length(); j++) {
                                    JSONObject item = versions.getJSONObject(j);
                                    url = item.getString("url");
                                    codeName = item.getString("code");
                                    // Each entry is checked separately, so several newer entries
                                    // can each open a dialog.
                                    doCheck();
                                }


                            } else {
                                showToast("失败！");
                            }


                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }


    private void doCheck() {
        // Both versions are split on dots and compared part by part from the left, and the first
        // unequal part decides. Example: server "1.2.10" against local "1.2.9" gives 1=1, 2=2,
        // then 10>9, so the dialog shows. Server "1.2" against local "1.2.1" ends the loop with
        // all parts equal and shows no dialog.
        String[] serverParts = codeName.split("\\.");
        String[] localParts = null;
        PackageManager manager = getPackageManager();
        try {

            PackageInfo pack = manager.getPackageInfo(getPackageName(), 0);
            // 当前versionName
            String myCodeName = pack.versionName;
            localParts = myCodeName.split("\\.");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Loops over the server's part count; a part the local versionName lacks counts as 0.
        for (int i = 0; i < serverParts.length; i++) {
            int serverPart = Integer.parseInt(serverParts[i]);
            // Local "1.2" against server "1.2.1" compares 1 with the padded 0, so the update is
            // offered.
            int localPart = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;

            if (serverPart > localPart) {

                showUpdateDialog();
                // 要升级
                break;


            }
            if (serverPart < localPart) {
                // A lower server part means the installed version is newer, so later parts no
                // longer matter.
                break;
            }

        }

    }

    private void showUpdateDialog() {
        AlertDialog.Builder update = new AlertDialog.Builder(this);
        update.setTitle("版本更新");
        update.setMessage("检测到有新版本！是否现在更新？");
        update.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                startUrl();
            }
        });
        update.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        update.show();
    }

    private void startUrl() {

        // Nothing opens while no entry has set url; ACTION_VIEW hands the address to whatever app
        // handles it.
        if (url != null) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(myIntent);
        }

    }
}
