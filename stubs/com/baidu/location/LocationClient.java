/*
 * Stand-in for Baidu location (com.baidu.location), which Maven Central does not serve. The
 * vendor's location service cannot be had; start() reports once, on the main thread, the newest
 * last known position of the device's android.location providers (type TypeGpsLocation for the
 * GPS provider, TypeNetWorkLocation for others), with country (country name), province (admin
 * area) and city (locality) from android.location.Geocoder when the option asks for an address.
 * Without location permission or a known position it reports TypeCriteriaException and no
 * coordinates.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports one location to the listeners, after the caller's current work on the main thread,
     * unless stop() comes first.
     */
    public void start() {
        started = true;
        handler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        Location newest = lastKnownLocation();
        if (newest == null) {
            return new BDLocation(BDLocation.TypeCriteriaException);
        }
        BDLocation location = new BDLocation(LocationManager.GPS_PROVIDER.equals(newest.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setCoordinates(newest.getLatitude(), newest.getLongitude());
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setAddress(address.getCountryName(), address.getAdminArea(), address.getLocality());
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "no address for the location", e);
            }
        }
        return location;
    }

    private Location lastKnownLocation() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
            return null;
        }
        return newest;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
