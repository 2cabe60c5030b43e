/*
 * Shows the list of active night beats inside a navigation drawer and bottom navigation. onCreate
 * builds the screen through initView, which fetches the list. It then runs a connectivity check
 * whose callback fetches again when online, or swaps in a no-internet screen when offline. callApi
 * sends the stored auth token and fills the list with a NightBeatListAdapter when the reply has
 * status "200" and at least one beat; otherwise it shows the empty-state layout. The no-internet
 * screen's button re-runs the check with b set to true, so the full layout is rebuilt before
 * fetching.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeatVerify extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    ListView listView;
    TextView no_data;
    LinearLayout layout_2;
    String beatType="";
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    BottomNavHelper bottomNavHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Runs after initView so the views the callback touches already exist.
        networkCheck(false);
    }

    private void initView() {
        setContentView(R.layout.activity_beat_verify);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        // Raises the drawer above its sibling views so it is drawn on top and receives taps.
        navigationView.bringToFront();
        //NavBar
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper= new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        // The helper's bottom navigation view must be assigned and its home item selected before
        // setupNav reads it.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        listView = findViewById(R.id.list);
        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);
        // Null when the launching intent carries no "beatType" extra.
        beatType = getIntent().getStringExtra("beatType");
        callApi();

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        no_data.setText("No Beat!");

    }

    /**
     * b is true only when called from the no-internet screen, whose layout has replaced the list
     * layout, so initView must rebuild the views before callApi; with b false the existing views
     * are reused.
     */
    public void networkCheck(boolean b){
        InternetCallback internetCallback=new InternetCallback() {
            @Override
            public void onCallback(boolean connected) {
                if(connected && b){
                    initView();
                    callApi();
                }
                else if(connected){
                    callApi();
                }
                else {
                    layoutSetter();
                }
            }
        };
        // The checker reports through the callback; no reference to it is kept.
        InternetChecker internetChecker=new InternetChecker(this,internetCallback,false);
    }

    /**
     * Replaces the whole content view, so the list, drawer and empty-state fields refer to views
     * that are off screen until initView runs again.
     */
    private void layoutSetter() {
        setContentView(R.layout.no_internet);
        Button back=findViewById(R.id.login);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkCheck(true);
            }
        });
    }

    public void callApi() {
        // Every path below dismisses this dialog: the null-client return, both branches of
        // onResponse, and onFailure.
        final ProgressDialog progressDialog = ProgressDialog.show(BeatVerify.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The auth token comes from the "status" preferences file; an empty string is sent when
        // none is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("status", Context.MODE_PRIVATE);
        // Without a client the dialog closes and the screen keeps whatever it showed before.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIClient.getClient().create(APIInterfaceAdm.class)
                .activeBeatListNight(sharedPreferences.getString("auth", ""))
                .enqueue(new Callback<NightBeatListResponse>() {
                    @Override
                    public void onResponse(Call<NightBeatListResponse> call, Response<NightBeatListResponse> response) {
                        // A null body, a status other than "200", null data or an empty list each
                        // send control to the empty-state branch instead.
                        if (response.body() != null && response.body().getStatusCode().equals("200")
                                && response.body().getData() != null && response.body().getData().size() != 0) {
                            layout_2.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            // When this listener gets onSuccess the whole list is reloaded through
                            // callApi; onFailure only closes this call's dialog if it is still
                            // showing.
                            NightBeatListAdapter beatListAdapter=new NightBeatListAdapter(BeatVerify.this, response.body().getData(), new FirebaseUpdateListener() {
                                @Override
                                public void onSuccess() {
                                    callApi();
                                }

                                @Override
                                public void onFailure() {
                                    if(progressDialog.isShowing())
                                    progressDialog.dismiss();
                                }
                            });
                            listView.setAdapter(beatListAdapter);
                        } else {
                            layout_2.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                        }
                        // Reached after either branch, so the dialog closes whether or not beats
                        // were found.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<NightBeatListResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // An unknown host swaps in the no-internet screen, whose retry checks the
                        // connection again. The error toast is shown either way.
                        if(t instanceof UnknownHostException){
                            layoutSetter();
                        }
                        ToastMaker.makeError(BeatVerify.this,"Something went wrong!");
                        // String.valueOf logs "null" instead of throwing when the error has no
                        // message.
                        Log.e("errorAni",String.valueOf(t.getMessage()));
                        layout_2.setVisibility(View.VISIBLE);
                        call.cancel();
                    }
                });
    }
}
