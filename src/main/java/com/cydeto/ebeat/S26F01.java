/*
 * Lists special duties split into today-assigned and pending. On creation and on each restart,
 * updateLabel asks the server for the "all" summary, keeps it in data, labels both chips with its
 * counts and clicks the chip chosen by the "type" extra. That click calls callApi with
 * "assignedToday" or "pending", which either fills the ListView or reveals the empty panel
 * layout_2. The chips fetch nothing while data holds no summary. A create button opens a dialog
 * whose buttons start the individual duty screens, and the drawer and bottom navigation are set up
 * through BottomNavHelper.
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

public class S26F01 extends AppCompatActivity {
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    /**
     * Rows of the list currently shown; each callApi response that has a body replaces them, and
     * they are passed to a new adapter.
     */
    ArrayList<SpecialDutyListResponse.Details> details;
    TextView no_data;
    Chip chip_1, chip_2;
    LinearLayout layout_2;
    /**
     * Holds getIntent() at creation and is then overwritten by each dialog button with the Intent
     * that button starts; onRestart reads getIntent() directly, so it still sees the original
     * "type" extra.
     */
    Intent intent;
    /**
     * Summary from the last successful "all" request in updateLabel; it stays null until one
     * succeeds, and while it is null the chip handlers show the empty panel instead of requesting
     * a list.
     */
    SpecialDutyListResponse.Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s26_f01);
        chip_1 = findViewById(R.id.chip_1);
        chip_2 = findViewById(R.id.chip_2);
        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_data.setText("No today assigned duty!");
            }
        });
        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_data.setText("No pending duty!");
            }
        });
        listView = findViewById(R.id.list);
        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(S26F01.this);
        // Brings the navigation drawer to the front so it sits above the content and receives
        // touches when open.
        navigationView.bringToFront();
        // The toggle links the toolbar's drawer icon to drawerLayout, and syncState sets the icon
        // to match the drawer's current open or closed state; both accessibility strings are
        // R.string.empty.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // The home item is marked selected before setupNav runs.
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_data.setText("No today assigned duty!");
                // Requests today's list only when a summary is held and its assignedToday count is
                // not the string "0"; otherwise the empty panel shows and the list hides, with no
                // network call. Example: assignedToday "3" calls callApi("assignedToday"). The
                // test is string equality, so only the exact text "0" counts as none.
                if(data != null && !data.getSummary().getAssignedToday().equals("0")){
                    callApi("assignedToday");
                } else{
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
            }
        });

        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_data.setText("No future assigned duty!");
                // Same rule for the pending count, which requests searchType "pending"; a count of
                // "0" shows the empty panel with this chip's message.
                if(data != null && !data.getSummary().getPending().equals("0")){
                    callApi("pending");
                } else{
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
            }
        });

        Button create = findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog layout is inflated with no parent, and the transparent window
                // background removes the default dialog backdrop so only the inflated layout is
                // drawn.
                View view1 = LayoutInflater.from(S26F01.this).inflate(R.layout.s01_d02, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(S26F01.this);
                builder.setView(view1);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                ImageView close = view1.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                // Each of the six duty buttons dismisses the dialog before starting its screen, so
                // the dialog is not left open behind the new activity.
                Button custom_duty = view1.findViewById(R.id.summon);
                custom_duty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       dialog.dismiss();
                        intent = new Intent(S26F01.this, S20F01.class);
                        startActivity(intent);
                    }
                });

                Button pc_verify = view1.findViewById(R.id.pc_verify);
                pc_verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        intent = new Intent(S26F01.this, S21F01.class);
                        startActivity(intent);
                    }
                });

                Button tapal = view1.findViewById(R.id.tapal);
                tapal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        intent = new Intent(S26F01.this, S23F01.class);
                        startActivity(intent);
                    }
                });

                Button petition = view1.findViewById(R.id.petition);
                petition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       dialog.dismiss();
                        intent = new Intent(S26F01.this, S22F01.class);
                        startActivity(intent);
                    }
                });

                Button court_duty= view1.findViewById(R.id.court_duty);
                court_duty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       dialog.dismiss();
                       intent = new Intent(S26F01.this, S24F01.class);
                       startActivity(intent);
                    }
                });

                Button hos_duty = view1.findViewById(R.id.hos_duty);
                hos_duty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        intent = new Intent(S26F01.this, S25F01.class);
                        startActivity(intent);
                    }
                });

                // Submit and cancel both only dismiss the dialog.
                Button submit = view1.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                Button cancel = view1.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       dialog.dismiss();
                    }
                });
            }
        });

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });
        // The launching "type" extra picks which chip updateLabel clicks; with no extra, the
        // default of 0 leads to the pending chip.
        intent = getIntent();
        updateLabel(intent.getIntExtra("type", 0));
    }

    /**
     * Fetches one list for the given searchType and shows it behind a blocking progress dialog.
     * The auth token comes from the "status" preferences under "auth", and an empty string is sent
     * when it is absent.
     */
    private void callApi(String type){
        ProgressDialog progressDialog;
        // The fourth argument makes the dialog indeterminate, and its content is then swapped for
        // the prograss_bar layout on a transparent background.
        progressDialog = ProgressDialog.show(S26F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String token = sp.getString("auth", "");
        // When APIClient has no client, nothing is requested and the dialog is only dismissed.
        if (APIClient.getClient() != null) {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            JsonObject jsonObject = new JsonObject();
            try {
                jsonObject.addProperty("searchType", type);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<SpecialDutyListResponse> call = apiInterface.getSpecialDutyList(token, jsonObject);
            call.enqueue(new Callback<SpecialDutyListResponse>() {
                @Override
                public void onResponse(Call<SpecialDutyListResponse> call, Response<SpecialDutyListResponse> response) {
                    // A response with no body, as Retrofit gives for an HTTP error status, is
                    // treated like an empty list: the panel shows and the list hides.
                    if (response.body() == null) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                        return;
                    }
                    details = response.body().getData().getDetails();
                    // An empty result shows the panel and keeps the chip labels. A non-empty
                    // result fills a new adapter and refreshes both counts from this response's
                    // summary; for example, assignedToday "2" and pending "5" give "Today Assigned
                    // (2)" and "Pending (5)".
                    if (details.size() == 0) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else {
                        layout_2.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        SpecialDutyListAdapter adapter = new SpecialDutyListAdapter(S26F01.this, details);
                        listView.setAdapter(adapter);
                        chip_1.setText("Today Assigned (" + response.body().getData().getSummary().getAssignedToday() + ")");
                        chip_2.setText("Pending (" + response.body().getData().getSummary().getPending() + ")");
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<SpecialDutyListResponse> call, Throwable t) {
                    // UnknownHostException, typical when there is no network, gets a fixed
                    // message; any other failure shows the throwable's own message.
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", S26F01.this.getApplicationContext());
                    } else {
                        ToastMaker.makeError(S26F01.this.getApplicationContext(), t.getMessage());
                    }
                    layout_2.setVisibility(View.VISIBLE);
                    call.cancel();
                    progressDialog.dismiss();
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    // Loads the duty summary, then opens today's list (type 1) or the pending list.
    private void updateLabel(int type) {
        ProgressDialog progressDialog = ProgressDialog.show(S26F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String token = sp.getString("auth", "");
        if (APIClient.getClient() != null) {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            JsonObject jsonObject = new JsonObject();
            try {
                // "all" asks for the summary counts; the list itself is fetched separately, by the
                // chip click that follows.
                jsonObject.addProperty("searchType", "all");
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<SpecialDutyListResponse> call = apiInterface.getSpecialDutyList(token, jsonObject);
            call.enqueue(new Callback<SpecialDutyListResponse>() {
                @Override
                public void onResponse(Call<SpecialDutyListResponse> call, Response<SpecialDutyListResponse> response) {
                    // data is overwritten only when both the body and its data are present, so a
                    // response without them keeps any earlier summary, and after onRestart that
                    // earlier summary can still drive the chip click.
                    if(response.body() != null && response.body().getData() != null)
                    data = response.body().getData();
                    // A chip is clicked once a summary is held; each chip checks its own count
                    // and shows the empty panel when it is "0". The click then issues its own list
                    // request through callApi.
                    if(data != null){
                        if(type == 1)
                            chip_1.performClick();
                        else
                            chip_2.performClick();
                    } else
                        layout_2.setVisibility(View.VISIBLE);

                    // Labels are set from the stored summary after the chip click has started its
                    // own request, so that request's response, arriving later, may set them again
                    // with its own counts.
                    if (data != null) {
                        chip_1.setText("Today Assigned (" + data.getSummary().getAssignedToday() + ")");
                        chip_2.setText("Pending (" + data.getSummary().getPending() + ")");
                    }
                    // Only this call's dialog is dismissed here; the list request started by the
                    // chip click shows and dismisses its own.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<SpecialDutyListResponse> call, Throwable t) {
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", S26F01.this.getApplicationContext());
                    } else {
                        ToastMaker.makeError(S26F01.this.getApplicationContext(), t.getMessage());
                    }
                    // On failure, data keeps its previous value and no chip is clicked, so the
                    // panels stay as they were.
                    call.cancel();
                    progressDialog.dismiss();
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when returning from a screen this one started, such as the dialog's duty screens.
        // The list is hidden and the summary and chosen list are loaded again, so the counts and
        // rows come fresh from the server.
        listView.setVisibility(View.INVISIBLE);
        updateLabel(getIntent().getIntExtra("type", 0));
    }
}
