/*
 * Callback interface that receives an AMapLocation through its single getLocation method.
 */
package com.rendalio.sqnativeproject.map;

import com.amap.api.location.AMapLocation;

public interface MyLocationListener {
    public void getLocation(AMapLocation location);
}
