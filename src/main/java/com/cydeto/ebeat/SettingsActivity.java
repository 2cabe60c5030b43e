/*
 * Builds the settings screen inside the shared drawer and bottom bar, and wires each row to its
 * action. Two preference files drive it. "status" holds the session (userId, the auth value and
 * isPsMultiple), and "locale" holds the chosen language. Most rows just start another activity.
 * The language row writes the choice and applies it to the resources at once. Logout asks for
 * confirmation, posts the logout call, and on any reply wipes "status" and restarts at the login
 * screen.
 */
package com.cydeto.ebeat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings tab of the bottom bar: profile, change police station (only for users assigned to
 * several stations), language, reset PIN, feedback and logout.
 */
public class SettingsActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Shared helper for the drawer menu, the bottom bar and the SOS dialog; onCreate hands it its
     * bottom bar view.
     */
    BottomNavHelper bottomNavHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        // Raises the drawer above the rest of the layout, so it is drawn on top and receives its
        // own touches.
        navigationView.bringToFront();
        // Links the toolbar's menu icon to the drawer; syncState then sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The bottom bar view is handed to the helper, and Settings is marked as the current tab,
        // before setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.setting);
        bottomNavHelper.setupNav();

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Read once here, so isPsMultiple decides the row's visibility only when the screen is
        // created.
        SharedPreferences status = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);

        findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, S29F01.class));
            }
        });

        // isPsMultiple is stored at OTP login. The station home screen points users with several
        // stations to this row.
        View changePs = findViewById(R.id.changePs);
        if (status.getBoolean("isPsMultiple", false)) {
            changePs.setVisibility(View.VISIBLE);
        } else {
            changePs.setVisibility(View.GONE);
        }
        changePs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, ChangePoliceStation.class));
            }
        });

        // The language is kept under "lang" in the "locale" preferences, which the login screens
        // read on start. No stored language means English.
        RadioGroup language = findViewById(R.id.language);
        RadioButton langEng = findViewById(R.id.langEng);
        RadioButton langTamil = findViewById(R.id.langTamil);
        SharedPreferences locale = getApplicationContext().getSharedPreferences("locale", MODE_PRIVATE);
        if (locale.getString("lang", "").equals("ta")) {
            langTamil.setChecked(true);
        } else {
            langEng.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so opening the screen neither
        // saves a language nor re-applies the locale.
        language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Tamil button maps to "en".
                String lang = checkedId == R.id.langTamil ? "ta" : "en";
                SharedPreferences.Editor editor = locale.edit();
                editor.putString("lang", lang);
                // commit writes synchronously, so the choice is on disk before the locale changes
                // and before the user can leave the screen.
                editor.commit();
                // Only the resources change here. Text already on screen stays in the old language
                // until a view is inflated again.
                setAppLocale(lang);
            }
        });

        // isReset makes the login screen go on to set a new PIN instead of the home screen.
        findViewById(R.id.resetPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, S02F01.class);
                intent.putExtra("isReset", true);
                startActivity(intent);
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackDialog();
            }
        });

        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsActivity.this);
                dialog.setMessage("Are you sure want to logout?");
                dialog.setTitle("Warning !");
                // Not cancelable: Back or a tap outside does not close it, so the user must pick
                // Logout or Stay.
                dialog.setCancelable(false);
                dialog.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is passed to logout, which dismisses it only once the server
                        // has replied.
                        logout(dialog);
                    }
                });
                dialog.setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.create().show();
            }
        });
    }

    /**
     * Lets the user pick between writing a new feedback and viewing the feedback already sent.
     */
    private void showFeedbackDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(v);

        ImageView close = v.findViewById(R.id.close);
        CardView create = v.findViewById(R.id.createFeedback);
        CardView list = v.findViewById(R.id.feedbackList);

        final AlertDialog dialog = alertDialogBuilder.create();
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        create.setOnClickListener(view -> {
            // Each option closes the picker before starting its screen, so the picker is gone when
            // the user comes back.
            dialog.dismiss();
            startActivity(new Intent(SettingsActivity.this, Feedback.class));
        });

        list.setOnClickListener(view -> {
            dialog.dismiss();
            startActivity(new Intent(SettingsActivity.this, FeedbackList.class));
        });

        close.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Logout clears every "status" preference and restarts at LoginNew in a new task, so Back
     * cannot return into the session.
     */
    private void logout(DialogInterface dialog) {
        // Shows indeterminate progress with no title or message; setContentView then replaces its
        // look with the prograss_bar layout.
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // With no client nothing is sent and the "status" preferences stay as they are, so the
        // user remains signed in.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", pref.getString("userId", ""));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The stored auth value goes as the first argument and the userId body as the second. The
        // request runs off the main thread, and Retrofit delivers its callbacks back on the main
        // thread.
        Call<GenericResponse> call = apiInterface.logout(pref.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            // Any HTTP reply counts as logged out. Only a transport failure keeps the session.
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();
                ToastMaker.makeToast("You've logged out successfully!", SettingsActivity.this);
                SharedPreferences.Editor ed = pref.edit();
                // clear removes every key in "status", including auth, userId and isPsMultiple.
                // commit writes this synchronously, before LoginNew starts.
                ed.clear();
                ed.commit();
                dialog.dismiss();
                Intent intent = new Intent(SettingsActivity.this, LoginNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                // UnknownHostException means the server name could not be resolved, which usually
                // means there is no network; every other failure gets the general message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                // Nothing in "status" is touched on failure, so the session stays and the user can
                // try again.
                call.cancel();
            }
        });
    }

    /**
     * Applies the language code to this activity's Resources: "TA" and "ta" both become the Locale
     * "ta", and updateConfiguration keeps the current display metrics. Strings looked up
     * afterwards use the new locale. Nothing here recreates the activity.
     */
    private void setAppLocale(String localeCode) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(localeCode.toLowerCase()));
        resources.updateConfiguration(configuration, metrics);
    }
}
