/*
 * Shows a task list filtered by task type and FO for the tab type given in the starting intent.
 * onCreate sets up navigation and buttons, then loadCat and loadFo each fetch dropdown options
 * into parallel name and id lists, and picking a name stores its id in taskType or fo. The search
 * button calls callApi only once both are chosen, and callApi posts type, taskType and fo with the
 * stored auth token, then shows the list or the empty-state layout. onRestart repeats callApi with
 * whatever selection the fields still hold.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S35F01_SHO extends AppCompatActivity {
    /**
     * Built only after the matching dropdown request returns a non-empty list.
     */
    ArrayAdapter categoryAdapter, foAdapter;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    /**
     * cat_list and cat_id are kept in step: the name at index i belongs to the id at index i, and
     * the same holds for fo_list and fo_id.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();
    ArrayList<String> fo_list = new ArrayList<>();
    ArrayList<String> fo_id = new ArrayList<>();
    AutoCompleteTextView cat, assignTo;
    ListView listView;
    TextView no_data;
    LinearLayout layout_2;
    /**
     * taskType and fo stay "" until a dropdown row is picked, and the search button relies on that
     * to tell whether a choice was made.
     */
    String type="",taskType="",fo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s35_f01_sho);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView =  findViewById(R.id.nav_view);
        toolbar =  findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.empty,
                R.string.empty
        );
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ImageView sos=findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        cat=findViewById(R.id.cat);
        assignTo=findViewById(R.id.fo);
        listView=findViewById(R.id.list);
        no_data=findViewById(R.id.no_data);
        layout_2=findViewById(R.id.layout);
        // Both requests run at once, each with its own progress dialog, so either may finish
        // first.
        loadCat();
        loadFo();

        //tab type passed by the caller
        type=getIntent().getStringExtra("type");

        Button search=findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Task type is checked before FO, so with neither chosen only "Select the Task
                // Type" is shown; picking "All" stores "0", which counts as a choice.
                if (!taskType.equals("")){
                    if (!fo.equals("")){
                        callApi();
                    }else {
                        ToastMaker.makeError("Select the FO",S35F01_SHO.this);
                    }
                }else {
                    ToastMaker.makeError("Select the Task Type",S35F01_SHO.this);
                }
            }
        });

        //Handle back button press
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row's name is looked up in cat_list to find its id in cat_id.
                taskType = cat_id.get(cat_list.indexOf(adapterView.getItemAtPosition(i)));
            }
        });
        assignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // indexOf returns the first match, so if two FOs share a display name the first
                // one's id is stored.
                fo = fo_id.get(fo_list.indexOf(adapterView.getItemAtPosition(i)));
            }
        });
        // Only these two types change the empty-state text; any other type keeps the text from the
        // layout.
        switch (type){
            case "pending":
                no_data.setText("No pending Task!");
                break;
            case "modify":
                no_data.setText("No Task found to Modify!");
                break;
        }
    }

    //Hide keyboard on touch events
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On any touch while a view has focus, the keyboard is hidden and both dropdown fields
        // lose focus; the event is still passed on to super so normal touch handling goes on.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            cat.clearFocus();
            assignTo.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    //for loading dropdown
    public void loadCat() {
        //show progress bar
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", 0);

        //Create api instance
        if (APIClient.getClient()==null){
            progressDialog.dismiss();
            return;
        }
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        JsonObject object = new JsonObject();

        try {
            // The task-type dropdown is always fetched with searchType "pending", whatever type
            // this screen was opened with.
            object.addProperty("searchType", "pending");
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        apii.getTaskListDropdown(sharedPreferences.getString("auth", ""),object).enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                // With an empty or missing list no adapter is set and the field stays without
                // options. Otherwise "All" with id "0" is put first; for example two server items
                // a and b give cat_list ["All", a, b] and cat_id ["0", idA, idB].
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    cat_list.add("All");
                    cat_id.add("0");
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }
                    categoryAdapter = new ArrayAdapter(S35F01_SHO.this, android.R.layout.simple_spinner_item, cat_list);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    cat.setAdapter(categoryAdapter);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                // The dialog is dismissed before the toast so the message is not shown behind the
                // spinner.
                progressDialog.dismiss();
                if (t instanceof java.net.UnknownHostException) {
                    //no internet
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                } else {
                    //error event
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });
    }
    //for loading dropdown
    public void loadFo() {
        //show progress bar
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", 0);
        //Create api instance
        if (APIClient.getClient()==null){
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apii = APIClient.getClient().create(APIInterfaceSho.class);
        // The FO list request carries only the auth token and no JSON body.
        apii.getFoList(sharedPreferences.getString("auth", "")).enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                // Same rule as the task-type list: "All" with id "0" first, then each FO's display
                // name and id in server order.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    fo_list.add("All");
                    fo_id.add("0");
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        fo_list.add(response.body().getData().get(i).getDisplayName());
                        fo_id.add(response.body().getData().get(i).getId());
                    }
                    foAdapter = new ArrayAdapter(S35F01_SHO.this, android.R.layout.simple_spinner_item, fo_list);
                    foAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    assignTo.setAdapter(foAdapter);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof java.net.UnknownHostException) {
                    //no internet
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                } else {
                    //error event
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    //for calling task list api
    public void callApi() {
        //show progress bar
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Create api instance
        if (APIClient.getClient()==null){
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apii = APIClient.getClient().create(APIInterfaceSho.class);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", 0);

        JsonObject object = new JsonObject();
        try {
            object.addProperty("searchType", type);
            // The ids picked in the dropdowns are sent as strings, "0" when "All" was chosen.
            object.addProperty("searchTaskTypeId", taskType);
            object.addProperty("searchUserId", fo);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        apii.getTaskList(sharedPreferences.getString("auth", ""),object).enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                // "200".equals keeps a null status code from throwing. The list is shown only when
                // details is non-null and non-empty; every other reply, including errors, falls
                // back to the empty-state layout.
                if (response.body() != null && "200".equals(response.body().getStatusCode()) && response.body().getData().getDetails()!=null && response.body().getData().getDetails().size()!=0) {
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    // type is passed on so the adapter gets the tab type along with the rows.
                    TaskListAdapterSho adapter=new TaskListAdapterSho(S35F01_SHO.this,response.body().getData().getDetails(),type);
                    listView.setAdapter(adapter);
                }else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                //hide progress bar
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // On failure the list and empty layout keep whatever visibility they had before
                // this request.
                progressDialog.dismiss();
                if (t instanceof java.net.UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                //cancel calling service
                call.cancel();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reruns the search on return, sending the fields as they stand, so before any selection
        // taskType and fo go out as "".
        callApi();
    }
}
