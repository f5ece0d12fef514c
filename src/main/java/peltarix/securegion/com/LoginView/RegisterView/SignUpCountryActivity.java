/*
 * Sign-up step that fills a country field from the device location. Each resume checks location
 * permission. When permission is granted, it reads a GPS location and passes the coordinates to a
 * geocoder helper, whose answer arrives as a message on a handler. When permission is refused, or
 * no location is available, the field is set from AppUtility.getUserCountry. The permission is
 * requested at most once per fragment instance, and the field's text is what the step hands on as
 * "country".
 */
package peltarix.securegion.com.LoginView.RegisterView;

import peltarix.securegion.com.Commons.utilities.AppLocationService;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.LocationAddress;
import peltarix.securegion.com.peltarix.R;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SignUpCountryActivity extends BaseSignUpFlowFragment {
    /**
     * Request code matched in onRequestPermissionsResult, so only this request's answer is handled
     * there.
     */
    private static final int REQUEST_LOCATION = 800;
    Context mContext;
    TextView tfCountry;
    AppLocationService appLocationService;
    /**
     * Set before the first request, so later onResume calls after a refusal do not ask again.
     */
    boolean locationAsked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_sign_up_country, container, false);
        mContext = getActivity();
        tfCountry = rootView.findViewById(R.id.tfCountry);

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();

        getGpsPermission();
    }

    private void getGpsPermission(){
        // Either precise or approximate permission is enough to try the location lookup.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Permission to access the location is granted
            Log.d("", "PERMISSION GRANTED");

            openLocationPicker();

        } else if (!locationAsked) {
            // we do not have the permission and have not asked yet; a denial is not asked again
            locationAsked = true;
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // Only the first result is checked, which belongs to the coarse permission listed
            // first in the request; any other outcome falls back to the country from AppUtility.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted
                Log.d("", "PERMISSION GRANTED");
                openLocationPicker();
            } else {
                tfCountry.setText(AppUtility.getUserCountry(mContext));
            }
        }
    }

    private void openLocationPicker(){
        appLocationService = new AppLocationService(mContext);
        // Only the GPS provider is asked. A null location skips geocoding and uses the fallback
        // country.
        Location gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (gpsLocation != null) {
            double latitude = gpsLocation.getLatitude();
            double longitude = gpsLocation.getLongitude();
            LocationAddress locationAddress = new LocationAddress();
            // The handler is created during onResume on the main thread, so handleMessage runs
            // there and can set the text view.
            locationAddress.getAddressFromLocation(latitude, longitude,
                    mContext, new GeocoderHandler());
        } else {
            String country = AppUtility.getUserCountry(mContext);
            tfCountry.setText(country);
        }
    }

    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            // A message with what equal to 1 carries the result under "address"; any other code
            // means there is no address, and the fallback country is used.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = AppUtility.getUserCountry(mContext);
                    break;
            }
            tfCountry.setText(locationAddress);
        }
    }

    @Override
    public Map<String, String> getMappedData(){
        Map<String, String> params = new HashMap<>();
        params.put("country", tfCountry.getText().toString());
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
