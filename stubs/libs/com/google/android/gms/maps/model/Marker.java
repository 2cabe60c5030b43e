// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK, play-services-maps).
// The served library needs Google Play services on the device, so the project carries this plain
// record of a marker the code added. Written from the project's callers; only what they use.
package com.google.android.gms.maps.model;

/**
 * A marker on the map. At most one info window is open per map: opening one closes the others.
 */
public final class Marker {

    /**
     * Closes the other info windows of the same map when this marker opens its own.
     */
    public interface InfoWindowHost {
        void onInfoWindowShown(Marker marker);
    }

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final InfoWindowHost host;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.host = host;
    }

    /**
     * Opens the info window. A marker with no title has nothing to show, so nothing opens.
     */
    public void showInfoWindow() {
        if (title == null) {
            return;
        }
        infoWindowShown = true;
        if (host != null) {
            host.onInfoWindowShown(this);
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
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
