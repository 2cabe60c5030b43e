// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK, play-services-maps).
// The served map is a renderer that needs Google Play services and never becomes ready under
// Robolectric. This one draws nothing: it keeps what the code puts on the map (markers, circles,
// camera) and the listener it sets, so a run can read them and tap the map (see MapView).
// Written from the project's callers; only what they use, plus read access for runs.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), Mercator.MIN_ZOOM, 0f, 0f);
    private OnMapClickListener onMapClickListener;
    private boolean myLocationEnabled;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * Removes every marker and circle. The camera stays where it is.
     */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(options, shown -> {
            for (Marker other : markers) {
                if (other != shown) {
                    other.hideInfoWindow();
                }
            }
        });
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /**
     * Moves the camera at once; there is no animation to wait for.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight(),
                mapView.getResources().getDisplayMetrics().density);
    }

    /**
     * Like the real map, refuses without a location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && mapView.getContext().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && mapView.getContext().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * The markers on the map, oldest first (read access for runs).
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * The circles on the map, oldest first (read access for runs).
     */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    /**
     * The point under the pixel (x, y) of the map view, for the camera as it is now. Tilt and
     * bearing are not taken into account.
     */
    LatLng fromScreen(float x, float y) {
        double world = Mercator.worldPixels(cameraPosition.zoom, mapView.getResources().getDisplayMetrics().density);
        double px = Mercator.x(cameraPosition.target.longitude) * world + (x - mapView.getWidth() / 2.0);
        double py = Mercator.y(cameraPosition.target.latitude) * world + (y - mapView.getHeight() / 2.0);
        return Mercator.toLatLng(px / world, Math.max(0.0, Math.min(1.0, py / world)));
    }

    /**
     * A tap at the pixel (x, y) of the map view reaches the click listener with the point there.
     */
    void onTap(float x, float y) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
