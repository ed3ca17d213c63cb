/*
 * Formats a location result from the AMap SDK as multi-line text: on success the coordinates,
 * accuracy in metres, city and address; otherwise the error code and message. A null location
 * gives null.
 */
package com.rendalio.sqnativeproject.utils;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果转为可读文字
 */
public class Utils {

    public static String getLocationStr(AMapLocation location) {
        if (location == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Error code 0 is the success case. Any other code takes the failure branch, so a failed
        // fix never prints coordinates.
        if (location.getErrorCode() == 0) {
            sb.append("定位成功\n");
            sb.append("经    度: ").append(location.getLongitude()).append("\n");
            sb.append("纬    度: ").append(location.getLatitude()).append("\n");
            sb.append("精    度: ").append(location.getAccuracy()).append("米\n");
            sb.append("城    市: ").append(location.getCity()).append("\n");
            sb.append("地    址: ").append(location.getAddress()).append("\n");
        } else {
            sb.append("定位失败\n");
            sb.append("错误码: ").append(location.getErrorCode()).append("\n");
            sb.append("错误信息: ").append(location.getErrorInfo()).append("\n");
        }
        return sb.toString();
    }
}
