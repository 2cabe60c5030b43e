/*
 * Lists locations for review and picks the source by the saved "roleTypeId". Role 1 gets a paged
 * list of all added locations from the admin interface. Any other role gets the unpaged
 * "approvalPending" search. Both paths show a progress dialog and send the stored "auth" token. On
 * a 200 reply with rows they build a LocationsApproveAdapter, and any other reply shows the
 * empty-state layout. The admin path creates the Pagination helper once from its first reply, and
 * the helper's callback re-enters callApiForAdmin for the chosen page. onRestart repeats the role
 * check and reloads from the start.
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

public class S34F01_SHO extends AppCompatActivity {
    BottomNavHelper bottomNavHelper;
    ListView listView;
    DrawerLayout drawerLayout;
    /**
     * Used only on the admin path. It is created from the first paged reply and then reused.
     */
    Pagination pagination;
    NavigationView navigationView;
    Toolbar toolbar;
    LinearLayout layout_2;
    TextView no_data;
    /**
     * Inflated once in onCreate and shared by every admin page load.
     */
    View pageFooter;
    LocationResponse.LocationData data;
    ArrayList<LocationResponse.LocationData> locationData;
    public ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s34_f01_sho);

        listView = findViewById(R.id.list);
        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);
        // Inflated before any request, so it is ready for the first admin reply.
        pageFooter = getLayoutInflater().inflate(R.layout.pagination_footer,null);

        drawerLayout  = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        // Raises the drawer above the content so it draws and takes touches on top.
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        // The layout's own title stays unless the role is 1.
        TextView titleText = findViewById(R.id.titleTxt);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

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

        // role type 1 sees all added locations, others see pending approvals
        int role = sharedPreferences.getInt("roleTypeId",0);
        // roleTypeId defaults to 0, so a missing value takes the approval-pending path.
        if (role == 1) {
            titleText.setText("Added Locations");
            callApiForAdmin(1,true);
        }else {
            callApi("approvalPending");
        }

    }

    /**
     * Unpaged fetch through APIInterfaceSho with searchType as the only body property. The dialog
     * is a local variable that the callbacks capture.
     */
    private void callApi(String searchType) {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        // With no client the dialog is closed and nothing is requested.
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
                // The status code is compared as a number here. Rows are shown only for a non-null
                // body with status 200 and at least one row. Any other reply, including an HTTP
                // error, shows the empty state without a toast.
                if (response.body() != null && response.body().getStatusCode() == 200 && response.body().getData().size() != 0) {
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    locationData = response.body().getData();
                    LocationsApproveAdapter locationsApproveAdapter = new LocationsApproveAdapter(S34F01_SHO.this, locationData);
                    listView.setAdapter(locationsApproveAdapter);
                } else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                // An unresolved host is reported as a connection problem, and every other failure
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

    /**
     * Paged fetch for role 1 through APIInterfaceAdm. isPage is sent as isPagination and also
     * decides whether a reply may create the helper.
     */
    private void callApiForAdmin(int pageNo, boolean isPage) {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("isPagination", isPage);
            jsonObject.addProperty("page", pageNo);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<LocationResponse> call = apiInterface.getLocationList(sharedPreferences.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                if (response.body() != null && response.body().getStatusCode() == 200 && response.body().getData().size() != 0) {
                    if (pagination == null && isPage) {
                        // Both the total record count and the page size come from the server's
                        // reply rather than a fixed number.
                        pagination = new Pagination(response.body().getTotalRec(), response.body().getPerPage(), pageFooter, new PageCallBack() {
                            @Override
                            public void onCallBack(int pageNo, boolean isPage) {
                                // Reloads the requested page through this method. The new adapter
                                // then replaces the rows on screen.
                                callApiForAdmin(pageNo, isPage);
                            }
                        });
                    }
                    // Adding the footer on every page load would stack copies, so it is added only
                    // while the list has none.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(pageFooter);
                    }
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    locationData = response.body().getData();
                    LocationsApproveAdapter locationsApproveAdapter = new LocationsApproveAdapter(S34F01_SHO.this, locationData);
                    listView.setAdapter(locationsApproveAdapter);
                } else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                // Closes the dialog after either branch above.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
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

    /**
     * Every restart reloads the same list that onCreate picked for the saved role.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The role is read from preferences again rather than kept from onCreate. Page 1 is
        // requested and the existing Pagination helper is kept.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("roleTypeId",0) == 1) {
            callApiForAdmin(1,true);
        } else {
            callApi("approvalPending");
        }
    }
}
