/*
 * Collects a hospital duty report on one Android screen and sends it to the server in one of four
 * modes. Intent extras choose edit mode (prefilled fields, JSON edit call), perform mode (locked
 * fields, location plus comments and media upload for an existing duty), or create mode. In create
 * mode the user picks Now (same location plus media upload, but creating the duty) or Later (date
 * and time, then a JSON create call). Every path runs validate() first, and the three flags
 * isModify, isPerform and isNow decide both the branch taken and what validate() demands. The
 * audio recorder is stopped on back, stop and destroy.
 */
package com.cydeto.ebeat;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class S25F01 extends BaseActivity {
    /**
     * Helper that wires the side drawer menu, the bottom navigation bar and the SOS dialog for
     * this screen.
     */
    BottomNavHelper bottomNavHelper;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Built in onCreate with the timer and the start, play and delete icons; its getFile() result
     * counts as proof in validate() and becomes the optional "voiceRecord" upload part.
     */
    AudioRecorder recorder;
    /**
     * Shared by submit, edit, performDuty and addSubmit; each one replaces it with a new spinner
     * before its request and dismisses it in the callback.
     */
    public ProgressDialog progressDialog;
    /**
     * The name, location and reference fields are sent as hospitalName, location and referenceNo;
     * com_2 holds the comments, which are required in Now and perform modes.
     */
    EditText name, loc, ref, com_2;
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * Stays empty in create mode; it is set from the "dutyId" extra in edit and perform modes,
     * where getStringExtra gives null if that extra is absent.
     */
    String specialDutyId = "";
    /**
     * The comments and proof section, shown only once the user chooses Now or opens the screen in
     * perform mode.
     */
    LinearLayout c_layout;
    /**
     * Mode flags: isModify and isPerform come from the launching intent, and isNow is set when the
     * user picks Now or when perform mode submits, which makes validate() require comments and
     * proof.
     */
    boolean isNow = false, isPerform = false, isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s25_f01);

        c_layout = findViewById(R.id.commentslayout);
        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        // Raises the navigation view above its siblings in the drawer so it receives touches
        // instead of the content under it.
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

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

        final TextView timer = findViewById(R.id.timer);
        final ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);
        name = findViewById(R.id.hospital);
        loc = findViewById(R.id.loc);
        ref = findViewById(R.id.ref);
        recorder = new AudioRecorder(this, timer, start, play, delete);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only once the permission check passes; otherwise a permission
                // request is made and the user must tap again.
                if (PermissionUtils.checkRecordPermissions(S25F01.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S25F01.this);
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

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is checked before perform mode, so an intent that sets both flags is
                // treated as an edit. Edit sends no comments or media, so validate() only checks
                // the name and location there.
                if (isModify) {
                    if (validate()) {
                        edit();
                    }
                } else if (isPerform) {
                    // isNow is set before validate() runs so this path also enforces the comments
                    // and proof checks, on top of the checks that isPerform already adds.
                    isNow = true;
                    if (validate()) {
                        locationPerformSubmit();
                    }

                } else {

                    // Reached on the second tap after the user chose Now: the comments section is
                    // visible by then, and validate() now demands comments and proof before the
                    // location lookup.
                    if (isNow) {
                        if (validate())
                            locationCheckSubmit();
                    } else {

                        if (validate()) {
                            // First tap in create mode: validate() passed with isNow false, so
                            // only name and location were checked. The dialog then asks when the
                            // task will be done.
                            AlertDialog.Builder builder = new AlertDialog.Builder(S25F01.this);
                            builder.setMessage("When are you going to perform this task?");
                            builder.setTitle("Alert !");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Choosing Now only reveals the comments section and sets the
                                    // flag. Nothing is sent until the user fills in comments, adds
                                    // proof and taps submit again.
                                    isNow = true;
                                    c_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // isNow is still false here, so this repeat check covers only
                                    // name and location, and the scheduling popup then collects a
                                    // date and time.
                                    if (validate()) {
                                        laterPopUp();
                                    }
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();

                        }

                    }

                }
            }

        });


        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        com_2 = findViewById(R.id.comments);
        imgLinearLay = findViewById(R.id.l4);
        com_2.setVerticalScrollBarEnabled(true);
        com_2.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com_2.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com_2.setMovementMethod(ScrollingMovementMethod.getInstance());
        com_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking the gesture so the multi-line comments
                // box can scroll its own text.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    // On the release test the parent may intercept touches again, so the outer
                    // layout scrolls normally after the finger lifts.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch itself (cursor,
                // selection, its own scrolling).
                return false;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String n = intent.getStringExtra("name");
            String l = intent.getStringExtra("loc");
            String r = intent.getStringExtra("ref");
            isPerform = intent.getBooleanExtra("isPerform", false);
            isModify = intent.getBooleanExtra("isModify", false);
            // With no extras, or with both flags false, the form stays blank in create mode and
            // the comments section stays hidden.
            if (isModify) {
                name.setText(n);
                loc.setText(l);
                ref.setText(r);
                specialDutyId = intent.getStringExtra("dutyId");
            } else if (isPerform) {
                specialDutyId = intent.getStringExtra("dutyId");
                name.setText(n);
                loc.setText(l);
                ref.setText(r);
                // In perform mode the duty's identity fields are locked, so only comments and
                // proof can be added before submitting.
                name.setEnabled(false);
                loc.setEnabled(false);
                ref.setEnabled(false);
                c_layout.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * Shows the scheduling popup for a Later duty. The date picker fills the date field, the time
     * picker checks its choice against that date, and submit only calls submit(date, time) once
     * both fields are non-empty, in "dd-MM-yyyy" and "HH:mm" form.
     */
    private void laterPopUp() {
        final Validator validator;
        // Shared by the date picker callback, which parses and reformats with it; the time check
        // builds its own formatter with the same pattern so the two strings can be compared.
        final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        View v;
        LayoutInflater li = LayoutInflater.from(this);
        v = li.inflate(R.layout.later_pop_up, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(v);
        final EditText date = v.findViewById(R.id.date);
        final EditText time = v.findViewById(R.id.time);
        final TextInputLayout dateLay = v.findViewById(R.id.dateLay);
        final TextInputLayout timeLay = v.findViewById(R.id.timeLay);
        final AlertDialog dialog = alert.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView close = v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button submit = v.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date is checked before the time, so with both empty only the date error
                // shows on this tap.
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


        Button cancel = v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        validator = new Validator();
        // Both fields are wired to Validator.clearError along with their layouts.
        validator.clearError(time, timeLay);
        validator.clearError(date, dateLay);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(S25F01.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int i2) {
                        try {
                            // Clears any chosen time whenever the date changes, because whether a
                            // time is valid depends on whether the date is today.
                            time.setText("");
                            // Parsing and reformatting pads the parts to two digits: day 5 with
                            // month index 2 builds "5-3-<year>", which comes out as
                            // "05-03-<year>".
                            date.setText(df.format(df.parse(i2 + "-" + (month + 1) + "-" + year)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
                // The earliest selectable day is today, so past dates cannot be picked, and times
                // are checked only when today is chosen.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();

            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                // The final argument true shows a 24-hour clock, matching the "%02d:%02d"
                // hour-of-day format used below.
                TimePickerDialog mTimePicker = new TimePickerDialog(S25F01.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar cal = Calendar.getInstance();

                        // today's date, to reject past times for a duty scheduled today
                        Date date1 = Calendar.getInstance().getTime();
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String date2 = dateFormat.format(date1);
                        // Times are checked only when the chosen date string equals today's; an
                        // empty date field never matches, so any time is accepted until a date is
                        // set.
                        if (date.getText().toString().equals(date2)) {

                            // The time must be strictly after the current minute: at 14:30,
                            // picking 14:30 or 14:05 is rejected and 14:31 is accepted.
                            if (hourOfDay > cal.get(Calendar.HOUR_OF_DAY)
                                    || (hourOfDay == cal.get(Calendar.HOUR_OF_DAY) && minute > cal.get(Calendar.MINUTE))) {
                                String time1 = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
                                time.setText(time1);
                                timeLay.setError(null);
                                timeLay.setErrorEnabled(false);
                            } else {
                                // On rejection the field keeps whatever text it had, and both an
                                // inline error and an error toast are shown.
                                timeLay.setError("Invalid Time");
                                ToastMaker.makeError(S25F01.this, "Invalid Time");
                            }

                        } else {
                            // Future dates accept any time of day, such as 07:05 formatted as
                            // "07:05".
                            String time1 = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
                            time.setText(time1);
                            timeLay.setError(null);
                            timeLay.setErrorEnabled(false);
                        }


                    }

                }, hour, minute, true);
                mTimePicker.show();
            }
        });

    }

    //To validate fields
    private boolean validate() {
        // Checks run in a fixed order and stop at the first failure. First come empty name and
        // location (focus moves to that field), then each must pass Validator.hasAlpha, then
        // comments, then proof. Comments and proof are required only when isNow or isPerform is
        // true, and proof means at least one entry in imgPaths or a recorder file. The reference
        // field is never checked.
        if (name.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.parent), "Please enter Hospital name!", Snackbar.LENGTH_SHORT).show();
            name.requestFocus();
            return false;
        } else if (loc.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.parent), "Please enter Hospital location!", Snackbar.LENGTH_SHORT).show();
            loc.requestFocus();
            return false;
        } else if (!Validator.hasAlpha(name.getText().toString())) {
            Snackbar.make(findViewById(R.id.parent), "Invalid Hospital name!", Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (!Validator.hasAlpha(loc.getText().toString())) {
            Snackbar.make(findViewById(R.id.parent), "Invalid Hospital location!", Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (isNow && com_2.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter duties performed!", S25F01.this);
            return false;
        } else if (isPerform && com_2.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter duties performed!", S25F01.this);
            return false;
        } else if (isNow && (imgPaths.isEmpty() && recorder.getFile() == null)) {
            ToastMaker.makeError("Please give any proof for actions taken!", S25F01.this);
            return false;
        } else if (isPerform && (imgPaths.isEmpty() && recorder.getFile() == null)) {
            ToastMaker.makeError("Please give any proof for actions taken!", S25F01.this);
            return false;
        }
        return true;
    }

    //To clear focus on activity touch event.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch while a view has focus hides the keyboard and clears focus from all four text
        // fields. The event is still passed on, so the tapped view reacts as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            name.clearFocus();
            loc.clearFocus();
            com_2.clearFocus();
            ref.clearFocus();
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Reports the outcome of the recording permission request as a snackbar on the drawer layout.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300 is handled, and only the first grant result is inspected. A denial
        // is reported; a new request is made only when recording is tapped again.
        if (requestCode == 300) {
            if (grantResults.length > 0) {
                int cameraPermission = grantResults[0];

                if (cameraPermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission denied. Recording is unavailable.", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The recorder is stopped before the screen closes so that playback or recording does not
        // keep running. The null check covers a back press before onCreate has assigned it.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        S25F01.super.onBackPressed();
    }

    //    To check location service is on or click onClick listener
    public void locationCheckSubmit() {
        // Fetches the device location for a Now submission and passes it to addSubmit. addSubmit
        // runs only when the callback reports an update with a non-null position; otherwise an
        // error toast asks the user to turn location on, and nothing is sent.
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isUpdated, LatLng latLng) {
                if (isUpdated && latLng != null) {
                    addSubmit(latLng);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S25F01.this);
                }
            }
        };
        new LocationUpdate(this, callback, false);
    }

    //    To check location service is on or click onClick listener
    public void locationPerformSubmit() {
        // Same location lookup as locationCheckSubmit, but a successful fix goes to performDuty,
        // which completes the existing duty named by specialDutyId.
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isUpdated, LatLng latLng) {
                if (isUpdated && latLng != null) {
                    performDuty(latLng);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S25F01.this);
                }
            }
        };
        new LocationUpdate(this, callback, false);
    }

    //API call to add special duty
    private void submit(String date, String time) {
        // Creates a scheduled (Later) duty with a JSON body. The spinner is shown first and
        // dismissed at once if APIClient has no client. The body carries the form fields, the
        // fixed duty type 2 and beat 0, the user id from the "status" preferences (empty if
        // unset), and the picked date and time. The "auth" preference value is sent with the
        // request.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        APIInterface apii;
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        apii = APIClient.getClient().create(APIInterface.class);
        final JsonObject object = new JsonObject();
        try {
            object.addProperty("location", loc.getText().toString());
            object.addProperty("hospitalName", name.getText().toString());
            // The duty type is fixed at 2 in all four requests on this screen.
            object.addProperty("specialDutyTypeId", 2);
            object.addProperty("userId", sp.getString("userId", ""));
            object.addProperty("beatId", 0);
            object.addProperty("referenceNo", ref.getText().toString());
            object.addProperty("scheduledDate", date);
            object.addProperty("scheduledTime", time);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apii.addSpecialDutySubmit(sp.getString("auth", ""), object);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success needs a non-null body whose statusCode is "200". Otherwise the screen
                // stays open.
                progressDialog.dismiss();
                if (response.body() != null && "200".equals(response.body().getStatusCode())) {
                    ToastMaker.makeToast("Hospital Duty created Successfully!", S25F01.this);
                    // On success, onBackPressed() stops the recorder and closes the screen.
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S25F01.this);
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
                // The failed call is cancelled after the error toast, and the form stays filled in
                // so the user can retry.
                call.cancel();

            }
        });
    }

    //API call to edit special duty
    private void edit() {
        // Sends the edited name, location and reference for an existing duty as JSON, keyed by
        // specialDutyId. Its spinner, client check, auth and status handling match submit(). No
        // schedule, comments or media are sent.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        APIInterface apii;
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        apii = APIClient.getClient().create(APIInterface.class);
        final JsonObject object = new JsonObject();
        try {
            object.addProperty("location", loc.getText().toString());
            object.addProperty("hospitalName", name.getText().toString());
            object.addProperty("specialDutyTypeId", 2);
            object.addProperty("referenceNo", ref.getText().toString());
            object.addProperty("userId", sp.getString("userId", ""));
            object.addProperty("beatId", 0);
            // In edit mode this comes from the "dutyId" intent extra read in onCreate.
            object.addProperty("specialDutyId", specialDutyId);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apii.editSpecialDutySubmit(sp.getString("auth", ""), object);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null && "200".equals(response.body().getStatusCode())) {
                    ToastMaker.makeToast("Duty modified successfully!", S25F01.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S25F01.this);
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

    //To submit hospital duty for performed
    private void performDuty(LatLng latLng) {
        // Uploads the completion of an existing duty as a multipart form. It holds the duty id,
        // comments, the location fix as latitude and longitude strings, the optional voice
        // recording, and every image in imgPaths. The client is checked before the new spinner is
        // created, so the dismiss in that branch can only close a spinner left from an earlier
        // call.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        APIInterface apii;
        if (APIClient.getClient() == null) {
            if (progressDialog != null) progressDialog.dismiss();
            return;
        }
        apii = APIClient.getClient().create(APIInterface.class);


        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Reuses the progress layout's text view to show an upload message instead of a bare
        // spinner.
        final TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("specialDutyTypeId", "2");
        builder.addFormDataPart("specialDutyId", specialDutyId);
        builder.addFormDataPart("comments", com_2.getText().toString());
        // Coordinates are sent as decimal strings, such as 12.9716 for latitude.
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));
        if (recorder.getFile() != null) {
            // The recording is added only when the recorder has a file, with its MIME type taken
            // from FileUtils.getMimeType.
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            // Every image is sent under the same "imageUpload[]" part name, so three images
            // produce three parts with that name in list order.
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        MultipartBody requestBody = builder.build();
        // Only the built body's parts list is passed to the API method; the form type set on the
        // builder is not passed along with it.
        Call<GenericResponse> call = apii.editSpecialDutyCompletedFile(sp.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty performed successfully!", S25F01.this);
                    // Success closes the screen with finish() rather than onBackPressed(); the
                    // recorder is still stopped in onStop and onDestroy.
                    S25F01.this.finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S25F01.this);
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

    @Override
    protected void onStop() {
        // Stops playback and recording when the screen leaves the foreground, so audio does not
        // carry on in the background.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Repeats the stop calls in case onStop did not run or the screen is torn down directly;
        // the null check matches the other lifecycle methods.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    //To submit multimedia for special duty.
    private void addSubmit(LatLng latLng) {
        // Creates a new duty performed Now in one multipart upload. It sends the name, location,
        // reference, user id and comments, the location fix, the optional voice recording and
        // every image in imgPaths. The client check, spinner handling, part layout and status
        // check follow performDuty; only the identity fields and the API method differ.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        APIInterface apii;
        if (APIClient.getClient() == null) {
            if (progressDialog != null) progressDialog.dismiss();
            return;
        }
        apii = APIClient.getClient().create(APIInterface.class);


        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("location", loc.getText().toString());
        builder.addFormDataPart("hospitalName", name.getText().toString());
        builder.addFormDataPart("specialDutyTypeId", "2");
        // The user id comes from the "status" preferences and is an empty string when none is
        // stored.
        builder.addFormDataPart("userId", sp.getString("userId", ""));
        builder.addFormDataPart("comments", com_2.getText().toString());
        builder.addFormDataPart("referenceNo", ref.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        MultipartBody requestBody = builder.build();
        // The "auth" preference value goes with the upload, as in the other three requests; an
        // empty string is sent if nothing is stored.
        Call<GenericResponse> call = apii.addSpecialDutySubmitFile(sp.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty submitted successfully!", S25F01.this);
                    // On success the screen closes directly; on any other response it stays open
                    // with the form intact for another try.
                    S25F01.this.finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S25F01.this);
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


}
