// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps SDK,
// play-services-maps). The served library needs Google Play services on the device, so the project
// carries this plain factory. Written from the project's callers; only what they use.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0f;
    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    /**
     * The default marker pin tinted with the given hue, which must be in [0, 360).
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0.0f || hue >= 360.0f) {
            throw new IllegalArgumentException("Hue must be in [0, 360): " + hue);
        }
        return new BitmapDescriptor(hue);
    }
}
