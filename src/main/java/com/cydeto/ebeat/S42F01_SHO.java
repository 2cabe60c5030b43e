/*
 * Collects a senior citizen's details and map location, checks them, and posts them to the server
 * as either an add or an edit. onCreate wires the views, fills the form from the intent extras in
 * modify mode and starts loading the map. onMapReady stores the map and turns taps into the
 * location, while the mark button asks LocationUpdate for the current position. Both routes store
 * the point through setCoordinates and draw it through animateMap. The submit button runs validate
 * and then refuses to send while coordinates is null; a confirmed reply ends the activity. Every
 * lifecycle callback is forwarded to mark_map so the map follows the activity's lifecycle.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Senior-citizen master: adds a senior citizen (name, age, number of senior persons there, mobile
 * number, address and place on the map). Opened from ListAdapterSc with "isModify", it edits that
 * record. The screen closes once the server confirms, and the list (S45F01_SHO) reloads on return.
 */
public class S42F01_SHO extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Wrappers that show the error text for the inputs; validate sets the errors on the first
     * five, and latLay and lngLay are only made visible once a location exists.
     */
    TextInputLayout nameLay, ageLay, noPerLay, mobLay, addLay, latLay, lngLay;
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;
    public ProgressDialog progressDialog;
    /**
     * Record id sent as seniorCitizenId on an edit; it stays empty while adding.
     */
    String selectedId = "";
    /**
     * Chooses the edit endpoint over the add endpoint in submit, and picks the wording of the
     * success toast.
     */
    boolean isModify = false;
    EditText name, age, noOfPer, mob, address, lat, lng;
    GoogleMap gMap;
    /**
     * The location to send. It stays null until it is set from the extras, a map tap or
     * LocationUpdate, and submit is blocked while it is null.
     */
    LatLng coordinates;
    /**
     * Map view. It must get onCreate before getMapAsync, and every later lifecycle call below.
     */
    CustomMap mark_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s42_f01_sho);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        name = findViewById(R.id.name);
        age = findViewById(R.id.age);
        noOfPer = findViewById(R.id.per);
        mob = findViewById(R.id.mob);
        address = findViewById(R.id.add);
        lat = findViewById(R.id.latitude);
        lng = findViewById(R.id.longitude);
        mark_map = findViewById(R.id.mark_map);
        Button mark = findViewById(R.id.mark);
        Button submit = findViewById(R.id.u_submit);
        Button cancel = findViewById(R.id.u_cancel);
        nameLay = findViewById(R.id.nameLay);
        ageLay = findViewById(R.id.ageLay);
        noPerLay = findViewById(R.id.noPerLay);
        mobLay = findViewById(R.id.mobLay);
        addLay = findViewById(R.id.addLay);
        latLay = findViewById(R.id.latLay);
        lngLay = findViewById(R.id.lngLay);
        // The saved state reaches the map before the map is requested; the GoogleMap arrives later
        // and asynchronously in onMapReady.
        mark_map.onCreate(savedInstanceState);
        mark_map.getMapAsync(this);

        Validator validator = new Validator();
        // Only the five fields that validate checks are passed to clearError; lat and lng never
        // get an error set.
        validator.clearError(name, nameLay);
        validator.clearError(age, ageLay);
        validator.clearError(noOfPer, noPerLay);
        validator.clearError(mob, mobLay);
        validator.clearError(address, addLay);

        // In modify mode the fields are filled from the extras; "no" is the number of persons and
        // "id" is kept so the edit can name the record.
        Intent mainIntent = getIntent();
        isModify = mainIntent.getBooleanExtra("isModify", false);
        if (isModify) {
            selectedId = mainIntent.getStringExtra("id");
            name.setText(mainIntent.getStringExtra("name"));
            age.setText(mainIntent.getStringExtra("age"));
            noOfPer.setText(mainIntent.getStringExtra("no"));
            mob.setText(mainIntent.getStringExtra("mob_no"));
            address.setText(mainIntent.getStringExtra("add"));
            String latitude = mainIntent.getStringExtra("lat");
            String longitude = mainIntent.getStringExtra("lng");
            // Both strings must be present and non-empty before parsing; otherwise coordinates
            // stays null and the user must mark a place before submitting.
            if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
                try {
                    // If either string is not a number, the exception comes before the assignment,
                    // so coordinates stays null and the lat/lng boxes stay hidden.
                    coordinates = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    lat.setText(latitude);
                    lng.setText(longitude);
                    latLay.setVisibility(View.VISIBLE);
                    lngLay.setVisibility(View.VISIBLE);
                    // This can run before the map is ready; the delay in animateMap and the second
                    // call from onMapReady cover either order.
                    animateMap();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // In modify mode the map is shown even without saved coordinates; in add mode it
            // appears only when mark is pressed.
            mark_map.setVisibility(View.VISIBLE);
        }

        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        // Draws the drawer above the other views so that its items get the touches.
        navigationView.bringToFront();
        // The toggle ties the toolbar's drawer icon to drawerLayout; both of its description
        // strings are R.string.empty.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mark_map.setVisibility(View.VISIBLE);
                // When the callback reports no location or a null point nothing changes, and any
                // earlier coordinates stay.
                new LocationUpdate(S42F01_SHO.this, new LocationUpdateCallback() {
                    @Override
                    public void onCallback(boolean isAvailable, LatLng latLng) {
                        if (isAvailable && latLng != null) {
                            setCoordinates(latLng);
                            animateMap();
                        }
                    }
                }, true);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    // validate does not look at the location, so coordinates is checked here
                    // separately.
                    if (coordinates != null) {
                        submit();
                    } else {
                        ToastMaker.makeError("Mark the correct location!", S42F01_SHO.this);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Adds or, in modify mode, edits the record (then with seniorCitizenId).
     */
    private void submit() {
        // The token is read from the "status" preferences under "auth" and passed to whichever
        // endpoint is called.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String token = preferences.getString("auth", "");
        // Without a client nothing is sent and no dialog is shown, so the press has no visible
        // effect.
        if (APIClient.getClient() == null) {
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        progressDialog = ProgressDialog.show(this, null, null, true);
        // The dialog's content is replaced by the prograss_bar layout, and its window is made
        // transparent so only that layout shows.
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView loadingText = progressDialog.findViewById(R.id.text);
        loadingText.setText("Uploading..");

        JsonObject jsonObject = new JsonObject();
        try {
            // seniorCitizenId is added only on an edit, so an add request carries no id.
            if (isModify) {
                jsonObject.addProperty("seniorCitizenId", selectedId);
            }
            jsonObject.addProperty("personName", name.getText().toString());
            // Age and the person count go as strings, while latitude and longitude go as numbers.
            jsonObject.addProperty("age", age.getText().toString());
            jsonObject.addProperty("nbPerson", noOfPer.getText().toString());
            jsonObject.addProperty("mobileNo", mob.getText().toString());
            jsonObject.addProperty("address", address.getText().toString());
            jsonObject.addProperty("locLat", coordinates.latitude);
            jsonObject.addProperty("locLng", coordinates.longitude);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        // Both endpoints take the same body and reply with a GenericResponse.
        Call<GenericResponse> call = isModify
                ? apiInterfaceSho.editSeniorCitizenSubmit(token, jsonObject)
                : apiInterfaceSho.addSeniorCitizenSubmit(token, jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The dialog is dismissed in both callbacks, so it never stays up after an answer.
                progressDialog.dismiss();
                // Success needs a body whose status code is the string "200". An HTTP error gives
                // a null body and falls to the error toast, and the screen stays open with its
                // input.
                if (response.body() == null || !"200".equals(response.body().getStatusCode())) {
                    ToastMaker.makeError("Something went wrong!", S42F01_SHO.this);
                } else {
                    ToastMaker.makeToast(isModify ? "Data modified successfully" : "Data added successfully", S42F01_SHO.this);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A failed host lookup is treated as being offline; any other failure shows its
                // own message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong! - " + t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Stops at the first failing field and moves focus there. The checks are those of the
     * senior-citizen task form (S16F01): age 60 to 150, a 10-digit mobile number, 1 to 999
     * persons, an address with a letter.
     */
    private boolean validate() {
        // These two texts are read once and reused by the age and person checks.
        String ageText = age.getText().toString();
        String perText = noOfPer.getText().toString();
        if (name.getText().toString().isEmpty()) {
            nameLay.setError("Please enter the name!");
            name.requestFocus();
            return false;
        } else if (!Validator.onlyAlpha(name.getText().toString())) {
            nameLay.setError("Invalid Name!");
            name.requestFocus();
            return false;
        } else if (ageText.isEmpty()) {
            ageLay.setError("Please enter the age!");
            age.requestFocus();
            return false;
        } else if (!Validator.onlyNumbers(ageText) || ageText.length() > 3) {
            ageLay.setError("Invalid Input!");
            age.requestFocus();
            return false;
        } else if (!Validator.isSenior(ageText)) {
            ageLay.setError("Enter a valid age!");
            age.requestFocus();
            return false;
        } else if (perText.isEmpty()) {
            noPerLay.setError("Please enter no of senior citizen!");
            noOfPer.requestFocus();
            return false;
        } else if (!Validator.onlyNumbers(perText) || perText.length() > 3 || Integer.parseInt(perText) == 0) {
            noPerLay.setError("Invalid No of Persons!");
            noOfPer.requestFocus();
            return false;
        } else if (mob.getText().toString().length() != 10 || !Validator.onlyNumbers(mob.getText().toString())) {
            mobLay.setError("Invalid Mobile No!");
            mob.requestFocus();
            return false;
        } else if (address.getText().toString().isEmpty()) {
            addLay.setError("Please enter the address!");
            address.requestFocus();
            return false;
        } else if (!Validator.hasAlpha(address.getText().toString())) {
            addLay.setError("Invalid Address!");
            address.requestFocus();
            return false;
        }
        // Reached only when every check passes. Errors set by earlier attempts are not reset here.
        return true;
    }

    /**
     * The one place where a new location is stored and shown, used by the mark button and by map
     * taps. It does not move the map; the text boxes show the full String.valueOf of each double.
     */
    private void setCoordinates(LatLng latLng) {
        coordinates = latLng;
        lat.setText(String.valueOf(latLng.latitude));
        lng.setText(String.valueOf(latLng.longitude));
        latLay.setVisibility(View.VISIBLE);
        lngLay.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any marker with one at coordinates and moves the camera there at zoom 16. The
     * 200 ms delay gives a map requested just before a chance to become ready.
     */
    protected void animateMap() {
        // With no location there is nothing to draw, so the map keeps whatever it shows.
        if (coordinates == null) {
            return;
        }
        // If gMap is still null when this runs, nothing is drawn; onMapReady calls animateMap
        // again once the map arrives.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (gMap != null) {
                    gMap.clear();
                    gMap.addMarker(new MarkerOptions().position(coordinates));
                    // Zoom 16 with no tilt and a bearing of 0, so north is up.
                    final CameraPosition cp = new CameraPosition(coordinates, 16, 0, 0);
                    final CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
                    gMap.animateCamera(cu);
                }
            }
        }, 200);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A tap on the map becomes the marked location.
        gMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The map is cleared first so that only one marker is ever shown.
                gMap.clear();
                setCoordinates(latLng);
                gMap.addMarker(new MarkerOptions().position(latLng));
            }
        });
        // Draws a location that was set from the extras, or found, before the map was ready.
        animateMap();
    }

    /**
     * Any touch hides the keyboard before the event reaches its target view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is cleared only when some view holds it. The event is always passed on, so taps
        // still reach their targets.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            // Only the five text inputs lose focus; lat and lng are not touched.
            name.clearFocus();
            age.clearFocus();
            noOfPer.clearFocus();
            mob.clearFocus();
            address.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle call below is forwarded to the map right after the activity's own.
        mark_map.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mark_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mark_map.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mark_map.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mark_map.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mark_map.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mark_map.onLowMemory();
    }
}
