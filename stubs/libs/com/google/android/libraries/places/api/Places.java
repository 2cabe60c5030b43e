// Stand-in for com.google.android.libraries.places.api.Places (Google Places SDK), which the
// registry does not serve. Plain stand-in: it records the key and locale it is initialised with.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {

    private static String apiKey;
    private static Locale locale;

    private Places() {
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        if (apiKey == null) {
            throw new NullPointerException("API Key must not be null.");
        }
        Places.apiKey = apiKey;
        Places.locale = locale;
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }

    public static synchronized Locale getLocale() {
        return locale;
    }
}
