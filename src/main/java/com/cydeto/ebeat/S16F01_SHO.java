/*
 * Builds a senior-citizen visit task of task type 11, either for a registered citizen picked from
 * a server list (index 1) or for an unregistered one typed into a form and marked on a map (index
 * 2). The launch extras isBeat and isModify, plus the Self choice that sets isNow, decide where a
 * submit goes: it adds a beat task, edits a beat or plain task, adds a plain task, or uploads the
 * visit at once as a multipart request with photos, picked files, a voice recording and the device
 * location. Click handlers, activity results and Retrofit callbacks all read and write shared
 * fields such as index, selectedId, coordinates, users, imgPaths and filePaths, so the order of
 * user actions decides what is sent.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S16F01_SHO extends AppCompatActivity implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Section selector, 1 for registered and 2 for unregistered. It picks which containers get
     * attachment rows, which fields go into each payload, and whether onMapReady installs the
     * tap-to-mark listener. onMapReady reads it only at the moment a map becomes ready.
     */
    int index=1;
    /**
     * Request code passed by requestLocationPermission and matched in onRequestPermissionsResult,
     * which re-requests on denial or runs getLastLocation on grant.
     */
    private static final int REQUEST_LOCATION = 1;
    BottomNavHelper bottomNavHelper;
    /**
     * Day-month-year format shared by datePick and by the till-date field. formatDate produces the
     * same layout, so a date loaded in modify mode and a freshly picked date look alike in s_date
     * and in the tillDate value sent to the server.
     */
    SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    private final ArrayList<String> zone=new ArrayList<>(); ;
    private final ArrayList<String> id_2=new ArrayList<>();;

    /**
     * beatId "0" in modify mode marks a task with no beat, which routes submits to editTask
     * instead of editBeat. selectedId holds the registered citizen chosen in the search list.
     * mod_date remembers the till date so the checkbox can restore it.
     */
    String beatId="",taskId="",selectedId="",regType="",mod_date="";
    String s_name="",add="",locLng="",locLat="",isRegister="";
    String tillGate="",no_of_per="",s_mob="";

    /**
     * Each comment block (com_reg and com_un) holds its own copy of these controls; the _reg and
     * _un suffixes tell the copies apart.
     */
    ImageView delete_reg,delete_un,play_reg,play_un,start_reg,start_un;
    EditText s_date,com1,com2;

    Button choose1,choose2;

    ListView listView;
    SearchAdapter adaptor;
    ArrayAdapter aa;
    /**
     * Set to "file:" plus the absolute path of the file made for the registered-section capture.
     * The 1000 and 2000 results use it as a fallback source when the camera returns no data
     * string.
     */
    private String mCameraPhotoPath;
    /**
     * Request code for the UserPicker activity; its result replaces users and the assignTo text.
     */
    private static final int USER_REQUEST_CODE = 9;

    /**
     * Location of the citizen, not of the device. It is filled from modify data, from
     * loadSeniorCitizen, from getLastLocation or from a map tap. Every unregistered payload reads
     * its latitude and longitude, so u_submit requires it to be non-null first.
     */
    LatLng coordinates;
    TextInputLayout moblay, ageLay, noPerLay, addLay, nameLay, textInputLayout, assignToLay, commentLay1, commentLay2;
    EditText mob, noOfPer, address, editText, name, age;
    /**
     * isBeat and isModify come from the launch intent. isNow is set by the Self choice and routes
     * submits to the immediate multipart upload. fl stays true while modify mode waits for the
     * citizen list, which keeps the search dropdown hidden and lets loadList fill the name in.
     */
    boolean isBeat = false, isModify = false, isNow = false, fl = false;

    LinearLayout button, button_unreg, reg, un_reg, com_reg, com_un;
    LinearLayout l1, l2, radio_group1, lay1, lay2;

    RadioButton self, assign;
    AutoCompleteTextView assignTo;
    CheckBox checkBox;
    View v_reg, v_un_reg;

    /**
     * Counts of attachment rows per container: images in l1/l2 and files in lay1/lay2. New rows
     * are inserted at position count, so attachments stay at the front of each container, and
     * removeViews(0, count) on a section switch removes exactly those rows.
     */
    int index_img1 = 0, index_img2 = 0, index_file1 = 0, index_file2 = 0;
    /**
     * Picked documents and saved camera images. Both lists are shared by the two sections and
     * cleared on every section switch. Each row's tag is its File, so deleting a row removes the
     * matching entry by equality.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    ArrayList<File> imgPaths = new ArrayList<>();
    ArrayList<String> fo_list = new ArrayList<>();
    ArrayList<String> fo_id = new ArrayList<>();
    public TextView timer_reg,timer_un;
    /**
     * Rebuilt on each section switch and bound to that section's timer and buttons; taskSubmit
     * attaches its file when one exists.
     */
    AudioRecorder recorder;
    /**
     * High accuracy, 5000 ms interval, 2000 ms fastest interval. getLastLocation removes the
     * updates inside the first callback, so only one fix is used.
     */
    LocationRequest locationRequest;
    GoogleMap gMap;
    /**
     * Both maps report to onMapReady, which keeps the last map it was handed in gMap; the
     * lifecycle methods below forward every event to both.
     */
    CustomMap mapView, mark_map;
    LocationManager locationManager;
    TextView t2;
    /**
     * allData is replaced by each server list; filterData is cleared and refilled on every
     * keystroke in the search field.
     */
    ArrayList<SeniorCitizenListResponse.Data> allData = new ArrayList<>();
    ArrayList<SeniorCitizenListResponse.Data> filterData = new ArrayList<>();

    String placeName = "";

    RadioGroup radioGroupAssign;
    /**
     * User ids the task is assigned to. They come from the launch intent, from UserPicker, or from
     * Self (the stored userId), and every payload sends them as the userId array.
     */
    ArrayList<String> users = new ArrayList<>();

    /**
     * One shared reference: each request shows a new dialog and overwrites this field, and its
     * callbacks dismiss whatever the field holds when they run.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s16_f01_sho);
        // The back arrow goes through onBackPressed, so recording and playback are stopped before
        // leaving.
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Used only by getLastLocation, which needs the request ready before the mark button can
        // be pressed.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        radio_group1=findViewById(R.id.radio_group1);
        t2=findViewById(R.id.t2);
        reg = findViewById(R.id.lay_reg);
        un_reg = findViewById(R.id.lay_un_reg);
        textInputLayout = findViewById(R.id.drop_down);
        button = findViewById(R.id.buttons);
        button_unreg = findViewById(R.id.button_unreg);
        com_reg = findViewById(R.id.com_reg);
        com_un = findViewById(R.id.com_un);
        checkBox = findViewById(R.id.check);
        listView = findViewById(R.id.list);
        RadioButton regButton =  findViewById(R.id.reg);
        RadioButton unRegButton =  findViewById(R.id.un_reg);
        editText =  findViewById(R.id.drop);
        mob =  findViewById(R.id.mob);
        name =  findViewById(R.id.name);
        address =  findViewById(R.id.add);
        noOfPer =  findViewById(R.id.per);
        age =  findViewById(R.id.age);
        mapView =  findViewById(R.id.mapView);
        mark_map =  findViewById(R.id.mark_map);
        s_date =  findViewById(R.id.s_date);
        assignTo =  findViewById(R.id.assignTo);
        assignToLay =  findViewById(R.id.assignToLay);
        Button mark= findViewById(R.id.mark);
        Button r_submit= findViewById(R.id.r_submit);
        Button r_cancel= findViewById(R.id.r_cancel);
        Button u_submit= findViewById(R.id.u_submit);
        Button u_cancel= findViewById(R.id.u_cancel);
        nameLay =  findViewById(R.id.nameLay);
        ageLay =  findViewById(R.id.ageLay);
        moblay =  findViewById(R.id.mobLay);
        noPerLay =  findViewById(R.id.noPerLay);
        addLay =  findViewById(R.id.addLay);
        // These are the same views as com_reg and com_un. Both blocks repeat the same child ids
        // (l4, layout, comments, start, play and so on), so each child is looked up through its
        // own block root to get two separate sets of controls.
        v_reg =  findViewById(R.id.com_reg);
        v_un_reg =  findViewById(R.id.com_un);

        l1 =  v_reg.findViewById(R.id.l4);
        l2 =  v_un_reg.findViewById(R.id.l4);
        lay1 =  v_reg.findViewById(R.id.layout);
        lay2 =  v_un_reg.findViewById(R.id.layout);

        com1 =  v_reg.findViewById(R.id.comments);
        com2 =  v_un_reg.findViewById(R.id.comments);

        commentLay1 =  v_reg.findViewById(R.id.l1);
        commentLay2 =  v_un_reg.findViewById(R.id.l1);

        start_reg =  v_reg.findViewById(R.id.start);
        start_un =  v_un_reg.findViewById(R.id.start);

        play_reg =  v_reg.findViewById(R.id.play);
        play_un =  v_un_reg.findViewById(R.id.play);

        delete_reg =  v_reg.findViewById(R.id.delete);
        delete_un =  v_un_reg.findViewById(R.id.delete);

        timer_reg =  v_reg.findViewById(R.id.timer);
        timer_un =  v_un_reg.findViewById(R.id.timer);

        choose1=v_reg.findViewById(R.id.choose);
        choose2=v_un_reg.findViewById(R.id.choose);

        // The default recorder matches the default section (index 1) and drives the registered
        // block's controls.
        recorder = new AudioRecorder(S16F01_SHO.this, timer_reg, start_reg, play_reg, delete_reg);
        // MapView needs its lifecycle forwarded, starting with onCreate here; getMapAsync then
        // hands the map to onMapReady once it is ready.
        mark_map.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mark_map.getMapAsync(this);

        radioGroupAssign = findViewById(R.id.radioGroupAssign);
        self = findViewById(R.id.self);
        assign = findViewById(R.id.assign);

        Validator v = new Validator();
        v.clearError(name, nameLay);
        v.clearError(age, ageLay);
        v.clearError(mob, moblay);
        v.clearError(noOfPer, noPerLay);
        v.clearError(address, addLay);


        // Switches to the registered section. It hides the unregistered parts, binds a new
        // recorder to the _reg controls, empties both attachment lists and removes the registered
        // block's counted rows, clears the search text and sets index to 1. For example, with two
        // photos attached, l1.removeViews(0, 2) drops both rows and the count returns to 0.
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                un_reg.setVisibility(View.GONE);
                mark_map.setVisibility(View.GONE);

                com_un.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                button_unreg.setVisibility(View.GONE);
                recorder = new AudioRecorder(S16F01_SHO.this, timer_reg, start_reg, play_reg, delete_reg);
                imgPaths.clear();
                l1.removeViews(0,index_img1);
                index_img1 = 0;
                filePaths.clear();
                lay1.removeViews(0,index_file1);
                index_file1=0;
                textInputLayout.setVisibility(View.VISIBLE);
                // Clearing the text runs the TextWatcher with an empty string, which hides the
                // result list.
                editText.setText("");
                index=1;
            }
        });
        // Switches to the unregistered form. It binds a new recorder to the _un controls, drops
        // the unregistered block's counted image and file rows along with both attachment lists,
        // hides the search and registered details, and sets index to 2.
        unRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                un_reg.setVisibility(View.VISIBLE);
                recorder = new AudioRecorder(S16F01_SHO.this, timer_un, start_un, play_un, delete_un);
                imgPaths.clear();
                l2.removeViews(0,index_img2);
                index_img2 = 0;
                filePaths.clear();
                lay2.removeViews(0,index_file2);
                index_file2=0;
                S16F01_SHO.this.reg.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);

                textInputLayout.setVisibility(View.GONE);
                com_reg.setVisibility(View.GONE);

                button.setVisibility(View.GONE);
                index=2;
            }
        });

        // The "status" preferences supply userId for Self and the auth token sent with every
        // request.
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", 0);

        // Self assigns the task to the stored user and sets isNow, which sends submits through the
        // immediate upload. The unregistered comment block is shown at once, but the registered
        // one only after a citizen has been picked (selectedId non-empty), because before that
        // there is nothing to report on.
        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                self.setChecked(true);
                assign.setChecked(false);
                assignToLay.setVisibility(View.GONE);
                assignTo.setText("Self");
                users.clear();
                isNow = true;
                users.add(prefs.getString("userId", ""));

                isNow = true;
                com_un.setVisibility(View.VISIBLE);

                if (!selectedId.equals("")) {
                    com_reg.setVisibility(View.VISIBLE);
                }
                else {
                    com_reg.setVisibility(View.GONE);
                }
            }
        });

        // Assigning to someone else clears users and the field so the picker result can fill them.
        // isNow is cleared, and both comment blocks are hidden because comments and attachments
        // are sent only by the immediate upload.
        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                self.setChecked(false);
                assign.setChecked(true);
                assignToLay.setVisibility(View.VISIBLE);
                assignTo.setText("");
                users.clear();
                isNow = false;

                com_reg.setVisibility(View.GONE);
                com_un.setVisibility(View.GONE);
            }
        });

        // Opens the user picker; the selection comes back through onActivityResult under
        // USER_REQUEST_CODE.
        assignTo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S16F01_SHO.this, UserPicker.class);
                startActivityForResult(intent, USER_REQUEST_CODE);
            }
        });

        // Also opens the picker when the field gains focus, which covers focus arriving without a
        // click event.
        assignTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Intent intent = new Intent(S16F01_SHO.this, UserPicker.class);
                    startActivityForResult(intent, USER_REQUEST_CODE);
                }
            }
        });

        Intent intent = getIntent();
        // Both extras default to false, which gives plain task creation with the assignment picker
        // visible.
        isBeat = intent.getBooleanExtra("isBeat", false);
        isModify = intent.getBooleanExtra("isModify", false);

        // In beat mode the assignees come with the intent, so the picker controls are hidden.
        if (isBeat)
        {
            beatId = intent.getStringExtra("beatId");
            users = intent.getStringArrayListExtra("users");

            assignToLay.setVisibility(View.GONE);
            radioGroupAssign.setVisibility(View.GONE);
        }
        else if (isModify)
        {
            // A beatId of "0" means the task has no beat, so the picker stays visible; otherwise
            // assignment is fixed and hidden.
            beatId = intent.getStringExtra("beatId");
            if (!beatId.equals("0"))
            {
                assignToLay.setVisibility(View.GONE);
                radioGroupAssign.setVisibility(View.GONE);
            }

            // Keeps the search dropdown closed while loadList resolves selectedId into a name.
            fl = true;

            beatId = intent.getStringExtra("beatId");
            taskId = intent.getStringExtra("taskId");
            users = intent.getStringArrayListExtra("users");


            // Expected layout: [0] register type, [1] citizen id, [2] name, [3] address, [4]
            // mobile, [5] person count, [6] latitude, [7] longitude, [8] isRegister, [9] till date
            // as year-month-day, [10] age.
            String[] data = intent.getStringArrayExtra("data");

            regType = data[0];
            if (regType.equals("1"))
            {
                // performClick runs the section handler so the UI and index match the stored type,
                // and the other option is disabled so the type cannot change during an edit.
                regButton.performClick();
                unRegButton.setEnabled(false);

                selectedId = data[1];
            }
            else
            {
                // The unregistered handler runs first; it clears attachments and sets index to 2
                // before the form is filled from the stored values.
                unRegButton.performClick();
                regButton.setEnabled(false);
                name.setText(data[2]);
                address.setText(data[3]);
                mob.setText(data[4]);
                noOfPer.setText(data[5]);
                age.setText(data[10]);

                String lat = data[6];
                String lng = data[7];

                // A marker is placed only when both stored coordinates are non-empty;
                // Double.parseDouble throws on text that is not a number.
                if (!lat.equals(null) && !lat.isEmpty() && !lng.equals(null) && !lng.isEmpty())
                {
                    coordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    mapView.invalidate();
                    mark_map.getMapAsync(this);
                    // animateMap waits 200 ms and does nothing if no map has been delivered to
                    // gMap by then.
                    animateMap();
                }

                isRegister = data[8];
                // isRegister "1" shows the till date. mod_date is filled before setChecked, so the
                // checkbox listener, which copies mod_date into s_date, writes the same converted
                // value.
                if (isRegister.equals("1"))
                {
                    s_date.setVisibility(View.VISIBLE);
                    try {
                        // formatDate turns year-month-day into day-month-year; on a parse failure
                        // the date stays empty and the box is still ticked.
                        mod_date=formatDate(data[9]);
                        s_date.setText(formatDate(data[9]));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    checkBox.setChecked(true);
                }
                else
                {
                    s_date.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                }

                mark_map.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);

                // This runs inside the modify branch, where isModify is true, so the else path is
                // taken and the unregistered comment block stays hidden.
                if (!isBeat && !isModify)
                {
                    com_un.setVisibility(View.VISIBLE);
                }
                else
                {
                    com_un.setVisibility(View.GONE);
                }
                button_unreg.setVisibility(View.VISIBLE);
            }
        }

        // Button labels follow the mode; routing by the same flags happens in the submit handlers.
        if (isBeat)
        {
            r_submit.setText("Add Task");
            u_submit.setText("Add Task");
        }
        else if (isModify)
        {
            r_submit.setText("Modify");
            u_submit.setText("Modify");
        }


        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);

        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        // The toggle links the drawer to the toolbar's navigation icon, and syncState draws the
        // icon to match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // BottomNavHelper receives the drawer and the bottom bar, and the bottom bar starts with
        // the home item selected.
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();


        locationManager = (LocationManager) getSystemService(getApplicationContext().LOCATION_SERVICE);

        // regType is "" outside modify mode, so the list is fetched unless an unregistered entry
        // is being edited, which needs no search.
        if (!regType.equals("2"))
        {
            loadList();
        }

        // Seeds the officer lists with the current user under the label "Self".
        if (!isModify)
        {
            fo_id.add(prefs.getString("userId", ""));
            fo_list.add("Self");
        }

        findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        // Registered-section capture. A file is made first and passed to the camera as a
        // FileProvider content URI in EXTRA_OUTPUT, so the camera writes the full-size image
        // there. The result arrives under 1000 and is read back through mCameraPhotoPath when no
        // data comes with it. If the file cannot be made, the camera is not launched.
        v_reg.findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = Utils.createImageFile(S16F01_SHO.this);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        ex.printStackTrace();
                       Log.e("CreateImage","Unable to create Image File",ex);
                    }


                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" prefix makes the path parseable as a Uri when the 1000
                        // result loads the bitmap.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        Uri photoURI = FileProvider.getUriForFile(S16F01_SHO.this,
                                "com.cydeto.ebeat.provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 1000);
                    } else {
                        ToastMaker.makeError("Unable to create image file", S16F01_SHO.this);
                    }
                } else {
                    ToastMaker.makeError("Camera feature not available", S16F01_SHO.this);
                }
            }
        });

        v_un_reg.findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No output Uri is passed here. The 2000 result uses the returned data string if
                // there is one, else the returned thumbnail, otherwise mCameraPhotoPath.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 2000);
            }
        });

        // Ticking restores the remembered date. Unticking first saves any non-empty text into
        // mod_date, then clears the field, so untick and re-tick brings the same date back. An
        // empty field does not overwrite the remembered value.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    s_date.setText(mod_date);
                    s_date.setVisibility(View.VISIBLE);
                } else {
                    if(!s_date.getText().toString().isEmpty()){
                        mod_date=s_date.getText().toString();
                    }
                    s_date.setText("");
                    s_date.setVisibility(View.GONE);
                }
            }
        });

        // Recording needs the microphone permission. Without it only the request is made, and the
        // user has to tap start again after the grant toast.
        start_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkRecordPermissions(S16F01_SHO.this)) {
                    com.cydeto.ebeat.S16F01_SHO.this.recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S16F01_SHO.this);
                }
            }
        });

        // Plays through the recorder bound by the last section switch, so the unregistered play
        // button behaves the same way.
        play_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.startPlay();
            }
        });

        choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFiles();

            }
        });

        start_un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkRecordPermissions(S16F01_SHO.this)) {
                    com.cydeto.ebeat.S16F01_SHO.this.recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S16F01_SHO.this);
                }
            }
        });

        play_un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.startPlay();
            }
        });
        choose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFiles();
            }
        });
        // Live search over allData: each keystroke lowercases the query and keeps entries whose
        // getSearchName contains it. For example, "ra" keeps every entry whose search name
        // contains "Ra" or "ra". A new adapter is built on each change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While fl is set, text written by code (loadList filling the name) must not
                // reopen the dropdown.
                if (!fl)
                {
                    if (!s.toString().isEmpty()) {
                        String query = s.toString().toLowerCase();
                        filterData.clear();

                        for (int i = 0; i < allData.size(); i++) {
                            if (allData.get(i).getSearchName().toLowerCase().contains(query)) {
                                filterData.add(allData.get(i));
                            }
                        }

                        adaptor = new SearchAdapter(S16F01_SHO.this, filterData);
                        listView.setAdapter(adaptor);
                        listView.setVisibility(View.VISIBLE);

                    } else {
                        listView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Touching the search field hides the previously loaded citizen details, comments and
        // buttons until a new entry is chosen. Returning false lets the field handle the touch
        // normally.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reg.setVisibility(View.GONE);
                com_reg.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                return false;
            }
        });


        // The date field opens a picker whose earliest allowed day is today.
        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(s_date);
            }
        });


        // Marks the unregistered location. The map is requested again so onMapReady runs with
        // index 2 and installs the tap listener, and the device's current location is fetched as
        // the first marker. The comment block appears only on the immediate Self path outside beat
        // and modify modes.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.invalidate();
                mark_map.getMapAsync(S16F01_SHO.this);
                getLastLocation(S16F01_SHO.this);
                mark_map.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                if (!isBeat && !isModify && isNow)
                {
                    com_un.setVisibility(View.VISIBLE);
                }
                else
                {
                    com_un.setVisibility(View.GONE);
                }
                button_unreg.setVisibility(View.VISIBLE);
            }
        });


        com1.setVerticalScrollBarEnabled(true);
        com1.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com1.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com1.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Lets the comment box scroll inside the page's scroll container: the parent is barred
        // from taking the gesture on touch and allowed again when the action has bit 1 set. That
        // bit covers ACTION_UP (1) and ACTION_CANCEL (3). Returning false keeps normal text
        // handling.
        com1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Let the parent intercept again for actions with the up bit set
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });


        com2.setVerticalScrollBarEnabled(true);
        com2.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com2.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com2.setMovementMethod(ScrollingMovementMethod.getInstance());
        com2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Let the parent intercept again for actions with the up bit set
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        // The address field gets the same inner scrolling as the comment boxes.
        address.setVerticalScrollBarEnabled(true);
        address.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        address.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        address.setMovementMethod(ScrollingMovementMethod.getInstance());
        address.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Let the parent intercept again for actions with the up bit set
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        r_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Registered submit, routed by mode. On the Self path it needs an assignee text and at
        // least one attachment before the device location is fetched. In modify mode a plain task
        // (beatId "0") needs an assignee and goes to editTask, while a beat task goes to editBeat.
        // Beat mode submits directly. Otherwise an assignee is required before submitTask. No form
        // validation runs here because the citizen's details come from the server.
        r_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNow)
                {
                    if (!assignTo.getText().toString().equals(""))
                    {
                        if (filePaths.size() != 0 || imgPaths.size() != 0)
                        {
                            locationCheckSubmit();
                        }
                        else
                        {
                            ToastMaker.makeError("Please give an update through files!", S16F01_SHO.this);
                        }
                    }
                    else
                    {
                        ToastMaker.makeError("Please select the Field Officer(FO)!", S16F01_SHO.this);
                    }
                }
                else if (isModify)
                {
                    // With a beat, assignment is fixed, so the empty-assignee check applies only
                    // when beatId is "0".
                    if (!beatId.equals("0") || !assignTo.getText().toString().equals(""))
                    {
                        if (beatId.equals("0"))
                        {
                            editTask();
                        }
                        else
                        {
                            editBeat();
                        }
                    }
                    else
                    {
                        ToastMaker.makeError("Please select the Field Officer(FO)!", S16F01_SHO.this);
                    }
                }
                else if (isBeat)
                {
                    submitBeat();
                }
                else
                {

                    if (!assignTo.getText().toString().equals(""))
                    {
                        submitTask();
                    }
                    else
                    {
                        ToastMaker.makeError("Please select the Field Officer(FO)!", S16F01_SHO.this);
                    }
                }
            }
        });

        // Unregistered submit: every path runs validate() and needs a marked location. The Self
        // path also needs at least one photo or file and then fetches the device location; the
        // other paths pick the edit or add call the same way as the registered submit.
        u_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNow)
                {
                    if (validate())
                    {
                        // coordinates is checked before attachments, so a missing marker is
                        // reported first.
                        if (coordinates == null)
                        {
                            ToastMaker.makeError("Mark the correct location!", S16F01_SHO.this);
                        }
                        else if (filePaths.size() != 0 || imgPaths.size() != 0)
                        {

                            locationCheckSubmit();
                        }
                        else
                        {
                            ToastMaker.makeError("Please give an update through files!", S16F01_SHO.this);
                        }
                    }
                }
                else if (isModify)
                {
                    if (validate())
                    {
                        if (coordinates != null)
                        {
                            if (beatId.equals("0"))
                            {
                                editTask();
                            }
                            else
                            {
                                editBeat();
                            }
                        }
                        else
                        {
                            ToastMaker.makeError("Mark the correct location!", S16F01_SHO.this);
                        }
                    }
                }
                else
                {
                    if (validate())
                    {
                        if (coordinates != null)
                        {
                            if (isBeat)
                            {
                                submitBeat();
                            }
                            else
                            {
                                submitTask();
                            }
                        }
                        else
                        {
                            ToastMaker.makeError("Mark the correct location!", S16F01_SHO.this);
                        }
                    }
                }
            }
        });

        u_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Keeps the page from scrolling while the map is dragged: the view three levels above the
        // map is barred from intercepting on both down and up. Returning false leaves the gesture
        // to the map.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        mapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }

                // Handle Scroll View and MapView scrolling
                return false;

            }
        });

        mark_map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        mark_map.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        mark_map.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }

                // Handle Scroll View and MapView scrolling
                return false;

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Any touch while a view has focus hides the keyboard and clears focus from the listed
        // text fields before the event is delivered normally.
        if (getCurrentFocus() != null)
        {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            editText.clearFocus();
            name.clearFocus();
            mob.clearFocus();
            noOfPer.clearFocus();
            address.clearFocus();

            com1.clearFocus();
            com2.clearFocus();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Opens a content picker for documents, images, audio, text, PDF and spreadsheets, allowing
     * several items; the selection comes back under request code 500.
     */
    private void chooseFiles(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "image/*",
            "audio/*",
            "text/*",
            "application/pdf",
            "application/vnd.ms-excel"
        });

        // The wildcard type lets the picker start, and EXTRA_MIME_TYPES then narrows the choice
        // for pickers that honour it.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
        startActivityForResult(intent,500);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults)
    {
        // An empty grant array, as when the request is interrupted, falls through both branches
        // without any action.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant only shows a toast, and recording has to be started again by the user; otherwise
        // an error is shown.
        if (requestCode == 300)
        {
            if (grantResults.length > 0)
            {
                int storePermission = grantResults[0];
                int recordPermission = grantResults[0];

                if ((storePermission == PackageManager.PERMISSION_GRANTED) && (recordPermission == PackageManager.PERMISSION_GRANTED))
                {
                    ToastMaker.makeToast("Permission granted. Now, Start recording!", this);
                }
                else
                {
                    ToastMaker.makeError("Microphone permission denied!", S16F01_SHO.this);
                }
            }
        }

        else if (requestCode == REQUEST_LOCATION)
        {
            // A denial asks again right away; a grant resumes the location fetch that was waiting
            // for permission.
            if (grantResults != null && grantResults.length != 0)
            {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                {

                    requestLocationPermission();
                }
                else {
                    getLastLocation(this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked files arrive as ClipData when several are chosen, otherwise as a single data Uri.
        // Each item is turned into a path by FileUtils.getPath, and Uri.parse(...).getPath()
        // removes any scheme prefix. A failed item shows an error, and the remaining items are
        // still processed.
        if (requestCode == 500) {

            if (resultCode == RESULT_OK) {
                if(data.getClipData() != null){
                    int count = data.getClipData().getItemCount();
                    for(int i =0; i<count; i++){
                        String filePath="";
                        try {
                            filePath = FileUtils.getPath(S16F01_SHO.this, data.getClipData().getItemAt(i).getUri());
                            File file = new File(Uri.parse(filePath).getPath());
                            filePaths.add(file);
                            onAddFile(file);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                            ToastMaker.makeError("Something went wrong! Choose different file.",S16F01_SHO.this);
                        }
                    }
                }
                else if(data.getData() != null){
                    // A single selection takes the same path-to-File conversion and row creation
                    // as each ClipData item.
                    String filePath="";
                    try {
                        filePath = FileUtils.getPath(S16F01_SHO.this, data.getData());
                        File file = new File(Uri.parse(filePath).getPath());
                        filePaths.add(file);
                        onAddFile(file);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        ToastMaker.makeError("Something went wrong! Choose different file.",S16F01_SHO.this);
                    }

                }
            }
        }
        else if (requestCode == 1000)
        {
            // Results that are not RESULT_OK, such as a cancelled capture, add nothing.
            if (resultCode == RESULT_OK)
            {
                // With EXTRA_OUTPUT set, the camera may return no intent at all; the image is then
                // read from the file behind mCameraPhotoPath.
                if (data == null)
                {
                    if (mCameraPhotoPath != null)
                    {
                        try
                        {
                            Uri uri = Uri.parse(mCameraPhotoPath);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            onAddField(bitmap);
                        }

                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    // When data is present but has no data string, the saved output file is used
                    // instead.
                    String imgString = data.getDataString() != null ? data.getDataString() : mCameraPhotoPath;

                    if (imgString != null) {
                        try
                        {
                            Uri uri = Uri.parse(imgString);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            onAddField(bitmap);
                        }

                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else if (requestCode == 2000)
        {
            // Same loading steps as the 1000 result; this capture passes no output file, so a
            // returned thumbnail is the usual last fallback.
            if (resultCode == RESULT_OK)
            {
                if (data == null) {
                    if (mCameraPhotoPath != null) {
                        try {
                            Uri uri = Uri.parse(mCameraPhotoPath);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String imgString = data.getDataString();
                    if (imgString != null) {
                        try {
                            Uri uri = Uri.parse(imgString);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                        // The "data" extra is the camera's small preview bitmap, so the saved
                        // image is only as large as that thumbnail.
                        try {
                            onAddField((Bitmap) data.getExtras().get("data"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else if (requestCode == USER_REQUEST_CODE && data != null)
        {
            // Any result code is accepted as long as data is present. The picker's bundle supplies
            // the selected ids, and userNames supplies the display text.
            Bundle bundle = data.getBundleExtra("BUNDLE");
            users = bundle.getStringArrayList("selectedUsers");
            assignTo.setText(data.getStringExtra("userNames"));
        }
    }


    /**
     * Stops playback and recording so the recorder does not keep running after the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (recorder != null)
        {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    /**
     * Saves the bitmap through Utils.saveBitmap, shows a 50x50 thumbnail, and adds the row to the
     * current section tagged with the saved File. The tag is taken at index count, which is the
     * entry just added while list and rows stay in step. Example: imgPaths holds f0, f1, f2;
     * deleting f1 leaves f0, f2 and a count of 2; the next photo f3 is at get(2), so the tag is
     * f3.
     */
    public void onAddField(Bitmap bitmap) throws IOException {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.image_field, null);

        imgPaths.add(Utils.saveBitmap(S16F01_SHO.this, bitmap));
        ImageView delete2 = rowView.findViewById(R.id.image);
        delete2.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 50, 50));

        // Rows are inserted at the current count, so the newest photo follows the earlier ones and
        // stays ahead of any fixed children of the container.
        if (index == 1) {
            rowView.setTag(imgPaths.get(index_img1));
            l1.addView(rowView, index_img1);
            index_img1 = index_img1 + 1;
        } else if (index == 2) {
            rowView.setTag(imgPaths.get(index_img2));
            l2.addView(rowView, index_img2);
            index_img2 = index_img2 + 1;
        }
    }

    /**
     * Called with the delete control inside an image row. The row is removed from the current
     * section's container and the count drops by one.
     */
    public void onDelete(View view) {
        if (index == 1) {
            l1.removeView((View) view.getParent());
            index_img1 = index_img1 - 1;
        } else if (index == 2) {
            l2.removeView((View) view.getParent());
            index_img2 = index_img2 - 1;
        }
        // The detached row is still the control's parent, so its tag can be read after removal;
        // List.remove(Object) drops the matching File.
        imgPaths.remove(((View) view.getParent()).getTag());
    }

    /**
     * Adds a named row for a picked file to the current section, tagged with the File so
     * onDeleteFile can remove the same entry from filePaths.
     */
    public void onAddFile(File file) throws IOException {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rowView2 = inflater.inflate(R.layout.file_field, null);
        TextView tv = rowView2.findViewById(R.id.name);

        rowView2.setTag(file);

        tv.setText(file.getName());
        if (index == 1) {
            lay1.addView(rowView2, index_file1);
            index_file1 = index_file1 + 1;
        } else if (index == 2) {
            lay2.addView(rowView2, index_file2);
            index_file2 = index_file2 + 1;
        }
    }

    /**
     * Mirror of onDelete for file rows: the row is removed, the file count drops, and the tagged
     * File leaves filePaths.
     */
    public void onDeleteFile(View view){
        if (index == 1) {
            lay1.removeView((View) view.getParent());
            index_file1 = index_file1 - 1;
        } else if (index == 2) {
            lay2.removeView((View) view.getParent());
            index_file2 = index_file2 - 1;
        }
        filePaths.remove(((View) view.getParent()).getTag());
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a uniquely named temp file under the app's
     * external Pictures directory. It returns null if compressing or writing fails, while failures
     * from createTempFile are thrown to the caller.
     */
    private File saveBitmap(Bitmap myBitmap) throws IOException {
        File file = null;
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        file = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        // Closing is inside the try, so a failed write returns null without reaching close.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        return file;
    }

    /**
     * Opens a date picker that starts on today. For s_date the earliest choice is the current
     * moment, so past days are disabled. Any other field would get the day parsed from s_date as
     * its minimum.
     */
    private void datePick(final EditText editText) {
        Date date = null;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(S16F01_SHO.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                try {
                    // monthOfYear is zero-based, hence the +1. Parsing and reformatting pads
                    // single digits, so day 5 with month index 2 becomes "05-03-" followed by the
                    // year.
                    editText.setText(df.format(df.parse(dayOfMonth+"-"+(monthOfYear+1)+"-"+year)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        if (editText.getId() == R.id.s_date) {
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        } else {
            try {
                date = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            datePickerDialog.getDatePicker().setMinDate(date.getTime());
        }
        datePickerDialog.show();

    }

    /**
     * Converts a year-month-day server date into the dd-MM-yyyy form used on screen; a value in
     * another layout throws ParseException to the caller.
     */
    private String formatDate(String s_date) throws ParseException {
        SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd");
        Date date=fmt.parse(s_date);
        SimpleDateFormat fmtOut=new SimpleDateFormat("dd-MM-yyyy");
        return fmtOut.format(date);
    }

    /**
     * Shows search results as name and address rows. Tapping a row selects that citizen and loads
     * the full details.
     */
    class SearchAdapter extends ArrayAdapter<SeniorCitizenListResponse.Data> {
        Context context;

        public SearchAdapter(Activity context, ArrayList<SeniorCitizenListResponse.Data> user) {
            super(context, 0, user);
            this.context=context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given and inflates search_row only when none
            // is.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);
            }
            final SeniorCitizenListResponse.Data obj = getItem(position);
            TextView text = convertView.findViewById(R.id.t1);
            TextView add = convertView.findViewById(R.id.t2);
            LinearLayout row = convertView.findViewById(R.id.row);

            text.setText(obj.getPersonName());
            add.setText(obj.getAddress());

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText runs the TextWatcher, which filters again and shows the list, so the
                    // list must be hidden after it; with the calls in the other order the dropdown
                    // would stay open.
                    editText.setText(obj.getPersonName());
                    listView.setVisibility(View.GONE);
                    selectedId = obj.getId();
                    loadSeniorCitizen();
                }
            });
            return convertView;
        }
    }


    /**
     * Returning false leaves the tapped drawer item unmarked as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Fetches the citizen list for search. The dialog uses a transparent window with a custom
     * progress layout. A missing API client ends the call quietly. In modify mode with fl set, the
     * stored selectedId is turned into its name and the details are loaded; only then is fl
     * cleared so later typing filters again.
     */
    private void loadList() {

        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", 0);

        // APIClient.getClient() can return null; the dialog is dismissed and nothing is requested.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);

        Call<SeniorCitizenListResponse> call = apii.getSeniorCitizens(prefs.getString("auth", ""));
        call.enqueue(new Callback<SeniorCitizenListResponse>() {
            @Override
            public void onResponse(Call<SeniorCitizenListResponse> call, Response<SeniorCitizenListResponse> response) {
                // A null body, null data or an empty list all give the same "No data found"
                // message.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {

                    allData = response.body().getData();

                    // The name is set while fl is still true, so the watcher keeps the dropdown
                    // hidden; fl is cleared only afterwards.
                    if (isModify && fl)
                    {
                        selectedId = selectedId;
                        for (int i = 0; i < allData.size(); i++)
                        {
                            if (allData.get(i).getId().equals(selectedId))
                            {
                                editText.setText(allData.get(i).getPersonName());
                            }
                        }
                        progressDialog.dismiss();
                        loadSeniorCitizen();

                        fl = false;
                    }
                }
                else {
                    ToastMaker.makeToast("No data found!", S16F01_SHO.this);
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SeniorCitizenListResponse> call, Throwable t) {
                progressDialog.dismiss();

                // UnknownHostException means the host name could not be resolved, which is
                // reported as a connectivity problem; every other failure gets a generic message.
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
     * Posts the selected citizen id and shows the returned name, age, person count, address and
     * mobile number in the summary views. It then places the saved location on the map and reveals
     * the details and submit buttons.
     */
    private void loadSeniorCitizen() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", 0);

        if (APIClient.getClient() == null)
        {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        // Request body: {"seniorCitizenId": selectedId}.
        JsonObject jo1 = new JsonObject();
        try
        {
            jo1.addProperty("seniorCitizenId", selectedId);
        }
        catch (JsonIOException e)
        {
            e.printStackTrace();
        }

        final Call<ViewSeniorCitizenResponse> call = apii.viewSeniorCitizen(prefs.getString("auth", ""), jo1);
        call.enqueue(new Callback<ViewSeniorCitizenResponse>() {
            @Override
            public void onResponse(Call<ViewSeniorCitizenResponse> call, Response<ViewSeniorCitizenResponse> response) {
                if (response.body() != null && response.body().getData() != null)
                {
                    TextView m_name = findViewById(R.id.m_name);
                    TextView m_dob = findViewById(R.id.m_dob);
                    TextView m_id = findViewById(R.id.m_id);
                    TextView m_add = findViewById(R.id.m_add);
                    TextView m_mob = findViewById(R.id.m_mob);

                    m_name.setText("Name : " + response.body().getData().getPersonName());
                    m_dob.setText("Age : " +response.body().getData().getAge());
                    m_id.setText("No of Person : " +response.body().getData().getNbPerson());
                    m_add.setText("Address : " + response.body().getData().getAddress());
                    m_mob.setText("Mobile No : " + response.body().getData().getMobileNo());

                    // The map is requested again so onMapReady runs with the current index; in the
                    // registered section (index 1) no tap listener is installed.
                    mark_map.invalidate();
                    mapView.getMapAsync(S16F01_SHO.this);
                    String lat = response.body().getData().getLocLat();
                    String lng = response.body().getData().getLocLng();

                    // Coordinates change only when both are present; otherwise any earlier value
                    // stays and animateMap shows that one.
                    if (lat != null && lng != null)
                    {
                        coordinates = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
                    }
                    animateMap();

                    reg.setVisibility(View.VISIBLE);

                    // The registered comment block appears only on the immediate Self path outside
                    // beat and modify modes.
                    if (!isBeat && !isModify && isNow)
                    {
                        com_reg.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        com_reg.setVisibility(View.GONE);
                    }
                    button.setVisibility(View.VISIBLE);

                    progressDialog.dismiss();
                }
                else {

                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ViewSeniorCitizenResponse> call, Throwable t) {
                progressDialog.dismiss();

                if (t instanceof UnknownHostException)
                {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                }
                else
                {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Adds a task to a beat as a JSON body: beatId, the userId array, taskTypeId 11, then the
     * section fields. Registered sends seniorCitizenId and registerTypeId 1. Unregistered sends
     * registerTypeId 2, isRegister 1 with tillDate or isRegister 0, the marked location and the
     * form fields. Only a statusCode of "200" counts as success and closes the screen.
     */
    private void submitBeat()
    {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", 0);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apii = APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject jo1 = new JsonObject();

        // An empty users list is sent as an empty JSON array.
        JsonArray ja1 = new JsonArray();
        for (String data : users)
        {
            ja1.add(data);
        }

        try {
            jo1.addProperty("beatId", beatId);
            jo1.add("userId", ja1);
            jo1.addProperty("taskTypeId", 11);

            // With index 2 and the box unticked, the body carries registerTypeId 2 and isRegister
            // 0 and no tillDate key.
            if (index == 1)
            {

                jo1.addProperty("seniorCitizenId", selectedId);
                jo1.addProperty("registerTypeId", 1);
            }
            else if (index == 2)
            {
                jo1.addProperty("registerTypeId", 2);
                if (checkBox.isChecked())
                {
                    jo1.addProperty("isRegister", 1);
                    jo1.addProperty("tillDate", s_date.getText().toString());
                }
                else
                {
                    jo1.addProperty("isRegister", 0);
                }

                jo1.addProperty("locLat", coordinates.latitude);
                jo1.addProperty("locLng", coordinates.longitude);
                jo1.addProperty("personName", name.getText().toString());
                jo1.addProperty("address", address.getText().toString());
                jo1.addProperty("nbPerson", noOfPer.getText().toString());
                jo1.addProperty("mobileNo", mob.getText().toString());
                jo1.addProperty("age", age.getText().toString());

            }
        }
        catch (JsonIOException e)
        {
            e.printStackTrace();
        }

        // The stored auth token goes with the request, empty if none is saved.
        Call<GenericResponse> call = apii.addBeatTaskSubmit(prefs.getString("auth", ""), jo1);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200"))
                {
                    ToastMaker.makeToast("Task assigned successfully", S16F01_SHO.this);
                    finish();
                    progressDialog.dismiss();
                }
                else
                {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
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
     * Edits an existing beat task. The body matches submitBeat plus taskId, and it is sent through
     * editBeatTaskSubmit.
     */
    private void editBeat(){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", 0);

        if (APIClient.getClient() == null)
        {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apii = APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject jo1 = new JsonObject();

        JsonArray ja1 = new JsonArray();
        for (String data : users)
        {
            ja1.add(data);
        }

        try {
            // taskId identifies the record to change; the remaining fields replace its values.
            jo1.addProperty("taskId", taskId);
            jo1.addProperty("beatId", beatId);
            jo1.add("userId", ja1);
            jo1.addProperty("taskTypeId", 11);

            if (index == 1)
            {

                jo1.addProperty("seniorCitizenId", selectedId);
            jo1.addProperty("registerTypeId", 1);
            }
            else if (index == 2)
            {
                jo1.addProperty("registerTypeId", 2);
                if (checkBox.isChecked())
                {
                    jo1.addProperty("isRegister", 1);
                    jo1.addProperty("tillDate", s_date.getText().toString());
                }
                else
                {
                    jo1.addProperty("isRegister", 0);
                }
                jo1.addProperty("locLat", coordinates.latitude);
                jo1.addProperty("locLng", coordinates.longitude);
                jo1.addProperty("personName", name.getText().toString());
                jo1.addProperty("address", address.getText().toString());
                jo1.addProperty("nbPerson", noOfPer.getText().toString());
                jo1.addProperty("mobileNo", mob.getText().toString());
                jo1.addProperty("age", age.getText().toString());
            }
        }
        catch (JsonIOException e)
        {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apii.editBeatTaskSubmit(prefs.getString("auth", ""), jo1);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200"))
                {
                    ToastMaker.makeToast("Task modified successfully", S16F01_SHO.this);
                    finish();
                    progressDialog.dismiss();
                }
                else
                {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong", Snackbar.LENGTH_SHORT).show();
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
     * Adds a task with no beat. The body matches submitBeat without beatId, and it is sent through
     * addTaskSubmit.
     */
    private void submitTask() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", 0);

        if (APIClient.getClient() == null)
        {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apii = APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject jo1 = new JsonObject();

        JsonArray ja1 = new JsonArray();
        for (String user : users)
        {
            ja1.add(user);
        }

        // The assignees, the task type and the section fields are the whole payload.
        try {
            jo1.add("userId", ja1);
            jo1.addProperty("taskTypeId", 11);

            if (index == 1)
            {

                jo1.addProperty("seniorCitizenId", selectedId);
                jo1.addProperty("registerTypeId", 1);
            }
            else if (index == 2)
            {
                jo1.addProperty("registerTypeId", 2);
                if (checkBox.isChecked())
                {
                    jo1.addProperty("isRegister", 1);
                    jo1.addProperty("tillDate", s_date.getText().toString());
                }
                else
                {
                    jo1.addProperty("isRegister", 0);
                }
                jo1.addProperty("locLat", coordinates.latitude);
                jo1.addProperty("locLng", coordinates.longitude);
                jo1.addProperty("personName", name.getText().toString());
                jo1.addProperty("address", address.getText().toString());
                jo1.addProperty("nbPerson", noOfPer.getText().toString());
                jo1.addProperty("mobileNo", mob.getText().toString());
                jo1.addProperty("age", age.getText().toString());
            }
        }
        catch (JsonIOException e)
        {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apii.addTaskSubmit(prefs.getString("auth", ""), jo1);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task assigned successfully", S16F01_SHO.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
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
     * Edits a task with no beat (beatId "0"). The body carries taskId and no beatId, and it is
     * sent through editTaskSubmit.
     */
    private void editTask(){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", 0);

        if (APIClient.getClient() == null)
        {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apii = APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject jo1 = new JsonObject();

        JsonArray ja1 = new JsonArray();
        for (String user : users)
        {
            ja1.add(user);
        }

        try {
            // taskId is what distinguishes this body from submitTask's.
            jo1.addProperty("taskId", taskId);
            jo1.add("userId", ja1);
            jo1.addProperty("taskTypeId", 11);

            if (index == 1)
            {

                jo1.addProperty("seniorCitizenId", selectedId);
                jo1.addProperty("registerTypeId", 1);
            }
            else if (index == 2)
            {
                jo1.addProperty("registerTypeId", 2);
                if (checkBox.isChecked())
                {
                    jo1.addProperty("isRegister", 1);
                    jo1.addProperty("tillDate", s_date.getText().toString());
                }
                else
                {
                    jo1.addProperty("isRegister", 0);
                }
                jo1.addProperty("locLat", coordinates.latitude);
                jo1.addProperty("locLng", coordinates.longitude);
                jo1.addProperty("personName", name.getText().toString());
                jo1.addProperty("address", address.getText().toString());
                jo1.addProperty("nbPerson", noOfPer.getText().toString());
                jo1.addProperty("mobileNo", mob.getText().toString());
                jo1.addProperty("age", age.getText().toString());
            }
        }
        catch (JsonIOException e)
        {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apii.editTaskSubmit(prefs.getString("auth", ""), jo1);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200"))
                {
                    ToastMaker.makeToast("Task modified successfully", S16F01_SHO.this);
                    finish();
                    progressDialog.dismiss();
                }
                else
                {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong", Snackbar.LENGTH_SHORT).show();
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
     * Gets the device's current position through LocationUpdate and passes it to taskSubmit; a
     * failed or null result shows an error and sends nothing.
     */
    public void locationCheckSubmit(){
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean result, LatLng latLng) {
                if (result && latLng != null)
                {
                    taskSubmit(latLng);
                }
                else
                {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.",S16F01_SHO.this);
                }
            }
        };
        new LocationUpdate(S16F01_SHO.this,callback,false);
    }

    /**
     * Uploads an immediate visit report as multipart form parts. Section fields and comments come
     * first, then the device position as logLat and logLng, kept apart from the citizen's locLat
     * and locLng. The voice file is added if one was recorded, then every picked file and saved
     * photo as repeated "imageUpload[]" parts.
     */
    private void taskSubmit(LatLng location) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The progress layout has a text view with id text, which shows the upload message here.
        TextView textMessage = progressDialog.findViewById(R.id.text);
        textMessage.setText("Uploading..");

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        // Form values go as plain text parts, so numbers are turned into strings first.
        multipartBuilder.addFormDataPart("taskTypeId","11");
        if (index == 1)
        {
            multipartBuilder.addFormDataPart("seniorCitizenId", selectedId);
            multipartBuilder.addFormDataPart("registerTypeId","1");
            multipartBuilder.addFormDataPart("comments",com1.getText().toString());
        }
        else if (index == 2)
        {
            multipartBuilder.addFormDataPart("registerTypeId","2");
            if (checkBox.isChecked())
            {
                multipartBuilder.addFormDataPart("isRegister", "1");
                multipartBuilder.addFormDataPart("tillDate",s_date.getText().toString());
            }
            else
            {
                multipartBuilder.addFormDataPart("isRegister", "0");
            }

            multipartBuilder.addFormDataPart("locLat",""+coordinates.latitude);
            multipartBuilder.addFormDataPart("locLng",""+coordinates.longitude);
            multipartBuilder.addFormDataPart("personName",name.getText().toString());
            multipartBuilder.addFormDataPart("address",address.getText().toString());
            multipartBuilder.addFormDataPart("nbPerson",noOfPer.getText().toString());
            multipartBuilder.addFormDataPart("mobileNo",mob.getText().toString());
            multipartBuilder.addFormDataPart("age",age.getText().toString());
            multipartBuilder.addFormDataPart("comments",com2.getText().toString());
        }

        // location comes from LocationUpdate at submit time, while coordinates is the marked place
        // of the citizen.
        multipartBuilder.addFormDataPart("logLat",String.valueOf(location.latitude));
        multipartBuilder.addFormDataPart("logLng",String.valueOf(location.longitude));

        // Uses the recorder bound to the current section; with no recording the part is left out.
        if (recorder.getFile() != null)
        {
            multipartBuilder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }

        // Picked documents and camera images share the same part name, so the server receives one
        // list of uploads.
        for(int i = 0; i<filePaths.size();i++){
            File file = filePaths.get(i);
            multipartBuilder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        for(int i = 0; i<imgPaths.size();i++){
            File file = imgPaths.get(i);
            multipartBuilder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", 0);
        // The client check comes after the parts are built; a missing client dismisses the dialog
        // without sending.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apii = APIClient.getClient().create(APIInterface.class);

        MultipartBody requestBody = multipartBuilder.build();

        // The built body's parts are passed one by one, with the auth token.
        Call<GenericResponse> call = apii.addTaskSubmitFile(prefs.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // On success the screen closes; any other status or missing body leaves the form
                // open for another try.
                if (response.body() != null && response.body().getStatusCode().equals("200"))
                {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Task submitted successfully!", S16F01_SHO.this);
                    finish();
                }
                else
                {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!",S16F01_SHO.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t)
            {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                }
                else
                {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            }
        });
    }

    /**
     * Checks run in field order and stop at the first failure, which gets the error text and
     * focus. The FO check is skipped in beat mode and when modifying a beat task, where the picker
     * is hidden.
     */
    private boolean validate() {

        // The assignee check applies only to plain creation and to modifying a task whose beatId
        // is "0".
        if (!isBeat && !(isModify && !beatId.equals("0")) && assignTo.getText().toString().equals(""))
        {
            Snackbar.make(findViewById(R.id.parent), "Please select the Field Officer(FO)!", Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (name.getText().toString().isEmpty()) {
            nameLay.setError("Please enter the name!");
            name.requestFocus();
            return false;
        } else if (!Validator.onlyAlpha(name.getText().toString())) {
            nameLay.setError("Invalid Name!");
            name.requestFocus();
            return false;
        }

        // "0+" rejects all-zero input such as "0" or "000", reported like an empty field. This
        // first error is set on the EditText itself, while the later age errors go on its layout.
        if (age.getText().toString().isEmpty() || age.getText().toString().matches("0+")) {

            age.setError("Please enter the age!");
            age.requestFocus();
            return false;
        }
        else if (!Validator.onlyNumbers(age.getText().toString())) {

            ageLay.setError("Invalid Input!");
            age.requestFocus();
            return false;
        }
        else if (age.getText().toString().length() > 3 || !Validator.isSenior(age.getText().toString())) {
            // Age must be at most three characters and pass Validator.isSenior; for example "1000"
            // fails on length first.
            ageLay.setError("Enter a valid age!");
            age.requestFocus();
            return false;
        }

        // The length is checked before the digits, so "12345" reports the first message and a
        // 10-character value with letters reports the second.
        if (mob.getText().toString().isEmpty() || mob.getText().toString().length() != 10) {
            moblay.setError("Invalid mobile no!");
            mob.requestFocus();
            return false;
        } else if (!Validator.onlyNumbers(mob.getText().toString())) {
            moblay.setError("Invalid Mobile No!");
            mob.requestFocus();
            return false;
        }

        // The count must be non-zero, digits only and at most three characters: "12" passes, while
        // "0" and "1000" are rejected.
        if (noOfPer.getText().toString().isEmpty()
                || noOfPer.getText().toString().matches("0+")) {
            noPerLay.setError("Please enter no of senior citizen!");
            noOfPer.requestFocus();
            return false;
        } else if (!Validator.onlyNumbers(noOfPer.getText().toString())
                || noOfPer.getText().toString().length() > 3) {
            noPerLay.setError("Invalid No of Persons!");
            noOfPer.requestFocus();
            return false;
        }

        // Validator.hasAlpha must accept the address, in addition to it being non-empty.
        if (address.getText().toString().isEmpty()) {
            addLay.setError("Please enter the address!");
            address.requestFocus();
            return false;

        } else if (!Validator.hasAlpha(address.getText().toString())) {
            addLay.setError("Invalid Address!");
            address.requestFocus();
            return false;
        }

        // A till date is required only when the box is ticked; an unticked box sends isRegister 0
        // and no date.
        if (checkBox.isChecked()) {
            if (s_date.getText().toString().isEmpty()) {
                ToastMaker.makeError("Please select the date!", this);
                s_date.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Shows coordinates on the map. Old markers are cleared at once. After 200 ms a marker titled
     * with placeName is added and the camera animates to zoom 16. With no coordinates, nothing
     * happens.
     */
    protected void animateMap() {
        if (coordinates == null) {
            return;
        }
        if (gMap != null) {
            gMap.clear();
        }
        // The Handler posts to the looper of the calling thread, and the delayed run checks gMap
        // again because no map may have been delivered by then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gMap == null) {
                    return;
                }
                gMap.addMarker(new MarkerOptions().position(coordinates).title(placeName)).showInfoWindow();
                CameraPosition cameraPosition = new CameraPosition(coordinates, 16f, 0, 0);
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }, 200);
    }

    /**
     * Stores the map and turns on zoom buttons. When index is 2 at that moment, a tap clears all
     * markers, sets coordinates to the tapped point and drops a new marker there.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        gMap = map;
        gMap.getUiSettings().setZoomControlsEnabled(true);

        if (index == 2)
        {
            gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (gMap != null) {
                        // Each tap replaces the single marker, so coordinates holds the last
                        // tapped point.
                        gMap.clear();
                        coordinates = latLng;
                        gMap.addMarker(new MarkerOptions().position(coordinates)).showInfoWindow();
                    }
                }
            });
        }
    }

    /**
     * Each lifecycle step is forwarded to both maps, as MapView needs, to keep them alive and
     * drawing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
        mark_map.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        mark_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        mark_map.onPause();
    }

    /**
     * Recording and playback stop whenever the screen leaves the foreground, before the base class
     * stops.
     */
    @Override
    protected void onStop() {
        mapView.onStop();
        mark_map.onStop();
        if (recorder != null)
        {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    /**
     * Maps are destroyed and captured images deleted before the base class tears the activity
     * down.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mark_map.onDestroy();
        deleteImages();
        if (recorder != null)
        {
            recorder.stopPlay();
            recorder.stopRecord();
        }

        super.onDestroy();
    }

    /**
     * Deletes the files directly inside the app's internal Captured_Images directory. A missing
     * directory is skipped, and any exception is logged rather than thrown.
     */
    protected void deleteImages() {
        try {
            File dir = new File(getFilesDir().getAbsoluteFile(), "Captured_Images");
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("DeleteImages", e.getLocalizedMessage());
        }
    }

    /**
     * Hands the bundle to both maps so they can restore from it in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
        mark_map.onSaveInstanceState(outState);
    }

    /**
     * Passes the low-memory signal on to both maps.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
        mark_map.onLowMemory();
    }

    /**
     * Fetches the device's position as the default marker. Without location permission it asks for
     * it, and onRequestPermissionsResult re-enters here on a grant. With the GPS provider off it
     * offers the settings screen. Otherwise it starts updates on the main looper and stops after
     * the first result.
     */
    private void getLastLocation(final Context context) {

        progressDialog = ProgressDialog.show(context, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // checkPermission returns true when neither location permission is held, meaning a request
        // is needed.
        if (checkPermission())
        {
            progressDialog.dismiss();
            requestLocationPermission();
        }
        else
        {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

                // Callbacks run on the main looper, so the views and the map are touched on the UI
                // thread.
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        // Updates are removed inside the first callback, which makes this a
                        // one-shot fix.
                        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);

                        if (locationResult != null && locationResult.getLocations().size() > 0) {

                            // The last entry in the result is the newest location.
                            int latestLocationIndex = locationResult.getLocations().size() - 1;
                            double lt = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                            double lg = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                            // Sets the citizen's coordinates from the device fix; a map tap can
                            // move the marker afterwards.
                            coordinates = new LatLng(lt, lg);
                            mapView.setVisibility(View.VISIBLE);

                            progressDialog.dismiss();
                            animateMap();

                            progressDialog.dismiss();

                            animateMap();
                        } else {
                            progressDialog.dismiss();
                            ToastMaker.makeError(context, "Unable to find location.");
                        }
                    }
                }, Looper.getMainLooper());
            }
            else
            {
                progressDialog.dismiss();
                buildAlertMessageNoGps();
            }
        }
    }

    /**
     * True only when both fine and coarse location are denied; holding either permission counts as
     * enough.
     */
    private boolean checkPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest
                .permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only fine location is requested; the result returns under REQUEST_LOCATION.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    /**
     * Non-cancelable prompt: "Yes" opens the system location settings and "No" closes the dialog.
     * After enabling GPS, the user presses mark again to fetch the position.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
