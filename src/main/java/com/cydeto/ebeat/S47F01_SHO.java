package com.cydeto.ebeat;

import android.app.ProgressDialog;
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the task list for the beat whose id arrives in the launching intent, with the shared
 * drawer, toolbar, bottom navigation, back and SOS buttons. onCreate reads beatId and calls
 * callApi, which posts it with the stored auth token and fills the list through a
 * TaskListAdapterSho. A missing or empty task list shows layout_2 instead of the list; a transport
 * failure only shows a toast and leaves both views as they were.
 */
public class S47F01_SHO extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    LinearLayout layout_2;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    /**
     * Replaced in onCreate by the intent extra, which is null when the launcher supplied none;
     * Gson then adds beatId to the body as a JSON null.
     */
    String beatId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s47_f01_sho);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        // Keeps the navigation drawer above its siblings so it draws on top and takes touches.
        navigationView.bringToFront();

        // The toggle ties the toolbar icon to the drawer, and syncState sets the icon to the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ((ImageView) findViewById(R.id.sos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Both views are looked up before callApi runs, since the response callback toggles their
        // visibility.
        listView = findViewById(R.id.list);
        layout_2 = findViewById(R.id.layout);
        // The fetch runs when the screen opens and again from onRestart.
        beatId = getIntent().getStringExtra("beatId");
        callApi();
    }

    /**
     * A blocking progress dialog stays up until the early return or one of the callbacks dismisses
     * it.
     */
    public void callApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without a Retrofit client the request is skipped and the screen keeps its current state.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho api = APIClient.getClient().create(APIInterfaceSho.class);
        String token = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE).getString("auth", "");
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("beatId",beatId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<TaskListResponse> call = api.getTaskList(token, jsonObject);
        call.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, final Response<TaskListResponse> response) {
                // The list is shown only for a body with status 200 and at least one detail; a
                // null or empty details list shows layout_2 instead.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData().getDetails() != null && response.body().getData().getDetails().size() != 0) {
                    // INVISIBLE rather than GONE keeps each hidden view's space in the layout.
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    // Each load builds a new adapter, so the list reflects only the latest
                    // response.
                    listView.setAdapter(new TaskListAdapterSho(S47F01_SHO.this, response.body().getData().getDetails(), ""));
                }else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unresolved host is reported as a connection problem; any other throwable gets
                // the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                }else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                // Unlike the empty-result branch, a failure does not change which of layout_2 and
                // the list is visible.
                call.cancel();
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        callApi();
    }


}
