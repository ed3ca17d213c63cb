// Stand-in for the Umeng share SDK's Log (com.umeng.socialize.utils), a share service that no registry
// serves. This is a stand-in: it writes to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
