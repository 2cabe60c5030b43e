// Stand-in for com.google.android.gms.location.LocationServices (fused location provider,
// play-services-location). The served provider needs Google Play services on the device and
// delivers nothing under Robolectric, so the project carries this plain entry point.
// Written from the project's callers; only what they use.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
