/*
 * Assigns a special duty tied to a court case to a field officer, records such a duty on the spot,
 * or modifies an existing assignment. onCreate wires the drawer, bottom navigation, audio
 * recorder, pickers and dropdowns, and reads intent extras for modify mode. It then starts loadFo
 * and loadList, which fill the parallel name and id lists behind the two dropdowns. The submit
 * button runs validate and then takes one of three paths: edit when modifying; locationCheckSubmit
 * then addSubmit, with a location, comments and file proof, when the officer picked is Self;
 * otherwise submit with a scheduled date and time. The fields foId, selectedId, isNow and isModify
 * carry these choices between the steps, and the progressDialog field is shared by most of the
 * network calls.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S24F01_SHO extends BaseActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    AudioRecorder recorder;
    /**
     * Form fields: court name, court location, duty time, duties-performed comments, duty date,
     * crime number, person name, and the case details field that is shown for the Others case
     * type.
     */
    EditText name, loc, time, com_2,date,crime_no,p_name,others;
    TextInputLayout dateLay,timeLay;
    /**
     * Layouts that show the errors validate sets for court name, court location and the chosen
     * officer.
     */
    TextInputLayout cNameLay,cLocLay,foLay;
    /**
     * Holds the comments and proof controls, made visible only while Self is the chosen officer.
     */
    LinearLayout c_layout;
    /**
     * actionTaken is the case type dropdown and assignTo the officer dropdown; both are filled
     * only after their lists load.
     */
    AutoCompleteTextView actionTaken,assignTo;
    ArrayAdapter categoryAdapter,foAdapter;
    /**
     * Officer display names and their ids, kept at matching indexes; when creating a duty, index 0
     * is the Self entry added in onCreate.
     */
    ArrayList<String> fo_list = new ArrayList<>();
    ArrayList<String> fo_id = new ArrayList<>();


    /**
     * Case type display names and their ids, kept at matching indexes by loadList.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();

    ArrayList<File> filePaths = new ArrayList<>();
    public ProgressDialog progressDialog;
    /**
     * Pattern shared by the date picker for parsing and formatting, so the date field always reads
     * as dd-MM-yyyy, e.g. 05-03 followed by the year.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * specialDutyId is set only in modify mode and is sent by edit; foId stays empty until an
     * officer is picked or read from the intent, and validate rejects it while empty; selectedId
     * is the case type id sent with every submission.
     */
    String specialDutyId = "",foId = "",selectedId = "";

    /**
     * isNow is true while Self is picked and switches both validate and the submit path to the
     * on-the-spot flow; isModify comes from the intent and sends every submit to edit.
     */
    boolean isNow = false,isModify = false;
    /**
     * Views are looked up before any listener can fire. The Self entry is added before loadFo
     * runs, so it stays first in the officer list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s24_f01_sho);
        c_layout = findViewById(R.id.commentslayout);
        assignTo = findViewById(R.id.assignTo);
        foLay = findViewById(R.id.asignToLay);
        cNameLay = findViewById(R.id.courtLay);
        cLocLay = findViewById(R.id.locLay);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        // The toggle ties the toolbar's drawer button to drawerLayout; syncState makes its icon
        // match the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        actionTaken = findViewById(R.id.actionTaken);
        actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // cat_list and cat_id are filled in the same loop in loadList, so the picked
                // name's index in cat_list gives the matching id; i indexes the dropdown, which
                // may be filtered.
                int index = cat_list.indexOf((String) adapterView.getItemAtPosition(i));
                selectedId = cat_id.get(index);
                // The details field is shown only for the Others type, and validate then requires
                // it to be filled.
                if (cat_list.get(index).equals("Others")) {
                    others.setVisibility(View.VISIBLE);
                } else {
                    others.setVisibility(View.GONE);
                }
            }
        });
        // Marks Home as the selected bottom tab before the helper wires the tab actions.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });
        // recording
        TextView timer = findViewById(R.id.timer);
        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);
        name = findViewById(R.id.c_name);
        loc = findViewById(R.id.loc);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        dateLay = findViewById(R.id.dateLay);
        timeLay = findViewById(R.id.timeLay);
        crime_no = findViewById(R.id.crime_no);
        p_name = findViewById(R.id.p_name);
        others = findViewById(R.id.others);


        // validate later sets errors on these layouts; each layout is registered here with the
        // field it belongs to.
        Validator validator = new Validator();
        validator.clearError(assignTo,foLay);
        validator.clearError(name, cNameLay);
        validator.clearError(loc, cLocLay);
        validator.clearError(time, timeLay);
        validator.clearError(date, dateLay);

        // The recorder drives the timer text and the three controls, and its getFile result is
        // what validate and addSubmit check for a recording.
        recorder = new AudioRecorder(S24F01_SHO.this, timer, start, play, delete);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only when permission is held; otherwise permission is requested
                // and the user must tap start again.
                if (PermissionUtils.checkRecordPermissions(S24F01_SHO.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S24F01_SHO.this);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S24F01_SHO.this.onBackPressed();
            }
        });
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Modify mode always goes to edit, whatever isNow is; otherwise the path depends
                // on whether Self was picked. Each path runs only after validate returns true.
                if (isModify){
                    if (validate()){
                        edit();
                    }
                }
                else {
                    if (isNow) {
                        if (validate()) {
                            locationCheckSubmit();
                        }
                    } else {
                        if (validate()) {
                            submit();
                        }
                    }
                }
            }
        });
        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S24F01_SHO.this.onBackPressed();
            }
        });

        ImageView capture = findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });
        com_2 = findViewById(R.id.comments);
        imgLinearLay = findViewById(R.id.l4);

        com_2.setVerticalScrollBarEnabled(true);
        com_2.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com_2.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com_2.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While the comments box is touched, its parent is kept from intercepting the gesture, so
        // the box scrolls its own text. Interception is handed back once the action bits match
        // those of ACTION_UP.
        com_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the EditText's own handling, so scrolling
                // and cursor placement still work.
                return false;
            }
        });
        // Both fields are filled only through the pickers, which keep the date and time formats
        // fixed.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePick(date);
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker(time,"Select Duty Time");
            }
        });

        assignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked name is looked up in fo_list, as the adapter may be filtered. fo_id
                // must keep the same order, or the wrong officer id is sent.
                int index = fo_list.indexOf((String) adapterView.getItemAtPosition(i));
                foId = fo_id.get(index);

                // Choosing Self shows the comments and proof section and hides date and time,
                // because that duty is reported as done now instead of being scheduled.
                if (fo_list.get(index).equals("Self")) {
                    c_layout.setVisibility(View.VISIBLE);
                    timeLay.setVisibility(View.GONE);
                    dateLay.setVisibility(View.GONE);
                    isNow = true;
                }
                else {
                    c_layout.setVisibility(View.GONE);
                    timeLay.setVisibility(View.VISIBLE);
                    dateLay.setVisibility(View.VISIBLE);
                    isNow = false;
                }
            }
        });
        // Extras fill the form only when isModify is true; the dropdown texts are set later, once
        // their lists have loaded.
        Intent intent = getIntent();
        if (intent != null){
            String cName = intent.getStringExtra("name");
            String cLoc = intent.getStringExtra("loc");
            String crimeNoo = intent.getStringExtra("crime_no");
            String crime_name = intent.getStringExtra("p_name");
            String caseDetail = intent.getStringExtra("caseDetail");
            selectedId = intent.getStringExtra("caseTypeId");
            isModify = intent.getBooleanExtra("isModify",false);
            if (isModify){
                crime_no.setText(crimeNoo);
                p_name.setText(crime_name);
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));
                name.setText(cName);
                loc.setText(cLoc);
                // These ids identify the record and its current officer; edit sends both back, and
                // loadFo uses foId to show that officer's name.
                specialDutyId = intent.getStringExtra("dutyId");
                foId = intent.getStringExtra("foId");
                // Saved case details are shown, with their field made visible, only when they are
                // not empty.
                if (!caseDetail.equals("")){
                    others.setText(caseDetail);
                    others.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only a new duty can be assigned to Self; its id is the logged-in user's id from the
        // status preferences, and loadFo appends the server list after it.
        if (!isModify){
            SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
            fo_id.add(sp.getString("userId",""));
            fo_list.add("Self");
        }
        // Both lists load asynchronously, each behind its own progress dialog; in modify mode
        // their callbacks preselect the saved officer and case type.
        loadFo();
        loadList();
    }
    /**
     * Requests the current location through LocationUpdate and passes it to addSubmit. With no
     * success or no location, an error toast asks the user to turn location on and nothing is
     * sent.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean success, LatLng mLocation) {
                if (success && mLocation != null) {
                    addSubmit(mLocation);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.",S24F01_SHO.this);
                }
            }
        };
        new LocationUpdate(S24F01_SHO.this, locationUpdateCallback, false);
    }
    /**
     * Opens a date picker that starts at today and refuses earlier days, then writes the picked
     * date into the given field as dd-MM-yyyy.
     */
    private void datePick(EditText date){

        final Calendar calendar = Calendar.getInstance();
        final int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Date d = null;
                try {
                    // The time is cleared on every new date, because timePicker's check depends on
                    // whether the date is today; a time accepted for another day could otherwise
                    // remain on today's date.
                    time.setText("");
                    // The picker gives a 0-based month, hence the +1. Day 5 with month index 2
                    // builds 5-3 and the year, which parses and formats back as 05-03 and the
                    // year.
                    d = df.parse(i2+"-"+(i1+1)+"-"+i);
                    date.setText(df.format(d));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, y, m, d);
        // The minimum is the current moment, so today stays selectable but earlier days do not.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }
    /**
     * Opens a 24-hour time picker starting at the current time. It writes HH:mm into the field and
     * rejects times already past when the date field holds today.
     */
    private void timePicker(EditText time,String title){
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour,
                                  int selectedMinute) {
                Calendar cal = Calendar.getInstance();
                Date date = Calendar.getInstance().getTime();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String date2 = dateFormat.format(date).toString();
                // Today is formatted with the same pattern as the date field, so text equality
                // tells whether the duty is for today; with no date chosen, any time is accepted.
                if (S24F01_SHO.this.date.getText().toString().equals(date2)) {
                    // The time is rejected when it is at or before the current time. At 14:30,
                    // picking 14:30 or 13:20 is rejected and 15:40 is accepted.
                    if (selectedHour < cal.get(Calendar.HOUR_OF_DAY) || (selectedHour == cal.get(Calendar.HOUR_OF_DAY) && selectedMinute <= cal.get(Calendar.MINUTE))) {
                        timeLay.setError("Invalid Time");
                        ToastMaker.makeError(S24F01_SHO.this, "Invalid Time");
                    } else {
                        // %02d pads both parts, so hour 9 and minute 5 become 09:05.
                        time.setText(String.format(Locale.getDefault(),"%02d:%02d",selectedHour, selectedMinute));
                        timeLay.setError(null);
                        timeLay.setErrorEnabled(false);
                    }
                } else {
                    time.setText(String.format(Locale.getDefault(),"%02d:%02d",selectedHour, selectedMinute));
                    timeLay.setError(null);
                    timeLay.setErrorEnabled(false);
                }
            }

        }, mHour, mMinute, true);//Yes 24 hour time
        timePickerDialog.show();
    }
    /**
     * Fetches the case types with the stored auth token, fills cat_list and cat_id in one loop so
     * their indexes match, and attaches them to the actionTaken dropdown.
     */
    private void loadList() {

        // The shared progressDialog field is replaced here and dismissed in either callback.
        progressDialog = ProgressDialog.show(S24F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        // Without a client, the dialog is closed and no request is made, so the case type dropdown
        // stays empty.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        Call<BadCheckCategoryList> cat = apiInterface.getSpecialDutyCaseType(sp.getString("auth",""));
        cat.enqueue(new Callback<BadCheckCategoryList>() {

            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                // A missing or empty list sets no adapter, leaving nothing to pick; the dialog is
                // still dismissed below.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++)
                    {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());

                    }
                    categoryAdapter = new ArrayAdapter<String>(S24F01_SHO.this, android.R.layout.simple_spinner_item,
                            cat_list);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actionTaken.setAdapter(categoryAdapter);
                    // In modify mode the saved case type's name is shown; passing false turns off
                    // filtering, so this text change does not open the dropdown.
                    if (isModify) {
                        if (!selectedId.equals("")) {
                            for (int i = 0; i < cat_id.size(); i++)
                            {
                                if (cat_id.get(i).equals(selectedId)){
                                    actionTaken.setText(cat_list.get(i),false);
                                }
                            }
                        }
                    }
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                // An UnknownHostException means the server's host name could not be resolved,
                // reported as a connection problem; other failures get a generic message.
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
     * Checks the form in a fixed order and stops at the first problem, reporting it as a Snackbar,
     * a layout error or a toast, and returning false. Fields common to every path come first. Date
     * and time are checked only when isNow is false, and comments and proof only when it is true.
     */
    private boolean validate() {

        if (actionTaken.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please select the type!", Snackbar.LENGTH_SHORT).show();
            return false;
        }
        else if (actionTaken.getText().toString().equals("Others") && others.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter Case Details!", Snackbar.LENGTH_SHORT).show();
            others.requestFocus();
            return false;
        }
        else if (crime_no.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter Crime no!", Snackbar.LENGTH_SHORT).show();
            crime_no.requestFocus();
            return false;
        }
        else if (p_name.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter Person name!", Snackbar.LENGTH_SHORT).show();
            p_name.requestFocus();
            return false;
        }
        else if (foId.equals("")) {
            foLay.setError("Select the Field Officer(FO)!");
            return false;
        }  else if (name.getText().toString().isEmpty()) {
            cNameLay.setError("Please enter Court name!");
            name.requestFocus();
            return false;
        }
        else if (loc.getText().toString().isEmpty()) {
            cLocLay.setError("Please enter Court location!");
            loc.requestFocus();
            return false;
        }
        else if (!Validator.hasAlpha(name.getText().toString())){
            cNameLay.setError("Invalid Court name!");
            return false;
        }
        else if (!Validator.hasAlpha(loc.getText().toString())){
            cLocLay.setError("Invalid Court location!");
            return false;
        } else if (!isNow && date.getText().toString().isEmpty()){
            dateLay.setError("Please select duty date!");
            return false;
        } else if (!isNow && time.getText().toString().isEmpty()){
            timeLay.setError("Please select duty time!");
            return false;
        } else if (!isNow && date.getText().toString().isEmpty()){
            dateLay.setError("Please select duty date!");
            return false;
        } else if (!isNow && time.getText().toString().isEmpty()){
            timeLay.setError("Please select duty time!");
            return false;
        } else if (isNow && com_2.getText().toString().equals("")){
            ToastMaker.makeError("Please enter duties performed!",this);
            return false;
        } else if (isNow && imgPaths.isEmpty() && recorder.getFile() == null){
            ToastMaker.makeError("Please give any proof for actions taken!",this);
            return false;
        }  return true;
    }
    /**
     * Any touch while a view has focus hides the soft keyboard and clears focus from the court
     * name, location and comments fields. The event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            name.clearFocus();
            loc.clearFocus();
            com_2.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 300 is the record audio permission request code. A denial is reported; a new request is
        // made only when recording is tapped again.
        if (requestCode == 300) {
            if (grantResults.length > 0) {
                int storage = grantResults[0];
                if (storage == PackageManager.PERMISSION_GRANTED && storage == PackageManager.PERMISSION_GRANTED) {
                    ToastMaker.makeToast("Permission granted. Now, Start recording!",this);
                } else {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission denied. Recording is unavailable.", Snackbar.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Stops playback and recording before leaving, so audio does not continue after the screen
     * closes; submit and edit also leave through here on success.
     */
    @Override
    public void onBackPressed() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    /**
     * Sends a scheduled duty as JSON for the chosen officer, with the date and time fields as set
     * by the pickers. On success it leaves the screen; on failure it stays, so the form can be
     * sent again.
     */
    private void submit(){

        progressDialog = ProgressDialog.show(S24F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("courtName", name.getText().toString());
            jsonObject.addProperty("location", loc.getText().toString());
            // specialDutyTypeId and beatId are fixed values in this request; userId is the chosen
            // officer's id from fo_id.
            jsonObject.addProperty("specialDutyTypeId", 1);
            jsonObject.addProperty("userId",foId);
            jsonObject.addProperty("beatId",0);
            jsonObject.addProperty("caseTypeId",selectedId);
            jsonObject.addProperty("caseDetail",others.getText().toString());
            jsonObject.addProperty("personDetail",p_name.getText().toString());
            jsonObject.addProperty("crimeNo",crime_no.getText().toString());
            jsonObject.addProperty("scheduledDate",date.getText().toString());
            jsonObject.addProperty("scheduledTime",time.getText().toString());
        }
        catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> result = apiInterface.addSpecialDutySubmit(sp.getString("auth",""), jsonObject);
        result.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                // Success requires a body whose statusCode string is 200. A non-2xx response has
                // no body in Retrofit and counts as failure.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty assigned successfully!",S24F01_SHO.this);
                    S24F01_SHO.this.onBackPressed();

                } else {
                    ToastMaker.makeToast("Something went wrong!",S24F01_SHO.this);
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
     * Same request as submit, plus specialDutyId, sent to editSpecialDutySubmit so an existing
     * record is changed instead of a new one created.
     */
    private void edit(){

        progressDialog = ProgressDialog.show(S24F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("courtName", name.getText().toString());
            jsonObject.addProperty("location", loc.getText().toString());
            jsonObject.addProperty("specialDutyTypeId", 1);
            jsonObject.addProperty("userId",foId);
            jsonObject.addProperty("beatId",0);
            // The id read from the intent tells the server which duty to modify.
            jsonObject.addProperty("specialDutyId",specialDutyId);
            jsonObject.addProperty("caseTypeId",selectedId);
            jsonObject.addProperty("caseDetail",others.getText().toString());
            jsonObject.addProperty("personDetail",p_name.getText().toString());
            jsonObject.addProperty("crimeNo",crime_no.getText().toString());
            jsonObject.addProperty("scheduledDate",date.getText().toString());
            jsonObject.addProperty("scheduledTime",time.getText().toString());
        }
        catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> result = apiInterface.editSpecialDutySubmit(sp.getString("auth",""), jsonObject);
        result.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty modified successfully!",S24F01_SHO.this);
                    S24F01_SHO.this.onBackPressed();

                } else {
                    ToastMaker.makeToast("Something went wrong!",S24F01_SHO.this);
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
     * Uploads an on-the-spot duty as a multipart form: the text fields, the comments, the
     * location's latitude and longitude, the recording when one exists and one part per captured
     * image.
     */
    private void addSubmit(LatLng mLocation){
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        // Here the progress dialog is created only after the client check, and its label is
        // changed to show an upload.
        progressDialog = ProgressDialog.show(S24F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("location", loc.getText().toString());
        builder.addFormDataPart("courtName", name.getText().toString());
        builder.addFormDataPart("specialDutyTypeId", "1");
        builder.addFormDataPart("caseTypeId", selectedId);
        builder.addFormDataPart("caseDetail", others.getText().toString());
        builder.addFormDataPart("personDetail", p_name.getText().toString());
        builder.addFormDataPart("crimeNo", crime_no.getText().toString());
        // The user id comes from preferences instead of foId; for Self both are the same value,
        // since the Self entry's id was read from this preference in onCreate.
        builder.addFormDataPart("userId", sp.getString("userId",""));
        builder.addFormDataPart("comments", com_2.getText().toString());
        // Coordinates are sent as decimal strings built with String.valueOf.
        builder.addFormDataPart("logLat", String.valueOf(mLocation.latitude));
        builder.addFormDataPart("logLng", String.valueOf(mLocation.longitude));

        // The recording part is added only when the recorder has a file; its MIME type comes from
        // FileUtils.getMimeType.
        if (recorder.getFile() != null) {
            File file = recorder.getFile();
            builder.addFormDataPart("voiceRecord", file.getName(), RequestBody.create(MediaType.parse(com.cydeto.ebeat.FileUtils.getMimeType(file)), file));
        }
        // Every image is sent under the same field name imageUpload[], one part per file; with no
        // images, no image parts are added.
        for (int j = 0; j < imgPaths.size(); j++)
        {
            File fileBitmap = imgPaths.get(j);
            builder.addFormDataPart("imageUpload[]",
                    fileBitmap.getName(),
                    RequestBody.create(
                            MediaType.parse(com.cydeto.ebeat.FileUtils.getMimeType(fileBitmap)),
                            fileBitmap
                    ));
        }
        MultipartBody requestBody = builder.build();

        // The built parts are passed as a list instead of as the whole body.
        Call<GenericResponse> result = apiInterface.addSpecialDutySubmitFile( sp.getString("auth",""), requestBody.parts());
        result.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty submitted successfully!",S24F01_SHO.this);
                    // Success finishes the activity directly; onStop and onDestroy then stop the
                    // recorder.
                    S24F01_SHO.this.finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!",S24F01_SHO.this);
                }
            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            }
        });
    }

    /**
     * Stops playback and recording whenever the screen leaves the foreground, so a recording does
     * not go on off screen.
     */
    @Override
    protected void onStop() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }
    /**
     * Stops playback and recording again on destruction, covering any recorder still active at
     * this point.
     */
    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
        recorder.stopRecord();
    }
    /**
     * Fetches the officer list with the stored auth token, appends it to fo_list and fo_id after
     * any Self entry, and sets the assignTo adapter. Its progress dialog is a local variable
     * separate from the field used by loadList, so the two dialogs are dismissed independently.
     */
    private void loadFo(){

        ProgressDialog progressDialog = ProgressDialog.show(S24F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);

        // Officers arrive in the same list type as the case types, with names from getDisplayName
        // and ids from getId.
        Call<BadCheckCategoryList> cat = apiInterface.getFoList(sp.getString("auth",""));
        cat.enqueue(new Callback<BadCheckCategoryList>() {

            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() != null && response.body().getData() != null) {
                    if (response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            fo_list.add(response.body().getData().get(i).getDisplayName());
                            fo_id.add(response.body().getData().get(i).getId());

                        }
                        foAdapter = new ArrayAdapter<String>(S24F01_SHO.this, android.R.layout.simple_spinner_item,fo_list);
                        foAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        assignTo.setAdapter(foAdapter);
                        // In modify mode the saved officer's name is shown without opening the
                        // dropdown, matched by comparing fo_id entries with foId.
                        if (isModify) {
                            for (int i = 0; i < fo_id.size(); i++)
                            {
                                if (fo_id.get(i).equals(foId)){
                                    assignTo.setText(fo_list.get(i),false);
                                }
                            }
                        }
                    }
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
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
