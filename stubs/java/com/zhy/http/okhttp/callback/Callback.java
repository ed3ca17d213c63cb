// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback), which no registry serves.
// This is a stand-in: the two callbacks the app overrides, plus the conversion of a successful reply.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns a 2xx reply into the value for onResponse; called off the main thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
