/*
 * Lets the user create a beat, or edit one when started with isEdit, by choosing one of nine beat
 * types and filling only the fields that type uses. radioClicked stores beatTypeId and calls
 * setupBeatUI to show the matching inputs. Location and zone inputs open picker activities, and
 * onActivityResult copies their answers into s_coordinates, e_coordinates, coordinates, locId and
 * zoneId, geocoding a place id when needed. On Next, generateCreateRequestBody turns those fields
 * into JSON, and createBeatAtServer or callModifyApi posts it and opens BeatTask. In edit mode
 * callApi first loads the stored beat, and networkCheck shows a no-internet layout when offline.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the whole form state in instance fields, so view lookups, picker results and request
 * building all read and write the same fields; initView can run again after a reconnect and then
 * reassigns every view field.
 */
public class BeatCreate extends AppCompatActivity {


    /**
     * Beat type buttons; initView wires r1 through r9 to radioClicked with type ids 2 through 10
     * in order, so r1 gives 2 and r9 gives 10.
     */
    RadioButton r1,r2,r3,r4,r5,r6,r7,r8,r9;
    /**
     * Shown or hidden together with radio_group2 in radioClicked; callApi also writes the field
     * task count into t2.
     */
    TextView t2,t4;
    RadioGroup radio_group2;
    /**
     * Date and time fields hold text as dd-MM-yyyy and HH:mm, and generateCreateRequestBody sends
     * that text as it stands; the location and zone fields only show names chosen in pickers.
     */
    EditText startDate,startTime,endDate,endTime,startLocation,endLocation,location,crimeNo,zone;
    /**
     * Wrappers that setupBeatUI shows or hides per beat type; timePicker puts its validation
     * errors on the start and end time wrappers.
     */
    TextInputLayout startTimeLay,startDateLay,endDateLay,endTimeLay,startLocationLay,endLocationLay,locationLay,crimeNoLay,zoneLay;
    Button next,cancel;
    /**
     * Location source choice: rm1 sets isGmap false and rm2 sets it true through mapRadioClicked,
     * which also unchecks the other button itself.
     */
    RadioButton rm1,rm2;
    /**
     * Stay null until a picker result or the edit load sets them. Types 2, 9 and 10 need
     * s_coordinates and e_coordinates, the single-location types 3, 5, 6 and 8 need coordinates,
     * and a missing one makes generateCreateRequestBody return null.
     */
    LatLng coordinates,s_coordinates,e_coordinates;
    ImageView back;
    TextView title;

    /**
     * Current beat type, sent as beatTypeId; it starts at 2, the id r1 selects, and only
     * radioClicked changes it.
     */
    int beatTypeId=2;
    /**
     * Holds the last id passed to mapRadioClicked, whose switch reads it.
     */
    int index1=1;
    /**
     * Chooses the picker in locNameClicked: true opens PlacePicker and false opens LocationPicker;
     * it is also sent with every location-based beat type.
     */
    boolean isGmap=false;
    boolean isEdit=false;
    /**
     * Id of the beat being edited, from the launching intent; callApi sends it to load the beat
     * and generateCreateRequestBody adds it only in edit mode.
     */
    String beatId="";
    /**
     * Location master id sent with the location-based types; it stays "0" until a LocationPicker
     * answer replaces it.
     */
    String locId="0";
    /**
     * Zone id from ZonePicker, sent as beatZoneId for type 4 only.
     */
    String zoneId="";
    /**
     * Shared by both requests in callApi, so whichever response arrives first can dismiss it and
     * the other checks isShowing first.
     */
    public ProgressDialog progressDialog;
    /**
     * Pattern for every date field; parsing and then formatting with it pads day and month to two
     * digits.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Request codes tell onActivityResult which field a picker answer belongs to: locNameClicked
     * uses the AUTOCOMPLETE codes with PlacePicker when isGmap is true, the GMAPS codes and
     * LOC_MASTER_REQUEST_CODE with LocationPicker when it is false, and ZONE_MASTER_REQUEST_CODE
     * with ZonePicker.
     */
    private static final int START_AUTOCOMPLETE_REQUEST_CODE=2;
    private static final int END_AUTOCOMPLETE_REQUEST_CODE=3;
    private static final int START_GMAPS_REQUEST_CODE=5;
    private static final int END_GMAPS_REQUEST_CODE=6;
    private static final int LOC_AUTOCOMPLETE_REQUEST_CODE=7;
    private static final int LOC_MASTER_REQUEST_CODE=8;
    private static final int ZONE_MASTER_REQUEST_CODE=22;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_create);

        // initView runs first; networkCheck may later replace the whole layout with the
        // no-internet screen, and a reconnect rebuilds it by calling initView again.
        initView();
        networkCheck(false);
    }

    private void initView(){
        // Places is set up once per process with the key from Utils and a US locale; later runs of
        // initView skip this.
        if (!Places.isInitialized()){
            Places.initialize(this,Utils.getGmapsKey(this), Locale.US);
        }
        r1=(RadioButton)findViewById(R.id.r1);
        r2=(RadioButton)findViewById(R.id.r2);
        r3=(RadioButton)findViewById(R.id.r3);
        r4=(RadioButton)findViewById(R.id.r4);
        r5=(RadioButton)findViewById(R.id.r5);
        r6=(RadioButton)findViewById(R.id.r6);
        r7=(RadioButton)findViewById(R.id.r7);
        r8=(RadioButton)findViewById(R.id.r8);
        r9=(RadioButton)findViewById(R.id.r9);
        rm1=(RadioButton)findViewById(R.id.rm1);
        rm2=(RadioButton)findViewById(R.id.rm2);

        t2=(TextView)findViewById(R.id.t2);
        t4=(TextView)findViewById(R.id.t4);

        radio_group2=(RadioGroup)findViewById(R.id.radio_group2);

        startDate=(EditText)findViewById(R.id.s_date);
        startTime=(EditText)findViewById(R.id.s_time);
        endDate=(EditText)findViewById(R.id.e_date);
        endTime=(EditText)findViewById(R.id.e_time);
        startLocation=(EditText)findViewById(R.id.startLocation);
        endLocation=(EditText)findViewById(R.id.endLocation);
        location=(EditText)findViewById(R.id.location);
        crimeNo=(EditText)findViewById(R.id.crimeNo);
        zone=(EditText)findViewById(R.id.zone);

        startDateLay=(TextInputLayout)findViewById(R.id.s_dateLay);
        startTimeLay=(TextInputLayout)findViewById(R.id.s_timeLay);
        endDateLay=(TextInputLayout)findViewById(R.id.e_dateLay);
        endTimeLay=(TextInputLayout)findViewById(R.id.e_timeLay);
        startLocationLay=(TextInputLayout)findViewById(R.id.s_locLay);
        endLocationLay=(TextInputLayout)findViewById(R.id.e_locLay);
        locationLay=(TextInputLayout)findViewById(R.id.locationLay);
        crimeNo=(EditText)findViewById(R.id.crimeNo);
        crimeNoLay=findViewById(R.id.crimeNoLay);
        zoneLay=findViewById(R.id.zoneLay);

        next=(Button)findViewById(R.id.next);
        cancel=(Button)findViewById(R.id.cancel);


        // Each type button passes its beat type id; the ids start at 2, so button rN passes N + 1.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(2);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(3);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(4);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(5);
            }
        });
        r5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(6);
            }
        });
        r6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(7);
            }
        });
        r7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(8);
            }
        });
        r8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(9);
            }
        });
        r9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioClicked(10);
            }
        });


        // isGmap keeps its value when initView runs again after a reconnect, so the source buttons
        // show the current choice instead of resetting.
        if (!isGmap){
            rm1.setChecked(true);
            rm2.setChecked(false);
        }else {
            rm1.setChecked(false);
            rm2.setChecked(true);
        }

        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Source buttons; mapRadioClicked updates isGmap and then refreshes the form or reloads
        // the beat.
        rm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapRadioClicked(1);
            }
        });
        rm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapRadioClicked(2);
            }
        });

        // auth and userId come from the "status" preferences, empty text when absent, and the Next
        // listener below captures them for the submit calls.
        SharedPreferences sharedPreferences=getSharedPreferences("status",MODE_PRIVATE);
        String auth=sharedPreferences.getString("auth","");
        String userId=sharedPreferences.getString("userId","");


        Intent intent=getIntent();
        // isEdit defaults to false, so a plain launch creates a new beat; beatId is null when the
        // extra is missing.
        isEdit=intent.getBooleanExtra("isEdit",false);
        beatId=intent.getStringExtra("beatId");

        if (isEdit){
            // Loads the stored beat straight away so the type buttons and fields show it before
            // the user acts.
            callApi(auth);
        }

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start date opens the picker with the current moment as its minimum.
                datePick(startDate);

            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End date needs a start date first, because datePick parses the start date text
                // to set the end picker's minimum.
                if (startDate.getText().toString().equals(""))
                    Snackbar.make(findViewById(R.id.parent), "Please select the start date!", Snackbar.LENGTH_SHORT).show();
                else
                datePick(endDate);
            }
        });

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start time needs a start date, since timePicker compares that date with today's
                // to reject past times.
                if (startDate.getText().toString().equals(""))
                    Snackbar.make(findViewById(R.id.parent), "Please select the start date!", Snackbar.LENGTH_SHORT).show();
                else
                timePicker(startTime,"Select Start Time");
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // End time needs both the end date and the start time: on a same-day beat
                // timePicker splits the start time text on ':' to enforce the gap.
                if (endDate.getText().toString().equals(""))
                    Snackbar.make(findViewById(R.id.parent), "Please select the end date!", Snackbar.LENGTH_SHORT).show();
                else if (startTime.getText().toString().equals(""))
                    Snackbar.make(findViewById(R.id.parent), "Please select the start time!", Snackbar.LENGTH_SHORT).show();
                else
                timePicker(endTime,"Select End Time");
            }
        });

        // These fields are filled only by pickers, so focusing them must not raise the soft
        // keyboard.
        startLocation.setShowSoftInputOnFocus(false);
        endLocation.setShowSoftInputOnFocus(false);
        location.setShowSoftInputOnFocus(false);
        zone.setShowSoftInputOnFocus(false);

        // Each picker field opens on a click and on gaining focus: a first tap on a focusable
        // field only gives it focus, so the focus listener covers that tap and the click listener
        // covers later ones.
        startLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locNameClicked(v);
            }
        });

        startLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    locNameClicked(view);
            }
        });

        endLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locNameClicked(v);
            }
        });

        endLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    locNameClicked(view);
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locNameClicked(v);
            }
        });

        location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    locNameClicked(view);
            }
        });

        zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locNameClicked(v);

            }
        });

        zone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    locNameClicked(view);
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // beatTypeId is read from the field at click time, so the type chosen last is the
                // one sent; edit mode resubmits through callModifyApi, whose body carries beatId.
                if (isEdit){
                    callModifyApi(beatTypeId,auth,userId);
                }else {
                    createBeatAtServer(beatTypeId,auth,userId);
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and the back image both leave through onBackPressed.
                onBackPressed();
            }
        });
    }




    /**
     * Routes a picker field to its activity by view id: the three location fields choose
     * PlacePicker or LocationPicker by isGmap, each with its own request code, and zone always
     * uses ZonePicker. Any other view only hides the keyboard.
     */
    private void locNameClicked(View v){
        if (v.getId()==R.id.startLocation){
            if (isGmap){
                Intent i=new Intent(this, PlacePicker.class);
                startActivityForResult(i,START_AUTOCOMPLETE_REQUEST_CODE);
            }else {
                Intent i=new Intent(this,LocationPicker.class);
                startActivityForResult(i,START_GMAPS_REQUEST_CODE);
            }
        }else if (v.getId()==R.id.endLocation){
            if (isGmap){
                Intent i=new Intent(this, PlacePicker.class);
                startActivityForResult(i,END_AUTOCOMPLETE_REQUEST_CODE);
            }else {
                Intent i=new Intent(this,LocationPicker.class);
                startActivityForResult(i,END_GMAPS_REQUEST_CODE);
            }
        }else if (v.getId()==R.id.location){
            if (isGmap){
                Intent i=new Intent(this, PlacePicker.class);
                startActivityForResult(i,LOC_AUTOCOMPLETE_REQUEST_CODE);
            }else {
                Intent i=new Intent(this,LocationPicker.class);
                startActivityForResult(i,LOC_MASTER_REQUEST_CODE);
            }
        }else if (v.getId()==R.id.zone)
        {
            Intent i=new Intent(this,ZonePicker.class);
            startActivityForResult(i,ZONE_MASTER_REQUEST_CODE);
        }

        // Runs after the launch, dismissing any keyboard still shown for the tapped field.
        hideKeyboard(BeatCreate.this);
    }

    /**
     * Shows the inputs of one beat type and hides the rest, grouping types as
     * generateCreateRequestBody does: 2, 9 and 10 use dates, times and start and end locations; 3,
     * 5 and 6 use dates, times and one location; 4 uses dates, times and a zone; 7 only a crime
     * number; 8 only one location. An id outside these cases changes nothing.
     */
    private void setupBeatUI(int beatTypeId){

        switch (beatTypeId){

            case 2:
            case 9:
            case 10:{
                Utils.animateVisibleView(this,startDateLay); //start date lay
                Utils.animateVisibleView(this,startTimeLay); //start time lay
                Utils.animateVisibleView(this,endDateLay);//end date lay
                Utils.animateVisibleView(this,endTimeLay);// end time lay

                Utils.animateVisibleView(this,startLocationLay);//start name lay
                Utils.animateVisibleView(this,endLocationLay);//end name lay
                Utils.animateHideView(this,locationLay);//location name lay

                Utils.animateHideView(this,crimeNoLay);
                Utils.animateHideView(this,zoneLay);
                break;
            }

            case 3:
            case 5:
            case 6:{
                Utils.animateVisibleView(this,startDateLay);
                Utils.animateVisibleView(this,startTimeLay);
                Utils.animateVisibleView(this,endDateLay);
                Utils.animateVisibleView(this,endTimeLay);

                Utils.animateHideView(this,startLocationLay);
                Utils.animateHideView(this,endLocationLay);
                Utils.animateVisibleView(this,locationLay);
                // locationLay serves several types and case 4 changes its hint, so each case that
                // shows it sets the hint again.
                locationLay.setHint("Select Location");
                Utils.animateHideView(this,crimeNoLay);
                Utils.animateHideView(this,zoneLay);
                break;
            }

            case 4:{

                Utils.animateVisibleView(this,startDateLay);
                Utils.animateVisibleView(this,startTimeLay);
                Utils.animateVisibleView(this,endDateLay);
                Utils.animateVisibleView(this,endTimeLay);

                Utils.animateHideView(this,startLocationLay);
                Utils.animateHideView(this,endLocationLay);
                Utils.animateHideView(this,locationLay);
                Utils.animateHideView(this,crimeNoLay);
                Utils.animateVisibleView(this,zoneLay);

                locationLay.setHint("Select Zone");
                break;
            }

            case 7:{
                Utils.animateHideView(this,startDateLay);
                Utils.animateHideView(this,startTimeLay);
                Utils.animateHideView(this,endDateLay);
                Utils.animateHideView(this,endTimeLay);

                Utils.animateHideView(this,startLocationLay);
                Utils.animateHideView(this,endLocationLay);
                Utils.animateHideView(this,locationLay);
                Utils.animateHideView(this,zoneLay);
                // Type 7 needs only the crime number, so every date, time, location and zone input
                // is hidden.
                Utils.animateVisibleView(this,crimeNoLay);
                break;
            }

            case 8:{
                Utils.animateHideView(this,startDateLay);
                Utils.animateHideView(this,startTimeLay);
                Utils.animateHideView(this,endDateLay);
                Utils.animateHideView(this,endTimeLay);

                Utils.animateHideView(this,startLocationLay);
                Utils.animateHideView(this,endLocationLay);
                // Type 8 has no dates or times; the single location is its only input.
                Utils.animateVisibleView(this,locationLay);
                Utils.animateHideView(this,crimeNoLay);
                Utils.animateHideView(this,zoneLay);
                locationLay.setHint("Select Location");
                break;
            }


        }

    }



    /**
     * Starts a connection check through InternetChecker, whose callback gets the result. Offline
     * always shows the no-internet layout. Online with recheckFlag true rebuilds the form by
     * setting the beat layout again and rerunning initView, which finds every view anew; online
     * with recheckFlag false leaves the screen as it is, which is the case at startup and after a
     * request fails with an unknown host.
     */
    public void networkCheck(boolean recheckFlag){
        InternetCallback internetCallback=new InternetCallback() {
            @Override
            public void onCallback(boolean conn) {
                if (conn && recheckFlag){
                    setContentView(R.layout.activity_beat_create);
                    initView();
                }else if (!conn){
                    layoutSetter();
                }
            }
        };
        // The checker instance is not stored; the result arrives only through internetCallback.
        InternetChecker internetChecker=new InternetChecker(BeatCreate.this,internetCallback,false);
    }
    /**
     * Replaces the content with the no-internet layout, whose button with id login retries the
     * check with recheckFlag true so a working connection restores the form.
     */
    public void layoutSetter(){
        setContentView(R.layout.no_internet);
        Button button=(Button)findViewById(R.id.login);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });
    }

    /**
     * Makes id the current beat type, checks only its button and clears the other eight by hand,
     * then calls setupBeatUI. It first shows t2, t4 and radio_group2, and the cases below hide
     * some of them again. For example radioClicked(5) checks r4 and shows the single location
     * input. An id outside 2 to 10 still becomes beatTypeId but leaves the buttons as they were.
     */
    public void radioClicked(int id){

        this.beatTypeId=id;

        t2.setVisibility(View.VISIBLE);
        t4.setVisibility(View.VISIBLE);
        radio_group2.setVisibility(View.VISIBLE);
        switch (beatTypeId){
            case 2:{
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
            }
            case 3:{
                r2.setChecked(true);
                r3.setChecked(false);
                r1.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            }
            case 4:{
                // Type 4 keeps t2 but hides t4 and radio_group2, and type 7 does the same.
                t2.setVisibility(View.VISIBLE);
                t4.setVisibility(View.GONE);
                radio_group2.setVisibility(View.GONE);
                r3.setChecked(true);
                r2.setChecked(false);
                r1.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            }
            case 5:{
                r4.setChecked(true);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            }
            case 6:{
                r5.setChecked(true);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            }
            case 7:{
                t2.setVisibility(View.VISIBLE);
                t4.setVisibility(View.GONE);
                radio_group2.setVisibility(View.GONE);
                r6.setChecked(true);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            }
            case 8:{
                // Type 8 is the reverse: t2 hidden, t4 and radio_group2 shown.
                t2.setVisibility(View.GONE);
                t4.setVisibility(View.VISIBLE);
                radio_group2.setVisibility(View.VISIBLE);
                r7.setChecked(true);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r8.setChecked(false);
                r9.setChecked(false);
                break;
            }
            case 9:{
                r8.setChecked(true);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r9.setChecked(false);
                break;
            }
            case 10:{
                r9.setChecked(true);
                r1.setChecked(false);
                r2.setChecked(false);
                r3.setChecked(false);
                r4.setChecked(false);
                r5.setChecked(false);
                r6.setChecked(false);
                r7.setChecked(false);
                r8.setChecked(false);
                break;
            }

        }

        // Layout visibility follows the stored type, also when callApi or mapRadioClicked calls
        // this rather than a button.
        setupBeatUI(beatTypeId);

    }

    /**
     * Opens a date dialog preset to today and writes the choice into editText as dd-MM-yyyy. The
     * start date cannot be before the current moment; the end date cannot be before the parsed
     * start date, which is why the end date listener requires a start date first.
     */
    private void datePick(final EditText editText){
        final Calendar c=Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        int month=c.get(Calendar.MONTH);
        int day=c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(BeatCreate.this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {

                    // A new start date clears the end date and time, which were chosen against the
                    // old start.
                    if (editText.getId()==R.id.s_date)
                    {
                        endDate.setText("");
                        endTime.setText("");
                    }

                    // Month arrives zero-based and unpadded, so day 5 with monthOfYear 2 builds
                    // "5-3-" plus the year, and the parse and format through df turn it into
                    // "05-03-" plus the year.
                    String currentDate = dayOfMonth+"-"+(monthOfYear + 1)+"-" + year;
                    currentDate =df.format(df.parse(currentDate));
                    editText.setText(currentDate);

                    // When start and end fall on the same day the end time must be picked again,
                    // since timePicker checks the 30 minute gap only at selection time.
                    if (startDate.getText().toString().equals(endDate.getText().toString())){
                        endTime.setText("");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);

        //set minimum date
        if (editText.getId()==R.id.s_date)
           datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

        else {
            // The end picker's minimum is the start date at midnight, parsed from the start date
            // text.
            Date date=null;
            try {
                date = df.parse(startDate.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            datePickerDialog.getDatePicker().setMinDate(date.getTime());
        }

        datePickerDialog.show();

    }

    /**
     * Opens a 24-hour time dialog preset to the current time and writes HH:mm into editText only
     * if the choice passes the rule for its field. Times are compared as minutes since midnight. A
     * start time on today's date must be later than the current minute, and an end time on the
     * start date must exceed the start time by more than 30 minutes; other days accept any time.
     */
    private void timePicker(final EditText editText, String title){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {

                // calendar is taken when the user confirms, not when the dialog opened, so the
                // current-minute check uses the moment of selection.
                Calendar calendar = Calendar.getInstance();
                Date date = Calendar.getInstance().getTime();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String todaysDate = dateFormat.format(date);


                // Example: at 14:10 the limit is 850; choosing 14:10 gives 850, which is not
                // greater, so it is refused, while 14:11 gives 851 and is accepted.
                if (editText==startTime && startDate.getText().toString().equals(todaysDate))
                {
                    // reject start times that are not after the current time
                    if ((i*60)+i1<=(calendar.get(Calendar.HOUR_OF_DAY)*60)+calendar.get(Calendar.MINUTE))
                    {
                        startTimeLay.setError("Invalid Time");
                        ToastMaker.makeError(BeatCreate.this,"Invalid Time");
                    }
                    else {

                        // Accepted times are zero-padded, so hour 9 and minute 5 become "09:05",
                        // the form the end time check later splits on ':'.
                        String timeResult=String.format(Locale.getDefault(),"%02d:%02d",i,i1);
                        editText.setText(timeResult);
                        startTimeLay.setError(null);
                        startTimeLay.setErrorEnabled(false);
                    }
                }

                else if (editText==endTime && startDate.getText().toString().equals(endDate.getText().toString())){

                    // The start time is HH:mm text, present because the end time listener requires
                    // it. Example: start 09:00 is 540; an end of 09:30 gives 570 - 30 = 540, not
                    // greater, so it is refused, while 09:31 gives 541 and is accepted.
                    String [] start=startTime.getText().toString().split(":");
                    if ((i*60)+(i1-30)<=(Integer.parseInt(start[0])*60)+Integer.parseInt(start[1]))
                    {
                        endTimeLay.setError("Set time at least 30 minutes after start time");
                        ToastMaker.makeError(BeatCreate.this,"Set time at least 30 minutes after start time");
                    }
                    else {
                        String timeResult=String.format(Locale.getDefault(),"%02d:%02d",i,i1);
                        editText.setText(timeResult);
                        endTimeLay.setError(null);
                        endTimeLay.setErrorEnabled(false);
                    }
                }

                else if (editText==endTime){
                    String timeResult=String.format(Locale.getDefault(),"%02d:%02d",i,i1);
                    editText.setText(timeResult);

                    endTimeLay.setError(null);
                    endTimeLay.setErrorEnabled(false);
                }

                else if (editText==startTime){
                    String timeResult=String.format(Locale.getDefault(),"%02d:%02d",i,i1);
                    editText.setText(timeResult);

                    startTimeLay.setError(null);
                    startTimeLay.setErrorEnabled(false);
                }

                // Changing the start time on a same-day beat clears the end time so its gap is
                // checked again; this runs whether or not the new start time was accepted.
                if (editText==startTime && startDate.getText().toString().equals(endDate.getText().toString())){
                    endTime.setText("");
                }
            }
        },hour,minute,true);
        timePickerDialog.show();
    }

    /**
     * Switches the location source: 1 sets isGmap false, 2 sets it true, and each unchecks the
     * other button itself. When creating it reruns radioClicked with the current type to refresh
     * the layout; when editing it reloads the beat through callApi with the stored auth token,
     * which refills the fields from the server. Any other id only changes index1.
     */
    public void mapRadioClicked(int id){
        this.index1=id;
        switch (index1){
            case 1:{
                isGmap=false;
                rm2.setChecked(false);


                if (!isEdit)
                    radioClicked(beatTypeId);
                else {
                    SharedPreferences sharedPreferences=getSharedPreferences("status",MODE_PRIVATE);
                    String auth=sharedPreferences.getString("auth","");

                    callApi(auth);
                }

                break;
            }
            case 2:{
                isGmap=true;
                rm1.setChecked(false);

                if (!isEdit){
                    radioClicked(beatTypeId);
                }else {
                    SharedPreferences sharedPreferences=getSharedPreferences("status",MODE_PRIVATE);
                    String auth=sharedPreferences.getString("auth","");
                    callApi(auth);
                }

                break;
            }
        }
    }

    /**
     * Loads the beat to edit. It shows progressDialog, posts {"beatId": beatId} to getBeatEdit and
     * to getTaskList at once, and lets either response close the dialog. Without an API client it
     * closes the dialog and sends nothing.
     */
    private void callApi(String auth){

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (APIClient.getClient()==null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject requestBody=new JsonObject();
        try{
            requestBody.addProperty("beatId",beatId);
        }catch (JsonIOException e){
            e.printStackTrace();
            progressDialog.dismiss();
        }

        apiInterface.getBeatEdit(auth,requestBody).enqueue(new Callback<BeatEditResponse>() {
            @Override
            public void onResponse(Call<BeatEditResponse> call, Response<BeatEditResponse> response) {
                try {
                    // beatTypeId comes as text and an empty value means no type, so nothing is
                    // filled. radioClicked runs before the fields are written so the right inputs
                    // are visible when they are.
                    if (!response.body().getData().getControls().beatTypeId.isEmpty()){
                        int id=Integer.parseInt(response.body().getData().getControls().beatTypeId);
                        final BeatEditResponse.Controls controls=response.body().getData().getControls();
                        radioClicked(id);

                        if (controls!=null){
                            // Dates come back year first, and formatDate turns them into the
                            // dd-MM-yyyy text the pickers produce and the submit sends.
                            startDate.setText(formatDate(controls.getStartDate()));
                            endDate.setText(formatDate(controls.getEndDate()));
                            // Only the first five characters are kept, so a value such as 09:30:00
                            // becomes 09:30, matching timePicker's output.
                            startTime.setText(controls.getStartTime().substring(0,5));
                            endTime.setText(controls.getEndTime().substring(0,5));
                            startLocation.setText(controls.getStartLocation());
                            endLocation.setText(controls.getEndLocation());
                            crimeNo.setText(controls.getCrimeNo());

                            // Coordinates arrive as strings; a null or non-numeric one throws into
                            // the catch below, leaving the earlier fields filled and s_coordinates
                            // and e_coordinates unchanged.
                            double start_lat=Double.parseDouble(controls.getStartLocationLat());
                            double start_lng=Double.parseDouble(controls.getStartLocationLng());
                            double end_lat=Double.parseDouble(controls.getEndLocationLat());
                            double end_lng=Double.parseDouble(controls.getEndLocationLng());

                            s_coordinates=new LatLng(start_lat,start_lng);
                            e_coordinates=new LatLng(end_lat,end_lng);


                        }
                    }else {
                        ToastMaker.makeError(BeatCreate.this, "Error getting Beat Type");
                    }
                }catch (Exception e){
                    // Any failure in reading the body, such as a null body, is logged here instead
                    // of ending the activity, and the dialog is still closed below.
                    Log.e("BeatCreateSho","onResponse: "+e.getLocalizedMessage(),e);
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<BeatEditResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unknown host is taken as a lost connection, so networkCheck re-checks and
                // shows the no-internet layout if offline.
                if (t instanceof UnknownHostException)
                    networkCheck(false);

                ToastMaker.makeError(BeatCreate.this,"Something went wrong!");
                call.cancel();

            }
        });

        //loading task count.
        apiInterface.getTaskList(auth,requestBody).enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                // The field task count is the sum of the four summary values, each parsed from
                // text; for 2, 1, 0 and 3 the label becomes "Field Task (6)".
                if (response.body()!=null && response.body().getData()!=null)
                {
                    int count=Integer.parseInt(response.body().getData().getSummary().getBcc())+
                              Integer.parseInt(response.body().getData().getSummary().getPc())+
                              Integer.parseInt(response.body().getData().getSummary().getLh())+
                              Integer.parseInt(response.body().getData().getSummary().getSc());

                    t2.setText("Field Task ("+count+")");
                    // isShowing guards against the beat response having already dismissed the
                    // shared dialog.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    ToastMaker.makeError(BeatCreate.this,"Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    networkCheck(false);
                ToastMaker.makeError(BeatCreate.this,"Something went wrong!");
                call.cancel();
            }
        });


    }

    /**
     * Creates a beat. The dialog is local so each submit closes its own. A null body from
     * generateCreateRequestBody means a needed coordinate was never picked, reported as a missing
     * location without sending anything. Success needs statusCode "200" and a beatId, which is
     * passed with userId to BeatTask; this activity stays on the back stack.
     */
    private void createBeatAtServer(int beatTypeId,String auth,String userId){

        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject requestBody=generateCreateRequestBody(beatTypeId,userId);
        if (requestBody==null) {
            progressDialog.dismiss();
            ToastMaker.makeError(BeatCreate.this,"Please select the location!");
            return;
        }
        apiInterface.addBeatSubmit(auth,requestBody).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                // Any other reply, including a non-200 status or a missing beatId, only shows an
                // error and leaves the form as it is.
                if (response.body()!=null && response.body().getStatusCode().equals("200") && response.body()!=null && response.body().getBeatId()!=null)
                {

                    ToastMaker.makeToast("Beat Created Successfully",BeatCreate.this);
                    progressDialog.dismiss();
                    Intent intent=new Intent(BeatCreate.this,BeatTask.class);
                    intent.putExtra("beatId",response.body().getBeatId());
                    intent.putExtra("userId",userId);
                    startActivity(intent);
                }else {
                    progressDialog.dismiss();
                    ToastMaker.makeError(BeatCreate.this,"Something went wrong!");
                }

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    networkCheck(false);

                ToastMaker.makeError(BeatCreate.this,"Something went wrong!");
                call.cancel();
            }
        });

    }

    /**
     * Sends the edited beat to editBeatSubmit with the same body builder, which adds beatId
     * because isEdit is true. On a 200 status with a beatId it opens BeatTask as the create path
     * does; the dialog is dismissed after either outcome.
     */
    private void callModifyApi(int beatTypeId,String auth,String userId){
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (APIClient.getClient()==null) {
            return;
        }

        final APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject requestBody=generateCreateRequestBody(beatTypeId,userId);
        if (requestBody==null) {
            progressDialog.dismiss();
            ToastMaker.makeError(BeatCreate.this,"Please select the location!");
            return;
        }
        apiInterface.editBeatSubmit(auth,requestBody).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body()!=null && response.body().getStatusCode().equals("200") && response.body().getBeatId()!=null)
                {
                    ToastMaker.makeToast("Beat Modified Successfully",BeatCreate.this);
                    Intent intent=new Intent(BeatCreate.this,BeatTask.class);
                    intent.putExtra("beatId",response.body().getBeatId());
                    intent.putExtra("userId",userId);
                    startActivity(intent);
                }else {
                    ToastMaker.makeError(BeatCreate.this,"Something went wrong!");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Same offline handling as the other requests: an unknown host triggers a
                // connection re-check.
                if (t instanceof UnknownHostException)
                    networkCheck(false);

                ToastMaker.makeError(BeatCreate.this,"Something went wrong!");
                call.cancel();
            }
        });

    }

    /**
     * Builds the body for both create and edit. It always sends beatTypeId and userId, and sends
     * beatId only when editing. The keys that follow depend on the type. Types 2, 9 and 10 read
     * s_coordinates and e_coordinates, and the single-location types read coordinates. Those must
     * be set by a picker or by the edit load before this runs, or null is returned.
     */
    private JsonObject generateCreateRequestBody(int beatTypeId,String userId){
        // The common keys come first, so every type sends beatTypeId and userId even when the
        // switch matches no case.
        JsonObject jsonObject=new JsonObject();

        try {

            jsonObject.addProperty("beatTypeId",beatTypeId);
            jsonObject.addProperty("userId",userId);
            if (isEdit){
                jsonObject.addProperty("beatId",beatId);
            }

            // Each case reads only the inputs setupBeatUI shows for that type, so hidden fields
            // never reach the server.
            switch (beatTypeId){
                case 2:
                case 9:
                case 10:{
                    jsonObject.addProperty("startDate",startDate.getText().toString());
                    jsonObject.addProperty("startTime",startTime.getText().toString());
                    jsonObject.addProperty("endDate",endDate.getText().toString());
                    jsonObject.addProperty("endTime",endTime.getText().toString());
                    jsonObject.addProperty("startLocation",startLocation.getText().toString());
                    // Reading latitude from a null s_coordinates or e_coordinates throws
                    // NullPointerException, which the catch below turns into a null result.
                    jsonObject.addProperty("startLocationLat",s_coordinates.latitude);
                    jsonObject.addProperty("startLocationLng",s_coordinates.longitude);
                    jsonObject.addProperty("endLocation",endLocation.getText().toString());
                    jsonObject.addProperty("endLocationLat",e_coordinates.latitude);
                    jsonObject.addProperty("endLocationLng",e_coordinates.longitude);
                    jsonObject.addProperty("isGmap",isGmap);
                    jsonObject.addProperty("locId",locId);

                    break;
                }

                case 3:{
                    jsonObject.addProperty("startDate",startDate.getText().toString());
                    jsonObject.addProperty("startTime",startTime.getText().toString());
                    jsonObject.addProperty("endDate",endDate.getText().toString());
                    jsonObject.addProperty("endTime",endTime.getText().toString());
                    // Types 3 and 8 send the single location as lat, lng and location.
                    jsonObject.addProperty("lat",coordinates.latitude);
                    jsonObject.addProperty("lng",coordinates.longitude);
                    jsonObject.addProperty("location",location.getText().toString());
                    jsonObject.addProperty("isGmap",isGmap);
                    jsonObject.addProperty("locId",locId);
                    break;
                }

                case 5:{
                    jsonObject.addProperty("startDate",startDate.getText().toString());
                    jsonObject.addProperty("startTime",startTime.getText().toString());
                    jsonObject.addProperty("endDate",endDate.getText().toString());
                    jsonObject.addProperty("endTime",endTime.getText().toString());
                    // Type 5 sends the single location under the startLocation keys.
                    jsonObject.addProperty("startLocationLat",coordinates.latitude);
                    jsonObject.addProperty("startLocationLng",coordinates.longitude);
                    jsonObject.addProperty("startLocation",location.getText().toString());
                    jsonObject.addProperty("isGmap",isGmap);
                    jsonObject.addProperty("locId",locId);
                    break;
                }

                case 6:{
                    jsonObject.addProperty("startDate",startDate.getText().toString());
                    jsonObject.addProperty("startTime",startTime.getText().toString());
                    jsonObject.addProperty("endDate",endDate.getText().toString());
                    jsonObject.addProperty("endTime",endTime.getText().toString());
                    // Type 6 sends the single location under the beatArea keys.
                    jsonObject.addProperty("beatAreaLat",coordinates.latitude);
                    jsonObject.addProperty("beatAreaLng",coordinates.longitude);
                    jsonObject.addProperty("beatArea",location.getText().toString());
                    jsonObject.addProperty("isGmap",isGmap);
                    jsonObject.addProperty("locId",locId);
                    break;
                }

                case 4:{
                    jsonObject.addProperty("startDate",startDate.getText().toString());
                    jsonObject.addProperty("startTime",startTime.getText().toString());
                    jsonObject.addProperty("endDate",endDate.getText().toString());
                    jsonObject.addProperty("endTime",endTime.getText().toString());

                    // Type 4 reads no coordinates, so it never returns null; zoneId is empty text
                    // until ZonePicker answers.
                    jsonObject.addProperty("beatZoneId",zoneId);
                    break;
                }


                case 7:{
                    // Type 7 sends only the crime number text beside the common keys.
                    jsonObject.addProperty("crimeNo",crimeNo.getText().toString());
                    break;
                }

                case 8:{
                    jsonObject.addProperty("lat",coordinates.latitude);
                    jsonObject.addProperty("lng",coordinates.longitude);
                    jsonObject.addProperty("location",location.getText().toString());
                    jsonObject.addProperty("isGmap",isGmap);
                    jsonObject.addProperty("locId",locId);
                    break;
                }
            }

        } catch (JsonIOException e) {
            // A JSON error is printed and the partly built object is still returned.
            e.printStackTrace();
        } catch (NullPointerException e) {
            // null tells createBeatAtServer and callModifyApi that a location was not chosen.
            return null;
        }

        return jsonObject;
    }

    //================================== Map Callbacks===========================================================================================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles picker answers only when the result is OK. PlacePicker answers carry placeId,
        // placeName, lat and lng: a placeId of "fromMap" means lat and lng are used directly,
        // while any other id is geocoded through getPlaceGeoDetails and the first result's
        // location is used. A latitude or longitude of exactly 0 counts as no location.
        // LocationPicker answers carry locId, locName and lat and lng as text; ZonePicker answers
        // carry zoneName and zoneId.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == START_AUTOCOMPLETE_REQUEST_CODE) {
                String placeId = data.getStringExtra("placeId");
                String placeName = data.getStringExtra("placeName");
                double lat=data.getDoubleExtra("lat",0);
                double lng=data.getDoubleExtra("lng",0);
                // Both extras must be present; otherwise the answer is dropped without a message.
                if (placeId!=null && placeName!=null) {
                    if (placeId.equals("fromMap")) {
                        if (lat!=0 && lng!=0)
                        {
                            startLocation.setText(placeName);
                            s_coordinates=new LatLng(lat,lng);
                        }else {
                            ToastMaker.makeError(this,"Error getting location.Please try again");
                        }
                    }else {
                        // Geocoding is asynchronous, so the start field and s_coordinates are set
                        // only in the response callback, and the dialog covers the form meanwhile.
                        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
                        progressDialog.setContentView(R.layout.prograss_bar);
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        APIInterface apiInterface=MapsAPIClient.getClient().create(APIInterface.class);
                        apiInterface.getPlaceGeoDetails("json",placeId,Utils.getGmapsKey(this))
                                .enqueue(new Callback<GeoPlaceResponse>() {
                                    @Override
                                    public void onResponse(Call<GeoPlaceResponse> call, Response<GeoPlaceResponse> response) {

                                        if (response.body()!=null){
                                            if (response.body().getResults()!=null && response.body().getResults().size()>0){

                                                try {
                                                    // Only the first geocoding result is used.
                                                    double lat=response.body().getResults().get(0).getGeometry().getLocation().getLat();
                                                    double lng=response.body().getResults().get(0).getGeometry().getLocation().getLng();
                                                    if (lat!=0 && lng!=0){
                                                        startLocation.setText(placeName);
                                                        s_coordinates=new LatLng(lat,lng);
                                                        progressDialog.dismiss();
                                                    }else {
                                                        progressDialog.dismiss();
                                                        ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                                    }

                                                }catch (Exception e){
                                                    Log.e("GeoResponseError",e.toString());
                                                    progressDialog.dismiss();
                                                    ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                                }
                                            }else {
                                                progressDialog.dismiss();
                                                ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                            }
                                        }else {
                                            progressDialog.dismiss();
                                            ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GeoPlaceResponse> call, Throwable t) {
                                        // A failed geocoding call leaves the field and coordinates
                                        // unchanged and closes the dialog.
                                        progressDialog.dismiss();
                                        Log.e("GeoResponse",String.valueOf(t.getLocalizedMessage()));
                                        ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                    }
                                });
                    }
                }
            } else if (requestCode == END_AUTOCOMPLETE_REQUEST_CODE) {
                String placeId = data.getStringExtra("placeId");
                String placeName = data.getStringExtra("placeName");
                double lat=data.getDoubleExtra("lat",0);
                double lng=data.getDoubleExtra("lng",0);

                if (placeId!=null && placeName!=null) {
                    if (placeId.equals("fromMap")) {
                        if (lat!=0 && lng!=0){
                            // An end location needs a start location and must lie more than 200 by
                            // Utils.distance from it on this path; a distance of 180, for example,
                            // shows the warning and keeps the old end.
                            if (s_coordinates!=null){
                                double dis=Utils.distance(s_coordinates.latitude,s_coordinates.longitude,lat,lng);
                                Log.d("FadeMove", "onActivityResult: " + dis);
                                if (dis>200){
                                    endLocation.setText(placeName);
                                    e_coordinates=new LatLng(lat,lng);
                                }else {
                                    Toast.makeText(this, "End location should be at least 250 mtr away from start location", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                ToastMaker.makeError(this,"Kindly select start location first");
                            }

                        }else {
                            ToastMaker.makeError(this,"Error getting location.Please try again");
                        }
                    }else {
                        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
                        progressDialog.setContentView(R.layout.prograss_bar);
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        APIInterface apiInterface=MapsAPIClient.getClient().create(APIInterface.class);
                        apiInterface.getPlaceGeoDetails("json",placeId,Utils.getGmapsKey(this))
                                .enqueue(new Callback<GeoPlaceResponse>() {
                                    @Override
                                    public void onResponse(Call<GeoPlaceResponse> call, Response<GeoPlaceResponse> response) {

                                        if (response.body()!=null){
                                            if (response.body().getResults()!=null && response.body().getResults().size()>0){

                                                try {
                                                    double lat=response.body().getResults().get(0).getGeometry().getLocation().getLat();
                                                    double lng=response.body().getResults().get(0).getGeometry().getLocation().getLng();
                                                    if (lat!=0 && lng!=0){
                                                        if (s_coordinates!=null){
                                                            double dis=Utils.distance(s_coordinates.latitude,s_coordinates.longitude,lat,lng);
                                                            Log.d("FadeMove", "onActivityResult: " + dis);
                                                            // Same start-present and above-200 rules as the
                                                            // fromMap branch, applied after geocoding.
                                                            if (dis>200){
                                                                endLocation.setText(placeName);
                                                                e_coordinates=new LatLng(lat,lng);
                                                            }else {
                                                                Toast.makeText(BeatCreate.this, "End location should be at least 250 mtr away from start location", Toast.LENGTH_LONG).show();
                                                            }
                                                        }else {
                                                            ToastMaker.makeError(BeatCreate.this,"Kindly select start location first");
                                                        }
                                                        progressDialog.dismiss();
                                                    }else {
                                                        progressDialog.dismiss();
                                                        ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                                    }

                                                }catch (Exception e){
                                                    Log.e("GeoResponseError",e.toString());
                                                    progressDialog.dismiss();
                                                    ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                                }
                                            }else {
                                                progressDialog.dismiss();
                                                ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                            }
                                        }else {
                                            progressDialog.dismiss();
                                            ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GeoPlaceResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        Log.e("GeoResponse",String.valueOf(t.getLocalizedMessage()));
                                        ToastMaker.makeError(BeatCreate.this,"Error getting location.Please try again");
                                    }
                                });
                    }
                }
            } else if (requestCode == LOC_AUTOCOMPLETE_REQUEST_CODE) {
                String placeId = data.getStringExtra("placeId");
                String placeName = data.getStringExtra("placeName");
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);

                // The single location field takes the answer into location and coordinates with no
                // distance rule.
                if (placeId.equals("fromMap")) {
                    if (lat != 0 && lng != 0) {
                        location.setText(placeName);
                        coordinates = new LatLng(lat, lng);
                    } else {
                        ToastMaker.makeError(this, "Error getting location.Please try again");
                    }
                } else {
                    final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
                    progressDialog.setContentView(R.layout.prograss_bar);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    APIInterface apiInterface = MapsAPIClient.getClient().create(APIInterface.class);
                    apiInterface.getPlaceGeoDetails("json", placeId, Utils.getGmapsKey(this))
                            .enqueue(new Callback<GeoPlaceResponse>() {
                                @Override
                                public void onResponse(Call<GeoPlaceResponse> call, Response<GeoPlaceResponse> response) {

                                    if (response.body() != null) {
                                        if (response.body().getResults() != null && response.body().getResults().size() > 0) {

                                            try {
                                                double lat = response.body().getResults().get(0).getGeometry().getLocation().getLat();
                                                double lng = response.body().getResults().get(0).getGeometry().getLocation().getLng();
                                                if ( lat != 0 && lng != 0) {
                                                    location.setText(placeName);
                                                    coordinates = new LatLng(lat, lng);
                                                    progressDialog.dismiss();
                                                } else {
                                                    progressDialog.dismiss();
                                                    ToastMaker.makeError(BeatCreate.this, "Error getting location.Please try again");
                                                }

                                            } catch (Exception e) {
                                                Log.e("GeoResponseError", e.toString());
                                                progressDialog.dismiss();
                                                ToastMaker.makeError(BeatCreate.this, "Error getting location.Please try again");
                                            }
                                        } else {
                                            progressDialog.dismiss();
                                            ToastMaker.makeError(BeatCreate.this, "Error getting location.Please try again");
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                        ToastMaker.makeError(BeatCreate.this, "Error getting location.Please try again");
                                    }
                                }

                                @Override
                                public void onFailure(Call<GeoPlaceResponse> call, Throwable t) {
                                    progressDialog.dismiss();
                                    Log.e("GeoResponse", String.valueOf(t.getLocalizedMessage()));
                                    ToastMaker.makeError(BeatCreate.this, "Error getting location.Please try again");
                                }
                            });
                }
            }else if (requestCode==LOC_MASTER_REQUEST_CODE){

                // locId is taken from the answer before lat and lng are checked, so it changes
                // even when the location itself is refused.
                locId=data.getStringExtra("locId");
                String locName=data.getStringExtra("locName");
                String latString=data.getStringExtra("lat");
                String lngString=data.getStringExtra("lng");

                if (latString !=null && lngString!=null){

                    location.setText(locName);

                    try {
                        // A non-numeric lat or lng keeps the previous coordinates and shows an
                        // error.
                        coordinates=new LatLng(Double.parseDouble(latString),Double.parseDouble(lngString));
                    }catch (Exception e){
                        ToastMaker.makeError(this,"Error getting location.Please try again");
                    }

                }else {
                    ToastMaker.makeError(this,"Error getting location.Please try again");
                }
            }else if (requestCode==START_GMAPS_REQUEST_CODE){
                // A start location from LocationPicker fills startLocation and s_coordinates with
                // no distance rule.
                locId=data.getStringExtra("locId");
                String locName=data.getStringExtra("locName");
                String latString=data.getStringExtra("lat");
                String lngString=data.getStringExtra("lng");

                if (latString !=null && lngString!=null){

                    startLocation.setText(locName);

                    try {
                        s_coordinates=new LatLng(Double.parseDouble(latString),Double.parseDouble(lngString));
                    }catch (Exception e){
                        ToastMaker.makeError(this,"Error getting location.Please try again");
                    }

                }else {
                    ToastMaker.makeError(this,"Error getting location.Please try again");
                }
            }else if (requestCode==END_GMAPS_REQUEST_CODE){
                locId=data.getStringExtra("locId");
                String locName=data.getStringExtra("locName");
                String latString=data.getStringExtra("lat");
                String lngString=data.getStringExtra("lng");

                if (latString !=null && lngString!=null){
                    if (s_coordinates!=null){
                        // On this path the end must lie more than 250 by Utils.distance from the
                        // start; for example 260 is accepted and 250 is refused.
                        double dis=Utils.distance(s_coordinates.latitude,s_coordinates.longitude,Double.parseDouble(latString),Double.parseDouble(lngString));
                        Log.d("FadeMove", "onActivityResult: " + dis);
                        if (dis>250){
                            endLocation.setText(locName);
                            e_coordinates=new LatLng(Double.parseDouble(latString),Double.parseDouble(lngString));
                        }else {
                            Toast.makeText(this, "End location should be at least 250 mtr away from start location", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        ToastMaker.makeError(this,"Kindly select start location first");
                    }

                }else {
                    ToastMaker.makeError(this,"Error getting location.Please try again");
                }
            }
            else if (requestCode==ZONE_MASTER_REQUEST_CODE)
            {
                // The zone name is shown and zoneId kept for the type 4 body, both taken from the
                // answer as given.
                zone.setText(data.getStringExtra("zoneName"));
                zoneId=data.getStringExtra("zoneId");
            }
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            // An error result from the Places autocomplete screen is only logged with its status
            // message.
            Status status = Autocomplete.getStatusFromIntent(data);
            Log.i("FadeMove", status.getStatusMessage());
        }

        // Runs for every result, OK or not, and is delayed 200 ms so it happens after this
        // callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(BeatCreate.this);
            }
        },200);

    }
    //==========================Keyboard Functions =========================================================================
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch hides the soft keyboard when a view has focus, then goes through normal
        // dispatch so taps still reach their views.
        if (getCurrentFocus() != null)
        {
            // hide the keyboard on outside touch
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent( ev );
    }

    /**
     * Hides the soft keyboard using the token of the window's focused view; with nothing focused
     * it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

     /**
      * Turns a year-first date into dd-MM-yyyy by position: characters 0 to 3 are the year, 5 and
      * 6 the month and everything from 8 on the day, so a ten-character yyyy-MM-dd value maps
      * exactly, anything after the day is carried into the result and a shorter string throws.
      */
     private String formatDate(String dateString){
        return dateString.substring(8)+"-"+dateString.substring(5,7)+"-"+dateString.substring(0,4);
     }

}
