// Stand-in for com.google.android.gms.maps.model.Circle (Google Maps SDK, play-services-maps).
// The served library needs Google Play services on the device, so the project carries this plain
// record of a circle the code added. Written from the project's callers; only what they use.
package com.google.android.gms.maps.model;

/**
 * A circle drawn on the map, as it was added.
 */
public final class Circle {

    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    /**
     * Metres.
     */
    public double getRadius() {
        return options.getRadius();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }
}
