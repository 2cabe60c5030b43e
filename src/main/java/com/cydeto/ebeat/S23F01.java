/*
 * Runs the screen for creating, scheduling, editing and performing a tapal delivery duty, which
 * the code always sends as special duty type 6. The submit button branches on three flags.
 * isModify sends an edit as JSON. isPerform captures the device location and uploads the chosen
 * action, comments, photos and voice recording as multipart form data. Otherwise the user is asked
 * "Now" or "Later": Later schedules the duty with a picked date and time, and Now reveals the
 * action section so a second submit tap fetches the location and uploads the same proof. The
 * action list comes from loadList, and every network call shares the single progressDialog field.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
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

/**
 * Extends BaseActivity, which supplies imgPaths, imgLinearLay and launchCamera; none of them is
 * declared here.
 */
public class S23F01 extends BaseActivity {
    /**
     * Dropdown adapter over cat_list, created in loadList only when the server returns at least
     * one action.
     */
    ArrayAdapter aa;
    /**
     * Parallel to cat_id: index i in both lists is the same action, in server order. loadList
     * fills them once, and the item listener relies on the two staying aligned.
     */
    ArrayList<String> cat_list = new ArrayList<String>();
    ArrayList<String> cat_id = new ArrayList<String>();
    /**
     * Comes from the "dutyId" intent extra in modify and perform modes and stays empty for a new
     * duty; edit and performDuty send it.
     */
    String specialDutyId = "";
    /**
     * Stays empty until an action is picked; addSubmit and performDuty send it as
     * specialDutyActionId.
     */
    String actionId = "";
    EditText d_loc, no_tapal, com_2;
    AutoCompleteTextView actionTaken;
    TextInputLayout l1;
    LinearLayout c_layout;
    TextView t3;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    public ProgressDialog progressDialog;
    AudioRecorder recorder;
    /**
     * Turns on the action, comment and proof checks in validate. It is set by the "Now" button, or
     * just before validation in perform mode.
     */
    boolean isNow = false;
    /**
     * Read from intent extras in onCreate and default to false, which gives the new-duty flow.
     */
    boolean isPerform = false;
    boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s23_f01);

        // Holds the action, comments and proof section, made visible only in perform mode or after
        // "Now".
        c_layout = findViewById(R.id.commentslayout);

        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        // Both accessibility strings are R.string.empty; the toggle ties the drawer to the
        // toolbar's navigation icon.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.empty, R.string.empty
        );
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The bottom bar view is handed to the helper before setupNav is called, and home is
        // marked as the selected tab.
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

        TextView timer = findViewById(R.id.timer);
        ImageView btnRecord = findViewById(R.id.start);
        ImageView btnPlay = findViewById(R.id.play);
        ImageView btnDelete = findViewById(R.id.delete);
        d_loc = findViewById(R.id.d_loc);
        no_tapal = findViewById(R.id.no_tapal);
        // The recorder drives the timer text and the three buttons. Its getFile() result counts as
        // proof in validate and is uploaded when it is not null.
        recorder = new AudioRecorder(
                S23F01.this, timer, btnRecord, btnPlay, btnDelete
        );
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording starts only when permission is already held. Otherwise a request is
                // made, and the user must tap record again after granting it.
                if (PermissionUtils.checkRecordPermissions(S23F01.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S23F01.this);
                }
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        Button submit = findViewById(R.id.submit);
        // The submit tap is checked in order: modify, then perform, then an earlier "Now", then
        // the first tap of a new duty. Each path validates before any network work begins.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isModify) {
                    if (validate()) {
                        edit();
                    }
                } else {
                    if (isPerform) {
                        // This is set before validate, so perform mode must have an action and
                        // proof before the location fetch starts.
                        isNow = true;
                        if (validate()) {
                            locationPerformSubmit();
                        }
                    } else {
                        if (isNow) {
                            if (validate()) {
                                locationCheckSubmit();
                            }
                        } else {
                            // On a first tap for a new duty isNow is false, so only the location
                            // and tapal count are checked here. For example, location "Main Gate"
                            // with count 3 passes and the Now/Later dialog opens.
                            if (validate()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(S23F01.this);
                                builder.setMessage("When are you going to perform this task?");
                                builder.setTitle("Alert !");
                                builder.setCancelable(true);

                                builder.setPositiveButton(
                                        "Now",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // "Now" submits nothing. It only shows the action
                                                // section, and the next submit tap takes the isNow
                                                // branch to locationCheckSubmit.
                                                isNow = true;
                                                c_layout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                );

                                builder.setNegativeButton(
                                        "Later",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                // isNow is still false here, so this repeats the
                                                // location and count checks before the scheduling
                                                // popup opens.
                                                if (validate()) {
                                                    laterPopUp();
                                                }
                                            }
                                        }
                                );

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }
                    }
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
        ImageView capture = findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });
        actionTaken = findViewById(R.id.actionTaken);
        com_2 = findViewById(R.id.comments);
        l1 = findViewById(R.id.commentsText);
        t3 = findViewById(R.id.c_title);
        // imgLinearLay is the inherited container for photo thumbnails. It is looked up before
        // loadList starts the async fetch.
        imgLinearLay = findViewById(R.id.l4);
        // Starts the action fetch and shows the progress dialog while the rest of onCreate wires
        // its listeners; the adapter arrives later.
        loadList();


        com_2.setVerticalScrollBarEnabled(true);
        com_2.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com_2.setScrollBarStyle(TextView.SCROLLBARS_INSIDE_INSET);
        com_2.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Lets the comments box scroll inside the scrolling parent by asking the parent not to
        // intercept touches, and releases that hold on finger up. It returns false so the EditText
        // still handles the event itself.
        com_2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the raw dropdown position and matches "Others" by its displayed text.
                actionId = cat_id.get(i);
                if (actionTaken.getText().toString().equals("Others")) {
                    t3.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.VISIBLE);
                } else {
                    t3.setVisibility(View.GONE);
                    l1.setVisibility(View.GONE);
                }
            }

        });

        // Both edit modes prefill location and count. Only perform mode locks them and shows the
        // action section, because edit sends just the location and count.
        Intent data = getIntent();
        if (data != null) {
            String location = data.getStringExtra("location");
            String noTapals = data.getStringExtra("tapals");
            // When both extras are absent the screen runs the new-duty flow with the Now/Later
            // question.
            isPerform = data.getBooleanExtra("isPerform", false);
            isModify = data.getBooleanExtra("isModify", false);

            if (isModify) {
                d_loc.setText(location);
                no_tapal.setText(noTapals);
                specialDutyId = data.getStringExtra("dutyId");

            }  else {
                if (isPerform) {
                    specialDutyId = data.getStringExtra("dutyId");
                    d_loc.setText(location);
                    no_tapal.setText(noTapals);
                    d_loc.setEnabled(false);
                    no_tapal.setEnabled(false);
                    c_layout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Replaces the listener set above: actionId is set and the comments field visibility is
        // toggled here
        actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked name is looked up in cat_list, as the dropdown may be filtered.
                // Position 3 of the fetched action list shows the comments field and every other
                // position hides it, so this ties the field to list position rather than to the
                // displayed name.
                int index = cat_list.indexOf((String) adapterView.getItemAtPosition(i));
                // The id is taken from the same index in the parallel cat_id list.
                actionId = cat_id.get(index);
                switch (index) {
                    case 3:
                        t3.setVisibility(View.VISIBLE);
                        l1.setVisibility(View.VISIBLE);
                        break;
                    default:
                        t3.setVisibility(View.GONE);
                        l1.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Builds the scheduling popup. Its submit accepts only a filled date and time, then calls
     * submit(date, time). Picking a date clears the time, so the past-time check always runs
     * against the current date.
     */
    private void laterPopUp() {
        // Normalises the picker's unpadded date. For example, day 5 with month index 2 and year y
        // builds "5-3-y", and parse then format turns it into "05-03-y".
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        LayoutInflater layoutInflater = LayoutInflater.from(S23F01.this);
        View popupView = layoutInflater.inflate(R.layout.later_pop_up, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(S23F01.this);
        builder.setView(popupView);
        final EditText date = popupView.findViewById(R.id.date);
        final EditText time = popupView.findViewById(R.id.time);
        final TextInputLayout dateLay = popupView.findViewById(R.id.dateLay);
        final TextInputLayout timeLay = popupView.findViewById(R.id.timeLay);
        final AlertDialog dialog = builder.create();
        // The transparent window background lets the popup layout's own background show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final ImageView close = popupView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        final Button submit = popupView.findViewById(R.id.submit);
        View.OnClickListener submitListener;
        submit.setOnClickListener(submitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date is checked before the time, so only one error shows per tap. The dialog
                // closes only when both fields hold text.
                if (date.getText().toString().isEmpty()) {
                    dateLay.setError("Please select duty date!");
                } else if (time.getText().toString().isEmpty()) {
                    timeLay.setError("Please select duty time!");
                } else {
                    dialog.dismiss();
                    submit(date.getText().toString(), time.getText().toString());
                }
            }
        });
        Button cancel = popupView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Validator validator = new Validator();
        validator.clearError(time, timeLay);
        validator.clearError(date, dateLay);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today, and today is also its minimum date.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        S23F01.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            // The time is cleared on each date change, forcing a new pick that is
                            // checked against the newly chosen day.
                            time.setText("");
                            String d = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                            Date date1 = df.parse(d);
                            d = df.format(date1);
                            date.setText(d);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                // Days before today cannot be chosen, so only a time on today's date needs the
                // past check below.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                // The picker opens on the current time in 24-hour mode, as the final true argument
                // sets.
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(S23F01.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar calendar = Calendar.getInstance();
                        Date currentTime = Calendar.getInstance().getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String currentDate = simpleDateFormat.format(currentTime);
                        // Both strings use dd-MM-yyyy, so this detects a duty scheduled for today.
                        // For example, at 14:30 a pick of 14:30 or 13:59 is rejected, while 14:31
                        // or any time on a later date is accepted.
                        if (date.getText().toString().equals(currentDate)) {
                            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                            if (selectedHour < currentHour
                                    || (selectedHour == currentHour && selectedMinute <= calendar.get(Calendar.MINUTE))) {
                                timeLay.setError("Invalid Time");
                                ToastMaker.makeError(S23F01.this, "Invalid Time");
                            } else {
                                // Pads both parts to two digits, so hour 9 and minute 5 become
                                // "09:05".
                                String selectedTime = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                                time.setText(selectedTime);
                                timeLay.setError(null);
                                timeLay.setErrorEnabled(false);
                            }
                        } else {
                            String selectedTime = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                            time.setText(selectedTime);
                            timeLay.setError(null);
                            timeLay.setErrorEnabled(false);
                        }
                    }
                }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });
    }

    /**
     * Returns false at the first failed check after showing its message. The location and count
     * checks always run, and the action, comment and proof checks run only when isNow is true.
     */
    private boolean validate() {
        String dil = d_loc.getText().toString();
        if (dil.isEmpty()) {
            Snackbar.make(findViewById(R.id.parent), "Please enter delivery location!", Snackbar.LENGTH_SHORT).show();
            d_loc.requestFocus();
            return false;
        }
        String nos = no_tapal.getText().toString();
        // Rejects an empty count, a count that parses to zero, or one that fails
        // Validator.onlyNumbers.
        if (nos.isEmpty() || Integer.parseInt(no_tapal.getText().toString()) == 0 || !Validator.onlyNumbers(no_tapal.getText().toString())) {
            Snackbar.make(findViewById(R.id.parent), "Invalid no of tapals!", Snackbar.LENGTH_SHORT).show();
            no_tapal.requestFocus();
            return false;
        } else if (!Validator.hasAlpha(d_loc.getText().toString())) {
            ToastMaker.makeError("Invalid Delivery Location!", this);
            return false;
        } else if (isNow && actionTaken.getText().toString().equals("")) {
            Snackbar.make(findViewById(R.id.parent), "Please select the taken action!", Snackbar.LENGTH_SHORT).show();
            com_2.requestFocus();
            return false;
        } else if (isNow && actionTaken.getText().toString().equals("Others") && com_2.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter comments!", this);
            return false;
        } else if (isNow && imgPaths.isEmpty() && recorder.getFile() == null) {
            ToastMaker.makeError("Please give any proof for actions taken!", this);
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            d_loc.clearFocus();
            no_tapal.clearFocus();
            com_2.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300 is handled. On grant the user is told to tap record again, because
        // recording does not start by itself.
        if (requestCode == 300) {
            if (grantResults.length > 0) {
                int readStorageAccess = grantResults[0];
                int writeStorageAccess = grantResults[0];
                if (readStorageAccess == PackageManager.PERMISSION_GRANTED && writeStorageAccess == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT).show();
                } else {
                    // A denial is reported; a new request is made only when recording is tapped again.
                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission denied. Recording is unavailable.", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    /**
     * Gets a location fix for the "Now" flow. A valid non-null point goes to addSubmit, and
     * anything else shows the location error and sends nothing.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isValid, LatLng points) {
                if (isValid && points != null) {
                    addSubmit(points);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S23F01.this);
                }
            }
        };
        new LocationUpdate(this, locationUpdateCallback, false);
    }

    /**
     * Same as locationCheckSubmit, but a valid point goes to performDuty for an existing duty.
     */
    public void locationPerformSubmit() {
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isValid, LatLng points) {
                if (isValid && points != null) {
                    performDuty(points);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S23F01.this);
                }
            }
        };
        new LocationUpdate(this, locationUpdateCallback, false);
    }

    /**
     * Sends a scheduled duty as JSON with the form fields, the picked date and time, type 6 and
     * beatId 0. It sends no action or proof, and goes back on success.
     */
    private void submit(String date, String time) {
        // The dialog is shown before the client check, so a null client just closes it and returns
        // with no message.
        progressDialog = ProgressDialog.show(S23F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The "status" preferences supply userId and the auth token; each falls back to an empty
        // string when missing.
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("deliveryLocation", d_loc.getText().toString());
            jsonObject.addProperty("nbTapals", no_tapal.getText().toString());
            jsonObject.addProperty("specialDutyTypeId", 6);
            jsonObject.addProperty("userId", sharedpreferences.getString("userId", ""));
            jsonObject.addProperty("beatId", 0);
            jsonObject.addProperty("scheduledDate", date);
            jsonObject.addProperty("scheduledTime", time);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.addSpecialDutySubmit(sharedpreferences.getString("auth", ""), jsonObject).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                progressDialog.dismiss();
                // Success is judged by the body's statusCode string "200". A response with no body
                // is treated as a failure, even if it reached the server.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Tapal Duty created Successfully!", S23F01.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S23F01.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                // UnknownHostException means the host could not be resolved, which is reported as
                // a connection problem. Every other failure gets the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S23F01.this.getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Sends the edited location and count with specialDutyId to the edit endpoint. There is no
     * schedule, action or proof, and it goes back on success.
     */
    private void edit() {
        progressDialog = ProgressDialog.show(S23F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("deliveryLocation", d_loc.getText().toString());
            jsonObject.addProperty("nbTapals", no_tapal.getText().toString());
            jsonObject.addProperty("specialDutyTypeId", 6);
            jsonObject.addProperty("userId", sharedpreferences.getString("userId", ""));
            jsonObject.addProperty("beatId", 0);
            jsonObject.addProperty("specialDutyId", specialDutyId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.editSpecialDutySubmit(sharedpreferences.getString("auth", ""), jsonObject).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty modified successfully!", S23F01.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S23F01.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S23F01.this.getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Uploads completion of an existing duty: type, duty id, action id, comments, latitude and
     * longitude as text parts, plus the optional recording and every photo. It closes the screen
     * on success.
     */
    private void performDuty(LatLng point) {
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);


        // The shared dialog is replaced here. Its text view from the prograss_bar layout is set to
        // "Uploading..".
        progressDialog = ProgressDialog.show(S23F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Multipart form values are strings, so type 6 is sent as "6" here, while the JSON
        // requests send the number.
        builder.addFormDataPart("specialDutyTypeId", "6");
        builder.addFormDataPart("specialDutyId", specialDutyId);
        builder.addFormDataPart("specialDutyActionId", actionId);
        builder.addFormDataPart("comments", com_2.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(point.latitude));
        builder.addFormDataPart("logLng", String.valueOf(point.longitude));
        // The recording is attached only when the recorder has produced a file; the MIME type
        // comes from FileUtils.getMimeType.
        if (recorder.getFile() != null) {
            File audioFile = recorder.getFile();
            RequestBody audioRequestBody = RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(audioFile)), audioFile
            );
            builder.addFormDataPart("voiceRecord", audioFile.getName(), audioRequestBody);
        }
        // Each photo becomes its own part under the repeated name "imageUpload[]", in imgPaths
        // order. An empty list adds no image parts.
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(file)), file
            );
            builder.addFormDataPart("imageUpload[]", file.getName(), requestBody);
        }

        MultipartBody requestBody = builder.build();
        // The interface is given the built body's parts list rather than the body itself.
        apii.editSpecialDutyCompletedFile(sharedpreferences.getString("auth", ""), requestBody.parts()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() == null || !response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S23F01.this);
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty performed successfully!", S23F01.this);
                    // finish is called directly here rather than onBackPressed, so the recorder is
                    // stopped by onStop and onDestroy.
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S23F01.this.getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            }
        });
    }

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
    }

    /**
     * Creates a new duty done right away. It uses the same multipart upload as performDuty, but
     * sends location, count and userId instead of a duty id, and uses the add endpoint.
     */
    private void addSubmit(LatLng point) {
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);


        progressDialog = ProgressDialog.show(S23F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("deliveryLocation", d_loc.getText().toString());
        builder.addFormDataPart("nbTapals", no_tapal.getText().toString());
        builder.addFormDataPart("specialDutyTypeId", "6");
        builder.addFormDataPart("specialDutyActionId", actionId);
        builder.addFormDataPart("userId", sharedpreferences.getString("userId", ""));
        builder.addFormDataPart("comments", com_2.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(point.latitude));
        builder.addFormDataPart("logLng", String.valueOf(point.longitude));
        if (recorder.getFile() != null) {
            File audioFile = recorder.getFile();
            RequestBody audioRequestBody = RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(audioFile)), audioFile
            );
            builder.addFormDataPart("voiceRecord", audioFile.getName(), audioRequestBody);
        }
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(file)), file
            );
            builder.addFormDataPart("imageUpload[]", file.getName(), requestBody);
        }

        MultipartBody requestBody = builder.build();
        apii.addSpecialDutySubmitFile(sharedpreferences.getString("auth", ""), requestBody.parts()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty submitted successfully!", S23F01.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S23F01.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S23F01.this.getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            }
        });
    }

    /**
     * Writes a bitmap as a JPEG at quality 100 to a new file in the app's external pictures
     * directory. It returns null if the write fails, while an IOException from file creation is
     * thrown to the caller.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException{
        File image = null;
        // The 14-digit timestamp from yyyyMMddHHmmss prefixes the name, and createTempFile adds
        // its own unique part before ".jpg".
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        image = File.createTempFile(imageFileName, ".jpg", storageDir);
        try {
            OutputStream outputStream = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return image;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the action list for type 6 with the auth token and fills cat_list and cat_id in
     * response order. The dialog closes either way, and a failure shows the same connection or
     * generic message as the other calls.
     */
    private void loadList() {
        progressDialog = ProgressDialog.show(S23F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("specialDutyTypeId", 6);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apii.getSpecialDutyAction(sharedpreferences.getString("auth", ""), jsonObject).enqueue(new Callback<BadCheckCategoryList>() {

            @Override
            public void onResponse(@NonNull Call<BadCheckCategoryList> call, @NonNull Response<BadCheckCategoryList> response) {
                // A missing body or an empty list adds nothing and sets no adapter. No action can
                // then be picked, so validate blocks the Now and perform submits.
                if (response.body() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }

                    // The adapter can filter its entries as the user types, so a dropdown position
                    // need not match cat_list. This is why the item listener looks the chosen name
                    // up again.
                    aa = new ArrayAdapter(S23F01.this, android.R.layout.simple_spinner_item, cat_list);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actionTaken.setAdapter(aa);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<BadCheckCategoryList> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S23F01.this.getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }
}
