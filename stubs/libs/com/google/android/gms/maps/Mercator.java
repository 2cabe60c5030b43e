// Part of the stand-in for the Google Maps SDK (play-services-maps): the Web Mercator arithmetic the
// camera and the tap handling of the stand-in MapView need. Not a class of the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator: the world is a square of 256 dp tiles, 256 * 2^zoom dp wide. x and y are fractions
 * of that square, x from the 180th meridian eastwards and y from the north edge southwards.
 */
final class Mercator {

    static final double TILE_DP = 256.0;
    static final double MAX_LATITUDE = 85.05112878;
    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    private Mercator() {
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double lng = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
        return new LatLng(lat, lng);
    }

    /**
     * Width of the whole world in pixels at this zoom.
     */
    static double worldPixels(float zoom, float density) {
        return TILE_DP * density * Math.pow(2.0, zoom);
    }

    static float clampZoom(double zoom) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
