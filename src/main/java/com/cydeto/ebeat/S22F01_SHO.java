/*
 * Runs the screen where a user assigns an enquiry duty to a field officer or records one they
 * performed themselves. onCreate wires the form, fills it from Intent extras when an existing duty
 * is being modified, and starts loadFo to fill the officer dropdown. Picking "Self" turns the form
 * into an immediate report: the comments and proof area appears and the submit button takes the
 * path locationCheckSubmit, then addSubmit, which uploads a multipart form with location, voice
 * note and images. Any other officer needs a future date and time and goes through submit as JSON,
 * while modify mode goes through edit. Each path runs validate first, and the recorder is stopped
 * whenever the screen is left.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.annotation.NonNull;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

public class S22F01_SHO extends BaseActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    AudioRecorder recorder;
    EditText date,time,name,address,mob,com_2;
    /**
     * Id of the duty being modified; it is filled only from the "dutyId" extra in modify mode and
     * sent by edit.
     */
    String specialDutyId = "";
    /**
     * Id of the chosen officer, taken from fo_id at the same index as the picked name in fo_list;
     * an empty string means nothing is chosen, and validate rejects that.
     */
    String foId = "";
    /**
     * True only while "Self" is the picked officer; it switches validate and the submit button to
     * the immediate-report rules.
     */
    boolean isNow = false;
    /**
     * Set from the "isModify" extra; when true the submit button calls edit, and "Self" is not
     * added to the officer list.
     */
    boolean isModify = false;
    TextInputLayout addLay,mobileNoLay,nameLay,foLay,timeLay,dateLay;
    /**
     * Shared by submit, edit and addSubmit so their response callbacks can dismiss the dialog that
     * the same method opened.
     */
    public ProgressDialog progressDialog;
    /**
     * Used by datePick to normalise the picked date to zero-padded day-month-year, the same
     * pattern timePicker compares against today.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    ArrayAdapter aa;
    LinearLayout c_layout;
    /**
     * fo_list and fo_id are parallel lists: the name at index i belongs to the id at index i, so
     * entries must always be added to both together.
     */
    ArrayList<String> fo_list = new ArrayList<>();
    ArrayList<String> fo_id = new ArrayList<>();
    AutoCompleteTextView assignTo;

    /**
     * Binds the views and click handlers, prefills the form for modify mode, seeds the officer
     * lists with "Self" when creating, then calls loadFo to append the rest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s22_f01_sho);
        c_layout = findViewById(R.id.commentslayout);

        assignTo     =  findViewById(R.id.assignTo);
        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);

        // The bottom navigation view is handed to the helper before setupNav so the helper acts on
        // this layout's view.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ((ImageView)findViewById(R.id.sos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.sosClicked();
            }
        });

        TextView timer = findViewById(R.id.timer);
        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView del = findViewById(R.id.delete);

        name = findViewById(R.id.p_name);
        address = findViewById(R.id.address);
        mob = findViewById(R.id.mobile_no);
        foLay = findViewById(R.id.assignToLay);
        nameLay = findViewById(R.id.p_nameLay);
        addLay = findViewById(R.id.addLay);
        mobileNoLay = findViewById(R.id.mobileLay);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        dateLay = findViewById(R.id.dateLay);
        timeLay = findViewById(R.id.timeLay);

        Validator validator = new Validator();
        validator.clearError(assignTo,foLay);
        validator.clearError(name,nameLay);
        validator.clearError(address,addLay);
        validator.clearError(mob,mobileNoLay);
        validator.clearError(time,timeLay);
        validator.clearError(date,dateLay);

        // The recorder gets the timer text and the three buttons so it can update them itself
        // while recording and playing.
        recorder = new AudioRecorder(this,timer,start,play,del);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only once permission is held; otherwise a request goes out, and
                // its result is handled in onRequestPermissionsResult.
                if (PermissionUtils.checkRecordPermissions(S22F01_SHO.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S22F01_SHO.this);
                }
            }
        });

        play .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              recorder.startPlay();
            }
        });

        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((Button)findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modify mode takes priority over the Self choice, so an edited duty always goes
                // through edit as JSON, even if "Self" were picked.
                if(isModify){
                    if(validate()){
                        edit();
                    }
                }else {
                    if(isNow){
                        if (validate()) {
                            locationCheckSubmit();
                        }
                    }
                    else {
                        if (validate()) {
                            submit();
                        }
                    }
                }

            }
        });

        ((Button)findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.capture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });

        assignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the filtered adapter, so the picked text is looked up in
                // fo_list to find its index in the parallel fo_id list.
                String picked = String.valueOf(parent.getItemAtPosition(position));
                int index = fo_list.indexOf(picked);
                foId = fo_id.get(index);

                // "Self" turns the form into an immediate report: date and time are hidden and not
                // checked, while comments and proof are shown and required.
                if(picked.equals("Self")){
                    c_layout.setVisibility(View.VISIBLE);
                    isNow = true;
                    timeLay.setVisibility(View.GONE);
                    dateLay.setVisibility(View.GONE);

                }else {
                    timeLay.setVisibility(View.VISIBLE);
                    dateLay.setVisibility(View.VISIBLE);
                    c_layout.setVisibility(View.GONE);
                    isNow = false;

                }
            }
        });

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

        com_2 = findViewById(R.id.comments);
        imgLinearLay = findViewById(R.id.l4);
        // In modify mode every field and both ids come from the extras; date and time are expected
        // in the same dd-MM-yyyy and HH:mm text the pickers produce.
        Intent intent = getIntent();
        if(intent != null){
            String name = intent.getStringExtra("name");
            String address = intent.getStringExtra("address");
            String mobie = intent.getStringExtra("mobile");
            isModify = intent.getBooleanExtra("isModify",false);
            if(isModify){
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));
                this.name.setText(name);
                this.address.setText(address);
                this.mob.setText(mobie);
                specialDutyId = intent.getStringExtra("dutyId");
                foId = intent.getStringExtra("foId");
            }
        }



       // "Self", paired with the logged-in user's id from the "status" preferences, is added first
       // and only when creating, so in modify mode the officer list holds just the server entries.
       if(!isModify) {
           SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
           String userId = pref.getString("userId", "");

           fo_id.add(userId);
           fo_list.add("Self");
       }
        // loadFo appends after the optional "Self" entry, which keeps fo_list and fo_id aligned by
        // index.
        loadFo();
    }

    /**
     * Opens a date picker set to today, with earlier days blocked, and writes the chosen date into
     * datepic.
     */
    private void datePick(EditText datepic){
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        try {
                            // Any time already chosen is cleared, because whether a time is valid
                            // depends on the date and timePicker checks it only when the time is
                            // picked.
                            time.setText("");
                            // The month from the picker starts at 0, hence the +1; parsing and
                            // then formatting adds zero padding, so day 5 of month index 2 becomes
                            // "5-3-…" and then "05-03-…".
                            Date date = df.parse(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
                            datepic.setText(df.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
        // The minimum is the current moment, so today can still be picked but earlier days cannot.
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Gets the device location and, only when it succeeds with a non-null LatLng, passes it to
     * addSubmit; otherwise an error toast is shown and nothing is uploaded.
     */
    public void locationCheckSubmit(){

        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isSuccess, LatLng latLng) {
                if (isSuccess && latLng != null) {
                    addSubmit(latLng);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S22F01_SHO.this);
                }
            }
        };
        // Constructing LocationUpdate with the callback is the only step here; addSubmit runs only
        // from that callback.
        LocationUpdate locationUpdate = new LocationUpdate(this, callback, false);


    }
    /**
     * Opens a 24-hour time picker set to now and writes the chosen time as HH:mm into the given
     * field, refusing past times when the date field holds today.
     */
    private void timePicker(EditText time, String val) {
        final Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(calendar.HOUR_OF_DAY);
        int minute=calendar.get(calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker=new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet( TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar cal = Calendar.getInstance();

                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String formattedDate = sdf.format(date);

                // The date field is compared as text with today formatted the same way, so the
                // past-time check applies only to a duty scheduled for today.
                if(S22F01_SHO.this.date.getText().toString().equals(formattedDate)){
                    // The time must be strictly later than now: at 14:30, picking 14:30 or 14:29
                    // is rejected and 14:31 is accepted.
                    if(selectedHour < cal.get(Calendar.HOUR_OF_DAY) || (selectedHour == cal.get(Calendar.HOUR_OF_DAY) && selectedMinute <= cal.get(Calendar.MINUTE))){
                        timeLay.setError("Invalid Time");
                        ToastMaker.makeError(S22F01_SHO.this,"Invalid Time");
                    }else {String datetimeHours=String.format(Locale.getDefault(),"%02d:%02d",selectedHour,selectedMinute);
                        time.setText(datetimeHours);
                        timeLay.setError(null);
                        timeLay.setErrorEnabled(false);
                    }
                }
                else {String datetimeHours=String.format(Locale.getDefault(),"%02d:%02d",selectedHour,selectedMinute);
                    time.setText(datetimeHours);
                    timeLay.setError(null);
                    timeLay.setErrorEnabled(false);
                }
            }
        },hour,minute,true);//Yes 24 hours time
        mTimePicker.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one error shows
     * at a time; which fields are needed depends on isNow.
     */
    private boolean validate() {

        // No officer chosen yet: foId is still the empty string.
        if(foId.equals("")){
            foLay.setError("Select the Field Officer(FO)!");
            return false;
        } else if(name.getText().toString().isEmpty()){
            nameLay.setError("Please enter petitioner name!");
            name.requestFocus();
            return false;
        } else if (!Validator.onlyAlpha(name.getText().toString())) {
            nameLay.setError("Invalid Name!");
            return false;
        } else if(address.getText().toString().isEmpty()){
            addLay.setError("Please enter address!");
            address.requestFocus();
            return false;
        } else if(!Validator.hasAlpha(address.getText().toString())){
            addLay.setError("Invalid Address!");
            return false;
        }else if(mob.getText().toString().isEmpty() || mob.getText().toString().length() != 10 || !Validator.onlyNumbers(mob.getText().toString())){
            mobileNoLay.setError("Invalid mobile no!");
            mob.requestFocus();
            return false;
        } else if(!isNow && date.getText().toString().isEmpty()){
            dateLay.setError("Please select duty date!");
            return false;
        } else if(!isNow && time.getText().toString().isEmpty()){
            timeLay.setError("Please select duty time!");
            return false;
        } else if(isNow && com_2.getText().toString().equals("")){
            ToastMaker.makeError("Please enter duties performed!",this);
            return false;
        }else if(isNow && imgPaths.isEmpty() && recorder.getFile() == null){
            ToastMaker.makeError("Please give any proof for actions taken!",this);
            return false;
        }
        return true;
    }


    /**
     * Any touch while a view has focus hides the keyboard and clears focus from the text fields,
     * then passes the event on so taps still reach their views.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            name.clearFocus();
            address.clearFocus();
            mob.clearFocus();
            com_2.clearFocus();
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Handles the answer to the recording permission request (code 300) with a message only;
     * recording does not start until the user taps start again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 300 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(findViewById(R.id.drawer_layout),
                        "Permission granted. Now, Start recording!",
                        Snackbar.LENGTH_SHORT).show();
            } else {
                // A denial is reported; a new request is made only when recording is tapped again.
                Snackbar.make(findViewById(R.id.drawer_layout),
                        "Permission denied. Recording is unavailable.",
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Recording and playback are stopped before leaving so the recorder does not keep running
     * after the screen closes.
     */
    @Override
    public void onBackPressed() {
        if(recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    //to submit the enquiry
    private void submit(){
        // Sends a new scheduled duty for the chosen officer as a JSON body, with a progress dialog
        // open until the response or failure arrives.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The "status" preferences supply the auth token sent with the request.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        APIInterface apiinterface;
        // Without a client the dialog is closed and nothing is sent.
        if (APIClient.getClient() != null) {
            apiinterface = APIClient.getClient().create(APIInterface.class);
        } else {
            progressDialog.dismiss();
            return;
        }
        JsonObject requestObject = new JsonObject();
        try {
            requestObject.addProperty("petitionerName",name.getText().toString());
            requestObject.addProperty("address",address.getText().toString());
            requestObject.addProperty("mobileNo",mob.getText().toString());

            // The duty type is fixed at 3 for this screen, beatId is sent as 0, and userId is the
            // chosen officer's id, not the logged-in user's.
            requestObject.addProperty("specialDutyTypeId",3);
            requestObject.addProperty("userId",foId);
            requestObject.addProperty("beatId",0);
            requestObject.addProperty("scheduledDate",date.getText().toString());
            requestObject.addProperty("scheduledTime",time.getText().toString());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The call is queued, so the dialog stays up until one of the two callbacks dismisses it.
        Call<GenericResponse> call = apiinterface.addSpecialDutySubmit(pref.getString("auth", ""), requestObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success means a body whose status code is the string "200"; an error code or an
                // empty body shows the generic message and keeps the form.
                if (response.body() != null && "200".equals(response.body().getStatusCode())) {
                    ToastMaker.makeToast("Enquiry assigned Successfully!", S22F01_SHO.this);
                    // Leaving through onBackPressed also stops the recorder before the screen
                    // closes.
                    onBackPressed();
                } else {

                        ToastMaker.makeToast("Something went wrong!", S22F01_SHO.this);

                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {

                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());

                } else {

                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");

                }
                call.cancel();
            }
        });
    }

    //to edit the enquiry
    private void edit(){
        // Same flow as submit, but it calls the edit endpoint and also sends specialDutyId so the
        // server updates the existing duty.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        APIInterface apiinterface;
        if (APIClient.getClient() != null) {
            apiinterface = APIClient.getClient().create(APIInterface.class);
        } else {
            progressDialog.dismiss();
            return;
        }
        JsonObject requestObject = new JsonObject();
        try {
            requestObject.addProperty("petitionerName",name.getText().toString());
            requestObject.addProperty("address",address.getText().toString());
            requestObject.addProperty("mobileNo",mob.getText().toString());

            requestObject.addProperty("specialDutyTypeId",3);
            // specialDutyId comes only from the Intent extras and is still empty when the screen
            // was not opened for modifying.
            requestObject.addProperty("specialDutyId",specialDutyId);
            requestObject.addProperty("userId",foId);
            requestObject.addProperty("beatId",0);

            requestObject.addProperty("scheduledDate",date.getText().toString());
            requestObject.addProperty("scheduledTime",time.getText().toString());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = apiinterface.editSpecialDutySubmit(pref.getString("auth", ""), requestObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && "200".equals(response.body().getStatusCode())) {
                    ToastMaker.makeToast("Enquiry modified successfully!", S22F01_SHO.this);
                    onBackPressed();
                } else {

                    ToastMaker.makeError("Something went wrong!", S22F01_SHO.this);

                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {

                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());

                } else {

                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");

                }
                call.cancel();
            }
        });
    }

    /**
     * Uploads the immediate report as a multipart form with text fields, coordinates, the optional
     * voice file and each captured image; it runs only after a location fix.
     */
    private void addSubmit(LatLng latLng){

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        APIInterface apiinterface;
        // The client is checked before the progress dialog opens, so on failure there is only an
        // older dialog, if any, to dismiss.
        if (APIClient.getClient() != null) {
            apiinterface = APIClient.getClient().create(APIInterface.class);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        // The progress dialog's text is changed to "Uploading..", because this request carries
        // files.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ((TextView)progressDialog.findViewById(R.id.text)).setText("Uploading..");

        MultipartBody.Builder reqBuilder = new MultipartBody.Builder();
        reqBuilder.setType(MultipartBody.FORM);

        reqBuilder.addFormDataPart("petitionerName",name.getText().toString());
        reqBuilder.addFormDataPart("address",address.getText().toString());
        reqBuilder.addFormDataPart("mobileNo",mob.getText().toString());
        reqBuilder.addFormDataPart("specialDutyTypeId","3");
        // The logged-in user's id is sent here rather than foId; in Self mode both come from the
        // same "userId" preference.
        reqBuilder.addFormDataPart("userId",pref.getString("userId",""));
        reqBuilder.addFormDataPart("comments",com_2.getText().toString());
        reqBuilder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        reqBuilder.addFormDataPart("logLng", String.valueOf(latLng.longitude));

        // The voice note is attached only when the recorder has a file, and its MIME type is taken
        // from the file.
        if (recorder.getFile() != null) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile());
            reqBuilder.addFormDataPart("voiceRecord", recorder.getFile().getName(), requestFile);
        }

        // Every image goes under the same part name "imageUpload[]", one part per file, so the
        // server receives them as a list.
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);

            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file);
            reqBuilder.addFormDataPart("imageUpload[]", file.getName(), requestFile);
        }


        final MultipartBody requestBodyFile = reqBuilder.build();


        // Only the list of parts is passed on, so the endpoint builds its own multipart body from
        // them.
        Call<GenericResponse> call = apiinterface.addSpecialDutySubmitFile(pref.getString("auth", ""), requestBodyFile.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && "200".equals(response.body().getStatusCode())) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Enquiry submitted successfully!",S22F01_SHO.this);
                    // finish closes the screen directly; onStop and onDestroy still stop the
                    // recorder.
                    S22F01_SHO.this.finish();

                } else {
                    progressDialog.dismiss();

                    ToastMaker.makeToast("Something went wrong!", S22F01_SHO.this);

                }

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {

                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());

                } else {

                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");

                }
            }
        });

    }

    /**
     * Recording and playback are stopped whenever the screen leaves the foreground.
     */
    @Override
    protected void onStop() {
        if(recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    /**
     * Writes the bitmap as a full-quality JPEG into a new file with a unique name in the app's
     * external pictures folder and returns it.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        String fileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between the timestamped prefix and ".jpg", so two
        // saves in the same second still get different files; if it throws, the IOException
        // reaches the caller.
        File image = File.createTempFile(
                fileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        try {
            OutputStream fOut = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when compressing or writing fails, so callers must handle a null file.
        return null;
    }

    /**
     * Fetches the officer list and appends each name and id to the parallel lists, then attaches
     * the dropdown adapter and, in modify mode, shows the current officer's name.
     */
    private void loadFo(){
        // A local dialog is used here, so the progressDialog field stays free for the submit
        // methods.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        APIInterfaceSho apiinterface;

        if (APIClient.getClient() != null) {
            apiinterface = APIClient.getClient().create(APIInterfaceSho.class);
        } else {
            progressDialog.dismiss();
            return;
        }
        Call<BadCheckCategoryList> call = apiinterface.getFoList(pref.getString("auth", ""));
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {

                // An empty or missing list leaves the dropdown without an adapter, so only the
                // typed text remains and no officer can be picked.
                if(response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for(int i =0;i<response.body().getData().size();i++){
                        fo_list.add(response.body().getData().get(i).getDisplayName());
                        fo_id.add(response.body().getData().get(i).getId());
                    }

                    aa = new ArrayAdapter(S22F01_SHO.this,android.R.layout.simple_spinner_item,fo_list);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    assignTo.setAdapter(aa);
                    // In modify mode the entry whose id matches the extra's foId is shown; foId
                    // already holds that id, so validate passes without a new pick.
                    if(isModify) {
                        for (int i = 0; i < fo_id.size(); i++) {
                            if (fo_id.get(i).equals(foId)) {
                                // Passing false sets the text without filtering, so the dropdown
                                // does not open when the form loads.
                                assignTo.setText(fo_list.get(i),false);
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

                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());

                } else {

                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");

                }
                call.cancel();
            }
        });
    }
}
