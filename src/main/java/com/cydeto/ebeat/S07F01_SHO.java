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

/**
 * Station-level beat list. It follows the same flow as the admin list, plus a start and end date
 * filter that is sent with each search.
 */
public class S07F01_SHO extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    TextView no_data;
    LinearLayout layout_2,filterLay,filterLay1;
    ListView listView;
    EditText s_date, e_date;
    String beatType = "";
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        networkCheck(false);
    }

    private void initView() {
        setContentView(R.layout.activity_s07_f01_sho);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        listView = findViewById(R.id.list);

        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);

        s_date = findViewById(R.id.f_date);
        e_date = findViewById(R.id.t_date);

        filterLay = findViewById(R.id.filterLay);
        filterLay1 = findViewById(R.id.filterLay1);

        Button create = findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S07F01_SHO.this, BeatCreateSHO.class);
                intent.putExtra("beatId", "-1");
                startActivity(intent);
            }
        });

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the filter and hides the list. The empty layout is not shown, so the area
                // stays blank until the next search.
                s_date.setText("");
                e_date.setText("");
                listView.setVisibility(View.GONE);
            }
        });

        Intent intent = getIntent();
        beatType = intent.getStringExtra("beatType");
        Button search = findViewById(R.id.submit);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search needs both dates. The start date is checked first, so the messages
                // follow the order the user picks in.
                if (!s_date.getText().toString().equals("")) {
                    if (!e_date.getText().toString().equals("")) {
                        callApi(intent.getStringExtra("beatType"));
                    } else {
                        ToastMaker.makeError("Select the end date!", S07F01_SHO.this);
                    }
                } else {
                    ToastMaker.makeError("Select the start date!", S07F01_SHO.this);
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

        // For "cancel" and "active" the filter rows are hidden, so requests of these types always
        // send empty dates.
        switch (intent.getStringExtra("beatType")) {
            case "cancel":
                no_data.setText("No Beat found to Cancel!");
                filterLay.setVisibility(View.GONE);
                filterLay1.setVisibility(View.GONE);
                break;
            case "modify":
                no_data.setText("No Beat found to Modify!");
                break;
            case "pending":
                no_data.setText("No pending Beat!");
                break;
            case "active":
                filterLay.setVisibility(View.GONE);
                filterLay1.setVisibility(View.GONE);
                no_data.setText("No active Beat!");
                break;
            case "approvalPending":
                no_data.setText("No Beats needed approval!");
                break;
            default:
                break;
        }

        s_date.setOnClickListener(v -> datePick(s_date));

        // The end picker needs a start date, because datePick uses it as the earliest day that can
        // be chosen.
        e_date.setOnClickListener(v -> {
            if (s_date.getText().toString().equals("")) {
                ToastMaker.makeError("Please select the start date!", S07F01_SHO.this);
            } else {
                datePick(e_date);
            }
        });
    }

    public void networkCheck(boolean b) {
        new InternetChecker(this, isConnected -> {
            if (isConnected && b) {
                initView();
                callApi(beatType);
            } else if (isConnected) {
                callApi(beatType);
            } else {
                layoutSetter();
            }
        }, false);
    }

    private void layoutSetter() {
        setContentView(R.layout.no_internet);
        Button login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });
    }

    /**
     * Opens a picker on today's date and writes the choice into editText as dd-MM-yyyy. No day
     * after today can be chosen.
     */
    private void datePick(EditText editText) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    // monthOfYear is zero-based, hence the +1. Parsing and formatting again pads
                    // the parts, so day 5 of month index 2 is written as "05-03-" followed by the
                    // year.
                    editText.setText(df.format(df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        // Uses the time the picker opens, so today stays selectable and later days do not.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        // The end date cannot be earlier than the chosen start date
        if (editText.getId() == R.id.t_date) {
            Date fromDate = null;
            try {
                // The start field is only filled by this picker, so its text is in df's pattern.
                // The parsed value is midnight of that day, which keeps the start day itself
                // selectable.
                fromDate = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            datePickerDialog.getDatePicker().setMinDate(fromDate.getTime());
        } else {
            // Picking a new start date clears the end date, so an end date earlier than the new
            // start cannot remain.
            e_date.setText("");
        }
        datePickerDialog.show();
    }

    public void callApi(String beatType) {
        ProgressDialog loadingDialog = ProgressDialog.show(S07F01_SHO.this, null, null, true);
        loadingDialog.setContentView(R.layout.prograss_bar);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = this.getSharedPreferences("status", MODE_PRIVATE);
        APIInterfaceSho apiInterface;
        if (APIClient.getClient() != null) {
            apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
        } else {
            loadingDialog.dismiss();
            return;
        }
        JsonObject gsonObject = new JsonObject();
        try {
            gsonObject.addProperty("searchType", beatType);
            // Dates are sent as the text shown, dd-MM-yyyy, or as empty strings when not chosen.
            // This happens on the first load from networkCheck and from onRestart before any
            // search.
            gsonObject.addProperty("searchFromdate", s_date.getText().toString());
            gsonObject.addProperty("searchTodate", e_date.getText().toString());
        } catch (JsonIOException e2) {
            e2.printStackTrace();
        }

        apiInterface.getBeatList(prefs.getString("auth", ""), gsonObject).enqueue(new Callback<BeatResponse>() {
            @Override
            public void onResponse(Call<BeatResponse> call, Response<BeatResponse> response) {
                if (response.body() != null) {
                    // On "200" the list is shown whatever its length. A missing body or any other
                    // status shows the empty layout.
                    if (response.body().getStatusCode().equals("200")) {
                        layout_2.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        BeatListAdapterSho beatListAdapter = new BeatListAdapterSho(S07F01_SHO.this, response.body().getBeatData().getBeat(), beatType);
                        listView.setAdapter(beatListAdapter);
                    } else {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BeatResponse> call, Throwable t) {
                loadingDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    layoutSetter();
                }
                ToastMaker.makeError(S07F01_SHO.this, "Something went wrong!");
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
            }
        });
    }

    @Override
    protected void onRestart() {
        // Re-runs the search with the dates currently in the fields, so a filtered list stays
        // filtered after the user returns.
        super.onRestart();
        callApi(beatType);
    }
}
