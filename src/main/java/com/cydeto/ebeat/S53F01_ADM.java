/*
 * Builds a cascading seven-level location filter with a start and end date, then starts S53F02_ADM
 * with the chosen ids and dates as extras. onCreate reads the auth token from shared preferences
 * and calls loadAccess. loadAccess asks the server which level this user starts at, presets one
 * parent id from the response, hides the levels above the start level and loads that level. After
 * that, each dropdown pick stores its id, blanks every lower level, and then either loads the next
 * level with the new id or hides the lower levels when "All" is picked. All levels share the m* id
 * fields, the paired name and id lists, and the one progressDialog field. Each loader reads its
 * parent's m* id, so that id must be set before the loader is called.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
 * Screen that collects filter values and hands them to S53F02_ADM. The cascade order is state,
 * zone, range, district, subdivision, police station, then fo. The layout field order puts
 * district after sub, but the cascade runs range, district, sub.
 */
public class S53F01_ADM extends AppCompatActivity {

    /**
     * One dropdown per level. Each gets its adapter only after a successful load for that level,
     * so it shows nothing to pick until then.
     */
    AutoCompleteTextView state, zone, range, sub, district, ps, fo;
    /**
     * progressDialog is reassigned by every level loader, so it always points at the spinner of
     * the most recent level request. progress2 is used only by loadAccess. loadAccess can start a
     * level load, which shows its own spinner, before progress2 is dismissed, so the two need
     * separate fields.
     */
    ProgressDialog progressDialog = null, progress2 = null;
    /**
     * Both fields hold text in dd-MM-yyyy form, written only by datePick. The text is sent as it
     * stands on submit, and is empty if no date was picked.
     */
    EditText s_date, e_date;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Wrappers whose visibility is switched so that only the levels below the current pick, and at
     * or below the user's access level, are shown.
     */
    TextInputLayout stateLayout, zoneLayout, rangeLayout, districtLayout, subLayout, psLayout, foLayout;
    /**
     * Each level keeps a name list and an id list filled in lockstep. Index 0 is always "All" with
     * id "0", followed by the server rows in response order. The name picked in the dropdown is
     * looked up in the name list and its index used in the id list, so the two lists must never be
     * filled or cleared separately.
     */
    ArrayList<String> stateName = new ArrayList<>();
    ArrayList<String> stateId = new ArrayList<>();
    ArrayList<String> zoneName = new ArrayList<>();
    ArrayList<String> zoneId = new ArrayList<>();
    ArrayList<String> rangeName = new ArrayList<>();
    ArrayList<String> rangeId = new ArrayList<>();
    ArrayList<String> districtName = new ArrayList<>();
    ArrayList<String> districtId = new ArrayList<>();
    ArrayList<String> sdName = new ArrayList<>();
    ArrayList<String> sdId = new ArrayList<>();
    ArrayList<String> psName = new ArrayList<>();
    ArrayList<String> psId = new ArrayList<>();
    ArrayList<String> foName = new ArrayList<>();
    ArrayList<String> foId = new ArrayList<>();
    /**
     * Selected id per level. Empty means not picked, or cleared by a change above; "0" means "All"
     * was picked. loadAccess may preset mZone, mRange or mDis before any pick, and each loader
     * sends its parent's value in the request.
     */
    String mState = "", mZone = "", mRange = "", mDis = "", mSub = "", mPs = "", mFo = "";
    /**
     * Filled from the access response: inputKey names which parent id is fixed for this user, and
     * inputId holds that id.
     */
    String inputKey = "", inputId = "";
    /**
     * Rebuilt on each successful load of the matching level, wrapping that level's name list.
     */
    ArrayAdapter stateAdp, zoneAdp, rangeAdp, disAdp, sdAdp, psAdp,foAdp;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s53_f01_adm);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(S53F01_ADM.this);

        s_date = findViewById(R.id.f_date);
        e_date = findViewById(R.id.t_date);

        // Raises the drawer view above the rest of the content in z-order, so it draws over the
        // screen and receives touches there.
        navigationView.bringToFront();
        // Links the toolbar's drawer button to the drawer layout so tapping it opens or closes the
        // drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(S53F01_ADM.this, drawerLayout,
                toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        // Sets the toolbar icon to match the drawer's current open or closed state. Without this
        // call the icon may not match on first display.
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        // The helper's bottom navigation field is assigned and the home item selected before
        // setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        state = findViewById(R.id.state);
        zone = findViewById(R.id.zone);
        range = findViewById(R.id.range);
        sub = findViewById(R.id.sd);
        district = findViewById(R.id.district);
        ps = findViewById(R.id.ps);
        fo = findViewById(R.id.fo);
        stateLayout = findViewById(R.id.stateLayout);
        zoneLayout = findViewById(R.id.zoneLayout);
        rangeLayout = findViewById(R.id.rangeLayout);
        subLayout = findViewById(R.id.sdLayout);
        districtLayout = findViewById(R.id.districtLayout);
        psLayout = findViewById(R.id.psLayout);
        foLayout = findViewById(R.id.foLayout);

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        // Mode 0 is private mode. The token defaults to empty when absent and is passed unchanged
        // to every API call on this screen.
        SharedPreferences sp1 = getApplicationContext().getSharedPreferences("status", 0);
        String auth = sp1.getString("auth", "");
        // Nothing is loaded into any dropdown until the access request answers and picks the
        // starting level.
        loadAccess(auth);

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView ham = findViewById(R.id.back);
        ham.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // State pick: resolves the id, blanks all six lower levels, then loads zones or hides the
        // lower levels when "All" is picked.
        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The picked text is looked up in the name list and its index read from the id
                // list. With names ["All","A","B"] and ids ["0","7","9"], picking "B" gives index
                // 2 and id "9". Duplicate names resolve to the first matching row.
                mState = stateId.get(stateName.indexOf(parent.getItemAtPosition(position)));
                // Lower ids and texts are blanked so a pick made under the previous parent is
                // never sent with the new one.
                mZone = "";
                mRange = "";
                mDis = "";
                mSub = "";
                mPs = "";
                mFo = "";
                zone.setText("");
                range.setText("");
                district.setText("");
                sub.setText("");
                ps.setText("");
                fo.setText("");
                // "0" is the "All" row. For it, no lower level is loaded and all lower layouts are
                // hidden, so submit sends "0" for state and empty strings below.
                if (!mState.equals("0")) {
                    // The zone hint depends on the picked state id: "1", "2" and "3" each set a
                    // different label, and any other id keeps whatever hint is already shown.
                    if (mState.equals("1")) {
                        zoneLayout.setHint("Select Zone");
                    } else if (mState.equals("2")) {
                        zoneLayout.setHint("Select City");
                    } else if (mState.equals("3")) {
                        zoneLayout.setHint("Select Special Unit");
                    }
                    zoneLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    rangeLayout.setVisibility(View.VISIBLE);
                    subLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    foLayout.setVisibility(View.VISIBLE);
                    // loadZone reads mState for its request body, which is why mState is assigned
                    // above before this call.
                    loadZone(auth);
                } else {
                    zoneLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                    subLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    foLayout.setVisibility(View.GONE);
                }
            }
        });

        // Zone pick follows the state pattern one level down: it blanks range through fo and then
        // loads ranges or hides them.
        zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Same name-to-index-to-id lookup as the state list, here on the zone pair.
                mZone = zoneId.get(zoneName.indexOf(parent.getItemAtPosition(position)));
                mRange = "";
                mDis = "";
                mSub = "";
                mPs = "";
                mFo = "";
                range.setText("");
                district.setText("");
                sub.setText("");
                ps.setText("");
                fo.setText("");
                // Any real zone id reveals the five lower layouts, including any that loadAccess
                // hid for a range-level start.
                if (!mZone.equals("0")) {
                    rangeLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    subLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    foLayout.setVisibility(View.VISIBLE);
                    // loadRange reads mZone, which is set at the top of this handler.
                    loadRange(auth);
                } else {
                    rangeLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                    subLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    foLayout.setVisibility(View.GONE);
                }
            }
        });

        // Range pick: blanks district, sub, ps and fo, then loads districts, since district comes
        // right after range in the cascade.
        range.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                mRange = rangeId.get(rangeName.indexOf(parent.getItemAtPosition(position)));
                mDis = "";
                mSub = "";
                mPs = "";
                mFo = "";
                district.setText("");
                sub.setText("");
                ps.setText("");
                fo.setText("");
                // A real range shows the four lower layouts; "All" hides them and sends "0" with
                // empty ids below.
                if (!mRange.equals("0")) {
                    subLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    foLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    // loadDistrict reads mRange, which is set just above.
                    loadDistrict(auth);
                } else {
                    subLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    foLayout.setVisibility(View.GONE);
                    districtLayout.setVisibility(View.GONE);
                }
            }
        });

        // District pick: blanks sub, ps and fo, then loads subdivisions or hides the lower levels
        // on "All".
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                mDis = districtId.get(districtName.indexOf(parent.getItemAtPosition(position)));
                mSub = "";
                mPs = "";
                mFo = "";
                sub.setText("");
                ps.setText("");
                fo.setText("");
                if (!mDis.equals("0")) {
                    subLayout.setVisibility(View.VISIBLE);
                    psLayout.setVisibility(View.VISIBLE);
                    foLayout.setVisibility(View.VISIBLE);
                    // loadSub reads mDis, which is set at the top of this handler.
                    loadSub(auth);
                } else {
                    subLayout.setVisibility(View.GONE);
                    psLayout.setVisibility(View.GONE);
                    foLayout.setVisibility(View.GONE);
                }
            }
        });

        // Subdivision pick: blanks ps and fo, then loads police stations with the new id or hides
        // them on "All".
        sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSub = sdId.get(sdName.indexOf(parent.getItemAtPosition(position)));
                mPs = "";
                mFo = "";
                ps.setText("");
                fo.setText("");
                if (!mSub.equals("0")) {
                    psLayout.setVisibility(View.VISIBLE);
                    foLayout.setVisibility(View.VISIBLE);
                    // loadPs reads mSub, which is set above.
                    loadPs(auth);
                } else {
                    psLayout.setVisibility(View.GONE);
                    foLayout.setVisibility(View.GONE);
                }
            }
        });

        // Police station pick: blanks fo, then loads the fo list or hides it when "All" is picked.
        ps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPs = psId.get(psName.indexOf(parent.getItemAtPosition(position)));
                mFo = "";
                fo.setText("");
                if (!mPs.equals("0")) {
                    foLayout.setVisibility(View.VISIBLE);
                    // loadFo reads mPs, which is set above.
                    loadFo(auth);
                } else {
                    foLayout.setVisibility(View.GONE);
                }
            }
        });

        // Last level: only records the id, because nothing sits below it to blank or load.
        fo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFo = foId.get(foName.indexOf(parent.getItemAtPosition(position)));
            }
        });

        // Sends every level's id as it stands. An untouched level sends "", and "All" sends "0".
        // The dates are sent as raw text and may be empty.
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S53F01_ADM.this, S53F02_ADM.class);
                intent.putExtra("searchState", mState);
                intent.putExtra("searchZone", mZone);
                intent.putExtra("searchRange", mRange);
                intent.putExtra("searchDistrict", mDis);
                intent.putExtra("searchSubdivision", mSub);
                intent.putExtra("searchPoliceStation", mPs);
                intent.putExtra("searchUserFo", mFo);
                intent.putExtra("searchFromdate", s_date.getText().toString());
                intent.putExtra("searchTodate", e_date.getText().toString());

                // Focus is dropped from every input before the next screen is started.
                state.clearFocus();
                zone.clearFocus();
                range.clearFocus();
                district.clearFocus();
                sub.clearFocus();
                ps.clearFocus();
                fo.clearFocus();
                s_date.clearFocus();
                e_date.clearFocus();

                startActivity(intent);
            }
        });

        // Opening the start picker also blanks the end date inside datePick, so the end date is
        // always chosen against the current start.
        s_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(s_date);
            }
        });

        e_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker needs a start date because datePick parses the start text to set
                // the end picker's earliest selectable day.
                if (s_date.getText().toString().equals("")) {
                    ToastMaker.makeError("Please select the start date!", S53F01_ADM.this);
                } else {
                    datePick(e_date);
                }
            }
        });
    }

    /**
     * Loads the top level. The seven loaders share one sequence: show the spinner, reset the list
     * pair to "All"/"0", call the server, append the rows and set a new adapter on success, toast
     * on any other outcome, and dismiss the spinner in every branch.
     */
    private void loadState(String auth) {
        // The dialog is shown first and then given the custom progress layout on a transparent
        // window.
        progressDialog = ProgressDialog.show(S53F01_ADM.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The pair is reset and seeded before the request so that, whatever the outcome, index 0
        // is "All" with id "0" and old rows never mix with new ones.
        stateName.clear();
        stateId.clear();
        stateName.add("All");
        stateId.add("0");
        // With no client the method stops at once. The list holds only the "All" row, no adapter
        // is set, and no message is shown.
        if (APIClient.getClient() == null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return;
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        // The state list needs only the token; every lower level also sends a JSON body with its
        // parent id.
        Call<LockedHouseListResponse> call = apiInterface.getState(auth);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                // Rows are taken only when the body is present, the status code equals "200" and
                // the data list is non-empty. Each other case gets the same generic error toast.
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            // Rows are appended after "All" in response order, so server row i
                            // lands at index i + 1 in both lists and the pair stays aligned.
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                stateName.add(response.body().getData().get(i).getName());
                                stateId.add(response.body().getData().get(i).getId());
                            }
                            // A new adapter is made on every success and wraps the name list the
                            // click handler searches.
                            stateAdp = new ArrayAdapter<>(S53F01_ADM.this, android.R.layout.simple_spinner_item, stateName);
                            stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            state.setAdapter(stateAdp);
                        } else {
                            ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                // Dismissed after every response branch, including the error toasts, so the
                // spinner never stays up after an answer.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // A host lookup failure is shown as a connection message; any other failure gets
                // the generic one.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F01_ADM.this);
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                // The failed call is cancelled once the user has been told.
                call.cancel();
            }
        });
    }

    /**
     * Loads zones for mState. With mState "5" the body is {"stateId":"5","type":"single"}.
     */
    private void loadZone(String auth) {
        progressDialog = ProgressDialog.show(S53F01_ADM.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        zoneName.clear();
        zoneId.clear();
        zoneName.add("All");
        zoneId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return;
        }
        // Request body built from the parent id current at call time. A later pick changes the
        // field but not this body.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("stateId", mState);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = apiInterface.getZone(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        // An empty zone list for the chosen state shows the generic error and
                        // leaves the zone dropdown without new rows.
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                zoneName.add(response.body().getData().get(i).getName());
                                zoneId.add(response.body().getData().get(i).getId());
                            }
                            zoneAdp = new ArrayAdapter<>(S53F01_ADM.this, android.R.layout.simple_spinner_item, zoneName);
                            zoneAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            zone.setAdapter(zoneAdp);
                        } else {
                            ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F01_ADM.this);
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Loads ranges for mZone, sending the zone id with type "single". After a range-level start
     * this id comes from loadAccess, not from a pick.
     */
    private void loadRange(String auth) {
        progressDialog = ProgressDialog.show(S53F01_ADM.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rangeName.clear();
        rangeId.clear();
        rangeName.add("All");
        rangeId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return;
        }
        // mZone is empty here only if no zone was picked and none was preset by the access
        // response.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("zoneId", mZone);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = apiInterface.getRange(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                rangeName.add(response.body().getData().get(i).getName());
                                rangeId.add(response.body().getData().get(i).getId());
                            }
                            rangeAdp = new ArrayAdapter<>(S53F01_ADM.this, android.R.layout.simple_spinner_item, rangeName);
                            rangeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            range.setAdapter(rangeAdp);
                        } else {
                            ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F01_ADM.this);
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Loads districts for mRange with type "single". The id comes from the range pick or from the
     * access preset.
     */
    private void loadDistrict(String auth) {
        progressDialog = ProgressDialog.show(S53F01_ADM.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        districtName.clear();
        districtId.clear();
        districtName.add("All");
        districtId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return;
        }
        // The body carries rangeId because district is the level directly under range in the
        // cascade.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("rangeId", mRange);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = apiInterface.getDistrict(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                districtName.add(response.body().getData().get(i).getName());
                                districtId.add(response.body().getData().get(i).getId());
                            }
                            disAdp = new ArrayAdapter<>(S53F01_ADM.this, android.R.layout.simple_spinner_item, districtName);
                            disAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            district.setAdapter(disAdp);
                        } else {
                            ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F01_ADM.this);
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Loads subdivisions for mDis, sending districtId with type "single".
     */
    private void loadSub(String auth) {
        progressDialog = ProgressDialog.show(S53F01_ADM.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sdName.clear();
        sdId.clear();
        sdName.add("All");
        sdId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return;
        }
        // For a subdivision-level start, mDis holds the preset id only when the access response's
        // inputKey was "districtId".
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("districtId", mDis);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = apiInterface.getSubdivision(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                sdName.add(response.body().getData().get(i).getName());
                                sdId.add(response.body().getData().get(i).getId());
                            }
                            sdAdp = new ArrayAdapter<>(S53F01_ADM.this, android.R.layout.simple_spinner_item, sdName);
                            sdAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sub.setAdapter(sdAdp);
                        } else {
                            ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F01_ADM.this);
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Loads police stations for mSub, sending subdivisionId with type "single".
     */
    private void loadPs(String auth) {
        progressDialog = ProgressDialog.show(S53F01_ADM.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        psName.clear();
        psId.clear();
        psName.add("All");
        psId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return;
        }
        // For a police-station-level start no access key presets mSub, so this body carries
        // whatever mSub holds at that point, "" if untouched.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("subdivisionId", mSub);
            jsonObject.addProperty("type", "single");
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = apiInterface.getPoliceStation(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                psName.add(response.body().getData().get(i).getName());
                                psId.add(response.body().getData().get(i).getId());
                            }
                            psAdp = new ArrayAdapter(S53F01_ADM.this, android.R.layout.simple_spinner_item, psName);
                            psAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ps.setAdapter(psAdp);
                        } else {
                            ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F01_ADM.this);
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Loads the fo list for mPs. Unlike the other levels, the body has one key,
     * searchPoliceStation, and no type field.
     */
    private void loadFo(String auth) {
        progressDialog = ProgressDialog.show(S53F01_ADM.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        foName.clear();
        foId.clear();
        foName.add("All");
        foId.add("0");
        if (APIClient.getClient() == null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return;
        }
        // The key name matches the extra name submit uses for the police station id.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("searchPoliceStation", mPs);
        } catch (JsonIOException ex) {
            ex.printStackTrace();
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<LockedHouseListResponse> call = apiInterface.getReportUserFo(auth, jsonObject);
        call.enqueue(new Callback<LockedHouseListResponse>() {
            @Override
            public void onResponse(Call<LockedHouseListResponse> call, Response<LockedHouseListResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                foName.add(response.body().getData().get(i).getName());
                                foId.add(response.body().getData().get(i).getId());
                            }
                            foAdp = new ArrayAdapter(S53F01_ADM.this, android.R.layout.simple_spinner_item, foName);
                            foAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            fo.setAdapter(foAdp);
                        } else {
                            // Only this level reports an empty result as "No record found!"; the
                            // others show the generic error.
                            ToastMaker.makeError(S53F01_ADM.this, "No record found!");
                        }
                    } else {
                        ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<LockedHouseListResponse> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F01_ADM.this);
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Opens a date picker for the given field. Both pickers cap the date at today, and the end
     * picker also starts no earlier than the start date.
     */
    private void datePick(final EditText editText) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The dialog is created with today's year, month and day preselected, taken from the
        // Calendar instance above.
        DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                try {
                    // The picker's month is zero-based, hence the + 1. Day 5 with month index 2
                    // builds "5-3-" plus the year; parsing and formatting again pads it to
                    // "05-03-" plus the year, matching the dd-MM-yyyy pattern.
                    editText.setText(df.format(df.parse(day + "-" + (month + 1) + "-" + year)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        // No day after today can be chosen in either picker.
        dateDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        // For the end field the earliest day is the parsed start date, so a start five days back
        // limits the end to those five days up to today.
        if (editText.getId() == R.id.t_date) {
            Date date = null;
            try {
                date = df.parse(s_date.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateDialog.getDatePicker().setMinDate(date.getTime());
        } else {
            // Opening the start picker blanks the end date, so no end date set against an earlier
            // start can remain.
            e_date.setText("");
        }
        dateDialog.show();
    }

    /**
     * Fetches the user's access filter and starts the cascade at the highest level allowed. Its
     * spinner is tracked in progress2, apart from the level loaders' dialog.
     */
    public void loadAccess(String auth) {
        progress2 = ProgressDialog.show(S53F01_ADM.this, null, null, true);
        progress2.setContentView(R.layout.prograss_bar);
        progress2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (APIClient.getClient() == null) {
            if (progress2 != null) {
                if (progress2.isShowing()) {
                    progress2.dismiss();
                }
            }
            return;
        }
        APIInterfaceAdm apiInterface = APIClient.getClient().create(APIInterfaceAdm.class);
        Call<AccessFilterResponse> call = apiInterface.getAccessFilter(auth);
        call.enqueue(new Callback<AccessFilterResponse>() {
            @Override
            public void onResponse(Call<AccessFilterResponse> call, Response<AccessFilterResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode().equals("200")) {
                        if (response.body().getData() != null) {
                            // inputKey chooses which parent id is fixed: "zoneId" sets mZone,
                            // "rangeId" sets mRange and "districtId" sets mDis, each to inputId.
                            // Other keys leave the ids unchanged.
                            inputKey = response.body().getData().getInputKey();
                            inputId = response.body().getData().getInputId();
                            if (inputKey.equals("zoneId")) {
                                mZone = inputId;
                            } else if (inputKey.equals("rangeId")) {
                                mRange = inputId;
                            } else if (inputKey.equals("districtId")) {
                                mDis = inputId;
                            }
                            // The flags are checked top-down and the first equal to "true" wins.
                            // With isRange "true" and inputKey "zoneId", state and zone are hidden
                            // and loadRange sends the preset zone id. If no flag is "true",
                            // nothing loads.
                            if (response.body().getData().getIsState().equals("true")) {
                                loadState(auth);
                            } else if (response.body().getData().getIsZone().equals("true")) {
                                // Hiding the layouts above the start level keeps the user from
                                // picking above their access.
                                stateLayout.setVisibility(View.GONE);
                                loadZone(auth);
                            } else if (response.body().getData().getIsRange().equals("true")) {
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                loadRange(auth);
                            } else if (response.body().getData().getIsDistrict().equals("true")) {
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                loadDistrict(auth);
                            } else if (response.body().getData().getIsSubdivision().equals("true")) {
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                districtLayout.setVisibility(View.GONE);
                                loadSub(auth);
                            } else if (response.body().getData().getIsPoliceStation().equals("true")) {
                                stateLayout.setVisibility(View.GONE);
                                zoneLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.GONE);
                                districtLayout.setVisibility(View.GONE);
                                subLayout.setVisibility(View.GONE);
                                // This is the deepest starting level handled; the fo level is then
                                // reached only through a police station pick.
                                loadPs(auth);
                            }
                        } else {
                            ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                    }
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                // Dismissed after any level load has been started. That load shows its own spinner
                // through progressDialog, so one stays visible until the level data arrives.
                if (progress2 != null) {
                    if (progress2.isShowing()) {
                        progress2.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<AccessFilterResponse> call, Throwable t) {
                if (progress2 != null) {
                    if (progress2.isShowing()) {
                        progress2.dismiss();
                    }
                }
                // Same failure handling as the level loaders. Here no level is loaded and every
                // dropdown stays without rows.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S53F01_ADM.this);
                } else {
                    ToastMaker.makeError(S53F01_ADM.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }
}
