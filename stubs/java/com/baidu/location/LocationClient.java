// Stand-in for the Baidu location SDK's client: plain, in-process, no network. It reads the
// platform LocationManager's last known fix (GPS provider, else network) and hands it to the
// listeners on the main thread, at start and then every scan span; with no fix it delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** How often a single-fix request looks again while there is no fix yet. */
    private static final int WAIT_FOR_FIX = 1000;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            Location fix = lastKnownFix();
            if (fix != null) {
                BDLocation location = new BDLocation(fix);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (!started) {
                return; // a listener called stop()
            }
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            } else if (fix == null) {
                handler.postDelayed(this, WAIT_FOR_FIX);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null; // location permission not granted: no fix
        }
    }
}
