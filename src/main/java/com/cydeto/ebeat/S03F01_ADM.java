/*
 * Runs an admin dashboard: it may first open another screen chosen by a launch extra, then wires
 * the drawer, bottom navigation and card grid, and checks connectivity before fetching summary
 * counts. networkCheck hands the InternetChecker result to one of three paths: load the counts,
 * rebuild the view and then load, or show the no-internet layout, whose refresh button calls
 * networkCheck(true). The no-internet layout replaces the whole content view, so every recovery
 * runs initView again before loading. That way the count fields point at live widgets. The field i
 * holds the latest navigation intent, and progressDialog belongs to the current load.
 */
package com.cydeto.ebeat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S03F01_ADM extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    /**
     * These views are filled by loadSummaryData's response, so initView must have bound them to
     * the current content view first.
     */
    TextView p_task_count, totalCount, notLogin, activeLogin, inActiveLogin;
    LinearLayout notLoginLay, activeLoginLay, inActiveLoginLay, totalCountLay;
    public ProgressDialog progressDialog;
    Intent i;
    CardView users;
    /**
     * The launch extra is read once in onCreate to decide whether to forward to another screen.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s03_f01_adm);
        from = getIntent().getStringExtra("from");
        // The null check guards equals. When "eBeatC1" or "eBeatC2" is given, the target starts on
        // top while this dashboard still initializes underneath, so back returns here. Any other
        // value skips forwarding.
        if (from != null) {
            if (from.equals("eBeatC1")) {
                startActivity(new Intent(this, S17F01.class));
            } else if (from.equals("eBeatC2")) {
                startActivity(new Intent(this, Broadcast_List.class));
            }
        }
        initView();
        // false here, because initView has just run and the dashboard widgets are already bound.
        networkCheck(false);

    }

    private void initView() {
        // Setting the layout again restores the dashboard after layoutSetter has swapped in the
        // no-internet view, and so it must come before any findViewById below.
        setContentView(R.layout.activity_s03_f01_adm);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        // Raises the drawer's navigation view above the sibling content so that it draws on top
        // and gets the touches.
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        // The helper's bottomNavigationView is assigned and home is selected before setupNav is
        // called.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        p_task_count = findViewById(R.id.p_task_count);
        totalCount = findViewById(R.id.totalCount);
        notLogin = findViewById(R.id.notLogin);
        activeLogin = findViewById(R.id.loginCount);
        inActiveLogin = findViewById(R.id.inActiveLogin);
        totalCountLay = findViewById(R.id.totalUser);
        notLoginLay = findViewById(R.id.notLoggedIn);
        activeLoginLay = findViewById(R.id.loginActive);
        inActiveLoginLay = findViewById(R.id.loginInActive);

        // roleTypeId is read from the "status" preferences with default 0. Only role 1 shows and
        // wires the users card. Any other role leaves the card as the layout defines it.
        int getRoleId = getApplicationContext().getSharedPreferences("status", 0).getInt("roleTypeId", 0);
        if (getRoleId != 0) {
            if (getRoleId == 1) {
                users = findViewById(R.id.activeCard);
                users.setVisibility(View.VISIBLE);
                users.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(S03F01_ADM.this, S38F02_SHO.class);
                        startActivity(intent);
                    }
                });
            }
        }

        CardView map = findViewById(R.id.manageMap);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every card click reuses the shared field i for its intent.
                i = new Intent(S03F01_ADM.this, S34F01_SHO.class);
                startActivity(i);
            }
        });

        CardView newHome = findViewById(R.id.newDash);
        newHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = new Intent(S03F01_ADM.this, Home_ADM.class);
                startActivity(i);
            }
        });

        CardView liveBeat = findViewById(R.id.livebeat);
        liveBeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = new Intent(S03F01_ADM.this, S39F01_SHO.class);
                startActivity(i);
            }
        });

        CardView pTask = findViewById(R.id.p_task);
        pTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = new Intent(S03F01_ADM.this, S35F01_ADM.class);
                // The "pending" type extra tells the task list which tasks to show.
                i.putExtra("type", "pending");
                startActivity(i);
            }
        });

        CardView generalTask = findViewById(R.id.generalTask);
        generalTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = new Intent(S03F01_ADM.this, GeneralTasks.class);
                startActivity(i);
            }
        });

        CardView createTask = findViewById(R.id.assignTask);
        createTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = new Intent(S03F01_ADM.this, S53F03_ADM.class);
                startActivity(i);
            }
        });

        CardView pBeat = findViewById(R.id.p_beat);
        pBeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = new Intent(S03F01_ADM.this, S07F01_ADM.class);
                // The "active" beatType extra selects the beat list filter.
                i.putExtra("beatType", "active");
                startActivity(i);
            }
        });

        CardView broadcast = findViewById(R.id.broadcast);
        broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated with no parent, since the AlertDialog supplies the window. The dialog
                // is created before the listeners so that each one can capture it and dismiss it
                // before starting its target.
                View broadDialog = LayoutInflater.from(S03F01_ADM.this).inflate(R.layout.broadcast_dialog, null);
                AlertDialog.Builder b = new AlertDialog.Builder(S03F01_ADM.this);
                b.setView(broadDialog);
                ImageView close = broadDialog.findViewById(R.id.close);
                CardView createBroadcast = broadDialog.findViewById(R.id.createBroadcast);
                CardView broadcastList = broadDialog.findViewById(R.id.broadcastList);
                AlertDialog dialog = b.create();
                // A transparent window background lets the inflated layout's own shape show,
                // without the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                createBroadcast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i = new Intent(S03F01_ADM.this, Broadcast_Message.class);
                        dialog.dismiss();
                        startActivity(i);
                    }
                });
                broadcastList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i = new Intent(S03F01_ADM.this, Broadcast_List.class);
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

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SOS handling is left entirely to the navigation helper.
                bottomNavHelper.showSOSDialog();
            }
        });
    }

    /**
     * recheckFlag true means the content view may have been replaced. For example, onRestart
     * passes true: if connected, initView and then loadSummaryData run; if not, layoutSetter shows
     * the retry screen.
     */
    public void networkCheck(final boolean recheckFlag) {
        InternetCallback internetCallback = new InternetCallback() {
            @Override
            public void onCallback(boolean isConnected) {
                if (isConnected && recheckFlag) {
                    initView();
                    loadSummaryData();
                } else if (isConnected) {
                    loadSummaryData();
                } else {
                    layoutSetter();
                }
            }
        };

        // The checker delivers its result through onCallback, and the whole branch decision is
        // made there.
        new InternetChecker(this, internetCallback, false);
    }

    /**
     * Replaces the dashboard with the no-internet screen. Its button with id login acts as refresh
     * and passes true, because the dashboard widgets are now gone and must be rebuilt.
     */
    private void layoutSetter() {
        setContentView(R.layout.no_internet);
        Button refresh = findViewById(R.id.login);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from any launched screen, the view is rebuilt and the counts are fetched
        // again, so they reflect what changed there.
        networkCheck(true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise finishAffinity ends this activity and those
        // below it in the task, leaving the app rather than going to an earlier screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finishAffinity();
        }
    }

    private void loadSummaryData() {
        // Shows an indeterminate spinner with no title or message, restyled with a custom layout
        // and a transparent background. Every exit path below dismisses it.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences getStatus = getApplicationContext().getSharedPreferences("status", 0);
        Call<DashboardSummaryResponse> summaryCall;

        // With no client available, the spinner is dismissed and the previous counts stay
        // unchanged.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);

        // The auth token comes from the same "status" preferences, with an empty string when
        // absent.
        String token = getStatus.getString("auth", "");

        summaryCall = api.getDashboard(token);

        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be updated directly.
        summaryCall.enqueue(new Callback<DashboardSummaryResponse>() {
            @Override
            public void onResponse(Call<DashboardSummaryResponse> call, Response<DashboardSummaryResponse> response) {
                // A missing body or data leaves the old texts in place, but the spinner is still
                // dismissed below.
                if (response.body() != null && response.body().getData() != null) {
                    DashboardSummaryResponse.Data data = response.body().getData();

                    // The total is active plus inactive users, both parsed from strings. For
                    // example, "12" and "3" give "15 Users". Both must be integer strings for the
                    // texts below to be set.
                    int count = Integer.parseInt(data.getUserActive()) + Integer.parseInt(data.getUserInactive());
                    totalCount.setText(count + " Users");

                    notLogin.setText(data.getNotLogin() + " Users");
                    activeLogin.setText(data.getLoginActive() + " Users");
                    inActiveLogin.setText(data.getLoginInactive() + " Users");
                    p_task_count.setText(data.getPendingTasks());
                    // The beat count view is not kept as a field, so it is looked up on each
                    // response from the current content view.
                    TextView beatCount = findViewById(R.id.p_beat_count);
                    beatCount.setText(data.getActiveBeats());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<DashboardSummaryResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unknown host is taken as lost connectivity: the no-internet layout, whose
                // retry loads again, is shown. The toast is shown for every failure.
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S03F01_ADM.this, "Something went wrong!");
                call.cancel();
            }
        });
    }
}
