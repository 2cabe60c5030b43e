/*
 * Fetches a paged list of senior-citizen records and shows it in a ListView, switching to a
 * no-data layout when a request does not succeed. onCreate sets up the drawer, toolbar and bottom
 * navigation, inflates the pagination footer and requests page 1; onRestart requests page 1 again.
 * callApi sends the page and pagination flag with the auth token from preferences and hands the
 * result to a new ListAdapterSc. Pagination is created once, from the first good paginated
 * response, and its callback calls callApi again for any page it asks for, so the footer view and
 * pagination field live across all requests.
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

public class S45F01_SHO extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    LinearLayout noData;
    View pageFooter;
    /**
     * Null until the first successful response with isPage true; it is never reset, so later
     * responses keep the first instance.
     */
    Pagination pagination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s45_f01_sho);

        listView = findViewById(R.id.list);
        noData = findViewById(R.id.layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        // Raises the navigation drawer above the other children of the drawer layout so it draws
        // on top and receives touches.
        navigationView.bringToFront();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        // The bottom bar is assigned on the helper and home preselected before setupNav is called.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        // Must be inflated before callApi, because the response callback passes this view to
        // Pagination and adds it as the list footer.
        pageFooter = getLayoutInflater().inflate(R.layout.pagination_footer, null);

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
     * Loads one page of senior-citizen records; the progress dialog blocks the screen until a
     * callback or the early return dismisses it.
     */
    private void callApi(int page,boolean isPage) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // With no Retrofit client the call is skipped and the current list or no-data view stays
        // as it was.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho api = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();
        try {
            // The two keys form one JSON object, so their insertion order does not change the
            // request body's meaning.
            jsonObject.addProperty("isPagination",isPage);
            jsonObject.addProperty("page",page);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The auth value is looked up on every call from the status preferences file.
        Call<SeniorCitizenMasterResponse> call = api.getSeniorCitizenList(sharedPreferences.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<SeniorCitizenMasterResponse>() {
            @Override
            public void onResponse(Call<SeniorCitizenMasterResponse> call, Response<SeniorCitizenMasterResponse> response) {
                // The list is shown only when the body exists, its status code is 200 and data is
                // non-null; anything else shows the error toast and the no-data layout.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null){
                    if (pagination == null && isPage){
                        // Uses the total record count from this first response; a count that
                        // changes on later pages is not picked up because the object is built only
                        // once.
                        pagination = new Pagination(response.body().getTotalRec(), 10, pageFooter, new PageCallBack() {
                            @Override
                            public void onCallBack(int page,boolean isPage) {
                                callApi(page,isPage);
                            }
                        });
                    }
                    // Checked so the single footer instance is added once, however many pages are
                    // loaded.
                    if (listView.getFooterViewsCount() == 0){
                        listView.addFooterView(pageFooter);
                    }
                    // A fresh adapter per response means the list holds just the latest page.
                    ListAdapterSc listAdapterSc = new ListAdapterSc(S45F01_SHO.this, response.body().getData());
                    listView.setAdapter(listAdapterSc);
                    listView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);

                }else {
                    /***** API fail *****/
                    ToastMaker.makeError("Something went wrong!",S45F01_SHO.this);
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SeniorCitizenMasterResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unresolved host is reported as a missing connection; other failures get the
                // generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                }else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
                // After any transport failure the list is hidden in favour of the no-data layout.
                listView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests page 1 each time the activity is restarted from the stopped state.
        callApi(1,true);
    }
}
