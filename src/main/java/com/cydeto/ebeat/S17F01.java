/*
 * Fetches the SOS alert list once when the screen opens and shows it in a list view, with the
 * layout's no-data view standing in while the list is empty. onCreate wires the shared drawer,
 * bottom bar, SOS and back buttons, binds the adapter to the list and then calls loadAlerts.
 * loadAlerts shows a modal spinner and sends the request with the saved auth token. In either
 * callback it replaces the list contents or shows an error toast, then dismisses the spinner.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SOS alerts raised by officers, one row per alert through AlertListAdapter (map, call, end).
 * Opened from the alert tile, the drawer, or the SOS notification; the alerts come from
 * getSosAlertList. The no-data view shows while the list is empty, including after the last alert
 * is ended.
 */
public class S17F01 extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    LinearLayout layout_2;
    /**
     * This is the list handed to the adapter. It starts empty, so the no-data view shows until the
     * response arrives.
     */
    ArrayList<SosAlertResponse.Data> alerts = new ArrayList<>();
    AlertListAdapter alertListAdapter;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s17_f01);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        listView = findViewById(R.id.list);
        layout_2 = findViewById(R.id.layout);
        // The adapter needs this Activity for its call permission request and map intents.
        alertListAdapter = new AlertListAdapter(S17F01.this, alerts);
        listView.setAdapter(alertListAdapter);
        // setEmptyView makes the list swap itself for layout_2 whenever the adapter reports no
        // items, so no visibility code is needed after loading.
        listView.setEmptyView(layout_2);
        loadAlerts();
    }

    private void loadAlerts() {
        // The token is read from the "status" preferences under "auth", and a missing token is
        // sent as "".
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        progressDialog = ProgressDialog.show(this, null, null, true);
        // The spinner uses a custom layout on a transparent background, so only the prograss_bar
        // content is visible.
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<SosAlertResponse> call = apiService.getSosAlertList(prefs.getString("auth", ""));
        call.enqueue(new Callback<SosAlertResponse>() {
            @Override
            public void onResponse(Call<SosAlertResponse> call, Response<SosAlertResponse> response) {
                // Only a body with status code "200" and non-null data counts as success. A 200
                // with null data gets the same error toast as a failed status, and the rows
                // already shown stay.
                if (response.body() != null && "200".equals(response.body().getStatusCode()) && response.body().getData() != null) {
                    // Clearing before adding replaces the rows rather than appending to them, so a
                    // repeated load would not duplicate alerts.
                    alertListAdapter.clear();
                    alertListAdapter.addAll(response.body().getData());
                } else {
                    ToastMaker.makeError("Something went wrong!", S17F01.this);
                }
                // The spinner is dismissed on every path of both callbacks; otherwise it would
                // keep blocking the screen.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SosAlertResponse> call, Throwable t) {
                // UnknownHostException is raised when the server name cannot be resolved, which is
                // why it gets the connectivity message. Every other failure gets the generic one,
                // and the list is left unchanged.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                progressDialog.dismiss();
            }
        });
    }
}
