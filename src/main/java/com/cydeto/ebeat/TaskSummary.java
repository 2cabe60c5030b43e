/*
 * Shows task counts for the user's access scope and lets the user narrow them by an administrative
 * hierarchy and a time window. On start it binds the views and then asks for the access scope and
 * the summary. The scope response fixes the user's own level id and decides which dropdown levels
 * stay visible and which list loads first. Picking an entry at one level stores its id and name,
 * clears every lower level and loads the next list, so a lower choice never outlives a change
 * above it. The stored ids, the period or the date range go with each summary request, and the
 * same values go as extras when a count card is tapped.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All filter state lives in fields, so the click listeners, the network callbacks and the card
 * intents read the same current values. Retrofit on Android delivers enqueued callbacks on the
 * main thread, so listeners and callbacks never run at the same time.
 */
public class TaskSummary extends AppCompatActivity {

    /**
     * Drawer parts wired in onCreate; the navigation menu itself is set up by the helper.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    /**
     * Count cards. Each one opens the task list screen with the current filters as extras. Only
     * the filter key and the title differ between the four cards.
     */
    CardView assigned, pending, completed, self;
    /**
     * Assigned-task counts, one per check type, filled from the summary response.
     */
    TextView aPremCheck, aSCC, aBCC, aLH;
    /**
     * Pending-task counts, in the same check-type order as the assigned row.
     */
    TextView pendPremCheck, pendSCC, pendBCC, pendLH;
    /**
     * Completed-task counts, in the same check-type order.
     */
    TextView cmpPremCheck, cmpSCC, cmpBCC, cmpLH;
    /**
     * Self-performed counts. This group has eight values, adding person, vehicle, person-vehicle
     * and IMEI checks to the four shared types.
     */
    TextView selfPcCnt, selfVcCnt, selfPVCCnt, selfPremCheck, selfSCC, selfBCC, selfLH, selfImei;
    /**
     * When ticked, the from and to date fields replace the period chips. Requests never read the
     * box itself, only the date text.
     */
    CheckBox checkBox;

    /**
     * Shows the text built by setFilterName. It is hidden when no level name and no full date
     * range is set.
     */
    TextView filtersApplied;

    /**
     * Filter opens or closes the filter card, search applies the current choices, and clear resets
     * them to the access scope.
     */
    Button search, clearSearch, filter;

    /**
     * Each name list and its id list are filled together, so the position the user taps in a
     * dropdown indexes both. After any load, position 0 is the "All" entry with id "0".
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
     * These ids are sent with every request. "0" is the id paired with each "All" entry, so the
     * defaults are the same as choosing All at every level.
     */
    String mZone = "0";
    String mDistrict = "0";
    String mPs = "0";
    /**
     * The period sent as searchCalendar. It is one of "today", "yesterday" or "thisMonth", and
     * only the three chips change it.
     */
    String currentTime = "today";
    String mSubD = "0";

    /**
     * mState also chooses the second-level hint and label: "1" means zone, "2" city and "3"
     * special unit.
     */
    String mState = "0";
    String mRange = "0";

    AutoCompleteTextView zone, district, ps, state, range, sd;
    /**
     * Untyped adapters that each successful list load builds again and sets on its dropdown.
     */
    ArrayAdapter zoneAdp, disAdp, psAdp, stateAdp, rangeAdp, subDivAdp;

    /**
     * The key and id of the level the user's access is bound to, as returned by the access
     * request. They keep the last response's values, and the clear button reuses them.
     */
    String inputKey = "", inputId = "";
    /**
     * Display names, used only to build the filters-applied text. An empty name means the user did
     * not pick that level here, even when the access scope set its id.
     */
    String mStateName = "", mZoneName = "", mRangeName = "", mDistrictName = "", mPsName = "", filterName = "", mSubDName = "";

    /**
     * The six list loaders share progressDialog and each one reassigns it. progress2 belongs to
     * the access request. The summary request keeps its own local dialog.
     */
    ProgressDialog progressDialog = null, progress2 = null;

    ChipGroup chipLay;
    /**
     * Period chips for today, yesterday and this month.
     */
    Chip chip1, chip2, chip3;

    /**
     * Start and end dates as dd-MM-yyyy text, filled only through datePick. Requests send the text
     * unchanged, and it is empty when unset.
     */
    EditText s_date, e_date;
    /**
     * Input layouts whose visibility shows or hides each dropdown level. loadAccess and the item
     * listeners change them.
     */
    TextInputLayout stateLayout, zoneLayout, districtLayout, psLayout, rangeLayout, sdLayout, fromDateLayout, toDateLayout;
    CardView filterCard;

    /**
     * filterState tracks whether the filter card is showing. It starts false, so the first toggle
     * shows the card.
     */
    boolean filterState, dateFilter;

    /**
     * One pattern formats picked dates and also parses the start date back to bound the end
     * picker, so both uses rely on the same format.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Binds views and listeners, then calls setupFilter, loadAccess and getSummary in that order.
     * Both requests are asynchronous, so the first summary is built from the default "0" ids and
     * "today" before the access scope can narrow them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_summary);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        // Raises the navigation view above its siblings in the drawer layout so it draws on top.
        navigationView.bringToFront();

        // Links the drawer to the toolbar's navigation button. syncState makes the indicator match
        // the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        //nav drawer
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        // The bottom bar view is put into the helper's field and given its selected item before
        // setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        filter = findViewById(R.id.filter);

        assigned = findViewById(R.id.assignedCard);
        pending = findViewById(R.id.pendingTaskCard);
        completed = findViewById(R.id.completeTaskCard);
        self = findViewById(R.id.selfTaskCard);

        // Dropdowns for the six hierarchy levels, top to bottom: state, zone, range, district,
        // subdivision, police station.
        zone = findViewById(R.id.zone);
        district = findViewById(R.id.district);
        ps = findViewById(R.id.ps);
        state = findViewById(R.id.state);
        range = findViewById(R.id.range);
        sd = findViewById(R.id.sd);

        zoneLayout = findViewById(R.id.zoneLayout);
        districtLayout = findViewById(R.id.districtLayout);
        psLayout = findViewById(R.id.psLayout);
        stateLayout = findViewById(R.id.stateLayout);
        rangeLayout = findViewById(R.id.rangeLayout);
        sdLayout = findViewById(R.id.sdLayout);

        filtersApplied = findViewById(R.id.filtersApplied);
        s_date = findViewById(R.id.f_date);
        e_date = findViewById(R.id.t_date);

        fromDateLayout = findViewById(R.id.fromDateLayout);
        toDateLayout = findViewById(R.id.toDateLayout);

        chipLay = findViewById(R.id.chipLay);

        // Layout ids t1 to t20 follow the card order: four each for the assigned, pending and
        // completed cards, then eight for self.
        aPremCheck = findViewById(R.id.t1);
        aSCC = findViewById(R.id.t2);
        aBCC = findViewById(R.id.t3);
        aLH = findViewById(R.id.t4);

        pendPremCheck = findViewById(R.id.t5);
        pendSCC = findViewById(R.id.t6);
        pendBCC = findViewById(R.id.t7);
        pendLH = findViewById(R.id.t8);

        cmpPremCheck = findViewById(R.id.t9);
        cmpSCC = findViewById(R.id.t10);
        cmpBCC = findViewById(R.id.t11);
        cmpLH = findViewById(R.id.t12);

        selfPcCnt = findViewById(R.id.t13);
        selfVcCnt = findViewById(R.id.t14);
        selfPVCCnt = findViewById(R.id.t15);
        selfPremCheck = findViewById(R.id.t16);
        selfSCC = findViewById(R.id.t17);
        selfBCC = findViewById(R.id.t18);
        selfLH = findViewById(R.id.t19);
        selfImei = findViewById(R.id.t20);

        filterCard = findViewById(R.id.filterCard);
        search = findViewById(R.id.search);
        clearSearch = findViewById(R.id.clear);
        checkBox = findViewById(R.id.dateFilter);

        // The token stored under "auth" in the "status" preferences. It defaults to empty and is
        // passed unchanged to every request made by this screen.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = preferences.getString("auth", "");

        // Back behaves like the system back action.
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The SOS dialog is delegated to the navigation helper.
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        chip1 = findViewById(R.id.chip_1);
        chip2 = findViewById(R.id.chip_2);
        chip3 = findViewById(R.id.chip_3);

        // Each chip only changes the period and asks again. The hierarchy ids and any date text
        // stay as they are, so a picked date range is still sent with it.
        chip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTime = "today";
                getSummary(auth);
            }
        });

        chip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTime = "yesterday";
                getSummary(auth);
            }
        });

        chip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTime = "thisMonth";
                getSummary(auth);
            }
        });

        // Only shows or hides the card. Nothing is requested until search or clear is pressed.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterCard();
            }
        });

        // Search flips the card's visibility and asks again with the ids the dropdown listeners
        // already stored.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterCard();
                getSummary(auth);
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters. Clearing first empties every id and name. The id the user is
                // always limited to is then put back from the stored access scope, so the summary
                // requested last stays within it.
                clearFilters();
                toggleFilterCard();
                // loadAccess is asynchronous. The if-chain below therefore reads the inputKey and
                // inputId left by the earlier access response, not by this call.
                loadAccess(auth);
                if (inputKey.equals("zoneId"))
                    mZone = inputId;
                else if (inputKey.equals("rangeId"))
                    mRange = inputId;
                else if (inputKey.equals("districtId"))
                    mDistrict = inputId;
                getSummary(auth);
            }
        });

        // Switches between the date range and the period chips by visibility only. Neither the
        // dates nor the period are reset here.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    Utils.animateVisibleView(TaskSummary.this, fromDateLayout);
                    Utils.animateVisibleView(TaskSummary.this, toDateLayout);
                    Utils.animateHideView(TaskSummary.this, chipLay);
                } else {
                    Utils.animateHideView(TaskSummary.this, fromDateLayout);
                    Utils.animateHideView(TaskSummary.this, toDateLayout);
                    Utils.animateVisibleView(TaskSummary.this, chipLay);
                }
            }
        });

        // Picking a start date also clears the end date (see datePick).
        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePick(s_date);
            }
        });

        // The end date needs a start date first, because datePick parses the start text to set the
        // end picker's minimum.
        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (s_date.getText().toString().equals("")) {
                    ToastMaker.makeError("Please select the start date!", TaskSummary.this);
                } else {
                    datePick(e_date);
                }
            }
        });

        // The item listeners are attached before the access response can fill any dropdown. auth
        // is captured for the list loads those listeners start.
        setupFilter(auth);
        loadAccess(auth);
        getSummary(auth);

        // Each card sends the ids, period and both date texts as they are at the moment of the
        // tap.
        assigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TaskSummary.this, TaskList_Adm.class);
                i.putExtra("filter", "assigned");
                i.putExtra("mZone", mZone);
                i.putExtra("mDistrict", mDistrict);
                i.putExtra("mPs", mPs);
                i.putExtra("currentTime", currentTime);
                i.putExtra("mSubD", mSubD);

                i.putExtra("mState", mState);
                i.putExtra("mRange", mRange);
                i.putExtra("sDate", s_date.getText().toString());
                i.putExtra("eDate", e_date.getText().toString());
                i.putExtra("title", "Assigned Tasks");
                startActivity(i);
            }
        });

        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TaskSummary.this, TaskList_Adm.class);
                i.putExtra("filter", "pending");
                i.putExtra("mZone", mZone);
                i.putExtra("mDistrict", mDistrict);
                i.putExtra("mPs", mPs);
                i.putExtra("currentTime", currentTime);
                i.putExtra("mSubD", mSubD);

                i.putExtra("mState", mState);
                i.putExtra("mRange", mRange);
                i.putExtra("sDate", s_date.getText().toString());
                i.putExtra("eDate", e_date.getText().toString());
                i.putExtra("title", "Pending Tasks");
                startActivity(i);
            }
        });

        completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TaskSummary.this, TaskList_Adm.class);
                i.putExtra("filter", "completed");
                i.putExtra("mZone", mZone);
                i.putExtra("mDistrict", mDistrict);
                i.putExtra("mPs", mPs);
                i.putExtra("currentTime", currentTime);
                i.putExtra("mSubD", mSubD);

                i.putExtra("mState", mState);
                i.putExtra("mRange", mRange);
                i.putExtra("sDate", s_date.getText().toString());
                i.putExtra("eDate", e_date.getText().toString());
                i.putExtra("title", "Completed Tasks");
                startActivity(i);
            }
        });

        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TaskSummary.this, TaskList_Adm.class);
                i.putExtra("filter", "self");
                i.putExtra("mZone", mZone);
                i.putExtra("mDistrict", mDistrict);
                i.putExtra("mPs", mPs);
                i.putExtra("currentTime", currentTime);
                i.putExtra("mSubD", mSubD);

                i.putExtra("mState", mState);
                i.putExtra("mRange", mRange);
                i.putExtra("sDate", s_date.getText().toString());
                i.putExtra("eDate", e_date.getText().toString());
                i.putExtra("title", "Self Assigned Tasks");
                startActivity(i);
            }
        });
    }

    /**
     * Flips filterState and animates the card to match, so each call alternates between showing
     * and hiding it.
     */
    private void toggleFilterCard() {
        filterState = !filterState;
        if (filterState) {
            Utils.animateVisibleView(this, filterCard);
        } else {
            Utils.animateHideView(this, filterCard);
        }
    }

    /**
     * Posts the current filters and, on a usable response, fills all twenty count views and
     * refreshes the filters-applied text. The blocking dialog stays up until the callback or the
     * early return.
     */
    public void getSummary(String auth) {

        // The dialog is shown before the client check, so the early-return path must dismiss it as
        // well.
        ProgressDialog progress = ProgressDialog.show(this, null, null, true);
        progress.setContentView(R.layout.prograss_bar);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // With no client, no request is made and the counts keep their previous text.
        if (APIClient.getClient() == null) {
            if (progress != null && progress.isShowing())
                progress.dismiss();
            return;
        }

        // Every call sends all filters: the six ids, the period and both date texts. The period
        // and the dates always travel together, whichever one the user last set.
        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("searchState", mState);
            jsonObject.addProperty("searchRange", mRange);

            jsonObject.addProperty("searchZone", mZone);
            jsonObject.addProperty("searchDistrict", mDistrict);
            jsonObject.addProperty("searchSubdivision", mSubD);

            jsonObject.addProperty("searchPoliceStation", mPs);
            jsonObject.addProperty("searchCalendar", currentTime);

            jsonObject.addProperty("searchFromDate", s_date.getText().toString());
            jsonObject.addProperty("searchToDate", e_date.getText().toString());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        // A new service proxy is made from the shared client on each call.
        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<TaskSummaryResponseADM> callLogin = api.getNewTaskSummary(auth, jsonObject);

        callLogin.enqueue(new Callback<TaskSummaryResponseADM>() {
            @Override
            public void onResponse(Call<TaskSummaryResponseADM> call, Response<TaskSummaryResponseADM> res) {

                // A response counts as usable only with a non-null body, status code "200" and
                // non-null data. Anything else shows a generic error and leaves the counts
                // unchanged.
                if (res.body() != null && res.body().getStatusCode().equals("200")
                        && res.body().getData() != null) {
                    // The filters-applied text is refreshed only on success, so it describes the
                    // filters behind the counts on screen.
                    setFilterName();
                    TaskSummaryResponseADM.Data data = res.body().getData();

                    // Each task group holds one entry per check type, and each count is shown as
                    // returned.
                    aPremCheck.setText(data.getAssignedTasks().getPremiseCheck().getCount());

                    aSCC.setText(data.getAssignedTasks().getSeniorCitizenCheck().getCount());
                    aBCC.setText(data.getAssignedTasks().getBadCharacterCheck().getCount());
                    aLH.setText(data.getAssignedTasks().getLockedHouseCheck().getCount());

                    pendPremCheck.setText(data.getPendingTasks().getPremiseCheck().getCount());
                    pendSCC.setText(data.getPendingTasks().getSeniorCitizenCheck().getCount());
                    pendBCC.setText(data.getPendingTasks().getBadCharacterCheck().getCount());
                    pendLH.setText(data.getPendingTasks().getLockedHouseCheck().getCount());

                    cmpPremCheck.setText(data.getCompletedTasks().getPremiseCheck().getCount());
                    cmpSCC.setText(data.getCompletedTasks().getSeniorCitizenCheck().getCount());
                    cmpBCC.setText(data.getCompletedTasks().getBadCharacterCheck().getCount());
                    cmpLH.setText(data.getCompletedTasks().getLockedHouseCheck().getCount());

                    selfPcCnt.setText(data.getSelfPerformed().getPersonCheck().getCount());
                    selfVcCnt.setText(data.getSelfPerformed().getVehicleCheck().getCount());
                    selfPVCCnt.setText(data.getSelfPerformed().getPersonVehicleCheck().getCount());
                    selfPremCheck.setText(data.getSelfPerformed().getPremiseCheck().getCount());
                    selfSCC.setText(data.getSelfPerformed().getSeniorCitizenCheck().getCount());
                    selfBCC.setText(data.getSelfPerformed().getBadCharacterCheck().getCount());
                    selfLH.setText(data.getSelfPerformed().getLockedHouseCheck().getCount());
                    selfImei.setText(data.getSelfPerformed().getiMEICheck().getCount());

                } else {
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                }

                // Dismissed after both branches, so the dialog does not stay up once a response
                // arrives.
                if (progress != null && progress.isShowing())
                    progress.dismiss();

            }

            @Override
            public void onFailure(Call<TaskSummaryResponseADM> call, Throwable t) {

                // The dialog is dismissed before any message is shown.
                if (progress != null && progress.isShowing())
                    progress.dismiss();

                // An unknown host is reported as a connectivity problem. Other failures show the
                // throwable's own message.
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", TaskSummary.this);
                else
                    ToastMaker.makeError(TaskSummary.this, t.getLocalizedMessage());
                call.cancel();
            }

        });

    }

    /**
     * Resets every id and name to empty, empties the dropdown and date texts, and unticks the date
     * box. Ids become empty strings, not "0", and are sent that way unless the access scope puts
     * one back. The layouts' visibility and the loaded lists are left as they are.
     */
    private void clearFilters() {

        //resetFlags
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

        // Clearing text does not fire the item listeners, which react only to taps on a list
        // entry.
        state.setText("");
        zone.setText("");
        range.setText("");
        district.setText("");
        sd.setText("");
        ps.setText("");

        s_date.setText("");
        e_date.setText("");
        dateFilter = false;
        // setChecked does not call the box's click listener, so the date fields and chips keep
        // their current visibility.
        checkBox.setChecked(false);

    }

    /**
     * Attaches one item listener per level. Each looks up the tapped position in its paired lists
     * and clears the ids, names and texts of all lower levels. Unless "All" (id "0") was chosen,
     * it then shows the lower layouts and loads the next list; choosing All hides them instead.
     */
    private void setupFilter(String auth) {

        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped position. It is valid for both lists because they were filled
                // together.
                mState = stateId.get(arg2);
                mStateName = stateName.get(arg2);

                // Lower levels are cleared before the next list loads, so no child id from the old
                // parent survives.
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

                if (!mState.equals("0")) {

                    // The hint names the second level after the chosen top entry. Any other id
                    // keeps the previous hint.
                    if (mState.equals("1"))
                        zoneLayout.setHint("Select Zone");
                    else if (mState.equals("2"))
                        zoneLayout.setHint("Select City");
                    else if (mState.equals("3"))
                        zoneLayout.setHint("Select Special Unit");

                    zoneLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    rangeLayout.setVisibility(View.VISIBLE);
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    // loadZone posts mState, so it has to run after mState is set above.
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

        zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The same pattern one level down: a new zone clears range and everything below
                // it.
                mZone = zoneId.get(arg2);
                mZoneName = zoneName.get(arg2);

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
                    // loadRange posts the mZone just stored as zoneId.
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
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A new range clears district, subdivision and police station.
                mRange = rangeId.get(arg2);
                mRangeName = rangeName.get(arg2);

                mDistrict = "";
                mSubD = "";
                mPs = "";

                mDistrictName = "";
                mSubDName = "";
                mPsName = "";

                district.setText("");
                sd.setText("");
                ps.setText("");

                if (!mRange.equals("0")) {
                    districtLayout.setVisibility(View.VISIBLE);
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    // loadDistrict posts the mRange just stored.
                    loadDistrict(auth);
                } else {
                    districtLayout.setVisibility(View.GONE);
                    sdLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });

        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A new district clears subdivision and police station.
                mDistrict = districtId.get(arg2);
                mDistrictName = districtName.get(arg2);

                mSubD = "";
                mPs = "";

                mSubDName = "";
                mPsName = "";

                sd.setText("");
                ps.setText("");

                if (!mDistrict.equals("0")) {
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    // loadSub posts the mDistrict just stored.
                    loadSub(auth);
                } else {
                    sdLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });

        sd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A new subdivision clears only the police station.
                mSubD = subDivId.get(arg2);
                mSubDName = subDiv.get(arg2);
                mPs = "";
                mPsName = "";

                ps.setText("");
                if (!mSubD.equals("0")) {
                    psLayout.setVisibility(View.VISIBLE);
                    // loadPs posts the mSubD just stored.
                    loadPs(auth);
                } else {
                    psLayout.setVisibility(View.GONE);
                }
            }
        });

        ps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // This is the last level. Nothing lies below it, so only the id and name change
                // and no list is loaded.
                mPs = psId.get(arg2);
                mPsName = psName.get(arg2);
            }
        });

    }

    /**
     * Asks which level the user's access starts at, fixes that level's id and opens the dropdowns
     * from that level down.
     */
    public void loadAccess(String auth) {

        // Kept in progress2, separate from the dialog field the list loaders share.
        progress2 = ProgressDialog.show(this, null, null, true);
        progress2.setContentView(R.layout.prograss_bar);
        progress2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (APIClient.getClient() == null) {
            if (progress2 != null && progress2.isShowing())
                progress2.dismiss();
            return;
        }

        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<AccessFilterResponse> callLogin = api.getAccessFilter(auth);

        callLogin.enqueue(new Callback<AccessFilterResponse>() {
            @Override
            public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> res) {

                if (res.body() != null && res.body().getStatusCode().equals("200")
                        && res.body().getData() != null) {

                    // Stored in fields so the clear button can restore the same id later.
                    inputKey = res.body().getData().getInputKey();
                    inputId = res.body().getData().getInputId();

                    // Only the zone, range and district keys set an id; any other key is stored
                    // but changes no id. For example, key "zoneId" with id "7" sets mZone to "7".
                    if (inputKey.equals("zoneId"))
                        mZone = inputId;
                    else if (inputKey.equals("rangeId"))
                        mRange = inputId;
                    else if (inputKey.equals("districtId"))
                        mDistrict = inputId;

                    // The flags are compared with the string "true", and the first true flag wins.
                    // Each lower branch hides every layout above its level and loads that level's
                    // list, keyed by the id above it. For example, key "zoneId", id "7" and
                    // isRange "true" hide the state and zone fields, and loadRange then posts
                    // zoneId "7". If no flag is true, no list is loaded.
                    if (res.body().getData().getIsState().equals("true")) {
                        loadState(auth);
                    } else if (res.body().getData().getIsZone().equals("true")) {
                        stateLayout.setVisibility(View.GONE);
                        loadZone(auth);
                    } else if (res.body().getData().getIsRange().equals("true")) {
                        stateLayout.setVisibility(View.GONE);
                        zoneLayout.setVisibility(View.GONE);
                        loadRange(auth);
                    } else if (res.body().getData().getIsDistrict().equals("true")) {
                        stateLayout.setVisibility(View.GONE);
                        zoneLayout.setVisibility(View.GONE);
                        rangeLayout.setVisibility(View.GONE);
                        loadDistrict(auth);
                    } else if (res.body().getData().getIsSubdivision().equals("true")) {
                        stateLayout.setVisibility(View.GONE);
                        zoneLayout.setVisibility(View.GONE);
                        rangeLayout.setVisibility(View.GONE);
                        districtLayout.setVisibility(View.GONE);
                        loadSub(auth);
                    } else if (res.body().getData().getIsPoliceStation().equals("true")) {
                        stateLayout.setVisibility(View.GONE);
                        zoneLayout.setVisibility(View.GONE);
                        rangeLayout.setVisibility(View.GONE);
                        districtLayout.setVisibility(View.GONE);
                        sdLayout.setVisibility(View.GONE);
                        loadPs(auth);
                    }

                } else {
                    // On failure the ids and layouts keep their current values.
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                }

                if (progress2 != null && progress2.isShowing())
                    progress2.dismiss();
            }

            @Override
            public void onFailure(Call<AccessFilterResponse> call, Throwable t) {

                if (progress2 != null && progress2.isShowing())
                    progress2.dismiss();

                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", TaskSummary.this);
                else
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                // The call is cancelled after its failure has been reported.
                call.cancel();
            }
        });

    }

    /**
     * Loads the top-level list into the state dropdown. It sends no parent id, only auth.
     */
    private void loadState(String auth) {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The lists are reset and seeded with "All"/"0" before the request, so they start with
        // that entry even if the request fails.
        stateName.clear();
        stateId.clear();
        stateName.add("All");
        stateId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        }

        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> callLogin = api.getState(auth);

        callLogin.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> res) {

                // An empty data list is treated as an error, the same as a non-200 status.
                if (res.body() != null && res.body().getStatusCode().equals("200")
                        && res.body().getData() != null && res.body().getData().size() != 0) {
                    //Setting the data to array
                    for (int i = 0; i < res.body().getData().size(); i++) {
                        // Names and ids are appended in the same loop, which keeps the two lists
                        // aligned by position.
                        stateName.add(res.body().getData().get(i).getName());
                        stateId.add(res.body().getData().get(i).getId());
                    }

                    // Each success builds a new adapter over the name list and sets it on the
                    // dropdown.
                    stateAdp = new ArrayAdapter(TaskSummary.this, android.R.layout.simple_spinner_item, stateName);
                    stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    state.setAdapter(stateAdp);
                } else {
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", TaskSummary.this);
                else
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                call.cancel();
            }

        });

    }

    /**
     * Loads the zones under mState, with the same reset, request and adapter steps as loadState.
     */
    private void loadZone(String auth) {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        zoneName.clear();
        zoneId.clear();
        zoneName.add("All");
        zoneId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        }

        JsonObject jsonObject = new JsonObject();

        try {

            // mState is what the state listener stored, or the field's current value when
            // loadAccess opens the list at this level.
            jsonObject.addProperty("stateId", mState);
            jsonObject.addProperty("type", "single");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> callLogin = api.getZone(auth, jsonObject);

        callLogin.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> res) {

                if (res.body() != null && res.body().getStatusCode().equals("200")
                        && res.body().getData() != null && res.body().getData().size() != 0) {
                    //Setting the data to array
                    for (int i = 0; i < res.body().getData().size(); i++) {
                        zoneName.add(res.body().getData().get(i).getName());
                        zoneId.add(res.body().getData().get(i).getId());
                    }

                    zoneAdp = new ArrayAdapter(TaskSummary.this, android.R.layout.simple_spinner_item, zoneName);
                    zoneAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zone.setAdapter(zoneAdp);
                } else {
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", TaskSummary.this);
                else
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                call.cancel();
            }

        });

    }

    /**
     * Loads the ranges under mZone, with the same steps as the other list loaders.
     */
    private void loadRange(String auth) {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        rangeName.clear();
        rangeId.clear();
        rangeName.add("All");
        rangeId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        }

        JsonObject jsonObject = new JsonObject();

        try {

            // mZone may come from the zone listener or from the access scope's pinned id.
            jsonObject.addProperty("zoneId", mZone);
            jsonObject.addProperty("type", "single");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> callLogin = api.getRange(auth, jsonObject);

        callLogin.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> res) {

                if (res.body() != null && res.body().getStatusCode().equals("200")
                        && res.body().getData() != null && res.body().getData().size() != 0) {
                    //Setting the data to array
                    for (int i = 0; i < res.body().getData().size(); i++) {
                        rangeName.add(res.body().getData().get(i).getName());
                        rangeId.add(res.body().getData().get(i).getId());
                    }

                    rangeAdp = new ArrayAdapter(TaskSummary.this, android.R.layout.simple_spinner_item, rangeName);
                    rangeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    range.setAdapter(rangeAdp);
                } else {
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", TaskSummary.this);
                else
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                call.cancel();
            }

        });

    }

    /**
     * Loads the districts under mRange.
     */
    private void loadDistrict(String auth) {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        districtName.clear();
        districtId.clear();

        districtName.add("All");
        districtId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        }

        JsonObject jsonObject = new JsonObject();

        try {

            // mRange may come from the range listener or from the access scope's pinned id.
            jsonObject.addProperty("rangeId", mRange);
            jsonObject.addProperty("type", "single");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> callLogin = api.getDistrict(auth, jsonObject);

        callLogin.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> res) {

                if (res.body() != null && res.body().getStatusCode().equals("200")
                        && res.body().getData() != null && res.body().getData().size() != 0) {
                    //Setting the data to array
                    for (int i = 0; i < res.body().getData().size(); i++) {
                        districtName.add(res.body().getData().get(i).getName());
                        districtId.add(res.body().getData().get(i).getId());
                    }

                    disAdp = new ArrayAdapter(TaskSummary.this, android.R.layout.simple_spinner_item, districtName);
                    disAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    district.setAdapter(disAdp);
                } else {
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", TaskSummary.this);
                else
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                call.cancel();
            }

        });
    }

    /**
     * Loads the subdivisions under mDistrict; the display list is subDiv, paired with subDivId.
     */
    private void loadSub(String auth) {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        subDiv.clear();
        subDivId.clear();
        subDiv.add("All");
        subDivId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        }

        JsonObject jsonObject = new JsonObject();

        try {

            // mDistrict may come from the district listener or from the access scope's pinned id.
            jsonObject.addProperty("districtId", mDistrict);
            jsonObject.addProperty("type", "single");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> callLogin = api.getSubdivision(auth, jsonObject);

        callLogin.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> res) {

                if (res.body() != null && res.body().getStatusCode().equals("200")
                        && res.body().getData() != null && res.body().getData().size() != 0) {
                    //Setting the data to array
                    for (int i = 0; i < res.body().getData().size(); i++) {
                        subDiv.add(res.body().getData().get(i).getName());
                        subDivId.add(res.body().getData().get(i).getId());
                    }

                    subDivAdp = new ArrayAdapter(TaskSummary.this, android.R.layout.simple_spinner_item, subDiv);
                    subDivAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sd.setAdapter(subDivAdp);
                } else {
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", TaskSummary.this);
                else
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                call.cancel();
            }

        });
    }

    /**
     * Loads the police stations under mSubD, which only the subdivision listener sets.
     */
    private void loadPs(String auth) {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        psName.clear();
        psId.clear();
        psName.add("All");
        psId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        }

        JsonObject jsonObject = new JsonObject();

        try {

            jsonObject.addProperty("subdivisionId", mSubD);
            jsonObject.addProperty("type", "single");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm api = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> callLogin = api.getPoliceStation(auth, jsonObject);

        callLogin.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> res) {

                if (res.body() != null && res.body().getStatusCode().equals("200")
                        && res.body().getData() != null && res.body().getData().size() != 0) {
                    //Setting the data to array
                    for (int i = 0; i < res.body().getData().size(); i++) {
                        psName.add(res.body().getData().get(i).getName());
                        psId.add(res.body().getData().get(i).getId());
                    }

                    psAdp = new ArrayAdapter(TaskSummary.this, android.R.layout.simple_spinner_item, psName);
                    psAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ps.setAdapter(psAdp);
                } else {
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", TaskSummary.this);
                else
                    ToastMaker.makeError(TaskSummary.this, "Something went wrong!");
                call.cancel();
            }

        });
    }

    /**
     * Builds the filters-applied text from the lowest picked level upward, putting each higher
     * level in front so the result reads top to bottom. For example, district "A" and police
     * station "B" give "Police Station: B", then "District: A, Police Station: B", and finally
     * "For- District: A, Police Station: B".
     */
    private void setFilterName() {
        filterName = "";
        if (!mPsName.isEmpty()) {
            filterName = "Police Station: " + mPsName;
        }
        if (!mSubDName.isEmpty()) {
            filterName = "Sub Division: " + mSubDName + (!filterName.isEmpty() ? ", " + filterName : "");
        }
        if (!mDistrictName.isEmpty()) {
            filterName = "District: " + mDistrictName + (!filterName.isEmpty() ? ", " + filterName : "");
        }
        if (!mRangeName.isEmpty()) {
            filterName = "Range: " + mRangeName + (!filterName.isEmpty() ? ", " + filterName : "");
        }
        // The zone label depends on mState. A zone name under any other state id adds nothing.
        if (!mZoneName.isEmpty()) {
            if (mState.equals("1"))
                filterName = "Zone: " + mZoneName + (!filterName.isEmpty() ? ", " + filterName : "");
            else if (mState.equals("2"))
                filterName = "City: " + mZoneName + (!filterName.isEmpty() ? ", " + filterName : "");
            else if (mState.equals("3"))
                filterName = "Special Unit: " + mZoneName + (!filterName.isEmpty() ? ", " + filterName : "");
        }
        // A picked state entry with id "0" adds a leading all-units label. A named state never
        // appears in the text itself.
        if (!mStateName.isEmpty() && mState.equals("0")) {
            filterName = "Zone/City/Special Unit: All" + (!filterName.isEmpty() ? ", " + filterName : "");
        }

        // Dates are added on new lines only when both are set. One date alone adds nothing.
        if (!s_date.getText().toString().isEmpty() && !e_date.getText().toString().isEmpty()) {
            filterName = filterName + "\nFrom: " + s_date.getText().toString();
            filterName = filterName + "\nTo: " + e_date.getText().toString();
        }

        // An empty result hides the view rather than showing the prefix alone.
        if (!filterName.isEmpty()) {
            filterName = "For- " + filterName;
            filtersApplied.setVisibility(View.VISIBLE);
            filtersApplied.setText(filterName);
        } else {
            filtersApplied.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a date picker set to today with today as the latest date allowed, and writes the pick
     * into editText as dd-MM-yyyy.
     */
    private void datePick(EditText editText) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, which is what DatePickerDialog expects.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        try {
                            // monthOfYear is zero-based, hence the +1. The parse-and-format pass
                            // pads single digits: day 5 and month index 0 build "5-1-" plus the
                            // year, which comes back as "05-01-" plus the year.
                            editText.setText(df.format(df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);

        //No dates in the future
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        // For the end field, the start text sets the earliest date allowed, so the end cannot come
        // before the start. Picking a new start clears the end instead, because the old end might
        // now be earlier than it.
        if (editText.getId() == R.id.t_date) {
            Date d = null;
            try {
                d = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            datePickerDialog.getDatePicker().setMinDate(d.getTime());
        } else
            e_date.setText("");
        // The limits are set before show, so the picker opens already bounded.
        datePickerDialog.show();
    }

}
