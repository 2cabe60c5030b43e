// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (fused location
// provider, play-services-location). The served provider is a Google Play services device service
// and delivers nothing under Robolectric. This one passes on the positions of the platform
// LocationManager: the newest position it already knows, then every new one, so a run sets where
// the device is (through LocationManager) and the code's LocationCallback receives it.
// Written from the project's callers; only what they use.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    /**
     * Shared by every client, because the code removes updates through a new client instance.
     */
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new IdentityHashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * Starts passing positions to the callback on the looper. Asking again with the same callback
     * replaces the earlier request. Without a location permission this throws SecurityException.
     * With every provider off nothing is delivered.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // The request's priority and intervals are never read here: every enabled provider reports
        // with no minimum time or distance. Play services, by contrast, paces fixes by the
        // request.
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!fine && !coarse) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to request location updates.");
        }
        removeLocationUpdates(callback);

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            target = Looper.getMainLooper();
        }
        Registration registration = new Registration(manager, callback, target);
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(callback, registration);
        }

        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            // Satellite positions need the fine permission; with only the coarse one the network
            // provider is used.
            if (!fine && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            manager.requestLocationUpdates(provider, 0L, 0f, registration, target);
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
        }
        if (newest != null) {
            final Location first = newest;
            registration.handler.post(() -> registration.deliver(first));
        }
    }

    /**
     * Returns nothing here, as requestLocationUpdates does; Play services returns a Task<Void>
     * from both.
     */
    public void removeLocationUpdates(LocationCallback callback) {
        Registration registration;
        synchronized (REGISTRATIONS) {
            registration = REGISTRATIONS.remove(callback);
        }
        if (registration != null) {
            registration.cancel();
        }
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static final class Registration implements LocationListener {
        final LocationManager manager;
        final LocationCallback callback;
        final Handler handler;
        boolean active = true;

        Registration(LocationManager manager, LocationCallback callback, Looper looper) {
            this.manager = manager;
            this.callback = callback;
            this.handler = new Handler(looper);
        }

        void deliver(Location location) {
            if (!active) {
                return;
            }
            List<Location> batch = new ArrayList<>(Collections.singletonList(location));
            callback.onLocationResult(LocationResult.create(batch));
        }

        void cancel() {
            active = false;
            handler.removeCallbacksAndMessages(null);
            manager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
