/*
 * A form for adding or editing a locked-house record: identification, address, optional from and
 * to dates, and a required map location. onCreate reads the mode from the intent and fills in the
 * fields in modify mode. It also wires the shared navigation frame, the date pickers and the mark,
 * submit and cancel buttons, and starts the map. The chosen point lives in coordinates; it is set
 * from the device location, a map tap or the modify extras, and drawn by animateMap. Submit runs
 * validate, then requires coordinates, then posts a JSON body to the add or edit endpoint.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Locked-house master: adds a locked house (identification, address, the period it stays locked
 * and its place on the map). Opened from ListAdapterLh with "isModify", it edits that record. The
 * screen closes once the server confirms, and the list (S44F01_SHO) reloads on return.
 */
public class S41F01_SHO extends AppCompatActivity implements OnMapReadyCallback {

    TextInputLayout idLay, addLay, sDateLay, eDateLay, latLay, lngLay;
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;
    /**
     * One format is used for display, for parsing the picked dates and for the min-date check, so
     * the date fields always hold dd-MM-yyyy.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    public ProgressDialog progressDialog;
    /**
     * Sent as lockedHouseId only in modify mode; it stays "" when adding.
     */
    String selectedId = "";
    boolean isModify = false;
    EditText identity, address, s_date, e_date, lat, lng;
    GoogleMap gMap;
    /**
     * Null until a location is marked or arrives in the extras, and submit refuses to send without
     * it.
     */
    LatLng coordinates;
    CustomMap mark_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s41_f01_sho);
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

        identity = findViewById(R.id.identity);
        address = findViewById(R.id.add);
        s_date = findViewById(R.id.s_date);
        e_date = findViewById(R.id.e_date);
        lat = findViewById(R.id.latitude);
        lng = findViewById(R.id.longitude);
        mark_map = findViewById(R.id.mark_map);
        Button mark = findViewById(R.id.mark);
        Button submit = findViewById(R.id.u_submit);
        Button cancel = findViewById(R.id.u_cancel);
        idLay = findViewById(R.id.idLay);
        addLay = findViewById(R.id.addLay);
        sDateLay = findViewById(R.id.s_dateLay);
        eDateLay = findViewById(R.id.e_dateLay);
        latLay = findViewById(R.id.latLay);
        lngLay = findViewById(R.id.lngLay);
        // The map view needs its onCreate before getMapAsync, and the overrides at the end forward
        // the rest of the lifecycle.
        mark_map.onCreate(savedInstanceState);
        mark_map.getMapAsync(this);

        Validator validator = new Validator();
        // Each text field is paired with its layout through Validator.clearError. The latitude and
        // longitude fields are not paired.
        validator.clearError(identity, idLay);
        validator.clearError(address, addLay);
        validator.clearError(s_date, sDateLay);
        validator.clearError(e_date, eDateLay);

        // In modify mode the fields are filled from the extras. The dates arrive as yyyy-MM-dd
        // and are shown as dd-MM-yyyy; "id" is kept so the edit can name the record.
        Intent mainIntent = getIntent();
        isModify = mainIntent.getBooleanExtra("isModify", false);
        if (isModify) {
            selectedId = mainIntent.getStringExtra("id");
            identity.setText(mainIntent.getStringExtra("identity"));
            address.setText(mainIntent.getStringExtra("add"));
            try {
                // Both dates share one try, so an unparsable sDate leaves the to date unset as
                // well. Empty date fields are later treated by submit as no date.
                s_date.setText(formatDate(mainIntent.getStringExtra("sDate")));
                e_date.setText(formatDate(mainIntent.getStringExtra("eDate")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String latitude = mainIntent.getStringExtra("lat");
            String longitude = mainIntent.getStringExtra("lng");
            // Coordinates are taken only when both extras are present and numeric; otherwise
            // coordinates stays null and a location must be marked before submitting. For example,
            // lat "12.5" with lng "abc" throws before any assignment, and neither field is filled.
            if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
                try {
                    coordinates = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    lat.setText(latitude);
                    lng.setText(longitude);
                    latLay.setVisibility(View.VISIBLE);
                    lngLay.setVisibility(View.VISIBLE);
                    animateMap();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // In modify mode the map is visible from the start. When adding, it stays as the
            // layout sets it until Mark is pressed.
            mark_map.setVisibility(View.VISIBLE);
        }

        drawerLayout = findViewById(R.id.parent);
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

        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(s_date);
            }
        });
        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The to date is picked against the from date, so that one comes first.
                if (s_date.getText().toString().isEmpty()) {
                    sDateLay.setError("Please select the from date first!");
                } else {
                    datePick(e_date);
                }
            }
        });
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mark_map.setVisibility(View.VISIBLE);
                new LocationUpdate(S41F01_SHO.this, new LocationUpdateCallback() {
                    @Override
                    public void onCallback(boolean isAvailable, LatLng latLng) {
                        // The callback can report no location; in that case the previous mark is
                        // kept.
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
                    // validate checks only the text fields, so the location is checked here as a
                    // separate step with its own toast.
                    if (coordinates != null) {
                        submit();
                    } else {
                        ToastMaker.makeError("Mark the correct location!", S41F01_SHO.this);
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
     * Adds or, in modify mode, edits the record (then with lockedHouseId). The dates are sent as
     * shown, dd-MM-yyyy, and only when picked.
     */
    private void submit() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String token = preferences.getString("auth", "");
        if (APIClient.getClient() == null) {
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView loadingText = progressDialog.findViewById(R.id.text);
        loadingText.setText("Uploading..");

        JsonObject jsonObject = new JsonObject();
        try {
            // Add and edit send the same keys; only the id key and the endpoint differ.
            if (isModify) {
                jsonObject.addProperty("lockedHouseId", selectedId);
            }
            jsonObject.addProperty("identification", identity.getText().toString());
            jsonObject.addProperty("address", address.getText().toString());
            // Empty dates are left out of the body instead of being sent as "".
            if (!s_date.getText().toString().isEmpty()) {
                jsonObject.addProperty("fromDate", s_date.getText().toString());
            }
            if (!e_date.getText().toString().isEmpty()) {
                jsonObject.addProperty("toDate", e_date.getText().toString());
            }
            // Latitude and longitude are sent as JSON numbers taken from coordinates, not from the
            // text fields.
            jsonObject.addProperty("locLat", coordinates.latitude);
            jsonObject.addProperty("locLng", coordinates.longitude);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = isModify
                ? apiInterfaceSho.editLockedHouseSubmit(token, jsonObject)
                : apiInterfaceSho.addLockedHouseSubmit(token, jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The spinner is dismissed before the result is judged. On success, finish returns
                // to the screen that opened this one. On a non-200 status the form stays filled
                // for another try.
                progressDialog.dismiss();
                if (response.body() == null || !"200".equals(response.body().getStatusCode())) {
                    ToastMaker.makeError("Something went wrong!", S41F01_SHO.this);
                } else {
                    ToastMaker.makeToast(isModify ? "Data modified successfully" : "Data added successfully", S41F01_SHO.this);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    // Other failures show the throwable's message after the generic text.
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong! - " + t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Stops at the first failing field and moves focus there. Dates are optional.
     */
    private boolean validate() {
        // The checks run in this order: identification present, identification content, address
        // present, address content. The first one that fails sets its layout's error and returns.
        if (identity.getText().toString().isEmpty()) {
            idLay.setError("Please enter the identification!");
            identity.requestFocus();
            return false;
        } else if (!Validator.hasAlpha(identity.getText().toString())) {
            idLay.setError("Invalid Identification!");
            identity.requestFocus();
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
        return true;
    }

    /**
     * The from date cannot be earlier than today and the to date not earlier than the from date.
     * A new from date clears the to date, which was chosen against the old one.
     */
    private void datePick(EditText editText) {
        // c holds the current time. It seeds the picker's initial date and, for the from date, its
        // minimum.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {
                    try {
                        if (editText.getId() == R.id.s_date) {
                            e_date.setText("");
                        }
                        // DatePicker months are 0-based, hence the +1. The round trip through df
                        // pads the text: day 5, month index 2 of 2024 becomes "5-3-2024" and is
                        // shown as "05-03-2024".
                        editText.setText(df.format(df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (editText.getId() == R.id.s_date) {
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        } else {
            try {
                // The minimum is the from date's midnight, so the to date may fall on the same
                // day. The click listener ensures the from date is filled before this runs.
                datePickerDialog.getDatePicker().setMinDate(df.parse(s_date.getText().toString()).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        datePickerDialog.show();
    }

    /**
     * Converts yyyy-MM-dd to dd-MM-yyyy. Null or empty input gives "".
     */
    private String formatDate(String inputDate) throws ParseException {
        if (inputDate != null && !inputDate.isEmpty()) {
            // For example, "2024-03-05" becomes "05-03-2024". A malformed value throws
            // ParseException to the caller.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(inputDate);
            return df.format(date);
        } else {
            return "";
        }
    }

    private void setCoordinates(LatLng latLng) {
        coordinates = latLng;
        // The fields show the raw double values, which become visible together with their layouts.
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
        if (coordinates == null) {
            return;
        }
        // The marker is drawn on the main thread's message queue once the delay has passed, and
        // only if the map exists by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (gMap != null) {
                    gMap.clear();
                    gMap.addMarker(new MarkerOptions().position(coordinates));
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
                // A tap replaces any previous marker. Unlike animateMap, it leaves the camera
                // where it is.
                gMap.clear();
                setCoordinates(latLng);
                gMap.addMarker(new MarkerOptions().position(latLng));
            }
        });
        // Draws the marker for coordinates already set from the modify extras, in case the earlier
        // delayed call ran before the map was ready.
        animateMap();
    }

    /**
     * Any touch hides the keyboard before the event reaches its target view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs only when a view has focus. Identity and address lose their focus, while the other
        // fields keep theirs.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            identity.clearFocus();
            address.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same call to the map
        // view.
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
        // Only the regular bundle is passed to the map view.
        mark_map.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mark_map.onLowMemory();
    }
}
