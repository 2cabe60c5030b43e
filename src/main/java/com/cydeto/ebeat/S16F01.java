/*
 * Runs one screen for a task about a senior citizen on a beat, in the mode chosen by Intent
 * extras: add task (isBeat), edit task (isModify), carry out an assigned task (isPerform), or
 * submit a new report when none is set. The user either picks a registered citizen from a search
 * list filled by loadList and loadSeniorCitizen, or fills an unregistered-citizen form whose
 * location is marked on a map. The field index (1 or 2) records which form is active and steers
 * every later builder. Photos, chosen files and a voice recording collect in imgPaths, filePaths
 * and the AudioRecorder. The submit buttons then route to editBeat or submitBeat, or through
 * locationCheckSubmit to taskSubmit or addBeatSubmit. Both map views report to onMapReady, share
 * the gMap and coordinates fields, and receive every lifecycle call.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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
import java.text.DateFormat;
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

public class S16F01 extends BaseActivity implements OnMapReadyCallback, BottomNavigationView.OnNavigationItemSelectedListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * choose1 sits in the registered panel and choose2 in the unregistered one; both open the same
     * system picker through chooseFiles, and the picked files are placed by index, not by which
     * button was used.
     */
    Button choose1, choose2;
    public TextView timer_reg, timer_un;
    LinearLayout reg, un_reg, button,button_unreg, com_reg, com_un, l1, l2, lay1, lay2,radio_group1;
    /**
     * Replaced on every radio click so it drives the timer and buttons of the panel now shown.
     * taskSubmit and addBeatSubmit read its file, and onBackPressed, onStop and onDestroy stop it.
     */
    AudioRecorder recorder;
    /**
     * 1 while the registered form is active and 2 for the unregistered form; the radio listeners
     * set it. onAddField, onAddFile, onDelete, onDeleteFile, onMapReady, submitBeat, editBeat and
     * taskSubmit branch on it, and any other value makes them skip their form-specific work.
     */
    int index = 1;
    ImageView delete_reg, delete_un, start_reg, start_un, play_reg, play_un;
    TextInputLayout textInputLayout, nameLay, ageLay, moblay, noPerLay, addLay, commentLay1, commentLay2;
    EditText editText, s_date, name, age, address, noOfPer, com1, com2, mob;
    CheckBox checkBox;
    Toolbar toolbar;
    SearchAdapter adaptor;
    ListView listView;
    View v_reg, v_un_reg;
    /**
     * Shared dd-MM-yyyy pattern. datePick uses it to normalise the picked day, and formatDate
     * produces the same shape, so s_date always holds this format when sent as tillDate.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Holds a "file:" prefixed absolute path, so Uri.parse yields a file URI that onActivityResult
     * can read back with getBitmap. Each capture overwrites it, so only the latest photo is
     * recoverable.
     */
    private String mCameraPhotoPath;
    BottomNavHelper bottomNavHelper;
    private final ArrayList<String> zone = new ArrayList<>();
    private final ArrayList<String> id_2 = new ArrayList<>();
    /**
     * regType is data[0] from the Intent in modify and perform modes and stays empty otherwise,
     * which lets loadList run for new tasks. selectedId is the registered citizen id sent to the
     * server. mod_date keeps the till date while the checkbox is off, so re-checking restores it.
     */
    String beatId = "", taskId = "", selectedId = "", regType = "", mod_date = "",
            s_name = "", add = "", locLng = "", locLat = "", isRegister = "", tillGate = "",
            no_of_per = "", s_mob = "";
    String seniorId;
    /**
     * fl is set only in modify mode. While it is true the search watcher keeps the suggestion list
     * hidden, so loadList can fill the field with the preselected name, and that callback clears
     * it afterwards.
     */
    boolean isBeat = false, isModify = false,isPerform=false,
            fl = false;
    public ProgressDialog progressDialog;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    LocationManager locationManager;
    /**
     * Number of thumbnail rows in l1/l2 and file rows in lay1/lay2. Each counter is the insert
     * position for the next row and the count passed to removeViews on a radio switch, so each add
     * and delete must move it by exactly one.
     */
    int index_img1 = 0, index_img2 = 0, index_file1 = 0, index_file2 = 0;
    /**
     * Copies of files picked through chooseFiles. The list is shared by both panels, cleared on
     * each radio switch, and uploaded as imageUpload[] parts.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * Saved camera photos. The list is shared by both panels, is also uploaded as imageUpload[]
     * parts, and together with filePaths must be non-empty before a report or perform submission
     * is allowed.
     */
    ArrayList<File> imgPaths = new ArrayList<>();
    /**
     * mapView shows the registered citizen's stored location and mark_map the point marked for an
     * unregistered citizen. Both call back onMapReady on this activity.
     */
    CustomMap mapView, mark_map;
    /**
     * Either the location loaded from the server, a point tapped on the map in the unregistered
     * form, or a device fix from getLastLocation. animateMap draws it, and unregistered
     * submissions send it as locLat/locLng.
     */
    LatLng coordinates;
    TextView t2;
    /**
     * Whichever of the two maps last called onMapReady, so a later getMapAsync call switches which
     * view animateMap draws on.
     */
    GoogleMap gMap;
    /**
     * allData is replaced wholesale by loadList's response. filterData is rebuilt from it on every
     * keystroke and backs the SearchAdapter.
     */
    ArrayList<SeniorCitizenListResponse.Data> allData = new ArrayList<>();
    ArrayList<SeniorCitizenListResponse.Data> filterData = new ArrayList<>();
    String placeName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s16_f01);

        ImageView details = findViewById(R.id.back);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        // High-accuracy request, asking for updates every 5 s (5 * 1000 ms) and at most every 2 s.
        // getLastLocation removes the subscription on its first callback, so only the first batch
        // of fixes is ever used.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5 * 1000);
        locationRequest.setFastestInterval(2 * 1000);

         radio_group1 = findViewById(R.id.radio_group1);
        t2 = findViewById(R.id.t2);
        reg = findViewById(R.id.lay_reg);
        un_reg = findViewById(R.id.lay_un_reg);
        textInputLayout = findViewById(R.id.drop_down);
        button = findViewById(R.id.buttons);
        button_unreg =findViewById(R.id.button_unreg);
        com_reg = findViewById(R.id.com_reg);
        com_un = findViewById(R.id.com_un);
        checkBox = findViewById(R.id.check);
        listView = findViewById(R.id.list);
        RadioButton reg_radio = findViewById(R.id.reg);
        RadioButton un_reg_radio = findViewById(R.id.un_reg);
        editText = findViewById(R.id.drop);
        mob = findViewById(R.id.mob);
        name = findViewById(R.id.name);
        address = findViewById(R.id.add);
        noOfPer = findViewById(R.id.per);
        age = findViewById(R.id.age);
        mapView = findViewById(R.id.mapView);
        mark_map = findViewById(R.id.mark_map);
        s_date = findViewById(R.id.s_date);
        Button mark = findViewById(R.id.mark);
        Button r_submit = findViewById(R.id.r_submit);
        Button r_cancel = findViewById(R.id.r_cancel);
        Button u_submit = findViewById(R.id.u_submit);
        Button u_cancel = findViewById(R.id.u_cancel);
        nameLay = findViewById(R.id.nameLay);
        ageLay = findViewById(R.id.ageLay);
        moblay = findViewById(R.id.mobLay);
        noPerLay = findViewById(R.id.noPerLay);
        addLay = findViewById(R.id.addLay);
        // v_reg and v_un_reg are the same com_reg and com_un panels. Sub-views are looked up
        // inside each one because both panels reuse the same child ids (l4, layout, comments,
        // start, play, delete, timer, choose).
        v_reg = findViewById(R.id.com_reg);
        v_un_reg = findViewById(R.id.com_un);
        l1 = v_reg.findViewById(R.id.l4);
        l2 = v_un_reg.findViewById(R.id.l4);
        lay1 = v_reg.findViewById(R.id.layout);
        lay2 = v_un_reg.findViewById(R.id.layout);
        com1 = v_reg.findViewById(R.id.comments);
        com2 = v_un_reg.findViewById(R.id.comments);
        commentLay1 = v_reg.findViewById(R.id.l1);
        commentLay2 = v_un_reg.findViewById(R.id.l1);
        start_reg = v_reg.findViewById(R.id.start);
        start_un = v_un_reg.findViewById(R.id.start);
        play_reg = v_reg.findViewById(R.id.play);
        play_un = v_un_reg.findViewById(R.id.play);
        delete_reg = v_reg.findViewById(R.id.delete);
        delete_un = v_un_reg.findViewById(R.id.delete);
        timer_reg = v_reg.findViewById(R.id.timer);
        timer_un = v_un_reg.findViewById(R.id.timer);
        choose1 = v_reg.findViewById(R.id.choose);
        choose2 = v_un_reg.findViewById(R.id.choose);
        // Starts bound to the registered panel, matching the initial index of 1.
        recorder = new AudioRecorder(S16F01.this, timer_reg, start_reg, play_reg, delete_reg);

        // MapView needs onCreate forwarded with the saved state before getMapAsync. The lifecycle
        // overrides further down forward the remaining calls.
        mark_map.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);

        // Each map calls onMapReady once it is ready, and the order is not fixed, so gMap ends up
        // on whichever finished last.
        mapView.getMapAsync(S16F01.this);
        mark_map.getMapAsync(S16F01.this);

        // Pairs each form field with the layout that validate() puts its error on, through
        // Validator.clearError.
        Validator validator = new Validator();
        validator.clearError(name, nameLay);
        validator.clearError(age, ageLay);
        validator.clearError(mob, moblay);
        validator.clearError(noOfPer, noPerLay);
        validator.clearError(address, addLay);

        // Switches to the registered form. It hides every unregistered control, rebinds the
        // recorder to the registered panel and drops all attachments. The detail panel (reg) stays
        // hidden until a citizen is picked and loadSeniorCitizen shows it.
        reg_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                un_reg.setVisibility(View.GONE);
                mark_map.setVisibility(View.GONE);
                    com_un.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    button_unreg.setVisibility(View.GONE);
                recorder = new AudioRecorder(S16F01.this, timer_reg, start_reg, play_reg, delete_reg);
                imgPaths.clear();
                // Uses the counter so only the added thumbnail rows are removed. For example, two
                // photos leave index_img1 at 2, so removeViews(0, 2) drops the first two children
                // before the counter resets.
                l1.removeViews(0, index_img1);
                index_img1 = 0;
                filePaths.clear();
                lay1.removeViews(0, index_file1);
                index_file1 = 0;
                textInputLayout.setVisibility(View.VISIBLE);
                // Clearing the search text makes the watcher hide the suggestion list.
                editText.setText("");
                index = 1;
            }
        });

        // Switches to the unregistered form. It rebinds the recorder, drops attachments and hides
        // the search box, the registered detail panel and its comment and button panels.
        un_reg_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                un_reg.setVisibility(View.VISIBLE);
                 recorder = new AudioRecorder(S16F01.this, timer_un, start_un, play_un, delete_un);
                imgPaths.clear();
                l2.removeViews(0, index_img2);
                index_img2 = 0;
                filePaths.clear();
                lay2.removeViews(0, index_file2);
                index_file2 = 0;
                reg.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                textInputLayout.setVisibility(View.GONE);
                com_reg.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                // onMapReady reads index when a map becomes ready, so only maps that report ready
                // while index is 2 get the tap-to-mark listener.
                index = 2;
            }
        });

        Intent i = getIntent();
        // Extras are checked in the order isBeat, isModify, isPerform. If several are true, only
        // the first takes effect below, although the submit listeners read the flags in their own
        // order.
        isBeat = i.getBooleanExtra("isBeat", false);
        isModify = i.getBooleanExtra("isModify", false);
        isPerform=i.getBooleanExtra("isPerform",false);

        if (isBeat) {
            beatId = i.getStringExtra("beatId");
        } else if(isModify) {
            fl = true;
            beatId = i.getStringExtra("beatId");
            taskId = i.getStringExtra("taskId");
            // Expected layout: [0] register type ("1" registered, anything else unregistered), [1]
            // citizen id, [2] name, [3] address, [4] mobile, [5] number of persons, [6] latitude,
            // [7] longitude, [8] isRegister flag, [9] till date as yyyy-MM-dd, [10] age.
            String[] data = i.getStringArrayExtra("data");
            regType = data[0];
            if (regType.equals("1")) {
                // performClick runs the radio listener at once, setting index to 1 before the
                // other radio is disabled, so the task cannot switch form. selectedId is later
                // matched by loadList's callback.
                reg_radio.performClick();
                un_reg_radio.setEnabled(false);
                selectedId = data[1];
            } else {
                // Runs the unregistered listener synchronously, so index is 2 and the form is
                // visible before the saved values are written into it.
                un_reg_radio.performClick();
                reg_radio.setEnabled(false);

                name.setText(data[2]);
                address.setText(data[3]);
                mob.setText(data[4]);
                noOfPer.setText(data[5]);
                age.setText(data[10]);

                String lat = data[6];
                String lng = data[7];


                // Only a non-empty pair of strings becomes coordinates. The marker is then drawn
                // through animateMap's delayed run on whichever map is ready.
                if (!lat.equals(null) && !lat.isEmpty() && !lng.equals(null) && !lng.isEmpty()) {
                    coordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    mapView.invalidate();
                    mark_map.getMapAsync(S16F01.this);
                   animateMap();
                }

                isRegister = data[8];
                // An isRegister value of "1" means a till date exists. It is converted from the
                // server's yyyy-MM-dd to dd-MM-yyyy, and mod_date is preset so unchecking and
                // re-checking the box restores it.
                if (isRegister.equals("1")) {
                    s_date.setVisibility(View.VISIBLE);
                    try {
                        mod_date = formatDate(data[9]);
                        s_date.setText(formatDate(data[9]));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    checkBox.setChecked(true);
                } else {
                    s_date.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                }
                mark_map.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                // In modify mode the comment and attachment panel stays hidden, because editBeat
                // sends only form fields.
                if (isBeat || isModify) {
                    com_un.setVisibility(View.GONE);
                }else{
                    com_un.setVisibility(View.VISIBLE);
                }
                button_unreg.setVisibility(View.VISIBLE);
            }
        } else if (isPerform) {
            // Perform mode hides the register-type choice and locks both forms, so the user only
            // adds comments, files and a recording to an existing task.
            beatId = i.getStringExtra("beatId");
            taskId = i.getStringExtra("taskId");
            t2.setVisibility(View.GONE);
            radio_group1.setVisibility(View.GONE);
            String[] data = i.getStringArrayExtra("data");
            regType = data[0];
            if (regType.equals("1")) {
                // The search box is hidden for a registered citizen, because the citizen is fixed;
                // loadSeniorCitizen then fills it and disables it.
                editText.setVisibility(View.GONE);
                reg_radio.performClick();
                reg_radio.setEnabled(false);
                un_reg_radio.setEnabled(false);
                selectedId = data[1];
                loadSeniorCitizen();
            } else {
                un_reg_radio.performClick();
                reg_radio.setEnabled(false);
                un_reg_radio.setEnabled(false);
                name.setText(data[2]);
                address.setText(data[3]);
                mob.setText(data[4]);
                noOfPer.setText(data[5]);
                age.setText(data[10]);
                name.setEnabled(false);
                address.setEnabled(false);
                mob.setEnabled(false);
                noOfPer.setEnabled(false);
                age.setEnabled(false);
                String lat, lng;
                lat = data[6];
                lng = data[7];
                // Marking a new location is disabled, so the saved coordinates stay as loaded.
                mark.setEnabled(false);
                if (!lat.equals(null) && !lat.isEmpty() && !lng.equals(null) && !lng.isEmpty()) {
                    coordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    mapView.invalidate();
                    mark_map.getMapAsync(S16F01.this);
                    animateMap();
                }
                isRegister = data[8];
                if (isRegister.equals("1")) {
                    s_date.setVisibility(View.VISIBLE);
                    try {
                        s_date.setText(formatDate(data[9]));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    checkBox.setChecked(true);
                } else {
                    s_date.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                }
                checkBox.setEnabled(false);
                s_date.setEnabled(false);
                mark_map.setVisibility(View.VISIBLE);
                // The comment and attachment panel is shown, because both submit paths in perform
                // mode require at least one file or photo.
                com_un.setVisibility(View.VISIBLE);
                button_unreg.setVisibility(View.VISIBLE);
            }
        }

        // Only the button labels change here; the actual routing is in the submit listeners.
        if (isBeat) {
            r_submit.setText("Add Task");
            u_submit.setText("Add Task");
        } else if (isModify) {
            r_submit.setText("Modify");
            u_submit.setText("Modify");
        }

        //navigation drawer
        drawerLayout = findViewById(R.id.parent);
        // The navigation drawer sits over the content, and bringToFront keeps its touches from
        // going to the views beneath it.
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        @SuppressLint("ResourceType") ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, (DrawerLayout) drawerLayout,
                toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // BottomNavHelper wires the drawer menu and bottom bar, and marks home as the selected
        // bottom item.
        bottomNavHelper = new BottomNavHelper(S16F01.this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        //navigation drawer code ends
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // The citizen list is fetched only when a registered citizen may be picked. It is skipped
        // for unregistered tasks and in perform mode, where the citizen, if any, is fixed. regType
        // is empty in the add and report modes, so the list loads there.
        if (!regType.equals("2") && !isPerform) loadList();

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        // Camera capture for the registered panel uses request code 1000, and capture_2 below uses
        // 2000. onActivityResult handles both the same way, placing the thumbnail by index rather
        // than by code.
        ImageView capture_1 = v_reg.findViewById(R.id.capture);
        capture_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    File photoFile = null;
                    try {
                        // The photo gets a file before the camera starts, so EXTRA_OUTPUT can
                        // point to it.
                        photoFile = Utils.createImageFile(S16F01.this);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("CreateImage", "Unable to create Image File", e);
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {

                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        // FileProvider turns the file into a content URI the camera app may write.
                        // The authority string must match a provider declared for this app, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri outputUri = FileProvider.getUriForFile(S16F01.this, "com.cydeto.ebeat.provider", photoFile);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

                        startActivityForResult(takePictureIntent, 1000);

                    } else {
                        ToastMaker.makeError("Unable to create image file", S16F01.this);
                    }
                } else {
                    ToastMaker.makeError("Camera feature not available", S16F01.this);
                }
            }

        });

        ImageView capture_2 = v_un_reg.findViewById(R.id.capture);
        capture_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    File photoFile = null;
                    try {
                        photoFile = Utils.createImageFile(S16F01.this);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("CreateImage", "Unable to create Image File", e);
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {

                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        Uri outputUri = FileProvider.getUriForFile(S16F01.this, "com.cydeto.ebeat.provider", photoFile);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

                        startActivityForResult(takePictureIntent, 2000);

                    } else {
                        ToastMaker.makeError("Unable to create image file", S16F01.this);
                    }
                } else {
                    ToastMaker.makeError("Camera feature not available", S16F01.this);
                }
            }

        });

        // Shows or hides the till date. Unchecking stashes a non-empty date in mod_date and clears
        // the field, so submissions send isRegister 0 without tillDate; checking again restores
        // the stashed date.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    s_date.setText(mod_date);
                    s_date.setVisibility(View.VISIBLE);
                } else {
                    if (!s_date.getText().toString().isEmpty()) {
                        mod_date = s_date.getText().toString();
                    }
                    s_date.setText("");
                    s_date.setVisibility(View.GONE);
                }
            }
        });
        // Recording starts only with microphone permission. Otherwise permission is requested, and
        // after it is granted the user must tap again, as onRequestPermissionsResult says.
        start_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkRecordPermissions(S16F01.this)) {
                    // Permissions are available
                    // Start Recording
                    recorder.startRecord();
                } else {
                    // Permissions are not available
                    // Request permissions
                    PermissionUtils.requestRecordPermission(S16F01.this);
                }
            }
        });
        play_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });

        choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });

        start_un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkRecordPermissions(S16F01.this)) {
                    // Permissions are available
                    // Start Recording
                    recorder.startRecord();
                } else {
                    // Permissions are not available
                    // Request permissions
                    PermissionUtils.requestRecordPermission(S16F01.this);
                }
            }
        });

        play_un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });

        choose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });

        // Filters allData on each change with a case-insensitive substring match on getSearchName.
        // For example, typing "Ra" keeps every entry whose search name contains "ra" in any case.
        // An empty field, or fl being set, hides the list instead.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (fl || charSequence.toString().isEmpty()) {
                    listView.setVisibility(View.GONE);
                } else {
                    String term = charSequence.toString().toLowerCase();
                    filterData.clear();
                    for (int z = 0; z < allData.size(); z++) {
                        String name = allData.get(z).getSearchName();
                        if (name.toLowerCase().contains(term)) {
                            filterData.add(allData.get(z));
                        }
                    }
                    // A new adapter is built on each keystroke over the same filterData list,
                    // which was just cleared and refilled.
                    adaptor = new SearchAdapter(S16F01.this, filterData);
                    listView.setAdapter(adaptor);
                    listView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Touching the search box hides the current citizen's detail, comments and buttons, so
        // they come back only after a new pick reloads them. Returning false lets the touch
        // through so the field still gains focus.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                reg.setVisibility(View.GONE);
                com_reg.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                return false;
            }
        });


        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePick(s_date);
            }
        });

        // Asks for a device fix and shows the map, the registration checkbox and the submit
        // buttons. coordinates are set later, when getLastLocation's callback runs.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.invalidate();
                mark_map.getMapAsync(S16F01.this);
                getLastLocation(S16F01.this);
                mark_map.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                if (isBeat || isModify) {
                    com_un.setVisibility(View.GONE);
                    button_unreg.setVisibility(View.VISIBLE);
                }else{
                    com_un.setVisibility(View.VISIBLE);
                    button_unreg.setVisibility(View.VISIBLE);
                }
            }
        });

        // Multi-line fields scroll on their own inside a scrolling parent.
        com1.setVerticalScrollBarEnabled(true);
        com1.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com1.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com1.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Stops the parent from taking over drags inside the field. Interception is handed back
        // when the lowest bit of the action code is set, as for ACTION_UP (1) and ACTION_CANCEL
        // (3). Returning false keeps normal text editing.
        com1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_UP) != 0 && (motionEvent.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        com2.setVerticalScrollBarEnabled(true);
        com2.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com2.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com2.setMovementMethod(ScrollingMovementMethod.getInstance());
        com2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_UP) != 0 && (motionEvent.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        address.setVerticalScrollBarEnabled(true);
        address.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        address.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        address.setMovementMethod(ScrollingMovementMethod.getInstance());
        address.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_UP) != 0 && (motionEvent.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        r_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onBackPressed();
            }
        });

        // Routing for the registered form. Perform and report modes need at least one file or
        // photo and then fetch the device position. Modify calls editBeat and add calls
        // submitBeat, neither running validate(), since the registered form has no typed fields.
        r_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPerform) {
                    if (filePaths.size() == 0 && imgPaths.size() == 0) {
                        ToastMaker.makeError("Please give an update through files!", S16F01.this);
                    } else {
                        locationCheckSubmit();
                    }
                } else {
                    if (isModify) {
                        editBeat();
                    }else
                    if (isBeat) {
                        submitBeat();
                    } else {
                        if (filePaths.size() == 0 && imgPaths.size() == 0) {
                            ToastMaker.makeError("Please give an update through files!", S16F01.this);
                        } else {
                            locationCheckSubmit();
                        }
                    }
                }
            }
        });

        // Routing for the unregistered form. Perform mode needs only an attachment. The other
        // modes must pass validate() and have coordinates marked, and report mode also needs an
        // attachment before locationCheckSubmit.
        u_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPerform) {
                    if (filePaths.size() == 0 && imgPaths.size() == 0) {
                        ToastMaker.makeError("Please give an update through files!", S16F01.this);
                    }else{
                        locationCheckSubmit();
                    }
                } else {
                    if (isModify) {
                        if (validate()) {
                            if (coordinates != null) {
                                editBeat();
                            } else {
                                Snackbar.make(findViewById
                                        (R.id.parent), "Mark the correct location!", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    } else if (isBeat) {
                        if (validate()) {
                            if (coordinates != null) {
                                submitBeat();
                            } else {
                                Snackbar.make(findViewById
                                        (R.id.parent), "Mark the correct location!", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (validate()) {
                            if (coordinates != null) {
                                if (filePaths.size() == 0 && imgPaths.size() == 0) {
                                    ToastMaker.makeError("Please give an update through files!", S16F01.this);
                                } else {
                                    locationCheckSubmit();
                                }
                            } else {
                                Snackbar.make(findViewById
                                        (R.id.parent), "Mark the correct location!", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
        u_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both ACTION_DOWN and ACTION_UP stop the view three levels up from intercepting, so map
        // drags are not taken as drawer or scroll gestures. ViewGroup clears that flag again at
        // the next ACTION_DOWN. Returning false lets the map handle the event.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow Drawer to intercept touch events.
                        mapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });
        mark_map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow Drawer to intercept touch events.
                        mark_map.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mark_map.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Assigned at the start of onCreate and read only by getLastLocation.
     */
    LocationRequest locationRequest;

    /**
     * Before any touch is dispatched, hides the keyboard and clears focus from the listed fields,
     * if something has focus. The event is still passed on, so tapping another field focuses it
     * afterwards.
     */
    @Override
        public boolean dispatchTouchEvent (MotionEvent event){
            // hide the keyboard and clear focus from the input fields
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                editText.clearFocus();
                name.clearFocus();
                mob.clearFocus();
                noOfPer.clearFocus();
                address.clearFocus();
                com1.clearFocus();
                com2.clearFocus();
            }
            return super.dispatchTouchEvent(event);
        }

    /**
     * Obtains the device's current position through LocationUpdate and passes it on. A result of
     * true with a location goes to addBeatSubmit in perform mode or taskSubmit otherwise, sent as
     * logLat/logLng, separate from the citizen's coordinates; anything else shows an error.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean result, LatLng loc) {
                if (result && loc != null) {
                    if (isPerform) {
                        addBeatSubmit(loc);
                    } else {
                        taskSubmit(loc);
                    }
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S16F01.this);
                }
            }
        };
        LocationUpdate locUp = new LocationUpdate(S16F01.this, callback, false);
    }

    private void chooseFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "image/*", "audio/*", "text/*", "application/pdf", "application/vnd.ms-excel"};

        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 1 matches REQUEST_LOCATION. A denial asks for the permission again at once, and a
        // grant restarts getLastLocation so the mark action completes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 300 is the microphone request. A denial shows an error; a grant only
        // tells the user to tap record again.
        if (requestCode == 300) {
            // Received permission result for microphone permission.
            // Check if the only required permission has been granted
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Snackbar.make(findViewById(R.id.drawer_layout),
                                "Permission granted. Now, Start recording!",
                                Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // Permission has not been granted.
                    ToastMaker.makeError("Microphone permission denied!", S16F01.this);
                }
            }
        } else if (requestCode == 1) {
            if (grantResults != null && grantResults.length != 0) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    requestLocationPermission();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLastLocation(S16F01.this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked files come back as ClipData when several were chosen and as getData for a single
        // one. Each file over 10 * 1024 * 1024 = 10,485,760 bytes is rejected with a message, so
        // an 11 MB pick is skipped while the others in the batch are still copied.
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                try {
                    if (data != null) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            int fileCount = clipData.getItemCount();
                            Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));
                            for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
                                Log.d("chooseFileItem", String.valueOf(fileIndex));
                                Uri file = clipData.getItemAt(fileIndex).getUri();
                                long filesize = getFileSize(file);
                                Log.d("ChooseFile", "filesize" + filesize);
                                if (filesize <= (10 * 1024 * 1024)) {
                                    int fileCount1 = data.getClipData().getItemCount();
                                    // copy the file to a new location
                                    try {
                                        // The content is copied into a local File, because the
                                        // multipart upload later needs real files. Any failure
                                        // here only skips this item, so the rest of the batch
                                        // continues.
                                        File file1 = createFileFromInputStream(getContentResolver().openInputStream(file), getFileNameWithExtensionFromUri(file));
                                        filePaths.add(file1);
                                        onAddFile(file1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastMaker.makeError("Something went wrong! Choose different file.", S16F01.this);
                                    }
                                } else {
                                    showFileSizeExceededMessage();
                                }
                            }

                        } else if (data.getData() != null) {
                            Uri file = data.getData();
                            long filesize = getFileSize(file);
                            if (filesize <= (10 * 1024 * 1024)) {
                                // copy the file to a new location
                                File file1 = createFileFromInputStream(getContentResolver().openInputStream(file), getFileNameWithExtensionFromUri(file));
                                filePaths.add(file1);
                                onAddFile(file1);
                            } else {
                                showFileSizeExceededMessage();
                            }
                        }
                    } else {
                        ToastMaker.makeError("Something went wrong! Choose different file.", S16F01.this);
                    }
                } catch (IOException iE) {
                    Log.e("OnActivityResult", "Exception: ", iE);
                }
            }
        } else if(requestCode==1000){
            // Camera result for the registered panel's button. The bitmap is decoded at full size,
            // and onAddField saves a copy and adds a thumbnail.
            if (resultCode == RESULT_OK) {
                // When the camera writes to EXTRA_OUTPUT, the result Intent can be null, so the
                // photo is read back from mCameraPhotoPath. A non-null Intent is treated as an
                // image URI, or falls back to mCameraPhotoPath when it carries none.
                if (data == null) {
                    //Capture Image from camera
                    if (mCameraPhotoPath != null) {
                        try {
                            Uri imgUri = Uri.parse(mCameraPhotoPath);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //Select Image From Gallery
                    String imgUrl = data.getDataString() != null ? data.getDataString() : mCameraPhotoPath;
                    if (imgUrl != null) {
                        try {
                            Uri imgUri = Uri.parse(imgUrl);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else   if(requestCode==2000){
            // Camera result for the unregistered panel's button, handled exactly as code 1000.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    //Capture Image from camera
                    if (mCameraPhotoPath != null) {
                        try {
                            Uri imgUri = Uri.parse(mCameraPhotoPath);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //Select Image From Gallery
                    String imgUrl = data.getDataString() != null ? data.getDataString() : mCameraPhotoPath;
                    if (imgUrl != null) {
                        try {
                            Uri imgUri = Uri.parse(imgUrl);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops playback and recording before the activity closes, so the recorder does not keep
        // the microphone or player busy.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    @Override
    public void onAddField(Bitmap bitmap) throws IOException {
        // The row is inflated without a parent, so it takes its layout parameters from the
        // container it is added to.
        View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_field, null);
        // The bitmap is saved to a file through Utils.saveBitmap, and that file is what gets
        // uploaded; only a 50x50 thumbnail is shown on screen.
        imgPaths.add(Utils.saveBitmap(this, bitmap));
        ImageView img = v.findViewById(R.id.image);
        img.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 50, 50));
        if (index == 1) {
            // The row is tagged with the imgPaths entry at the panel's counter. onDelete later
            // removes exactly that tagged object from imgPaths.
            v.setTag(imgPaths.get(index_img1));
            l1.addView(v, index_img1);
            index_img1++;
        } else if (index == 2) {
            v.setTag(imgPaths.get(index_img2));
            l2.addView(v, index_img2);
            index_img2++;
        }
    }

    @Override
    public void onDelete(View v) {
        if (index == 1) {
            l1.removeView((View) v.getParent());
            index_img1--;
        } else if (index == 2) {
            l2.removeView((View) v.getParent());
            index_img2--;
        }
        imgPaths.remove(((View) v.getParent()).getTag());
    }

    /**
     * Adds a named row for a copied file to the active panel, tagged with the File so onDeleteFile
     * can remove the same object from filePaths.
     */
    public void onAddFile(File file) throws IOException {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.file_field, null);
        TextView name = v.findViewById(R.id.name);
        v.setTag(file);
        name.setText(file.getName());
        if (index == 1) {
            lay1.addView(v, index_file1);
            index_file1++;
        } else if (index == 2) {
            lay2.addView(v, index_file2);
            index_file2++;
        }
    }

    /**
     * Mirrors onDelete for file rows. The counter is decreased so later inserts and removeViews
     * stay in step with the actual number of rows.
     */
    public void onDeleteFile(View v) {
        if (index == 1) {
            lay1.removeView((View) v.getParent());
            index_file1--;
        } else if (index == 2) {
            lay2.removeView((View) v.getParent());
            index_file2--;
        }
        filePaths.remove(((View) v.getParent()).getTag());
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the app's external Pictures directory.
     * createTempFile adds random digits after the timestamp prefix, so two saves in the same
     * second get different names. It returns null when writing fails.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        try {
            OutputStream fOut = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void datePick(final EditText text) {
        // The dialog opens on today's date.
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR),
                m = cal.get(Calendar.MONTH),
                d = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(S16F01.this,
                R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                try {
                    // DatePicker months are 0-based, hence month + 1. Parsing and reformatting
                    // with df pads the parts, so day 5 of the third month becomes "05-03-"
                    // followed by the year.
                    text.setText(df.format(df.parse(day + "-" + (month + 1) + "-" + year)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, y, m, d);
        // For s_date the earliest selectable day is today, so a till date cannot be in the past.
        // Other fields are bounded below by the date already in s_date.
        if (text.getId() == R.id.s_date) {
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        } else {
            Date date = null;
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
     * Converts a server date from yyyy-MM-dd to dd-MM-yyyy. Null or empty input returns "", and
     * text in any other shape throws ParseException for the caller to handle.
     */
    private String formatDate(String oldDate) throws ParseException {
        if (oldDate != null && !oldDate.equals("") && oldDate.length() != 0) {
            DateFormat ori_format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = ori_format.parse(oldDate);

            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = targetFormat.format(date);
            return formattedDate;
        } else {
            return "";
        }
    }

    /**
     * Fetches every senior citizen for the search box, authorised with the "auth" token from the
     * "status" preferences (empty if missing). The spinner covers the request and is dismissed on
     * every path, including when APIClient has no client.
     */
    private void loadList() {
        progressDialog = ProgressDialog.show(S16F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences
                ("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            String token = sharedPreferences.getString("auth", "");
            Call call = apiInterface.getSeniorCitizens(token);
            call.enqueue(new Callback<SeniorCitizenListResponse>() {
                @Override
                public void onResponse(Call<SeniorCitizenListResponse> call, Response<SeniorCitizenListResponse> response) {
                    // Only a body with a non-empty data list replaces allData; otherwise the user
                    // sees "No data found!" and the previous list stays.
                    if (response.body() != null && response.body().getData()!=null&&response.body().getData().size() != 0) {
                        allData = response.body().getData();
                        // In modify mode the saved citizen is found by id and its name is put in
                        // the search box while fl still suppresses the suggestion list. Its
                        // details are then loaded, and fl is cleared so later typing searches
                        // normally.
                        if (isModify && fl) {
                            selectedId = selectedId;
                            for (int i = 0; i < allData.size(); i++) {
                                if (allData.get(i).getId().equals(selectedId)) {
                                    editText.setText(allData.get(i).getPersonName());
                                }
                            }
                            progressDialog.dismiss();
                            loadSeniorCitizen();
                            fl = false;
                        }
                    } else {

                        ToastMaker.makeToast("No data found!", S16F01.this);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<SeniorCitizenListResponse> call, Throwable t) {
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
     * Loads one citizen's details by selectedId and shows them in the read-only detail panel. It
     * also sets coordinates from the stored location and draws them on mapView.
     */
    private void loadSeniorCitizen() {
        progressDialog = ProgressDialog.show(S16F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences
                ("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            String token = sharedPreferences.getString("auth", "");
            // Request body is {"seniorCitizenId": selectedId}.
            JsonObject j = new JsonObject();
            try {
                j.addProperty("seniorCitizenId", selectedId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call call = apiInterface.viewSeniorCitizen(token, j);
            call.enqueue(new Callback<ViewSeniorCitizenResponse>() {
                @Override
                public void onResponse(Call<ViewSeniorCitizenResponse> call, Response<ViewSeniorCitizenResponse> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        TextView mname = findViewById(R.id.m_name);
                        TextView mdob = findViewById(R.id.m_dob);
                        TextView mid = findViewById(R.id.m_id);
                        TextView m_add = findViewById(R.id.m_add);
                        TextView mmob = findViewById(R.id.m_mob);
                        mname.setText("Name : " + response.body().getData().getPersonName());
                        mdob.setText("Age : " + response.body().getData().getAge());
                        mid.setText("No of Person : " + response.body().getData().getNbPerson());
                        m_add.setText("Address : " + response.body().getData().getAddress());
                        mmob.setText("Mobile No : " + response.body().getData().getMobileNo());

                        // Asks mapView to report ready again, so gMap can point to it before
                        // animateMap's delayed marker is drawn.
                        mark_map.invalidate();
                        mapView.getMapAsync(S16F01.this);

                        String lat = response.body().getData().getLocLat();
                        String lng = response.body().getData().getLocLng();

                        // coordinates change only when both values are present; otherwise the
                        // earlier value, if any, is drawn again.
                        if (lat != null && lng != null)
                            coordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

                        animateMap();

                        // The comment and attachment panel appears only in report and perform
                        // modes. Add and modify show just the buttons, since those requests carry
                        // no files.
                        reg.setVisibility(View.VISIBLE);
                        if (isBeat || isModify) {
                                com_reg.setVisibility(View.GONE);
                                button.setVisibility(View.VISIBLE);
                        } else {
                            com_reg.setVisibility(View.VISIBLE);
                            button.setVisibility(View.VISIBLE);
                        }
                        // In perform mode the fetched name fills the search box, which is then
                        // locked.
                        if (isPerform) {
                            editText.setText(response.body().getData().getPersonName());
                            editText.setEnabled(false);
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(R.id.parent), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ViewSeniorCitizenResponse> call, Throwable t) {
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
     * Creates the task with a JSON body: beatId and task type 11, then either the registered
     * citizen id with register type 1 or the full unregistered form with type 2. tillDate is sent
     * only when the checkbox is on. The index 2 branch reads coordinates, which u_submit checks
     * first.
     */
    private void submitBeat() {
        progressDialog = ProgressDialog.show(S16F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences
                ("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            String token = sharedPreferences.getString("auth", "");
            JsonObject j = new JsonObject();
            try {
                j.addProperty("beatId", beatId);
                j.addProperty("taskTypeId", 11);
                if (index == 1) {
                    j.addProperty("seniorCitizenId", selectedId);
                    j.addProperty("registerTypeId", 1);
                } else if (index == 2) {
                    j.addProperty("registerTypeId", 2);
                    if (checkBox.isChecked()) {
                        j.addProperty("isRegister", 1);
                        j.addProperty("tillDate", s_date.getText().toString());
                    } else {
                        j.addProperty("isRegister", 0);
                    }
                    j.addProperty("locLat", coordinates.latitude);
                    j.addProperty("locLng", coordinates.longitude);

                    j.addProperty("personName", name.getText().toString());
                    j.addProperty("address", address.getText().toString());
                    j.addProperty("nbPerson", noOfPer.getText().toString());
                    j.addProperty("mobileNo", mob.getText().toString());
                    j.addProperty("age", age.getText().toString());
                }
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call call = apiInterface.addBeatTaskSubmit(token, j);
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    // Success is recognised only when the response message equals this exact text.
                    // Any other message, even with a body present, shows "Something went wrong!".
                    if (response.body() != null && response.body().getMessage().equals("Data added succssfully")) {
                        ToastMaker.makeToast("Task added successfully", S16F01.this);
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
    }

    /**
     * Sends the same fields as submitBeat plus taskId, to the edit endpoint. Success here is a
     * statusCode of "200", compared as a string.
     */
    private void editBeat() {
        progressDialog = ProgressDialog.show(S16F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences
                ("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            String token = sharedPreferences.getString("auth", "");
            JsonObject j = new JsonObject();
            try {
                j.addProperty("taskId", taskId);
                j.addProperty("beatId", beatId);
                j.addProperty("taskTypeId", 11);
                if (index == 1) {
                    j.addProperty("seniorCitizenId", selectedId);
                    j.addProperty("registerTypeId", 1);
                } else if (index == 2) {
                    j.addProperty("registerTypeId", 2);
                    if (checkBox.isChecked()) {
                        j.addProperty("isRegister", 1);
                        j.addProperty("tillDate", s_date.getText().toString());
                    } else {
                        j.addProperty("isRegister", 0);
                    }
                    j.addProperty("locLat", coordinates.latitude);
                    j.addProperty("locLng", coordinates.longitude);
                    j.addProperty("personName", name.getText().toString());
                    j.addProperty("address", address.getText().toString());
                    j.addProperty("nbPerson", noOfPer.getText().toString());
                    j.addProperty("mobileNo", mob.getText().toString());
                    j.addProperty("age", age.getText().toString());

                }

            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call call = apiInterface.editBeatTaskSubmit(token, j);
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        ToastMaker.makeToast("Task modified successfully", S16F01.this);
                        finish();
                        progressDialog.dismiss();
                    } else {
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
    }

    /**
     * Builds a multipart form for a new report. Type-specific fields and comments come from the
     * active form; logLat/logLng carry the device position from locationCheckSubmit, and
     * locLat/locLng the citizen's coordinates.
     */
    private void taskSubmit(LatLng loc) {
        progressDialog = ProgressDialog.show(S16F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The shared progress layout has a text view that is relabelled while the files upload.
        TextView load_msg = progressDialog.findViewById(R.id.text);
        load_msg.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("taskTypeId", "11");
        if (index == 1) {
            builder.addFormDataPart("seniorCitizenId", selectedId);
            builder.addFormDataPart("registerTypeId", "1");
            builder.addFormDataPart("comments", com1.getText().toString());
        } else if (index == 2) {
            builder.addFormDataPart("registerTypeId", "2");
            if (checkBox.isChecked()) {
                builder.addFormDataPart("isRegister", "1");
                builder.addFormDataPart("tillDate", s_date.getText().toString());
            } else {
                builder.addFormDataPart("isRegister", "0");
            }
            builder.addFormDataPart("locLat", "" + coordinates.latitude);
            builder.addFormDataPart("locLng", "" + coordinates.longitude);
            builder.addFormDataPart("personName", name.getText().toString());
            builder.addFormDataPart("address", address.getText().toString());
            builder.addFormDataPart("nbPerson", noOfPer.getText().toString());
            builder.addFormDataPart("mobileNo", mob.getText().toString());
            builder.addFormDataPart("age", age.getText().toString());
            builder.addFormDataPart("comments", com2.getText().toString());
        }
        builder.addFormDataPart("logLat", String.valueOf(loc.latitude));
        builder.addFormDataPart("logLng", String.valueOf(loc.longitude));
        // The voiceRecord part is added only when the recorder has produced a file.
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        // Chosen files and camera photos are all sent under the same repeated imageUpload[] field.
        // Each part's MIME type comes from FileUtils.getMimeType.
        for (int i = 0; i < filePaths.size(); i++) {
            File f = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", f.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f));
        }
        for (int i = 0; i < imgPaths.size(); i++) {
            File f = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", f.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f));
        }

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences
                ("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            String token = sharedPreferences.getString("auth", "");
            // The built form is passed as its list of parts, so the API call receives the same
            // parts, boundary-free.
            MultipartBody requestBody = builder.build();
            Call call = apiInterface.addTaskSubmitFile(token, requestBody.parts());
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Task submitted successfully!", S16F01.this);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Something went wrong!", S16F01.this);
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
     * Completes an existing task: taskId, comments from the panel matching regType, device
     * position and attachments. Unlike taskSubmit, an empty voiceRecord field is sent when there
     * is no recording.
     */
    private void addBeatSubmit(LatLng loc) {
        progressDialog = ProgressDialog.show(S16F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView load_msg = progressDialog.findViewById(R.id.text);
        load_msg.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("taskId", taskId);
        if (regType.equals("1")) {
            builder.addFormDataPart("comments", com1.getText().toString());
        }else if(regType.equals("2")){
            builder.addFormDataPart("comments", com2.getText().toString());
        }
        builder.addFormDataPart("logLat", String.valueOf(loc.latitude));
        builder.addFormDataPart("logLng", String.valueOf(loc.longitude));
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }else{
            builder.addFormDataPart("voiceRecord", "");
        }
        for (int i = 0; i < filePaths.size(); i++) {
            File f = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", f.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f));
        }
        for (int i = 0; i < imgPaths.size(); i++) {
            File f = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", f.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f));
        }

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences
                ("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            String token = sharedPreferences.getString("auth", "");
            MultipartBody requestBody = builder.build();
            Call call = apiInterface.updateTaskSubmitFile(token, requestBody.parts());
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Task performed successfully!", S16F01.this);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Something went wrong!", S16F01.this);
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
     * Checks the unregistered form in screen order and stops at the first failure. That failure
     * sets an error, focuses the field and returns false.
     */
    private boolean validate() {
        if (name.getText().toString().isEmpty()) {
            nameLay.setError("Please enter the name!");
            name.requestFocus();
            return false;
        } else if (!Validator.onlyAlpha(name.getText().toString())) {
            nameLay.setError("Invalid Name!");
            name.requestFocus();
            return false;
        }
        else if (age.getText().toString().isEmpty()||age.getText().toString().matches("0+")) {
            age.setError("Please enter the age!");
            age.requestFocus();
            return false;
        } else if(!Validator.onlyNumbers(age.getText().toString())){
            ageLay.setError("Invalid Input!");
            age.requestFocus();
            return false;
        }else if(age.getText().toString().length()>3||!Validator.isSenior(age.getText().toString())){
            ageLay.setError("Enter a valid age!");
            age.requestFocus();
            return false;
        }
        else if (mob.getText().toString().isEmpty()||mob.getText().toString().length()!=10) {
            moblay.setError("Invalid mobile no!");
            mob.requestFocus();
            return false;
        } else if( !Validator.onlyNumbers(mob.getText().toString())){
            moblay.setError("Invalid Mobile No!");
            mob.requestFocus();
            return false;
        } else if (noOfPer.getText().toString().isEmpty()||noOfPer.getText().toString().matches("0+")) {
            noPerLay.setError("Please enter no of senior citizen!");
            noOfPer.requestFocus();
            return false;
        } else if( !Validator.onlyNumbers(noOfPer.getText().toString())|noOfPer.getText().toString().length()>3){
            noPerLay.setError("Invalid No of Persons!");
            noOfPer.requestFocus();
            return false;
        } else if (address.getText().toString().isEmpty()) {
            addLay.setError("Please enter the address!");
            address.requestFocus();
            return false;
        }else if(!Validator.hasAlpha(address.getText().toString())){
            addLay.setError("Invalid Address!");
            address.requestFocus();
            return false;
        } else if (checkBox.isChecked() && s_date.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.parent), "Please select the date!", Snackbar.LENGTH_SHORT).show();
            s_date.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Does nothing without coordinates. Otherwise it clears the current map now and, 200 ms later,
     * adds a marker titled with placeName and animates to zoom 16 with no tilt or bearing. The
     * delayed run reads gMap again, so a map that becomes ready within that time still gets the
     * marker.
     */
    protected void animateMap(){
        if(coordinates==null){
            return;
        }
        if (gMap!= null) {
            gMap.clear();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gMap == null) {
                    return;
                }
                gMap.addMarker(new MarkerOptions().position(coordinates).title(placeName)).showInfoWindow();
                CameraPosition cameraPosition = new CameraPosition(coordinates, 16f, 0,0);
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }, 200);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The last map to become ready replaces gMap, which animateMap and the tap listener then
        // use.
        this.gMap=googleMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);

        // In the unregistered form, each tap replaces the marker and sets coordinates to the
        // tapped point, so the user can move the citizen's location by hand.
        if(index==2) {
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (gMap != null) {
                        gMap.clear();
                        coordinates = latLng;
                        gMap.addMarker(new MarkerOptions().position(coordinates)).showInfoWindow();
                    }
                }
            });
        }
    }
    /**
     * MapView needs each activity lifecycle call forwarded to keep its rendering and resources in
     * step. The same is done for both maps in onResume, onPause, onStop, onDestroy and
     * onLowMemory.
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
     * Stopping the recorder here keeps it from running while the screen is not visible.
     */
    @Override
    protected void onStop() {
        mapView.onStop();
        mark_map.onStop();
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mark_map.onDestroy();
        // Deletes the files in getFilesDir()/Captured_Images when the screen is destroyed. Any
        // exception is only logged.
        deleteImages();
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }


    @Override
    protected  void deleteImages() {
        try {
            File imageDir = new File(getFilesDir().getAbsoluteFile(), "Captured_Images");
            if (imageDir.exists() && imageDir.isDirectory()) {
                File[] list = imageDir.listFiles();
                if (list != null) {
                    for (File file : list) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("DeleteImages", e.getLocalizedMessage());

        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
        mark_map.onSaveInstanceState(outState);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
        mark_map.onLowMemory();
    }

    /**
     * One-shot device fix. It shows a spinner, then requests the location permission, shows the
     * enable-GPS dialog or subscribes with locationRequest. The subscription is removed on the first callback, and the
     * newest location in that batch becomes coordinates.
     */
    private void getLastLocation(Context context){
        // The spinner is shown before the checks, and each branch below dismisses it.
        progressDialog = ProgressDialog.show
                (context, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // checkPermission is true when neither fine nor coarse location is granted. That case
        // requests the location permission.
        if(checkPermission()){
            progressDialog.dismiss();
            requestLocationPermission();
        }else if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            progressDialog.dismiss();
            buildAlertMessageNoGps();
        }else {
            // Updates arrive on the main looper, so the callback can change views and fields
            // directly. It unsubscribes itself first, so only one batch is handled.
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    LocationServices.getFusedLocationProviderClient(context)
                            .removeLocationUpdates(this);
                    if (locationResult != null && locationResult.getLocations().size() > 0) {
                        // This local index shadows the form index field and only points at the
                        // last, newest fix in the batch. For example, three fixes give position 2.
                        int index = locationResult.getLocations().size() - 1;
                        double latitude = locationResult.getLocations().get(index).getLatitude();
                        double longitude = locationResult.getLocations().get(index).getLongitude();
                        coordinates = new LatLng(latitude, longitude);
                        // mapView is made visible, and animateMap draws on whichever map gMap
                        // holds.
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
    }
    /**
     * Returns true only when both fine and coarse location are missing, so coarse permission alone
     * is enough to proceed.
     */
    private boolean checkPermission(){
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Request code for the location permission, matched by the code 1 branch of
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. "Yes" opens the system location
     * settings, and "No" just closes it.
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
    /**
     * Returns false, so this listener marks no item as selected; the menus are handled through
     * BottomNavHelper in onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
    /**
     * An inner class, so each row can write the activity's editText, listView and selectedId
     * fields. It displays the filterData list it is given, showing name and address per row.
     */
    class SearchAdapter extends ArrayAdapter<SeniorCitizenListResponse.Data> {
        Context context;
        public SearchAdapter(Activity context, ArrayList<SeniorCitizenListResponse.Data> beats) {
            super(context, 0, beats);
            this.context = context;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reuses the recycled row view when one is offered, and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);
            }
            final SeniorCitizenListResponse.Data obj;
            obj = getItem(position);
            TextView t1 = convertView.findViewById(R.id.t1);
            TextView t2 = convertView.findViewById(R.id.t2);
            LinearLayout row = convertView.findViewById(R.id.row);
            t1.setText(obj.getPersonName());
            t2.setText(obj.getAddress());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setText fires the search watcher, which refills and shows the list. Hiding
                    // the list afterwards keeps it closed, and then the picked citizen's details
                    // are loaded by id.
                    editText.setText(obj.getPersonName());
                    listView.setVisibility(View.GONE);
                    selectedId = obj.getId();
                    loadSeniorCitizen();
                }
            });
            return convertView;
        }
    }
}
