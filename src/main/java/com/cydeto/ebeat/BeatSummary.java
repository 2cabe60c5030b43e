/*
 * Shows counts of beats in four groups (active, pending, completed and auto closed), each split
 * into a self and a formal count, and lets the user narrow them by a six-level location cascade
 * and by a preset period or a date range. onCreate wires the views and listeners, then starts
 * three things: setupFilter registers one pick handler per dropdown, loadAccess asks the server
 * for the user's scope and loads the first dropdown that scope allows, and getSummary posts the
 * current filter to fetch the counts. Each dropdown pick stores the chosen id and name, blanks
 * every level below it and loads the next level. getSummary, setFilterName and the four card
 * handlers all read those same id fields, and the card handlers pass them on. Every request goes
 * through Retrofit's enqueue, so replies arrive later and in no fixed order.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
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
 * All state lives in instance fields shared by the click listeners and the Retrofit callbacks. On
 * Android, Retrofit delivers enqueue callbacks on the main thread, so the callbacks below can
 * touch views directly.
 */
public class BeatSummary extends AppCompatActivity {
    /**
     * The four summary cards each open the beat list for their group; filterCard is the panel
     * holding the dropdowns, the date fields and the search and clear buttons.
     */
    CardView active, pending, completed, auto, filterCard;
    /**
     * One dropdown per level, from top to bottom: state, zone, range, district, sub division (sd)
     * and police station (ps). Each is filled by its own load method and read by its own pick
     * handler in setupFilter.
     */
    AutoCompleteTextView zone, district, ps, state, range, sd;
    /**
     * filterState mirrors whether filterCard is shown and is flipped only by toggleFilterCard;
     * dateFilter is only ever set to false, in clearFilters, and then pushed into the checkbox.
     */
    boolean filterState, dateFilter;

    /**
     * Each level keeps two parallel lists, names for the dropdown and ids for requests. The picked
     * name's index indexes both, so they must always be filled together and in the same order.
     * After a load, index 0 is always the "All" entry with id "0".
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
     * Selected id per level, sent as-is by getSummary and passed to the list screen. "0" is the id
     * of the "All" entry the loaders add. A level becomes "" when clearFilters runs or when a
     * level above it is picked.
     */
    String mZone = "0", mDistrict = "0", mPs = "0";
    /**
     * Preset period sent as searchCalendar; the three chips set it to "today", "yesterday" or
     * "thisMonth" and refetch at once.
     */
    String currentTime = "today";
    String mSubD = "0";
    String mState = "0";
    String mRange = "0";
    /**
     * Scope from the access reply: inputKey names which level id the user is held to and inputId
     * is its value. Only the keys "zoneId", "rangeId" and "districtId" are copied into a filter
     * field, here and in the clear handler.
     */
    String inputKey = "";
    String inputId = "";
    /**
     * Display names of the picked entries, read only by setFilterName to build the "filters
     * applied" label; an empty name leaves that level out of the label.
     */
    String mStateName = "";
    String mZoneName = "";
    String mRangeName = "";
    String mDistrictName = "";
    String mPsName = "";
    String filterName = "";
    String mSubDName = "";

    /**
     * Count fields for the four cards: the first word is the group (active, pending, completed,
     * auto), and S or F marks the self or formal count. getSummary fills them in that order from
     * the reply.
     */
    TextView actBeatSCnt, actBeatFCnt, pendBeatScnt, pendBeatFcnt, compBeatScnt, compBeatFcnt, autoBeatScnt, autoBeatFcnt;
    /**
     * Wrappers of the dropdowns and date fields; the code hides and shows these, not the inner
     * fields, to open or close levels of the cascade.
     */
    TextInputLayout zoneLayout, districtLayout, psLayout, stateLayout, rangeLayout, sdLayout, fromDateLayout, toDateLayout;
    /**
     * Label under the chips that setFilterName fills with the active filters, or hides when there
     * are none.
     */
    TextView filtersApplied;
    Button filter, search, clearSearch;
    CheckBox checkBox;
    /**
     * progressDialog is the one field that all five dropdown loaders assign when they start and
     * dismiss when they finish; progress2 belongs to loadAccess. getSummary keeps its dialog in a
     * local variable instead.
     */
    ProgressDialog progressDialog = null, progress2 = null;
    Toolbar toolbar;

    /**
     * Start and end dates as text in df's format; both are sent on every summary request and
     * passed to the list screen, whatever the checkbox state.
     */
    EditText s_date, e_date;
    /**
     * Preset period chips; chipLay is their row, which the date checkbox hides and shows.
     */
    Chip chip1, chip2, chip3;

    ChipGroup chipLay;

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;

    /**
     * A new adapter is built on every successful load and set on its dropdown, so each dropdown
     * shows the list that was refilled last.
     */
    ArrayAdapter zoneAdp, disAdp, psAdp, stateAdp, rangeAdp, subDivAdp;
    /**
     * Day-month-year pattern used to normalise picked dates, to parse the start date for the end
     * picker's minimum, and as the text format sent to the server.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");


    /**
     * Wires the drawer, the navigation helper, all views and listeners, then starts the first
     * network calls. The auth token read here is captured by every listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_summary);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        // The two string resources are the open and close descriptions the toggle requires.
        // syncState after adding the listener makes the toolbar icon match the drawer's current
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // setupNav takes no arguments, so the helper's bottomNavigationView field is filled and
        // its selected item set before setupNav is called.
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        filter = findViewById(R.id.filter);
        active = findViewById(R.id.beatCard);
        pending = findViewById(R.id.pendingBeatCard);
        completed = findViewById(R.id.completeBeatCard);
        auto = findViewById(R.id.autoCompleteBeatCard);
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
        actBeatSCnt = findViewById(R.id.t1);
        actBeatFCnt = findViewById(R.id.t2);
        pendBeatScnt = findViewById(R.id.t3);
        pendBeatFcnt = findViewById(R.id.t4);
        compBeatScnt = findViewById(R.id.t5);
        compBeatFcnt = findViewById(R.id.t6);
        autoBeatScnt = findViewById(R.id.t7);
        autoBeatFcnt = findViewById(R.id.t8);
        filterCard = findViewById(R.id.filterCard);
        search = findViewById(R.id.search);
        clearSearch = findViewById(R.id.clear);
        checkBox = findViewById(R.id.dateFilter);

        // The auth token is read once from the "status" preferences, with "" as the default, and
        // is passed unchanged to every request the screen makes.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String auth = sharedPreferences.getString("auth", "");

        // back runs the normal back action; sos hands off to the navigation helper's SOS dialog.
        ImageView back, sos;
        back = findViewById(R.id.back);
        sos = findViewById(R.id.sos);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        chip1 = findViewById(R.id.chip_1);
        chip2 = findViewById(R.id.chip_2);
        chip3 = findViewById(R.id.chip_3);

        // Each chip sets the period and refetches at once. The date fields are not cleared here,
        // so any dates already entered are still sent alongside the chosen period.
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

        // The filter button only opens or closes the panel; nothing is fetched until search or
        // clear is pressed.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterCard();
            }
        });

        // Search flips the panel, which closes it when it was open, then refetches with the
        // selections as they stand. No validation runs, so a start date with no end date is sent
        // as-is.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterCard();
                getSummary(auth);
            }
        });
        // Order matters here. The filters are wiped first, then the id the user is always limited
        // to is put back from the stored access scope, so the summary refetched last stays within
        // it.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFilters();
                toggleFilterCard();
                // loadAccess sets the scope id again in its own callback and reloads the top
                // dropdown, but that reply comes later. The lines below restore the id at once
                // from the last stored scope, so the getSummary call right after already carries
                // it.
                loadAccess(auth);
                if (inputKey.equals("zoneId")) mZone = inputId;
                else if (inputKey.equals("rangeId")) mRange = inputId;
                else if (inputKey.equals("districtId")) mDistrict = inputId;
                getSummary(auth);
            }
        });
        // Ticking the box swaps the chip row for the two date fields, and unticking swaps them
        // back. Only the views change here; the fields' values and currentTime stay as they are.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    Utils.animateVisibleView(BeatSummary.this, fromDateLayout);
                    Utils.animateVisibleView(BeatSummary.this, toDateLayout);
                    Utils.animateHideView(BeatSummary.this, chipLay);
                } else {
                    Utils.animateHideView(BeatSummary.this, fromDateLayout);
                    Utils.animateHideView(BeatSummary.this, toDateLayout);
                    Utils.animateVisibleView(BeatSummary.this, chipLay);
                }

            }
        });

        // datePick also empties the end date whenever the start field is picked, so a new start
        // cannot be left after an old end.
        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(s_date);
            }
        });
        // The end picker needs a start date because datePick parses s_date to set the end picker's
        // minimum date.
        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (s_date.getText().toString().equals("")) {
                    ToastMaker.makeError("Please select the start date!", BeatSummary.this);
                } else {
                    datePick(e_date);
                }
            }
        });

        // setupFilter only registers listeners, so it can run before any adapter exists.
        // loadAccess and getSummary both enqueue at once, so this first summary goes out with the
        // field defaults ("0" ids, "today") before the scope reply arrives.
        setupFilter(auth);
        loadAccess(auth);
        getSummary(auth);

        // Each card opens BeatList_Adm with the full filter state and a group key. The key strings
        // as written are "assigned" for this card, "active" for pending, "completed" and "auto".
        // Only the key and the title differ between the four handlers.
        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeatSummary.this, BeatList_Adm.class);
                intent.putExtra("filter", "assigned");
                intent.putExtra("mZone", mZone);
                intent.putExtra("mDistrict", mDistrict);
                intent.putExtra("mPs", mPs);
                intent.putExtra("currentTime", currentTime);
                intent.putExtra("mSubD", mSubD);
                intent.putExtra("mState", mState);
                intent.putExtra("mRange", mRange);
                // Both dates are passed as their current text, which can be empty when no range
                // was picked.
                intent.putExtra("sDate", s_date.getText().toString());
                intent.putExtra("eDate", e_date.getText().toString());
                intent.putExtra("title", "Active Beat List");
                startActivity(intent);
            }
        });
        // Same extras as the active card; only the group key and the title change.
        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeatSummary.this, BeatList_Adm.class);
                intent.putExtra("filter", "active");
                intent.putExtra("mZone", mZone);
                intent.putExtra("mDistrict", mDistrict);
                intent.putExtra("mPs", mPs);
                intent.putExtra("currentTime", currentTime);
                intent.putExtra("mSubD", mSubD);
                intent.putExtra("mState", mState);
                intent.putExtra("mRange", mRange);
                intent.putExtra("sDate", s_date.getText().toString());
                intent.putExtra("eDate", e_date.getText().toString());
                intent.putExtra("title", "Pending Beat List");
                startActivity(intent);
            }
        });
        // Same extras as the active card; only the group key and the title change.
        completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeatSummary.this, BeatList_Adm.class);
                intent.putExtra("filter", "completed");
                intent.putExtra("mZone", mZone);
                intent.putExtra("mDistrict", mDistrict);
                intent.putExtra("mPs", mPs);
                intent.putExtra("currentTime", currentTime);
                intent.putExtra("mSubD", mSubD);
                intent.putExtra("mState", mState);
                intent.putExtra("mRange", mRange);
                intent.putExtra("sDate", s_date.getText().toString());
                intent.putExtra("eDate", e_date.getText().toString());
                intent.putExtra("title", "Completed Beat List");
                startActivity(intent);
            }
        });
        // Same extras as the active card; only the group key and the title change.
        auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeatSummary.this, BeatList_Adm.class);
                intent.putExtra("filter", "auto");
                intent.putExtra("mZone", mZone);
                intent.putExtra("mDistrict", mDistrict);
                intent.putExtra("mPs", mPs);
                intent.putExtra("currentTime", currentTime);
                intent.putExtra("mSubD", mSubD);
                intent.putExtra("mState", mState);
                intent.putExtra("mRange", mRange);
                intent.putExtra("sDate", s_date.getText().toString());
                intent.putExtra("eDate", e_date.getText().toString());
                intent.putExtra("title", "Auto Closed Beat List");
                startActivity(intent);
            }
        });

    }

    /**
     * Each call flips filterState and animates the panel to match. Search and clear also call
     * this, so whether they close or open the panel depends on its state at that moment.
     */
    private void toggleFilterCard() {
        filterState = !filterState;
        if (filterState) Utils.animateVisibleView(BeatSummary.this, filterCard);
        else Utils.animateHideView(BeatSummary.this, filterCard);
    }

    /**
     * Posts the current filter and fills the eight count fields from the reply. Every id field,
     * the period and both date texts are sent on each call, and the label is rebuilt only on a
     * good reply.
     */
    public void getSummary(String auth) {
        // A local dialog per call means overlapping summary requests each dismiss their own
        // spinner rather than sharing a field.
        ProgressDialog progress = ProgressDialog.show(this, null, null, true);
        progress.setContentView(R.layout.prograss_bar);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // When no client is available, the spinner is closed and the call ends with no message and
        // no request.
        if (APIClient.getClient() == null) {
            if (progress != null && progress.isShowing()) progress.dismiss();
            return;
        }

        JsonObject object = new JsonObject();
        try {
            object.addProperty("searchState", mState);
            object.addProperty("searchRange", mRange);
            object.addProperty("searchZone", mZone);
            object.addProperty("searchDistrict", mDistrict);
            object.addProperty("searchSubdivision", mSubD);
            object.addProperty("searchPoliceStation", mPs);
            // The preset period and the date range are both sent on every call; this code does not
            // choose between them.
            object.addProperty("searchCalendar", currentTime);
            object.addProperty("searchFromDate", s_date.getText().toString());
            object.addProperty("searchToDate", e_date.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        // A fresh service proxy is created on each call from the shared client.
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        apiInterface.getNewBeatSummary(auth, object)
                .enqueue(new Callback<BeatSummaryResponseADM>() {
                    @Override
                    public void onResponse(Call<BeatSummaryResponseADM> call, Response<BeatSummaryResponseADM> response) {
                        // A reply counts as good only if the body exists, its status code equals
                        // the string "200" and its data is present; anything else shows the
                        // generic error and leaves the counts as they were.
                        if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null) {
                            // The label is built from the fields as they are when the reply
                            // arrives, which may differ from the fields that were sent if the user
                            // changed a pick meanwhile.
                            setFilterName();
                            BeatSummaryResponseADM.Data data = response.body().getData();
                            // Each card shows two numbers: the self count first, then the formal
                            // count, taken from the matching sub-summary of the reply.
                            actBeatSCnt.setText(data.getActiveSummary().getSelfSummary().getCount());
                            actBeatFCnt.setText(data.getActiveSummary().getFormalSummary().getCount());
                            pendBeatScnt.setText(data.getPendingSummary().getSelfSummary().getCount());
                            pendBeatFcnt.setText(data.getPendingSummary().getFormalSummary().getCount());
                            compBeatScnt.setText(data.getCompletedSummary().getSelfSummary().getCount());
                            compBeatFcnt.setText(data.getCompletedSummary().getFormalSummary().getCount());
                            autoBeatScnt.setText(data.getAutoClosedSummary().getSelfSummary().getCount());
                            autoBeatFcnt.setText(data.getAutoClosedSummary().getFormalSummary().getCount());
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        // The spinner is dismissed on both branches, after the views are updated.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<BeatSummaryResponseADM> call, Throwable t) {
                        if (progress != null && progress.isShowing()) progress.dismiss();
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", BeatSummary.this);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, t.getLocalizedMessage());
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Blanks every id and name to "", empties the six dropdown texts and both dates, unticks the
     * box and hides the date fields without animation. Level layout visibility, the chip row,
     * currentTime and the loaded lists are left as they are.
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
        s_date.setText("");
        e_date.setText("");
        dateFilter = false;
        checkBox.setChecked(dateFilter);
        fromDateLayout.setVisibility(View.GONE);
        toDateLayout.setVisibility(View.GONE);
    }

    /**
     * Registers one pick handler per dropdown. Every handler maps the picked text back to its
     * index, stores that level's id and name, blanks all levels below, and then either shows the
     * lower layouts and loads the next level, or hides them when "All" (id "0") was picked.
     */
    private void setupFilter(String auth) {

        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked name's index in the full list indexes the parallel id and name lists
                // that the last loadState filled.
                i = stateName.indexOf(adapterView.getItemAtPosition(i));
                mState = stateId.get(i);
                mStateName = stateName.get(i);
                // The lower levels are cleared first so that no id from the old state is sent with
                // the new one.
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

                // The zone layout's hint is chosen from the state id: "1" gives "Select Zone", "2"
                // gives "Select City" and "3" gives "Select Special Unit". Any other real id keeps
                // the hint that was last set.
                if (!mState.equals("0")) {
                    if (mState.equals("1")) {
                        zoneLayout.setHint("Select Zone");
                    } else if (mState.equals("2")) {
                        zoneLayout.setHint("Select City");
                    } else if (mState.equals("3")) {
                        zoneLayout.setHint("Select Special Unit");
                    }
                    zoneLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    rangeLayout.setVisibility(View.VISIBLE);
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    // loadZone posts mState, so mState has to be set above before this call.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same lookup as the state handler, against zoneName. mZone has to be set before
                // loadRange, which posts it as zoneId.
                i = zoneName.indexOf(adapterView.getItemAtPosition(i));
                mZone = zoneId.get(i);
                mZoneName = zoneName.get(i);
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

                // Picking "All" zone hides every level below; state stays visible.
                if (!mZone.equals("0")) {
                    rangeLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    // loadRange reads mZone, which was set a few lines above.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same lookup against rangeName; loadDistrict later posts mRange as rangeId.
                i = rangeName.indexOf(adapterView.getItemAtPosition(i));
                mRange = rangeId.get(i);
                mRangeName = rangeName.get(i);
                mDistrict = "";
                mSubD = "";
                mPs = "";
                mDistrictName = "";
                mSubDName = "";
                mPsName = "";
                district.setText("");
                sd.setText("");
                ps.setText("");
                // A real range shows the lower layouts and loads its districts. "All" hides
                // district, sub division and police station.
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
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same lookup against districtName; loadSub later posts mDistrict as districtId.
                i = districtName.indexOf(adapterView.getItemAtPosition(i));
                mDistrict = districtId.get(i);
                mDistrictName = districtName.get(i);
                mSubD = "";
                mPs = "";
                mSubDName = "";
                mPsName = "";
                sd.setText("");
                ps.setText("");
                if (!mDistrict.equals("0")) {
                    sdLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    // A real district shows the sub division and police station layouts and loads
                    // sub divisions for it.
                    loadSub(auth);
                } else {
                    sdLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });
        sd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same lookup against subDiv; loadPs later posts mSubD as subdivisionId.
                i = subDiv.indexOf(adapterView.getItemAtPosition(i));
                mSubD = subDivId.get(i);
                mSubDName = subDiv.get(i);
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
        // Police station is the last level, so its handler only stores the pick; nothing is
        // cleared or loaded.
        ps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                i = psName.indexOf(adapterView.getItemAtPosition(i));
                mPs = psId.get(i);
                mPsName = psName.get(i);
            }
        });
    }


    /**
     * Fetches the user's scope with only the auth token. From the reply it copies the fixed id
     * into the matching filter field, then the first flag equal to "true" decides which dropdown
     * loads first and which layouts above it are hidden. If no flag is "true", no dropdown is
     * loaded.
     */
    public void loadAccess(String auth) {
        // Uses its own progress2 field, so its spinner is kept apart from the one the dropdown
        // loaders share.
        progress2 = ProgressDialog.show(this, null, null, true);
        progress2.setContentView(R.layout.prograss_bar);
        progress2.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        if (APIClient.getClient() == null) {
            if (progress2 != null && progress2.isShowing()) progress2.dismiss();
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        apiInterface.getAccessFilter(auth)
                .enqueue(new Callback<AccessFilterResponse>() {
                    @Override
                    public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> response) {
                        // Same success test as getSummary: body present, status "200" and data
                        // present.
                        if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null) {
                            inputKey = response.body().getData().getInputKey();
                            inputId = response.body().getData().getInputId();

                            // Example: inputKey "rangeId" with inputId "7" sets mRange to "7",
                            // which getSummary then sends as searchRange and loadDistrict sends as
                            // rangeId.
                            if (inputKey.equals("zoneId")) mZone = inputId;
                            else if (inputKey.equals("rangeId")) mRange = inputId;
                            else if (inputKey.equals("districtId")) mDistrict = inputId;

                            // Flags are string-compared in the order state, zone, range, district,
                            // sub division, police station, and the first match wins. The state
                            // case hides nothing and starts at the top of the cascade.
                            if (response.body().getData().getIsState().equals("true")) {
                                loadState(auth);

                            } else if (response.body().getData().getIsZone().equals("true")) {
                                // Zone scope: the state level is hidden and zones are loaded,
                                // posting whatever mState holds at this point.
                                stateLayout.setVisibility(View.GONE);
                                loadZone(auth);

                            } else if (response.body().getData().getIsRange().equals("true")) {
                                // Range scope: state and zone are hidden and ranges load for
                                // mZone.
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                loadRange(auth);

                            } else if (response.body().getData().getIsDistrict().equals("true")) {
                                // District scope: everything above district is hidden and
                                // districts load for mRange, which the scope id may have set just
                                // above.
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                loadDistrict(auth);

                            } else if (response.body().getData().getIsSubdivision().equals("true")) {
                                // Sub division scope: the four upper levels are hidden and sub
                                // divisions load for mDistrict.
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                districtLayout.setVisibility(View.GONE);
                                loadSub(auth);

                            } else if (response.body().getData().getIsPoliceStation().equals("true")) {
                                // Police station scope: all upper levels are hidden and stations
                                // load for mSubD.
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                districtLayout.setVisibility(View.GONE);
                                sdLayout.setVisibility(View.GONE);
                                loadPs(auth);
                            }
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        // The spinner is closed on both branches; the dropdown loader started
                        // above shows its own spinner.
                        if (progress2 != null && progress2.isShowing()) progress2.dismiss();
                    }

                    @Override
                    public void onFailure(Call<AccessFilterResponse> call, Throwable t) {
                        if (progress2 != null && progress2.isShowing()) progress2.dismiss();
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", BeatSummary.this);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Loads the top level with only the auth token. The lists are reset to the single "All"/"0"
     * entry before the client check, so after any failed or skipped load they still hold that
     * entry in index 0.
     */
    private void loadState(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        stateName.clear();
        stateId.clear();
        stateName.add("All");
        stateId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            return;
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        apiInterface.getState(auth)
                .enqueue(new Callback<LockedHouseListResponse>() {
                    @Override
                    public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                        // A successful reply must also hold at least one item; an empty list is
                        // treated like any other failure and shows the generic error.
                        if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                            // Names and ids are appended in the same loop so that index i of one
                            // list always matches index i of the other, after the "All" entry at
                            // index 0.
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                stateName.add(response.body().getData().get(i).getName());
                                stateId.add(response.body().getData().get(i).getId());
                            }

                            // The adapter uses the platform's simple spinner layouts for both the
                            // item and the dropdown row.
                            stateAdp = new ArrayAdapter<>(BeatSummary.this, android.R.layout.simple_spinner_item, stateName);
                            stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            state.setAdapter(stateAdp);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", BeatSummary.this);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Loads zones for mState. Example: picking a state with id "1" posts
     * {"stateId":"1","type":"single"}; a reply with two items gives zoneName [All, first, second]
     * and zoneId ["0", firstId, secondId].
     */
    private void loadZone(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        zoneName.clear();
        zoneId.clear();
        zoneName.add("All");
        zoneId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            return;
        }

        // Every child loader posts the parent's id under its own key with type "single"; only the
        // key and the parent field change between them.
        JsonObject object = new JsonObject();
        try {
            object.addProperty("stateId", mState);
            object.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        apiInterface.getZone(auth, object)
                .enqueue(new Callback<LockedHouseListResponse>() {
                    @Override
                    public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                        if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                zoneName.add(response.body().getData().get(i).getName());
                                zoneId.add(response.body().getData().get(i).getId());
                            }

                            zoneAdp = new ArrayAdapter<>(BeatSummary.this, android.R.layout.simple_spinner_item, zoneName);
                            zoneAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            zone.setAdapter(zoneAdp);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", BeatSummary.this);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Loads ranges for mZone. It is called by the zone pick handler and by loadAccess for a
     * range-scoped user, and it refills rangeName and rangeId from index 1 onward.
     */
    private void loadRange(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        rangeName.clear();
        rangeId.clear();
        rangeName.add("All");
        rangeId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            return;
        }

        JsonObject object = new JsonObject();
        try {
            // The zone id is sent as it stands; after a clear it is "" rather than "0".
            object.addProperty("zoneId", mZone);
            object.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        apiInterface.getRange(auth, object)
                .enqueue(new Callback<LockedHouseListResponse>() {
                    @Override
                    public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                        if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                rangeName.add(response.body().getData().get(i).getName());
                                rangeId.add(response.body().getData().get(i).getId());
                            }

                            rangeAdp = new ArrayAdapter<>(BeatSummary.this, android.R.layout.simple_spinner_item, rangeName);
                            rangeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            range.setAdapter(rangeAdp);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", BeatSummary.this);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Loads districts for mRange, called by the range pick handler or directly by loadAccess for a
     * district-scoped user.
     */
    private void loadDistrict(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        districtName.clear();
        districtId.clear();
        districtName.add("All");
        districtId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            return;
        }

        JsonObject object = new JsonObject();
        try {
            object.addProperty("rangeId", mRange);
            object.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        apiInterface.getDistrict(auth, object)
                .enqueue(new Callback<LockedHouseListResponse>() {
                    @Override
                    public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                        // Same rule as the other loaders: body present, status "200" and a
                        // non-empty list before the lists are filled.
                        if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                districtName.add(response.body().getData().get(i).getName());
                                districtId.add(response.body().getData().get(i).getId());
                            }

                            disAdp = new ArrayAdapter<>(BeatSummary.this, android.R.layout.simple_spinner_item, districtName);
                            disAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            district.setAdapter(disAdp);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", BeatSummary.this);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Loads sub divisions for mDistrict; the list field is named subDiv while its ids go into
     * subDivId.
     */
    private void loadSub(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        subDiv.clear();
        subDivId.clear();
        subDiv.add("All");
        subDivId.add("0");


        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            return;
        }

        JsonObject object = new JsonObject();
        try {
            object.addProperty("districtId", mDistrict);
            object.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        apiInterface.getSubdivision(auth, object)
                .enqueue(new Callback<LockedHouseListResponse>() {
                    @Override
                    public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                        if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                subDiv.add(response.body().getData().get(i).getName());
                                subDivId.add(response.body().getData().get(i).getId());
                            }

                            subDivAdp = new ArrayAdapter<>(BeatSummary.this, android.R.layout.simple_spinner_item, subDiv);
                            subDivAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sd.setAdapter(subDivAdp);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", BeatSummary.this);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Loads police stations for mSubD, the last level; its list feeds the ps handler, which loads
     * nothing further.
     */
    private void loadPs(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        psName.clear();
        psId.clear();
        psName.add("All");
        psId.add("0");

        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            return;
        }

        JsonObject object = new JsonObject();
        try {
            object.addProperty("subdivisionId", mSubD);
            object.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        apiInterface.getPoliceStation(auth, object)
                .enqueue(new Callback<LockedHouseListResponse>() {
                    @Override
                    public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                        if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                psName.add(response.body().getData().get(i).getName());
                                psId.add(response.body().getData().get(i).getId());
                            }

                            psAdp = new ArrayAdapter<>(BeatSummary.this, android.R.layout.simple_spinner_item, psName);
                            psAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ps.setAdapter(psAdp);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", BeatSummary.this);
                        } else {
                            ToastMaker.makeError(BeatSummary.this, "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Builds the "filters applied" label from the bottom level upward, putting each higher level
     * in front with ", ". Example: district name D and station name P give "District: D, Police
     * Station: P", then "For- " is added at the front. With no names and no dates, the label is
     * hidden.
     */
    private void setFilterName() {
        filterName = "";
        if (!mPsName.isEmpty()) filterName = "Police Station: " + mPsName;
        if (!mSubDName.isEmpty())
            filterName = "Sub Division: " + mSubDName + (filterName.isEmpty() ? "" : ", " + filterName);
        if (!mDistrictName.isEmpty())
            filterName = "District: " + mDistrictName + (filterName.isEmpty() ? "" : ", " + filterName);
        if (!mRangeName.isEmpty())
            filterName = "Range: " + mRangeName + (filterName.isEmpty() ? "" : ", " + filterName);
        // The zone level's caption depends on mState: "1" gives Zone, "2" City and "3" Special
        // Unit. With any other state id the zone name is left out of the label.
        if (!mZoneName.isEmpty()) {
            if (mState.equals("1"))
                filterName = "Zone: " + mZoneName + (filterName.isEmpty() ? "" : ", " + filterName);
            else if (mState.equals("2"))
                filterName = "City: " + mZoneName + (filterName.isEmpty() ? "" : ", " + filterName);
            else if (mState.equals("3"))
                filterName = "Special Unit: " + mZoneName + (filterName.isEmpty() ? "" : ", " + filterName);
        }
        // The state name shows only as the "All" caption, when a state entry was picked whose id
        // is "0"; a real state's name does not appear in the label.
        if (!mStateName.isEmpty() && mState.equals("0"))
            filterName = "Zone/City/Special Unit: All" + (filterName.isEmpty() ? "" : ", " + filterName);

        // The dates are added only when both are filled, each on its own line after the location
        // text.
        if (!s_date.getText().toString().isEmpty() && !e_date.getText().toString().isEmpty()) {
            filterName += "\nFrom: " + s_date.getText().toString();
            filterName += "\nTo: " + e_date.getText().toString();
        }

        if (!filterName.isEmpty()) {
            filterName = "For- " + filterName;
            filtersApplied.setVisibility(View.VISIBLE);
            filtersApplied.setText(filterName);
        } else {
            filtersApplied.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a date picker on today's date that writes the picked day into editText in df's format.
     * No date after now can be picked. For the end field the start date is the earliest day
     * allowed, and picking the start field blanks the end field.
     */
    private void datePick(EditText editText) {
        final Calendar newCalendar = Calendar.getInstance();
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog StartTime = new DatePickerDialog(BeatSummary.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Date date = null;
                try {
                    // The picker's month is zero-based, hence the +1. Parsing and then formatting
                    // through df pads the parts, so day 5 of month index 2 becomes "5-3-" plus the
                    // year and is stored as "05-03-" plus the year.
                    date = df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    editText.setText(df.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }, mYear, mMonth, mDay);
        // The maximum is the current moment, so future days are disabled in both pickers.
        StartTime.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());

        // The end field is recognised by its view id. Its click handler opens this picker only
        // when the start text is not empty, and that text was written through df, so parsing gives
        // the start of that day as the minimum.
        if (editText.getId() == R.id.t_date) {
            Date date = null;
            try {
                date = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            StartTime.getDatePicker().setMinDate(date.getTime());
        } else e_date.setText("");
        StartTime.show();
    }
}
