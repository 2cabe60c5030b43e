/*
 * Decides whether the internet is actually reachable and reports the answer once through an
 * InternetCallback. The constructor starts the check at once. It first asks ConnectivityManager
 * for a connected active network, and without one it calls back false synchronously. Otherwise it
 * runs an AsyncTask that shows a spinner, sends an HTTP request off the UI thread and calls back
 * true only on status 200. If the activity is finishing or destroyed when the result arrives, the
 * callback is never invoked.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InternetChecker {
    Activity activity;
    InternetCallback callback;
    /**
     * When true, each failure path also shows an error toast; the callback runs either way.
     */
    boolean isToast;
    /**
     * Spinner shown while the probe runs; it is null until onPreExecute runs and stays null if the
     * activity was already finishing.
     */
    public ProgressDialog progressDialog;

    /**
     * Because the check starts here, callers only construct the object; with no connected network
     * the callback runs before the constructor returns.
     */
    public InternetChecker(Activity activity, InternetCallback callback, boolean isToast) {
        this.activity = activity;
        this.callback = callback;
        this.isToast = isToast;
        checkInternetAvailibility();
    }

    public void checkInternetAvailibility() {
        if (isInternetAvailable()) {
            IsInternetActive isInternetActive = new IsInternetActive();
            isInternetActive.execute();
        } else {
            if (isToast) {
                ToastMaker.makeError("Internet not connected!", activity);
            }
            callback.onCallback(false);
        }
    }

    /**
     * Returns true only for an active network that reports itself connected, which does not prove
     * the internet is reachable; both branches return inside the try, so the dismissal below runs
     * only after an exception.
     */
    public boolean isInternetAvailable() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            if (isToast) {
                ToastMaker.makeError("Something went wrong on checking internet connection!", activity);
            }
        }
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        return false;
    }

    // A connected network may still have no route to the internet, so probe a real host
    class IsInternetActive extends AsyncTask<Void, Void, String> {
        InputStream is = null;
        /**
         * Result string returned to onPostExecute: "Success" or "Fail", starting as "Fail".
         */
        String json = "Fail";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL("http://www.google.com/");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1000);
                urlc.connect();
                // Only status 200 counts as reachable; any other code gives "Fail".
                if (urlc.getResponseCode() == 200)
                    json = "Success";
                else json = "Fail";
            } catch (Exception e) {
                Log.i("warning", "Error checking internet connection", e);
                json = "Fail";
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                progressDialog = ProgressDialog.show(activity, null, null, true);
                progressDialog.setContentView(R.layout.prograss_bar);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Replaces the text of the view with id text in the progress layout with the
                // checking message.
                TextView title = progressDialog.findViewById(R.id.text);
                title.setText("Checking your internet connection!");
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                if (s != null) {
                    if (!s.equals("Fail")) {
                        // On success the spinner is dismissed before the callback runs; on failure
                        // the callback runs first and the spinner is dismissed afterwards.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        callback.onCallback(true);
                        return;
                    } else {
                        if (isToast) {
                            ToastMaker.makeError("Internet not Active!", activity);
                        }
                        callback.onCallback(false);
                    }
                } else {
                    if (isToast) {
                        ToastMaker.makeError("Internet not Active!", activity);
                    }
                    callback.onCallback(false);
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
