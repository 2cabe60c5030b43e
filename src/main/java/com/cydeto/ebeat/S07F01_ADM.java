package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Admin-side beat list. The "beatType" extra is sent as the search type and also picks the
 * empty-state message.
 */
public class S07F01_ADM extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    TextView no_data;
    LinearLayout layout_2;
    ListView listView;
    String beatType = "";
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // With false, a connected check only re-runs the request; the views built by initView stay
        // in place.
        networkCheck(false);
    }

    private void initView() {
        setContentView(R.layout.activity_s07_f01_adm);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        listView = findViewById(R.id.list);

        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);

        Intent intent = getIntent();
        // Kept in a field so that retries from networkCheck and onRestart send the same search
        // type.
        beatType = intent.getStringExtra("beatType");
        callApi(intent.getStringExtra("beatType"));

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only these four values change the empty message; any other value keeps the text from the
        // layout.
        switch (intent.getStringExtra("beatType")) {
            case "modify":
                no_data.setText("No Beat found to Modify!");
                break;
            case "pending":
                no_data.setText("No pending Beat!");
                break;
            case "active":
                no_data.setText("No active Beat!");
                break;
            case "approvalPending":
                no_data.setText("No Beats needed approval!");
                break;
            default:
                break;
        }
    }

    /**
     * b is true only on a retry from the no-internet screen. That screen replaced the content
     * view, so the views must be rebuilt before callApi touches listView and layout_2.
     */
    public void networkCheck(boolean b) {
        new InternetChecker(this, isConnected -> {
            if (isConnected && b) {
                initView();
                callApi(beatType);
            } else if (isConnected) {
                callApi(beatType);
            } else {
                layoutSetter();
            }
        }, false);
    }

    /**
     * This swaps the whole content view, so the fields set in initView point at views that are no
     * longer shown until initView runs again.
     */
    private void layoutSetter() {
        setContentView(R.layout.no_internet);
        Button login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });
    }

    public void callApi(String beatType) {
        // The dialog is shown before anything else, so every exit path below must dismiss it,
        // including the early return when there is no client.
        ProgressDialog loadingDialog = ProgressDialog.show(S07F01_ADM.this, null, null, true);
        loadingDialog.setContentView(R.layout.prograss_bar);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = this.getSharedPreferences("status", MODE_PRIVATE);
        APIInterfaceAdm apiInterface;
        if (APIClient.getClient() != null) {
            apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        } else {
            loadingDialog.dismiss();
            return;
        }
        JsonObject gsonObject = new JsonObject();
        try {
            gsonObject.addProperty("searchType", beatType);
        } catch (JsonIOException e2) {
            e2.printStackTrace();
        }

        // The token comes from the "status" preferences; an empty string is sent when none is
        // stored.
        apiInterface.getBeatList(prefs.getString("auth", ""), gsonObject).enqueue(new Callback<BeatReportResponse>() {
            @Override
            public void onResponse(Call<BeatReportResponse> call, Response<BeatReportResponse> response) {
                // The list is shown only for a body with status "200" and a non-null, non-empty
                // data list; every other case shows the empty layout. INVISIBLE keeps each view's
                // space in the layout.
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null) {
                            if (response.body().getData().size() != 0) {
                                layout_2.setVisibility(View.INVISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                BeatListAdapterAdm beatListAdapter = new BeatListAdapterAdm(S07F01_ADM.this, response.body().getData(), beatType);
                                listView.setAdapter(beatListAdapter);
                            } else {
                                layout_2.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            layout_2.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BeatReportResponse> call, Throwable t) {
                loadingDialog.dismiss();
                // An unknown host is treated as lost connectivity, so the no-internet layout
                // replaces the screen.
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S07F01_ADM.this, "Something went wrong!");
                Log.e("errorAni", String.valueOf(t.getMessage()));
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        callApi(beatType);
    }
}
