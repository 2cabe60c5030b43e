/*
 * Shows a dashboard of user login counts (total, not logged in, logged in and active, logged in
 * and inactive), filtered through a cascade of state, zone, range, district and police station
 * drop-downs. On creation it reads the stored "auth" value and calls loadAccess. That response
 * picks the level the user starts at, seeds one id field, loads that level's list and requests the
 * summary. Each drop-down pick stores its id, resets the ids below it, reveals and loads the next
 * level, and calls getSummary with all five ids. Tapping a count card opens S38F01_SHO for the
 * chosen police station, but only once a station is picked and the count is nonzero.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S38F02_SHO extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    /**
     * The five drop-downs; each one's choices come from the matching name list, through an
     * ArrayAdapter built when that level's load request succeeds.
     */
    AutoCompleteTextView zone, district, ps, range, state;
    ArrayAdapter zoneAdp, disAdp, psAdp, rangeAdp, stateAdp;

    /**
     * Wrappers whose visibility decides which levels the user can pick from; hiding a level does
     * not reset the id stored for it.
     */
    TextInputLayout zoneLayout, districtLayout, psLayout, rangeLayout, stateLayout;

    /**
     * Show the four numbers from the last successful summary, each followed by " Users".
     */
    TextView totalCount, notLogin, activeLogin, inActiveLogin;
    /**
     * Tappable cards; their click handlers check the last summary and the police station selection
     * before opening the user list.
     */
    LinearLayout totalCountLay, notLoginLay, activeLoginLay, inActiveLoginLay;

    /**
     * progress belongs to getSummary, progressDialog is shared by the five list loaders, and
     * progress2 belongs to loadAccess.
     */
    ProgressDialog progress, progressDialog, progress2;

    /**
     * Paired lists per level: index k of a name list belongs to index k of its id list. Every
     * loader clears both and starts them with "All" and "0", so position 0 always means no filter
     * at that level.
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
    /**
     * Sum of active and inactive users from the last summary; it stays 0 until a summary arrives,
     * and the total card refuses to navigate while it is 0.
     */
    int mCount = 0;

    /**
     * Ids sent to the server, where "0" means no filter. The range and district listeners reset
     * lower ids to "" instead, so the card handlers treat both "0" and "" as no police station
     * chosen.
     */
    String mZone = "0";
    String mDistrict = "0";
    String mPs = "0";

    /**
     * Reused for every navigation from the count cards.
     */
    Intent i;
    String currentTime = "";

    /**
     * Payload of the last successful summary; null until getSummary succeeds, and read by the card
     * handlers to check counts before navigating.
     */
    DashboardSummaryResponse.Data data;
    /**
     * Same convention as mZone: "0" means no state or range filter.
     */
    String mState = "0";
    String mRange = "0";
    /**
     * Display names of the latest pick at each level, set only by the item listeners;
     * setFilterName reads them to choose the label passed to the user list.
     */
    String mStateName = "";
    String mZoneName = "";
    String mRangeName = "";
    String mDistrictName = "";
    String mPsName = "";
    /**
     * Label sent as the "psName" extra; it keeps its last value when setFilterName finds no usable
     * name.
     */
    String filterName = "";

    /**
     * Taken from the access filter response: inputKey names which id field inputId seeds, for
     * example "zoneId" seeds mZone.
     */
    String inputKey = "";
    String inputId = "";
    /**
     * Subdivision id seeded only when inputKey is "subdivisionId"; loadPs always sends it, so it
     * is "" otherwise.
     */
    String mSub = "";


    /**
     * Builds the screen, wires the drawer and bottom navigation, and starts loadAccess with the
     * stored auth. It then registers the card and drop-down listeners; every listener captures the
     * same auth local and passes it to each request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s38_f02_sho);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        // Moves the drawer view to the top of its parent's child order so it draws above the other
        // content.
        navigationView.bringToFront();
        // The toggle links the toolbar's drawer icon to the drawer's open and closed state;
        // syncState matches the icon to the current state. R.string.empty serves as both
        // accessibility descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // The drawer menu is handed to the helper first; then the bottom bar view is placed in the
        // helper's field and marked as home before setupNav runs.
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        //init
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

        totalCount = findViewById(R.id.totalCount);
        notLogin = findViewById(R.id.notLogin);
        activeLogin = findViewById(R.id.loginCount);
        inActiveLogin = findViewById(R.id.inActiveLogin);

        totalCountLay = findViewById(R.id.totalUser);
        notLoginLay = findViewById(R.id.notLoggedIn);
        activeLoginLay = findViewById(R.id.loginActive);
        inActiveLoginLay = findViewById(R.id.loginInActive);

        // The "auth" value defaults to "" when nothing is stored, and that string is sent with
        // every request on this screen.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = prefs.getString("auth", "");

        // Starts the request chain; getSummary is first called from loadAccess's success path, so
        // the count texts stay unset until the access filter and the summary both succeed.
        loadAccess(auth);

        // Total card: needs a summary with a nonzero mCount, then a chosen police station, before
        // it opens the user list with search type "active".
        totalCountLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This card checks the parsed total mCount, while the other three cards compare
                // their count strings with "0".
                if (data != null&&mCount!=0) {
                    // A selection of "All" gives "0", and the range and district listeners give
                    // ""; either one blocks navigation with a prompt to pick a station.
                    if (!mPs.equals("0")&&!mPs.equals("")) {

                        // Refreshes filterName from the current picks right before it is put into
                        // the intent.
                        setFilterName();
                        i = new Intent(S38F02_SHO.this, S38F01_SHO.class);
                        i.putExtra("searchType", "active");
                        i.putExtra("psName", filterName);
                        i.putExtra("searchPoliceStation", mPs);
                        startActivity(i);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Please select any police station to open user list!");
                    }
                } else {
                    ToastMaker.makeError(S38F02_SHO.this, "No user found!");
                }
            }
        });

        // Not-logged-in card: compares the count string with "0", so only a literal "0" counts as
        // empty, then applies the same police station check.
        notLoginLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The data null check comes first, so getNotLogin is never called before a summary
                // has arrived.
                if (data != null && !data.getNotLogin().equals("0")) {

                    if (!mPs.equals("0")&&!mPs.equals("")) {

                        setFilterName();
                        i = new Intent(S38F02_SHO.this, S38F01_SHO.class);
                        i.putExtra("searchType", "notLogin");
                        i.putExtra("psName", filterName);
                        i.putExtra("searchPoliceStation", mPs);
                        startActivity(i);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Please select any police station to open user list!");
                    }
                } else {

                    ToastMaker.makeError(S38F02_SHO.this, "No user found!");
                }
            }
        });

        // Logged-in active card: same checks, using getLoginActive and search type "loginActive".
        activeLoginLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (data != null && !data.getLoginActive().equals("0")) {

                    if (!mPs.equals("0")&&!mPs.equals("")) {
                        setFilterName();
                        i = new Intent(S38F02_SHO.this, S38F01_SHO.class);
                        i.putExtra("searchType", "loginActive");
                        i.putExtra("psName", filterName);
                        i.putExtra("searchPoliceStation", mPs);
                        startActivity(i);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Please select any police station to open user list!");
                    }
                } else {
                    ToastMaker.makeError(S38F02_SHO.this, "No user found!");
                }

            }
        });

        // Logged-in inactive card: same checks, using getLoginInactive and search type
        // "loginInactive".
        inActiveLoginLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (data != null && !data.getLoginInactive().equals("0")) {
                    if (!mPs.equals("0")&&!mPs.equals("")) {

                        setFilterName();
                        i = new Intent(S38F02_SHO.this, S38F01_SHO.class);
                        i.putExtra("searchType", "loginInactive");
                        i.putExtra("psName", filterName);
                        i.putExtra("searchPoliceStation", mPs);
                        startActivity(i);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Please select any police station to open user list!");
                    }
                } else {
                    ToastMaker.makeError(S38F02_SHO.this, "No user found!");
                }
            }
        });

        ImageView sos, back;
        sos = findViewById(R.id.sos);
        back = findViewById(R.id.back);

        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SOS dialog comes from the shared navigation helper.
                bottomNavHelper.showSOSDialog();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back arrow runs the activity's normal back handling.
                onBackPressed();
            }
        });

        // State pick: resets zone, district, police station and range ids to "0", so the summary
        // and the next loaders start from this state alone.
        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked name is looked up in stateName, so stateId and stateName must stay
                // parallel with the adapter's list.
                int index = stateName.indexOf(String.valueOf(adapterView.getItemAtPosition(i)));
                // indexOf returns the first match, so if two states share a name, the first one's
                // id is used.
                mState = stateId.get(index);
                mZone = "0";
                mDistrict = "0";
                mPs = "0";
                mRange = "0";
                mStateName = stateName.get(index);

                // The zone field's hint depends on the state id: "1" shows Zone, "2" City, "3"
                // Special Unit, and any other nonzero id keeps the current hint. "All" ("0") hides
                // every lower level instead.
                if (!mState.equals("0")) {
                    if (mState.equals("1")) {
                        zoneLayout.setHint("Zone");
                    } else if (mState.equals("2")) {
                        zoneLayout.setHint("City");
                    } else if (mState.equals("3")) {
                        zoneLayout.setHint("Special Unit");
                    }
                    zoneLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);

                    // mobileFilter false asks for the zones of the state picked by the user,
                    // unlike the initial load from loadAccess.
                    loadZone(auth, false);

                } else {
                    zoneLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
                // Called whichever branch ran, without waiting for loadZone, so the two requests
                // are in flight together.
                getSummary(auth);
            }
        });

        zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // As with states, the clicked name is looked up in zoneName. A zone pick resets
                // range, district and police station.
                int index = zoneName.indexOf(String.valueOf(adapterView.getItemAtPosition(i)));
                mZone = zoneId.get(index);
                mDistrict = "0";
                mPs = "0";
                mRange = "0";
                mZoneName = zoneName.get(index);

                // A real zone reveals only the range level; district and police station stay
                // hidden until a range is picked.
                if (!mZone.equals("0")) {
                    rangeLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);

                    // loadRange reads mZone, which was set just above, so this order is required.
                    loadRange(auth, false);
                } else {
                    rangeLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
                // Refreshes the counts with the new zone and the zeroed lower ids.
                getSummary(auth);
            }
        });

        // Range pick: district and police station become "", so the next summary sends them as
        // empty strings rather than "0".
        range.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                int index = rangeName.indexOf(String.valueOf(adapterView.getItemAtPosition(i)));
                mRange = rangeId.get(index);
                mDistrict = "";
                mPs = "";
                mRangeName = rangeName.get(index);

                // A real range reveals the district level and hides the station level; "All" hides
                // both.
                if (!mRange.equals("0")) {
                    districtLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.GONE);

                    // loadDistrict sends mRange, which was set above.
                    loadDistrict(auth, false);
                } else {
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
                getSummary(auth);
            }
        });

        // District pick: clears the police station id to "" and loads the stations of this
        // district.
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int index = districtName.indexOf(String.valueOf(adapterView.getItemAtPosition(i)));
                mDistrict = districtId.get(index);
                mPs = "";
                mDistrictName = districtName.get(index);

                // For a district id of "0" ("All") the station level is hidden and no station list
                // is requested.
                if (!mDistrict.equals("0")) {

                    psLayout.setVisibility(View.VISIBLE);
                    // mobileFilter false makes loadPs send searchType "district" with this
                    // mDistrict as searchId.
                    loadPs(auth, false);
                } else {
                    psLayout.setVisibility(View.GONE);
                }
                getSummary(auth);
            }
        });

        // Police station pick: the last level, so it only stores the id and name and refreshes the
        // summary.
        ps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                int index = psName.indexOf(String.valueOf(adapterView.getItemAtPosition(i)));
                mPs = psId.get(index);
                mPsName = psName.get(index);
                getSummary(auth);
            }
        });

    }

    /**
     * Picks the most specific stored name that is neither empty nor "All" (ignoring case):
     * station, then district, range, zone, state. Example: mPsName "All" and mDistrictName "North"
     * give "North". If none qualifies, filterName stays unchanged.
     */
    private void setFilterName() {
        if (!mPsName.isEmpty() && !mPsName.equalsIgnoreCase("all")) {
            filterName = mPsName;
        } else if (!mDistrictName.isEmpty() && !mDistrictName.equalsIgnoreCase("all")) {
            filterName = mDistrictName;
        } else if (!mRangeName.isEmpty() && !mRangeName.equalsIgnoreCase("all")) {
            filterName = mRangeName;
        } else if (!mZoneName.isEmpty() && !mZoneName.equalsIgnoreCase("all")) {
            filterName = mZoneName;
        } else if (!mStateName.isEmpty() && !mStateName.equalsIgnoreCase("all")) {
            filterName = mStateName;
        }
    }

    /**
     * Asks the server which filter levels this login may use. On success, one id field is seeded
     * from inputKey/inputId and the first level whose flag is "true" is shown and loaded, in the
     * order state, zone, range, district, police station. The summary is then requested.
     */
    public void loadAccess(String auth) {
        // Indeterminate dialog with the custom progress layout on a transparent window background.
        progress2 = ProgressDialog.show(this, null, null, true);
        progress2.setContentView(R.layout.prograss_bar);
        progress2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        { //for retrofit request
            // Without a client the dialog closes and the method returns, with no request and no
            // message.
            if (APIClient.getClient() == null) {
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
                return;
            }
            APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
            Call<AccessFilterResponse> call = apiInterface.getAccessFilter(auth);
            call.enqueue(new Callback<AccessFilterResponse>() {
                @Override
                public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> response) {

                    // Success needs a body, status code "200" and data; anything else shows a
                    // generic error and leaves the levels hidden.
                    if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null) {
                        currentTime = "thisMonth";

                        inputKey = response.body().getData().getInputKey();
                        inputId = response.body().getData().getInputId();

                        // inputKey decides which field takes inputId. Example: "districtId" with
                        // "7" sets mDistrict to "7", so getSummary sends searchDistrict "7". An
                        // unlisted key seeds nothing.
                        if (inputKey.equals("zoneId")) {
                            mZone = inputId;
                        } else if (inputKey.equals("rangeId")) {
                            mRange = inputId;
                        } else if (inputKey.equals("districtId")) {
                            mDistrict = inputId;
                        } else if (inputKey.equals("subdivisionId")) {
                            mSub = inputId;

                        }

                        // Flags are compared with the string "true" and only the first true flag
                        // in this chain is used. Every loader here except loadState gets
                        // mobileFilter true.
                        if (response.body().getData().getIsState().equals("true")) {
                            stateLayout.setVisibility(View.VISIBLE);
                            loadState(auth);
                        } else if (response.body().getData().getIsZone().equals("true")) {
                            zoneLayout.setVisibility(View.VISIBLE);

                            loadZone(auth, true);

                        } else if (response.body().getData().getIsRange().equals("true")) {
                            rangeLayout.setVisibility(View.VISIBLE);

                            loadRange(auth, true);

                        } else if (response.body().getData().getIsDistrict().equals("true")) {
                            districtLayout.setVisibility(View.VISIBLE);

                            loadDistrict(auth, true);

                        } else if (response.body().getData().getIsPoliceStation().equals("true")) {
                            psLayout.setVisibility(View.VISIBLE);
                            loadPs(auth, true);

                        }
                        // Requested right after the list load starts, using the id seeded above.
                        getSummary(auth);

                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }
                    // The access dialog closes on both the success and the error branch.
                    if (progress2 != null && progress2.isShowing()) {
                        progress2.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<AccessFilterResponse> call, Throwable t) {
                    if (progress2 != null && progress2.isShowing()) {
                        progress2.dismiss();
                    }
                    // A failed host lookup shows a connection message, through the ToastMaker
                    // overload that takes the message first; any other failure gets the generic
                    // error.
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", S38F02_SHO.this);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }
                    // Cancels the failed call.
                    call.cancel();
                }
            });
        }
    }

    /**
     * Reloads the state list; the request carries only the auth value, with no filter body.
     */
    private void loadState(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The lists are reset to the single "All"/"0" entry before the request, so index 0 is the
        // no-filter choice even if the request fails.
        stateName.clear();
        stateId.clear();

        stateName.add("All");
        stateId.add("0");

        { //for retrofit request
            if (APIClient.getClient() == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
            Call<LockedHouseListResponse> call = apiInterface.getState(auth);
            call.enqueue(new Callback<LockedHouseListResponse>() {
                @Override
                public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {

                    // An empty data list is treated as a failure: the toast is shown and no new
                    // adapter is set.
                    if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            stateName.add(response.body().getData().get(i).getName());
                            stateId.add(response.body().getData().get(i).getId());
                        }

                        // After the items are added, the drop-down uses stateName; unlike the
                        // other loaders, the state field's text is not set to "All".
                        stateAdp = new ArrayAdapter(S38F02_SHO.this, android.R.layout.simple_spinner_item, stateName);
                        stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        state.setAdapter(stateAdp);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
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
                        ToastMaker.makeError("Please check your internet connection!", S38F02_SHO.this);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        }
    }

    /**
     * Reloads the zones of mState. mobileFilter is sent as a JSON boolean. Example body:
     * {"stateId":"1","mobileFilter":false,"type":"single"}.
     */
    private void loadZone(String auth, boolean mobileFilter) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Same "All"/"0" reset as the other loaders, done before the request.
        zoneName.clear();
        zoneId.clear();

        zoneName.add("All");
        zoneId.add("0");

        { //for retrofit request
            if (APIClient.getClient() == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            JsonObject gsonObject = new JsonObject();
            try {
                gsonObject.addProperty("stateId", mState);
                gsonObject.addProperty("mobileFilter", mobileFilter);
                gsonObject.addProperty("type", "single");
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
            Call<LockedHouseListResponse> call = apiInterface.getZone(auth, gsonObject);
            call.enqueue(new Callback<LockedHouseListResponse>() {
                @Override
                public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {

                    // Besides status "200" and non-null data, at least one zone must come back;
                    // otherwise the generic error is shown.
                    if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            zoneName.add(response.body().getData().get(i).getName());
                            zoneId.add(response.body().getData().get(i).getId());
                        }

                        zoneAdp = new ArrayAdapter(S38F02_SHO.this, android.R.layout.simple_spinner_item, zoneName);
                        zoneAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        zone.setAdapter(zoneAdp);
                        // Passing false to setText shows "All" without filtering or opening the
                        // drop-down; mZone itself is not changed here.
                        zone.setText("All", false);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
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
                        ToastMaker.makeError("Please check your internet connection!", S38F02_SHO.this);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        }
    }

    /**
     * Lists the ranges for mZone. Like zone, district and police station, the range field text
     * is reset to "All" after loading.
     */
    private void loadRange(String auth, boolean mobileFilter) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rangeName.clear();
        rangeId.clear();

        rangeName.add("All");
        rangeId.add("0");

        { //for retrofit request
            if (APIClient.getClient() == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            // Ranges are requested for mZone, which is the seeded access id or the zone picked by
            // the user.
            JsonObject gsonObject = new JsonObject();
            try {
                gsonObject.addProperty("zoneId", mZone);
                gsonObject.addProperty("mobileFilter", mobileFilter);
                gsonObject.addProperty("type", "single");

            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
            Call<LockedHouseListResponse> call = apiInterface.getRange(auth, gsonObject);
            call.enqueue(new Callback<LockedHouseListResponse>() {
                @Override
                public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {

                    // Rows are added to rangeName and rangeId in the same order, keeping the two
                    // lists aligned.
                    if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            rangeName.add(response.body().getData().get(i).getName());
                            rangeId.add(response.body().getData().get(i).getId());
                        }

                        rangeAdp = new ArrayAdapter(S38F02_SHO.this, android.R.layout.simple_spinner_item, rangeName);
                        rangeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        range.setAdapter(rangeAdp);
                        range.setText("All", false);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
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
                        ToastMaker.makeError("Please check your internet connection!", S38F02_SHO.this);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        }
    }

    /**
     * Reloads the districts of mRange. mobileFilter is sent only when true, and as the string
     * "true". Example with false: {"rangeId":"3","type":"single"}.
     */
    private void loadDistrict(String auth, boolean mobileFilter) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        districtName.clear();
        districtId.clear();

        districtName.add("All");
        districtId.add("0");

        { //for retrofit request
            if (APIClient.getClient() == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            JsonObject gsonObject = new JsonObject();
            try {
                gsonObject.addProperty("rangeId", mRange);
                gsonObject.addProperty("type", "single");
                if (mobileFilter) {
                    gsonObject.addProperty("mobileFilter", "true");
                }

            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
            Call<LockedHouseListResponse> call = apiInterface.getDistrict(auth, gsonObject);
            call.enqueue(new Callback<LockedHouseListResponse>() {
                @Override
                public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {

                    // An empty district list counts as failure, and the previous adapter stays on
                    // the field.
                    if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            districtName.add(response.body().getData().get(i).getName());
                            districtId.add(response.body().getData().get(i).getId());
                        }

                        disAdp = new ArrayAdapter(S38F02_SHO.this, android.R.layout.simple_spinner_item, districtName);
                        disAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        district.setAdapter(disAdp);
                        // Shows "All" without triggering filtering, matching the reset lists.
                        district.setText("All", false);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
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
                        ToastMaker.makeError("Please check your internet connection!", S38F02_SHO.this);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        }
    }

    /**
     * Reloads police stations. subdivisionId (mSub) is always sent. With mobileFilter true,
     * "mobileFilter":"true" is added; otherwise the district is named. Example: district "9" gives
     * {"subdivisionId":"","type":"single","searchType":"district","searchId":"9"}.
     */
    private void loadPs(String auth, boolean mobileFilter) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        psName.clear();
        psId.clear();

        psName.add("All");
        psId.add("0");

        { //for retrofit request
            if (APIClient.getClient() == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }

            JsonObject gsonObject = new JsonObject();
            try {
                gsonObject.addProperty("subdivisionId", mSub);
                gsonObject.addProperty("type", "single");
                if (mobileFilter) {
                    gsonObject.addProperty("mobileFilter", "true");
                } else {
                    gsonObject.addProperty("searchType", "district");
                    gsonObject.addProperty("searchId", mDistrict);
                }
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
            Call<LockedHouseListResponse> call = apiInterface.getPoliceStation(auth, gsonObject);
            call.enqueue(new Callback<LockedHouseListResponse>() {
                @Override
                public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {

                    // At least one station must come back for the list to be replaced.
                    if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            psName.add(response.body().getData().get(i).getName());
                            psId.add(response.body().getData().get(i).getId());
                        }

                        psAdp = new ArrayAdapter(S38F02_SHO.this, android.R.layout.simple_spinner_item, psName);
                        psAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ps.setAdapter(psAdp);
                        // Shows "All" without filtering; mPs keeps its value until the user picks
                        // a station.
                        ps.setText("All", false);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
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
                        ToastMaker.makeError("Please check your internet connection!", S38F02_SHO.this);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        }
    }

    /**
     * Requests the four counts for the current selection, sending all five ids as strings. Example
     * after picking state "1":
     * {"searchState":"1","searchRange":"0","searchZone":"0","searchDistrict":"0","searchPoliceStation":"0"}.
     */
    private void getSummary(String auth) {
        progress = ProgressDialog.show(this, null, null, true);
        progress.setContentView(R.layout.prograss_bar);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        { //for retrofit request
            // Without a client the dialog closes at once and the counts keep their old values.
            if (APIClient.getClient() == null) {
                progress.dismiss();
                return;
            }
            JsonObject gsonObject = new JsonObject();
            try {
                gsonObject.addProperty("searchState", mState);
                gsonObject.addProperty("searchRange", mRange);
                gsonObject.addProperty("searchZone", mZone);
                gsonObject.addProperty("searchDistrict", mDistrict);
                gsonObject.addProperty("searchPoliceStation", mPs);


            } catch (JsonIOException e) {
                e.printStackTrace();
            }

            APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
            Call<DashboardSummaryResponse> call = apiInterface.getUserSummary(auth, gsonObject);
            call.enqueue(new Callback<DashboardSummaryResponse>() {
                @Override
                public void onResponse(Call<DashboardSummaryResponse> call, Response<DashboardSummaryResponse> response) {

                    // getStatusCode is turned into a string before the comparison with "200"; data
                    // must also be present.
                    if (response.body() != null && response.body().getStatusCode().toString().equals("200") && response.body().getData() != null) {

                        // Stored for the card click handlers, which check it before navigating.
                        data = response.body().getData();

                        // The total is parsed from two string counts. Example: userActive "12" and
                        // userInactive "3" give 15, shown as "15 Users".
                        mCount = (Integer.parseInt(data.getUserActive())) + Integer.parseInt(data.getUserInactive());

                        totalCount.setText(mCount + " Users");
                        // The other three counts are shown as received, without parsing.
                        notLogin.setText(data.getNotLogin() + " Users");
                        activeLogin.setText(data.getLoginActive() + " Users");
                        inActiveLogin.setText(data.getLoginInactive() + " Users");


                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }

                    // The summary dialog closes on both the success and the error branch.
                    progress.dismiss();
                }

                @Override
                public void onFailure(Call<DashboardSummaryResponse> call, Throwable t) {
                    progress.dismiss();

                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    // A failed host lookup gets the connection message; any other failure gets the
                    // generic error, and the counts keep their previous values.
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", S38F02_SHO.this);
                    } else {
                        ToastMaker.makeError(S38F02_SHO.this, "Something went wrong!");
                    }

                    // Cancels the failed summary call.
                    call.cancel();
                }
            });
        }
    }
}
