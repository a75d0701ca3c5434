/*
 * Returns text for display, never coordinates: each step that fails yields its own message in
 * place of a position.
 */
package com.lannotix.zyfpapp.util;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * 获取定位: describes the last position the system's location service knows.
 */
public class GetDwUtil {

    public static String getlocationProvider(LocationManager locationManager) {
        if (locationManager == null) {
            return "定位服务不可用";
        }
        // With true, only providers that are turned on are considered.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            return "请打开定位服务";
        }
        // No new fix is requested, so this is whatever position the provider last had, or null.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location == null) {
            return "暂未获取到位置";
        }
        return "经度：" + location.getLongitude() + "\n纬度：" + location.getLatitude();
    }
}
