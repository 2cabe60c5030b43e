/*
 * Checks a person against several records searches and lets the user record an outcome for that
 * check. On start it tests connectivity, then fetches the device location, submits a task with the
 * person's details and the coordinates, and only after that task is accepted runs the person
 * search and lays out its accused, e-challan and block-list sections. The task id returned by the
 * submission is kept in a field and sent with the later status update that one of three buttons
 * triggers. A shared progress dialog field is opened by the submission or the update and dismissed
 * by whichever callback ends the chain; with no network, the no-internet layout replaces the
 * screen and its retry restarts the flow.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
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
import android.widget.TextView;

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

public class S04F03 extends AppCompatActivity {
    /**
     * Section containers for the accused, e-challan and block-list results; a section is hidden
     * when its part of the search response is missing or fails.
     */
    RelativeLayout cctns, ech, bl;
    Button acc_data, not, close, match;
    TextView acc_count;
    LinearLayout no_data;
    RecyclerView list_ech, list_bl;
    /**
     * Reassigned by submitData and updateStatus each time they run; loadData and the failure
     * callbacks check it for null before dismissing it.
     */
    public ProgressDialog progressDialog;
    // Stays true until one of the search sections returns records
    boolean noMatchYet = true;
    /**
     * Keeps the last successful search response, so the accused button's listener, which runs
     * later, can hand its CCTNS data to the next screen.
     */
    PersonCheckResponse data = null;
    /**
     * Starts empty and is filled from the task submission response; updateStatus sends whatever
     * value it holds at the moment of the tap.
     */
    String taskId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before the connectivity check, so every later callback finds its
        // fields; false marks this as the first check, so initView is not run again.
        initView();
        networkCheck(false);
    }


    /**
     * Inflates the main layout and binds every view field and listener; networkCheck(true) calls
     * it again after the no-internet layout, so all references are rebound to the fresh views.
     */
    private void initView() {
        setContentView(R.layout.activity_s04_f03);
        // Each RecyclerView gets its own layout manager, because a single LayoutManager can be
        // attached to only one RecyclerView.
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(S04F03.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager horizontalLayoutManager1
                = new LinearLayoutManager(S04F03.this, LinearLayoutManager.HORIZONTAL, false);
        cctns = findViewById(R.id.cctns);
        ech = findViewById(R.id.ech);
        bl = findViewById(R.id.block);
        acc_data = findViewById(R.id.acc_data);
        acc_count = findViewById(R.id.acc_count);
        no_data = findViewById(R.id.no_data);
        list_ech = findViewById(R.id.list_ech);
        list_bl = findViewById(R.id.list_bl);
        list_ech.setLayoutManager(horizontalLayoutManager);
        list_bl.setLayoutManager(horizontalLayoutManager1);
        // The three outcome buttons map to status codes by field: not sends 1, close (view id
        // verify) sends 2 and match (view id close) sends 3, so field names and view ids do not
        // line up.
        not = findViewById(R.id.no_record);
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(1);
            }
        });
        close = findViewById(R.id.verify);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(2);
            }
        });
        ImageView image_back = findViewById(R.id.back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        match = findViewById(R.id.close);
        match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(3);
            }
        });

    }

    /**
     * recheckFlag is true only for a retry from the no-internet layout; the main layout is then
     * rebuilt before submitting, since layoutSetter replaced the content view.
     */
    public void networkCheck(final boolean recheckFlag) {
        InternetCallback callback = new InternetCallback() {
            @Override
            public void onCallback(boolean isAvailable) {
                if (isAvailable && recheckFlag) {
                    initView();
                    locationCheckSubmit(0);
                } else if (isAvailable) {
                    locationCheckSubmit(0);
                } else {
                    layoutSetter();
                }
            }
        };
        // The checker reports availability through the callback above, and that result picks one
        // of its three branches.
        new InternetChecker(this, callback, false);
    }

    /**
     * Replaces the whole content view, so the main-layout fields point at detached views until
     * initView runs again on retry.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the person search with the name, father name, id type and id number from the launching
     * intent, using the auth token kept in the "status" preferences. It is called only after a
     * successful task submission and dismisses the progress dialog on each path it takes.
     */
    private void loadData() {
        final SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        // Without a client the chain ends here, so the dialog that submitData opened is closed
        // before returning.
        if (APIClient.getClient() == null) {
            if (progressDialog != null)
                progressDialog.dismiss();
            return;
        }
        Intent getData = getIntent();
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("name", getData.getStringExtra("name"));
            jsonObject.addProperty("fatherName", getData.getStringExtra("f_name"));
            jsonObject.addProperty("idCardTypeId", getData.getStringExtra("idType"));
            jsonObject.addProperty("idCardNo", getData.getStringExtra("id_no"));
        } catch (JsonIOException ie) {
            ie.printStackTrace();
        }

        Call<PersonCheckResponse> call = apiService.personSearch(settings.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<PersonCheckResponse>() {
            @Override
            public void onResponse(Call<PersonCheckResponse> call, Response<PersonCheckResponse> response) {
                // Only a body whose statusCode is "200" is laid out; any other status or an empty
                // body shows the generic error toast instead.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    data = response.body();
                    // The sections are handled in turn: a "200" section shows its data and the
                    // three buttons and clears noMatchYet, while a missing or failing one hides
                    // itself and hides the buttons only if no earlier section matched. Example:
                    // accused "500", e-challan "200", block list null leaves the buttons visible,
                    // because the e-challan branch cleared noMatchYet before the block-list branch
                    // checked it.
                    if (response.body().getCctnsData() != null  && response.body().getCctnsData().getStatusCode().equals("200")) {
                        // The listener reads the data field when clicked, so it always opens the
                        // most recently loaded CCTNS data.
                        acc_data.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent accused = new Intent(S04F03.this,S48F01.class);
                                accused.putExtra("data",data.getCctnsData());
                                startActivity(accused);
                            }
                        });
                        // The count is the size of the CCTNS data list, so three entries read "3
                        // accused records were found!".
                        acc_count.setText(data.getCctnsData().getData().size() + " accused records were found!");
                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        noMatchYet = false;
                    } else {
                        acc_count.setText("No accused records were found!");
                        // Only the accused button is hidden here; the cctns section stays visible
                        // with the "No accused" text unless the all-empty check below hides it.
                        acc_data.setVisibility(View.GONE);
                        if (noMatchYet) {
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }
                    // E-challan results are shown only when getIsDl() is "1"; with any other value
                    // the section is hidden even if it holds data.
                    if (response.body().getIsDl().equals("1") && response.body().geteChallanData() != null && response.body().geteChallanData().getStatusCode().equals("200")) {
                        PersonCheckEchAdapter eChallanAdapter = new PersonCheckEchAdapter(S04F03.this, response.body().geteChallanData().getData());
                        list_ech.setAdapter(eChallanAdapter);
                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        noMatchYet = false;
                    } else {
                        ech.setVisibility(View.GONE);
                        if (noMatchYet) {
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }
                    if (response.body().getBlockListData() != null && response.body().getBlockListData().getStatusCode().equals("200")) {
                        PersonCheckBlockListAdapter personCheckBlockListAdapter = new PersonCheckBlockListAdapter(S04F03.this, response.body().getBlockListData().getData());
                        list_bl.setAdapter(personCheckBlockListAdapter);
                        not.setVisibility(View.VISIBLE);
                        match.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        noMatchYet = false;
                    } else {
                        bl.setVisibility(View.GONE);
                        if (noMatchYet) {
                            not.setVisibility(View.GONE);
                            match.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                        }
                    }
                    // A section counts as empty here only when it is null or has status "500"; a
                    // section with some other non-200 status is hidden above but does not bring up
                    // the no-data view. Example: all three "500" hides every section and button
                    // and shows no_data.
                    if ((response.body().geteChallanData() == null || response.body().geteChallanData().getStatusCode().equals("500"))
                            && (response.body().getCctnsData() == null || response.body().getCctnsData().getStatusCode().equals("500"))
                            && (response.body().getBlockListData() == null || response.body().getBlockListData().getStatusCode().equals("500"))) {
                        not.setVisibility(View.GONE);
                        match.setVisibility(View.GONE);
                        close.setVisibility(View.GONE);
                        ech.setVisibility(View.GONE);
                        cctns.setVisibility(View.GONE);
                        bl.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastMaker.makeError("Something went wrong!", S04F03.this);
                }

                // Runs after either branch, so the dialog from submitData closes whether or not
                // the search succeeded.
                if (progressDialog != null)
                    progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<PersonCheckResponse> call, Throwable t) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // An unknown host shows the no-internet layout. Its retry checks the connection
                // and calls locationCheckSubmit(0), which submits the task again. The error toast
                // is shown either way.
                if (t instanceof UnknownHostException)
                    layoutSetter();
                ToastMaker.makeError(S04F03.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Fetches the device location and submits the task with the given status only when a location
     * is available; networkCheck passes 0. Without a location only an error toast appears and no
     * dialog is opened.
     */
    public void locationCheckSubmit(final int status) {
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isAvailable, LatLng latLng) {
                if (isAvailable && latLng != null)
                    submitData(status, latLng);
                else
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S04F03.this);
            }
        };
        new LocationUpdate(this, callback, false);
    }

    /**
     * Opens the progress dialog, then posts the person details, age group, gender, fixed task type
     * 1, the status and the coordinates. On success it hands off to loadData and keeps the
     * returned task id; the dialog stays open until loadData finishes.
     */
    private void submitData(final int status, LatLng latLng) {
        progressDialog = ProgressDialog.show(S04F03.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        // The custom layout is set after show, and the window background is made transparent so
        // only the progress layout is visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        Intent getData = getIntent();
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("name", getData.getStringExtra("name"));
            jsonObject.addProperty("fatherName", getData.getStringExtra("f_name"));
            jsonObject.addProperty("idCardTypeId", getData.getStringExtra("idType"));
            jsonObject.addProperty("idCardNo", getData.getStringExtra("id_no"));
            jsonObject.addProperty("ageGroupId", getData.getStringExtra("age"));
            jsonObject.addProperty("genderId", getData.getStringExtra("gender"));
            jsonObject.addProperty("taskTypeId", 1);
            jsonObject.addProperty("updateStatusId", status);
            // Coordinates are sent as decimal strings from String.valueOf, so a latitude of 12.97
            // becomes "12.97".
            jsonObject.addProperty("logLat", String.valueOf(latLng.latitude));
            jsonObject.addProperty("logLng", String.valueOf(latLng.longitude));
        } catch (JsonIOException ie) {
            ie.printStackTrace();
        }

        Call<GenericResponse> call = apiService.addTaskSubmit(settings.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    // loadData dismisses the progress dialog when the search finishes
                    loadData();
                    // loadData only enqueues its call, and Retrofit on Android delivers the search
                    // response later on the main thread, so the id is stored before the status
                    // buttons can appear.
                    taskId = response.body().getTaskId();
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeError("Something went wrong", S04F03.this);
                }


            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    layoutSetter();
                ToastMaker.makeError(S04F03.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Sends taskId with task type 1 and the chosen status. Statuses 1 and 2 show a toast and end
     * the screen with result code 2; status 3 opens a home screen chosen by role. The dialog is
     * dismissed after any response.
     */
    private void updateStatus(final int status) {
        progressDialog = ProgressDialog.show(S04F03.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        getIntent();
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("taskId", taskId);
            jsonObject.addProperty("taskTypeId", 1);
            jsonObject.addProperty("updateStatusId", status);
        } catch (JsonIOException ie) {
            ie.printStackTrace();
        }

        Call<GenericResponse> call = apiService.taskStatusUpdateSubmit(settings.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    if (status == 1) {
                        ToastMaker.makeToast("No match found status updated!", S04F03.this);
                        Intent record = new Intent();
                        record.putExtra("clear", true);
                        // The calling screen receives result code 2 just before this one finishes.
                        setResult(2);
                        finish();
                    } else if (status == 2) {
                        ToastMaker.makeToast("Details held for verification!", S04F03.this);
                        Intent record = new Intent();
                        record.putExtra("clear", true);
                        setResult(2);
                        finish();
                    } else {
                        final SharedPreferences settings = getApplicationContext().getSharedPreferences("status", 0);
                        Intent move;
                        // roleTypeId 1 or 2 leads to S03F01_SHO; any other value, including the
                        // default 0 when the key is unset, leads to S03F01. This screen is not
                        // finished, so it stays on the back stack.
                        if (settings.getInt("roleTypeId", 0) == 2 || settings.getInt("roleTypeId", 0) == 1)
                            move = new Intent(S04F03.this, S03F01_SHO.class);
                        else
                            move = new Intent(S04F03.this, S03F01.class);
                        startActivity(move);
                    }
                } else {
                    ToastMaker.makeError("Something went wrong", S04F03.this);
                }
                // Runs for every response, including after finish() has been requested for
                // statuses 1 and 2.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unknown host swaps in the no-internet layout, whose retry rebuilds the screen
                // and submits the task again.
                if (t instanceof UnknownHostException)
                    layoutSetter();
                ToastMaker.makeError(S04F03.this, "Something went wrong!");
                call.cancel();
            }
        });
    }
}
