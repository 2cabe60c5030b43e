/*
 * Lets the user pick a category and then a person from lists fetched from the server, shows that
 * person's details and photo, and submits an update carrying comments, the device location,
 * optional new coordinates and address, an optional camera photo, an optional voice recording and
 * picked files. Intent flags choose the mode: beat and modify modes instead send a JSON request
 * that adds or edits a beat task for the chosen person, and perform mode takes the person from the
 * intent and submits against an existing task id. Data moves through chained network callbacks,
 * loadList to loadName to loadDetails, each writing shared fields such as the parallel id lists,
 * selectedId and add that later submits read. Camera, file-picker and permission results come back
 * through onActivityResult and onRequestPermissionsResult by request code, and each Retrofit
 * request replaces the single progressDialog field.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the GoogleMap through onMapReady once mapView, started in onCreate, finishes loading
 * it; until then googleMap is null.
 */
public class S12F01 extends BaseActivity implements OnMapReadyCallback {

    private Button comment,check,submit;
    ImageView newImage;
    private LinearLayout layout_2,button, detailsLayout,button_beat;
    private RelativeLayout click;
    EditText commentsInput,newAdd;
    /**
     * selectedId is the chosen person's id sent as badCharacterId, cat_selected the chosen
     * category id sent as badCategoryId, and add the address from the last details load that the
     * submit button forwards; modifyId1 and modifyId2 are the category and person ids supplied by
     * the intent in modify and perform modes.
     */
    String selectedId="", cat_selected="",add = "",modifyId1,modifyId2;
    ImageView bccImage,imgDelete;
    private Button showLoc,tagLocation;
    BottomNavHelper bottomNavHelper;
    NavigationView navigationView;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    /**
     * Each Retrofit request in this class stores a new dialog here, and its callbacks dismiss
     * whichever dialog the field holds at the moment they run.
     */
    public ProgressDialog progressDialog;
    String beatId="";
    /**
     * Both stay empty unless the intent supplies them; isBeat mode reads only beatId, so taskId
     * stays empty there.
     */
    String taskId = "";
    AutoCompleteTextView cat,name;


    ArrayList<String> cat_list=new ArrayList<String>();
    ArrayAdapter catAdapter;
    /**
     * cat_list and cat_id are parallel: index i of the display names matches index i of the ids,
     * because loadList fills both in the same loop.
     */
    ArrayList<String> cat_id=new ArrayList<String>();
    ArrayList<String> name_list=new ArrayList<String>();
    ArrayAdapter nameAdapter;
    /**
     * name_list and name_id are parallel in the same way, appended by loadName and cleared
     * whenever a new category is picked.
     */
    ArrayList<String> name_id=new ArrayList<String>();
    /**
     * Holds the "file:" URI string of the file handed to the camera, which the request-2000 result
     * parses back into a Uri.
     */
    private String mCameraPhotoPath2;
    String badCategoryName,personName;
    LocationManager locationManager;
    LocationRequest locationRequest;
    /**
     * Request code for the fine-location permission asked for in onCreate;
     * onRequestPermissionsResult acts only on code 300, so this result gets just the base
     * handling.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Set true by the check button and false by the comment button; when true, addTaskSubmit adds
     * isCheckAll=true to the upload.
     */
    boolean isCheck = false;

    EditText txtLat;
    EditText txtLng;
    GoogleMap googleMap;
    CustomMap mapView;
    /**
     * Last point chosen by GPS or by a map tap; animateMap reads it, so it must be set before that
     * call.
     */
    LatLng coordinates;

    /**
     * Written on the download thread by DownloadFileFromURL and read in its onPostExecute to fill
     * bccImage.
     */
    File photoFile;
    /**
     * JPEG saved from the camera result and sent as photoUpload; null means no new photo, which
     * the delete icon restores.
     */
    File newPhoto;
    /**
     * Insertion index in layout_2 for the next picked-file row: onAddFile increments it and
     * onDeleteFile decrements it, so it tracks the number of rows.
     */
    int indexFile = 0;

    boolean isBeat = false;
    boolean isModify = false;
    /**
     * Mode flags read from the intent; only one branch of extras is read, checked in the order
     * isBeat, isModify, isPerform.
     */
    boolean isPerform = false;

    AudioRecorder recorder;


    /**
     * Local copies of files from the picker, each sent as an imageUpload[] part; c_submit refuses
     * to submit while both this list and imgPaths are empty.
     */
    ArrayList<File> filePaths = new ArrayList<>();


    /**
     * Builds the location request, drawer and bottom navigation, reads the mode from the intent,
     * binds views and listeners, starts the map, asks for fine location, and finally loads either
     * the category list or, in perform mode, the preset person's details.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s12_f01);
        // High accuracy with updates every 5 s (5 * 1000 ms) and no faster than every 2 s;
        // getCurrentLocation removes the updates after the first result, so each tap takes a
        // single fix.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5 * 1000);
        locationRequest.setFastestInterval(2 * 1000);


        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        // The same empty string resource serves as both the open and the close description of the
        // drawer toggle.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // One helper sets up both the drawer menu and the bottom bar, with home marked as the
        // selected item.
        bottomNavHelper=new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        bottomNavHelper.bottomNavigationView=findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ((ImageView)findViewById(R.id.sos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });


        Intent intent = getIntent();
        isBeat = intent.getBooleanExtra("isBeat", false);
        isModify = intent.getBooleanExtra("isModify", false);
        isPerform = intent.getBooleanExtra("isPerform",false);
        // When more than one flag is set, only the first matching branch reads extras; for example
        // isBeat plus isModify leaves taskId and both modify ids unread.
        if (isBeat) {
            beatId = intent.getStringExtra("beatId");
        } else if (isModify) {
            beatId = intent.getStringExtra("beatId");
            taskId = intent.getStringExtra("taskId");
            modifyId1 = intent.getStringExtra("modifyId1");
            modifyId2 = intent.getStringExtra("modifyId2");
        }
        else if(isPerform){
            badCategoryName = intent.getStringExtra("badCategoryName");
            personName = intent.getStringExtra("personName");
            beatId = intent.getStringExtra("beatId");
            taskId = intent.getStringExtra("taskId");
            modifyId1 = intent.getStringExtra("modifyId1");
            modifyId2 = intent.getStringExtra("modifyId2");
        }

        detailsLayout = findViewById(R.id.l3);
        imgLinearLay=(LinearLayout)findViewById(R.id.l4);
        layout_2=findViewById(R.id.layout);
        button=findViewById(R.id.button);
        button_beat=findViewById(R.id.button_beat);
        click=findViewById(R.id.click);
        check=findViewById(R.id.check);
        comment = findViewById(R.id.comment);
        submit=findViewById(R.id.submit);
        commentsInput=findViewById(R.id.comments);
        bccImage=findViewById(R.id.bccImage);
        showLoc=findViewById(R.id.showLoc);
        newImage=findViewById(R.id.newImage);
        imgDelete=findViewById(R.id.imgDelete);
        tagLocation=findViewById(R.id.tagLocation);
        txtLat=findViewById(R.id.latitude);
        txtLng=findViewById(R.id.longitude);
        mapView=findViewById(R.id.mapView);
        newAdd=findViewById(R.id.newAdd);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mapView.getMapAsync(this);
        // The map view needs the activity lifecycle forwarded to it; the onResume, onPause, onStop
        // and onDestroy overrides below pass on the rest.
        mapView.onCreate(savedInstanceState);

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing newPhoto is what drops the photoUpload part from the next submit; the
                // placeholder icon and its padding come back so the slot looks empty again.
                if(newPhoto != null){
                    newPhoto = null;
                    newImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_a_photo));
                    // Converts 25 dp to pixels, with + 0.5f rounding to nearest: at density 2.0
                    // this is 50.5, truncated to 50 px.
                    int dp = (int) (25 * getResources().getDisplayMetrics().density + 0.5f);
                    newImage.setPadding(dp,dp,dp,dp);
                    ToastMaker.makeToast("New photo removed!",S12F01.this);
                }else{
                    ToastMaker.makeError("No photo available to delete",S12F01.this);
                }
            }
        });

        newImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the camera only when the device has some camera; the photo is written into
                // a file from Utils.createImageFile, and the result returns under request code
                // 2000.
                if (getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This local shadows the photoFile field, so preparing a camera file leaves
                    // the downloaded photo untouched.
                    File photoFile = null;
                    try {
                        photoFile = Utils.createImageFile(S12F01.this);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Log.e("CreateImage", "Unable to create Image File", ex);
                    }

                    if (photoFile != null) {
                        mCameraPhotoPath2 = "file:" + photoFile.getAbsolutePath();
                        // FileProvider turns the file into a content URI under the app's provider
                        // authority so the camera app is allowed to write into it.
                        Uri photoURI = FileProvider.getUriForFile(S12F01.this,
                                "com.cydeto.ebeat.provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 2000);
                    }
                    else{
                        ToastMaker.makeError("Unable to create image file", S12F01.this);
                    }

                } else {
                    ToastMaker.makeError("Camera feature not available", S12F01.this);
                }
            }
        });

        // Asks for fine location up front; getCurrentLocation checks the grant again and shows the
        // GPS dialog when it is missing.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);

       locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Beat and modify modes swap the normal action row for the beat row and hide the plain
        // submit button, leaving b_submit and b_cancel as the actions.
        if(isBeat || isModify){
            button.setVisibility(View.GONE);
            button_beat.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
        }
        tagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCurrentLocation();
            }
        });
        // Forwards the typed name and the address stored by the last details load; add stays empty
        // until loadDetails or setPerform succeeds.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S12F01.this, S13F01.class);
                intent.putExtra("name",name.getText().toString());
                intent.putExtra("address",add);
                startActivity(intent);
            }
        });

        // cat and name are bound here, before loadList, setPerform and the listeners below, all of
        // which use them.
        cat=(AutoCompleteTextView) findViewById(R.id.cat);
        name=(AutoCompleteTextView) findViewById(R.id.name);

        ((ImageView)findViewById(R.id.capture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });

        // Perform mode has its person fixed by the intent, so it skips the category list and loads
        // details directly.
        if(!isPerform) {
            loadList();
        }
        else{
            setPerform();
        }

        name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the empty-list case by sending the user back to the category field.
                if(name_list.size() == 0){
                    ToastMaker.makeToast("No data available for the given category!", S12F01.this);
                    cat.requestFocus();
                }else {
                    // name_id is parallel to name_list, so the clicked name's place in name_list
                    // picks the matching id; position is in the filtered list.
                    selectedId = name_id.get(name_list.indexOf((String) parent.getItemAtPosition(position)));
                    // loadDetails reads selectedId, so the id must be set before this call.
                    loadDetails();
                }
            }
        });

        cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The clicked name's place in cat_list matches cat_id because both lists
                        // were filled in the same order. The name lists are cleared first because
                        // loadName appends to them.
                        cat_selected = cat_id.get(cat_list.indexOf((String) adapterView.getItemAtPosition(i)));
                    name_list.clear();
                    name_id.clear();
                    name.setText("");
                    loadName();
                    // The details and the action panel belonged to the previous person, so they
                    // stay hidden until a new name is picked.
                    detailsLayout.setVisibility(View.GONE);
                    click.setVisibility(View.GONE);

            }
        });

        commentsInput.setVerticalScrollBarEnabled(true);
        commentsInput.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        commentsInput.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        commentsInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Stops the parent from taking the gesture so the comment box can scroll inside its
        // scrolling parent; returning false lets the EditText still handle the touch itself.
        commentsInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0
                        && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // Validates the coordinate pair, requires at least one picked file, then fetches the
        // device location before any upload.
        Button c_submit=findViewById(R.id.c_submit);
        c_submit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // The two branches mirror each other: whichever field is filled, both must then
                // pass. For example, with latitude "12.9" accepted by the validator and an empty
                // longitude, the result is "Invalid Longitude!", from either the validator or the
                // empty check.
                if (!txtLat.getText().toString().equals("")) {
                    // A coordinate is rejected when Validator.checkLatLng fails. If both fields
                    // are empty, the check passes; if exactly one is filled, the check fails.
                    if (!Validator.checkLatLng(txtLat.getText().toString())) {
                        ToastMaker.makeError("Invalid Latitude!", S12F01.this);
                        return;
                    } else if (!Validator.checkLatLng(txtLng.getText().toString())) {
                        ToastMaker.makeError("Invalid Longitude!", S12F01.this);
                        return;
                    } else if (txtLng.getText().toString().equals("")) {
                        ToastMaker.makeError("Invalid Longitude!", S12F01.this);
                        return;
                    }
                }else{
                    if(!txtLng.getText().toString().equals("")) {
                        if (!Validator.checkLatLng(txtLat.getText().toString())) {
                            ToastMaker.makeError("Invalid Latitude!", S12F01.this);
                            return;
                        } else if (!Validator.checkLatLng(txtLng.getText().toString())) {
                            ToastMaker.makeError("Invalid Longitude!", S12F01.this);
                            return;
                        } else if (txtLat.getText().toString().equals("")) {
                            ToastMaker.makeError("Invalid Latitude!", S12F01.this);
                            return;
                        }
                    }
                }
                // Only picked files count here; a camera photo or a voice recording alone is not
                // enough to submit.
                if(filePaths.size() == 0 && imgPaths.size() == 0){
                    ToastMaker.makeError("Please give an update through files!",S12F01.this);
                }
                else {
                    // Both branches go through locationCheckSubmit; the choice between
                    // addBeatSubmit and addTaskSubmit is made inside its callback from isPerform.
                    if (isPerform)
                        locationCheckSubmit();
                    else
                        locationCheckSubmit();

                }
            }

        });

        // Check mode hides the comment fields and sets isCheck, which addTaskSubmit turns into
        // isCheckAll=true.
        check.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((TextView) findViewById(R.id.t4)).setVisibility(View.GONE);
                ((TextInputLayout) findViewById(R.id.l6)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.t5)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.l5)).setVisibility(View.GONE);
                click.setVisibility(View.VISIBLE);
                isCheck = true;
            }
        });

        // Comment mode shows the comment fields again and clears isCheck.
        comment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((TextView) findViewById(R.id.t4)).setVisibility(View.VISIBLE);
                ((TextInputLayout) findViewById(R.id.l6)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.t5)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.l5)).setVisibility(View.VISIBLE);
                click.setVisibility(View.VISIBLE);
                isCheck = false;
            }
        });

        ((Button)findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the panel; isCheck keeps whatever value the last check or comment tap
                // set.
                click.setVisibility(View.GONE);
            }
        });

        TextView timer = findViewById(R.id.timer);
        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);

        // AudioRecorder drives the timer and the start, play and delete views; its recorded file
        // is what both uploads attach as voiceRecord.
        recorder = new AudioRecorder(this,timer,start,play,delete);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording starts only with permission; otherwise the permission is requested and
                // the user taps start again after granting it.
                if(PermissionUtils.checkRecordPermissions(S12F01.this)) {
                    recorder.startRecord();
                }else{
                    PermissionUtils.requestRecordPermission(S12F01.this);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });

        ((Button)findViewById(R.id.choose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFiles();
            }
        });

        Button b_submit = findViewById(R.id.b_submit);
        // The label follows the mode; the click below checks isModify first, and in neither mode
        // does the click do anything.
        if(isBeat) b_submit.setText("Add Task");
        else if(isModify) b_submit.setText("Modify");
        b_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isModify) {
                    editBeat();
                }else if(isBeat) {
                    submitBeat();
                }
            }
        });

        Button b_cancel = findViewById(R.id.b_cancel);
        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Shows a spinner, then, with permission and GPS on, requests fused location updates on the
     * main looper; the first callback removes the updates, fills the coordinate fields from the
     * newest fix and centres the map on it. A missing permission or disabled GPS closes the
     * spinner and shows the enable-GPS dialog instead.
     */
    private void getCurrentLocation() {
        ProgressDialog progrss = ProgressDialog.show(this,null,null,true);
        progrss.setContentView(R.layout.prograss_bar);
        progrss.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                progrss.dismiss();
                buildAlertMessageNoGps();
            }else {
                LocationServices.getFusedLocationProviderClient(S12F01.this).requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        // Removing updates inside the first callback limits each tap to one fix
                        // and keeps later callbacks from overwriting the fields.
                        LocationServices.getFusedLocationProviderClient(S12F01.this).removeLocationUpdates(this);
                        progrss.dismiss();
                        if (locationResult != null && locationResult.getLocations().size() > 0) {
                            // The last location in the result is the newest; with three locations
                            // the index is 2.
                            int index = locationResult.getLocations().size() - 1;
                            double latitude = locationResult.getLocations().get(index).getLatitude();
                            double longitude = locationResult.getLocations().get(index).getLongitude();
                            txtLat.setText(String.valueOf(latitude));
                            txtLng.setText(String.valueOf(longitude));
                            coordinates = new LatLng(latitude,longitude);
                            // The map view becomes visible only once a fix has arrived.
                            mapView.setVisibility(View.VISIBLE);
                            animateMap();
                        }else{
                            Toast.makeText(S12F01.this, "Unable to find location.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, Looper.getMainLooper());
            }
        }else{
            progrss.dismiss();
            buildAlertMessageNoGps();
        }
    }

    /**
     * Cannot be dismissed by back or outside taps; Yes opens the system location settings, No just
     * closes it, and nothing re-checks GPS afterwards, so the user taps tag location again.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores the map for animateMap and enables zoom buttons; tapping the map clears old markers,
     * records the tapped point as the new coordinates in the fields, and marks it with a title
     * built from the current name text.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override public void onMapClick(LatLng latLng) {
                if(S12F01.this.googleMap != null) {
                    S12F01.this.googleMap.clear();
                    coordinates = latLng;
                    txtLat.setText(String.valueOf(latLng.latitude));
                    txtLng.setText(String.valueOf(latLng.longitude));
                    try {
                        // Any exception while adding the marker only shows an error toast; the
                        // coordinates and fields are already updated by then.
                        Marker marker = S12F01.this.googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(name.getText() + "'s new location"));
                        marker.showInfoWindow();
                    }
                    catch(Exception e) {
                        ToastMaker.makeError("Something went wrong!", S12F01.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void chooseFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimetypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "image/*", "audio/*", "text/*","application/pdf","application/vnd.ms-excel"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES,mimetypes);
        intent.setType("*/*");
        intent.putExtra( Intent.EXTRA_ALLOW_MULTIPLE,true );
        startActivityForResult(intent,500);
    }


   /**
    * Asks LocationUpdate for the device position and, only when it reports success with a non-null
    * point, submits with that point as logLat and logLng; perform mode goes to addBeatSubmit,
    * every other mode to addTaskSubmit.
    */
   public void locationCheckSubmit(){

           LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
               @Override
               public void onCallback(boolean success, LatLng location) {
                   if (success && location != null) {
                       if(isPerform)
                           addBeatSubmit(location);
                       else
                           addTaskSubmit(location);
                   } else
                       ToastMaker.makeError("Unable to fetch location,Please check location is on.", S12F01.this);
               }
           };
           new LocationUpdate(this, locationUpdateCallback, false);
   }

    /**
     * Only request code 300 is acted on here; the fine-location result from onCreate, code 1,
     * reaches only the base handling.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 300 is the record-permission request. Both flags read grantResults[0], so only the
        // first permission in the result is checked. On denial an error is shown.
        if (requestCode == 300
                && grantResults.length > 0) {
            boolean permissionToRecordAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean permissionToWriteAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (!permissionToRecordAccepted || !permissionToWriteAccepted) ToastMaker.makeError("Microphone permission denied!", S12F01.this);
            else ToastMaker.makeToast("Permission granted. Now, Start recording!",this);
        }
    }

    /**
     * Clears markers, then after 200 ms places a marker at coordinates and animates the camera to
     * zoom 16 with no tilt or bearing; coordinates must already be set.
     */
    protected void animateMap() {
        if(googleMap != null){
            googleMap.clear();
        }
        // A Handler built without a looper posts to the calling thread's looper, which is the main
        // thread for the callers here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Marker marker_1 = googleMap.addMarker(new MarkerOptions().position(coordinates));
                marker_1.showInfoWindow();
                CameraPosition newpos = new CameraPosition(coordinates, 16, 0, 0);
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newpos));
            }
        }, 200);
    }

    /**
     * Dispatches on request code: 500 is the file picker, 1000 relaunches the camera whatever the
     * result code, and 2000 is the newImage camera capture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Multiple picks arrive as ClipData and a single pick as getData; each file of at most 10
        // MiB (10 * 1024 * 1024 = 10,485,760 bytes) is copied into a local file, added to
        // filePaths and listed by onAddFile.
        if(requestCode == 500){
            if ( resultCode == RESULT_OK) {
                try {
                    if (data != null) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            int count = clipData.getItemCount();
                            Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));
                            // Each item is sized and copied on its own, so one bad or oversized
                            // file does not stop the rest: picking 2 MB, 12 MB and 1 MB files adds
                            // the first and third and shows the size message once.
                            for (int i=0;i<count;i++) {
                                Log.d("chooseFileItem", String.valueOf(i));
                                Uri uri=clipData.getItemAt(i).getUri();
                                long filesize = getFileSize(uri);
                                Log.d("ChooseFile", "filesize"+filesize);
                                if(filesize <= 10*1024*1024) {
                                    data.getClipData().getItemCount();
                                    try {
                                        File fileToUpload = createFileFromInputStream(getContentResolver().openInputStream(uri), getFileNameWithExtensionFromUri(uri));
                                        filePaths.add(fileToUpload);
                                        onAddFile(fileToUpload);
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                        ToastMaker.makeError("Something went wrong! Choose different file.",this);
                                    }
                                }else {
                                    showFileSizeExceededMessage();
                                }
                            }
                        }else if(data.getData() != null){
                            Uri u = data.getData();
                            if(getFileSize(u) <= 10*1024*1024) {
                                File fileToUpload = createFileFromInputStream(getContentResolver().openInputStream(u), getFileNameWithExtensionFromUri(u));
                                filePaths.add(fileToUpload);
                                onAddFile(fileToUpload);
                            }else {
                                showFileSizeExceededMessage();
                            }
                        }
                    }
                    else {
                        ToastMaker.makeError("Something went wrong! Choose different file.",this);
                    }
                }catch (IOException e) {
                    Log.e("OnActivityResult", "Exception: ", e);
                }
            }
        }else if (requestCode == 1000) {
            launchCamera();
        } else if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                // When the camera returns no Intent, the photo is at mCameraPhotoPath2, where the
                // EXTRA_OUTPUT step wrote it. When it does return data, the URI comes from the
                // Intent instead, or from mCameraPhotoPath2 when the Intent carries none.
                if (data == null) {
                    // The camera wrote the photo to the file prepared before launching it
                    if (mCameraPhotoPath2 != null) {
                        try {
                            Uri photoUri = Uri.parse(mCameraPhotoPath2);
                            // getBitmap decodes the whole captured image; saveBitmap re-encodes it
                            // as the JPEG that becomes newPhoto, and a 100 x 110 thumbnail
                            // replaces the placeholder with its padding removed so the preview
                            // fills the slot.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            try {
                                newPhoto = saveBitmap(bitmap);
                                Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, 100, 110);
                                newImage.setImageBitmap(bmp);
                                newImage.setPadding(0,0,0,0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String sourcePath = data.getDataString() != null ? data.getDataString() : mCameraPhotoPath2;
                    if (sourcePath != null) {
                        try {
                            Uri photoUri = Uri.parse(sourcePath);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            try {
                                newPhoto = saveBitmap(bitmap);
                                Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, 100, 110);
                                newImage.setImageBitmap(bmp);
                                newImage.setPadding(0,0,0,0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Any touch while a view holds focus hides the soft keyboard and clears the comment box's
     * focus before the event is dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            commentsInput.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Stops playback and recording before leaving; recorder stays null until onCreate creates it.
     */
    @Override
    public void onBackPressed() {
        if(recorder != null){
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    /**
     * Stops the recorder and destroys the map view before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if(recorder != null){
            recorder.stopPlay();
            recorder.stopRecord();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stopping here as well ends recording and playback whenever the screen leaves the
        // foreground, not only on back or destroy.
        if(recorder != null){
            recorder.stopPlay();
            recorder.stopRecord();
        }
        mapView.onStop();
        super.onStop();
    }

    /**
     * Builds one multipart form with the fixed taskTypeId "6", the chosen person, comments, the
     * device location, the typed new coordinates and address, and the optional photo, check flag,
     * voice file and all picked files, then uploads it with the stored auth token. A "200" status
     * closes the screen; any other answer or a failure leaves it open with an error.
     */
    private void addTaskSubmit(LatLng location) {
        progressDialog=ProgressDialog.show(this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView t = progressDialog.findViewById(R.id.text);
        t.setText("Uploading..");

        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        requestBody.addFormDataPart("taskTypeId", "6");
        // selectedId is empty until a name is picked, in which case an empty badCharacterId is
        // sent.
        requestBody.addFormDataPart("badCharacterId", selectedId);
        requestBody.addFormDataPart("comments", commentsInput.getText().toString());
        // logLat and logLng carry where the device was at submit time, while newLat and newLng
        // carry the fields the user set, which may be empty strings.
        requestBody.addFormDataPart("logLat",String.valueOf(location.latitude));
        requestBody.addFormDataPart("logLng",String.valueOf(location.longitude));
        requestBody.addFormDataPart("newLat",txtLat.getText().toString());
        requestBody.addFormDataPart("newLng",txtLng.getText().toString());
        requestBody.addFormDataPart("newAddress",newAdd.getText().toString());

        if(newPhoto != null){
            requestBody.addFormDataPart("photoUpload", newPhoto.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(newPhoto)), newPhoto));
        }

        if(isCheck){
            requestBody.addFormDataPart("isCheckAll", "true");
        }

        //Check recording file is available
        if(recorder.getFile() != null){
        requestBody.addFormDataPart("voiceRecord",recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));

        }
        //if not available send empty parameter
        else{
            requestBody.addFormDataPart("voiceRecord","");
        }

        // Picked files and imgPaths files share the part name imageUpload[], so the server
        // receives them as one repeated field, picked files first.
        for(int i = 0;i < filePaths.size();i++){
            File f = filePaths.get(i);
            requestBody.addFormDataPart("imageUpload[]",f.getName(),RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)),f));
        }

        for(int i = 0;i < imgPaths.size();i++){
            File f = imgPaths.get(i);
            requestBody.addFormDataPart("imageUpload[]",f.getName(),RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)),f));
        }

        // The auth token is read from the "status" preferences; a missing token is sent as an
        // empty string.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        // Without a client the dialog closes and nothing is sent, with no message to the user.
        if(APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        MultipartBody multipartBody = requestBody.build();
        Call<GenericResponse> call = apii.addTaskSubmitFile(settings.getString("auth", ""),multipartBody.parts());
        // Retrofit delivers these callbacks on the main thread, so the dialog and toasts are
        // touched directly.
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.body() != null && response.body().getStatusCode().equals("200")){
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Task submitted successfully!",S12F01.this);
                    finish();
                }else{
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong!", S12F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else ToastMaker.makeError( getApplicationContext(), "Something went wrong!");
            }
        });
    }

    /**
     * Fetches all categories and fills the parallel lists and the category dropdown; an empty or
     * missing body leaves both empty without a message. In modify mode it preselects modifyId1 and
     * chains to loadName.
     */
    private void loadList() {
        progressDialog=ProgressDialog.show(this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        if(APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        Call<BadCheckCategoryList> call = apii.getBadCharacterCategory(settings.getString("auth",""));
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() != null && response.body().getData().size()!=0){
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }
                    catAdapter = new ArrayAdapter(S12F01.this, android.R.layout.simple_spinner_item, cat_list);
                    catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    cat.setAdapter(catAdapter);
                    if(isModify) {
                        // cat_selected comes from the intent id before loadName runs, since
                        // loadName sends it as badCategoryId.
                        cat_selected = modifyId1;
                        for(int i=0;i<cat_id.size();i++) {
                            if (cat_id.get(i).equals(modifyId1)) {
                                // The false argument sets the text without filtering, so no
                                // dropdown pops up for the preset value.
                                cat.setText(cat_list.get(i), false);
                            }
                        }
                        progressDialog.dismiss();
                        loadName();
                    }
                }
                // Runs on every response that reaches onResponse, so the spinner closes even when
                // the body is empty.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else ToastMaker.makeError( getApplicationContext(), "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Fetches the people in cat_selected and appends them to the name lists, which the category
     * listener clears first; an empty or missing body shows a no-data error. In modify mode it
     * preselects modifyId2 and chains to loadDetails.
     */
    private void loadName() {
        progressDialog=ProgressDialog.show(this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        if(APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("badCategoryId",cat_selected);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<BadCheckCategoryList> call = apii.getBadCharacter(settings.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        name_list.add(response.body().getData().get(i).getDisplayName());
                        name_id.add(response.body().getData().get(i).getId());
                    }
                    nameAdapter = new ArrayAdapter(S12F01.this, android.R.layout.simple_spinner_item, name_list);
                    nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    name.setAdapter(nameAdapter);

                    if (isModify) {
                        selectedId = modifyId2;
                        for(int i=0;i<name_id.size();i++) {
                            if (name_id.get(i).equals(modifyId2)) {
                                name.setText(name_list.get(i), false);
                            }
                        }
                        progressDialog.dismiss();
                        loadDetails();
                    }
                }
                else{
                    ToastMaker.makeError("No data available for the given category!", S12F01.this);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else ToastMaker.makeError( getApplicationContext(), "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Fetches the person for selectedId, fills the name, DOB, address and history sheet number
     * lines, starts the photo download, wires the location button, stores the address in add and
     * shows the details block; a missing body leaves the block as it was.
     */
    private void loadDetails() {
        progressDialog=ProgressDialog.show(this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);

        if(APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii=APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject=new JsonObject();
        try {
            jsonObject.addProperty("badCharacterId",selectedId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<ViewBadCheckResponse> call=apii.viewBadCharacter(settings.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<ViewBadCheckResponse>() {
            @Override
            public void onResponse(Call<ViewBadCheckResponse> call, Response<ViewBadCheckResponse> response) {
                if (response.body() != null && response.body().getData() != null) {

                    TextView m_name = findViewById(R.id.m_name);
                    TextView m_dob = findViewById(R.id.m_dob);
                    TextView m_add = findViewById(R.id.m_add);
                    TextView hsNo = findViewById(R.id.hs_no);

                    m_name.setText("Name :" + response.body().getData().getPersonName());
                    m_dob.setText("DOB: " + response.body().getData().getDob());
                    m_add.setText("Address: " + response.body().getData().getAddress());
                    hsNo.setText("History Sheet Number: " + response.body().getData().getHistorySheetNumber());

                    // Short-circuit order matters: null is tested before size and size before
                    // get(0), so an empty photo list hides the image without touching element 0.
                    if (response.body().getData().getPhotoUpload() == null || response.body().getData().getPhotoUpload().size()==0 || response.body().getData().getPhotoUpload().get(0).getFileUrl().equals("")) {
                        bccImage.setVisibility(View.GONE);
                    }else {
                        try {
                            // Only the first photo is fetched, and its file extension becomes the
                            // suffix of the local copy.
                            new DownloadFileFromURL(response.body().getData().getPhotoUpload().get(0).getFileExt()).execute(response.body().getData().getPhotoUpload().get(0).getFileUrl());
                        }catch (Exception e){
                            ToastMaker.makeError("Can't load Photo!", S12F01.this);
                        }
                    }

                    // Null is tested before equals for both coordinates, so a missing or empty
                    // latitude or longitude hides the location button.
                    if (response.body().getData().getLocLat() == null || response.body().getData().getLocLng() == null || response.body().getData().getLocLat().equals("") || response.body().getData().getLocLng().equals("")) {
                        showLoc.setVisibility(View.GONE);
                    }else {
                        // The listener keeps this response, so the popup opens at the coordinates
                        // of the person loaded here, passed as the sLat and sLng strings.
                        showLoc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(S12F01.this, Map_popup.class);
                                intent.putExtra("sLat", response.body().getData().getLocLat());
                                intent.putExtra("sLng", response.body().getData().getLocLng());
                                startActivity(intent);
                            }
                        });
                    }
                    // add feeds the submit button that opens S13F01.
                    add=response.body().getData().getAddress();

                    detailsLayout.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }


            @Override
            public void onFailure(Call<ViewBadCheckResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else ToastMaker.makeError( getApplicationContext(), "Something went wrong!");
                call.cancel();
            }

        });
    }

    /**
     * Sends a JSON body that adds a task of type 6 for the chosen person to beatId; a "200" status
     * closes the screen, anything else shows an error and keeps it open.
     */
    private void submitBeat(){
        progressDialog=ProgressDialog.show(S12F01.this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        if(APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("beatId",beatId);
            // taskTypeId goes as the JSON number 6 here, while the multipart upload sends the
            // string "6".
            jsonObject.addProperty("taskTypeId",6);
            jsonObject.addProperty("badCharacterId",selectedId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = apii.addBeatTaskSubmit(settings.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<GenericResponse>(){
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.body() != null && response.body().getStatusCode().equals("200")){
                    ToastMaker.makeToast("Task added successfully",S12F01.this);
                    finish();
                    progressDialog.dismiss();
                }else{
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong",S12F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else ToastMaker.makeError( getApplicationContext(), "Something went wrong!");
                call.cancel();
            }

        });
    }

    /**
     * Same request as submitBeat plus taskId, sent to the edit endpoint so the server changes the
     * existing task rather than adding one.
     */
    private void editBeat(){
        progressDialog=ProgressDialog.show(S12F01.this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        if(APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("beatId",beatId);
            jsonObject.addProperty("taskId",taskId);
            jsonObject.addProperty("taskTypeId",6);
            jsonObject.addProperty("badCharacterId",selectedId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call = apii.editBeatTaskSubmit(settings.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task modified successfully", S12F01.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong", S12F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else ToastMaker.makeError( getApplicationContext(), "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Builds the perform-mode upload: it names the task by taskId instead of a task type and
     * person, carries comments, the new coordinates and address, the device location and the same
     * optional photo, voice and file parts, and never sends isCheckAll. Only a "200" status closes
     * the screen.
     */
    private void addBeatSubmit(LatLng location) {
        progressDialog=ProgressDialog.show(this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView t = progressDialog.findViewById(R.id.text);
        t.setText("Uploading..");

        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        requestBody.addFormDataPart("taskId",taskId);
        requestBody.addFormDataPart("comments", commentsInput.getText().toString());
        requestBody.addFormDataPart("newLat",txtLat.getText().toString());
        requestBody.addFormDataPart("newLng",txtLng.getText().toString());
        requestBody.addFormDataPart("newAddress",newAdd.getText().toString());
        requestBody.addFormDataPart("logLat",String.valueOf(location.latitude));
        requestBody.addFormDataPart("logLng",String.valueOf(location.longitude));

        if(newPhoto != null){
            requestBody.addFormDataPart("photoUpload", newPhoto.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(newPhoto)), newPhoto));
        }

        if(recorder.getFile() != null){
            requestBody.addFormDataPart("voiceRecord",recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        //if not available send empty parameter
        else{
            requestBody.addFormDataPart("voiceRecord","");
        }

        for(int i = 0;i < filePaths.size();i++){
            File f = filePaths.get(i);
            requestBody.addFormDataPart("imageUpload[]",f.getName(),RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)),f));
        }

        for(int i = 0;i < imgPaths.size();i++){
            File f = imgPaths.get(i);
            requestBody.addFormDataPart("imageUpload[]",f.getName(),RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)),f));
        }


        SharedPreferences settings=getApplicationContext().getSharedPreferences("status", 0);
        if(APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii=APIClient.getClient().create(APIInterface.class);
        MultipartBody multiReq = requestBody.build();
        Call<GenericResponse> call = apii.updateTaskSubmitFile(settings.getString("auth", ""),multiReq.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The body is checked before its status is read; a missing body and a non-200
                // status end in the same error toast.
                if(response.body() != null){
                    progressDialog.dismiss();
                    if(response.body().getStatusCode().equals("200")){
                        ToastMaker.makeToast("Task performed successfully!",S12F01.this);
                        finish();
                    }else{
                        ToastMaker.makeError("Something went wrong!", S12F01.this);
                    }
                }else{
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong!", S12F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                else ToastMaker.makeError( getApplicationContext(), "Something went wrong!");
            }
        });
    }

    /**
     * Perform mode's loader: fills and locks the category and name fields from the intent, then
     * fetches details for modifyId2 and shows them as loadDetails does. selectedId is not set
     * here; addBeatSubmit names the work by taskId instead.
     */
    private void setPerform() {
        progressDialog=ProgressDialog.show(this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        if(APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);

        JsonObject jsonObject=new JsonObject();
        try {
            jsonObject.addProperty("badCharacterId",modifyId2);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // setEnabled(false) keeps the user from typing or picking another category or name in
        // perform mode.
        name.setText(personName); name.setEnabled(false);
        cat.setText(badCategoryName); cat.setEnabled(false);
        Call<ViewBadCheckResponse> call=apii.viewBadCharacter(settings.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<ViewBadCheckResponse>() {
            @Override
            public void onResponse(Call<ViewBadCheckResponse> call, Response<ViewBadCheckResponse> response) {
                if (response.body() != null && response.body().getData() != null) {

                    TextView m_name = findViewById(R.id.m_name);
                    TextView m_dob = findViewById(R.id.m_dob);
                    TextView m_add = findViewById(R.id.m_add);
                    TextView hsNo = findViewById(R.id.hs_no);

                    m_name.setText("Name :" + response.body().getData().getPersonName());
                    m_dob.setText("DOB: " + response.body().getData().getDob());
                    m_add.setText("Address: " + response.body().getData().getAddress());
                    hsNo.setText("History Sheet Number: " + response.body().getData().getHistorySheetNumber());

                    if (response.body().getData().getPhotoUpload() == null || response.body().getData().getPhotoUpload().size()==0 || response.body().getData().getPhotoUpload().get(0).getFileUrl().equals("")) {
                        bccImage.setVisibility(View.GONE);
                    }else {
                        try {
                            new DownloadFileFromURL(response.body().getData().getPhotoUpload().get(0).getFileExt()).execute(response.body().getData().getPhotoUpload().get(0).getFileUrl());
                        }catch (Exception e){
                            ToastMaker.makeError("Can't load Photo!", S12F01.this);
                        }
                    }

                    if (response.body().getData().getLocLat() == null || response.body().getData().getLocLng() == null || response.body().getData().getLocLat().equals("") || response.body().getData().getLocLng().equals("")) {
                        showLoc.setVisibility(View.GONE);
                    }else {
                        showLoc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(S12F01.this, Map_popup.class);
                                intent.putExtra("sLat", response.body().getData().getLocLat());
                                intent.putExtra("sLng", response.body().getData().getLocLng());
                                startActivity(intent);
                            }
                        });
                    }
                    add=response.body().getData().getAddress();
                    detailsLayout.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ViewBadCheckResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else ToastMaker.makeError( getApplicationContext(), "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Adds one row per picked file: the File is stored as the row's tag so onDeleteFile can find
     * it, and inserting at indexFile keeps the rows in pick order ahead of the other children of
     * layout_2.
     */
    public void onAddFile(File f) throws IOException {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.file_field, null);
        addView.setTag(f);
        TextView textOut = addView.findViewById(R.id.name);
        textOut.setText(f.getName());
        layout_2.addView(addView, indexFile);
        indexFile++;
    }

    /**
     * Expects v to sit directly inside a file row. The row is detached first; v.getParent() still
     * returns the row afterwards because only the row left layout_2, so its tag is still the File
     * to remove from filePaths.
     */
    public void onDeleteFile(View v) {
        layout_2.removeView((View) v.getParent());
        filePaths.remove((((View) v.getParent()).getTag()));
        // Keeps indexFile equal to the number of rows, so the next onAddFile inserts after the
        // remaining ones.
        indexFile--;
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the app's external pictures folder;
     * createTempFile adds unique characters after the timestamp prefix, so two photos in the same
     * second still get different names. An IOException from creating the file reaches the caller,
     * while a write failure returns null.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        OutputStream fOut;
        try {
            fOut = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return image;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Makes an empty, uniquely named file of temp_ plus a 14-digit yyyyMMddHHmmss stamp, random
     * digits and the given extension in the app's external downloads folder; extension "jpg" gives
     * a name ending in ".jpg".
     */
    public File createFilename(Context context, String extension) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "temp_"+timeStamp;
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return File.createTempFile(imageFileName, "." + extension, storageDir);
    }

    /**
     * Downloads the person's photo off the main thread: onPreExecute shows its own dialog,
     * doInBackground copies each URL into a new local file and records it in photoFile, and
     * onPostExecute shows that file in bccImage and closes the dialog.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * A separate dialog from the activity's progressDialog field, so it does not replace the
         * spinner of a running Retrofit request.
         */
        ProgressDialog progressDialog;
        /**
         * File extension for the downloaded copy, handed to createFilename.
         */
        String suffix = "";

        public DownloadFileFromURL(String suffix) {
            super();
            this.suffix = suffix;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             progressDialog = ProgressDialog.show(S12F01.this,null,null,true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView t = progressDialog.findViewById(R.id.text);
            t.setText("Loading bad character photo..");

        }


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // Several URLs may be given; each goes to its own file, and photoFile ends on the last
            // one that succeeded. The callers here pass one URL.
            for (int i = 0; i < f_url.length; i++)
            {
                try {
                    URL url = new URL(f_url[i]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // Bytes are copied through a 1 KB array from an 8 KB buffered stream until
                    // read returns -1; a read may return fewer bytes than the array holds, so only
                    // count bytes are written each time.
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    File filetoWrite = createFilename(S12F01.this, suffix);
                    OutputStream output = new FileOutputStream(filetoWrite);

                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    // photoFile is assigned only after the file has been fully written and closed.
                    photoFile = filetoWrite;

                    Log.e("ErrorSize: ", "" + f_url.length);
                } catch (Exception e) {
                    if(progressDialog != null) progressDialog.dismiss();
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String file_url) {
            try {
                // Any exception while loading the file into bccImage shows the error toast instead
                // of crashing the screen.
                bccImage.setImageURI(Uri.fromFile(photoFile));
            }catch (Exception e){
                ToastMaker.makeError("Can't load Photo!", S12F01.this);
            }
            if(progressDialog != null) progressDialog.dismiss();
        }
    }

}
