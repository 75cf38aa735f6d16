/*
 * Receiver for GPS callbacks: a GpsStatus, two kinds of Location notice, and a provider status
 * change with its extras Bundle.
 */
package app.gps;

import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;

public interface GpsListener {
    void onGpsStatusChanged(GpsStatus gpsStatus);

    void onLocationChanged(Location location);

    void onLocationFix(Location location);

    void onStatusChanged(String provider, int status, Bundle extras);
}
