// Stand-in for the Alibaba cloud push service type (com.alibaba.sdk.android.push.CloudPushService), a push
// service that no registry serves. This is a stand-in: the app only asks for the device id.
package com.alibaba.sdk.android.push;

public interface CloudPushService {

    /** An id that stays the same for this install, or null when it cannot be had. */
    String getDeviceId();
}
