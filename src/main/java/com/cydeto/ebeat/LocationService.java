/*
 * Keeps a foreground service alive with a fixed notification for as long as a beat id can be read
 * from the "status" preferences. It asks the fused provider for repeating high-accuracy fixes, and
 * checks that beat id again on every start command and every fix. Without a beat id, or without
 * permission, it stops itself. onDestroy unregisters the callback.
 */
package com.cydeto.ebeat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Runs in the foreground while the officer's beat is active and keeps the device position up to
 * date through the fused location provider. The screens start it when a beat starts or an active
 * beat is found, and stop it when the beat ends. It reads the active beat from the "status"
 * preferences and stops itself when none is stored. The server interfaces have no call that takes
 * the position, so each fix is only logged.
 */
public class LocationService extends Service {

    private static final String TAG = "LocationService";
    /**
     * The same id both creates the channel and builds the notification. From Android O on, a
     * notification whose channel was never created is not shown.
     */
    private static final String CHANNEL_ID = "eBeatC3";
    /**
     * A fixed id, so a repeated start command replaces the one notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 3;
    /**
     * Fixes are requested about every 10 s. Fixes other clients cause are accepted as often as
     * every 5 s.
     */
    private static final long INTERVAL_MS = 10 * 1000;
    private static final long FASTEST_INTERVAL_MS = 5 * 1000;

    /**
     * Non-null exactly while updates are registered. onStartCommand uses it to avoid registering
     * twice, and onDestroy uses it to unregister.
     */
    private LocationCallback locationCallback;

    public LocationService() {
    }

    /**
     * The beat id the screens saved: S03F01 stores "activeBeat" from the beat summary ("0" when
     * none is active) and BeatListAdapter stores "activeBeatId" when a beat is started. Empty when
     * neither holds a beat.
     */
    private String activeBeatId() {
        SharedPreferences prefs = getSharedPreferences("status", Context.MODE_PRIVATE);
        String beatId = prefs.getString("activeBeat", "");
        // Example: with activeBeat "0" and activeBeatId "17", the result is "17". With activeBeat
        // "42", activeBeatId is never read.
        if (beatId == null || beatId.isEmpty() || beatId.equals("0")) {
            beatId = prefs.getString("activeBeatId", "");
        }
        // A null or "0" read from activeBeatId also means no beat, so callers only ever need to
        // test for empty.
        return beatId == null || beatId.equals("0") ? "" : beatId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String beatId = activeBeatId();
        // START_NOT_STICKY keeps the system from recreating a service that has nothing to track.
        if (beatId.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Runs on every start command, so the notification text always shows the current beat id.
        // A foreground service must call startForeground soon after it is started.
        startInForeground(beatId);
        if (locationCallback == null) {
            requestUpdates();
        }
        // START_STICKY asks the system to recreate the service after a kill. The recreated service
        // reads the preferences again.
        return START_STICKY;
    }

    private void startInForeground(String beatId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating a channel that already
        // exists does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "eBeat-Location-Channel", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("eBeat beat location Notification Channel");
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(this, S03F01.class);
        // Tapping the notification brings S03F01 to the front and clears any screens stacked above
        // it.
        open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE means the system cannot change the wrapped Intent when it fires.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Beat in progress")
                .setContentText("Your location is being updated for beat " + beatId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        // From Android Q on, the location type given here must match the service type the app
        // declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void requestUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(INTERVAL_MS);
        locationRequest.setFastestInterval(FASTEST_INTERVAL_MS);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // The beat may have ended while no screen was open to stop the service.
                String beatId = activeBeatId();
                if (beatId.isEmpty()) {
                    stopSelf();
                    return;
                }
                // A batch is in time order, so its last entry is the newest fix.
                if (locationResult != null && locationResult.getLocations().size() > 0) {
                    Location lastLocation = locationResult.getLocations().get(locationResult.getLocations().size() - 1);
                    Log.d(TAG, "Beat " + beatId + " at " + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
                }
            }
        };
        try {
            LocationServices.getFusedLocationProviderClient(this)
                    .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without location permission there is nothing to track.
            Log.e(TAG, "Location permission missing", e);
            // Cleared so that onDestroy does not try to remove a callback that was never
            // registered.
            locationCallback = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (locationCallback != null) {
            // Without this, the provider keeps calling a service that no longer exists.
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
