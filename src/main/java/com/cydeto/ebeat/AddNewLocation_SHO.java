/*
 * Runs a form screen for adding a new location record or editing an existing one, with a map and a
 * GPS button for setting its coordinates. After onCreate builds the views, a connectivity check
 * either loads the category list or swaps in a no-internet screen whose retry button rebuilds the
 * form and loads again. Picking a category fetches its subcategories into a second pair of
 * parallel lists, and the chosen ids live in cat_selected and selectedId until submit. When the
 * launching intent carries isModify, the form is prefilled from its extras once categories arrive,
 * and submit posts to the edit endpoint instead of the add endpoint. The coordinates field is
 * shared by the map tap handler, the GPS callback and the prefill, and animateMap reads it to draw
 * the marker.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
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
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that owns the whole form and also acts as the map-ready callback for its embedded map
 * view.
 */
public class AddNewLocation_SHO extends AppCompatActivity implements OnMapReadyCallback {

    EditText txtLat, txtLng, txtLocName, txtlandmark;
    AutoCompleteTextView locCategory, locSubCategory;
    Button tagLocation,submit, cancel;
    CustomMap mapView;
    GoogleMap gMap;
    /**
     * Point most recently chosen, either by a map tap, a GPS fix or the edit-mode extras;
     * animateMap reads it, so it must be set before that call.
     */
    LatLng coordinates;
    /**
     * Kept so that initView, which also runs again after a retry from the no-internet screen, can
     * hand the same bundle to mapView.onCreate.
     */
    private Bundle savedInstanceState;
    LocationManager locationManager;
    LocationRequest locationRequest;
    BottomNavHelper bottomNavHelper;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;

    Intent intent;

    /**
     * isModify is read from the intent only after the category list loads, so until then submit
     * behaves as an add.
     */
    boolean isModify = false,recheck=false;

    /**
     * Request code passed with the fine-location permission request in initView.
     */
    private final static int REQUEST_LOCATION = 1;
    private static final int AUTOCOMPLETE_REQUEST_CODE = 2;

    /**
     * These are parallel lists: entry i of cat_list and entry i of cat_id describe the same
     * category, and the same holds for name_list and name_id. The picked name's index in the name
     * list is used to index the id list, so both lists must keep the same order and length.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();
    ArrayList<String> name_list = new ArrayList<>();
    ArrayList<String> name_id = new ArrayList<>();

    /**
     * Rebuilt on every successful load, each time wrapping the current name list.
     */
    ArrayAdapter categoryAdapter, subCategoryAdapter;
    /**
     * cat_selected and selectedId hold the server ids of the chosen category and subcategory, with
     * "" meaning nothing is chosen yet; locationId is filled only in edit mode.
     */
    String beatId = "",selectedId="",cat_selected="",add="",locationId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        initView();
        networkCheck(false);
    }


    /**
     * Inflates the form and rebinds every view field, so it can be called again after layoutSetter
     * has replaced the content view. It also sets up the drawer and bottom navigation, starts the
     * map and attaches all click handlers.
     */
    private void initView() {

        // High-accuracy updates every 5 s, no faster than every 2 s; getCurrentLocation uses only
        // the first result, because its callback unregisters itself.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);

        setContentView(R.layout.activity_add_new_location_sho);
        txtLat = findViewById(R.id.latitude);
        txtLng = findViewById(R.id.longitude);
        tagLocation = findViewById(R.id.tagLocation);
        mapView = findViewById(R.id.mapView);
        locCategory = findViewById(R.id.locationCategory);
        locSubCategory = findViewById(R.id.locationSubCategory);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        txtLocName = findViewById(R.id.loc_Name);
        txtlandmark = findViewById(R.id.landmark);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.setupNav();

        // The map arrives later through onMapReady, and gMap stays null until then, which is why
        // animateMap and the tap handler test it.
        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);
        // Permission is asked for up front; getCurrentLocation checks the grant again on each tap
        // and falls back to the GPS dialog when it is missing.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        tagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentLocation();
            }
        });

        locCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name is looked up in cat_list, which indexes cat_id in step with it.
                cat_selected = cat_id.get(cat_list.indexOf(parent.getItemAtPosition(position)));
                // Both lists are cleared before reloading because loadSubCat appends to them;
                // without this, the old category's entries would stay ahead of the new ones.
                name_list.clear();
                name_id.clear();
                locSubCategory.setText("");
                // Clears the old subcategory id so that a stale id from the previous category
                // cannot be submitted.
                selectedId = "";
                loadSubCat();
            }
        });

        locSubCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard covers a subcategory list that is empty, for example after the last
                // fetch returned no data.
                if (name_list.size() == 0){
                    ToastMaker.makeToast("No data available for the given category!",AddNewLocation_SHO.this);
                    locCategory.requestFocus();
                }else {
                    // The name is looked up rather than the position used directly, since the
                    // dropdown can show a filtered list; if only "B" shows at position 0 while
                    // name_list is ["A","B"], indexOf gives 1 and name_id.get(1) is taken.
                    selectedId = name_id.get(name_list.indexOf(parent.getItemAtPosition(position)));
                }
            }
        });


        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude, longitude, name and both category texts must be non-empty, while the
                // landmark is optional; only the field texts are checked, not cat_selected or
                // selectedId.
                if(!txtLat.getText().toString().isEmpty()&&!txtLng.getText().toString().isEmpty()&&!txtLocName.getText().toString().isEmpty()&&!locCategory.getText().toString().isEmpty()&&
                !locSubCategory.getText().toString().isEmpty()){
                    // The auth token is read from the "status" preferences and falls back to ""
                    // when absent.
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
                    String auth = pref.getString("auth", "");
                    if(isModify){
                        callEditApi(auth);
                    }else {
                        callApi(auth);
                    }
                }else{
                    Toast.makeText(AddNewLocation_SHO.this,"Kindly fill all details",Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Kept for loadCat and setData, which read the edit-mode extras after the categories load.
        intent = getIntent();

    }

    /**
     * recheckFlag is true only when called from the retry button; in that case the form is rebuilt
     * with initView first, because the no-internet layout replaced it.
     */
    public void networkCheck(boolean recheckFlag){
        InternetCallback internetCallback = new InternetCallback(){
            @Override
            public void onCallback(boolean status) {
                if(status&&recheckFlag){
                    initView();
                    loadCat();
                }else if(status){
                    loadCat();
                }else{
                    layoutSetter();
                }
            }
        };
        new InternetChecker(this,internetCallback,false);
    }

    /**
     * Replaces the whole content view, so the form's view fields point at detached views until
     * initView runs again. The retry button has the id login in that layout.
     */
    private void layoutSetter() {
        setContentView(R.layout.no_internet);

        Button retry = findViewById(R.id.login);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });
    }

    /**
     * Prefills the form from edit-mode extras and applies each one only when it is present. A
     * category id also starts loadSubCat, so the subcategory dropdown can be changed; that call is
     * asynchronous, so setting selectedId right after it is not overwritten.
     */
    private void setData(){
        locationId = intent.getStringExtra("locationId");
        String locCategoryId = intent.getStringExtra("locCategoryId");
        String locSubcategoryId = intent.getStringExtra("locSubcategoryId");
        String locSubcategoryName = intent.getStringExtra("locSubcategoryName");
        String locCategoryName = intent.getStringExtra("locCategoryName");
        String name = intent.getStringExtra("name");
        String locLat = intent.getStringExtra("locLat");
        String locLng = intent.getStringExtra("locLng");
        String landMark = intent.getStringExtra("landMark");

        if(locCategoryId!=null){
            cat_selected = locCategoryId;
            loadSubCat();
        }
        if(locSubcategoryId!=null){
            selectedId = locSubcategoryId;
        }
        if(locCategoryName!=null){
            locCategory.setText(locCategoryName);
        }
        if(locSubcategoryName!=null){
            locSubCategory.setText(locSubcategoryName);
        }
        if(name!=null){
            txtLocName.setText(name);
        }

        if(locLat!=null){
            txtLat.setText(locLat);
        }
        if(locLng!=null){
            txtLng.setText(locLng);
        }
        if(landMark!=null){
            txtlandmark.setText(landMark);
        }
        // The map moves only when both coordinates are present; Double.parseDouble throws
        // NumberFormatException if either text is not numeric.
        if(locLat!=null&&locLng!=null){
            double lat = Double.parseDouble(locLat);
            double lng = Double.parseDouble(locLng);
            coordinates = new LatLng(lat, lng);
            mapView.setVisibility(View.VISIBLE);
            animateMap();
        }
    }


    /**
     * Sends the same fields as callApi plus locationId to the edit endpoint, using the token from
     * submit. A modal progress dialog stays up until a response or failure arrives.
     */
    private void callEditApi(String auth) {

        final ProgressDialog progressDg = ProgressDialog.show(this, null, null, true);
        progressDg.setContentView(R.layout.prograss_bar);
        progressDg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("locationId",locationId);
            jsonObject.addProperty("locCategoryId",Integer.parseInt(locationId));
            jsonObject.addProperty("locCategoryId",cat_selected);
            jsonObject.addProperty("locSubcategoryId",selectedId);
            jsonObject.addProperty("name",txtLocName.getText().toString());
            jsonObject.addProperty("landMark",txtlandmark.getText().toString());
            jsonObject.addProperty("locLat",txtLat.getText().toString());
            jsonObject.addProperty("locLng",txtLng.getText().toString());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.editLocationSubmit(auth, jsonObject);



        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success requires a parsed body whose statusCode string equals "200"; Retrofit
                // gives a null body for non-2xx HTTP replies, so those land in the error branch.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Location Updated Successfully", AddNewLocation_SHO.this);
                    progressDg.dismiss();
                    // After a successful update the screen closes and returns to the previous one.
                    onBackPressed();
                } else {
                    ToastMaker.makeError("Something went wrong!", AddNewLocation_SHO.this);
                    progressDg.dismiss();
                }

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // An unknown host is treated as lost connectivity: the no-internet screen, whose
                // retry reloads, is swapped in.
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(AddNewLocation_SHO.this, "Something went wrong!");
                call.cancel();
                progressDg.dismiss();
            }
        });
    }

    /**
     * Builds the add request from the chosen ids and the field texts, with no locationId, and
     * posts it to the add endpoint. Results are handled the same way as in callEditApi.
     */
    private void callApi(String auth) {

        final ProgressDialog progressDg = ProgressDialog.show(this, null, null, true);
        progressDg.setContentView(R.layout.prograss_bar);
        progressDg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("locCategoryId",cat_selected);
            jsonObject.addProperty("locSubcategoryId",selectedId);
            jsonObject.addProperty("name",txtLocName.getText().toString());
            jsonObject.addProperty("landMark",txtlandmark.getText().toString());
            jsonObject.addProperty("locLat",txtLat.getText().toString());
            jsonObject.addProperty("locLng",txtLng.getText().toString());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiService.addLocationSubmit(auth, jsonObject);

        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Location Added Successfully", AddNewLocation_SHO.this);
                    progressDg.dismiss();
                    onBackPressed();
                } else {
                    ToastMaker.makeError("Something went wrong!", AddNewLocation_SHO.this);
                    progressDg.dismiss();
                }

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // An unknown host brings up the no-internet screen, whose retry reloads the form.
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(AddNewLocation_SHO.this, "Something went wrong!");
                call.cancel();
                progressDg.dismiss();
            }
        });
    }

    /**
     * Non-cancelable prompt: Yes opens the system location-source settings, and No only closes the
     * dialog. getCurrentLocation shows it both when GPS is off and when permission is missing.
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
     * Old markers are cleared at once; 200 ms later a marker is placed at coordinates and the
     * camera animates to zoom 16 with no tilt or bearing.
     */
    protected void animateMap() {
        if (gMap != null)
            gMap.clear();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            Marker marker;

            @Override
            public void run() {
                // If the map is not ready yet, nothing is drawn; onMapReady calls animateMap again
                // when coordinates are already set, so the point still shows.
                if (gMap == null)
                    return;
                marker = gMap.addMarker(new MarkerOptions().position(coordinates));
                marker.showInfoWindow();
                CameraPosition cameraPosition = new CameraPosition(coordinates, 16, 0, 0);
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }, 200);
    }


    /**
     * Stores the map, enables zoom buttons and makes taps pick the location.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (gMap != null) {
                    // A tap replaces the marker and writes the point into both fields via
                    // String.valueOf, so 12.5 becomes "12.5"; the marker title is the name typed
                    // so far.
                    gMap.clear();
                    coordinates = latLng;
                    txtLat.setText(String.valueOf(coordinates.latitude));
                    txtLng.setText(String.valueOf(coordinates.longitude));
                    Marker marker = gMap.addMarker(new MarkerOptions().position(latLng).title((txtLocName).getText().toString()));
                    marker.showInfoWindow();
                }
            }
        });
        // Covers coordinates that were set before the map was ready, for example by setData or a
        // fast GPS fix.
        if (coordinates != null)
            animateMap();
    }


    /**
     * MapView needs each activity lifecycle event passed on to it, which this and the following
     * overrides do.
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
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Passes the state bundle on so the map view can store its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    /**
     * Fetches the category list with the stored token and appends each item's display name and id
     * to cat_list and cat_id at the same index. Edit-mode prefill starts only after a non-empty
     * list is bound, so setData's category text shows against a filled dropdown.
     */
    public void loadCat() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = pref.getString("auth", "");

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        Call<BadCheckCategoryList> call = apiService.getLocationCategory(auth);

        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {

                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }
                    categoryAdapter = new ArrayAdapter<>(AddNewLocation_SHO.this, android.R.layout.simple_spinner_item, cat_list);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    locCategory.setAdapter(categoryAdapter);
                    // isModify is taken from the intent here, and it defaults to false when the
                    // extra is missing.
                    if(intent!=null){
                        isModify = intent.getBooleanExtra("isModify",false);
                        if(isModify){
                            setData();
                        }
                    }
                }
                // The dialog is dismissed even when the list is empty, and in that case the
                // dropdown stays unset.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable e) {
                progressDialog.dismiss();
                // Unknown host means lost connectivity, so the no-internet screen is shown; other
                // failures only show the error toast.
                if(e instanceof UnknownHostException){
                    layoutSetter();
                }
                ToastMaker.makeError(AddNewLocation_SHO.this,"Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Posts cat_selected as locCategoryId and appends the returned subcategories to name_list and
     * name_id in matching order; callers that switch categories must clear both lists first.
     */
    public void loadSubCat() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        String auth = pref.getString("auth", "");

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("locCategoryId",cat_selected);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<BadCheckCategoryList> call = apiService.getLocationSubcategory(auth,jsonObject);

        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {

                // An empty or missing result leaves both lists as they were and shows an error.
                if (response.body() == null || response.body().getData() == null || response.body().getData().size() == 0) {
                    ToastMaker.makeError("No data available for the given category!", AddNewLocation_SHO.this);
                } else {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        name_list.add(response.body().getData().get(i).getDisplayName());
                        name_id.add(response.body().getData().get(i).getId());
                    }
                    subCategoryAdapter = new ArrayAdapter<>(AddNewLocation_SHO.this, android.R.layout.simple_spinner_item, name_list);
                    subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    locSubCategory.setAdapter(subCategoryAdapter);
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if(t instanceof UnknownHostException){
                    layoutSetter();
                }
                ToastMaker.makeError(AddNewLocation_SHO.this,"Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Checks the location permission, then the GPS provider, then asks the fused provider for
     * updates on the main looper. The callback removes itself on its first call, so one fix fills
     * the fields, sets coordinates and reveals the map.
     */
    private void getCurrentLocation() {

        final ProgressDialog progressDg = ProgressDialog.show(this, null, null, true);
        progressDg.setContentView(R.layout.prograss_bar);
        progressDg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                progressDg.dismiss();
                buildAlertMessageNoGps();
            } else {
                LocationServices.getFusedLocationProviderClient(AddNewLocation_SHO.this)
                        .requestLocationUpdates(locationRequest, new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                // A single fix is enough, stop further updates
                                LocationServices.getFusedLocationProviderClient(AddNewLocation_SHO.this)
                                        .removeLocationUpdates(this);

                                progressDg.dismiss();
                                if (locationResult != null && locationResult.getLocations().size() > 0) {
                                    // The last entry is the newest fix; with three locations in
                                    // the result, index 2 is used.
                                    int latestLocationIndex = locationResult.getLocations().size() - 1;
                                    double latitude =
                                            locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                    double longitude =
                                            locationResult.getLocations().get(latestLocationIndex).getLongitude();
                                    txtLat.setText(String.valueOf(latitude));
                                    txtLng.setText(String.valueOf(longitude));
                                    coordinates = new LatLng(latitude, longitude);
                                    mapView.setVisibility(View.VISIBLE);
                                    animateMap();

                                } else {
                                    Toast.makeText(AddNewLocation_SHO.this, "Unable to find location.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, Looper.getMainLooper());
            }
        } else {
            // Without the permission, the same enable-GPS dialog is shown; the permission is not
            // requested again here.
            progressDg.dismiss();
            buildAlertMessageNoGps();
        }
    }
}
