package com.Dravidor.walksalary.CommonUtil;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Province and city of the device's last known location, sent with every request. Both stay
 * empty until getCNBylocation has found them.
 */
public class LocationUtils {

    private static volatile String provinceName = "";
    private static volatile String cityName = "";

    /**
     * Needs the location permission. The newest last known fix of any provider is turned into
     * an address on a worker thread; nothing changes when there is no fix or no address.
     */
    public static void getCNBylocation(Context context) {
        final Context appContext = context.getApplicationContext();
        LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return;
        }
        final Location found = best;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(appContext);
                    List<Address> addresses = geocoder.getFromLocation(found.getLatitude(), found.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        provinceName = Util.checkStringSafe(address.getAdminArea());
                        cityName = Util.checkStringSafe(address.getLocality());
                    }
                } catch (IOException e) {
                    Log.e("LocationUtils", "Exception", e);
                }
            }
        }).start();
    }

    public static String getProvinceName() {
        return provinceName;
    }

    public static String getCityName() {
        return cityName;
    }
}
