/*
 * A single-method callback that LocationUpdate calls on the main thread, at most once per
 * instance.
 */
package com.cydeto.ebeat;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the result of a LocationUpdate: true with the device position, or false with null when
 * no position could be had.
 */
interface LocationUpdateCallback {
    void onCallback(boolean isAvailable, LatLng latLng);
}
