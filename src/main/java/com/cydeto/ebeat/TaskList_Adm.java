/*
 * Shows an administrator's task list fetched from the server, either for one beat (when the
 * launching intent sets isBeat) or for region, filter and date criteria carried in intent extras.
 * onCreate wires the drawer, bottom navigation and SOS button, copies the extras into fields, then
 * calls one of two callApi overloads. Each overload posts a JSON body with the stored auth token
 * behind a blocking progress dialog, then switches between the list and the layout_2 empty-state
 * view. The filtered overload also builds a Pagination object once, whose callback calls back into
 * callApi. onRestart repeats the same request on return.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TaskList_Adm extends AppCompatActivity {
    BottomNavHelper bottomNavHelper;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    ListView listView;
    LinearLayout layout_2;
    TextView no_data, titleTxt;
    String type = "", taskType = "", fo = "";
    /**
     * Kept so onRestart can repeat the beat request; both are set only in onCreate.
     */
    boolean isBeat = false;
    String beatId = "";
    RecyclerView taskList;
    /**
     * These "0" defaults are overwritten in onCreate: getStringExtra returns null for a missing
     * extra, and Gson's addProperty then writes that key as JSON null in the request body.
     */
    String mZone = "0", mDistrict = "0", mPs = "0", currentTime = "", mSubD="0", mState="0", mRange="0";
    String filter="", sDate="", eDate="";

    /**
     * Inflated once and shared with Pagination; it is attached to listView at most once, on the
     * first successful filtered response.
     */
    View pageFooter;
    /**
     * Created lazily on the first successful paged reply and never reset, so later calls,
     * including those from onRestart, reuse the one built from the first reply's totals.
     */
    Pagination pagination;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list_adm);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);

        bottomNavHelper = new BottomNavHelper(this);

        // Raises the drawer to the top of its parent's drawing order so taps reach its menu rather
        // than views drawn above it.
        navigationView.bringToFront();

        // The toggle ties the toolbar's navigation button to the drawer; syncState after
        // addDrawerListener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        // Inflated with a null parent because ListView.addFooterView attaches it later, only after
        // a successful reply.
        pageFooter = getLayoutInflater().inflate(R.layout.pagination_footer, null);

        listView = findViewById(R.id.list);
        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);

        titleTxt = findViewById(R.id.titleTxt);


        final Intent intent = getIntent();

        filter = intent.getStringExtra("filter");
        mZone = intent.getStringExtra("mZone");
        mDistrict = intent.getStringExtra("mDistrict");
        mPs = intent.getStringExtra("mPs");
        currentTime = intent.getStringExtra("currentTime");
        mSubD = intent.getStringExtra("mSubD");
        mState = intent.getStringExtra("mState");
        mRange = intent.getStringExtra("mRange");
        sDate = intent.getStringExtra("sDate");
        eDate = intent.getStringExtra("eDate");
        // The beat overload is called before beatId and isBeat are stored. This order works
        // because that overload takes the id as an argument, while the fields are read only later
        // by onRestart. Otherwise page 1 of the filtered list is requested with pagination on.
        if (intent.getBooleanExtra("isBeat", false)){
            callApi(intent.getStringExtra("beatId"), "1");
            beatId = intent.getStringExtra("beatId");
            isBeat = intent.getBooleanExtra("isBeat", false);
        } else {
            callApi(1, true);
        }

        titleTxt.setText(intent.getStringExtra("title"));

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Requests one page of the filtered list. isPage is sent as isPagination, and only when it is
     * true does a successful reply create the Pagination helper.
     */
    public void callApi(int page, final boolean isPage) {


        // Shown before the client check, so every exit path, including the early return for a null
        // client, must dismiss it.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(TaskList_Adm.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Retrofit retrofit = APIClient.getClient();
        if (retrofit == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceAdm apiInterface = retrofit.create(APIInterfaceAdm.class);

        // Read from the "status" preferences under "auth"; an empty string is sent when none is
        // stored.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("auth", "");

        final JsonObject jsonBody = new JsonObject();
        try {
            jsonBody.addProperty("searchState", mState);
            jsonBody.addProperty("searchRange", mRange);
            jsonBody.addProperty("searchZone", mZone);
            jsonBody.addProperty("searchDistrict", mDistrict);
            jsonBody.addProperty("searchSubdivision", mSubD);
            jsonBody.addProperty("searchPoliceStation", mPs);
            jsonBody.addProperty("searchFilter", filter);
            jsonBody.addProperty("searchCalendar", currentTime);
            jsonBody.addProperty("searchFromDate", sDate);
            jsonBody.addProperty("searchToDate", eDate);
            jsonBody.addProperty("isPagination",isPage);
            jsonBody.addProperty("page",page);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<TaskReportResponse> taskReportResponseCall = apiInterface.getMobileTaskList(token, jsonBody);

        taskReportResponseCall.enqueue(new Callback<TaskReportResponse>() {
            @Override
            public void onResponse(Call<TaskReportResponse> call, Response<TaskReportResponse> response) {

                // Branch order matters. A 200 reply with null data shows the empty state, and so
                // does any 500 reply. A 200 reply with data fills the list. Anything else shows an
                // error toast plus the empty state, including a null body, such as from a non-2xx
                // HTTP status.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    if (response.body() != null && response.body().getStatusCode().equals("500")) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }else if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        // Only the first paged success builds Pagination, from that reply's
                        // totalRec and perPage. Its callback re-enters this method with the page
                        // and flag it is given, so later pages reuse this same instance.
                        if (pagination == null && isPage){
                            pagination= new Pagination(response.body().getTotalRec(), response.body().getPerPage(), pageFooter, new PageCallBack() {
                                @Override
                                public void onCallBack(int page, boolean isPage) {
                                    callApi(page, isPage);
                                }
                            });
                        }
                        // The count check stops repeat loads from adding the same footer view a
                        // second time.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(pageFooter);
                        }
                        layout_2.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);

                        // A fresh adapter replaces the old one on every success, so the list shows
                        // only the rows of the latest reply instead of appending them.
                        TaskListAdapterADM adapter = new TaskListAdapterADM(TaskList_Adm.this, response.body().getData());
                        listView.setAdapter(adapter);
                    } else {
                        ToastMaker.makeError("Something went wrong!", TaskList_Adm.this);
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskReportResponse> call, Throwable t) {
                // UnknownHostException, raised when the host name cannot be resolved, is reported
                // as a connection problem; any other failure gets the generic message.
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");

                layout_2.setVisibility(View.VISIBLE);

                call.cancel();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Requests every task of one beat. The body carries only beatId, so no region, date or paging
     * criteria apply, and no footer or Pagination is set up here.
     */
    public void callApi(String beatID, String page) {

        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(TaskList_Adm.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Retrofit retrofit = APIClient.getClient();
        if (retrofit == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceAdm apiInterface = retrofit.create(APIInterfaceAdm.class);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("auth", "");

        final JsonObject jsonBody = new JsonObject();
        try {
            jsonBody.addProperty("beatId", beatID);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<TaskReportResponse> taskReportResponseCall = apiInterface.getMobileBeatTaskList(token, jsonBody);

        taskReportResponseCall.enqueue(new Callback<TaskReportResponse>() {
            @Override
            public void onResponse(Call<TaskReportResponse> call, Response<TaskReportResponse> response) {

                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() == null) {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    if (response.body() != null && response.body().getStatusCode().equals("500")) {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                        // Unlike the filtered overload, a 500 reply here also shows the server's
                        // message as a toast when one is present.
                        if (response.body().getMessage() != null)
                            ToastMaker.makeError(response.body().getMessage(), TaskList_Adm.this);
                    } else if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        layout_2.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);

                        TaskListAdapterADM adapter = new TaskListAdapterADM(TaskList_Adm.this, response.body().getData());
                        listView.setAdapter(adapter);
                    } else {
                        ToastMaker.makeError("Something went wrong!", TaskList_Adm.this);
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskReportResponse> call, Throwable t) {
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
     * Re-runs the same request onCreate chose, using the stored isBeat and beatId, so the list
     * reflects current server data after another screen closes. The filtered path restarts at page
     * 1 while the existing Pagination object is kept.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isBeat){
            callApi(beatId, "1");
        } else {
            callApi(1, true);
        }
    }
}
