/*
 * Lets the user pick a category and then a record from server lists, shows that record's details
 * and photo, and then either uploads a field update or assigns or modifies a task for it. onCreate
 * starts loadList, which fills the category dropdown. Picking a category runs loadName for its
 * records, and picking a record runs loadDetails, which fills the detail views and starts
 * DownloadFileFromURL for the first photo. In modify mode each load chains into the next on its
 * own, using modifyId1 and modifyId2. The intent flags and the Self and Assign buttons decide how
 * a submit is sent: Self goes as a multipart upload through locationCheckSubmit and addTaskSubmit,
 * and the other modes go as a JSON body through submitBeat, editBeat, submitTask or editTask.
 * Every Retrofit call sends the auth string from the "status" shared preferences and reuses the
 * progressDialog field.
 */
package com.cydeto.ebeat;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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
import com.google.gson.JsonArray;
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
 * The flags isNow, isBeat and isModify pick the submit path. c_submit tests isNow before the
 * intent flags, so clicking Self overrides them wherever the radio group is shown. The lists below
 * are filled by network callbacks and read by the dropdown listeners, so their contents depend on
 * which responses have already arrived.
 */
public class S12F01_SHO extends BaseActivity implements OnMapReadyCallback {
    /**
     * Passed with the fine-location request in onCreate. onRequestPermissionsResult acts only on
     * code 300, so a result carrying this code goes no further than the superclass.
     * getCurrentLocation checks the permission itself each time it runs.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Written by DownloadFileFromURL.doInBackground on a worker thread and read in onPostExecute
     * to fill bccImage. When several URLs are given it ends up holding the last file downloaded.
     */
    File photoFile;
    GoogleMap gMap;
    CustomMap mapView;
    /**
     * Last point chosen, either by a map tap in onMapReady or by a GPS fix in getCurrentLocation.
     * animateMap places its marker and camera here.
     */
    LatLng coordinates;
    private LinearLayout l3;
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    /**
     * txtLat and txtLng hold the typed or picked position as text, and addTaskSubmit sends them
     * unchanged as newLat and newLng. newAdd is sent as newAddress.
     */
    EditText newAdd, txtLat, txtLng;
    ImageView newImage, imgDelete, bccImage;
    /**
     * JPEG written by saveBitmap from the camera result. imgDelete sets it back to null, and
     * addTaskSubmit attaches it as photoUpload only while it is non-null.
     */
    File newPhoto;
    /**
     * Created in onCreate with the timer and three image buttons. Its file, if any, is sent as
     * voiceRecord. onBackPressed, onStop and onDestroy each stop both playback and recording.
     */
    AudioRecorder recorder;
    AutoCompleteTextView cat, name, assignTo;
    /**
     * cat_list and cat_id are parallel, so entry i of one belongs to entry i of the other. Lookups
     * go by indexOf on the display name, so when two categories share a name the first id is
     * always used.
     */
    ArrayList<String> cat_list = new ArrayList<String>();
    ArrayList<String> cat_id = new ArrayList<String>();
    /**
     * The same pairing for the records of the chosen category. The category listener clears both
     * lists before loadName appends the new set.
     */
    ArrayList<String> name_list = new ArrayList<String>();
    ArrayList<String> name_id = new ArrayList<String>();
    ArrayAdapter<String> aa;
    ArrayAdapter<String> bb;
    ArrayAdapter<String> cc;
    /**
     * selectedId is the record id that loadDetails and every submit method send as badCharacterId.
     * cat_selected is the category id that loadName sends as badCategoryId. Both start empty, so a
     * request made before a pick carries an empty string.
     */
    String badCategoryName, selectedId = "", cat_selected = "";
    String personName;
    /**
     * Address of the loaded record, set in loadDetails and passed to S13F01. It stays empty until
     * a details response with data arrives.
     */
    String add = "";
    /**
     * isNow turns true when Self is clicked and false when Assign is clicked. isCheck is true
     * after the check button is pressed and makes the upload send isCheckAll.
     */
    boolean isNow = false, isModify = false, isCheck = false;
    /**
     * Position at which onAddFile inserts the next file row in layout_2. Adding a row raises it
     * and deleting one lowers it, so new rows go after earlier file rows and before the layout's
     * other children.
     */
    int indexFile = 0;
    private RelativeLayout click;
    private LinearLayout button, button_beat;
    private Button check, comment, submit, showLoc, tagLocation;
    private String mCameraPhotoPath2;
    /**
     * Files copied in from the document picker. Each has a row in layout_2 whose tag is the same
     * File, which onDeleteFile uses to remove it again.
     */
    ArrayList<File> filePaths = new ArrayList<File>();
    private LinearLayout layout_2;
    LocationManager locationManager;
    LocationRequest locationRequest;
    EditText comments;
    /**
     * Used by all network methods: each assigns a new dialog here before its request and dismisses
     * it in the callback.
     */
    public ProgressDialog progressDialog;
    BottomNavHelper bottomNavHelper;
    ArrayList<String> fo_list = new ArrayList<String>();
    ArrayList<String> fo_id = new ArrayList<String>();
    /**
     * User ids sent as the userId array. The intent extra replaces it in beat and modify mode, a
     * UserPicker result replaces it, and the Self button cuts it down to the current user's id.
     */
    ArrayList<String> users = new ArrayList<String>();
    TextInputLayout assignToLay;
    /**
     * onActivityResult compares against the literal 9, which equals this value.
     */
    private static final int USER_REQUEST_CODE = 9;
    /**
     * Sent as beatId by submitBeat and editBeat. In modify mode its value also decides which edit
     * method runs.
     */
    String beatId = "";
    RadioGroup radioGroupAssign;
    RadioButton assign;
    RadioButton self;
    /**
     * Category and record ids of the entry being modified. loadList and loadName use them to
     * preselect the dropdowns and then move on to the next load.
     */
    String modifyId1, modifyId2;
    /**
     * Sent as taskId by editBeat and editTask, and stays empty outside modify mode.
     */
    String taskId = "";
    boolean isBeat = false;

    /**
     * Wires every view and listener, reads the mode from the intent, requests location permission
     * and starts loadList. All later state changes come from these listeners and from the network
     * callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s12_f01_sho);

        // High-accuracy request with a 5000 ms interval and a 2000 ms fastest interval.
        // getCurrentLocation unsubscribes after the first result, so each tag tap yields one fix.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        // Hooks the drawer to the toolbar's navigation button, and syncState sets the toggle icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // The helper needs bottomNavigationView set before setupNav runs. Home is marked as the
        // selected item for this screen.
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        assignToLay = findViewById(R.id.assignToLay);
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        l3 = findViewById(R.id.l3);
        imgLinearLay = findViewById(R.id.l4);
        layout_2 = findViewById(R.id.layout);

        button = findViewById(R.id.button); // AddTask
        button_beat = findViewById(R.id.button_beat); // Beat Modify
        click = findViewById(R.id.click);

        check = findViewById(R.id.check);
        comment = findViewById(R.id.comment);
        submit = findViewById(R.id.submit); // AddTask Check
        comments = findViewById(R.id.comments);
        assignTo = findViewById(R.id.assignTo);
        bccImage = findViewById(R.id.bccImage);

        showLoc = findViewById(R.id.showLoc);
        newImage = findViewById(R.id.newImage);
        imgDelete = findViewById(R.id.imgDelete);
        tagLocation = findViewById(R.id.tagLocation);
        txtLat = findViewById(R.id.latitude);
        txtLng = findViewById(R.id.longitude);
        mapView = findViewById(R.id.mapView);
        newAdd = findViewById(R.id.newAdd);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getMapAsync hands over the map later through onMapReady, which is where gMap is set. The
        // MapView lifecycle calls start here with onCreate and continue in onResume, onPause,
        // onStop and onDestroy.
        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);

        radioGroupAssign = findViewById(R.id.radioGroupAssign);
        self= findViewById(R.id.self);
        assign = findViewById(R.id.assign);

        // Both flags default to false when the extra is absent, and that gives the plain
        // task-creation mode.
        Intent intent = getIntent();
        isBeat = intent.getBooleanExtra("isBeat", false);
        isModify = intent.getBooleanExtra("isModify", false);

        // isBeat is tested first, so when both extras are true the screen behaves as a beat
        // assignment: users comes from the intent and the assign controls are hidden.
        if (isBeat) { // Assign
            users = intent.getStringArrayListExtra("users");
            beatId = intent.getStringExtra("beatId"); // beatId
            assignToLay.setVisibility(View.GONE);
            radioGroupAssign.setVisibility(View.GONE);

        }else if (isModify) { // Modify
            // Modify mode reads the ids of the existing entry. The users extra becomes the
            // starting userId list for the edit request.
            beatId = intent.getStringExtra("beatId"); // beatId
            taskId = intent.getStringExtra("taskId");
            users = intent.getStringArrayListExtra("users");

            modifyId1 = intent.getStringExtra("modifyId1");
            modifyId2 = intent.getStringExtra("modifyId2");

            // In modify mode, a beatId of "0" marks a plain task. Only that case keeps the assign
            // controls visible, and only that case routes c_submit and b_submit to editTask
            // instead of editBeat.
            if (!beatId.equals("0")) {
                assignToLay.setVisibility(View.GONE);
                radioGroupAssign.setVisibility(View.GONE);

            }
        }

        // The "status" preferences hold userId, which the Self button reads, and auth, which every
        // request sends.
        SharedPreferences sharedPreferences2 = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Self mode: users is emptied and then gets only the stored userId. The assignee
                // field shows "Self", and the button panel and the submit button replace the beat
                // panel.
                self.setChecked(true);
                assign.setChecked(false);
                assignToLay.setVisibility(View.GONE);
                assignTo.setText("Self");
                users.clear();
                isNow = true;
                button.setVisibility(View.VISIBLE);
                button_beat.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);

                // An absent userId adds an empty string, so the list still has exactly one entry.
                users.add(sharedPreferences2.getString("userId",""));
            }
        });

        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Assign mode empties users so that the next UserPicker result decides the
                // assignees. It also clears isNow, so c_submit no longer takes the upload path,
                // and it swaps back to the beat panel.
                self.setChecked(false);
                assign.setChecked(true);

                assignToLay.setVisibility(View.VISIBLE);
                assignTo.setText("");
                users.clear();
                isNow = false;

                button.setVisibility(View.GONE);
                button_beat.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);
            }
        });

        // Delete Photo
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing newPhoto is enough to keep it out of the upload. The saved JPEG file
                // itself is not deleted here.
                if (newPhoto != null) {
                    newPhoto = null;
                    newImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_a_photo));
                    // Restores the placeholder's 25 dp padding in pixels, rounded. At density 2.0
                    // that is 25 * 2 + 0.5 = 50.5, cast to 50 px. The camera result sets the
                    // padding to 0 so that the thumbnail fills the view.
                    int px = (int) (25 * (getResources().getDisplayMetrics().density) + 0.5f);
                    newImage.setPadding(px, px, px, px);
                    ToastMaker.makeToast("New photo removed!", S12F01_SHO.this);
                } else
                    ToastMaker.makeError("No photo available to delete", S12F01_SHO.this);
            }
        });

        newImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires some camera. A file is created first so the camera app has a place to
                // write the full-size photo.
                PackageManager pm = getPackageManager();
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imageFile = null;
                    try {
                        imageFile = Utils.createImageFile(S12F01_SHO.this);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Log.e("CreateImage", "Unable to create Image File", ex);
                    }
                    if (imageFile != null) {
                        // The "file:" prefix makes Uri.parse in onActivityResult yield a file URI
                        // for the same path. The camera app is handed a content URI from the
                        // FileProvider authority instead, since recent Android versions do not
                        // allow a plain file URI to be passed to another app.
                        mCameraPhotoPath2 = "file:" + imageFile.getAbsolutePath();
                        Uri imageUri = FileProvider.getUriForFile(S12F01_SHO.this, "com.cydeto.ebeat.provider",
                                imageFile);
                        imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // Request code 2000 sends the result to the camera branch of
                        // onActivityResult.
                        startActivityForResult(imageCapture, 2000);
                    } else
                        ToastMaker.makeError("Unable to create image file", S12F01_SHO.this);
                } else
                    ToastMaker.makeError("Camera feature not available", S12F01_SHO.this);
            }
        });

        // The answer comes back to onRequestPermissionsResult with REQUEST_LOCATION.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Beat and modify screens start with the beat panel. Where the radio group is visible, the
        // Self and Assign handlers can swap the panels later.
        if (isBeat || isModify) {
            button.setVisibility(View.GONE);
            button_beat.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
        }

        // Tag Location
        tagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the coordinate fields and centers the map on the device's position.
                // Tapping the map is the other way to choose a point.
                getCurrentLocation();
            }
        });

        // This is the R.id.submit button. It opens S13F01 with the record name as typed and the
        // address from the last details response.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S12F01_SHO.this, S13F01.class);
                intent.putExtra("name", name.getText().toString());
                intent.putExtra("address", add);
                startActivity(intent);
            }
        });


        // Load Dropdown Data
        cat = findViewById(R.id.cat);
        // The dropdowns start empty. loadList fills the categories, and item clicks drive the rest
        // of the chain from there.
        name = findViewById(R.id.name);
        ImageView capture = findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });
        // Shows a progress dialog at once, so the screen is blocked until the category response or
        // a failure arrives.
        loadList();


        name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // An empty list sends focus back to the category field instead of loading details.
                if (name_list.size() == 0) {
                    ToastMaker.makeToast("No data available for the given category!", S12F01_SHO.this);
                    cat.requestFocus();
                } else {
                    // The id is found by looking up the clicked display name in name_list and
                    // taking the same index in name_id. For example, with name_list [A, B] and
                    // name_id [11, 12], clicking B gives index 1 and selectedId 12, and
                    // loadDetails then fetches that record.
                    selectedId = name_id.get(name_list.indexOf((String) parent.getItemAtPosition(position)));
                    loadDetails();
                }
            }
        });

        cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The same lookup as for records, using cat_list and cat_id.
                cat_selected = cat_id.get(cat_list.indexOf((String) parent.getItemAtPosition(position)));
                name_list.clear();
                name_id.clear();
                name.setText("");
                // The old record lists are cleared first because loadName only appends. The
                // details block l3 and the click panel stay hidden until a new record is picked.
                loadName();
                l3.setVisibility(View.GONE);
                click.setVisibility(View.GONE);
            }
        });

        // Lets the multi-line comments field scroll its own text.
        comments.setVerticalScrollBarEnabled(true);
        comments.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        comments.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        comments.setMovementMethod(ScrollingMovementMethod.getInstance());

        comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the comments field, the parent is told not to take over the
                // gesture, so dragging scrolls the text instead of the page. The check below
                // allows intercepting again when the gesture ends.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the EditText, so cursor placement and its
                // own scrolling still work.
                return false;
            }
        });

        // c_submit checks isNow before isBeat and isModify, so after Self is clicked it always
        // runs the upload. b_submit checks isModify first and never uploads.
        Button c_submit = findViewById(R.id.c_submit); // Add Task
        c_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNow) {
                    // The coordinate fields must be both empty or both filled, and a value that
                    // Validator.checkLatLng rejects is refused.
                    if (!txtLat.getText().toString().equals("")) {
                        if (!Validator.checkLatLng(txtLat.getText().toString())) {
                            ToastMaker.makeError("Invalid Latitude!", S12F01_SHO.this);
                            return;
                        }
                        if (!Validator.checkLatLng(txtLng.getText().toString())) {
                            ToastMaker.makeError("Invalid Longitude!", S12F01_SHO.this);
                            return;
                        }
                        if (txtLng.getText().toString().equals("")) {
                            ToastMaker.makeError("Invalid Longitude!", S12F01_SHO.this);
                            return;
                        }
                    } else if (!txtLng.getText().toString().equals("")) {
                        if (!Validator.checkLatLng(txtLat.getText().toString())) {
                            ToastMaker.makeError("Invalid Latitude!", S12F01_SHO.this);
                            return;
                        }
                        if (!Validator.checkLatLng(txtLng.getText().toString())) {
                            ToastMaker.makeError("Invalid Longitude!", S12F01_SHO.this);
                            return;
                        }
                        if (txtLat.getText().toString().equals("")) {
                            ToastMaker.makeError("Invalid Latitude!", S12F01_SHO.this);
                            return;
                        }
                    }
                    // Only attached files count here. newPhoto or the voice recording on their own
                    // do not pass this check, though addTaskSubmit sends them along when they are
                    // present.
                    if (imgPaths.size() == 0 && filePaths.size() == 0)
                        ToastMaker.makeError("Please give an update through files!", S12F01_SHO.this);
                    else
                        locationCheckSubmit();

                } else if (isBeat) {
                    // Beat mode posts the selected record together with the beat's users.
                    submitBeat();
                } else if (isModify) {
                    if (beatId.equals("0"))
                        editTask();
                    else
                        editBeat();
                } else
                    submitTask();
            }

        });


        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.t4)).setVisibility(View.GONE);
                ((TextInputLayout) findViewById(R.id.l6)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.t5)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.l5)).setVisibility(View.GONE);
                // Check mode hides the views t4, l6, t5 and l5 and opens the click panel. The flag
                // set below makes the upload send isCheckAll=true.
                click.setVisibility(View.VISIBLE);

                isCheck = true;
            }
        });

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.t4)).setVisibility(View.VISIBLE);
                ((TextInputLayout) findViewById(R.id.l6)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.t5)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.l5)).setVisibility(View.VISIBLE);
                click.setVisibility(View.VISIBLE);

                // Comment mode shows those four views again and clears isCheck, so the upload
                // leaves out isCheckAll.
                isCheck = false;
            }
        });


        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.setVisibility(View.GONE);
                // Closing the panel also clears isCheck, so a later upload cannot inherit it.
                isCheck = false;
            }
        });

        TextView timer = findViewById(R.id.timer);
        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);

        // The recorder drives the timer and the start, play and delete icons itself. Only start
        // and play get listeners here.
        recorder = new AudioRecorder(this, timer, start, play, delete);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without record permission, the permission is requested instead of recording. The
                // user must tap start again after granting, since onRequestPermissionsResult only
                // shows a toast.
                if (PermissionUtils.checkRecordPermissions(S12F01_SHO.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S12F01_SHO.this);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.startPlay();
            }
        });

        // Opens the document picker, and the results land in onActivityResult with code 500.
        Button choose = findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFiles();
            }
        });


        // Submit & Cancel Modification (AddTask)
        Button submit = findViewById(R.id.b_submit);

        // From here on in onCreate, submit is the local b_submit button, which hides the field of
        // the same name. The field still refers to R.id.submit, the button that the radio handlers
        // show and hide. The label reads Add Task for beats and Modify for edits, and keeps the
        // layout's text otherwise.
        if (isBeat)
            submit.setText("Add Task");
        else if (isModify)
            submit.setText("Modify");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In modify mode it calls editTask when beatId is "0" and editBeat otherwise. In
                // Self mode (isNow true and not beat) it does nothing.
                if (isModify) {
                    if (beatId.equals("0"))
                        editTask();
                    else
                        editBeat();
                } else if (isBeat)
                    submitBeat();
                else if (!isNow)
                    submitTask();
            }
        });


        // Leaving through onBackPressed also stops the recorder.
        Button cancel2 = findViewById(R.id.b_cancel);
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both a click and gaining focus open UserPicker, so moving keyboard focus into the field
        // also starts the picker. Its result replaces users and the names shown in the field.
        assignTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S12F01_SHO.this, UserPicker.class);
                startActivityForResult(intent, USER_REQUEST_CODE);
            }
        });

        assignTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent intent = new Intent(S12F01_SHO.this, UserPicker.class);
                    startActivityForResult(intent, USER_REQUEST_CODE);
                }
            }
        });


    }


    /**
     * Shows a blocking spinner and then asks for one fused-location fix. If permission is missing
     * or GPS is off, it drops the spinner and offers the location settings instead. A fix fills
     * both coordinate fields, sets coordinates, makes the map visible and moves the map there.
     */
    private void getCurrentLocation() {
        final ProgressDialog progressDg = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDg.setContentView(R.layout.prograss_bar);
        progressDg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A missing permission leads to the same GPS dialog as a disabled provider. The permission
        // itself is only requested in onCreate.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == (PackageManager.PERMISSION_GRANTED)) {
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enabled) {
                progressDg.dismiss();
                buildAlertMessageNoGps();
            } else {
                // Callbacks arrive on the main looper, so the callback can write to views
                // directly.
                LocationServices.getFusedLocationProviderClient(S12F01_SHO.this)
                        .requestLocationUpdates(locationRequest, new LocationCallback() {
                            @Override
                            public void onLocationResult(@NonNull LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                // Unsubscribing inside the first callback turns the repeating
                                // request into a single fix and releases this callback.
                                LocationServices.getFusedLocationProviderClient(S12F01_SHO.this)
                                        .removeLocationUpdates(this);
                                progressDg.dismiss();

                                if (locationResult != null && locationResult.getLocations().size() > 0) {
                                    // The result may hold a batch of locations, and the last one
                                    // is the newest. With three locations the index is 2.
                                    int index = locationResult.getLocations().size() - 1;
                                    double latitude = locationResult.getLocations().get(index).getLatitude();
                                    double longitude = locationResult.getLocations().get(index).getLongitude();

                                    txtLat.setText(String.valueOf(latitude));
                                    txtLng.setText(String.valueOf(longitude));

                                    coordinates = new LatLng(latitude, longitude);
                                    mapView.setVisibility(View.VISIBLE);
                                    animateMap();

                                } else {
                                    Toast.makeText(S12F01_SHO.this, "Unable to find location.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, Looper.getMainLooper());
            }
        } else {
            progressDg.dismiss();
            buildAlertMessageNoGps();
        }

    }


    /**
     * The dialog cannot be cancelled, so the user must choose Yes, which opens the system location
     * settings, or No, which just closes it. getCurrentLocation is not retried on return.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        S12F01_SHO.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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
     * Stores the map for animateMap and turns on the zoom buttons. A tap clears all markers,
     * records the point in coordinates and in the text fields, and adds one marker titled with the
     * current record name.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);

        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (gMap != null) {
                    // Clearing first keeps at most one marker on the map.
                    gMap.clear();
                    coordinates = latLng;
                    txtLat.setText(String.valueOf(latLng.latitude));
                    txtLng.setText(String.valueOf(latLng.longitude));

                    try {
                        Marker marker = gMap.addMarker(new MarkerOptions().position(latLng).title(name.getText() + "'s new location"));
                        marker.showInfoWindow();
                    } catch (Exception ex) {
                        ToastMaker.makeError("Something went wrong!", S12F01_SHO.this);
                    }
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * MapView needs its host's lifecycle calls passed on to it. onResume and onPause pair with the
     * onCreate, onStop and onDestroy calls elsewhere in this class.
     */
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

    /**
     * Stops playback and recording before leaving, so neither keeps running after the screen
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
    protected void onDestroy() {
        // The same stop as onBackPressed, followed by destroying the MapView before the superclass
        // call.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stopping here as well ends recording whenever the screen is hidden, not only when it
        // closes.
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        mapView.onStop();
        super.onStop();
    }


    /**
     * Opens the system picker for one or more openable documents. The chosen URIs come back with
     * request code 500.
     */
    private void chooseFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "image/*", "audio/*", "text/*", "application/pdf", "application/vnd.ms-excel"
        };
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // The type stays a wildcard, while EXTRA_MIME_TYPES lists the accepted document, image,
        // audio, text, PDF and spreadsheet types.
        intent.setType("*/*");
        // Lets the picker return several files at once through ClipData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 500);
    }

    /******************************
     * Permission for Recording Audio
     ****************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the audio request is handled. Other codes, including REQUEST_LOCATION, stop after
        // the superclass call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 300 is the request code this handler treats as the audio permission. A denial asks again
        // at once, unless the user chose not to be asked again.
        if (requestCode == 300 && grantResults.length > 0) {
            // Only the first entry of grantResults is read.
            int permissionRecordAudio = grantResults[0];
            if (permissionRecordAudio == PackageManager.PERMISSION_GRANTED && permissionRecordAudio == PackageManager.PERMISSION_GRANTED) {
                ToastMaker.makeToast("Permission granted. Now, Start recording!", this);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECORD_AUDIO)) {
                PermissionUtils.requestRecordPermission(this);
            }
        }
    }

    /**
     * Removes existing markers, then after 200 ms adds a marker at coordinates and animates the
     * camera to it at zoom 16 with no tilt or bearing.
     */
    protected void animateMap() {
        if (gMap != null)
            gMap.clear();
        // Handler() binds to the calling thread's looper. Its callers run on the main thread, so
        // the delayed work runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Marker marker = gMap.addMarker(new MarkerOptions().position(coordinates));
                marker.showInfoWindow();
                CameraPosition point = new CameraPosition(coordinates, 16f, 0, 0);
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(point));
            }
        }, 200);
    }

    /**
     * Handles three request codes: 500 for chosen documents, 2000 for the camera and 9 for the
     * user picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {

                try {
                    if (data != null) {
                        // ClipData is used when the picker returns several items. A single pick
                        // may come back only through getData, so both are checked.
                        ClipData mClipData = data.getClipData();

                        if (mClipData != null)  // Multiple Choose
                        {
                            int count = mClipData.getItemCount();
                            Log.d("chooseFileCount", String.valueOf(mClipData.getItemCount()));

                            for (int i = 0; i < count; i++) {
                                Log.d("chooseFileItem", String.valueOf(i));
                                Uri pathUri = mClipData.getItemAt(i).getUri();
                                long size = getFileSize(pathUri);
                                Log.d("ChooseFile", "filesize" + size);

                                // The size limit is 10 * 1024 * 1024 = 10,485,760 bytes. A 12 MB
                                // file is refused with a message, and the other items in the same
                                // batch are still copied.
                                if (size <= (10 * 1024 * 1024)) {
                                    int flag = data.getClipData().getItemCount();
                                    try {
                                        // Each accepted document is copied into a local File. That
                                        // File goes into filePaths for the upload and gets a row
                                        // through onAddFile.
                                        InputStream inputStream = getContentResolver().openInputStream(pathUri);
                                        String fileName = getFileNameWithExtensionFromUri(pathUri);
                                        File file = createFileFromInputStream(inputStream, fileName);

                                        filePaths.add(file);
                                        onAddFile(file);
                                    } catch (Exception e) {
                                        // The catch is per item, so one unreadable document does
                                        // not stop the rest of the batch.
                                        e.printStackTrace();
                                        ToastMaker.makeError("Something went wrong! Choose different file.", this);
                                    }
                                }
                                else {
                                    showFileSizeExceededMessage();
                                }
                            }
                        } else if (data.getData() != null)  // Single Choose
                        {
                            Uri pathUri = data.getData();
                            long size = getFileSize(pathUri);

                            // A single pick follows the same limit and copy. An IOException here
                            // falls to the outer catch and is only logged.
                            if(size <= (10 * 1024 * 1024)) {
                                InputStream inputStream = getContentResolver().openInputStream(pathUri);
                                String fileName = getFileNameWithExtensionFromUri(pathUri);
                                File file = createFileFromInputStream(inputStream, fileName);
                                filePaths.add(file);
                                onAddFile(file);
                            } else {
                                showFileSizeExceededMessage();
                            }
                        }
                    } else {
                        ToastMaker.makeError("Something went wrong! Choose different file.", this);
                    }
                } catch (IOException ex) {
                    Log.e("OnActivityResult", "Exception: ", ex);
                }

            }
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                // Camera apps often return no Intent, or one without data, when EXTRA_OUTPUT was
                // supplied. In that case the photo is read back from the path stored when the
                // capture was launched. If that path is also null, the result is dropped.
                if (null == data || null == data.getDataString()) {
                    if (null == mCameraPhotoPath2) {
                        return;
                    }

                    try {
                        // Reads the full image back from the path saved when the camera was
                        // launched.
                        Uri selectedImage = Uri.parse(mCameraPhotoPath2);
                        Bitmap photo1 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                        try {
                            // saveBitmap re-encodes the picture as a new JPEG, which becomes
                            // newPhoto. The preview is a 100 by 110 thumbnail cut from the center
                            // of the photo.
                            File f = saveBitmap(photo1);
                            newPhoto = f;
                            Bitmap photo2 = ThumbnailUtils.extractThumbnail(photo1, 100, 110);
                            newImage.setImageBitmap(photo2);
                            newImage.setPadding(0, 0, 0, 0);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Some camera apps return a URI as data. That photo is decoded and saved in
                    // the same way.
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        try {
                            Uri selectedImage = Uri.parse(dataString);
                            Bitmap photo1 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                            try {
                                File f = saveBitmap(photo1);
                                newPhoto = f;
                                Bitmap photo2 = ThumbnailUtils.extractThumbnail(photo1, 100, 110);
                                newImage.setImageBitmap(photo2);
                                newImage.setPadding(0, 0, 0, 0);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            }
        }
        else if(requestCode == 9 && data != null) {
            // Runs whenever data is non-null, whatever the result code. The picker's selected ids
            // replace users, and its names string fills the field.
            users = data.getBundleExtra("BUNDLE").getStringArrayList("selectedUsers");
            assignTo.setText(data.getStringExtra("userNames"));
        }
    }

    // To close the soft keyboard on touch event
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Any touch while a view has focus hides the keyboard and clears focus from the comments
        // field. The event is still dispatched afterwards, so the touch acts as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            comments.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }


    // Individual Task Submit
    private void addTaskSubmit(LatLng gpsCoordinates) {
        // Builds one multipart form from the whole screen and posts it. gpsCoordinates is the
        // device position from locationCheckSubmit, sent as logLat and logLng beside the
        // user-chosen newLat and newLng. A body whose status code string is "200" counts as
        // success and finishes the activity.
        progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");

        // FORM sets multipart/form-data, so each addFormDataPart becomes one named field.
        MultipartBody.Builder mpBuilder = new MultipartBody.Builder();
        mpBuilder.setType(MultipartBody.FORM);

        // taskTypeId is sent as the string 6 here, while the JSON methods send the same value as a
        // number.
        mpBuilder.addFormDataPart("taskTypeId",
                "6");
        mpBuilder.addFormDataPart("badCharacterId",
                selectedId);
        mpBuilder.addFormDataPart("comments",
                comments.getText().toString());
        mpBuilder.addFormDataPart("newLat",
                txtLat.getText().toString());
        mpBuilder.addFormDataPart("newLng",
                txtLng.getText().toString());
        mpBuilder.addFormDataPart("newAddress",
                newAdd.getText().toString());
        mpBuilder.addFormDataPart("logLat",
                String.valueOf(gpsCoordinates.latitude));
        mpBuilder.addFormDataPart("logLng",
                String.valueOf(gpsCoordinates.longitude));


        if (newPhoto != null) {

            mpBuilder.addFormDataPart("photoUpload", newPhoto.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(newPhoto)), newPhoto));
        }

        // isCheckAll is only ever sent as "true". When isCheck is false the field is absent rather
        // than "false".
        if(isCheck)
            mpBuilder.addFormDataPart("isCheckAll", "true");

        if (recorder.getFile() != null) {

            mpBuilder.addFormDataPart("voiceRecord",
                    recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())),
                            recorder.getFile()));

        } else {
            // Without a recording, an empty voiceRecord text field is still sent, so the form
            // always carries that name.
            mpBuilder.addFormDataPart("voiceRecord", "");
        }

        // Picker files and then imgPaths files all go under the repeated name imageUpload[], one
        // part per file, in list order.
        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            mpBuilder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            mpBuilder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        // Without a client, the dialog is closed and nothing is sent, with no message to the user.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);

        // The built body is split back into its parts because the API method takes the list of
        // parts.
        MultipartBody build = mpBuilder.build();

        Call<GenericResponse> call = apiService.addTaskSubmitFile(sharedPreferences.getString("auth", ""), build.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, Response<GenericResponse> response) {
                // Any other outcome, including a missing body or another status code, is reported
                // as an error and leaves the screen open so the user can try again.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Task submitted successfully!", S12F01_SHO.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong!", S12F01_SHO.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                // A host that cannot be resolved is reported as a connection problem, and every
                // other failure gets the generic message.
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
            }
        });
    }


    /**
     * Gets a device position through LocationUpdate and uploads only when the callback reports
     * success with a non-null LatLng. Otherwise the user is told to turn location on and nothing
     * is sent.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback gpsUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean success, LatLng latLng) {
                if (success && latLng != null)
                    addTaskSubmit(latLng);
                else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S12F01_SHO.this);
                }
            }
        };
        new LocationUpdate(this, gpsUpdateCallback, false);

    }


    /**
     * Fetches the category list. cat_list and cat_id are appended to without being cleared, which
     * works because only onCreate calls this method.
     */
    private void loadList() {
        progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);

        Call<BadCheckCategoryList> call = apiService.getBadCharacterCategory(sharedPreferences.getString("auth", ""));
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(@NonNull Call<BadCheckCategoryList> call, @NonNull Response<BadCheckCategoryList> response) {
                // An empty or missing list leaves the category dropdown without an adapter and
                // skips the modify preselection.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }
                    aa = new ArrayAdapter<String>(S12F01_SHO.this,
                            android.R.layout.simple_spinner_item, cat_list);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    cat.setAdapter(aa);

                    // Modify mode preselects the stored category, and setText with false skips
                    // filtering, so no dropdown pops up. cat_selected takes modifyId1 even when no
                    // entry matches, and loadName is then called for it.
                    if (isModify) {

                        cat_selected = modifyId1;
                        for (int j = 0; j < cat_id.size(); j++) {
                            if (cat_id.get(j).equals(modifyId1)) {
                                cat.setText(cat_list.get(j), false);
                            }
                        }
                        progressDialog.dismiss();
                        loadName();
                    }
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(@NonNull Call<BadCheckCategoryList> call, @NonNull Throwable t) {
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
     * Fetches the records of cat_selected, posted as badCategoryId, and appends them to name_list
     * and name_id. When the category changes, the caller clears those lists first.
     */
    private void loadName() {
        progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiService2 =
                APIClient.getClient().create(APIInterface.class);

        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("badCategoryId",
                    cat_selected);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<BadCheckCategoryList> call = apiService2.getBadCharacter(sharedPreferences.getString("auth", ""), obj);
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(@NonNull Call<BadCheckCategoryList> call, @NonNull Response<BadCheckCategoryList> response) {
                // An empty result shows a toast and sets no new adapter.
                if (response.body() != null && response.body().getData().size() != 0) {

                    for (int i = 0; i < response.body().getData().size(); i++) {
                        name_list.add(response.body().getData().get(i).getDisplayName());
                        name_id.add(response.body().getData().get(i).getId());
                    }
                    bb = new ArrayAdapter<String>(S12F01_SHO.this,
                            android.R.layout.simple_spinner_item, name_list);
                    bb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    name.setAdapter(bb);

                    if (isModify) {

                        // Modify mode mirrors loadList: the stored record is preselected without
                        // filtering, selectedId takes modifyId2, and loadDetails continues the
                        // chain.
                        selectedId = modifyId2;
                        for (int j = 0; j < name_id.size(); j++) {
                            if (name_id.get(j).equals(modifyId2)) {
                                name.setText(name_list.get(j), false);
                            }
                        }
                        progressDialog.dismiss();
                        loadDetails();
                    }
                } else
                    ToastMaker.makeError("No data available for the given category!", S12F01_SHO.this);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<BadCheckCategoryList> call, @NonNull Throwable t) {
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
     * Fetches one record by selectedId, posted as badCharacterId, and fills the detail views
     * inside l3. l3 becomes visible only on a response that carries data.
     */
    private void loadDetails() {
        progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiService3 =
                APIClient.getClient().create(APIInterface.class);

        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("badCharacterId",
                    selectedId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<ViewBadCheckResponse> call = apiService3.viewBadCharacter(sharedPreferences.getString("auth", ""), obj);
        call.enqueue(new Callback<ViewBadCheckResponse>() {
            @Override
            public void onResponse(@NonNull Call<ViewBadCheckResponse> call, @NonNull Response<ViewBadCheckResponse> response) {
                if (response.body() != null && response.body().getData() != null) {

                    TextView m_name = findViewById(R.id.m_name);
                    TextView m_dob = findViewById(R.id.m_dob);
                    TextView m_add = findViewById(R.id.m_add);
                    TextView hs_no = findViewById(R.id.hs_no);

                    m_name.setText("Name :" + response.body().getData().getPersonName());
                    m_dob.setText("DOB: " + response.body().getData().getDob());
                    m_add.setText("Address: " + response.body().getData().getAddress());
                    hs_no.setText("History Sheet Number: " + response.body().getData().getHistorySheetNumber());

                    // Only the first photo is used, and only when its URL is non-empty. Its file
                    // extension names the local copy. Without such a photo, bccImage is hidden.
                    if (response.body().getData().getPhotoUpload() != null &&
                            response.body().getData().getPhotoUpload().size() != 0 && !response.body().getData().getPhotoUpload().get(0).getFileUrl().equals("")) {
                        try {
                            String[] url = new String[]{response.body().getData().getPhotoUpload().get(0).getFileUrl()};
                            new DownloadFileFromURL(response.body().getData().getPhotoUpload().get(0).getFileExt()).execute(url);
                        } catch (Exception ex) {
                            ToastMaker.makeError("Can't load Photo!", S12F01_SHO.this);
                        }
                    }else
                        bccImage.setVisibility(View.GONE);


                    // The location button works only when both coordinates are present and
                    // non-empty. It then opens Map_popup with them as strings.
                    if(response.body().getData().getLocLat()!= null &&
                            response.body().getData().getLocLng() != null && !response.body().getData().getLocLat().equals("") &&
                            !response.body().getData().getLocLng().equals("")) {
                        showLoc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(S12F01_SHO.this, Map_popup.class);
                                // The click reads the response object captured when this listener
                                // was set, so it shows that response's record.
                                intent.putExtra("sLat", response.body().getData().getLocLat());
                                intent.putExtra("sLng", response.body().getData().getLocLng());
                                startActivity(intent);
                            }
                        });
                    } else {
                        showLoc.setVisibility(View.GONE);
                    }


                    // Kept for the R.id.submit button, which passes it on to S13F01.
                    add = response.body().getData().getAddress();
                    l3.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ViewBadCheckResponse> call, @NonNull Throwable t) {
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
     * Posts JSON with the users array, beatId, taskTypeId 6 and selectedId to addBeatTaskSubmit.
     * For users [u1, u2] the body holds "userId": ["u1","u2"]. A status code string of "200"
     * finishes the screen.
     */
    private void submitBeat() {
        progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        JsonArray array = new JsonArray();
        for (String s: users) {
            array.add(s);
        }

        APIInterfaceSho apiService =
                APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject obj = new JsonObject();
        try {
            obj.add("userId", array);
            obj.addProperty("beatId", beatId); // beatId
            obj.addProperty("taskTypeId", 6);
            obj.addProperty("badCharacterId", selectedId);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.addBeatTaskSubmit(sharedPreferences.getString("auth", ""), obj);
        call.enqueue(new Callback<GenericResponse>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task assigned successfully", S12F01_SHO.this);
                    // finish does not close the dialog, so the dismiss after it still runs in this
                    // callback.
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong", S12F01_SHO.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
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
     * Sends the same body as submitBeat plus taskId, and posts it to editBeatTaskSubmit.
     */
    private void editBeat() {
        progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apiService =
                APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject obj = new JsonObject();

        JsonArray array = new JsonArray();
        for (String s: users) {
            array.add(s);
        }

        try {

            obj.addProperty("beatId", beatId); // beatId
            obj.addProperty("taskId", taskId);
            obj.add("userId", array);
            obj.addProperty("taskTypeId", 6);
            obj.addProperty("badCharacterId", selectedId);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.editBeatTaskSubmit(sharedPreferences.getString("auth", ""), obj);
        call.enqueue(new Callback<GenericResponse>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task modified successfully", S12F01_SHO.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong", S12F01_SHO.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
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
     * Plain creation: the body has taskTypeId, users and selectedId but no beatId or taskId. It
     * goes to addTaskSubmit on APIInterfaceSho, not to the multipart method of the same name on
     * APIInterface.
     */
    private void submitTask() {
        progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apiService =
                APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject obj = new JsonObject();

        JsonArray array = new JsonArray();
        for (String s: users) {
            array.add(s);
        }

        try {
            obj.addProperty("taskTypeId", 6);
            obj.add("userId", array);
            obj.addProperty("badCharacterId", selectedId);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.addTaskSubmit(sharedPreferences.getString("auth", ""), obj);
        call.enqueue(new Callback<GenericResponse>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task assigned successfully", S12F01_SHO.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong", S12F01_SHO.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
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
     * Edits a plain task: taskId, users, taskTypeId 6 and selectedId go to editTaskSubmit, with no
     * beatId.
     */
    private void editTask() {
        progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apiService =
                APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject obj = new JsonObject();

        JsonArray array = new JsonArray();
        for (String s: users) {
            array.add(s);
        }

        try {
            obj.addProperty("taskId", taskId);
            obj.add("userId", array);
            obj.addProperty("taskTypeId", 6);
            obj.addProperty("badCharacterId", selectedId);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.editTaskSubmit(sharedPreferences.getString("auth", ""), obj);
        call.enqueue(new Callback<GenericResponse>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task modified successfully", S12F01_SHO.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong", S12F01_SHO.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");

                call.cancel();
            }
        });
    }
    

    // Adds a row for a chosen file
    public void onAddFile(File filePath) throws IOException {
        // The row is inflated without a parent and then inserted at indexFile. The File stored as
        // its tag is the key onDeleteFile uses to find the matching filePaths entry.
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.file_field, null);
        // Add the values to the View
        addView.setTag(filePath);

        TextView name = addView.findViewById(R.id.name);
        name.setText(filePath.getName());

        layout_2.addView(addView, indexFile);
        indexFile += 1;
    }

    // When remove button is clicked
    public void onDeleteFile(View v) {
        // v is the remove control inside a row, so its parent is the row itself. filePaths.remove
        // with the tag removes the first File equal to it, compared by path. indexFile drops by
        // one so the next added row lands right after the remaining file rows.
        layout_2.removeView((View) v.getParent());
        filePaths.remove(((View) v.getParent()).getTag());
        indexFile -= 1;
    }


    private File saveBitmap(Bitmap bitmap) throws IOException {
        // File.createTempFile appends random digits to this prefix, so two photos saved within the
        // same second still get different names.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_";
        File imageFileDirectory = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file goes in the app's external Pictures folder.
        File image = File.createTempFile(imageFileName, ".jpg", imageFileDirectory);

        try {
            FileOutputStream out = new FileOutputStream(image);
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write error the method returns null instead of the file reference.
            image = null;
        }
        return image;
    }

    /**
     * Creates a unique temporary file for a download in the app's external Downloads folder. The
     * name is the prefix temp_ plus a timestamp, then the random digits added by createTempFile,
     * then a dot and type. For type "png" the name ends in .png.
     */
    public File createFilename(Context context, String type) throws IOException {
        String imageFileName = "temp_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File f = File.createTempFile(imageFileName, "." + type, storageDir);
        return f;
    }

    /**
     * Downloads each URL given to execute into a file from createFilename, using the suffix passed
     * to the constructor, then shows the result in bccImage. Its own progressDialog field hides
     * the activity's, so this dialog is separate from the network calls' dialog.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String suffix;

        public DownloadFileFromURL(String suffix) {
            this.suffix = suffix;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the background work, so the dialog is
            // showing for the whole download.
            progressDialog = ProgressDialog.show(S12F01_SHO.this, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView text = progressDialog.findViewById(R.id.text);
            text.setText("Loading bad character photo..");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            // Each URL is handled in turn. A failure is logged and the loop moves on to the next
            // one.
            for (int i = 0; i < f_url.length; i++) {
                try {
                    URL url = new URL(f_url[i]);
                    URLConnection con = url.openConnection();
                    con.connect();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    File outputFile = null;

                    outputFile = createFilename(S12F01_SHO.this, suffix);

                    // Output stream

                    OutputStream output = new FileOutputStream(outputFile);

                    // Copies in 1024-byte chunks from an 8192-byte buffered stream until read
                    // returns -1 at the end of the stream.
                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                    // photoFile is set only after a complete copy, so a failed download leaves its
                    // previous value.
                    photoFile = outputFile;

                    Log.e("ErrorSize: ", "" + f_url.length);


                } catch (Exception e) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                // onPostExecute runs on the main thread. Any exception while setting the image
                // shows the error toast before the dialog is closed.
                bccImage.setImageURI(Uri.fromFile(photoFile));
            } catch (Exception ex) {
                ToastMaker.makeError("Can't load Photo!", S12F01_SHO.this);
            }

            if (progressDialog != null)
                progressDialog.dismiss();
        }

    }


}
