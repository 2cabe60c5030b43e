/*
 * Shows one or two map locations in a dialog-style activity that closes only through its button,
 * its close icon, or when no coordinates arrive. onCreate reads sLat and sLng, optional eLat and
 * eLng strings, a title and a locName from the intent, then asks the MapView for its map. When the
 * map is ready, onMapReady turns on zoom controls, adds the my-location layer if location
 * permission is granted, and animateMap draws the markers and 250 m circles and moves the camera.
 * Every lifecycle callback is passed on to the MapView, which the Maps SDK needs in order to run
 * and release the map.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class Map_popup extends AppCompatActivity implements OnMapReadyCallback
{
    Button button;
    GoogleMap gMap;
    MapView mapView;
    /**
     * These start as "" but onCreate overwrites them with getStringExtra, which gives null for any
     * extra not sent; animateMap handles both null and empty values.
     */
    String sLat = "", sLng = "";
    String eLat = "", eLng = "";

    String locName = "";

    TextView title;
    ImageView close;

    GetDirections getDirections;

    LatLng s_coordinates;
    LatLng e_coordinates;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_popup);

        // Touches outside the window do not finish the activity; with the empty onBackPressed, the
        // two buttons are the user's only way out.
        setFinishOnTouchOutside(false);

        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        button = findViewById(R.id.button);
        mapView = findViewById(R.id.map);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // MapView.onCreate must receive the saved state before any other MapView call, so it comes
        // ahead of getMapAsync.
        mapView.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null)
        {
            sLat = i.getStringExtra("sLat");
            sLng = i.getStringExtra("sLng");
            eLat = i.getStringExtra("eLat");
            eLng = i.getStringExtra("eLng");

            String tName = i.getStringExtra("title");
            String lName = i.getStringExtra("locName");

            if (tName != null)
                title.setText(tName);

            if (lName != null)
                locName = lName;

            CircleOptions circleOptions = new CircleOptions();
            // onMapReady runs later on the main thread, after onCreate has returned and the map is
            // loaded.
            mapView.getMapAsync(this);
        }
    }

    /**
     * Adds a circle of 250 metres around the point, with a black 2-pixel border and a translucent
     * red fill (alpha 0x30, about 19% opacity).
     */
    private void drawCircle(LatLng s_coordinates, GoogleMap mGoogleMap)
    {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(s_coordinates);
        circleOptions.radius(250);
        // Border color of the circle
        circleOptions.strokeColor(Color.BLACK);

        // Fill color of the circle
        circleOptions.fillColor(0x30FF0000);

        // Border width of the circle
        circleOptions.strokeWidth(2);

        mGoogleMap.addCircle(circleOptions);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        gMap = googleMap;

        gMap.getUiSettings().setZoomControlsEnabled(true);

        // setMyLocationEnabled throws SecurityException without either location permission. Without
        // permission the passed locations are still drawn, but the my-location layer is skipped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            animateMap();
            return;
        }

        // This path is reached only with fine or coarse permission; the my-location button then
        // moves the camera to the device's position.
        gMap.setMyLocationEnabled(true);
        gMap.getUiSettings().setMyLocationButtonEnabled(true);

        animateMap();
    }

    /**
     * Clears earlier overlays, parses the coordinates and picks a branch: a null start coordinate
     * shows a toast and finishes; two points give two markers with circles and a camera fitted to
     * both; a start point alone gives a red titled marker at zoom 15. Empty start strings parse
     * nothing, so nothing is drawn.
     */
    protected void animateMap()
    {
        if (gMap != null) {
            gMap.clear();
            // A null sLat or sLng means the extra was missing; finish() does not return, so the
            // checks below still run and, on a first call, find s_coordinates null.
            if (sLat == null || sLng == null) {
                ToastMaker.makeError(Map_popup.this, "No Coordinates Found");
                finish();
            } else if (!sLat.isEmpty() && !sLng.isEmpty()) {
                // Both strings must be decimal text, because Double.parseDouble throws
                // NumberFormatException on anything else.
                Double latitude = Double.parseDouble(sLat);
                Double longitude = Double.parseDouble(sLng);

                s_coordinates = new LatLng(latitude, longitude);

                // End point is only read when a start point is present
                if (eLat != null && eLng != null && !eLat.isEmpty() && !eLng.isEmpty()) {
                    Double endLatitude = Double.parseDouble(eLat);
                    Double endLongitude = Double.parseDouble(eLng);

                    e_coordinates = new LatLng(endLatitude, endLongitude);
                }
            }

            if (s_coordinates != null && e_coordinates != null) {
                // The start marker keeps the default red icon, while the end marker is green so
                // the two points can be told apart.
                MarkerOptions startMarker = new MarkerOptions(), endMarker = new MarkerOptions();

                startMarker.position(s_coordinates);

                gMap.addMarker(startMarker);
                drawCircle(s_coordinates, gMap);

                endMarker.position(e_coordinates);
                endMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                gMap.addMarker(endMarker);
                drawCircle(e_coordinates, gMap);

                // The bounds span both points; for example, a start at (12.0, 77.0) and an end at
                // (12.1, 77.2) give south-west (12.0, 77.0) and north-east (12.1, 77.2), and the
                // camera fits this box with 50 px padding on each side.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(startMarker.getPosition());
                builder.include(endMarker.getPosition());

                int padding = 50;

                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                // The camera move is posted 200 ms later on the main thread instead of running at
                // once, because newLatLngBounds without a size needs the map view to be laid out
                // first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gMap.animateCamera(cu);
                    }
                }, 200);
            } else if (s_coordinates != null) {
                MarkerOptions startMarker = new MarkerOptions();

                startMarker.position(s_coordinates);
                startMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

                // locName comes from the intent's locName extra; without it the marker has no
                // title text.
                if (locName != null && !locName.isEmpty())
                    startMarker.title(locName);

                gMap.addMarker(startMarker).showInfoWindow();
                drawCircle(s_coordinates, gMap);

                if (s_coordinates != null) {
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLngZoom(s_coordinates, 15f);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gMap.animateCamera(center);
                        }
                    }, 200);
                }
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mapView != null)
            mapView.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (mapView != null)
            mapView.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The MapView writes its state into the same bundle that onCreate later passes to
        // mapView.onCreate.
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    /**
     * Left empty, so the back key does nothing and the popup stays open until one of its buttons
     * is pressed.
     */
    @Override
    public void onBackPressed()
    {

    }
}
