// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK,
// play-services-maps). The served library needs Google Play services on the device, so the project
// carries this plain holder. Written from the project's callers; only what they use.
package com.google.android.gms.maps.model;

/**
 * A marker image. Only the default marker in a given hue is made by the project.
 */
public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /**
     * Hue of the default marker, in degrees on the colour wheel.
     */
    public float getHue() {
        return hue;
    }
}
