/*
 * Loads the beat zone master list from the server and shows it in a ListView through
 * ZoneMasterListAdapter, or shows the noData layout instead when the request fails or returns no
 * usable data. callApi runs once in onCreate and again in every onRestart, so the list is fetched
 * afresh, with a new adapter, whenever the screen comes back after being stopped.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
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
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S50F01_SHO extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    LinearLayout noData;

    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s50_f01_sho);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        navigationView.bringToFront();
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        bottomNavHelper = new BottomNavHelper(this);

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

        listView = findViewById(R.id.list);
        noData = findViewById(R.id.layout);

        // Loading starts as soon as the views are bound, so the progress dialog appears over the
        // newly built screen.
        callApi();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void callApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        // Without a client the dialog closes and nothing loads; the list and the noData layout
        // keep whatever visibility they already had.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject jsonObject = new JsonObject();
        try {
            // The body carries only isPagination set to false; the string stored under "auth" in
            // the "status" preferences, or an empty string, goes as the first argument of the
            // call.
            jsonObject.addProperty("isPagination", false);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<ZoneMasterResponse> call1 = apiInterface.getBeatZoneMasterList(sharedpreferences.getString("auth", ""), jsonObject);
        call1.enqueue(new Callback<ZoneMasterResponse>() {

            @Override
            public void onResponse(Call<ZoneMasterResponse> call, Response<ZoneMasterResponse> response) {
                // A null body, a status other than the string "200" or a null data list all show
                // the error toast and the noData layout; a non-null but empty list still takes
                // this branch, leaving an empty ListView visible.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null) {
                    ZoneMasterListAdapter adapter = new ZoneMasterListAdapter(S50F01_SHO.this,
                            response.body().getData());
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                } else {
                    ToastMaker.makeError("Something went wrong!", S50F01_SHO.this);
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }

                // Dismissed after either branch, so the dialog closes whatever the response held.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ZoneMasterResponse> call, Throwable t) {
                progressDialog.dismiss();
                // UnknownHostException, an unresolvable host, is reported as a connection problem
                // and any other failure gets the generic message; both then hide the list behind
                // the noData layout.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
                listView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * onRestart runs when the activity returns from the stopped state, for example after a screen
     * opened from here is closed, so the list reloads with any changes made meanwhile.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        callApi();
    }
}
