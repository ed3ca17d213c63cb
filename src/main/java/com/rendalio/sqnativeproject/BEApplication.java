/*
 * Holds app-wide state in static fields and runs AMap location on demand. onCreate fills in the
 * screen metrics, creates the shared image loader, sets the server address and starts Fresco, so
 * those statics are ready before any activity reads them. startLocation builds one location client
 * the first time it is called, set up for a single high-accuracy fix with address. Every result,
 * including an init failure, goes through aMapListener, which posts to the main thread and hands
 * the result to whichever listener is current. stopLocation clears that listener, so later results
 * are dropped.
 */
package com.rendalio.sqnativeproject;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.rendalio.sqnativeproject.map.MyLocationListener;
import com.rendalio.sqnativeproject.model.BEUser;
import com.rendalio.sqnativeproject.utils.AsyncImageLoader;
import com.rendalio.sqnativeproject.utils.SystemUtils;

/**
 * 应用入口：保存全局状态（屏幕尺寸、当前用户、定位结果），提供高德定位。
 */
public class BEApplication extends Application {

    /**
     * Set in onCreate; null until the Application object has been created.
     */
    private static BEApplication instance;

    /** 当前登录用户 */
    public static BEUser user;
    /** 屏幕宽高（px） */
    public static int width;
    public static int height;
    /** 屏幕密度，dp 转 px 的系数 */
    public static float density;
    public static AsyncImageLoader loader;

    /** 定位结果，0 表示尚未定位 */
    public static double latitude;
    public static double longitude;
    public static String locationCity = "";
    public static String locationCityCode = "412300";
    public static String locationAddr = "";

    private AMapLocationClient locationClient;
    private MyLocationListener locationListener;
    /**
     * Bound to the main looper, so results reach the UI thread whatever thread the SDK calls back
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BEApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;

        loader = new AsyncImageLoader();
        SystemUtils.setServerAddress(getString(R.string.server_address));
        Fresco.initialize(this);
    }

    /**
     * 开始单次定位，结果在主线程交给 listener
     */
    public void startLocation(MyLocationListener listener) {
        // Replaced on every call, so a second caller takes over delivery from the first, even
        // while a fix is still pending.
        locationListener = listener;
        // The client and its options are built once and reused; later calls only start it again.
        if (locationClient == null) {
            // 本版本 SDK 要求创建客户端前先确认隐私政策
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            try {
                locationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is reported through the same path as a real fix, so callers get it
                // asynchronously on the main thread and must check the error code; locationClient
                // stays null, so the next call tries to build it again.
                AMapLocation failed = new AMapLocation("");
                failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_INIT);
                failed.setErrorInfo("定位初始化失败：" + e.getMessage());
                aMapListener.onLocationChanged(failed);
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per startLocation call; call it again for a fresh position.
            option.setOnceLocation(true);
            // Asks for address fields along with the coordinates.
            option.setNeedAddress(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(aMapListener);
        }
        locationClient.startLocation();
    }

    /**
     * 停止定位，之后的结果不再交给原来的 listener
     */
    public void stopLocation() {
        // Cleared before stopping, so a result already posted to the main thread finds no listener
        // and is dropped.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 结果总是投递到主线程的消息队列，不在 startLocation 调用中同步回调
     */
    private final AMapLocationListener aMapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation location) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, not when it is posted, so a stopLocation in
                    // between discards the result.
                    if (locationListener != null) {
                        locationListener.getLocation(location);
                    }
                }
            });
        }
    };
}
