/*
 * Drives the administrator home screen: it builds the dashboard views, then asks InternetChecker
 * whether the internet is reachable and, once it is, fetches the dashboard summary into the
 * counters. initView also requests the user's access filter, which can hide the report download
 * card, and wires each summary card to its own screen. When the check or the summary call finds no
 * connection, the no-internet layout replaces the content. Its retry button, like onRestart, runs
 * the check again with isRegain true, so the full layout and listeners are rebuilt before
 * reloading. Report downloads fetch a file URL from the server and hand it to DownloadManager.
 */
package com.cydeto.ebeat;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_ADM extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    Toolbar toolbar;
    /**
     * Dashboard counters filled by loadSummaryData; every initView looks them up again, so after a
     * rebuild they point at the new layout.
     */
    TextView txtTotUsers,txtActUsers,txtBMCount,txtPBCount,txtTaskCount,txtPTCount;
    /**
     * Dialog of the summary request, held in a field so both callbacks of loadSummaryData can
     * dismiss it.
     */
    public ProgressDialog progressDialog;
    /**
     * Active beat count shown in the live beat dialog; it stays "0" until a summary response
     * arrives, and the dialog copies whatever value is current when it opens.
     */
    String actBeat="0";
    /**
     * Report download card, which loadAccess hides for scopes other than districtId.
     */
    CardView downloadLay1;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_adm);

        // The "from" extra is optional; when it is null or not recognised, only the home screen is
        // shown.
        from = getIntent().getStringExtra("from");

        // For "eBeatC1" or "eBeatC2" the matching screen is started on top, while this activity
        // still builds its own views underneath, so going back from that screen lands here.
        if(from!=null){
            if(from.equals("eBeatC1")){
                Intent intent = new Intent(this, S17F01.class);
                startActivity(intent);
            }
            else if(from.equals("eBeatC2")){
                Intent intent = new Intent(this, Broadcast_List.class);
                startActivity(intent);
            }
        }

        // Views must exist before networkCheck, because its callback fills the counters or swaps
        // in the no-internet layout.
        initView();

        // isRegain is false because the layout was just built, so an active connection only loads
        // the summary.
        networkCheck(false);
    }

    /**
     * Looks up every view and wires listeners on the current content view, so it must run again
     * after each setContentView(R.layout.activity_home_adm); it ends by requesting the access
     * filter with the stored token.
     */
    private void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        // Draws the drawer above its sibling views so that its items receive touches.
        navigationView.bringToFront();
        // The toggle links the toolbar's menu button to the drawer, and syncState sets the icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,  R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        // Assigned here so that setSelectedItemId on the next line has a view to act on.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ImageView sosImg = findViewById(R.id.sos);
        sosImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });
        txtTotUsers = findViewById(R.id.txtTotUsers);
        txtActUsers = findViewById(R.id.txtActUsers);
        txtBMCount = findViewById(R.id.txtBMCount);
        txtPBCount = findViewById(R.id.txtPBCount);
        txtTaskCount = findViewById(R.id.txtTaskCount);
        txtPTCount = findViewById(R.id.txtPTCount);
        ImageView download = findViewById(R.id.download);
        Button downloadToday = findViewById(R.id.btnTodayDownload);
        Button downloadYesterday = findViewById(R.id.btnYesterdayDownload);
        downloadLay1 = findViewById(R.id.downloadLay1);

        // Both buttons pass a period keyword to downloadReport, which sends it to the server as
        // searchCalendar.
        downloadToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadReport("today");
            }
        });

        downloadYesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadReport("yesterday");
            }
        });

        // Each summary card opens its own screen with no extras; the live beat card instead opens
        // a chooser dialog.
        CardView userSummary = findViewById(R.id.userSummaryCard);
        userSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(Home_ADM.this, S38F02_SHO.class);
                startActivity(next);
            }
        });

        CardView beatSummary = findViewById(R.id.beatSummaryCard);
        beatSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(Home_ADM.this, BeatSummary.class);
                startActivity(next);
            }
        });

        CardView taskSummary = findViewById(R.id.taskSummaryCard);
        taskSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(Home_ADM.this, TaskSummary.class);
                startActivity(next);
            }
        });

        CardView liveBeat = findViewById(R.id.liveBeatCard);
        liveBeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated with a null parent because the dialog supplies the container when
                // setView is called.
                View view = LayoutInflater.from(Home_ADM.this).inflate(R.layout.live_beat_selection, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(Home_ADM.this);
                builder.setView(view);
                ImageView close = view.findViewById(R.id.close);
                CardView activeBeat = view.findViewById(R.id.activeBeat);
                CardView trackBeat = view.findViewById(R.id.trackBeat);
                CardView nightBeat = view.findViewById(R.id.nightBeat);
                TextView pBeatCount = view.findViewById(R.id.p_beat_count);
                TextView pBeatCount1 = view.findViewById(R.id.p_beat_count);
                // Shows the count from the latest summary, or "0" before one has loaded.
                pBeatCount.setText(actBeat);
                pBeatCount1.setText(actBeat);
                AlertDialog dialog = builder.create();
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                // Each choice dismisses the dialog before starting its screen, so the dialog is
                // gone when the user returns.
                activeBeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent next = new Intent(Home_ADM.this, S07F01_ADM.class);
                        // The beatType extra marks this choice as "active"; the night choice sends
                        // "night" to a different screen.
                        next.putExtra("beatType","active");
                        dialog.dismiss();
                        startActivity(next);
                    }
                });

                trackBeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent next = new Intent(Home_ADM.this, S39F01_SHO.class);
                        dialog.dismiss();
                        startActivity(next);
                    }
                });

                nightBeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent next = new Intent(Home_ADM.this, BeatVerify.class);
                        next.putExtra("beatType","night");
                        dialog.dismiss();
                        startActivity(next);
                    }
                });

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        CardView perfSummary = findViewById(R.id.perfSummaryCard);
        perfSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(Home_ADM.this, S53F03_ADM.class);
                startActivity(next);
            }
        });

        CardView locListSummary = findViewById(R.id.locListCard);
        locListSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(Home_ADM.this, S34F01_SHO.class);
                startActivity(next);
            }
        });


        CardView gnTask = findViewById(R.id.generalTaskCard);
        gnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(Home_ADM.this, GeneralTasks.class);
                startActivity(next);
            }
        });

        // Token saved under "auth" in the "status" preferences; an empty string is sent when none
        // is stored.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String authToken = sharedPreferences.getString("auth", "");

        loadAccess(authToken);
    }

    /**
     * Replaces the whole content with the no-internet layout, so the dashboard views and listeners
     * are gone until networkCheck(true) rebuilds them; the retry button is the view with id login
     * in that layout.
     */
    private void layoutSetter() {
        setContentView(R.layout.no_internet);
        Button retry = findViewById(R.id.login);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });
    }

    /**
     * Returning from another screen rechecks the connection and, if it is up, rebuilds the layout
     * and refreshes the counters, which also requests the access filter again through initView.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        networkCheck(true);
    }

    /**
     * A back press first closes an open drawer; otherwise the activity finishes along with the
     * activities below it in the task that share its affinity.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
            finishAffinity();
        }
    }

    /**
     * Asks the server for a report covering type ("today" or "yesterday") and, when a non-empty
     * file URL comes back, queues it for download; a missing client, a null body or an empty URL
     * ends with only the spinner dismissed.
     */
    private void downloadReport(String type) {
        ProgressDialog pg = ProgressDialog.show(Home_ADM.this, null, null, true);
        pg.setContentView(R.layout.prograss_bar);
        pg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String authToken = sharedPreferences.getString("auth", "");

        if (APIClient.getClient() == null) {
            pg.dismiss();
            return;
        }

        // The request body is a single property, for example {"searchCalendar": "today"}.
        JsonObject gsonObject = new JsonObject();
        try {
            gsonObject.addProperty("searchCalendar", type);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm apiInterfaceDis = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<ReportDownloadResponse> call = apiInterfaceDis.getActivityDownload(authToken, gsonObject);

        call.enqueue(new Callback<ReportDownloadResponse>() {
            @Override
            public void onResponse(Call<ReportDownloadResponse> call,Response<ReportDownloadResponse> response) {
                // Retrofit gives a null body for non-success HTTP codes, so those end without any
                // message.
                if (response.body() != null) {
                    ReportDownloadResponse reportDownloadResponse = response.body();
                    if(!reportDownloadResponse.getFileUrl().isEmpty()){
                        downloadReportAttach(reportDownloadResponse.getFileUrl(),reportDownloadResponse.getFileName());
                    }
                }
                // Reached on every response path, after the download has been queued when there
                // was one.
                pg.dismiss();
            }

            @Override
            public void onFailure(Call<ReportDownloadResponse> call, Throwable t) {
                // On a network or parsing failure, the throwable's message is shown as an error.
                pg.dismiss();
                ToastMaker.makeError(Home_ADM.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches the user's access filter; it can only hide the download card, so the card stays
     * visible if the call fails, the status code is not "200" or the data is null.
     */
    public void loadAccess(String auth) {
        ProgressDialog pg = ProgressDialog.show(Home_ADM.this, null, null, true);
        pg.setContentView(R.layout.prograss_bar);
        pg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (APIClient.getClient() == null) {
            if (pg != null && pg.isShowing()) {
                pg.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterfaceAdm = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<AccessFilterResponse> call = apiInterfaceAdm.getAccessFilter(auth);

        call.enqueue(new Callback<AccessFilterResponse>() {
            @Override
            public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData()!=null){
                            String inputKey = response.body().getData().getInputKey();
                            String inputId = response.body().getData().getInputId();
                            // Report downloads are only offered at district level
                            if (!inputKey.equals("districtId")){
                                downloadLay1.setVisibility(View.GONE);
                            }
                        }
                    }

                }
                if (pg != null && pg.isShowing()) {
                    pg.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AccessFilterResponse> call, Throwable t) {
                if (pg != null && pg.isShowing()) {
                    pg.dismiss();
                }
                // An unknown host is reported as a connection problem; any other failure gets a
                // generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", Home_ADM.this);
                } else {
                    ToastMaker.makeError(Home_ADM.this,"Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Fetches the dashboard counts and writes them into the six counters and actBeat; a null body
     * or null data shows an error and leaves the previous values in place.
     */
    private void loadSummaryData(){
        progressDialog = ProgressDialog.show(Home_ADM.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String authToken = sharedPreferences.getString("auth", "");

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceAdm apiService = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<DashboardSummaryResponse> call = apiService.getDashboard(authToken);
        call.enqueue(new Callback<DashboardSummaryResponse>() {
            @Override
            public void onResponse(Call<DashboardSummaryResponse> call, Response<DashboardSummaryResponse> response) {
                if (response.body() != null) {
                    if (response.body().getData() != null) {
                        DashboardSummaryResponse.Data data = response.body().getData();
                        String totalUsers = data.getUserActive();
                        String activeUser = data.getLoginActive();
                        String bMCount = data.getTodayCreatedBeats();
                        String pBCount = data.getTodayPendingBeats();
                        String taskCount = data.getTodayAssignedTasks();
                        String pTCount = data.getTodayPendingTasks();
                        String activeBeats = data.getActiveBeats();
                        // Only the two user counters get a " Users" suffix, so for example "42" is
                        // shown as "42 Users".
                        txtTotUsers.setText(totalUsers+" Users");
                        txtActUsers.setText(activeUser+" Users");
                        txtBMCount.setText(bMCount);
                        txtPBCount.setText(pBCount);
                        txtTaskCount.setText(taskCount);
                        txtPTCount.setText(pTCount);
                        // Stored rather than shown; the live beat dialog reads it when it is
                        // opened.
                        actBeat=activeBeats;
                    }
                    else {
                        ToastMaker.makeError(Home_ADM.this,"Something went wrong!");
                    }
                }
                else {
                    ToastMaker.makeError(Home_ADM.this,"Something went wrong!");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<DashboardSummaryResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unknown host shows the no-internet layout, whose retry rebuilds the screen
                // and requests the summary again.
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                // The error toast appears on every failure, after the no-internet layout when the
                // host was unknown.
                ToastMaker.makeError(Home_ADM.this,"Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * The checker starts its check in its own constructor, so constructing it is all that is
     * needed; toasts are turned off, and the callback alone decides between loading the summary
     * and showing the no-internet layout.
     */
    public void networkCheck(boolean isRegain) {
        InternetCallback callback = new InternetCallback() {
            @Override
            public void onCallback(boolean isActive) {
                if (isActive && isRegain) {
                    // The no-internet layout may have replaced the content view, so rebuild it
                    setContentView(R.layout.activity_home_adm);
                    initView();
                    loadSummaryData();
                } else if (isActive) {
                    loadSummaryData();
                } else {
                    layoutSetter();
                }
            }
        };
        InternetChecker checker = new InternetChecker(Home_ADM.this, callback, false);
    }

    /**
     * Queues url with the system DownloadManager into the public Downloads folder, under a name
     * built from fName and the URL's extension, with a notification that stays after completion.
     */
    private void downloadReportAttach(String url,String fName) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Takes everything from the last '.' in the URL's last path segment, including the dot. For
        // example, ".../daily.xlsx" gives ".xlsx".
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        path = path.substring(path.lastIndexOf("/") + 1);
        String extension = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
        // A time-based name used only when fName is empty, giving "Report-" followed by the
        // formatted time.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date());
        // ".pdf" is assumed when the last path segment has no dot; for example ".../report" gives
        // ".pdf".
        if(extension.isEmpty()){
            extension = ".pdf";
        }
        // Spaces and colons become underscores, so "Beat Report: Zone A" becomes
        // "Beat_Report__Zone_A".
        if(!fName.isEmpty()){
            fName = fName.replaceAll(" ", "_").replaceAll(":","_");
        }
        else {
            fName = "Report-"+timeStamp;
        }
        // For example, "Beat_Report__Zone_A" with ".xlsx" is saved as Beat_Report__Zone_A.xlsx in
        // Downloads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fName + extension);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
        // The toast appears as soon as the request is queued, before the file has finished
        // downloading.
        ToastMaker.makeToast("Report exported successfully!",Home_ADM.this);
    }
}
