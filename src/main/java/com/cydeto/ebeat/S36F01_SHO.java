/*
 * Lets the user look up a police verification record (PVR) by number, show it in a card, and then
 * submit that record to the police station. The submit button runs callApi, which sends the typed
 * number to pvrSearch. On success it stores the record in data, fills l1 to l5 and shows the card.
 * The done button then calls addSubmit, which posts the stored record's fields to addPVRSubmit, so
 * a search must succeed before anything can be submitted. Both requests send the "auth" string
 * from the "status" preferences, and both reuse the progressDialog field.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S36F01_SHO extends AppCompatActivity {

    LinearLayout card;
    EditText editText;
    Button done;
    TextView l1, l2, l3, l4, l5;
    /**
     * Record from the last successful search. It is set only in callApi's success branch and read
     * by the done listener and addSubmit. It stays null until a search succeeds, so until then
     * done only shows "Select PVR".
     */
    PoliceVerificationResponseSHO.PvrData data;
    /**
     * Each request replaces this with a new dialog, so the callbacks dismiss whichever dialog was
     * shown last.
     */
    public ProgressDialog progressDialog;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s36_f01_sho);
        card = findViewById(R.id.layout);
        editText = findViewById(R.id.loc);
        done = findViewById(R.id.done);
        l1 = findViewById(R.id.l1);
        l2 = findViewById(R.id.l2);
        l3 = findViewById(R.id.l3);
        l4 = findViewById(R.id.l4);
        l5 = findViewById(R.id.l5);
        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        // Both accessibility labels use R.string.empty. syncState runs after the listener is added
        // so the toolbar icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The helper's bottom bar view must be assigned before setupNav runs, since setupNav works
        // on that field.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        findViewById(R.id.sos).setOnClickListener(view -> bottomNavHelper.showSOSDialog());

        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        // The card is hidden first so an old result is not left on screen while a new search runs
        // or after an empty entry. Empty input sends no request and puts focus back on the field.
        findViewById(R.id.submit).setOnClickListener(view -> {
            card.setVisibility(View.GONE);
            if (editText.getText().toString().isEmpty()) {
                ToastMaker.makeError("Enter Data!", this);
                editText.requestFocus();
            } else {
                callApi();
            }
        });

        // Clears the typed number and hides the result card; no request is sent.
        findViewById(R.id.cancel).setOnClickListener(view -> {
            editText.setText("");
            card.setVisibility(View.GONE);
        });

        done.setOnClickListener(view -> {
            if (data != null) {
                addSubmit();
            } else {
                ToastMaker.makeError("Select PVR", this);
            }

        });
    }

    /**
     * Any touch while a view has focus hides the soft keyboard and clears the input's focus. The
     * event is still passed to super, so the tap reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            editText.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The dialog is shown before the client check so the early return also has a dialog to
     * dismiss. The request body is {"pvrNumber": typed text}. The auth value falls back to "" when
     * the preference is missing.
     */
    private void callApi() {
        // Show a progress indicator
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        JsonObject params = new JsonObject();
        try {
            params.addProperty("pvrNumber", editText.getText().toString());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);
        Call<PoliceVerificationResponseSHO> call = apiService.pvrSearch(prefs.getString("auth",""),params);
        call.enqueue(new Callback<PoliceVerificationResponseSHO>() {
            @Override
            public void onResponse(Call<PoliceVerificationResponseSHO> call, Response<PoliceVerificationResponseSHO> response) {
                // Both the outer and the nested status code must be "200" and the nested data must
                // be present. Otherwise only a "No data available!" toast appears and data keeps
                // its previous value. The dialog is dismissed after either branch.
                if(response.body() != null && response.body().getData() != null && response.body().getStatusCode().equals("200") && response.body().getData().getStatusCode().equals("200")){
                    data = response.body().getData().getData();
                    l1.setText(response.body().getData().getData().getPvrNumber());
                    l2.setText(response.body().getData().getData().getPersonName());
                    l3.setText(response.body().getData().getData().getAppMobile());
                    l4.setText(response.body().getData().getData().getStatus());
                    l5.setText(response.body().getData().getData().getAddress());
                    card.setVisibility(View.VISIBLE);
                } else {
                    ToastMaker.makeToast("No data available!", S36F01_SHO.this);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<PoliceVerificationResponseSHO> call, Throwable t) {
                // UnknownHostException means the host name could not be resolved, which usually
                // happens offline, so it gets the connection message; any other error gets the
                // generic one.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Copies eight fields of the stored record into the JSON body and posts it with the auth
     * value. A "200" status shows a confirmation and leaves the screen through onBackPressed. Any
     * other status shows the server's own message, and a missing body shows the generic error.
     */
    private void addSubmit() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);
        // Unlike callApi, the new dialog is created only after the client check.
        progressDialog =  ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        JsonObject params = new JsonObject();
        try {
            params.addProperty("policeVerificationId", data.getPoliceVerificationId());
            params.addProperty("searchName", data.getSearchName());
            params.addProperty("pvrNumber", data.getPvrNumber());
            params.addProperty("personName", data.getPersonName());
            params.addProperty("pvrType", data.getPvrType());
            params.addProperty("appMobile", data.getAppMobile());
            params.addProperty("status", data.getStatus());
            params.addProperty("address", data.getAddress());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = apiService.addPVRSubmit(prefs.getString("auth",""),params);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The dialog is dismissed first so it closes before onBackPressed leaves the
                // screen.
                progressDialog.dismiss();
                if (response.body() == null) {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                } else if(response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("PVR added to Police Station!", S36F01_SHO.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeError(response.body().getMessage(), S36F01_SHO.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }
}
