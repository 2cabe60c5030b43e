/*
 * Runs a form for a court-related special duty (court name, location, crime number, person name
 * and case type, plus free-text case detail when the type is "Others"), in one of three modes
 * picked from the launching intent: modify, perform, or create. The submit button sends every mode
 * through validate() first. Modify then calls edit(), which posts JSON. Perform gets a location
 * fix and calls performDuty, which uploads a multipart form with comments, coordinates and proof
 * files. Create either schedules the duty through laterPopUp and submit(), or, after the user
 * picks "Now", gets a location and calls addSubmit. The mode flags, selectedId and specialDutyId
 * are shared state read by validate() and by every request builder, and the case-type dropdown is
 * filled asynchronously by loadList.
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
 * The image list imgPaths, the view imgLinearLay and launchCamera() are not declared here, so they
 * come from BaseActivity or one of its ancestors.
 */
public class S24F01 extends BaseActivity {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Stays null until loadList gets a non-empty case-type list. In perform mode loadList is never
     * called, so it stays null there.
     */
    ArrayAdapter categoryAdapter;

    BottomNavHelper bottomNavHelper;
    public ProgressDialog progressDialog;
    /**
     * Built in onCreate with the timer and the three control icons. A non-null getFile() counts as
     * proof in validate() and is uploaded as the voiceRecord part.
     */
    AudioRecorder recorder;
    EditText commentsInput;
    LinearLayout c_layout;
    EditText name;
    EditText loc;
    EditText crime_no;
    EditText p_name;
    AutoCompleteTextView actionTaken;
    EditText others;
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * Case-type id sent as caseTypeId. It starts from the caseTypeId intent extra, so it can be
     * null when that extra is absent, and it is replaced whenever the user picks a dropdown item.
     */
    String selectedId;
    /**
     * Stays empty when creating a duty. In modify and perform modes it is set from the dutyId
     * extra and sent to identify the existing duty.
     */
    String specialDutyId = "";
    /**
     * isModify and isPerform are fixed from intent extras in onCreate. isNow starts false and
     * becomes true when the user answers "Now" or submits in perform mode, and from then on
     * validate() requires comments and proof.
     */
    boolean isNow = false, isPerform = false, isModify = false;
    /**
     * cat_list and cat_id are parallel: both get one entry per item in the same loadList loop, so
     * equal indexes give a display name and its id.
     */
    ArrayList<String> cat_list = new ArrayList<String>();
    ArrayList<String> cat_id = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_s24_f01);
        c_layout = findViewById(R.id.commentslayout);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        bottomNavHelper = new BottomNavHelper((this));
        // Raises the drawer's view above the content so it is drawn on top and receives the
        // touches.
        navigationView.bringToFront();
        // Both accessibility description strings reuse R.string.empty. syncState makes the toolbar
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);


        // The dropdown has no adapter until loadList's response arrives, so there is nothing to
        // pick before then.
        actionTaken = findViewById(R.id.actionTaken);
        actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered dropdown, so the chosen name is looked up in
                // cat_list. Both lists are filled in the same loop in loadList, so one index names
                // one category.
                int index = cat_list.indexOf((String) parent.getItemAtPosition(position));
                selectedId = cat_id.get(index);
                // Only the exact label "Others" reveals the free-text field. validate() checks the
                // same label to decide whether case detail is required.
                if (cat_list.get(index).equals("Others")) {
                    others.setVisibility(View.VISIBLE);
                } else {
                    others.setVisibility(View.GONE);
                }
            }
        });

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        TextView timer = findViewById(R.id.timer);
        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);

        name = findViewById(R.id.c_name);
        loc = findViewById(R.id.loc);
        crime_no = findViewById(R.id.crime_no);
        p_name = findViewById(R.id.p_name);
        others = findViewById(R.id.others);
        // Recording starts only once permission is held. Otherwise a request is made, and its
        // result is reported in onRequestPermissionsResult.
        recorder = new AudioRecorder(this, timer, start, play, delete);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkRecordPermissions(S24F01.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S24F01.this);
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
                // Routing order matters: modify wins over perform, and perform wins over create. A
                // create has two stages keyed on isNow, so the first tap asks "Now or Later" and,
                // after "Now", a later tap sends the duty.
                if (isModify) {
                    if (validate()) edit();
                } else if (isPerform) {
                    // isNow is set before validate() runs, so perform mode is checked with the
                    // same comment and proof rules as an immediate create.
                    isNow = true;
                    if (validate()) {
                        locationPerformSubmit();
                    }
                } else {
                    // isNow can only be true here if the user already answered "Now", which
                    // revealed the comments section. This tap therefore uploads the duty with the
                    // location fix.
                    if (isNow) {
                        if (validate()) {
                            locationCheckSubmit();
                        }
                    } else {
                        if (validate()) {
                            // At this point isNow is false, so validate() passed without asking
                            // for comments or proof. The answer decides whether those are needed.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(S24F01.this);
                            alertDialogBuilder.setMessage("When are you going to perform this task?");
                            alertDialogBuilder.setTitle("Alert !");
                            alertDialogBuilder.setCancelable(true);
                            alertDialogBuilder.setPositiveButton("Now",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Choosing "Now" does not send anything. It shows the
                                            // comments layout and sets isNow, so the next tap on
                                            // submit must pass the stricter validation and then
                                            // goes to locationCheckSubmit.
                                            isNow = true;
                                            c_layout.setVisibility(View.VISIBLE);
                                        }
                                    });

                            alertDialogBuilder.setNegativeButton("Later",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // validate() runs again with isNow still false, so
                                            // only the form fields are checked before the schedule
                                            // popup opens.
                                            if (validate()) {
                                                laterPopUp();
                                            }
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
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
            public void onClick(View v) {
                launchCamera();
            }
        });
        commentsInput = findViewById(R.id.comments);
        imgLinearLay = findViewById(R.id.l4);
        commentsInput.setVerticalScrollBarEnabled(true);
        commentsInput.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        commentsInput.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        commentsInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Blocks the scrolling parent from stealing touches so the multi-line comments box can
        // scroll itself. Returning false lets the EditText still place the cursor and take focus.
        commentsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_UP is 1, so the test passes for any action with the low bit set. For UP
                // (1) and CANCEL (3) the parent may intercept again, while for MOVE (2) it stays
                // blocked during the drag.
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // These locals shadow the EditText fields of the same names, which is why the fields are
        // reached through this. below.
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("name");
            String loc = intent.getStringExtra("loc");
            String crime_no = intent.getStringExtra("crime_no");
            String p_name = intent.getStringExtra("p_name");
            String caseDetail = intent.getStringExtra("caseDetail");
            selectedId = intent.getStringExtra("caseTypeId");
            isPerform = intent.getBooleanExtra("isPerform", false);
            isModify = intent.getBooleanExtra("isModify", false);
            // In modify mode every field stays editable. The dropdown label is not set here;
            // loadList restores it later by matching selectedId against cat_id.
            if (isModify) {
                this.name.setText(name);
                this.loc.setText(loc);
                this.crime_no.setText(crime_no);
                this.p_name.setText(p_name);
                specialDutyId = intent.getStringExtra("dutyId");
                // equals is called on caseDetail, so the caller must supply the caseDetail extra
                // in modify and perform modes. An empty value keeps the free-text field hidden.
                if (!caseDetail.equals("")) {
                    this.others.setText(caseDetail);
                    this.others.setVisibility(View.VISIBLE);
                }
            } else if (isPerform) {
                specialDutyId = intent.getStringExtra("dutyId");
                this.crime_no.setText(crime_no);
                this.p_name.setText(p_name);
                this.name.setText(name);
                this.loc.setText(loc);
                // The caseType extra must be present here. Passing false to setText sets the label
                // without filtering the list or opening the dropdown.
                if (!intent.getStringExtra("caseType").equals("")) {
                    actionTaken.setText(intent.getStringExtra("caseType"), false);
                }
                this.name.setEnabled(false);
                this.loc.setEnabled(false);
                this.actionTaken.setEnabled(false);
                this.crime_no.setEnabled(false);
                this.p_name.setEnabled(false);
                this.others.setEnabled(false);
                if (!caseDetail.equals("")) {
                    this.others.setText(caseDetail);
                    this.others.setVisibility(View.VISIBLE);
                }
                // Shown at once because completing a duty always requires comments and proof.
                c_layout.setVisibility(View.VISIBLE);
            }
        }
        // Perform mode skips the case-type fetch and keeps selectedId and the label taken from the
        // intent.
        if (!isPerform) loadList();

    }

    /**
     * Shows a dialog for choosing a scheduled date (dd-MM-yyyy) and a 24-hour time (HH:mm). Its
     * submit button hands both strings to submit() only when both are filled; otherwise the dialog
     * stays open with an error.
     */
    private void laterPopUp() {
        final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        View rootView = LayoutInflater.from(this).inflate(R.layout.later_pop_up, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(rootView);
        final EditText date = rootView.findViewById(R.id.date);
        final EditText time = rootView.findViewById(R.id.time);
        final TextInputLayout dateLay = rootView.findViewById(R.id.dateLay);
        final TextInputLayout timeLay = rootView.findViewById(R.id.timeLay);

        final AlertDialog dialog = alertBuilder.create();
        // The transparent window background lets the inflated layout's own background and corners
        // show instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView close = rootView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button submit = rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is checked first, so when both fields are empty only the date error is
                // shown.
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
        Button cancel = rootView.findViewById(R.id.cancel);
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
                // The picker opens on today. setMinDate below uses the same instant, so earlier
                // days cannot be chosen.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(S24F01.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try {
                            // The time is cleared whenever the date changes, because whether a
                            // time is valid depends on the date being today.
                            time.setText("");
                            // month is zero-based, hence the +1. Parsing and reformatting pads the
                            // parts: day 5 with month index 2 builds "5-3-yyyy", which formats to
                            // "05-03-yyyy".
                            Date d = df.parse(dayOfMonth + "-" + (month + 1) + "-" + year);
                            date.setText(df.format(d));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, dayOfMonth);
                // Uses the same Calendar instance as the initial selection, so the minimum is the
                // current moment.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(S24F01.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        // Today is formatted with the same pattern as the date field, so a plain
                        // string comparison tells whether the chosen date is today.
                        Calendar c = Calendar.getInstance();
                        Date d = Calendar.getInstance().getTime();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String selected_date = dateFormat.format(d);
                        if (date.getText().toString().equals(selected_date)) {
                            // On today the time must be strictly later than now. At 14:30, picking
                            // 14:10 or 14:30 is rejected and the field keeps its old text, while
                            // 14:31 is accepted.
                            if (hourOfDay < c.get(Calendar.HOUR_OF_DAY) || (hourOfDay == c.get(Calendar.HOUR_OF_DAY) && minuteOfHour <= c.get(Calendar.MINUTE))) {
                                timeLay.setError("Invalid Time");
                                ToastMaker.makeError(S24F01.this, "Invalid Time");
                            } else {
                                // %02d pads both parts, so hour 9 and minute 5 become "09:05".
                                String stime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minuteOfHour);
                                time.setText(stime);
                                timeLay.setError(null);
                                timeLay.setErrorEnabled(false);
                            }
                        } else {
                            // Any other date, including no date yet (empty text never equals
                            // today), accepts any time. Picking a date afterwards clears the time
                            // again.
                            String stime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minuteOfHour);
                            time.setText(stime);
                            timeLay.setError(null);
                            timeLay.setErrorEnabled(false);
                        }
                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });
    }

    /**
     * Fetches case types with the stored auth token and fills the parallel lists and the dropdown
     * adapter. In modify mode it then shows the label whose id matches selectedId. The progress
     * dialog is dismissed on every path.
     */
    private void loadList() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        APIInterface apii1;
        // With no API client the spinner is dismissed and the dropdown stays empty, with no
        // message to the user.
        if (APIClient.getClient() == null)
            progressDialog.dismiss();
        else {
            apii1 = APIClient.getClient().create(APIInterface.class);
            Call<BadCheckCategoryList> call = apii1.getSpecialDutyCaseType(sharedPreferences.getString("auth", ""));

            call.enqueue(new Callback<BadCheckCategoryList>() {
                @Override
                public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                    // A null body or an empty data list leaves the lists empty and no adapter is
                    // set.
                    if (response.body() != null && response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            cat_list.add(response.body().getData().get(i).getDisplayName());
                            cat_id.add(response.body().getData().get(i).getId());
                        }
                        categoryAdapter = new ArrayAdapter(S24F01.this, android.R.layout.simple_spinner_item, cat_list);
                        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        actionTaken.setAdapter(categoryAdapter);
                        // selectedId must be non-null here, so modify mode needs the caseTypeId
                        // extra. The loop does not stop at a match, so if ids repeat, the last
                        // matching name is shown.
                        if (isModify && !selectedId.equals(""))
                            for (int i = 0; i < cat_id.size(); i++) {
                                if (cat_id.get(i).equals(selectedId))
                                    actionTaken.setText(cat_list.get(i), false);
                            }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                    progressDialog.dismiss();
                    // UnknownHostException, raised when the host name cannot be resolved, is
                    // reported as a connection problem. All other failures get the generic
                    // message.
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

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false. For
     * example, an empty type together with an empty crime number reports only "Please select the
     * type!".
     */
    private boolean validate() {
        if (actionTaken.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please select the type!", Snackbar.LENGTH_SHORT).show();
            return false;
        }
        // The rule follows the visible label text, not selectedId, so typing "Others" into the box
        // by hand also requires case detail.
        if (actionTaken.getText().toString().equals("Others") && others.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter Case Details!", Snackbar.LENGTH_SHORT).show();
            others.requestFocus();
            return false;
        }
        if (crime_no.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter Crime no!", Snackbar.LENGTH_SHORT).show();
            crime_no.requestFocus();
            return false;
        }
        if (p_name.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter Person name!", Snackbar.LENGTH_SHORT).show();
            p_name.requestFocus();
            return false;
        }
        if (name.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter Court name!", Snackbar.LENGTH_SHORT).show();
            name.requestFocus();
            return false;
        }
        if (loc.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter Court location!", Snackbar.LENGTH_SHORT).show();
            loc.requestFocus();
            return false;
        }
        // Name and location must also pass Validator.hasAlpha. This runs only after both are known
        // to be non-empty.
        if (!Validator.hasAlpha(name.getText().toString())) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Invalid Court name!", Snackbar.LENGTH_SHORT).show();
            return false;
        }
        if (!Validator.hasAlpha(loc.getText().toString())) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Invalid Court location!", Snackbar.LENGTH_SHORT).show();
            return false;
        }
        // Comments are required only once isNow or isPerform is set. Modify mode and the first
        // stage of a create skip this and the proof check.
        if (isNow && commentsInput.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter duties performed!", this);
            return false;
        }
        if (isPerform && commentsInput.getText().toString().equals("")) {
            ToastMaker.makeError("Please enter duties performed!", this);
            return false;
        }
        // Proof is satisfied by at least one image in imgPaths or a recording. Either alone is
        // enough.
        if (isNow && imgPaths.isEmpty() && recorder.getFile() == null) {
            ToastMaker.makeError("Please give any proof for actions taken!", this);
            return false;
        }
        if (isPerform && imgPaths.isEmpty() && recorder.getFile() == null) {
            ToastMaker.makeError("Please give any proof for actions taken!", this);
            return false;
        }
        return true;
    }

    /**
     * While any view has focus, every touch anywhere hides the keyboard and clears focus from the
     * name, location and comments fields. The event is still dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);

            name.clearFocus();
            loc.clearFocus();
            commentsInput.clearFocus();
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300 is handled. If permission is denied, the denial is reported; a new
        // request is made only when recording is tapped again.
        if (requestCode == 300) {
            // An empty result array shows no message.
            if (grantResults.length > 0) {
                // Check if the permission was granted
                int writeStorage = grantResults[0];
                int recordAudio = grantResults[0];

                if (writeStorage == PackageManager.PERMISSION_GRANTED
                        && recordAudio == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT).show();
                } else {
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
     * Schedules a duty for later as JSON: the form fields, the chosen date and time, a fixed
     * specialDutyTypeId of 1, beatId 0 and the stored userId. No location, comments or files are
     * sent.
     */
    private void submit(String date, String time) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apii;
        if (APIClient.getClient() == null)
            progressDialog.dismiss();
        else {
            apii = APIClient.getClient().create(APIInterface.class);

            JsonObject object = new JsonObject();
            try {
                object.addProperty("courtName", name.getText().toString());
                object.addProperty("location", loc.getText().toString());
                object.addProperty("caseTypeId", selectedId);
                object.addProperty("caseDetail", others.getText().toString());
                object.addProperty("personDetail", p_name.getText().toString());
                object.addProperty("crimeNo", crime_no.getText().toString());
                object.addProperty("scheduledDate", date);
                object.addProperty("scheduledTime", time);
                // The numeric values 1 and 0 are fixed here and in edit(). addSubmit and
                // performDuty send the type id as the string "1".
                object.addProperty("specialDutyTypeId", 1);
                object.addProperty("userId", sharedPreferences.getString("userId", ""));
                object.addProperty("beatId", 0);

            } catch (JsonIOException e) {
                e.printStackTrace();
            }


            // The auth header value comes from the "status" preferences and is an empty string
            // when no token is stored.
            Call<GenericResponse> call = apii.addSpecialDutySubmit(sharedPreferences.getString("auth", ""), object);
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                    progressDialog.dismiss();
                    // Success means a body whose statusCode equals "200". Any other answer leaves
                    // the screen open with the form intact so the user can retry.
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        ToastMaker.makeToast("Court Duty created Successfully!", S24F01.this);
                        onBackPressed();
                    } else {
                        ToastMaker.makeToast("Something went wrong!", S24F01.this);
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
    }

    /**
     * Sends the edited fields as JSON with specialDutyId naming the duty to update. Schedule,
     * location, comments and files are not part of this request.
     */
    private void edit() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apii;
        if (APIClient.getClient() == null)
            progressDialog.dismiss();
        else {
            apii = APIClient.getClient().create(APIInterface.class);

            JsonObject object = new JsonObject();
            try {
                object.addProperty("courtName", name.getText().toString());
                object.addProperty("location", loc.getText().toString());
                object.addProperty("caseTypeId", selectedId);
                object.addProperty("caseDetail", others.getText().toString());
                object.addProperty("personDetail", p_name.getText().toString());
                object.addProperty("crimeNo", crime_no.getText().toString());
                object.addProperty("specialDutyTypeId", 1);
                object.addProperty("userId", sharedPreferences.getString("userId", ""));
                object.addProperty("beatId", 0);
                // specialDutyId comes from the dutyId extra read in onCreate's modify branch.
                object.addProperty("specialDutyId", specialDutyId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }


            // Uses the same "200" success rule as submit(), then leaves through onBackPressed so
            // any recording is stopped.
            Call<GenericResponse> call = apii.editSpecialDutySubmit(sharedPreferences.getString("auth", ""), object);
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        ToastMaker.makeToast("Duty modified successfully!", S24F01.this);
                        onBackPressed();
                    } else {
                        ToastMaker.makeToast("Something went wrong!", S24F01.this);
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
    }

    /**
     * Uploads completion of an existing duty as a multipart form: specialDutyId, comments, the
     * location fix, an optional recording and every image. The progress dialog is created only
     * after the client check.
     */
    private void performDuty(LatLng latLng) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apii;
        if (APIClient.getClient() == null)
            progressDialog.dismiss();
        else {
            apii = APIClient.getClient().create(APIInterface.class);
            progressDialog = ProgressDialog.show(this, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The progress layout's text view with id text is reused to show the upload label.
            TextView t = progressDialog.findViewById(R.id.text);
            t.setText("Uploading..");
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("specialDutyTypeId", "1");
            builder.addFormDataPart("specialDutyId", specialDutyId);
            builder.addFormDataPart("comments", commentsInput.getText().toString());
            // Coordinates are sent as decimal strings under logLat and logLng.
            builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
            builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));

            if (recorder.getFile() != null) {
                File file = recorder.getFile();
                // OkHttp reads the file when the request body is written, so the recording must
                // still exist on disk when the call runs.
                builder.addFormDataPart("voiceRecord", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
            }
            for (int i = 0; i < imgPaths.size(); i++) {
                File file = imgPaths.get(i);
                // The same part name is repeated once per image. Three images give three parts
                // named imageUpload[].
                builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
            }
            MultipartBody requestBody = builder.build();
            // The built body is split back into its parts because the API method takes a list of
            // parts.
            Call<GenericResponse> call = apii.editSpecialDutyCompletedFile(sharedPreferences.getString("auth", ""), requestBody.parts());

            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    // On success the activity finishes directly instead of using onBackPressed.
                    // The recorder is then stopped by onStop and onDestroy.
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Duty performed successfully!", S24F01.this);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Something went wrong!", S24F01.this);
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

    /**
     * Stops playback and recording whenever the screen leaves the foreground. onDestroy repeats
     * the same stops.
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
    }

    /**
     * Starts the create-now path by handing a callback to a new LocationUpdate. Nothing is sent
     * until that callback runs.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback loc = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean selected, LatLng s) {
                // Only a successful lookup with non-null coordinates leads to the upload.
                // Otherwise the user is told to turn location on and can tap submit again.
                if (selected && s != null) {
                    addSubmit(s);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S24F01.this);
                }
            }
        };
        new LocationUpdate(this, loc, false);
    }

    /**
     * Same location step as locationCheckSubmit, but a fix leads to performDuty, which completes
     * an existing duty.
     */
    public void locationPerformSubmit() {
        LocationUpdateCallback loc = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean selected, LatLng s) {
                if (selected && s != null) {
                    performDuty(s);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S24F01.this);
                }
            }
        };
        new LocationUpdate(this, loc, false);
    }

    /**
     * Creates and completes a duty in one multipart request: the form fields, comments, the
     * location fix and the proof files. It sends no schedule, beatId or specialDutyId.
     */
    private void addSubmit(LatLng latLng) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apii;
        if (APIClient.getClient() == null)
            progressDialog.dismiss();
        else {
            apii = APIClient.getClient().create(APIInterface.class);
            progressDialog = ProgressDialog.show(this, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView t = progressDialog.findViewById(R.id.text);
            t.setText("Uploading..");
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // These form fields match the JSON keys used by submit(), so the server receives the
            // same names whether the duty is scheduled or done now.
            builder.addFormDataPart("location", loc.getText().toString());
            builder.addFormDataPart("courtName", name.getText().toString());
            builder.addFormDataPart("caseTypeId", selectedId);
            builder.addFormDataPart("caseDetail", others.getText().toString());
            builder.addFormDataPart("personDetail", p_name.getText().toString());
            builder.addFormDataPart("crimeNo", crime_no.getText().toString());
            builder.addFormDataPart("specialDutyTypeId", "1");
            builder.addFormDataPart("userId", sharedPreferences.getString("userId", ""));
            builder.addFormDataPart("comments", commentsInput.getText().toString());
            builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
            builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));

            if (recorder.getFile() != null) {
                File file = recorder.getFile();
                builder.addFormDataPart("voiceRecord", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
            }
            for (int i = 0; i < imgPaths.size(); i++) {
                File file = imgPaths.get(i);
                builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
            }
            MultipartBody requestBody = builder.build();
            // Uses the file-upload endpoint rather than the JSON one used for scheduling.
            Call<GenericResponse> call = apii.addSpecialDutySubmitFile(sharedPreferences.getString("auth", ""), requestBody.parts());

            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    // On success the activity finishes. On any other answer only a toast is shown
                    // and the form stays filled for another attempt.
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Duty submitted successfully!", S24F01.this);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Something went wrong!", S24F01.this);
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
}
