/*
 * Runs one screen for a special duty of type 5 (the value every request here sends as
 * specialDutyTypeId), served as either a summon or a warrant. onCreate wires the views, starts
 * loadList to fetch the selectable actions, and reads intent extras that set the mode flags
 * isModify, isPerform and isNow. The submit button routes on those flags: edit sends changed
 * details as JSON, performDuty and addSubmit send multipart forms with proof, and the Later path
 * goes through laterPopUp to submit with a schedule. Proof comes from chooseFiles into filePaths,
 * from the camera into imgPaths and from recorder. Every request reads "auth" and "userId" from
 * the "status" preferences and shows the shared progressDialog while it runs.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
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

public class S20F01 extends BaseActivity {

    EditText name, crime, fir;
    EditText com_2;
    TextView t3;
    public ProgressDialog progressDialog;
    TextInputLayout l1;
    ArrayAdapter categoryAdapter;
    AutoCompleteTextView actionTaken;
    LinearLayout c_layout;
    Toolbar toolbar;
    LinearLayout lay;
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    AudioRecorder recorder;

    BottomNavHelper bottomNavHelper;
    /**
     * Holds 0 until a radio button is tapped: 1 for summon and 2 for warrant. validate rejects 0,
     * and the value is sent as serviceTypeId.
     */
    int serviceType = 0;
    /**
     * Counts the file rows at the top of lay. Rows are inserted at this index, so picks keep their
     * order ahead of the layout's other children, and clearFiles removes exactly this many from
     * index 0.
     */
    int indexFile = 0;

    /**
     * Local copies of the documents picked through chooseFiles. A completed new pick empties this
     * list first.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * specialDutyId comes from intent extras in perform and modify modes. actionId is set only
     * when an item is picked in actionTaken and stays "" otherwise, so the requests send an empty
     * action id when none was chosen.
     */
    String specialDutyId = "", actionId = "";
    /**
     * isNow makes validate also require an action, the comments for "Others" and at least one
     * proof, and it comes with c_layout being shown. isPerform and isModify come only from the
     * intent.
     */
    boolean isNow = false, isPerform = false, isModify = false;

    /**
     * cat_list and cat_id are parallel lists filled by loadList: the label at index i belongs to
     * the id at index i.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s20_f01);
        LinearLayout d4 = findViewById(R.id.textContainer);
        c_layout = findViewById(R.id.commentsLay);

        drawerLayout = findViewById(R.id.parent);

        navigationView = findViewById(R.id.nav_view);

        toolbar = findViewById(R.id.toolbar);

        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        // The toggle ties the drawer to the toolbar, and syncState makes its indicator match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.sosClicked();
            }
        });


        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of checks matters: isModify wins over isPerform, and isPerform wins
                // over isNow. A plain new duty with neither flag asks Now or Later before sending
                // anything.
                if (isModify) {
                    if (validate())
                        edit();
                } else if (isPerform) {
                    // isNow is set before validate, so a perform also has to pass the action,
                    // comments and proof checks.
                    isNow = true;
                    if (validate())
                        performDuty();
                } else if (isNow) {
                    if (validate())
                        locationCheck();
                } else if (validate()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(S20F01.this);
                    builder.setMessage("When are you going to perform this task?");
                    builder.setTitle("Alert !");
                    builder.setCancelable(true);
                    builder.setPositiveButton
                            ("Now",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Choosing Now only reveals c_layout and sets isNow.
                                            // Nothing is sent yet: the next submit tap validates
                                            // the action and proof, then takes the locationCheck
                                            // path.
                                            isNow = true;
                                            c_layout.setVisibility(View.VISIBLE);
                                        }
                                    });

                    builder.setNegativeButton
                            ("Later",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Later opens the scheduling popup without asking for
                                            // an action or proof, since submit sends none.
                                            if (validate())
                                                laterPopUp();
                                        }
                                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }
        });
        actionTaken = findViewById(R.id.actionTaken);
        com_2 = findViewById(R.id.comments);
        l1 = findViewById(R.id.l1);
        t3 = findViewById(R.id.t3);
        imgLinearLay = findViewById(R.id.l4);
        lay = findViewById(R.id.layout);

        loadList();

        actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // actionId is looked up in cat_id by the clicked label's index in cat_list.
                actionId = cat_id.get(cat_list.indexOf(adapterView.getItemAtPosition(i).toString()));
                // Only the label "Others" shows t3 and l1. With isNow set, validate then also
                // requires text in com_2.
                if (actionTaken.getText().toString().equals("Others")) {
                    t3.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.VISIBLE);

                } else {
                    t3.setVisibility(View.GONE);
                    l1.setVisibility(View.GONE);
                }

            }
        });
        Button b2 = findViewById(R.id.cancel);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Switching the service type resets isNow and hides c_layout, so the Now or Later question
        // is asked again. It also clears crime and name, but fir keeps its text.
        RadioButton button1 = findViewById(R.id.summon);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (d4.getVisibility() == View.GONE)
                    d4.setVisibility(View.VISIBLE);
                serviceType = 1;
                isNow = false;
                c_layout.setVisibility(View.GONE);
                // crime and name are assigned further down in onCreate. The listener reads the
                // fields when it is clicked, and the earliest click, the performClick below,
                // happens after that assignment.
                crime.setText("");
                name.setText("");
            }
        });

        RadioButton button2 = findViewById(R.id.warrant);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (d4.getVisibility() == View.GONE)
                    d4.setVisibility(View.VISIBLE);
                serviceType = 2;
                isNow = false;
                c_layout.setVisibility(View.GONE);
                crime.setText("");
                name.setText("");
            }
        });

        name = findViewById(R.id.witnessName);
        crime = findViewById(R.id.crime_no);
        fir = findViewById(R.id.fir);


        TextView recordingTimer = findViewById(R.id.timer);
        ImageView startButton = findViewById(R.id.start);
        ImageView playButton = findViewById(R.id.play);
        ImageView restartButtom = findViewById(R.id.delete);
        // The recorder gets the timer text and the three buttons.
        recorder = new AudioRecorder(this, recordingTimer, startButton, playButton, restartButtom);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked on every tap. If it is missing, a request is made
                // instead of recording, and the user must tap again once it is granted.
                if (PermissionUtils.checkRecordPermissions(S20F01.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S20F01.this);
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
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
        Button b1 = findViewById(R.id.choose);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFiles();
            }
        });
        // Extras filled in here put the screen into perform or modify mode with the crime no,
        // witness name and court ref no already entered.
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            String crimeNo = intent.getStringExtra("crime");
            String witnessName = intent.getStringExtra("name");
            String firNo = intent.getStringExtra("fir");
            isPerform = intent.getBooleanExtra("isPerform", false);
            isModify = intent.getBooleanExtra("isModify", false);

            //if perform duty from listing
            if (type != null) {
                // Only the exact strings "Summon" and "Warrant" select a radio button in this
                // block, and performClick runs its listener, which sets serviceType.
                if (type.equals("Summon")) {
                    button1.performClick();
                } else if (type.equals("Warrant")) {
                    button2.performClick();
                }

                crime.setText(crimeNo);
                name.setText(witnessName);
                fir.setText(firNo);
                if (isPerform) {
                    isNow = true;
                    specialDutyId = intent.getStringExtra("specialDutyId");
                    c_layout.setVisibility(View.VISIBLE);

                }
            }

            // This branch and the one below call type.equals, so a caller that sets isModify or
            // isPerform must also pass type. Any type other than "Summon" takes the warrant path.
            if (isModify) {//won't go to submit, go for edit data
                if (type.equals("Summon")) {
                    button1.performClick();
                    // Both radio buttons are disabled, which keeps the service type fixed for an
                    // existing duty.
                    button1.setEnabled(false);
                    button2.setEnabled(false);
                    serviceType = 1;
                    specialDutyId = intent.getStringExtra("dutyId");
                } else {
                    button2.performClick();
                    button1.setEnabled(false);
                    button2.setEnabled(false);
                    serviceType = 2;
                    specialDutyId = intent.getStringExtra("dutyId");
                }
                // The fields are set again after performClick, because the radio listener has just
                // cleared crime and name.
                crime.setText(crimeNo);
                name.setText(witnessName);
                fir.setText(firNo);

            } else if (isPerform) {
/*updating action*/
                if (type.equals("Summon")) {
                    button1.performClick();
                    button1.setEnabled(false);
                    button2.setEnabled(false);
                    serviceType = 1;
                } else {
                    button2.performClick();
                    button1.setEnabled(false);
                    button2.setEnabled(false);
                    serviceType = 2;
                }
                // This replaces the "specialDutyId" extra read above, so in perform mode
                // performDuty always sends the "dutyId" extra.
                specialDutyId = intent.getStringExtra("dutyId");
                crime.setText(crimeNo);
                name.setText(witnessName);
                fir.setText(firNo);

                // In perform mode the identity fields are locked. Only the action, comments and
                // proof can be edited.
                crime.setEnabled(false);
                name.setEnabled(false);
                fir.setEnabled(false);
                c_layout.setVisibility(View.VISIBLE);
            }
        }
        ImageView capture = findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });
    }

    /**
     * Gets the current position and only then sends the new duty through addSubmit. If there is no
     * connection or no position, an error is shown and nothing is sent.
     */
    public void locationCheck() {
        LocationUpdateCallback call = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isConnected, LatLng l) {
                if (isConnected && l != null) {
                    addSubmit(l);
                } else {
                    ToastMaker.makeError("Unable to fetch location," + "Please check location is on.", S20F01.this);
                }
            }
        };
        // The instance is not kept: the callback above is the only route on to addSubmit.
        LocationUpdate update = new LocationUpdate(S20F01.this, call, false);
    }

    /**
     * Collects a duty date and time in a custom dialog. Both are required, past days cannot be
     * picked, and on today's date the time must be later than now. The two strings then go to
     * submit.
     */
    private void laterPopUp() {
        // parse followed by format pads the fields: day 5 and month index 2 give "5-3-<year>",
        // which becomes "05-03-<year>".
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");


        LayoutInflater inflater = LayoutInflater.from(this);
        View Dialog = inflater.inflate(R.layout.later_pop_up, null);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setView(Dialog);
        final EditText date = Dialog.findViewById(R.id.date);
        final EditText time = Dialog.findViewById(R.id.time);
        final TextInputLayout dateLay = Dialog.findViewById(R.id.dateLay);
        final TextInputLayout timeLay = Dialog.findViewById(R.id.timeLay);
        AlertDialog dialog = alertbox.create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ImageView close = Dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button submit = Dialog.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is checked before the time, so at most one field shows an error per
                // tap.
                if (date.getText().toString().isEmpty()) {
                    dateLay.setError("Please select duty date!");
                    return;
                } else if (time.getText().toString().isEmpty()) {
                    timeLay.setError("Please select duty time!");
                    return;
                }
                dialog.dismiss();
                submit(date.getText().toString(), time.getText().toString());
            }
        });
        Button cancel = Dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Validator validator = new Validator();
        validator.clearError(time, timeLay);
        validator.clearError(date, dateLay);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mCalendar = Calendar.getInstance();
                int year = mCalendar.get(Calendar.YEAR);
                int month = mCalendar.get(Calendar.MONTH);
                int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(S20F01.this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                try {
                                    // Changing the date clears the time, because a time accepted
                                    // for another day may already be past today.
                                    time.setText("");
                                    date.setText(df.format(df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                // The minimum date is the current moment, so days before today cannot be chosen.
                mDatePicker.getDatePicker().setMinDate(mCalendar.getTimeInMillis());
                mDatePicker.show();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar currentTime = Calendar.getInstance();
                int hour = currentTime.get(Calendar.HOUR_OF_DAY);
                int minute = currentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(S20F01.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar cal = Calendar.getInstance();
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String formattedDate = df1.format(c);
                        // The chosen date is compared with today's date in the same dd-MM-yyyy
                        // form. A match turns on the later-than-now rule below.
                        if (date.getText().toString().equals(formattedDate)) {
                            // on today's date only a time later than now is accepted
                            if (selectedHour > cal.get(Calendar.HOUR_OF_DAY)
                                    || (selectedHour == cal.get(Calendar.HOUR_OF_DAY) && selectedMinute > cal.get(Calendar.MINUTE))) {

                                // With the clock at 14:30, 14:31 is accepted and 14:30 or 13:59 is
                                // rejected. An accepted 9:05 is stored as "09:05".
                                String getTime = String.format((Locale) Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                                time.setText(getTime);
                                timeLay.setError(null);
                                timeLay.setErrorEnabled(false);
                            } else {
                                timeLay.setError("Invalid Time");
                                ToastMaker.makeError(S20F01.this, "Invalid Time");
                            }
                        } else {
                            String getTime = String.format((Locale) Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                            time.setText(getTime);
                            timeLay.setError(null);
                            timeLay.setErrorEnabled(false);
                        }
                    }
                }, hour, minute, true);
                mTimePicker.show();
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure reports itself and returns false. The
     * last three apply only when isNow is set. Proof counts if any one of filePaths, imgPaths or
     * the recorder's file is present.
     */
    private boolean validate() {
        if (serviceType == 0) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), "Choose the service type!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            return false;
        }
        if (crime.getText().toString().isEmpty()) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), "Please enter crime no!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            crime.requestFocus();
            return false;
        } else if (name.getText().toString().isEmpty()) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), "Please enter witness name!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            name.requestFocus();
            return false;
        } else if (fir.getText().toString().isEmpty()) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), "Please enter Court ref no!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            fir.requestFocus();
            return false;
        } else if (!Validator.checkCrimeNo(crime.getText().toString())) {
            ToastMaker.makeError("Invalid Crime no!", this);
            return false;
        } else if (!Validator.onlyAlpha(name.getText().toString())) {
            ToastMaker.makeError("Invalid person name!", this);
            return false;
        } else if (isNow && actionTaken.getText().toString().equals("")) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), "Please select the taken action!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            com_2.requestFocus();
            return false;
        } else if (isNow && actionTaken.getText().toString().equals("Others") && (com_2.getText().toString().equals(""))) {
            ToastMaker.makeError("Please enter comments!", this);
            return false;
        } else if (isNow && filePaths.isEmpty() && imgPaths.isEmpty() && recorder.getFile() == null) {
            ToastMaker.makeError("Please give any proof for actions taken!", this);
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch hides the keyboard and clears focus from name, crime and com_2. The event is
        // still passed on, so the touched view still responds.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            assert inputManager != null;
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            name.clearFocus();
            crime.clearFocus();
            com_2.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    private void chooseFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "image/*", "audio/*", "text/*", "application/pdf", "application/vnd.ms-excel"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300 is handled, and an empty result array, as after a cancelled
        // request, shows nothing.
        switch (requestCode) {
            case 300:
                if (grantResults.length > 0) {
                    int wakeLockGranted = grantResults[0];
                    int recordAudioGranted = grantResults[0];
                    if (wakeLockGranted == PackageManager.PERMISSION_GRANTED && recordAudioGranted == PackageManager.PERMISSION_GRANTED) {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.drawer_layout), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } else {
                        // A denial is reported; a new request is made only when recording is tapped again.
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.drawer_layout), "Permission denied. Recording is unavailable.", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 500:
                // A cancelled pick or a null intent leaves the earlier files in place. clearFiles
                // runs only once a result with data has arrived.
                if (resultCode == RESULT_OK) {
                    try {
                        if (data != null) {
                            clearFiles();
                            ClipData fileData = data.getClipData();
                            int noOfFiles = 0;
                            // Several picks arrive as ClipData and a single pick arrives through
                            // getData, so both are handled.
                            if (fileData != null) {
                                noOfFiles = fileData.getItemCount();
                                Log.d("chooseFileCount", String.valueOf(fileData.getItemCount()));

                                for (int i = 0; i < noOfFiles; i++) {
                                    Log.d("chooseFileItem", String.valueOf(i));

                                    Uri uri = fileData.getItemAt(i).getUri();
                                    long fileSize = getFileSize(uri);
                                    Log.d("ChooseFile", "filesize" + fileSize);

                                    // files larger than 10 MB are rejected
                                    if (fileSize <= 10485760L) {
                                        noOfFiles = data.getClipData().getItemCount();
                                        // A failure on one item shows an error and the loop goes
                                        // on with the rest, so the other picks are kept.
                                        try {
                                            InputStream inputStream = getContentResolver().openInputStream(uri);
                                            String fileName = getFileNameWithExtensionFromUri(uri);
                                            File file = createFileFromInputStream(inputStream, fileName);
                                            filePaths.add(file);
                                            onAddFile(file);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastMaker.makeError("Something went wrong! Choose different file.", this);
                                        }
                                    } else {
                                        showFileSizeExceededMessage();
                                    }
                                }
                            } else if (data.getData() != null) {
                                Uri uri = data.getData();
                                long fileSize = getFileSize(uri);
                                // In the single-file path an IOException skips to the outer catch
                                // and is only logged, with no message shown.
                                if (fileSize <= 10485760L) {
                                    File file = createFileFromInputStream(getContentResolver().openInputStream(uri),
                                            getFileNameWithExtensionFromUri(uri));
                                    filePaths.add(file);
                                    onAddFile(file);
                                } else {
                                    showFileSizeExceededMessage();
                                }
                            }
                        } else {
                            ToastMaker.makeError("Something went wrong! Choose different file.", this);
                        }
                    } catch (IOException e) {
                        Log.e("OnActivityResult", "Exception: ", e);
                    }
                }

                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Playback and recording are stopped before leaving, so neither keeps running after the
        // screen closes.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    /**
     * Sends a new duty to be done now as a multipart form. It carries the identity fields, the
     * position from locationCheck, the chosen action, the comments and every proof file. A
     * statusCode of "200" closes the screen. Any other reply keeps the form filled so it can be
     * sent again.
     */
    private void addSubmit(final LatLng l) {

        // The dialog is shown before the client check, so that early return has to dismiss it.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        TextView myMsg = progressDialog.findViewById(R.id.text);

        myMsg.setText("Uploading..");
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();

        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("accused", name.getText().toString());
        multipartBuilder.addFormDataPart("crimeNo", crime.getText().toString());
        multipartBuilder.addFormDataPart("referenceNo", fir.getText().toString());
        multipartBuilder.addFormDataPart("logLat", String.valueOf(l.latitude));
        multipartBuilder.addFormDataPart("logLng", String.valueOf(l.longitude));
        // "5" is the same duty type id that every request in this class sends.
        multipartBuilder.addFormDataPart("specialDutyTypeId", "5");
        multipartBuilder.addFormDataPart("serviceTypeId", serviceType + "");
        multipartBuilder.addFormDataPart("specialDutyActionId", actionId);
        // A missing userId or auth in the preferences is sent as "".
        multipartBuilder.addFormDataPart("userId", pref.getString("userId", ""));
        // comments carries the text in com_2.
        multipartBuilder.addFormDataPart("comments", com_2.getText().toString());

        // The voice clip is optional. Without it no voiceRecord part is added.
        if (recorder.getFile() != null) {
            multipartBuilder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        // Picked documents and then camera images are all sent under the repeated name
        // "imageUpload[]", one part each.
        for (int index = 0; index < filePaths.size(); index++) {
            File file = filePaths.get(index);
            multipartBuilder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        for (int index = 0; index < imgPaths.size(); index++) {
            File file = imgPaths.get(index);
            multipartBuilder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        MultipartBody requestBody = multipartBuilder.build();
        // The builder is used only to assemble the parts. The list from parts() is what the API
        // method receives, along with the auth header value.
        Call<GenericResponse> call = apiInterface.addSpecialDutySubmitFile(pref.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Retrofit gives a null body for a non-2xx reply, so that case falls into the
                // error branch as well.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty submitted successfully!", S20F01.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S20F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("ResponseError", String.valueOf(t.getLocalizedMessage()));
                // An UnknownHostException means the host name could not be resolved, which is
                // reported as a connection problem. Every other failure gets the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            }
        });
    }


    @Override
    protected void onStop() {
        // Leaving the foreground also stops playback and recording.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The same stop runs again on destroy in case onStop was skipped.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    /**
     * Completes an existing duty, named by specialDutyId, with the chosen action, the comments and
     * the proof files. It sends no position and no identity fields, since those are locked in
     * perform mode.
     */
    private void performDuty() {

        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("status", 0);
        // Here the client check comes before this method creates its own dialog, so dismiss acts
        // on whichever dialog progressDialog already refers to.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView myMsg = progressDialog.findViewById(R.id.text);

        myMsg.setText("Uploading..");
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("specialDutyTypeId", "5");
        // In perform mode this holds the "dutyId" extra set in onCreate.
        multipartBuilder.addFormDataPart("specialDutyId", specialDutyId);
        multipartBuilder.addFormDataPart("specialDutyActionId", actionId);
        multipartBuilder.addFormDataPart("comments", com_2.getText().toString());

        if (recorder.getFile() != null) {
            multipartBuilder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        for (int index = 0; index < filePaths.size(); index++) {
            File file = filePaths.get(index);
            multipartBuilder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        for (int index = 0; index < imgPaths.size(); index++) {
            File file = imgPaths.get(index);
            multipartBuilder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        MultipartBody requestBody = multipartBuilder.build();
        Call<GenericResponse> call = apiInterface.editSpecialDutyCompletedFile(pref.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // A statusCode of "200" ends the screen. Any other reply keeps the screen open so
                // it can be sent again.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty performed successfully!", S20F01.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong!", S20F01.this);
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
     * Schedules a new duty for later. s1 is the dd-MM-yyyy date and s2 the HH:mm time. Success,
     * a statusCode of "200" in the body, is reported and leaves the screen.
     */
    private void submit(String s1, String s2) {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("accused", name.getText().toString());
            jsonObject.addProperty("crimeNo", crime.getText().toString());
            jsonObject.addProperty("referenceNo", fir.getText().toString());
            jsonObject.addProperty("specialDutyTypeId", 5);
            jsonObject.addProperty("serviceTypeId", serviceType);
            jsonObject.addProperty("userId", pref.getString("userId", ""));
            jsonObject.addProperty("scheduledDate", s1);
            jsonObject.addProperty("scheduledTime", s2);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The request is a JSON body with no files and no action id. The action and proof are
        // added later through perform mode.
        Call<GenericResponse> call = apiInterface.addSpecialDutySubmit(pref.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty created Successfully!", S20F01.this);
                    // onBackPressed also stops the recorder before the screen is left.
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S20F01.this);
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
                call.cancel();
            }
        });

    }

    /**
     * Saves changed details of an existing duty: identity fields, service type, userId and
     * specialDutyId. It sends no schedule, action or files, and leaves the screen on a statusCode
     * of "200".
     */
    private void edit() {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("accused", name.getText().toString());
            jsonObject.addProperty("crimeNo", crime.getText().toString());
            jsonObject.addProperty("specialDutyTypeId", 5);
            jsonObject.addProperty("serviceTypeId", serviceType);
            jsonObject.addProperty("referenceNo", fir.getText().toString());
            jsonObject.addProperty("userId", pref.getString("userId", ""));
            // In modify mode this holds the "dutyId" extra read in onCreate.
            jsonObject.addProperty("specialDutyId", specialDutyId);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = apiInterface.editSpecialDutySubmit(pref.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty modified successfully!", S20F01.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S20F01.this);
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
                call.cancel();
            }
        });

    }

    /**
     * Adds a row showing the file's name at position indexFile in lay. The row is tagged with the
     * File, which lets onDeleteFile find the matching entry in filePaths.
     */
    public void onAddFile(File file) throws IOException {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View rowView = inflater.inflate(R.layout.file_field, null);
        rowView.setTag(file);

        TextView fileName = rowView.findViewById(R.id.name);
        fileName.setText(file.getName());
        lay.addView(rowView, indexFile);
        indexFile++;


    }

    /**
     * view1 is the tapped control inside a file row, so its parent is the row. The row is removed
     * from lay, its tagged File is removed from filePaths, and the counter drops by one so later
     * inserts and clearFiles stay aligned.
     */
    public void onDeleteFile(View view1) {
        lay.removeView((View) view1.getParent());
        filePaths.remove(((View) view1.getParent()).getTag());
        indexFile--;
    }

    /**
     * The file rows fill lay from index 0 up to indexFile - 1, so removing child 0 indexFile times
     * deletes exactly those rows. With 3 rows, child 0 is removed three times and indexFile ends
     * at 0.
     */
    private void clearFiles() {
        filePaths.clear();
        for (; indexFile > 0; indexFile--) {
            lay.removeViewAt(0);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to the app's external pictures folder.
     * createTempFile adds a unique part after "JPEG_<timestamp>_". On a write error it returns
     * null, and the empty file is left behind.
     */
    private File saveBitmap(Bitmap bm) throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        try {
            OutputStream fout = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imageFile;
    }

    /**
     * Fetches the selectable actions for duty type 5 and fills cat_list and cat_id in matching
     * order before the adapter is attached. onCreate calls it once, and the lists are appended to,
     * not cleared.
     */
    private void loadList() {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("specialDutyTypeId", 5);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<BadCheckCategoryList> call = apiInterface.getSpecialDutyAction(pref.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(@NonNull Call<BadCheckCategoryList> call, @NonNull Response<BadCheckCategoryList> response) {
                // A null body or an empty list leaves actionTaken without an adapter, so no action
                // can be picked. The dialog is still dismissed below.
                if (response.body() != null && response.body().getData().size() != 0) {

                    for (int i = 0; i < response.body().getData().size(); i++) {
                        String cat_name = ((BadCheckCategoryList.Data) response.body().getData().get(i)).getDisplayName();
                        cat_list.add(cat_name);
                        String cat_id1 = ((BadCheckCategoryList.Data) response.body().getData().get(i)).getId();
                        cat_id.add(cat_id1);

                    }
                    // The adapter uses cat_list, the same list whose indexes the item click
                    // listener looks up in cat_id.
                    categoryAdapter = new ArrayAdapter<>(S20F01.this, android.R.layout.simple_spinner_item, cat_list);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actionTaken.setAdapter(categoryAdapter);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<BadCheckCategoryList> call, @NonNull Throwable t) {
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
