/*
 * Runs the app's navigation controls and its SOS alert for a given Context. It wires the side
 * drawer's header rows, the drawer menu and the bottom bar so that each tap opens a screen chosen
 * by the user's roleTypeId. It also sends a one-shot location fix to the server as an SOS alert.
 * All of this shares the "status" SharedPreferences, where curScreen holds the view id of the last
 * chosen drawer row; setupNavMenu reads it to re-highlight that row and expand its group.
 * setupNavMenu must run before onNavSelected, which closes the saved drawerLayout, and
 * bottomNavigationView must be assigned before setupNav. The beat and broadcast choices open small
 * chooser dialogs instead of screens.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BottomNavHelper implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Used for every preference read, layout inflation, dialog and startActivity call here.
     * AlertDialog.Builder needs a context that has a window, such as an Activity.
     */
    Context context;
    /**
     * Not set by the constructor. setupNav dereferences it, so callers must assign it before
     * calling setupNav.
     */
    BottomNavigationView bottomNavigationView;

    /**
     * Every selectable header row, in the order added. It is used to clear all highlights and set
     * one, and each setupNavMenu call rebuilds it.
     */
    ArrayList<View> arrNavViews = new ArrayList<>();

    Activity activity;
    /**
     * Shared by sosClicked and getCurrentLocation, and each call replaces it with a fresh request.
     */
    LocationRequest locationRequest;
    /**
     * Saved by setupNavMenu. onNavSelected closes it after every selection except the beat row.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Rows inside tasksContainer (the general tasks group). A saved curScreen among these expands
     * that group during setup.
     */
    ArrayList<View> arrGenNavViews = new ArrayList<>();
    /**
     * Rows inside fieldDutiesContainer, a subset of arrNavViews. A saved curScreen among these
     * expands the field-duty group during setup.
     */
    ArrayList<View> arrDutyNavViews = new ArrayList<>();


    /**
     * Only stores the context. The drawer and its layout arrive later through setupNavMenu, and
     * the bottom bar through the bottomNavigationView field.
     */
    public BottomNavHelper(Context context) {
        this.context = context;
    }

    /**
     * Checks location access, then asks the fused provider for one high-accuracy fix and posts it,
     * with the stored userId, to the sosAlert endpoint. The server's reply names who to alert, and
     * Utils.sendAlert delivers it.
     */
    public void sosClicked() {
        // Stays true only if at least one location permission is granted and the GPS provider is
        // enabled. Either failure shows the enable-GPS dialog and stops the SOS here.
        boolean flag = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When both fine and coarse permissions are missing, the same GPS prompt appears as for a
        // disabled provider.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            buildAlertMessageNoGps();
            flag = false;
        } else if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
            flag = false;
        }

        if (flag) {
            // The request asks for updates every 5000 ms, with 2000 ms as the fastest rate. The
            // callback removes itself after the first result, so in effect only a single fix is
            // used.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(2000);
            // Coarse permission alone passes the first check but fails this one, which ends with
            // the "Unable to find location" toast.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.getFusedLocationProviderClient(context)
                        .requestLocationUpdates(locationRequest, new LocationCallback() {
                            @Override
                            public void onLocationResult(@NonNull LocationResult locationResult) {
                                super.onLocationResult(locationResult);

                                // Unregistering on the first result makes this a one-shot request.
                                // Without it, updates would keep arriving every few seconds and
                                // each one would send another SOS.
                                LocationServices.getFusedLocationProviderClient(context)
                                        .removeLocationUpdates(this);

                                // Locations in a LocationResult run from oldest to newest, so the
                                // last index is the freshest fix. For example, three locations
                                // give index 2.
                                if (locationResult != null && locationResult.getLocations().size() > 0) {
                                    int latestLocationIndex = locationResult.getLocations().size() - 1;

                                    double lati = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                    double longi = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                                    LatLng latLng = (new LatLng(lati, longi));

                                    // auth is passed as the first argument of sosAlert and userId
                                    // identifies the sender. Both fall back to empty strings when
                                    // they were never stored.
                                    SharedPreferences prefs = context.getSharedPreferences("status", Context.MODE_PRIVATE);
                                    String auth = prefs.getString("auth", "");
                                    String userId = prefs.getString("userId", "");

                                    if (auth != null && userId != null) {
                                        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                                        JsonObject jsonObject = new JsonObject();

                                        // location and locUrl are sent blank; only userId and the
                                        // two coordinates carry data.
                                        try {
                                            jsonObject.addProperty("userId", userId);
                                            jsonObject.addProperty("lat", lati);
                                            jsonObject.addProperty("lng", longi);
                                            jsonObject.addProperty("location", "");
                                            jsonObject.addProperty("locUrl", "");

                                        } catch (JsonIOException e) {
                                            e.printStackTrace();
                                        }

                                        // enqueue runs the request in the background, and Retrofit
                                        // delivers onResponse or onFailure on the Android main
                                        // thread, so showing toasts there is allowed.
                                        Call<SOSNotificationResponse> call = apiInterface.sosAlert(auth, jsonObject);
                                        call.enqueue(new Callback<SOSNotificationResponse>() {
                                            @Override
                                            public void onResponse(Call<SOSNotificationResponse> call, Response<SOSNotificationResponse> response) {
                                                // A response with no body or data shows an error (a
                                                // non-2xx reply has a null body). A null recipient
                                                // means no one to alert and ends here.
                                                if (response.body() != null && response.body().getData() != null
                                                        && response.body().getData().getTo() != null) {
                                                    Utils.sendAlert(context, response.body().getData().getTo(), response.body().getData().getTitle(), response.body().getData().getMessage());
                                                } else if (response.body() == null || response.body().getData() == null) {
                                                    ToastMaker.makeError(context, "Something went wrong!");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<SOSNotificationResponse> call, Throwable t) {
                                                // UnknownHostException means the host name could not
                                                // be resolved, most often because there is no
                                                // network, so a connection hint replaces the generic
                                                // error.
                                                if (t instanceof UnknownHostException) {
                                                    ToastMaker.makeError("Please check your internet connection!", context);
                                                } else {
                                                    ToastMaker.makeError(context, "Something went wrong!");
                                                }

                                                call.cancel();
                                            }
                                        });
                                    }

                                } else {
                                    // With no location in the result, nothing is posted and the
                                    // SOS is not sent.
                                    ToastMaker.makeError(context, "Unable to find location.");
                                }
                            }
                        }, Looper.getMainLooper());
            } else {
                ToastMaker.makeError(context, "Unable to find location.");
            }
        }
    }

    /**
     * Binds the drawer header. It fills the three row lists, highlights the saved curScreen row
     * and expands its group, shows the user's name and role, and attaches click handlers. Because
     * the lists are cleared first, it can run again on the same header without duplicating rows.
     */
    public void setupNavMenu(NavigationView navigationView, DrawerLayout drawerLayout) {
        this.navigationView = navigationView;
        this.drawerLayout = drawerLayout;


        SharedPreferences prefs = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // User profile
        String firstName = prefs.getString("firstName", "");
        String lastName = prefs.getString("lastName", "");
        String roleName = prefs.getString("roleName", "");
        // curScreen holds a view id written by onNavSelected, the beat dialog or setupNav. The
        // default 0 and the 0 written by setupNav select no row.
        int curScreenId = prefs.getInt("curScreen", 0);

        ImageView fieldArrow, tasksArrow;
        TextView name, designation;

        // The rows live in header view 0 rather than in the menu, so every lookup runs against
        // that header.
        View navView = this.navigationView.getHeaderView(0);

        fieldArrow = navView.findViewById(R.id.fieldArrow);
        tasksArrow = navView.findViewById(R.id.fieldArrow1);
        name = navView.findViewById(R.id.name);
        designation = navView.findViewById(R.id.designation);

        // Clearing first keeps repeat calls from adding the same rows twice, which would otherwise
        // toggle a group twice in the loops below.
        arrNavViews.clear();
        arrDutyNavViews.clear();
        arrGenNavViews.clear();

        arrNavViews.add(navView.findViewById(R.id.l_beat));
        arrNavViews.add(navView.findViewById(R.id.l_home));
        arrNavViews.add(navView.findViewById(R.id.l_summon));
        arrNavViews.add(navView.findViewById(R.id.l_pvr));
        arrNavViews.add(navView.findViewById(R.id.l_petition));
        arrNavViews.add(navView.findViewById(R.id.l_tapal));
        arrNavViews.add(navView.findViewById(R.id.l_courtDuty));
        arrNavViews.add(navView.findViewById(R.id.l_hospitalDuty));
        arrNavViews.add(navView.findViewById(R.id.l_pc));
        arrNavViews.add(navView.findViewById(R.id.l_vc));
        arrNavViews.add(navView.findViewById(R.id.l_pvc));
        arrNavViews.add(navView.findViewById(R.id.l_premCheck));
        arrNavViews.add(navView.findViewById(R.id.l_bcc));
        arrNavViews.add(navView.findViewById(R.id.l_incident));
        arrNavViews.add(navView.findViewById(R.id.l_lhc));
        arrNavViews.add(navView.findViewById(R.id.l_scc));
        arrNavViews.add(navView.findViewById(R.id.l_alert));
        arrNavViews.add(navView.findViewById(R.id.l_imei));
        arrNavViews.add(navView.findViewById(R.id.l_reports));

        arrDutyNavViews.add(navView.findViewById(R.id.l_summon));
        arrDutyNavViews.add(navView.findViewById(R.id.l_pvr));
        arrDutyNavViews.add(navView.findViewById(R.id.l_petition));
        arrDutyNavViews.add(navView.findViewById(R.id.l_tapal));
        arrDutyNavViews.add(navView.findViewById(R.id.l_courtDuty));
        arrDutyNavViews.add(navView.findViewById(R.id.l_hospitalDuty));

        arrGenNavViews.add(navView.findViewById(R.id.l_pc));
        arrGenNavViews.add(navView.findViewById(R.id.l_vc));
        arrGenNavViews.add(navView.findViewById(R.id.l_pvc));
        arrGenNavViews.add(navView.findViewById(R.id.l_premCheck));
        arrGenNavViews.add(navView.findViewById(R.id.l_incident));
        arrGenNavViews.add(navView.findViewById(R.id.l_lhc));
        arrGenNavViews.add(navView.findViewById(R.id.l_scc));
        arrGenNavViews.add(navView.findViewById(R.id.l_alert));
        arrGenNavViews.add(navView.findViewById(R.id.l_imei));
        arrGenNavViews.add(navView.findViewById(R.id.l_bcc));

        // This is null when curScreen matches no header view, such as 0. In that case every row is
        // left without a highlight.
        View currentNav = navView.findViewById(curScreenId);

        // All backgrounds are reset before nav_bg is applied, so at most one row appears selected.
        for (View view : arrNavViews) {
            view.setBackground(null);
        }
        if (currentNav != null)
            currentNav.setBackground(context.getDrawable(R.drawable.nav_bg));

        // If the saved screen is a field-duty row, its group is toggled. A collapsed group opens,
        // tasks closes, and both chevrons flip; an open group collapses instead. For example,
        // curScreen = l_pvr with fieldDutiesContainer GONE shows the duty rows and puts chevron_up
        // on fieldArrow.
        for (View view : arrDutyNavViews) {
            if (view.getId() == curScreenId) {
                if (navView.findViewById(R.id.fieldDutiesContainer).getVisibility() == View.GONE) {
                    navView.findViewById(R.id.fieldDutiesContainer).setVisibility(View.VISIBLE);
                    navView.findViewById(R.id.tasksContainer).setVisibility(View.GONE);

                    fieldArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_up));
                    tasksArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
                } else {
                    navView.findViewById(R.id.fieldDutiesContainer).setVisibility(View.GONE);
                    fieldArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
                }
            }
        }

        // The same toggle applies to the tasks group. For example, curScreen = l_incident with
        // tasksContainer GONE opens tasks, closes field duties and sets tasksArrow to chevron_up.
        for (View view : arrGenNavViews) {
            if (view.getId() == curScreenId) {
                if (navView.findViewById(R.id.tasksContainer).getVisibility() == View.GONE) {
                    navView.findViewById(R.id.tasksContainer).setVisibility(View.VISIBLE);
                    navView.findViewById(R.id.fieldDutiesContainer).setVisibility(View.GONE);

                    tasksArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_up));
                    fieldArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
                } else {
                    navView.findViewById(R.id.tasksContainer).setVisibility(View.GONE);
                    tasksArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
                }
            }
        }

        // When both names are absent, the text is a single space between two empty strings.
        name.setText(firstName + " " + lastName);
        designation.setText(roleName);

        // Every row except home and reports goes straight to onNavSelected, which handles the
        // highlight, the choice of screen and saving curScreen.
        navView.findViewById(R.id.l_beat).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });

        // Home belongs to neither group, so both groups collapse and both chevrons point down
        // before navigating.
        navView.findViewById(R.id.l_home).setOnClickListener(v -> {
            navView.findViewById(R.id.tasksContainer).setVisibility(View.GONE);
            navView.findViewById(R.id.fieldDutiesContainer).setVisibility(View.GONE);

            tasksArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
            fieldArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
            onNavSelected(v, navView);
        });

        navView.findViewById(R.id.l_summon).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });

        navView.findViewById(R.id.l_pvr).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });

        navView.findViewById(R.id.l_petition).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });

        navView.findViewById(R.id.l_tapal).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });

        navView.findViewById(R.id.l_courtDuty).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });

        navView.findViewById(R.id.l_hospitalDuty).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });

        navView.findViewById(R.id.l_pc).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });

        navView.findViewById(R.id.l_vc).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        navView.findViewById(R.id.l_pvc).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        navView.findViewById(R.id.l_bcc).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        navView.findViewById(R.id.l_incident).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        navView.findViewById(R.id.l_lhc).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        navView.findViewById(R.id.l_scc).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        navView.findViewById(R.id.l_alert).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        navView.findViewById(R.id.l_imei).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        navView.findViewById(R.id.l_premCheck).setOnClickListener(v -> {
            onNavSelected(v, navView);
        });
        // Reports is also outside both groups, so it collapses them the same way home does.
        navView.findViewById(R.id.l_reports).setOnClickListener(v -> {
            navView.findViewById(R.id.tasksContainer).setVisibility(View.GONE);
            navView.findViewById(R.id.fieldDutiesContainer).setVisibility(View.GONE);

            tasksArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
            fieldArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));

            onNavSelected(v, navView);
        });

        // roleTypeId 1 hides the field-duty header and the beat row. A view set to GONE takes no
        // taps, so the listeners already attached to these rows never fire for this role.
        if (prefs.getInt("roleTypeId", 0) == 1) {
            navView.findViewById(R.id.l_fieldDuty).setVisibility(View.GONE);
            navView.findViewById(R.id.l_beat).setVisibility(View.GONE);
        }

        // Header toggle for field duties. Opening it closes tasks, so only one group is expanded
        // at a time; closing it leaves tasks as it is.
        navView.findViewById(R.id.l_fieldDuty).setOnClickListener(v -> {
            if (navView.findViewById(R.id.fieldDutiesContainer).getVisibility() == View.GONE) {
                navView.findViewById(R.id.fieldDutiesContainer).setVisibility(View.VISIBLE);
                navView.findViewById(R.id.tasksContainer).setVisibility(View.GONE);
                fieldArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_up));
                tasksArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
            } else {
                navView.findViewById(R.id.fieldDutiesContainer).setVisibility(View.GONE);
                fieldArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
            }
        });

        // Same toggle for the tasks group, with the two containers and chevrons swapped.
        navView.findViewById(R.id.l_generalTasks).setOnClickListener(v -> {
            if (navView.findViewById(R.id.tasksContainer).getVisibility() == View.GONE) {
                navView.findViewById(R.id.tasksContainer).setVisibility(View.VISIBLE);
                navView.findViewById(R.id.fieldDutiesContainer).setVisibility(View.GONE);
                tasksArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_up));
                fieldArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
            } else {
                navView.findViewById(R.id.tasksContainer).setVisibility(View.GONE);
                tasksArrow.setImageDrawable(context.getDrawable(R.drawable.chevron_down));
            }
        });
    }

    /**
     * The beat row shows the beat dialog and changes nothing else. Any other row gets the nav_bg
     * highlight, a screen chosen by row id and roleTypeId, curScreen saved as its id, and a closed
     * drawer. Requires setupNavMenu to have filled arrNavViews and stored drawerLayout first.
     */
    public void onNavSelected(View view, View nav) {

        Intent intent = null;

        SharedPreferences statusPreferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        int curScreen = statusPreferences.getInt("curScreen", 0);
        if (view.getId() == R.id.l_beat) {
            showBeatDialog();
        } else {
            // Rows are compared by reference, so a view that did not come from setupNavMenu's
            // lists clears every highlight and receives none.
            for (View view1 : arrNavViews) {
                if (view == view1)
                    view.setBackground(context.getDrawable(R.drawable.nav_bg));
                else
                    view1.setBackground(null);
            }

            int id = view.getId();
            if (id == R.id.l_home) {

                // For roleTypeId, 2 picks S03F01_SHO, 1 picks Home_ADM, and any other value,
                // including the default 0, picks S03F01.
                if (statusPreferences.getInt("roleTypeId", 0) == 2)
                    intent = new Intent(context, S03F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 1) {
                    intent = new Intent(context, Home_ADM.class);
                } else
                    intent = new Intent(context, S03F01.class);

            } else if (id == R.id.l_summon) {

                // For this and the other duty rows, roles 1 and 2 share the _SHO screen and role 3
                // gets the plain one; any other role leaves intent null. For example, roleTypeId 0
                // on l_summon starts nothing, yet curScreen is still saved and the drawer still
                // closes.
                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S20F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S20F01.class);

            } else if (id == R.id.l_pvr) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S21F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S21F01.class);

            } else if (id == R.id.l_petition) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S22F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S22F01.class);

            } else if (id == R.id.l_tapal) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S23F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S23F01.class);

            } else if (id == R.id.l_courtDuty) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S24F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S24F01.class);

            } else if (id == R.id.l_hospitalDuty) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S25F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S25F01.class);

            } else if (id == R.id.l_pc) {
                // pc, vc, pvc, incident, alert and imei open the same screen whatever the role.
                intent = new Intent(context, S04F01.class);

            } else if (id == R.id.l_vc) {
                intent = new Intent(context, S05F01.class);

            } else if (id == R.id.l_pvc) {
                intent = new Intent(context, S10F01.class);

            } else if (id == R.id.l_premCheck) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S09F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S09F01.class);

            } else if (id == R.id.l_bcc) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S12F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S12F01.class);

            } else if (id == R.id.l_incident) {
                intent = new Intent(context, S13F01.class);

            } else if (id == R.id.l_lhc) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S15F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S15F01.class);

            } else if (id == R.id.l_scc) {

                if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                    intent = new Intent(context, S16F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 3)
                    intent = new Intent(context, S16F01.class);

            } else if (id == R.id.l_alert) {
                intent = new Intent(context, S17F01.class);

            } else if (id == R.id.l_imei) {
                intent = new Intent(context, S18F01.class);

            } else if (id == R.id.l_reports) {
                // Reports branch the same way as home: 2 goes to S27F01_SHO, 1 to NewReport, and
                // everything else to S27F01.
                if (statusPreferences.getInt("roleTypeId", 0) == 2)
                    intent = new Intent(context, S27F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 1) {
                    intent = new Intent(context, NewReport.class);
                } else
                    intent = new Intent(context, S27F01.class);
            }

            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity to
            // the top of the task instead of stacking a new copy.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            // The row id is saved even when intent is null, so the highlight follows the tap
            // whether or not a screen opened. commit writes synchronously.
            SharedPreferences.Editor editor = statusPreferences.edit();
            editor.putInt("curScreen", view.getId());
            editor.commit();

            if (intent != null)
                context.startActivity(intent);
            // This is null until setupNavMenu has run, so setupNavMenu must come before any row
            // tap.
            drawerLayout.close();
        }


    }

    /**
     * Drawer-menu callback. Returning false leaves the tapped menu item unchecked in the
     * NavigationView.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        onNavItemClicked(item);
        return false;
    }

    /**
     * Menu-item routing. nav_beat opens the beat dialog, nav_home branches on roleTypeId like the
     * header home row, and the other items open fixed screens with no role check. Unknown ids
     * start nothing, and curScreen is never written here.
     */
    public void onNavItemClicked(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.nav_beat) {
            showBeatDialog();
        } else {
            Intent intent;

            SharedPreferences statusPreferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
            int itemId = menuItem.getItemId();
            if (itemId == R.id.nav_home) {
                if (statusPreferences.getInt("roleTypeId", 0) == 2)
                    intent = new Intent(context, S03F01_SHO.class);
                else if (statusPreferences.getInt("roleTypeId", 0) == 1) {
                    intent = new Intent(context, Home_ADM.class);
                } else
                    intent = new Intent(context, S03F01.class);
                // Only the home intent gets NO_ANIMATION; the other menu intents start with
                // default flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else if (itemId == R.id.nav_warrant) {
                intent = new Intent(context, S20F01.class);
            } else if (itemId == R.id.nav_verification) {
                intent = new Intent(context, S21F01.class);
            } else if (itemId == R.id.nav_enq) {
                intent = new Intent(context, S22F01.class);
            } else if (itemId == R.id.nav_service) {
                intent = new Intent(context, S23F01.class);
            } else if (itemId == R.id.nav_court) {
                intent = new Intent(context, S24F01.class);
            } else if (itemId == R.id.nav_hospital) {
                intent = new Intent(context, S25F01.class);
            } else if (itemId == R.id.nav_pc) {
                intent = new Intent(context, S04F01.class);
            } else if (itemId == R.id.nav_vc) {
                intent = new Intent(context, S05F01.class);
            } else if (itemId == R.id.nav_pvc) {
                intent = new Intent(context, S10F01.class);
            } else if (itemId == R.id.nav_pre) {
                intent = new Intent(context, S09F01.class);
            } else if (itemId == R.id.nav_bcc) {
                intent = new Intent(context, S12F01.class);
            } else if (itemId == R.id.nav_incident) {
                intent = new Intent(context, S13F01.class);
            } else if (itemId == R.id.nav_bandobust) {
                intent = new Intent(context, S14F01.class);
            } else if (itemId == R.id.nav_lhc) {
                intent = new Intent(context, S15F01.class);
            } else if (itemId == R.id.nav_scc) {
                intent = new Intent(context, S16F01.class);
            } else if (itemId == R.id.nav_alert) {
                intent = new Intent(context, S17F01.class);
            } else if (itemId == R.id.nav_imei) {
                intent = new Intent(context, S18F01.class);
            } else {
                // Menu ids not listed above, including ones in the layout without a branch, end
                // here and open no screen.
                intent = null;
            }
            if (intent != null)
                context.startActivity(intent);
        }


    }

    /**
     * Shows the s01_d01 chooser. create, modify and view each dismiss the dialog, open their
     * screen and save l_beat as curScreen, so the beat row is highlighted the next time the header
     * is set up. close only dismisses.
     */
    public void showBeatDialog() {
        SharedPreferences statusPreferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        View v = LayoutInflater.from(context).inflate(R.layout.s01_d01, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setView(v);

        ImageView close;
        CardView create, modify, view;

        close = v.findViewById(R.id.close);
        create = v.findViewById(R.id.create);
        modify = v.findViewById(R.id.modify);
        view = v.findViewById(R.id.view);

        final android.app.AlertDialog dialog = alertDialogBuilder.create();
        // A color value of 0 is fully transparent, so only the inflated layout's own background
        // and shape show around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        create.setOnClickListener(v1 -> {
            Intent intent = new Intent(context, BeatCreate.class);
            // Dismissing before startActivity keeps the dialog from remaining attached to the
            // activity being left.
            dialog.dismiss();
            context.startActivity(intent);

            SharedPreferences.Editor editor = statusPreferences.edit();
            editor.putInt("curScreen", R.id.l_beat);
            editor.commit();
        });

        modify.setOnClickListener(view12 -> {
            Intent intent = new Intent(context, S07F01.class);
            dialog.dismiss();
            context.startActivity(intent);

            SharedPreferences.Editor editor = statusPreferences.edit();
            editor.putInt("curScreen", R.id.l_beat);
            editor.commit();
        });

        view.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, S08F01.class);
            intent.putExtra("beatType", "");
            dialog.dismiss();
            context.startActivity(intent);

            SharedPreferences.Editor editor = statusPreferences.edit();
            editor.putInt("curScreen", R.id.l_beat);
            editor.commit();
        });

        close.setOnClickListener(view13 -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Styles the bottom bar and installs its item listener. Settings, report and chat reset
     * curScreen to 0, so no drawer row is highlighted afterwards; home sets l_home so the drawer's
     * home row lights up.
     */
    public void setupNav() {
        SharedPreferences statusPreferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // One editor is created here and reused by every later tap, and each branch commits its
        // own change.
        SharedPreferences.Editor editor = statusPreferences.edit();

        bottomNavigationView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);


        // ColorStateList uses the first state set that matches. A negated attribute matches when
        // that state is absent, so unchecked items get the first color and checked items the
        // second (white).
        int[][] state = new int[][]{new int[]{-android.R.attr.state_checked},  // unchecked
                new int[]{android.R.attr.state_checked}    // checked
        };

        int[] color = new int[]{Color.parseColor("#BFEAF5"), Color.parseColor("#FFFFFF")};

        ColorStateList colorStateList = new ColorStateList(state, color);

        bottomNavigationView.setItemIconTintList(colorStateList);
        bottomNavigationView.setItemTextColor(colorStateList);

        // The anonymous listener replaces any earlier one on this bar, so bottom-bar taps are
        // routed here and not through onNavItemClicked.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent;

                int i = item.getItemId();
                if (i == R.id.setting) {
                    intent = new Intent(context, SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    context.startActivity(intent);

                    editor.putInt("curScreen", 0);
                    editor.commit();
                } else if (i == R.id.report) {
                    // Same role split as the drawer's reports row: 2 goes to S27F01_SHO, 1 to
                    // NewReport, and the rest to S27F01.
                    if (statusPreferences.getInt("roleTypeId", 0) == 2)
                        intent = new Intent(context, S27F01_SHO.class);
                    else if (statusPreferences.getInt("roleTypeId", 0) == 1) {
                        intent = new Intent(context, NewReport.class);
                    } else
                        intent = new Intent(context, S27F01.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    context.startActivity(intent);

                    editor.putInt("curScreen", 0);
                    editor.commit();
                } else if (i == R.id.chat) {
                    // Roles 1 and 2 get a dialog to create or list broadcasts; every other role
                    // goes straight to Broadcast_List.
                    if (statusPreferences.getInt("roleTypeId", 0) == 2 || statusPreferences.getInt("roleTypeId", 0) == 1)
                        showBroadcastAlert();
                    else {
                        intent = new Intent(context, Broadcast_List.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        context.startActivity(intent);
                    }

                    editor.putInt("curScreen", 0);
                    editor.commit();
                } else if (i == R.id.home) {
                    if (statusPreferences.getInt("roleTypeId", 0) == 2) {
                        intent = new Intent(context, S03F01_SHO.class);

                    } else if (statusPreferences.getInt("roleTypeId", 0) == 1) {
                        intent = new Intent(context, Home_ADM.class);
                    } else {
                        intent = new Intent(context, S03F01.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    context.startActivity(intent);

                    editor.putInt("curScreen", R.id.l_home);
                    editor.commit();
                }

                // Returning false keeps the bar from marking the tapped item as selected, so the
                // checked color in the state list above is not applied by these taps.
                return false;
            }
        });
    }

    /**
     * The same one-shot, high-accuracy fused request as sosClicked, but without the permission or
     * GPS dialogs. Coordinates from the fix stay inside the callback, and only missing fine
     * permission or an empty result produce feedback.
     */
    private void getCurrentLocation() {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(context)
                    .requestLocationUpdates(locationRequest, new LocationCallback() {
                        @Override
                        public void onLocationResult(@NonNull LocationResult locationResult) {
                            super.onLocationResult(locationResult);

                            // Removing the callback on its first result means only one fix is
                            // handled per call.
                            LocationServices.getFusedLocationProviderClient(context)
                                    .removeLocationUpdates(this);

                            // The last entry is the newest fix, as in sosClicked.
                            if (locationResult != null && locationResult.getLocations().size() > 0) {
                                int latestLocationIndex = locationResult.getLocations().size() - 1;

                                double lati = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                double longi = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                                LatLng latLng = (new LatLng(lati, longi));
                            } else {
                                ToastMaker.makeError(context, "Unable to find location.");
                            }
                        }
                    }, Looper.getMainLooper());
        } else {
            ToastMaker.makeError(context, "Unable to find location.");
        }
    }

    /**
     * Confirmation step before the SOS. yes runs sosClicked, which may show its own GPS dialog,
     * and then dismisses; no cancels without sending anything.
     */
    public void showSOSDialog() {
        View v = LayoutInflater.from(context).inflate(R.layout.sos_alert, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setView(v);

        Button no, yes;
        no = v.findViewById(R.id.no);
        yes = v.findViewById(R.id.yes);

        final android.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        yes.setOnClickListener(view13 -> {
            sosClicked();

            dialog.dismiss();
        });

        no.setOnClickListener(view1 -> dialog.cancel());

        dialog.show();
    }


    /**
     * A prompt that is not cancelable, so the back button and outside taps do not close it. Yes
     * opens the system location-source settings and No closes it. Shown for missing permission as
     * well as a disabled GPS provider.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Chooser shown to roles 1 and 2 from the bottom bar's chat item. create opens
     * Broadcast_Message and list opens Broadcast_List, each after dismissing the dialog; close
     * only dismisses.
     */
    private void showBroadcastAlert(){
        View v = LayoutInflater.from(context).inflate(R.layout.broadcast_dialog, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setView(v);

        ImageView close;
        CardView create,list;

        close = v.findViewById(R.id.close);
        create = v.findViewById(R.id.createBroadcast);
        list = v.findViewById(R.id.broadcastList);

        final android.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        create.setOnClickListener(view -> {
            Intent intent = new Intent(context, Broadcast_Message.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            dialog.dismiss();

            context.startActivity(intent);
        });

        list.setOnClickListener(view -> {
            Intent intent = new Intent(context, Broadcast_List.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            dialog.dismiss();

            context.startActivity(intent);
        });

        close.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }
}
