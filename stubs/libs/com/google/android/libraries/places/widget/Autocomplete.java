// Stand-in for com.google.android.libraries.places.widget.Autocomplete (Google Places SDK), which
// the registry does not serve. Plain stand-in: reads the error status out of a result intent.
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * The Places SDK class also offers IntentBuilder and getPlaceFromIntent; this one only reads a
 * status.
 */
public final class Autocomplete {

    /**
     * Extras a place search puts in its error result: the status code (int) and message (String).
     */
    public static final String EXTRA_STATUS_CODE = "places/status_code";
    public static final String EXTRA_STATUS_MESSAGE = "places/status_message";

    private Autocomplete() {
    }

    /**
     * The status carried by the intent. An intent with no status (or none at all) gives an error
     * status saying so, never null.
     */
    public static Status getStatusFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_STATUS_CODE)) {
            String message = intent.getStringExtra(EXTRA_STATUS_MESSAGE);
            return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, Status.ERROR),
                    message != null ? message : "");
        }
        return new Status(Status.ERROR, "No status in the result intent");
    }
}
