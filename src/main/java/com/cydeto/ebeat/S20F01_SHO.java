/*
 * Lets the user create or modify a summon or warrant special duty and send it to the server by one
 * of three paths, chosen when submit is pressed. When the launching intent sets isModify, edit()
 * sends a JSON update. When "Self" is the chosen assignee, isNow is set, and locationCheckSubmit()
 * gets a location before addSubmit() uploads a multipart form with the action, comments, recording
 * and attached files. Otherwise submit() sends a JSON assignment with a scheduled date and time,
 * and validate() must pass before any of the three runs. loadList() and loadFo() fill parallel
 * name and id lists, which the dropdown listeners use to turn a chosen label back into its id.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.RadioButton;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses imgPaths, imgLinearLay and launchCamera() from its base activity. Every network result
 * arrives in a Retrofit callback, which updates the shared fields and dismisses a progress dialog.
 */
public class S20F01_SHO extends BaseActivity {
    /**
     * Stays 0 until Summon (1) or Warrant (2) is clicked. validate() rejects 0, and the value is
     * sent as serviceTypeId.
     */
    int serviceType = 0;
    /**
     * Position in lay where the next file row goes. onAddFile() increments it and onDeleteFile()
     * decrements it, so file rows stay in pick order ahead of lay's other children.
     */
    int indexFile = 0;
    LinearLayout lay,c_layout;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    /**
     * datePick() uses this to rewrite the picked date as zero-padded dd-MM-yyyy. timePicker()
     * compares that text with today's date in the same pattern.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    TextView t3;
    ArrayAdapter categoryAdapter,foAdapter;
    AutoCompleteTextView actionTaken,assignTo;
    EditText date,time,name,crime,fir,com_2;
    TextInputLayout l1,dateLay,timeLay,foLay,crimeLay,nameLay;
    AudioRecorder recorder;
    public ProgressDialog progressDialog;
    /**
     * Local copies of documents picked through chooseFiles(). Each row in lay is tagged with the
     * same File, so onDeleteFile() can remove the matching entry. Camera images are kept apart in
     * imgPaths.
     */
    ArrayList<File> filePaths = new ArrayList<File>();

    /**
     * All three start empty. foId comes from the assignTo pick, or from the intent when modifying,
     * and validate() treats an empty foId as no selection. Only addSubmit() sends actionId, and
     * only edit() sends specialDutyId.
     */
    String specialDutyId = "",actionId = "",foId = "";
    /**
     * isNow is true while "Self" is the chosen assignee and switches validation and submission to
     * the immediate path that needs proof. isModify comes from the intent and takes priority over
     * isNow when submit is pressed.
     */
    boolean isNow = false,isModify = false;
    /**
     * fo_list with fo_id, and cat_list with cat_id, are parallel lists: the name at an index
     * belongs to the id at the same index. Both lists of a pair are appended together in loadFo()
     * and loadList().
     */
    ArrayList<String> fo_list = new ArrayList<>();
    ArrayList<String> fo_id = new ArrayList<>();
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();

    /**
     * Wires up the views, drawer and bottom navigation, then starts the action list fetch and
     * applies the intent extras. When not modifying, it adds the "Self" assignee before fetching
     * the assignee list. Both fetches are asynchronous, so their callbacks run after this method
     * has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s20_f01_sho);

        LinearLayout textContainer = findViewById(R.id.textContainer);
        c_layout = findViewById(R.id.commentsLay);

        assignTo = findViewById(R.id.assignTo);
        foLay = findViewById(R.id.assignToLay);
        crimeLay = findViewById(R.id.crimeLay);
        nameLay = findViewById(R.id.witnessNameLay);
        name = findViewById(R.id.witnessName);
        crime = findViewById(R.id.crime_no);
        fir = findViewById(R.id.fir);

        Validator validator = new Validator();
        validator.clearError(assignTo,foLay);

        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        navigationView.bringToFront();
        // Links the drawer to the toolbar's navigation button. syncState() after
        // addDrawerListener() makes the indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(S20F01_SHO.this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView chat = findViewById(R.id.sos);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.sosClicked();
            }
        });

        Button submit = findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isModify is checked first, so it wins even if isNow is also true; next comes the
                // immediate "Self" path, and otherwise a scheduled assignment. Nothing is sent
                // unless validate() returns true.
                if(isModify){
                    if(validate()){
                        edit();
                    }
                } else if(isNow){
                    if(validate()){
                        // The immediate path needs a location first, so the actual upload
                        // continues later inside locationCheckSubmit()'s callback.
                        locationCheckSubmit();
                    }
                }else {
                    if(validate()) {
                        submit();
                    }
                }
            }
        });

        actionTaken = findViewById(R.id.actionTaken);
        com_2 = findViewById(R.id.comments);
        l1 = findViewById(R.id.l1);
        t3 = findViewById(R.id.t3);
        imgLinearLay = findViewById(R.id.l4);
        lay = findViewById(R.id.layout);

        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        dateLay = findViewById(R.id.dateLay);
        timeLay = findViewById(R.id.timeLay);

        validator.clearError(time,timeLay);
        validator.clearError(date,dateLay);
        validator.clearError(crime,crimeLay);
        validator.clearError(name,nameLay);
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

        // Called before the intent is read. Its callback fills the action dropdown later, whether
        // or not the screen is in modify mode.
        loadList();

        actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked label's index in cat_list indexes cat_id, which is filled in step
                // with cat_list in loadList.
                int index = cat_list.indexOf((String) adapterView.getItemAtPosition(i));
                actionId = cat_id.get(index);
                // Choosing "Others" shows t3 and l1 for the comments that validate() then requires
                // on the immediate path. Any other action hides them again.
                if (actionTaken.getText().toString().equals("Others")) {
                    t3.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.VISIBLE);
                } else {
                    t3.setVisibility(View.GONE);
                    l1.setVisibility(View.GONE);
                }
            }
        });

        assignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // fo_id and fo_list are parallel, with "Self" at 0 when not modifying. The clicked
                // name is looked up in fo_list, as the dropdown may be filtered.
                int index = fo_list.indexOf((String) adapterView.getItemAtPosition(i));
                foId = fo_id.get(index);

                // Picking "Self" hides date and time and shows the comments block, because this
                // path records the action now. Picking another name restores scheduling. For
                // example, choosing "Self" and then another name sets isNow back to false, so
                // validate() requires date and time again.
                if(fo_list.get(index).equals("Self")){
                    c_layout.setVisibility(View.VISIBLE);
                    timeLay.setVisibility(View.GONE);
                    dateLay.setVisibility(View.GONE);
                    isNow = true;
                }else{
                    c_layout.setVisibility(View.GONE);
                    timeLay.setVisibility(View.VISIBLE);
                    dateLay.setVisibility(View.VISIBLE);
                    isNow = false;
                }

            }
        });

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RadioButton summon = findViewById(R.id.summon);
        summon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either radio button shows the text container and clears crime number and name,
                // so switching service type starts those two fields afresh.
                if(textContainer.getVisibility() == View.GONE)
                    textContainer.setVisibility(View.VISIBLE);
                serviceType = 1;
                crime.setText("");
                name.setText("");
            }
        });

        RadioButton warrant = findViewById(R.id.warrant);
        warrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(textContainer.getVisibility() == View.GONE)
                    textContainer.setVisibility(View.VISIBLE);
                serviceType = 2;
                crime.setText("");
                name.setText("");
            }
        });

        TextView timer = findViewById(R.id.timer);
        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);
        // The recorder gets the timer and the three controls. recorder.getFile() later decides
        // whether a voice part is uploaded and whether a recording counts as proof.
        recorder = new AudioRecorder(S20F01_SHO.this,timer, start, play,delete);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only if permission is already held. Otherwise a request is
                // made, and the user must tap again after granting, because
                // onRequestPermissionsResult() only shows a message.
                if (PermissionUtils.checkRecordPermissions(S20F01_SHO.this))
                    recorder.startRecord();
                else
                    PermissionUtils.requestRecordPermission(S20F01_SHO.this);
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
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Button choose = findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });

        Intent intent = getIntent();

        // The type extra picks the service button, and the crime and name extras prefill their
        // fields. In modify mode, dutyId, date, time, fir and foId also restore the saved duty.
        if(intent != null) {
            String btn = intent.getStringExtra("type");
            String crimestr = intent.getStringExtra("crime");
            String namestr = intent.getStringExtra("name");
            String firstr = intent.getStringExtra("fir");
            isModify = intent.getBooleanExtra("isModify",false);

            if (btn != null){
                if(btn.equals("Summon"))
                    summon.performClick();
                else if(btn.equals("Warrant"))
                    warrant.performClick();

                // These run after performClick() because the click handlers clear crime and name;
                // in the other order the prefilled values would be wiped.
                crime.setText(crimestr);
                name.setText(namestr);
            }

            // In modify mode both buttons are disabled, so the service type cannot change, and any
            // type other than "Summon" is treated as warrant. The radio click clears crime and
            // name again, so both are written back further down.
            if(isModify){
                if(btn.equals("Summon")){
                    summon.performClick();
                    summon.setEnabled(false);
                    warrant.setEnabled(false);
                    serviceType  = 1;
                    specialDutyId = intent.getStringExtra("dutyId");
                }else{
                    warrant.performClick();
                    summon.setEnabled(false);
                    warrant.setEnabled(false);
                    serviceType  = 2;
                    specialDutyId = intent.getStringExtra("dutyId");
                }
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));
                crime.setText(crimestr);
                name.setText(namestr);
                fir.setText(firstr);
                // foId is set here, before loadFo() runs, so loadFo()'s callback can find the
                // matching name and show it in assignTo.
                foId = intent.getStringExtra("foId");
            }
        }

        ImageView capture = findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });

        // "Self" is added before loadFo() appends the server list, so it sits at index 0 with the
        // stored userId as its id. Modify mode leaves it out, so isNow stays false there.
        if(!isModify){

            SharedPreferences prefs = S20F01_SHO.this.getApplicationContext().getSharedPreferences(
                    "status", Context.MODE_PRIVATE);

            // If no userId is stored, "Self" gets an empty id. Picking it then leaves foId empty,
            // which validate() reports as no selection.
            fo_id.add(prefs.getString("userId",""));
            fo_list.add("Self");
        }

        loadFo();
    }

    /**
     * Asks for the current location and calls addSubmit() only when the callback reports success
     * with a non-null position. Both failure cases show the same message, and nothing is sent.
     */
    public void locationCheckSubmit(){
        LocationUpdateCallback locationCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean status, LatLng location) {
                if (status) {
                    if (location != null) {
                        addSubmit(location);
                    } else {
                        ToastMaker.makeError("Unable to fetch location,Please check location is on.", S20F01_SHO.this);
                    }
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S20F01_SHO.this);
                }

            }
        };
        new LocationUpdate(S20F01_SHO.this, locationCallback, false);
    }

    /**
     * Opens a date picker that starts at today and blocks earlier days. The picked values are
     * parsed and reformatted with df, so month index 0 and day 7 give "07-01-" followed by the
     * year. Picking a date clears time, because a time checked against the old date may not be
     * valid for the new one.
     */
    private void datePick(EditText datepick){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        try {
                            time.setText("");
                            Date date = df.parse(day + "-" + (month + 1) + "-" + year);
                            datepick.setText(df.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour picker set to the current time. If the chosen date is today, only a time
     * strictly after now is accepted: at 14:30, picking 14:30 is rejected and 14:31 is written as
     * "14:31". For any other date the time is taken as picked, zero-padded, so 9:05 becomes
     * "09:05".
     */
    private void timePicker(EditText time,String title) {

        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar currentCalendar = Calendar.getInstance();
                Date d = Calendar.getInstance().getTime();
                // Define the desired format
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                // Format the date to "dd-MM-yyyy" format
                String returnDate = dateFormat.format(d);

                // Depends on date holding the dd-MM-yyyy text that datePick() writes. An empty
                // date field cannot equal today's text, so the time is then accepted without the
                // check.
                if(date.getText().toString().equals(returnDate)){
                    if (selectedHour > currentCalendar.get(Calendar.HOUR_OF_DAY)
                            || (selectedHour == currentCalendar.get(Calendar.HOUR_OF_DAY)
                            && selectedMinute > currentCalendar.get(Calendar.MINUTE))) {
                        // Set the selected time if it's after the current time
                        String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                        time.setText(formattedTime);
                        timeLay.setError(null);
                        timeLay.setErrorEnabled(false);
                    } else {
                        timeLay.setError("Invalid Time");
                        ToastMaker.makeError(S20F01_SHO.this,"Invalid Time");
                    }
                }else{
                    String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                    time.setText(formattedTime);
                    timeLay.setError(null);
                    timeLay.setErrorEnabled(false);
                }
            }
        }, hour, minute, true);

        timePickerDialog.show();
    }

    /**
     * Checks fields in a fixed order and returns false at the first failure, so only one error
     * shows at a time. Presence checks come first, then date and time for scheduled duties, then
     * crime number and name formats through Validator. The action, comments and proof rules apply
     * only when isNow is set.
     */
    private boolean validate() {

        if (foId.equals("")) {
            foLay.setError("Select the Field Officer(FO)!");
            return false;
        } else if (serviceType == 0) {
            ToastMaker.makeError("Choose the service type!", S20F01_SHO.this);
            return false;
        } else if (crime.getText().toString().isEmpty()) {
            crimeLay.setError("Please enter crime no!");
            crime.requestFocus();
            return false;
        } else if (name.getText().toString().isEmpty()) {
            nameLay.setError("Please enter witness name!");
            name.requestFocus();
            return false;
        } else if (fir.getText().toString().isEmpty()) {
            // fir has no TextInputLayout in this class, so its message goes to a snackbar on the
            // parent layout rather than a field error.
            Snackbar.make(findViewById(R.id.parent), "Please enter FIR no!", Snackbar.LENGTH_SHORT).show();
            fir.requestFocus();
            return false;
        }

        // Date and time are hidden and not needed when "Self" is chosen, so they are checked only
        // for scheduled duties.
        if(!isNow){
            if (date.getText().toString().isEmpty()) {
                dateLay.setError("Please select duty date!");
                return false;
            }else if(time.getText().toString().isEmpty()){
                timeLay.setError("Please select duty time!");
                return false;
            }
        }

        // Format checks run only after every presence check has passed, so an empty field is
        // reported as missing, not as invalid.
        if(!Validator.checkCrimeNo(crime.getText().toString())) {
            ToastMaker.makeError("Invalid Crime no!",S20F01_SHO.this);
            return false;
        }else if(!Validator.onlyAlpha(name.getText().toString())) {
            ToastMaker.makeError("Invalid person name!",S20F01_SHO.this);
            return false;
        }else if(isNow && actionTaken.getText().toString().equals("")) {
            ToastMaker.makeError("Please select the taken action!", S20F01_SHO.this);
            com_2.requestFocus();
            return false;
        }
        else if(isNow && actionTaken.getText().toString().equals("Others") && com_2.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter comments!",S20F01_SHO.this);
            return false;
        }

        // The immediate path needs at least one proof: a picked file, a camera image in imgPaths
        // or a voice recording. For example, no files, one image and no recording passes.
        if (isNow && filePaths.isEmpty() && imgPaths.isEmpty() && recorder.getFile() == null) {
            ToastMaker.makeError("Please give any proof for actions taken!", S20F01_SHO.this);
            return false;
        }

        return true;
    }

    /**
     * Any touch while a view has focus hides the soft keyboard and clears focus from the three
     * text fields. The event is then dispatched as normal, so taps still reach their targets.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            name.clearFocus();
            crime.clearFocus();
            com_2.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void chooseFiles() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "image/*",
                "audio/*",
                "text/*",
                "application/pdf",
                "application/vnd.ms-excel"};
        getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        getContentIntent.setType("*/*");
        getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        startActivityForResult(getContentIntent, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300 is handled. If the first result is not granted, the denial is
        // reported; a new request is made only when recording is tapped again.
        if (requestCode == 300) {
            if (grantResults.length > 0) {
                int readExternalFileAccepted = grantResults[0];
                if (readExternalFileAccepted == PackageManager.PERMISSION_GRANTED && readExternalFileAccepted == PackageManager.PERMISSION_GRANTED) {
                    ToastMaker.makeToast("Permission granted. Now, Start recording!", S20F01_SHO.this);
                } else {
                    Snackbar.make(findViewById(R.id.parent), "Permission denied. Recording is unavailable.", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A multiple pick arrives as ClipData and a single pick through getData(), so both are
     * handled. Each accepted file is copied locally by createFileFromInputStream, added to
     * filePaths and shown as a row through onAddFile().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    ClipData mClipData = data.getClipData();
                    if (mClipData != null) {
                        int count = mClipData.getItemCount();
                        Log.d("chooseFileCount", String.valueOf(mClipData.getItemCount()));
                        for (int i = 0; i < count; i++) {
                            Log.d("chooseFileItem", String.valueOf(i));
                            Uri imageUri = mClipData.getItemAt(i).getUri();
                            long fSize = getFileSize(imageUri);
                            Log.d("ChooseFile", "filesize" + fSize);
                            // The limit is 10 * 1024 * 1024 = 10485760 bytes. A file of exactly
                            // that size is accepted; one byte more shows the size message, and the
                            // loop moves on to the next item.
                            if (fSize <= 10 * 1024 * 1024) {
                                data.getClipData().getItemCount();
                                // Errors are caught per item here, so one unreadable file shows a
                                // message but does not stop the rest of the selection.
                                try {
                                    InputStream inputStream = getContentResolver().openInputStream(imageUri);
                                    File file = createFileFromInputStream(inputStream, getFileNameWithExtensionFromUri(imageUri));
                                    filePaths.add(file);
                                    onAddFile(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastMaker.makeError("Something went wrong! Choose different file.", S20F01_SHO.this);
                                }
                            } else {
                                showFileSizeExceededMessage();
                            }
                        }
                    } else {
                        // On the single pick path, an IOException from opening or copying reaches
                        // the outer catch and is only logged, with no message to the user.
                        if (data.getData() != null) {
                            Uri imgUrl = data.getData();
                            long fileSize = getFileSize(imgUrl);
                            if (fileSize <= 10 * 1024 * 1024) {
                                InputStream inputStream = getContentResolver().openInputStream(imgUrl);
                                File file = createFileFromInputStream(inputStream, getFileNameWithExtensionFromUri(imgUrl));
                                filePaths.add(file);
                                onAddFile(file);
                            } else {
                                showFileSizeExceededMessage();
                            }
                        }
                    }
                } else {
                    ToastMaker.makeError("Something went wrong! Choose different file.", S20F01_SHO.this);
                }
            } catch (IOException e) {
                Log.e("OnActivityResult", "Exception: ", e);
            }
        }
    }

    /**
     * Stops playback and recording before leaving, so audio does not go on after the screen
     * closes. submit() and edit() also leave through here on success.
     */
    @Override
    public void onBackPressed() {
        if(recorder != null){
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    /**
     * Builds the multipart form for the immediate "Self" path: the duty fields with type 5, the
     * chosen action, comments, the stored userId and the fetched coordinates. It adds an optional
     * voiceRecord part and one imageUpload[] part for each file. If the body's statusCode is "200"
     * the screen finishes; any other reply or a failure dismisses the dialog and shows an error.
     */
    private void addSubmit(LatLng location) {

        SharedPreferences prefs = S20F01_SHO.this.getApplicationContext().getSharedPreferences(
                "status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        progressDialog = ProgressDialog.show(S20F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv = progressDialog.findViewById(R.id.text);
        tv.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("accused", name.getText().toString());
        builder.addFormDataPart("crimeNo", crime.getText().toString());
        builder.addFormDataPart("specialDutyTypeId","5");
        builder.addFormDataPart("serviceTypeId", serviceType + "");
        builder.addFormDataPart("specialDutyActionId",actionId);
        // This is the stored userId, not foId. With "Self" chosen they hold the same value, since
        // "Self" carries the stored userId in fo_id.
        builder.addFormDataPart("userId", prefs.getString("userId",""));
        builder.addFormDataPart("comments",com_2.getText().toString());
        builder.addFormDataPart("referenceNo",fir.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(location.latitude));
        builder.addFormDataPart("logLng", String.valueOf(location.longitude));

        // The voice part is added only when the recorder holds a file. It uses the file's own name
        // and the MIME type that FileUtils reports for it.
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }

        // Process files from filePaths ArrayList
        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        // Process files from imgPaths ArrayList
        for (int i = 0; i < imgPaths.size(); i++) {
            // Camera images use the same imageUpload[] key as picked files, so the server gets one
            // repeated field, with documents first and then images.
            File file = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        MultipartBody body = builder.build();
        // Only the parts of the built body are passed, together with the stored auth value.
        // Success is judged by the statusCode string in the body, not by the HTTP status.
        apii.addSpecialDutySubmitFile(prefs.getString("auth", ""),body.parts())
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        if (response.body() != null && response.body().getStatusCode().equals("200")) {
                            progressDialog.dismiss();
                            ToastMaker.makeToast("Duty submitted successfully!", S20F01_SHO.this);
                            // finish() does not go through onBackPressed(), but onStop() and
                            // onDestroy() still stop the recorder as the screen closes.
                            finish();
                        } else {
                            progressDialog.dismiss();
                            ToastMaker.makeToast("Something went wrong!", S20F01_SHO.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if(t instanceof UnknownHostException){
                            ToastMaker.makeError("Please check your internet connection!", S20F01_SHO.this.getApplicationContext());
                        }else {
                            ToastMaker.makeError(S20F01_SHO.this.getApplicationContext(), "Something went wrong!");
                        }
                    }
                });
    }

    /**
     * Stops playback and recording whenever the screen is no longer visible, which also ends any
     * recording in progress.
     */
    @Override
    protected void onStop() {
        if(recorder != null){
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    /**
     * Repeats the stop calls after onStop() has already made them, so the recorder's stop methods
     * are called more than once in a normal close and must accept repeat calls.
     */
    @Override
    protected void onDestroy() {
        if(recorder != null){
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    /**
     * Sends a JSON assignment to the assignee in foId, with the scheduled date and time as shown
     * in the fields. Every callback dismisses the dialog. On a statusCode of "200" the screen goes
     * back through onBackPressed(); otherwise it stays open so the user can try again.
     */
    private void submit() {

        progressDialog = ProgressDialog.show(S20F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences prefs = S20F01_SHO.this.getApplicationContext().getSharedPreferences(
                "status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();
        try {

            json.addProperty("accused", name.getText().toString());
            json.addProperty("crimeNo", crime.getText().toString());
            json.addProperty("specialDutyTypeId", 5);
            json.addProperty("serviceTypeId",serviceType);
            json.addProperty("userId", foId);
            json.addProperty("referenceNo",fir.getText().toString());
            json.addProperty("scheduledDate",date.getText().toString());
            json.addProperty("scheduledTime",time.getText().toString());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.addSpecialDutySubmit(prefs.getString("auth", ""), json)
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        progressDialog.dismiss();
                        if (response.body() != null && response.body().getStatusCode().equals("200")) {
                            ToastMaker.makeToast("Duty assigned Successfully!", S20F01_SHO.this);
                            onBackPressed();
                        } else {
                            ToastMaker.makeToast("Something went wrong!", S20F01_SHO.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if(t instanceof UnknownHostException){
                            ToastMaker.makeError("Please check your internet connection!", S20F01_SHO.this.getApplicationContext());
                        }else {
                            ToastMaker.makeError(S20F01_SHO.this.getApplicationContext(), "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Sends the same fields as submit() plus specialDutyId from the intent, to
     * editSpecialDutySubmit, so the existing duty is changed instead of a new one being created.
     * foId keeps the intent value unless the user picks another assignee, and serviceType cannot
     * change because both buttons are disabled.
     */
    private void edit() {

        progressDialog = ProgressDialog.show(S20F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences prefs = S20F01_SHO.this.getApplicationContext().getSharedPreferences(
                "status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();
        try {

            json.addProperty("accused", name.getText().toString());
            json.addProperty("crimeNo", crime.getText().toString());
            json.addProperty("specialDutyTypeId", 5);
            json.addProperty("serviceTypeId",serviceType);
            json.addProperty("userId", foId);
            json.addProperty("referenceNo",fir.getText().toString());
            json.addProperty("specialDutyId",specialDutyId);
            json.addProperty("scheduledDate",date.getText().toString());
            json.addProperty("scheduledTime",time.getText().toString());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.editSpecialDutySubmit(prefs.getString("auth", ""), json)
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        progressDialog.dismiss();
                        if (response.body() != null && response.body().getStatusCode().equals("200")) {
                            ToastMaker.makeToast("Duty modified successfully!", S20F01_SHO.this);
                            onBackPressed();
                        } else {
                            ToastMaker.makeToast("Something went wrong!", S20F01_SHO.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if(t instanceof UnknownHostException){
                            ToastMaker.makeError("Please check your internet connection!", S20F01_SHO.this.getApplicationContext());
                        }else {
                            ToastMaker.makeError(S20F01_SHO.this.getApplicationContext(), "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Inflates one file_field row showing the file's name and inserts it at indexFile, tagged with
     * the File so onDeleteFile() can find the list entry. For example, after two picks indexFile
     * is 2, so the third row goes at position 2, right after the first two.
     */
    public void onAddFile(File file) throws IOException {
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View addView = layoutInflater.inflate(R.layout.file_field, null);
        addView.setTag(file);
        TextView mNameTxt = addView.findViewById(R.id.name);

        mNameTxt.setText(file.getName());

        lay.addView(addView, indexFile);
        indexFile++;
    }

    /**
     * Expects v to sit directly inside a row made by onAddFile(). It removes that row from lay,
     * removes the row's tagged File from filePaths, and lowers indexFile by one so the next insert
     * still lands right after the last file row.
     */
    public void onDeleteFile(View v) {
        lay.removeView((View) v.getParent());
        filePaths.remove(((View) v.getParent()).getTag());
        indexFile--;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a new, uniquely named temp file in the app's
     * external Pictures directory, with a yyyyMMddHHmmss timestamp in the prefix. A failure while
     * writing is printed and null is returned, so callers must check for null. A failure creating
     * the file is thrown as IOException.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date();
        String imageFileName = "JPEG_" + timeStampFormat.format(now) + "_";
        File file;
        file = File.createTempFile(imageFileName /* prefix */,
                ".jpg" /* suffix */,
                getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
        );
        OutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the action choices for duty type 5 and fills cat_list and cat_id together. The
     * adapter is set only when at least one item arrives, so an empty reply leaves actionTaken
     * with no choices. It uses the shared progressDialog field, which the submit methods later
     * replace with their own dialog.
     */
    private void loadList() {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        SharedPreferences prefs = S20F01_SHO.this.getApplicationContext().getSharedPreferences(
                "status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();
        try {

            json.addProperty("specialDutyTypeId",5);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.getSpecialDutyAction(prefs.getString("auth", ""), json)
                .enqueue(new Callback<BadCheckCategoryList>() {
                    @Override
                    public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {

                        // Items are appended, not replaced. loadList() is called once, from
                        // onCreate(), so the lists hold a single copy.
                        if (response.body() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                cat_list.add(response.body().getData().get(i).getDisplayName());
                                cat_id.add(response.body().getData().get(i).getId());
                            }

                            categoryAdapter = new ArrayAdapter<String>(
                                    S20F01_SHO.this, android.R.layout.simple_spinner_item, cat_list);
                            categoryAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            actionTaken.setAdapter(categoryAdapter );

                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                        progressDialog.dismiss();
                        if(t instanceof UnknownHostException){
                            ToastMaker.makeError("Please check your internet connection!", S20F01_SHO.this.getApplicationContext());
                        }else {
                            ToastMaker.makeError(S20F01_SHO.this.getApplicationContext(), "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }

    /**
     * Fetches the assignee list and appends it after any "Self" entry, keeping fo_list and fo_id
     * aligned. Its dialog is held in a local variable, so it does not overwrite progressDialog
     * while loadList()'s dialog may still be open, and each callback dismisses its own dialog.
     */
    private void loadFo(){

        ProgressDialog dialog = ProgressDialog.show(this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences prefs = S20F01_SHO.this.getApplicationContext().getSharedPreferences(
                "status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            dialog.dismiss();
            return;
        }

        APIInterfaceSho apii = APIClient.getClient().create(APIInterfaceSho.class);

        apii.getFoList(prefs.getString("auth", ""))
                .enqueue(new Callback<BadCheckCategoryList>() {
                    @Override
                    public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                        if(response.body() != null && response.body().getData() != null) {
                            if (response.body().getData().size() != 0) {
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    fo_list.add(response.body().getData().get(i).getDisplayName());
                                    fo_id.add(response.body().getData().get(i).getId());
                                }


                                foAdapter = new ArrayAdapter<String>(
                                        S20F01_SHO.this, android.R.layout.simple_spinner_item, fo_list);
                                foAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                assignTo.setAdapter(foAdapter);

                                // In modify mode, the name whose id equals the foId from the
                                // intent is shown in assignTo. Passing false to setText skips
                                // filtering, so the dropdown does not open. If several ids match,
                                // the last one wins; if none match, the field stays empty while
                                // foId keeps the intent value.
                                if(isModify){
                                    for(int i=0;i<fo_id.size();i++){
                                        if(fo_id.get(i).equals(foId)){
                                            assignTo.setText(fo_list.get(i),false);
                                        }
                                    }
                                }
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                        dialog.dismiss();
                        if(t instanceof UnknownHostException){
                            ToastMaker.makeError("Please check your internet connection!", S20F01_SHO.this.getApplicationContext());
                        }else {
                            ToastMaker.makeError(S20F01_SHO.this.getApplicationContext(), "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
    }
}
