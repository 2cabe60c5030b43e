/*
 * Loads a paged list of locked-house records from the server and shows it in a ListView under the
 * shared drawer, toolbar and bottom navigation. onCreate wires the views and navigation, then
 * calls callApi for page 1, and onRestart repeats that call when the screen comes back. callApi
 * posts the page number and pagination flag with the stored auth token. Its callback either fills
 * the list through a new ListAdapterLh or shows the no-data layout instead. The first successful
 * paginated response creates the Pagination object, whose callback feeds later page requests back
 * into callApi, so the pagination field and footer view are shared by every request.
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

public class S44F01_SHO extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    LinearLayout noData;
    View pageFooter;
    /**
     * Stays null until the first successful paginated response; every later response finds it set
     * and reuses it.
     */
    Pagination pagination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s44_f01_sho);
        listView = findViewById(R.id.list);
        noData = findViewById(R.id.layout);
        // Inflated with no parent so it can be attached later through addFooterView; it is
        // assigned before callApi runs because the response callback hands it to Pagination.
        pageFooter = getLayoutInflater().inflate(R.layout.pagination_footer, null);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();

        // The toggle links the toolbar's navigation icon to the drawer; syncState after the
        // listener is registered draws the icon for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        /***** Calling apis *****/
        callApi(1,true);



        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.sos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });
    }

    /**
     * Requests one page of locked-house data: page is 1 from onCreate and onRestart, and other
     * values arrive through the Pagination callback. isPage is sent as isPagination and also
     * decides whether a Pagination object may be created.
     */
    private void callApi(int page,boolean isPage) {
        // Shown before the client check, so every exit path, including the early return, must
        // dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho api = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("page",page);
            jsonObject.addProperty("isPagination",isPage);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The token is read from the status preferences on each call, so a token stored after the
        // screen opened is still used.
        Call<LockedHouseMasterResponse> call = api.getLockedHouseList(sharedPreferences.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<LockedHouseMasterResponse>() {
            @Override
            public void onResponse(Call<LockedHouseMasterResponse> call, Response<LockedHouseMasterResponse> response) {
                // Success needs a body, a status code string equal to 200 and non-null data; an
                // HTTP error body or a 200 with null data both take the error branch.
                if (response.body() != null && "200".equals(response.body().getStatusCode()) && response.body().getData() != null){
                    if (pagination == null && isPage){
                        pagination = new Pagination(response.body().getTotalRec(), 10, pageFooter, new PageCallBack() {
                            @Override
                            public void onCallBack(int page,boolean isPage) {
                                callApi(page,isPage);
                            }
                        });
                    }
                    // Adds the footer only when the list has none, so repeated page loads never
                    // stack a second copy.
                    if (listView.getFooterViewsCount() == 0){
                        listView.addFooterView(pageFooter);
                    }
                    // Each response replaces the adapter, so the list shows only the page just
                    // loaded rather than appending it to earlier pages.
                    ListAdapterLh listAdapterLh = new ListAdapterLh(S44F01_SHO.this, response.body().getData());
                    listView.setAdapter(listAdapterLh);
                    listView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                }else {
                    /***** API fail *****/
                    ToastMaker.makeError("Something went wrong!",S44F01_SHO.this);
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LockedHouseMasterResponse> call, Throwable t) {
                progressDialog.dismiss();
                // UnknownHostException means the host name could not be resolved, which is
                // reported as a connectivity problem; any other throwable gets the generic
                // message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                }else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
                listView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        
        // Reloads page 1 when the activity returns from the stopped state, so changes made on
        // another screen appear.
        callApi(1,true);
    }
}
