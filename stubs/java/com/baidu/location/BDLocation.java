// Stand-in for the Baidu location SDK's fix: a view of a platform android.location.Location.
// Coordinates are the platform's as they are (no conversion to another datum); no address lookup.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    /** A fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** A fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;

    private final Location fix;

    BDLocation(Location fix) {
        this.fix = fix;
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime()));
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getRadius() {
        return fix.getAccuracy();
    }

    public float getSpeed() {
        return fix.getSpeed();
    }

    public int getSatelliteNumber() {
        return fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites", 0);
    }

    public float getDirection() {
        return fix.getBearing();
    }

    /** No address service here: always empty. */
    public String getAddrStr() {
        return "";
    }

    /** Operator unknown: 0. */
    public int getOperators() {
        return 0;
    }
}
