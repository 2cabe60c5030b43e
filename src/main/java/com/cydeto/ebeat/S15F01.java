/*
 * Runs one screen for adding, modifying or carrying out a task on a locked house, in one of two
 * register types. In type 1 the house is picked from a server list. In type 2 it is typed in by
 * hand and its location is marked on a map. onCreate reads the intent flags isBeat, isModify and
 * isPerform to pick the flow, and the two radio buttons switch the shared field index, the
 * recorder and the attachment rows between the two sections. Beat add and beat modify send a JSON
 * body through submitBeat or editBeat. The other flows first get a device fix through
 * locationCheckSubmit, then send a multipart upload of comments, the voice recording, picked files
 * and camera photos. index must be set before any attachment is added, because the add and delete
 * handlers choose their container by it.
 */
package com.cydeto.ebeat;

import android.Manifest;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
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

//add, modify or perform a locked house task
public class S15F01 extends BaseActivity implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Helper that wires the side drawer menu, the bottom navigation bar and the SOS dialog for
     * this screen.
     */
    BottomNavHelper bottomNavHelper;
    Toolbar toolbar;
    /**
     * Heading above the radio group; it is hidden together with the group in perform mode.
     */
    TextView t2;
    /**
     * editText is the search box over the house list. identity and address are the hand-typed
     * type-2 details. s_date is the till-date field. com1 and com2 are the comment boxes inside
     * the type-1 and type-2 comment sections.
     */
    EditText editText, identity, address, s_date, com1, com2;
    /**
     * House location shown and sent for type 2. It comes from the server in loadHouse, from intent
     * data, from a device fix in getLastLocation, or from a map tap in onMapReady. r2 resets it to
     * null so a new location must be marked.
     */
    LatLng coordinates;
    /**
     * Map handed to onMapReady. Both map views call getMapAsync(this), so this holds whichever map
     * was delivered last, and animateMap draws on that one.
     */
    GoogleMap gMap;
    CustomMap mapView, mark_map;
    SearchAdapter adaptor;
    ListView listView;
    /**
     * Day-month-year format used by the date picker; it matches what formatDate returns, so s_date
     * holds one format whatever filled it.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    CheckBox checkBox;
    /**
     * reg is the house-detail panel for type 1 and button and button_unreg are the two submit
     * bars. l1 and l2 hold photo thumbnail rows and lay1 and lay2 hold picked-file rows, one pair
     * in each comment section.
     */
    LinearLayout reg, un_reg, button, button_unreg, com_reg, com_un, radio_group1,
            l1, l2, lay1, lay2;
    Button choose1, choose2;
    ImageView start_reg, play_reg, delete_reg, start_un, play_un, delete_un;
    public TextView timer_reg, timer_un;
    /**
     * Register type now on screen: 1 for the list-picked house, 2 for the hand-entered house. The
     * radio listeners set it, and the attachment handlers, onMapReady and every submit builder
     * read it.
     */
    int index = 1;
    /**
     * selectedId is the id of the house chosen from the list and is sent as lockedHouseId. regType
     * is the first element of the intent data array. mod_date keeps the till date while the
     * checkbox is unchecked.
     */
    String beatId = "", taskId = "", selectedId = "", regType = "", mod_date = "";
    String identify = "", add = "", locLng = "", locLat = "", isRegister = "", tillGate = "";
    /**
     * House id taken from intent data in modify mode. loadList looks for it in the server list to
     * refill the search box.
     */
    String lockedHouseId;
    /**
     * allData is replaced by the server list. filterData is rebuilt from it on every keystroke in
     * the search box.
     */
    ArrayList<LockedHouseListResponse.Data>
            allData = new ArrayList<>(),
            filterData = new ArrayList<>();
    TextInputLayout idLay, addLay, textInputLayout;
    private static final int REQUEST_LOCATION = 1;
    /**
     * Single field shared by every network call and upload. Each new call overwrites it, so a
     * callback dismisses whichever dialog was stored last.
     */
    public ProgressDialog progressDialog;
    /**
     * fl is set only in modify mode. It stays true until loadList has filled the search box, and
     * while it is true the text watcher keeps the dropdown closed even though the text changes.
     */
    boolean isBeat = false, isModify = false, isPerform = false, fl = false;
    /**
     * Recreated on each radio switch so that its timer and buttons belong to the visible section;
     * getFile() is the recording that gets uploaded.
     */
    AudioRecorder recorder;
    View v_reg, v_un_reg;
    /**
     * Counts of rows added to l1, l2, lay1 and lay2. They serve as the insert position for the
     * next row and as the count passed to removeViews when a radio switch clears a container.
     */
    int index_img1 = 0, index_img2 = 0, index_file1 = 0, index_file2 = 0;
    /**
     * Path of the last photo file handed to the camera, prefixed with "file:" so Uri.parse can
     * read it when the camera returns no data.
     */
    private String mCameraPhotoPath;
    /**
     * Attachments for whichever section is visible. Both lists are shared by the two types and are
     * emptied on every radio switch. taskSubmit and addBeatSubmit upload all entries.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    ArrayList<File> imgPaths = new ArrayList<>();
    LocationManager locationManager;
    LocationRequest locationRequest;
    String placeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s15_f01);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Request used by getLastLocation: high accuracy, an update every 5 s and none faster than
        // every 2 s. Only the first result counts, because the callback unregisters itself.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5 * 1000);
        locationRequest.setFastestInterval(2 * 1000);
        reg = findViewById(R.id.lay_reg);
        un_reg = findViewById(R.id.lay_un_reg);
        textInputLayout = findViewById(R.id.drop_down);
        button = findViewById(R.id.buttons);
        button_unreg = findViewById(R.id.button_unreg);
        com_reg = findViewById(R.id.com_reg);
        com_un = findViewById(R.id.com_un);
        radio_group1 = findViewById(R.id.radio_group1);
        checkBox = findViewById(R.id.check);
        listView = findViewById(R.id.list);
        t2 = findViewById(R.id.t2);
        RadioButton r1 = findViewById(R.id.reg), r2 = findViewById(R.id.un_reg);
        editText = findViewById(R.id.drop);
        identity = findViewById(R.id.id);
        address = findViewById(R.id.add);
        mapView = findViewById(R.id.mapView);
        mark_map = findViewById(R.id.mark_map);
        s_date = findViewById(R.id.s_date);
        Button mark = findViewById(R.id.mark);
        idLay = findViewById(R.id.idLay);
        addLay = findViewById(R.id.addLay);
        // Each text field is handed to Validator.clearError with its layout; validate() later sets
        // the error text on those layouts.
        Validator validator = new Validator();
        validator.clearError(identity, idLay);
        validator.clearError(address, addLay);
        Button r_submit = findViewById(R.id.r_submit), r_cancel = findViewById(R.id.r_cancel),
                u_submit = findViewById(R.id.u_submit), u_cancel = findViewById(R.id.u_cancel);
        // Both comment sections contain the same child ids, such as comments, start and choose.
        // Each child is therefore looked up inside its own section root so that the two sets of
        // views stay apart.
        v_reg = findViewById(R.id.com_reg);
        v_un_reg = findViewById(R.id.com_un);
        l1 = v_reg.findViewById(R.id.l4);
        l2 = v_un_reg.findViewById(R.id.l4);
        lay1 = v_reg.findViewById(R.id.layout);
        lay2 = v_un_reg.findViewById(R.id.layout);
        com1 = v_reg.findViewById(R.id.comments);
        com2 = v_un_reg.findViewById(R.id.comments);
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

        // The starting recorder is bound to the type-1 views, to match the default index of 1.
        recorder = new AudioRecorder(this, timer_reg, start_reg, play_reg, delete_reg);
        // Switches to type 1. It hides the type-2 views, rebinds the recorder and drops every
        // attachment with its rows. removeViews(0, index_img1) removes exactly the rows that were
        // counted: after two photos it removes rows 0 and 1. Clearing editText fires the text
        // watcher, which hides the detail panel until a house is picked again.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                un_reg.setVisibility(View.GONE);
                mark_map.setVisibility(View.GONE);
                com_un.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                button_unreg.setVisibility(View.GONE);
                recorder = new AudioRecorder(S15F01.this, timer_reg, start_reg, play_reg, delete_reg);
                imgPaths.clear();
                l1.removeViews(0, index_img1);
                index_img1 = 0;
                filePaths.clear();
                lay1.removeViews(0, index_file1);
                index_file1 = 0;
                textInputLayout.setVisibility(View.VISIBLE);
                editText.setText("");
                index = 1;
            }
        });
        // Switches to type 2. coordinates is cleared so the user must mark a location again, the
        // attachments and rows of the type-2 section are dropped, and the whole type-1 side is
        // hidden.
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                un_reg.setVisibility(View.VISIBLE);
                recorder = new AudioRecorder(S15F01.this, timer_un, start_un, play_un, delete_un);
                coordinates = null;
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
                index = 2;
            }
        });
        // The flags are tested in the order isBeat, isModify, isPerform, and the first true one
        // picks the branch. With none set, beatId and taskId stay empty and both submit buttons
        // use their standalone branches.
        Intent i = getIntent();
        isBeat = i.getBooleanExtra("isBeat", false);
        isModify = i.getBooleanExtra("isModify", false);
        isPerform = i.getBooleanExtra("isPerform", false);
        if (isBeat) {
            beatId = i.getStringExtra("beatId");
        } else if (isModify) {
            // fl must be true before r1.performClick. That click clears editText, and the text
            // watcher checks fl to keep the dropdown closed.
            fl = true;
            beatId = i.getStringExtra("beatId");
            taskId = i.getStringExtra("taskId");
            // Layout of the data array as read here: [0] register type, [1] house id for type 1,
            // [2] identification, [3] address, [4] latitude, [5] longitude, [6] register flag, [7]
            // till date as yyyy-MM-dd.
            final String[] data2 = i.getStringArrayExtra("data");
            regType = data2[0];
            if (regType.equals("1")) {
                // performClick runs the r1 listener at once. index becomes 1 and the views are
                // reset before the other radio is disabled, so the modify form cannot switch
                // types.
                r1.performClick();
                r2.setEnabled(false);
                lockedHouseId = data2[1];
            } else {
                r2.performClick();
                r1.setEnabled(false);
                identity.setText(data2[2]);
                address.setText(data2[3]);
                String mark_latitude = data2[4];
                String mark_longitude = data2[5];
                if (!(mark_latitude.equals(null) || mark_latitude.isEmpty()) && !(mark_longitude.equals(null) || mark_longitude.isEmpty())) {
                    // Double.parseDouble throws NumberFormatException on text that is not a
                    // number. The marker is drawn by animateMap once the requested map has been
                    // delivered.
                    coordinates = new LatLng(Double.parseDouble(mark_latitude), Double.parseDouble(mark_longitude));
                    mapView.invalidate();
                    mark_map.getMapAsync(this);
                    animateMap();
                }
                isRegister = data2[6];
                // "1" means a till date applies. The date is stored in mod_date as well, so the
                // checkbox listener can put it back after an uncheck and a recheck. That listener
                // is attached later in onCreate, so setChecked here does not fire it.
                if (isRegister.equals("1")) {
                    s_date.setVisibility(View.VISIBLE);
                    try {
                        mod_date = formatDate(data2[7]);
                        s_date.setText(formatDate(data2[7]));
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
                // isModify is true inside this branch, so the type-2 comment section stays hidden
                // here.
                if (isBeat || isModify)
                    com_un.setVisibility(View.GONE);
                else
                    com_un.setVisibility(View.VISIBLE);
                button_unreg.setVisibility(View.VISIBLE);
            }
        } else if (isPerform) {
            // Perform mode locks the type: the radio group is hidden and both radios are disabled.
            // Type 1 fetches the house by data[1] through loadHouse. Type 2 shows the intent
            // values read-only.
            beatId = i.getStringExtra("beatId");
            taskId = i.getStringExtra("taskId");
            final String[] data = i.getStringArrayExtra("data");
            regType = data[0];
            radio_group1.setVisibility(View.GONE);
            t2.setVisibility(View.GONE);
            if (regType.equals("1")) {
                r1.performClick();
                r1.setEnabled(false);
                r2.setEnabled(false);
                selectedId = data[1];
                loadHouse();
            } else {
                // The location comes from the intent, so the mark button is hidden and disabled.
                mark.setVisibility(View.GONE);
                r2.performClick();
                r1.setEnabled(false);
                r2.setEnabled(false);
                identity.setText(data[2]);
                address.setText(data[3]);
                identity.setEnabled(false);
                address.setEnabled(false);
                String mark_latitude = data[4];
                String mark_longitude = data[5];
                mark.setEnabled(false);
                if (!(mark_latitude.equals(null) || mark_latitude.isEmpty()) && !(mark_longitude.equals(null) || mark_longitude.isEmpty())) {
                    coordinates = new LatLng(Double.parseDouble(mark_latitude), Double.parseDouble(mark_longitude));
                    mapView.invalidate();
                    mark_map.getMapAsync(this);
                    animateMap();
                }
                checkBox.setVisibility(View.GONE);
                s_date.setVisibility(View.GONE);
                mark_map.setVisibility(View.VISIBLE);
                com_un.setVisibility(View.VISIBLE);
                button_unreg.setVisibility(View.VISIBLE);
            }
        }
        // The button text changes only for beat add and modify; perform and standalone keep the
        // text from the layout.
        if (isBeat) {
            r_submit.setText("Add Task");
            u_submit.setText("Add Task");
        } else if (isModify) {
            r_submit.setText("Modify");
            u_submit.setText("Modify");
        }
        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        // Drawer toggle bound to the toolbar; syncState makes the toolbar icon match the drawer's
        // current state.
        ActionBarDrawerToggle t = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(t);
        t.syncState();
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The bottom bar view must be assigned before setupNav, which works on it.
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
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The house list is needed only when a house may be picked from it. It is skipped for type
        // 2 and in perform mode. In beat mode regType is still empty, so the list loads.
        if (!regType.equals("2") && !isPerform) {
            loadList();
        }
        // Photo capture for the type-1 section. It writes into a file made by
        // Utils.createImageFile and returns under request code 1000. onActivityResult then calls
        // onAddField, which places the row by index, not by request code.
        ImageView capture = v_reg.findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = null;
                    try {
                        photoFile = Utils.createImageFile(S15F01.this);
                    } catch (IOException ex) {
                        ex.printStackTrace();

                        Log.e("CreateImage", "Unable to create Image File", ex);
                    }
                    if (photoFile != null) {
                        // The "file:" prefix lets onActivityResult rebuild a Uri from the path
                        // with Uri.parse when the camera returns no intent data.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        // FileProvider exposes the file to the camera app. The authority string
                        // must match the provider declared for the app.
                        Uri photoUri = FileProvider.getUriForFile(S15F01.this, "com.cydeto.ebeat.provider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(takePictureIntent, 1000);
                    } else {
                        ToastMaker.makeError("Unable to create image file", S15F01.this);
                    }
                } else {
                    ToastMaker.makeError("Camera feature not available", S15F01.this);
                }
            }
        });
        ImageView capture_un = v_un_reg.findViewById(R.id.capture);
        // Same flow as the type-1 capture button, under request code 2000.
        capture_un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = null;
                    try {
                        photoFile = Utils.createImageFile(S15F01.this);
                    } catch (IOException ex) {
                        ex.printStackTrace();

                        Log.e("CreateImage", "Unable to create Image File", ex);
                    }
                    if (photoFile != null) {
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        Uri photoUri = FileProvider.getUriForFile(S15F01.this, "com.cydeto.ebeat.provider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(takePictureIntent, 2000);
                    } else {
                        ToastMaker.makeError("Unable to create image file", S15F01.this);
                    }
                } else {
                    ToastMaker.makeError("Camera feature not available", S15F01.this);
                }
            }
        });
        // On uncheck, a non-empty date is stored in mod_date before the field is cleared, and a
        // recheck restores it. An empty s_date means no till date is sent, because the submit
        // builders send tillDate only while the box is checked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    s_date.setText(mod_date);
                    s_date.setVisibility(View.VISIBLE);
                } else {
                    if (!s_date.getText().toString().isEmpty())
                        mod_date = s_date.getText().toString();
                    s_date.setText("");
                    s_date.setVisibility(View.GONE);
                }
            }
        });
        // Without record permission this only asks for it. The user has to tap again once the
        // permission result shows the "Start recording" message.
        start_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkRecordPermissions(S15F01.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S15F01.this);
                }
            }
        });
        // Plays through the current recorder, which is bound to the section picked last.
        play_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });
        // Both choose buttons open the same picker. Picked files land in the section given by
        // index.
        choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });
        start_un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkRecordPermissions(S15F01.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S15F01.this);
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
        // Lets a multi-line field scroll inside the scrolling page. On each touch the parent is
        // told not to intercept, and the flag is released when the action has its low bit set, as
        // ACTION_UP (1) does. Returning false leaves cursor and typing handling to the EditText.
        com1.setVerticalScrollBarEnabled(true);
        com1.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com1.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com1.setMovementMethod(ScrollingMovementMethod.getInstance());
        com1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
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
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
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
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        identity.setVerticalScrollBarEnabled(true);
        identity.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        identity.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        identity.setMovementMethod(ScrollingMovementMethod.getInstance());
        identity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Filters the house list by a case-insensitive substring of getSearchName on each change.
        // Empty text, or fl still set, hides the dropdown instead. A new adapter is built on every
        // keystroke.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!fl && !charSequence.toString().isEmpty()) {
                    String str = charSequence.toString().toLowerCase();
                    filterData.clear();
                    for (int j = 0; j < allData.size(); j++) {
                        if (allData.get(j).getSearchName().toLowerCase().contains(str))
                            filterData.add(allData.get(j));
                    }
                    adaptor = new SearchAdapter(S15F01.this, filterData);
                    listView.setAdapter(adaptor);
                    listView.setVisibility(View.VISIBLE);
                } else
                    listView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the search text, including programmatic setText, hides the detail
                // panel, comments and buttons. They come back only when loadHouse succeeds for the
                // newly picked house.
                reg.setVisibility(View.GONE);
                com_reg.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }
        });
        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePick(s_date);
            }
        });
        // Marks a type-2 location. It asks for the map, fetches a device fix that becomes
        // coordinates, and shows the map, checkbox and submit bar. A later map tap can move the
        // marker. The comment section appears only outside beat add and modify.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.invalidate();
                mark_map.getMapAsync(S15F01.this);
                getLastLocation(S15F01.this);
                mark_map.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                if (isBeat || isModify)
                    com_un.setVisibility(View.GONE);
                else
                    com_un.setVisibility(View.VISIBLE);
                button_unreg.setVisibility(View.VISIBLE);
            }
        });

        r_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Type-1 submit. Perform and standalone need a comment or a recording, then fetch a device
        // fix before upload. Beat add and modify send the selected house id as JSON without that
        // check.
        r_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPerform) {
                    if (com1.getText().toString().isEmpty() && recorder.getFile() == null) {
                        ToastMaker.makeError("Please give an update through comments or audio record!", S15F01.this);
                    } else {
                        locationCheckSubmit();
                    }
                } else if (isModify) {
                    editBeat();
                } else if (isBeat) {
                    submitBeat();
                } else {
                    if (com1.getText().toString().isEmpty() && recorder.getFile() == null) {
                        ToastMaker.makeError("Please give an update through comments or audio record!", S15F01.this);
                    } else {
                        locationCheckSubmit();
                    }
                }
            }
        });

        // Type-2 submit. Beat add and modify need valid fields and marked coordinates. Standalone
        // also needs at least one file or photo. Perform needs only attachments, because its
        // details came read-only from the intent.
        u_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPerform) {
                    if (isModify) {
                        if (validate()) {
                            if (coordinates != null)
                                editBeat();
                            else
                                Snackbar.make(findViewById(R.id.parent), "Mark the correct location!", Snackbar.LENGTH_SHORT).show();
                        }
                    } else if (isBeat) {
                        if (validate()) {
                            if (coordinates != null)
                                submitBeat();
                            else
                                Snackbar.make(findViewById(R.id.parent), "Mark the correct location!", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        if (validate()) {
                            if (coordinates != null) {
                                if ((filePaths.size() == 0) && (imgPaths.size() == 0)) {
                                    ToastMaker.makeError("Please give an update through files!", S15F01.this);
                                } else {
                                    locationCheckSubmit();
                                }
                            } else
                                Snackbar.make(findViewById(R.id.parent), "Mark the correct location!", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if ((filePaths.size() == 0) && (imgPaths.size() == 0)) {
                        ToastMaker.makeError("Please give an update through files!", S15F01.this);
                    } else {
                        locationCheckSubmit();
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

        // MapView needs onCreate before getMapAsync. The later lifecycle overrides forward the
        // remaining events to both maps.
        mark_map.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mark_map.getMapAsync(this);
        // Walks three parents up to the scroll container, so any change in that layout nesting
        // changes which view gets the request. Returning false leaves pan and zoom gestures to the
        // map.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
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
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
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
     * No drawer item is handled here; returning false leaves the item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On any touch while a view has focus, the keyboard is hidden and the five text fields
        // lose focus before the event is dispatched. A touch on a field then gives it focus again
        // through normal dispatch.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            editText.clearFocus();
            identity.clearFocus();
            address.clearFocus();
            com1.clearFocus();
            com2.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    private void chooseFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "image/*",
                "audio/*",
                "text/*",
                "application/pdf",
                "application/vnd.ms-excel"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setType("*/*");//all files
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 300 is the request code handled as the audio recording request. A denial shows an
        // error.
        if (requestCode == 300) {
            if (grantResults.length > 0) {
                int micGranted = grantResults[0];
                // Both values come from the first result, so the outcome depends only on the first
                // permission in the request.
                int readGranted = grantResults[0];
                if (micGranted == PackageManager.PERMISSION_GRANTED && readGranted == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(R.id.parent), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT).show();
                } else {
                    // permission denied
                    ToastMaker.makeError("Microphone permission denied!", S15F01.this);
                }
            }
        } else if (requestCode == REQUEST_LOCATION) {
            // An empty result array ends the handling with no further action. A denial asks again,
            // and a grant retries the location fetch that needed the permission.
            if (grantResults == null || grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                requestLocationPermission();
            } else {
                getLastLocation(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Multi-select results arrive in ClipData and a single pick arrives in getData(). Each
        // file must be at most 10 * 1024 * 1024 = 10,485,760 bytes. Larger ones are skipped with a
        // message, and accepted ones are copied to a local file, added to filePaths and shown as a
        // row.
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                try {
                    if (data != null) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            int itemCount = clipData.getItemCount();
                            Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));
                            for (int i = 0; i < itemCount; i++) {
                                Log.d("chooseFileItem", String.valueOf(i));
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri videoUri = item.getUri();
                                long fileSize = getFileSize(videoUri);
                                Log.d("ChooseFile", "filesize" + fileSize);
                                if (fileSize <= 10 * 1024 * 1024) {
                                    int clipItemCount = data.getClipData().getItemCount();
                                    // In the multi-select path a failure on one item shows an
                                    // error and moves on to the next. In the single-pick path an
                                    // IOException reaches the outer catch and is only logged.
                                    try {
                                        File file = createFileFromInputStream(getContentResolver().openInputStream(videoUri), getFileNameWithExtensionFromUri(videoUri));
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
                            Uri videoUri = data.getData();
                            long fileSize = getFileSize(videoUri);
                            if (fileSize <= 10 * 1024 * 1024) {
                                File file = createFileFromInputStream(getContentResolver().openInputStream(videoUri), getFileNameWithExtensionFromUri(videoUri));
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
        }
        //camera result
        else if (requestCode == 1000) {
            Bitmap bitmap;
            if (resultCode == RESULT_OK) {
                // With no intent data the photo is read from the path saved before launch.
                // Otherwise the returned data string is used, falling back to that path when it is
                // null.
                if (data == null) {
                    if (null == mCameraPhotoPath) return;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mCameraPhotoPath));
                        onAddField(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String imgPath = data.getDataString() != null ? data.getDataString() : mCameraPhotoPath;
                    if (null == imgPath) return;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imgPath));
                        onAddField(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 2000) {
            Bitmap bitmap;
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    if (null == mCameraPhotoPath) return;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mCameraPhotoPath));
                        onAddField(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String imgPath = data.getDataString() != null ? data.getDataString() : mCameraPhotoPath;
                    if (null == imgPath) return;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imgPath));
                        onAddField(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops playback and recording before leaving, so the recorder does not keep running after
        // the screen closes.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    @Override
    public void onAddField(Bitmap b) throws IOException {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.image_field, null);
        imgPaths.add(Utils.saveBitmap(S15F01.this, b));
        ImageView image = rowView.findViewById(R.id.image);
        image.setImageBitmap(ThumbnailUtils.extractThumbnail(b, 50, 50));
        if (index == 1) {
            rowView.setTag(imgPaths.get(index_img1));
            l1.addView(rowView, index_img1);
            index_img1++;
        } else if (index == 2) {
            rowView.setTag(imgPaths.get(index_img2));
            l2.addView(rowView, index_img2);
            index_img2++;
        }
    }

    //Delete the image field when delete image button is clicked
    @Override
    public void onDelete(View v) {
        // v is the delete button inside the row, so its parent is the row. The row's File tag
        // removes the matching entry from imgPaths.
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
     * Adds one row showing the file name to the container chosen by index. The File kept as the
     * tag lets onDeleteFile remove the same entry from filePaths.
     */
    public void onAddFile(File file) throws IOException {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fileView = inflater.inflate(R.layout.file_field, null);
        TextView textView = fileView.findViewById(R.id.name);
        fileView.setTag(file);
        textView.setText(file.getName());
        if (index == 1) {
            lay1.addView(fileView, index_file1);
            index_file1++;
        } else if (index == 2) {
            lay2.addView(fileView, index_file2);
            index_file2++;
        }
    }

    /**
     * The parent of the tapped button is the row, and its tag names the File to drop from
     * filePaths.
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
     * Writes the bitmap as a JPEG at quality 100 into a uniquely named temp file in the app's
     * external pictures folder. It returns that file, or null when writing fails.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File file = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
        OutputStream fOutputStream = null;
        try {
            fOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            return file;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a date picker that starts on today. The callback builds an unpadded "day-month-year"
     * string and round-trips it through df to pad it: day 5 with monthOfYear 2 becomes "5-3-" plus
     * the year and is stored as "05-03-" plus the year.
     */
    private void datePick(final EditText editText) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog = new DatePickerDialog(S15F01.this,
                R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            editText.setText(df.format(df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);

        // The till-date field may not go earlier than today. Any other field takes its minimum
        // from the date already held in s_date.
        if (editText.getId() == R.id.s_date) {
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        } else {
            Date temp1 = null;
            try {
                temp1 = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            datePickerDialog.getDatePicker().setMinDate(temp1.getTime());
        }
        datePickerDialog.show();
    }

    private void loadList() {
        // Shows a spinner, then fetches every locked house with the auth token stored in the
        // "status" preferences. It returns at once with no client.
        progressDialog = ProgressDialog.show(S15F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<LockedHouseListResponse> call = apiInterface.getLockedHouse(preferences.getString("auth", ""));
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(@NonNull Call<LockedHouseListResponse> call, @NonNull Response<LockedHouseListResponse> response) {
                // A non-empty list replaces allData. On the first load in modify mode, the house
                // with the matching id fills the search box while fl still keeps the dropdown
                // shut. Its details are loaded, then fl is cleared so later typing filters again.
                if (response.body() != null && (response.body().getData() != null) && (response.body().getData().size() != 0)) {
                    allData = response.body().getData();
                    if (isModify && fl) {
                        selectedId = lockedHouseId;
                        for (int j = 0; j < allData.size(); j++) {
                            if (allData.get(j).getId().equals(lockedHouseId)) {
                                editText.setText(allData.get(j).getIdentification());
                            }
                        }
                        progressDialog.dismiss();
                        loadHouse();
                        fl = false;
                    }
                } else {
                    // An empty list or missing body only shows a message; allData keeps its
                    // earlier contents.
                    ToastMaker.makeToast("No data found!", S15F01.this);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<LockedHouseListResponse> call, @NonNull Throwable t) {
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
     * Fetches one house by selectedId and fills the detail panel with its dates, identification
     * and address. The server's latitude and longitude become coordinates and are drawn by
     * animateMap.
     */
    private void loadHouse() {
        mark_map.invalidate();
        mapView.getMapAsync(this);
        progressDialog = ProgressDialog.show(S15F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("lockedHouseId", selectedId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<ViewLockedHouseResponse> call = apiInterface.viewLockedHouse(preferences.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<ViewLockedHouseResponse>() {
            @Override
            public void onResponse(@NonNull Call<ViewLockedHouseResponse> call, @NonNull Response<ViewLockedHouseResponse> response) {
                if (response.body() != null && response.body().getData() != null) {
                    TextView s = findViewById(R.id.startDate);
                    TextView e = findViewById(R.id.endDate);
                    TextView a = findViewById(R.id.address);
                    TextView i = findViewById(R.id.identity);
                    try {
                        s.setText("From Date: " + formatDate(response.body().getData().getFormDate()));
                        e.setText("End Date: " + formatDate(response.body().getData().getToDate()));
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    i.setText("Identification: " + response.body().getData().getIdentification());
                    a.setText("Address: " + response.body().getData().getAddress());
                    mark_map.invalidate();
                    mapView.getMapAsync(S15F01.this);
                    // The coordinate strings go through Double.parseDouble, which throws
                    // NumberFormatException on non-numeric text.
                    coordinates = new LatLng(Double.parseDouble(response.body().getData().getLocLat()), Double.parseDouble(response.body().getData().getLocLng()));
                    animateMap();
                    // In perform mode the search box shows the fetched identification and is
                    // locked, because the house is fixed by the intent.
                    if (isPerform) {
                        editText.setText(response.body().getData().getIdentification());
                        editText.setEnabled(false);
                    }
                    reg.setVisibility(View.VISIBLE);
                    // The comment section is shown only in perform and standalone, where comments
                    // are uploaded. Beat add and modify send only the house.
                    if (isBeat || isModify)
                        com_reg.setVisibility(View.GONE);
                    else
                        com_reg.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ViewLockedHouseResponse> call, @NonNull Throwable t) {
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
     * Adds a beat task as JSON with task type 10. Type 1 sends only the selected house id. Type 2
     * sends the register flag, the optional till date, the marked coordinates and the typed
     * details. Reading coordinates needs a non-null value, which the type-2 submit button checks
     * first.
     */
    private void submitBeat() {
        progressDialog = ProgressDialog.show(S15F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("beatId", beatId);
            jsonObject.addProperty("taskTypeId", 10);
            if (index == 1) {
                jsonObject.addProperty("lockedHouseId", selectedId);
                jsonObject.addProperty("registerTypeId", 1);
            } else if (index == 2) {
                jsonObject.addProperty("registerTypeId", 2);
                if (checkBox.isChecked()) {
                    jsonObject.addProperty("isRegister", 1);
                    jsonObject.addProperty("tillDate", s_date.getText().toString());
                } else {
                    jsonObject.addProperty("isRegister", 0);
                }
                jsonObject.addProperty("locLat", coordinates.latitude);
                jsonObject.addProperty("locLng", coordinates.longitude);
                jsonObject.addProperty("identification", identity.getText().toString());
                jsonObject.addProperty("address", address.getText().toString());
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = apiInterface.addBeatTaskSubmit(preferences.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                // Success is recognised only when the message equals this exact server text. Any
                // other message counts as failure even with a body present.
                if (response.body() != null && (response.body().getMessage()).equals("Data added succssfully")) {
                    ToastMaker.makeToast("Task added successfully", S15F01.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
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
     * Same body as submitBeat plus taskId, sent to the edit endpoint. Success here is a status
     * code of "200".
     */
    private void editBeat() {
        progressDialog = ProgressDialog.show(S15F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("beatId", beatId);
            jsonObject.addProperty("taskId", taskId);
            jsonObject.addProperty("taskTypeId", 10);
            if (index == 1) {
                jsonObject.addProperty("lockedHouseId", selectedId);
                jsonObject.addProperty("registerTypeId", 1);
            } else if (index == 2) {
                jsonObject.addProperty("registerTypeId", 2);
                if (checkBox.isChecked()) {
                    jsonObject.addProperty("isRegister", 1);
                    jsonObject.addProperty("tillDate", s_date.getText().toString());
                } else {
                    jsonObject.addProperty("isRegister", 0);
                }
                jsonObject.addProperty("locLat", coordinates.latitude);
                jsonObject.addProperty("locLng", coordinates.longitude);
                jsonObject.addProperty("identification", identity.getText().toString());
                jsonObject.addProperty("address", address.getText().toString());
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = apiInterface.editBeatTaskSubmit(preferences.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && (response.body().getStatusCode()).equals("200")) {
                    ToastMaker.makeToast("Task modified successfully", S15F01.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong", Snackbar.LENGTH_SHORT).show();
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
     * LocationUpdate is created only for its callback and is not kept. A missing fix or a false
     * status flag shows an error. Otherwise perform mode goes to addBeatSubmit and the other flows
     * go to taskSubmit.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean statusFlag, LatLng latLng) {
                if (!statusFlag || latLng == null) {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S15F01.this);
                } else {
                    if (isPerform)
                        addBeatSubmit(latLng);
                    else
                        taskSubmit(latLng);
                }
            }
        };
        LocationUpdate locationUpdate = new LocationUpdate(S15F01.this, locationUpdateCallback, false);
    }

    /**
     * Builds a multipart form. locLat and locLng are the house location, while logLat and logLng
     * are the device fix taken at submit time. The voice recording goes in only when it exists.
     * Picked files and photos are all sent under the repeated part name "imageUpload[]", files
     * first.
     */
    private void taskSubmit(LatLng latLng) {
        progressDialog = ProgressDialog.show(S15F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("taskTypeId", "10");
        if (index == 1) {
            builder.addFormDataPart("lockedHouseId", selectedId);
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
            builder.addFormDataPart("locLat", coordinates.latitude + "");
            builder.addFormDataPart("locLng", coordinates.longitude + "");
            builder.addFormDataPart("identification", identity.getText().toString());
            builder.addFormDataPart("address", address.getText().toString());
            builder.addFormDataPart("comments", com2.getText().toString());
        }
        //add location latitude and longitude parameters
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));

        if (recorder.getFile() != null)
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        for (int j = 0; j < imgPaths.size(); j++) {
            File file1 = imgPaths.get(j);
            builder.addFormDataPart("imageUpload[]", file1.getName(), RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(file1)), file1));
        }
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // The client check comes after the form is built, so with no client the built parts are
        // simply dropped and the dialog closes.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        MultipartBody requestBody = builder.build();
        Call<GenericResponse> call = apiInterface.addTaskSubmitFile(preferences.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Task submitted successfully!", S15F01.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S15F01.this);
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

    /**
     * Sends the performed-task update for taskId. The comment box is picked by regType from the
     * intent, which matches the visible section because perform mode locks the radios. When
     * nothing was recorded an empty voiceRecord field is sent, unlike taskSubmit.
     */
    private void addBeatSubmit(LatLng latLng) {
        progressDialog = ProgressDialog.show(S15F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("taskId", taskId);
        if (regType.equals("1")) {
            builder.addFormDataPart("comments", com1.getText().toString());
        } else if (regType.equals("2")) {
            builder.addFormDataPart("comments", com2.getText().toString());
        }
        //add location latitude and longitude parameters
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));
        if (recorder.getFile() != null)
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        else
            builder.addFormDataPart("voiceRecord", "");
        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        for (int j = 0; j < imgPaths.size(); j++) {
            File file1 = imgPaths.get(j);
            builder.addFormDataPart("imageUpload[]", file1.getName(), RequestBody.create(
                    MediaType.parse(FileUtils.getMimeType(file1)), file1));
        }
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        MultipartBody requestBody = builder.build();
        Call<GenericResponse> call = apiInterface.updateTaskSubmitFile(preferences.getString("auth", ""), requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Task performed successfully!", S15F01.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S15F01.this);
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

    /**
     * Dropdown adapter over filterData that shows identification and address for each house.
     */
    class SearchAdapter extends ArrayAdapter<LockedHouseListResponse.Data> {
        Context context;

        public SearchAdapter(Activity context, ArrayList<LockedHouseListResponse.Data> data) {
            super(context, 0, data);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);

            final LockedHouseListResponse.Data obj = getItem(position);
            TextView t1 = convertView.findViewById(R.id.t1);
            TextView t2 = convertView.findViewById(R.id.t2);
            LinearLayout row = convertView.findViewById(R.id.row);
            t1.setText(obj.getIdentification());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText(obj.getIdentification());
                }
            });
            t2.setText(obj.getAddress());
            // This listener replaces the one set just above. setText fires the text watcher, which
            // shows the dropdown again, so the list has to be hidden after setText. Then the id is
            // stored and the house details are loaded.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText(obj.getIdentification());
                    listView.setVisibility(View.GONE);
                    selectedId = obj.getId();
                    loadHouse();
                }
            });
            return convertView;
        }
    }

    /**
     * Turns yyyy-MM-dd into dd-MM-yyyy. Null input gives an empty string. Unparseable text throws
     * ParseException to the caller, because the catch here takes only Error.
     */
    private String formatDate(String d) throws ParseException {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        String s = "";
        if (d != null) {
            try {
                s = outputFormat.format(inputFormat.parse(d));
            } catch (Error e) {
                Log.d("formatDate", e.toString());
            }
        }
        return s;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a message and moves
     * focus there. A checked box needs a date, and both identity and address must be non-empty and
     * pass Validator.hasAlpha.
     */
    private boolean validate() {
        if (checkBox.isChecked() && s_date.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.parent), "Please select the date!", Snackbar.LENGTH_SHORT).show();
            s_date.requestFocus();
            return false;
        } else if (identity.getText().toString().isEmpty()) {
            idLay.setError("Please enter the identification!");
            identity.requestFocus();
            return false;
        } else if (!Validator.hasAlpha(identity.getText().toString())) {
            idLay.setError("Invalid Identification!");
            identity.requestFocus();
            return false;
        } else if (address.getText().toString().isEmpty()) {
            addLay.setError("Please enter the address!");
            address.requestFocus();
            return false;
        } else if (!Validator.hasAlpha(address.getText().toString())) {
            addLay.setError("Invalid Address!");
            address.requestFocus();
            return false;
        } else return true;
    }

    /**
     * Nothing is drawn without coordinates. The old marker is cleared at once, and the new one is
     * added after 200 ms. That delay gives a map requested just before a chance to report ready.
     * If gMap is still null, or coordinates was cleared, at that point, nothing appears.
     */
    protected void animateMap() {
        if (coordinates == null) {
            return;
        }

        if (gMap != null) {
            gMap.clear();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gMap != null && coordinates != null) {
                    Marker m = gMap.addMarker(new MarkerOptions().position(coordinates).title(placeName));
                    m.showInfoWindow();
                    // Zoom level 16 with no tilt and no bearing, centred on the marker.
                    CameraPosition cameraPosition = new CameraPosition(coordinates, 16, 0, 0);
                    gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }, 200);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);

        // Tap-to-mark is attached only when the map arrives while index is 2. A tap replaces every
        // marker with one at the tapped point and stores that point as coordinates.
        if (index == 2)
            gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(final LatLng point) {
                    if (gMap != null) {
                        gMap.clear();
                        coordinates = point;
                        gMap.addMarker(new MarkerOptions().position(point)).showInfoWindow();
                    }
                }
            });
    }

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

    @Override
    protected void onStop() {
        // Both maps are stopped, and any playback or recording ends, before the activity stops.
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
        // Deletes captured images when the screen is destroyed; this runs on every exit path that
        // ends in onDestroy.
        deleteImages();
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    @Override
    protected void deleteImages() {
        try {
            // Empties the Captured_Images folder in internal storage. Files are deleted one by
            // one, and any exception is logged rather than thrown.
            File dir = new File(getFilesDir().getAbsoluteFile(), "Captured_Images");
            if (dir.exists() && dir.isDirectory()) {
                File[] fileList = dir.listFiles();
                if (fileList != null) {
                    for (File file : fileList) {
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
        // Both maps save their state into the same bundle as the activity.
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
     * Needs location permission and an enabled GPS provider. Without permission it asks and leaves
     * the rest to onRequestPermissionsResult. With GPS off it offers the settings screen.
     * Otherwise the first update batch is used: the callback unregisters itself, takes the last
     * location in the batch as coordinates and draws it.
     */
    private void getLastLocation(Context context) {
        final ProgressDialog dialog = ProgressDialog.show(context, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (checkPermission()) {
            dialog.dismiss();
            requestLocationPermission();
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LocationServices.getFusedLocationProviderClient(context)
                    .requestLocationUpdates(locationRequest, new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            LocationServices.getFusedLocationProviderClient(context)
                                    .removeLocationUpdates(this);
                            if (locationResult != null && locationResult.getLocations().size() > 0) {
                                int latestLocationIndex = locationResult.getLocations().size() - 1;
                                double latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                double longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();
                                coordinates = new LatLng(latitude, longitude);
                                mapView.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                                animateMap();
                            } else {
                                dialog.dismiss();
                                ToastMaker.makeError(context, "Unable to find location.");
                            }
                        }
                    }, Looper.getMainLooper());
        } else {
            dialog.dismiss();
            buildAlertMessageNoGps();
        }
    }

    private boolean checkPermission() {
        // Returns true only when both fine and coarse permission are missing, which is the case
        // where callers must ask. Either one alone counts as enough.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // Asks for fine location only, under REQUEST_LOCATION, which onRequestPermissionsResult
        // routes back to getLastLocation.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled from outside; Yes opens the system location settings and
        // No closes it, leaving no marked location.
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
