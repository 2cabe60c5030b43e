/*
 * Lets a user pick a police verification record and either assign it to another user for a set
 * date and time, or take it as Self and upload the verification result with proof. onCreate starts
 * two requests: loadFo fills the parallel user name and id lists, and callApi loads the records
 * that the search field filters. Tapping a search row fills the card and sets selectedId. Done
 * then calls submit(), or edit() in modify mode, or reveals the questions for Self. The proof
 * submit gets a location fix, then addSubmit sends answers, coordinates, isVerified, images,
 * chosen files and any voice recording.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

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

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import retrofit2.Retrofit;

/**
 * imgLinearLay, imgPaths and launchCamera are used here without being declared in this class, so
 * they come from BaseActivity.
 */
public class S21F01_SHO extends BaseActivity {
    AutoCompleteTextView assignTo;
    ListView listView;
    CardView card;
    EditText editText;
    Button not_verify, verify,done;
    LinearLayout qes_lay;
    /**
     * Holds every record from the last successful fetch. It is empty until callApi gets a
     * response, so a search typed before then matches nothing. A response replaces the whole list
     * rather than appending to it.
     */
    ArrayList<PoliceVerificationResponse.Data> allData = new ArrayList<>();
    /**
     * Reused for every search: it is cleared, refilled with the matches, and handed to a fresh
     * SearchAdapter each time.
     */
    ArrayList<PoliceVerificationResponse.Data> filterData = new ArrayList<>();
    SearchAdapter adaptor;
    public ProgressDialog progressDialog;
    RadioButton yes, no;
    RadioButton male, female;
    BottomNavHelper bottomNavHelper;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    LinearLayout lay, fileLay;
    LinearLayout commentsLayout;
    /**
     * Counts the file rows now in fileLay. onAddFile inserts at this index, so rows keep the order
     * they were chosen in and stay ahead of the layout's other children. onDeleteFile decrements
     * it.
     */
    int indexFile = 0;

    TextView timer, pvrNumberLabel, personNameLabel, mobileLabel, statusLabel, addressLabel;
    ImageView start, play;
    AudioRecorder recorder;
    /**
     * Files picked through the chooser. Each one also has a row in fileLay tagged with the same
     * File, which is how onDeleteFile finds the entry to drop. All of them are uploaded as
     * imageUpload[] parts.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * Set to "1" by verify and "0" by not verify, before validation runs, and sent unchanged as
     * the isVerified form field.
     */
    String isVerified = "";
    /**
     * selectedId is the chosen record's policeVerificationId, set by a search-row tap or from the
     * intent in modify mode. specialDutyId is filled only from the intent, so it stays empty for a
     * new assignment.
     */
    String selectedId="",specialDutyId="";

    EditText date, time;
    TextInputLayout dateLay, timeLay;

    /**
     * isModify is true only when the launching intent carries isModify set to true. isNow is true
     * while Self is the picked user, and it lifts the date and time checks in the done handler.
     */
    boolean isModify=false;
    boolean isNow=false;

    /**
     * Day-month-year pattern used to normalise picked dates. timePicker builds today's text in the
     * same layout and compares it with the date field as a string.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

    ArrayAdapter foAdapter;
    String foId;
    /**
     * fo_list holds display names and fo_id the matching ids at the same index. They are always
     * appended together, both here in onCreate and in loadFo.
     */
    ArrayList<String> fo_list = new ArrayList<>();
    ArrayList<String> fo_id = new ArrayList<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s21_f01_sho);

        listView = findViewById(R.id.list);
        card = findViewById(R.id.card);
        commentsLayout = findViewById(R.id.commentslayout);
        lay = findViewById(R.id.lay1);
        qes_lay = findViewById(R.id.lay);
        editText = findViewById(R.id.loc);
        not_verify = findViewById(R.id.notVerified);
        verify = findViewById(R.id.verified);
        imgLinearLay = findViewById(R.id.l4);
        done=findViewById(R.id.done);
        fileLay = findViewById(R.id.layout);
        assignTo=findViewById(R.id.assignTo);
        date=findViewById(R.id.date);
        time=findViewById(R.id.time);
        dateLay=findViewById(R.id.dateLay);
        timeLay=findViewById(R.id.timeLay);
        pvrNumberLabel = findViewById(R.id.l44);
        personNameLabel = findViewById(R.id.l2);
        mobileLabel = findViewById(R.id.l3);
        statusLabel = findViewById(R.id.l1);
        addressLabel = findViewById(R.id.l5);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        male=findViewById(R.id.male);
        female=findViewById(R.id.female);

        Validator validator=new Validator();
        validator.clearError(time,timeLay);
        validator.clearError(date,dateLay);

        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper=new BottomNavHelper(this);
        navigationView.bringToFront();
        // The toggle ties the toolbar's drawer icon to drawerLayout, and syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);

        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        Intent intent=getIntent();
        // The assignment inside the condition records isModify even when it is false. Only in
        // modify mode are the record id, duty id and assigned user id copied from the intent and
        // the date and time fields prefilled.
        if(intent!= null&&(isModify=intent.getBooleanExtra("isModify",false))){
            selectedId=intent.getStringExtra("pvrId");
            specialDutyId=intent.getStringExtra("dutyId");
            foId=intent.getStringExtra("foId");
            date.setText(intent.getStringExtra("date"));
            time.setText(intent.getStringExtra("time"));
        }
        assignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // fo_id and fo_list are parallel lists, so the picked name's index in fo_list
                // gives its id; position i indexes the dropdown, which may be filtered. Both lists
                // are only ever appended to together.
                int index = fo_list.indexOf((String) adapterView.getItemAtPosition(i));
                foId=fo_id.get(index);
                // Picking Self sets isNow, hides the date and time fields and relabels done as
                // Proceed, leaving its visibility as the row tap set it. Any other user shows
                // scheduling, hides the question and proof sections, and shows done as Assign.
                if(fo_list.get(index).equals("Self")) {
                    isNow=true;
                    timeLay.setVisibility(View.GONE);
                    dateLay.setVisibility(View.GONE);
                    done.setText("Proceed");
                }else {
                    isNow=false;
                    timeLay.setVisibility(View.VISIBLE);
                    dateLay.setVisibility(View.VISIBLE);
                    done.setText("Assign");
                    done.setVisibility(View.VISIBLE);
                    lay.setVisibility(View.GONE);
                    qes_lay.setVisibility(View.GONE);
                }
            }
        });

        // Self is offered only for a new assignment. It carries the user id stored in the status
        // preferences and sits at index 0, ahead of the server users that loadFo appends.
        if(!isModify){
            SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
            fo_id.add(pref.getString("userId",""));
            fo_list.add("Self");
        }

        // Both requests are queued at once and may finish in either order; each fills its own
        // widgets. loadFo uses a local dialog, so the progressDialog field assigned next by
        // callApi still refers to callApi's own dialog.
        loadFo();

        callApi();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentsLayout.setVisibility(View.GONE);
            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePick(date);
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker(time, "Select Duty Time");
            }
        });

        timer = findViewById(R.id.timer);
        start = findViewById(R.id.start);
        play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);
        recorder = new AudioRecorder(this, timer, start, play, delete);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording starts only when permission is already held. Otherwise a request is
                // made and the user has to tap again, as onRequestPermissionsResult tells them.
                if (PermissionUtils.checkRecordPermissions(S21F01_SHO.this))
                    recorder.startRecord();
                else
                    PermissionUtils.requestRecordPermission(S21F01_SHO.this);

            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();

            }
        });

        findViewById(R.id.choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isVerified is set before validation, so a failed check still leaves the new
                // value in place. The comments section opens only when both radio pairs are
                // answered.
                isVerified = "1";
                if (validate())
                    commentsLayout.setVisibility(View.VISIBLE);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // not needed
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // An empty query hides the list instead of listing every record. Matching is a
                // case-insensitive substring test on getSearchName, so "ab" matches "xAbc".
                if (!s.toString().isEmpty()) {
                    String text = s.toString().toLowerCase();
                    filterData.clear();
                    for (int i = 0; i < allData.size(); i++) {

                        if (allData.get(i).getSearchName().toLowerCase().contains(text)) {
                            filterData.add(allData.get(i));
                        }
                    }
                    // A new adapter over the shared filterData list is set on every text change,
                    // so the list always reflects the latest query.
                    adaptor = new SearchAdapter(S21F01_SHO.this, filterData);
                    listView.setAdapter(adaptor);
                    listView.setVisibility(View.VISIBLE);
                }else {listView.setVisibility(View.GONE);}
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including programmatic setText calls. Any code that
                // sets the search text must therefore show the card afterwards, as the row tap and
                // callApi do.
                lay.setVisibility(View.GONE);
                card.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
            }
        });
        not_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as verify, but "0" is recorded as the result.
                isVerified = "0";
                if (validate())
                    commentsLayout.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one proof is required: a chosen file, an entry in imgPaths or a
                // recorded voice file. A location fix is then requested before anything is
                // uploaded.
                if (!filePaths.isEmpty() || !imgPaths.isEmpty() || (recorder.getFile() != null))
                    locationCheckSubmit();
                else
                    ToastMaker.makeError("Please give any proof for actions taken!",S21F01_SHO.this);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Self is not added to the list in modify mode, so the Self check is skipped here.
                // The date and time are required unless isNow, and the first empty one gets the
                // error.
                if(isModify){
                    if (!isNow&&date.getText().toString().isEmpty())
                        dateLay.setError("Please select duty date!");
                    else if (!isNow&&time.getText().toString().isEmpty())
                        timeLay.setError("Please select duty time!");
                    else
                        edit();
                }else
                if(assignTo.getText().toString().equals("Self")) {
                    done.setVisibility(View.GONE);
                    lay.setVisibility(View.VISIBLE);
                    qes_lay.setVisibility(View.VISIBLE);
                }else {
                    // For any other user, submit() runs only when both date and time are filled,
                    // unless isNow is set.
                    if (!isNow&&date.getText().toString().isEmpty())
                        dateLay.setError("Please select duty date!");
                    else if (!isNow&&time.getText().toString().isEmpty())
                        timeLay.setError("Please select duty time!");
                    else
                        submit();
                }
            }
        });
    }

    public void locationCheckSubmit(){
        // Uploads only when permission was granted and a position came back; a null position is
        // reported just like a denial.
        LocationUpdateCallback locationCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isGranted,LatLng Loc) {
                if (isGranted&&Loc!=null)
                    addSubmit(Loc);
                else
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.",S21F01_SHO.this);
            }
        };
        new LocationUpdate(S21F01_SHO.this,locationCallback,false);
    }

    private void datePick(EditText date) {

        // The dialog opens on today's date, and today is also set as the minimum, so a past date
        // cannot be chosen.
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                try {
                    // The time is cleared because timePicker validated it against the previous
                    // date. A time that was fine for a later day could already have passed today.
                    time.setText("");
                    // The month from the picker is zero-based, hence the +1. Parsing and
                    // reformatting through df pads both parts, so day 5 of month index 2 builds
                    // "5-3-" plus the year and comes back as "05-03-" plus the year.
                    date.setText(df.format(df.parse(i2 + "-" + (i1 + 1) + "-" + i)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void timePicker(EditText time, String title) {

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Opens at the current hour and minute in 24-hour mode; the title argument is not passed
        // to the dialog.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Today's date is formatted in the same day-month-year layout as the date field so
                // the two can be compared as plain strings.
                Calendar mcurrentTime = Calendar.getInstance();
                Date date_ = Calendar.getInstance().getTime();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String date = dateFormat.format(date_);

                // A time on today's date must be later than the current time
                if (S21F01_SHO.this.date.getText().toString().equals(date))
                    if (hourOfDay < mcurrentTime.get(Calendar.HOUR_OF_DAY)
                            || (hourOfDay == mcurrentTime.get(Calendar.HOUR_OF_DAY) && minute <= mcurrentTime.get(Calendar.MINUTE))) {
                        // At 14:30 today, both 14:30 and 13:59 are rejected and 14:31 is accepted.
                        // On rejection the time field keeps its old value and only the error is
                        // shown.
                        timeLay.setError("Invalid Time");
                        ToastMaker.makeError(S21F01_SHO.this, "Invalid Time");
                    } else {
                        // Zero-padded 24-hour text, so 9 and 5 become "09:05". Clearing the error
                        // also removes any earlier Invalid Time message.
                        @SuppressLint("DefaultLocale") String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);

                        time.setText(formattedTime);
                        timeLay.setError(null);
                        timeLay.setErrorEnabled(false);
                    }
                else {
                    // Any other date, an empty date field included, accepts every time without a
                    // check.
                    @SuppressLint("DefaultLocale") String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);

                    time.setText(formattedTime);
                    timeLay.setError(null);
                    timeLay.setErrorEnabled(false);
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    private boolean validate() {
        // The address pair is checked first, so only one message shows at a time. Either choice in
        // a pair passes; only a pair with nothing checked fails.
        if (!yes.isChecked() && !no.isChecked()) {
            ToastMaker.makeError("Confirm person address!", this);
            return false;
        } else if (!male.isChecked() && !female.isChecked()) {
            ToastMaker.makeError("Confirm person identity!", this);
            return false;
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the event reaches any view. Every touch made while something has focus hides
        // the keyboard and clears the search field's focus, and the event is still passed on
        // afterwards.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            editText.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    //choose files
    private void chooseFiles() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for content that can be opened as a
        // stream, which onActivityResult then reads with openInputStream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        String[] mimeTypes =
                new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "image/*", "audio/*", "text/*", "application/pdf", "application/vnd.ms-excel"};

        // The wildcard type together with EXTRA_MIME_TYPES lets the chooser offer all the listed
        // types at once. Multiple selection is allowed, and request code 500 is the one
        // onActivityResult handles.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        startActivityForResult(intent, 500);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 300 is handled for the record permission. A denial is reported; a new
        // request is made only when recording is tapped again. A grant only tells the user to tap
        // record again, because recording does not start by itself.
        switch (requestCode) {
            case 300:
                // grantResults is empty when the request was interrupted, and in that case nothing
                // is shown.
                if (grantResults.length > 0) {
                    final int recordPermission = grantResults[0];
                    if (recordPermission == PackageManager.PERMISSION_GRANTED)
                        ToastMaker.makeToast("Permission granted. Now, Start recording!", this);
                    else
                        Snackbar.make(findViewById(R.id.parent), "Permission denied. Recording is unavailable.", Snackbar.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from chooseFiles that came back with RESULT_OK are handled, so a cancelled
        // chooser does nothing.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    // A multiple selection arrives as ClipData. A single pick may come only
                    // through getData, which the else branch handles.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            Log.d("chooseFileItem", String.valueOf(i));
                            Uri filePath = clipData.getItemAt(i).getUri();
                            long filesize = getFileSize(filePath);
                            Log.d("ChooseFile", "filesize" + filesize);
                            // files up to 10 MB are accepted
                            if (filesize <= 10485760L) {
                                data.getClipData().getItemCount();
                                // Each file has its own catch, so one unreadable file shows an
                                // error and the loop carries on with the rest.
                                try {
                                    InputStream inputStream = getContentResolver().openInputStream(filePath);
                                    String fileName = getFileNameWithExtensionFromUri(filePath);

                                    // The picked content becomes a File that is kept in filePaths
                                    // for upload and shown as a removable row.
                                    File file = createFileFromInputStream(inputStream, fileName);
                                    filePaths.add(file);

                                    onAddFile(file);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastMaker.makeError("Something went wrong! Choose different file.", this);

                                }
                            } else
                                showFileSizeExceededMessage();
                        }
                    } else {
                        if (data.getData() != null) {
                            Uri filePath = data.getData();
                            long filesize = getFileSize(filePath);
                            // Same size limit as the multiple-selection path, but an IOException
                            // here reaches only the outer catch, which logs it without telling the
                            // user.
                            if (filesize <= 10485760L) {
                                InputStream inputStream = getContentResolver().openInputStream(filePath);
                                String fileName = getFileNameWithExtensionFromUri(filePath);

                                File file = createFileFromInputStream(inputStream, fileName);
                                filePaths.add(file);

                                onAddFile(file);
                            } else
                                showFileSizeExceededMessage();

                        }
                    }
                } else
                    ToastMaker.makeError("Something went wrong! Choose different file.", this);
            } catch (IOException e) {
                Log.e("OnActivityResult", "Exception: ", e);
            }

        }
    }


    @Override
    public void onBackPressed() {
        // Stops playback and recording before going back. submit and edit call this after a
        // success, so any recording is ended on that path too.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }

        super.onBackPressed();
    }



    /**
     * Adapter for the search results. Each row shows a person's name and address, and tapping a
     * row selects that record.
     */
    class SearchAdapter extends ArrayAdapter<PoliceVerificationResponse.Data> {
        Context context;

        public SearchAdapter(Activity context, ArrayList<PoliceVerificationResponse.Data> users) {
            super(context, 0, users);
            this.context = context;

        }


        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Get the data item for this position
            if (convertView == null) {
                // A row is inflated only when no recycled view is passed in; otherwise the old
                // view is refilled.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);

            }
            final PoliceVerificationResponse.Data obj = getItem(position);

            TextView t1 = convertView.findViewById(R.id.t1);
            TextView t2 = convertView.findViewById(R.id.t2);
            LinearLayout layout = convertView.findViewById(R.id.row);
            t1.setText(obj.getPersonName());
            t2.setText(obj.getAddress());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the search text fires the TextWatcher, which reopens the list and
                    // hides the card. The visibility changes below must therefore come after this
                    // call.
                    editText.setText(obj.getPvrNumber());
                    listView.setVisibility(View.GONE);
                    pvrNumberLabel.setText(obj.getPvrNumber());
                    personNameLabel.setText(obj.getPersonName());
                    mobileLabel.setText(obj.getAppMobile());
                    statusLabel.setText(obj.getStatus());
                    addressLabel.setText(obj.getAddress());
                    card.setVisibility(View.VISIBLE);
                    // Done appears once a record is chosen, while the questions stay hidden until
                    // done is pressed with Self.
                    done.setVisibility(View.VISIBLE);
                    qes_lay.setVisibility(View.GONE);
                    // This is the id that submit, edit and addSubmit send as policeVerificationId.
                    selectedId=obj.getPoliceVerificationId();
                }
            });
            return convertView;
        }


    }


    private void callApi() {
        // Shows a blocking spinner and keeps it in the progressDialog field; every exit path below
        // dismisses it.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The auth value from the status preferences is sent with every request on this screen. If
        // none is stored, an empty string is sent.
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("status", 0);

        Retrofit retrofit = APIClient.getClient();
        // With no client, no request is made: the dialog closes and the record list stays empty.
        if (retrofit == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiService = retrofit.create(APIInterface.class);


        Call<PoliceVerificationResponse> call = apiService.getPoliceVerification(pref.getString("auth", ""));

        call.enqueue(new Callback<PoliceVerificationResponse>() {
            @Override
            public void onResponse(@NotNull Call<PoliceVerificationResponse> call, @NotNull Response<PoliceVerificationResponse> response) {

                // A null body, null data or an empty list all count as no data and leave allData
                // as it was.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    allData = response.body().getData();

                    // In modify mode, the record whose id equals the intent's pvrId is shown in
                    // the card. If none matches, nothing is filled in.
                    if(isModify) {
                        for (int i = 0; i < allData.size(); i++) {
                            if (allData.get(i).getPoliceVerificationId().equals(selectedId)) {
                                // As with the row tap, setText fires the watcher, so the list is
                                // hidden and the card shown only after it.
                                editText.setText(allData.get(i).getPvrNumber());
                                pvrNumberLabel.setText(allData.get(i).getPvrNumber());
                                personNameLabel.setText(allData.get(i).getPersonName());
                                mobileLabel.setText(allData.get(i).getAppMobile());
                                statusLabel.setText(allData.get(i).getStatus());
                                addressLabel.setText(allData.get(i).getAddress());
                                listView.setVisibility(View.GONE);
                                card.setVisibility(View.VISIBLE);

                            }
                        }
                        progressDialog.dismiss();
                    }


                } else {
                    ToastMaker.makeToast("No data available!", S21F01_SHO.this);
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(@NotNull Call<PoliceVerificationResponse> call, @NotNull Throwable t) {
                // A failed host lookup gets the internet-connection message, and any other failure
                // gets the generic one.
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                progressDialog.dismiss();

                call.cancel();
            }
        });

    }


    //Dynamically add file list
    public void onAddFile(File file) throws IOException {
        // Inflates one row with no parent and tags it with its File. It is inserted at indexFile,
        // so rows keep their chosen order ahead of fileLay's other children.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.file_field, null);
        view.setTag(file);
        TextView fileName = view.findViewById(R.id.name);
        fileName.setText(file.getName());

        fileLay.addView(view, indexFile);
        indexFile++;
    }

    //on file delete click listener
    public void onDeleteFile(View v) {
        // v must be a direct child of a row built by onAddFile, because its parent is both the
        // view removed and the holder of the File tag. Removal from filePaths uses File equality,
        // which compares paths, and drops the first match.
        fileLay.removeView((View) v.getParent());
        filePaths.remove(((View) v.getParent()).getTag());
        // Keeps the insert index equal to the number of file rows that remain.
        indexFile--;
    }


    /**
     * Creates the duty for the picked user with the chosen date and time, sent as a JSON body
     * rather than addSubmit's multipart form.
     */
    private void submit() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("status", 0);

        Retrofit retrofit = APIClient.getClient();
        if (retrofit == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface  apiService = retrofit.create(APIInterface.class);
        // specialDutyTypeId is added as the number 4 here, while addSubmit sends it as the text
        // "4".
        JsonObject jsonObject=new JsonObject();
        try {
            jsonObject.addProperty("specialDutyTypeId",4);
            jsonObject.addProperty("policeVerificationId",selectedId);
            jsonObject.addProperty("scheduledDate",date.getText().toString());
            jsonObject.addProperty("scheduledTime",time.getText().toString());
            // foId is the picked user's id taken from fo_id, or the intent value in modify mode
            // until another user is picked.
            jsonObject.addProperty("userId",foId);
        }catch (JsonIOException e){
            e.printStackTrace();
        }

        Call<GenericResponse>call=apiService.addSpecialDutySubmit(pref.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {

                // Success means a body whose statusCode is the string "200". The HTTP status
                // itself is not checked, and a null body or any other code counts as failure.
                if (response.body() != null && response.body().getStatusCode().equals("200")){
                    ToastMaker.makeToast("PVR assigned Successfully!",S21F01_SHO.this);
                    onBackPressed();
                }else
                    ToastMaker.makeError("Something went wrong!",S21F01_SHO.this);

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NotNull Call<GenericResponse> call, @NotNull Throwable t) {
                // The dialog is dismissed first, so it is gone before the error message appears.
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
     * Same as submit, but it also sends specialDutyId from the intent and goes through
     * editSpecialDutySubmit.
     */
    private void edit() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("status", 0);

        Retrofit retrofit = APIClient.getClient();
        if (retrofit == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface  apiService = retrofit.create(APIInterface.class);
        JsonObject jsonObject=new JsonObject();
        try {
            jsonObject.addProperty("specialDutyTypeId",4);
            jsonObject.addProperty("policeVerificationId",selectedId);
            jsonObject.addProperty("userId",foId);
            jsonObject.addProperty("scheduledDate",date.getText().toString());
            jsonObject.addProperty("scheduledTime",time.getText().toString());
            jsonObject.addProperty("specialDutyId",specialDutyId);
        }catch (JsonIOException e){
            e.printStackTrace();
        }

        Call<GenericResponse>call=apiService.editSpecialDutySubmit(pref.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {

                // Same success rule as submit: only a statusCode of "200" counts, and it leads
                // back through onBackPressed.
                if (response.body() != null && response.body().getStatusCode().equals("200")){
                    ToastMaker.makeToast("PVR modified Successfully!",S21F01_SHO.this);
                    onBackPressed();
                }else
                    ToastMaker.makeError("Something went wrong!",S21F01_SHO.this);

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NotNull Call<GenericResponse> call, @NotNull Throwable t) {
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
     * Builds the Self verification upload as multipart form parts: the answers, the location fix
     * and every proof file.
     */
    private void addSubmit(LatLng location) {
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("status", 0);

        Retrofit retrofit = APIClient.getClient();
        if (retrofit == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiService = retrofit.create(APIInterface.class);

        // The dialog is created only after the client check. Its label is then changed to
        // Uploading.. through the text view in the prograss_bar layout.
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //Change the text in progressbar dialog.
        TextView progressText = progressDialog.findViewById(R.id.text);
        progressText.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("specialDutyTypeId", "4");
        // Empty unless the screen was opened in modify mode.
        builder.addFormDataPart("specialDutyId", specialDutyId);
        // This is the user id stored in preferences, not foId.
        builder.addFormDataPart("userId", pref.getString("userId", ""));
        builder.addFormDataPart("comments","");
        builder.addFormDataPart("isVerified", isVerified);
        builder.addFormDataPart("policeVerificationId", selectedId);
        builder.addFormDataPart("logLat", String.valueOf(location.latitude));
        builder.addFormDataPart("logLng", String.valueOf(location.longitude));

        // Yes maps to "1", and any other state maps to "0". validate already required one of the
        // pair to be checked before the comments section opened.
        if (yes.isChecked())
            builder.addFormDataPart("isMentionedAddress", "1");
        else
            builder.addFormDataPart("isMentionedAddress", "0");

        // The male button maps to isAppearingPhoto "1" and female to "0".
        if (male.isChecked())
            builder.addFormDataPart("isAppearingPhoto", "1");
        else
            builder.addFormDataPart("isAppearingPhoto", "0");

        // The voice part is added only when the recorder holds a file, with its MIME type taken
        // from FileUtils.
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }

        // Images from imgPaths and chosen files share the imageUpload[] field name, with the
        // images added first.
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        // Building the body fixes the part list, which is then handed to the call as individual
        // parts.
        MultipartBody uploadImages = builder.build();

        Call<GenericResponse> call = apiService.addSpecialDutySubmitFile(
                pref.getString("auth", ""), uploadImages.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {

                // On success, finish() ends the screen and onDestroy then stops the recorder.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();

                    ToastMaker.makeToast("PVR submitted successfully!", S21F01_SHO.this);

                    finish();
                } else {
                    progressDialog.dismiss();
                    // Unlike the other requests, a non-200 body here shows a plain toast rather
                    // than an error.
                    ToastMaker.makeToast("Something went wrong!", S21F01_SHO.this);
                }
            }

            @Override
            public void onFailure(@NotNull Call<GenericResponse> call, @NotNull Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
            }
        });
    }


    @Override
    protected void onStop() {
        // Runs whenever the screen stops being visible, for example when a full-screen chooser
        // covers it, so any recording or playback is stopped at that point.
        if (recorder!=null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }

        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // The same stop is repeated on destroy, guarded in case the recorder was never created.
        if (recorder!=null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }

        super.onDestroy();
    }


    /**
     * Fetches the assignable users, appends them after any Self entry, and binds the dropdown to
     * the combined list.
     */
    private void loadFo() {
        // A local dialog, so it does not replace the progressDialog field that callApi sets.
        ProgressDialog progressDialog = ProgressDialog.show(S21F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("status", 0);

        Retrofit retrofit = APIClient.getClient();
        if (retrofit == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiService = retrofit.create(APIInterfaceSho.class);

        Call<BadCheckCategoryList> call = apiService.getFoList(pref.getString("auth", ""));

        call.enqueue(new Callback<BadCheckCategoryList>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NotNull Call<BadCheckCategoryList> call, @NotNull Response<BadCheckCategoryList> response) {

                // When the list is null or empty, no adapter is set, so even the Self entry cannot
                // be picked from the dropdown.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        fo_list.add(response.body().getData().get(i).getDisplayName());
                        fo_id.add(response.body().getData().get(i).getId());
                    }

                    // The adapter wraps fo_list itself, and item clicks map a picked name back to
                    // its id through indexOf.
                    foAdapter = new ArrayAdapter(S21F01_SHO.this, android.R.layout.simple_spinner_item, fo_list);
                    foAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    assignTo.setAdapter(foAdapter);


                    // In modify mode the field shows the name whose id equals the intent's foId;
                    // passing false stops this text from filtering and opening the dropdown. If
                    // several ids match, the last one wins.
                    if(isModify){
                        for(int i=0;i<fo_id.size();i++){
                            if (fo_id.get(i).equals(foId)){
                                assignTo.setText(fo_list.get(i),false);
                            }
                        }
                    }

                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(@NotNull Call<BadCheckCategoryList> call, @NotNull Throwable t) {
                // A failure leaves the dropdown without an adapter, so no user can be picked.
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
