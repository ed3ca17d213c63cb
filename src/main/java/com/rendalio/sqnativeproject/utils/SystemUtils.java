/*
 * Static helpers that build server URLs from a shared base address, read the app's version code,
 * open the dialer and show the soft keyboard. Both URL builders join the static serverAddress and
 * the argument by plain concatenation. Their URLs are therefore complete only once
 * setServerAddress has stored the base.
 */
package com.rendalio.sqnativeproject.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统相关工具：接口地址、版本号、拨号、软键盘。
 */
public class SystemUtils {

    /**
     * 服务器地址（以 / 结尾），BEApplication.onCreate 从资源 server_address 读入。
     */
    private static String serverAddress = "";

    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    /**
     * 接口完整地址 = 服务器地址 + 方法名
     */
    public static String getInterfaceFullAddressUrl(String method) {
        // No separator is inserted: a base ending in / plus addassess gives base/addassess, but a
        // base without the trailing slash would run straight into the method name.
        return serverAddress + method;
    }

    /**
     * 服务器返回的相对图片路径转为完整地址，从不返回 null
     */
    public static String getFullAddressUrl(String path) {
        return serverAddress + path;
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the package cannot be looked up.
            return 0;
        }
    }

    /**
     * 打开拨号界面并填入号码
     */
    public static void dial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets this be started from a non-activity Context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 弹出软键盘（视图可能刚加入窗口，稍后再显示）
     */
    public static void showInputSoft(final View view, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imm != null) {
                    // SHOW_IMPLICIT leaves the system free to decline, so the keyboard may still
                    // not appear.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }
}
