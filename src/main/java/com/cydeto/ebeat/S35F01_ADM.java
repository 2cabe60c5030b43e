/*
 * Fetches and shows the task report list for the tab type given in the starting intent. onCreate
 * wires the drawer, bottom navigation, SOS and back buttons, reads the "type" extra, then calls
 * callApi, which posts {"searchType": type} with the stored auth token. The response either fills
 * the list through TaskReportAdapter or shows the empty-state layout. onRestart calls callApi
 * again so the list is refreshed each time the screen comes back to the front, and every request
 * is covered by a progress dialog that its callback dismisses.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S35F01_ADM extends AppCompatActivity {
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    TextView no_data;
    LinearLayout layout_2;
    /**
     * type holds the intent's "type" extra and is sent as searchType; taskType and fo keep their
     * empty initial values in this screen.
     */
    String type="",taskType="",fo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s35_f01_adm);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView =  findViewById(R.id.nav_view);
        toolbar =  findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        // Raises the drawer view above its siblings so it is drawn on top and gets touches first.
        navigationView.bringToFront();
        // The toggle ties the drawer to the toolbar's navigation icon, and syncState matches the
        // icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.empty,
                R.string.empty
        );
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The helper's bottomNavigationView field must be set before setSelectedItemId and
        // setupNav, since both go through that field.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();


        ImageView sos=findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        listView=findViewById(R.id.list);
        no_data=findViewById(R.id.no_data);
        layout_2=findViewById(R.id.layout);

        //tab type passed by the caller
        type=getIntent().getStringExtra("type");

        //for calling task api
        callApi();

        //Handle back button press
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //for calling task list api
    public void callApi() {
        //show progress bar
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        // The dialog's content is swapped for the custom spinner layout and its window made
        // transparent so only the spinner shows.
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Create api instance
        if (APIClient.getClient()==null){
            // Dismissed before returning, otherwise the dialog shown above would stay on screen
            // with no callback to close it.
            progressDialog.dismiss();
            return;
        }
        APIInterfaceAdm apii = APIClient.getClient().create(APIInterfaceAdm.class);
        // Mode 0 is private; "auth" falls back to "" when no token has been stored.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", 0);

        JsonObject object = new JsonObject();
        try {
            object.addProperty("searchType", type);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.getTaskList(sharedPreferences.getString("auth", ""),object).enqueue(new Callback<TaskReportResponse>() {
            @Override
            public void onResponse(Call<TaskReportResponse> call, Response<TaskReportResponse> response) {
                // Branch order matters: a "200" with null data is caught here first, so the third
                // branch only builds the adapter from non-null data. For example "200" with no
                // data and "500" both show the empty layout, "200" with data shows the list, and
                // any other code or a null body adds an error toast.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData()==null) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }else if (response.body() != null && response.body().getStatusCode().equals("500")){
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }else if(response.body() != null && response.body().getStatusCode().equals("200")){
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    TaskReportAdapter adapter=new TaskReportAdapter(S35F01_ADM.this,response.body().getData());
                    listView.setAdapter(adapter);
                }else {
                    //error message
                    ToastMaker.makeError("Something went wrong!",S35F01_ADM.this);
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                //hide progress bar
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskReportResponse> call, Throwable t) {
                // UnknownHostException means the host name could not be resolved, usually because
                // there is no network; any other failure gets the generic message.
                if (t instanceof java.net.UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                layout_2.setVisibility(View.VISIBLE);
                //cancel calling service
                call.cancel();
                //hide progress bar
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the list with the same type when the user returns to this screen.
        callApi();
    }
}
