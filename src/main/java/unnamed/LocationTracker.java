package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position from the GPS or network provider, read once when built.
 * Latitude and longitude stay 0 when no provider is on or none has a fix yet.
 */
public class LocationTracker {

    private LocationManager locationManager;
    private boolean locationEnabled = false;
    private double latitude = 0;
    private double longitude = 0;

    public LocationTracker(Context context) {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            locationEnabled = gps || network;
            Location location = null;
            if (gps) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && network) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (Exception e) {
            // Also reached when the location permissions were not granted
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
