/*
 * Shows the administrator's paged beat list for the filters passed in the launching intent.
 * onCreate binds the drawer, toolbar, bottom navigation and list views. An InternetChecker
 * callback then either loads page 1 or swaps in the no-internet screen, whose retry button runs
 * the check again. callApi posts the filter set and page number with the stored auth token. On the
 * first good reply it builds one Pagination that calls back into callApi for other pages, and
 * every reply replaces the list adapter.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeatList_Adm extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    ListView listView;
    /**
     * Never changed in this class, so the adapter always receives an empty string.
     */
    String beatType ="";
    LinearLayout layout_2;
    TextView no_data;
    /**
     * These "0" and empty defaults are overwritten in initView by intent extras; a missing extra
     * leaves the field null, which Gson's addProperty then sends as JSON null.
     */
    String mZone = "0",mDistrict = "0",mPs = "0", currentTime = "";
    String mSubD = "0",mState = "0",mRange = "0";
    String filter = "";
    String sDate ="",eDate ="";

    /**
     * One footer view is shared by every page; Pagination is given it once, and the list attaches
     * it only once.
     */
    View pageFooter;
    /**
     * Created on the first successful paged response and reused afterwards, including after
     * onRestart, so its totals come from that first reply.
     */
    Pagination pagination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_list_adm);

        initView();

        // Passing false loads the list directly without binding the views a second time.
        networkCheck(false);

    }

    private void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        // Raises the drawer above the other views so the content does not take its touches.
        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(BeatList_Adm.this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);

        bottomNavHelper.setupNav();

        // Inflated with no parent, so it appears only once the list adds it as a footer.
        pageFooter = getLayoutInflater().inflate(R.layout.pagination_footer,null);
        listView = findViewById(R.id.list);
        no_data = findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);

        Intent intent = getIntent();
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

        ImageView back = findViewById(R.id.back);

        //Back Button
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
    }

    /**
     * The result arrives through the callback handed to InternetChecker; the checker object itself
     * is not kept. With recheckFlag true, initView runs again before page 1 is requested.
     */
    public void networkCheck(final boolean recheckFlag)
    {

        InternetCallback internetCallback = new InternetCallback() {
            @Override
            public void onCallback(boolean isInternet) {


                if(isInternet && recheckFlag)
                {
                    initView();
                    callApi(1,true);
                }
                else if(isInternet)
                {
                    callApi(1,true);
                }
                else
                {
                    // With no connection, the whole content view is replaced by the no-internet
                    // layout.
                    layoutSetter();
                }

            }
        };

        InternetChecker checker = new InternetChecker(BeatList_Adm.this,internetCallback,false);

    }

    /**
     * Replaces the content view, so the list views bound earlier leave the screen. The retry
     * button passes true so that views are bound again once the network is back.
     */
    private void layoutSetter()
    {
        setContentView(R.layout.no_internet);

        Button login = findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                networkCheck(true);
            }
        });
    }



    public void callApi(final int page, final boolean isPage) {

        // The spinner is shown before the client check, so the early return below must dismiss it.
        final ProgressDialog progressDoalog = ProgressDialog.show(BeatList_Adm.this, null, null, true);
        progressDoalog.setContentView(R.layout.prograss_bar);
        progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The token is read under "auth" from the "status" preference file, with an empty string
        // as the default.
        SharedPreferences sh = getSharedPreferences("status",MODE_PRIVATE);

        if (APIClient.getClient() == null)
        {
            progressDoalog.dismiss();
            return;
        }

        APIInterfaceAdm apiService =
                APIClient.getClient().create(APIInterfaceAdm.class);

        JsonObject json = new JsonObject();
        try {

            json.addProperty("searchState",mState);
            json.addProperty("searchRange",mRange);
            json.addProperty("searchZone",mZone);
            json.addProperty("searchDistrict",mDistrict);
            json.addProperty("searchSubdivision",mSubD);
            json.addProperty("searchPoliceStation",mPs);
            json.addProperty("searchFilter",filter);
            json.addProperty("searchCalendar",currentTime);
            json.addProperty("searchFromDate",sDate);
            json.addProperty("searchToDate",eDate);

            // isPagination and page select the slice the server returns; Pagination calls back
            // with its own page and flag values.
            json.addProperty("isPagination",isPage);
            json.addProperty("page",page);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<BeatListResponseADM> call1 = apiService.getMobileBeatList(sh.getString("auth", ""),json);
        call1.enqueue(new Callback<BeatListResponseADM>() {
            @Override
            public void onResponse(Call<BeatListResponseADM> call, Response<BeatListResponseADM> response) {


                // Success needs both a body and a statusCode of exactly "200"; anything else,
                // including an error body, falls to the else branch.
                if (response.body()!=null &&response.body().getStatusCode().equals("200")) {

                    // Only the first paged reply builds Pagination, so later page loads do not
                    // create another one.
                    if(pagination==null&&isPage) {

                        pagination = new Pagination(response.body().getTotalRec(),response.body().getPerPage(),pageFooter, new PageCallBack() {
                            @Override
                            public void onCallBack(int page, boolean isPage) {

                                callApi(page,isPage);

                            }
                        });

                    }




                    // Prevents the same footer from being added again on every page load.
                    if (listView.getFooterViewsCount() == 0)
                        listView.addFooterView(pageFooter);

                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);

                    // A fresh adapter per reply replaces the previous page's rows rather than
                    // appending to them.
                    BeatListAdapterOfficer adapter = new BeatListAdapterOfficer(BeatList_Adm.this, response.body().getData(), beatType);
                    listView.setAdapter(adapter);

                }
                else
                {

                    // Shows the layout_2 container and hides the list.
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                progressDoalog.dismiss();


            }

            @Override
            public void onFailure(Call<BeatListResponseADM> call, Throwable t) {

                progressDoalog.dismiss();
                // An unresolved host is treated as lost connectivity. The screen switches to the
                // no-internet one, and the toast and layout_2 update still run after it.
                if(t instanceof UnknownHostException)
                {
                    layoutSetter();
                }

                ToastMaker.makeError(BeatList_Adm.this,"Something went wrong!");
                layout_2.setVisibility(View.VISIBLE);
                call.cancel();
            }
        });



    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads page 1 each time the activity returns from being stopped; the existing
        // Pagination is kept as it was.
        callApi(1,true);
    }

}
