/*
 * Lets a user build a beat zone from a zone name plus any number of location rows, each with name,
 * latitude, longitude and order, and posts it to the server. onAddField inflates a row into
 * layout_2 and registers its fields in parallel lists that onDelete prunes, so position i refers
 * to the same row in every list. A row's tag button calls getCurrentLocation, which fills that
 * row's coordinates from one fused-location fix. Submit checks the zone name and row count, then
 * callApi validates each field, sends parallel string arrays and closes the screen on a "200"
 * status.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S49F01_SHO extends AppCompatActivity {

    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;
    LinearLayout layout_2;
    /**
     * Count of rows currently added; onAddField increments it before using it as both the new
     * row's default order number and its child position in layout_2, and onDelete decrements it.
     */
    int index = 0;

    LocationRequest locationRequest;
    LocationManager locationManager;

    EditText zoneName;
    TextInputLayout zoneNameLay;

    /**
     * Parallel lists with one entry per row in insertion order, holding the input layouts and
     * EditTexts for name, latitude, longitude and order; onAddField appends to all of them and
     * onDelete removes that row's views from all of them.
     */
    private final ArrayList<TextInputLayout> arrLocNameLay = new ArrayList<>();
    private final ArrayList<TextInputLayout> arrLatLay = new ArrayList<>();
    private final ArrayList<TextInputLayout> arrLngLay = new ArrayList<>();
    private final ArrayList<EditText> arrLocName = new ArrayList<>();
    private final ArrayList<EditText> arrLat = new ArrayList<>();
    private final ArrayList<EditText> arrLng = new ArrayList<>();
    private final ArrayList<TextInputLayout> arrOrderLay = new ArrayList<>();
    private final ArrayList<EditText> arrOrder = new ArrayList<>();

    /**
     * String values copied out of the row EditTexts by callApi, rebuilt on every submit and
     * serialised as the locName, locOrder, locLat and locLng arrays.
     */
    private final ArrayList<String> arrLocNameStr = new ArrayList<>();
    private final ArrayList<String> arrOrdStr = new ArrayList<>();
    private final ArrayList<String> arrLatStr = new ArrayList<>();
    private final ArrayList<String> arrLngStr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s49_f01_sho);

        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        // Keeps the navigation view drawn above its siblings; the toggle links the toolbar's
        // drawer icon to the DrawerLayout, and syncState makes the icon match the drawer's current
        // open or closed state.
        navigationView.bringToFront();
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        bottomNavHelper = new BottomNavHelper(this);

        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        //setup bottom navigation view
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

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

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // One high-accuracy request reused by every tag tap, asking for updates every 5000 ms and
        // never faster than 2000 ms; only the first delivered result is used, because the callback
        // removes itself.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);

        zoneName = findViewById(R.id.zone);
        layout_2 = findViewById(R.id.layoutZone);

        Button submit = findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zone name is checked first, the row count only when a name is present, and
                // the per-field checks are left to callApi.
                if (zoneName.getText().toString() == null || zoneName.getText().toString().isEmpty()) {
                    ToastMaker.makeError(S49F01_SHO.this, "Zone Name cannot be empty");
                } else if (arrLocName.size() <= 0 || arrLocName == null) {
                    ToastMaker.makeError(S49F01_SHO.this, "Zone list cannot be empty." +
                            "kindly add any location.");
                } else {
                    callApi();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void onAddField(View v) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View rowView = inflater.inflate(R.layout.zone_master_row, null, false);
        EditText locationName = rowView.findViewById(R.id.locationName);
        EditText latitude = rowView.findViewById(R.id.latitude);
        EditText longitude = rowView.findViewById(R.id.longitude);
        EditText order = rowView.findViewById(R.id.id_order);
        TextView tag = rowView.findViewById(R.id.id_tagLocation);
        TextView delete = rowView.findViewById(R.id.id_delete);

        Validator validator = new Validator();
        validator.clearError(locationName, rowView.findViewById(R.id.locationNameLay));
        validator.clearError(latitude, rowView.findViewById(R.id.latLay));
        validator.clearError(longitude, rowView.findViewById(R.id.lngLay));
        validator.clearError(order, rowView.findViewById(R.id.orderLay));

        // Layouts and EditTexts are appended together here, which keeps all eight lists aligned by
        // row.
        arrLocNameLay.add(rowView.findViewById(R.id.locationNameLay));
        arrLatLay.add(rowView.findViewById(R.id.latLay));
        arrLngLay.add(rowView.findViewById(R.id.lngLay));
        arrOrderLay.add(rowView.findViewById(R.id.orderLay));

        arrLocName.add(locationName);
        arrLat.add(latitude);
        arrLng.add(longitude);
        arrOrder.add(order);

        // The lambda captures this row's own latitude and longitude fields, so the fetched fix is
        // written into the row whose tag was tapped even if other rows are added or deleted
        // meanwhile.
        tag.setOnClickListener(v1 -> {
            getCurrentLocation(latitude, longitude);
        });

        // The increment comes first: with no rows, index becomes 1, the order field shows "1" and
        // the row goes to child position 1 of layout_2, after the child at position 0; the next
        // row gets order 2 at position 2.
        index++;
        order.setText(String.valueOf(index));

        layout_2.addView(rowView, index);
    }

    @SuppressLint("NewApi")
    public void onDelete(View v) {
        // The row root is taken as the grandparent of the clicked delete view, so the delete
        // control must sit exactly two levels below the row root for the right row to be removed.
        View wrapper = ((View) v.getParent().getParent());
        layout_2.removeView(wrapper);
        if (arrLocNameLay != null)
            arrLocNameLay.remove(wrapper.findViewById(R.id.locationNameLay));

        if (arrLatLay != null)
            arrLatLay.remove(wrapper.findViewById(R.id.latLay));

        if (arrLngLay != null)
            arrLngLay.remove(wrapper.findViewById(R.id.lngLay));

        if (arrOrderLay != null)
            arrOrderLay.remove(wrapper.findViewById(R.id.orderLay));

        // findViewById returns the same EditText objects onAddField stored, and
        // List.remove(Object) matches them through View's identity-based equals, removing only
        // this row's entry.
        if (arrLocName != null)
            arrLocName.remove(wrapper.findViewById(R.id.locationName));

        if (arrLat != null)
            arrLat.remove(wrapper.findViewById(R.id.latitude));

        if (arrLng != null)
            arrLng.remove(wrapper.findViewById(R.id.longitude));

        if (arrOrder != null)
            arrOrder.remove(wrapper.findViewById(R.id.id_order));

        // Remaining rows keep the order text they already show; only rows added later use the
        // lowered count, e.g. with three rows and one deleted, index becomes 2 and the next row
        // shows order 3.
        index--;
    }

    private void callApi() {

        // Cleared first so a second submit, after a failed check or a failed request, starts from
        // empty lists instead of appending to the previous attempt.
        arrLocNameStr.clear();
        arrLatStr.clear();
        arrLngStr.clear();
        arrOrdStr.clear();

        // Columns are checked one at a time, names for every row before any latitude; the first
        // empty field gets an inline error and a toast and the method returns, so one field is
        // flagged per attempt. Values stay as typed strings and nothing is parsed as a number.
        if (arrLocName != null) {
            for (EditText item : arrLocName) {
                if (!item.getText().toString().isEmpty()) {
                    arrLocNameStr.add(item.getText().toString());
                } else {
                    item.setError("Location name cannot be empty");
                    ToastMaker.makeError(S49F01_SHO.this, "Location name cannot be empty");
                    return;
                }
            }

            for (EditText item : arrLat) {
                if (!item.getText().toString().isEmpty()) {
                    arrLatStr.add(item.getText().toString());
                } else {
                    item.setError("Location Latitude cannot be empty");
                    ToastMaker.makeError(S49F01_SHO.this, "Location Latitude cannot be empty");
                    return;
                }
            }

            for (EditText item : arrLng) {
                if (!item.getText().toString().isEmpty()) {
                    arrLngStr.add(item.getText().toString());
                } else {
                    item.setError("Location Longitude cannot be empty");
                    ToastMaker.makeError(S49F01_SHO.this, "Location Longitude cannot be empty");
                    return;
                }
            }

            for (EditText item : arrOrder) {
                if (!item.getText().toString().isEmpty()) {
                    arrOrdStr.add(item.getText().toString());
                } else {
                    item.setError("Location order cannot be empty");
                    ToastMaker.makeError(S49F01_SHO.this, "Location order cannot be empty");
                    return;
                }
            }
        }

        // The progress dialog is shown only after validation, so the early returns above never
        // leave it open; every later exit path dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The string stored under "auth", or an empty string when none is stored, becomes the
        // first argument of the submit call.
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);

        // R.id.text is a view inside the prograss_bar layout set on the dialog above, labelled
        // here with what is being sent.
        TextView statusText = progressDialog.findViewById(R.id.text);
        statusText.setText("Updating Zones..");

        Gson gson = new Gson();

        // The body holds zoneName plus four arrays of equal length where index i in each describes
        // the same row, e.g. locName[0], locLat[0], locLng[0] and locOrder[0] all come from the
        // first row still on screen.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("zoneName", zoneName.getText().toString());
            jsonObject.add("locName", gson.toJsonTree(arrLocNameStr));
            jsonObject.add("locLat", gson.toJsonTree(arrLatStr));
            jsonObject.add("locLng", gson.toJsonTree(arrLngStr));
            jsonObject.add("locOrder", gson.toJsonTree(arrOrdStr));

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call1 = apiInterface.addBeatZoneMasterSubmit(sharedpreferences.getString("auth", ""), jsonObject);
        call1.enqueue(new Callback<GenericResponse>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Only a non-null body whose status code is the string "200" counts as success,
                // and the screen then closes; any other body, including a null one, leaves the
                // screen and its rows in place for another try.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Zone added to master successfully!", S49F01_SHO.this);
                    S49F01_SHO.this.finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong!", S49F01_SHO.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                // UnknownHostException means the host name could not be resolved, so it is
                // reported as a connection problem; every other failure gets a generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation(EditText lat, EditText lng) {
        final ProgressDialog progressDg = ProgressDialog.show(S49F01_SHO.this, null, null, true);
        progressDg.setContentView(R.layout.prograss_bar);
        progressDg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Without fine-location permission the method shows the same enable-GPS dialog as when GPS
        // is off; it makes no permission request itself.
        if (ActivityCompat.checkSelfPermission(S49F01_SHO.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // when permission is granted
            // check if GPS is enabled or not
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                progressDg.dismiss();
                buildAlertMessageNoGps();
            } else {
                // Updates are delivered on the main looper, so the callback can write to the row's
                // EditTexts directly.
                LocationServices.getFusedLocationProviderClient(S49F01_SHO.this).requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        // simply remove update request
                        LocationServices.getFusedLocationProviderClient(S49F01_SHO.this).removeLocationUpdates(this);
                        // Updates are removed on the first callback, making this a one-shot fix,
                        // and the dialog opened at the start closes whether or not a location
                        // arrived.
                        progressDg.dismiss();
                        // check condition
                        if (locationResult != null && locationResult.getLocations().size() > 0) {
                            // when location result is not null
                            // initialize location index
                            int index = locationResult.getLocations().size() - 1;
                            // The last entry of getLocations() is the newest location in the
                            // batch; the local index here shadows the row-count field of the same
                            // name and leaves it unchanged.
                            double latitude = locationResult.getLocations().get(index).getLatitude();
                            double longitude = locationResult.getLocations().get(index).getLongitude();
                            // Coordinates are written as decimal strings, and callApi later sends
                            // them exactly as they appear in the fields.
                            lat.setText(String.valueOf(latitude));
                            lng.setText(String.valueOf(longitude));
                        } else {
                            // when location result is null
                            Toast.makeText(S49F01_SHO.this, "Unable to find location.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, Looper.getMainLooper());
            }
        } else {
            // when permission is not granted
            progressDg.dismiss();
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; Yes opens the system location settings
     * and No only closes it. Nothing retries afterwards, so the user taps the row's tag button
     * again once GPS is on.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Hides the soft keyboard on every touch while any view has focus, including touches on other
     * text fields, then passes the event on so normal click and focus handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(ev);
    }
}
