/*
 * Builds a report download screen. The user picks one of five report modes and a date range. The
 * detail and summary modes also take a report type, a sub type and a chain of location filters
 * from state down to police station. The report file is then fetched and handed to the system
 * download manager. onCreate wires every widget, and each listener writes into shared fields
 * (masType, type, subType and the m* location ids) that validate and the request builders read
 * later. loadAccess starts the location filters: its reply seeds the user's fixed scope id and
 * chooses the top filter level. Each pick at one level then loads the level below by refilling
 * that field's pair of name and id lists. radioClicked wipes filters, types and dates before
 * reconfiguring the form for the chosen mode.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All selections live in plain fields that the listeners write, and that validate, getSummary and
 * the three export methods read when the download button is pressed.
 */
public class Report extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    EditText s_date, e_date;
    /**
     * One pattern serves for showing, parsing and sending dates. The picker writes through it, the
     * end-date picker parses the start field with it, and the text it produces goes into the
     * request bodies unchanged.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    RadioButton detail, summary, dateSum, locSum, actSum;
    Button download;
    AutoCompleteTextView reportType, beatType, specialDutyType, tasksType, ps;
    AutoCompleteTextView state, zone, range, district, sd;
    TextInputLayout report, beat, zoneLayout, districtLayout, sdLayout, psLayout, stateLayout, rangeLayout, specialDuty, task;
    ArrayAdapter typeAdp, beatAdp, dutyAdp, taskAdp, stateAdp, zoneAdp, rangeAdp, disAdp, sdAdp, psAdp;
    /**
     * Order matters here: the report type listener maps positions 0, 1 and 2 to type "beat",
     * "duty" and "task".
     */
    String[] reports = {"Beat", "Field Duty", "General Task"};
    /**
     * Positions in this array, not the names, choose the numeric sub type code in the beat
     * listener. Inserting or reordering an entry shifts the code sent for every entry after it.
     */
    String[] beats = {"Route Beat",
            "Traffic Beat",
            "Zone Beat",
            "Check Post Beat",
            "Picketing Beat",
            "Investigation Beat",
            "Transport Point Beat",
            "Night Beat",
            "Crime Beat"};
    /**
     * Position decides the code sent by the duty listener: for example "Court Duty" at position 4
     * sends "1". Reordering this array changes what is requested.
     */
    String[] duties = {
            "Summon/Warrant",
            "Police Verification",
            "Petition Enquiry",
            "Tapal Service",
            "Court Duty",
            "Hospital Duty"};
    /**
     * Position decides the code sent by the task listener: "Premise Check" at position 3 sends
     * "3", but "Incident Report" at position 5 sends "4".
     */
    String[] tasks = {"Person Check",
            "Vehicle Check",
            "Person Vehicle Check",
            "Premise Check",
            "Bad Character Check",
            "Incident Report",
            "Locked House Check",
            "Senior Citizen Check",
            "IMEI Check"};
    /**
     * progress2 covers the access-filter request, progressDialog covers the location loaders and
     * progress covers getSummary. Keeping them separate lets an access reply start a loader, which
     * assigns progressDialog, without overwriting the reference that is about to be dismissed.
     */
    ProgressDialog progress, progressDialog, progress2;
    RelativeLayout filterLay;
    /**
     * Each name list pairs with the id list below it by index. After its loader runs, entry 0 is
     * "All" with id "0". The picked name's index in the name list then selects the id.
     */
    ArrayList<String> stateName = new ArrayList<>();
    ArrayList<String> stateId = new ArrayList<>();
    ArrayList<String> zoneName = new ArrayList<>();
    ArrayList<String> zoneId = new ArrayList<>();
    ArrayList<String> rangeName = new ArrayList<>();
    ArrayList<String> rangeId = new ArrayList<>();
    ArrayList<String> districtName = new ArrayList<>();
    ArrayList<String> districtId = new ArrayList<>();
    ArrayList<String> subDivName = new ArrayList<>();
    ArrayList<String> subDivId = new ArrayList<>();
    ArrayList<String> psName = new ArrayList<>();
    ArrayList<String> psId = new ArrayList<>();
    /**
     * Holds the last mode number passed to radioClicked (1 to 5). It starts at 1 to match the
     * detail radio checked in onCreate.
     */
    int index = 1;
    BottomNavHelper bottomNavHelper;
    /**
     * Keeps the last file URL returned by getSummary.
     */
    String fileUrl = "";
    /**
     * These are the selected location ids sent with detail and summary requests; "0" means no
     * narrowing at that level. Picking a level resets the ids below it, so a stale child id is not
     * sent with a new parent.
     */
    String mZone = "0";
    String mDistrict = "0";
    String mSubDiv = "0";
    String mPs = "0";
    String mState = "0";
    String mRange = "0";
    /**
     * This is the scope returned by loadAccess. inputKey names which level ("zoneId", "rangeId" or
     * "districtId") is fixed, and inputId holds that level's id. resetFilter clears both.
     */
    String inputKey = "";
    String inputId = "";
    /**
     * "beat", "duty" or "task" once a report type is picked; empty means none chosen and fails
     * validate in detail and summary modes.
     */
    String type = "";
    /**
     * Holds the numeric code of the chosen beat, duty or task, kept as a string. It stays empty
     * until a sub type is picked and is cleared whenever the report type changes.
     */
    String subType = "";
    /**
     * Holds the current mode: "detail", "summary", or "1", "2", "3" for the date-wise, activity
     * and location summaries. validate and the download button branch on it, and getSummary sends
     * it as the "type" property.
     */
    String masType = "detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        // bringToFront keeps the navigation view above the screen content, so its menu items
        // receive touches when the drawer is open.
        navigationView.bringToFront();
        // The toggle ties the toolbar's menu button to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // The report tab is marked selected before setupNav runs, so the bottom bar opens showing
        // this screen.
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.report);
        bottomNavHelper.setupNav();
        filterLay = findViewById(R.id.filterLay);
        download = findViewById(R.id.download);
        detail = findViewById(R.id.detail);
        summary = findViewById(R.id.summary);
        dateSum = findViewById(R.id.dateWise);
        actSum = findViewById(R.id.actSummary);
        locSum = findViewById(R.id.locSummary);
        s_date = findViewById(R.id.f_date);
        e_date = findViewById(R.id.t_date);
        reportType = findViewById(R.id.reportType);
        beatType = findViewById(R.id.beatType);
        specialDutyType = findViewById(R.id.specialDuty);
        tasksType = findViewById(R.id.generalTask);
        report = findViewById(R.id.reportTypeLayout);
        beat = findViewById(R.id.beatTypeLayout);
        specialDuty = findViewById(R.id.specialDutyLayout);
        task = findViewById(R.id.generalTaskLayout);
        zone = findViewById(R.id.zone);
        district = findViewById(R.id.district);
        ps = findViewById(R.id.ps);
        state = findViewById(R.id.state);
        range = findViewById(R.id.range);
        sd = findViewById(R.id.subDiv);
        zoneLayout = findViewById(R.id.zoneLayout);
        districtLayout = findViewById(R.id.districtLayout);
        psLayout = findViewById(R.id.psLayout);
        stateLayout = findViewById(R.id.stateLayout);
        rangeLayout = findViewById(R.id.rangeLayout);
        sdLayout = findViewById(R.id.sdLayout);
        // The auth token is read once here, and every listener below captures it. All requests
        // started from this screen's widgets use the value present at creation, and a missing
        // token is sent as an empty string.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = sharedPreferences.getString("auth", "");
        // Four fixed adapters back the report type dropdown and the three sub type dropdowns. The
        // location dropdowns get adapters only when their loaders succeed.
        typeAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, reports);
        typeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reportType.setAdapter(typeAdp);

        beatAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, beats);
        beatAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beatType.setAdapter(beatAdp);

        dutyAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, duties);
        dutyAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        specialDutyType.setAdapter(dutyAdp);

        taskAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, tasks);
        taskAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tasksType.setAdapter(taskAdp);

        // Picking a report type sets type and, in detail mode only, shows the one matching sub
        // type field.
        reportType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked text is looked up in reports rather than relying on position, then
                // the branches below map index 0, 1 or 2 to a type string.
                int index = Arrays.asList(reports).indexOf(parent.getItemAtPosition(position));
                if (index == 0) {
                    type = "beat";
                    // Sub type fields appear only in detail mode. In summary mode the type alone
                    // suffices, because validate requires subType only for "detail".
                    if (masType.equals("detail")) {
                        beat.setVisibility(View.VISIBLE);
                        specialDuty.setVisibility(View.GONE);
                        task.setVisibility(View.GONE);
                    }
                } else if (index == 1) {
                    type = "duty";
                    if (masType.equals("detail")) {
                        beat.setVisibility(View.GONE);
                        specialDuty.setVisibility(View.VISIBLE);
                        task.setVisibility(View.GONE);
                    }
                } else if (index == 2) {
                    type = "task";
                    if (masType.equals("detail")) {
                        beat.setVisibility(View.GONE);
                        specialDuty.setVisibility(View.GONE);
                        task.setVisibility(View.VISIBLE);
                    }
                }
                // Clearing subType on every type change stops a code picked under one report type
                // from being sent with another. It also makes validate ask for a new sub type in
                // detail mode.
                subType = "";
            }
        });
        // Picking a beat stores its server code in subType, replacing any earlier beat, duty or
        // task code.
        beatType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Codes are not positions: "Route Beat" at position 0 sends "2", "Crime Beat" at
                // position 8 sends "10".
                switch (Arrays.asList(beats).indexOf(parent.getItemAtPosition(position))) {
                    case 0:
                        subType = "2";
                        break;
                    case 1:
                        subType = "3";
                        break;
                    case 2:
                        subType = "4";
                        break;
                    case 3:
                        subType = "5";
                        break;
                    case 4:
                        subType = "6";
                        break;
                    case 5:
                        subType = "7";
                        break;
                    case 6:
                        subType = "8";
                        break;
                    case 7:
                        subType = "9";
                        break;
                    case 8:
                        subType = "10";
                        break;
                    case 9:
                        subType = "10";
                        break;
                }
            }
        });

        // Picking a task stores its server code in subType.
        tasksType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Task codes do not follow list order: "Person Vehicle Check" at position 2 sends
                // "9", and "IMEI Check" at position 8 sends "8".
                switch (Arrays.asList(tasks).indexOf(parent.getItemAtPosition(position))) {
                    case 0: //person
                        subType = "1";
                        break;
                    case 1: //vehicle
                        subType = "2";
                        break;
                    case 2: //both
                        subType = "9";
                        break;
                    case 3: //premise
                        subType = "3";
                        break;
                    case 4: //bad char
                        subType = "6";
                        break;
                    case 5: //incident
                        subType = "4";
                        break;
                    case 6: //locked
                        subType = "10";
                        break;
                    case 7:
                        subType = "11";
                        break;
                    case 8:
                        subType = "8";
                        break;
                    case 9:
                        subType = "8";
                        break;
                }
            }
        });

        // Picking a special duty stores its server code in subType.
        specialDutyType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Duty codes run roughly against list order: "Summon/Warrant" at position 0 sends
                // "5", and "Hospital Duty" at position 5 sends "2".
                switch (Arrays.asList(duties).indexOf(parent.getItemAtPosition(position))) {
                    case 0: //summons
                        subType = "5";
                        break;
                    case 1: //police
                        subType = "4";
                        break;
                    case 2: //pet
                        subType = "3";
                        break;
                    case 3: //tapal
                        subType = "6";
                        break;
                    case 4: //court
                        subType = "1";
                        break;
                    case 5:
                        subType = "2";
                        break;
                }
            }
        });
        // datePick also clears the end date when it opens for the start field, so the range is
        // entered again in order.
        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(s_date);
            }
        });
        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker needs a start date because datePick parses the start text to set
                // the earliest selectable end day.
                if (!s_date.getText().toString().equals("")) {
                    datePick(e_date);
                } else {
                    ToastMaker.makeError("Please select the start date!", Report.this);
                }
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own error toast and stops here when a required field is
                // empty.
                if (validate()) {
                    // Modes "1", "2" and "3" each call their own export endpoint. "detail" and
                    // "summary" both go through getSummary, which sends masType along with the
                    // filters.
                    if (masType.equals("1")) {
                        dateExport();
                    } else if (masType.equals("2")) {
                        summaryExport();
                    } else if (masType.equals("3")) {
                        locationExport();
                    } else {
                        getSummary(auth);
                    }
                }
            }
        });
        // The five radios pass mode numbers 1 to 5, and radioClicked maps them to masType values.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioClicked(1);
            }
        });
        summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioClicked(2);
            }
        });
        dateSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioClicked(3);
            }
        });
        actSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioClicked(4);
            }
        });
        locSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioClicked(5);
            }
        });
        // The opening form matches mode 1 (detail) without calling radioClicked. loadAccess is
        // therefore called directly to fill the first filter level.
        detail.setChecked(true);
        summary.setChecked(false);
        loadAccess(auth);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Report.this.onBackPressed();
            }
        });
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        // Picking a state resets every lower level and hides the sub-division field. A real state
        // then opens the zone field and loads its zones, while "All" hides every lower field.
        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name is looked up in stateName, which is built in step with stateId
                // with "All" at 0.
                mState = stateId.get(stateName.indexOf(parent.getItemAtPosition(position)));
                // Lower ids return to "0" before the new state's zones load, so a request never
                // pairs the new state with an old zone, range or district.
                mZone = "0";
                mDistrict = "0";
                mPs = "0";
                mRange = "0";
                mSubDiv = "0";
                sdLayout.setVisibility(View.GONE);
                if (!mState.equals("0")) {
                    // The zone field's label depends on the state id: "1" gives Zone, "2" gives
                    // City and "3" gives Special Unit. Any other id keeps the label set earlier.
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
                    // loadZone reads mState, which is why mState is assigned above before this
                    // call.
                    loadZone(auth);
                } else {
                    zoneLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
            }
        });
        // This is the same pattern one level down. A real zone shows the range field and loads
        // ranges for mZone, while "All" hides the range, district and police station fields.
        zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // zoneName and zoneId share indexes, so the picked text's position in zoneName
                // gives its id.
                mZone = zoneId.get(zoneName.indexOf(parent.getItemAtPosition(position)));
                mDistrict = "0";
                mPs = "0";
                mRange = "0";
                mSubDiv = "0";
                sdLayout.setVisibility(View.GONE);
                if (!mZone.equals("0")) {
                    rangeLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    loadRange(auth);
                } else {
                    rangeLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
            }
        });
        // A real range loads its districts through mRange. Choosing "All" leaves mRange at "0" and
        // hides the fields below.
        range.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRange = rangeId.get(rangeName.indexOf(parent.getItemAtPosition(position)));
                mDistrict = "0";
                mPs = "0";
                // The sub-division is reset even though only the district field opens next,
                // because a sub-division picked under the old range no longer applies.
                mSubDiv = "0";
                sdLayout.setVisibility(View.GONE);
                if (!mRange.equals("0")) {
                    districtLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.GONE);
                    loadDistrict(auth);
                } else {
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
            }
        });
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDistrict = districtId.get(districtName.indexOf(parent.getItemAtPosition(position)));
                mPs = "";
                if (!mDistrict.equals("0")) {
                    psLayout.setVisibility(View.VISIBLE);
                    loadPs(auth);
                } else {
                    psLayout.setVisibility(View.GONE);
                }
            }
        });
        // Picking a district sets mPs to an empty string rather than "0", so the request carries
        // an empty searchPoliceStation until a station is picked. A real district then loads
        // sub-divisions, and "All" hides that field.
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDistrict = districtId.get(districtName.indexOf(parent.getItemAtPosition(position)));
                mPs = "";
                mSubDiv = "0";
                if (!mDistrict.equals("0")) {
                    sdLayout.setVisibility(View.VISIBLE);
                    loadSub(auth);
                } else {
                    sdLayout.setVisibility(View.GONE);
                }
            }
        });
        // A real sub-division loads police stations for mSubDiv. mPs is emptied first so a station
        // picked under an earlier sub-division is not sent.
        sd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSubDiv = subDivId.get(subDivName.indexOf(parent.getItemAtPosition(position)));
                mPs = "";
                if (!mSubDiv.equals("0")) {
                    psLayout.setVisibility(View.VISIBLE);
                    loadPs(auth);
                } else {
                    psLayout.setVisibility(View.GONE);
                }
            }
        });
        // The police station is the last level: the picked station's id is stored and nothing
        // further loads.
        ps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPs = psId.get(psName.indexOf(parent.getItemAtPosition(position)));
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with one toast. Detail and summary need a
     * report type, detail alone needs a sub type, and every mode except "3" needs both dates.
     * Example: in mode "1" with no dates, the type checks do not apply and the "From date" message
     * shows.
     */
    private boolean validate() {
        if ((masType.equals("detail") || masType.equals("summary")) && type.equals("")) {
            ToastMaker.makeError("Select the Report type!", this);
            return false;
        }
        if (masType.equals("detail") && subType.equals("")) {
            ToastMaker.makeError("Select the sub type!", this);
            return false;
        }
        if (!masType.equals("3") && s_date.getText().toString().equals("")) {
            ToastMaker.makeError("Select \"From date\"!", this);
            return false;
        }
        if (!masType.equals("3") && e_date.getText().toString().equals("")) {
            ToastMaker.makeError("Select \"To date\"!", this);
            return false;
        }
        return true;
    }

    private void resetDate() {
        s_date.setText("");
        e_date.setText("");
    }

    /**
     * Hides all sub type fields and clears both type and sub type, so validate fails in detail and
     * summary modes until a report type is picked again.
     */
    private void resetSubType() {
        beat.setVisibility(View.GONE);
        specialDuty.setVisibility(View.GONE);
        task.setVisibility(View.GONE);
        reportType.setText("");
        beatType.setText("");
        specialDutyType.setText("");
        tasksType.setText("");
        subType = "";
        type = "";
    }

    /**
     * Hides every filter field, blanks its text, returns all location ids to "0", drops the access
     * scope and empties every name and id list. loadAccess must run again to refill the top level.
     */
    private void resetFilter() {
        stateLayout.setVisibility(View.GONE);
        zoneLayout.setVisibility(View.GONE);
        rangeLayout.setVisibility(View.GONE);
        districtLayout.setVisibility(View.GONE);
        sdLayout.setVisibility(View.GONE);
        psLayout.setVisibility(View.GONE);
        state.setText("");
        zone.setText("");
        range.setText("");
        district.setText("");
        sd.setText("");
        ps.setText("");
        mZone = "0";
        mDistrict = "0";
        mSubDiv = "0";
        mPs = "0";
        mState = "0";
        mRange = "0";
        inputKey = "";
        inputId = "";
        stateName.clear();
        stateId.clear();
        zoneName.clear();
        zoneId.clear();
        rangeName.clear();
        rangeId.clear();
        districtName.clear();
        districtId.clear();
        subDivName.clear();
        subDivId.clear();
        psName.clear();
        psId.clear();
    }

    /**
     * Filters, types and dates are wiped first, then masType is set and the fields that mode uses
     * are shown. Only modes 1 and 2 call loadAccess again, because only they show filterLay and
     * the reset emptied its lists. Example: radioClicked(5) sets masType "3" and hides the date
     * fields.
     */
    public void radioClicked(int i) {
        index = i;
        resetFilter();
        resetSubType();
        resetDate();
        // The token is read again from preferences here rather than taken from onCreate's captured
        // value.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = sharedPreferences.getString("auth", "");
        switch (i) {
            case 1:
                masType = "detail";
                report.setVisibility(View.VISIBLE);
                s_date.setVisibility(View.VISIBLE);
                e_date.setVisibility(View.VISIBLE);
                filterLay.setVisibility(View.VISIBLE);
                // Every branch checks or unchecks each of the five radios by hand, so only the
                // radio for the chosen mode is left checked.
                detail.setChecked(true);
                summary.setChecked(false);
                dateSum.setChecked(false);
                actSum.setChecked(false);
                locSum.setChecked(false);
                loadAccess(auth);
                break;
            case 2:
                masType = "summary";
                report.setVisibility(View.VISIBLE);
                s_date.setVisibility(View.VISIBLE);
                e_date.setVisibility(View.VISIBLE);
                filterLay.setVisibility(View.VISIBLE);
                detail.setChecked(false);
                summary.setChecked(true);
                dateSum.setChecked(false);
                actSum.setChecked(false);
                locSum.setChecked(false);
                loadAccess(auth);
                break;
            case 3:
                // Date-wise export needs only the two dates. The report type field, all three sub
                // type fields and the location filters are hidden.
                masType = "1";
                report.setVisibility(View.GONE);
                beat.setVisibility(View.GONE);
                specialDuty.setVisibility(View.GONE);
                task.setVisibility(View.GONE);
                s_date.setVisibility(View.VISIBLE);
                e_date.setVisibility(View.VISIBLE);
                filterLay.setVisibility(View.GONE);
                detail.setChecked(false);
                summary.setChecked(false);
                dateSum.setChecked(true);
                actSum.setChecked(false);
                locSum.setChecked(false);
                break;
            case 4:
                // Activity summary shows the same fields as date-wise: dates only, with no type or
                // location filter.
                masType = "2";
                report.setVisibility(View.GONE);
                beat.setVisibility(View.GONE);
                specialDuty.setVisibility(View.GONE);
                task.setVisibility(View.GONE);
                s_date.setVisibility(View.VISIBLE);
                e_date.setVisibility(View.VISIBLE);
                filterLay.setVisibility(View.GONE);
                detail.setChecked(false);
                summary.setChecked(false);
                dateSum.setChecked(false);
                actSum.setChecked(true);
                locSum.setChecked(false);
                break;
            case 5:
                // Location summary hides the dates as well, matching validate, which skips the
                // date checks for "3", and locationExport, which sends no dates.
                masType = "3";
                report.setVisibility(View.GONE);
                beat.setVisibility(View.GONE);
                specialDuty.setVisibility(View.GONE);
                task.setVisibility(View.GONE);
                s_date.setVisibility(View.GONE);
                e_date.setVisibility(View.GONE);
                filterLay.setVisibility(View.GONE);
                detail.setChecked(false);
                summary.setChecked(false);
                dateSum.setChecked(false);
                actSum.setChecked(false);
                locSum.setChecked(true);
                break;
        }
    }

    /**
     * Opens a date dialog positioned on today and writes the chosen day into the field in df's
     * dd-MM-yyyy form. Today is the latest selectable day, and for the end field the start date is
     * the earliest.
     */
    private void datePick(EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the + 1. The built string is unpadded:
                        // day 5 of month index 2 gives "5-3-" plus the year. The parse-then-format
                        // round trip through df turns that into "05-03-" plus the year.
                        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        try {
                            editText.setText(df.format(df.parse(date)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
        // calendar still holds the current moment, so today is the last day the picker offers.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        // For the end field the start text is parsed to bound the range from below. For the start
        // field the end text is cleared instead, so an end earlier than a newly chosen start
        // cannot remain.
        if (editText.getId() == R.id.t_date) {
            Date startDate = null;
            try {
                startDate = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            datePickerDialog.getDatePicker().setMinDate(startDate.getTime());
        } else {
            e_date.setText("");
        }
        datePickerDialog.show();
    }

    /**
     * Asks the server which location levels this user may filter on. On success it stores the
     * scope pair and copies inputId into the matching m* field. It then shows and loads only the
     * first level flagged "true", checking state, zone, range, district, sub-division and then
     * police station. Without a client, the dialog closes and nothing loads.
     */
    public void loadAccess(String auth) {
        progress2 = ProgressDialog.show(Report.this, null, null, true);
        progress2.setContentView(R.layout.prograss_bar);
        progress2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (APIClient.getClient() == null) {
            if (progress2 != null && progress2.isShowing()) {
                progress2.dismiss();
            }
            return;
        }
        Call<AccessFilterResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getAccessFilter(auth);
        call.enqueue(new Callback<AccessFilterResponse>() {
            @Override
            public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null) {
                    progress2.dismiss();
                    inputKey = response.body().getData().getInputKey();
                    inputId = response.body().getData().getInputId();
                    // Seeding the scope id matters because the next loader reads it. For example,
                    // with inputKey "rangeId" and isDistrict "true", mRange takes inputId first,
                    // so loadDistrict posts that id as "rangeId".
                    if (inputKey.equals("zoneId")) {
                        mZone = inputId;
                    } else if (inputKey.equals("rangeId")) {
                        mRange = inputId;
                    } else if (inputKey.equals("districtId")) {
                        mDistrict = inputId;
                    }
                    // Flags are compared to the string "true". Only the first true flag in this
                    // order opens a field; lower levels appear later through the pick listeners.
                    if (response.body().getData().getIsState().equals("true")) {
                        stateLayout.setVisibility(View.VISIBLE);
                        loadState(auth);
                    } else if (response.body().getData().getIsZone().equals("true")) {
                        zoneLayout.setVisibility(View.VISIBLE);
                        loadZone(auth);
                    } else if (response.body().getData().getIsRange().equals("true")) {
                        rangeLayout.setVisibility(View.VISIBLE);
                        loadRange(auth);
                    } else if (response.body().getData().getIsDistrict().equals("true")) {
                        districtLayout.setVisibility(View.VISIBLE);
                        loadDistrict(auth);
                    } else if (response.body().getData().getIsSubdivision().equals("true")) {
                        sdLayout.setVisibility(View.VISIBLE);
                        loadSub(auth);
                    } else if (response.body().getData().getIsPoliceStation().equals("true")) {
                        psLayout.setVisibility(View.VISIBLE);
                        loadPs(auth);
                    }
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AccessFilterResponse> call, Throwable t) {
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
                // An UnknownHostException means the host name could not be resolved, so it gets
                // the connection message. Every other failure gets the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", Report.this);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Resets the state lists to the single "All" and "0" entry before the request, then appends
     * one name and id per returned item and installs a new adapter over the name list. A failed or
     * empty reply leaves only the "All" entry in the lists and shows an error.
     */
    private void loadState(String auth) {
        progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
        Call<LockedHouseListResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getState(auth);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                // The reply must have status "200" and a non-empty list. An empty list counts as
                // an error here, not as a level with no options.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        stateName.add(response.body().getData().get(i).getName());
                        stateId.add(response.body().getData().get(i).getId());
                    }
                    // A fresh adapter is built over stateName on every successful load, so the
                    // dropdown shows "All" first and then the server's order.
                    stateAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, stateName);
                    stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    state.setAdapter(stateAdp);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!", Report.this);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Same refill as loadState, but it posts the selected mState as "stateId" with "type"
     * "single", so the listed zones belong to that state. "All" at index 0 lets the user widen
     * back to every zone.
     */
    private void loadZone(String auth) {
        progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
        // Both properties are plain strings. mState is "0" only if this runs before any state is
        // picked, in which case the request carries "0".
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("stateId", mState);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<LockedHouseListResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getZone(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        zoneName.add(response.body().getData().get(i).getName());
                        zoneId.add(response.body().getData().get(i).getId());
                    }

                    zoneAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, zoneName);
                    zoneAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zone.setAdapter(zoneAdp);

                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!", Report.this);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Posts mZone as "zoneId". It runs after a zone pick, or directly from loadAccess, where mZone
     * may already hold the user's scope id.
     */
    private void loadRange(String auth) {
        progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("zoneId", mZone);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<LockedHouseListResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getRange(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        rangeName.add(response.body().getData().get(i).getName());
                        rangeId.add(response.body().getData().get(i).getId());
                    }

                    rangeAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, rangeName);
                    rangeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    range.setAdapter(rangeAdp);

                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!", Report.this);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Posts mRange as "rangeId". It runs after a range pick, or from loadAccess when the district
     * is the user's top level.
     */
    private void loadDistrict(String auth) {
        progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("rangeId", mRange);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<LockedHouseListResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getDistrict(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        districtName.add(response.body().getData().get(i).getName());
                        districtId.add(response.body().getData().get(i).getId());
                    }

                    disAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, districtName);
                    disAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    district.setAdapter(disAdp);

                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!", Report.this);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Posts mDistrict as "districtId". It runs after a district pick, or from loadAccess when
     * sub-division is the user's top level.
     */
    private void loadSub(String auth) {
        progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        subDivName.clear();
        subDivId.clear();
        subDivName.add("All");
        subDivId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("districtId", mDistrict);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<LockedHouseListResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getSubdivision(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        subDivName.add(response.body().getData().get(i).getName());
                        subDivId.add(response.body().getData().get(i).getId());
                    }
                    sdAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, subDivName);
                    sdAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sd.setAdapter(sdAdp);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!", Report.this);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Posts mSubDiv as "subdivisionId". When loadAccess calls it directly, no access key sets
     * mSubDiv, so it carries whatever value it holds: "0" on a fresh screen.
     */
    private void loadPs(String auth) {
        progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("subdivisionId", mSubDiv);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<LockedHouseListResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getPoliceStation(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        psName.add(response.body().getData().get(i).getName());
                        psId.add(response.body().getData().get(i).getId());
                    }

                    psAdp = new ArrayAdapter<>(Report.this, android.R.layout.simple_spinner_item, psName);
                    psAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ps.setAdapter(psAdp);

                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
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
                    ToastMaker.makeError("Please check your internet connection!", Report.this);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Builds the detail or summary request from the current form: masType, the type and sub type
     * codes, the dd-MM-yyyy dates and every location id. A "200" reply with a file URL starts the
     * download. Any other reply body shows the server's message, or "No Data found" when that is
     * empty.
     */
    public void getSummary(String auth) {
        progress = ProgressDialog.show(Report.this, null, null, true);
        progress.setContentView(R.layout.prograss_bar);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (APIClient.getClient() == null) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            return;
        }
        JsonObject jsonObject = new JsonObject();
        try {
            // Example: a detail report for "Night Beat" sends type "detail", reportType "beat" and
            // reportSubType "9", with each unchosen level as "0".
            jsonObject.addProperty("type", masType);
            jsonObject.addProperty("reportType", type);
            jsonObject.addProperty("reportSubType", subType);
            jsonObject.addProperty("searchFromDate", s_date.getText().toString());
            jsonObject.addProperty("searchToDate", e_date.getText().toString());
            jsonObject.addProperty("searchState", mState);
            jsonObject.addProperty("searchRange", mRange);
            jsonObject.addProperty("searchZone", mZone);
            jsonObject.addProperty("searchDistrict", mDistrict);
            jsonObject.addProperty("searchSubDivision", mSubDiv);
            jsonObject.addProperty("searchPoliceStation", mPs);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<ReportResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getReportNew(auth, jsonObject);
        call.enqueue(new Callback<ReportResponse>() {
            @Override
            public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                // A "200" reply without a file URL shows no message; the dialog simply closes
                // below.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    if (response.body().getFileUrl() != null) {
                        fileUrl = response.body().getFileUrl();
                        ToastMaker.makeToast("Downloading Report", Report.this);
                        // The server's file name goes with the URL so the two-argument
                        // downloadReport can prefer it over a built name.
                        downloadReport(fileUrl, response.body().getFileName());
                    }
                } else if (response.body() != null) {
                    if (response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                        ToastMaker.makeError(response.body().getMessage(), Report.this);
                    } else {
                        ToastMaker.makeError("No Data found", Report.this);
                    }
                }
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ReportResponse> call, Throwable t) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", Report.this);
                } else {
                    ToastMaker.makeError(Report.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Queues the file with the system DownloadManager into the public Downloads folder, with a
     * notification while it runs. A file name from the server wins; otherwise a name is built from
     * a timestamp and the extension.
     */
    private void downloadReport(String fileUrl, String fileName) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        // The extension is taken from the last "." in the URL's last path segment and keeps its
        // leading dot: a URL ending "report.pdf" gives ".pdf", which is appended directly after
        // the timestamp.
        String path = Download_Uri.getEncodedPath() == null ? "" : Download_Uri.getEncodedPath();
        path = path.substring(path.lastIndexOf("/") + 1);
        String extension = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
        Date now = new Date();
        // hh is the hour on a 12-hour clock, so a time of 14:05:09 becomes "020509" in the built
        // name.
        String timestamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(now);
        // A URL with no dot in its last segment still gets a ".pdf" name.
        if (extension.isEmpty())
            extension = ".pdf";
        if (fileName != null && !fileName.isEmpty()) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Report-" + timestamp + extension);
        }
        // VISIBILITY_VISIBLE shows the download in the notification area while it is in progress.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        downloadManager.enqueue(request);
        // This toast appears as soon as the request is queued, before the download finishes.
        ToastMaker.makeToast("Report exported successfully!", this);
    }

    /**
     * Date-wise export sends only the two dates, under the keys searchFromdate and searchTodate;
     * their lowercase "d" differs from getSummary's keys. A "200" reply with a URL is saved under
     * the URL's own last path segment. An empty URL shows "No report found!".
     */
    public void dateExport() {
        // This local dialog shadows the progressDialog field, so a location loader running at the
        // same time keeps its own dialog reference.
        ProgressDialog progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = sharedPreferences.getString("auth", "");
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchFromdate", s_date.getText().toString());
            jsonObject.addProperty("searchTodate", e_date.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getDatewiseExport(auth, jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getFileUrl() == null || response.body().getFileUrl().equals("")) {
                            // The URL counts as missing when it is either null or empty, and then
                            // no download is queued.
                            ToastMaker.makeError(getApplicationContext(), "No report found!");
                        } else {
                            downloadReport(response.body().getFileUrl());
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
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

    /**
     * Activity summary export has the same request body and reply handling as dateExport, but
     * calls the activity summary endpoint.
     */
    public void summaryExport() {
        ProgressDialog progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = sharedPreferences.getString("auth", "");
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchFromdate", s_date.getText().toString());
            jsonObject.addProperty("searchTodate", e_date.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getActivitySummaryExport(auth, jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getFileUrl() == null || response.body().getFileUrl().equals("")) {
                            ToastMaker.makeError(getApplicationContext(), "No report found!");
                        } else {
                            downloadReport(response.body().getFileUrl());
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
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

    /**
     * Location export sends only the token, which matches mode "3", where validate skips the date
     * checks.
     */
    public void locationExport() {
        ProgressDialog progressDialog = ProgressDialog.show(Report.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = sharedPreferences.getString("auth", "");
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        Call<GenericResponse> call = APIClient.getClient().create(APIInterfaceAdm.class).getLocationExport(auth);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getFileUrl() == null || response.body().getFileUrl().equals("")) {
                            ToastMaker.makeError(getApplicationContext(), "No report found!");
                        } else {
                            downloadReport(response.body().getFileUrl());
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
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

    /**
     * Unlike the two-argument form, no timestamp or ".pdf" fallback is applied: the saved name is
     * exactly the URL's last path segment.
     */
    private void downloadReport(String fileUrl) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Download_Uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        downloadManager.enqueue(request);
        ToastMaker.makeToast("Report exported successfully!", this);
    }
}
