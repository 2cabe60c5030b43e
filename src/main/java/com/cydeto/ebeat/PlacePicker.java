/*
 * Lets the user set one point, either from a geocoder search whose hits fill placeListView or from
 * a tap on the map, and sends it back on confirm. Both routes end in choose(), the only writer of
 * coordinates and placeName, which redraws the single marker and placeCard. Every geocoder lookup
 * goes through geocode(): the platform's asynchronous listener on Android 13 and up, otherwise a
 * single background thread. In both cases deliver() hands the result back on the main thread
 * through handler. mapView is given each lifecycle call of the activity in turn.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picks a place for BeatCreate and BeatCreateSHO when they work with Google maps (isGmap). A place
 * is found by name through the device's geocoder, or marked with a tap on the map; the chosen name
 * and coordinates show in placeCard, and cardConfirm returns them. The result always carries
 * placeId "fromMap" with the point in the double extras "lat"/"lng", and the name in "placeName".
 */
public class PlacePicker extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Up to five hits are asked for in a name search; the address lookup for a tapped point asks
     * for only one.
     */
    private static final int MAX_RESULTS = 5;

    CustomMap mapView;
    GoogleMap gMap;
    EditText searchView;
    ListView placeListView;
    View placeCard;
    TextView locName, latLon;
    /**
     * Null until a place is chosen; confirm refuses to finish while it is null, and the first
     * device fix moves the camera only while it is still null.
     */
    LatLng coordinates;
    String placeName;
    /**
     * Backing list of PlaceAdapter; only the search callback on the main thread changes it, and a
     * row click reads it by position.
     */
    ArrayList<Address> places = new ArrayList<>();
    Geocoder geocoder;
    /**
     * One worker thread, so lookups before Android 13 run one at a time in the order they were
     * asked for; it is shut down in onDestroy.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Posts geocoder results back to the main thread, where the views may be touched.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_picker);

        mapView = findViewById(R.id.mapView);
        searchView = findViewById(R.id.searchView);
        placeListView = findViewById(R.id.placeListView);
        placeCard = findViewById(R.id.placeCard);
        locName = findViewById(R.id.locName);
        latLon = findViewById(R.id.latLon);
        // Uses the device's locale, so addresses come back in its language.
        geocoder = new Geocoder(this, Locale.getDefault());

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup; returning false for other
                // actions leaves them to the platform.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        placeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes places directly because the adapter was built over that
                // same list.
                Address address = places.get(position);
                placeListView.setVisibility(View.GONE);
                choose(new LatLng(address.getLatitude(), address.getLongitude()), addressLine(address));
                if (gMap != null) {
                    // Runs after choose(), so coordinates already holds the picked point; zoom 16
                    // is closer than the 15 used for the device position.
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 16f));
                }
            }
        });

        findViewById(R.id.cardConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coordinates == null) {
                    ToastMaker.makeError("Please pick a location!", PlacePicker.this);
                    return;
                }
                // The name sent back is whatever choose() last set: an address line, or the "%.6f,
                // %.6f" coordinates when a tapped point's lookup has not come back or found
                // nothing.
                Intent intent = new Intent();
                intent.putExtra("placeId", "fromMap");
                intent.putExtra("placeName", placeName);
                intent.putExtra("lat", coordinates.latitude);
                intent.putExtra("lng", coordinates.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The map is asked for only after every listener is set; onMapReady can arrive later,
        // which is why the other handlers check gMap for null.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);
        // A tap marks the point; its name is looked up afterwards and is the coordinates until then.
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                placeListView.setVisibility(View.GONE);
                // A tap at 12.9715987, 77.5945627 first shows "12.971599, 77.594563" as the name;
                // nameOf() then puts the address in its place if one comes back for this same
                // point.
                choose(latLng, String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude));
                nameOf(latLng);
            }
        });
        // The map opens at the device's position when it can be had.
        new LocationUpdate(this, new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isAvailable, LatLng latLng) {
                // Skipped once the user has chosen a point, so a late fix never pulls the camera
                // away from the choice.
                if (isAvailable && latLng != null && gMap != null && coordinates == null) {
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
                }
            }
        }, false);
    }

    /**
     * The single place where a choice is stored: clear() removes every earlier marker so only one
     * is ever shown. It works before the map is ready too, then updating only the card.
     */
    private void choose(LatLng latLng, String name) {
        coordinates = latLng;
        placeName = name;
        if (gMap != null) {
            gMap.clear();
            gMap.addMarker(new MarkerOptions().position(latLng).title(name)).showInfoWindow();
        }
        locName.setText(name);
        latLon.setText(String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude));
        placeCard.setVisibility(View.VISIBLE);
    }

    /**
     * Looks the text up and lists what the geocoder finds.
     */
    private void search(String text) {
        // An empty query does nothing, not even closing the keyboard.
        if (text.isEmpty()) {
            return;
        }
        hideKeyboard();
        geocode(text, null, new GeocodeCallback() {
            @Override
            public void onResult(List<Address> result) {
                // Entries lacking a latitude or a longitude are dropped, since a row click needs
                // both to place the marker.
                places.clear();
                for (Address address : result) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        places.add(address);
                    }
                }
                if (places.isEmpty()) {
                    placeListView.setVisibility(View.GONE);
                    ToastMaker.makeError("No place found!", PlacePicker.this);
                } else {
                    // A new adapter is built over the refilled list each time.
                    placeListView.setAdapter(new PlaceAdapter(PlacePicker.this, places));
                    placeListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Names a tapped point after the nearest address, unless another point was chosen meanwhile.
     */
    private void nameOf(LatLng latLng) {
        geocode(null, latLng, new GeocodeCallback() {
            @Override
            public void onResult(List<Address> result) {
                // The equals check drops an answer that arrives after the user tapped or picked
                // another point, so an old address never renames the new marker.
                if (!result.isEmpty() && latLng.equals(coordinates)) {
                    choose(latLng, addressLine(result.get(0)));
                }
            }
        });
    }

    interface GeocodeCallback {
        void onResult(List<Address> result);
    }

    /**
     * A name lookup (text) or an address lookup (latLng) through the platform geocoder, off the
     * main thread; the callback runs on the main thread, with an empty list when nothing is found
     * or the geocoder fails.
     */
    private void geocode(String text, LatLng latLng, GeocodeCallback callback) {
        // With no geocoder service the callback is never called; a text search tells the user,
        // while a tap keeps its coordinates as the name.
        if (!Geocoder.isPresent()) {
            if (text != null) {
                ToastMaker.makeError("Search is not available on this device!", this);
            }
            return;
        }
        // The listener overloads exist only from Android 13; older versions have just the blocking
        // calls, which must stay off the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(callback, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    // A failed lookup goes on as an empty list, the same as one that found
                    // nothing.
                    deliver(callback, null);
                }
            };
            if (text != null) {
                geocoder.getFromLocationName(text, MAX_RESULTS, listener);
            } else {
                geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1, listener);
            }
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        if (text != null) {
                            addresses = geocoder.getFromLocationName(text, MAX_RESULTS);
                        } else {
                            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    deliver(callback, addresses);
                }
            });
        }
    }

    private void deliver(GeocodeCallback callback, List<Address> addresses) {
        // Replaced before posting, so a callback never receives null.
        final List<Address> result = addresses != null ? addresses : new ArrayList<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Results that arrive while the screen is closing or after it is gone are dropped,
                // so no view of a finished activity is touched.
                if (!isFinishing() && !isDestroyed()) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * The address lines joined, or the feature name when the address has no lines.
     */
    static String addressLine(Address address) {
        StringBuilder line = new StringBuilder();
        // getMaxAddressLineIndex() is -1 when there are no lines, so the loop then runs zero
        // times; lines "MG Road" and "Bengaluru" give "MG Road, Bengaluru".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (line.length() > 0) {
                line.append(", ");
            }
            line.append(address.getAddressLine(i));
        }
        if (line.length() == 0 && address.getFeatureName() != null) {
            line.append(address.getFeatureName());
        }
        // Last fallback, so the returned text is never empty.
        if (line.length() == 0) {
            line.append(String.format(Locale.US, "%.6f, %.6f", address.getLatitude(), address.getLongitude()));
        }
        return line.toString();
    }

    /**
     * Rows of place_picker_row: the place's address.
     */
    static class PlaceAdapter extends ArrayAdapter<Address> {

        PlaceAdapter(Activity context, ArrayList<Address> list) {
            // Resource id 0 because getView inflates its own row layout.
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View listItemView, ViewGroup parent) {
            View listItem = listItemView;
            // A recycled row is reused and only its text is set again.
            if (listItem == null)
                listItem = LayoutInflater.from(getContext()).inflate(R.layout.place_picker_row, parent, false);
            ((TextView) listItem.findViewById(R.id.placeText)).setText(addressLine(getItem(position)));
            return listItem;
        }
    }

    /**
     * Closes the keyboard of whichever view has focus and drops that focus, so the result list is
     * not hidden under it.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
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
        // shutdownNow interrupts a running lookup; any result it still posts is dropped by the
        // isDestroyed() check in deliver().
        executorService.shutdownNow();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
