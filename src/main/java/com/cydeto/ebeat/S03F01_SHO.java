/*
 * Builds a hub screen of cards. Each card either starts another activity directly or opens a
 * dialog of options, and each option dismisses the dialog and starts an activity, sometimes with
 * an extra that selects a mode. On creation it reads the launch extras and the "status"
 * preferences and may forward at once to another screen. It then runs initView, which wires the
 * drawer, bottom navigation and cards and starts the profile request, and networkCheck, which
 * loads the beat, task and user counts only when a connection is found. Without a connection, or
 * when a count request fails with an unknown host, the content is swapped for a no-internet layout
 * whose button repeats the check and rebuilds the views. The click handlers share the intent
 * field, loadData and loadSummaryData share the progressDialog field, and the profile response
 * sets currentPs before it may show the multiple-station dialog, which clears isNew.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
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
 * Activity behind the hub screen; its fields that hold views are looked up again each time
 * initView runs.
 */
public class S03F01_SHO extends AppCompatActivity {

    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;
    NavigationView navigationView;
    Toolbar toolbar;
    CardView users;
    /**
     * Reused by the card and option click handlers: each assigns a new Intent here just before
     * starting it, so its value only matters within one handler.
     */
    Intent intent;
    /**
     * isNew comes from the "status" preferences and isPsMultiple from the launch extra, both
     * defaulting to false; the multiple-station dialog appears after a profile load only when both
     * are true, and either button in that dialog writes isNew back as false.
     */
    boolean isNew ,isPsMultiple;
    /**
     * Empty until a profile response carries user details; it is read only to build the
     * multiple-station dialog message, so that message shows an empty name if no details have
     * arrived.
     */
    String currentPs ="";
    /**
     * Registered as a field initializer, so it exists before the activity is started, as the
     * Activity Result API requires. Its callback does nothing, so camera, audio and location
     * requests made through it on R and above get no follow-up here.
     */
    ActivityResultLauncher<String> permission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> { });


    /**
     * Count views filled by the responses in loadData and loadSummaryData; they are found again on
     * each initView run.
     */
    TextView totalCount, activeCount, p_task_count;

    /**
     * Loading dialog created by loadData; the beat and summary callbacks, and a task-list failure,
     * hide it through dismissLoading, so the first of these to run clears it and later calls find
     * it no longer showing.
     */
    public ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s03_f01_sho);

        final Intent intent = getIntent();
        // A "from" extra of "eBeatC1" forwards to S17F01 and "eBeatC2" to Broadcast_List; the new
        // screen opens on top while this one still finishes setting itself up below, so back
        // returns here. Any other value, or none, stays on this screen.
        String from = intent.getStringExtra("from");

        isPsMultiple = intent.getBooleanExtra("isPsMultiple",false);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // A missing key counts as false, so the multiple-station dialog stays off unless true has
        // been stored under "isNew".
        isNew = sharedPreferences.getBoolean("isNew", false);

        if (from != null){
            if (from.equals("eBeatC1")){
                startActivity(new Intent(S03F01_SHO.this, S17F01.class));
            }else if (from.equals("eBeatC2")){
                startActivity(new Intent(S03F01_SHO.this, Broadcast_List.class));
            }
        }

        // initView runs first so the count views exist before networkCheck(false) loads data into
        // them; passing false keeps that check from rebuilding the layout a second time.
        initView();
        networkCheck(false);

    }


    private void initView() {
        // Setting the layout again matters on the reconnect path: layoutSetter replaces the
        // content with the no-internet layout, so every view has to be looked up anew from a fresh
        // copy of this layout.
        setContentView(R.layout.activity_s03_f01_sho);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar= findViewById(R.id.toolbar);
        // Raises the navigation view above its siblings in the drawer, so its items get touches
        // instead of the content drawn over them.
        navigationView.bringToFront();
        // The toggle links the toolbar button to the drawer, using the same empty string resource
        // for both accessibility labels; syncState then sets the icon to match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(S03F01_SHO.this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        // The bottom bar is handed to the helper through its public field and home is preselected
        // before setupNav is called on the helper.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();




        p_task_count =findViewById(R.id.p_task_count);

        totalCount = findViewById(R.id.totalCount);
        activeCount = findViewById(R.id.activeCount);
        // Because loadProfile runs inside initView, every rebuild (reconnect or restart) requests
        // the profile again and may show the multiple-station dialog again while isNew is still
        // true.
        loadProfile();

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        //        ----------------------------------Card funtionality starts--------------------------------
        CardView beat = findViewById(R.id.beat);
        // Beat options dialog. The s01_d01 layout is adapted by relabelling the view card with the
        // pending-beats string. Most options open S07F01_SHO with a "beatType" extra of modify,
        // approvalPending, cancel, pending or auto; create opens BeatCreateSHO and night opens
        // BeatVerify with "night".
        beat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li=LayoutInflater.from(S03F01_SHO.this);
                View alertLayout=li.inflate(R.layout.s01_d01,null);
                AlertDialog.Builder builder=new AlertDialog.Builder(S03F01_SHO.this);
                builder.setView(alertLayout);

                ImageView close = alertLayout.findViewById(R.id.close);
                CardView create = alertLayout.findViewById(R.id.create);
                CardView modify = alertLayout.findViewById(R.id.modify);
                CardView view = alertLayout.findViewById(R.id.view);
                CardView cancel = alertLayout.findViewById(R.id.cancel);
                CardView night = alertLayout.findViewById(R.id.nightBeat);

                TextView viewText = view.findViewById(R.id.i);
                viewText.setText(getResources().getString(R.string.Pendingbeats));

                CardView approve = alertLayout.findViewById(R.id.approve);
                CardView auto = alertLayout.findViewById(R.id.auto);

                LinearLayout l3 = alertLayout.findViewById(R.id.l3);
                LinearLayout l4 = alertLayout.findViewById(R.id.l4);

                // The approve and night cards and rows l3 and l4 are switched to visible here,
                // whatever state the layout file gives them.
                approve.setVisibility(View.VISIBLE);
                night.setVisibility(View.VISIBLE);

                l3.setVisibility(View.VISIBLE);
                l4.setVisibility(View.VISIBLE);

                final AlertDialog dialog=builder.create();
                // A transparent window background lets the inflated layout's own card shapes show
                // instead of the default dialog frame; the same step recurs in every dialog below.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, BeatCreateSHO.class);
                        // Dismissing before starting keeps the dialog from still showing on this
                        // activity when the user comes back from the next screen.
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S07F01_SHO.class);
                        intent.putExtra("beatType", "modify");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S07F01_SHO.class);
                        intent.putExtra("beatType", "approvalPending");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S07F01_SHO.class);
                        intent.putExtra("beatType", "cancel");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S07F01_SHO.class);
                        intent.putExtra("beatType", "pending");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                auto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S07F01_SHO.class);
                        intent.putExtra("beatType", "auto");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                auto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S07F01_SHO.class);
                        intent.putExtra("beatType", "auto");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // loading night beat module
                night.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Night beats go to BeatVerify instead of the beat list, still marked with
                        // a "beatType" extra.
                        intent = new Intent(S03F01_SHO.this, BeatVerify.class);
                        intent.putExtra("beatType", "night");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        });

        CardView p_beat = findViewById(R.id.p_beat);
        p_beat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes straight to S07F01_SHO in "active" mode, without an intermediate dialog.
                intent = new Intent(S03F01_SHO.this, S07F01_SHO.class);
                intent.putExtra("beatType", "active");
                startActivity(intent);
            }
        });

        CardView managepvr = findViewById(R.id.managePVR);
        managepvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(S03F01_SHO.this, S36F01_SHO.class);
                startActivity(intent);
            }
        });

        CardView managemap = findViewById(R.id.manageMap);
        managemap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Map dialog with three options: create opens AddNewLocation_SHO, pending opens
                // S34F01_SHO and approved opens S33F01_SHO.
                LayoutInflater li=LayoutInflater.from(S03F01_SHO.this);
                View alertLayout=li.inflate(R.layout.s04_d01_sho,null);
                AlertDialog.Builder builder=new AlertDialog.Builder(S03F01_SHO.this);
                builder.setView(alertLayout);

                ImageView close = alertLayout.findViewById(R.id.close);
                CardView create = alertLayout.findViewById(R.id.create);
                CardView pending = alertLayout.findViewById(R.id.pending);
                CardView approved = alertLayout.findViewById(R.id.approved);

                final AlertDialog dialog=builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, AddNewLocation_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                pending.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S34F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                approved.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S33F01_SHO.class);
                        // "type" is an integer extra here, unlike the string modes passed to the
                        // beat and task screens.
                        intent.putExtra("type",1);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        CardView livebeat = findViewById(R.id.livebeat);
        livebeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(S03F01_SHO.this, S39F01_SHO.class);
                startActivity(intent);
            }
        });

        CardView incidentReported = findViewById(R.id.incidentReported);
        incidentReported.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens S27F02_SHO in "IReport" mode; the user id and both dates are passed as
                // empty strings instead of being left out, so the receiving screen finds all four
                // keys present on this path.
                intent = new Intent(S03F01_SHO.this, S27F02_SHO.class);
                intent.putExtra("type", "IReport");
                intent.putExtra("searchUserId", "");
                intent.putExtra("sDate", "");
                intent.putExtra("eDate", "");

                startActivity(intent);
            }
        });

        CardView p_task = findViewById(R.id.p_task);
        p_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Task dialog: create and pending both open S35F01_SHO and differ only in the
                // "type" extra, "modify" or "pending".
                LayoutInflater li = LayoutInflater.from(S03F01_SHO.this);
                View alertLayout=li.inflate(R.layout.task_dialog_sho,null);
                AlertDialog.Builder builder=new AlertDialog.Builder(S03F01_SHO.this);
                builder.setView(alertLayout);

                ImageView close = alertLayout.findViewById(R.id.close);
                CardView create = alertLayout.findViewById(R.id.create);
                CardView pending = alertLayout.findViewById(R.id.pending);
                CardView assigned = alertLayout.findViewById(R.id.assigned);

                final AlertDialog dialog=builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S35F01_SHO.class);
                        intent.putExtra("type","modify");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                pending.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S35F01_SHO.class);
                        intent.putExtra("type","pending");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        CardView managelocation = findViewById(R.id.lookout);
        managelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookout card opens the dialog_blacklist_sho layout: create and pending open
                // S30F01 and S31F01 with no extras, while create1 and pending1 both open
                // S32F01_SHO with the integer "type" 1 or 2.
                LayoutInflater li = LayoutInflater.from(S03F01_SHO.this);
                View alertLayout=li.inflate(R.layout.dialog_blacklist_sho,null);
                AlertDialog.Builder builder=new AlertDialog.Builder(S03F01_SHO.this);
                builder.setView(alertLayout);

                ImageView close = alertLayout.findViewById(R.id.close);
                CardView create = alertLayout.findViewById(R.id.create);
                CardView pending = alertLayout.findViewById(R.id.pending);
                CardView create1 = alertLayout.findViewById(R.id.create1);
                CardView pending1 = alertLayout.findViewById(R.id.pending1);

                final AlertDialog dialog=builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S30F01.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                pending.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S31F01.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                create1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S32F01_SHO.class);
                        intent.putExtra("type", 1);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                pending1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S32F01_SHO.class);
                        intent.putExtra("type", 2);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        CardView dutymanagement = findViewById(R.id.approveDuty);
        dutymanagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Duty dialog. It is shown before its buttons are looked up, which works because
                // the views belong to the already inflated alertLayout. Create leads to the
                // second-level showDuty dialog; assigned and approve open S26F01_SHO with
                // "dutyType" "modify" or "approvalPending".
                LayoutInflater li= LayoutInflater.from(S03F01_SHO.this);
                View alertLayout=li.inflate(R.layout.s03_d01_sho,null);
                AlertDialog.Builder builder=new AlertDialog.Builder(S03F01_SHO.this);
                builder.setView(alertLayout);

                final AlertDialog dialog=builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                ImageView close = alertLayout.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                CardView create = alertLayout.findViewById(R.id.create);
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first dialog is closed before showDuty opens its own, so only one
                        // duty dialog is on screen at a time.
                        dialog.dismiss();
                        showDuty();
                    }
                });
                CardView modify = alertLayout.findViewById(R.id.assigned);
                modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S26F01_SHO.class);
                        intent.putExtra("dutyType", "modify");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });

                CardView approve = alertLayout.findViewById(R.id.approve);
                approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S26F01_SHO.class);
                        intent.putExtra("dutyType", "approvalPending");
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
            }
        });

        CardView generalTask = findViewById(R.id.generalTask);
        generalTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(S03F01_SHO.this, GeneralTasks.class);
                startActivity(intent);
            }
        });

        CardView managebroadcast = findViewById(R.id.broadcast);
        managebroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Broadcast dialog: create opens Broadcast_Message and the list option opens
                // Broadcast_List, the same screen the "eBeatC2" launch extra forwards to.
                LayoutInflater li= LayoutInflater.from(S03F01_SHO.this);
                View alertLayout=li.inflate(R.layout.broadcast_dialog, null);
                AlertDialog.Builder builder=new AlertDialog.Builder(S03F01_SHO.this);
                builder.setView(alertLayout);

                ImageView close = alertLayout.findViewById(R.id.close);
                CardView create = alertLayout.findViewById(R.id.createBroadcast);
                CardView pending = alertLayout.findViewById(R.id.broadcastList);

                final AlertDialog dialog=builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, Broadcast_Message.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                pending.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, Broadcast_List.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        CardView zoneMaster = findViewById(R.id.zoneMaster);
        zoneMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zone dialog: create opens S49F01_SHO and modify opens S50F01_SHO, neither with
                // extras.
                LayoutInflater li= LayoutInflater.from(S03F01_SHO.this);
                View alertLayout=li.inflate(R.layout.zone_master_dialog, null);
                AlertDialog.Builder builder=new AlertDialog.Builder(S03F01_SHO.this);
                builder.setView(alertLayout);

                ImageView close = alertLayout.findViewById(R.id.close);
                CardView create = alertLayout.findViewById(R.id.createZone);
                CardView modify = alertLayout.findViewById(R.id.modifyZone);

                final AlertDialog dialog=builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S49F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S50F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        CardView master = findViewById(R.id.masterCard);
        master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Master dialog with ten buttons. The lh, scc and bcc master buttons open
                // S41F01_SHO to S43F01_SHO and their list buttons S44F01_SHO to S46F01_SHO. The
                // vch and personnel pairs reach the same targets as the lookout dialog: S30F01,
                // S32F01_SHO with type 1, S31F01 and S32F01_SHO with type 2.
                LayoutInflater li= LayoutInflater.from(S03F01_SHO.this);
                View alertLayout=li.inflate(R.layout.master_dialog_popup, null);
                AlertDialog.Builder builder=new AlertDialog.Builder(S03F01_SHO.this);
                builder.setView(alertLayout);

                ImageView close = alertLayout.findViewById(R.id.close);
                Button lhMaster = alertLayout.findViewById(R.id.lhMaster);
                Button lhList = alertLayout.findViewById(R.id.lhList);
                Button sccMaster = alertLayout.findViewById(R.id.sccMaster);
                Button sccList = alertLayout.findViewById(R.id.sccList);
                Button bccMaster = alertLayout.findViewById(R.id.bccMaster);
                Button bccList = alertLayout.findViewById(R.id.bccList);
                Button vchMaster = alertLayout.findViewById(R.id.vchMaster);
                Button vchList = alertLayout.findViewById(R.id.vchList);
                Button personnelMaster = alertLayout.findViewById(R.id.personMaster);
                Button personnelList = alertLayout.findViewById(R.id.personList);

                final AlertDialog dialog=builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lhMaster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S41F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                lhList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S44F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                sccMaster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S42F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                sccList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S45F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                bccMaster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S43F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                bccList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S46F01_SHO.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                vchMaster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S30F01.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                vchList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S32F01_SHO.class);
                        intent.putExtra("type", 1);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                personnelMaster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S31F01.class);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                personnelList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(S03F01_SHO.this, S32F01_SHO.class);
                        intent.putExtra("type", 2);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SOS icon hands off to the navigation helper, which builds that dialog
                // itself.
                bottomNavHelper.showSOSDialog();
            }
        });
    }

    private void showMultiplePsDialog() {
        // Builds a dialog that cannot be cancelled, so the user has to pick a button. Both buttons
        // store isNew as false with commit, which writes synchronously, and clear the field too,
        // so neither a later rebuild nor a new launch shows the dialog again until the preference
        // is set to true.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        AlertDialog.Builder alert = new AlertDialog.Builder(S03F01_SHO.this);
        alert.setMessage("You are assigned to multiple police stations,\nYour current police station is "+currentPs+".\nDo you like to change police station ?" +
                "\n\n This Option is also available in Setting > Change Police Station");
        alert.setTitle("Alert!");
        alert.setCancelable(false);
        alert.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                editor.putBoolean("isNew", false);
                editor.commit();
                isNew = false;
                dialogInterface.dismiss();

                // Only the Change button goes on to ChangePoliceStation; the preference is already
                // written, so the prompt stays off even if that screen is left without a change.
                Intent intent = new Intent(S03F01_SHO.this, ChangePoliceStation.class);
                startActivity(intent);
            }
        });
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                editor.putBoolean("isNew", false);
                editor.commit();
                isNew = false;
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }


    private void layoutSetter() {
        // Replaces the whole content with the no-internet layout, so the view fields keep pointing
        // at the detached hub views until initView runs again. Its button reruns
        // networkCheck(true), so a successful check rebuilds the hub before the data is reloaded.
        setContentView(R.layout.no_internet);
        Button login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });
    }

    private void loadProfile(){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // This loading dialog is local and separate from the progressDialog field used by the
        // count requests, so the profile load and the count loads hide their own dialogs
        // independently.
        ProgressDialog progressDialog = ProgressDialog.show(S03F01_SHO.this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With no API client the dialog is hidden and nothing is requested, so currentPs stays as
        // it was and the multiple-station dialog is not reached.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceAdm apiInterfaceAdm = APIClient.getClient().create(APIInterfaceAdm.class);
        // Sends the token stored under "auth" in the status preferences, or an empty string when
        // none is stored.
        Call<UserProfileResponse> profile = apiInterfaceAdm.getProfile(sharedPreferences.getString("auth",""));
        profile.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // An empty body, which Retrofit gives for a non-2xx reply, shows an error and
                // stops before the multiple-station check.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    ToastMaker.makeError(S03F01_SHO.this,"Something went wrong!");
                    return;
                }
                UserProfileResponse.UserDetails userDetails = response.body().getData();

                // Missing user details still go on to the multiple-station check below; currentPs
                // then keeps its earlier value, which is empty on a first load.
                if (userDetails !=null){
                    currentPs = userDetails.getPsName();
                }else {
                    ToastMaker.makeError(S03F01_SHO.this,"Something went wrong!");
                }
                progressDialog.dismiss();
                // Shown only when the launch extra marked several stations and the stored flag is
                // still true; for example, isPsMultiple true with isNew false skips the dialog.
                if (isPsMultiple) {
                    if (isNew) {
                        showMultiplePsDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                progressDialog.dismiss();
                ToastMaker.makeError(S03F01_SHO.this, "Something went wrong!");
                // The failure path only reports the error; the profile dialog is not retried and
                // currentPs is left unchanged.
                call.cancel();
            }
        });
    }

    public void networkCheck(final boolean b) {

        // b chooses between a full rebuild and a data-only load. Connected with b true calls
        // initView and then loadData; connected with b false only loads data; not connected swaps
        // in the no-internet layout whatever b is. onCreate passes false because it has just built
        // the views, while the retry button and onRestart pass true.
        InternetCallback callback = new InternetCallback() {
            @Override
            public void onCallback(boolean isConnected) {

                if (isConnected && b) {
                    initView();
                    loadData();
                } else if (isConnected) {
                    loadData();
                } else {
                    layoutSetter();
                }
            }
        };

        // The checker instance is not kept; its answer comes back only through the callback above.
        new InternetChecker(S03F01_SHO.this, callback, false);
    }

    @Override
    protected void onRestart() {
        // Returning to this screen rebuilds the views and reloads the profile and counts, so
        // figures changed in other screens show up; without a connection the no-internet layout
        // appears instead.
        super.onRestart();
        networkCheck(true);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the activity finishes together with the
        // activities below it that share its affinity, so back leaves the stack instead of
        // returning to the screen that launched this one.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finishAffinity();
        }
    }

    //    ----------------------------Permission Handler-----------------------------------------
    public void requestStoragePermission() {
        // On R and above, all-files access is granted on a system settings page, opened for this
        // package with request code 10 so onActivityResult can check the outcome; if no activity
        // handles that page, a toast asks the user to grant access by hand. Below R the two legacy
        // storage permissions are requested together with code 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.fromParts("package", getPackageName(), null));

            try {
                startActivityForResult(intent, 10);
            } catch (Exception e) {
                ToastMaker.makeError("Please open your settings and Give Storage access!", S03F01_SHO.this);
            }
        } else {
            ActivityCompat.requestPermissions(S03F01_SHO.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    11);
        }
    }

    public void requestCameraPermission() {
        // On R and above the request goes through the launcher, whose result is ignored; below R
        // it uses code 20, which onRequestPermissionsResult re-asks after a denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission.launch(Manifest.permission.CAMERA);
        } else {
            ActivityCompat.requestPermissions(S03F01_SHO.this,
                    new String[]{Manifest.permission.CAMERA},
                    20);
        }
    }

    public void requestAudioPermission() {
        // Same two paths as the camera request, with code 30 below R.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission.launch(Manifest.permission.RECORD_AUDIO);
        } else {
            ActivityCompat.requestPermissions(S03F01_SHO.this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    30);
        }
    }

    public void requestLocationPermission() {
        // Same two paths again; below R this request uses code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            ActivityCompat.requestPermissions(S03F01_SHO.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }




    private void loadData(){
        // The field dialog is created before any request goes out. The three requests then run
        // concurrently, and Retrofit on Android delivers their callbacks on the main thread, so
        // they can update views and the dialog directly.
        progressDialog = ProgressDialog.show(S03F01_SHO.this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Looked up per call instead of being kept in a field; the callback captures the view
        // found in the layout that is current when loadData runs.
        TextView p_beat_count = findViewById(R.id.p_beat_count);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // Without an API client nothing is requested, not even loadSummaryData, and the dialog is
        // hidden at once.
        if (APIClient.getClient() == null) {

            dismissLoading(progressDialog);
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        Call<BeatSummaryResponse> beatsummary = apiInterface.getBeatSummary(sharedPreferences.getString("auth",""));

        beatsummary.enqueue(new Callback<BeatSummaryResponse>() {
            @Override
            public void onResponse(Call<BeatSummaryResponse> call, retrofit2.Response<BeatSummaryResponse> response) {


                // Hidden as soon as the beat summary answers, whatever the reply contains.
                dismissLoading(progressDialog);

                // The active count is shown only for a non-null body whose status code is the
                // string "200" and whose data is present; otherwise the view keeps its previous
                // text.
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null) {
                            p_beat_count.setText(response.body().getData().getActive());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BeatSummaryResponse> call, Throwable t) {
                dismissLoading(progressDialog);
                // An unknown host is treated as a lost connection: the no-internet layout, whose
                // retry reloads the data, replaces the screen. The toast is shown in both cases.
                if (t instanceof UnknownHostException)
                {
                    layoutSetter();
                }

                ToastMaker.makeError(S03F01_SHO.this, "Something went wrong!");
                call.cancel();
            }
        });

        // The task list is requested with the body {"searchType":"pending"}, sent with the same
        // auth token as the other calls.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchType", "pending");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<TaskListResponse> call = apiInterfaceSho.getTaskList(sharedPreferences.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, retrofit2.Response<TaskListResponse> response) {
                // check response is null or not
                if (response.body() != null) {
                    // check statuscode is equals to 200 or not
                    if (response.body().getStatusCode().equals("200")) {
                        // check response.body().getData() is null or not
                        if (response.body().getData() != null) {
                            // Only the pending figure from the reply's summary is used here; the
                            // list entries themselves are not read.
                            p_task_count.setText(response.body().getData().getSummary().getPending());
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // dismiss loading
                dismissLoading(progressDialog);
                // As with the beat summary, an unknown host swaps in the no-internet layout; when
                // several requests fail together, layoutSetter runs once per failure and sets the
                // same layout each time.
                if (t instanceof UnknownHostException){
                    layoutSetter();
                }
                ToastMaker.makeError(S03F01_SHO.this,"Something went wrong!");
                call.cancel();
            }
        });
        // Started right after the other two, without waiting for their replies.
        loadSummaryData();
    }

    private void loadSummaryData(){
        // Fetches the user figures for the two count views and hides the field dialog when its
        // reply arrives; it depends on loadData having created progressDialog first.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchType", "pending");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // Hides the dialog that loadData opened, since no callback would run to do it.
        if (APIClient.getClient() == null) {
            dismissLoading(progressDialog);
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        Call<DashboardSummaryResponse> call = apiInterfaceSho.adminDashboard(sharedPreferences.getString("auth", ""));
        call.enqueue(new Callback<DashboardSummaryResponse>() {
            @Override
            public void onResponse(Call<DashboardSummaryResponse> call, retrofit2.Response<DashboardSummaryResponse> response) {
                // check response is null or not
                if (response.body() != null) {
                    // check statuscode is equals to 200 or not
                    if (response.body().getStatusCode().equals("200")) {
                        // check response.body().getData() is null or not
                        if (response.body().getData() != null) {
                            // Each figure gets a " Users" suffix; for example, getUserActive() of
                            // 12 and getLoginActive() of 5 show "12 Users" and "5 Users".
                            DashboardSummaryResponse.Data data = response.body().getData();
                             totalCount.setText(data.getUserActive() +" Users");
                             activeCount.setText(data.getLoginActive() +" Users");
                        }
                    }
                }
                // Hidden after every reply, whether or not the figures were shown.
                dismissLoading(progressDialog);
            }
            @Override
            public void onFailure(Call<DashboardSummaryResponse> call, Throwable t) {
                // dismiss loading
                dismissLoading(progressDialog);
                if (t instanceof UnknownHostException){
                    layoutSetter();
                }
                ToastMaker.makeError(S03F01_SHO.this,"Something went wrong!");
                call.cancel();
            }
        });

    }

    /**
     * On R and above, only the first missing permission is requested per call, in the order
     * storage, camera, audio, location. Each denial handler re-asks that same permission, unless
     * the user chose not to be asked again.
     */
    public void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!PermissionUtils.checkStoragePermission(S03F01_SHO.this)) {
                requestStoragePermission();
            } else if (!PermissionUtils.checkCameraPermission(S03F01_SHO.this)) {
                requestCameraPermission();
            } else if (!PermissionUtils.checkAudioPermission(S03F01_SHO.this)) {
                requestAudioPermission();
            }
            else if (!PermissionUtils.checkLocationPermission(S03F01_SHO.this))
            {
                requestLocationPermission();
            }
        } else {

            // Below R, storage, camera and audio form a chain in which only the first missing one
            // is requested per call.
            if (!PermissionUtils.checkStoragePermission(S03F01_SHO.this)) {
                requestStoragePermission();
            } else {
                if (!PermissionUtils.checkCameraPermission(S03F01_SHO.this)) {
                    requestCameraPermission();
                } else {
                    if (!PermissionUtils.checkAudioPermission(S03F01_SHO.this)) {
                        requestAudioPermission();
                    }
                }
            }

            // Location sits outside that chain, so below R it is requested in the same call as any
            // missing earlier permission; for example, with storage and location both missing,
            // requests with codes 11 and 1 both go out.
            if (!PermissionUtils.checkLocationPermission(S03F01_SHO.this)) {
                requestLocationPermission();
            }

        }
    }

    /**
     * Blocking alert opened when the all-files settings page returns without access. Allow opens
     * this app's details page in system settings; Deny closes this activity and those below it
     * that share its affinity.
     */
    private void alertOpen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(S03F01_SHO.this);
        builder.setMessage("Need permission to use this app. Please allow all the required permissions.");
        builder.setTitle("Alert !");
        builder.setCancelable(false);
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);



            }
        });

        builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // Closing the task stack here leaves the user no way past the alert without
                // granting access.
                finishAffinity();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the all-files settings screen, which gives no result: coming back without
        // the access opens the blocking permission alert.
        if (requestCode == 10) {
            if (!PermissionUtils.checkStoragePermission(S03F01_SHO.this))
                alertOpen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only runtime requests made through ActivityCompat arrive here, so codes 20 and 30 occur
        // only below R; on R and above those permissions go through the launcher instead.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            if (grantResults != null && grantResults.length != 0) {

                // Code 11 carried two permissions, so a denial of either one counts; the rationale
                // check looks at the first of them only.
                if ((grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)
                        && ActivityCompat.shouldShowRequestPermissionRationale(S03F01_SHO.this, permissions[0])) {
                    // A denial asks again at once, unless the user chose not to be asked again.
                    requestStoragePermission();
                }
            }
        } else if (requestCode == 20) {
            if (grantResults != null && grantResults.length != 0) {
                // Same rule for the camera: a denial with a rationale available asks again with
                // code 20, which lands here again. This repeats until the user grants access or
                // chooses not to be asked again.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(S03F01_SHO.this, permissions[0])) {
                    requestCameraPermission();
                }
            }
        } else if (requestCode == 30) {
            if (grantResults != null && grantResults.length != 0) {
                // Audio follows the same re-ask loop with code 30.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(S03F01_SHO.this, permissions[0])) {
                    requestAudioPermission();
                }
            }
        }
    }

    //---------------------------------------Field duties dialog-----------------------------------------------------
    private void showDuty() {

        // Second-level duty dialog reached from the duty card's create option. Its s01_d02 layout
        // gets the title "Field Duties" and six buttons, and each one dismisses the dialog before
        // opening one of S20F01_SHO to S25F01_SHO.
        LayoutInflater li = LayoutInflater.from(this);
        View alertLayout = li.inflate(R.layout.s01_d02, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertLayout);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown before its views are wired, as in the duty dialog; the lookups still work because
        // they search the inflated alertLayout.
        dialog.show();
        ImageView close = alertLayout.findViewById(R.id.close);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView dutyData = alertLayout.findViewById(R.id.t);
        dutyData.setText("Field Duties");

        Button b1 = alertLayout.findViewById(R.id.summon);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                intent = new Intent(S03F01_SHO.this, S20F01_SHO.class);
                startActivity(intent);
            }
        });
        Button b2 = alertLayout.findViewById(R.id.pc_verify);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                intent = new Intent(S03F01_SHO.this, S21F01_SHO.class);
                startActivity(intent);
            }
        });

        Button b3 = alertLayout.findViewById(R.id.tapal);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                intent = new Intent(S03F01_SHO.this, S23F01_SHO.class);
                startActivity(intent);
            }
        });

        Button b4 = alertLayout.findViewById(R.id.petition);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                intent = new Intent(S03F01_SHO.this, S22F01_SHO.class);
                startActivity(intent);
            }
        });

        Button b5 = alertLayout.findViewById(R.id.court_duty);
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                intent = new Intent(S03F01_SHO.this, S24F01_SHO.class);
                startActivity(intent);
            }
        });

        Button b6 = alertLayout.findViewById(R.id.hos_duty);
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                intent = new Intent(S03F01_SHO.this, S25F01_SHO.class);
                startActivity(intent);
            }
        });

        // The layout's submit and cancel buttons are hidden, because each choice navigates
        // directly and the close icon dismisses.
        Button b7 = alertLayout.findViewById(R.id.submit);
        b7.setVisibility(View.GONE);

        Button b8 = alertLayout.findViewById(R.id.cancel);
        b8.setVisibility(View.GONE);
    }

    private void dismissLoading(ProgressDialog pr){
        // The null check covers the field before any loadData has run. isShowing keeps later
        // callbacks from dismissing again, and the finishing check leaves the dialog alone while
        // the activity is closing. For example, when the beat summary answers first and hides the
        // dialog, the later summary reply finds it not showing and does nothing.
        if (pr != null){
            if ((pr.isShowing()) && (!isFinishing())){
                pr.dismiss();
            }
        }
    }
}
