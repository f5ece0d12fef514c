/*
 * Returns a provider's cached last fix through one guarded call: the constructor fetches the
 * platform LocationManager once from the given Context, and getLocation checks permission, then
 * whether the provider is on, before reading the cache. No fresh fix is requested, so the result
 * can be stale, or null even when both checks pass.
 */
package peltarix.securegion.com.Commons.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

/**
 * Gives the last known location of a provider, or null when the permission or the provider is
 * missing.
 */
public class AppLocationService {

    private final Context context;
    private final LocationManager locationManager;

    public AppLocationService(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation(String provider) {
        // Either fine or coarse permission is enough; null comes back only when both are denied.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // A disabled provider gives null here rather than whatever fix it cached before.
        if (!locationManager.isProviderEnabled(provider)) {
            return null;
        }
        return locationManager.getLastKnownLocation(provider);
    }
}
