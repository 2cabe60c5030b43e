/*
 * Shows a list of active users fetched from the server, inside a screen with a navigation drawer,
 * bottom navigation bar, back button and SOS button. onCreate wires these views and then calls
 * callApi, and onRestart calls callApi again. callApi shows a blocking progress dialog and posts
 * an auth token plus a search filter. Its callback either fills the ListView through a
 * UserManagementAdapter or hides the list and shows the no-data layout.
 */
package com.cydeto.ebeat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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

public class S51F01_ADM extends AppCompatActivity {
    int pageNo=1;
    ListView listView;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Shared by the drawer menu, the bottom bar and the SOS button.
     */
    BottomNavHelper bottomNavHelper;
    LinearLayout noData;
    View footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_s51_f01_adm);
        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.nav_view);
        toolbar=findViewById(R.id.toolbar);
        // Raises the navigation view above the content so the open drawer draws on top and gets
        // the touches.
        navigationView.bringToFront();
        // Links the drawer to the toolbar's menu icon, and syncState sets that icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper = new BottomNavHelper(this);

        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The helper's bottom bar field is set, and Home selected, before setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView sos=findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        listView = findViewById(R.id.list);
        noData = findViewById(R.id.layout);
        footer = getLayoutInflater().inflate(R.layout.pagination_footer,null);
        // The first load happens once the list and no-data views are found, since the callback
        // toggles both.
        callApi();
    }

    private void callApi() {
        // Indeterminate and not cancelable, with its content swapped for a custom layout on a
        // transparent window; it is dismissed on all three exit paths: no client, a response, or a
        // failure.
        Dialog dialog=ProgressDialog.show(S51F01_ADM.this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // If no token is stored under "auth", an empty string is sent.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status",
                Context.MODE_PRIVATE);
        APIInterfaceAdm apiInterfaceAdm;
        // Without a client the method just closes the dialog, leaving both views as they were.
        if (APIClient.getClient() != null) {
            apiInterfaceAdm = APIClient.getClient().create(APIInterfaceAdm.class);
        } else {
            dialog.dismiss();
            return;
        }
        // Request body is {"searchType":"active"}.
        JsonObject json=new JsonObject();
        try {
            json.addProperty("searchType", "active");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<UserListResponse> responseCall = apiInterfaceAdm.getUserList(sharedPreferences.getString("auth",""),json);
        responseCall.enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                // An unsuccessful HTTP response has no body
                if (response.body()!=null&&response.body().getStatusCode().equals("200")&&response.body().getData()!=null){
                    // Success needs a body, a statusCode equal to the string "200", and non-null
                    // data; an empty data list still counts, so an empty list is shown rather than
                    // the no-data layout.
                    UserManagementAdapter userManagementAdapter = new UserManagementAdapter(S51F01_ADM.this, response.body().getData());
                    listView.setAdapter(userManagementAdapter);

                    listView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);

                }else {
                    // Any other response, such as statusCode "401" or a null body, shows the error
                    // toast and the no-data layout instead of the list.
                    ToastMaker.makeError("Something went wrong!",S51F01_ADM.this);
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                dialog.dismiss();
                // Raised when the server's host name cannot be resolved, typically with no
                // network.
                if(t instanceof UnknownHostException){
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                }else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
                Log.e("errorAni", String.valueOf(t.getMessage()));
                listView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });


    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity comes back from being stopped, so each return shows a new
        // progress dialog and replaces the adapter with fresh data.
        callApi();
    }
}
