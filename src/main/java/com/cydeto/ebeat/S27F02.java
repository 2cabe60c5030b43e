/*
 * Shows one of three report lists, chosen by the "type" extra of the launching intent, inside a
 * screen with a toolbar drawer and a bottom navigation bar. onCreate wires the drawer, navigation
 * helper and back button, then calls callApiBeat, callApiDuty or callApiTask. Each of those shows
 * a spinner dialog and posts the intent's type, subType, sDate and eDate extras as a JSON body
 * along with the stored auth token. On reply it either fills listView with a matching adapter or
 * shows layout_2 as the empty or error view. The intent field is shared state: onCreate sets it
 * and all three request methods read it.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class S27F02 extends AppCompatActivity {

    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * The launching intent is stored in onCreate before any request method runs, because each of
     * them reads its extras to build the request body.
     */
    private Intent intent;
    /**
     * The request callbacks toggle listView and layout_2, and after any onResponse branch exactly
     * one of the two is visible.
     */
    ListView listView;
    /**
     * Fallback view, shown for empty, failed or unexpected replies.
     */
    LinearLayout layout_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s27_f02);

         drawerLayout = findViewById(R.id.drawer_layout);

         navigationView = findViewById(R.id.nav_view);

         toolbar = findViewById(R.id.toolbar);

        bottomNavHelper = new BottomNavHelper(this);

        listView = findViewById(R.id.list);

        layout_2 = findViewById(R.id.layout);
        // Raises the navigation drawer above its siblings in the layout so that it draws and takes
        // touches on top of the content.
        navigationView.bringToFront();
        // The toggle ties the toolbar's drawer icon to drawerLayout, and syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);

        // The helper's bottomNavigationView field is filled and preselected on the report item
        // before setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.report);
        bottomNavHelper.setupNav();

        // The toolbar back image acts like the system back key.
        ImageView backs = findViewById(R.id.back);
        backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        intent = getIntent();
        // "beats" loads the beat report, "specialduties" the duty report and "tasks" the task
        // report. Any other value sends no request, so the screen stays as inflated.
        if(intent.getStringExtra("type").equals("beats")){
            callApiBeat();
        }else if(intent.getStringExtra("type").equals("specialduties")){
            callApiDuty();
        }else if(intent.getStringExtra("type").equals("tasks")){
            callApiTask();
        }
    }

    /**
     * Non-cancelable prompt. Yes opens the system location settings with request code 11, so the
     * result comes back to onActivityResult; No cancels the dialog and closes this activity.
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
        // Request code 11 matches the settings screen opened from the prompt. If neither fine nor
        // coarse location permission is granted on return, the prompt is shown again, so it
        // repeats until one is granted or the user picks No.
        if (requestCode == 11 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Fetches the beat report. callApiTask and callApiDuty follow the same steps and differ only
     * in endpoint, response type and adapter.
     */
    private void callApiBeat() {
        // Indeterminate spinner with a custom layout. Its window background is colour 0, which is
        // fully transparent, so only the layout shows. Every exit path, including the early return
        // below, dismisses it.
        final ProgressDialog alertDialog = ProgressDialog.show(this, null, null, true);
        alertDialog.setContentView(R.layout.prograss_bar);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apii;
        // With no client no request can be built, so the spinner is dismissed and the screen is
        // left as it is.
        if (APIClient.getClient() == null) {
            alertDialog.dismiss();
            return;
        } else {
            apii = APIClient.getClient().create(APIInterface.class);
        }
        // The request filters come straight from the intent extras, and "type" doubles as
        // searchType, so it matches the endpoint chosen in onCreate.
        JsonObject object = new JsonObject();
        try {
            object.addProperty("searchType",intent.getStringExtra("type"));
            object.addProperty("searchStatus",intent.getStringExtra("subType"));
            object.addProperty("searchFromDate",intent.getStringExtra("sDate"));
            object.addProperty("searchToDate",intent.getStringExtra("eDate"));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The token stored under "auth" in the "status" preferences goes with the call; if none is
        // stored, an empty string is sent.
        Call<BeatReportResponse> call = apii.getBeatReport(sharedPreferences.getString("auth", ""), object);
        // enqueue runs the request off the main thread. Retrofit on Android delivers the callbacks
        // on the main thread, so they can change views directly.
        call.enqueue(new Callback<BeatReportResponse>() {
            @Override
            public void onResponse(Call<BeatReportResponse> call, Response<BeatReportResponse> response) {
                // Order matters here. A "200" reply with null data shows the empty view, which
                // keeps null data out of the adapter in the third branch. The second branch
                // catches a null body before the third branch dereferences it.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else if (response.body() == null || response.body().getStatusCode().equals("500")) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else if (response.body().getStatusCode().equals("200")) {
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    BeatReportAdapter adapter = new BeatReportAdapter(S27F02.this,response.body().getData());
                    listView.setAdapter(adapter);
                } else {
                    ToastMaker.makeError("Something went wrong!", S27F02.this);
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                // The dismiss sits after the whole if chain, so the spinner closes whichever
                // branch ran.
                alertDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BeatReportResponse> call, Throwable t) {
                // An UnknownHostException, raised when the host name cannot be resolved, gets the
                // connectivity message; every other failure gets the generic one.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                // Only layout_2 changes here, so listView keeps whatever visibility it had before
                // the call.
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as callApiBeat, sent through getTaskReport and shown with TaskReportAdapter.
     */
    private void callApiTask() {
        final ProgressDialog alertDialog = ProgressDialog.show(this, null, null, true);
        alertDialog.setContentView(R.layout.prograss_bar);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apii;
        if (APIClient.getClient() == null) {
            alertDialog.dismiss();
            return;
        } else {
            apii = APIClient.getClient().create(APIInterface.class);
        }
        JsonObject object = new JsonObject();
        try {
            object.addProperty("searchType",intent.getStringExtra("type"));
            object.addProperty("searchStatus",intent.getStringExtra("subType"));
            object.addProperty("searchFromDate",intent.getStringExtra("sDate"));
            object.addProperty("searchToDate",intent.getStringExtra("eDate"));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The same four-field body and auth token as the beat request go to the task endpoint.
        Call<TaskReportResponse> call = apii.getTaskReport(sharedPreferences.getString("auth", ""), object);
        call.enqueue(new Callback<TaskReportResponse>() {
            @Override
            public void onResponse(Call<TaskReportResponse> call, Response<TaskReportResponse> response) {
                // Same branch order as the beat callback: a "200" reply with null data shows the
                // empty view, a null body or "500" also shows it, a "200" reply with data shows
                // the list, and anything else adds a toast.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else if (response.body() == null || response.body().getStatusCode().equals("500")) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else if (response.body().getStatusCode().equals("200")) {
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    TaskReportAdapter adapter = new TaskReportAdapter(S27F02.this,response.body().getData());
                    listView.setAdapter(adapter);
                } else {
                    ToastMaker.makeError("Something went wrong!", S27F02.this);
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                alertDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskReportResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                // As in the beat request, only the fallback view is shown on failure, and listView
                // is left untouched.
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as callApiBeat, sent through getDutyReport and shown with
     * SpecialDutyReportAdapter; it is reached when the type extra is "specialduties".
     */
    private void callApiDuty() {
        final ProgressDialog alertDialog = ProgressDialog.show(this, null, null, true);
        alertDialog.setContentView(R.layout.prograss_bar);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apii;
        if (APIClient.getClient() == null) {
            alertDialog.dismiss();
            return;
        } else {
            apii = APIClient.getClient().create(APIInterface.class);
        }
        JsonObject object = new JsonObject();
        try {
            object.addProperty("searchType",intent.getStringExtra("type"));
            object.addProperty("searchStatus",intent.getStringExtra("subType"));
            object.addProperty("searchFromDate",intent.getStringExtra("sDate"));
            object.addProperty("searchToDate",intent.getStringExtra("eDate"));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The duty endpoint receives the same filters, so subType, sDate and eDate narrow the duty
        // list the same way they narrow beats and tasks.
        Call<SpecialDutyReportResponse> call = apii.getDutyReport(sharedPreferences.getString("auth", ""), object);
        call.enqueue(new Callback<SpecialDutyReportResponse>() {
            @Override
            public void onResponse(Call<SpecialDutyReportResponse> call, Response<SpecialDutyReportResponse> response) {
                // A "200" reply with null data means no matching duties and shows the empty view;
                // the list appears only for "200" with data.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else if (response.body() == null || response.body().getStatusCode().equals("500")) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else if (response.body().getStatusCode().equals("200")) {
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    SpecialDutyReportAdapter adapter = new SpecialDutyReportAdapter(S27F02.this,response.body().getData());
                    listView.setAdapter(adapter);
                } else {
                    ToastMaker.makeError("Something went wrong!", S27F02.this);
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                alertDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SpecialDutyReportResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                layout_2.setVisibility(View.VISIBLE);
                // The call is cancelled before the spinner is dismissed, matching the other two
                // failure handlers.
                call.cancel();
                alertDialog.dismiss();
            }
        });
    }
}
