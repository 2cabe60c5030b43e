/*
 * Runs a screen where the user picks a location through three chained lookups (category, then
 * sub-category, then a searchable location list), shows the chosen location on a map, and then
 * sends one of four requests. Intent extras choose the mode: add a beat task, modify one, perform
 * an assigned task with fixed location, or submit a task for a freely chosen location. The lookups
 * share cat_selected, selectedId, locId and allData, and each one fills the next. In modify mode
 * pendingModify makes the three loads call each other to restore the saved selection. The perform
 * and plain-task modes read the device location and upload comments, a voice recording and
 * attached files as a multipart form.
 */
package com.cydeto.ebeat;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

/**
 * The map arrives through onMapReady. The MapView lifecycle calls are forwarded by hand from the
 * activity callbacks further down.
 */
public class S09F01 extends BaseActivity implements OnMapReadyCallback {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;

    /**
     * Set only in modify mode and cleared at the end of loadSearchList. While it is true, loadCat
     * and loadSubCat call the next load themselves. The location text watcher also keeps the
     * search list hidden, so text set during the restore does not open suggestions.
     */
    boolean pendingModify = false;

    GoogleMap gMap;
    AudioRecorder recorder;
    BottomNavHelper bottomNavHelper;
    LinearLayout layout_2;
    /**
     * A single field shared by every request. Each request stores its new dialog here, replacing
     * the reference to the one before.
     */
    public ProgressDialog progressDialog;
    private Bundle savedInstanceState;
    CustomMap mapView;
    private RelativeLayout relativeLayout;
    public TextView timer;
    private ImageView start;
    private ImageView play;
    /**
     * Read from the intent in initView. They are tested in the order beat, modify, perform, so the
     * first true one wins; if none is set the screen runs the plain task submission.
     */
    boolean isBeat, isModify, isPerform;
    EditText commentsEditText, editText;
    LatLng coordinates;
    /**
     * cat_list holds display names and cat_id the matching ids at the same index; name_list and
     * name_id pair the same way for sub-categories.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();
    ArrayList<String> name_list = new ArrayList<>();
    ArrayList<String> name_id = new ArrayList<>();
    String placeName = "";
    String beatId = "";
    /**
     * Id of the chosen sub-category, sent together with cat_selected when the location list is
     * requested.
     */
    String selectedId = "";
    String modifyId1, modifyId2, modifyId3;
    ArrayAdapter categoryAdapter, subCategoryAdapter;
    /**
     * An empty locId means no location has been picked. Every submit path except perform checks
     * for this before sending.
     */
    String cat_selected = "", add = "", locCatName, locSubCatName, locName, locId = "", taskId = "";
    TextInputLayout loc_lay, sub_lay;
    AutoCompleteTextView locCategory, locSubCategory;
    ListView listView;
    SearchAdapter adaptor;
    /**
     * allData holds every location of the current sub-category. filterData holds the subset
     * matching the typed text and backs the SearchAdapter.
     */
    ArrayList<BadCheckCategoryList.Data> allData = new ArrayList<>();
    ArrayList<BadCheckCategoryList.Data> filterData = new ArrayList<>();

    private RelativeLayout commentsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        initView();
        networkCheck(false);
    }

    /**
     * Sets the content view, looks up every view and attaches the listeners. It can run more than
     * once, because layoutSetter swaps the whole content view and networkCheck(true) calls this
     * again, so all view fields are looked up afresh each time.
     */
    private void initView() {
        setContentView(R.layout.activity_s09_f01);
        locCategory = findViewById(R.id.locationCategory);
        locSubCategory = findViewById(R.id.locationSubCategory);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        relativeLayout = findViewById(R.id.click);
        commentsLayout = findViewById(R.id.com_lay);

        mapView = findViewById(R.id.mapView);
        editText = findViewById(R.id.loc);
        commentsEditText = findViewById(R.id.comments);
        listView = findViewById(R.id.list);
        imgLinearLay = findViewById(R.id.l4);
        layout_2 = findViewById(R.id.layout);


        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        // Raises the navigation drawer above sibling views so it gets touches when open.
        navigationView.bringToFront();
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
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
        Intent i = getIntent();
        isBeat = i.getBooleanExtra("isBeat", false);
        isModify = i.getBooleanExtra("isModify", false);
        isPerform = i.getBooleanExtra("isPerform", false);
        // Beat and modify modes hide the comments box because their JSON requests carry no
        // comments. Modify mode saves the category, sub-category and location ids for the restore
        // chain. Perform mode takes display names to show read-only, and takes locId straight from
        // modifyId3, so no lookup is needed before submitting.
        if (isBeat) {
            beatId = i.getStringExtra("beatId");
            commentsLayout.setVisibility(View.GONE);
        } else if (isModify) {
            pendingModify = true;
            commentsLayout.setVisibility(View.GONE);
            beatId = i.getStringExtra("beatId");
            taskId = i.getStringExtra("taskId");
            modifyId1 = i.getStringExtra("modifyId1");
            modifyId2 = i.getStringExtra("modifyId2");
            modifyId3 = i.getStringExtra("modifyId3");
        } else if (isPerform) {
            locCatName = i.getStringExtra("locCatName");
            locSubCatName = i.getStringExtra("locSubCatName");
            locName = i.getStringExtra("locName");
            beatId = i.getStringExtra("beatId");
            taskId = i.getStringExtra("taskId");
            locId = i.getStringExtra("modifyId3");

        }

        ImageView cam = findViewById(R.id.capture);
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkCameraPermission(S09F01.this)) {
                    launchCamera();
                }
                PermissionUtils.requestAllPermissions(S09F01.this);
            }
        });

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button submit = findViewById(R.id.submit);
        // Perform and plain-task modes keep the button text from the layout.
        if (isBeat) {
            submit.setText("Add Task");
        } else if (isModify) {
            submit.setText("Modify");
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Beat and modify modes need only a picked location. Perform mode has its location
              // fixed, so it needs only at least one file in filePaths or imgPaths. Plain mode
              // needs both. For example, plain mode with a location but no attachments shows the
              // files message and sends nothing.
              if(isBeat){
                  if (!locId.equals("")) {
                      submitBeat();
                  } else {
                      ToastMaker.makeError("Select the valid the location", S09F01.this);
                      editText.requestFocus();
                  }
              }else if(isModify){
                  if (!locId.equals("")) {
                      editBeat();
                  } else {
                      ToastMaker.makeError("Select the valid the location", S09F01.this);
                      editText.requestFocus();
                  }
              }else if(isPerform){
                  if (filePaths.size() != 0 || imgPaths.size() != 0) {
                      locationCheckSubmit();
                  } else {
                      ToastMaker.makeError("Please give an update through files!", S09F01.this);
                  }
              }else {
                  if (!locId.equals("")) {
                        if (filePaths.size() != 0 || imgPaths.size() != 0) {
                            locationCheckSubmit();
                        } else {
                            ToastMaker.makeError("Please give an update through files!", S09F01.this);
                        }
                  } else {
                      ToastMaker.makeError("Select the valid the location", S09F01.this);
                      editText.requestFocus();
                  }
              }
            }
        });
        timer = findViewById(R.id.timer);

        start = findViewById(R.id.start);
        play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);

        // The recorder gets the timer text and the start, play and delete images, so it drives
        // their state itself.
        recorder = new AudioRecorder(this, timer, start, play, delete);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without record permission the tap only asks for it, and the user taps again once
                // it is granted.
                if (PermissionUtils.checkRecordPermissions(S09F01.this)) {
                    recorder.startRecord();
                } else PermissionUtils.requestRecordPermission(S09F01.this);
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.startPlay();
            }
        });


        Button choose = findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFiles();
            }
        });


        // Lets the multi-line comments box scroll its own text. The touch listener below asks the
        // parent not to take the gesture while the box is being touched.
        commentsEditText.setVerticalScrollBarEnabled(true);
        commentsEditText.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        commentsEditText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        commentsEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
        commentsEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view

                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);

                }
                return false;
            }
        });

        // The map is requested asynchronously, and onCreate is forwarded with the saved state, as
        // MapView needs its lifecycle calls from the host.
        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);
        // Asks the parent not to intercept touches on the map, so map drags are not taken by a
        // scrolling container. Returning false leaves the event for the map to handle.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mapView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }

                return false;
            }
        });

        locCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // cat_id is index-aligned with cat_list, so the picked name is looked up there
                // (i counts in the filtered list). Choosing a category clears the
                // sub-category, the location text and locId, so submit cannot carry a location
                // from the previous category.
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
        // Picking a sub-category clears the typed location and locId first, so a previous location
        // cannot survive a sub-category change.
        locSubCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                allData.clear();
                editText.setText("");
                locId = "";
                // name_list is empty when loadSubCat got no data, so there is no id to look up.
                if (name_list.size() == 0) {
                    ToastMaker.makeError("No data available for the given category!", S09F01.this);
                    locCategory.requestFocus();
                } else {
                    // Same index alignment as the category lookup: the chosen name is found in
                    // name_list and its id taken from name_id.
                    selectedId = name_id.get(name_list.indexOf((String) adapterView.getItemAtPosition(i)));
                    allData.clear();
                    listView.setVisibility(View.GONE);
                    loadSearchList();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is a case-insensitive substring match over allData. For example,
                // typing "gat" keeps a location named "Main Gate". Every change builds a new
                // adapter over filterData and shows the list, and an empty text hides it.
                if (pendingModify || s.toString().isEmpty()) {
                    listView.setVisibility(View.GONE);
                } else {
                    String query = s.toString().toLowerCase();
                    filterData.clear();
                    for (int j = 0; j < allData.size(); j++) {
                        String list = allData.get(j).getDisplayName();
                        if (list.toLowerCase().contains(query)) {
                            filterData.add(allData.get(j));
                        }

                    }
                    adaptor = new SearchAdapter(S09F01.this, filterData);
                    listView.setAdapter(adaptor);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the location text hides the map container, even text set by a row
                // click. viewLocation shows it again once coordinates arrive.
                relativeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * b is true when the no-internet layout replaced the screen, so the view is rebuilt before
     * loading. Once connected, perform mode goes straight to setPerform for its fixed location,
     * and every other mode starts the chain with loadCat. With no connection the no-internet
     * layout is shown.
     */
    public void networkCheck(boolean b) {
        InternetCallback internetCallback = new InternetCallback() {
            @Override
            public void onCallback(boolean isConnected) {
                if (isConnected && b) {
                    initView();
                    if (!isPerform) {
                        loadCat();
                    } else {
                        setPerform();
                    }

                } else if (isConnected) {
                    if (!isPerform) {
                        loadCat();
                    } else {
                        setPerform();
                    }

                } else {
                    layoutSetter();
                }
            }
        };
        // The connection result comes back through internetCallback above.
        InternetChecker internetChecker = new InternetChecker(this, internetCallback, false);

    }

    /**
     * Replaces the whole content view. Its button retries with networkCheck(true), which restores
     * the main layout through initView.
     */
    private void layoutSetter() {
        setContentView(R.layout.no_internet);
        Button button = findViewById(R.id.login);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });

    }

    /**
     * Any touch anywhere hides the soft keyboard and clears focus from both text fields when
     * something has focus. The event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
            editText.clearFocus();
            commentsEditText.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Shows one row per filtered location: the name in t1, and in t2 the path
     * "category/sub-category" taken from the current field texts.
     */
    class SearchAdapter extends ArrayAdapter<BadCheckCategoryList.Data> {
        Context context;

        public SearchAdapter(Activity activity, ArrayList<BadCheckCategoryList.Data> filterData) {
            super(activity, 0, filterData);
            context = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);
            }
            BadCheckCategoryList.Data data = getItem(position);
            TextView cat = convertView.findViewById(R.id.t1);
            TextView subCat = convertView.findViewById(R.id.t2);
            LinearLayout layout = convertView.findViewById(R.id.row);
            cat.setText(data.getDisplayName());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText(data.getDisplayName());
                }
            });

            subCat.setText(locCategory.getText().toString() + "/" + locSubCategory.getText());
            // setText comes first: it runs onTextChanged, which shows the list again, so the list
            // is hidden afterwards. Then the row's id becomes locId and viewLocation fetches its
            // coordinates.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText(data.getDisplayName());
                    listView.setVisibility(View.GONE);
                    locId = data.getId();
                    viewLocation();
                }
            });
            return convertView;
        }
    }

    private void chooseFiles() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "image/*",
                "audio/*",
                "text/*",
                "application/pdf",
                "application/vnd.ms-excel"
        };

        chooseFile.setType("*/*");
        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(chooseFile, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300 with a non-empty result gets a message. A cancelled request gives
        // an empty grantResults and shows nothing.
        if (requestCode == 300 && grantResults.length > 0) {
            int i = grantResults[0];
            if ((i | grantResults[0]) == PackageManager.PERMISSION_GRANTED) {
                ToastMaker.makeToast("Permission granted. Now, Start recording!", this);
            } else {
                ToastMaker.makeError("Microphone permission denied!", S09F01.this);
            }
        }
    }

    /**
     * A multiple selection arrives as ClipData and a single pick as getData, so both forms are
     * handled. Each accepted file is copied from its content stream into a local File, added to
     * filePaths and shown as a row through onAddFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    if (data.getClipData() != null) {
                        ClipData clipData = data.getClipData();
                        int count = clipData.getItemCount();
                        Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));

                        // Each item has its own try block, so one unreadable file shows an error
                        // without dropping the others picked with it.
                        for (int i = 0; i < count; i++) {
                            Log.d("chooseFileItem", String.valueOf(i));
                            Uri uri = clipData.getItemAt(i).getUri();
                            long length = getFileSize(uri);
                            Log.d("ChooseFile", "filesize" + length);
                            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. For example, a 12
                            // MB file gets the size message while smaller files in the same
                            // selection are still added.
                            if (length <= 10 * 1024 * 1024) {
                                data.getClipData().getItemCount();
                                try {
                                    InputStream inputStream = getContentResolver().openInputStream(uri);
                                    String fileNameWithExtension = getFileNameWithExtensionFromUri(uri);
                                    File file = createFileFromInputStream(inputStream, fileNameWithExtension);
                                    filePaths.add(file);
                                    onAddFile(file);

                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    ToastMaker.makeError("Something went wrong! Choose different file.", this);
                                }
                            } else {
                                showFileSizeExceededMessage();
                            }
                        }

                    } else if (data.getData() != null) {
                        // In this single-file branch an IOException reaches the outer catch and is
                        // only logged.
                        Uri uri = data.getData();
                        long length = getFileSize(uri);
                        if (length <= 10 * 1024 * 1024) {
                            InputStream inputStream = getContentResolver().openInputStream(uri);
                            String fileNameWithExtension = getFileNameWithExtensionFromUri(uri);
                            File file = createFileFromInputStream(inputStream, fileNameWithExtension);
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

    /**
     * Whichever of the map or the coordinates arrives last draws the marker. onMapReady and both
     * coordinate callbacks call this, and it returns early while either one is missing. Old
     * markers are cleared at once, and the new marker and camera move are posted 200 ms later.
     */
    protected void animateMap() {
        if (coordinates == null) {
            return;
        }

        if (gMap != null) gMap.clear();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (gMap == null) {
                    return;
                }
                gMap.addMarker(new MarkerOptions().position(coordinates).title(placeName)).showInfoWindow();
                // Centres on the location at zoom 16, with no tilt and no bearing.
                CameraPosition cameraPosition = new CameraPosition(coordinates, 16, 0, 0);
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }, 200);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Calls animateMap at once in case the coordinates came back before the map was ready.
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);
        animateMap();
    }

    /**
     * MapView needs onStart, onResume, onPause, onSaveInstanceState and onLowMemory forwarded from
     * the activity.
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

    /**
     * Playback and recording are stopped on back, stop and destroy, so neither keeps running after
     * the screen is left.
     */
    @Override
    public void onBackPressed() {
        if (null != recorder) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (null != recorder) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (null != recorder) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Forwards the outgoing state to the map view.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Loads location categories with the token stored under "auth" in the "status" preferences,
     * defaulting to "". Results are appended to cat_list and cat_id. In modify mode the saved
     * category is selected and loading moves on to sub-categories.
     */
    private void loadCat() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        // With no API client the dialog is closed and no request is made.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getLocationCategory(pref.getString("auth", "")).enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                // A missing body or an empty data list leaves the lists unchanged and only closes
                // the dialog.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }
                    categoryAdapter = new ArrayAdapter(S09F01.this, android.R.layout.simple_spinner_item, cat_list);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    locCategory.setAdapter(categoryAdapter);


                    if (isModify && pendingModify) {
                        cat_selected = modifyId1;

                        for (int i = 0; i < cat_id.size(); i++) {
                            if (cat_id.get(i).equals(modifyId1)) {
                                // Passing false sets the text without filtering, so the drop-down
                                // does not open during the restore.
                                locCategory.setText(cat_list.get(i), false);
                            }
                        }
                        // Closed before the chained load, because loadSubCat stores its own dialog
                        // in progressDialog.
                        progressDialog.dismiss();
                        loadSubCat();
                    }

                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                // A host lookup failure switches to the no-internet screen, whose retry checks
                // the connection again.
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Sends {"locCategoryId": cat_selected} and appends the sub-categories to name_list and
     * name_id. When there is no data it shows a message and name_list stays empty, which the
     * sub-category click checks.
     */
    private void loadSubCat() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();

        try {
            json.addProperty("locCategoryId", cat_selected);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterface.getLocationSubcategory(pref.getString("auth", ""), json).enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        name_list.add(response.body().getData().get(i).getDisplayName());
                        name_id.add(response.body().getData().get(i).getId());
                    }
                    subCategoryAdapter = new ArrayAdapter(S09F01.this, android.R.layout.simple_spinner_item, name_list);
                    subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    locSubCategory.setAdapter(subCategoryAdapter);
                    // Modify mode selects the saved sub-category by id and then loads the saved
                    // location list.
                    if (isModify && pendingModify) {
                        selectedId = modifyId2;
                        for (int i = 0; i < name_id.size(); i++) {
                            if (name_id.get(i).equals(modifyId2)) {
                                locSubCategory.setText(name_list.get(i), false);
                            }
                        }
                        progressDialog.dismiss();
                        loadSearchList();

                    }
                } else {
                    ToastMaker.makeError("No data available for the given category!", S09F01.this);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Sends both the category and sub-category ids, and on success replaces allData with the
     * returned list, which the text watcher then filters.
     */
    private void loadSearchList() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();

        try {
            json.addProperty("locCategoryId", cat_selected);
            json.addProperty("locSubcategoryId", selectedId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterface.getLocation(pref.getString("auth", ""), json).enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {

                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    allData = response.body().getData();
                    // In modify mode locId is restored and its name is written to the field.
                    // pendingModify is still true at that point, so the text watcher keeps the
                    // search list hidden. It is cleared only after viewLocation starts, and typing
                    // then filters as usual.
                    if (isModify && pendingModify) {
                        locId = modifyId3;
                        for (int i = 0; i < allData.size(); i++) {
                            if (allData.get(i).getId().equals(modifyId3)) {
                                editText.setText((allData.get(i).getDisplayName()));
                            }
                        }
                        progressDialog.dismiss();
                        viewLocation();
                        pendingModify = false;

                    }


                } else {
                    ToastMaker.makeError("No data available for the given category!", S09F01.this);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Sends {"locationId": locId} and turns the returned latitude and longitude strings into
     * coordinates. On success it shows the map container and draws the marker.
     */
    private void viewLocation() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();

        try {
            json.addProperty("locationId", locId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterface.viewLocation(pref.getString("auth", ""), json).enqueue(new Callback<LatLngResponse>() {
            @Override
            public void onResponse(Call<LatLngResponse> call, Response<LatLngResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getData() != null) {
                    try {
                        // Double.parseDouble throws on a null or non-numeric string, and the catch
                        // turns that into an error message that includes the exception text.
                        coordinates = new LatLng(Double.parseDouble(response.body().getData().getLocLat()), Double.parseDouble(response.body().getData().getLocLng()));
                        relativeLayout.setVisibility(View.VISIBLE);
                        animateMap();
                    } catch (Exception e) {
                        ToastMaker.makeError("Unable to parse Coordinates." + "Please recheck the location data.\n" + e.getLocalizedMessage(), S09F01.this);
                    }

                } else {
                    ToastMaker.makeError("No data available for the given location!", S09F01.this);
                }
            }

            @Override
            public void onFailure(Call<LatLngResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * filePaths holds the picked files in order. indexFile counts the file rows added to layout_2
     * and is the position for the next row, so rows stay in the order they were added: first at 0,
     * second at 1.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    int indexFile = 0;

    /**
     * The row's tag holds the File itself, so onDeleteFile can remove that same entry from
     * filePaths.
     */
    public void onAddFile(File uri ) throws IOException {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.file_field, null);
        rowView.setTag(uri);
        TextView name = rowView.findViewById(R.id.name);
        name.setText(uri.getName());
        layout_2.addView(rowView, indexFile);
        indexFile++;
    }

    /**
     * v sits inside a row made by onAddFile, so its parent is that row and the parent's tag is the
     * File. The row and the list entry go together, and indexFile goes down by one so the next
     * insert position stays at the end of the file rows.
     */
    public void onDeleteFile(View v) {
        layout_2.removeView((View) v.getParent());
        filePaths.remove(((View) v.getParent()).getTag());
        indexFile--;
    }

    /**
     * Reads the device location first. The request is sent only when a non-null position comes
     * back: perform mode goes to addBeatSubmit and every other mode to taskSubmit. Otherwise a
     * message asks the user to turn location on.
     */
    public void locationCheckSubmit() {
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean b, LatLng latLng) {
                if (b && latLng != null) {
                    if (isPerform) {
                        addBeatSubmit(latLng);
                    } else {
                        taskSubmit(latLng);
                    }
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S09F01.this);

                }
            }
        };
        LocationUpdate locationUpdate = new LocationUpdate(this, locationUpdateCallback, false);
    }

    /**
     * Builds a multipart form with taskTypeId "3", the picked locationId, comments and the device
     * latitude and longitude. It adds the recording when one exists, then every file from
     * filePaths followed by imgPaths. The builder only gathers the parts, whose list is then sent.
     */
    private void taskSubmit(LatLng latLng) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        ((TextView) progressDialog.findViewById(R.id.text)).setText("Uploading..");

        RequestBody mediaFile;
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("taskTypeId", "3");
        multipartBuilder.addFormDataPart("locationId", locId);
        multipartBuilder.addFormDataPart("comments", commentsEditText.getText().toString());
        multipartBuilder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        multipartBuilder.addFormDataPart("logLng", String.valueOf(latLng.longitude));

        // The voiceRecord part is added only when the recorder holds a file. In this request no
        // empty placeholder is sent.
        if (recorder.getFile() != null) {
            mediaFile = RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile());

            multipartBuilder.addFormDataPart("voiceRecord", recorder.getFile().getName(), mediaFile);
        }
        RequestBody file;
        for (int i = 0; i < filePaths.size(); i++) {
            File f = filePaths.get(i);
            file = RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f);
            // Every attachment uses the same part name "imageUpload[]", so they all go as one
            // repeated field.
            multipartBuilder.addFormDataPart("imageUpload[]", f.getName(), file);
        }

        for (int i = 0; i < imgPaths.size(); i++) {
            File f = imgPaths.get(i);
            file = RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f);
            multipartBuilder.addFormDataPart("imageUpload[]", f.getName(), file);
        }

        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        MultipartBody requestBody = multipartBuilder.build();

        apiInterface.addTaskSubmitFile(pref.getString("auth", ""), requestBody.parts()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success is judged by the status code string in the response body, not the HTTP
                // status. On success the screen closes.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Task submitted successfully!", S09F01.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong!", S09F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
            }
        });
    }

    /**
     * Adds a task to the beat by sending beatId, the numeric taskTypeId 3 and the picked
     * locationId as JSON. No files, comments or device location are sent.
     */
    private void submitBeat() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();
        try {
            json.addProperty("beatId", beatId);
            json.addProperty("taskTypeId", 3);
            json.addProperty("locationId", locId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterface.addBeatTaskSubmit(pref.getString("auth", ""), json).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task added successfully", S09F01.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong", S09F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Sets up perform mode. The three fields are filled with the names from the intent and
     * disabled, and the location field's drawables are removed. The coordinates for the intent's
     * locId are fetched and the marker is drawn, without loading any category list.
     */
    private void setPerform() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();
        try {
            json.addProperty("locationId", locId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        TextInputLayout locCat = findViewById(R.id.categoryLayout);
        locCat.setHint("Category");
        TextInputLayout locSubCat = findViewById(R.id.subCategoryLayout);
        locSubCat.setHint("Sub Category");
        TextInputLayout loca = findViewById(R.id.sl);
        loca.setHint("Location");
        locCategory.setText(locCatName);
        locCategory.setEnabled(false);
        locSubCategory.setText(locSubCatName);
        locSubCategory.setEnabled(false);
        editText.setText(locName);
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        editText.setEnabled(false);
        apiInterface.viewLocation(pref.getString("auth", ""), json).enqueue(new Callback<LatLngResponse>() {
            @Override
            public void onResponse(Call<LatLngResponse> call, Response<LatLngResponse> response) {
                if (response.body() != null && response.body().getData() != null) {
                    try {
                        coordinates = new LatLng(Double.parseDouble(response.body().getData().getLocLat()), Double.parseDouble(response.body().getData().getLocLng()));
                        relativeLayout.setVisibility(View.VISIBLE);
                        animateMap();
                    } catch (Exception e) {
                        ToastMaker.makeError("Unable to parse Coordinates." + "Please recheck the location data.\n" + e.getLocalizedMessage(), S09F01.this);
                    }
                } else {
                    ToastMaker.makeError("No data available for the given location!", S09F01.this);
                }
                // Unlike viewLocation, the dialog is closed here after the response has been
                // handled.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LatLngResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Same request as submitBeat with taskId added, so the server changes that task's location
     * instead of adding a task.
     */
    private void editBeat() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject json = new JsonObject();
        try {
            json.addProperty("beatId", beatId);
            json.addProperty("taskId", taskId);
            json.addProperty("taskTypeId", 3);
            json.addProperty("locationId", locId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apiInterface.editBeatTaskSubmit(pref.getString("auth", ""), json).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Task modified successfully", S09F01.this);
                    finish();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong", S09F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Sends the performed task's taskId with comments, the device position and all attachments.
     * Unlike taskSubmit it has no taskTypeId or locationId, and it goes to the update endpoint.
     */
    private void addBeatSubmit(LatLng latLng) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        ((TextView) progressDialog.findViewById(R.id.text)).setText("Uploading..");
        RequestBody mediaFile;

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("taskId", taskId);
        multipartBuilder.addFormDataPart("comments", commentsEditText.getText().toString());
        multipartBuilder.addFormDataPart("logLat", String.valueOf(latLng.latitude));
        multipartBuilder.addFormDataPart("logLng", String.valueOf(latLng.longitude));

        // When there is no recording, voiceRecord is sent as an empty text field, so the part is
        // always in the form.
        if (recorder.getFile() != null) {
            mediaFile = RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile());

            multipartBuilder.addFormDataPart("voiceRecord", recorder.getFile().getName(), mediaFile);
        } else multipartBuilder.addFormDataPart("voiceRecord", "");

        RequestBody file;
        for (int i = 0; i < filePaths.size(); i++) {
            File f = filePaths.get(i);
            file = RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f);
            multipartBuilder.addFormDataPart("imageUpload[]", f.getName(), file);
        }
        for (int i = 0; i < imgPaths.size(); i++) {
            File f = imgPaths.get(i);
            file = RequestBody.create(MediaType.parse(FileUtils.getMimeType(f)), f);
            multipartBuilder.addFormDataPart("imageUpload[]", f.getName(), file);
        }
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        MultipartBody requestBody = multipartBuilder.build();

        apiInterface.updateTaskSubmitFile(pref.getString("auth", ""), requestBody.parts()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Task performed successfully!", S09F01.this);
                    finish();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong!", S09F01.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S09F01.this, "Something went wrong!");
            }
        });
    }
}
