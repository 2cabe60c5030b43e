/*
 * Fetches a list of PoliceVerificationResponse.Data records from the server, lets the user find
 * one by typing in a search box, and then either schedules a special duty for it or performs it by
 * answering two radio-button questions and uploading proof with the device location. The isModify
 * and isPerform intent extras pick the mode. Modify pre-fills the record card and sends an edit
 * when Done is tapped. Perform jumps straight to the questions, and Submit goes to performDuty.
 * With neither flag, a search-row tap selects the record, Done offers "Now" (questions, then
 * addSubmit) or "Later" (date/time pop-up, then submit). selectedId, specialDutyId, isVerified,
 * filePaths and the reused progressDialog are the state that carries each choice from the UI into
 * the request bodies.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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

public class S21F01 extends BaseActivity {
    EditText editText;
    ListView listView;
    CardView card;
    LinearLayout lay, qes_lay, com_2;
    Button verify, not_verify, done;
    BottomNavHelper bottomNavHelper;
    ImageView start, play;
    AudioRecorder recorder;
    RadioButton yes, no, male, female;
    TextView timer;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    public ProgressDialog progressDialog;
    /**
     * allData is replaced wholesale by the callApi response. filterData is the list the search
     * adapter shows, and it is rebuilt on every non-empty keystroke.
     */
    ArrayList<PoliceVerificationResponse.Data> allData = new ArrayList<>(), filterData = new ArrayList<>();
    SearchAdapter adaptor;
    TextView l1, l2, l3, l44, l5;
    LinearLayout fileLay;
    /**
     * Insertion position for the next file row in fileLay. onAddFile increments it and
     * onDeleteFile decrements it, so file rows stay at the top of the layout in the order they
     * were added, ahead of any children the layout already had.
     */
    int indexFile = 0;
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * isVerified becomes "1" or "0" from the verify buttons and is sent as a form field.
     * selectedId comes from the intent or a search-row tap. specialDutyId comes only from the
     * intent and stays "" when the screen opens without a mode flag.
     */
    String isVerified = "", selectedId = "", specialDutyId = "";
    boolean isPerform = false, isModify = false, fl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s21_f01);

        listView = findViewById(R.id.list);
        card = findViewById(R.id.card);
        com_2 = findViewById(R.id.commentslayout);
        lay = findViewById(R.id.lay1);
        qes_lay = findViewById(R.id.lay);
        editText = findViewById(R.id.loc);
        not_verify = findViewById(R.id.notVerified);
        verify = findViewById(R.id.verified);
        // imgLinearLay is not declared in this class, so it is an inherited BaseActivity field;
        // the imgPaths list read at submit time is inherited the same way.
        imgLinearLay = findViewById(R.id.l4);
        done = findViewById(R.id.done);
        fileLay = findViewById(R.id.layout);

        // The ids for l1 and l44 are crossed. l1 is bound to R.id.l44 and always receives
        // getPvrNumber, while l44 is bound to R.id.l1 and receives getStatus. Keep this pairing in
        // mind when editing the layout.
        l1 = findViewById(R.id.l44);
        l2 = findViewById(R.id.l2);
        l3 = findViewById(R.id.l3);
        l44 = findViewById(R.id.l1);
        l5 = findViewById(R.id.l5);

        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        male = findViewById(R.id.male);
        female = findViewById(R.id.female);
        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(S21F01.this);

        // Raises the drawer above sibling views so it receives touches when open.
        navigationView.bringToFront();

        // The toggle ties the toolbar's drawer icon to the DrawerLayout. syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        //bottom nav
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(view -> bottomNavHelper.showSOSDialog());

        // In both modify and perform modes the record id and duty id come from the extras.
        // Otherwise selectedId is filled later by a search-row tap.
        Intent i = getIntent();
        if (i != null) {
            isPerform = i.getBooleanExtra("isPerform", false);
            isModify = i.getBooleanExtra("isModify", false);
            if (isModify) {
                selectedId = i.getStringExtra("pvrId");
                specialDutyId = i.getStringExtra("dutyId");
            } else if (isPerform) {
                specialDutyId = i.getStringExtra("dutyId");
                selectedId = i.getStringExtra("pvrId");
                specialDutyId = i.getStringExtra("dutyId");
            }
        }

        // Starts the list fetch asynchronously. Its callback only runs later on the main thread,
        // so the listeners attached below are already in place when the response touches the
        // views.
        callApi();

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        ImageView capture = findViewById(R.id.capture);
        capture.setOnClickListener(view -> launchCamera());

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> com_2.setVisibility(View.GONE));

        timer = findViewById(R.id.timer);
        start = findViewById(R.id.start);
        play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);
        recorder = new AudioRecorder(this, timer, start, play, delete);

        // Recording starts only when PermissionUtils reports the record permission. Otherwise a
        // request is made and this tap does nothing further.
        start.setOnClickListener(view -> {
            if (PermissionUtils.checkRecordPermissions(S21F01.this)) {
                recorder.startRecord();
            } else {
                PermissionUtils.requestRecordPermission(S21F01.this);
            }
        });

        play.setOnClickListener(view -> recorder.startPlay());

        Button choose = findViewById(R.id.choose);
        choose.setOnClickListener(view -> chooseFiles());

        // isVerified is set before validation runs, so a failed validation still leaves "1"
        // stored. The comments layout opens only when both radio pairs have a choice.
        verify.setOnClickListener(view -> {
            isVerified = "1";
            if (validate()) {
                com_2.setVisibility(View.VISIBLE);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Case-insensitive substring match on getSearchName over allData. For example,
                // typing "RA" becomes "ra" and matches both "Rahul" and "Kiran". An empty box
                // hides the list instead of showing everything.
                if (!s.toString().isEmpty()) {
                    String text = s.toString().toLowerCase();
                    filterData.clear();
                    for (int i = 0; i < allData.size(); i++) {
                        if (allData.get(i).getSearchName().toLowerCase().contains(text)) {
                            filterData.add(allData.get(i));
                        }
                    }
                    // A fresh adapter is built on each keystroke over the refilled filterData
                    // list.
                    adaptor = new SearchAdapter(S21F01.this, filterData);
                    listView.setAdapter(adaptor);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every text change, including the setText calls made when a row is
                // picked or a record is pre-filled. Those callers must therefore re-show the card
                // after their setText.
                lay.setVisibility(View.GONE);
                card.setVisibility(View.GONE);
                com_2.setVisibility(View.GONE);
            }
        });

        not_verify.setOnClickListener(view -> {
            isVerified = "0";
            if (validate()) {
                com_2.setVisibility(View.VISIBLE);
            }
        });

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(view -> {
            // At least one proof is required: a chosen file, an inherited camera image in
            // imgPaths, or a recording from the recorder. Only then is the location requested.
            if (filePaths.isEmpty() && imgPaths.isEmpty() && recorder.getFile() == null) {
                ToastMaker.makeError("Please give any proof for actions taken!", S21F01.this);
            } else
                locationCheckSubmit();
        });

        done.setOnClickListener(view -> {
            // In modify mode the duty is edited at once with no location or attachments. Otherwise
            // the user picks between performing now and scheduling for later.
            if (isModify) {
                edit();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(S21F01.this);
                builder.setMessage("When are you going to perform this task?");
                builder.setTitle("Alert !");
                builder.setCancelable(true);
                // "Now" hides Done and reveals the question and proof layouts, which lead to the
                // Submit button.
                builder.setPositiveButton("Now", (dialog, i1) -> {
                    dialog.dismiss();
                    done.setVisibility(View.GONE);
                    lay.setVisibility(View.VISIBLE);
                    qes_lay.setVisibility(View.VISIBLE);
                });
                builder.setNegativeButton("Later", (dialog, i1) -> {
                    dialog.cancel();
                    laterPopUp();
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public void locationCheckSubmit() {
        // The callback continues only when a location was obtained (isRequested true and a
        // non-null LatLng). isPerform then decides whether the location goes to performDuty or
        // addSubmit.
        LocationUpdateCallback locationUpdateCallback = (isRequested, stack) -> {
            if (isRequested && stack != null) {
                if (isPerform) {
                    performDuty(stack);
                } else {
                    addSubmit(stack);
                }
            } else {
                ToastMaker.makeError("Unable to fetch location,Please check location is on.", S21F01.this);
            }
        };
        // The LocationUpdate object is not stored; the callback alone drives what happens next.
        new LocationUpdate(this, locationUpdateCallback, false);
    }

    /**
     * Shows a dialog to pick a future date (dd-MM-yyyy) and a 24-hour time (HH:mm). Both picked
     * strings are passed to submit as text once both fields are filled.
     */
    private void laterPopUp() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        View view = LayoutInflater.from(this).inflate(R.layout.later_pop_up, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        EditText date, time;
        TextInputLayout dateLay, timeLay;
        date = view.findViewById(R.id.date);
        time = view.findViewById(R.id.time);
        dateLay = view.findViewById(R.id.dateLay);
        timeLay = view.findViewById(R.id.timeLay);

        final AlertDialog dialog = alert.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView imageView = view.findViewById(R.id.close);
        imageView.setOnClickListener(view1 -> dialog.dismiss());

        Button button = view.findViewById(R.id.submit);
        button.setOnClickListener(view12 -> {
            dialog.dismiss();
            // Both fields must be non-empty before submit is called; otherwise the matching
            // TextInputLayout gets an error and nothing is sent.
            if (date.getText().toString().isEmpty()) {
                dateLay.setError("Please select duty date!");
            } else if (time.getText().toString().isEmpty()) {
                timeLay.setError("Please select duty time!");
            } else {
                submit(date.getText().toString(), time.getText().toString());
            }
        });

        Button button2 = view.findViewById(R.id.cancel);
        button2.setOnClickListener(view13 -> {
            dialog.dismiss();
        });

        Validator validator = new Validator();
        validator.clearError(time, timeLay);
        validator.clearError(date, dateLay);

        date.setOnClickListener(view14 -> {
            final Calendar c = Calendar.getInstance();
            final int mYear = c.get(Calendar.YEAR);
            final int mMonth = c.get(Calendar.MONTH);
            final int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(S21F01.this, R.style.DialogTheme,
                    (view141, year, monthOfYear, dayOfMonth) -> {
                        try {
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                            // monthOfYear is 0-based, so 1 is added. The parse/format round trip
                            // zero-pads the result: day 5 with monthOfYear 2 builds "5-3-<year>",
                            // which is stored as "05-03-<year>".
                            Date conDate = formatter.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            String formattedDate = df.format(conDate);
                            // Clearing the time whenever the date changes forces a new time pick,
                            // so the "today" check below is always made against the current date
                            // text.
                            time.setText("");
                            date.setText(formattedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }, mYear, mMonth, mDay);
            // The minimum date is the current moment, so days before today cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            datePickerDialog.show();
        });

        time.setOnClickListener(view15 -> {
            final Calendar c = Calendar.getInstance();
            final int mHour = c.get(Calendar.HOUR_OF_DAY);
            final int mMinute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(S21F01.this,
                    (view151, hourOfDay, minute) -> {
                        Calendar calendar = Calendar.getInstance();
                        Date c1 = Calendar.getInstance().getTime();
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String formattedDate = df1.format(c1);
                        // The time is checked against the clock only when the chosen date text
                        // equals today's date formatted the same way. Any time on a later day is
                        // accepted as is.
                        if (date.getText().toString().equals(formattedDate)) {
                            // The picked time must be strictly after the current minute. At 14:30,
                            // picking 14:30 or 14:10 shows "Invalid Time" and leaves the field
                            // unchanged, while 14:31 is accepted.
                            if (hourOfDay < calendar.get(Calendar.HOUR_OF_DAY) || (hourOfDay == calendar.get(Calendar.HOUR_OF_DAY) && minute <= calendar.get(Calendar.MINUTE))) {
                                timeLay.setError("Invalid Time");
                                ToastMaker.makeError(S21F01.this, "Invalid Time");
                            } else {
                                // %02d pads both parts, so 9 hours and 5 minutes becomes "09:05".
                                @SuppressLint("DefaultLocale") String selectedTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
                                time.setText(selectedTime);
                                timeLay.setError(null);
                                timeLay.setErrorEnabled(false);
                            }
                        } else {
                            @SuppressLint("DefaultLocale") String selectedTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
                            time.setText(selectedTime);
                            timeLay.setError(null);
                            timeLay.setErrorEnabled(false);
                        }
                    }, mHour, mMinute, true);
            timePickerDialog.show();
        });
    }

    /**
     * The address pair (yes/no) is checked first, then the identity pair (male/female). Only the
     * first missing answer is reported in a Snackbar on the root layout.
     */
    private boolean validate() {
        if (!yes.isChecked() && !no.isChecked()) {
            Snackbar.make(findViewById(R.id.parent), "Confirm person address!", Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (!male.isChecked() && !female.isChecked()) {
            Snackbar.make(findViewById(R.id.parent), "Confirm person identity!", Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere, including move events, hides the keyboard and drops focus from the
        // search field while some view holds focus. The event is then dispatched as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            editText.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void chooseFiles() {
        Intent loadFile = new Intent(Intent.ACTION_GET_CONTENT);
        loadFile.addCategory(Intent.CATEGORY_OPENABLE);
        loadFile.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "image/*", "audio/*", "text/*", "application/pdf", "application/vnd.ms-excel"});
        loadFile.setType("*/*");
        loadFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Request code 500 is the one onActivityResult matches to import the chosen files.
        startActivityForResult(loadFile, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 300 is the request code matched for the record permission prompt. A denial is reported;
        // a new request is made only when recording is tapped again. A grant only tells the user
        // to tap record once more.
        if (requestCode == 300 && grantResults.length > 0) {

            boolean micPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storagePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (micPermissionGranted && storagePermissionGranted) {
                Snackbar.make(findViewById(R.id.parent), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.parent), "Permission denied. Recording is unavailable.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A multi-selection arrives as ClipData and a single pick as getData, so both shapes are
        // handled. Each accepted file is copied into a local File through the content resolver,
        // added to filePaths and shown as a row.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        int count = clipData.getItemCount();
                        Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));
                        for (int i = 0; i < count; i++) {
                            Log.d("chooseFileItem", String.valueOf(i));
                            Uri all_data_uri = clipData.getItemAt(i).getUri();
                            long filesize = getFileSize(all_data_uri);
                            Log.d("ChooseFile", "filesize" + filesize);
                            // 10485760 is 10 × 1024 × 1024 bytes. Because the test is <=, a file
                            // of exactly that size is accepted. An oversize item only skips
                            // itself; the rest of the selection is still processed.
                            if (filesize <= 10485760) {
                                int index = data.getClipData().getItemCount();
                                // The per-item catch lets the remaining files in a multi-selection
                                // import even if one fails to copy.
                                try {
                                    InputStream inputStream = getContentResolver().openInputStream(all_data_uri);
                                    String fileName = getFileNameWithExtensionFromUri(all_data_uri);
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
                    } else {
                        // In the single-file branch an IOException escapes to the outer catch,
                        // where it is only logged and the user sees no message.
                        if (data.getData() != null) {
                            Uri all_data_uri = data.getData();
                            long filesize = getFileSize(all_data_uri);
                            if (filesize <= 10485760) {
                                InputStream inputStream = getContentResolver().openInputStream(all_data_uri);
                                String fileName = getFileNameWithExtensionFromUri(all_data_uri);
                                File file = createFileFromInputStream(inputStream, fileName);
                                filePaths.add(file);
                                onAddFile(file);
                            } else {
                                showFileSizeExceededMessage();
                            }
                        }
                    }
                } else {
                    ToastMaker.makeError("Something went wrong! Choose different file.", this);
                }
            } catch (IOException e) {
                Log.e("OnActivityResult", "Exception: ", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Playback and recording are stopped before leaving. submit and edit also close the screen
        // through this method, so the same cleanup runs on their success.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    private void callApi() {
        progressDialog = ProgressDialog.show(S21F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The auth token and userId used by every request are read from the "status" preferences,
        // with "" as the default when a key is missing.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        // Without a client the spinner is closed and no request is made, leaving allData empty so
        // the search never finds anything.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<PoliceVerificationResponse> call = apiInterface.getPoliceVerification(prefs.getString("auth", ""));
        call.enqueue(new Callback<PoliceVerificationResponse>() {
            @Override
            public void onResponse(@NonNull Call<PoliceVerificationResponse> call, @NonNull Response<PoliceVerificationResponse> response) {
                // A missing body, a null list or an empty list all give the "No data available!"
                // toast and leave allData unchanged.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    allData = response.body().getData();

                    if (isModify) {
                        for (int i = 0; i < allData.size(); i++) {
                            // Ids are compared with equals on the record's id, so the first
                            // argument must be non-null for every record.
                            if (allData.get(i).getPoliceVerificationId().equals(selectedId)) {
                                // setText runs the TextWatcher, which reshows the filtered list
                                // and hides the card. The list is hidden and the card shown again
                                // right after for that reason.
                                editText.setText(allData.get(i).getPvrNumber());
                                l1.setText(allData.get(i).getPvrNumber());
                                l2.setText(allData.get(i).getPersonName());
                                l3.setText(allData.get(i).getAppMobile());
                                l44.setText(allData.get(i).getStatus());
                                l5.setText(allData.get(i).getAddress());
                                listView.setVisibility(View.GONE);
                                card.setVisibility(View.VISIBLE);
                            }
                        }
                        progressDialog.dismiss();

                    } else if (isPerform) {
                        for (int i = 0; i < allData.size(); i++) {
                            if (allData.get(i).getPoliceVerificationId().equals(selectedId)) {
                                // In perform mode the search box is hidden and the questions are
                                // shown at once. There is no Done step, so Submit leads straight
                                // to performDuty.
                                editText.setVisibility(View.GONE);
                                l1.setText(allData.get(i).getPvrNumber());
                                l2.setText(allData.get(i).getPersonName());
                                l3.setText(allData.get(i).getAppMobile());
                                l44.setText(allData.get(i).getStatus());
                                l5.setText(allData.get(i).getAddress());
                                listView.setVisibility(View.GONE);
                                card.setVisibility(View.VISIBLE);
                                done.setVisibility(View.GONE);
                                lay.setVisibility(View.VISIBLE);
                                qes_lay.setVisibility(View.VISIBLE);
                            }
                        }
                        progressDialog.dismiss();
                    }
                } else {
                    ToastMaker.makeToast("No data available!", S21F01.this);
                }
                // This final dismiss covers the no-data branch and a response with neither mode
                // flag set.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<PoliceVerificationResponse> call, @NonNull Throwable t) {
                // UnknownHostException is treated as no connectivity; every other failure gets a
                // generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                progressDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Adapter over filterData. Each row shows the person name and address, and tapping a row makes
     * that record the current selection.
     */
    class SearchAdapter extends ArrayAdapter<PoliceVerificationResponse.Data> {
        Context context;

        public SearchAdapter(Activity context, ArrayList<PoliceVerificationResponse.Data> details) {
            super(context, 0, details);
            this.context = context;
        }


        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            // A recycled row view is reused; only a null view causes a new search_row inflate.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);
            }
            PoliceVerificationResponse.Data objects = getItem(position);

            TextView t1 = view.findViewById(R.id.t1);
            TextView t2 = view.findViewById(R.id.t2);
            LinearLayout row = view.findViewById(R.id.row);


            t1.setText(objects.getPersonName());
            t2.setText(objects.getAddress());

            row.setOnClickListener(view1 -> {
                // The order matters. setText fires the TextWatcher, which reshows the list and
                // hides the card and the layouts. The following lines hide the list again and show
                // the card and Done.
                editText.setText(objects.getPvrNumber());
                listView.setVisibility(View.GONE);
                l1.setText(objects.getPvrNumber());
                l2.setText(objects.getPersonName());
                l3.setText(objects.getAppMobile());
                l44.setText(objects.getStatus());
                l5.setText(objects.getAddress());
                card.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);
                // The questions stay hidden until Done and "Now" are tapped, and selectedId is
                // taken from the tapped record.
                qes_lay.setVisibility(View.GONE);
                selectedId = objects.getPoliceVerificationId();
            });
            return view;
        }
    }

    //file
    @SuppressLint("InflateParams")
    public void onAddFile(File file) throws IOException {
        // Each row is tagged with its File, so onDeleteFile can later remove that same object from
        // filePaths.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.file_field, null);
        view.setTag(file);
        TextView textView2 = view.findViewById(R.id.name);
        textView2.setText(file.getName());

        // Inserting at indexFile keeps new file rows after earlier ones but before any other
        // children of fileLay.
        fileLay.addView(view, indexFile);
        indexFile++;
    }

    public void onDeleteFile(View v) {
        // v must be a direct child of a row built by onAddFile. Its parent is that row, whose tag
        // is the File removed from filePaths by equals.
        fileLay.removeView((View) v.getParent());
        filePaths.remove(((View) v.getParent()).getTag());
        // Decrementing keeps indexFile equal to the number of file rows, so the next insertion
        // lands right after the remaining ones.
        indexFile--;
    }

    private File saveBitmap(Bitmap bmp) throws IOException {
        // The timestamp makes the name prefix, and createTempFile adds its own unique digits,
        // giving a name like JPEG_<yyyyMMddHHmmss>_<digits>.jpg in the app's external Pictures
        // folder.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File files = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", files);
        try {
            OutputStream out = new FileOutputStream(image);
            // Quality 100 writes the JPEG at the highest setting. A failure while writing is
            // printed and the method returns null, though the empty temp file has already been
            // created.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Schedules the selected record for later with a JSON body carrying the picked date and time
     * strings as entered. No location or attachments are sent.
     */
    private void submit(String date, String time) {
        progressDialog = ProgressDialog.show(S21F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        JsonObject object = new JsonObject();
        try {
            // specialDutyTypeId is the same constant 4 in every request this screen sends.
            object.addProperty("specialDutyTypeId", 4);
            object.addProperty("policeVerificationId", selectedId);
            object.addProperty("userId", prefs.getString("userId", ""));
            object.addProperty("scheduledDate", date);
            object.addProperty("scheduledTime", time);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.addSpecialDutySubmit(prefs.getString("auth", ""), object);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                // Only a statusCode of "200" closes the screen with a success message.
                progressDialog.dismiss();
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty created Successfully!", S21F01.this);
                    // Closing through onBackPressed also stops the recorder before the screen goes
                    // away.
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S21F01.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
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
     * Like submit, but sends specialDutyId from the intent and no date or time, to the edit
     * endpoint. It is used only in modify mode.
     */
    private void edit() {
        progressDialog = ProgressDialog.show(S21F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        JsonObject object = new JsonObject();
        try {
            object.addProperty("specialDutyTypeId", 4);
            object.addProperty("policeVerificationId", selectedId);
            object.addProperty("userId", prefs.getString("userId", ""));
            object.addProperty("specialDutyId", specialDutyId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.editSpecialDutySubmit(prefs.getString("auth", ""), object);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty modified successfully!", S21F01.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S21F01.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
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
     * Uploads the performed duty as a multipart form. It carries the ids, the verify choice, the
     * location, the two answers and every attachment, and is sent as a list of parts.
     */
    private void performDuty(LatLng latLng) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        progressDialog = ProgressDialog.show(S21F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The progress layout's text view is switched to "Uploading.." for the duration of the
        // upload.
        TextView t = progressDialog.findViewById(R.id.text);
        t.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("specialDutyTypeId", "4");
        builder.addFormDataPart("specialDutyId", specialDutyId);
        builder.addFormDataPart("policeVerificationId", selectedId);
        builder.addFormDataPart("comments", "");
        builder.addFormDataPart("isVerified", isVerified);
        // Latitude and longitude are sent as decimal strings from String.valueOf, for example
        // 12.9716 becomes "12.9716".
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));

        // The yes/no pair maps to isMentionedAddress and the male/female pair to isAppearingPhoto.
        // validate ensured one button of each pair is checked, so the else branches stand for no
        // and female.
        if (yes.isChecked()) {
            builder.addFormDataPart("isMentionedAddress", "1");
        } else {
            builder.addFormDataPart("isMentionedAddress", "0");
        }
        if (male.isChecked()) {
            builder.addFormDataPart("isAppearingPhoto", "1");
        } else {
            builder.addFormDataPart("isAppearingPhoto", "0");
        }

        // The recording is attached only when the recorder holds a file, under its own
        // "voiceRecord" part.
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }

        // Camera images and chosen files share the repeated "imageUpload[]" part name. Camera
        // images come first, then chosen files, each in list order, and each part's MIME type is
        // taken from FileUtils.getMimeType.
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        MultipartBody requestBody = builder.build();
        Call<GenericResponse> call = apiService.updateSpecialDutySubmitFile(prefs.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty performed successfully!", S21F01.this);
                    // finish() is used here rather than onBackPressed; the recorder is then
                    // stopped by the onStop and onDestroy overrides.
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S21F01.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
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
        // Stopping here ends playback and recording whenever the screen leaves the foreground, not
        // only when it closes.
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
    }

    /**
     * Same form as performDuty but adds userId and posts to the add endpoint. specialDutyId is
     * whatever the intent supplied, or "" when the screen opened without a mode flag.
     */
    private void addSubmit(LatLng latLng) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        progressDialog = ProgressDialog.show(S21F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView t = progressDialog.findViewById(R.id.text);
        t.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("specialDutyTypeId", "4");
        builder.addFormDataPart("specialDutyId", specialDutyId);
        builder.addFormDataPart("userId", prefs.getString("userId", ""));
        builder.addFormDataPart("comments", "");
        builder.addFormDataPart("isVerified", isVerified);
        builder.addFormDataPart("policeVerificationId", selectedId);
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));

        if (yes.isChecked()) {
            builder.addFormDataPart("isMentionedAddress", "1");
        } else {
            builder.addFormDataPart("isMentionedAddress", "0");
        }

        if (male.isChecked()) {
            builder.addFormDataPart("isAppearingPhoto", "1");
        } else {
            builder.addFormDataPart("isAppearingPhoto", "0");
        }

        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }

        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        MultipartBody requestBody = builder.build();
        Call<GenericResponse> call = apiService.addSpecialDutySubmitFile(prefs.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                // Success is a statusCode string of "200". Any other code or a missing body keeps
                // the screen open with the attachments intact for another try.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty submitted successfully!", S21F01.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S21F01.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            }
        });
    }
}
