/*
 * Runs one reverse-geocoding lookup per call on a new thread and reports through a Message to the
 * caller's handler, so the result lands on that handler's looper thread. Geocoder failures are
 * only logged and end as what = 0, the same as finding no address.
 */
package peltarix.securegion.com.Commons.utilities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the country of a position off the main thread. The handler gets what = 1 with the
 * country under "address", or what = 0 when none is found.
 */
public class LocationAddress {

    public void getAddressFromLocation(final double latitude, final double longitude,
                                       final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                String country = null;
                try {
                    // Asks for at most one result; the Geocoder call blocks on I/O, which is why
                    // it runs off the caller's thread.
                    List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    // An empty list, or an address without a country name, leaves country null and
                    // leads to what = 0.
                    if (addresses != null && addresses.size() > 0) {
                        country = addresses.get(0).getCountryName();
                    }
                } catch (IOException e) {
                    Log.d("LocationAddress", "Geocoder failed: " + e.getMessage());
                }
                // obtain(handler) sets the target, so sendToTarget delivers to that handler; one
                // message is sent per call whether or not a country was found.
                Message message = Message.obtain(handler);
                if (country != null) {
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", country);
                    message.setData(bundle);
                } else {
                    message.what = 0;
                }
                message.sendToTarget();
            }
        }.start();
    }
}
