// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils), which no registry serves.
// This is a stand-in written from the app's calls: OkHttpUtils.post() only; the requests go through
// okhttp3 3.14.9 (see request.RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    /** Starts a form POST; see PostFormBuilder and RequestCall. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
