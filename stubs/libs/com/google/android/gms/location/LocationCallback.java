// Stand-in for com.google.android.gms.location.LocationCallback (fused location provider,
// play-services-location). The served provider needs Google Play services on the device and
// delivers nothing under Robolectric, so the project carries this plain callback base.
// Written from the project's callers; only what they use.
package com.google.android.gms.location;

/**
 * Receives the positions asked for with FusedLocationProviderClient.requestLocationUpdates, on the
 * looper given there.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
