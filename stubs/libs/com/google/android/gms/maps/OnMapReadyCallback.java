// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK, play-services-maps).
// The served library needs Google Play services on the device and never calls onMapReady under
// Robolectric, so the project carries this plain interface.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
