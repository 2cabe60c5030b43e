/*
 * Verifies a four-digit OTP for the user named in the launching intent. On success it stores the
 * returned session profile in the "status" preferences and opens the home screen for the user's
 * role type. On creation it also asks the server for the current app version. When that version
 * differs from "15.1", it offers either a browser download or an in-app download, and the in-app
 * copy is installed only if its package name and signature set match the installed app. A
 * two-minute countdown shows how long the OTP stays valid and keeps the resend link disabled until
 * it ends. A successful resend restarts the countdown, and request codes 100 and 222 bring the
 * installer and the legacy-app uninstall prompt back through onActivityResult.
 */
package com.cydeto.ebeat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.cydeto.ebeat.model.LoginNewResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Otp_Verify extends AppCompatActivity {
    /**
     * The four single-character OTP boxes. Their watchers move focus forward when a box gets a
     * character and back when it is emptied, and the OTP is read by joining them in the order e1,
     * e2, e3, e4.
     */
    public EditText e1,e2,e3,e4;
    /**
     * Version string reported by the server. It stays empty until checkForUpdate gets a "200"
     * reply, so checkUpdate returns false before then.
     */
    public String newVersion = "";
    /**
     * Intent of the role home screen most recently started from the OTP success path.
     */
    Intent i;
    /**
     * from is forwarded unchanged as the "from" extra to whichever home screen opens.
     * OneSignalPlayerId is filled from the "deviceToken" entry of the "status" preferences after
     * login.
     */
    String from,OneSignalPlayerId,userName ="",mobileNo="";
    private TextView mobileNoInfo;
    private TextView resend;
    CountDownTimer cTimer;
    /**
     * Fixed prefix of the validity text. Each countdown tick appends the remaining seconds to it.
     */
    public String msg= "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        mobileNoInfo = findViewById(R.id.t2);
        resend = findViewById(R.id.resend);

        // Starts the asynchronous version check first. Its reply arrives later while the rest of
        // onCreate builds the screen, and it may then cover the screen with the non-cancelable
        // update dialog.
        checkForUpdate();

        // Language code saved under "lang" in the "locale" preferences. A null or empty value
        // falls back to English.
        SharedPreferences pref=getApplicationContext().getSharedPreferences("locale",MODE_PRIVATE);
        String l=pref.getString("lang","");
        if (l == null || l.isEmpty()){
            setAppLocale("en");
        }
        else {
            setAppLocale(l);
        }

        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        userName = intent.getStringExtra("userName");
        mobileNo = intent.getStringExtra("mobileNo");

        // Masks all but the tail of long numbers. For "9876543210", substring(6) gives "3210", so
        // the text reads "(XXX-XXX-3210)". Numbers shorter than 10 characters are shown in full.
        if(mobileNo.length()>=10){
            msg = "OTP Sent to mobile number ending with (XXX-XXX-"+mobileNo.substring(6)+")";
        }else{
            msg = "OTP Sent to mobile number ending with ("+mobileNo+")";
        }
        // Starts the 120-second validity countdown as soon as the screen opens, so resend stays
        // disabled for the first two minutes.
        countTimerForReset();

        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        TextView t = findViewById(R.id.deviceId);
        // Shows the device's ANDROID_ID on screen.
        t.setText("Device Id: "+android_id);

        TextView version = findViewById(R.id.versionCode);
        // Displays the same version literal that checkForUpdate and checkUpdate compare against
        // the server's version.
        version.setText("Version : 15.1");



        // The "not this account" link asks for confirmation first. Only the Logout button calls
        // logout, and it passes the dialog so it can be dismissed once the server replies.
        TextView resetPin = findViewById(R.id.notThisAccount);
        resetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(Otp_Verify.this);
                dialog.setMessage("Are you sure want to logout?");
                dialog.setTitle("Warning !");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Logout", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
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

        e1= findViewById(R.id.e1);
        e2= findViewById(R.id.e2);
        e3= findViewById(R.id.e3);
        e4= findViewById(R.id.e4);

        e1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A single character in the first box moves focus to the second. Clearing the
                // first box leaves focus where it is, since there is no earlier box.
                if (e1.getText().toString().length() == 1)
                {
                    e2.requestFocus();
                }

            }
        });

        e2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // One character moves focus on to e3. Any other length, such as empty after a
                // delete or a reset, moves focus back to e1. Resetting all boxes with setText("")
                // fires these watchers too, which is why each reset ends with an explicit
                // e1.requestFocus().
                if (e2.getText().toString().length() == 1)
                {
                    e3.requestFocus();
                }else {
                    e1.requestFocus();
                }
            }
        });

        e3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same forward/backward rule as the second box: a character goes on to e4, an
                // empty box goes back to e2.
                if (e3.getText().toString().length() == 1)
                {
                    e4.requestFocus();
                }else {
                    e2.requestFocus();
                }
            }
        });

        e4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filling the last box closes the keyboard, using the window token of whichever
                // view currently has focus, rather than moving focus on.
                if (e4.getText().toString().length() == 1)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }else {
                    e3.requestFocus();
                }
            }
        });

        pref.edit();

        // Runs on every creation: permissions are requested, and the legacy package check may
        // stack its own non-cancelable uninstall dialog.
        PermissionUtils.requestAllPermissions(this);
        checkOldPackage();


        Button loginBtn = findViewById(R.id.verify);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validate finds exactly four characters across the boxes.
                // A failed check has already cleared the boxes and shown an error.
                if (validate()) {
                    ProgressDialog progressDialog = ProgressDialog.show(Otp_Verify.this, null, null, true);
                    progressDialog.setContentView(R.layout.prograss_bar);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    APIInterface apiInterface;
                    // Without a Retrofit client the tap silently does nothing beyond closing the
                    // progress dialog.
                    if (APIClient.getClient() == null) {
                        progressDialog.dismiss();
                        return;
                    }

                    // Joins the boxes in order; for example, 1, 2, 3, 4 becomes "1234".
                    String OTP = e1.getText().toString() + e2.getText().toString() + e3.getText().toString() + e4.getText().toString();
                    apiInterface = APIClient.getClient().create(APIInterface.class);
                    JsonObject jsonObject = new JsonObject();
                    try {
                        jsonObject.addProperty("username", userName);
                        jsonObject.addProperty("otp", OTP);

                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }
                    // Sends {"username": userName, "otp": OTP}. The callback runs on the main
                    // thread, so it can touch views and start activities directly.
                    Call<LoginResponse> call2 = apiInterface.otpVerify(jsonObject);
                    call2.enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            // The response counts as success only when a body exists and its
                            // statusCode string equals "200". Anything else, including an error
                            // body, is treated as a wrong PIN.
                            if (response.body() != null && response.body().getStatusCode().equals("200")) {
                                // Session fields go into the "status" preferences. logout reads
                                // "userId" and "auth" from this same file and clears the whole
                                // file afterwards.
                                SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
                                SharedPreferences.Editor ed = pref.edit();

                                ed.putString("auth", response.body().getAccess_tokenMessage());
                                ed.putString("userId", response.body().getData().getUserId());
                                ed.putString("userName", response.body().getData().getUsername());
                                ed.putString("roleId", response.body().getData().getRoleId());
                                ed.putInt("roleTypeId", response.body().getData().getRoleTypeId());
                                ed.putString("firstName", response.body().getData().getFirstName());
                                ed.putString("lastName", response.body().getData().getLastName());
                                ed.putString("roleName", response.body().getData().getRoleName());
                                ed.putString("policeStationId", response.body().getData().getpoliceStationId());
                                ed.putString("stateId", response.body().getData().getStateId());
                                ed.putString("zoneId", response.body().getData().getZoneId());
                                ed.putString("rangeId", response.body().getData().getRangeId());
                                ed.putString("districtId", response.body().getData().getDistrictId());
                                ed.putString("subdivisionId", response.body().getData().getSubdivisionId());
                                ed.putBoolean("isPsMultiple", response.body().getData().getIsPsMultiple());
                                // Links the push-notification user to the server's userId and tags
                                // it with the police station id for targeted messages.
                                OneSignal.login(response.body().getData().getUserId());
                                OneSignal.getUser().addTag("policeStationId", response.body().getData().getpoliceStationId());

                                ed.putBoolean("isLoginPin", response.body().getData().getIsLoginPin());

                                ed.putBoolean("isNew", true);

                                // Marks the home tab as the current screen for the next screen to
                                // read.
                                ed.putInt("curScreen", R.id.l_home);
                                // commit writes synchronously, so the profile is on disk before
                                // the home screen is launched below.
                                ed.commit();

                                FirebaseCrashlytics.getInstance().setUserId(response.body().getData().getUserId());
                                FirebaseCrashlytics.getInstance().setCustomKey("userName", response.body().getData().getUsername());
                                FirebaseCrashlytics.getInstance().setCustomKey("PC Name", response.body().getData().getFirstName() + response.body().getData().getLastName());

                                // The device token is read from the same "status" file just
                                // written. saveToken runs only when both the token and the access
                                // token are non-empty.
                                String authKey = response.body().getAccess_tokenMessage();
                                String fcmToken = pref.getString("deviceToken","");
                                OneSignalPlayerId = fcmToken;
                                if(OneSignalPlayerId != null && !OneSignalPlayerId.isEmpty() && authKey!= null && !authKey.isEmpty()){
                                    saveToken(authKey,OneSignalPlayerId);
                                }


                                Intent activityIntent = getIntent();
                                dismissLoading(progressDialog);

                                // Role type picks the destination: 3 opens S03F01, 2 opens
                                // S03F01_SHO with the isPsMultiple extra, and 1 opens Home_ADM.
                                // Any other value only shows an error toast; the profile stays
                                // stored, but "isLoggedIn" is not set.
                                if (response.body().getData().getRoleTypeId() == 3) {
                                    i = new Intent(Otp_Verify.this, S03F01.class);
                                    if (from != null && !from.isEmpty()) {
                                        i.putExtra("from", from);
                                    }
                                    startActivity(i);
                                    // isLoggedIn is written only after a home screen has been
                                    // started, and committed in a second write.
                                    ed.putBoolean("isLoggedIn", true);
                                    ed.commit();

                                } else if(response.body().getData().getRoleTypeId() == 2){
                                    i = new Intent(Otp_Verify.this, S03F01_SHO.class);
                                    i.putExtra("isPsMultiple", response.body().getData().getIsPsMultiple());
                                    if (from != null && !from.isEmpty()) {
                                        i.putExtra("from", from);
                                    }
                                    startActivity(i);
                                    ed.putBoolean("isLoggedIn", true);
                                    ed.commit();
                                }
                                else if(response.body().getData().getRoleTypeId() == 1){
                                    i = new Intent(Otp_Verify.this, Home_ADM.class);

                                    if (from != null && !from.isEmpty()) {
                                        i.putExtra("from", from);
                                    }
                                    startActivity(i);
                                    ed.putBoolean("isLoggedIn", true);
                                    ed.commit();
                                }

                                else {
                                    ToastMaker.makeError(Otp_Verify.this, "Incompatible Login, Please Login with Admin Application.");
                                }
                            } else {
                                // A wrong PIN clears all four boxes and returns focus to the
                                // first, so the user retypes the whole code.
                                ToastMaker.makeError(Otp_Verify.this, "Incorrect Pin!");
                                e1.setText("");
                                e2.setText("");
                                e3.setText("");
                                e4.setText("");
                                e1.requestFocus();
                            }


                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            // A host lookup failure is reported as no internet; every other
                            // failure gets the generic message. Both paths close the progress
                            // dialog.
                            if (t instanceof UnknownHostException) {
                                ToastMaker.makeError("Please check your internet connection!", Otp_Verify.this);
                            } else {
                                ToastMaker.makeError(Otp_Verify.this, "Something went wrong!");
                            }
                            call.cancel();
                            progressDialog.dismiss();

                        }
                    });
                }
            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend requests a new OTP for the same userName. It is reachable only after the
                // countdown has finished and re-enabled the link.
                ProgressDialog progressDialog = ProgressDialog.show(Otp_Verify.this, null, null, true);
                progressDialog.setContentView(R.layout.prograss_bar);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                APIInterface apiInterface;
                if (APIClient.getClient() == null) {
                    progressDialog.dismiss();

                    return;
                }
                apiInterface = APIClient.getClient().create(APIInterface.class);

                JsonObject jsonObject = new JsonObject();
                try {
                    jsonObject.addProperty("username", userName);
                } catch (JsonIOException e) {
                    e.printStackTrace();
                }
                Call<LoginNewResponse> call2 = apiInterface.resendOtp(jsonObject);
                call2.enqueue(new Callback<LoginNewResponse>() {
                    @Override
                    public void onResponse(Call<LoginNewResponse> call, Response<LoginNewResponse> response) {
                        // LoginNewResponse reports statusCode as a number, so it is compared with
                        // == 200, unlike the string "200" used for LoginResponse.
                        if (response.body() != null && response.body().getStatusCode()==200) {
                            progressDialog.dismiss();
                            // Only a successful resend restarts the countdown and disables the
                            // link again. A non-200 reply just closes the dialog, leaving the link
                            // enabled for another try.
                            countTimerForReset();
                        } else {
                            progressDialog.dismiss();
                        }
                    }


                    @Override
                    public void onFailure(Call<LoginNewResponse> call, Throwable t) {
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", Otp_Verify.this);
                        } else {
                            ToastMaker.makeError(Otp_Verify.this, "Something went wrong!");
                        }
                        call.cancel();
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Request code 100 comes from the package installer launched by installApk. Request code 222
     * comes from the uninstall screen launched by oldAppVersionAlertOpen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 100:
                // A result of 0 is Activity.RESULT_CANCELED, so backing out of the installer calls
                // installApk again and shows the installer once more.
                if (resultCode == 0) {
                    installApk();
                }
                break;
            case 222:
                // Re-checks after the uninstall screen closes, so the uninstall dialog reappears
                // while the legacy package is still installed.
                checkOldPackage();
                break;
        }

    }

    /**
     * Counts down 120000 ms in 1000 ms ticks. With 119500 ms left, integer division shows "valid
     * for 119 seconds". Each tick keeps resend disabled and grey; onFinish shows 0 seconds and
     * re-enables it in teal.
     */
    private void countTimerForReset(){
        cTimer =
                new CountDownTimer(120000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        mobileNoInfo.setText(msg + " and is valid for "+millisUntilFinished / 1000 + " seconds");
                        resend.setEnabled(false);
                        resend.setTextColor(getResources().getColor(R.color.grey));
                    }

                    public void onFinish() {
                        mobileNoInfo.setText(msg + " and is valid for 0 seconds");
                        resend.setEnabled(true);
                        resend.setTextColor(getResources().getColor(R.color.teal_700));
                    }
                }.start();
    }



    /**
     * Sends {"userId": stored userId} with the stored "auth" token to the logout endpoint. Empty
     * strings are sent if no session was saved.
     */
    private void logout(DialogInterface dialog){

        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        APIInterface apiInterface;
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId",pref.getString("userId",""));
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call2 = apiInterface.logout(pref.getString("auth",""),jsonObject);
        call2.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The response body is not inspected, so any server reply counts as a logout: the
                // "status" preferences are wiped and the login screen opens.
                progressDialog.dismiss();
                ToastMaker.makeToast("You've logged out successfully!",Otp_Verify.this);
                SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
                SharedPreferences.Editor ed = pref.edit();
                ed.clear();
                ed.commit();
                dialog.dismiss();
                Intent intent = new Intent(Otp_Verify.this, LoginNew.class);
                // NEW_TASK with CLEAR_TASK starts LoginNew in a fresh task, removing this activity
                // and anything below it from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // On failure the stored session and this screen are kept, and only an error toast
                // is shown.
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", Otp_Verify.this.getApplicationContext());
                } else {
                    ToastMaker.makeError(Otp_Verify.this.getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Lowercases the code and updates the resource configuration in place. It affects resources
     * resolved after the call, such as the R.string texts used by the dialogs here.
     */
    private void setAppLocale(String localeCode){
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(localeCode.toLowerCase()));
        resources.updateConfiguration(configuration, metrics);
    }

    private Context getContext(){
        return this;
    }

    /**
     * Registers the device token with the server: {"fcmToken": token} is sent with authKey as the
     * auth argument. It is called from the OTP success path while the home screen is being opened,
     * and its own progress dialog closes in both callbacks.
     */
    private void saveToken(String authKey, String fcmToken){
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        APIInterface apiInterface;
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
       apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {

            jsonObject.addProperty("fcmToken", fcmToken);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call2 = apiInterface.updateDeviceToken(authKey,jsonObject);
        call2.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                progressDialog.dismiss();

            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", Otp_Verify.this);
                } else {
                    ToastMaker.makeError(Otp_Verify.this, "Something went wrong!");
                }
                call.cancel();
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Checks only the combined length, not that the characters are digits. For example, boxes "1",
     * "", "3", "4" join to "134", length 3, which is rejected and all boxes are cleared.
     */
    private boolean validate() {
        String str = e1.getText().toString()+e2.getText().toString()+e3.getText().toString()+e4.getText().toString();
        if(str.length() != 4){
            ToastMaker.makeError("Pin must contain 4 digit", this);
            e1.setText("");
            e2.setText("");
            e3.setText("");
            e4.setText("");
            e1.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the server-reported version is exactly "15.1". An empty newVersion,
     * before the version reply arrives, shows the update-required toast and returns false.
     */
    private boolean checkUpdate(){
        if(newVersion.equals("15.1"))
            return true;
        ToastMaker.makeError("Your app is not up-to-date. Please update your app to login.", this);
        return false;
    }

    /**
     * Dismisses only a dialog that exists, is still showing and belongs to an activity that is not
     * finishing. This lets several paths call it without double-dismissing or touching a closing
     * window.
     */
    private void dismissLoading(ProgressDialog progressDialog){
        if(progressDialog != null && progressDialog.isShowing() && !this.isFinishing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog and fetches the latest version and APK URL. An equal version just
     * closes the dialog; a different one opens a non-cancelable choice between a browser download
     * and the in-app DownloadFileFromURL.
     */
    private void checkForUpdate(){

        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        APIInterface apiInterface;
        if (APIClient.getClient() == null) {
            dismissLoading(progressDialog);
            return;
        }
        apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<VersionResponse> call = apiInterface.getVersionApk();
        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, final Response<VersionResponse> response) {
                // The version reply also uses the string "200" as its success code. Any other
                // reply or an empty body only shows a generic error.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    Log.i("updateInfo-Server", response.body().getData().getVersionCode());
                    Log.i("updateInfo-Local", "15.1");
                    newVersion = response.body().getData().getVersionCode();
                    // The comparison is an exact string match, so "15.10" or "16.0" both count as
                    // different and trigger the update prompt.
                    if(response.body().getData().getVersionCode().equals("15.1")){
                        dismissLoading(progressDialog);
                        Log.i("updateInfo", "App is up-to-date");
                    }
                    else{
                        dismissLoading(progressDialog);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Otp_Verify.this);
                        dialog.setMessage("Please update the app to proceed further.\nNote: If you face any issue while updating, Please uninstall this app and then try installing the newly downloaded app.");
                        dialog.setTitle("Update Available!");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("Self Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try{
                                    // Hands the APK URL to whatever app handles ACTION_VIEW for
                                    // it. ActivityNotFoundException means no app can open the
                                    // link.
                                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(response.body().getData().getApkFile()));
                                    startActivity(intent);
                                }catch(ActivityNotFoundException ex){
                                    ToastMaker.makeError("There's no browser installed in your phone. Please install any browser to update.", Otp_Verify.this);
                                }
                            }
                        });
                        dialog.setNegativeButton("Try Auto-Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                InternetCallback internetCallback = new InternetCallback() {
                                    @Override
                                    public void onCallback(boolean isConnected) {
                                        // The download task is started only when the connectivity
                                        // callback reports a connection. Otherwise the dialog is
                                        // already gone and nothing else happens.
                                        if(isConnected){
                                            new DownloadFileFromURL().execute(response.body().getData().getApkFile());
                                        }
                                    }
                                };
                                InternetChecker internetChecker = new InternetChecker(Otp_Verify.this, internetCallback, true);
                            }
                        });
                        dialog.create().show();
                    }
                }else{
                    dismissLoading(progressDialog);
                    ToastMaker.makeError(Otp_Verify.this, "Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", Otp_Verify.this);
                } else {
                    ToastMaker.makeError(Otp_Verify.this, "Something went wrong!");
                }
                call.cancel();
                dismissLoading(progressDialog);
            }

        });
    }

    /**
     * Downloads the update APK. onPreExecute shows progress on the UI thread, doInBackground
     * fetches and verifies the file on a worker thread, and onPostExecute installs it or reports
     * failure back on the UI thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        TextView t;
        /**
         * Set to true only after the whole file is written and hasMatchingSignature accepts it.
         * Any exception on the way leaves it false.
         */
        boolean installFlag;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(Otp_Verify.this, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Reuses the text view inside the progress layout to show download progress.
            t = progressDialog.findViewById(R.id.text);
            t.setText("Downloading apk file..");
            installFlag = false;
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                // The cast requires an https URL. An http link produces a plain HttpURLConnection,
                // the cast throws, and the catch below leaves installFlag false.
                HttpsURLConnection conection = (HttpsURLConnection) url.openConnection();
                conection.setRequestMethod("GET");
                conection.setDoOutput(false);
                conection.connect();

                // The file goes into the app-specific external files directory, the same path
                // installApk reads. A null directory makes requireNonNull throw, which is handled
                // by the catch.
                String path = Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath();
                File file = new File(path);
                File outputFile = new File(file, "SmartKavalar.apk");
                // Removes any earlier download so the new bytes are not mixed with an old file.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = conection.getInputStream();

                long fileLength = conection.getContentLength();
                byte[] buffer = new byte[1024];
                int len1 = 0;

                long total = 0;

                // Copy the download to the apk file, reporting progress on the UI thread
                while ((len1 = is.read(buffer)) != -1) {
                    total += len1;
                    // Computes the share still remaining. With fileLength 2048 and total 1024,
                    // (1024*100)/2048 = 50, so the text shows 100 - 50 = 50 completed.
                    long percentage = ((fileLength - total) * 100 )/ fileLength;
                    // Views may only be changed on the UI thread, so each chunk posts a runnable
                    // that captures that chunk's percentage.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            t.setText("Please wait app is updating..\n"+(100 - percentage) + " of 100% completed!");
                        }
                    });
                    Log.i("download", "Status -> "+percentage + "%");
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();

                // The APK is kept and marked installable only if its package name and signature
                // set match this app. A mismatched file is deleted before anything can install it.
                if (hasMatchingSignature(outputFile)) {
                    outputFile.setReadable(true, false);
                    installFlag = true;
                } else {
                    outputFile.delete();
                    Log.e("updateInfo", "Downloaded apk does not match this app's package or signature");
                }

            } catch (Exception e) {
                Log.e("updateInfo", "Update error! " + e.getMessage());
            }
            return null;
        }

        /**
         * Runs on the UI thread after the download. It either hands the file to installApk or
         * reports failure, then closes the download dialog.
         */
        protected void onPostExecute(String file_url) {
            if(installFlag) {
                installApk();
            } else {
                ToastMaker.makeError("New update installation failed!", Otp_Verify.this);
            }
            dismissLoading(progressDialog);
        }
    }

    /**
     * Also reached from onActivityResult with code 100 without a fresh download, so the signature
     * is checked again here before each install attempt.
     */
    private void installApk() {
        try {
            String path = Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath();
            final File file = new File(path + "/SmartKavalar.apk");
            Intent intent;

            if (!hasMatchingSignature(file)) {
                file.delete();
                ToastMaker.makeError("New update installation failed!", Otp_Verify.this);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    getApplicationContext().grantUriPermission(getApplicationContext().getPackageName() + ".provider", apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 100 makes the installer's result return to onActivityResult.
                startActivityForResult(intent, 100);

            } else {
                // Before Android N the file URI is passed directly, together with the extra that
                // marks the source as not unknown.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("updateInfo-Install", e.getMessage());
        }
    }

    /**
     * Reads the downloaded archive's package info and signatures and compares them with the
     * installed app's own. It returns false when the archive cannot be parsed, either signature
     * list is empty, the package name differs, or any exception occurs.
     */
    private boolean hasMatchingSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Compares the signatures as sets, so order and duplicates do not matter. For example,
            // [A] against [A] matches, but [A, B] against [A] does not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            Log.e("updateInfo", "Signature check error! " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns Calendar.DAY_OF_WEEK for the default time zone, where 1 is Sunday and 7 is Saturday,
     * and logs it.
     */
    private int getDay(){
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Log.i("currentDay", "DAY_OF_WEEK = "+day);
        return day;
    }

    // Asks the user to uninstall the legacy app if it is still installed
    private void checkOldPackage(){
        // getPackageInfo throws NameNotFoundException when the legacy package is absent. That
        // exception is caught and only logged, so the uninstall dialog appears only when the
        // package is found.
        PackageManager packageManager = getPackageManager();
        String oldPackage = "com.ani.ebeat";
        try {
            packageManager.getPackageInfo(oldPackage, 0);
            oldAppVersionAlertOpen(oldPackage);
        }
        catch (Exception exception) {
            Log.d("OldPackageDelete", "Old App not found");
        }
    }

    /**
     * Shows a non-cancelable warning whose only button launches the system uninstall screen for
     * the given package. Its result returns with code 222, which runs checkOldPackage again.
     */
    private void oldAppVersionAlertOpen(String packageName) {
        final String oldPackageName = packageName;
        AlertDialog.Builder warning = new AlertDialog.Builder(this);
        String warningMessage = getResources().getString(R.string.warning);
        String message = getResources().getString(R.string.oldAppFound);
        warning.setTitle(warningMessage);
        // The oldAppFound string resource is rendered as HTML, so markup in the resource is
        // formatted rather than shown literally.
        warning.setMessage(Html.fromHtml(message));
        warning.setCancelable(false);
        warning.setPositiveButton(getString(R.string.uninstall), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                uninstallIntent.setData(Uri.parse("package:" + oldPackageName));
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                // EXTRA_RETURN_RESULT asks the uninstall screen to report back, so
                // onActivityResult receives code 222.
                startActivityForResult(uninstallIntent, 222);
                dialog.dismiss();
            }
        });
        warning.create().show();
    }
}
