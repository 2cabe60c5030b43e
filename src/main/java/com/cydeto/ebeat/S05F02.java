/*
 * Registers a field check of one vehicle, then shows what three lookups return for it, and finally
 * records whether the vehicle matched. On start, an internet check leads to a location fix, which
 * leads to submitData; submitData posts the identifiers from the launching Intent with the
 * coordinates and keeps the returned taskId. Only after that does loadData run the vehicle search
 * and fill three horizontal lists, showing the action buttons if any section has data. The
 * not-matched and matched buttons send the stored taskId to updateStatus, which closes the screen
 * on success. The progress dialog field is opened by submitData and closed by whichever later
 * callback ends the chain.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S05F02 extends AppCompatActivity {

    /**
     * One horizontal list per result section: CCTNS, e-challan and block list, filled in loadData
     * from the matching part of the search response.
     */
    RecyclerView list_ech, list_cctns, list_bl;
    Button not, match, close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before networkCheck so that every view the network callbacks touch is
        // already bound when they fire.
        super.onCreate(savedInstanceState);
        initView();
        networkCheck(false);
    }

    private void initView(){
        setContentView(R.layout.activity_s05_f02);
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager lm = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        LinearLayoutManager lm1 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        LinearLayoutManager lm2 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        cctns = findViewById(R.id.cctns);
        ech = findViewById(R.id.ech);
        bl = findViewById(R.id.block);
        no_data = findViewById(R.id.no_data);
        list_ech = findViewById(R.id.list_ech);
        list_cctns = findViewById(R.id.list_cctns);
        list_bl = findViewById(R.id.list_bl);
        list_cctns.setLayoutManager(lm);
        list_ech.setLayoutManager(lm1);
        list_bl.setLayoutManager(lm2);
        not = findViewById(R.id.not);
        // Both result buttons go through updateStatus: "not" sends status 1 and "match" sends
        // status 2, each tied to the taskId that submitData stored.
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(1);
            }
        });
        close = findViewById(R.id.close);
        // Close and back both leave through onBackPressed, so no status update is sent for the
        // task.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        match = findViewById(R.id.match);
        match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateStatus(2);
            }
        });
    }
    /**
     * Section containers are hidden one by one when their data is missing; no_data appears only
     * when all three sections report "500".
     */
    RelativeLayout cctns,ech,bl;
    LinearLayout no_data;
    // stays true until any result section has shown data
    boolean fl = true;
    /**
     * The location arrives through the callback given to LocationUpdate. Only a successful result
     * with a non-null position goes on to submitData; otherwise the user sees an error toast and
     * nothing is submitted.
     */
    public void locationCheckSubmit(int status){
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isSuccess, LatLng latLng) {
                if(isSuccess&&latLng!=null)
                    submitData(status,latLng);
                else
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.",S05F02.this);
            }
        };
        LocationUpdate locationUpdate = new LocationUpdate(this,locationUpdateCallback,false);
    }
    /**
     * On retry (recheck true) the content view is still the no-internet layout, so initView must
     * inflate the screen again and rebind its views before the submit chain starts. Both connected
     * paths submit with status 0.
     */
    public void networkCheck(boolean recheck){
        InternetCallback internetCallback = new InternetCallback() {
            @Override
            public void onCallback(boolean isconnected) {
                if (isconnected&&recheck){
                    initView();
                    locationCheckSubmit(0);
                }else if(isconnected)

                    locationCheckSubmit(0);
                else
                    layoutSetter();
            }
        };
        InternetChecker internetChecker = new InternetChecker(this,internetCallback,false);
    }
    /**
     * Replaces the whole screen with the no-internet layout. Its button (id login) retries through
     * networkCheck(true), which restores the real layout.
     */
    private void layoutSetter(){
        setContentView(R.layout.no_internet);
        Button reTry = findViewById(R.id.login);
        reTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkCheck(true);
            }
        });
    }

    /**
     * Runs only from submitData's success path, so the progressDialog field is already showing;
     * each callback below dismisses it.
     */
    private void loadData(){
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status",0);
        if(APIClient.getClient()==null){
            progressDialog.dismiss();
            return;
        }
        Intent i = getIntent();
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject obj = new JsonObject();
        // The search uses the same three identifiers that submitData sent, read from the launching
        // Intent's extras.
        try {
            obj.addProperty("registerationNo",i.getStringExtra("reg_no"));
            obj.addProperty("engineNo",i.getStringExtra("en_no"));
            obj.addProperty("chassisNo",i.getStringExtra("ch_no"));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        // The auth token comes from the "status" preferences under "auth", and an empty string is
        // sent if none is stored.
        apii.vehicleSearch(sp.getString("auth",""),obj).enqueue(new Callback<VehicleCheckResponse>() {
            @Override
            public void onResponse(Call<VehicleCheckResponse> call, Response<VehicleCheckResponse> response) {
                // Any body whose top-level status is not "200" skips every section and gives one
                // generic error toast.
                if(response.body()!=null && response.body().getStatusCode().equals("200")){
                    // Buttons end up visible if at least one section returned "200". For example,
                    // if CCTNS fails while fl is still true, the buttons are hidden, but a later
                    // e-challan "200" shows them again and clears fl. After that, a failed block
                    // list hides only its own container.
                    if(response.body().getCctnsData()!=null && response.body().getCctnsData().getStatusCode().equals("200")) {

                        VehicleCheckCctnsAdapter ei = new VehicleCheckCctnsAdapter(S05F02.this, response.body().getCctnsData().getData());
                        list_cctns.setAdapter(ei);
                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        fl =false;
                    }
                    else{
                        cctns.setVisibility(View.GONE);
                        if(fl) {
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }
                    if(response.body().geteChallanData()!=null && response.body().geteChallanData().getStatusCode().equals("200")) {

                        VehicleCheckEchAdapter ei = new VehicleCheckEchAdapter(S05F02.this, response.body().geteChallanData().getData());
                        list_ech.setAdapter(ei);
                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        fl =false;
                    }
                    else{
                        ech.setVisibility(View.GONE);
                        if(fl) {
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }
                    if(response.body().getBlockListData()!=null && response.body().getBlockListData().getStatusCode().equals("200")) {

                        VehicleCheckBlockListAdapter ei = new VehicleCheckBlockListAdapter(S05F02.this, response.body().getBlockListData().getData());
                        list_bl.setAdapter(ei);
                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        fl =false;
                    }
                    else{
                        bl.setVisibility(View.GONE);
                        if(fl) {
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }
                    // no_data appears only when every section is present and reports "500". A
                    // section with any other failing code, such as "404", is hidden without the
                    // no-data message.
                    if(response.body().geteChallanData()!=null&&response.body().geteChallanData().getStatusCode().equals("500")&&
                            response.body().getCctnsData()!=null&&response.body().getCctnsData().getStatusCode().equals("500")&&
                            response.body().getBlockListData()!=null&&response.body().getBlockListData().getStatusCode().equals("500")){
                        not.setVisibility(View.GONE);
                        match.setVisibility(View.GONE);
                        close.setVisibility(View.GONE);
                        ech.setVisibility(View.GONE);
                        cctns.setVisibility(View.GONE);
                        bl.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
                else
                    ToastMaker.makeError("Something went wrong!",S05F02.this);
                // Null-checked because this is the last step of both the success and error
                // branches.
                if(progressDialog!=null)
                    progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<VehicleCheckResponse> call, Throwable t) {
                // An unknown host is treated as lost connectivity, so the no-internet layout
                // replaces the screen. The error toast still shows.
                if(t instanceof UnknownHostException)
                    layoutSetter();
                ToastMaker.makeError(S05F02.this,"Something went wrong!");
                progressDialog.dismiss();
                call.cancel();
            }
        });
    }
    /**
     * Shared by submitData, loadData and updateStatus. Each of submitData and updateStatus
     * replaces it with a new dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Shows the progress dialog before the request, and a successful response keeps it open while
     * loadData runs. taskTypeId 2 marks the task type, and the first call sends status 0 from
     * networkCheck.
     */
    private void submitData(int status, LatLng latLng){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status",0);
        if(APIClient.getClient()==null){
            progressDialog.dismiss();
            return;
        }
        Intent i = getIntent();
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("registerationNo",i.getStringExtra("reg_no"));
            obj.addProperty("chassisNo",i.getStringExtra("ch_no"));
            obj.addProperty("engineNo",i.getStringExtra("en_no"));
            obj.addProperty("taskTypeId",2);
            obj.addProperty("updateStatusId",status);
            // Coordinates are sent as strings, not as JSON numbers.
            obj.addProperty("logLat", String.valueOf(latLng.latitude));
            obj.addProperty("logLng", String.valueOf(latLng.longitude));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apii.addTaskSubmit(sp.getString("auth",""),obj).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The returned taskId must be stored before loadData runs, because both result
                // buttons later send it through updateStatus.
                if(response.body()!=null && response.body().getStatusCode().equals("200")) {
                    taskId = response.body().getTaskId();
                    loadData();
                }
                else {
                    ToastMaker.makeError("Something went wrong",S05F02.this);
                    // Only failure paths dismiss the dialog here, since on success it stays open
                    // for loadData.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if(t instanceof UnknownHostException)
                    layoutSetter();
                ToastMaker.makeError(S05F02.this,"Something went wrong!");
                progressDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Holds the empty string until submitData succeeds, and is sent as is by updateStatus.
     */
    String taskId = "";

    /**
     * Sends the final status for the task created in submitData: 1 means no match and 2 means
     * matched, which picks the confirmation toast.
     */
    private void updateStatus(int status){
        progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status",0);
        if(APIClient.getClient()==null){
            progressDialog.dismiss();
            return;
        }
        getIntent();
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("taskId",taskId);
            obj.addProperty("taskTypeId",2);
            obj.addProperty("updateStatusId",status);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apii.taskStatusUpdateSubmit(sp.getString("auth",""),obj).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();
                // A non-"200" answer only closes the dialog, leaving the screen and buttons in
                // place with no message.
                if(response.body()!=null&&response.body().getStatusCode().equals("200")) {
                    if(status==1)
                        ToastMaker.makeToast("No match found status updated!",S05F02.this);
                    else if(status==2)
                        ToastMaker.makeToast("Vehicle Details Matched Successfully!",S05F02.this);
                    Intent intent = new Intent();
                    intent.putExtra("clear",true);
                    // Result code 2 goes back to the calling activity before this screen finishes.
                    setResult(2);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if(t instanceof UnknownHostException)
                    layoutSetter();
                ToastMaker.makeError(S05F02.this,"Something went wrong!");
                call.cancel();
            }
        });
    }
}
