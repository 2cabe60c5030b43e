// Stand-in for com.onesignal.OneSignal (OneSignal push SDK, v5 user API), which the registry does
// not serve. Plain stand-in: it keeps the external id it is logged in with and the tags added to
// the user, and sends nothing anywhere.
package com.onesignal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OneSignal {

    private static final User USER = new User();
    private static String externalId;

    private OneSignal() {
    }

    public static synchronized void login(String externalId) {
        OneSignal.externalId = externalId;
    }

    /**
     * The SDK's OneSignal has no such getter; there the external id is read from the user object.
     */
    public static synchronized String getExternalId() {
        return externalId;
    }

    public static User getUser() {
        return USER;
    }

    /**
     * The current push user.
     */
    public static final class User {
        private final Map<String, String> tags = new LinkedHashMap<>();

        private User() {
        }

        public synchronized void addTag(String key, String value) {
            tags.put(key, value);
        }

        public synchronized Map<String, String> getTags() {
            return Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }
    }
}
