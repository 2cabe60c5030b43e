/*
 * Shows one of two blocklists, persons or vehicles, on a list screen with a navigation drawer,
 * bottom navigation, and SOS and back buttons. onCreate reads the integer "type" extra once and
 * stores it. Both onCreate and onRestart use that value to run callForPerson or callForVehicle for
 * page 1 with pagination on. Each fetch shows a progress dialog and posts the page and pagination
 * flag with the stored "auth" token. On a "200" reply it builds a fresh adapter over the returned
 * rows, and a null data list shows the empty-state layout instead. The Pagination helper and the
 * footer view are created once and shared by later page loads, which re-enter the same fetch
 * method through the helper's callback.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S32F01_SHO extends AppCompatActivity {
    BottomNavHelper bottomNavHelper;
    ListView listView;
    LinearLayout layout_2;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Created from the first successful paged reply and kept for the activity's life. The null
     * check in each callback stops later page loads, including ones the helper itself triggers,
     * from building a second one.
     */
    Pagination pagination;
    TextView no_data, txt;
    /**
     * Footer view handed to Pagination and attached to the list at most once, guarded by the
     * footer count in the callbacks.
     */
    View pageFooter;
    /**
     * Set from the intent in onCreate. It is 0 when the extra is absent, and then neither list is
     * requested.
     */
    int type;
    /**
     * Reassigned by every fetch, so it holds the dialog of the latest request. Each callback
     * dismisses whatever this field holds when the reply arrives.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s32_f01_sho);
        drawerLayout  = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        listView = findViewById(R.id.list);
        layout_2 = findViewById(R.id.layout);
        no_data = findViewById(R.id.no_data);
        txt = findViewById(R.id.title_text);


        // Raises the drawer above its siblings in z-order so it draws and takes touches over the
        // content.
        navigationView.bringToFront();
        // Both accessibility labels are the same empty string resource. The toggle ties the
        // toolbar's drawer icon to the drawer, and syncState aligns the icon with the drawer's
        // current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);

        // The helper's bottom view is assigned here, before setupNav is called, and home is marked
        // selected first.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        // Inflated once with no parent and reused by every page load instead of being inflated per
        // reply.
        pageFooter = getLayoutInflater().inflate(R.layout.pagination_footer, null);

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // type 2 lists blocked persons, type 1 lists blocked vehicles
        type = getIntent().getIntExtra("type",0);
        // The empty-state text is set after the request is queued. Retrofit delivers the reply in
        // a later main-thread callback, so the text is already in place before the empty layout
        // can be shown.
        if (type == 2){
            callForPerson(1,true);
            no_data.setText("No data found in Person Blocklist Database!");
            txt.setText("Person Blacklist");
        }
        else if (type == 1){
            callForVehicle(1,true);
            no_data.setText("No data found in vehicle Blocklist Database!");
            txt.setText("Vehicle Blacklist");
        }
    }
    /**
     * Requests one page of blocked persons. page starts at 1 from onCreate and onRestart. isPage
     * is sent as isPagination and also decides whether a reply may create the Pagination helper.
     */
    private void callForPerson(int page, boolean isPage) {
        // The dialog is shown with no title or message and is not cancelable. It then gets a
        // custom layout and a transparent window, so only the progress layout is visible.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With no client there is nothing to call, so the dialog is closed and the screen is left
        // as it was.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        // The token comes from the "status" preferences. A missing token is sent as an empty
        // string.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("page", page);
            jsonObject.addProperty("isPagination", isPage);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // Queued asynchronously. onResponse and onFailure run later on the main thread, so they
        // can change views directly.
        apiInterfaceSho.getBlockedPersonList(sharedPreferences.getString("auth", ""),jsonObject).enqueue(new Callback<PersonBlockListResponse>() {
            @Override
            public void onResponse(Call<PersonBlockListResponse> call, Response<PersonBlockListResponse> response) {
                // The status code is compared as a string here. A "200" reply whose data is null
                // counts as an empty blocklist rather than an error, so it shows the empty layout
                // without a toast.
                if (response.body() != null && response.body().getStatusCode().equals("200") &&response.body().getData() == null) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    // Only a paged reply that arrives while no helper exists creates one. It uses
                    // the server's total record count and a fixed page size of 10.
                    if (pagination == null && isPage) {
                        pagination = new Pagination(response.body().getTotalRec(), 10, pageFooter, new PageCallBack() {
                            @Override
                            public void onCallBack(int pageNo, boolean isPage) {
                                // Loads the page the helper asks for through this same method. Its
                                // reply then replaces the adapter with that page's rows.
                                callForPerson(pageNo,isPage);
                            }
                        });
                    }
                    // Adding the footer on every reload would stack duplicate footers, so it is
                    // added only while the list has none.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(pageFooter);
                    }
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter for each reply replaces the previous page's rows rather than
                    // appending to them.
                    PersonBlocklistAdapter adapter = new PersonBlocklistAdapter(S32F01_SHO.this, response.body().getData());
                    listView.setAdapter(adapter);
                } else {
                    // Reached for a null body, as Retrofit gives on an HTTP error status, or for a
                    // status code other than "200".
                    ToastMaker.makeError("Something went wrong!",S32F01_SHO.this);
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                // Runs after each of the three branches above, so the dialog closes whatever the
                // reply was.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<PersonBlockListResponse> call, Throwable t) {
                // UnknownHostException means the host name could not be resolved, so it is
                // reported as a connection problem. Every other failure gets the generic message.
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
    /**
     * Follows the same flow as callForPerson but against the vehicle endpoint, with
     * VehicleBlocklistAdapter for the rows. It shares the pagination field, the footer and the
     * dialog field with the person fetch, and the single stored type keeps one activity instance
     * on one list.
     */
    private void callForVehicle(int page, boolean isPage) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("page", page);
            jsonObject.addProperty("isPagination", isPage);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterfaceSho.getBlockedVehicleList(sharedPreferences.getString("auth", ""),jsonObject).enqueue(new Callback<VehicleBlockListResponse>() {
            @Override
            public void onResponse(Call<VehicleBlockListResponse> call, Response<VehicleBlockListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200") &&response.body().getData() == null) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    // Same first-reply rule and fixed page size of 10 as the person list.
                    if (pagination == null && isPage) {
                        pagination = new Pagination(response.body().getTotalRec(), 10, pageFooter, new PageCallBack() {
                            @Override
                            public void onCallBack(int pageNo, boolean isPage) {
                                // Page changes reload vehicles through this method, not persons.
                                callForVehicle(pageNo,isPage);
                            }
                        });
                    }
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(pageFooter);
                    }
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    VehicleBlocklistAdapter adapter = new VehicleBlocklistAdapter(S32F01_SHO.this, response.body().getData());
                    listView.setAdapter(adapter);
                } else {
                    ToastMaker.makeError("Something went wrong!",S32F01_SHO.this);
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<VehicleBlockListResponse> call, Throwable t) {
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

    /**
     * Runs when the user returns after the activity was stopped. It refetches page 1 so the list
     * picks up changes. The existing Pagination helper is kept because the field is already set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (type == 2){
            callForPerson(1,true);
            no_data.setText("No data found in Person Blocklist Database!");
            txt.setText("Person Blocklist");
        }
        else if (type == 1){
            callForVehicle(1,true);
            no_data.setText("No data found in vehicle Blocklist Database!");
            txt.setText("Vehicle Blocklist");
        }

    }
}
