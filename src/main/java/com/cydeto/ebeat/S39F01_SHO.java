/*
 * Shows the officers now on a beat both as map markers and as a list, fetched from
 * getLiveBeatTracking. onCreate wires the shared navigation frame and the row clicks, then starts
 * the map. onMapReady stores the map and makes the first fetch through callApi, which filters the
 * response into liveData and calls showData to rebuild the list, the markers and the camera.
 * liveData and markers are kept index-aligned, so a tapped row finds its own marker. The map view
 * receives every lifecycle call, and onRestart fetches again once the map exists.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live beat tracking: the officers now on a beat, from getLiveBeatTracking, as markers on the map
 * and as a list below it. Tapping a row moves the map to that officer. Opened from the SHO and
 * admin homes; the data is fetched again whenever the screen is returned to.
 */
public class S39F01_SHO extends AppCompatActivity implements OnMapReadyCallback {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    CustomMap mapView;
    GoogleMap gMap;
    ListView listView;
    LinearLayout noData;
    /**
     * The entries that have a position, in the order of the list rows and of the markers.
     */
    ArrayList<LiveBeatResponse.LiveData> liveData = new ArrayList<>();
    /**
     * This list is filled only by showData, in liveData order, and emptied at the start of every
     * showData, so markers.get(i) is the marker for list row i.
     */
    ArrayList<Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s39_f01_sho);

        mapView = findViewById(R.id.mapView);
        listView = findViewById(R.id.list);
        noData = findViewById(R.id.layout);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.sos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // markers stays empty while the map is not ready, so the size check makes a tap do
                // nothing in that case instead of throwing.
                if (gMap != null && position < markers.size()) {
                    Marker marker = markers.get(position);
                    marker.showInfoWindow();
                    // Zoom 16 is one step closer than the fixed zoom of 15 that showData uses for
                    // a single officer.
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16f));
                }
            }
        });

        // A MapView must receive the activity's lifecycle calls; the overrides below forward them.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);
        // The first fetch waits for the map, so that showData can place the markers as soon as the
        // data arrives.
        callApi();
    }

    /**
     * Fetches the live beats. Entries whose lat/lng are not numbers are left out, since they
     * cannot be shown on the map.
     */
    private void callApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // The spinner is dismissed on this early return as well as in both callbacks.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LiveBeatResponse> call = api.getLiveBeatTracking(sharedPreferences.getString("auth", ""));
        call.enqueue(new Callback<LiveBeatResponse>() {
            @Override
            public void onResponse(Call<LiveBeatResponse> call, Response<LiveBeatResponse> response) {
                // liveData is cleared before the status check, so an error response leaves an
                // empty list and the no-data view instead of the previous officers.
                liveData.clear();
                if (response.body() != null && "200".equals(response.body().getStatusCode()) && response.body().getData() != null) {
                    for (LiveBeatResponse.LiveData data : response.body().getData()) {
                        try {
                            // These parses only validate the values. A null coordinate throws
                            // NullPointerException and non-numeric text throws
                            // NumberFormatException. For example, lat "12.97" with lng "" is
                            // dropped and logged.
                            Double.parseDouble(data.getLat());
                            Double.parseDouble(data.getLng());
                            liveData.add(data);
                        } catch (NullPointerException | NumberFormatException e) {
                            Log.d("LiveBeat", "no position for user " + data.getUserId());
                        }
                    }
                } else {
                    ToastMaker.makeError("Something went wrong!", S39F01_SHO.this);
                }
                showData();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LiveBeatResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
                // On failure the previous data is dropped too, so showData clears the map and
                // shows the no-data view.
                liveData.clear();
                showData();
            }
        });
    }

    /**
     * One marker per officer, titled with the name and beat type, and the camera framing them
     * all (zoom 15 around a single one).
     */
    private void showData() {
        // Old markers are removed from both the list and the map first, so repeated fetches never
        // stack markers.
        markers.clear();
        if (gMap != null) {
            gMap.clear();
        }
        // With nothing to show, the list is hidden and the map stays cleared, and the early return
        // skips any camera move.
        if (liveData.isEmpty()) {
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            return;
        }
        noData.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // A new adapter built on liveData itself is set on every refresh.
        listView.setAdapter(new LiveBeatAdapter(this, liveData));
        // Without a map the list still appears, but no markers are made, so row taps stay
        // inactive.
        if (gMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LiveBeatResponse.LiveData data : liveData) {
            // These parses cannot fail, because callApi admitted only entries whose lat and lng
            // had already parsed.
            LatLng latLng = new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()));
            markers.add(gMap.addMarker(new MarkerOptions().position(latLng)
                    .title(data.getUserFirstname() + " - " + data.getBeatTypeName())));
            builder.include(latLng);
        }
        // Bounds around a single point have no extent to fit, so one officer gets a fixed zoom of
        // 15. Otherwise all markers are framed with 50 px of padding; for example, two officers a
        // few kilometres apart give a view just wide enough for both.
        final CameraUpdate cu = markers.size() == 1
                ? CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 15f)
                : CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
        // newLatLngBounds needs the map laid out, so the move waits a moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gMap.animateCamera(cu);
            }
        }, 200);
    }

    /**
     * Rows of track_beat_sho: officer, mobile, beat type, location and the station, subdivision
     * and district.
     */
    static class LiveBeatAdapter extends ArrayAdapter<LiveBeatResponse.LiveData> {

        LiveBeatAdapter(Activity context, ArrayList<LiveBeatResponse.LiveData> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View listItemView, ViewGroup parent) {
            View listItem = listItemView;
            if (listItem == null)
                listItem = LayoutInflater.from(getContext()).inflate(R.layout.track_beat_sho, parent, false);
            LiveBeatResponse.LiveData obj = getItem(position);
            ((TextView) listItem.findViewById(R.id.name)).setText(obj.getUserFirstname());
            ((TextView) listItem.findViewById(R.id.mob)).setText(obj.getUserMobile());
            ((TextView) listItem.findViewById(R.id.beatType)).setText(obj.getBeatTypeName());
            ((TextView) listItem.findViewById(R.id.location)).setText(obj.getLocation());
            ((TextView) listItem.findViewById(R.id.ps)).setText(obj.getPoliceStation());
            ((TextView) listItem.findViewById(R.id.subDiv)).setText(obj.getSubdivision());
            ((TextView) listItem.findViewById(R.id.district)).setText(obj.getDistrict());
            return listItem;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns to the stopped screen. Before the map exists the
        // fetch is left to onMapReady, so there is only ever one first fetch.
        if (gMap != null) {
            callApi();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Only the regular bundle is passed to the map view, and the persistable one goes to super
        // alone.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
