package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S09F01_SHO extends BaseActivity implements OnMapReadyCallback {
    /**
     * Request code for the UserPicker screen. onActivityResult matches it to read the picked
     * users, while the file chooser uses the literal 500.
     */
    private static final int USER_REQUEST_CODE = 9;
    EditText commentEdit, editText;
    LinearLayout layout_2;
    GoogleMap gMap;
    /**
     * Title of the marker that animateMap draws.
     */
    String placeName = "";
    private RelativeLayout relativeLayout, com_lay;
    CustomMap mapView;
    ListView listView;
    SearchAdapter adaptor;
    public ProgressDialog progressDialog;
    TextInputLayout sub_lay, loc_lay, assignToLay;
    ArrayAdapter spinnerAdapter, categoryAdapter, subCategoryAdapter;
    /**
     * cat_list and cat_id are parallel lists that loadCat fills in the same order, so the index of
     * a display name in cat_list gives its id in cat_id.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();
    /**
     * name_list and name_id are parallel lists for subcategories that loadSubCat fills in the same
     * order. loadSubCat only appends, so the category listener clears both before each reload.
     */
    ArrayList<String> name_list = new ArrayList<>();
    ArrayList<String> name_id = new ArrayList<>();
    String beatId = "";
    /**
     * Id of the chosen subcategory, sent by loadSearchList as locSubcategoryId.
     */
    String selectedId = "";
    /**
     * Id of the chosen category, sent as locCategoryId by loadSubCat and loadSearchList.
     */
    String cat_selected = "";
    /**
     * Id of the chosen location. An empty string means no location was picked from the list, and
     * every submit path except the Self upload refuses to send it.
     */
    String locId = "";
    String taskId = "";
    RadioButton self, assign;
    /**
     * allData holds every location loadSearchList returned for the current category and
     * subcategory. filterData holds the entries whose name contains the typed text, and the
     * SearchAdapter displays it.
     */
    ArrayList<BadCheckCategoryList.Data> allData = new ArrayList<>();
    ArrayList<BadCheckCategoryList.Data> filterData = new ArrayList<>();
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * isBeat and isModify come from intent extras. If both are set, beat mode wins because it is
     * checked first.
     */
    boolean isBeat;
    boolean isModify;
    /**
     * True while the modify prefill chain runs from loadCat through loadSearchList. loadSearchList
     * clears it at the end, so typing only opens the suggestion list after that point.
     */
    boolean isModifyLoaded = false;
    /**
     * Set by the Self button and cleared by the Assign button. The Self submit path requires it to
     * be true.
     */
    boolean isNow=false;
    /**
     * Ids of the category, subcategory and location that the modify prefill selects, in that
     * order.
     */
    String modifyId1, modifyId2, modifyId3;
    AudioRecorder recorder;
    /**
     * Coordinates of the picked location, set by viewLocation and read by animateMap. They stay
     * null until a location has been viewed.
     */
    LatLng coordinates;
    private ImageView start, play;
    public TextView timer;
    /**
     * Kept so that initView can pass it to mapView.onCreate, including when initView runs again
     * from the no-internet retry.
     */
    private Bundle savedInstanceState;
    AutoCompleteTextView locCategory, locSubCategory, assignTo;
    String locCatName, locSubCatName, locName;
    BottomNavHelper bottomNavHelper;
    RadioGroup radioGroupAssign;
    /**
     * Position in layout_2 where the next file row goes. onAddFile raises it and onDeleteFile
     * lowers it, so file rows stay in pick order ahead of the layout's other children.
     */
    int indexFile = 0;
    /**
     * Local copies of the chosen files, each sent as an imageUpload[] part by taskSubmit. The Self
     * submit path counts them.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * User ids sent as the userId JSON array. The intent, the UserPicker result, or the Self
     * button (the current user's id alone) replaces it.
     */
    ArrayList<String> users = new ArrayList<>();

    /**
     * Stores the bundle and builds the views before networkCheck(false), which loads categories
     * when online or swaps in the no-internet layout when offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        initView();
        networkCheck(false);
    }

    /**
     * Inflates the screen and wires every listener. It runs from onCreate and again after a
     * successful retry, because layoutSetter replaces the whole content view and leaves the
     * earlier view references detached.
     */
    private void initView() {
        setContentView(R.layout.activity_s09_f01_sho);
        locCategory = findViewById(R.id.locationCategory);
        locSubCategory = findViewById(R.id.locationSubCategory);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        radioGroupAssign = findViewById(R.id.radioGroupAssign);
        self = findViewById(R.id.self);
        assign = findViewById(R.id.assign);

        // The "status" preferences hold the current user's id, read by the Self button, and the
        // auth token that every request sends.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // Choosing Self hides the picker, sets the text "Self" that the submit button tests, makes
        // users hold only the current user's id, and shows com_lay so that files and comments can
        // be added.
        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                self.setChecked(true);
                assign.setChecked(false);
                assignToLay.setVisibility(View.GONE);
                assignTo.setText("Self");
                users.clear();
                isNow = true;
                com_lay.setVisibility(View.VISIBLE);
                users.add(prefs.getString("userId", ""));

            }
        });
        // Choosing Assign undoes Self. It empties users and assignTo so that the UserPicker result
        // must fill them, hides com_lay, and clears isNow so the Self upload path cannot run.
        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                self.setChecked(false);
                assign.setChecked(true);
                assignToLay.setVisibility(View.VISIBLE);
                assignTo.setText("");
                users.clear();
                isNow = false;
                com_lay.setVisibility(View.GONE);
            }
        });
        relativeLayout = findViewById(R.id.click);
        com_lay = findViewById(R.id.com_lay);
        mapView = findViewById(R.id.mapView);
        editText = findViewById(R.id.loc);
        commentEdit = findViewById(R.id.comments);
        listView = findViewById(R.id.list);
        imgLinearLay = findViewById(R.id.l4);
        layout_2 = findViewById(R.id.layout);
        assignTo = findViewById(R.id.assignTo);
        assignToLay = findViewById(R.id.assignToLay);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(S09F01_SHO.this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(S09F01_SHO.this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView=findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ((ImageView) findViewById(R.id.sos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });
        // Beat mode takes its users and beatId from the intent and hides the assignment controls,
        // because the caller already fixed who gets the task.
        Intent intent = getIntent();
        isBeat = intent.getBooleanExtra("isBeat", false);
        isModify = intent.getBooleanExtra("isModify", false);
        if (isBeat) {
            beatId = intent.getStringExtra("beatId");
            com_lay.setVisibility(View.GONE);
            users = intent.getStringArrayListExtra("users");
            assignToLay.setVisibility(View.GONE);
            radioGroupAssign.setVisibility(View.GONE);
        } else if (isModify) {
            isModifyLoaded = true;
            users = intent.getStringArrayListExtra("users");
            beatId = intent.getStringExtra("beatId");
            com_lay.setVisibility(View.GONE);
            taskId = intent.getStringExtra("taskId");
            modifyId1 = intent.getStringExtra("modifyId1");
            modifyId2 = intent.getStringExtra("modifyId2");
            modifyId3 = intent.getStringExtra("modifyId3");
            // A beatId of "0" marks a task outside any beat, which keeps its assignment controls.
            // Any other value is a beat task whose users cannot be changed here.
            if (!beatId.equals("0")) {
                assignToLay.setVisibility(View.GONE);
                radioGroupAssign.setVisibility(View.GONE);
            }
        }

        ((ImageView) findViewById(R.id.capture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });

        ((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The button label follows the mode, and the default layout text stays for the create
        // mode.
        Button button = findViewById(R.id.submit);
        if (isBeat) {
            button.setText("Add Task");
        } else if (isModify) {
            button.setText("Modify");
        }
        // Chooses one upload in this order: beat mode runs submitBeat, modify mode runs editTask
        // or editBeat depending on beatId, "Self" runs locationCheckSubmit, and anything else runs
        // submitTask. Every path except Self requires a non-empty locId.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBeat) {
                    if (!locId.equals("")) {
                        submitBeat();
                    } else {
                        ToastMaker.makeError("Select the valid the location", S09F01_SHO.this);
                        editText.requestFocus();
                    }
                } else if (isModify) {
                    if (!locId.equals("")) {
                        if (beatId.equals("0")) {
                            editTask();
                        } else {
                            editBeat();
                        }
                    } else {
                        ToastMaker.makeError("Select the valid the location", S09F01_SHO.this);
                        editText.requestFocus();
                    }
                } else {
                    // For Self, the upload needs isNow and at least one chosen file or photo. For
                    // example, two chosen files give filePaths.size() 2, so locationCheckSubmit
                    // runs. With nothing attached, the same error shows.
                    if (assignTo.getText().toString().equals("Self")) {
                        if (isNow) {
                            if (filePaths.size() != 0 || imgPaths.size() != 0) {
                                locationCheckSubmit();
                            } else {
                                ToastMaker.makeError("Please give an update through files!", S09F01_SHO.this);
                            }
                        } else {
                            ToastMaker.makeError("Please give an update through files!", S09F01_SHO.this);
                        }
                    } else {
                        if (!locId.equals("")) {
                            submitTask();
                        } else {
                            ToastMaker.makeError("Select the valid the location", S09F01_SHO.this);
                            editText.requestFocus();
                        }
                    }
                }
            }
        });
        timer = findViewById(R.id.timer);
        start = findViewById(R.id.start);
        play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);
        // The recorder drives the timer and the start, play and delete icons. taskSubmit reads its
        // file and attaches it as voiceRecord when one exists.
        recorder = new AudioRecorder(this, timer, start, play, delete);
        // Recording starts only if permission is already held. Otherwise the request is made and
        // the user must tap again after granting it.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkRecordPermissions(S09F01_SHO.this))
                    recorder.startRecord();
                else {
                    PermissionUtils.requestRecordPermission(S09F01_SHO.this);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });
        ((Button) findViewById(R.id.choose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });
        // These settings let a long comment scroll inside the box instead of growing it.
        commentEdit.setVerticalScrollBarEnabled(true);
        commentEdit.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        commentEdit.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        commentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        // gMap stays null until onMapReady runs, so the map can be drawn only after that callback.
        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);
        // Stops the parent from taking the gesture so that the comment text can scroll. Returning
        // false still lets the EditText handle the touch itself.
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_UP) != 0
                        && (motionEvent.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Returning false passes each touch on to the map, and blocking interception keeps a pan
        // on the map from scrolling the page.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Keep the parent from intercepting touch events.
                        mapView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });


        // The adapter position can refer to a filtered dropdown, so the id is found by the name's
        // index in cat_list. For example, if the name sits at index 2, cat_id.get(2) is used, and
        // if two names are equal, indexOf picks the first. Everything below the category is reset
        // before loadSubCat refills the subcategories.
        locCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                cat_selected = cat_id.get(cat_list.indexOf((String) adapterView.getItemAtPosition(i)));
                name_list.clear();
                name_id.clear();
                editText.setText("");
                locId = "";
                locSubCategory.setText("");
                listView.setVisibility(View.GONE);
                loadSubCat();
                allData.clear();
            }
        });
        // Tapping the field or giving it focus opens UserPicker. onActivityResult with
        // USER_REQUEST_CODE writes the picked ids into users and the names into the field.
        assignTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S09F01_SHO.this, UserPicker.class);
                intent.putExtra("isSelfOn", true);
                startActivityForResult(intent, USER_REQUEST_CODE);
            }
        });
        assignTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Intent intent = new Intent(S09F01_SHO.this, UserPicker.class);
                    intent.putExtra("isSelfOn", true);
                    startActivityForResult(intent, USER_REQUEST_CODE);
                }
            }
        });

        // Picking a subcategory drops any earlier location. When the subcategory list is empty, an
        // error is shown and focus goes back to the category field.
        locSubCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                allData.clear();
                editText.setText("");
                locId = "";
                if (name_list.size() == 0) {
                    ToastMaker.makeError("No data available for the given category!", S09F01_SHO.this);
                    locCategory.requestFocus();
                } else {
                    // The picked name's place in name_list indexes name_id, which is filled in the
                    // same order in loadSubCat; the position is in the filtered list.
                    selectedId = name_id.get(name_list.indexOf((String) adapterView.getItemAtPosition(i)));
                    allData.clear();
                    listView.setVisibility(View.GONE);
                    loadSearchList();
                }
            }
        });

        // Filters allData as the user types, and the map area is hidden after every edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The prefill chain sets this text itself, and the flag keeps that from opening
                // the suggestion list.
                if (isModifyLoaded) {
                    listView.setVisibility(View.GONE);
                } else if (charSequence.toString().isEmpty()) {
                    listView.setVisibility(View.GONE);
                } else {
                    // Matching is a case-insensitive substring test. For example, "gate" matches
                    // "Main Gate" and "Back GATE". Each keystroke builds a new adapter over
                    // filterData.
                    String text = charSequence.toString().toLowerCase();
                    filterData.clear();
                    for (int j = 0; j < allData.size(); j++) {
                        if (allData.get(j).getDisplayName().toLowerCase().contains(text)) {
                            filterData.add(allData.get(j));
                        }
                    }
                    adaptor = new SearchAdapter(S09F01_SHO.this, filterData);
                    listView.setAdapter(adaptor);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to the text hides the map area, so callers set the location name
                // first and call viewLocation afterwards, which shows the area again.
                relativeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks LocationUpdate for the device position. Only a successful callback with a non-null
     * position goes on to taskSubmit, and any other result shows an error.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean status, LatLng latLng) {
                if (status && latLng != null) {
                    taskSubmit(latLng);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S09F01_SHO.this);
                }
            }
        };
        new LocationUpdate(S09F01_SHO.this, locationUpdateCallback, false);
    }

    /**
     * A true flag means the call comes from the no-internet retry, so initView rebuilds the screen
     * before categories load. When offline, layoutSetter shows the retry screen instead.
     */
    public void networkCheck(boolean flag) {
        InternetCallback internetCallback = new InternetCallback() {
            @Override
            public void onCallback(boolean status) {
                if (status && flag) {
                    initView();
                    loadCat();
                } else if (status) {
                    loadCat();
                } else {
                    layoutSetter();
                }
            }
        };
        new InternetChecker(S09F01_SHO.this, internetCallback, false);
    }

    /**
     * Replaces the whole content view with the no-internet screen. Its button calls
     * networkCheck(true), which reinflates the normal layout once the connection is back.
     */
    private void layoutSetter() {
        setContentView(R.layout.no_internet);
        ((Button) findViewById(R.id.login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkCheck(true);
            }
        });
    }

    /**
     * When any view has focus, a touch anywhere hides the keyboard and clears focus from the
     * location and comment boxes before normal dispatch goes on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            editText.clearFocus();
            commentEdit.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void chooseFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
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

    /**
     * Only request code 300 is handled, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        switch (requestCode) {
            case 300:
                if (grantResults.length > 0) {
                    // Both flags read grantResults[0], so only the first permission's result
                    // decides. A denial shows an error.
                    boolean permissionToRecord = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean permissionToStore = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (permissionToRecord && permissionToStore) {
                        ToastMaker.makeToast("Permission granted. Now, Start recording!", S09F01_SHO.this);
                    } else {
                        ToastMaker.makeError("Microphone permission denied!", S09F01_SHO.this);
                    }
                }
        }
    }

    /**
     * Stops playback and recording before leaving, so audio does not go on after the screen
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

    /**
     * The MapView is told first, then any audio is stopped, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();

    }

    /**
     * Leaving the foreground ends playback and recording as well as stopping the map.
     */
    @Override
    protected void onStop() {
        mapView.onStop();
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    /**
     * Handles two results. Code 500 copies the chosen files into local Files and adds a row for
     * each. USER_REQUEST_CODE replaces users with the picker's selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        super.onActivityResult(requestCode, resultCode, result);
        Uri filePath;
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                try {
                    if(result != null) {
                        // A multiple pick arrives as ClipData, while a single pick may arrive only
                        // through getData, so both are checked.
                        if (result.getClipData() != null) {
                            ClipData clipData = result.getClipData();
                            int chooseFileCount = clipData.getItemCount();
                            Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));

                            for (int i = 0; i < chooseFileCount; i++) {
                                Log.d("chooseFileItem", String.valueOf(i));
                                ClipData.Item item = clipData.getItemAt(i);
                                filePath = item.getUri();
                                long sizeInBytes = getFileSize(filePath);
                                Log.d("ChooseFile","filesize"+sizeInBytes);
                                // 10 MB limit per file
                                if (sizeInBytes <= 10485760L) {
                                    int count1=result.getClipData().getItemCount();
                                    // Each file has its own try block, so one unreadable file
                                    // shows an error without stopping the rest of the batch.
                                    try {
                                        InputStream inputStream = getContentResolver().openInputStream(filePath);
                                        String fileName = getFileNameWithExtensionFromUri(filePath);
                                        File file = createFileFromInputStream(inputStream, fileName);
                                        filePaths.add(file);
                                        onAddFile(file);
                                    }  catch (Exception e) {
                                        e.printStackTrace();
                                        ToastMaker.makeError("Something went wrong! Choose different file.",S09F01_SHO.this);
                                    }
                                } else {
                                    showFileSizeExceededMessage();
                                }
                            }
                        } else if (result.getData() != null) {
                            filePath = result.getData();
                            long sizeInBytes = getFileSize(filePath);
                            if (sizeInBytes <= 10485760L) {
                                InputStream inputStream = getContentResolver().openInputStream(filePath);
                                String fileName = getFileNameWithExtensionFromUri(filePath);
                                File file = createFileFromInputStream(inputStream, fileName);
                                filePaths.add(file);
                                onAddFile(file);
                            } else {
                                showFileSizeExceededMessage();
                            }
                        }
                    } else {
                        ToastMaker.makeError("Something went wrong! Choose different file.",S09F01_SHO.this);
                    }

                } catch (IOException e) {
                    Log.e("OnActivityResult", "Exception: ", e);
                }
            }
        }else if (requestCode == USER_REQUEST_CODE) {
            // A null result, for example after backing out of the picker, leaves users and the
            // field as they were.
            if (result != null) {
                Bundle data = result.getBundleExtra("BUNDLE");
                users = data.getStringArrayList("selectedUsers");
                assignTo.setText(result.getStringExtra("userNames"));
            }
        }
    }

    /**
     * Does nothing until viewLocation has set coordinates. It removes earlier markers, then after
     * 200 ms adds a marker with its info window and moves the camera to zoom 16 with no tilt or
     * bearing.
     */
    protected void animateMap() {
        if (coordinates == null) {
            return;
        }
        if (gMap != null) {
            gMap.clear();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gMap.addMarker(new MarkerOptions().position(coordinates).title(placeName)).showInfoWindow();
                CameraPosition cameraPosition = new CameraPosition(coordinates, 16, 0, 0);
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }, 200);
    }

    /**
     * Keeps the map for animateMap and turns on the zoom buttons.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * MapView needs each activity lifecycle callback forwarded to it, and these overrides pass
     * them through.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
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
    public void onSaveInstanceState(@NonNull Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Fetches location categories, appends them to cat_list and cat_id, and gives them to the
     * category dropdown. During the modify prefill it also selects modifyId1 and goes on to
     * loadSubCat. A null client only closes the dialog.
     */
    private void loadCat() {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<BadCheckCategoryList> call1 = apiInterface.getLocationCategory(bundle.getString("auth", ""));
            call1.enqueue(new Callback<BadCheckCategoryList>() {
                @Override
                public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        if (response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                cat_list.add(response.body().getData().get(i).getDisplayName());
                                cat_id.add(response.body().getData().get(i).getId());
                            }
                            categoryAdapter = new ArrayAdapter<String>(S09F01_SHO.this, android.R.layout.simple_spinner_item, cat_list);
                            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            locCategory.setAdapter(categoryAdapter);
                            // The prefill sets cat_selected directly from modifyId1, so loadSubCat
                            // uses that id even if no name matched.
                            if (isModify) {
                                if (isModifyLoaded) {
                                    cat_selected = modifyId1;
                                    for (int i = 0; i < cat_id.size(); i++) {
                                        if (cat_id.get(i).equals(modifyId1)) {
                                            // Passing false sets the text without filtering, so
                                            // the dropdown does not open while the prefill runs.
                                            locCategory.setText(cat_list.get(i), false);
                                        }
                                    }
                                    // loadSubCat assigns a new dialog to progressDialog, so this
                                    // one must be closed first or it would stay open with no
                                    // reference left to it.
                                    progressDialog.dismiss();
                                    loadSubCat();
                                }
                            }
                        }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                    // A lookup failure means there is no connection, so the retry screen replaces
                    // the form. Any failure shows an error toast.
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                    call.cancel();
                }
            });
        }
    }

    /**
     * Posts cat_selected and appends the returned subcategories to name_list and name_id. During
     * the modify prefill it selects modifyId2 and goes on to loadSearchList. An empty or missing
     * list shows the no-data error.
     */
    private void loadSubCat() {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            JsonObject body = new JsonObject();
            try {
                body.addProperty("locCategoryId", cat_selected);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<BadCheckCategoryList> call1 = apiInterface.getLocationSubcategory(bundle.getString("auth", ""), body);
            call1.enqueue(new Callback<BadCheckCategoryList>() {
                @Override
                public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                    if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            name_list.add(response.body().getData().get(i).getDisplayName());
                            name_id.add(response.body().getData().get(i).getId());
                        }
                        subCategoryAdapter = new ArrayAdapter<String>(S09F01_SHO.this, android.R.layout.simple_spinner_item, name_list);
                        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        locSubCategory.setAdapter(subCategoryAdapter);
                        if (isModify) {
                            if (isModifyLoaded) {
                                // selectedId comes straight from modifyId2, so loadSearchList uses
                                // it whether or not a name matched.
                                selectedId = modifyId2;
                                for (int i = 0; i < name_id.size(); i++) {
                                    if (name_id.get(i).equals(modifyId2)) {
                                        locSubCategory.setText(name_list.get(i), false);
                                    }
                                }
                                // Closed before loadSearchList replaces progressDialog with its
                                // own dialog.
                                progressDialog.dismiss();
                                loadSearchList();
                            }
                        }
                    } else {
                        ToastMaker.makeError("No data available for the given category!", S09F01_SHO.this);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                    call.cancel();
                }
            });
        }
    }

    /**
     * Posts the category and subcategory ids and replaces allData with the returned locations,
     * which the text watcher then filters. During the modify prefill it selects modifyId3, shows
     * the location on the map and ends the prefill.
     */
    private void loadSearchList() {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            JsonObject body = new JsonObject();
            try {
                body.addProperty("locCategoryId", cat_selected);
                body.addProperty("locSubcategoryId", selectedId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<BadCheckCategoryList> call1 = apiInterface.getLocation(bundle.getString("auth", ""), body);
            call1.enqueue(new Callback<BadCheckCategoryList>() {
                @Override
                public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                    if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                        allData = response.body().getData();
                        if (isModify) {
                            if (isModifyLoaded) {
                                // locId is set here, so a later Modify tap passes the non-empty
                                // check even before the user touches the list.
                                locId = modifyId3;
                                for (int i = 0; i < allData.size(); i++) {
                                    if (allData.get(i).getId().equals(modifyId3)) {
                                        // The TextWatcher fires on this setText, but
                                        // isModifyLoaded is still true, so the suggestion list
                                        // stays hidden.
                                        editText.setText(allData.get(i).getDisplayName());
                                    }
                                }
                                progressDialog.dismiss();
                                viewLocation();
                                // Cleared only after the name is set and viewLocation has started,
                                // so that later typing filters normally.
                                isModifyLoaded = false;
                            }
                        }
                    } else {
                        ToastMaker.makeError("No data available for the given category!", S09F01_SHO.this);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                    call.cancel();
                }
            });
        }
    }

    /**
     * Posts locId and parses the returned latitude and longitude strings as doubles. For example,
     * "12.97" and "77.59" give LatLng(12.97, 77.59). It then shows the map area and calls
     * animateMap.
     */
    private void viewLocation() {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            JsonObject body = new JsonObject();
            try {
                body.addProperty("locationId", locId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<LatLngResponse> call1 = apiInterface.viewLocation(bundle.getString("auth", ""), body);
            call1.enqueue(new Callback<LatLngResponse>() {
                @Override
                public void onResponse(Call<LatLngResponse> call, Response<LatLngResponse> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        coordinates = new LatLng(Double.parseDouble(response.body().getData().getLocLat()), Double.parseDouble(response.body().getData().getLocLng()));
                        relativeLayout.setVisibility(View.VISIBLE);
                        animateMap();
                    } else {
                        ToastMaker.makeError("No data available for the given location!", S09F01_SHO.this);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<LatLngResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                    call.cancel();
                }
            });
        }
    }

    /**
     * Builds a multipart form with taskTypeId "3", locationId, comments, and the device position
     * as logLat and logLng, plus an optional voiceRecord part and one imageUpload[] part per
     * chosen file and per photo. For example, a recording, two files and one photo give 5 text
     * parts and 4 file parts. Success needs a body whose statusCode is the string "200".
     */
    private void taskSubmit(LatLng latLng) {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The text view comes from the prograss_bar layout that was set on the dialog just before.
        TextView textView = progressDialog.findViewById(R.id.text);
        textView.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("taskTypeId", "3");
        builder.addFormDataPart("locationId", locId);
        builder.addFormDataPart("comments", commentEdit.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        builder.addFormDataPart("logLng", String.valueOf(latLng.longitude));
        if (recorder.getFile() != null) {
            // The MIME type of each part comes from FileUtils for that file, and the file name is
            // sent as the part's filename.
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        // Photos go under the same imageUpload[] key as the chosen files, after them.
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            MultipartBody requestBody = builder.build();
            // The built body is split back into its parts, so the call receives a list of parts
            // rather than one body.
            apiInterface.addTaskSubmitFile(bundle.getString("auth", ""), requestBody.parts()).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Task submitted successfully!", S09F01_SHO.this);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeError("Something went wrong!", S09F01_SHO.this);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                }
            });
        }
    }

    /**
     * Adds the task to beatId for every user id that the intent supplied, sending a JSON body with
     * the user ids as an array. On statusCode "200" the screen closes.
     */
    private void submitBeat() {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
            JsonObject body = new JsonObject();
            JsonArray array = new JsonArray();
            for (String element : users) {
                array.add(element);
            }
            try {
                body.addProperty("beatId", beatId);
                body.add("userId", array);
                body.addProperty("taskTypeId", 3);
                body.addProperty("locationId", locId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }

            Call<GenericResponse> call1 = apiInterface.addBeatTaskSubmit(bundle.getString("auth", ""), body);
            call1.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        ToastMaker.makeToast("Task assigned successfully", S09F01_SHO.this);
                        finish();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeError("Something went wrong", S09F01_SHO.this);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                    call.cancel();
                }
            });
        }
    }

    /**
     * Sends beatId, taskId and the chosen location with no userId, because beat tasks keep their
     * users.
     */
    private void editBeat() {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
            JsonObject body = new JsonObject();
            try {
                body.addProperty("beatId", beatId);
                body.addProperty("taskId", taskId);
                body.addProperty("taskTypeId", 3);
                body.addProperty("locationId", locId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }

            Call<GenericResponse> call1 = apiInterface.editBeatTaskSubmit(bundle.getString("auth", ""), body);
            call1.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        ToastMaker.makeToast("Task modified successfully", S09F01_SHO.this);
                        finish();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeError("Something went wrong", S09F01_SHO.this);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                    call.cancel();
                }
            });
        }
    }

    /**
     * Creates a task for the user ids that UserPicker returned, sent as the userId array together
     * with the chosen location.
     */
    private void submitTask() {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
            JsonObject body = new JsonObject();
            JsonArray array = new JsonArray();
            for (String element : users) {
                array.add(element);
            }
            try {
                body.add("userId", array);
                body.addProperty("taskTypeId", 3);
                body.addProperty("locationId", locId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }

            Call<GenericResponse> call1 = apiInterface.addTaskSubmit(bundle.getString("auth", ""), body);
            call1.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        ToastMaker.makeToast("Task assigned successfully", S09F01_SHO.this);
                        finish();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeError("Something went wrong", S09F01_SHO.this);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                    call.cancel();
                }
            });
        }
    }

    /**
     * Sends taskId with the current users, which come from the intent unless the picker replaced
     * them, and the chosen location.
     */
    private void editTask() {
        progressDialog = ProgressDialog.show(S09F01_SHO.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences bundle = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
        } else {
            APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
            JsonObject body = new JsonObject();
            JsonArray array = new JsonArray();
            for (String element : users) {
                array.add(element);
            }
            try {
                body.add("userId", array);
                body.addProperty("taskId", taskId);
                body.addProperty("taskTypeId", 3);
                body.addProperty("locationId", locId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }

            Call<GenericResponse> call1 = apiInterface.editTaskSubmit(bundle.getString("auth", ""), body);
            call1.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        ToastMaker.makeToast("Task modified successfully", S09F01_SHO.this);
                        finish();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeError("Something went wrong", S09F01_SHO.this);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        layoutSetter();
                    }
                    ToastMaker.makeError(S09F01_SHO.this, "Something went wrong!");
                    call.cancel();
                }
            });
        }
    }

    /**
     * Inflates one row per file and tags it with its File, so that onDeleteFile can find the entry
     * to remove. The row goes in at indexFile, which keeps rows in the order they were picked.
     */
    public void onAddFile(final File path) throws IOException {
        @SuppressLint("InflateParams")
        final View vgf = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_field, null);
        vgf.setTag(path);

        TextView textView = vgf.findViewById(R.id.name);
        textView.setText(path.getName());
        layout_2.addView(vgf, indexFile);
        indexFile++;
    }

    /**
     * Expects v to sit directly inside a file row. It removes that row, removes the File stored in
     * the row's tag from filePaths through ArrayList.remove(Object), and moves indexFile back by
     * one.
     */
    public void onDeleteFile(View v) {
        layout_2.removeView((View) v.getParent());
        filePaths.remove(((View) v.getParent()).getTag());
        indexFile--;
    }

    /**
     * Displays filterData as suggestion rows with the location name over a "category/subcategory"
     * line, and a tap on a row chooses that location.
     */
    class SearchAdapter extends ArrayAdapter<BadCheckCategoryList.Data> {
        Context context;

        public SearchAdapter(Activity context, ArrayList<BadCheckCategoryList.Data> exioData) {
            super(context, 0, exioData);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when none is passed
            // in.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);
            }

            final BadCheckCategoryList.Data obj = getItem(position);
            TextView t1 = convertView.findViewById(R.id.t1);
            TextView t2 = convertView.findViewById(R.id.t2);
            LinearLayout row = convertView.findViewById(R.id.row);

            t1.setText(obj.getDisplayName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText(obj.getDisplayName());
                }
            });
            // The second line is built from the two dropdown texts as they are now, for example
            // "Campus/Block A".
            t2.setText(locCategory.getText().toString() + "/" + locSubCategory.getText());

            // The text is set first because the text watcher reopens the list and hides the map.
            // The list is then hidden, locId is set, and viewLocation fetches the coordinates and
            // shows the map again.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText(obj.getDisplayName());
                    listView.setVisibility(View.GONE);
                    locId = obj.getId();
                    viewLocation();
                }
            });
            return convertView;
        }
    }
}
