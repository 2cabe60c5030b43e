/*
 * Drives a report screen where the user narrows a jurisdiction filter and a date period, then
 * downloads either a detail report or a performance summary file. On start it asks the server
 * which filter levels the user may choose (loadAccess), pins one level to a fixed id, hides the
 * levels above the first one the user may pick, and loads that level's options. Each pick clears
 * every level below it and loads the next level's options from the server, so the chain of state,
 * zone, range, district, subdivision and police station fills from the top down. The selected ids
 * in the m* fields and the period in searchCalender are the shared state that both download
 * requests send. Each returned file URL is handed to the system DownloadManager, which saves it in
 * the public Downloads folder.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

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
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the whole filter selection in instance fields; nothing here writes it to the
 * saved-instance bundle, so a recreated activity starts again from the server's access filter.
 */
public class NewReport extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Navigation helper built with this activity; onCreate uses it for the drawer menu, the bottom
     * bar and the SOS button.
     */
    BottomNavHelper bottomNavHelper;
    /**
     * The filter button shows or hides the filter panel, and clear resets the panel and reloads
     * the access filter. The two download buttons start the detail and summary requests.
     */
    Button filter, clear, detailDownload, summaryDownload;
    RelativeLayout filterCard;
    /**
     * Period choices; their click handlers keep exactly one checked by hand and copy its key into
     * searchCalender.
     */
    RadioButton today, yesterday, thisMonth, thisWeek, lastWeek, lastMonth;
    CardView detailsReportLay, perfSummaryCard;
    /**
     * Drop-downs for the six filter levels; each picked text is looked up in the matching name
     * list to find its id.
     */
    AutoCompleteTextView state, zone, district, range, sd, ps;
    /**
     * Wrappers whose visibility hides or shows a level. loadAccess hides the levels above the
     * user's first selectable one, and each pick shows or hides the levels below it.
     */
    TextInputLayout stateLayout, zoneLayout, districtLayout, rangeLayout, sdLayout, psLayout;
    /**
     * Name and id lists come in parallel pairs: position i of a name list and position i of its id
     * list describe the same entry. Each load method clears a pair and puts "All" with id "0" at
     * position 0 before appending server rows, so a pick's position in the name list finds its id.
     */
    ArrayList<String> zoneName = new ArrayList<>();
    ArrayList<String> zoneId = new ArrayList<>();
    ArrayList<String> districtName = new ArrayList<>();
    ArrayList<String> districtId = new ArrayList<>();
    ArrayList<String> psName = new ArrayList<>();
    ArrayList<String> psId = new ArrayList<>();
    ArrayList<String> stateName = new ArrayList<>();
    ArrayList<String> stateId = new ArrayList<>();
    ArrayList<String> rangeName = new ArrayList<>();
    ArrayList<String> rangeId = new ArrayList<>();
    ArrayList<String> subDiv = new ArrayList<>();
    ArrayList<String> subDivId = new ArrayList<>();
    /**
     * Each adapter is rebuilt from its name list every time a load succeeds, then bound to the
     * matching drop-down.
     */
    ArrayAdapter stateAdp, zoneAdp, disAdp, psAdp, rangeAdp, subDivAdp;
    /**
     * Selected id per level, sent as the search fields of both download requests; "0" is the id
     * paired with "All". clearFilters and the pick handlers reset lower levels to an empty string
     * instead. searchCalender starts as "today", which matches the key the today handler stores.
     */
    String mZone = "0", mDistrict = "0", mPs = "0", searchCalender = "today", mSubD = "0",
            mState = "0", mRange = "0";
    /**
     * Filled from the access filter response: inputKey names the level that is fixed for this
     * user, and inputId is the id that level is pinned to.
     */
    String inputKey = "", inputId = "";
    /**
     * Display names of the current picks; they are set and cleared along with the ids.
     */
    String mStateName = "", mZoneName = "", mRangeName = "", mDistrictName = "", mPsName = "";
    /**
     * Tracks whether the filter panel should be shown. toggleFilterCard flips it before choosing
     * an animation, so it starts false and the first tap shows the panel.
     */
    boolean filterState;
    String filterName = "", mSubDName = "";
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * progressDialog is shared by the five level load methods: each assigns a new dialog to it,
     * and each callback dismisses whatever dialog the field holds when it runs. progress2 belongs
     * to loadAccess alone.
     */
    ProgressDialog progressDialog = null, progress2 = null;

    /**
     * Binds the views and wires the drawer and bottom navigation. Then it attaches every click and
     * pick handler before calling loadAccess, so the drop-downs filled by the later responses
     * already have their pick listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_report);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront(); //to bring top in view
        //------drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.empty, R.string.empty);
        // The toggle is registered as a drawer listener and then synced so the toolbar icon
        // matches the drawer's current open or closed state.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The helper's bottom navigation view is assigned here, and the report item selected,
        // before setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.report);
        bottomNavHelper.setupNav();

        filter = findViewById(R.id.filter);
        clear = findViewById(R.id.clear);
        detailDownload = findViewById(R.id.btnDetailDownload);
        summaryDownload = findViewById(R.id.btnSummaryDownload);
        today = findViewById(R.id.today);
        yesterday = findViewById(R.id.yesterday);
        thisMonth = findViewById(R.id.thisMonth);
        thisWeek = findViewById(R.id.thisWeek);
        lastWeek = findViewById(R.id.lastWeek);
        lastMonth = findViewById(R.id.lastMonth);
        filterCard = findViewById(R.id.filterLay);
        state = findViewById(R.id.state);
        zone = findViewById(R.id.zone);
        district = findViewById(R.id.district);
        range = findViewById(R.id.range);
        sd = findViewById(R.id.sd);
        ps = findViewById(R.id.ps);
        stateLayout = findViewById(R.id.stateLayout);
        zoneLayout = findViewById(R.id.zoneLayout);
        districtLayout = findViewById(R.id.districtLayout);
        rangeLayout = findViewById(R.id.rangeLayout);
        sdLayout = findViewById(R.id.sdLayout);
        psLayout = findViewById(R.id.psLayout);

        detailsReportLay = findViewById(R.id.detailsReportLay);
        perfSummaryCard = findViewById(R.id.perfSummaryCard);

        // The auth token is read once here from the "status" preferences. A missing value becomes
        // an empty string and is still sent with every request below.
        SharedPreferences sharedpreferences = getApplicationContext()
                .getSharedPreferences("status", Context.MODE_PRIVATE);
        String auth = sharedpreferences.getString("auth", "");

        // The SOS button hands off to the navigation helper's dialog.
        findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        // Android keeps one click listener per view, so this handler is replaced when onCreate
        // sets another listener on summaryDownload further down. A tap on that button runs
        // getPerfSummary, not this navigation.
        summaryDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewReport.this, Report.class);
                startActivity(intent);
            }
        });

        // Tapping the detail report card opens the Report screen.
        detailsReportLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewReport.this, Report.class);
                startActivity(intent);
            }
        });

        // Tapping the performance summary card opens the S53F03_ADM screen.
        perfSummaryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewReport.this, S53F03_ADM.class);
                startActivity(intent);
            }
        });

        // Each period handler checks its own button, unchecks the other five and stores its key in
        // searchCalender. The six handlers differ only in which button and key they use, so a new
        // period needs a handler here and an extra uncheck line in all the others.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                today.setChecked(true);
                yesterday.setChecked(false);
                thisMonth.setChecked(false);
                thisWeek.setChecked(false);
                lastWeek.setChecked(false);
                lastMonth.setChecked(false);
                searchCalender = "today";
            }
        });

        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                today.setChecked(false);
                yesterday.setChecked(true);
                thisMonth.setChecked(false);
                thisWeek.setChecked(false);
                lastWeek.setChecked(false);
                lastMonth.setChecked(false);
                searchCalender = "yesterday";
            }
        });

        thisMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                today.setChecked(false);
                yesterday.setChecked(false);
                thisMonth.setChecked(true);
                thisWeek.setChecked(false);
                lastWeek.setChecked(false);
                lastMonth.setChecked(false);
                searchCalender = "thisMonth";
            }
        });

        thisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                today.setChecked(false);
                yesterday.setChecked(false);
                thisMonth.setChecked(false);
                thisWeek.setChecked(true);
                lastWeek.setChecked(false);
                lastMonth.setChecked(false);
                searchCalender = "thisWeek";
            }
        });

        lastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                today.setChecked(false);
                yesterday.setChecked(false);
                thisMonth.setChecked(false);
                thisWeek.setChecked(false);
                lastWeek.setChecked(true);
                lastMonth.setChecked(false);
                searchCalender = "lastWeek";
            }
        });

        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                today.setChecked(false);
                yesterday.setChecked(false);
                thisMonth.setChecked(false);
                thisWeek.setChecked(false);
                lastWeek.setChecked(false);
                lastMonth.setChecked(true);
                searchCalender = "lastMonth";
            }
        });

        // The filter button only shows or hides the panel; the picks already made stay in the
        // fields.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterCard();
            }
        });

        // Clear resets every id and name and flips the panel's shown state. It then reruns
        // loadAccess so the user's pinned level and first selectable list come back from the
        // server.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
                toggleFilterCard();
                loadAccess(auth);
            }
        });

        // The detail download posts the current filter ids together with the chosen period.
        detailDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadReport(searchCalender);
            }
        });

        summaryDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPerfSummary(auth);
            }
        });

        // setupFilter only attaches listeners and sends nothing; loadAccess then starts the first
        // request.
        setupFilter(auth);

        loadAccess(auth);
    }

    /**
     * The flag, not the panel's real visibility, decides which animation runs. filterCard should
     * therefore be shown or hidden only through this method, so the two stay matched.
     */
    private void toggleFilterCard() {
        filterState = !filterState;
        if (filterState) {
            Utils.animateVisibleView(NewReport.this, filterCard);
        } else {
            Utils.animateHideView(NewReport.this, filterCard);
        }
    }

    /**
     * Blanks every id, name and drop-down text. The ids become empty strings and the layouts keep
     * their current visibility. loadAccess, which the clear handler runs next, sets the pinned
     * level again.
     */
    private void clearFilters() {
        mState = "";
        mZone = "";
        mRange = "";
        mDistrict = "";
        mSubD = "";
        mPs = "";
        mStateName = "";
        mZoneName = "";
        mRangeName = "";
        mDistrictName = "";
        mSubDName = "";
        mPsName = "";
        state.setText("");
        zone.setText("");
        range.setText("");
        district.setText("");
        sd.setText("");
        ps.setText("");
    }

    /**
     * Attaches one pick listener per level, and each listener follows the same cascade. It maps
     * the picked text to its id and clears the ids, names and texts of every level below. It then
     * shows the lower layouts and loads the next list, or for "All" (id "0") hides them. For
     * example, picking a zone with id "5" clears range, district, subdivision and police station
     * and calls loadRange, which posts zoneId "5".
     */
    private void setupFilter(String auth) {
        //Choose state then zone, disallow the filters
        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // indexOf returns the first entry with that text, so if two names are identical
                // the first one's id is used.
                int index = stateName.indexOf(String.valueOf(parent.getItemAtPosition(position)));
                mState = stateId.get(index);
                mStateName = stateName.get(index);
                mZone = "";
                mRange = "";
                mDistrict = "";
                mSubD = "";
                mPs = "";
                mZoneName = "";
                mRangeName = "";
                mDistrictName = "";
                mSubDName = "";
                mPsName = "";
                zone.setText("");
                range.setText("");
                district.setText("");
                sd.setText("");
                ps.setText("");
                // State ids 1, 2 and 3 each set their own hint on the zone field, and any other
                // non-zero id keeps the hint it had. Every non-zero id then shows the five lower
                // layouts and loads zones for mState.
                if (!mState.equals("0")) {
                    if (mState.equals("1")) {
                        zoneLayout.setHint("Select Zone");
                    } else if (mState.equals("2")) {
                        zoneLayout.setHint("Select City");
                    } else if (mState.equals("3")) {
                        zoneLayout.setHint("Select Special Unit");
                    }
                    // All five lower layouts are shown at once, but only the zone list is
                    // requested now; the lower lists fill as each level is picked.
                    zoneLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    rangeLayout.setVisibility(View.VISIBLE);
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    loadZone(auth);
                } else {
                    zoneLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                    sdLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });

        // Same cascade one level down: a zone pick clears range and everything below, then loads
        // ranges for the new zone.
        zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = zoneName.indexOf(String.valueOf(parent.getItemAtPosition(position)));
                mZone = zoneId.get(index);
                mZoneName = zoneName.get(index);
                mRange = "";
                mDistrict = "";
                mSubD = "";
                mPs = "";
                mRangeName = "";
                mDistrictName = "";
                mSubDName = "";
                mPsName = "";
                range.setText("");
                district.setText("");
                sd.setText("");
                ps.setText("");
                if (!mZone.equals("0")) {
                    rangeLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    loadRange(auth);
                } else {
                    rangeLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                    sdLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });
        range.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = rangeName.indexOf(String.valueOf(parent.getItemAtPosition(position)));
                mRange = rangeId.get(index);
                mRangeName = rangeName.get(index);
                mDistrict = "";
                mSubD = "";
                mPs = "";
                mDistrictName = "";
                mSubDName = "";
                mPsName = "";
                district.setText("");
                sd.setText("");
                ps.setText("");
                // A non-"0" range shows the district, sd and ps layouts and loads the district
                // list.
                if (!mRange.equals("0")) {
                    districtLayout.setVisibility(View.VISIBLE);
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    loadDistrict(auth);
                } else {
                    districtLayout.setVisibility(View.GONE);
                    sdLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });
        // A district pick clears subdivision and police station. Unless the pick is "All", it then
        // loads the subdivisions of mDistrict.
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = districtName.indexOf(String.valueOf(parent.getItemAtPosition(position)));
                mDistrict = districtId.get(index);
                mDistrictName = districtName.get(index);
                mSubD = "";
                mPs = "";
                mSubDName = "";
                mPsName = "";
                sd.setText("");
                ps.setText("");
                if (!mDistrict.equals("0")) {
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    loadSub(auth);
                } else {
                    sdLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });

        // A subdivision pick clears only the police station before loading stations for mSubD.
        sd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = subDiv.indexOf(String.valueOf(parent.getItemAtPosition(position)));
                mSubD = subDivId.get(index);
                mSubDName = subDiv.get(index);
                mPs = "";
                mPsName = "";
                ps.setText("");
                if (!mSubD.equals("0")) {
                    psLayout.setVisibility(View.VISIBLE);
                    loadPs(auth);
                } else {
                    psLayout.setVisibility(View.GONE);
                }
            }
        });

        // The police station is the last level, so its pick only records the id and name and loads
        // nothing.
        ps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = psName.indexOf(String.valueOf(parent.getItemAtPosition(position)));
                mPs = psId.get(index);
                mPsName = psName.get(index);
            }
        });
    }

    /**
     * Shows a blocking spinner, asks the server which filter levels this user may use, and sets up
     * the panel from the answer. With no API client it closes the spinner and returns without
     * sending a request. On success the pinned level's id is copied into its m* field first. The
     * is* flags are then tested from the top level down, and the first "true" decides which levels
     * above it are hidden and which list is loaded. If none is "true", no list is loaded.
     */
    public void loadAccess(String auth) {
        // ProgressDialog.show with indeterminate set to true returns a dialog that is already
        // visible; its content is then swapped for the custom progress layout on a transparent
        // window.
        progress2 = ProgressDialog.show(this, null, null, true);
        progress2.setContentView(R.layout.prograss_bar);
        progress2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (APIClient.getClient() == null) {
            if (progress2 != null && progress2.isShowing()) {
                progress2.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);

        Call<AccessFilterResponse> searchCall = apiInterface.getAccessFilter(auth);
        searchCall.enqueue(new Callback<AccessFilterResponse>() {
            @Override
            public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> response) {
                // A missing body, a status other than "200" or a missing data block each end in
                // the same error toast, and the spinner is closed after any of them.
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null) {
                            inputKey = response.body().getData().getInputKey();
                            inputId = response.body().getData().getInputId();
                            //Input key is the one where user can select in. Input ID will be
                            //constant value of the input key
                            //Except input key, other filter need to be set from top to bottom
                            //Condition to set mState, mRange, mZone, mDistrict from this response
                            if (inputKey.equals("zoneId")) {
                                // Only the zone, range and district keys are pinned here; any
                                // other inputKey leaves the ids unchanged. For example, inputKey
                                // "rangeId" with inputId "12" sets mRange to "12", and a later
                                // loadDistrict posts rangeId "12". Pinning happens before any list
                                // loads, so the first request already carries the pinned parent
                                // id.
                                mZone = inputId;
                            } else if (inputKey.equals("rangeId")) {
                                mRange = inputId;
                            } else if (inputKey.equals("districtId")) {
                                mDistrict = inputId;
                            }
                            // State is the top level, so a "true" here hides nothing and loads the
                            // state list.
                            if (response.body().getData().getIsState().equals("true")) {
                                loadState(auth);
                            } else if (response.body().getData().getIsZone().equals("true")) {
                                // Each branch from here on hides every layout above the level it
                                // loads, so the user starts the cascade at that level.
                                stateLayout.setVisibility(View.GONE);
                                loadZone(auth);
                            } else if (response.body().getData().getIsRange().equals("true")) {
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                loadRange(auth);
                            } else if (response.body().getData().getIsDistrict().equals("true")) {
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                loadDistrict(auth);
                            } else if (response.body().getData().getIsSubdivision().equals("true")) {
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                districtLayout.setVisibility(View.GONE);
                                loadSub(auth);
                            } else if (response.body().getData().
                                    getIsPoliceStation().equals("true")) {
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                districtLayout.setVisibility(View.GONE);
                                sdLayout.setVisibility(View.GONE);
                                loadPs(auth);
                            }
                        } else {
                            ToastMaker.makeError(NewReport.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(NewReport.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                // The spinner is closed after every response branch, successful or not.
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AccessFilterResponse> call, Throwable t) {
                // Failures close the spinner first. An UnknownHostException, raised when the host
                // name cannot be resolved, gets the connection message, and any other error gets
                // the generic one.
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",
                            NewReport.this);
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Resets the state lists to the single "All" entry, then fetches states and appends them in
     * server order before binding a new adapter. Only the success path binds an adapter. If the
     * client is missing or the response has no rows, the lists keep just "All" and the drop-down
     * keeps whatever adapter it had.
     */
    private void loadState(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // clearing all the list items from the before
        stateName.clear();
        stateId.clear();
        // now adding some data into the list
        stateName.add("All");
        stateId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);

        Call<LockedHouseListResponse> stateCall = apiInterface.getState(auth);
        stateCall.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        // An empty data list counts as an error here, so a level with no entries
                        // shows the error toast.
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            // adding the new data in the list
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                stateName.add(response.body().getData().get(i).getName());
                                stateId.add(response.body().getData().get(i).getId());
                            }
                            // ArrayAdapter uses the list passed in as its backing data, so the
                            // drop-down shows stateName as it stands.
                            stateAdp = new ArrayAdapter(NewReport.this,
                                    android.R.layout.simple_spinner_item,
                                    stateName);
                            stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            state.setAdapter(stateAdp);
                        } else {
                            ToastMaker.makeError(NewReport.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(NewReport.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!",
                            NewReport.this);
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Works like loadState but posts a JSON body with stateId set to mState and type "single". It
     * must therefore run after mState is set, which a state pick or the access response does
     * before calling here.
     */
    private void loadZone(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // clearing all the list items from the before
        zoneName.clear();
        zoneId.clear();
        // now adding some data into the list
        zoneName.add("All");
        zoneId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("stateId", mState);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        // The request is asynchronous, so the lists hold only "All" until the callback appends the
        // rows.
        Call<LockedHouseListResponse> zoneCall = apiInterface.getZone(auth, jsonObject);
        zoneCall.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            // adding the new data in the list
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                zoneName.add(response.body().getData().get(i).getName());
                                zoneId.add(response.body().getData().get(i).getId());
                            }
                            zoneAdp = new ArrayAdapter(NewReport.this,
                                    android.R.layout.simple_spinner_item,
                                    zoneName);
                            zoneAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            zone.setAdapter(zoneAdp);
                        } else {
                            ToastMaker.makeError(NewReport.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(NewReport.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!",
                            NewReport.this);
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Same pattern for ranges, keyed by zoneId taken from mZone. When the access response pins a
     * zone, that pinned id is what gets posted.
     */
    private void loadRange(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // clearing all the list items from the before
        rangeName.clear();
        rangeId.clear();
        // now adding some data into the list
        rangeName.add("All");
        rangeId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("zoneId", mZone);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<LockedHouseListResponse> rangeCall = apiInterface.getRange(auth, jsonObject);
        rangeCall.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            // adding the new data in the list
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                rangeName.add(response.body().getData().get(i).getName());
                                rangeId.add(response.body().getData().get(i).getId());
                            }
                            rangeAdp = new ArrayAdapter(NewReport.this,
                                    android.R.layout.simple_spinner_item,
                                    rangeName);
                            rangeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            range.setAdapter(rangeAdp);
                        } else {
                            ToastMaker.makeError(NewReport.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(NewReport.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!",
                            NewReport.this);
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Loads districts for mRange. A range pick calls it, and so does loadAccess when districts are
     * the first selectable level.
     */
    private void loadDistrict(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // clearing all the list items from the before
        districtName.clear();
        districtId.clear();
        // now adding some data into the list
        districtName.add("All");
        districtId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("rangeId", mRange);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<LockedHouseListResponse> districtCall = apiInterface.getDistrict(auth, jsonObject);
        districtCall.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            // adding the new data in the list
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                districtName.add(response.body().getData().get(i).getName());
                                districtId.add(response.body().getData().get(i).getId());
                            }
                            disAdp = new ArrayAdapter(NewReport.this,
                                    android.R.layout.simple_spinner_item,
                                    districtName);
                            disAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            district.setAdapter(disAdp);
                        } else {
                            ToastMaker.makeError(NewReport.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(NewReport.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!",
                            NewReport.this);
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Loads subdivisions for mDistrict, sent under the JSON key districtId.
     */
    private void loadSub(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // clearing all the list items from the before
        subDiv.clear();
        subDivId.clear();
        // now adding some data into the list
        subDiv.add("All");
        subDivId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("districtId", mDistrict);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<LockedHouseListResponse> subdivisionCall = apiInterface.getSubdivision(auth, jsonObject);
        subdivisionCall.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            // adding the new data in the list
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                subDiv.add(response.body().getData().get(i).getName());
                                subDivId.add(response.body().getData().get(i).getId());
                            }
                            subDivAdp = new ArrayAdapter(NewReport.this,
                                    android.R.layout.simple_spinner_item,
                                    subDiv);
                            subDivAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sd.setAdapter(subDivAdp);
                        } else {
                            ToastMaker.makeError(NewReport.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(NewReport.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!",
                            NewReport.this);
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Loads police stations for mSubD, the deepest list, sent under the key subdivisionId.
     */
    private void loadPs(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // clearing all the list items from the before
        psName.clear();
        psId.clear();
        // now adding some data into the list
        psName.add("All");
        psId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("subdivisionId", mSubD);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<LockedHouseListResponse> psCall = apiInterface.getPoliceStation(auth, jsonObject);
        psCall.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            // adding the new data in the list
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                psName.add(response.body().getData().get(i).getName());
                                psId.add(response.body().getData().get(i).getId());
                            }
                            psAdp = new ArrayAdapter(NewReport.this,
                                    android.R.layout.simple_spinner_item,
                                    psName);
                            psAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ps.setAdapter(psAdp);
                        } else {
                            ToastMaker.makeError(NewReport.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(NewReport.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!",
                            NewReport.this);
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Posts every selected id plus the period and asks for a performance summary file. On a "200"
     * body whose data carries a file URL, the URL goes to downloadReportAttach with an empty name.
     * The file is then saved as "Report-" plus a timestamp plus the URL's extension. Any other
     * response only closes the spinner, and failures also show a toast.
     */
    public void getPerfSummary(String auth) {
        // A local dialog rather than the shared field, so the level load methods cannot replace it
        // while this request runs.
        ProgressDialog progress = ProgressDialog.show(this, null, null, true);
        progress.setContentView(R.layout.prograss_bar);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (APIClient.getClient() == null) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject jsonObject = new JsonObject();
        try {
            // Ids are sent as they stand: "0" for a level left at "All" or never picked, and an
            // empty string after a clear or after a pick at a higher level.
            jsonObject.addProperty("searchState", mState);
            jsonObject.addProperty("searchRange", mRange);
            jsonObject.addProperty("searchZone", mZone);
            jsonObject.addProperty("searchDistrict", mDistrict);
            jsonObject.addProperty("searchSubDivision", mSubD);
            jsonObject.addProperty("searchPoliceStation", mPs);
            jsonObject.addProperty("searchCalendar", searchCalender);
            jsonObject.addProperty("isDebug", true);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<PerformanceSummaryResponse> perfSummaryCall =
                apiInterface.getPerformanceSummaryNew(auth, jsonObject);
        perfSummaryCall.enqueue(new Callback<PerformanceSummaryResponse>() {
            @Override
            public void onResponse(Call<PerformanceSummaryResponse> call, Response<PerformanceSummaryResponse> response) {
                // Body and status are checked in one condition, so a null body skips the status
                // read.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().getFileUrl() != null) {
                            downloadReportAttach(response.body().getData().getFileUrl(), "");
                        }
                    }
                }
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PerformanceSummaryResponse> call, Throwable t) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",
                            NewReport.this);
                } else {
                    ToastMaker.makeError(NewReport.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Posts the same filter fields with the period passed in and saves the returned file. It reads
     * the auth token again from the "status" preferences rather than taking it as a parameter, so
     * it uses the value stored when the button is tapped.
     */
    private void downloadReport(String searchCalendar) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences mSettings = getApplicationContext().getSharedPreferences("status",
                Context.MODE_PRIVATE);
        // Without an API client the dialog is closed and no request is sent.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchCalendar", searchCalendar);
            jsonObject.addProperty("searchState", mState);
            jsonObject.addProperty("searchRange", mRange);
            jsonObject.addProperty("searchZone", mZone);
            jsonObject.addProperty("searchDistrict", mDistrict);
            jsonObject.addProperty("searchSubDivision", mSubD);
            jsonObject.addProperty("searchPoliceStation", mPs);
            jsonObject.addProperty("isDebug", true);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<ReportDownloadResponse> downloadCall = apiInterface.getActivityDownload(mSettings
                .getString("auth", ""), jsonObject);
        downloadCall.enqueue(new Callback<ReportDownloadResponse>() {
            @Override
            public void onResponse(Call<ReportDownloadResponse> call,
                                   Response<ReportDownloadResponse> response) {
                // Only a body with a non-empty URL starts a download. The server's file name is
                // passed along, so the saved file is named after it.
                if (response.body() != null) {
                    ReportDownloadResponse reportDownloadResponse = response.body();
                    if (!reportDownloadResponse.getFileUrl().isEmpty()) {
                        downloadReportAttach(reportDownloadResponse.getFileUrl(), reportDownloadResponse
                                .getFileName());
                    }
                }
                // The dialog closes whether or not a file was found.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ReportDownloadResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Failures show the throwable's localized message as the error text.
                ToastMaker.makeError(NewReport.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds a DownloadManager request for the URL and names the file from the given name, or from
     * a timestamp, plus an extension taken from the URL. The system service does the transfer in
     * the background, and this method returns as soon as the request is queued.
     */
    private void downloadReportAttach(String url, String filename) {
        DownloadManager downloadmanager = (DownloadManager) getSystemService(
                Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Takes everything from the last "." in the URL's last path segment as the extension, dot
        // included. A URL ending in "/summary.xlsx" gives ".xlsx", and that suffix is appended to
        // the saved name.
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        // lastIndexOf("/") + 1 drops everything up to the final slash; a path with no slash gives
        // -1 + 1 = 0 and is kept whole.
        path = path.substring(path.lastIndexOf("/") + 1);
        // A segment with no dot yields an empty extension here.
        String fileUrl = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));

        // hh in the pattern is the hour from 01 to 12, so 2 AM and 2 PM both print as 02.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date());
        // An empty extension falls back to ".pdf", giving names like "Report-<stamp>.pdf".
        String extension = fileUrl.isEmpty() ? ".pdf" : fileUrl;
        // Spaces and colons are swapped for underscores, so a server name such as "Daily Report
        // 10:30" becomes "Daily_Report_10_30" before the extension is added. An empty name falls
        // back to the timestamp form.
        String fileNameDwnload = (!filename.isEmpty() ? filename.replaceAll(" ", "_")
                .replaceAll(":", "_") : "Report-" + timeStamp) + extension;


        // The file is saved in the shared public Downloads directory under the computed name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                fileNameDwnload);
        // The notification stays visible while downloading and remains after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadmanager.enqueue(request);
        // The toast appears as soon as the request is queued, before the file has finished
        // downloading.
        ToastMaker.makeToast("Report exported successfully!", this);
    }
}
