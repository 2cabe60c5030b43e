// Stand-in for com.google.android.gms.common.api.Status (play-services-basement), which the Places
// stand-in returns. The Google libraries that carry it are not part of the build. Plain holder.
package com.google.android.gms.common.api;

/**
 * The outcome of a Google API call: a status code (0 = success) and an optional message.
 */
public final class Status {

    /**
     * Play services keeps these int codes in CommonStatusCodes; its Status constants are Status
     * objects.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = 13;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
