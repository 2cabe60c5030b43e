/*
 * Shows a list of field-duty records for the duty type passed in the launching intent, optionally
 * narrowed to a from and to date. onCreate wires the drawer and bottom navigation and sets the
 * heading and empty-list text from dutyType. It then calls callApi with blank dates, and submit
 * repeats that call once both dates are picked. datePick fills the two date fields and keeps the
 * end date within range of the start date. callApi posts the filter with the stored auth token and
 * either fills the list through SpecialDutyListAdapterSho or shows the no-data layout; onRestart
 * reloads the same query.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S26F01_SHO extends AppCompatActivity {
    /**
     * Both fields hold dd-MM-yyyy text written by datePick or cleared to empty, and callApi sends
     * that text unchanged as the date filter.
     */
    EditText s_date,e_date;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    LinearLayout  layout_2;
    TextView no_data,title;
    /**
     * Copied from the launching intent so that onRestart can reload the same list without reading
     * the intent again.
     */
    String dutyType="";
    ListView listView;

    BottomNavHelper bottomNavHelper;

    /**
     * Used by datePick both to format picked dates and to parse the start date back for the end
     * picker's minimum, so both uses rely on this one pattern.
     */
    SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s26_f01_sho);
        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.nav_view);
        toolbar=findViewById(R.id.toolbar);

        // Raises the drawer's navigation view above its siblings in drawing order, so its items
        // sit on top of the content views.
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,
                R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        bottomNavHelper=new BottomNavHelper(this);


        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        bottomNavHelper.bottomNavigationView=findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();


        listView=findViewById(R.id.list);
        no_data=findViewById(R.id.no_data);
        layout_2=findViewById(R.id.layout);
        title=findViewById(R.id.text);

        s_date=findViewById(R.id.f_date);
        e_date=findViewById(R.id.t_date);

        Button cancel=findViewById(R.id.cancel);
        // Cancel only clears the dates and hides the list; it sends no new request, and the
        // no-data layout keeps the visibility the last response gave it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_date.setText("");
                e_date.setText("");
                listView.setVisibility(View.GONE);
            }
        });

        Intent intent=getIntent();
        dutyType=intent.getStringExtra("dutyType");


        Button submit=findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start date is checked before the end date so that the toast names the first
                // missing field; the list is fetched again only when both are filled.
                if (!s_date.getText().toString().equals("")){
                    if (!e_date.getText().toString().equals(""))
                        callApi(intent.getStringExtra("dutyType"));
                    else
                        ToastMaker.makeError("Select the end date!",S26F01_SHO.this);
                }else
                    ToastMaker.makeError("Select the start date!",S26F01_SHO.this);
            }
        });


        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Sets the heading and empty-list message for the two known duty types; any other value
        // leaves the layout's own text.
        switch (intent.getStringExtra("dutyType")){
            case "approvalPending":
                no_data.setText("No Field duty needed approval!");
                title.setText("Approve Field Duty");
                break;
            case "modify":
                no_data.setText("No Field duty found to Modify!");
                title.setText("Modify Field Duty");
                break;
        }

        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePick(s_date);
            }
        });

        // The end picker is opened only after a start date exists, because datePick parses the
        // start text to set the end picker's minimum.
        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (s_date.getText().toString().equals(""))
                    ToastMaker.makeError("Please select the start date!",S26F01_SHO.this);
                else
                    datePick(e_date);
            }
        });

        // First load runs with both date fields empty, so the request carries blank searchFromdate
        // and searchTodate values.
        callApi(intent.getStringExtra("dutyType"));

    }



    /**
     * Opens a date dialog that starts on today and writes the choice into the given field; the
     * field's view id decides whether the start-date bounds or the end-date bounds apply.
     */
    private void datePick(EditText date) {
        Calendar c = Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        int month=c.get(Calendar.MONTH);
        int day=c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog=new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        try {
                            // The picker's month is zero-based, so 1 is added. The text is parsed
                            // and formatted again to pad it: day 5 with selectedMonth 2 gives
                            // "5-3-" plus the year, which is written as "05-03-" plus the year.
                            date.setText(df.format(df.parse(selectedDay+"-"+(selectedMonth+1)+"-"+selectedYear)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },year,month,day);

        // No date after the current moment can be picked, for either field.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        Date cDate=null;
        // For the end field, the earliest date offered is the parsed start date. Picking a start
        // date clears the end field, so a stale end date cannot come before the new start.
        if (date.getId()==R.id.t_date) {
            try {
                cDate = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dialog.getDatePicker().setMinDate(cDate.getTime());
        }
        else
            e_date.setText("");


        dialog.show();
    }


    //Get the list of Special Duties
    public void callApi(String dutyType){
        // The spinner is shown before the early return below, so each exit path has to dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The auth token comes from the "status" preferences; when it is missing, an empty string
        // is sent as the token.
        SharedPreferences pref = getSharedPreferences("status", 0);
        if (APIClient.getClient() == null){
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho mens=APIClient.getClient().create(APIInterfaceSho.class);

        // Request body: the duty type plus the two date strings exactly as they appear in the
        // fields.
        JsonObject jsonObject=new JsonObject();
        try {
            jsonObject.addProperty("searchType",dutyType);
            jsonObject.addProperty("searchFromdate",s_date.getText().toString());
            jsonObject.addProperty("searchTodate",e_date.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<SpecialDutyListResponse> call=mens.getSpecialDutyList(pref.getString("auth",""),jsonObject);

        call.enqueue(new Callback<SpecialDutyListResponse>() {
            @Override
            public void onResponse(Call<SpecialDutyListResponse> call, Response<SpecialDutyListResponse> response) {
                // A success needs a body, the status code string "200" and a non-null details
                // list. Any other outcome, including an HTTP error with no body, shows the no-data
                // layout instead.
                if (response.body()!=null&&response.body().getStatusCode().equals("200")&&response.body().getData().getDetails()!=null){
                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    // The adapter gets the same dutyType that was used for the query.
                    SpecialDutyListAdapterSho adapter=new SpecialDutyListAdapterSho(S26F01_SHO.this, response.body().getData().getDetails(),dutyType);
                    listView.setAdapter(adapter);

                }else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<SpecialDutyListResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                // On a network failure only the no-data layout is shown; the list's visibility
                // stays as the previous response left it.
                layout_2.setVisibility(View.VISIBLE);

                call.cancel();
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads whenever the activity comes back into view, using the stored dutyType and
        // whatever dates the fields currently hold.
        callApi(dutyType);
    }
}
