/*
 * Drives one screen for scheduling, editing or directly recording a hospital special duty.
 * onCreate binds the form, drawer, bottom navigation, audio recorder, camera button and pickers,
 * reads intent extras for edit mode, and then loadFo fills the assignee dropdown from the server.
 * The submit button follows one of three paths. isModify sends a JSON edit through edit().
 * Choosing "Self" sets isNow, which gets a location fix and sends a multipart upload of comments,
 * recording and images through addSubmit. Any other choice sends a scheduled duty as JSON through
 * submit(). fo_list and fo_id are parallel lists shared by onCreate, the dropdown listener and
 * loadFo.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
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
import androidx.core.app.ActivityCompat;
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

public class S25F01_SHO extends BaseActivity {
    TextInputLayout foLay;
    TextInputLayout hosLay;
    TextInputLayout locLay;
    TextInputLayout refLay;
    LinearLayout c_layout;
    /**
     * Both layouts are hidden when "Self" is chosen, because an immediate duty carries no
     * schedule.
     */
    TextInputLayout dateLay, timeLay;
    public ProgressDialog progressDialog;
    /**
     * Created in onCreate and stopped in onStop, onDestroy and onBackPressed, so recording or
     * playback never outlives the screen.
     */
    AudioRecorder recorder = null;
    EditText name, loc, date, time, ref, comments;
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * Pattern used by datePick to write the date field; timePicker compares that text against
     * today's date in the same pattern.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Filled only from the "dutyId" extra in edit mode, and sent only by edit().
     */
    String specialDutyId = "";
    /**
     * Id of the chosen assignee; the empty string means none is chosen, and validate() rejects
     * that case. Set from the dropdown, or from the "foId" extra in edit mode.
     */
    String foId = "";
    AutoCompleteTextView assignTo;
    /**
     * True only after the "Self" entry is picked; it switches both the checks in validate() and
     * the submit path to the location upload.
     */
    boolean isNow = false;
    /**
     * Read from the "isModify" intent extra, defaulting to false; when true it takes precedence
     * over isNow on submit.
     */
    boolean isModify = false;
    /**
     * Parallel to fo_id: the name at index i belongs to the id at index i. Both lists must always
     * be appended together.
     */
    ArrayList<String> fo_list = new ArrayList<>();
    ArrayList<String> fo_id = new ArrayList<>();
    ArrayAdapter foAdapter;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    /**
     * Wires every control before reading the intent, then calls loadFo last, so isModify and foId
     * are already known when the list arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s25_f01_sho);

        c_layout=findViewById(R.id.commentslayout);
        assignTo=findViewById(R.id.assignTo);
        foLay=findViewById(R.id.asignToLay);
        hosLay=findViewById(R.id.hospitalLay);
        locLay=findViewById(R.id.locLay);
        refLay=findViewById(R.id.refLay);

        // app bar menu
        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(S25F01_SHO.this);
        // Raises the navigation drawer above sibling views so it receives touches when open.
        navigationView.bringToFront();
        // Links the toolbar's toggle icon to the drawer; syncState matches the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(S25F01_SHO.this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The bottom bar is assigned and its selected item set before setupNav runs, so the helper
        // works on this screen's view with Home marked.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ImageView sos=findViewById(R.id.sos);
        sos.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        final TextView timer;

        ImageView record, play, del;

        timer = findViewById(R.id.timer);
        record = findViewById(R.id.start);
        play = findViewById(R.id.play);
        del = findViewById(R.id.delete);

        name = findViewById(R.id.hospital);
        loc = findViewById(R.id.loc);
        date = findViewById(R.id.date);
        ref = findViewById(R.id.ref);
        time = findViewById(R.id.time);
        dateLay = findViewById(R.id.dateLay);
        timeLay = findViewById(R.id.timeLay);

        // Pairs each required field with the layout that validate() marks on failure; ref and
        // comments are not paired.
        Validator validator = new Validator();
        validator.clearError(assignTo, foLay);
        validator.clearError(name, hosLay);
        validator.clearError(loc, locLay);
        validator.clearError(time, timeLay);
        validator.clearError(date, dateLay);

        // Audio recorder setup
        recorder = new AudioRecorder(S25F01_SHO.this, timer, record, play, del);

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recording starts only once permission is held; otherwise the request is made,
                // and the user taps record again after granting.
                if (PermissionUtils.checkRecordPermissions(S25F01_SHO.this)) {

                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S25F01_SHO.this);
                }
            }
        });


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recorder.startPlay();
            }
        });

        //back
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //done
        Button submit=findViewById(R.id.submit);
        // Runs one path only when validate() passes: edit when modifying, the location upload when
        // "Self" was chosen, otherwise a scheduled submit.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isModify){
                    if(validate()){
                        edit();
                    }
                }
                else if(isNow){
                    if(isNow) {
                        if (validate())
                            locationCheckSubmit();
                    }
                }
                else{
                    if(validate()){
                        submit();
                    }
                }
            }
        });

        //cancel
        Button cancel=findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView capture;
        capture = findViewById(R.id.capture);

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });

        comments = findViewById(R.id.comments);
        imgLinearLay = findViewById(R.id.l4);

        comments.setVerticalScrollBarEnabled(true);
        comments.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        comments.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        comments.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Claims the gesture for the comments box so a parent scroll container does not take
        // vertical drags, and releases the claim when the gesture ends. Returning false lets the
        // EditText still scroll and place its cursor.
        comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // Opening the date picker also clears the time, because whether a time is valid depends on
        // the chosen date.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(date);
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timePicker(time, "Select Duty Time");

            }
        });
        assignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the dropdown, which may be filtered, so the picked name is
                // looked up in fo_list.
                int index = fo_list.indexOf((String) parent.getItemAtPosition(position));
                foId = fo_id.get(index);

                // "Self" shows the comments and proof section and hides the schedule fields. Any
                // other person does the reverse and clears isNow, so switching back restores the
                // scheduled path.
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

        // In edit mode the form is pre-filled from extras, and the duty and assignee ids are kept
        // for edit(). The name, location and ref extras are read in either mode but applied only
        // in edit mode.
        Intent intent  = getIntent();
        if (intent != null) {
            String hospitalName = intent.getStringExtra("name");
            String hospitalLoc = intent.getStringExtra("loc");
            String refNo = intent.getStringExtra("ref");
            isModify = intent.getBooleanExtra("isModify",false);
            if(isModify) {

                String hospitalDate = intent.getStringExtra("date");
                String hospitalTime = intent.getStringExtra("time");

                date.setText(hospitalDate);
                time.setText(hospitalTime);

                name.setText(hospitalName);
                loc.setText(hospitalLoc);
                ref.setText(refNo);

                specialDutyId = intent.getStringExtra("dutyId");
                foId = intent.getStringExtra("foId");
            }

        }

        // When creating, "Self" goes in at index 0 with the current user's stored id, before
        // loadFo appends server entries; when editing there is no "Self" entry.
        if(!isModify) {
            SharedPreferences status_pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
            fo_id.add(status_pref.getString("userId", ""));
            fo_list.add("Self");
        }
        loadFo();
    }


    /**
     * Opens at today's date, and past days cannot be chosen. The picked parts are joined, parsed
     * and reformatted so that day and month get padded: selectedDay 5 with selectedMonth 2 gives
     * "5-3-…", which becomes "05-03-…".
     */
    private void datePick(final EditText ed) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(S25F01_SHO.this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                try {
                    // The previous time is cleared so it must be picked again and checked against
                    // the new date.
                    time.setText("");
                    ed.setText(df.format(df.parse(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear)));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        mDatePicker.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
        mDatePicker.show();
    }
    /**
     * Shows a 24-hour picker starting at the current time. If the date field holds today's date,
     * the picked time must be later than now: at 14:30, a pick of 14:30 is rejected and 14:31 is
     * written as "14:31". For any other date, or an empty date field, every time is accepted.
     */
    private void timePicker(final EditText ed, String title) {
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(S25F01_SHO.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar calendar1 = Calendar.getInstance();

                Date date1 = Calendar.getInstance().getTime();

                // Display a date in day, month, year format
                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String today = formatter.format(date1);

                // A plain text match: it works because datePick writes the field in the same
                // dd-MM-yyyy pattern as the formatter.
                if(date.getText().toString().equals(today)) {

                    // A time today must lie after the current time
                    int nowHour = calendar1.get(Calendar.HOUR_OF_DAY);
                    int nowMinute = calendar1.get(Calendar.MINUTE);
                    if (selectedHour < nowHour || (selectedHour == nowHour && selectedMinute <= nowMinute)) {
                        timeLay.setError("Invalid Time");
                        ToastMaker.makeError(S25F01_SHO.this, "Invalid Time");
                    } else {

                        String timings = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);

                        ed.setText(timings);
                        timeLay.setError(null);
                        timeLay.setErrorEnabled(false);

                    }
                }
                else{
                    String timings = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);

                    ed.setText(timings);
                    timeLay.setError(null);
                    timeLay.setErrorEnabled(false);

                }

            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.show();
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one error shows
     * at a time. The assignee, hospital name and location are always required, and the name and
     * location must also pass Validator.hasAlpha. Date and time are required only for a scheduled
     * duty. For "Self", comments are required plus at least one proof, either a captured image or
     * a recording.
     */
    private boolean validate(){

        if(foId.equals("")){
            foLay.setError("Select the Field Officer(FO)!");
            return false;
        }
        else if (name.getText().toString().isEmpty()) {
            hosLay.setError("Please enter Hospital name!");
            name.requestFocus();
            return false;
        }
        else if (!Validator.hasAlpha(name.getText().toString())) {
            hosLay.setError("Invalid Hospital name!");
            return false;
        }
        else if(loc.getText().toString().isEmpty()){
            locLay.setError("Please enter Hospital location!");
            loc.requestFocus();
            return false;
        }
        else if (!Validator.hasAlpha(loc.getText().toString())) {
            locLay.setError("Invalid Hospital location!");
            return false;
        }
        else if(!isNow && date.getText().toString().isEmpty()){
            dateLay.setError("Please select duty date!");
            return false;
        }
        else if(!isNow && time.getText().toString().isEmpty()){
            timeLay.setError("Please select duty time!");
            return false;
        }
        else if(!isNow && date.getText().toString().isEmpty()) {
            dateLay.setError("Please select duty date!");
            return false;
        }
        else if(!isNow && time.getText().toString().isEmpty()){
            timeLay.setError("Please select duty time!");
            return false;
        }
        else if (isNow && comments.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter duties performed!", this);
            return false;
        } else if(isNow && imgPaths.isEmpty() && recorder.getFile() == null){
            ToastMaker.makeError("Please give any proof for actions taken!", this);
            return false;
        }


        return true;
    }

    /**
     * Every touch while a view has focus hides the keyboard and clears focus from the text fields.
     * The event is then dispatched as usual, so the touched control still responds.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (getCurrentFocus() != null){
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            name.clearFocus();
            loc.clearFocus();
            comments.clearFocus();
            ref.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On refusal the permission is requested again straight away, unless the user chose not to
        // be asked again. Only the first result is read.
        if (requestCode == 300) {

            // An empty result array, which Android sends when the request is interrupted, leaves
            // the screen unchanged.
            if (grantResults.length > 0) {
                int result = grantResults[0];
                int result1 = grantResults[0];

                if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {

                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT).show();

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(S25F01_SHO.this, permissions[0])) {

                    PermissionUtils.requestRecordPermission(S25F01_SHO.this);

                }


            }
        }
    }
    /**
     * Shows a modal spinner, then posts the scheduled duty as JSON with fixed specialDutyTypeId 2
     * and beatId 0 for the chosen assignee. The date and time are sent exactly as shown in their
     * fields. The spinner is dismissed on every outcome, including when no API client is
     * available, in which case nothing is sent and no message is shown.
     */
    private void submit(){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        SharedPreferences status_pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        JsonObject paramObject = new JsonObject();

        try {
            paramObject.addProperty("location", loc.getText().toString());
            paramObject.addProperty("hospitalName", name.getText().toString());
            paramObject.addProperty("specialDutyTypeId", 2);
            paramObject.addProperty("userId", foId);
            paramObject.addProperty("beatId", 0);
            paramObject.addProperty("referenceNo", ref.getText().toString());
            paramObject.addProperty("scheduledDate", date.getText().toString());
            paramObject.addProperty("scheduledTime", time.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }



        // The auth token comes from the "status" preferences and is sent as an empty string if it
        // was never stored.
        Call<GenericResponse> call = apiService.addSpecialDutySubmit(status_pref.getString("auth", ""), paramObject);

        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success needs a parsed body whose status code is the string "200"; a missing
                // body, such as on an HTTP error, gets the generic message.
                if(response.body() != null && response.body().getStatusCode().equals("200")){

                    ToastMaker.makeToast("Duty assigned successfully!",S25F01_SHO.this);
                    // Leaves through onBackPressed, which also stops the recorder.
                    onBackPressed();
                }else{

                    ToastMaker.makeToast("Something went wrong!",S25F01_SHO.this);

                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError( getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });

    }

    /**
     * Follows the same steps as submit() but adds specialDutyId and calls the edit endpoint, so
     * the server updates the existing duty rather than creating one.
     */
    private void edit(){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences status_pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        JsonObject paramObject = new JsonObject();

        try {
            paramObject.addProperty("location", loc.getText().toString());
            paramObject.addProperty("hospitalName", name.getText().toString());
            paramObject.addProperty("specialDutyTypeId", 2);
            paramObject.addProperty("userId", foId);
            paramObject.addProperty("referenceNo", ref.getText().toString());
            paramObject.addProperty("beatId", 0);
            paramObject.addProperty("specialDutyId", specialDutyId);
            paramObject.addProperty("scheduledDate", date.getText().toString());
            paramObject.addProperty("scheduledTime", time.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.editSpecialDutySubmit(status_pref.getString("auth", ""), paramObject);

        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty modified successfully!",S25F01_SHO.this);
                    onBackPressed();
                }else
                    ToastMaker.makeToast("Something went wrong!",S25F01_SHO.this);

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError( getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });

    }

    /**
     * Sends the "Self" duty as a multipart form. The userId is the current user's stored id rather
     * than foId. Coordinates go as text in logLat and logLng. The recording is attached only if
     * one exists, and each captured image is added as another "imageUpload[]" part.
     */
    private void addSubmit(LatLng latLng){

        SharedPreferences status_pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            // The spinner is shown only after this check, so this early exit dismisses only a
            // dialog already held in the field.
            if (progressDialog != null) progressDialog.dismiss();
            return;
        }

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sets the spinner's text to "Uploading.." through the "text" view of the progress layout,
        // as the upload may take a while.
        TextView textView = progressDialog.findViewById(R.id.text);
        textView.setText("Uploading..");

        //Create Multipart Building Object
        MultipartBody.Builder builder  = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);



        //Add Form Fields
        builder.addFormDataPart("location", loc.getText().toString());
        builder.addFormDataPart("hospitalName", name.getText().toString());
        builder.addFormDataPart("specialDutyTypeId", "2");
        builder.addFormDataPart("referenceNo", ref.getText().toString());
        builder.addFormDataPart("userId", status_pref.getString("userId",""));
        builder.addFormDataPart("comments", comments.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        //Add files
        for (int i=0;i<imgPaths.size();i++){
            File file = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        MultipartBody requestBody = builder.build();
        Call<GenericResponse> call = apiService.addSpecialDutySubmitFile(status_pref.getString("auth",""),requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty submitted successfully!",S25F01_SHO.this);
                    // Closes with finish() rather than onBackPressed; onStop and onDestroy still
                    // stop the recorder.
                    finish();
                }else{
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!",S25F01_SHO.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError( getApplicationContext(),"Something went wrong!");
                }
            }
        });
    }

    /**
     * Requests one location fix and uploads only when the callback reports success with
     * coordinates; otherwise it shows an error and nothing is sent.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback cb = (success, latLng) -> {
            if (success && latLng != null){
                addSubmit(latLng);
            }
            else{
                ToastMaker.makeError("Unable to fetch location,Please check location is on.", this);
            }
        };
        new LocationUpdate(this,cb,false);

    }
    //Stop the recorder when the activity is destroyed
    @Override
    protected void onDestroy() {

        if(recorder != null) {

            recorder.stopPlay();
            recorder.stopRecord();

        }

        super.onDestroy();
    }
    /**
     * Stops playback and recording whenever the screen leaves the foreground, not only when it is
     * destroyed.
     */
    @Override
    protected void onStop() {

        if(recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    /**
     * Stops the recorder before leaving; submit() and edit() also come through here on success.
     */
    @Override
    public void onBackPressed() {
        if(recorder != null) {

            recorder.stopPlay();
            recorder.stopRecord();

        }
        super.onBackPressed();
    }
    /**
     * Fetches the assignee list with a local spinner and appends each entry's name and id to the
     * parallel lists, after "Self" when creating. The adapter is set only when the server returns
     * at least one entry; otherwise the dropdown has no adapter, not even for "Self". In edit
     * mode, the entry whose id equals foId is shown as the current text.
     */
    private void loadFo(){
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences status_pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);

        Call<BadCheckCategoryList> call = apiService.getFoList(status_pref.getString("auth",""));

        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() != null && response.body().getData()!=null) {
                    if (response.body().getData().size()!=0) {

                        for (int i=0;i<response.body().getData().size();i++){
                            fo_list.add(response.body().getData().get(i).getDisplayName());
                            fo_id.add(response.body().getData().get(i).getId());

                        }
                        foAdapter = new ArrayAdapter<>(S25F01_SHO.this, android.R.layout.simple_spinner_item,fo_list);
                        foAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        assignTo.setAdapter(foAdapter);

                        if(isModify){

                            for(int i=0; i<fo_id.size();i++) {

                                if (fo_id.get(i).equals(foId)) {

                                    // Passing false sets the text without filtering the dropdown.
                                    // If several ids match, the last match is the one shown.
                                    assignTo.setText(fo_list.get(i), false);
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
                    ToastMaker.makeError( getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }

        });

    }
}
