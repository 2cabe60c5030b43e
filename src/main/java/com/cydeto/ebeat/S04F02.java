/*
 * Shows today's task report in a list: onCreate wires the drawer, bottom navigation, SOS and back
 * buttons, then callApi() sends the search. The reply decides whether listView with a
 * TaskReportAdapter or the no-data layout_2 is shown. A progress dialog covers the screen from the
 * request until either callback, and the auth token from the "status" preferences goes with the
 * request.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The person checks in progress: today's person-check tasks (report task type "1"), listed with
 * the report rows. Opened from the person check and person-vehicle check forms.
 */
public class S04F02 extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    /**
     * The no-data view; after a reply exactly one of it and listView is visible.
     */
    LinearLayout layout_2;
    /**
     * The date format the report screens send, e.g. "05-01-2024".
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s04_f02);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        // Brought to the front so the drawer's items take touches above the page content.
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

        callApi();
    }

    /**
     * Asks the task report for person checks from today to today. A reply without rows shows the
     * no-data view.
     */
    private void callApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        // A transparent window background, so only the prograss_bar layout shows.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The auth token is read from this file; an empty string is sent when it is missing.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        // Without a client the dialog is closed and nothing else happens, leaving both views as
        // the layout set them.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        // The same date goes in as from and to, e.g. "05-01-2024" for both, so only today's tasks
        // come back.
        String today = df.format(new Date());
        JsonObject object = new JsonObject();
        try {
            object.addProperty("searchType", "tasks");
            object.addProperty("searchStatus", "1");
            object.addProperty("searchFromDate", today);
            object.addProperty("searchToDate", today);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<TaskReportResponse> call = apii.getTaskReport(sharedPreferences.getString("auth", ""), object);
        call.enqueue(new Callback<TaskReportResponse>() {
            @Override
            public void onResponse(Call<TaskReportResponse> call, Response<TaskReportResponse> response) {
                // A null body, as with an HTTP error, a status other than "200", or a null or
                // empty data list all lead to the no-data view.
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData() != null && response.body().getData().size() != 0) {
                    layout_2.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    TaskReportAdapter adapter = new TaskReportAdapter(S04F02.this, response.body().getData());
                    listView.setAdapter(adapter);
                } else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // The dialog closes only after the views have changed, in both branches.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskReportResponse> call, Throwable t) {
                // An unknown host is taken as no connection; every other failure gets the general
                // message, and both show the no-data view.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
                progressDialog.dismiss();
            }
        });
    }
}
