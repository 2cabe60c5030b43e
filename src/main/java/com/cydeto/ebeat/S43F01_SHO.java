/*
 * Runs a form that creates a new record or edits an existing one, chosen by the "isModify" extra
 * of the launching intent. onCreate wires the views, fills the fields from intent extras in edit
 * mode, and starts loadList, whose response fills two parallel lists that map a picked category
 * name back to its id. A location comes from tapping the map (the click listener set in
 * onMapReady) or from the Mark button, which goes through getLastLocation's permission and GPS
 * checks; both paths set coordinates and the latitude and longitude fields. A camera photo is
 * written to a file whose path is kept in mCameraPhotoPath. Submit validates, requires
 * coordinates, then posts a multipart form through submitFile or editFile, while the embedded map
 * view is forwarded each lifecycle callback.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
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

import java.io.File;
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

/**
 * Implements the map-ready callback so that each mark_map.getMapAsync(this) call lands in
 * onMapReady; both navigation interfaces route to the same onNavigationItemSelected.
 */
public class S43F01_SHO extends AppCompatActivity
        implements OnMapReadyCallback,
        NavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemSelectedListener {


    /**
     * Wrappers that show the messages validate() sets; each one is paired with the field of the
     * same role in onCreate.
     */
    TextInputLayout addLay, catLay, nameLay, dobLay, mobLay, latLay, lngLay;
    /**
     * Request code checked in onRequestPermissionsResult; it differs from FILECHOOSER_RESULTCODE,
     * so the two result paths cannot be confused.
     */
    private static final int REQUEST_LOCATION = 1;
    LocationManager locationManager;
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;
    /**
     * Shared day-month-year pattern: datePick uses it to zero-pad the picked date, so "5-3-1990"
     * becomes "05-03-1990", and formatDate writes the same shape in edit mode.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Parallel lists filled together in loadList: the name at index i in cat_list belongs to the
     * id at index i in cat_id.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();
    ArrayAdapter aa;
    LocationRequest locationRequest;
    /**
     * One dialog field is shared by loadList, submitFile, editFile and getLastLocation; each
     * reassigns it, and every callback dismisses whichever dialog the field holds at that moment.
     */
    public ProgressDialog progressDialog;
    /**
     * selectedId is sent as "badCharacterId" by editFile; cat_selected is sent as "badCategoryId"
     * and stays empty until a category is picked or the edit-mode prefill sets it.
     */
    String selectedId = "", cat_selected = "";
    boolean isModify = false;
    /**
     * Year count sent as the "age" part; it comes from the intent in edit mode or from datePick,
     * and stays empty if neither has run.
     */
    String age = "";
    /**
     * Used as the title of the marker that animateMap places.
     */
    String placeName = "";
    EditText no, name, address, dob, lat, lng;
    AutoCompleteTextView cat;
    LinearLayout l4;
    /**
     * Null until onMapReady runs; animateMap and the map click listener check it before drawing.
     */
    GoogleMap gMap;
    /**
     * The chosen point; the submit handler refuses to send while it is null.
     */
    LatLng coordinates;
    CustomMap mark_map;
    /**
     * Request code of the camera intent; onActivityResult handles only this code.
     */
    private final static int FILECHOOSER_RESULTCODE = 1000;
    ArrayList<File> imgPaths = new ArrayList<>();
    ImageView imageView;
    int index = 0;
    /**
     * Holds "file:" plus the absolute path of the latest camera target. It is cleared by the
     * Delete choice, and a non-empty value makes submitFile and editFile attach a photo.
     */
    private String mCameraPhotoPath;
    /**
     * Category id passed in edit mode; loadList uses it to preselect the dropdown once the
     * categories arrive.
     */
    String modifyId1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s43_f01_sho);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });
        // High accuracy, with updates every 5 s and at most every 2 s; getLastLocation removes its
        // callback after the first result, so in practice a single fix is used.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5 * 1000);
        locationRequest.setFastestInterval(2 * 1000);


        no = findViewById(R.id.mob);
        name = findViewById(R.id.name);
        address = findViewById(R.id.add);
        dob = findViewById(R.id.dob);
        cat = findViewById(R.id.cat);
        lat = findViewById(R.id.latitude);
        lng = findViewById(R.id.longitude);
        l4 = findViewById(R.id.l4);
        imageView = findViewById(R.id.profileImage);
        mark_map = findViewById(R.id.mark_map);
        Button mark = findViewById(R.id.mark);
        Button submit = findViewById(R.id.u_submit);
        Button cancel = findViewById(R.id.u_cancel);
        nameLay = findViewById(R.id.nameLay);
        catLay = findViewById(R.id.catLay);
        dobLay = findViewById(R.id.dobLay);
        mobLay = findViewById(R.id.mobLay);
        addLay = findViewById(R.id.addLay);
        latLay = findViewById(R.id.latLay);
        lngLay = findViewById(R.id.lngLay);
        // The map view needs onCreate with the saved state before getMapAsync; the remaining
        // lifecycle calls are forwarded further down.
        mark_map.onCreate(savedInstanceState);
        mark_map.getMapAsync(this);

        // Pairs each field with the layout that shows its error.
        Validator validator = new Validator();
        validator.clearError(name, nameLay);
        validator.clearError(no, mobLay);
        validator.clearError(dob, dobLay);
        validator.clearError(cat, catLay);
        validator.clearError(address, addLay);
        validator.clearError(lat, latLay);
        validator.clearError(lng, lngLay);

        // Edit mode copies the record's values from the extras; in create mode every field starts
        // empty.
        Intent mainIntent = getIntent();
        isModify = mainIntent.getBooleanExtra("isModify", false);
        if (isModify) {
            selectedId = mainIntent.getStringExtra("id");
            modifyId1 = mainIntent.getStringExtra("catId");
            name.setText(mainIntent.getStringExtra("name"));
            address.setText(mainIntent.getStringExtra("add"));
            // formatDate turns "1990-03-05" into "05-03-1990"; if parsing fails, the stack trace
            // is printed and the date field stays empty.
            try {
                dob.setText(formatDate(mainIntent.getStringExtra("dob")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            no.setText(mainIntent.getStringExtra("no"));
            // Kept as sent unless the user picks a new date, which recomputes it.
            age = mainIntent.getStringExtra("age");
            String latitude = mainIntent.getStringExtra("lat");
            String longitude = mainIntent.getStringExtra("lng");
            boolean isPhoto = mainIntent.getBooleanExtra("isPhoto", false);
            String url = mainIntent.getStringExtra("photoUrl");

            // The stored photo is shown only when isPhoto is true and the url is non-empty, with a
            // loading drawable as the thumbnail. mCameraPhotoPath stays null, so editFile uploads
            // no photo unless a new one is taken.
            if (isPhoto) {
                Log.d("Glide", "photo true");
                if (url != null && !url.isEmpty()){
                    try {
                        Glide
                                .with(this)
                                .load(url)
                                .thumbnail(
                                        Glide.with(this)
                                                .load(R.drawable.ellipsis_loading)
                                )
                                .into(imageView);
                    } catch (Exception ex) {
                        Log.d("Glide-Uri", ex.toString());
                    }
                }
            }

            // Coordinates are restored only when both strings are non-empty; otherwise the record
            // must be marked again before it can be submitted.
            if (latitude != null && !latitude.isEmpty()) {
                if (longitude != null && !longitude.isEmpty()) {
                    coordinates = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    lat.setText(latitude);
                    lng.setText(longitude);
                    latLay.setVisibility(View.VISIBLE);
                    lngLay.setVisibility(View.VISIBLE);
                    // animateMap places the marker only if gMap has been set by the end of its 200
                    // ms delay.
                    mark_map.getMapAsync(this);
                    animateMap();
                }
            }

            // In edit mode the map is shown even when no saved coordinates exist.
            mark_map.setVisibility(View.VISIBLE);
        }


        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty); //initializing toggle
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        // The bottom bar is assigned and its home item selected before setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(dob);
            }
        });
        // Requests the map, starts a location fix that fills coordinates and the fields, and
        // reveals the map.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mark_map.getMapAsync(S43F01_SHO.this);
                getLastLocation(S43F01_SHO.this);
                mark_map.setVisibility(View.VISIBLE);
            }
        });
        address.setVerticalScrollBarEnabled(true);
        address.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        address.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        address.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Stops the parent from intercepting while the multi-line address is touched, so the field
        // scrolls itself. The test is true for ACTION_UP (1) and ACTION_CANCEL (3) and false for
        // DOWN (0) and MOVE (2), so the parent gets interception back when the gesture ends.
        // Returning false lets the text field handle the event too.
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
        // Both modes run validate() first and then require coordinates; isModify alone decides
        // between editFile and submitFile.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isModify) {
                    if (validate()) {
                        if (coordinates != null){
                            editFile();

                        } else {
                            ToastMaker.makeError("Mark the correct location!", S43F01_SHO.this);
                        }
                    }
                } else {
                    if (validate()) {
                        if (coordinates != null){
                            submitFile();

                        } else {
                            ToastMaker.makeError("Mark the correct location!", S43F01_SHO.this);
                        }
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tells the ancestor three levels up not to intercept, so drags pan the map instead of
        // scrolling the form; returning false lets the map still receive the event.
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
        // The Delete/Modify dialog is offered only when the image holds a drawable other than the
        // add-photo icon.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageView.getDrawable() != null && imageView.getDrawable() != getDrawable(R.drawable.ic_add_a_photo)) {
                    showDeleteAlert();
                }
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });

        // The listener converts the picked name back to its id through the two parallel lists.
        loadList();
        cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is in the filtered list, so the picked name's place in cat_list
                // indexes cat_id; the two lists must be filled in the same order.
                cat_selected = cat_id.get(cat_list.indexOf((String) parent.getItemAtPosition(position)));
            }
        });
    }

    /**
     * Offers three choices. Delete restores the placeholder and clears mCameraPhotoPath, so later
     * submits send no photo part. Modify takes a new picture through openCamera. Cancel just
     * closes the dialog.
     */
    private void showDeleteAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete or Modify Photo?");
        builder.setTitle("Alert !");
        builder.setCancelable(true);
        builder.setPositiveButton("Delete", (DialogInterface.OnClickListener) (dialog, which) -> {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(getDrawable(R.drawable.ic_add_a_photo));
            mCameraPhotoPath = null;
            dialog.dismiss();
        });

        builder.setNeutralButton("Modify", (DialogInterface.OnClickListener) (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (DialogInterface.OnClickListener) (dialog, which) -> {
            dialog.cancel();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Needs any camera. The target file comes from Utils.createImageFile, and its path is stored
     * before launch because EXTRA_OUTPUT makes the camera write to that file, and the result
     * intent may then carry no data; onActivityResult relies on the stored path in that case.
     */
    private void openCamera() {
        PackageManager packageManager = getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile(this);
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e("CreateImage", "Unable to create Image File", ex);
            }
            if (photoFile != null) { // Continue only if the File was successfully created
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(pictureIntent, FILECHOOSER_RESULTCODE);
            } else {
                ToastMaker.makeError("Unable to create image file", this);
            }
        } else {
            ToastMaker.makeError("Camera feature not available", this);
        }
    }

    /**
     * Opens on today's date and caps the picker at today, so a future date cannot be chosen. The
     * picker gives a 0-based month, hence the +1.
     */
    private void datePick(EditText dobNext) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {
                    final Calendar calendar = Calendar.getInstance();
                    // Counts calendar years only: a date picked as 31-12-2000 on 01-01-2024 gives
                    // "24".
                    age = String.valueOf(calendar.get(Calendar.YEAR) - year);
                    String dateIs = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                    try {
                        String newFormat = df.format(df.parse(dateIs));
                        dobNext.setText(newFormat);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Shows the progress dialog, reads the token from the "status" preferences (empty if absent),
     * and fetches categories asynchronously. With no client it closes the dialog and returns,
     * leaving the dropdown empty.
     */
    private void loadList() {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String token = preferences.getString("auth", "");
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        Call<BadCheckCategoryList> call = api.getBadCharacterCategory(token);
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                // A null body or an empty data list leaves both lists untouched, and only the
                // dialog is closed.
                if (response.body() != null && response.body().getData().size() != 0) {
                    // Names and ids are appended in the same loop, which keeps their indexes
                    // aligned; the lists are only appended to, so each call adds entries.
                    for (int st = 0; st < response.body().getData().size(); st++) {
                        cat_list.add(response.body().getData().get(st).getDisplayName());
                        cat_id.add(response.body().getData().get(st).getId());
                    }
                    aa = new ArrayAdapter<>(S43F01_SHO.this, android.R.layout.simple_spinner_item, cat_list);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    cat.setAdapter(aa);
                    // cat_selected is set to the passed id even when no name matches; the dropdown
                    // text then stays empty and validate() stops at the category check.
                    if (isModify) {
                        cat_selected = modifyId1;
                        for (int i=0 ; i<cat_id.size(); i++){
                            if (cat_id.get(i).equals(modifyId1)) {
                                // Passing false sets the text without opening the filtered
                                // dropdown.
                                cat.setText(cat_list.get(i), false);
                            }
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                // An unresolvable host is reported as a connection problem; any other failure gets
                // a generic message.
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
     * Sends a new record as multipart form parts, with the token from the "status" preferences.
     * The photo part is added only when mCameraPhotoPath is set; it is read back as a bitmap,
     * saved again through Utils.saveBitmap, and typed by FileUtils.getMimeType. An IOException
     * there is logged and the form goes without the photo.
     */
    private void submitFile() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String token = preferences.getString("auth", "");
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView loadingText = progressDialog.findViewById(R.id.text);
        loadingText.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("personName", name.getText().toString());
        builder.addFormDataPart("badCategoryId", cat_selected);
        builder.addFormDataPart("locLat", lat.getText().toString());
        builder.addFormDataPart("locLng", lng.getText().toString());
        builder.addFormDataPart("dob", dob.getText().toString());
        builder.addFormDataPart("historySheetNumber", no.getText().toString());
        builder.addFormDataPart("age", age);
        builder.addFormDataPart("address", address.getText().toString());

        if (mCameraPhotoPath != null && !mCameraPhotoPath.isEmpty()) {
            try {
                Bitmap thumbnail = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(mCameraPhotoPath));
                File imageFile = Utils.saveBitmap(this, thumbnail);
                RequestBody roomKey = RequestBody.create(
                        MediaType.parse(FileUtils.getMimeType(imageFile)), imageFile);
                builder.addFormDataPart("photoUpload", imageFile.getName(), roomKey);
            } catch (IOException e) {
                Log.d("mCameraPhotoPath", e.getLocalizedMessage());
            }
        }

        MultipartBody requestBody = builder.build();
        // Passes the list of parts from the built body, not the body itself.
        Call<GenericResponse> call = apiInterfaceSho.addBadCharacterSubmitFile(token, requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success means a body whose status code is the string "200"; only then does the
                // screen close, and any other body shows an error and keeps the form open.
                if (response.body() == null || !response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", S43F01_SHO.this);
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Data added successfully", S43F01_SHO.this);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong! - " + t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Same flow as submitFile, with "badCharacterId" from selectedId added first and the edit
     * endpoint called. Without a new photo, no photo part is sent.
     */
    private void editFile() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String token = preferences.getString("auth", "");
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView loadingText = progressDialog.findViewById(R.id.text);
        loadingText.setText("Uploading..");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("badCharacterId", selectedId);
        builder.addFormDataPart("personName", name.getText().toString());
        builder.addFormDataPart("badCategoryId", cat_selected);
        builder.addFormDataPart("locLat", lat.getText().toString());
        builder.addFormDataPart("locLng", lng.getText().toString());
        builder.addFormDataPart("dob", dob.getText().toString());
        builder.addFormDataPart("historySheetNumber", no.getText().toString());
        builder.addFormDataPart("age", age);
        builder.addFormDataPart("address", address.getText().toString());

        if (mCameraPhotoPath != null && !mCameraPhotoPath.isEmpty()) {
            try {
                Bitmap thumbnail = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(mCameraPhotoPath));
                File imageFile = Utils.saveBitmap(this, thumbnail);
                RequestBody roomKey = RequestBody.create(
                        MediaType.parse(FileUtils.getMimeType(imageFile)), imageFile);
                builder.addFormDataPart("photoUpload", imageFile.getName(), roomKey);
            } catch (IOException e) {
                Log.d("mCameraPhotoPath", e.getLocalizedMessage());
            }
        }

        MultipartBody requestBody = builder.build();
        Call<GenericResponse> call = apiInterfaceSho.editBadCharacterSubmitFile(token, requestBody.parts());
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() == null || !response.body().getStatusCode().equals("200")) {
                    progressDialog.dismiss();
                    // Unlike submitFile, a rejected edit is shown as a snackbar on the root
                    // layout.
                    Snackbar.make(findViewById(R.id.parent), "Something went wrong", Snackbar.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Data modified successfully", S43F01_SHO.this);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong! - " + t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * On every touch while some view has focus, hides the keyboard and clears focus from five form
     * fields before normal dispatch; the latitude and longitude fields are not in that set.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            String inputService = Context.INPUT_METHOD_SERVICE;
            InputMethodManager manager = (InputMethodManager) getSystemService(inputService);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            name.clearFocus();
            no.clearFocus();
            dob.clearFocus();
            cat.clearFocus();
            address.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returning false marks no item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Without coordinates it does nothing. Existing markers are cleared at once; after 200 ms it
     * adds a marker with its info window shown, then animates to zoom 16, bearing 0 and tilt 0. A
     * map that is still null at that point is skipped.
     */
    protected void animateMap() {
        if (coordinates == null) {
            return;
        }
        if (gMap != null)
            gMap.clear();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (gMap != null) {
                    Marker marker_curr_location = gMap.addMarker(new MarkerOptions().position(coordinates).title(placeName));
                    marker_curr_location.showInfoWindow();
                    final CameraPosition cp = new CameraPosition(coordinates, 16, 0, 0);
                    final CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
                    gMap.animateCamera(cu);
                }
            }
        }, 200);
    }

    /**
     * Checks in a fixed order (category, name present, letters-only name, number present, address
     * present, address with letters) and stops at the first failure, setting that layout's error
     * and focusing its field. Date and coordinates are not checked here; the submit handler checks
     * coordinates itself.
     */
    private boolean validate() {
        if (cat.getText().toString().isEmpty()) {
            catLay.setError("Please select the Category!");
            cat.requestFocus();
            return false;
        } else if (name.getText().toString().isEmpty()) {
            nameLay.setError("Please enter the name!");
            name.requestFocus();
            return false;
        } else if (!Validator.onlyAlpha(name.getText().toString())) {
            nameLay.setError("Invalid Name!");
            name.requestFocus();
            return false;
        } else if (no.getText().toString().isEmpty()) {
            mobLay.setError("Please enter the History Sheet No.!");
            no.requestFocus();
            return false;
        } else if (address.getText().toString().isEmpty()) {
            addLay.setError("Please enter the address!");
            address.requestFocus();
            return false;
        } else if (!Validator.hasAlpha(address.getText().toString())) {
            addLay.setError("Invalid Address!");
            address.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * May run more than once, since getMapAsync is called from onCreate and from the Mark button;
     * each run stores the map and installs the same tap handler again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap replaces every marker with one at the tapped point and writes that point
                // to coordinates and both text fields, making them visible.
                if (gMap != null) {
                    gMap.clear();
                    coordinates = latLng;
                    lat.setText(String.valueOf(latLng.latitude));
                    lng.setText(String.valueOf(latLng.longitude));
                    latLay.setVisibility(View.VISIBLE);
                    lngLay.setVisibility(View.VISIBLE);
                    Marker marker_curr_location = gMap.addMarker(new MarkerOptions().position(latLng));
                    marker_curr_location.showInfoWindow();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mark_map.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mark_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mark_map.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mark_map.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mark_map.onDestroy();
    }

    /**
     * This is the persistable-state overload; it copies the map view's state into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mark_map.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mark_map.onLowMemory();
    }

    /**
     * A progress dialog shows until a fix arrives or a check fails. If location permission is
     * missing, it asks for it and returns; if GPS is off, it offers the settings screen.
     */
    private void getLastLocation(Context context) {
        progressDialog = ProgressDialog.show(context, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (checkPermission()) {
            progressDialog.dismiss();
            requestLocationPermission();
            return;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LocationServices.getFusedLocationProviderClient(context)
                    .requestLocationUpdates(locationRequest, new LocationCallback() {
                        @Override
                        public void onLocationResult(@NonNull LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            // Inside the callback, this is the callback itself, so it removes its
                            // own updates after the first delivery.
                            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
                            if (locationResult != null && locationResult.getLocations().size() > 0) {
                                // The last location in the batch is the newest one.
                                int latestLocationIndex = locationResult.getLocations().size() - 1;
                                double lat = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                double lng = locationResult.getLocations().get(latestLocationIndex).getLongitude();
                                // Coordinates are set before animateMap, which returns early while
                                // they are null.
                                coordinates = new LatLng(lat, lng);
                                progressDialog.dismiss();
                                animateMap();
                                S43F01_SHO.this.lat.setText(String.valueOf(lat));
                                S43F01_SHO.this.lng.setText(String.valueOf(lng));
                                latLay.setVisibility(View.VISIBLE);
                                lngLay.setVisibility(View.VISIBLE);
                            } else {
                                progressDialog.dismiss();
                                ToastMaker.makeError(context, "Unable to find location.");
                            }
                        }
                    }, Looper.getMainLooper());

        } else {
            progressDialog.dismiss();
            buildAlertMessageNoGps();
        }
    }

    /**
     * Returns true only when both fine and coarse location are denied; coarse alone is enough to
     * continue.
     */
    private boolean checkPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for fine location only; the result arrives in onRequestPermissionsResult under
     * REQUEST_LOCATION.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    /**
     * The dialog cannot be dismissed by tapping outside. "Yes" only opens location settings, so
     * the user must press Mark again after turning GPS on.
     */
    private void buildAlertMessageNoGps() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Only the first result is read. An empty array (a cancelled request) does nothing, a denial
     * asks again at once, and a grant restarts getLastLocation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults == null || grantResults.length == 0) {
                // Canceled if a request is canceled, this array will empty.
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Permission denied.
                requestLocationPermission();
            } else {
                getLastLocation(S43F01_SHO.this);
            }
        }
    }

    /**
     * Converts year-month-day to day-month-year, so "1990-03-05" becomes "05-03-1990"; null or
     * empty input gives "". A parse failure is thrown to the caller.
     */
    private String formatDate(String inputDate) throws ParseException {
        if (inputDate != null && !inputDate.equals("") && inputDate.length() != 0) {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
            Date oneWayTripDate = input.parse(inputDate);  // parse input
            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
            return output.format(oneWayTripDate);
        } else {
            return "";
        }
    }

    /**
     * With EXTRA_OUTPUT the camera often returns no data, so a null intent falls back to the
     * stored file path, and a non-null one uses its data string. Each bitmap is loaded only to
     * confirm that the image can be read: on IOException, onAddField is skipped and the image view
     * stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                if (data == null) {
                    //If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        Uri imageUri = Uri.parse(mCameraPhotoPath);
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                            onAddField(imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (data.getDataString() != null) {
                        Uri imagepath = Uri.parse(data.getDataString());
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imagepath);
                            onAddField(imagepath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Shows the image at the given Uri in the profile view.
     */
    public void onAddField(final Uri uri) throws IOException {
        imageView.setImageURI(uri);
    }

    /**
     * Removes the tapped view's parent row from l4, removes that row's tag from imgPaths by
     * equality, and decrements index.
     */
    public void onDelete(View v) {
        l4.removeView((View) v.getParent());
        imgPaths.remove(((View) v.getParent()).getTag());
        index--;
    }
}
