/*
 * Shows the users of one police station in a list that can be searched by first name. onCreate
 * sets the title from the "psName" extra and calls callApi. callApi chooses one of two endpoints
 * from the "searchType" extra and sends that extra with "searchPoliceStation". A successful
 * response replaces allUserData and binds it to the ListView through UserLoginListAdapter. Each
 * edit of the search box rebuilds the adapter from either a filtered copy or the full list.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S38F01_SHO extends AppCompatActivity {
    ListView listView;
    UserLoginListAdapter adaptor;
    ArrayList<LoginSummaryResponse.LoginSummaryData> allData = new ArrayList<>();
    ArrayList<LoginSummaryResponse.LoginSummaryData> filterData = new ArrayList<>();
    /**
     * Full user list from the last successful response, swapped in as a new list rather than
     * filled in place. The search filter reads it, so typing before the response arrives matches
     * nothing.
     */
    ArrayList<UserLoginListResponse.UserLoginListData> allUserData = new ArrayList<>();
    /**
     * Holds the matches for the current search text. It is cleared and refilled on every non-empty
     * edit.
     */
    ArrayList<UserLoginListResponse.UserLoginListData> filterUserData = new ArrayList<>();
    TextView textView;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    /**
     * True while the list shows filtered results, false while it shows everything.
     */
    boolean isFilter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s38_f01_sho);
        listView = findViewById(R.id.list);
        textView = findViewById(R.id.title2);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        Intent intent = getIntent();
        textView.setText(intent.getStringExtra("psName") +" - User List");

        // The request runs asynchronously, so the list stays empty until the response arrives,
        // even though the listeners below are attached right away.
        callApi(intent);

        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.sos).setOnClickListener(view -> bottomNavHelper.showSOSDialog());

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Both the entry and the input are lowercased before a contains check, so "am" matches
            // "Amar" and "SAMIR". Each edit builds a new adapter and passes searchType along as
            // well. Emptying the box binds the full list again.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    String userInput = editable.toString().toLowerCase();
                    filterUserData.clear();
                    for (UserLoginListResponse.UserLoginListData s : allUserData) {
                        if (s.getFirstName().toLowerCase().contains(userInput)) {
                            filterUserData.add(s);
                        }
                    }
                    adaptor = new UserLoginListAdapter(S38F01_SHO.this, filterUserData, intent.getStringExtra("searchType"));
                    isFilter = true;
                } else {
                    adaptor = new UserLoginListAdapter(S38F01_SHO.this, allUserData, intent.getStringExtra("searchType"));
                    isFilter = false;
                }
                listView.setAdapter(adaptor);
            }
        });
    }

    /**
     * The dialog is shown before the client check so the early return can dismiss it. The auth
     * value comes from the "status" preferences and falls back to "".
     */
    private void callApi(Intent intent) {
        // Show a progress indicator
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);

        // "active" calls getUsersList, and any other value calls getUserloginList. Both branches
        // send the same two-field body and handle the response the same way.
        if (intent.getStringExtra("searchType").equals("active")) {
            JsonObject params = new JsonObject();
            try {
                params.addProperty("searchType", intent.getStringExtra("searchType"));
                params.addProperty("searchPoliceStation", intent.getStringExtra("searchPoliceStation"));
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<UserLoginListResponse> call = apiService.getUsersList(prefs.getString("auth", ""), params);
            call.enqueue(new Callback<UserLoginListResponse>() {
                @Override
                public void onResponse(Call<UserLoginListResponse> call, Response<UserLoginListResponse> response) {
                    // A usable response needs a body, status "200" and a data list. If any check
                    // fails, the current list stays unchanged with no message, and the dialog is
                    // dismissed either way.
                    if (response.body() != null && response.body().getStatusCode().equals("200")
                            && response.body().getData() != null) {
                        ArrayList<UserLoginListResponse.UserLoginListData> data = response.body().getData();
                        allUserData = data;
                        adaptor = new UserLoginListAdapter(S38F01_SHO.this, allUserData, intent.getStringExtra("searchType"));
                        listView.setAdapter(adaptor);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<UserLoginListResponse> call, Throwable t) {
                    // Hide the progress indicator
                    progressDialog.dismiss();
                    // An unresolved host gets the connection message, and every other failure gets
                    // the generic error.
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                    } else {
                        ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        } else {
            JsonObject params = new JsonObject();
            try {
                params.addProperty("searchType", intent.getStringExtra("searchType"));
                params.addProperty("searchPoliceStation", intent.getStringExtra("searchPoliceStation"));
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            // Same body and handling as above; only the endpoint differs.
            Call<UserLoginListResponse> call = apiService.getUserloginList(prefs.getString("auth", ""), params);
            call.enqueue(new Callback<UserLoginListResponse>() {
                @Override
                public void onResponse(Call<UserLoginListResponse> call, Response<UserLoginListResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")
                            && response.body().getData() != null) {
                        ArrayList<UserLoginListResponse.UserLoginListData> data = response.body().getData();
                        allUserData = data;
                        adaptor = new UserLoginListAdapter(S38F01_SHO.this, allUserData, intent.getStringExtra("searchType"));
                        listView.setAdapter(adaptor);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<UserLoginListResponse> call, Throwable t) {
                    // Hide the progress indicator
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                    } else {
                        ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        }
    }
}
