/*
 * Builds a screen for composing a broadcast message with a title, text, an optional voice
 * recording, attached files and images, and a target place in a six-level hierarchy: state, zone,
 * range, district, subdivision and police station. onCreate wires the views, reads the auth token
 * from preferences and calls loadAccess. loadAccess uses the access-filter reply to preset the
 * user's own id and to show and load the first level the user may choose from. Each dropdown
 * selection stores the chosen id, resets every deeper id to "0" and calls the next load method
 * with the chosen parent id. Submit checks the title and message, then addSubmit posts everything
 * as multipart form data and opens BroadcastPreview when the server reports success.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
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
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields here are shared between onCreate's listeners and the asynchronous Retrofit callbacks, so
 * the selected ids and the name and id lists always hold whatever the last selection or response
 * left in them.
 */
public class Broadcast_Message extends BaseActivity {
    TextInputLayout rangeLayout,districtLayout,subLayout,psLayout;
    EditText s_time,e_time,s_date,e_date,title,message;
    TextInputLayout s_timeLay, e_timeLay, s_dateLay,e_dateLay,titleLay,messageLay;
    LinearLayout lay1,lay2;
    Button choose1;
    /**
     * Position in lay1 where the next attached-file row is inserted; onAddFile increments it and
     * onDeleteFile decrements it, so file rows stay together, in pick order, ahead of the views
     * lay1 already holds.
     */
    int index_file1 = 0;
    int index_file2 = 0;
    /**
     * Shared day-month-year pattern with the default locale; datePick uses it to zero-pad picked
     * dates and to parse the start date back when it limits the end-date picker.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Local copies of picked files, uploaded under "imageUpload[]"; each entry is also the tag of
     * its row in lay1, which is how onDeleteFile finds the entry to remove.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    BottomNavHelper bottomNavHelper;
    AudioRecorder recorder;
    /**
     * progressDialog is reused by every level load, while progress2 belongs only to loadAccess,
     * whose callback starts a level load and would otherwise lose its own dialog when that load
     * overwrote the field.
     */
    ProgressDialog progressDialog = null,progress2=null;
    ArrayAdapter disAdp,sdAdp,psAdp,stateAdp,zoneAdp,rangeAdp;
    AutoCompleteTextView district,sub,ps,state,zone,range;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Each name list is paired with the id list below it; after a load both start with "All" and
     * "0", so the position a dropdown reports indexes both lists.
     */
    ArrayList<String> stateName = new ArrayList<>();
    ArrayList<String> stateId = new ArrayList<>();
    ArrayList<String> zoneName = new ArrayList<>();
    ArrayList<String> zoneId = new ArrayList<>();
    ArrayList<String> rangeName = new ArrayList<>();
    ArrayList<String> rangeId = new ArrayList<>();
    ArrayList<String> districtName = new ArrayList<>();
    ArrayList<String> districtId = new ArrayList<>();
    ArrayList<String> sdName = new ArrayList<>();
    ArrayList<String> sdId = new ArrayList<>();
    ArrayList<String> psName = new ArrayList<>();
    ArrayList<String> psId = new ArrayList<>();
    /**
     * Set only when the access filter grants the state level; addSubmit then adds an extra form
     * part named by inputKey.
     */
    boolean isState = false;
    /**
     * An id of "0" means "All" or nothing chosen at that level; inputKey and inputId hold the
     * access filter's key and the user's own id for it.
     */
    String mState = "0",mZone="0",mRange="0",mDis="0",mSub="0",mPs="0",inputKey="",inputId="";
    TextInputLayout stateLayout,zoneLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_message);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        // Raises the drawer above the content views so it receives touches when open.
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.empty,
                R.string.empty);
        // The toggle listens to the drawer, and syncState sets the toolbar icon to match the
        // drawer's current open or closed state.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        // The bottom navigation view must be assigned on the helper before setupNav runs, and
        // "chat" is marked as the current tab.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.chat);
        bottomNavHelper.setupNav();

        title = findViewById(R.id.txtTitle);
        message = findViewById(R.id.txtMessage);
        titleLay = findViewById(R.id.txtTitleLay);
        messageLay = findViewById(R.id.txtMessageLay);

        lay1 = findViewById(R.id.layout);

        s_timeLay = findViewById(R.id.s_timeLay);
        e_timeLay = findViewById(R.id.e_timeLay);
        s_dateLay = findViewById(R.id.s_dateLay);
        e_dateLay = findViewById(R.id.e_dateLay);
        state = findViewById(R.id.state);
        zone = findViewById(R.id.zone);
        range = findViewById(R.id.range);
        sub = findViewById(R.id.sd);
        district = findViewById(R.id.district);
        ps = findViewById(R.id.ps);

        stateLayout = findViewById(R.id.stateLayout);
        zoneLayout = findViewById(R.id.zoneLayout);
        rangeLayout = findViewById(R.id.rangeLayout);
        subLayout = findViewById(R.id.sdLayout);
        districtLayout = findViewById(R.id.districtLayout);
        psLayout = findViewById(R.id.psLayout);
        // All six level fields start hidden; loadAccess decides which one, if any, becomes visible
        // first.
        stateLayout.setVisibility(View.GONE);
        zoneLayout.setVisibility(View.GONE);
        rangeLayout.setVisibility(View.GONE);
        subLayout.setVisibility(View.GONE);
        districtLayout.setVisibility(View.GONE);
        psLayout.setVisibility(View.GONE);

        // The token comes from the private "status" preferences under "auth"; if it is missing an
        // empty string is sent to every request.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0); // 0 - for private mode
        String token = pref.getString("auth", "");
        loadAccess(token);

        // Picking a state replaces every preset deeper id, including any set by loadAccess, with
        // "0" and clears their texts, so a stale zone or district can never be submitted with a
        // new state.
        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mState = stateId.get(position);
                mZone ="0"; mRange ="0"; mDis ="0"; mSub ="0"; mPs ="0";
                zone.setText(""); range.setText(""); district.setText(""); sub.setText(""); ps.setText("");

                // Choosing "All" at position 0 gives mState "0", which hides every deeper level
                // and leaves all deeper ids at "0"; any other state shows the zone field and loads
                // zones for that state with mobileFilter false.
                if(!mState.equals("0")) {
                    zoneLayout.setVisibility(View.VISIBLE);
                    loadZone(token,false);
                } else {
                    zoneLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                    subLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });

        // Same cascade one level down: a zone choice resets range, district, subdivision and
        // station, and only a real zone id loads ranges.
        zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mZone = zoneId.get(position);
                mRange ="0"; mDis ="0"; mSub ="0"; mPs ="0";
                range.setText(""); district.setText(""); sub.setText(""); ps.setText("");

                if(!mZone.equals("0")) {
                    rangeLayout.setVisibility(View.VISIBLE);
                    loadRange(token,false);
                } else {
                    rangeLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                    subLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });

        // A range choice resets district, subdivision and station, then loads districts for the
        // chosen range unless "All" was picked.
        range.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRange = rangeId.get(position);
                mDis ="0"; mSub ="0"; mPs ="0";
                district.setText(""); sub.setText(""); ps.setText("");

                if(!mRange.equals("0")) {
                    districtLayout.setVisibility(View.VISIBLE);
                    loadDistrict(token,false);
                } else {
                    subLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
            }
        });
        // A district choice resets subdivision and station; a real district id reveals and loads
        // subdivisions.
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDis = districtId.get(position);
                mSub ="0"; mPs ="0";
                sub.setText(""); ps.setText("");

                if(!mDis.equals("0")) {
                    subLayout.setVisibility(View.VISIBLE);
                    loadSub(token,false);
                } else {
                    subLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                }
            }
        });
        // A subdivision choice resets the station; a real subdivision id reveals and loads the
        // police stations under it.
        sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSub = sdId.get(position); mPs ="0";
                ps.setText("");
                if(!mSub.equals("0")){
                    psLayout.setVisibility(View.VISIBLE);
                    loadPs(token,false);
                } else {
                    psLayout.setVisibility(View.GONE);
                }
            }
        });
        // The police station is the last level, so its choice only records the id and starts no
        // load.
        ps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPs = psId.get(position);
            }
        });
        TextView timer  = findViewById(R.id.timer);
        ImageView startRecord = findViewById(R.id.start);
        ImageView playRecord= findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);
        ImageView sos = findViewById(R.id.sos);

        // The SOS icon only opens the shared SOS dialog from the navigation helper.
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });
        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        choose1 = findViewById(R.id.choose);
        choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFiles();
            }
        });

        // The start date must be picked first because the end-date and both time pickers read it.
        s_date = findViewById(R.id.s_date);
        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(s_date);
            }
        });
        // The end-date picker needs a start date because datePick parses s_date to set the
        // earliest selectable end date.
        e_date = findViewById(R.id.e_date);
        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(s_date.getText().toString().equals("")){
                    Snackbar.make(findViewById(R.id.drawer_layout), "Please select the start date!", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    datePick(e_date);                }
            }
        });
        // The start-time picker compares s_date with today's date, so it is blocked until a start
        // date exists.
        s_time = findViewById(R.id.s_time);
        s_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(s_date.getText().toString().equals("")){
                    Snackbar.make(findViewById(R.id.drawer_layout), "Please select the start date!", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    timePicker(s_time, "Select Start Time");
                }            }
        });
        // End time needs both the end date and the start time, because timePicker parses s_time
        // whenever both dates are equal.
        e_time = findViewById(R.id.e_time);
        e_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(e_date.getText().toString().equals("")){
                    Snackbar.make(findViewById(R.id.drawer_layout), "Please select the end date!", Snackbar.LENGTH_SHORT)
                            .show();
                } else if(s_time.getText().toString().equals("")){
                    Snackbar.make(findViewById(R.id.drawer_layout), "Please select the start time!", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    timePicker(e_time, "Select End Time");
                }            }
        });

        // Pairs each input with its TextInputLayout through the Validator helper, covering the
        // same layouts that validate and timePicker set errors on.
        Validator validator = new Validator();
        validator.clearError(title,titleLay);
        validator.clearError(message,messageLay);
        validator.clearError(e_time,e_timeLay);
        validator.clearError(s_time,s_timeLay);
        validator.clearError(e_date,e_dateLay);
        validator.clearError(s_date,s_dateLay);

        // The recorder receives the timer text and the three icons, so recording, playback and
        // deletion are driven through it rather than through this activity.
        recorder = new AudioRecorder(this, timer, startRecord, playRecord, delete);
        startRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only with permission granted; otherwise a request is made, and
                // the user must tap again after granting it.
                if (PermissionUtils.checkRecordPermissions(Broadcast_Message.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(Broadcast_Message.this);
                }
            }
        });

        playRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.startPlay();
            }
        });

        ImageView capture = findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });
        // Assigns the inherited image container field to the l4 layout of this screen.
        imgLinearLay = findViewById(R.id.l4);


        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is uploaded unless validate passes, which only checks that the title and
                // message are not empty.
                if(validate()){
                    addSubmit(token);
                }
            }
        });
        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds one multipart form from the current field values and selected ids, sends it with the
     * token, and on a 200 status hands the returned data and broadcast id to BroadcastPreview.
     */
    private void addSubmit(String token) {
        final ProgressDialog progressDialog;
        // The dialog is shown before the client check, so the null-client path must dismiss it or
        // it would stay on screen.
        progressDialog = ProgressDialog.show(this, null, null, true);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface service = APIClient.getClient().create(APIInterface.class);
        // The custom spinner layout and transparent background are applied after show, replacing
        // the default dialog look.
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) progressDialog.findViewById(R.id.text)).setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // The part name comes from the server's access filter, so its key and value are whatever
        // loadAccess stored in inputKey and inputId.
        if(isState){
            builder.addFormDataPart(inputKey, inputId);
        }
        builder.addFormDataPart("title", title.getText().toString());
        builder.addFormDataPart("content", message.getText().toString());
        // Every level id is always sent; a level the user never chose goes as "0" unless
        // loadAccess preset it.
        builder.addFormDataPart("stateId", mState);
        builder.addFormDataPart("zoneId", mZone);
        builder.addFormDataPart("rangeId", mRange);
        builder.addFormDataPart("districtId", mDis);
        builder.addFormDataPart("subdivisionId", mSub);
        builder.addFormDataPart("policeStationId", mPs);
        // The voice part is added only when the recorder holds a file, with its MIME type taken
        // from FileUtils for that file.
        if(recorder.getFile() != null){
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        // Picked files and, in the next loop, captured images share the "imageUpload[]" name, so
        // they arrive as one array: picked files first, then images in their list order.
        for (int i = 0; i < filePaths.size(); i++) {
            File file = filePaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }
        for (int i = 0; i < imgPaths.size(); i++) {
            File file = imgPaths.get(i);
            builder.addFormDataPart("imageUpload[]", file.getName(),
                    RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
        }

        // The built body's parts list is passed rather than the body itself, so the interface
        // method receives individual parts.
        service.addBroadcastSubmitFile(token,
                builder.build().parts()
        ).enqueue(new Callback<BroadcastResponse>() {
            @Override
            public void onResponse(Call<BroadcastResponse> call, Response<BroadcastResponse> response) {
                if (response.body() != null) {
                    // Here the status code is compared as a number, whereas the level loads
                    // compare it with the string "200".
                    if (response.body().getStatusCode() == 200) {
                        // The dialog is dismissed before navigating, and finish removes this
                        // composer from the back stack so Back from the preview does not return to
                        // it.
                        progressDialog.dismiss();

                        BroadcastResponse.Data BroadcastData = response.body().getData();
                        Log.d("BroadCast", "onResponse: "+ response.body().getBroadcastId());
                        Log.d("BroadCastResponse", "onResponse: "+ response.body());
                        Intent intent = new Intent(Broadcast_Message.this, BroadcastPreview.class);
                        intent.putExtra("data",BroadcastData);
                        intent.putExtra("broadcastId",response.body().getBroadcastId());
                        startActivity(intent);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Something went wrong!", Broadcast_Message.this);
                    }
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", Broadcast_Message.this);
                }
            }

            @Override
            public void onFailure(Call<BroadcastResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unresolved host is reported as a connection problem; every other failure gets
                // the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!"
                            , getApplicationContext());
                } else {
                    ToastMaker.makeError( getApplicationContext(),"Something went wrong!");
                }

            }
        });

    }

    /**
     * Fields are checked in order and the first empty one wins: with an empty title, only the
     * title gets an error and focus, and the message is not checked.
     */
    private boolean validate() {
        if(title.getText().toString().isEmpty()) {
            titleLay.setError("Enter the title!");
            title.requestFocus();
            return false;
        }
        if(message.getText().toString().isEmpty()) {
            messageLay.setError("Enter the message!");
            message.requestFocus();
            return false;
        }
        return true;
    }
    /**
     * Lists states for the top dropdown; unlike the deeper loads it sends no filter body, only the
     * token.
     */
    private void loadState(String token){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The lists are reset to the single "All"/"0" entry before the request, so even a failed
        // load leaves position 0 meaning "All".
        stateName.clear();
        stateId.clear();
        stateName.add("All");
        stateId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        APIInterfaceAdm service = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = service.getState(token);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                // A body that is missing, has a status other than "200", or has an empty data list
                // is treated as an error and the adapter is not rebuilt.
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData() != null && response.body().getData().size() !=0 ) {
                    // Server entries are appended after "All", so dropdown position p above 0 maps
                    // to server item p minus 1; for example position 3 is the third server entry.
                    for (int i=0; i<response.body().getData().size(); i++) {
                        stateName.add(response.body().getData().get(i).getName());
                        stateId.add(response.body().getData().get(i).getId());
                    }
                    stateAdp = new ArrayAdapter(Broadcast_Message.this, android.R.layout.simple_spinner_item, stateName);
                    stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    state.setAdapter(stateAdp);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this , "Something went wrong!");
                }
                // This dismisses whatever dialog the shared field holds when the reply arrives.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!"
                            , Broadcast_Message.this);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this, "Something went wrong!");
                }
                // Cancelling the already failed call marks it cancelled; no retry is made.
                call.cancel();
            }
        });
    }
    /**
     * Lists zones for the chosen mState; check is true when loadAccess starts the screen at this
     * level and false when a state selection triggers it, and it is sent as "mobileFilter".
     */
    private void loadZone(String token, boolean check) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        zoneName.clear();
        zoneId.clear();
        zoneName.add("All");
        zoneId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        // The request body carries the parent id, the mobileFilter flag and type "single"; each
        // deeper load sends the same shape with its own parent key.
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("stateId", mState);
            obj.addProperty("mobileFilter", check);
            obj.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIInterfaceAdm service = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = service.getZone(token,obj);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                // Same acceptance rule as loadState: only a "200" status with a non-empty list
                // rebuilds the zone adapter.
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData() != null && response.body().getData().size() !=0 ) {
                    for (int i=0; i<response.body().getData().size(); i++) {
                        zoneName.add(response.body().getData().get(i).getName());
                        zoneId.add(response.body().getData().get(i).getId());
                    }
                    // A new adapter is built over zoneName on every successful load, so the
                    // dropdown shows exactly "All" followed by this response's zones.
                    zoneAdp = new ArrayAdapter(Broadcast_Message.this, android.R.layout.simple_spinner_item, zoneName);
                    zoneAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zone.setAdapter(zoneAdp);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this , "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!"
                            , Broadcast_Message.this);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }
    /**
     * Lists ranges under mZone, which is either the zone the user picked or the zone id preset by
     * loadAccess.
     */
    private void loadRange(String token, boolean check) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rangeName.clear();
        rangeId.clear();
        rangeName.add("All");
        rangeId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("mobileFilter", check);
            obj.addProperty("zoneId", mZone);
            obj.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // Same request and reply handling as loadZone; only the parent key "zoneId" and the target
        // lists differ.
        APIInterfaceAdm service = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = service.getRange(token,obj);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData() != null && response.body().getData().size() !=0 ) {
                    for (int i=0; i<response.body().getData().size(); i++) {
                        rangeName.add(response.body().getData().get(i).getName());
                        rangeId.add(response.body().getData().get(i).getId());
                    }
                    rangeAdp = new ArrayAdapter(Broadcast_Message.this, android.R.layout.simple_spinner_item, rangeName);
                    rangeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    range.setAdapter(rangeAdp);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this , "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!"
                            , Broadcast_Message.this);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Lists districts under mRange, sent as "rangeId", and rebuilds the district dropdown on
     * success.
     */
    private void loadDistrict(String token , boolean check) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        districtName.clear();
        districtId.clear();
        districtName.add("All");
        districtId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        // When loadAccess starts the screen at the district level, mRange holds the preset range
        // id if the access key was "rangeId", otherwise "0".
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("mobileFilter", check);
            obj.addProperty("rangeId", mRange);
            obj.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIInterfaceAdm service = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = service.getDistrict(token,obj);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData() != null && response.body().getData().size() !=0 ) {
                    for (int i=0; i<response.body().getData().size(); i++) {
                        districtName.add(response.body().getData().get(i).getName());
                        districtId.add(response.body().getData().get(i).getId());
                    }
                    disAdp = new ArrayAdapter(Broadcast_Message.this, android.R.layout.simple_spinner_item, districtName);
                    disAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    district.setAdapter(disAdp);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this , "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!"
                            , Broadcast_Message.this);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Lists subdivisions under mDis, sent as "districtId", and rebuilds the subdivision dropdown
     * on success.
     */
    private void loadSub(String token, boolean check) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sdName.clear();
        sdId.clear();
        sdName.add("All");
        sdId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("mobileFilter", check);
            obj.addProperty("districtId", mDis);
            obj.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // Reply handling matches the other level loads, including the "Something went wrong!"
        // toast for an empty list.
        APIInterfaceAdm service = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = service.getSubdivision(token,obj);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData() != null && response.body().getData().size() !=0 ) {
                    for (int i=0; i<response.body().getData().size(); i++) {
                        sdName.add(response.body().getData().get(i).getName());
                        sdId.add(response.body().getData().get(i).getId());
                    }
                    sdAdp = new ArrayAdapter(Broadcast_Message.this, android.R.layout.simple_spinner_item, sdName);
                    sdAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sub.setAdapter(sdAdp);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this , "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!"
                            , Broadcast_Message.this);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }
    /**
     * Lists police stations under mSub, sent as "subdivisionId"; this is the last level, so its ps
     * listener loads nothing further.
     */
    private void loadPs(String token, boolean check) {
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        psName.clear();
        psId.clear();
        psName.add("All");
        psId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("mobileFilter", check);
            obj.addProperty("subdivisionId", mSub);
            obj.addProperty("type", "single");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // A failure dismisses the dialog and shows an error; psName and psId still hold only
        // "All"/"0" from the reset above.
        APIInterfaceAdm service = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = service.getPoliceStation(token,obj);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData() != null && response.body().getData().size() !=0 ) {
                    for (int i=0; i<response.body().getData().size(); i++) {
                        psName.add(response.body().getData().get(i).getName());
                        psId.add(response.body().getData().get(i).getId());
                    }
                    psAdp = new ArrayAdapter(Broadcast_Message.this, android.R.layout.simple_spinner_item, psName);
                    psAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ps.setAdapter(psAdp);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this , "Something went wrong!");
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!"
                            , Broadcast_Message.this);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Asks the server which hierarchy level this user may choose from and which id the user is
     * bound to, then starts the matching level load.
     */
    public  void loadAccess(String token) {
        // Uses progress2 so the level load started inside the callback below can take over
        // progressDialog while this dialog is still dismissed afterwards.
        progress2 = ProgressDialog.show(this, null, null, true);
        progress2.setContentView(R.layout.prograss_bar);
        progress2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (APIClient.getClient() == null) {
            if (progress2 != null && progress2.isShowing()) {
                progress2.dismiss();
            }
            return;
        }
        APIInterfaceAdm service = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<AccessFilterResponse> call = service.getAccessFilter(token);
        call.enqueue(new Callback<AccessFilterResponse>() {
            @Override
            public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData()!= null) {
                    // The user's own id is stored for one of four keys; for example inputKey
                    // "districtId" with inputId "12" sets mDis to "12", so broadcasts carry that
                    // district even if the user never opens a district dropdown.
                    inputKey = response.body().getData().getInputKey();
                    inputId = response.body().getData().getInputId();
                    if(inputKey.equals("zoneId")){
                        mZone = inputId;
                    } else if(inputKey.equals("rangeId")){
                        mRange = inputId;
                    } else if(inputKey.equals("districtId")){
                        mDis = inputId;
                    } else if(inputKey.equals("subdivisionId")){
                        mSub = inputId;
                    }
                    // The first flag equal to "true" wins, in order state, zone, range, district,
                    // subdivision, police station; that level's field is shown and loaded, with
                    // mobileFilter true for every level below state.
                    if(response.body().getData().getIsState().equals("true")){
                        isState = true;
                        stateLayout.setVisibility(View.VISIBLE);
                        loadState(token);
                    } else if(response.body().getData().getIsZone().equals("true")){
                        zoneLayout.setVisibility(View.VISIBLE);
                        loadZone(token,true);
                    } else if(response.body().getData().getIsRange().equals("true")){
                        rangeLayout.setVisibility(View.VISIBLE);
                        loadRange(token,true);
                    } else if(response.body().getData().getIsDistrict().equals("true")) {
                        districtLayout.setVisibility(View.VISIBLE);
                        loadDistrict(token,true);
                    } else if(response.body().getData().getIsSubdivision().equals("true")){
                        subLayout.setVisibility(View.VISIBLE);
                        loadSub(token,true);
                    } else if(response.body().getData().getIsPoliceStation().equals("true")){
                        psLayout.setVisibility(View.VISIBLE);
                        loadPs(token,true);
                    }
                } else {
                    ToastMaker.makeError(Broadcast_Message.this , "Something went wrong!");
                }
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
            }
            @Override
            public void onFailure(Call<AccessFilterResponse> call, Throwable t) {
                if (progress2 != null && progress2.isShowing()) {
                    progress2.dismiss();
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!"
                            , Broadcast_Message.this);
                } else {
                    ToastMaker.makeError(Broadcast_Message.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Opens a date picker at today's date for either date field; the field's id decides both the
     * earliest allowed date and what gets cleared.
     */
    private void datePick(EditText d) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDate = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                try {
                    // A new start date clears the end date and end time, since both were checked
                    // against the old start.
                    if(d.getId() == R.id.s_date) {
                        e_date.setText("");
                        e_time.setText("");
                    }
                    // Formatting through df pads the picked values; day 5 and month index 2 first
                    // give "5-3-yyyy", which becomes "05-03-yyyy".
                    d.setText(df.format(df.parse(selectedDay + "-" + (selectedMonth+1) + "-" + selectedYear)));
                    // When start and end fall on the same day the end time is cleared, because its
                    // 30-minute rule depends on the start time and must be checked again.
                    if(s_date.getText().toString().equals(e_date.getText().toString())) {
                        e_time.setText("");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        // The start date cannot be earlier than today; the end date cannot be earlier than the
        // parsed start date, which the e_date listener guarantees is set.
        if(d.getId() == R.id.s_date) {
            mDate.getDatePicker().setMinDate(cal.getTimeInMillis());
        } else {
            Date sdate = null;
            try {
                sdate = df.parse( s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mDate.getDatePicker().setMinDate(sdate.getTime());
        }
        mDate.show();
    }

    /**
     * Opens a 24-hour time picker at the current time and accepts or rejects the chosen time
     * depending on which field it is for and how the dates relate.
     */
    private void timePicker(EditText eTime, String title) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar mCalendar = Calendar.getInstance();
                // Today's date is formatted with the same pattern as the date fields so it can be
                // compared with s_date as text.
                Date dVal = Calendar.getInstance().getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String date = simpleDateFormat.format(dVal);
                // A start time on today's date must be later than now: at 14:20, choosing 14:20 is
                // rejected because the minute test uses less-or-equal, and 14:21 is accepted.
                if (eTime == s_time) {
                    if (s_date.getText().toString().equals(date) && (selectedHour < mCalendar.get(Calendar.HOUR_OF_DAY)
                            || (selectedHour == mCalendar.get(Calendar.HOUR_OF_DAY) && selectedMinute <= mCalendar.get(Calendar.MINUTE)))) {
                        s_timeLay.setError("Invalid Time");
                        ToastMaker.makeError(Broadcast_Message.this, "Invalid Time");
                    } else {
                        String sDate = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                        eTime.setText(sDate);
                        s_timeLay.setError(null);
                        s_timeLay.setErrorEnabled(false);
                    }
                } else if (eTime == e_time && s_date.getText().toString().equals(e_date.getText().toString())) {
                    String[] starttime = s_time.getText().toString().split(":");
                    // s_time always holds "HH:mm" here because it is only written through the
                    // format calls in this method, and the e_time listener requires it to be set.
                    int strtmin = Integer.valueOf(starttime[0]) * 60 + Integer.valueOf(starttime[1]);
                    if (selectedHour * 60 + (selectedMinute - 30) <= strtmin) {
                        e_timeLay.setError("Set time at least 30 minutes after start time");
                        ToastMaker.makeError(Broadcast_Message.this, "Set time at least 30 minutes after start time");
                    } else {
                        String sDate = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                        eTime.setText(sDate);
                        e_timeLay.setError(null);
                        e_timeLay.setErrorEnabled(false);
                    }
                } else if (eTime == e_time) {
                    String sDate = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                    eTime.setText(sDate);
                    e_timeLay.setError(null);
                    e_timeLay.setErrorEnabled(false);
                } else if (eTime == s_time) {
                    String sDate = String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
                    eTime.setText(sDate);
                    s_timeLay.setError(null);
                    s_timeLay.setErrorEnabled(false);
                }
                // Changing the start time on a same-day event clears the end time so it is picked
                // again against the new start; this also runs when the new start time was
                // rejected.
                if (eTime == s_time && s_date.getText().toString().equals(e_date.getText().toString())) {
                    e_time.setText("");
                }
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    /**
     * Any touch while a view has focus hides the soft keyboard and removes focus from the title
     * and message; the touch is still dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            title.clearFocus();
            message.clearFocus();
        }
        return super.dispatchTouchEvent(motionEvent);
    }
    /**
     * Handles request code 300; only grantResults[0] is examined, and a denial immediately asks
     * for the record permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 300) {
            if (grantResults.length > 0) {
                int readPermission = grantResults[0];
                int writePermission = grantResults[0];
                if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Permission granted. Now, Start recording!", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    PermissionUtils.requestRecordPermission(this);
                }
            }
        }
    }
    /**
     * Opens the system content picker with multi-select, allowing any type but narrowing it by the
     * MIME list from Utils; the result returns to onActivityResult with code 500.
     */
    private void chooseFiles(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, Utils.getMIMETypes());
        startActivityForResult(intent,500);
    }

    /**
     * Copies each picked document into a local File, adds it to filePaths and shows a row for it;
     * only results for code 500 with RESULT_OK are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 500 && resultCode == RESULT_OK) {
            try {
                if (intent != null) {
                    // Multi-select replies arrive as ClipData, while a single pick may come only
                    // as getData, so both shapes are handled.
                    if (intent.getClipData() != null) {
                        ClipData clipData = intent.getClipData();
                        int itemCount = clipData.getItemCount();
                        Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));
                        for (int i = 0; i < itemCount; i++) {
                            Log.d("chooseFileItem", String.valueOf(i));
                            Uri selectedMediaUri = clipData.getItemAt(i).getUri();
                            long fileSize = getFileSize(selectedMediaUri);
                            Log.d("ChooseFile", "filesize" + fileSize);
                            // Files larger than 10485760 bytes are skipped with a message, and the
                            // remaining items in the same selection are still processed.
                            if (fileSize <= 10485760) {
                                intent.getClipData().getItemCount();
                                InputStream inputStream;
                                try {
                                    inputStream = getContentResolver().openInputStream(selectedMediaUri);
                                    String name = getFileNameWithExtensionFromUri(selectedMediaUri);
                                    File file = createFileFromInputStream(inputStream, name);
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
                    } else if (intent.getData() != null) {
                        Uri selectedMediaUri = intent.getData();
                        long fileSize = getFileSize(selectedMediaUri);
                        // The single-pick path has no per-file catch; an IOException here reaches
                        // the outer handler and is only logged.
                        if (fileSize <= 10485760) {
                            InputStream inputStream = getContentResolver().openInputStream(selectedMediaUri);
                            String name = getFileNameWithExtensionFromUri(selectedMediaUri);
                            File file = createFileFromInputStream(inputStream, name);
                            filePaths.add(file); // Handle single file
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
     * Inflates one file row, shows the file's name, and stores the File as the row's tag so
     * onDeleteFile can find the matching filePaths entry.
     */
    public void onAddFile( File file) throws IOException {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.file_field, null);
        TextView fname = addView.findViewById(R.id.name);

        addView.setTag(file);
        fname.setText(file.getName());
        lay1.addView(addView, index_file1);
        index_file1++;


    }
    /**
     * Expects a view whose parent is the file row; the row is removed from lay1 and the insertion
     * index moves back by one.
     */
    public void onDeleteFile(View v) {
        lay1.removeView((View) v.getParent());
        index_file1--;
        // Removal uses the row's tag and File.equals, which compares paths, so the first filePaths
        // entry with the same path is removed.
        filePaths.remove(((View) v.getParent()).getTag());

    }

    /**
     * Writes the bitmap as a JPEG at quality 50 into a new temp file in the app's external
     * Pictures folder and returns it; a write failure returns null, while a failure to create the
     * file is thrown.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile adds its own unique part between prefix and suffix, so two images with
        // the same timestamp still get different names.
        File file =  File.createTempFile(imageFileName, ".jpg", getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        OutputStream os;
        try {

            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            os.flush();
            os.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Playback and recording are stopped before leaving, so the recorder does not keep the
     * microphone or player running after the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (recorder !=null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }

    /**
     * Also stops the recorder when the activity is destroyed without Back, for example when the
     * system finishes it.
     */
    @Override
    protected void onDestroy() {
        if (recorder !=null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    /**
     * onStop runs whenever the screen is hidden, so a recording or playback in progress stops when
     * the user switches away, not only when leaving.
     */
    @Override
    protected void onStop() {
        if (recorder !=null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }
}
