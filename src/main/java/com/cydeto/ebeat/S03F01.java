/*
 * Builds a home screen whose cards and dialogs open the other screens of the app, and shows
 * pending-work counts fetched from a server. onCreate may first forward to another screen named in
 * the "from" extra, then builds the view and runs networkCheck. networkCheck either loads data
 * through loadData or swaps in a no-internet layout whose retry button rebuilds the view and
 * reloads. loadData sends three Retrofit calls in parallel with one auth token, and all three
 * share one progress dialog. The beat summary also saves the active beat id to preferences and may
 * start the location service. The permission helpers use request codes 10, 11, 20 and 30, which
 * onActivityResult and onRequestPermissionsResult match on.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S03F01 extends AppCompatActivity {

    //Navigation Drawer
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    /**
     * Shared by every click handler below: each assigns a fresh Intent here before starting it, so
     * its value is only meaningful during one handler.
     */
    Intent i;
    Button active_beat;
    /**
     * One dialog shared by the three loadData callbacks and onDestroy, so every dismiss checks for
     * null and isShowing first.
     */
    public ProgressDialog progressDialog;
    /**
     * Only its class is used, to build service intents and to ask whether that service is running;
     * startLocService replaces it with a new instance.
     */
    LocationService mLocationService = new LocationService();
    Intent mServiceIntent;
    TextView p_task_count;
    /**
     * Registered while fields are set up, before the activity starts, as the result API requires.
     * The result callback is empty, so grants made through this launcher reach neither
     * onRequestPermissionsResult nor any other code here.
     */
    ActivityResultLauncher<String> permission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> { });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "from" extra forwards straight to another screen: "eBeatC1" opens S17F01 and "eBeatC2"
        // opens Broadcast_List. This activity still builds its own view below, so back navigation
        // returns here.
        String from = getIntent().getStringExtra("from");
        if (from != null) {
            if (from.equals("eBeatC1")) {
                startActivity(new Intent(S03F01.this, S17F01.class));
            } else {
                if (from.equals("eBeatC2")) {
                    startActivity(new Intent(S03F01.this, Broadcast_List.class));
                }
            }
        }
        // initView has just set the layout, so networkCheck is passed false and will only load
        // data, not rebuild the view.
        initView();
        networkCheck(false);
    }
    /**
     * Sets the main layout and wires every card and button on it. It runs again from
     * networkCheck(true), because layoutSetter may have replaced the whole content view. Each run
     * finds the views anew and sets new listeners on them.
     */
    private void initView(){
        setContentView(R.layout.activity_s03_f01);
        //Navigation Drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        // Raised above the other drawer content so that taps reach the navigation menu.
        navigationView.bringToFront();
        // Ties the toolbar's drawer icon to the drawer; syncState sets the icon to match whether
        // the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.empty, R.string.empty);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        //Bottom Navigation
        bottomNavHelper = new BottomNavHelper(S03F01.this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        // The helper's bottom bar field is filled before setupNav runs, and the home item is
        // marked selected for this screen.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        p_task_count = findViewById(R.id.p_task_count);


        //Beat
        CardView beat = findViewById(R.id.beat);
        beat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated without a parent because the AlertDialog becomes the view's container
                // through setView.
                View df = LayoutInflater.from(S03F01.this).inflate(R.layout.s01_d01, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(S03F01.this);
                builder.setView(df);

                ImageView close = df.findViewById(R.id.close);

                CardView create = df.findViewById(R.id.create);
                CardView modify = df.findViewById(R.id.modify);
                CardView viewBeat = df.findViewById(R.id.view);
                CardView approve = df.findViewById(R.id.approve);
                // INVISIBLE rather than GONE, so the hidden approve card still takes up its space
                // in the dialog layout.
                approve.setVisibility(View.INVISIBLE);
                AlertDialog dialog = builder.create();

                // Transparent window background, so only the inflated layout's own shape and
                // colours show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                //CREATE
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i = new Intent(S03F01.this, BeatCreate.class);
                        // A beatId of "-1" is what BeatCreate receives when no existing beat is
                        // chosen here.
                        i.putExtra("beatId", "-1");
                        dialog.dismiss();
                        startActivity(i);

                    }
                });

                //MODIFY
                modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i = new Intent(S03F01.this, S07F01.class);
                        dialog.dismiss();
                        startActivity(i);
                    }
                });

                //VIEW
                viewBeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i = new Intent(S03F01.this, S08F01.class);
                        // An empty beatType, the same value the pending-beat card sends; only the
                        // active-beat button sends "active".
                        i.putExtra("beatType", "");
                        dialog.dismiss();
                        startActivity(i);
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

        //Duty
        CardView duty = findViewById(R.id.duty);
        duty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View df = LayoutInflater.from(S03F01.this).inflate(R.layout.s01_d02, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(S03F01.this);
                builder.setView(df);

                AlertDialog dialog = builder.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The dialog is shown before its buttons are wired. The buttons are found in df,
                // which already holds the inflated views, so the order does not matter.
                dialog.show();


                ImageView c = df.findViewById(R.id.close);
                c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button summon = df.findViewById(R.id.summon);
                summon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        i = new Intent(S03F01.this, S20F01.class);
                        startActivity(i);
                    }
                });

                Button pc_ver = df.findViewById(R.id.pc_verify);
                pc_ver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        i = new Intent(S03F01.this, S21F01.class);
                        startActivity(i);
                    }
                });

                Button tapal = df.findViewById(R.id.tapal);
                tapal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        i = new Intent(S03F01.this, S23F01.class);
                        startActivity(i);
                    }
                });

                Button petition = df.findViewById(R.id.petition);
                petition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        i = new Intent(S03F01.this, S22F01.class);
                        startActivity(i);
                    }
                });

                Button c_d = df.findViewById(R.id.court_duty);
                c_d.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        i = new Intent(S03F01.this, S24F01.class);
                        startActivity(i);
                    }
                });

                Button h_d = df.findViewById(R.id.hos_duty);
                h_d.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        i = new Intent(S03F01.this, S25F01.class);
                        startActivity(i);
                    }
                });

                // Submit and cancel open the same S26F01 screen with "type" 1 or 2, the same
                // values as the assign and pending cards further down.
                Button sub = df.findViewById(R.id.submit);
                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        i = new Intent(S03F01.this, S26F01.class);
                        i.putExtra("type", 1);
                        startActivity(i);
                    }
                });

                Button can = df.findViewById(R.id.cancel);
                can.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        i = new Intent(S03F01.this, S26F01.class);
                        i.putExtra("type", 2);
                        startActivity(i);
                    }
                });
            }
        });


        //Active Beat
        active_beat = findViewById(R.id.active_beat);
        active_beat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(S03F01.this, S08F01.class);
                i.putExtra("beatType", "active");
                startActivity(i);
            }
        });


        //Pending Beat
        CardView pending_beat = findViewById(R.id.p_beat);
        pending_beat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(S03F01.this, S08F01.class);
                i.putExtra("beatType", "");
                startActivity(i);
            }
        });

        CardView p_task = findViewById(R.id.p_task);
        p_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(S03F01.this, S19F01.class);
                startActivity(i);
            }
        });

        CardView explore = findViewById(R.id.explore);
        explore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(S03F01.this, ExploreArea.class);
                startActivity(i);
            }
        });

        CardView l_cat = findViewById(R.id.location);
        l_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(S03F01.this, AddNewLocation_SHO.class);
                startActivity(i);
            }
        });

        CardView assign = findViewById(R.id.assign);
        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(S03F01.this, S26F01.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
        });

        CardView pend = findViewById(R.id.pending);
        pend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(S03F01.this, S26F01.class);
                i.putExtra("type", 2);
                startActivity(i);
            }
        });
        // The SOS dialog is built and shown by BottomNavHelper, not by this activity.
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        LinearLayout broadcast = findViewById(R.id.broadcast);
        broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(S03F01.this, Broadcast_List.class);
                startActivity(i);
            }
        });


    }

    /**
     * Asks InternetChecker about connectivity and handles the answer in the callback. Connected
     * with start true rebuilds the view and then loads, as needed after the no-internet layout or
     * on restart. Connected with start false only loads. Not connected shows the no-internet
     * layout.
     */
    public void networkCheck(boolean start) {
        InternetCallback cb = new InternetCallback() {
            @Override
            public void onCallback(boolean isConnected) {
                if (isConnected && start) {
                    initView();
                    loadData();
                } else if (isConnected) {
                    loadData();
                } else {
                    layoutSetter();
                }
            }
        };

        new InternetChecker(S03F01.this, cb, false);
    }

    /**
     * Replaces the whole content view. All views found in initView stop being shown until
     * networkCheck(true) calls initView again.
     */
    private void layoutSetter() {
        setContentView(R.layout.no_internet);

        // The retry button on this layout has the id R.id.login.
        Button retry = findViewById(R.id.login);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkCheck(true);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity rebuilds the view and reloads the counts, so values changed
        // on other screens are shown.
        networkCheck(true);
    }

    @Override
    public void onBackPressed() {
        // The back key first closes an open drawer. Otherwise finishAffinity closes this activity
        // and the ones below it in the task.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finishAffinity();
        }
    }

    /**
     * Modules Redirect
     **/
    public void onClick(View view) {
        // Picks a target screen by the clicked view's id. intent is final, so each branch assigns
        // it exactly once. Bandobust only shows an error toast and unknown ids leave it null; in
        // both cases nothing starts.
        int id = view.getId();
        final Intent intent;
        if (id == R.id.person_check) {
            intent = new Intent(this, S04F01.class);
        } else if (id == R.id.v_check) {
            intent = new Intent(this, S05F01.class);
        } else if (id == R.id.pv_check) {
            intent = new Intent(this, S10F01.class);
        } else if (id == R.id.premise_check) {
            intent = new Intent(this, S09F01.class);
        } else if (id == R.id.bc) {
            intent = new Intent(this, S12F01.class);
        } else if (id == R.id.incident_check) {
            intent = new Intent(this, S13F01.class);
        } else if (id == R.id.bandobust) {
            ToastMaker.makeError("Bandobust will be available soon!", this);
            intent = null;
        } else if (id == R.id.lock_house) {
            intent = new Intent(this, S15F01.class);
        } else if (id == R.id.sc) {
            intent = new Intent(this, S16F01.class);
        } else if (id == R.id.alert) {
            intent = new Intent(this, S17F01.class);
        } else if (id == R.id.imei) {
            intent = new Intent(this, S18F01.class);
        } else {
            intent = null;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * On Android 11 (R) and later, storage needs the all-files-access settings screen for this
     * package, opened with request code 10 and checked in onActivityResult. Earlier versions use a
     * runtime request for both storage permissions with code 11. If no settings activity can
     * handle the intent, a toast tells the user to grant access by hand.
     */
    public void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            try {
                startActivityForResult(intent, 10);
            } catch (Exception e) {
                ToastMaker.makeError("Please open your settings and Give Storage access!", this);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 11);
        }
    }

    /**
     * From R onward this goes through the shared launcher, whose result is ignored. Only the older
     * branch, with code 20, is handled in onRequestPermissionsResult and may ask again.
     */
    public void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission.launch(Manifest.permission.CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 20);
        }
    }

    /**
     * Same pattern as camera: the launcher from R onward, otherwise request code 30, which
     * onRequestPermissionsResult handles.
     */
    public void requestAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission.launch(Manifest.permission.RECORD_AUDIO);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 30);
        }
    }

    /**
     * From R onward this opens the system location settings with code 11. onActivityResult only
     * acts on code 10, so nothing happens when that screen returns. Earlier versions ask for fine
     * location with code 1, which onRequestPermissionsResult does not match.
     */
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 11);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * Shows the progress dialog, then queues the beat summary, special duty list and task list
     * calls. All three use the "auth" token from the "status" preferences, or an empty string if
     * none is stored. The calls run at the same time, and their callbacks return on the main
     * thread, where they update views and may dismiss the shared dialog.
     */
    private void loadData() {
        // Indeterminate dialog with no title or message; setContentView then replaces its content
        // with the custom progress layout.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView p_beat_count = findViewById(R.id.p_beat_count);
        SharedPreferences sp;
        sp = getApplicationContext().getSharedPreferences("status", 0);

        // With no client, nothing can be queued, so the dialog is closed here and none of the
        // callbacks below will ever run.
        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        Call<BeatSummaryResponse> call1 = apii.getBeatSummary(sp.getString("auth", ""));
        call1.enqueue(new Callback<BeatSummaryResponse>() {
            @Override
            public void onResponse(Call<BeatSummaryResponse> call, Response<BeatSummaryResponse> response) {
                SharedPreferences.Editor ed = getApplicationContext().getSharedPreferences("status", 0).edit();
                // The active count is parsed as an int, so it must be a decimal string. Any
                // nonzero value, for example "1", counts as an active beat.
                if ((response.body() != null) && response.body().getStatusCode().equals("200") && (response.body().getData() != null) && Integer.parseInt(response.body().getData().getActive()) != 0) {
                    active_beat.setBackground(getDrawable(R.drawable.active_beat_gradient));
                    active_beat.setEnabled(true);
                    // The id is saved under "activeBeat" for other screens to read; without an
                    // active beat it becomes "0".
                    ed.putString("activeBeat", response.body().getData().getActiveBeatId());
                    // The service is started only when it is not already running, so repeated
                    // reloads do not start it twice.
                    boolean isRunning = PermissionUtils.isMyServiceRunning(mLocationService.getClass(), S03F01.this);
                    if (isRunning) {
                        Log.d("Location", "Location Service is already started!!");
                    } else {
                        startLocService();
                    }
                } else {
                    active_beat.setBackground(getDrawable(R.drawable.inactive_beat_gradient));
                    active_beat.setEnabled(false);
                    ed.putString("activeBeat", "0");
                }
                // commit writes synchronously, so the value is stored before this callback
                // continues.
                ed.commit();
                if ( (response.body() == null || response.body().getData() == null) ) return;
                if (response.body() != null) {
                    if(response.body().getData() != null) {
                        // The pending beat count is assigned-today plus pending, both parsed as
                        // int. For example "3" and "2" show 5. A non-numeric value would make
                        // parseInt throw.
                        p_beat_count.setText("" + (Integer.parseInt(response.body().getData().getAssignedToday())
                                + Integer.parseInt(response.body().getData().getPending())));
                    }

                } else {
                    p_beat_count.setText("");
                }

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }


            }

            @Override
            public void onFailure(Call<BeatSummaryResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // An unknown host means the connection dropped: the no-internet layout, whose retry
                // reloads, replaces the screen. The toast is shown either way.
                if (t instanceof UnknownHostException) layoutSetter();

                ToastMaker.makeError(S03F01.this, "Something went wrong!");
                // Cancelling after a failure marks the call as cancelled; it has already finished.
                call1.cancel();
            }
        });

        // The request body is {"searchType":"pending"}, so the special duty summary covers pending
        // items.
        JsonObject js = new JsonObject();
        try {
            js.addProperty("searchType", "pending");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<SpecialDutyListResponse> call2 = apii.getSpecialDutyList(sp.getString("auth", ""), js);
        call2.enqueue(new Callback<SpecialDutyListResponse>() {
            @Override
            public void onResponse(Call<SpecialDutyListResponse> call, Response<SpecialDutyListResponse> response) {
                TextView t_assigned = findViewById(R.id.t_assign);
                TextView t_pend = findViewById(R.id.t_pend);

                // The body, its data and its summary must all be present, with status "200".
                // Otherwise a toast is shown, any error body is logged, and the assigned and
                // pending texts keep their old values.
                if ( (response.body() == null || response.body().getData() == null) || !response.body().getStatusCode().equals("200") || response.body().getData().getSummary() == null) {
                    ToastMaker.makeError(S03F01.this, "Something went wrong!");

                    if (response.errorBody() != null) Log.e("S03F01_getSpecialDuty", response.errorBody().toString());
                    return;
                }
                // Each count is written only when present, so a missing field leaves the old text
                // in place.
                if(response.body().getData().getSummary().getAssignedToday() != null) {
                    t_assigned.setText(response.body().getData().getSummary().getAssignedToday());
                }
                if(response.body().getData().getSummary().getPending() != null) {
                    t_pend.setText(response.body().getData().getSummary().getPending());
                }
            }

            @Override
            public void onFailure(Call<SpecialDutyListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (t instanceof UnknownHostException) layoutSetter();

                ToastMaker.makeError(S03F01.this, "Something went wrong!");
                call2.cancel();

            }
        });

        // Built the same way as js, but as a separate object for the task-list request body.
        JsonObject js1 = new JsonObject();
        try {
            js1.addProperty("searchType", "pending");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<TaskListResponse> call3 = apii.getTaskList(sp.getString("auth", ""), js1);
        call3.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                // The pending count is shown as the server's string, with no parsing. The dialog
                // is dismissed whether or not the response was usable.
                if ((response.body() != null) && response.body().getStatusCode().equals("200") && response.body().getData() != null) {
                    p_task_count.setText(response.body().getData().getSummary().getPending());
                }
               if(progressDialog != null && progressDialog.isShowing()){
                   progressDialog.dismiss();
               }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // Same handling as the other two failures: an unknown host switches to the
                // no-internet layout, then an error toast is shown and the dialog is dismissed.
                if (t instanceof UnknownHostException) layoutSetter();

                ToastMaker.makeError(S03F01.this, "Something went wrong!");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                call.cancel();
            }
        });


    }

    /**
     * A new service instance is made only to get its class for the intent and the running check.
     * startService runs only if the service is not running yet, and a toast says which case
     * happened.
     */
    private void startLocService() {
        mLocationService = new LocationService();
        mServiceIntent = new Intent(this, mLocationService.getClass());
        if (!PermissionUtils.isMyServiceRunning(mLocationService.getClass(), this)) {
            startService(mServiceIntent);
            Toast.makeText(this, "Location service resumed", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Location service already running", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reverse of startLocService: stopService runs only if the service is running, with a
     * toast for each case.
     */
    private void stopLocService() {
        mLocationService = new LocationService();
        mServiceIntent = new Intent(this, mLocationService.getClass());
        if (PermissionUtils.isMyServiceRunning(mLocationService.getClass(), this)) {
            stopService(mServiceIntent);
            Toast.makeText(this, "Location service stopped!!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Location service is already stopped!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for at most one of storage, camera and audio per call, in that order, stopping at the
     * first one missing. On R and later, location is only checked, never requested. Before R,
     * location is checked separately and requested if missing, even when another permission was
     * just asked for.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!PermissionUtils.checkStoragePermission(this)) requestStoragePermission();
            else if (!PermissionUtils.checkCameraPermission(this)) requestCameraPermission();
            else if (!PermissionUtils.checkAudioPermission(this)) requestAudioPermission();
            else PermissionUtils.checkLocationPermission(this);
        } else {
            if (!PermissionUtils.checkStoragePermission(this)) requestStoragePermission();
            else if (!PermissionUtils.checkCameraPermission(this)) requestCameraPermission();
            else if (!PermissionUtils.checkAudioPermission(this)) requestAudioPermission();


            if (!PermissionUtils.checkLocationPermission(this)) requestLocationPermission();
        }
    }

    /**
     * Blocks the app with a dialog that cannot be cancelled. Allow opens this app's system details
     * page so the user can grant permissions by hand. Deny closes this activity and the ones below
     * it.
     */
    private void alertOpen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Need permission to use this app. Please allow all the required permissions.");
        builder.setTitle("Alert !");
        builder.setCancelable(false);
        builder.setPositiveButton("Allow", (DialogInterface.OnClickListener) (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
        builder.setNegativeButton("Deny", (dialog, which) -> {
            dialog.cancel();
            finishAffinity();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the all-files access screen from requestStoragePermission(). That screen
        // gives no result, so coming back without the access leads to the permission alert.
        if (requestCode == 10) {
            if (!PermissionUtils.checkStoragePermission(this)) {
                alertOpen();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // -1 is the denied result. Code 11 asked for two storage permissions, so both entries are
        // read, and a denial of either asks again at once, unless the user chose not to be asked
        // again (the system would deny at once, without asking).
        if (requestCode == 11 && grantResults != null && grantResults.length != 0) {
            // For code 11 both entries are read, so grantResults holds two results. The rationale
            // check only looks at the first permission.
            if ((grantResults[0] == -1 || grantResults[1] == -1) && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                requestStoragePermission();
            }
        } else if (requestCode == 20 && grantResults != null && grantResults.length != 0) {
            // Codes 20 and 30 carry one permission each. After a denial that can still be asked
            // again, the same request is made again.
            if (grantResults[0] == -1 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                requestCameraPermission();
            }
        } else if (requestCode == 30 && grantResults != null && grantResults.length != 0) {
            if (grantResults[0] == -1 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                requestAudioPermission();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is destroyed keeps the dialog's window from staying
        // attached to a destroyed activity.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
