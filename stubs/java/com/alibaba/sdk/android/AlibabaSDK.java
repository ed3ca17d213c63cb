// Stand-in for the Alibaba SDK entry point (com.alibaba.sdk.android.AlibabaSDK), a push service that no
// registry serves. This is a stand-in: getService(CloudPushService.class) gives a service whose device id
// is a random UUID made once and kept in the SharedPreferences file "alibaba_push_stand_in" of the running
// Application (found through ActivityThread.currentApplication(), so the app needs no init call).
package com.alibaba.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;

import java.util.UUID;

public class AlibabaSDK {

    private static final CloudPushService pushService = new CloudPushService() {
        @Override
        public String getDeviceId() {
            Context app = currentApplication();
            if (app == null) {
                return null;
            }
            synchronized (AlibabaSDK.class) {
                SharedPreferences prefs = app.getSharedPreferences("alibaba_push_stand_in", Context.MODE_PRIVATE);
                String id = prefs.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("device_id", id).commit();
                }
                return id;
            }
        }
    };

    public static <T> T getService(Class<T> type) {
        return type.cast(pushService);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
