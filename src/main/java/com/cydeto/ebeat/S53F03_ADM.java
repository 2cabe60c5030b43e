/*
 * Shows a performance summary of beat, task and duty counts, filtered by a chain of place levels
 * (state, zone, range, district, police station) and a time period. onCreate reads the auth token
 * from private preferences and calls loadAccess. Its callback applies the id the server binds the
 * user to and opens the first allowed level's dropdown. Picking an entry at any level resets the
 * lower ids, loads the next level's list and calls getSummary again, so the m* id fields and
 * currentTime are the state every request reads. Each level keeps a name list and an id list that
 * are filled together, and a pick is matched back to its id through those lists. The download
 * button hands the report URL from the last summary to the system DownloadManager.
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
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each filter level is held as a string id, where "0" stands for "All" at that level; getSummary
 * sends these ids unchanged.
 */
public class S53F03_ADM extends AppCompatActivity {

    /**
     * Fixed-size rows bound to layout views in onCreate; getSummary writes the server's column i
     * into slot i of the matching array.
     */
    TextView[] arrBeat, arrDuty, arrTask;
    /**
     * progress belongs to getSummary and progress2 to loadAccess; progressDialog is reassigned by
     * each list loader, so it holds the dialog of the most recent load.
     */
    ProgressDialog progress, progress2, progressDialog;
    TextInputLayout zoneLayout, districtLayout, psLayout;
    Button download;
    Toolbar toolbar;
    CardView beat, task, duty;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;
    /**
     * The name and id lists for each level are parallel: zoneName.get(i) is shown for
     * zoneId.get(i). After a load, index 0 of each pair is "All" with id "0".
     */
    ArrayList<String> zoneName=new ArrayList<>();
    ArrayList<String> zoneId=new ArrayList<>();
    ArrayList<String> districtName=new ArrayList<>();
    ArrayList<String> districtId=new ArrayList<>();
    ArrayList<String> psName=new ArrayList<>();
    ArrayList<String> psId=new ArrayList<>();
    TextInputLayout stateLayout, rangeLayout;

    ArrayList<String> stateName=new ArrayList<>();
    ArrayList<String> stateId=new ArrayList<>();
    ArrayList<String> rangeName=new ArrayList<>();
    ArrayList<String> rangeId=new ArrayList<>();

    /**
     * fileUrl stays empty until a summary returns a URL, and the download button checks for that.
     * currentTime holds a key from searchFilterInd, not a display label.
     */
    String fileUrl = "", mZone = "0", mDistrict = "0", mSub = "0", mPs = "0", currentTime="today";
    String mState = "0", mRange = "0";
    /**
     * Set from the access-filter response: inputKey names the level the user is bound to and
     * inputId is that level's id.
     */
    String inputKey = "", inputId = "";
    AutoCompleteTextView searchCalender, zone, range, district, state, ps;
    ArrayAdapter searchAdp, zoneAdp, disAdp, psAdp, rangeAdp, stateAdp;

    /**
     * Parallel arrays: searchFilter holds the labels shown in the period dropdown, and
     * searchFilterInd holds the key at the same index that is sent to the server.
     */
    String[] searchFilterInd={"today", "yesterday", "thisWeek", "lastWeek", "thisMonth", "lastMonth"};
    String[] searchFilter={"Today", "Yesterday", "This Week", "Last Week", "This Month", "Last Month"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s53_f03_adm);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        bottomNavHelper = new BottomNavHelper(this);

        navigationView.bringToFront();

        // Links the toolbar's drawer button to the drawer; the empty string resource is used for
        // both open and close descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        searchCalender = findViewById(R.id.searchCalender);

        // The period dropdown shows the labels only; the listener below maps a picked label back
        // to its key.
        searchAdp=new ArrayAdapter(S53F03_ADM.this,   android.R.layout.simple_spinner_item,  searchFilter);
        searchAdp.setDropDownViewResource(   android.R.layout.simple_spinner_dropdown_item);
        searchCalender.setAdapter(searchAdp);

        beat = findViewById(R.id.beatCard);
        task = findViewById(R.id.taskCard);
        duty = findViewById(R.id.dutyCard);

        download = findViewById(R.id.download);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileUrl is filled only by a successful getSummary response, so before the first
                // summary arrives a click only shows the error toast.
                if (!fileUrl.equals(""))
                    downloadReport(fileUrl);
                else
                    ToastMaker.makeError("No data found!", S53F03_ADM.this);
            }
        });

        // The sizes (9, 6, 10) match the number of view ids bound below for each card.
        arrBeat = new TextView[9];
        arrDuty = new TextView[6];
        arrTask = new TextView[10];

        arrBeat[0] = findViewById(R.id.beat1);
        arrBeat[1] = findViewById(R.id.beat2);
        arrBeat[2] = findViewById(R.id.beat3);
        arrBeat[3] = findViewById(R.id.beat4);
        arrBeat[4] = findViewById(R.id.beat5);
        arrBeat[5] = findViewById(R.id.beat6);
        arrBeat[6] = findViewById(R.id.beat7);
        arrBeat[7] = findViewById(R.id.beat8);
        arrBeat[8] = findViewById(R.id.beat9);

        arrDuty[0] = findViewById(R.id.duty1);
        arrDuty[1] = findViewById(R.id.duty2);
        arrDuty[2] = findViewById(R.id.duty3);
        arrDuty[3] = findViewById(R.id.duty4);
        arrDuty[4] = findViewById(R.id.duty5);
        arrDuty[5] = findViewById(R.id.duty6);

        arrTask[0] = findViewById(R.id.task1);
        arrTask[1] = findViewById(R.id.task2);
        arrTask[2] = findViewById(R.id.task3);
        arrTask[3] = findViewById(R.id.task4);
        arrTask[4] = findViewById(R.id.task5);
        arrTask[5] = findViewById(R.id.task6);
        arrTask[6] = findViewById(R.id.task7);
        arrTask[7] = findViewById(R.id.task8);
        arrTask[8] = findViewById(R.id.task9);
        arrTask[9] = findViewById(R.id.task10);

        zone = findViewById(R.id.zone);
        district = findViewById(R.id.district);
        ps = findViewById(R.id.ps);

        state = findViewById(R.id.state);
        range = findViewById(R.id.range);

        zoneLayout = findViewById(R.id.zoneLayout);
        districtLayout = findViewById(R.id.districtLayout);
        psLayout = findViewById(R.id.psLayout);
        stateLayout = findViewById(R.id.stateLayout);
        rangeLayout = findViewById(R.id.rangeLayout);

        // The token defaults to an empty string when absent, and the same value is passed to every
        // request in this screen.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String auth =  prefs.getString("auth", "");

        // Starts the whole chain: the access callback decides which dropdown appears first and
        // requests the first summary.
        loadAccess(auth);

        searchCalender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // searchFilterInd and searchFilter are parallel. The picked label shows in the
                // field, and the key at the label's index is sent as searchCalendar.
                currentTime = searchFilterInd[Arrays.asList(searchFilter).indexOf(parent.getItemAtPosition(pos))];
                // Every period change fetches a new summary with the current place ids; the place
                // filters are left as they are.
                getSummary(auth);
                searchCalender.clearFocus();
            }
        });

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView filter = findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter screen with a plain startActivity, so nothing it picks is
                // returned to this activity.
                Intent i = new Intent(S53F03_ADM.this, S53F01_ADM.class);
                startActivity(i);
            }
        });

        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The picked name is looked up in stateName, which is filled in step with stateId.
                mState = stateId.get(stateName.indexOf(parent.getItemAtPosition(pos)));
                // Lower levels go back to "0" so the summary and later list loads don't carry ids
                // that belonged to the previous state.
                mZone = "0";
                mDistrict = "0";
                mPs = "0";
                mRange = "0";

                if (!mState.equals("0")) {

                    // The zone field's label depends on the state id: "1" gives "Zone", "2" gives
                    // "City", "3" gives "Special Unit"; any other id keeps the current hint.
                    if (mState.equals("1")) zoneLayout.setHint("Zone");
                    else if (mState.equals("2")) zoneLayout.setHint("City");
                    else if (mState.equals("3")) zoneLayout.setHint("Special Unit");

                    // Only the zone field stays visible below the state, because the deeper levels
                    // were reset and must be picked again.
                    zoneLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                    // mobileFilter is false here, so the zone list is asked for the state the user
                    // just picked in mState.
                    loadZone(auth, false);
                } else {
                    // Picking "All" (id "0") hides every lower field, and no list is loaded.
                    zoneLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
                // The summary request starts right away with the reset ids; it does not wait for
                // the zone list to arrive.
                getSummary(auth);
            }
        });

        zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Same lookup as the state listener: the picked name's index in zoneName gives the
                // id in zoneId.
                mZone = zoneId.get(zoneName.indexOf(parent.getItemAtPosition(pos)));
                mDistrict = "0";
                mPs = "0";
                mRange = "0";

                if (!mZone.equals("0")) {
                    // A real zone opens the range field and hides district and station, since
                    // those depend on the range that will be picked next.
                    rangeLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    loadRange(auth, false);
                } else {
                    rangeLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
                getSummary(auth);
            }
        });

        range.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The range pick decides whether the district field opens; the district and
                // station ids are cleared before the new summary.
                mRange = rangeId.get(rangeName.indexOf(parent.getItemAtPosition(pos)));
                mDistrict = "";
                mPs = "";

                if (!mRange.equals("0")) {
                    districtLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.GONE);
                    // loadDistrict sends the new mRange, so the district list is limited to the
                    // picked range.
                    loadDistrict(auth, false);
                } else {
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
                getSummary(auth);
            }
        });

        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The district id found here becomes searchId in the station request that loadPs
                // makes next.
                mDistrict = districtId.get(districtName.indexOf(parent.getItemAtPosition(pos)));
                mPs = "";

                if (!mDistrict.equals("0")) {
                    psLayout.setVisibility(View.VISIBLE);
                    // With mobileFilter false, loadPs asks for stations by district (searchType
                    // "district", searchId mDistrict).
                    loadPs(auth, false);
                } else psLayout.setVisibility(View.GONE);
                getSummary(auth);
            }
        });

        ps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // The station is the last level, so a pick only changes mPs and fetches a new
                // summary.
                mPs = psId.get(psName.indexOf(parent.getItemAtPosition(pos)));

                getSummary(auth);
            }
        });
    }

    /**
     * Calls the access-filter endpoint once per screen start. The response binds one level to a
     * fixed id, picks the top level the user may filter at, and then the first summary is
     * requested.
     */
    public void loadAccess(final String auth){
        progress2 = ProgressDialog.show(this, null, null, true);
        progress2.setContentView(R.layout.prograss_bar);
        progress2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without a client the dialog is closed and nothing is loaded, so no dropdown or summary
        // appears.
        if (APIClient.getClient() == null) {
            if (progress2 != null && progress2.isShowing()) {
                progress2.dismiss();
            }
            return;
        }
        APIInterfaceAdm request = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<AccessFilterResponse> call = request.getAccessFilter(auth);
        call.enqueue(new Callback<AccessFilterResponse>() {
            @Override
            public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> response) {
                // The status code is compared as the string "200", not as a number; a missing body
                // or data counts as a failure.
                if (response.body() != null &&
                        response.body().getStatusCode().equals("200") &&
                        response.body().getData() != null) {
                    // The period goes back to "today" whenever access is loaded, whatever was
                    // picked before.
                    currentTime = "today";
                    inputKey = response.body().getData().getInputKey();
                    inputId = response.body().getData().getInputId();

                    // inputKey chooses which id field takes inputId. For example, inputKey
                    // "districtId" with inputId "12" sets mDistrict to "12", so getSummary sends
                    // searchDistrict "12". subdivisionId goes to mSub, which only loadPs reads.
                    if (inputKey.equals("zoneId")) {
                        mZone = inputId;
                    } else if (inputKey.equals("rangeId")) {
                        mRange = inputId;
                    }
                    else if (inputKey.equals("districtId")) {
                        mDistrict = inputId;
                    } else if (inputKey.equals("subdivisionId")) {
                        mSub = inputId;
                    }

                    // The flags are strings compared with "true", and the first true one in the
                    // order state, zone, range, district, station wins, so at most one dropdown
                    // opens here. These loads pass mobileFilter true.
                    if (response.body().getData().getIsState().equals("true")) {
                        stateLayout.setVisibility(View.VISIBLE);
                        loadState(auth);
                    } else if (response.body().getData().getIsZone().equals("true")) {
                        zoneLayout.setVisibility(View.VISIBLE);
                        loadZone(auth, true);
                    } else if (response.body().getData().getIsRange().equals("true")) {
                        rangeLayout.setVisibility(View.VISIBLE);
                        loadRange(auth, true);
                    }
                    else if (response.body().getData().getIsDistrict().equals("true")) {
                        districtLayout.setVisibility(View.VISIBLE);
                        loadDistrict(auth, true);
                    }
                    else if (response.body().getData().getIsPoliceStation().equals("true")) {
                        psLayout.setVisibility(View.VISIBLE);
                        loadPs(auth, true);
                    }

                    // Runs right after the list load starts; both requests are in flight together.
                    getSummary(auth);

                } else {
                    ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                }

                // The access dialog is closed on both the success and error paths of the response.
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
            }
            @Override
            public void onFailure(Call<AccessFilterResponse> call, Throwable t) {
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
                // UnknownHostException is reported as a connection problem; every other failure
                // gets the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F03_ADM.this);
                } else ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Loads the top-level state list; it is only called from loadAccess when the isState flag is
     * "true".
     */
    private void loadState(final String auth){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The lists are cleared and seeded with "All"/"0" before the client check, so even an
        // early return leaves index 0 as "All".
        stateName.clear();
        stateId.clear();

        stateName.add("All");
        stateId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        APIInterfaceAdm request = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = request.getState(auth);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                // An empty list counts as a failure: the error toast is shown and the state
                // dropdown keeps whatever adapter it had before.
                if (response.body() != null &&
                        response.body().getStatusCode().equals("200") &&
                        response.body().getData() != null &&
                        response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        stateName.add(response.body().getData().get(i).getName());
                        stateId.add(response.body().getData().get(i).getId());
                    }

                    // A new adapter is built over stateName on each success; unlike the lower
                    // levels, the field text is not set here.
                    stateAdp = new ArrayAdapter(S53F03_ADM.this, android.R.layout.simple_spinner_item, stateName);
                    stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    state.setAdapter(stateAdp);

                } else {
                    ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F03_ADM.this);
                } else ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Loads zones for mState. The body sends mobileFilter as a JSON boolean, for example
     * {"stateId":"1","mobileFilter":false,"type":"single"} after state "1" is picked.
     */
    private void loadZone(final String auth, boolean mobileFilter){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Reset and reseed with "All" first so indexes line up with zoneId once the server items
        // are added.
        zoneName.clear();
        zoneId.clear();

        zoneName.add("All");
        zoneId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        JsonObject jsonBody = new JsonObject();
        try {
            jsonBody.addProperty("stateId", mState);
            jsonBody.addProperty("mobileFilter", mobileFilter);
            jsonBody.addProperty("type", "single");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIInterfaceAdm request = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = request.getZone(auth, jsonBody);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null &&
                        response.body().getStatusCode().equals("200") &&
                        response.body().getData() != null &&
                        response.body().getData().size() != 0) {
                    // Server items are appended after "All", so server item k sits at index k+1 in
                    // both lists.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        zoneName.add(response.body().getData().get(i).getName());
                        zoneId.add(response.body().getData().get(i).getId());
                    }

                    zoneAdp = new ArrayAdapter(S53F03_ADM.this, android.R.layout.simple_spinner_item, zoneName);
                    zoneAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zone.setAdapter(zoneAdp);
                    // Passing false sets the text without filtering, so the dropdown doesn't open
                    // with a filtered list.
                    zone.setText("All", false);

                } else {
                    ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F03_ADM.this);
                } else ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Loads ranges for mZone. Like zone, district and station, the field text is reset to "All".
     */
    private void loadRange(final String auth, boolean mobileFilter){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rangeName.clear();
        rangeId.clear();

        rangeName.add("All");
        rangeId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        JsonObject jsonBody = new JsonObject();
        try {
            // The range request is keyed by the zone id now held in mZone, with mobileFilter sent
            // as a JSON boolean as in loadZone.
            jsonBody.addProperty("zoneId", mZone);
            jsonBody.addProperty("mobileFilter", mobileFilter);
            jsonBody.addProperty("type", "single");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm request = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = request.getRange(auth, jsonBody);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null &&
                        response.body().getStatusCode().equals("200") &&
                        response.body().getData() != null &&
                        response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        rangeName.add(response.body().getData().get(i).getName());
                        rangeId.add(response.body().getData().get(i).getId());
                    }

                    // The adapter reads rangeName, the same list the range listener searches, so a
                    // shown name always has a matching id at the same index.
                    rangeAdp = new ArrayAdapter(S53F03_ADM.this,   android.R.layout.simple_spinner_item,  rangeName);
                    rangeAdp.setDropDownViewResource(   android.R.layout.simple_spinner_dropdown_item);
                    range.setAdapter(rangeAdp);
                    range.setText("All", false);

                } else {
                    ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F03_ADM.this);
                } else ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Loads districts for mRange. The mobileFilter key is sent as the string "true" and is left
     * out entirely when false.
     */
    private void loadDistrict(final String auth, boolean mobileFilter){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        districtName.clear();
        districtId.clear();

        districtName.add("All");
        districtId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        JsonObject jsonBody = new JsonObject();
        try {
            // For example, after range "4" is picked the body is {"rangeId":"4","type":"single"};
            // the access path instead adds "mobileFilter":"true".
            jsonBody.addProperty("rangeId", mRange);
            jsonBody.addProperty("type", "single");
            if (mobileFilter)
                jsonBody.addProperty("mobileFilter", "true");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIInterfaceAdm request = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = request.getDistrict(auth, jsonBody);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null &&
                        response.body().getStatusCode().equals("200") &&
                        response.body().getData() != null &&
                        response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        districtName.add(response.body().getData().get(i).getName());
                        districtId.add(response.body().getData().get(i).getId());
                    }

                    disAdp = new ArrayAdapter(S53F03_ADM.this, android.R.layout.simple_spinner_item, districtName);
                    disAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    district.setAdapter(disAdp);
                    district.setText("All", false);

                } else {
                    ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F03_ADM.this);
                } else ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Loads police stations. The request is scoped either by the access filter or by the district
     * that was picked.
     */
    private void loadPs(final String auth, boolean mobileFilter){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        psName.clear();
        psId.clear();

        psName.add("All");
        psId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        JsonObject jsonBody = new JsonObject();
        try {
            // mSub is set only by loadAccess (for inputKey "subdivisionId") and is otherwise "0".
            // After district "7" is picked the body is
            // {"subdivisionId":"0","type":"single","searchType":"district","searchId":"7"}.
            jsonBody.addProperty("subdivisionId", mSub);
            jsonBody.addProperty("type", "single");
            // On the access path only mobileFilter "true" is added, with no district search
            // fields.
            if (mobileFilter)
                jsonBody.addProperty("mobileFilter", "true");
            else {
                jsonBody.addProperty("searchType", "district");
                jsonBody.addProperty("searchId", mDistrict);
            }

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIInterfaceAdm request = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = request.getPoliceStation(auth, jsonBody);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null &&
                        response.body().getStatusCode().equals("200") &&
                        response.body().getData() != null &&
                        response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        psName.add(response.body().getData().get(i).getName());
                        psId.add(response.body().getData().get(i).getId());
                    }

                    psAdp = new ArrayAdapter(S53F03_ADM.this, android.R.layout.simple_spinner_item, psName);
                    psAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ps.setAdapter(psAdp);
                    ps.setText("All", false);

                } else {
                    ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F03_ADM.this);
                } else ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Sends every current filter id and the period key, then fills the three cards from the
     * columns that come back.
     */
    public void getSummary(final String auth) {
        progress = ProgressDialog.show(S53F03_ADM.this, null, null, true);
        progress.setContentView(R.layout.prograss_bar);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (APIClient.getClient() == null) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            return;
        }

        // With all defaults the body is
        // {"searchState":"0","searchRange":"0","searchZone":"0","searchDistrict":"0","searchPoliceStation":"0","searchCalendar":"today"}.
        JsonObject jsonBody = new JsonObject();
        try {
            jsonBody.addProperty("searchState", mState);
            jsonBody.addProperty("searchRange", mRange);
            jsonBody.addProperty("searchZone", mZone);
            jsonBody.addProperty("searchDistrict", mDistrict);
            jsonBody.addProperty("searchPoliceStation", mPs);
            jsonBody.addProperty("searchCalendar", currentTime);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm request = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<PerformanceSummaryResponse> call = request.getPerformanceSummaryNew(auth, jsonBody);
        call.enqueue(new Callback<PerformanceSummaryResponse>() {
            @Override
            public void onResponse(Call<PerformanceSummaryResponse> call, Response<PerformanceSummaryResponse> response) {
                // Any exception thrown while the response is rendered is caught, so the dialog is
                // still closed and the error is logged instead of the app crashing.
                try {
                    if (response.body() != null &&
                            response.body().getStatusCode().equals("200") &&
                            response.body().getData() != null) {

                        // The button shows whenever data comes back; a null URL keeps the previous
                        // fileUrl, so a click may download the report from the previous summary.
                        download.setVisibility(View.VISIBLE);
                        if (response.body().getData().getFileUrl() != null)
                            fileUrl = response.body().getData().getFileUrl();

                        if (response.body().getData().getColsBeat() != null &&
                                response.body().getData().getColsBeat().size() != 0) {

                            beat.setVisibility(View.VISIBLE);
                            // Column i fills row i as a leading space, the header, " - ", then the
                            // values: header "Total" with values "5" gives " Total - 5". The task
                            // and duty rows below use two leading spaces.
                            for (int i = 0; i < response.body().getData().getColsBeat().size(); i++)
                                arrBeat[i].setText(" " + response.body().getData().getColsBeat().get(i).getHeader() + " - " + response.body().getData().getColsBeat().get(i).getValues());
                        } else beat.setVisibility(View.GONE);

                        if (response.body().getData().getColsTask() != null &&
                                response.body().getData().getColsTask().size() != 0) {

                            task.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.body().getData().getColsTask().size(); i++)
                                arrTask[i].setText("  " + response.body().getData().getColsTask().get(i).getHeader() + " - " + response.body().getData().getColsTask().get(i).getValues());
                        } else task.setVisibility(View.GONE);

                        if (response.body().getData().getColsDuty() != null &&
                                response.body().getData().getColsDuty().size() != 0) {

                            duty.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.body().getData().getColsDuty().size(); i++)
                                arrDuty[i].setText("  " + response.body().getData().getColsDuty().get(i).getHeader() + " - " + response.body().getData().getColsDuty().get(i).getValues());
                        } else duty.setVisibility(View.GONE);


                    } else {
                        // On a bad status all cards and the button are hidden; fileUrl itself is
                        // left unchanged.
                        download.setVisibility(View.GONE);
                        beat.setVisibility(View.GONE);
                        task.setVisibility(View.GONE);
                        duty.setVisibility(View.GONE);

                        ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                    }

                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (Exception e){
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    // Logged under the class name; no toast is shown for this path.
                    Log.e("S53F03_ADM", "onResponse:", e);
                }
            }

            @Override
            public void onFailure(Call<PerformanceSummaryResponse> call, Throwable t) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F03_ADM.this);
                } else ToastMaker.makeError(S53F03_ADM.this, "Something went wrong!");
                // Cancelling the call after failure has no further effect on the UI, which is
                // already updated above.
                call.cancel();
            }
        });
    }

    /**
     * Queues the file at url with the system DownloadManager and saves it in the public Downloads
     * folder under a time-stamped name.
     */
    private void downloadReport(String url) {
        DownloadManager manager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The extension is taken from the last dot of the URL's last path segment, dot included. A
        // URL ending in report.xlsx gives ".xlsx", so the file name needs no extra dot.
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        path = path.substring(path.lastIndexOf("/") + 1);
        String ext = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
        // The pattern uses hh, a 12-hour clock with no AM/PM marker, so two downloads twelve hours
        // apart in one day get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date());
        // A URL whose last segment has no dot is saved with ".pdf".
        if (ext.isEmpty())
            ext=".pdf";
        // The name is "Report-" plus the stamp plus the extension, for example Report-<stamp>.xlsx
        // when the URL ends in .xlsx.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, "Report-" + timeStamp + ext);
        // The notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager.enqueue(request);

        // The toast appears as soon as the request is queued, before the download has finished or
        // could fail.
        ToastMaker.makeToast("Report exported successfully!", this);
    }

}
