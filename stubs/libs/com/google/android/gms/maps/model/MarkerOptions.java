// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps SDK,
// play-services-maps). The served library needs Google Play services on the device, so the project
// carries this plain builder. Written from the project's callers; only what they use.
package com.google.android.gms.maps.model;

/**
 * What a marker is made of. Each setter returns this object, so calls can be chained.
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null means the default red marker.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
