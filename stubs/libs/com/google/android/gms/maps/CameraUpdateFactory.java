// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK,
// play-services-maps). The served library needs Google Play services on the device, so the project
// carries this plain factory. Written from the project's callers; only what they use.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, width, height, density) -> position);
    }

    /**
     * Centres on the point at the given zoom, keeping tilt and bearing.
     */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, Mercator.clampZoom(zoom), current.tilt, current.bearing));
    }

    /**
     * The largest zoom at which the bounds fit the map less the padding on each side, centred on
     * the bounds, with tilt and bearing reset. Before the map has a size only the centre moves.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, width, height, density) -> {
            double west = Mercator.x(bounds.southwest.longitude);
            double east = Mercator.x(bounds.northeast.longitude);
            if (east < west) {
                east += 1.0;
            }
            double north = Mercator.y(bounds.northeast.latitude);
            double south = Mercator.y(bounds.southwest.latitude);
            double centreX = (west + east) / 2.0;
            if (centreX >= 1.0) {
                centreX -= 1.0;
            }
            LatLng centre = Mercator.toLatLng(centreX, (north + south) / 2.0);

            int usableWidth = width - 2 * padding;
            int usableHeight = height - 2 * padding;
            // A map with no size, or padding that leaves no room, keeps its zoom and only gets the
            // new centre here, whereas the real SDK throws IllegalStateException when
            // newLatLngBounds is applied to a map that has not been laid out yet.
            if (width <= 0 || height <= 0 || usableWidth <= 0 || usableHeight <= 0) {
                return new CameraPosition(centre, current.zoom, 0f, 0f);
            }
            double tile = Mercator.TILE_DP * density;
            double spanX = Math.max(east - west, 1e-12);
            double spanY = Math.max(south - north, 1e-12);
            double zoom = Math.min(Math.log(usableWidth / (spanX * tile)), Math.log(usableHeight / (spanY * tile)))
                    / Math.log(2.0);
            return new CameraPosition(centre, Mercator.clampZoom(zoom), 0f, 0f);
        });
    }
}
