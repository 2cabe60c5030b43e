/*
 * Lets a user choose report filters and then either open a detailed report screen or ask the
 * server for an export file and download it. A mode flag, `index`, picks one of two flows: detail
 * (1) or export summary (2). The dropdown listeners write the chosen category, sub-type code and
 * officer id into the shared fields `type`, `subType` and `fo`. The submit handler checks these
 * with `validate` and then either starts `S27F02_SHO` with them or calls one of three export
 * requests, each of which passes a returned file URL to `downloadReport`. The officer list loads
 * from the server into two parallel lists, and the end date can only be picked once a start date
 * is set, bounded below by it.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Report-filter screen; the dropdowns and radio buttons only change fields on this activity, and
 * nothing is sent until the submit button passes `validate`.
 */
public class S27F01_SHO extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    /**
     * Hold the chosen range as dd-MM-yyyy text; the same strings go into the intent extras and
     * export request bodies unchanged.
     */
    EditText s_date, e_date;
    /**
     * Used both to normalise a picked date into text and to parse the start date back into a
     * `Date` for the end picker's lower bound, so the two must agree on this pattern.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    AutoCompleteTextView reportType, assignTo;
    AutoCompleteTextView beatType, specialDutyType, tasksType;
    /**
     * `typeAdp` is rebuilt whenever the mode radio buttons switch between the detail and export
     * report lists.
     */
    ArrayAdapter typeAdp, beatAdp, dutyAdp, taskAdp, foAdapter;
    TextInputLayout report, beat, specialDuty, task,foLay;
    /**
     * Order matters: positions 0, 1 and 2 become `type` values "beats", "specialduties" and
     * "tasks" in the reportType listener.
     */
    String[] reports = {"Beat", "Field Duty", "General Task"};
    /**
     * Positions 0, 1 and 2 become `type` "1", "2" and "3", which submit sends to `dateExport`,
     * `summaryExport` and `locationExport` respectively.
     */
    String[] reportSummary = {"Datewise Report", "Activity Summary Export", "Location Export"};
    /**
     * Position 0 "All" becomes subType "all", and each later position n becomes the code n+1; for
     * example position 3, "Zone Beat", sends "4".
     */
    String[] beats = {"All", "Route Beat", "Traffic Beat", "Zone Beat", "Check Post Beat", "Picketing Beat", "Investigation Beat", "Transport Point Beat", "Night Beat", "Crime Beat"};
    /**
     * Positions do not map to codes in list order; for example position 1, "Summon/Warrant", sends
     * "5", and position 5, "Court Duty", sends "1".
     */
    String[] duties = {"All", "Summon/Warrant", "Police Verification", "Petition Enquiry", "Tapal Service", "Court Duty", "Hospital Duty"};
    /**
     * Mapped to codes by the tasksType listener; positions 7 ("Bandobust") and 10 ("Alerts") set
     * subType to an empty string, which `validate` treats the same as no sub-type chosen in detail
     * mode.
     */
    String[] tasks = {"All", "Person Check", "Vehicle Check", "Person Vehicle Check", "Premise Check",  "Bad Character Check", "Incident Report","Bandobust", "Locked House Check", "Senior Citizen Check","Alerts","IMEI Check"};
    /**
     * Parallel lists: entry i of `fo_list` is the display name for id i of `fo_id`, with "All" at
     * index 0 paired to id "0" once the server list loads.
     */
    ArrayList<String> fo_list = new ArrayList<>(), fo_id = new ArrayList<>();
    /**
     * 1 means detail mode and 2 means export mode; the screen starts in detail mode to match the
     * `reports` adapter set in onCreate.
     */
    int index=1;
    /**
     * An empty string means "not chosen yet", and `validate` tests for exactly that; in detail
     * mode `type` holds a category name, and in export mode it holds "1" to "3".
     */
    String type = "", subType = "",fo="";


    /**
     * Wires up the drawer and bottom navigation, fills the dropdowns, hides the mode switch for
     * some roles, starts the officer list load and attaches every listener; the listeners only
     * share state through the activity's fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s27_f01_sho);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        s_date = findViewById(R.id.f_date);
        e_date = findViewById(R.id.t_date);
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // Marks the report tab as the current one so the bottom bar highlights this screen.
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.report);
        bottomNavHelper.setupNav();

        reportType = findViewById(R.id.reportType);

        beatType = findViewById(R.id.beatType);
        specialDutyType = findViewById(R.id.specialDuty);
        tasksType = findViewById(R.id.generalTask);
        report = findViewById(R.id.reportTypeLayout);
        beat = findViewById(R.id.beatTypeLayout);
        specialDuty = findViewById(R.id.specialDutyLayout);
        task = findViewById(R.id.generalTaskLayout);
        foLay = findViewById(R.id.foLay);
        typeAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, reports);
        typeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reportType.setAdapter(typeAdp);
        beatAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, beats);
        beatAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beatType.setAdapter(beatAdp);
        dutyAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, duties);
        dutyAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        specialDutyType.setAdapter(dutyAdp);
        taskAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tasks);
        taskAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tasksType.setAdapter(taskAdp);

        // Only a stored roleTypeId of 1 keeps the detail/summary radio group visible; any other
        // role, or a missing value (default 0), is left in detail mode with no way to switch.
        SharedPreferences sh = getApplicationContext().getSharedPreferences("status", 0);
        if (sh.getInt("roleTypeId",0)!=1 ){
            LinearLayout linearLayout = findViewById(R.id.radio_group2);
            TextView t = findViewById(R.id.txtType);
            linearLayout.setVisibility(View.GONE);
            t.setVisibility(View.GONE);
        }
        RadioButton summary = findViewById(R.id.summary);
        RadioButton detail = findViewById(R.id.detail);
        summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export mode swaps in the export list and hides the officer and sub-type inputs,
                // because exports send only a date range or nothing.
                index=2;
                typeAdp = new ArrayAdapter(S27F01_SHO.this, android.R.layout.simple_spinner_item, reportSummary);
                typeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                reportType.setAdapter(typeAdp);
                reportType.setText("");
                foLay.setVisibility(View.GONE);
                beat.setVisibility(View.GONE);
                specialDuty.setVisibility(View.GONE);
                task.setVisibility(View.GONE);
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to detail mode; `assignTo` is assigned later in onCreate, but that happens
                // before any click can reach this handler.
                index=1;
                typeAdp = new ArrayAdapter(S27F01_SHO.this, android.R.layout.simple_spinner_item, reports);
                typeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                reportType.setAdapter(typeAdp);
                foLay.setVisibility(View.VISIBLE);
                reportType.setText("");
                assignTo.setText("");
                beatType.setText("");
                specialDutyType.setText("");
                tasksType.setText("");
            }
        });

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });
        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // `loadFo` fills the officer dropdown asynchronously, so until the request returns the
        // dropdown has no entries and `fo` stays empty.
        assignTo = findViewById(R.id.fo);
        loadFo();
        assignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped name is looked up in fo_list, as the dropdown may be filtered, so it
                // relies on fo_id having the same order as fo_list.
                fo = fo_id.get(fo_list.indexOf((String) parent.getItemAtPosition(position)));
            }
        });

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Detail mode copies the filters into the intent before clearing them; the
                    // form and fields are then reset so returning to this screen shows a blank
                    // form.
                    if (index==1){
                        Intent intent = new Intent(S27F01_SHO.this, S27F02_SHO.class);
                        intent.putExtra("type", type);
                        intent.putExtra("subType", subType);
                        intent.putExtra("searchUserId",fo);
                        intent.putExtra("sDate", s_date.getText().toString());
                        intent.putExtra("eDate", e_date.getText().toString());
                        reportType.setText("");
                        beatType.setText("");
                        specialDutyType.setText("");
                        tasksType.setText("");
                        s_date.setText("");
                        e_date.setText("");
                        assignTo.setText("");
                        type="";
                        fo="";
                        subType="";
                        reportType.clearFocus();
                        beatType.clearFocus();
                        assignTo.clearFocus();
                        specialDutyType.clearFocus();
                        tasksType.clearFocus();
                        startActivity(intent);
                    }else {
                        // In export mode, `type` is the code set from the export list position;
                        // "1", "2" or "3" selects which export request runs.
                        if (type.equals("1")){
                            dateExport();
                        } else if (type.equals("2")){
                            summaryExport();
                        }else if (type.equals("3")){
                            locationExport();
                        }
                    }

                }
            }
        });
        reportType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In detail mode, the category chosen also decides which single sub-type dropdown
                // is shown, and `subType` is cleared because a code from another category's list
                // would mean something else.
                if (index==1){
                    if (position == 0) {
                        type = "beats";
                        beat.setVisibility(View.VISIBLE);
                        specialDuty.setVisibility(View.GONE);
                        task.setVisibility(View.GONE);
                    } else if (position == 1) {
                        type = "specialduties";
                        beat.setVisibility(View.GONE);
                        specialDuty.setVisibility(View.VISIBLE);
                        task.setVisibility(View.GONE);
                    } else if (position == 2) {
                        type = "tasks";
                        beat.setVisibility(View.GONE);
                        specialDuty.setVisibility(View.GONE);
                        task.setVisibility(View.VISIBLE);
                    }
                    subType = "";
                }else {
                    // In export mode, only the export kind is recorded; there is no sub-type.
                    if (position == 0) {
                        type = "1";
                    } else if (position == 1) {
                        type = "2";
                    } else if (position == 2) {
                        type = "3";
                    }
                }
            }
        });
        beatType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Codes follow the `beats` order shifted by one; for example position 9, "Crime
                // Beat", sends "10".
                switch (position) {
                    case 0:
                        subType = "all";
                        break;
                    case 1:
                        subType = "2";
                        break;
                    case 2:
                        subType = "3";
                        break;
                    case 3:
                        subType = "4";
                        break;
                    case 4:
                        subType = "5";
                        break;
                    case 5:
                        subType = "6";
                        break;
                    case 6:
                        subType = "7";
                        break;
                    case 7:
                        subType = "8";
                        break;
                    case 8:
                        subType = "9";
                        break;
                    case 9:
                        subType = "10";
                        break;
                }
            }
        });
        tasksType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Codes are not in list order; for example position 3, "Person Vehicle Check",
                // sends "9", and position 11, "IMEI Check", sends "8".
                switch (position) {
                    case 0:
                        subType = "all";
                        break;
                    case 1:
                        subType = "1";
                        break;
                    case 2:
                        subType = "2";
                        break;
                    case 3:
                        subType = "9";
                        break;
                    case 4:
                        subType = "3";
                        break;
                    case 5:
                        subType = "6";
                        break;
                    case 6:
                        subType = "4";
                        break;
                    case 7:
                        subType = "";
                        break;
                    case 8:
                        subType = "10";
                        break;
                    case 9:
                        subType = "11";
                        break;
                    case 10:
                        subType = "";
                        break;
                    case 11:
                        subType = "8";
                        break;
                }
            }
        });
        specialDutyType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Translates the `duties` position into the server's duty code; for example
                // position 2, "Police Verification", sends "4".
                switch (position) {
                    case 0:
                        subType = "all";
                        break;
                    case 1:
                        subType = "5";
                        break;
                    case 2:
                        subType = "4";
                        break;
                    case 3:
                        subType = "3";
                        break;
                    case 4:
                        subType = "6";
                        break;
                    case 5:
                        subType = "1";
                        break;
                    case 6:
                        subType = "2";
                        break;
                }
            }
        });
        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePick(s_date);
            }
        });
        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker's minimum is parsed from the start field, so a start date must
                // exist before the end picker opens.
                if (s_date.getText().toString().equals("")) {
                    ToastMaker.makeError("Please select the start date!", S27F01_SHO.this);
                } else {
                    datePick(e_date);
                }
            }
        });
    }

    /**
     * Opens a date picker on today's date, writes the pick as dd-MM-yyyy text into the given
     * field, and bounds the range: no future dates, and for the end field nothing before the start
     * date.
     */
    private void datePick(final EditText editText) {

        final Calendar c = Calendar.getInstance(); // this takes current date
        final int mYear = c.get(Calendar.YEAR);  // current year
        final int mMonth = c.get(Calendar.MONTH); // current month
        final int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        DatePickerDialog datePickerDialog = new DatePickerDialog(S27F01_SHO.this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                try {
                    // DatePicker months are zero-based, hence m + 1; parsing and then formatting
                    // pads single digits, so day 5 with month index 2 yields text beginning
                    // "05-03-".
                    editText.setText(df.format(df.parse((d) + "-" + (m + 1) + "-" + y)));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        // Today is the latest selectable day for both fields.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        // Picking a new start date clears the end date, so an end date earlier than a later-chosen
        // start cannot stay in the form.
        if (editText.getId() == R.id.t_date) {
            Date from = null;
            try {
                from = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            datePickerDialog.getDatePicker().setMinDate(from.getTime());
        } else
            e_date.setText("");
        datePickerDialog.show();
    }

    /**
     * Checks run in order and stop at the first failure, each showing one toast. Sub-type and
     * officer are only required in detail mode, and both dates are required unless `type` is "3",
     * the location export, which sends no dates.
     */
    private boolean validate() {
        if (type.equals("")) {
            ToastMaker.makeError("Select the Report type!", this);
            return false;
        } else if (index==1&&subType.equals("")) {
            ToastMaker.makeError("Select the sub type!", this);
            return false;
        } else if (!type.equals("3")&&s_date.getText().toString().equals("")) {
            ToastMaker.makeError("Select \"From date\"!", this);
            return false;
        } else if (!type.equals("3")&&e_date.getText().toString().equals("")) {
            ToastMaker.makeError("Select \"To date\"!", this);
            return false;
        } else if (index==1&&fo.equals("")) {
            ToastMaker.makeError("Select the Fo Name!", this);
            return false;
        } else
            return true;
    }



    /**
     * Fetches the officer list with the stored auth token and, on a non-empty reply, fills the
     * parallel name and id lists with a leading "All"/"0" entry, then binds them to the `assignTo`
     * dropdown. A null client or an empty reply leaves the dropdown without entries; each path
     * dismisses the progress dialog.
     */
    public void loadFo() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sh = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIClient.getClient().create(APIInterfaceSho.class).getFoList(sh.getString("auth", "")).enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    fo_list.add("All");
                    fo_id.add("0");
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        fo_list.add(response.body().getData().get(i).getDisplayName());
                        fo_id.add(response.body().getData().get(i).getId());
                    }
                    foAdapter = new ArrayAdapter(S27F01_SHO.this, android.R.layout.simple_spinner_item, fo_list);
                    foAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    assignTo.setAdapter(foAdapter);
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                // An unknown host is reported as a connectivity problem; any other failure gets
                // the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Posts the chosen from/to dates as a JSON body to the datewise export endpoint. Only a reply
     * with statusCode "200" and a non-empty fileUrl starts a download; "200" with no URL shows "No
     * report found!", and any other reply just closes the progress dialog.
     */
    public void dateExport()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sh = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchFromdate", s_date.getText().toString());
            jsonObject.addProperty("searchTodate", e_date.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIClient.getClient().create(APIInterfaceAdm.class).getDatewiseExport(sh.getString("auth", ""),jsonObject).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // `getStatusCode` is compared as the string "200", not as a number, so the field
                // must be present in the reply body.
                if (response.body()!=null && (response.body().getStatusCode().equals("200")))
                {
                    if (response.body().getFileUrl()!=null && (!response.body().getFileUrl().equals("")))
                    {
                        downloadReport(response.body().getFileUrl());
                    }
                    else
                        ToastMaker.makeError(getApplicationContext(),"No report found!");
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });

    }

    /**
     * Same request and reply handling as `dateExport`, sending the date range to the
     * activity-summary export endpoint instead.
     */
    public void summaryExport()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sh = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchFromdate", s_date.getText().toString());
            jsonObject.addProperty("searchTodate", e_date.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIClient.getClient().create(APIInterfaceAdm.class).getActivitySummaryExport(sh.getString("auth", ""),jsonObject).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body()!=null && (response.body().getStatusCode().equals("200")))
                {
                    if (response.body().getFileUrl()!=null && (!response.body().getFileUrl().equals("")))
                    {
                        downloadReport(response.body().getFileUrl());
                    }
                    else
                        ToastMaker.makeError(getApplicationContext(),"No report found!");
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });

    }

    /**
     * Requests the location export with only the auth token and no date range, which is why
     * `validate` skips the date checks when `type` is "3".
     */
    public void locationExport()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sh = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIClient.getClient().create(APIInterfaceAdm.class).getLocationExport(sh.getString("auth", "")).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Same rule as the other exports: a download starts only on statusCode "200" with
                // a non-empty fileUrl.
                if (response.body()!=null && (response.body().getStatusCode().equals("200")))
                {
                    if (response.body().getFileUrl()!=null && (!response.body().getFileUrl().equals("")))
                    {
                        downloadReport(response.body().getFileUrl());
                    }
                    else
                        ToastMaker.makeError(getApplicationContext(),"No report found!");
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });

    }

    /**
     * Hands the file URL to the system DownloadManager, which saves it to the public Downloads
     * folder under the URL's last path segment and shows a notification while running and on
     * completion.
     */
    private void downloadReport(String url)
    {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
        // This toast appears as soon as the download is queued, before the file has finished
        // downloading.
        ToastMaker.makeToast("Report exported successfully!",S27F01_SHO.this);
    }
}
