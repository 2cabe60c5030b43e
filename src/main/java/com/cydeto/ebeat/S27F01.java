/*
 * Collects filters for a report and passes them to S27F02. The choices are a report category, a
 * sub-type from the list that matches that category, and a from/to date range. Choosing a category
 * sets type, shows only the matching sub-type field and clears subType. Each sub-type list maps
 * the chosen row position to a code string stored in subType. Submit runs validate, copies type,
 * subType and both dates into the intent extras, resets the form and then starts S27F02. datePick
 * limits the dates so that neither is in the future and the end date is never earlier than the
 * start date.
 */
package com.cydeto.ebeat;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class S27F01 extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;

    /**
     * Each adapter feeds one dropdown from the matching string array, so row positions in the
     * click listeners are indexes into those arrays.
     */
    ArrayAdapter typeAdp;
    ArrayAdapter beatAdp;
    ArrayAdapter dutyAdp;
    ArrayAdapter taskAdp;

    TextInputLayout report,beat,specialDuty,task;

    BottomNavHelper bottomNavHelper;
    SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");
    AutoCompleteTextView reportType,beatType,specialDutyType,tasksType;
    EditText s_date,e_date;
    /**
     * Set to 1 or 2 by radioClicked according to which radio view was tapped.
     */
    int index;
    String[] summaryReports={"Beat","Field Duty","General Task"};
    /**
     * The order here fixes the positions handled by the reportType listener: 0 is beats, 1 is
     * specialduties and 2 is tasks.
     */
    String[] reports={"Beat","Field Duty","General Task"};
    /**
     * Position 0 ("All") sends "all", and positions 1 to 9 send the codes "2" to "10". Reordering
     * or inserting entries changes which code each label sends.
     */
    String[] beats={"All","Route Beat","Traffic Beat","Zone Beat","Check Post Beat",
            "Picketing Beat","Investigation Beat","Transport Point Beat","Night Beat","Crime Beat"};
    /**
     * Codes for these rows do not follow list order; the specialDutyType listener holds the
     * mapping, so edit the two together.
     */
    String[] duties={"All","Summon/Warrant","Police Verification","Petition Enquiry","Tapal Service",
            "Court Duty","Hospital Duty"};
    /**
     * Codes for these rows do not follow list order; the tasksType listener holds the mapping, so
     * edit the two together.
     */
    String[] tasks={"All","Person Check","Vehicle Check","Person Vehicle Check","Premise Check","Bad Character Check",
            "Incident Report","Bandobust","Locked House Check","Senior Citizen Check","Alerts","IMEI Check"};
    /**
     * Both start empty and are reset to empty after each submit. validate treats an empty value as
     * "not chosen".
     */
    String type="";
    String subType="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s27_f01);
        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.nav_view);
        toolbar=findViewById(R.id.toolbar);

        bottomNavHelper=new BottomNavHelper(this);

        s_date=findViewById(R.id.f_date);
        e_date=findViewById(R.id.t_date);

        navigationView.bringToFront();
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,
                R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        bottomNavHelper.bottomNavigationView=findViewById(R.id.bottomNavigationView);
        // Marks the report tab as current in the bottom navigation before the helper sets up its
        // listeners.
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.report);
        bottomNavHelper.setupNav();

        reportType=findViewById(R.id.reportType);
        beatType=findViewById(R.id.beatType);
        specialDutyType=findViewById(R.id.specialDuty);
        tasksType=findViewById(R.id.generalTask);

        report=findViewById(R.id.reportTypeLayout);
        beat=findViewById(R.id.beatTypeLayout);
        specialDuty=findViewById(R.id.specialDutyLayout);
        task=findViewById(R.id.generalTaskLayout);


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


        // The SOS icon opens the helper's emergency dialog from this screen.
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        Button cancel=findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button submit=findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {

                    // The extras are read from the fields before the reset below clears them, so
                    // S27F02 still receives the chosen values.
                    Intent intent = new Intent(S27F01.this, S27F02.class);
                    intent.putExtra("type", type);
                    intent.putExtra("subType", subType);
                    intent.putExtra("sDate", s_date.getText().toString());
                    intent.putExtra("eDate", e_date.getText().toString());

                    // Clears the choices and fields so that returning from S27F02 shows an empty
                    // form, and validate then needs fresh choices.
                    reportType.setText("");
                    beatType.setText("");
                    specialDutyType.setText("");
                    tasksType.setText("");
                    s_date.setText("");
                    e_date.setText("");
                    type="";
                    subType="";
                    reportType.clearFocus();
                    beatType.clearFocus();
                    specialDutyType.clearFocus();
                    tasksType.clearFocus();

                    startActivity(intent);
                }
            }
        });


        // Switching category shows only the matching sub-type field. Text left in a hidden
        // sub-type field is not cleared, but subType is reset below, so that text is never sent.
        reportType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        type="beats";
                        beat.setVisibility(View.VISIBLE);
                        specialDuty.setVisibility(View.GONE);
                        task.setVisibility(View.GONE);
                        break;
                    case 1:
                        type="specialduties";
                        beat.setVisibility(View.GONE);
                        specialDuty.setVisibility(View.VISIBLE);
                        task.setVisibility(View.GONE);
                        break;
                    case 2:
                        type="tasks";
                        beat.setVisibility(View.GONE);
                        specialDuty.setVisibility(View.GONE);
                        task.setVisibility(View.VISIBLE);
                        break;
                }
                // Resetting here stops a code picked under one category from being sent with
                // another. For example, beat code "3" is not reused when Field Duty is chosen
                // next.
                subType="";
            }
        });

        // Maps a beat row to its code; "Traffic Beat" at position 2 gives "3".
        beatType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        subType="all";
                        break;
                    case 1:
                        subType="2";
                        break;
                    case 2:
                        subType="3";
                        break;
                    case 3:
                        subType="4";
                        break;
                    case 4:
                        subType="5";
                        break;
                    case 5:
                        subType="6";
                        break;
                    case 6:
                        subType="7";
                        break;
                    case 7:
                        subType="8";
                        break;
                    case 8:
                        subType="9";
                        break;
                    case 9:
                        subType="10";
                        break;
                }
            }
        });

        // Maps a task row to its code, not in list order: "Person Vehicle Check" at position 3
        // gives "9". "Locked House Check" (7) and "Alerts" (10) set an empty code, so validate
        // then reports that no sub type was chosen.
        tasksType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        subType="all";
                        break;
                    case 1:
                        subType="1";
                        break;
                    case 2:
                        subType="2";
                        break;
                    case 3:
                        subType="9";
                        break;
                    case 4:
                        subType="3";
                        break;
                    case 5:
                        subType="6";
                        break;
                    case 6:
                        subType="4";
                        break;
                    case 7:
                        subType="";
                        break;
                    case 8:
                        subType="10";
                        break;
                    case 9:
                        subType="11";
                        break;
                    case 10:
                        subType="";
                        break;
                    case 11:
                        subType="8";
                        break;
                }
            }
        });


        // Maps a field-duty row to its code: "Summon/Warrant" at position 1 gives "5", and
        // "Hospital Duty" at position 6 gives "2".
        specialDutyType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        subType="all";
                        break;
                    case 1:
                        subType="5";
                        break;
                    case 2:
                        subType="4";
                        break;
                    case 3:
                        subType="3";
                        break;
                    case 4:
                        subType="6";
                        break;
                    case 5:
                        subType="1";
                        break;
                    case 6:
                        subType="2";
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

        // The end picker opens only after a start date exists, because datePick parses the start
        // text to set the end picker's minimum.
        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (s_date.getText().toString().equals(""))
                    ToastMaker.makeError("Please select the start date!", S27F01.this);
                else
                    datePick(e_date);
            }
        });
    }

    /**
     * Stores which of the summary or detail radio views was tapped; the value stays in this
     * activity and is not added to the intent sent to S27F02.
     */
    public void radioClicked(View view) {
        int id = view.getId();
        if (id == R.id.summary) {
            index=1;
        } else if (id == R.id.detail) {
            index=2;
        }
    }



    /**
     * Opens a date dialog that starts on today and writes the chosen date into the given field,
     * using the field's view id to pick which bounds apply.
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
                            // The month is zero-based, so 1 is added. Parsing and formatting again
                            // pads the text: day 5 with selectedMonth 2 gives "5-3-" plus the
                            // year, which is written as "05-03-" plus the year.
                            date.setText(df.format(df.parse(selectedDay+"-"+(selectedMonth+1)+"-"+selectedYear)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },year,month,day);

        // The latest date either picker offers is the current moment.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        Date cDate=null;
        // For the end field, the earliest date is the parsed start date. Picking a start date
        // clears the end field so that the old end date cannot fall before the new start.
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


    /**
     * Checks the filters in the order of the form (category, sub type, from date, to date), shows
     * a toast for the first one missing and returns true only when all four are set.
     */
    private boolean validate() {
        if (type.equals("")){
            ToastMaker.makeError("Select the Report type!", S27F01.this);
            return false;
        }else if (subType.equals("")){
                ToastMaker.makeError("Select the sub type!", S27F01.this);
                return false;
        }else if (s_date.getText().toString().equals("")){
            ToastMaker.makeError("Select \"From date\"!",S27F01.this);
            return false;
        }else if (e_date.getText().toString().equals("")){
            ToastMaker.makeError("Select \"To date\"!",S27F01.this);
            return false;
        }else
            return true;
    }
}
