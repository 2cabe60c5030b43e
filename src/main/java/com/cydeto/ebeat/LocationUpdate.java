/*
 * Checks permission and whether location is switched on, then shows a spinner and registers a
 * fused-provider request. A timeout races the first fix. Whichever of the two comes first runs
 * finish, which tears down the request, the timer and the spinner, then reports to the callback.
 * Results and the timeout both run on the main looper, so the done flag needs no locking.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

/**
 * Takes one fresh position of the device through the fused location provider and reports it once.
 * Like InternetChecker, the work starts inside the constructor, so creating an instance is enough
 * to get a callback, and it arrives on the main thread.
 */
public class LocationUpdate {
    /**
     * Without a fix by then the request is given up and reported as failed.
     */
    private static final long TIMEOUT_MS = 30 * 1000;

    Activity activity;
    LocationUpdateCallback callback;
    /**
     * When true, every failure is also shown to the user as an error toast.
     */
    boolean isToast;
    /**
     * Set only when the activity was still alive; otherwise it stays null.
     */
    public ProgressDialog progressDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationCallback locationCallback;
    /**
     * Set by the first call to finish, so a late fix or a late timeout cannot report a second
     * time.
     */
    private boolean done = false;

    public LocationUpdate(Activity activity, LocationUpdateCallback callback, boolean isToast) {
        this.activity = activity;
        this.callback = callback;
        this.isToast = isToast;
        // Because the work starts here, a failure can reach the callback before the caller even
        // holds this instance.
        getLocation();
    }

    /**
     * Without location permission, or with location switched off, the callback gets false at once,
     * before the constructor returns. No spinner is shown in those cases.
     */
    public void getLocation() {
        // Either fine or coarse permission is enough. It fails only when both are missing.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail("Location permission not granted!");
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS or network is enough. A missing LocationManager counts as location being off.
        if (manager == null || !(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            fail("Please turn on location!");
            return;
        }

        // Skipped once the activity is going away, because a dialog cannot be attached to a window
        // that is closing.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            progressDialog = ProgressDialog.show(activity, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout must contain a TextView with id text. Otherwise title is null and setText
            // throws.
            TextView title = progressDialog.findViewById(R.id.text);
            title.setText("Fetching your location!");
        }

        // The same request as the screens' own one-shot fixes: high accuracy, every 5 s, never
        // faster than every 2 s, removed after the first result.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult != null && locationResult.getLocations().size() > 0) {
                    // The batch is in time order, so the last entry is the newest fix.
                    Location location = locationResult.getLocations().get(locationResult.getLocations().size() - 1);
                    finish(true, new LatLng(location.getLatitude(), location.getLongitude()));
                } else {
                    // An empty batch ends the attempt as a failure instead of waiting for the next
                    // batch.
                    finish(false, null);
                }
            }
        };
        LocationServices.getFusedLocationProviderClient(activity)
                .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        // Example: if no fix arrives within 30000 ms, this runs finish(false, null). If a fix came
        // first, finish has already removed this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(false, null);
            }
        }, TIMEOUT_MS);
    }

    /**
     * Used only before anything is registered or shown, so there is nothing to tear down. It
     * neither sets done nor checks the activity's state.
     */
    private void fail(String message) {
        if (isToast) {
            ToastMaker.makeError(message, activity);
        }
        callback.onCallback(false, null);
    }

    /**
     * Runs once: stops the updates and the timeout and closes the spinner. If the activity is
     * finishing or destroyed by now, no callback is made at all.
     */
    private void finish(boolean success, LatLng latLng) {
        if (done) {
            return;
        }
        done = true;
        // Cancels the pending timeout when a fix wins. On the timeout path, nothing is left to
        // remove.
        handler.removeCallbacksAndMessages(null);
        // Needed on the timeout path as well, or the provider would keep delivering fixes to a
        // finished request.
        LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(locationCallback);
        if (progressDialog != null && progressDialog.isShowing() && !activity.isDestroyed()) {
            progressDialog.dismiss();
        }
        // Teardown is finished before this check, so an activity that closed mid-request still has
        // its updates and timer released.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (!success && isToast) {
            ToastMaker.makeError("Unable to fetch location!", activity);
        }
        callback.onCallback(success, latLng);
    }
}
