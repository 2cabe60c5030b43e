/*
 * Shows the locations that match the "approved" search type, fetched once when the activity is
 * created. It sets up the same drawer, bottom navigation, back and SOS controls as the other
 * screens. callApi then posts the search type with the stored "auth" token. The reply decides
 * between the empty-state layout and a LocationsRowAdapter over the returned rows. There is no
 * paging and no reload on restart.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S33F01_SHO extends AppCompatActivity {
    BottomNavHelper bottomNavHelper;
    ListView listView;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    LinearLayout layout_2;
    TextView no_data;
    LocationResponse.LocationData data;
    /**
     * Holds the rows of the last non-empty reply, the same list that is handed to the adapter.
     */
    ArrayList<LocationResponse.LocationData> locationData;
    public ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s33_f01_sho);
        listView = findViewById(R.id.list);
        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);

        drawerLayout  = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        // Raises the drawer above the content so it draws and takes touches on top.
        navigationView.bringToFront();
        // The toggle links the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);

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
        // This is the activity's only fetch; nothing refreshes the list later in its life.
        callApi("approved");

    }

    /**
     * searchType is the only property in the request body. The dialog is a local variable that the
     * callbacks capture and dismiss.
     */
    private void callApi(String searchType) {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
                progressDialog.setContentView(R.layout.prograss_bar);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        // Checked after the dialog appears so the dialog can be closed before returning.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchType", searchType);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<LocationResponse> call = apiInterface.getLocationList(sharedPreferences.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                // A null body, as Retrofit gives for an HTTP error status, shows a toast and the
                // empty state. It returns early, before getMessage is read on that body.
                if (response.body() == null) {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                    progressDialog.dismiss();
                    layout_2.setVisibility(View.VISIBLE);
                    return;
                }
                // Either the server's exact no-data message or an empty list counts as empty. The
                // message is checked first, so a reply carrying that message never reaches size().
                if (response.body().getMessage().equals("Location List - no data found")||response.body().getData().size() == 0) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    locationData = response.body().getData();
                    LocationsRowAdapter locationsRowAdapter = new LocationsRowAdapter(S33F01_SHO.this, locationData);
                    listView.setAdapter(locationsRowAdapter);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                // An unresolved host is reported as a connection problem, and any other failure
                // gets the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                progressDialog.dismiss();
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
            }
        });
    }
}
