/*
 * Runs a combined person and vehicle check screen. On start it fetches the device location,
 * submits the launching intent's person and vehicle details as a task, then runs a person search
 * and a vehicle search and shows each returned result set in its own horizontal list. The calls
 * are chained through Retrofit callbacks in a fixed order: submitData, then loadData, then
 * loadData1. One progress dialog, created in submitData, is dismissed by whichever step ends the
 * chain. The task id returned by the submit call is kept in a field and sent by updateStatus when
 * the user presses one of the two status buttons, while a shared flag decides whether the action
 * buttons stay shown across the six result sections.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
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

public class S10F02 extends AppCompatActivity {
    /**
     * Six horizontal result lists. The p_ lists are filled from the PersonCheckResponse and the v_
     * lists from the VehicleCheckResponse, each through its own adapter type.
     */
    RecyclerView list_p_ech , list_p_bl ,list_p_cctns, list_v_ech , list_v_bl ,list_v_cctns;
    /**
     * not sends status 1 and close sends status 2 through updateStatus, while match only leaves
     * the screen. The search callbacks show or hide all three together.
     */
    Button close , not, match;
    /**
     * Panels wrapping the matching lists. A panel is set GONE when its section has no "200"
     * result, and nothing in this class makes a panel visible again.
     */
    RelativeLayout p_cctns, p_ech,p_bl, v_cctns, v_ech,v_bl;
    /**
     * Created by submitData or updateStatus and dismissed by the callback that ends the current
     * chain. loadData dismisses it without a null check, so it relies on submitData having run
     * first.
     */
    public ProgressDialog progressDialog;

    /**
     * Stays true until any of the six sections returns data, and once false, later empty sections
     * no longer hide the buttons. Example: a person list returns "200", which sets this false and
     * shows the buttons. The next person section is not "200", so only its own panel is hidden and
     * the buttons remain visible.
     */
    boolean fl = true;
    /**
     * Made visible only in loadData1, when all three vehicle sections are present and each reports
     * "500".
     */
    LinearLayout no_data;

    /**
     * Assigned only from a successful submitData response and read by updateStatus. If the submit
     * call did not succeed, it keeps its initial value.
     */
    String taskId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s10_f02);

        // Each RecyclerView gets its own layout manager instance, because a LayoutManager can be
        // attached to only one RecyclerView at a time and reusing one would throw.
        LinearLayoutManager linearLayoutManager_hor_ech = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManager_hor_bl = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManager_hor_cctns = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManager_hor_v_ech = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManager_hor_v_bl = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManager_hor_v_cctns = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);


        p_cctns = findViewById(R.id.p_cctns);
        p_ech = findViewById(R.id.p_ech);
        p_bl = findViewById(R.id.p_block);

        v_cctns = findViewById(R.id.v_cctns);
        v_ech = findViewById(R.id.v_ech);
        v_bl = findViewById(R.id.v_block);

        no_data = findViewById(R.id.no_data);

        list_p_ech = findViewById(R.id.list_p_ech);
        list_p_bl = findViewById(R.id.list_p_bl);
        list_p_cctns = findViewById(R.id.list_p_cctns);
        list_v_ech = findViewById(R.id.list_v_ech);
        list_v_bl = findViewById(R.id.list_v_bl);
        list_v_cctns = findViewById(R.id.list_v_cctns);

        list_p_cctns.setLayoutManager(linearLayoutManager_hor_cctns);
        list_p_ech.setLayoutManager(linearLayoutManager_hor_ech);
        list_p_bl.setLayoutManager(linearLayoutManager_hor_bl);

        list_v_cctns.setLayoutManager(linearLayoutManager_hor_v_cctns);
        list_v_ech.setLayoutManager(linearLayoutManager_hor_v_ech);
        list_v_bl.setLayoutManager(linearLayoutManager_hor_v_bl);

        not = findViewById(R.id.no_record);
        // Status 1 is the value updateStatus reports as "No match found".
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(1);
            }
        });
        close = findViewById(R.id.verify);
        // The button bound to the verify view id sends status 2, which updateStatus reports as
        // details held for verification.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(2);
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The button bound to the close view id only goes back, with no status call and no result
        // set.
        match = findViewById(R.id.close);
        match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts the whole chain. Status 0 is sent as updateStatusId with the initial task submit,
        // unlike the 1 or 2 that the buttons send later.
        locationCheckSubmit(0);

    }

    /**
     * A plain pass-through. The back arrow and the match button both route here, so leaving this
     * way sends no status update.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asks LocationUpdate for a position and calls submitData only when the callback reports
     * success with a non-null LatLng. Otherwise it shows an error toast and the chain stops there,
     * so no progress dialog is shown and no task is submitted.
     */
    public void locationCheckSubmit(int status){
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean success, LatLng latLng) {
                if (success && latLng != null){
                    submitData(status,latLng);
                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S10F02.this);
                }
            }
        };
        // The instance is not kept; the callback passed in is the only way the location comes back
        // to this activity.
        new LocationUpdate(this,locationUpdateCallback,false);

    }
    /**
     * Second step of the chain. It sends the intent's name, father name, id type and id number to
     * personSearch and fills the three p_ lists from the response, then hands off to loadData1. It
     * expects the progress dialog from submitData to exist.
     */
    public void loadData() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        Intent preIntent = getIntent();


        // With no client, the chain ends here, and the vehicle search never runs.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("name", preIntent.getStringExtra("name"));
            jsonObject.addProperty("fatherName", preIntent.getStringExtra("f_name"));
            jsonObject.addProperty("idCardTypeId", preIntent.getStringExtra("idType"));
            jsonObject.addProperty("idCardNo", preIntent.getStringExtra("id_no"));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        // The token is read from the "status" preferences file under the "auth" key, the same
        // source used by every API call in this class.
        Call<PersonCheckResponse> call = apiInterface.personSearch(sharedPref.getString("auth", ""), jsonObject);

        call.enqueue(new Callback<PersonCheckResponse>() {
            @Override
            public void onResponse(Call<PersonCheckResponse> call, Response<PersonCheckResponse> response) {

                // A missing body or a top-level status other than "200" skips all list handling,
                // but control still falls through to loadData1 below.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {

                    // A section counts as found only when its data object exists and its own
                    // status is "200". Otherwise its panel is hidden, and the buttons are hidden
                    // only if no earlier section found data.
                    if(response.body().getCctnsData()!=null && response.body().getCctnsData().getStatusCode().equals("200")) {
                        PersonCheckCctnsAdapter personCheckCctnsAdapter = new PersonCheckCctnsAdapter(S10F02.this, response.body().getCctnsData().getData());
                        list_p_cctns.setAdapter(personCheckCctnsAdapter);

                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        fl = false;
                    }else {
                        p_cctns.setVisibility(View.GONE);
                        if(fl){
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }

                    // This section also needs getIsDl() to equal "1". With any other value its
                    // panel is hidden even when geteChallanData holds a "200" result.
                    if((response.body().getIsDl()).equals("1") && (response.body().geteChallanData()!=null && response.body().geteChallanData().getStatusCode().equals("200"))) {
                        PersonCheckEchAdapter personCheckEchAdapter = new PersonCheckEchAdapter(S10F02.this, response.body().geteChallanData().getData());
                        list_p_ech.setAdapter(personCheckEchAdapter);

                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);

                        fl = false;
                    }else{
                        p_ech.setVisibility(View.GONE);
                        if(fl){
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                }

                    // The block-list section follows the same found-or-hidden rule as the two
                    // sections above.
                    if(response.body().getBlockListData()!=null && response.body().getBlockListData().getStatusCode().equals("200")) {
                        PersonCheckBlockListAdapter personCheckBlockListAdapter = new PersonCheckBlockListAdapter(S10F02.this, response.body().getBlockListData().getData());
                        list_p_bl.setAdapter(personCheckBlockListAdapter);

                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);

                        fl = false;
                    }else{
                        p_bl.setVisibility(View.GONE);
                        if(fl){
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                }

                    // When all three sections are present and each reports "500", the three person
                    // panels are hidden together. The buttons and no_data are left for loadData1
                    // to decide.
                    if(response.body().geteChallanData() != null && response.body().getCctnsData() != null && response.body().getBlockListData() != null) {
                        if (response.body().geteChallanData().getStatusCode().equals("500") && response.body().getCctnsData().getStatusCode().equals("500") && response.body().getBlockListData().getStatusCode().equals("500")) {
                            p_ech.setVisibility(View.GONE);
                            p_cctns.setVisibility(View.GONE);
                            p_bl.setVisibility(View.GONE);
                        }
                    }

                }else{
                    ToastMaker.makeError("Something went wrong!",S10F02.this);
                }

                // Reached on every response, including the error-toast branch, so the vehicle
                // search always follows. Only onFailure ends the chain at this step.
                loadData1();
            }

            @Override
            public void onFailure(Call<PersonCheckResponse> call, Throwable t) {
                // A network failure stops the chain here, so the vehicle search is not run and the
                // dialog must be dismissed now. An UnknownHostException gets a connection message,
                // and any other failure gets a generic one.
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
     * Last step of the chain. It sends the intent's registration, engine and chassis values to
     * vehicleSearch, fills the three v_ lists, and on a normal run is where the progress dialog is
     * dismissed.
     */
    public void loadData1() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        Intent preIntent = getIntent();


        // Ends the chain early, leaving any person results already shown.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("registerationNo", preIntent.getStringExtra("reg_no"));
            jsonObject.addProperty("engineNo", preIntent.getStringExtra("en_no"));
            jsonObject.addProperty("chassisNo", preIntent.getStringExtra("ch_no"));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }


        Call<VehicleCheckResponse> call = apiInterface.vehicleSearch(sharedPref.getString("auth", ""), jsonObject);

        call.enqueue(new Callback<VehicleCheckResponse>() {
            @Override
            public void onResponse(Call<VehicleCheckResponse> call, Response<VehicleCheckResponse> response) {

                // Any failed top-level status shows a toast, and the dialog is still dismissed
                // further down.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {

                    // The fl checks here carry over from loadData. For example, if any person
                    // section already showed data, an empty vehicle section hides only its own
                    // panel.
                    if(response.body().getCctnsData()!=null && response.body().getCctnsData().getStatusCode().equals("200")) {
                        VehicleCheckCctnsAdapter vehicleCheckCctnsAdapter = new VehicleCheckCctnsAdapter(S10F02.this, response.body().getCctnsData().getData());
                        list_v_cctns.setAdapter(vehicleCheckCctnsAdapter);

                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        fl = false;
                    }else {
                        v_cctns.setVisibility(View.GONE);
                        if(fl){
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }

                    // Unlike the person search, this section has no getIsDl() condition; a "200"
                    // status is enough.
                    if(response.body().geteChallanData()!=null && response.body().geteChallanData().getStatusCode().equals("200")) {
                        VehicleCheckEchAdapter vehicleCheckEchAdapter = new VehicleCheckEchAdapter(S10F02.this, response.body().geteChallanData().getData());
                        list_v_ech.setAdapter(vehicleCheckEchAdapter);

                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        fl = false;
                    }else {
                        v_ech.setVisibility(View.GONE);
                        if(fl){
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }

                    // The block-list section follows the same found-or-hidden rule as the two
                    // above.
                    if(response.body().getBlockListData()!=null && response.body().getBlockListData().getStatusCode().equals("200")) {
                        VehicleCheckBlockListAdapter vehicleCheckBlockListAdapter = new VehicleCheckBlockListAdapter(S10F02.this, response.body().getBlockListData().getData());
                        list_v_bl.setAdapter(vehicleCheckBlockListAdapter);

                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        fl = false;
                    }else {
                        v_bl.setVisibility(View.GONE);
                        if(fl){
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }

                    // When all three vehicle sections are present and report "500", the buttons
                    // and vehicle panels are hidden and no_data is shown, whatever fl holds.
                    // Person panels filled by loadData are not touched.
                    if(response.body().geteChallanData() != null && response.body().getCctnsData() != null && response.body().getBlockListData() != null) {
                        if (response.body().geteChallanData().getStatusCode().equals("500") && response.body().getCctnsData().getStatusCode().equals("500") && response.body().getBlockListData().getStatusCode().equals("500")) {
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);

                            v_ech.setVisibility(View.GONE);
                            v_cctns.setVisibility(View.GONE);
                            v_bl.setVisibility(View.GONE);

                            no_data.setVisibility(View.VISIBLE);
                        }
                    }

                }else{
                    ToastMaker.makeError("Something went wrong!",S10F02.this);
                }

                // Closes the dialog opened by submitData at the end of a normal chain.
                if(progressDialog!=null)
                    progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<VehicleCheckResponse> call, Throwable t) {
                // The dialog is dismissed here because no later step exists to do it.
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
     * First network step. It shows the progress dialog, submits all the intent's person and
     * vehicle fields together with the status and location as a new task, and on success saves the
     * returned task id and starts loadData.
     */
    private void submitData(int status,LatLng latLng) {
        // The indeterminate dialog's content is swapped for the prograss_bar layout, and its
        // window background is made transparent so only that layout shows.
        progressDialog = ProgressDialog.show(this, null, null, true);

        progressDialog.setContentView(R.layout.prograss_bar);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        Intent preIntent = getIntent();


        // The dialog has to be dismissed here because without a client nothing else will run to
        // close it.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("name", preIntent.getStringExtra("name"));
            jsonObject.addProperty("fatherName", preIntent.getStringExtra("f_name"));
            jsonObject.addProperty("idCardTypeId", preIntent.getStringExtra("idType"));
            jsonObject.addProperty("idCardNo", preIntent.getStringExtra("id_no"));
            jsonObject.addProperty("ageGroupId", preIntent.getStringExtra("age"));
            jsonObject.addProperty("genderId", preIntent.getStringExtra("gender"));
            // The task type value 9 is also sent by updateStatus, so the status update refers to
            // the same kind of task as this submit.
            jsonObject.addProperty("taskTypeId", 9);
            jsonObject.addProperty("registerationNo", preIntent.getStringExtra("reg_no"));
            jsonObject.addProperty("chassisNo", preIntent.getStringExtra("ch_no"));
            jsonObject.addProperty("engineNo", preIntent.getStringExtra("en_no"));
            // Carries the status passed to locationCheckSubmit, which is 0 from onCreate.
            jsonObject.addProperty("updateStatusId", status);
            // Coordinates go out as strings built with String.valueOf, so a latitude of 28.6 is
            // sent as "28.6".
            jsonObject.addProperty("logLat", String.valueOf(latLng.latitude));
            jsonObject.addProperty("logLng", String.valueOf(latLng.longitude));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiInterface.addTaskSubmit(sharedPref.getString("auth", ""), jsonObject);

        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                if (response.body() != null && response.body().getStatusCode().equals("200")) {

                    // The id is stored before the searches start so either button can send it
                    // afterwards. The dialog stays open for loadData and loadData1.
                    taskId = response.body().getTaskId();
                    loadData();

                }else{
                    // Without a successful submit, no search runs, so the dialog is closed here.
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong",S10F02.this);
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
     * Sends the chosen status for the task created by submitData. On a "200" response it shows a
     * matching toast, returns result code 2 and finishes the activity.
     */
    private void updateStatus(int status) {
        progressDialog = ProgressDialog.show(this, null, null, true);

        progressDialog.setContentView(R.layout.prograss_bar);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);


        // Without a client, the dialog is closed and the screen stays as it is.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        Intent preIntent = getIntent();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        JsonObject jsonObject = new JsonObject();

        try {
            // Uses the id saved by submitData's success path, so this call depends on that submit
            // having succeeded earlier.
            jsonObject.addProperty("taskId", taskId);
            jsonObject.addProperty("taskTypeId", 9);
            jsonObject.addProperty("updateStatusId", status);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = apiInterface.taskStatusUpdateSubmit(sharedPref.getString("auth", ""), jsonObject);

        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Dismissed first, so the dialog closes on every response, including the error
                // branch.
                progressDialog.dismiss();

                if (response.body() != null && response.body().getStatusCode().equals("200")) {

                    // Only statuses 1 and 2 have messages. Any other value would finish the screen
                    // with no toast.
                    if(status == 1){
                        ToastMaker.makeToast("No match found status updated!",S10F02.this);
                    }else if(status == 2){
                        ToastMaker.makeToast("Details held for verification!",S10F02.this);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("clear",true);
                    // The launching activity receives result code 2 before this screen closes. A
                    // non-"200" response keeps the screen open so the user can press a button
                    // again.
                    setResult(2);
                    finish();
                } else {
                    ToastMaker.makeError("Something went wrong", S10F02.this);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    // Only an UnknownHostException produces a toast here. Other failures dismiss
                    // the dialog and leave the screen open.
                    ToastMaker.makeError(S10F02.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }



}
