/*
 * Drives a screen for creating or modifying a task about a locked house, either a registered house
 * picked from a server list (index 1) or an unregistered one typed in by hand with a location
 * marked on a map (index 2). Launch extras set the beat, modify or plain mode. The two radio
 * buttons switch forms, clearing attachments and rebinding the AudioRecorder to that form's views.
 * On the registered path, loadList fetches every house, typing filters it through SearchAdapter,
 * and tapping a row sets selectedId so loadHouse can fetch and show details. Submitting sends JSON
 * through submitBeat, editBeat, submitTask or editTask, or, after "Self" is chosen, fetches the
 * device location and uploads a multipart form with comments, voice, files and photos through
 * taskSubmit. The shared fields index, coordinates, selectedId, users, filePaths and imgPaths
 * decide what each request carries.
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
import com.google.android.gms.maps.model.Marker;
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
import java.io.InputStream;
import java.io.OutputStream;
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

/**
 * One activity serves both embedded maps through onMapReady. It also satisfies both navigation
 * listener interfaces with a single onNavigationItemSelected, since the two interfaces declare the
 * same method.
 */
public class S15F01_SHO extends BaseActivity implements OnMapReadyCallback,
        NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * editText is the search box over the registered-house list; identity and address are typed in
     * for an unregistered house; s_date holds the "till" date in dd-MM-yyyy and is shown only
     * while checkBox is checked.
     */
    EditText editText,identity,address,s_date;
    SearchAdapter adaptor;
    public TextView timer_reg,timer_un;
    ListView listView;
    /**
     * reg is the panel showing the selected registered house, button and button_unreg hold each
     * form's submit and cancel buttons, and com_reg and com_un are each form's comment and
     * attachment section.
     */
    LinearLayout reg,button,button_unreg,com_reg,com_un, radio_group1;
    CheckBox checkBox;
    BottomNavHelper bottomNavHelper;
    GoogleMap gMap;
    TextInputLayout textInputLayout,idLay,addLay,assignToLay;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    LocationRequest locationRequest;
    LocationManager locationManager;
    private static final int REQUEST_LOCATION = 1;
    /**
     * mapView and mark_map both call onMapReady on this activity, so gMap refers to whichever map
     * reported ready last.
     */
    CustomMap mapView,mark_map;
    EditText com1,com2;
    View v_reg,v_un_reg;
    /**
     * Pattern used both to build picked dates in datePick and as the output of formatDate, so
     * every date shown or sent from s_date has this day-month-year shape.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    LinearLayout un_reg, l1, l2, lay1, lay2;
    RadioButton self,assign;
    AutoCompleteTextView assignTo;
    ImageView start_reg, start_un,delete_reg, delete_un,play_un,play_reg;
    Button choose1,choose2;
    /**
     * 1 means the registered form is active and 2 the unregistered one. onAddField, onAddFile, the
     * delete handlers, onMapReady and every request builder branch on it, so it must match the
     * visible form.
     */
    int index=1;
    /**
     * A beatId of "0" routes submits and edits to the task endpoints, and any other value to the
     * beat endpoints. regType is the first element of the modify data, and a value of "2" skips
     * loading the house list.
     */
    String beatId="",taskId="",selectedId="",regType="",mod_date="",add="",locLng="",locLat="",isRegister="",tillGate="";
    /**
     * Set from the modify data and applied only when loadList's response arrives, where it becomes
     * selectedId and selects the matching row's text.
     */
    String lockedHouseId;
    RadioGroup radioGroupAssign;
    /**
     * allData holds the full list from loadList; filterData is cleared and refilled on each text
     * change, then handed to a new SearchAdapter.
     */
    ArrayList<LockedHouseListResponse.Data> allData = new ArrayList<>();
    ArrayList<LockedHouseListResponse.Data> filterData=new ArrayList<>();
    public ProgressDialog progressDialog;
    /**
     * isNow becomes true only through the "Self" radio and routes submits to the multipart upload.
     * fl is true from the start of a modify until loadList restores the house; while it is true
     * the search filter keeps the list hidden.
     */
    boolean isBeat=false,isModify=false,isNow=false,fl=false;
    /**
     * The location sent as locLat and locLng for the unregistered form. It is filled from modify
     * data, the device location, a map tap, or, for a registered house, the server's values in
     * loadHouse.
     */
    LatLng coordinates;
    /**
     * Stored as a "file:" URI string before the camera launches, so the photo can still be read
     * when the camera returns no data Intent.
     */
    private String mCameraPhotoPath;
    /**
     * Replaced each time the form changes so recording and playback drive the active form's timer
     * and buttons; taskSubmit uploads its file.
     */
    AudioRecorder recorder;
    /**
     * Count of rows this activity has added to l1, l2, lay1 and lay2. Each count is the insert
     * position for the next row and the number of children removed when its form is reset.
     */
    int index_img1=0,index_img2=0,index_file1=0,index_file2=0;
    /**
     * Both lists are shared by the two forms and cleared whenever either radio is clicked, so only
     * the active form's attachments are uploaded.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    ArrayList<File> imgPaths = new ArrayList<>();
    String placeName="";
    /**
     * User ids sent as the userId array. They come from the launch extras, from UserPicker's
     * result, or from the signed-in user's id when "Self" is chosen.
     */
    ArrayList<String> users=new ArrayList<>();
    private static final int USER_REQUEST_CODE = 9;
    TextView t2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s15_f01_sho);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // High accuracy, with updates every 5 seconds and at most every 2 seconds. getLastLocation
        // removes its callback after the first result, so only one fix is taken per request.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        reg=findViewById(R.id.lay_reg);
        un_reg=findViewById(R.id.lay_un_reg);
        textInputLayout=findViewById(R.id.drop_down);
        button=findViewById(R.id.buttons);
        button_unreg=findViewById(R.id.button_unreg);
        com_reg=findViewById(R.id.com_reg);
        com_un=findViewById(R.id.com_un);
        checkBox=findViewById(R.id.check);
        listView=findViewById(R.id.list);
        t2=findViewById(R.id.t2);
        radio_group1=findViewById(R.id.radio_group1);
        RadioButton r=findViewById(R.id.reg);
        RadioButton un=findViewById(R.id.un_reg);
        editText=findViewById(R.id.drop);
        identity=findViewById(R.id.id);
        address=findViewById(R.id.add);
        mapView=findViewById(R.id.mapView);
        mark_map=findViewById(R.id.mark_map);
        s_date=findViewById(R.id.s_date);
        Button mark=findViewById(R.id.mark);
        idLay=findViewById(R.id.idLay);
        addLay=findViewById(R.id.addLay);
        assignTo=findViewById(R.id.assignTo);
        assignToLay=findViewById(R.id.assignToLay);
        Validator validator = new Validator();
        validator.clearError(identity,idLay);
        validator.clearError(address,addLay);
        Button submit1=findViewById(R.id.r_submit);
        Button cancel1=findViewById(R.id.r_cancel);
        Button submit2=findViewById(R.id.u_submit);
        Button cancel2=findViewById(R.id.u_cancel);
        // Both forms include the same comment/attachment layout, so every inner view is found
        // within its own container. l4 then holds that form's photo rows and layout its file rows.
        v_reg=findViewById(R.id.com_reg);
        v_un_reg=findViewById(R.id.com_un);
        l1=v_reg.findViewById(R.id.l4);
        l2=v_un_reg.findViewById(R.id.l4);
        lay1=v_reg.findViewById(R.id.layout);
        lay2=v_un_reg.findViewById(R.id.layout);
        com1=v_reg.findViewById(R.id.comments);
        com2=v_un_reg.findViewById(R.id.comments);
        start_reg=v_reg.findViewById(R.id.start);
        start_un=v_un_reg.findViewById(R.id.start);
        play_reg=v_reg.findViewById(R.id.play);
        play_un=v_un_reg.findViewById(R.id.play);
        delete_reg=v_reg.findViewById(R.id.delete);
        delete_un=v_un_reg.findViewById(R.id.delete);
        timer_reg=v_reg.findViewById(R.id.timer);
        timer_un=v_un_reg.findViewById(R.id.timer);
        choose1=v_reg.findViewById(R.id.choose);
       choose2=v_un_reg.findViewById(R.id.choose);
        // Starts bound to the registered form's views because index starts at 1.
        recorder = new AudioRecorder(this,timer_reg,start_reg,play_reg,delete_reg);
        radioGroupAssign = findViewById(R.id.radioGroupAssign);
        self = findViewById(R.id.self);
        assign = findViewById(R.id.assign);

        // Switches to the registered form: hides the unregistered parts, rebinds the recorder and
        // drops every attachment.
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                un_reg.setVisibility(View.GONE);
                mark_map.setVisibility(View.GONE);
                com_un.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                button_unreg.setVisibility(View.GONE);
                recorder = new AudioRecorder(S15F01_SHO.this,timer_reg,start_reg,play_reg,delete_reg);

                imgPaths.clear();
                // Removes only the first index_img1 children, which are the rows onAddField
                // inserted at positions 0 and up. Children after them in l1 stay.
                l1.removeViews(0, index_img1);
                index_img1 = 0;
                filePaths.clear();
                lay1.removeViews(0, index_file1);
                index_file1 = 0;
                textInputLayout.setVisibility(View.VISIBLE);
                // Clearing the search text fires the TextWatcher, which hides the list for empty
                // text and hides the house panel, comments and buttons in afterTextChanged.
                editText.setText("");
                index=1;

            }
        });

        // Switches to the unregistered form. coordinates is cleared so a location must be marked
        // again before submit2 accepts the form.
        un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                un_reg.setVisibility(View.VISIBLE);
                recorder = new AudioRecorder(S15F01_SHO.this,timer_un,start_un,play_un,delete_un);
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
                index=2;
            }
        });

        // A click and gaining focus both open UserPicker; its result comes back through
        // onActivityResult under USER_REQUEST_CODE and replaces users.
        assignTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S15F01_SHO.this, UserPicker.class);
                startActivityForResult(intent, USER_REQUEST_CODE);
            }
        });
        assignTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Intent intent = new Intent(S15F01_SHO.this, UserPicker.class);
                    startActivityForResult(intent, USER_REQUEST_CODE);
                }
            }
        });

        Intent intent = getIntent();
        // When both extras are true the beat branch wins, since it is tested first both here and
        // in the button labels.
        isBeat = intent.getBooleanExtra("isBeat", false);
        isModify = intent.getBooleanExtra("isModify", false);
        if (isBeat) {
            beatId = intent.getStringExtra("beatId");
            users = intent.getStringArrayListExtra("users");
            radioGroupAssign.setVisibility(View.GONE);
            assignToLay.setVisibility(View.GONE);
        } else if (isModify) {
            fl=true;
            beatId = intent.getStringExtra("beatId");
            taskId = intent.getStringExtra("taskId");
            users = intent.getStringArrayListExtra("users");
            // Only tasks with beatId "0" keep the assignee controls; a task that belongs to a beat
            // hides them.
            if (!beatId.equals("0")) {
                assignToLay.setVisibility(View.GONE);
                radioGroupAssign.setVisibility(View.GONE);
            }
            // Modify data is positional: [0] register type, [1] locked-house id, [2]
            // identification, [3] address, [4] latitude, [5] longitude, [6] register flag and [7]
            // till date in yyyy-MM-dd.
            String[] data = intent.getStringArrayExtra("data");
            regType=data[0];
            if (data[0].equals("1")) {
                // performClick runs the radio listener, so the form is reset and index set, and
                // then the other option is disabled so the mode can't change during a modify.
                r.performClick();
                un.setEnabled(false);
                lockedHouseId = data[1];
            } else {
                un.performClick();
                r.setEnabled(false);
                identity.setText(data[2]);
                address.setText(data[3]);
                String lat=data[4];
                String lng=data[5];
                // Coordinates are built only when both strings are non-empty. Double.parseDouble
                // throws NumberFormatException if either isn't numeric.
                if (!lat.equals(null)&&!lat.isEmpty()&&!lng.equals(null)&&!lng.isEmpty()) {
                    coordinates = new LatLng( Double.parseDouble(lat), Double.parseDouble(lng));
                    mapView.invalidate();
                    // getMapAsync may not have delivered gMap yet, which is why animateMap waits
                    // before drawing the marker.
                    mark_map.getMapAsync(this);
                    animateMap();
                }
                isRegister=data[6];
                if(isRegister.equals("1")){
                    s_date.setVisibility(View.VISIBLE);
                    try {
                        // mod_date keeps the converted date so unchecking and rechecking the box
                        // can restore it. A ParseException leaves both it and the field unset.
                        mod_date=formatDate(data[7]);
                        s_date.setText(formatDate(data[7]));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    checkBox.setChecked(true);
                }
                else {
                    s_date.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                }
                mark_map.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                if (!isBeat && !isModify) {
                    com_un.setVisibility(View.VISIBLE);
                } else {
                    com_un.setVisibility(View.GONE);
                }
                button_unreg.setVisibility(View.VISIBLE);
            }
        }
        if(isBeat){
            // The same two buttons keep their layout labels in plain mode and are relabelled for
            // beat and modify modes.
            submit1.setText("Add Task");
            submit2.setText("Add Task");
        }
        else if(isModify){
            submit1.setText("Modify");
            submit2.setText("Modify");
        }
        // The "status" preferences hold the signed-in userId used by "Self" and the "auth" value
        // sent with every request.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        // Assigns the task to the signed-in user: users becomes that single id and isNow becomes
        // true, so submit uses the multipart upload with attachments. The registered form's
        // comment section appears only once a house is selected.
        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                self.setChecked(true);
                assign.setChecked(false);
                assignToLay.setVisibility(View.GONE);
                assignTo.setText("Self");
                users.clear();
                isNow = true;
                com_un.setVisibility(View.VISIBLE);
                users.add(prefs.getString("userId", ""));
                if (!selectedId.isEmpty())
                    com_reg.setVisibility(View.VISIBLE);
                else
                    com_reg.setVisibility(View.GONE);
            }
        });

        // Assigning to someone else empties users until UserPicker returns, turns off isNow and
        // hides both comment sections, so attachments are not collected on this path.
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


        drawerLayout=findViewById(R.id.parent);
        navigationView=findViewById(R.id.nav_view);
        toolbar=findViewById(R.id.toolbar);
        navigationView.bringToFront();
        // Both description strings are R.string.empty; the toggle links the toolbar's drawer icon
        // to drawerLayout.
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(this);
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


        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only a modify of an unregistered task ("2") skips the house list. New tasks, where
        // regType is still "", and registered modifies load it.
        if (!regType.equals("2"))
            loadList();

        // Photo capture for the registered form, under request code 1000. The camera writes to a
        // file exposed through FileProvider with the "com.cydeto.ebeat.provider" authority, which
        // must match the provider declared for the app.
        ImageView imageView = v_reg.findViewById(R.id.capture);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = null;
                    try {
                        photoFile = Utils.createImageFile(S15F01_SHO.this);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Log.e("CreateImage", "Unable to create Image File", ex);
                    }
                    if (photoFile != null) {
                        // Saved before launch because onActivityResult falls back to this path
                        // when the camera returns no data.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        Uri photoURI = FileProvider.getUriForFile(S15F01_SHO.this, "com.cydeto.ebeat.provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, 1000);
                    } else {
                        ToastMaker.makeError("Unable to create image file", S15F01_SHO.this);
                    }
                } else {
                    ToastMaker.makeError("Camera feature not available", S15F01_SHO.this);
                }
            }
        });


        // Same capture flow for the unregistered form, under request code 2000.
        ImageView imageView1 = v_un_reg.findViewById(R.id.capture);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = null;
                    try {
                        photoFile = Utils.createImageFile(S15F01_SHO.this);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Log.e("CreateImage", "Unable to create Image File", ex);
                    }
                    if (photoFile != null) {
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        Uri photoURI = FileProvider.getUriForFile(S15F01_SHO.this, "com.cydeto.ebeat.provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, 2000);
                    } else {
                        ToastMaker.makeError("Unable to create image file", S15F01_SHO.this);
                    }
                } else {
                    ToastMaker.makeError("Camera feature not available", S15F01_SHO.this);
                }
            }
        });

// Checking restores mod_date and shows the field; unchecking first copies any shown date into
// mod_date, so a date picked, then unchecked, then checked again reappears.
checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(b){
            s_date.setText(mod_date);
            s_date.setVisibility(View.VISIBLE);
        }
        else{
            if(!s_date.getText().toString().isEmpty()){
                mod_date=s_date.getText().toString();
            }
            s_date.setText("");
            s_date.setVisibility(View.GONE);
        }
    }
});

        // Records into whichever recorder is current; without microphone permission it asks
        // instead, and the answer arrives in onRequestPermissionsResult.
        start_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkRecordPermissions(S15F01_SHO.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S15F01_SHO.this);
                }
            }
        });

        play_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });

        // Both forms' choose buttons open the same picker; onAddFile puts the results into the
        // active form by index.
        choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });

        start_un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkRecordPermissions(S15F01_SHO.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S15F01_SHO.this);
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

        //com-reg
        com1.setVerticalScrollBarEnabled(true);
        com1.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com1.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com1.setMovementMethod(ScrollingMovementMethod.getInstance());

        // While a finger is on the field, the parent is told not to intercept, so drags scroll the
        // field's own text. The bitmask test matches ACTION_UP, whose value is 1, and other action
        // codes with that bit set, such as ACTION_CANCEL. Returning false lets the EditText still
        // handle the event.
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
        //com-un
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
        //address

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
        //identity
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

editText.addTextChangedListener(new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // While fl is true, as during a modify restore, programmatic text is not filtered and the
        // list stays hidden. Otherwise each change makes a case-insensitive substring match on
        // getSearchName; typing "ab" keeps every entry whose search name contains "ab", "AB" or
        // "Ab".
        if (!fl && !charSequence.toString().isEmpty()) {
            String text = charSequence.toString().toLowerCase();
            filterData.clear();
            for (int j = 0; j < allData.size(); j++) {
                if (allData.get(j).getSearchName().toLowerCase().contains(text))
                    filterData.add(allData.get(j));
            }
            adaptor = new SearchAdapter(S15F01_SHO.this, filterData);
            listView.setAdapter(adaptor);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every change, including the setText from a row tap. The tap then calls
        // loadHouse, whose response makes these panels visible again.
        reg.setVisibility(View.GONE);
        com_reg.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }
});



        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // datePick with s_date sets the dialog's minimum to today, so only today or later
                // can be picked.
                datePick(s_date);
            }
        });


        // Fetches the device position for the unregistered form and puts a marker there.
        // getMapAsync is called again so onMapReady attaches the tap listener now that index is 2,
        // and the user can then tap the map to move the marker.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.invalidate();
                mark_map.getMapAsync(S15F01_SHO.this);
                getLastLocation(S15F01_SHO.this);
                mark_map.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                // The comment/attachment section is shown only for a new "Self" task; beat and
                // modify modes never collect attachments.
                if (!isBeat && !isModify&&isNow) {
                    com_un.setVisibility(View.VISIBLE);
                } else {
                    com_un.setVisibility(View.GONE);
                }

                button_unreg.setVisibility(View.VISIBLE);
            }
        });

        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Registered form submit. Checks run in this order: "Self" first, then modify, then beat,
        // then a plain new task. A "Self" submit needs the "Self" text in assignTo and at least
        // one file or photo before the location lookup starts.
        submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNow) {
                    if (!assignTo.getText().toString().equals("")) {
                        if (filePaths.size() == 0 && imgPaths.size() == 0) {
                            ToastMaker.makeError("Please give an update through files!", S15F01_SHO.this);
                        } else {
                            locationCheckSubmit();
                        }
                    } else {
                        ToastMaker.makeError("Please select the Field Officer(FO)!", S15F01_SHO.this);
                    }
                } else if (isModify) {
                    // A beat task passes without an assignee; a task with beatId "0" needs
                    // assignTo filled.
                    if (!beatId.equals("0") || !assignTo.getText().toString().equals("")) {
                        if (beatId.equals("0"))
                            editTask();
                        else
                            editBeat();
                    } else {
                        ToastMaker.makeError("Please select the Field Officer(FO)!", S15F01_SHO.this);
                    }
                } else if (isBeat) {
                    submitBeat();
                } else {
                    if (!assignTo.getText().toString().equals("")) {
                        submitTask();
                    } else {
                        ToastMaker.makeError("Please select the Field Officer(FO)!", S15F01_SHO.this);
                    }
                }
            }
        });
        // Unregistered form submit. Each path first runs validate(), and every path apart from
        // "Self" needs a marked location. "Self" also needs at least one attachment.
        submit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isNow) {
                    if (validate()) {
                        if (filePaths.size() == 0 && imgPaths.size() == 0) {
                            ToastMaker.makeError("Please give an update through files!", S15F01_SHO.this);
                        } else if (coordinates == null) {
                            ToastMaker.makeError("Mark the correct location!", S15F01_SHO.this);
                        } else {
                            locationCheckSubmit();
                        }
                    }
                }
                else if (isModify) {
                    if (validate()) {
                        if (coordinates == null) {
                            ToastMaker.makeError("Mark the correct location!", S15F01_SHO.this);
                        } else {
                            if (beatId.equals("0"))
                                editTask();
                            else
                                editBeat();
                        }

                    }

                } else {
                    if (validate()) {
                        if (coordinates == null) {
                            ToastMaker.makeError("Mark the correct location!", S15F01_SHO.this);
                        } else {
                            // beatId "0" sends a plain task; any other value sends a beat task.
                            if (beatId.equals("0"))
                                submitTask();
                            else
                                submitBeat();
                        }
                    }
                }
            }
        });
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // MapView needs the activity's lifecycle calls forwarded; this one and the overrides below
        // forward them to both maps.
        mark_map.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mark_map.getMapAsync(this);
        // Keep the enclosing scroll containers from taking over map gestures
        mapView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The request goes to the view three levels above the map and is
                                // made on both press and release.
                                mapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                                break;

                            case MotionEvent.ACTION_UP:
                                mapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                        }
                        return false;
                    }
                });

        mark_map.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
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
     * Fetches the current position through LocationUpdate and passes it to taskSubmit, which sends
     * it as logLat and logLng on the unregistered form. A missing location stops the submit with
     * an error.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isLocationPresent, LatLng location) {
                if (isLocationPresent && location != null)
                    taskSubmit(location);
                else
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S15F01_SHO.this);
            }
        };
        new LocationUpdate(this, callback, false);
    }

    /**
     * Any touch while a view has focus hides the keyboard and clears focus from the five text
     * fields. The event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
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
        String[] mimeTypes = {"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "image/*",
                "audio/*",
                "text/*",
                "application/pdf",
                "application/vnd.ms-excel"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 500);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 300 is handled as the recording permission result. A denial shows an error, and a
        // grant only tells the user to press record.
        if (requestCode == 300) {
            // An empty result array ends the handler without a message.
            if (grantResults.length > 0) {
                int RecordAudioResult = grantResults[0];
                if (RecordAudioResult == PackageManager.PERMISSION_GRANTED && RecordAudioResult == PackageManager.PERMISSION_GRANTED) {
                    ToastMaker.makeToast("Permission granted. Now, Start recording!", S15F01_SHO.this);
                } else {
                    ToastMaker.makeError("Microphone permission denied!", S15F01_SHO.this);
                }
            }
        } else if (requestCode == REQUEST_LOCATION) {
            // An empty result ends the handler. A denial asks again at once, and a grant retries
            // the location fetch that was waiting for it.
            if (grantResults == null || grantResults.length == 0) {
                return;
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                requestLocationPermission();
            } else {
                getLastLocation(S15F01_SHO.this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputStream inputStream = null;
        // Picked files. Several picks arrive as ClipData, and a single pick as getData. Each file
        // must be at most 1024 × 1024 × 10 = 10,485,760 bytes; a larger one shows a size message
        // and is skipped.
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                try {
                    if (data != null) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            int n = clipData.getItemCount();
                            Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));

                            // A failure on one file is caught inside the loop, so the remaining
                            // picks are still copied.
                            for (int i = 0; i < n; i++) {
                                Log.d("chooseFileItem", String.valueOf(i));

                                Uri uri = clipData.getItemAt(i).getUri();
                                long fileSize = getFileSize(uri);
                                Log.d("ChooseFile", "filesize" + fileSize);
                                if (fileSize <= (1024 * 1024 * 10)) {
                                    data.getClipData().getItemCount();
                                    try {
                                        // The content is copied into a local file named after the
                                        // picked item, and that copy is what goes into filePaths
                                        // and taskSubmit's upload.
                                        inputStream = this.getContentResolver().openInputStream(uri);
                                        String attachmentName = getFileNameWithExtensionFromUri(uri);
                                        File outFile =
                                                createFileFromInputStream(inputStream, attachmentName);
                                        filePaths.add(outFile);
                                        onAddFile(outFile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastMaker.makeError("Something went wrong! Choose different file.", S15F01_SHO.this);
                                    }

                                } else {
                                    showFileSizeExceededMessage();
                                }
                            }
                        } else if (data.getData() != null) {
                            Uri uri = data.getData();
                            long fileSize = getFileSize(uri);
                            if (fileSize <= (1024 * 1024 * 10)) {
                                // On the single-pick path an IOException skips the file and is
                                // caught by the outer handler, which only logs it.
                                inputStream = this.getContentResolver().openInputStream(uri);
                                String attachmentName = getFileNameWithExtensionFromUri(uri);

                                File outFile = createFileFromInputStream(inputStream, attachmentName);
                                filePaths.add(outFile);
                                onAddFile(outFile);
                            } else {
                                showFileSizeExceededMessage();
                            }
                        }
                    } else {
                        ToastMaker.makeError("Something went wrong! Choose different file.", S15F01_SHO.this);
                    }
                } catch (IOException e) {
                    Log.e("OnActivityResult", "Exception: ", e);
                }

            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // With EXTRA_OUTPUT the camera usually returns no data Intent, or one without
                // data. The photo is then read from the path stored before launching it.
                if (data == null) {
                    if (null != mCameraPhotoPath) {
                        try {
                            Uri selectedImage = Uri.parse(mCameraPhotoPath);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A data Intent without a data string also falls back to the saved camera
                    // path.
                    String dataString = data.getDataString() != null ? data.getDataString() : mCameraPhotoPath;
                    if (dataString != null) {
                        try {
                            Uri selectedImage = Uri.parse(dataString);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    if (null != mCameraPhotoPath) {
                        try {
                            Uri selectedImage = Uri.parse(mCameraPhotoPath);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String dataString = data.getDataString() != null ? data.getDataString() : mCameraPhotoPath;
                    if (dataString != null) {
                        try {
                            Uri selectedImage = Uri.parse(dataString);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                            onAddField(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == USER_REQUEST_CODE && data != null) {
            Bundle bundle = data.getBundleExtra("BUNDLE");
            users = bundle.getStringArrayList("selectedUsers");
            assignTo.setText(data.getStringExtra("userNames"));
        }
    }

    /**
     * Stops playback and recording before leaving so neither keeps running after the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    @Override
    public void onAddField(Bitmap bitmap) throws IOException {
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater1.inflate(R.layout.image_field, null);
        File file = Utils.saveBitmap(S15F01_SHO.this, bitmap);
        imgPaths.add(file);
        ImageView imageView = rowView.findViewById(R.id.image);
        imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 50, 50));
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
     * Adds a row named after the copied file to the active form's file list and tags it with the
     * File so onDeleteFile can remove the same entry from filePaths.
     */
    public void onAddFile(File f) throws IOException {
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater1.inflate(R.layout.file_field, null);
        TextView textView = rowView.findViewById(R.id.name);
        rowView.setTag(f);
        textView.setText(f.getName());
        if (index == 1) {
            lay1.addView(rowView, index_file1);
            index_file1++;
        } else if (index == 2) {
            lay2.addView(rowView, index_file2);
            index_file2++;
        }
    }

    /**
     * Same pattern as onDelete for file rows: the parent row is removed, its count drops, and its
     * tagged File leaves filePaths.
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
     * Writes the bitmap as a JPEG at quality 100 into a new temp file in the app's external
     * Pictures folder, named "JPEG_" plus a yyyyMMddHHmmss timestamp. Any write failure returns
     * null instead of a file.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {

        File imgFile = File.createTempFile(
                "JPEG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_",".jpg",
                getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));

        OutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imgFile;

    }

    /**
     * Opens a date picker starting on today and writes the choice into e in dd-MM-yyyy form.
     */
    private void datePick(EditText e) {
        Date date;
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                try {
                    // DatePicker months start at 0, hence month + 1. Parsing and reformatting with
                    // df zero-pads the text: day 5 with month index 5 builds "5-6-" plus the year,
                    // which comes back as "05-06-" plus the year.
                    e.setText(df.format(df.parse(day + "-" + (month + 1) + "-" + year)));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }, year, month, day);
        if (e.getId() == R.id.s_date) {
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        } else {
            try {
                date = df.parse(s_date.getText().toString());
            } catch (ParseException parseException) {
                parseException.printStackTrace();
                date = null;
            }
            datePickerDialog.getDatePicker().setMinDate(date.getTime());

        }
        datePickerDialog.show();
    }

    /**
     * Inner adapter over filterData; a row tap writes to the activity's editText, listView and
     * selectedId and starts loadHouse.
     */
    class SearchAdapter extends ArrayAdapter<LockedHouseListResponse.Data> {
        Context context;

        public SearchAdapter(Activity context, ArrayList<LockedHouseListResponse.Data> assArray) {
            super(context, 0, assArray);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; a reused view gets new text
            // and a new listener for its item.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);
            }

            final LockedHouseListResponse.Data obj = getItem(position);
            final TextView t1 = convertView.findViewById(R.id.t1);
            final TextView t2 = convertView.findViewById(R.id.t2);
            final LinearLayout l = convertView.findViewById(R.id.row);

            t1.setText(obj.getIdentification());
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText(obj.getIdentification());

                }
            });

            t2.setText(obj.getAddress());
            // setOnClickListener replaces the listener set above, so a tap runs this one. Setting
            // the text fires the watcher, which hides the house panel until loadHouse's response
            // shows it again.
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText(obj.getIdentification());
                    listView.setVisibility(View.GONE);
                    selectedId = (obj.getId());
                    loadHouse();
                }
            });

            return convertView;

        }

    }


    /**
     * Reorders a year-month-day string into day-month-year. Input not matching yyyy-MM-dd throws
     * ParseException, which each caller catches.
     */
    private String formatDate(String date) throws ParseException {
        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        String date2 = new SimpleDateFormat("dd-MM-yyyy").format(date1);
        return date2;
    }

    /**
     * Fetches the full locked-house list with the stored auth value. With no API client it just
     * closes its progress dialog and returns.
     */
    private void loadList() {
        progressDialog = ProgressDialog.show(S15F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs1 = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        apii.getLockedHouse(prefs1.getString("auth", "")).enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    allData  = response.body().getData();
                    // Runs once per modify: selectedId becomes the stored lockedHouseId, the
                    // matching row's identification fills the search box while fl still stops the
                    // filter, and the house details load. fl is then cleared so typing filters
                    // again.
                    if(isModify&&fl){
                        selectedId=lockedHouseId;
                        for (int i=0;i<allData.size();i++){
                           if( allData.get(i).getId().equals(lockedHouseId))
                               editText.setText(allData.get(i).getIdentification());
                        }
                        progressDialog.dismiss();
                        loadHouse();
                        fl = false;
                    }
                } else {
                    // An empty or missing list only shows a message; allData keeps its previous
                    // content.
                    ToastMaker.makeToast("No data found!", S15F01_SHO.this);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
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
     * Clears any old marker, then draws one at coordinates with a camera zoom of 16. Without
     * coordinates nothing changes.
     */
    protected void animateMap() {
        if (coordinates == null)
            return;
        if (gMap != null)
            gMap.clear();
        // The 200 ms delay gives a pending getMapAsync time to assign gMap. If gMap is still null,
        // or coordinates was cleared, when the runnable fires, no marker is drawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gMap != null && coordinates != null) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(coordinates).title(placeName);
                    Marker m = gMap.addMarker(markerOptions);
                    m.showInfoWindow();
                    CameraPosition cameraPosition = new CameraPosition(coordinates, 16f, 0, 0);
                    gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }, 200);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);
        if (index == 2) {
            gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (gMap != null) {
                        gMap.clear();
                        coordinates = latLng;
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(latLng);
                        Marker m = gMap.addMarker(markerOptions);
                        m.showInfoWindow();
                    }
                }
            });
        }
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

    /**
     * Recording and playback stop whenever the activity leaves the screen, as well as on back
     * press and destroy.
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

    /**
     * Also empties the captured-images folder when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mark_map.onDestroy();
        deleteImages();
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    /**
     * Deletes each top-level file in the "Captured_Images" folder of the app's internal files
     * directory. listFiles can return null, which is skipped; any exception is only logged.
     */
    @Override
    protected void deleteImages() {
        try {
            File directory = new File(getFilesDir().getAbsoluteFile(), "Captured_Images");
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("DeleteImages", e.getLocalizedMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outstate, outPersistentState);
        mapView.onSaveInstanceState(outstate);
        mark_map.onSaveInstanceState(outstate);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
        mark_map.onLowMemory();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Fetches one house's details by selectedId, shows its dates, identification and address, and
     * moves the map to its location. The registered panel and buttons are revealed only on a
     * response with data.
     */
    private void loadHouse() {
        mark_map.invalidate();
        mapView.getMapAsync(this);
        progressDialog = ProgressDialog.show(S15F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs1 = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject jo = new JsonObject();
        try {
            jo.addProperty("lockedHouseId", selectedId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apii.viewLockedHouse(prefs1.getString("auth", ""), jo).enqueue(new Callback<ViewLockedHouseResponse>() {
            @Override
            public void onResponse(Call<ViewLockedHouseResponse> call, Response<ViewLockedHouseResponse> response) {
                if (response.body() != null && response.body().getData() != null) {
                    final TextView d1 = findViewById(R.id.startDate);
                    final TextView d2 = findViewById(R.id.endDate);
                    final TextView ad=findViewById(R.id.address);
                    final TextView t3=findViewById(R.id.identity);
                    try {
                        d1.setText("From Date: "+formatDate(response.body().getData().getFormDate()));
                        d2.setText("End Date: "+formatDate(response.body().getData().getToDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    t3.setText("Identification: "+response.body().getData().getIdentification());
                    ad.setText("Address: "+response.body().getData().getAddress());
                    // locLat and locLng arrive as strings and are parsed into coordinates, so a
                    // non-numeric value throws NumberFormatException before the panel is shown.
                    mark_map.invalidate();
                    mapView.getMapAsync(S15F01_SHO.this);
                    coordinates = new LatLng(Double.parseDouble(response.body().getData().getLocLat()), Double.parseDouble(response.body().getData().getLocLng()));
                    animateMap();
                    reg.setVisibility(View.VISIBLE);
                    // Comments and attachments appear only for a new "Self" task, as on the other
                    // paths that show com_reg.
                    if (!isBeat && !isModify&&isNow) {
                        com_reg.setVisibility(View.VISIBLE);
                    } else {
                        com_reg.setVisibility(View.GONE);
                    }

                    button.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();

                }
                else{
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent),"Something went wrong!",Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ViewLockedHouseResponse> call, Throwable t) {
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
     * Has three outcomes: asks for permission, prompts to turn on GPS, or requests one location
     * fix. The fix is taken from the newest entry in the result, stored in coordinates, and drawn
     * with animateMap.
     */
    private void getLastLocation(Context c) {
        progressDialog = ProgressDialog.show(c, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // checkPermission() returning true means no location permission is held. The permission is
        // requested in that case, and no location request is made.
        if (checkPermission()) {
            progressDialog.dismiss();
            requestLocationPermission();
            return;
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            progressDialog.dismiss();
            buildAlertMessageNoGps();
        } else {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(c);
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Removing this callback on its first result turns the repeating request into
                    // a single fix.
                    LocationServices.getFusedLocationProviderClient(c).removeLocationUpdates(this);
                    if (locationResult != null && locationResult.getLocations().size() > 0) {
                        int index = locationResult.getLocations().size() - 1;
                        double latitude = locationResult.getLocations().get(index).getLatitude();
                        double longitude = locationResult.getLocations().get(index).getLongitude();
                        coordinates = new LatLng(latitude, longitude);
                        mapView.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        animateMap();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeError(c, "Unable to find location.");
                    }
                }
            }, Looper.getMainLooper());
        }
    }

    private boolean checkPermission() {
        // Returns true only when neither fine nor coarse location is granted; holding either one
        // counts as permitted.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // Only fine location is requested. The answer comes back under REQUEST_LOCATION, where a
        // denial asks again.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be dismissed by tapping outside. "Yes" opens the system location
        // settings, and "No" just closes it.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends a new task in a beat as JSON: beatId, taskTypeId 10 and the userId array, then the
     * form fields. The registered form adds lockedHouseId with registerTypeId 1. The unregistered
     * form adds registerTypeId 2, isRegister 1 with tillDate or 0, numeric locLat/locLng,
     * identification and address. Only a statusCode of "200" counts as success, which closes the
     * screen.
     */
    private void submitBeat(){
        progressDialog = ProgressDialog.show(S15F01_SHO.this,null,null,true );
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs1  = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jo = new JsonObject();
        JsonArray ja = new JsonArray();
        for (String s : users) {
            ja.add(s);
        }
        try {
            jo.addProperty("beatId",beatId);
            jo.addProperty("taskTypeId",10);
            jo.add("userId", ja);
            if(index==1) {
                jo.addProperty("lockedHouseId", selectedId);
                jo.addProperty("registerTypeId",1);

            }
            else if(index==2) {
                jo.addProperty("registerTypeId",2);
                if(checkBox.isChecked()){
                    jo.addProperty("isRegister",1);
                    jo.addProperty("tillDate",s_date.getText().toString());
                }
                else {
                    jo.addProperty("isRegister",0);
                }
                // coordinates must be set here; submit2 refuses to reach this point without it.
                jo.addProperty("locLat",coordinates.latitude);
                jo.addProperty("locLng",coordinates.longitude);
                jo.addProperty("identification",identity.getText().toString());
                jo.addProperty("address",address.getText().toString());
                }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterfaceSho.addBeatTaskSubmit(prefs1.getString("auth",""),jo).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task assigned successfully", S15F01_SHO.this);
                    S15F01_SHO.this.finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent),"Something went wrong!",Snackbar.LENGTH_SHORT).show();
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
     * Same body as submitBeat plus taskId, sent to the beat-task edit endpoint. A statusCode of
     * "200" closes the screen.
     */
    private void editBeat(){
        progressDialog = ProgressDialog.show(S15F01_SHO.this,null,null,true );
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs1  = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jo = new JsonObject();
        JsonArray ja = new JsonArray();
        for (String s : users) {
            ja.add(s);
        }
        try {
            jo.addProperty("beatId",beatId);
            jo.addProperty("taskId",taskId);
            jo.add("userId", ja);
            jo.addProperty("taskTypeId", 10);
            if(index==1) {
                jo.addProperty("lockedHouseId", selectedId);
                jo.addProperty("registerTypeId",1);
            }
            else if(index==2) {
                jo.addProperty("registerTypeId",2);
                if(checkBox.isChecked()){
                    jo.addProperty("isRegister",1);
                    jo.addProperty("tillDate",s_date.getText().toString());
                }
                else {
                    jo.addProperty("isRegister",0);
                }
                jo.addProperty("locLat",coordinates.latitude);
                jo.addProperty("locLng",coordinates.longitude);
                jo.addProperty("identification",identity.getText().toString());
                jo.addProperty("address",address.getText().toString());
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterfaceSho.editBeatTaskSubmit(prefs1.getString("auth", ""), jo).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task modified successfully",S15F01_SHO.this);
                    S15F01_SHO.this.finish();
                    progressDialog.dismiss();
                }
                else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent),"Something went wrong",Snackbar.LENGTH_SHORT).show();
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
     * Same fields as submitBeat without beatId, sent to the plain task endpoint. Success here is
     * decided by matching the response message text exactly, not by the status code.
     */
    private void submitTask(){
       progressDialog = ProgressDialog.show(S15F01_SHO.this,null,null,true );
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs1  = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jo = new JsonObject();
        JsonArray ja = new JsonArray();
        for (String s : users) {
            ja.add(s);
        }
        try {
            jo.addProperty("taskTypeId",10);
            jo.add("userId", ja);
            if(index==1) {
                jo.addProperty("lockedHouseId", selectedId);
                jo.addProperty("registerTypeId",1);
            }
            else if(index==2) {
                jo.addProperty("registerTypeId",2);
                if(checkBox.isChecked()){
                    jo.addProperty("isRegister",1);
                    jo.addProperty("tillDate",s_date.getText().toString());
                }
                else {
                    jo.addProperty("isRegister",0);
                }
                jo.addProperty("locLat",coordinates.latitude);
                jo.addProperty("locLng",coordinates.longitude);
                jo.addProperty("identification",identity.getText().toString());
                jo.addProperty("address",address.getText().toString());
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterfaceSho.addTaskSubmit(prefs1.getString("auth",""),jo).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getMessage().equals("Data added succssfully") ) {
                    ToastMaker.makeToast("Task assigned successfully", S15F01_SHO.this);
                    S15F01_SHO.this.finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent),"Something went wrong!",Snackbar.LENGTH_SHORT).show();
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
     * Same fields as submitTask plus taskId, sent to the task edit endpoint; success needs
     * statusCode "200".
     */
    private void editTask(){
        progressDialog = ProgressDialog.show(S15F01_SHO.this,null,null,true );
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs1  = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jo = new JsonObject();
        JsonArray ja = new JsonArray();
        for (String s : users) {
            ja.add(s);
        }
        try {
            jo.addProperty("taskId",taskId);
            jo.add("userId", ja);
            jo.addProperty("taskTypeId",10);
            if(index==1) {
                jo.addProperty("lockedHouseId", selectedId);
                jo.addProperty("registerTypeId",1);
            }
            else if(index==2) {
                jo.addProperty("registerTypeId",2);
                if(checkBox.isChecked()){
                    jo.addProperty("isRegister",1);
                    jo.addProperty("tillDate",s_date.getText().toString());
                }
                else {
                    jo.addProperty("isRegister",0);
                }
                jo.addProperty("locLat",coordinates.latitude);
                jo.addProperty("locLng",coordinates.longitude);
                jo.addProperty("identification",identity.getText().toString());
                jo.addProperty("address",address.getText().toString());
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterfaceSho.editTaskSubmit(prefs1.getString("auth", ""), jo).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task modified successfully",S15F01_SHO.this);
                    S15F01_SHO.this.finish();
                    progressDialog.dismiss();
                }
                else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.parent),"Something went wrong",Snackbar.LENGTH_SHORT).show();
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
     * Uploads a "Self" task as multipart form parts. The registered form sends lockedHouseId,
     * registerTypeId "1" and its comments. The unregistered form sends the house fields, the
     * marked coordinates as locLat/locLng, its comments, and the device location loc as
     * logLat/logLng.
     */
    private void taskSubmit(LatLng loc) {
        progressDialog = ProgressDialog.show(S15F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The progress layout is expected to contain a TextView with id text for the upload
        // message.
        TextView tv = progressDialog.findViewById(R.id.text);
        tv.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        MultipartBody body;
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("taskTypeId", "10");
        if (index == 1) {
            builder.addFormDataPart("lockedHouseId", selectedId);
            builder.addFormDataPart("registerTypeId", "1");
            builder.addFormDataPart("comments", com1.getText().toString());
        }
       else if (index == 2) {
            builder.addFormDataPart("registerTypeId", "2");
            if (checkBox.isChecked()) {
                builder.addFormDataPart("isRegister", "1");
                builder.addFormDataPart("tillDate", s_date.getText().toString());
            }
            else {
                builder.addFormDataPart("isRegister", "0");
            }
            builder.addFormDataPart("locLat", coordinates.latitude + "");
            builder.addFormDataPart("locLng", coordinates.longitude + "");
            builder.addFormDataPart("identification", identity.getText().toString());
            builder.addFormDataPart("address", address.getText().toString());
            builder.addFormDataPart("comments", com2.getText().toString());
            builder.addFormDataPart("logLat", String.valueOf(loc.latitude));
            builder.addFormDataPart("logLng", String.valueOf(loc.longitude));
        }

        // The voice part comes from whichever recorder is bound to the active form and is added
        // only when it has produced a file.
        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        // Chosen files and camera photos go under the same "imageUpload[]" part name, each with a
        // MIME type found from the file.
        for (int i = 0; i < filePaths.size(); i++) {
            final File f = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", f.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f));
        }
        for (int i = 0; i < imgPaths.size(); i++) {
            final File f = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", f.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f));
        }
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        body = builder.build();
        // The built body is sent as its list of parts. A statusCode of "200" closes the screen;
        // anything else leaves the form filled so the user can retry.
        apii.addTaskSubmitFile(prefs.getString("auth", ""), body.parts()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();

                    ToastMaker.makeToast("Task submitted successfully!", S15F01_SHO.this);
                    S15F01_SHO.this.finish();

                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S15F01_SHO.this);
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
     * Checks run in a fixed order and stop at the first failure: assignee (skipped in beat mode
     * and when modifying a beat task), then date when the box is checked, then identification,
     * then address.
     */
    private boolean validate() {

        // The assignee is required only outside beat mode, and during a modify only for tasks with
        // beatId "0". Assignee and date problems show as toasts, while identification and address
        // problems show on their input layouts.
        if (!isBeat && (!isModify || beatId.equals("0")) && assignTo.getText().toString().equals("")) {
            ToastMaker.makeError("Please select the Field Officer(FO)!", S15F01_SHO.this);
            return false;
        }
        else if(checkBox.isChecked()&&s_date.getText().toString().isEmpty()) {
                ToastMaker.makeError("Please select the date!",S15F01_SHO.this);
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
        } else {
            return true;
        }
    }

}
