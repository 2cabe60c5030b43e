/*
 * Shows an admin performance summary. It posts the search filters from the launching intent to a
 * performance-summary endpoint and fills three cards (beat, task, duty) with header/value lines
 * from the reply. It also keeps the report file URL so the download button can hand it to the
 * system DownloadManager. A progress dialog shown before the request is dismissed on every result
 * path, and the drawer, bottom navigation and SOS come from BottomNavHelper.
 */
package com.cydeto.ebeat;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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

public class S53F02_ADM extends AppCompatActivity {
    CardView beat,duty,task;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ProgressDialog progressDialog = null;
    /**
     * Stays empty until a successful reply carries a file URL, so the download button shows an
     * error instead of starting a download.
     */
    String fileUrl="";
    Button download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s53_f02_adm);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(S53F02_ADM.this);
        // Puts the drawer above sibling views so its menu receives touches.
        navigationView.bringToFront();
        // Links the drawer to the toolbar's navigation icon; syncState then matches the icon to
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(S53F02_ADM.this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The helper's bottom bar field is set and home is marked selected before setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();


        beat=findViewById(R.id.beatCard);
        task=findViewById(R.id.taskCard);
        duty=findViewById(R.id.dutyCard);
        download=findViewById(R.id.download);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fileUrl is written by the network callback, so this is only non-empty after a
                // reply with data and a file URL.
                if (!fileUrl.equals("")){
                    downloadReport(fileUrl);
                }else {
                    ToastMaker.makeError("No data found!",S53F02_ADM.this);
                }
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        // The "auth" string saved in the "status" preferences goes out with the request; it is the
        // empty string when nothing was saved.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String auth = preferences.getString("auth", "");
        TextView beat1 = findViewById(R.id.beat1);
        TextView beat2 = findViewById(R.id.beat2);
        TextView beat3 = findViewById(R.id.beat3);
        TextView beat4 = findViewById(R.id.beat4);
        TextView beat5 = findViewById(R.id.beat5);
        TextView beat6 = findViewById(R.id.beat6);
        TextView beat7 = findViewById(R.id.beat7);
        TextView duty1 = findViewById(R.id.duty1);
        TextView duty2 = findViewById(R.id.duty2);
        TextView duty3 = findViewById(R.id.duty3);
        TextView duty4 = findViewById(R.id.duty4);
        TextView duty5 = findViewById(R.id.duty5);
        TextView duty6 = findViewById(R.id.duty6);
        TextView task1 = findViewById(R.id.task1);
        TextView task2 = findViewById(R.id.task2);
        TextView task3 = findViewById(R.id.task3);
        TextView task4 = findViewById(R.id.task4);
        TextView task5 = findViewById(R.id.task5);
        TextView task6 = findViewById(R.id.task6);
        TextView task7 = findViewById(R.id.task7);
        TextView task8 = findViewById(R.id.task8);
        TextView task9 = findViewById(R.id.task9);
        TextView task10 = findViewById(R.id.task10);
        // Slots are matched to reply entries by index: entry i of a column list goes into slot i,
        // and slots with no entry keep their layout text.
        TextView[] beatArray = {beat1,beat2,beat3,beat4,beat5,beat6,beat7};
        TextView[] dutyArray = {duty1,duty2,duty3,duty4,duty5,duty6};
        TextView[] taskArray = {task1,task2,task3,task4,task5,task6,task7,task8,task9,task10};

        Intent intent = getIntent();
        // Shows an indeterminate dialog with a custom layout and a transparent background so only
        // the progress view is visible while the call runs.
        progressDialog = ProgressDialog.show(S53F02_ADM.this, null,null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // With no client, no request is made; only the dialog is closed, the cards keep their
        // layout content and fileUrl stays empty.
        if (APIClient.getClient() != null) {


            // The nine filter values are copied from intent extras, and getStringExtra gives null
            // for any extra the caller did not pass; searchCalendar is always "custom".
            JsonObject obj = new JsonObject();
            try {
                obj.addProperty("searchState", intent.getStringExtra("searchState"));
                obj.addProperty("searchZone", intent.getStringExtra("searchZone"));
                obj.addProperty("searchRange", intent.getStringExtra("searchRange"));
                obj.addProperty("searchDistrict", intent.getStringExtra("searchDistrict"));
                obj.addProperty("searchSubdivision", intent.getStringExtra("searchSubdivision"));
                obj.addProperty("searchPoliceStation", intent.getStringExtra("searchPoliceStation"));
                obj.addProperty("searchUserFo", intent.getStringExtra("searchUserFo"));
                obj.addProperty("searchTodate", intent.getStringExtra("searchTodate"));
                obj.addProperty("searchFromdate", intent.getStringExtra("searchFromdate"));
                obj.addProperty("searchCalendar", "custom");
                Log.d("parser","complete");
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Log.d("parser","Obj-->"+obj);

            APIInterfaceAdm apiInterfaceAdm = APIClient.getClient().create(APIInterfaceAdm.class);
            retrofit2.Call<PerformanceSummaryResponse> userData = apiInterfaceAdm.getPerformanceSummaryNew(auth, obj);
            // enqueue runs the call asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can update the views directly.
            userData.enqueue(new Callback<PerformanceSummaryResponse>() {
                @Override
                public void onResponse(Call<PerformanceSummaryResponse> call, Response<PerformanceSummaryResponse> response) {

                    // A reply counts as a success only if the body is present, its status code is
                    // the string "200" and it has data; anything else hides the download button
                    // and all three cards.
                    if (response.body()!=null && response.body().getStatusCode().equals("200") && response.body().getData()!=null) {

                        if (response.body().getData().getFileUrl() != null){
                            fileUrl = response.body().getData().getFileUrl();
                        }

                        // A null or empty beat list hides the whole beat card. Otherwise each
                        // entry i writes one leading space, its header, " - " and its values into
                        // slot i, so header "A" with values "3" gives " A - 3".
                        if (response.body().getData().getColsBeat() != null && response.body().getData().getColsBeat().size() != 0) {


                            for (int i = 0; i < response.body().getData().getColsBeat().size(); i++) {

                                    beatArray[i].setText(" "+response.body().getData().getColsBeat().get(i).getHeader() + " - " + response.body().getData().getColsBeat().get(i).getValues());
                            }

                        } else {
                            beat.setVisibility(View.GONE);
                        }
                        // Same rule as the beat card, but task and duty lines begin with two
                        // spaces.
                        if (response.body().getData().getColsTask() != null && response.body().getData().getColsTask().size() != 0) {


                            for (int i = 0; i < response.body().getData().getColsTask().size(); i++) {

                                taskArray[i].setText("  "+response.body().getData().getColsTask().get(i).getHeader() + " - " + response.body().getData().getColsTask().get(i).getValues());
                            }

                        } else {
                           task.setVisibility(View.GONE);
                        }
                        if (response.body().getData().getColsDuty() != null && response.body().getData().getColsDuty().size() != 0) {


                            for (int i = 0; i < response.body().getData().getColsDuty().size(); i++) {

                                dutyArray[i].setText("  "+response.body().getData().getColsDuty().get(i).getHeader() + " - " + response.body().getData().getColsDuty().get(i).getValues());
                            }

                        } else {
                            duty.setVisibility(View.GONE);
                        }



                    } else {
                        download.setVisibility(View.GONE);
                        beat.setVisibility(View.GONE);
                        task.setVisibility(View.GONE);
                        duty.setVisibility(View.GONE);
                        ToastMaker.makeError(S53F02_ADM.this, "Something went wrong!");
                    }

                    // Runs after either branch, so the dialog is closed for successful and
                    // unsuccessful replies alike.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(Call<PerformanceSummaryResponse> call, Throwable t) {
                    // The dialog is closed first so it is not left on screen whatever error
                    // follows.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // An UnknownHostException, meaning the host name could not be resolved, gets
                    // the connection message; every other failure gets the generic one.
                    if (t instanceof UnknownHostException) {

                        ToastMaker.makeError("Please check your internet connection!", S53F02_ADM.this);

                    } else {
                        ToastMaker.makeError(S53F02_ADM.this, "Something went wrong!");
                    }
                    call.cancel();
                }
            });

        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }



    /**
     * Hands the URL to the system DownloadManager, which downloads in the background and shows a
     * notification while running and after finishing.
     */
    private void downloadReport(String fileUrl) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(fileUrl);
        // DownloadManager.Request is a inner class of DownloadManager
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // indicate the visibility on the notification bar after completing of downalod
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);

        // enqueue returns as soon as the request is queued, so this toast appears before the file
        // has actually downloaded.
        ToastMaker.makeToast("Report exported successfully!",S53F02_ADM.this);
    }
}
