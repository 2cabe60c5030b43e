/*
 * Shows one of four report lists, chosen by the "type" extra of the launching intent: "beats",
 * "specialduties", "tasks" or "IReport". onCreate stores the intent and starts the matching
 * asynchronous Retrofit request. Each request method shows a transparent progress dialog and
 * builds a JSON search body from the intent's extras. It then picks the admin or the station-level
 * API interface by the stored roleTypeId. On reply it either fills the ListView with a
 * type-specific adapter or shows the layout_2 panel instead. A separate dialog and
 * onActivityResult pair keeps asking for location settings while neither location permission is
 * granted.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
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
 * Report screen with a side drawer, a toolbar toggle and bottom navigation in which the report tab
 * is marked as selected.
 */
public class S27F02_SHO extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    ListView listView;
    /**
     * Panel shown in place of the list when a request returns no rows, a "500" status, an
     * unrecognised status, or fails outright.
     */
    LinearLayout layout_2;
    /**
     * Launching intent, set in onCreate before any request method runs, because every request
     * method copies its extras into the request body.
     */
    private Intent intent;
    /**
     * Heading text, replaced only for the "IReport" type.
     */
    TextView t1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s27_f02_sho);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        listView = findViewById(R.id.list);
        layout_2 = findViewById(R.id.layout);
        t1=findViewById(R.id.t1);

        // Raises the navigation drawer above its sibling views so it draws on top of them and
        // receives their touches.
        navigationView.bringToFront();
        //toolbar code
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        // The toggle links the toolbar's menu icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        //bottom navigation code
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // The view is handed to the helper before setupNav runs, and the report item is selected
        // first so this screen shows as the active tab.
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.report);
        bottomNavHelper.setupNav();

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        intent = getIntent();
        // Dispatches on the "type" extra. A value that matches none of the four branches starts no
        // request and leaves the inflated layout as it is. Only the incident branch changes the
        // heading.
        if (intent.getStringExtra("type").equals("beats")) {
            callApiBeat();
        } else if (intent.getStringExtra("type").equals("specialduties")) {
            callApiDuty();
        } else if (intent.getStringExtra("type").equals("tasks")) {
            callApiTask();
        }else if(intent.getStringExtra("type").equals("IReport")){
            t1.setText("Incident Reported");
            callApiIncidentReport();
        }
    }

    /**
     * Builds a prompt that cannot be cancelled. Yes opens the system location settings with
     * request code 11, which onActivityResult handles on return. No closes the dialog and finishes
     * this activity.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 11);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 11, the one used by the location settings prompt, is handled here. Any
        // other code is ignored after the super call.
        switch (requestCode) {
            case 11:
                int permissionCheck1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCheck2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when a permission is held.
                // The prompt therefore reappears only when both fine and coarse location are
                // missing, and holding either one ends the loop.
                if (permissionCheck1 != 0 && permissionCheck2 != 0){
                    buildAlertMessageNoGps();
                }
                break;
        }
    }

    /**
     * Requests the beat report. The progress dialog is shown before the client check, so every
     * exit path dismisses it, including the early return when APIClient yields no client.
     */
    private void callApiBeat() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, null, true);
        // Replaces the dialog's default content with the custom progress layout and clears the
        // window background, so only that layout is visible.
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            dialog.dismiss();
            return;
        }
        APIInterfaceSho cs = APIClient.getClient().create(APIInterfaceSho.class);
        APIInterfaceAdm adm = APIClient.getClient().create(APIInterfaceAdm.class);
        // Builds the search body from the intent extras. searchType repeats the "type" value that
        // chose this method, and the other four fields come from subType, sDate, eDate and
        // searchUserId.
        JsonObject param = new JsonObject();
        try {
            param.addProperty("searchType", intent.getStringExtra("type"));
            param.addProperty("searchStatus", intent.getStringExtra("subType"));
            param.addProperty("searchFromDate", intent.getStringExtra("sDate"));
            param.addProperty("searchToDate", intent.getStringExtra("eDate"));
            param.addProperty("searchUserId", intent.getStringExtra("searchUserId"));
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        Call<BeatReportResponse> callBack = null;
        // A missing roleTypeId reads as 0 and takes the station-level branch. Only role type 1
        // goes to the admin endpoint. Both branches send the stored auth string, or an empty
        // string if none is stored.
        int roleTypeId = sharedpreferences.getInt("roleTypeId", 0);
        if (roleTypeId == 1) {
            callBack = adm.getBeatReport(sharedpreferences.getString("auth", ""), param);
        } else {
            callBack = cs.getBeatReport(sharedpreferences.getString("auth", ""), param);
        }
        // The callbacks run after onCreate has returned. Retrofit on Android delivers them on the
        // main thread, so they can update the views directly.
        callBack.enqueue(new Callback<BeatReportResponse>() {
            @Override
            public void onResponse(Call<BeatReportResponse> call, Response<BeatReportResponse> response) {
                // The status code is a string in the body, checked in this order. "200" with null
                // data and "500" both show the empty panel. "200" with data fills the list. Any
                // other code shows an error toast and the panel. A null body changes no view.
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else if (response.body().getStatusCode().equals("500")) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else if (response.body().getStatusCode().equals("200")) {
                        layout_2.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter is built from this response's data, replacing whatever the
                        // list showed before.
                        BeatReportAdapter adapter = new BeatReportAdapter(S27F02_SHO.this, response.body().getData());
                        listView.setAdapter(adapter);
                    } else {
                        ToastMaker.makeError("Something went wrong!", S27F02_SHO.this);
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                }
                // Dismissed after every response, including one with a null body.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<BeatReportResponse> call, Throwable t) {
                // An UnknownHostException, raised when the host name cannot be resolved, gets the
                // connection message. Every other failure gets the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S27F02_SHO.this.getApplicationContext());
                } else {
                    ToastMaker.makeError(S27F02_SHO.this.getApplicationContext(), "Something went wrong!");
                }
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
                dialog.dismiss();
            }

        });
    }
    /**
     * Follows the same flow as callApiBeat, but calls getTaskReport on the role-chosen interface
     * and shows the rows through a TaskReportAdapter.
     */
    private void callApiTask() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            dialog.dismiss();
            return;
        }
        APIInterfaceSho cs = APIClient.getClient().create(APIInterfaceSho.class);
        APIInterfaceAdm adm = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject param = new JsonObject();
        try {
            param.addProperty("searchType", intent.getStringExtra("type"));
            param.addProperty("searchStatus", intent.getStringExtra("subType"));
            param.addProperty("searchFromDate", intent.getStringExtra("sDate"));
            param.addProperty("searchToDate", intent.getStringExtra("eDate"));
            param.addProperty("searchUserId", intent.getStringExtra("searchUserId"));
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        Call<TaskReportResponse> callBack = null;
        // Uses the same role rule as the beat request: 1 selects the admin interface, and 0 or any
        // other value selects the station-level one.
        int roleTypeId = sharedpreferences.getInt("roleTypeId", 0);
        if (roleTypeId == 1) {
            callBack = adm.getTaskReport(sharedpreferences.getString("auth", ""),param);
        } else {
            callBack = cs.getTaskReport(sharedpreferences.getString("auth", ""),param);
        }
        callBack.enqueue(new Callback<TaskReportResponse>() {
                             @Override
                             public void onResponse(Call<TaskReportResponse> call, Response<TaskReportResponse> response) {
                                 if (response.body() != null) {
                                     // Uses the same status ladder as the beat report: empty or
                                     // "500" shows the panel, "200" with data shows the list, and
                                     // anything else shows a toast plus the panel.
                                     if (response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                                         layout_2.setVisibility(View.VISIBLE);
                                         listView.setVisibility(View.INVISIBLE);
                                     } else if (response.body().getStatusCode().equals("500")) {
                                         layout_2.setVisibility(View.VISIBLE);
                                         listView.setVisibility(View.INVISIBLE);
                                     } else if (response.body().getStatusCode().equals("200")) {
                                         layout_2.setVisibility(View.INVISIBLE);
                                         listView.setVisibility(View.VISIBLE);
                                         TaskReportAdapter adapter = new TaskReportAdapter(S27F02_SHO.this, response.body().getData());
                                         listView.setAdapter(adapter);
                                     } else {
                                         ToastMaker.makeError("Something went wrong!", S27F02_SHO.this);
                                         layout_2.setVisibility(View.VISIBLE);
                                         listView.setVisibility(View.INVISIBLE);
                                     }
                                 }
                                 dialog.dismiss();
                             }

                             @Override
                             public void onFailure(Call<TaskReportResponse> call, Throwable t) {
                                 if (t instanceof UnknownHostException) {
                                     ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                                 } else {
                                     ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                                 }
                                 layout_2.setVisibility(View.VISIBLE);
                                 call.cancel();
                                 dialog.dismiss();
                             }

                         });
    }
    /**
     * Like the task request, but the body has only the date range and user id, with no searchType
     * or searchStatus. It is always sent through the station-level interface whatever the role.
     * The reply uses the task response type and the task adapter.
     */
    private void callApiIncidentReport() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            dialog.dismiss();
            return;
        }
        APIInterfaceSho cs = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject param = new JsonObject();
        try {
            param.addProperty("searchFromDate", intent.getStringExtra("sDate"));
            param.addProperty("searchToDate", intent.getStringExtra("eDate"));
            param.addProperty("searchUserId", intent.getStringExtra("searchUserId"));
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        Call<TaskReportResponse> callBack = null;
        // getIncidentReport is typed to return TaskReportResponse, which is why the task adapter
        // can render its data below.
        callBack = cs.getIncidentReport(sharedpreferences.getString("auth", ""),param);
        callBack.enqueue(new Callback<TaskReportResponse>() {
            @Override
            public void onResponse(Call<TaskReportResponse> call, Response<TaskReportResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else if (response.body().getStatusCode().equals("500")) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else if (response.body().getStatusCode().equals("200")) {
                        layout_2.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        TaskReportAdapter adapter = new TaskReportAdapter(S27F02_SHO.this, response.body().getData());
                        listView.setAdapter(adapter);
                    } else {
                        ToastMaker.makeError("Something went wrong!", S27F02_SHO.this);
                        Log.i("errorI", "t.getMessage()");
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskReportResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                // String.valueOf turns a null message into the text "null", so the log call always
                // receives a string.
                Log.i("errorI", String.valueOf(t.getMessage()));
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
                dialog.dismiss();
            }

        });
    }
    /**
     * Follows the same flow for special duties: getDutyReport on the role-chosen interface, with
     * rows shown through a SpecialDutyReportAdapter.
     */
    private void callApiDuty() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            dialog.dismiss();
            return;
        }
        APIInterfaceSho cs = APIClient.getClient().create(APIInterfaceSho.class);
        APIInterfaceAdm adm = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject param = new JsonObject();
        try {
            param.addProperty("searchType", intent.getStringExtra("type"));
            param.addProperty("searchStatus", intent.getStringExtra("subType"));
            param.addProperty("searchFromDate", intent.getStringExtra("sDate"));
            param.addProperty("searchToDate", intent.getStringExtra("eDate"));
            param.addProperty("searchUserId", intent.getStringExtra("searchUserId"));
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        Call<SpecialDutyReportResponse> callBack = null;
        int roleTypeId = sharedpreferences.getInt("roleTypeId", 0);
        if (roleTypeId == 1) {
            callBack = adm.getDutyReport(sharedpreferences.getString("auth", ""),param);
        } else {
            callBack = cs.getDutyReport(sharedpreferences.getString("auth", ""),param);
        }

        callBack.enqueue(new Callback<SpecialDutyReportResponse>() {
            @Override
            public void onResponse(Call<SpecialDutyReportResponse> call, Response<SpecialDutyReportResponse> response) {
                if (response.body() != null) {
                    // Checked in the same order as the other report types, so a "200" with null
                    // data never reaches the adapter branch.
                    if (response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else if (response.body().getStatusCode().equals("500")) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else if (response.body().getStatusCode().equals("200")) {
                        layout_2.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        SpecialDutyReportAdapter adapter = new SpecialDutyReportAdapter(S27F02_SHO.this, response.body().getData());
                        listView.setAdapter(adapter);
                    } else {
                        ToastMaker.makeError("Something went wrong!", S27F02_SHO.this);
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<SpecialDutyReportResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {

                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                layout_2.setVisibility(View.VISIBLE);

                // Logs the failure's localized message after the toast, wrapped in String.valueOf
                // so that a null message is logged as "null".
                Log.d("Error", String.valueOf(t.getLocalizedMessage()));
                call.cancel();

                dialog.dismiss();
            }

        });
    }
}
