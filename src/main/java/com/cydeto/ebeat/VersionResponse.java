/*
 * Gson model for a version check: a status code, a message, a beat id and a nested Data object
 * carrying the version code, version detail and APK file name, all as Strings.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.SerializedName;

public class VersionResponse {

    @SerializedName("statusCode")
    public String statusCode;

    @SerializedName("message")
    public String message;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getBeatId() {
        return beatId;
    }

    @SerializedName("beatId")
    public String beatId;

    public Data getData() {
        return data;
    }

    @SerializedName("data")
    public Data data;

    /**
     * Package-private inner type; versionCode is a String, so comparing it with a numeric
     * installed version requires parsing first.
     */
    class Data{
        public String getVersionCode() {
            return versionCode;
        }

        @SerializedName("versionCode")
        public String versionCode;

        public String getVersionDetail() {
            return versionDetail;
        }

        @SerializedName("versionDetail")
        public String versionDetail;

        public String getApkFile() {
            return apkFile;
        }

        @SerializedName("apkFile")
        public String apkFile;
    }
}
