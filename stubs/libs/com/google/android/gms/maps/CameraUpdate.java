// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK, play-services-maps).
// The served library needs Google Play services on the device, so the project carries this plain
// camera move. Written from the project's callers; only what they use.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by CameraUpdateFactory. It is worked out against the camera and the size of
 * the map at the moment it is applied.
 */
public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        return move.apply(current, width, height, density);
    }
}
