// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics), which the
// registry does not serve. Plain stand-in: it keeps the user id and custom keys it is given and
// sends nothing anywhere.
package com.google.firebase.crashlytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;
    private final Map<String, String> customKeys = new LinkedHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    /**
     * Crashlytics has no getUserId or getCustomKeys; these read back what the setters stored.
     */
    public synchronized String getUserId() {
        return userId;
    }

    public synchronized Map<String, String> getCustomKeys() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(customKeys));
    }
}
