/*
 * Shows the officer's assigned beats, split by two chips into today's and future lists. After the
 * internet check, loadData gets the summary counts, labels the chips and loads today's list
 * through callApi unless its count is "0". callApi fetches one list type and either fills the
 * ListView or shows the empty layout. The summary kept in data lets a chip show the empty layout
 * without a request, and onRestart clears it so returning to this screen always asks for today's
 * list again.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S07F01 extends AppCompatActivity {

    BottomNavHelper bottomNavHelper;
    DrawerLayout drawerLayout;
    ListView listView;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Beats from the last callApi result, handed to BeatModifyAdapter together with the list type
     * that produced them.
     */
    ArrayList<BeatResponse.Beat> beat;
    Chip chip_1,chip_2;
    TextView no_data;
    LinearLayout layout_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        networkCheck(false);
    }

    /**
     * Also called on retry from the no-internet layout, so it inflates the screen and binds every
     * view again.
     */
    private void initView(){
        setContentView(R.layout.activity_s07_f01);
        listView = findViewById(R.id.list);
        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,
                R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        chip_1 = findViewById(R.id.chip_1);
        chip_2 = findViewById(R.id.chip_2);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The empty message is set first, so it fits whichever chip was tapped. Counts are
        // compared as text, so only an exact "0" skips the request.
        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_data.setText("No today assigned beats!");
                if(data != null && data.getAssignedToday().equals("0")) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                else callApi("assignedToday");
            }
        });

        // Same shortcut as chip_1, using the pending count and the "pending" list type.
        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_data.setText("No future assigned beats!");
                if(data != null && data.getPending().equals("0")) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                else callApi("pending");
            }
        });

        Button create = findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BeatCreate is opened with beatId "-1". When this screen comes back, onRestart
                // refreshes today's list.
                Intent i = new Intent(S07F01.this,BeatCreate.class);
                i.putExtra("beatId","-1");
                startActivity(i);
            }
        });

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

    }

    /**
     * Summary counts from loadData, or null before it answers and after onRestart. While null,
     * both chips always call the API.
     */
    BeatSummaryResponse.Data data;

    /**
     * Uses its own dialog, dismissed on every path. A separate callApi may run while this one is
     * still open.
     */
    private void loadData(){
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status",0);
        if(APIClient.getClient()==null){
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        apii.getBeatSummary(sp.getString("auth","")).enqueue(new Callback<BeatSummaryResponse>() {
            @Override
            public void onResponse(Call<BeatSummaryResponse> call, Response<BeatSummaryResponse> response) {
                if(response.body() == null){
                    ToastMaker.makeError(S07F01.this,"Something went wrong!");
                    progressDialog.dismiss();
                    return;
                }
                data = response.body().getData();
                // When today's count is "0", only the empty layout is shown. The chip labels are
                // set either way from the same summary.
                if(!data.getAssignedToday().equals("0"))
                    callApi("assignedToday");
                else{
                    layout_2.setVisibility(View.VISIBLE);
                }
                chip_1.setText("Today Assigned ("+data.getAssignedToday()+")");
                chip_2.setText("Future Assigned ("+data.getPending()+")");
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BeatSummaryResponse> call, Throwable t) {
                if(t instanceof UnknownHostException)
                    layoutSetter();
                ToastMaker.makeError(S07F01.this,"Something went wrong!");
                call.cancel();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the other screens: after a retry the layout is rebuilt before loading, and with
     * no connection the no-internet layout replaces it.
     */
    public void networkCheck(boolean recheck){
        InternetCallback internetCallback = new InternetCallback() {
            @Override
            public void onCallback(boolean isconnected) {
                if (isconnected&&recheck){
                    initView();
                    loadData();
                }else if(isconnected)
                    loadData();
                else
                    layoutSetter();
            }
        };
        InternetChecker internetChecker = new InternetChecker(this,internetCallback,false);
    }

    /**
     * Public, unlike its counterpart in S05F02. Its retry button runs networkCheck(true).
     */
    public void layoutSetter(){
        setContentView(R.layout.no_internet);
        Button reTry = findViewById(R.id.login);
        reTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkCheck(true);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from BeatCreate, reloads today's list through
        // chip_1's handler. The stored counts are cleared first so the list is requested.
        data = null;
        chip_1.performClick();
    }

    public ProgressDialog progressDialog;

    /**
     * beat_type is sent as "searchType"; the calls here pass "assignedToday" or "pending". Each
     * call opens and dismisses its own local dialog.
     */
    private void callApi(String beat_type){
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status",0);
        if(APIClient.getClient()==null){
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("searchType",beat_type);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apii.getBeatList(sp.getString("auth",""),obj).enqueue(new Callback<BeatResponse>() {
            @Override
            public void onResponse(Call<BeatResponse> call, Response<BeatResponse> response) {
                if(response.body() == null){
                    ToastMaker.makeError(S07F01.this,"Something went wrong!");
                    progressDialog.dismiss();
                    return;
                }
                // Emptiness is detected by matching the server message text exactly, not by
                // checking the list itself.
                if(response.body().getMessage().equals("Beat List - no data found")) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                else{
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    beat = response.body().getBeatData().getBeat();
                    BeatModifyAdapter bmfp = new BeatModifyAdapter(S07F01.this,beat,beat_type,S07F01.this);
                    listView.setAdapter(bmfp);
                    // Chip labels follow the counts returned with the list. data, which the chip
                    // shortcuts check, changes in loadData, and is cleared in onRestart.
                    chip_1.setText("Today Assigned ("+response.body().getBeatData().getSummary().getAssignedToday()+")");
                    chip_2.setText("Future Assigned ("+response.body().getBeatData().getSummary().getPending()+")");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BeatResponse> call, Throwable t) {
                if(t instanceof UnknownHostException)
                    layoutSetter();
                ToastMaker.makeError(S07F01.this,"Something went wrong!");
                progressDialog.dismiss();
                // After a failure the empty layout is shown, unless an unknown host already
                // swapped in the no-internet screen.
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
            }
        });
    }
}
