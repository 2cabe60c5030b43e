/*
 * Lets a user assign a tapal special duty to a field officer, or perform it immediately as "Self",
 * and also edits an existing duty when the launching intent asks for it. onCreate wires the
 * navigation, recorder and picker views, reads the intent, then starts two requests: one fills the
 * "action taken" dropdown and one fills the officer dropdown. The submit button picks one of three
 * paths from the shared flags: edit() for a modification, locationCheckSubmit() then addSubmit()
 * for an immediate "Self" duty with proof files and coordinates, or submit() for a duty scheduled
 * on a chosen date and time. validate() must pass first, and which checks it applies depends on
 * the same flags. The recorder is stopped on back, stop and destroy, so audio never keeps running
 * once the screen is left.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.UnknownHostException;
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

public class S23F01_SHO extends BaseActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    Toolbar toolbar;

    AudioRecorder recorder;
    EditText d_loc, date, time, no_tapal, commentsBox;
    TextInputLayout dLocLay, dateLay, timeLay, noTapalLay,foLay, commentsLay;
    AutoCompleteTextView actionTaken,assignTo;
    TextView cTitle;
    ArrayAdapter categoryAdapter,foAdapter;
    public ProgressDialog progressDialog;
    /**
     * Shared date format: datePick writes the date field through it, and timePicker compares that
     * field against today's date built with the same pattern, so the two strings only match if
     * both use "dd-MM-yyyy".
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();

    /**
     * An empty string means "not chosen yet"; validate() treats an empty foId as no officer
     * selected, while edit() sends specialDutyId as it came from the intent.
     */
    String specialDutyId = "", actionId = "", foId = "";
    LinearLayout c_layout;
    /**
     * isNow is true only while "Self" is the picked officer, and isModify comes from the intent;
     * together they decide which fields are validated and which request the submit button sends.
     */
    boolean isNow = false, isPerform = false, isModify = false;
    /**
     * Parallel lists: the entry at index i in fo_list is the display name for the id at index i in
     * fo_id. Outside modify mode index 0 is "Self" with the logged-in user's id, and the loaded
     * officers follow it.
     */
    ArrayList<String> fo_list = new ArrayList<>();
    ArrayList<String> fo_id = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s23_f01_sho);
        c_layout = findViewById(R.id.commentslayout);

        assignTo = findViewById(R.id.assignTo);

        drawerLayout = findViewById(R.id.parent);

        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        // Raises the navigation drawer above its sibling views so that it draws and receives
        // touches on top of the page content.
        navigationView.bringToFront();

        // The toggle links the toolbar's drawer icon to the drawer's open and close state, and
        // syncState() makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty,
                R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ImageView imageView = findViewById(R.id.sos);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();

            }
        });

        TextView recTime = findViewById(R.id.timer);
        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView stop = findViewById(R.id.delete);
        d_loc = findViewById(R.id.d_loc);
        no_tapal = findViewById(R.id.no_tapal);
        foLay = findViewById(R.id.assignToLay);
        dLocLay = findViewById(R.id.dLocLay);
        noTapalLay = findViewById(R.id.assignToLay);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        dateLay = findViewById(R.id.dateLay);
        timeLay = findViewById(R.id.timeLay);

        // Each input is paired with the layout that shows its error, so validate() can set errors
        // on these layouts.
        Validator validator = new Validator();
        validator.clearError(assignTo, foLay);
        validator.clearError(d_loc, dLocLay);
        validator.clearError(no_tapal, noTapalLay);
        validator.clearError(time, timeLay);
        validator.clearError(date, dateLay);
        // The recorder is given the timer text and the start, play and delete icons; validate()
        // and addSubmit() later read its recorded file through getFile().
        recorder = new AudioRecorder(S23F01_SHO.this, recTime, start, play, stop);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only once the audio permission is held; otherwise a request is
                // made, and the answer arrives in onRequestPermissionsResult.
                if (PermissionUtils.checkRecordPermissions(S23F01_SHO.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S23F01_SHO.this);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.startPlay();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button submitbtn = findViewById(R.id.submit);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modify mode is checked first, so an edit always goes through edit(), even though
                // the intent also supplies a date and time; only outside modify mode does isNow
                // choose between an immediate submission and a scheduled one.
                if(isModify){
                    if(validate()) {
                        edit();
                    }
                }else if (isNow) {
                    if (validate()) {
                        locationCheckSubmit();
                    }
                } else {
                    if (validate()) {
                        submit();
                    }
                }
            }
        });

        Button cancelbtn = findViewById(R.id.cancel);

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView capture = findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();

            }
        });

        actionTaken = findViewById(R.id.actionTaken);
        commentsBox = findViewById(R.id.comments);
        commentsLay = findViewById(R.id.commentsText);
        cTitle = findViewById(R.id.c_title);
        imgLinearLay = findViewById(R.id.l4);
        // The action list is requested before the intent is read, because it does not depend on
        // the modify mode.
        loadList();
        commentsBox.setVerticalScrollBarEnabled(true);
        commentsBox.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        commentsBox.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        commentsBox.setMovementMethod(ScrollingMovementMethod.getInstance());
        commentsBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tell the parent view we want to handle touch events!
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Check the action
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0
                        && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    // Let the parent intercept touch events again
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Handle edittext's touch events.
                return false;
            }
        });
        actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cat_id and cat_list are filled together in loadList(), so the picked name's
                // index in cat_list indexes both; position indexes the dropdown, which may be
                // filtered.
                int index = cat_list.indexOf((String) parent.getItemAtPosition(position));
                actionId = cat_id.get(index);

                if (actionTaken.getText().toString().equals("Others")) {
                    cTitle.setVisibility(View.VISIBLE);
                    commentsLay.setVisibility(View.VISIBLE);
                } else {
                    cTitle.setVisibility(View.GONE);
                    commentsLay.setVisibility(View.GONE);
                }
            }
        });

        assignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fo_id and fo_list are kept in parallel ("Self" first, then the loaded officers),
                // so the picked name's index in fo_list picks both the name and the id.
                int index = fo_list.indexOf((String) parent.getItemAtPosition(position));
                foId = fo_id.get(index);
                if(fo_list.get(index).equals("Self")){
                    c_layout.setVisibility(View.VISIBLE);
                    timeLay.setVisibility(View.GONE);
                    dateLay.setVisibility(View.GONE);
                    isNow = true;
                }else {
                    timeLay.setVisibility(View.VISIBLE);
                    dateLay.setVisibility(View.VISIBLE);
                    c_layout.setVisibility(View.GONE);
                    isNow = false;
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {

            String location = intent.getStringExtra("location");
            String tapal = intent.getStringExtra("tapals");
            isPerform = intent.getBooleanExtra("isPerform", false);
            isModify = intent.getBooleanExtra("isModify",false);
            // In modify mode the form is pre-filled from the intent, and foId is set directly, so
            // validate() can pass even before loadFo() shows the officer's name.
            if(isModify){
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));
                d_loc.setText(location);
                no_tapal.setText(tapal);
                specialDutyId = intent.getStringExtra("dutyId");
                foId = intent.getStringExtra("foId");
            }
        }

        // The date and time fields open pickers when tapped, so their text is always written by
        // the pickers in a fixed format.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(date);
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker(time,"Select Duty Time");
            }
        });

        actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 3) {
                    cTitle.setVisibility(View.VISIBLE);
                    commentsLay.setVisibility(View.VISIBLE);
                } else {
                    cTitle.setVisibility(View.GONE);
                    commentsLay.setVisibility(View.GONE);
                }
            }
        });

        // "Self" is offered only when creating a duty. In modify mode it is never added, so isNow
        // stays false and an edit is always a scheduled duty.
        if(!isModify){
            SharedPreferences spStatus = getApplicationContext().getSharedPreferences("status", 0);
            fo_id.add(spStatus.getString("userId",""));
            fo_list.add("Self");
        }
        // Runs after "Self" is added, so the loaded officers are appended behind it and index 0
        // stays "Self".
        loadFo();

    }

    /**
     * Used for an immediate "Self" duty: coordinates are needed before addSubmit() can build its
     * form, so the upload waits for a location callback.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback updateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean data, LatLng location) {
                // addSubmit runs only when the callback reports success and a non-null position;
                // in every other case an error toast is shown and nothing is sent.
                if (data && location != null)
                    addSubmit(location);
                else
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S23F01_SHO.this);
            }
        };

        // The instance is not stored or called again here; the callback above is the only route
        // from this method to addSubmit().
        LocationUpdate locationUpdate = new LocationUpdate(this, updateCallback, false);
    }

    /**
     * Opens a date picker that starts on today's date and writes the chosen date into the given
     * field as dd-MM-yyyy.
     */
    private void datePick(EditText date) {
        Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                try {
                    // The time field is cleared whenever the date changes, because whether a time
                    // is valid depends on the date, and a time kept from another day would skip
                    // the check in timePicker.
                    time.setText("");
                    // Parsing and then formatting pads the day and month, so day 5 with month
                    // index 2 becomes "05-03-" followed by the year; the month gets +1 because
                    // DatePicker counts months from 0.
                    date.setText(df.format(df.parse(dayOfMonth + "-" + (month + 1) + "-" + year)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        // Days before today cannot be chosen; only today's date needs the time check in
        // timePicker.
        datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour time picker starting at the current time; the chosen time is accepted or
     * rejected depending on whether the date field holds today's date.
     */
    private void timePicker(EditText time, String title) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog picker = new TimePickerDialog(S23F01_SHO.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker tp, int sHour, int sMinute) {

                Calendar calendar = Calendar.getInstance();
                int hrs = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // Today's date is formatted with the same pattern as the date field, so a plain
                // string comparison can tell whether the duty is for today.
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);
                if (date.getText().toString().equals(formattedDate)) {
                    // A time not after the current time is rejected for today's date
                    if (sHour < hrs || (sHour == hrs && sMinute <= min)) {
                        timeLay.setError("Invalid Time");
                        ToastMaker.makeError(S23F01_SHO.this, "Invalid Time");
                    } else {
                        // The hour and minute are zero-padded, so 9 and 5 become "09:05"; with the
                        // current time at 14:30, picking 14:30 is refused but 14:31 is accepted.
                        String t = String.format(Locale.getDefault(), "%02d:%02d", sHour, sMinute);
                        time.setText(t);
                        timeLay.setError(null);
                        timeLay.setErrorEnabled(false);
                    }
                } else {
                    // On any date other than today, every time is accepted and any earlier error
                    // is removed.
                    String t = String.format(Locale.getDefault(), "%02d:%02d", sHour, sMinute);
                    time.setText(t);
                    timeLay.setError(null);
                    timeLay.setErrorEnabled(false);

                }
            }
        }, hour, minute, true);// Yes 24 hour time
        picker.show();
    }

    /**
     * Checks the fields in a fixed order and returns false at the first failure, so only one error
     * is shown at a time. The date and time checks apply only to scheduled duties, and the action
     * and proof checks only to "Self" duties.
     */
    private boolean validate() {
        // foId is empty until an officer is picked, unless it was set from the intent in modify
        // mode.
        if(foId.equals("")){
            foLay.setError("Select the Field Officer(FO)!");
            return false;
        }
        if (d_loc.getText().toString().isEmpty()) {
            dLocLay.setError("Please enter delivery location!");
            d_loc.requestFocus();
            return false;
        } else if (!Validator.hasAlpha(d_loc.getText().toString())) {
            dLocLay.setError("Invalid Delivery Location!");
            return false;
        } else {
            // The tapal count must be present and non-zero; an input such as "0" fails here.
            if (no_tapal.getText().toString().isEmpty() || Integer.parseInt(no_tapal.getText().toString()) == 0 || !Validator.onlyNumbers(no_tapal.getText().toString())) {
                noTapalLay.setError("Invalid no of tapals!");
                no_tapal.requestFocus();
                return false;
            } else {
                // For a "Self" duty the date and time fields are hidden, so they are not required.
                if(!isNow){
                    if(date.getText().toString().isEmpty()){
                        dateLay.setError("Please select duty date!");
                        return false;
                    }
                    if(time.getText().toString().isEmpty()){
                        timeLay.setError("Please select duty time!");
                        return false;
                    }
                }

                // The action is compared as displayed text, so "Others" must match the server's
                // display name exactly before a comment is required.
                if (isNow && actionTaken.getText().toString().equals("")) {
                    ToastMaker.makeError("Please select the taken action!", this);
                    commentsBox.requestFocus();
                    return false;
                } else if (isNow && actionTaken.getText().toString().equals("Others") && commentsBox.getText().toString().equals("")) {
                    ToastMaker.makeError("Please enter comments!", this);
                    return false;
                } else if (isNow && imgPaths.isEmpty() && recorder.getFile() == null) {
                    ToastMaker.makeError("Please give any proof for actions taken!", this);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On any touch while a view has focus, the keyboard is hidden and the three text inputs lose
     * focus; the event is still passed on unchanged, so taps reach their targets.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            d_loc.clearFocus();
            no_tapal.clearFocus();
            commentsBox.clearFocus();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only results for request code 300 with at least one grant entry are handled, and only the
     * first entry is read; either way the user is told the outcome with a snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if the only required permission has been granted
        if (requestCode == 300 && grantResults.length > 0) {
            int permissionAudio = grantResults[0];
            // When denied, the denial is reported; a new request is made only when recording is
            // tapped again.
            if (permissionAudio == PackageManager.PERMISSION_GRANTED && permissionAudio == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(findViewById(R.id.drawer_layout), "Permission granted. Now, Start recording!",
                        Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.drawer_layout), "Permission denied. Recording is unavailable.",
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Playback and recording are stopped before leaving, and this also happens when a successful
     * submit() or edit() calls onBackPressed().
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
     * Sends a scheduled duty as JSON: the chosen officer's id, location, tapal count and the date
     * and time strings exactly as the pickers formatted them.
     */
    public void submit() {
        progressDialog = ProgressDialog.show(S23F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences SP = getApplicationContext().getSharedPreferences("status", 0);
        // Without a client no request can be built, so the spinner is removed and nothing is sent.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject object = new JsonObject();
        try {
            object.addProperty("deliveryLocation", d_loc.getText().toString());
            object.addProperty("nbTapals", no_tapal.getText().toString());
            // Uses the same duty type as the action list request in loadList(), and beat 0 because
            // a tapal duty is not tied to a beat here.
            object.addProperty("specialDutyTypeId", 6);
            object.addProperty("userId",foId);
            object.addProperty("beatId", 0);
            object.addProperty("scheduledDate", date.getText().toString());
            object.addProperty("scheduledTime", time.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The auth value stored in the "status" preferences is passed with the request; an empty
        // string is sent if it is absent.
        Call<GenericResponse> call = apiInterface.addSpecialDutySubmit(SP.getString("auth", ""), object);

        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The result is decided by the status code inside the body, not by the HTTP
                // status; only "200" counts as success and leaves the screen.
                if (response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Tapal Duty assigned Successfully!", S23F01_SHO.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S23F01_SHO.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Same JSON as submit(), with specialDutyId from the intent added so the server knows which
     * duty to change; it goes to the edit endpoint.
     */
    private void edit() {
        progressDialog = ProgressDialog.show(S23F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences SP = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject object = new JsonObject();
        try {
            object.addProperty("deliveryLocation", d_loc.getText().toString());
            object.addProperty("nbTapals", no_tapal.getText().toString());
            object.addProperty("specialDutyTypeId", 6);
            object.addProperty("userId",foId);
            object.addProperty("beatId", 0);
            object.addProperty("scheduledDate", date.getText().toString());
            object.addProperty("scheduledTime", time.getText().toString());
            // specialDutyId is only filled in modify mode, and only modify mode reaches this
            // method.
            object.addProperty("specialDutyId", specialDutyId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = apiInterface.editSpecialDutySubmit(SP.getString("auth", ""), object);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Tapal Duty modified Successfully!", S23F01_SHO.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S23F01_SHO.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Uploads an immediate "Self" duty as a multipart form with the action, comments, coordinates,
     * an optional voice file and any number of images.
     */
    private void addSubmit(LatLng location) {
        SharedPreferences spStatus = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        progressDialog = ProgressDialog.show(S23F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The spinner layout's text view is reused to say that files are being uploaded.
        TextView message = progressDialog.findViewById(R.id.text);
        message.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("deliveryLocation", d_loc.getText().toString());
        builder.addFormDataPart("nbTapals", no_tapal.getText().toString());
        builder.addFormDataPart("specialDutyTypeId", "6");
        builder.addFormDataPart("specialDutyActionId", actionId);
        // The id comes from the logged-in user in preferences; in this path "Self" is the picked
        // officer, and its fo_id entry holds that same preference value.
        builder.addFormDataPart("userId", spStatus.getString("userId", ""));
        builder.addFormDataPart("comments", commentsBox.getText().toString());
        // Coordinates are sent as decimal strings; latitude goes in logLat and longitude in
        // logLng.
        builder.addFormDataPart("logLat", String.valueOf(location.latitude));
        builder.addFormDataPart("logLng", String.valueOf(location.longitude));

        // The voice part is added only when a recording exists; its media type comes from the file
        // through FileUtils.
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }

        // Each image becomes its own part under the same "imageUpload[]" name, so the server
        // receives them as a list; with no images no part is added, which validate() allows only
        // when audio is present.
        for (int i = 0; i < imgPaths.size(); i++) {
            File imageFile = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", imageFile.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(imageFile)), imageFile));
        }
        MultipartBody requestBody = builder.build();
        // The built body is split back into its parts, because this endpoint takes the parts as a
        // list and not the whole body.
        Call<GenericResponse> call = apiInterface.addSpecialDutySubmitFile(spStatus.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                if (response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Tapal Duty submitted successfully!", S23F01_SHO.this);
                    // On success the screen closes through finish() directly, unlike submit() and
                    // edit(), which go through onBackPressed(); the recorder is then stopped by
                    // onStop and onDestroy.
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S23F01_SHO.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
            }
        });
    }

    /**
     * Recording and playback stop as soon as the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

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
     * Fills cat_list and cat_id with the actions for duty type 6 and attaches them to the action
     * dropdown. On an empty or missing body the dropdown gets no adapter and stays without
     * entries.
     */
    private void loadList() {
        progressDialog = ProgressDialog.show(S23F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences SP = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject object = new JsonObject();
        try {
            // The same duty type number as used in submit(), edit() and addSubmit(), so the
            // actions offered match the duty being recorded.
            object.addProperty("specialDutyTypeId", 6);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<BadCheckCategoryList> call = apiInterface.getSpecialDutyAction(SP.getString("auth", ""), object);
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                // Names and ids are appended in the same loop, which keeps the two lists aligned
                // by index.
                if (response.body() != null && !(response.body().getData().size() == 0)) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }
                    categoryAdapter = new ArrayAdapter<>(S23F01_SHO.this, android.R.layout.simple_spinner_item, cat_list);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actionTaken.setAdapter(categoryAdapter);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Appends the server's officers to fo_list and fo_id and attaches the officer dropdown; in
     * modify mode it then shows the name whose id matches foId.
     */
    private void loadFo() {
        // A local dialog is used here, not the field, so loadList's callback still dismisses its
        // own dialog while both requests run at once.
        ProgressDialog progressDialog = ProgressDialog.show(S23F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences SP = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
        Call<BadCheckCategoryList> call = apiInterface.getFoList(SP.getString("auth", ""));
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                // The adapter is attached only when the server returns at least one officer, so
                // with an empty list even the "Self" entry is never shown.
                if(response.body() != null && response.body().getData() != null) {
                    if (!(response.body().getData().size() == 0)) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            fo_list.add(response.body().getData().get(i).getDisplayName());
                            fo_id.add(response.body().getData().get(i).getId());
                        }
                        foAdapter = new ArrayAdapter<>(S23F01_SHO.this, android.R.layout.simple_spinner_item, fo_list);
                        foAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        assignTo.setAdapter(foAdapter);
                        // Runs after the lists are filled, because foId from the intent can only
                        // be matched to a name once the officers have loaded.
                        if(isModify){
                            for(int j=0;j<fo_id.size();j++) {
                                // Passing false to setText fills in the officer's name without
                                // filtering the list or opening the dropdown; if no id matches,
                                // the field stays empty while foId keeps the intent's value.
                                if(fo_id.get(j).equals(foId))
                                    assignTo.setText(fo_list.get(j),false);
                            }
                        }
                    }
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                call.cancel();
            }
        });
    }
}
