/*
 * Drives the login screen. It shows the device id and a fixed version label, refuses rooted
 * devices and applies the saved language. On submit it posts the credentials, stores the returned
 * session in the "status" preferences and opens a follow-up screen chosen by the PIN flag and role
 * type. At startup it also asks the server for the current version; on any mismatch it offers a
 * browser download or an in-app download, which must match the installed app's signatures before
 * the package installer opens. Permission prompts and their settings round trips are chained by
 * request code through onRequestPermissionsResult and onActivityResult. A no-network layout can
 * replace the screen, and initView rebuilds it.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.javiersantos.appupdater.AppUpdater;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S02F01 extends AppCompatActivity {
    /**
     * Credential fields. dispatchTouchEvent also clears their focus on touches.
     */
    EditText user, pass;
    Button button;
    File file;
    Intent launchIntent;
    MaterialCheckBox materialCheckBox;
    /**
     * Value of the "from" extra, passed on unchanged to whichever screen a successful login opens,
     * but only when it is non-empty.
     */
    String from;
    /**
     * Snapshot of the two fields taken on each login click. checkUser and checkPass test these
     * copies, not the live views.
     */
    String mUser = "", mPass = "";
    /**
     * Spinner for the login request. It is kept in a field so onDestroy can dismiss it if the
     * activity dies mid-request; every other spinner here is a local.
     */
    public ProgressDialog progressDialog;
    /**
     * newVersion stays empty until checkForUpdate's response stores the server's version string.
     * OneSignalPlayerId receives the "deviceToken" preference read after a successful login.
     */
    String newVersion = "", OneSignalPlayerId;
    /**
     * Set from the "isDebug" extra. When true, the post-login routing ignores the "isReset" extra.
     */
    boolean isDebug = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView so the login callback already sees the flag.
        isDebug = getIntent().getBooleanExtra("isDebug", false);
        initView();
    }

    private void initView() {
        // Each call replaces the whole layout and binds every view and listener again. This lets
        // networkCheck call initView a second time to swap out the no-internet screen.
        setContentView(R.layout.activity_s02_f01);
        user = findViewById(R.id.user);
        pass = findViewById(R.id.pass);
        button = findViewById(R.id.login);
        // The version request starts before anything else, so its spinner and any update dialog
        // appear over the login screen.
        checkForUpdate();
        from = getIntent().getStringExtra("from");
        //Set device id
        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppUpdater appUpdater = new AppUpdater(S02F01.this);
        TextView deviceId = findViewById(R.id.deviceId);
        TextView versionCode = findViewById(R.id.versionCode);
        deviceId.setText("Device Id: " + android_id);
        // Hard-coded version label. The same "15.1" string is sent with the login request and
        // compared with the server's version.
        versionCode.setText("Version : 15.1");

        //Root Detection
        if (RootChecker.detectTestKeys() || RootChecker.checkForBusyBoxBinary() || RootChecker.checkForSuBinary() || RootChecker.checkSuExists()) {
            ToastMaker.makeError("You can't use this app because your device is rooted!", this);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                finishAffinity();
            } else {
                finish();
            }
        }

        //LanguageSetup
        SharedPreferences appSharedPreference = getApplicationContext().getSharedPreferences("locale", MODE_PRIVATE);
        String language = appSharedPreference.getString("lang", "");
        if (language != null && !language.isEmpty()) {
            setAppLocale(language);
        } else {
            setAppLocale("en");
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUser = user.getText().toString();
                mPass = pass.getText().toString();
                // The && short-circuits, so when both fields are empty only the user-name prompt
                // is shown.
                if (checkUser() && checkPass()) {
                    progressDialog = ProgressDialog.show(S02F01.this, null, null, true);
                    progressDialog.setContentView(R.layout.prograss_bar);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The request body carries the credentials plus the fixed app version "15.1"
                    // and device type 1.
                    APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                    JsonObject gsonObject = new JsonObject();
                    try {
                        gsonObject.addProperty("username", mUser);
                        gsonObject.addProperty("password", mPass);
                        gsonObject.addProperty("appVersion", "15.1");
                        gsonObject.addProperty("deviceType", Integer.valueOf(1));
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }
                    Call<LoginResponse> call = apiInterface.login(gsonObject);
                    call.enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            // Success needs both a parsed body and the status code string "200".
                            // Anything else, including a reply with no body, shows the
                            // bad-credentials error.
                            if (response.body() != null &&
                                    response.body().getStatusCode().equals("200")) {
                                // Session data goes to the "status" preferences: access token,
                                // user and role ids, names and the location hierarchy ids.
                                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("auth", response.body().getAccess_tokenMessage());
                                editor.putString("userId", response.body().getData().getUserId());
                                editor.putString("userName", response.body().getData().getUsername());
                                editor.putString("roleId", response.body().getData().getRoleId());
                                editor.putInt("roleTypeId", response.body().getData().getRoleTypeId());
                                editor.putString("firstName", response.body().getData().getFirstName());
                                editor.putString("lastName", response.body().getData().getLastName());
                                editor.putString("roleName", response.body().getData().getRoleName());
                                editor.putString("policeStationId", response.body().getData().getpoliceStationId());
                                editor.putString("stateId", response.body().getData().getStateId());
                                editor.putString("zoneId", response.body().getData().getZoneId());
                                editor.putString("rangeId", response.body().getData().getRangeId());
                                editor.putString("districtId", response.body().getData().getDistrictId());
                                editor.putString("subdivisionId", response.body().getData().getSubdivisionId());
                                JSONObject tempJsonObject = new JSONObject();
                                try {
                                    tempJsonObject.put("policeStationId", response.body().getData().getpoliceStationId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                editor.putBoolean("isLoginPin", response.body().getData().getIsLoginPin());
                                editor.putInt("curScreen", R.id.l_home);
                                // apply writes in the background. The isLoggedIn flag added later
                                // in the role branches needs its own apply, because this one has
                                // already been issued.
                                editor.apply();

                                //Set userDetails in Firebase
                                FirebaseCrashlytics.getInstance().setUserId(response.body().getData().getUserId());
                                FirebaseCrashlytics.getInstance().setCustomKey("userName", response.body().getData().getUsername());
                                FirebaseCrashlytics.getInstance().setCustomKey("PC Name", response.body().getData().getFirstName() + response.body().getData().getLastName());

                                String token = response.body().getAccess_tokenMessage();
                                // The device token is read from the same "status" preferences.
                                // saveToken runs only when both this token and the access token
                                // are non-empty; if either is empty, registration is skipped and
                                // the login still proceeds.
                                String firebaseToken = sharedPreferences.getString("deviceToken", "");
                                OneSignalPlayerId = firebaseToken;
                                if (OneSignalPlayerId != null && !OneSignalPlayerId.isEmpty()) {
                                    if (token != null && !token.isEmpty()) {
                                        saveToken(token, OneSignalPlayerId);
                                    }
                                }
                                Intent from = getIntent();
                                dismissLoading(progressDialog);
                                // PIN-enabled accounts are routed by roleTypeId unless the
                                // launching intent has isReset=true; isDebug overrides that flag.
                                // Every other case goes to S52F02. Example: isLoginPin true,
                                // isReset true, isDebug false leads to S52F02.
                                if (response.body().getData().getIsLoginPin() && (!from.getBooleanExtra("isReset", false) || isDebug)) {
                                    // roleTypeId 3 opens S03F01, 2 opens S03F01_SHO and 1 opens
                                    // Home_ADM. Any other value stays on this screen with an error
                                    // toast and isLoggedIn unset.
                                    if (response.body().getData().getRoleTypeId() == 3) {
                                        launchIntent = new Intent(S02F01.this, S03F01.class);
                                        if (S02F01.this.from != null && !S02F01.this.from.isEmpty())
                                            launchIntent.putExtra("from", S02F01.this.from);
                                        S02F01.this.startActivity(launchIntent);
                                        // isLoggedIn is written only in these role branches, after
                                        // the next screen has started; the S52F02 path leaves it
                                        // unset.
                                        editor.putBoolean("isLoggedIn", true);
                                        editor.apply();
                                    } else if (response.body().getData().getRoleTypeId() == 2) {
                                        launchIntent = new Intent(S02F01.this, S03F01_SHO.class);
                                        if (S02F01.this.from != null && !S02F01.this.from.isEmpty())
                                            launchIntent.putExtra("from", S02F01.this.from);
                                        S02F01.this.startActivity(launchIntent);
                                        editor.putBoolean("isLoggedIn", true);
                                        editor.apply();
                                    } else if (response.body().getData().getRoleTypeId() == 1) {
                                        launchIntent = new Intent(S02F01.this, Home_ADM.class);
                                        if (S02F01.this.from != null && !S02F01.this.from.isEmpty())
                                            launchIntent.putExtra("from", S02F01.this.from);
                                        S02F01.this.startActivity(launchIntent);
                                        editor.putBoolean("isLoggedIn", true);
                                        editor.apply();
                                    } else {
                                        ToastMaker.makeError(S02F01.this, "Incompatible Login, Please Login with Admin Application.");
                                    }
                                } else {
                                    launchIntent = new Intent(S02F01.this, S52F02.class);
                                    if (S02F01.this.from != null && !S02F01.this.from.isEmpty())
                                        launchIntent.putExtra("from", S02F01.this.from);
                                    S02F01.this.startActivity(launchIntent);
                                }
                            } else {
                                ToastMaker.makeError(S02F01.this, "Incorrect username or password!");
                            }
                            // On success the spinner was already dismissed above, so this call
                            // does nothing because dismissLoading checks isShowing. On the error
                            // path it is the only dismissal.
                            dismissLoading(progressDialog);
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            // An unknown host means the name could not be resolved. networkCheck
                            // then either rebuilds the screen or swaps in the no-internet layout.
                            if (t instanceof UnknownHostException) {
                                networkCheck(false);
                            } else {
                                // A failure message that names IllegalStateException is reported
                                // as bad credentials; every other failure gets the generic error.
                                // String.valueOf turns a null message into "null" instead of
                                // throwing.
                                if (String.valueOf(t.getMessage()).contains("java.lang.IllegalStateException"))
                                    ToastMaker.makeError(S02F01.this, "Incorrect username or password!");
                                else ToastMaker.makeError(S02F01.this, "Something went wrong!");
                            }
                            Log.e("tempError", String.valueOf(t.getMessage()));
                            dismissLoading(progressDialog);
                            call.cancel();
                        }
                    });
                }
            }
        });
        TextView forgetText = findViewById(R.id.forget);
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgot-password dialog is inflated afresh from s02_d01 on every tap, so no
                // state carries over between openings.
                View popupView = LayoutInflater.from(S02F01.this).inflate(R.layout.s02_d01, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(S02F01.this);
                dialog.setView(popupView);
                ImageView close = popupView.findViewById(R.id.close);
                EditText mail = popupView.findViewById(R.id.mail);
                final AlertDialog alertDialog = dialog.create();
                // The transparent window background lets the layout's own shape show through.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                Button cancel = popupView.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                Button submit = popupView.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty text is rejected before Validator.isMailId is consulted. Rejected
                        // input keeps the dialog open and returns focus to the field.
                        if (mail.getText().toString().isEmpty() || !Validator.isMailId(mail.getText().toString())) {
                            ToastMaker.makeError("Invalid mail id!", S02F01.this);
                            mail.requestFocus();
                        } else {
                            alertDialog.dismiss();
                            ToastMaker.makeToast("Password Reset request sent Successfully!", S02F01.this);
                        }
                    }
                });
                alertDialog.show();
            }
        });


        // Starts the permission flow; its results come back in onRequestPermissionsResult.
        PermissionUtils.requestAllPermissions(this);
        //Check old package
        checkOldPackage();

    }

    public void networkCheck(boolean recheckFlag) {
        InternetCallback internetCallback = new InternetCallback() {
            @Override
            public void onCallback(boolean connected) {
                // When connected, both branches rebuild through initView, so recheckFlag does not
                // change the outcome. Without a connection, the no-internet layout is shown.
                if (connected && recheckFlag) {
                    initView();
                } else if (connected) {
                    initView();
                } else {
                    layoutSetter();
                }
            }
        };
        // Constructing the InternetChecker starts the check; the result arrives in the callback
        // above.
        new InternetChecker(S02F01.this, internetCallback, false);
    }

    private void layoutSetter() {
        // The no-internet layout reuses the id R.id.login for its retry button, and retry calls
        // networkCheck(true).
        setContentView(R.layout.no_internet);
        Button re_check = findViewById(R.id.login);
        re_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity after the default back handling closes every activity with this task
        // affinity, not just this screen.
        finishAffinity();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while a view has focus hides the soft keyboard and clears focus from both
        // credential fields. The event is still passed on normally.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            user.clearFocus();
            pass.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns false, shows a snackbar and focuses the field when mUser is exactly empty;
     * whitespace-only input passes.
     */
    private boolean checkUser() {
        if (mUser.equals("")) {
            Snackbar.make(findViewById(R.id.parent), "Enter the user name!", Snackbar.LENGTH_SHORT).show();
            user.requestFocus();
            return false;
        } else return true;
    }

    /**
     * Same rule as checkUser, applied to mPass.
     */
    private boolean checkPass() {
        if (mPass.equals("")) {
            Snackbar.make(findViewById(R.id.parent), "Enter the password!", Snackbar.LENGTH_SHORT).show();
            pass.requestFocus();
            return false;
        } else return true;
    }

    /**
     * Updates the configuration of the app Resources in place with the lower-cased code; for
     * example "EN" becomes the "en" locale.
     */
    private void setAppLocale(String localeCode) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration conf = resources.getConfiguration();
        conf.setLocale(new Locale(localeCode.toLowerCase()));
        resources.updateConfiguration(conf, dm);
    }

    //Request all permissions and check results
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array comes back when the request was interrupted, and only a log
        // line is written.
        if (permissions.length > 0) {
            // For code 22, microphone and camera must both be granted, otherwise alertOpen runs.
            // On API 30 and up the chain moves on to all-files access and then location, showing
            // at most one dialog per pass.
            if (requestCode == 22) {
                if (PermissionUtils.checkAudioPermission(this) && PermissionUtils.checkCameraPermission(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            storageAlertOpen();
                        } else if (!PermissionUtils.checkLocationPermission(this)) {
                            locationAlertOpen();
                        }
                    }
                } else alertOpen();
            } else if (requestCode == 21) {
                // For code 21, the warning appears only when all four checks fail; a single grant
                // suppresses it.
                if (!PermissionUtils.checkLocationPermission(this) && !PermissionUtils.checkAudioPermission(this) && !PermissionUtils.checkStoragePermission(this) && !PermissionUtils.checkCameraPermission(this))
                    alertOpen();
            }
        } else Log.d("Permissions", "Empty Permission");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 returns from the app-details or all-files settings pages. On API 30 and up the
        // storage-then-location chain runs again, so a refusal brings the matching dialog back.
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    storageAlertOpen();
                } else if (!PermissionUtils.checkLocationPermission(this)) {
                    locationAlertOpen();
                }
            }
        }
        // Code 11 rechecks location only.
        if (requestCode == 11) {
            if (!PermissionUtils.checkLocationPermission(this)) {
                locationAlertOpen();
            }
        }

        // Code 100 is the installer opened by installApk. Cancelling it calls installApk again, so
        // the installer reopens while the verified file remains.
        if (requestCode == 100 && resultCode == RESULT_CANCELED) {
            installApk();
        }
        // Code 222 returns from the uninstall request. checkOldPackage then runs again and prompts
        // once more if the package is still present.
        if (requestCode == 222) {
            checkOldPackage();
        }
    }

    /**
     * The dialog cannot be cancelled. Allow opens this app's details page in settings under
     * request code 10; Deny ends the task through finishAffinity.
     */
    private void alertOpen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(S02F01.this);
        builder.setMessage("Need permission to use this app. Please allow all the required permissions.\n1.Microphone\n2.Location(Precise Location-All the time)\n3.Storage(All Files)");
        builder.setTitle("Warning !");
        builder.setCancelable(false);
        builder.setPositiveButton("Allow", (dialog, which) -> {
            dialog.dismiss();
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            i.setData(uri);
            S02F01.this.startActivityForResult(i, 10);
        });
        builder.setNegativeButton("Deny", (dialog, which) -> {
            dialog.cancel();
            finishAffinity();
        });
        AlertDialog confirm = builder.create();
        confirm.show();
    }

    /**
     * Allow opens the all-files-access settings page for this package under code 10. If no
     * activity can handle that intent, the catch shows a hint to change it in settings by hand.
     */
    private void storageAlertOpen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(S02F01.this);
        builder.setMessage(Html.fromHtml(getString(R.string.storageRequestMsg)));
        builder.setTitle("Storage Permission!");
        builder.setCancelable(false);
        builder.setPositiveButton("Allow", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            try {
                startActivityForResult(intent, 10);
            } catch (Exception e) {
                ToastMaker.makeError("Please open your settings and Give Storage access!", S02F01.this);
            }
        });
        builder.setNegativeButton("Deny", (dialog, which) -> {
            dialog.cancel();
            finishAffinity();
        });
        AlertDialog confirm = builder.create();
        confirm.show();
    }

    /**
     * Allow hands over to PermissionUtils.requestBackgroundLocation; Deny closes the app.
     */
    private void locationAlertOpen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(S02F01.this);
        builder.setMessage(Html.fromHtml(getString(R.string.locationRequestMsg)));
        builder.setTitle("Location Permission !");
        builder.setCancelable(false);
        builder.setPositiveButton("Allow", (dialog, which) -> {
            dialog.dismiss();
            PermissionUtils.requestBackgroundLocation(S02F01.this);
        });
        builder.setNegativeButton("Deny", (dialog, which) -> {
            dialog.cancel();
            finishAffinity();
        });
        AlertDialog confirm = builder.create();
        confirm.show();
    }

    /**
     * onPreExecute shows a spinner on the UI thread and doInBackground downloads the URL in
     * strings[0] to a file. installFlag records whether every step succeeded, and onPostExecute
     * then either installs or reports failure.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        TextView statusText;
        /**
         * Stays false unless the download, the signer check and the read permission all complete;
         * any exception leaves it false.
         */
        boolean installFlag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(S02F01.this, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            statusText = progressDialog.findViewById(R.id.text);
            statusText.setText("Downloading apk file..");
            installFlag = false;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                // Because of the cast to HttpsURLConnection, a plain http URL throws and counts as
                // a failed download.
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                String directoryName;

                // App-specific external files directory; installApk reads the file back from the
                // same path.
                directoryName = Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath();

                File f1 = new File(directoryName);

                File outputFile = new File(f1, "SmartKavalar.apk");
                // Any earlier download is deleted first, so the stream writes into a fresh file.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                InputStream inputStream = connection.getInputStream();
                long fileLength = connection.getContentLength();
                byte[] buffer = new byte[1024];
                int length = 0;
                long downloadSize = 0;
                long barSize = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    downloadSize += length;
                    // barSize is the percentage still to download, so the status shows 100 minus
                    // it. Example: content length 2048; after the first 1024-byte read, barSize =
                    // (2048-1024)*100/2048 = 50, shown as "50 of 100% completed".
                    barSize = ((fileLength - downloadSize) * 100 / fileLength);
                    // Copied into an effectively final local so the Runnable can capture it.
                    long finalBarSize = barSize;
                    // Views may only be changed on the UI thread, hence runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusText.setText("Please wait app is updating..\n" + (100 - finalBarSize) + " of 100% completed!");
                        }
                    });
                    Log.i("download", "Status -> " + barSize + "%");
                    outputStream.write(buffer, 0, length);

                }
                outputStream.close();
                inputStream.close();
                // The signer check runs before anything is installed. A mismatching file is
                // deleted and the task reports failure.
                if (!matchesInstalledSigner(outputFile)) {
                    outputFile.delete();
                    Log.e("updateInfo", "Update error! Downloaded apk does not match the installed app");
                    return null;
                }
                //Set Permission to read
                outputFile.setReadable(true, false);
                installFlag = true;
            } catch (Exception e) {
                Log.e("updateInfo", "Update error! " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (installFlag) {
                installApk();
            } else ToastMaker.makeError("New update installation failed!", S02F01.this);
            dismissLoading(progressDialog);
        }
    }

    /**
     * Sends playerId as "fcmToken", with the access token as the call's first argument. The reply
     * is not inspected; only the spinner is dismissed.
     */
    private void saveToken(String token, String playerId) {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With no client, only the spinner is dismissed.
        if (APIClient.getClient() != null) {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            JsonObject gsonObject = new JsonObject();
            try {
                gsonObject.addProperty("fcmToken", playerId);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<GenericResponse> call = apiInterface.updateDeviceToken(token, gsonObject);
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    dismissLoading(progressDialog);
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", S02F01.this);
                    } else {
                        ToastMaker.makeError(S02F01.this, "Something went wrong!");
                    }
                    call.cancel();
                    dismissLoading(progressDialog);
                }
            });
        } else {
            dismissLoading(progressDialog);
        }
    }

    //Version Checker
    private void checkForUpdate() {
        // The check is skipped when the activity is finishing or destroyed, because a dialog
        // cannot be shown on such an activity.
        if (!isDestroyed() && !isFinishing()) {
            ProgressDialog progressDialog = ProgressDialog.show(S02F01.this, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (APIClient.getClient() != null) {
                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                Call<VersionResponse> call = apiInterface.getVersionApk();
                call.enqueue(new Callback<VersionResponse>() {
                    @Override
                    public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                        if (response.body() != null && response.body().getStatusCode().equals("200")) {
                            Log.i("updateInfo-Server", response.body().getData().getVersionCode());
                            Log.i("updateInfo-Local", "15.1");
                            newVersion = response.body().getData().getVersionCode();
                            // Plain string equality with "15.1": any other server value, older or
                            // newer (for example "15.0" or "15.10"), opens the update dialog.
                            if (response.body().getData().getVersionCode().equals("15.1")) {

                                dismissLoading(progressDialog);
                                Log.i("updateInfo", "App is up-to-date");
                            } else {
                                //Show alert to update
                                dismissLoading(progressDialog);
                                AlertDialog.Builder builder = new AlertDialog.Builder(S02F01.this);
                                builder.setMessage("Please update the app to proceed further.\n\nNote: If you face any issue while updating, Please uninstall this app and then try installing the newly downloaded app.");
                                builder.setTitle("Update Available!");
                                builder.setCancelable(false);
                                // Self Update hands the apk URL to any activity that handles
                                // ACTION_VIEW. If none exists, the catch shows a hint.
                                builder.setPositiveButton("Self Update", (dialog, which) -> {
                                    dialog.dismiss();

                                    //Download File
                                    try {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(response.body().getData().getApkFile()));
                                        startActivity(browserIntent);
                                    } catch (ActivityNotFoundException e) {
                                        ToastMaker.makeError("There's no browser installed in your phone. Please install any browser to update.", S02F01.this);
                                    }
                                });
                                // Try Auto-Update runs InternetChecker first and starts
                                // DownloadFileFromURL with the same URL only when connected.
                                builder.setNegativeButton("Try Auto-Update", (dialog, which) -> {
                                    dialog.dismiss();
                                    InternetCallback internetCallback = new InternetCallback() {
                                        @Override
                                        public void onCallback(boolean connected) {
                                            if (connected) {
                                                new DownloadFileFromURL().execute(response.body().getData().getApkFile());
                                            }
                                        }
                                    };
                                    new InternetChecker(S02F01.this, internetCallback, true);
                                });
                                AlertDialog confirm = builder.create();
                                confirm.show();
                            }
                        } else {
                            dismissLoading(progressDialog);
                            ToastMaker.makeError(S02F01.this, "Something went wrong!");
                        }
                    }

                    @Override
                    public void onFailure(Call<VersionResponse> call, Throwable t) {
                        if (t instanceof UnknownHostException) {
                            ToastMaker.makeError("Please check your internet connection!", S02F01.this);
                        } else {
                            ToastMaker.makeError(S02F01.this, "Something went wrong!");
                        }
                        call.cancel();
                        dismissLoading(progressDialog);
                    }
                });
            } else {
                dismissLoading(progressDialog);
            }
        }
    }

    /**
     * Reads the downloaded file back and stops unless it exists and passes matchesInstalledSigner.
     * It then opens the system installer under request code 100; any exception is only logged.
     */
    private void installApk() {
        try {
            //Intent to install
            String directoryName = Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath();
            File toInstall = new File(directoryName + "/SmartKavalar.apk");
            if (!toInstall.exists() || !matchesInstalledSigner(toInstall)) {
                Log.i("updateInfo-Install", "Apk file does not match the installed app");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", toInstall);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                //Grant permissions to target app
                List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    getApplicationContext().grantUriPermission(resolveInfo.activityInfo.packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 100);
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                // Below API 24 the raw file URI is passed directly.
                intent.setDataAndType(Uri.fromFile(toInstall), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("updateInfo-Install", e.getMessage());
        }
    }

    /**
     * Returns true only when the archive parses, has at least one signature, declares this app's
     * own package name, and its set of signatures equals the installed app's set. The set
     * comparison ignores order and duplicates, and any exception yields false.
     */
    private boolean matchesInstalledSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares dot-separated numeric parts from the left, and the first difference decides: -1 if
     * old is lower, 1 if old is higher. Example: "15.1" vs "15.2" gives -1 at the second part.
     */
    public int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;

        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = newVersionName.split("\\.");

        // To avoid IndexOutOfBounds
        int maxIndex = Math.min(oldNumbers.length, newNumbers.length);

        for (int i = 0; i < maxIndex; i++) {
            // Integer.valueOf throws NumberFormatException for a non-numeric part.
            int oldVersionPart = Integer.valueOf(oldNumbers[i]);
            int newVersionPart = Integer.valueOf(newNumbers[i]);

            if (oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            res = (oldNumbers.length > newNumbers.length) ? 1 : -1;
        }

        return res;
    }

    @Override
    protected void onDestroy() {
        // Only the login spinner is a field, so it is the only one handled here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void dismissLoading(ProgressDialog pd) {
        // Dismisses only when the dialog is showing and the activity is not finishing, so repeated
        // calls do no harm.
        if (pd != null && pd.isShowing() && !isFinishing()) pd.dismiss();
    }

    private boolean checkUpdate() {
        // True only when the server version equals "15.1". Before checkForUpdate's response
        // arrives, newVersion is empty, so this returns false and shows the error toast.
        if (newVersion.equals("15.1")) return true;
        else {
            ToastMaker.makeError("Your app is not up-to-date. Please update your app to login.", S02F01.this);
            return false;
        }
    }

    private int getDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Log.i("currentDay", "DAY_OF_WEEK = " + day);
        return day;
    }

    private void checkOldPackage() {
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the hard-coded package is absent;
            // that is the usual path and only logs. oldAppVersionAlertOpen is declared to throw
            // Exception, so any failure while building its dialog lands in the same catch.
            packageManager.getPackageInfo("com.ani.ebeat", 0);
            oldAppVersionAlertOpen("com.ani.ebeat");
        } catch (Exception exception) {
            Log.d("OldPackageDelete", "Old App not found");
        }
    }

    /**
     * The dialog cannot be cancelled and has only an uninstall button, so the user cannot leave it
     * without starting the uninstall request under code 222.
     */
    private void oldAppVersionAlertOpen(String packageName) throws Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(S02F01.this);
        Resources resources = getResources();
        String title = resources.getString(R.string.warning);
        String msg = resources.getString(R.string.oldAppFound);

        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(msg));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.uninstall), (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + packageName));
            // EXTRA_RETURN_RESULT asks the uninstaller to report back, so onActivityResult
            // receives code 222.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, 222);
            dialog.dismiss();
        });
        AlertDialog confirm = builder.create();
        confirm.show();
    }

}
