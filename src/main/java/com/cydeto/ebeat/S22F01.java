/*
 * Collects a petitioner's name, address and mobile number for a special duty of type 3, then
 * either schedules the duty, submits and completes it at once with location and proof, completes
 * an existing duty, or modifies one. The mode comes from the isPerform and isModify intent extras
 * and from the isNow flag set by the Now/Later dialog, and the submit button routes by these
 * flags. Every route first passes validate(). The immediate and perform routes wait for a location
 * callback before building a multipart upload. All request methods share the progressDialog field,
 * and the recorder is stopped on back, stop and destroy.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Response;

public class S22F01 extends BaseActivity {


    /**
     * Comments-and-proof section, made visible only in the Now and perform routes.
     */
    LinearLayout c_layout;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;

    /**
     * com_2 holds the "duties performed" text, which validate() requires only when isNow or
     * isPerform is set.
     */
    EditText com_2, name, address, mob;
    /**
     * Shared by every request method and replaced with a new dialog each time one starts, so
     * callbacks dismiss the most recent one.
     */
    public ProgressDialog progressDialog;
    /**
     * Stays empty for a new duty and is filled from the "dutyId" extra in modify and perform
     * modes, then sent as specialDutyId by edit() and performDuty().
     */
    String specialDutyId = "";
    /**
     * Owns the voice proof; getFile() returning null means no recording exists, which validate()
     * and the upload builders both check.
     */
    AudioRecorder recorder;

    /**
     * Set by the dialog's Now button or by the perform route; once true, the next submit tap goes
     * straight to locationCheckSubmit and validate() demands comments and proof.
     */
    boolean isNow = false;
    /**
     * Taken from the intent; checked after isModify in the submit handler, so when both extras are
     * true the modify route wins.
     */
    boolean isPerform = false;
    boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s22_f01);

        c_layout = findViewById(R.id.commentslayout);

        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        // Raises the drawer above sibling views so its items receive touches first.
        navigationView.bringToFront();
        // Both accessibility descriptions use R.string.empty; syncState() afterwards makes the
        // toolbar icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The helper's field must be assigned here, because the two lines after it use
        // bottomNavigationView.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.sosClicked();
            }
        });


        TextView timer = findViewById(R.id.timer);

        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);

        name = findViewById(R.id.p_name);
        address = findViewById(R.id.address);
        mob = findViewById(R.id.mobile_no);


        recorder = new AudioRecorder(this, timer, start, play, delete);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording needs the record permission; without it a request is made, and the
                // user must tap start again after granting, because the grant handler only shows a
                // message.
                if (PermissionUtils.checkRecordPermissions(S22F01.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S22F01.this);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();


            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        name = findViewById(R.id.p_name);
        address = findViewById(R.id.address);
        mob = findViewById(R.id.mobile_no);

        Button submit = findViewById(R.id.submit);

        // Routing order matters: modify is checked first, then perform, then an already chosen
        // Now, and only a fresh entry sees the Now/Later dialog.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isModify) {
                    if (validate()) {
                        edit();
                    }
                } else if (isPerform) {
                    // Setting isNow before validate() also applies the comment and proof checks on
                    // this route, on top of the isPerform checks.
                    isNow = true;
                    if (validate()) {
                        locationPerformSubmit();
                    }
                } else if (isNow) {
                    if (validate()) {
                        locationCheckSubmit();
                    }
                } else {
                    // validate() runs before the dialog, so the user is never asked for a schedule
                    // while required fields are blank.
                    if (validate()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(S22F01.this);

                        builder.setMessage("When are you going to perform this task?");
                        builder.setTitle("Alert !");
                        builder.setCancelable(true);
                        // Now does not submit; it only reveals the comments section and sets
                        // isNow, so the user fills in comments and proof and taps submit again.
                        builder.setPositiveButton("Now", (DialogInterface.OnClickListener) (dialog, which) -> {
                            dialog.dismiss();
                            isNow = true;
                            c_layout.setVisibility(View.VISIBLE);
                        });
                        builder.setNegativeButton("Later", (DialogInterface.OnClickListener) (dialog, which) -> {
                            dialog.cancel();
                            // validate() runs again here, because the fields could have changed
                            // while the dialog was open.
                            if (validate()) {
                                laterPopUp();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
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
        capture.setOnClickListener(v -> launchCamera());

        com_2 = findViewById(R.id.comments);
        imgLinearLay = findViewById(R.id.l4);

        // Extras are read once at creation; a missing "isPerform" or "isModify" defaults to false,
        // which leaves the screen in new-entry mode.
        Intent i = getIntent();
        if (i != null) {
            String petName = i.getStringExtra("name");
            String address = i.getStringExtra("address");
            String mobile = i.getStringExtra("mobile");

            isPerform = i.getBooleanExtra("isPerform", false);

            isModify = i.getBooleanExtra("isModify", false);
            // Modify mode fills the fields and leaves them editable, while perform mode below also
            // locks them and shows the comments section, since only proof and comments are
            // collected then.
            if (isModify) {
                name.setText(petName);
                this.address.setText(address);
                mob.setText(mobile);
                specialDutyId = i.getStringExtra("dutyId");
            } else if (isPerform) {
                specialDutyId = i.getStringExtra("dutyId");

                name.setText(petName);
                this.address.setText(address);
                mob.setText(mobile);

                name.setEnabled(false);
                this.address.setEnabled(false);
                mob.setEnabled(false);

                c_layout.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Builds the schedule dialog: a date that cannot be in the past, a time that must be later
     * than now when the date is today, and a submit that passes both strings to submit().
     */
    @SuppressLint("SimpleDateFormat")
    private void laterPopUp() {
        // This formatter pads day and month to two digits, so picked dates always read like
        // "05-03-" plus a four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(this).inflate(R.layout.later_pop_up, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);

        final EditText date = dialogView.findViewById(R.id.date);
        final EditText time = dialogView.findViewById(R.id.time);
        final TextInputLayout dateLay = dialogView.findViewById(R.id.dateLay);
        final TextInputLayout timeLay = dialogView.findViewById(R.id.timeLay);
        // The transparent window background lets the custom layout's own shape show in place of
        // the default dialog frame.
        final AlertDialog dialog = dialogBuilder.create();
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ImageView close = dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button submit = dialogView.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Only emptiness is checked here, because the pickers are the only way the fields
                // get text and they already enforce the date and time limits.
                if (date.getText().toString().isEmpty()) {
                    dateLay.setError("Please select duty date!");
                } else if (time.getText().toString().isEmpty()) {
                    timeLay.setError("Please select duty time!");

                } else {
                    // The dialog closes before the request starts, so it cannot be submitted twice
                    // while the upload runs.
                    dialog.dismiss();
                    submit(date.getText().toString(), time.getText().toString());
                }


            }
        });


        Button cancel = dialogView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Hooks the two fields so their error messages clear, keeping a stale "Please select"
        // error from staying after a value is picked.
        Validator validator = new Validator();
        validator.clearError(time, timeLay);
        validator.clearError(date, dateLay);

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on today's date, and the same calendar instant becomes the
                // minimum selectable date below, which blocks past days.
                Calendar calendar = Calendar.getInstance();
                int pYear = calendar.get(Calendar.YEAR);
                int pMonth = calendar.get(Calendar.MONTH);
                int pDay = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(S22F01.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        try {
                            // The time is cleared whenever the date changes, because a time
                            // accepted for a later day may be in the past if the new date is
                            // today.
                            time.setText("");
                            // monthOfYear is zero-based, so day 5 with month index 2 builds "5-3-"
                            // plus the year; parsing and reformatting turns that into "05-03-"
                            // plus the year.
                            String strDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                            date.setText(df.format(df.parse(strDate)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, pYear, pMonth, pDay);

                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens at the current hour and minute in 24-hour mode, which is what
                // the final true argument selects.
                Calendar calendar = Calendar.getInstance();
                int mHour = calendar.get(Calendar.HOUR_OF_DAY);
                int mMinute = calendar.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(S22F01.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                Calendar cal = Calendar.getInstance();
                                int nowHour = cal.get(Calendar.HOUR_OF_DAY);
                                int nowMinute = cal.get(Calendar.MINUTE);

                                // Today's date is formatted with the same "dd-MM-yyyy" pattern as
                                // the date field, so the equality test below detects whether the
                                // chosen date is today.
                                Date d = Calendar.getInstance().getTime();
                                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                String formattedDate = df.format(d);

                                // The time must be strictly later than now; with the clock at
                                // 14:30, picking 14:30 is rejected and 14:31 is accepted, while a
                                // later day takes any time.
                                if (date.getText().toString().equals(formattedDate)) {
                                    // For today only a time later than now is accepted
                                    if (hourOfDay > nowHour || (hourOfDay == nowHour && minute > nowMinute)) {
                                        // Zero padding makes 9 and 5 display as "09:05", the form
                                        // sent as scheduledTime.
                                        String formattedHour = String.format(Locale.getDefault(), "%02d", hourOfDay);
                                        String formattedMinute = String.format(Locale.getDefault(), "%02d", minute);
                                        time.setText(formattedHour + ':' + formattedMinute);
                                        timeLay.setError(null);
                                        timeLay.setErrorEnabled(false);
                                    } else {
                                        // A rejected time leaves any earlier accepted value in the
                                        // field, so only the error message changes.
                                        timeLay.setError("Invalid Time");
                                        ToastMaker.makeError(S22F01.this, "Invalid Time");
                                    }
                                } else {
                                    String formattedHour = String.format(Locale.getDefault(), "%02d", hourOfDay);
                                    String formattedMinute = String.format(Locale.getDefault(), "%02d", minute);
                                    time.setText(formattedHour + ':' + formattedMinute);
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
     * Checks run in order and the first failure shows its own message and returns false. Empty
     * fields get a snackbar plus focus, and the content checks use toasts without moving focus.
     */
    private boolean validate() {

        if (name.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.parent), "Please enter petitioner name!", Snackbar.LENGTH_SHORT).show();
            name.requestFocus();
            return false;
        } else if (address.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.parent), "Please enter address!", Snackbar.LENGTH_SHORT).show();
            address.requestFocus();
            return false;
        } else if (mob.getText().toString().isEmpty() || mob.getText().toString().length() != 10 || !Validator.onlyNumbers(mob.getText().toString())) {
            Snackbar.make(findViewById(R.id.parent), "Invalid mobile no!", Snackbar.LENGTH_SHORT).show();
            mob.requestFocus();
            return false;
        } else if (!Validator.onlyAlpha(name.getText().toString())) {
            ToastMaker.makeError("Invalid Name!", S22F01.this);
            return false;
        } else if (!Validator.hasAlpha(address.getText().toString())) {
            ToastMaker.makeError("Invalid Address!", S22F01.this);
            return false;
        } else if (isNow && com_2.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter duties performed!", S22F01.this);
            return false;
        } else if (isPerform && com_2.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter duties performed!", S22F01.this);
            return false;
        } else if (isNow && imgPaths.isEmpty() && recorder.getFile() == null) {
            ToastMaker.makeError("Please give any proof for actions taken!", S22F01.this);
            return false;
        } else if (isPerform && imgPaths.isEmpty() && recorder.getFile() == null) {
            ToastMaker.makeError("Please give any proof for actions taken!", S22F01.this);
            return false;
        }
        return true;
    }

    /**
     * Any touch while a view has focus hides the keyboard and clears focus from the four text
     * fields; the event is still passed to super, so the touched view handles it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            name.clearFocus();
            address.clearFocus();
            mob.clearFocus();
            com_2.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300 is handled, and an empty result array, as happens when the request
        // is interrupted, shows no message.
        if (requestCode == 300) {
            if (grantResults.length > 0) {
                int writeStorageResult = grantResults[0];
                int recordAudioResult = grantResults[0];
                if (writeStorageResult == PackageManager.PERMISSION_GRANTED) {
                    if (recordAudioResult == PackageManager.PERMISSION_GRANTED) {
                        Snackbar.make(findViewById(R.id.drawer_layout), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // A denial is reported; a new request is made only when recording is tapped again.
                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission denied. Recording is unavailable.", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Playback and recording are stopped before the screen closes so audio does not keep running;
     * success handlers in submit() and edit() also leave through here.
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
     * Sends the scheduled ("Later") duty as JSON, with fixed specialDutyTypeId 3 and beatId 0 plus
     * the picked date and time strings. No comments, location or files are included.
     */
    private void submit(String date, String time) {
        progressDialog = ProgressDialog.show(S22F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // userId and the auth value come from the "status" preferences; if a key is absent, an
        // empty string is sent instead.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        // With no client available the spinner is removed and nothing is sent, so the user stays
        // on the form.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);

        JsonObject paramObject = new JsonObject();
        try {
            paramObject.addProperty("petitionerName", name.getText().toString());
            paramObject.addProperty("address", address.getText().toString());
            paramObject.addProperty("mobileNo", mob.getText().toString());
            paramObject.addProperty("specialDutyTypeId", 3);
            paramObject.addProperty("userId", sp.getString("userId", ""));
            paramObject.addProperty("beatId", 0);
            paramObject.addProperty("scheduledDate", date);
            paramObject.addProperty("scheduledTime", time);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.addSpecialDutySubmit(sp.getString("auth", ""), paramObject).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();
                // Success requires both a parsed body and a status code equal to the string "200";
                // an HTTP error, which leaves body null, takes the "Something went wrong" branch.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Enquiry submitted Successfully!", S22F01.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S22F01.this);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An UnknownHostException, from failed DNS resolution, is the only failure
                // reported as a connection problem; every other failure gets the generic message.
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
     * Same JSON shape as submit(), but carries specialDutyId to identify the duty being changed
     * and omits the scheduled date and time.
     */
    private void edit() {
        progressDialog = ProgressDialog.show(S22F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);

        JsonObject paramObject = new JsonObject();
        try {
            paramObject.addProperty("petitionerName", name.getText().toString());
            paramObject.addProperty("address", address.getText().toString());
            paramObject.addProperty("mobileNo", mob.getText().toString());
            paramObject.addProperty("specialDutyTypeId", 3);
            paramObject.addProperty("specialDutyId", specialDutyId);
            paramObject.addProperty("userId", sp.getString("userId", ""));
            paramObject.addProperty("beatId", 0);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.editSpecialDutySubmit(sp.getString("auth", ""), paramObject).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Duty modified successfully!", S22F01.this);
                    onBackPressed();
                } else {
                    ToastMaker.makeToast("Something went wrong!", S22F01.this);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponse> call, Throwable t) {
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
     * Completes an existing duty by uploading comments, coordinates and proof files as multipart
     * parts. It runs only from the location callback, so latLng is non-null here.
     */
    private void performDuty(LatLng latLng) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);

        // Unlike submit() and edit(), the spinner is created only after the client check, and its
        // text label is replaced with "Uploading..".
        progressDialog = ProgressDialog.show(S22F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView pt = progressDialog.findViewById(R.id.text);
        pt.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Form parts are plain strings, so the type id is sent as "3" and the coordinates as their
        // Double.toString form under logLat and logLng.
        builder.addFormDataPart("specialDutyTypeId", "3");
        builder.addFormDataPart("specialDutyId", specialDutyId);
        builder.addFormDataPart("comments", com_2.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));


        if (recorder.getFile() != null) {

            // Each file part's media type comes from FileUtils.getMimeType for that file, and the
            // recording is attached only when one exists.
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }

        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);

            // Every image reuses the "imageUpload[]" part name, so the request carries one
            // repeated part per file in imgPaths order.
            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }


        MultipartBody requestBody = builder.build();

        // Only the list of parts is passed to the API method, so the multipart boundary built here
        // belongs to the call Retrofit builds.
        apii.editSpecialDutyCompletedFile(sp.getString("auth", ""), requestBody.parts()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty performed successfully!", S22F01.this);

                    // finish() closes the screen directly instead of onBackPressed(); the recorder
                    // is then stopped by onStop() and onDestroy().
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S22F01.this);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponse> call, Throwable t) {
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
     * The immediate-submit route asks LocationUpdate for coordinates and continues to addSubmit
     * only when the callback reports an update with non-null coordinates. Otherwise it shows a
     * location error and sends nothing.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isUpdate, LatLng coordinates) {
                if (isUpdate && coordinates != null) {
                    addSubmit(coordinates);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S22F01.this);
                }
            }
        };
        new LocationUpdate(this, callback, false);
    }

    /**
     * Same location gate as locationCheckSubmit, but success leads to performDuty, which completes
     * an existing duty by specialDutyId.
     */
    public void locationPerformSubmit() {
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isUpdate, LatLng coordinates) {
                if (isUpdate && coordinates != null) {
                    performDuty(coordinates);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S22F01.this);
                }
            }
        };
        new LocationUpdate(this, callback, false);
    }


    /**
     * Creates and completes a new duty in one multipart request, sending the petitioner fields and
     * userId together with the comments, coordinates, recording and images that performDuty sends.
     */
    private void addSubmit(LatLng latLng) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);

        progressDialog = ProgressDialog.show(S22F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView pt = progressDialog.findViewById(R.id.text);
        pt.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("petitionerName", name.getText().toString());
        builder.addFormDataPart("address", address.getText().toString());
        builder.addFormDataPart("mobileNo", mob.getText().toString());
        builder.addFormDataPart("specialDutyTypeId", "3");
        builder.addFormDataPart("userId", sp.getString("userId", ""));
        builder.addFormDataPart("comments", com_2.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));


        if (recorder.getFile() != null) {

            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }

        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);

            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }


        MultipartBody requestBody = builder.build();

        // The response handling matches performDuty: the screen finishes only when the body's
        // status code is "200", and the spinner is dismissed on every path.
        apii.addSpecialDutySubmitFile(sp.getString("auth", ""), requestBody.parts()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Duty submitted successfully!", S22F01.this);

                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S22F01.this);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponse> call, Throwable t) {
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
     * Leaving the foreground stops playback and any recording in progress, so audio does not
     * continue while the screen is hidden.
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
     * Writes the bitmap as a JPEG at quality 100 into the app's external Pictures directory and
     * returns the file, or null if compressing or writing throws.
     */
    @SuppressLint("SimpleDateFormat")
    private File saveBitmap(Bitmap bm) throws IOException {
        // The seconds-level timestamp only prefixes the name; createTempFile adds its own unique
        // part, so two saves in the same second still get different files.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        String imageFileName = "JPEG_" + timestamp + "_";
        // createTempFile can throw IOException itself, which propagates to the caller instead of
        // returning null.
        File file = File.createTempFile(imageFileName, ".jpg", getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));


        try {
            OutputStream fOut = new FileOutputStream(file);
            // compress writes into the stream, and the flush and close that follow must finish
            // before the file is returned for upload.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
