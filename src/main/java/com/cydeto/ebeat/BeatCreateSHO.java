/*
 * Runs one screen where a user creates a new beat or edits an existing one. The chosen beat type,
 * a number from 2 to 10 held in beatTypeId, decides which inputs setupBeatUI shows and which keys
 * generateCreateRequestBody sends. Date, time, officer, zone and location inputs open dialogs or
 * picker activities, and onActivityResult writes each picked value back into the fields and shared
 * state (s_coordinates, e_coordinates, coordinates, locId, zoneId, users). In edit mode loadFo
 * fetches the officer list and then callApi prefills the form from the saved beat. Next sends the
 * body to the create or the edit endpoint and, on success, opens BeatTask.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared form state lives in fields so that listeners, picker results and network callbacks can
 * all read and write it. initView can run more than once, after a reconnect, so every view
 * reference is reassigned each time.
 */
public class BeatCreateSHO extends BaseActivity {
    /**
     * Each code is a distinct value that onActivityResult uses to tell which picker returned. Two
     * codes that were equal would send one picker's result to the other's handler.
     */
    private static final int USER_REQUEST_CODE = 9;
    private static final int ZONE_MASTER_REQUEST_CODE = 22;
    private static final int LOC_MASTER_REQUEST_CODE = 8;
    private static final int START_AUTOCOMPLETE_REQUEST_CODE = 2;
    private static final int LOC_AUTOCOMPLETE_REQUEST_CODE = 7;
    private static final int END_AUTOCOMPLETE_REQUEST_CODE = 3;
    private static final int START_GMAPS_REQUEST_CODE = 5;
    private static final int END_GMAPS_REQUEST_CODE = 6;
    TextInputLayout startDateLay;
    TextInputLayout startTimeLay;
    TextInputLayout endDateLay;
    TextInputLayout endTimeLay;
    TextInputLayout startLocationLay;
    TextInputLayout endLocationLay;
    TextInputLayout zoneLay;
    TextInputLayout officerLay;
    TextInputLayout locationLay;
    TextInputLayout crimeNoLay;
    TextView t2;
    TextView t4;
    RadioGroup radio_group2;
    String id_2 = "";
    String beatId = "";
    /**
     * The default is sent as locId for types 2, 3, 5, 6 and 8 unless a LocationPicker result
     * replaces it. The start, end and single-location LocationPicker results all write this one
     * field, so the last pick wins.
     */
    String locId = "0";
    /**
     * Filled only by the ZonePicker result and sent as beatZoneId for type 4; it stays empty until
     * a zone is picked.
     */
    String zoneId = "";
    /**
     * Type 2 is what Next submits if no type button has been pressed.
     */
    int beatTypeId = 2;
    EditText startDate;
    EditText startTime;
    EditText endDate;
    EditText endTime;
    EditText startLocation;
    EditText endLocation;
    EditText location;
    EditText zone;
    EditText officer;
    EditText crimeNo;
    RadioButton r1, r2, r3, r4, r5, r6, r7, r8, r9;
    RadioButton rm1, rm2;
    ImageView back;
    Button next, cancel;
    int index1 = 1;
    /**
     * s_coordinates and e_coordinates hold the start and end points for types 2, 9 and 10;
     * coordinates holds the single point for types 3, 5, 6 and 8. Each stays null until a picker
     * result or callApi sets it, and a null one makes generateCreateRequestBody return null.
     */
    LatLng s_coordinates, e_coordinates, coordinates;
    /**
     * Parses and re-emits dates as day-month-year with two-digit day and month, using the default
     * locale; the start date text must keep this format because datePick parses it back to set the
     * end date's minimum.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Kept in a field so that both of callApi's asynchronous callbacks can dismiss the same
     * dialog; each checks or dismisses it on its own.
     */
    public ProgressDialog progressDialog;
    /**
     * isGmap picks the location source: false opens LocationPicker, true opens PlacePicker. It is
     * also sent in the request body for the location-based types.
     */
    boolean isGmap = false, isEdit = false;
    /**
     * Holds the selected officer ids. It is replaced by the UserPicker result or by the saved beat
     * in callApi, sent as the userId array, and passed on to BeatTask.
     */
    ArrayList<String> users = new ArrayList<>();
    /**
     * Filled by loadFo in edit mode; callApi uses it only to turn saved officer ids into display
     * names.
     */
    ArrayList<BadCheckCategoryList.Data> fieldOfficerData = new ArrayList<>();

    /**
     * initView runs before networkCheck so that the form exists. If the device is offline,
     * networkCheck then swaps the content for the no-internet layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_create_sho);
        initView();
        networkCheck(false);
    }

    /**
     * Inflated views are looked up and every listener is bound here. networkCheck calls this again
     * after setContentView on reconnect, so it must rebind everything and must not depend on
     * earlier view references.
     */
    private void initView() {
        // The Places SDK is initialized once per process; later calls skip it when it is already
        // set up.
        if (!Places.isInitialized())
            Places.initialize(BeatCreateSHO.this, Utils.getGmapsKey(this), Locale.US);
        r1 = findViewById(R.id.r1);
        r2 = findViewById(R.id.r2);
        r3 = findViewById(R.id.r3);
        r4 = findViewById(R.id.r4);
        r5 = findViewById(R.id.r5);
        r6 = findViewById(R.id.r6);
        r7 = findViewById(R.id.r7);
        r8 = findViewById(R.id.r8);
        r9 = findViewById(R.id.r9);
        rm1 = findViewById(R.id.rm1);
        rm2 = findViewById(R.id.rm2);
        t2 = findViewById(R.id.t2);
        t4 = findViewById(R.id.t4);
        radio_group2 = findViewById(R.id.radio_group2);
        startDate = findViewById(R.id.s_date);
        startTime = findViewById(R.id.s_time);
        endDate = findViewById(R.id.e_date);
        endTime = findViewById(R.id.e_time);
        startLocation = findViewById(R.id.startLocation);
        endLocation = findViewById(R.id.endLocation);
        location = findViewById(R.id.location);
        crimeNo = findViewById(R.id.crimeNo);
        zone = findViewById(R.id.zone);
        officer = findViewById(R.id.assignTo);
        startDateLay = findViewById(R.id.s_dateLay);
        startTimeLay = findViewById(R.id.s_timeLay);
        endDateLay = findViewById(R.id.e_dateLay);
        endTimeLay = findViewById(R.id.e_timeLay);
        startLocationLay = findViewById(R.id.s_locLay);
        endLocationLay = findViewById(R.id.e_locLay);
        locationLay = findViewById(R.id.locationLay);
        crimeNo = findViewById(R.id.crimeNo);
        crimeNoLay = findViewById(R.id.crimeNoLay);
        zoneLay = findViewById(R.id.zoneLay);
        officerLay = findViewById(R.id.foLay);
        next = findViewById(R.id.next);
        cancel = findViewById(R.id.cancel);

        // Buttons map to type ids in order: r1 is type 2, and so on up to r9, which is type 10.
        // setupBeatUI and generateCreateRequestBody switch on these ids.
        r1.setOnClickListener(view -> radioClicked(2));
        r2.setOnClickListener(view -> radioClicked(3));
        r3.setOnClickListener(view -> radioClicked(4));
        r4.setOnClickListener(view -> radioClicked(5));
        r5.setOnClickListener(view -> radioClicked(6));
        r6.setOnClickListener(view -> radioClicked(7));
        r7.setOnClickListener(view -> radioClicked(8));
        r8.setOnClickListener(view -> radioClicked(9));
        r9.setOnClickListener(view -> radioClicked(10));

        // On the first run isGmap is false, so rm1 (LocationPicker) starts checked. After a
        // reconnect rebuild, the current isGmap value is shown again.
        if (!isGmap) {
            rm1.setChecked(true);
            rm2.setChecked(false);
        } else {
            rm1.setChecked(false);
            rm2.setChecked(true);
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());
        rm1.setOnClickListener(view -> mapRadioClicked(1));
        rm2.setOnClickListener(view -> mapRadioClicked(2));

        // The "status" preferences supply auth and userId. The listeners below keep the auth value
        // read here.
        SharedPreferences prefs = getSharedPreferences("status", Context.MODE_PRIVATE);
        String auth = prefs.getString("auth", "");
        String userId = prefs.getString("userId", "");

        //Check for Edit flag for Beat
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // beatId is null when the extra is absent, and "-1" from S07F01_SHO's create; it is used
        // only in edit mode.
        beatId = getIntent().getStringExtra("beatId");

        // Edit mode starts the load chain: loadFo fetches officers, then calls callApi, which
        // fills the form.
        if (isEdit) {
            loadFo(auth);
        }

        // The officer picker opens both on click and when the field gains focus; its result
        // arrives under USER_REQUEST_CODE.
        officer.setOnClickListener(view -> {
            Intent intent = new Intent(BeatCreateSHO.this, UserPicker.class);
            startActivityForResult(intent, USER_REQUEST_CODE);
        });

        officer.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Intent intent = new Intent(BeatCreateSHO.this, UserPicker.class);
                startActivityForResult(intent, USER_REQUEST_CODE);
            }
        });

        //s_date

        startDate.setOnClickListener(view -> datePick(startDate));

        //e_date

        endDate.setOnClickListener(view -> {
            // The end-date dialog parses the start date to set its minimum, so a start date is
            // required first.
            if (startDate.getText().toString().equals(""))
                Snackbar.make(findViewById(R.id.parent), "Please select the start date!", BaseTransientBottomBar.LENGTH_SHORT).show();
            else
                datePick(endDate);
        });

        //s_time

        startTime.setOnClickListener(view -> {
            // timePicker compares the start date with today to reject past start times, so the
            // start date must exist.
            if (startDate.getText().toString().equals(""))
                Snackbar.make(findViewById(R.id.parent), "Please select the start date!", BaseTransientBottomBar.LENGTH_SHORT).show();
            else
                timePicker(startTime, "Select Start Time");
        });
        //e_time

        endTime.setOnClickListener(view -> {
            // The same-day check in timePicker splits startTime at ":" and compares the two dates,
            // so both the end date and the start time must be filled before an end time is picked.
            if (endDate.getText().toString().equals(""))
                Snackbar.make(findViewById(R.id.parent), "Please select the end date!", BaseTransientBottomBar.LENGTH_SHORT).show();
            else if (startTime.getText().toString().equals(""))
                Snackbar.make(findViewById(R.id.parent), "Please select the start time!", BaseTransientBottomBar.LENGTH_SHORT).show();
            else
                timePicker(endTime, "Select End Time");
        });

        //Location picker
        startLocation.setShowSoftInputOnFocus(false);
        // These fields are filled only by pickers, so the soft keyboard is kept from opening when
        // they gain focus.
        endLocation.setShowSoftInputOnFocus(false);
        location.setShowSoftInputOnFocus(false);
        zone.setShowSoftInputOnFocus(false);

        // Like the officer field, each location field opens its picker on click and on gaining
        // focus.
        startLocation.setOnClickListener(this::locNameClicked);
        startLocation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                locNameClicked(v);
        });
        endLocation.setOnClickListener(this::locNameClicked);
        endLocation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                locNameClicked(v);
        });
        location.setOnClickListener(this::locNameClicked);
        location.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                locNameClicked(v);
        });
        zone.setOnClickListener(this::locNameClicked);
        zone.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                locNameClicked(v);
        });

        // To handle clicks

        next.setOnClickListener(view -> {
            // isEdit means the beat already exists and is modified; otherwise a new one is
            // created. The modify path reads userId from preferences again, while create uses
            // the value read when the screen was set up.
            if (isEdit)
                callModifyApi(beatTypeId, auth, prefs.getString("userId", ""));
            else {
                // userId is only passed on to BeatTask after a successful create; the request body
                // carries the selected users instead.
                createBeatAtServer(beatTypeId, auth, userId);
            }
        });

        // Cancel leaves the screen the same way as the back arrow.
        cancel.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Chooses the picker by which field was tapped and by isGmap. The returned request code tells
     * onActivityResult which coordinate field to fill. Zone ignores isGmap and always opens
     * ZonePicker.
     */
    private void locNameClicked(View v) {
        if (v.getId() == R.id.startLocation) {
            if (isGmap) {
                Intent intent = new Intent(BeatCreateSHO.this, PlacePicker.class);
                startActivityForResult(intent, START_AUTOCOMPLETE_REQUEST_CODE);
            } else {
                Intent intent = new Intent(BeatCreateSHO.this, LocationPicker.class);
                startActivityForResult(intent, START_GMAPS_REQUEST_CODE);
            }
        } else if (v.getId() == R.id.endLocation) {
            if (isGmap) {
                Intent intent = new Intent(BeatCreateSHO.this, PlacePicker.class);
                startActivityForResult(intent, END_AUTOCOMPLETE_REQUEST_CODE);
            } else {
                Intent intent = new Intent(BeatCreateSHO.this, LocationPicker.class);
                startActivityForResult(intent, END_GMAPS_REQUEST_CODE);
            }
        } else if (v.getId() == R.id.location) {
            if (isGmap) {
                Intent intent = new Intent(BeatCreateSHO.this, PlacePicker.class);
                startActivityForResult(intent, LOC_AUTOCOMPLETE_REQUEST_CODE);
            } else {
                Intent intent = new Intent(BeatCreateSHO.this, LocationPicker.class);
                startActivityForResult(intent, LOC_MASTER_REQUEST_CODE);
            }
        } else if (v.getId() == R.id.zone) {
            Intent intent = new Intent(BeatCreateSHO.this, ZonePicker.class);
            startActivityForResult(intent, ZONE_MASTER_REQUEST_CODE);
        }
        // The keyboard is hidden right away here; onActivityResult hides it again after the picker
        // returns.
        hideKeyboard(BeatCreateSHO.this);
    }

    /**
     * Shows or hides the input layouts for one type. Types 2, 9 and 10 get dates plus start and
     * end locations; 3, 5 and 6 get dates plus one location; 4 gets dates plus zone; 7 gets only
     * the crime number; 8 gets one location without dates. Any id outside 2 to 10 leaves the
     * layout unchanged.
     */
    private void setupBeatUI(int beatTypeId) {
        switch (beatTypeId) {
            case 2:
            case 9:
            case 10:
                Utils.animateVisibleView(this, startDateLay);
                Utils.animateVisibleView(this, startTimeLay);
                Utils.animateVisibleView(this, endDateLay);
                Utils.animateVisibleView(this, endTimeLay);
                Utils.animateVisibleView(this, startLocationLay);
                Utils.animateVisibleView(this, endLocationLay);
                Utils.animateHideView(this, locationLay);
                Utils.animateHideView(this, crimeNoLay);
                Utils.animateHideView(this, zoneLay);
                break;
            // Cases 3 and 5 have no break and run into case 6. The hint is set again there, so all
            // three end with the same layout and hint.
            case 3:
                locationLay.setHint("Select Location");
            case 5:
                locationLay.setHint("Select Location");
            case 6:
                Utils.animateVisibleView(this, startDateLay);
                Utils.animateVisibleView(this, startTimeLay);
                Utils.animateVisibleView(this, endDateLay);
                Utils.animateVisibleView(this, endTimeLay);
                Utils.animateHideView(this, startLocationLay);
                Utils.animateHideView(this, endLocationLay);
                Utils.animateVisibleView(this, locationLay);
                Utils.animateHideView(this, crimeNoLay);
                Utils.animateHideView(this, zoneLay);
                locationLay.setHint("Select Location");
                break;
            case 4:
                Utils.animateVisibleView(this, startDateLay);
                Utils.animateVisibleView(this, startTimeLay);
                Utils.animateVisibleView(this, endDateLay);
                Utils.animateVisibleView(this, endTimeLay);
                Utils.animateHideView(this, startLocationLay);
                Utils.animateHideView(this, endLocationLay);
                Utils.animateHideView(this, locationLay);
                Utils.animateHideView(this, crimeNoLay);
                Utils.animateVisibleView(this, zoneLay);
                // Case 4 hides locationLay but still sets its hint; any later switch to a location
                // type sets the hint back to "Select Location".
                locationLay.setHint("Select Zone");
                break;
            case 7:
                Utils.animateHideView(this, startDateLay);
                Utils.animateHideView(this, startTimeLay);
                Utils.animateHideView(this, endDateLay);
                Utils.animateHideView(this, endTimeLay);
                Utils.animateHideView(this, startLocationLay);
                Utils.animateHideView(this, endLocationLay);
                Utils.animateHideView(this, locationLay);
                Utils.animateHideView(this, zoneLay);
                Utils.animateVisibleView(this, crimeNoLay);
                break;
            case 8:
                Utils.animateHideView(this, startDateLay);
                Utils.animateHideView(this, startTimeLay);
                Utils.animateHideView(this, endDateLay);
                Utils.animateHideView(this, endTimeLay);
                Utils.animateHideView(this, startLocationLay);
                Utils.animateHideView(this, endLocationLay);
                Utils.animateVisibleView(this, locationLay);
                Utils.animateHideView(this, crimeNoLay);
                Utils.animateHideView(this, zoneLay);
                locationLay.setHint("Select Location");
                break;
        }
    }

    /**
     * InternetChecker reports the result through the callback. Offline shows the retry layout.
     * Online with recheckFlag true (only from the retry button) inflates the form again and reruns
     * initView, which in edit mode reloads the beat. Online with recheckFlag false does nothing.
     */
    public void networkCheck(boolean recheckFlag) {
        InternetCallback callback = isConnected -> {
            if (isConnected && recheckFlag) {
                setContentView(R.layout.activity_beat_create_sho);
                initView();
            } else if (!isConnected) {
                layoutSetter();
            }
        };
        new InternetChecker(this, callback, false);
    }

    /**
     * The retry button has the id login. Pressing it checks again with recheckFlag true, so a
     * restored connection rebuilds the form.
     */
    public void layoutSetter() {
        setContentView(R.layout.no_internet);
        Button login = findViewById(R.id.login);
        login.setOnClickListener(v -> networkCheck(true));
    }

    /**
     * Stores the type, then shows t2, t4 and the map-source group by default before the per-type
     * case changes them. setupBeatUI runs last, so the field layout always follows the stored
     * beatTypeId. callApi also calls this to apply a saved type.
     */
    public void radioClicked(int v) {
        beatTypeId = v;
        t2.setVisibility(View.VISIBLE);
        t4.setVisibility((View.VISIBLE));
        radio_group2.setVisibility(View.VISIBLE);

        // Each case checks exactly one of r1 to r9 and clears the other eight; an id outside 2 to
        // 10 changes no button but is still stored and passed to setupBeatUI.
        switch (v) {
            case 2:
                r1.setChecked(true);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            case 3:
                r1.setChecked(false);
                r2.setChecked(true);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            // Type 4 sends a zone and no isGmap, so the map-source group and t4 are hidden.
            case 4:
                t2.setVisibility(View.VISIBLE);
                t4.setVisibility((View.GONE));
                radio_group2.setVisibility(View.GONE);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(true);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            case 5:
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(true);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            case 6:
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(true);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            // Type 7 sends only a crime number, so the map-source choice is hidden as it is for
            // type 4.
            case 7:
                t2.setVisibility(View.VISIBLE);
                t4.setVisibility((View.GONE));
                radio_group2.setVisibility(View.GONE);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(true);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            // Type 8 is the one case that hides t2 while keeping t4 and the map-source group
            // visible.
            case 8:
                t2.setVisibility(View.GONE);
                t4.setVisibility(View.VISIBLE);
                radio_group2.setVisibility(View.VISIBLE);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(true);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            case 9:
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(true);
                r9.setChecked(false);
                break;
            case 10:
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(true);
                break;
        }
        setupBeatUI(v);
    }

    /**
     * The dialog opens on today's date. The picked values are joined as "day-month-year" without
     * padding and then run through df.parse and df.format to pad them: dayOfMonth 5 and
     * monthOfYear 2 (zero-based, so +1 gives 3) become "5-3-" plus the year, which comes back as
     * "05-03-" plus the year.
     */
    private void datePick(EditText editText) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog;

        datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, (view, year, monthOfYear, dayOfMonth) -> {
            try {
                // A new start date clears the end date and end time, since both were checked
                // against the old start.
                if (editText.getId() == R.id.s_date) {
                    endDate.setText("");
                    endTime.setText("");
                }
                editText.setText(df.format(df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)));
                // When the end date equals the start date, the 30-minute rule in timePicker
                // applies, so an end time picked under other dates is cleared.
                if (startDate.getText().toString().equals(endDate.getText().toString()))
                    endTime.setText("");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }, mYear, mMonth, mDay);

        // The start date cannot be before today; the minimum is the current moment, so today can
        // still be chosen.
        if (editText.getId() == R.id.s_date) {
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        } else {
            Date startLocalDate = null;
            try {
                startLocalDate = df.parse(startDate.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The end date's minimum is the start date parsed at midnight, so the end date may
            // equal the start date but not come before it.
            datePickerDialog.getDatePicker().setMinDate(startLocalDate.getTime());
        }
        datePickerDialog.show();
    }

    /**
     * The 24-hour dialog opens at the current time. Times are compared as minutes since midnight,
     * and a picked time is written as zero-padded "HH:mm". Only two cases are checked: a start
     * time on today's date and an end time on the start date.
     */
    private void timePicker(final EditText editText, String title) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(BeatCreateSHO.this, (timePicker, selectedHour, selectedMinute) -> {
            Calendar c = Calendar.getInstance();
            Date today = Calendar.getInstance().getTime();
            // Uses the same pattern as df, so today's text can be compared directly with the start
            // date field.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String currDate = sdf.format(today);
            if (editText == startTime && startDate.getText().toString().equals(currDate)) {
                // A start time today must be later than the current minute: at 14:20 the current
                // value is 860, so picking 14:20 (860) is rejected and 14:21 (861) is accepted. A
                // rejected pick leaves the field unchanged and shows an error.
                if (selectedHour * 60 + selectedMinute <= c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) {
                    startTimeLay.setError("Invalid Time");
                    ToastMaker.makeError(BeatCreateSHO.this, "Invalid Time");
                } else {
                    String time = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                    editText.setText(time);
                    startTimeLay.setError(null);
                    startTimeLay.setErrorEnabled(false);
                }
            } else if (editText == endTime && startDate.getText().toString().equals(endDate.getText().toString())) {
                // The start time is parsed from its "HH:mm" text. With a start of 10:00 (600), an
                // end of 10:30 gives 630 − 30 = 600, which is not greater than 600, so it is
                // rejected; 10:31 gives 601 and is accepted.
                if (selectedHour * 60 + (selectedMinute - 30) <= Integer.parseInt(startTime.getText().toString().split(":")[0]) * 60 + Integer.parseInt(startTime.getText().toString().split(":")[1])) {
                    endTimeLay.setError("Set time at least 30 minutes after start time");
                    ToastMaker.makeError(BeatCreateSHO.this, "Set time at least 30 minutes after start time");
                } else {
                    String time = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                    editText.setText(time);
                    endTimeLay.setError(null);
                    endTimeLay.setErrorEnabled(false);
                }
            }else if (editText == endTime) {
                String time = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                editText.setText(time);
                endTimeLay.setError(null);
                endTimeLay.setErrorEnabled(false);
            } else if (editText == startTime) {
                String time = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                editText.setText(time);
                startTimeLay.setError(null);
                startTimeLay.setErrorEnabled(false);
            }

            // Any start-time pick on a same-day beat clears the end time, so it must be picked
            // again against the new start. This runs even when the start time was rejected above.
            if (editText == startTime && startDate.getText().toString().equals(endDate.getText().toString()))
                endTime.setText("");
        }, hour, minute, true);//Yes 24 hour time

        mTimePicker.show();
    }

    /**
     * Value 1 selects LocationPicker and 2 selects PlacePicker. Locations already picked keep
     * their coordinates when the source changes. Create mode reapplies the current type's layout;
     * edit mode reloads the saved beat through callApi, which overwrites the form fields.
     */
    public void mapRadioClicked(int v) {
        index1 = v;

        switch (v) {
            case 1:
                isGmap = false;
                rm2.setChecked(false);
                if(!isEdit)
                    radioClicked(beatTypeId);
                else
                    callApi(getSharedPreferences("status", Context.MODE_PRIVATE).getString("auth", ""));
                break;
            case 2:
                isGmap = true;
                rm1.setChecked(false);
                if(!isEdit)
                    radioClicked(beatTypeId);
                else
                    callApi(getSharedPreferences("status", Context.MODE_PRIVATE).getString("auth", ""));
                break;
        }
    }

    /**
     * Sends the same beatId body to two endpoints at once: getBeatEdit fills the form and
     * getTaskList sets the task count on t2. Both callbacks use the progressDialog field, so
     * whichever finishes first closes the dialog.
     */
    private void callApi(String auth) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Without a client no request can be made, so the dialog is closed and nothing is loaded.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        APIInterfaceSho apiInterfaceNew = APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject rootObject = new JsonObject();
        try {
            rootObject.addProperty("beatId", beatId);
        } catch (JsonIOException e) {
            Log.e("BeatCreateSho", "callApi: " + e.getLocalizedMessage(), e);
            progressDialog.dismiss();
        }

        Call<BeatEditResponse> call3 = apiInterface.getBeatEdit(auth, rootObject);
        call3.enqueue(new Callback<BeatEditResponse>() {
            @Override
            public void onResponse(Call<BeatEditResponse> call, Response<BeatEditResponse> response) {
                try {
                    // An empty type id leaves the form untouched and shows an error. Any exception
                    // while reading the body, such as a null body, a non-numeric id or an
                    // unparsable coordinate, is caught and logged, and the fields set before it
                    // keep their values.
                    if (!response.body().getData().getControls().beatTypeId.isEmpty()) {

                        int id = Integer.parseInt(response.body().getData().getControls().beatTypeId);
                        BeatEditResponse.Controls controls = response.body().getData().getControls();

                        // The saved type is applied first so that its layout is visible before the
                        // values are filled in.
                        radioClicked(id);

                        if (controls != null) {
                            // formatDate turns the server's year-month-day text into the
                            // day-month-year form that datePick and timePicker compare and parse.
                            startDate.setText(formatDate(controls.getStartDate()));

                            endDate.setText(formatDate(controls.getEndDate()));

                            // Only the first five characters are kept, so "09:15:00" becomes
                            // "09:15", the form timePicker splits at ":".
                            startTime.setText(controls.getStartTime().substring(0, 5));

                            endTime.setText(controls.getEndTime().substring(0, 5));

                            startLocation.setText(controls.getStartLocation());
                            endLocation.setText(controls.getEndLocation());

                            // Only the start and end points are restored here. coordinates, locId,
                            // zoneId and the location and zone texts are not set by this load, so
                            // types that use them need a new pick before Next builds a body.
                            double s_lat = Double.parseDouble(controls.getStartLocationLat());
                            double s_lng = Double.parseDouble(controls.getStartLocationLng());
                            double e_lat = Double.parseDouble(controls.getEndLocationLat());
                            double e_lng = Double.parseDouble(controls.getEndLocationLng());
                            s_coordinates = new LatLng(s_lat, s_lng);
                            e_coordinates = new LatLng(e_lat, e_lng);

                            crimeNo.setText(controls.getCrimeNo());

                            // Each saved id is matched against fieldOfficerData; an unmatched id
                            // adds no name. A ", " follows every matched name except the one at
                            // the last list position, so ids a and b named A and B give "A, B".
                            if (controls.getMultipleUser() != null) {
                                users = controls.getMultipleUser();
                                int counter = 0;
                                StringBuilder names = new StringBuilder();
                                for (String user : users) {
                                    counter++;
                                    for (BadCheckCategoryList.Data data : fieldOfficerData) {
                                        if (Objects.equals(data.id, user)) {
                                            if (counter == users.size())
                                                names.append(data.displayName);
                                            else {
                                                names.append(data.displayName).append(", ");
                                            }
                                        }
                                    }
                                }
                                officer.setText(names.toString());
                            }
                        }
                    } else
                        ToastMaker.makeError(BeatCreateSHO.this, "Error getting Beat Type");
                } catch (Exception e) {
                    Log.e("BeatCreateSho", "onResponse: " + e.getLocalizedMessage(), e);
                }

                // Runs after both success and a caught exception, so the dialog closes in either
                // case.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BeatEditResponse> call, Throwable t) {
                // A host lookup failure means there is no connection, so networkCheck(false) can
                // show the retry layout.
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    networkCheck(false);
                }
                ToastMaker.makeError(BeatCreateSHO.this, "Something went wrong!");

                call.cancel();
            }
        });

        // The label shows the sum of four summary counts, each parsed from text: counts 2, 1, 0
        // and 3 give "Field Task (6)". A count that is not a number throws inside this callback.
        Call<TaskListResponse> call2 = apiInterfaceNew.getTaskList(auth, rootObject);
        call2.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                assert response.body() != null;
                // A missing body, data or summary closes the dialog and shows an error without
                // changing the label.
                if (response.body() != null && response.body().getData() != null && response.body().getData().getSummary() != null) {
                    int bc = Integer.parseInt(response.body().getData().getSummary().getBcc()) + Integer.parseInt(response.body().getData().getSummary().getPc()) + Integer.parseInt(response.body().getData().getSummary().getLh()) + Integer.parseInt(response.body().getData().getSummary().getSc());
                    t2.setText("Field Task (" + bc + ")");
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    ToastMaker.makeError(BeatCreateSHO.this, "Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (t instanceof UnknownHostException) {
                    networkCheck(false);
                }
                ToastMaker.makeError(BeatCreateSHO.this, "Something went wrong!");
                call.cancel();
            }
        });

    }

    /**
     * Builds the body first. A null body means a needed location is missing, so the dialog closes
     * and the user is asked to pick one. On a "200" status with a beat id, BeatTask opens with the
     * new id, the caller's userId and the selected users; this screen is not finished.
     */
    private void createBeatAtServer(int beatTypeId, String auth, String userId) {
        final ProgressDialog progressDialog = ProgressDialog.show(BeatCreateSHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject requestBody = generateCreateRequestBody(beatTypeId);
        if (requestBody == null) {
            progressDialog.dismiss();
            ToastMaker.makeError(BeatCreateSHO.this, "Please select the location!");
            return;
        }
        Call<GenericResponse> call = apiInterface.addBeatSubmit(auth, requestBody);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();
                // The status code is compared as the string "200", so any other value, or a
                // missing beat id, counts as failure.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body() != null && response.body().getBeatId() != null) {
                    ToastMaker.makeToast("Beat Created Successfully", BeatCreateSHO.this);
                    Intent i = new Intent(BeatCreateSHO.this, BeatTask.class);
                    i.putExtra("isSHO", true);
                    i.putExtra("beatId", response.body().getBeatId());
                    i.putExtra("userId", userId);
                    i.putStringArrayListExtra("users", users);
                    startActivity(i);
                } else {
                    ToastMaker.makeError(BeatCreateSHO.this, "Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();

                if (t instanceof UnknownHostException) {
                    networkCheck(false);
                }
                ToastMaker.makeError(BeatCreateSHO.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Works like createBeatAtServer but posts to the edit endpoint. The body carries beatId
     * because isEdit is set, and the dialog is dismissed only after the response has been handled.
     */
    private void callModifyApi(int beatTypeId, String auth, String userId) {
        final ProgressDialog progressDialog = ProgressDialog.show(BeatCreateSHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (APIClient.getClient() == null)
            return;
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject requestBody = generateCreateRequestBody(beatTypeId);
        if (requestBody == null) {
            progressDialog.dismiss();
            ToastMaker.makeError(BeatCreateSHO.this, "Please select the location!");
            return;
        }
        Call<GenericResponse> call = apiInterface.editBeatSubmit(auth, requestBody);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body() != null && response.body().getBeatId() != null) {
                    ToastMaker.makeToast("Beat Modified Successfully", BeatCreateSHO.this);
                    Intent i = new Intent(BeatCreateSHO.this, BeatTask.class);
                    i.putExtra("isSHO", true);
                    i.putExtra("beatId", response.body().getBeatId());
                    i.putExtra("userId", userId);
                    i.putStringArrayListExtra("users", users);
                    startActivity(i);
                } else {
                    ToastMaker.makeError(BeatCreateSHO.this, "Something went wrong!");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();

                if (t instanceof UnknownHostException) {
                    networkCheck(false);
                }
                ToastMaker.makeError(BeatCreateSHO.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * userId is always a JSON array of the ids in users, empty when none are selected. Reading an
     * unset coordinate throws NullPointerException, which is caught so the method returns null and
     * the caller asks for a location. Ids outside 2 to 10 send only the common keys.
     */
    private JsonObject generateCreateRequestBody(int beatTypeId) {
        JsonObject rootObject = new JsonObject();
        JsonArray userId = new JsonArray();
        try {
            rootObject.addProperty("beatTypeId", beatTypeId);
            for (String user : users)
                userId.add(user);
            rootObject.add("userId", userId);
            // The edit endpoint finds the beat by this key; create bodies never contain it.
            if (isEdit) {
                rootObject.addProperty("beatId", beatId);
            }
            // Types 2, 9 and 10 read s_coordinates and e_coordinates, and type 8 reads
            // coordinates. Those locations must be picked, or loaded by callApi, before
            // submitting, or null is returned. Type 4 sends only the dates and zoneId, type 7 only
            // crimeNo, and type 8 sends no dates.
            switch (beatTypeId) {
                case 2:
                case 9:
                case 10:
                    rootObject.addProperty("startDate", startDate.getText().toString());
                    rootObject.addProperty("startTime", startTime.getText().toString());
                    rootObject.addProperty("endDate", endDate.getText().toString());
                    rootObject.addProperty("endTime", endTime.getText().toString());
                    rootObject.addProperty("startLocation", startLocation.getText().toString());
                    rootObject.addProperty("startLocationLat", s_coordinates.latitude);
                    rootObject.addProperty("startLocationLng", s_coordinates.longitude);
                    rootObject.addProperty("endLocation", endLocation.getText().toString());
                    rootObject.addProperty("endLocationLat", e_coordinates.latitude);
                    rootObject.addProperty("endLocationLng", e_coordinates.longitude);
                    rootObject.addProperty("isGmap", isGmap);
                    rootObject.addProperty("locId", locId);
                    break;
                // Type 3 sends its single point as lat, lng and location.
                case 3:
                    rootObject.addProperty("startDate", startDate.getText().toString());
                    rootObject.addProperty("startTime", startTime.getText().toString());
                    rootObject.addProperty("endDate", endDate.getText().toString());
                    rootObject.addProperty("endTime", endTime.getText().toString());
                    rootObject.addProperty("lat", coordinates.latitude);
                    rootObject.addProperty("lng", coordinates.longitude);
                    rootObject.addProperty("location", location.getText().toString());
                    rootObject.addProperty("isGmap", isGmap);
                    rootObject.addProperty("locId", locId);
                    break;
                // Type 5 sends its single point under the start-location keys, with the location
                // field's text as startLocation.
                case 5:
                    rootObject.addProperty("startDate", startDate.getText().toString());
                    rootObject.addProperty("startTime", startTime.getText().toString());
                    rootObject.addProperty("endDate", endDate.getText().toString());
                    rootObject.addProperty("endTime", endTime.getText().toString());
                    rootObject.addProperty("startLocationLat", coordinates.latitude);
                    rootObject.addProperty("startLocationLng", coordinates.longitude);
                    rootObject.addProperty("startLocation", location.getText().toString());
                    rootObject.addProperty("isGmap", isGmap);
                    rootObject.addProperty("locId", locId);
                    break;
                // Type 6 sends its single point under the beatArea keys.
                case 6:
                    rootObject.addProperty("startDate", startDate.getText().toString());
                    rootObject.addProperty("startTime", startTime.getText().toString());
                    rootObject.addProperty("endDate", endDate.getText().toString());
                    rootObject.addProperty("endTime", endTime.getText().toString());
                    rootObject.addProperty("beatAreaLat", coordinates.latitude);
                    rootObject.addProperty("beatAreaLng", coordinates.longitude);
                    rootObject.addProperty("beatArea", location.getText().toString());
                    rootObject.addProperty("isGmap", isGmap);
                    rootObject.addProperty("locId", locId);
                    break;
                case 4:
                    rootObject.addProperty("startDate", startDate.getText().toString());
                    rootObject.addProperty("startTime", startTime.getText().toString());
                    rootObject.addProperty("endDate", endDate.getText().toString());
                    rootObject.addProperty("endTime", endTime.getText().toString());
                    rootObject.addProperty("beatZoneId", zoneId);
                    break;
                case 7:
                    rootObject.addProperty("crimeNo", crimeNo.getText().toString());
                    break;
                case 8:
                    rootObject.addProperty("lat", coordinates.latitude);
                    rootObject.addProperty("lng", coordinates.longitude);
                    rootObject.addProperty("location", location.getText().toString());
                    rootObject.addProperty("isGmap", isGmap);
                    rootObject.addProperty("locId", locId);
                    break;
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            return null;
        }
        return rootObject;
    }

    /**
     * Results are used only when RESULT_OK; a PlacePicker result with placeId "fromMap" carries
     * its coordinates in the extras, and any other placeId is resolved through a geocoding call on
     * the maps client. A latitude or longitude of exactly 0.0 counts as no location. Every
     * end-location path requires s_coordinates first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == START_AUTOCOMPLETE_REQUEST_CODE) {
                String id = intent.getStringExtra("placeId");
                String name = intent.getStringExtra("placeName");
                double lat = intent.getDoubleExtra("lat", 0.0);
                double lng = intent.getDoubleExtra("lng", 0.0);
                // Unlike the end and single-location branches, a missing id or name here skips the
                // result without a message.
                if(id!=null && name!=null) {
                    if(id.equals("fromMap")){
                        if (lat != 0.0 && lng != 0.0) {
                            startLocation.setText(name);
                            s_coordinates = new LatLng(lat, lng);
                        } else {
                            ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                        }
                    }else{
                        // The progress dialog stays up until the geocoding call ends; each branch
                        // below dismisses it.
                        ProgressDialog progress = ProgressDialog.show(this, null, null, true);
                        progress.setContentView(R.layout.prograss_bar);
                        Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        APIInterface apiInterface = MapsAPIClient.getClient().create(APIInterface.class);
                        Call<GeoPlaceResponse> geoCall = apiInterface.getPlaceGeoDetails("json", id, Utils.getGmapsKey(BeatCreateSHO.this));
                        geoCall.enqueue(new Callback<GeoPlaceResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<GeoPlaceResponse> call, @NonNull Response<GeoPlaceResponse> response) {
                                if (response.body() != null) {
                                    if (response.body().getResults() != null && response.body().getResults().size() > 0) {
                                        try {
                                            // Only the first geocoding result is used; any
                                            // exception while reading it closes the dialog and
                                            // shows an error.
                                            double lat = response.body().getResults().get(0).getGeometry().getLocation().getLat();
                                            double lng = response.body().getResults().get(0).getGeometry().getLocation().getLng();
                                            if (lat != 0.0 && lng != 0.0) {
                                                startLocation.setText(name);
                                                s_coordinates = new LatLng(lat, lng);
                                                progress.dismiss();
                                            } else {
                                                progress.dismiss();
                                                ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                            }
                                        } catch (Exception e) {
                                            Log.e("GeoResponseError", e.toString());
                                            progress.dismiss();
                                            ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                        }
                                    } else {
                                        progress.dismiss();
                                        ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                    }
                                } else {
                                    progress.dismiss();
                                    ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<GeoPlaceResponse> call, @NonNull Throwable t) {
                                progress.dismiss();
                                Log.e("GeoResponse", String.valueOf(t.getLocalizedMessage()));
                                ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                            }
                        });
                    }
                }
            } else if (requestCode == END_AUTOCOMPLETE_REQUEST_CODE) {
                String id = intent.getStringExtra("placeId");
                String name = intent.getStringExtra("placeName");
                double lat = intent.getDoubleExtra("lat", 0.0);
                double lng = intent.getDoubleExtra("lng", 0.0);
                assert id != null;
                if (id.equals("fromMap")) {
                    if (lat != 0.0 && lng != 0.0) {
                        // The end point must be more than 250 units from the start by
                        // Utils.distance, which the message presents as metres; a closer point is
                        // rejected and the previous end stays.
                        if (s_coordinates != null) {
                            double distance = Utils.distance(s_coordinates.latitude, s_coordinates.longitude, lat, lng);
                            Log.d("FadeMove", "onActivityResult: " + distance);
                            if (distance > 250) {
                                endLocation.setText(name);
                                e_coordinates = new LatLng(lat, lng);
                            } else {
                                Toast.makeText(this, "End location should be at least 250 mtr away from start location", Toast.LENGTH_LONG).show();
                            }
                        } else ToastMaker.makeError(BeatCreateSHO.this, "Kindly select start location first");
                    } else {
                        ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                    }
                }else{
                    ProgressDialog progress = ProgressDialog.show(this, null, null, true);
                    progress.setContentView(R.layout.prograss_bar);
                    Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    APIInterface apiInterface = MapsAPIClient.getClient().create(APIInterface.class);
                    Call<GeoPlaceResponse> geoCall = apiInterface.getPlaceGeoDetails("json", id, Utils.getGmapsKey(BeatCreateSHO.this));
                    geoCall.enqueue(new Callback<GeoPlaceResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GeoPlaceResponse> call, @NonNull Response<GeoPlaceResponse> response) {
                            if (response.body() != null) {
                                if (response.body().getResults() != null && response.body().getResults().size() > 0) {
                                    try {
                                        double lat = response.body().getResults().get(0).getGeometry().getLocation().getLat();
                                        double lng = response.body().getResults().get(0).getGeometry().getLocation().getLng();
                                        if (lat != 0.0 && lng != 0.0) {
                                            // The distance check runs after geocoding, so the
                                            // start point must already be set when the response
                                            // arrives.
                                            if (s_coordinates != null) {
                                                double distance = Utils.distance(s_coordinates.latitude, s_coordinates.longitude, lat, lng);
                                                Log.d("FadeMove", "onActivityResult: " + distance);
                                                if (distance > 250) {
                                                    endLocation.setText(name);
                                                    e_coordinates = new LatLng(lat, lng);
                                                } else {
                                                    Toast.makeText(BeatCreateSHO.this, "End location should be at least 250 mtr away from start location", Toast.LENGTH_LONG).show();
                                                }
                                            } else
                                                ToastMaker.makeError(BeatCreateSHO.this, "Kindly select start location first");
                                            // In this branch the dialog is dismissed after either
                                            // distance outcome, including when no start point
                                            // exists.
                                            progress.dismiss();
                                        } else {
                                            progress.dismiss();
                                            ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                        }
                                    } catch (Exception e) {
                                        Log.e("GeoResponseError", e.toString());
                                        progress.dismiss();
                                        ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                    }
                                } else {
                                    progress.dismiss();
                                    ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                }
                            } else {
                                progress.dismiss();
                                ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<GeoPlaceResponse> call, @NonNull Throwable t) {
                            progress.dismiss();
                            Log.e("GeoResponse", String.valueOf(t.getLocalizedMessage()));
                            ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                        }
                    });
                }
            } else if (requestCode == LOC_AUTOCOMPLETE_REQUEST_CODE) {
                String id = intent.getStringExtra("placeId");
                String name = intent.getStringExtra("placeName");
                double lat = intent.getDoubleExtra("lat", 0.0);
                double lng = intent.getDoubleExtra("lng", 0.0);
                assert id != null;
                if (id.equals("fromMap")) {
                    if (lat != 0.0 && lng != 0.0) {
                        // Fills the single location used by types 3, 5, 6 and 8.
                        location.setText(name);
                        coordinates = new LatLng(lat, lng);
                    } else {
                        ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                    }
                }else{
                    ProgressDialog progress = ProgressDialog.show(this, null, null, true);
                    progress.setContentView(R.layout.prograss_bar);
                    Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    APIInterface apiInterface = MapsAPIClient.getClient().create(APIInterface.class);
                    Call<GeoPlaceResponse> geoCall = apiInterface.getPlaceGeoDetails("json", id, Utils.getGmapsKey(BeatCreateSHO.this));
                    geoCall.enqueue(new Callback<GeoPlaceResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GeoPlaceResponse> call, @NonNull Response<GeoPlaceResponse> response) {
                            if (response.body() != null) {
                                if (response.body().getResults() != null && response.body().getResults().size() > 0) {
                                    try {
                                        double lat = response.body().getResults().get(0).getGeometry().getLocation().getLat();
                                        double lng = response.body().getResults().get(0).getGeometry().getLocation().getLng();
                                        if (lat != 0.0 && lng != 0.0) {
                                            location.setText(name);
                                            coordinates = new LatLng(lat, lng);
                                            progress.dismiss();
                                        } else {
                                            progress.dismiss();
                                            ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                        }
                                    } catch (Exception e) {
                                        Log.e("GeoResponseError", e.toString());
                                        progress.dismiss();
                                        ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                    }
                                } else {
                                    progress.dismiss();
                                    ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                                }
                            } else {
                                progress.dismiss();
                                ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<GeoPlaceResponse> call, @NonNull Throwable t) {
                            progress.dismiss();
                            Log.e("GeoResponse", String.valueOf(t.getLocalizedMessage()));
                            ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                        }
                    });
                }
            } else if (requestCode == LOC_MASTER_REQUEST_CODE) {
                // LocationPicker returns lat and lng as strings. The name is shown before they are
                // parsed, so a parse failure leaves the new name next to the old coordinates and
                // shows an error.
                locId = intent.getStringExtra("locId");
                String locationName = intent.getStringExtra("locName");
                String lat = intent.getStringExtra("lat");
                String lng = intent.getStringExtra("lng");
                if (lat != null && lng != null) {
                    location.setText(locationName);
                    try {
                        coordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    } catch (Exception e) {
                        ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                    }
                } else {
                    ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                }
            } else if (requestCode == START_GMAPS_REQUEST_CODE) {
                // Overwrites the shared locId, so a later start, end or single-location pick
                // replaces this id.
                locId = intent.getStringExtra("locId");
                String locationName = intent.getStringExtra("locName");
                String lat = intent.getStringExtra("lat");
                String lng = intent.getStringExtra("lng");
                if (lat != null && lng != null) {
                    startLocation.setText(locationName);
                    try {
                        s_coordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    } catch (Exception e) {
                        ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                    }
                } else {
                    ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                }
            } else if (requestCode == END_GMAPS_REQUEST_CODE) {
                locId = intent.getStringExtra("locId");
                String locationName = intent.getStringExtra("locName");
                String lat = intent.getStringExtra("lat");
                String lng = intent.getStringExtra("lng");
                if (lat != null && lng != null) {
                    if (s_coordinates != null) {
                        // Same 250 rule as the PlacePicker end branch, applied to the parsed
                        // string coordinates.
                        double distance = Utils.distance(s_coordinates.latitude, s_coordinates.longitude, Double.parseDouble(lat), Double.parseDouble(lng));
                        Log.d("FadeMove", "onActivityResult: " + distance);
                        if (distance > 250) {
                            endLocation.setText(locationName);
                            e_coordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                        } else {
                            Toast.makeText(this, "End location should be at least 250 mtr away from start location", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ToastMaker.makeError(BeatCreateSHO.this, "Kindly select start location first");
                    }

                } else {
                    ToastMaker.makeError(BeatCreateSHO.this, "Error getting location.Please try again");
                }

            } else if (requestCode == ZONE_MASTER_REQUEST_CODE) {
                // zoneId is sent later as beatZoneId for type 4.
                zone.setText(intent.getStringExtra("zoneName"));
                zoneId = intent.getStringExtra("zoneId");
            } else if (requestCode == USER_REQUEST_CODE && intent != null) {
                users = intent.getBundleExtra("BUNDLE").getStringArrayList("selectedUsers");
                String userNames = intent.getStringExtra("userNames");
                officer.setText(userNames);
            }
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            Status status = Autocomplete.getStatusFromIntent(intent);
            Log.i("FadeMove", status.getStatusMessage());
        }
        // Runs for every result, cancelled ones included, and hides the keyboard 200 ms later,
        // after the screen has resumed.
        new Handler().postDelayed(() -> hideKeyboard(BeatCreateSHO.this), 200);
    }

    /**
     * Any touch anywhere hides the keyboard when a view has focus, before the touch is dispatched
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Works on any activity; it does nothing when no view in its window has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Expects year-month-day at the start: "YYYY-MM-DD" becomes "DD-MM-YYYY". substring(8) keeps
     * everything after the month, so anything past the day stays on the end.
     */
    private String formatDate(String date) {
        return date.substring(8) + "-" + date.substring(5, 7) + "-" + date.substring(0, 4);
    }

    /**
     * Fetches the officer list that callApi needs to show names, so it must run before callApi. A
     * non-empty list replaces fieldOfficerData; an empty or missing one leaves it unchanged.
     */
    private void loadFo(String auth) {
        final ProgressDialog progressDialog = ProgressDialog.show(BeatCreateSHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            return;
        }
        APIInterfaceSho apiInterfaceNew = APIClient.getClient().create(APIInterfaceSho.class);
        Call<BadCheckCategoryList> call = apiInterfaceNew.getFoList(prefs.getString("auth", ""));
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                    fieldOfficerData = response.body().getData();
                }
                // callApi runs whether or not officers were loaded; with no officers, saved users
                // are not shown by name. callApi opens its own dialog before this one closes.
                callApi(auth);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                // With no connection the beat is not loaded at all; on any other failure the form
                // is still filled, only without officer names.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", BeatCreateSHO.this);
                } else {
                    callApi(auth);
                    ToastMaker.makeError(BeatCreateSHO.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }
}
