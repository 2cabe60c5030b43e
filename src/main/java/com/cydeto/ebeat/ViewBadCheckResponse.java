/*
 * Holds the reply for one bad-character record. Data carries name, date of birth, address, history
 * sheet number, position and photos, all filled by Gson from the keys in the @SerializedName
 * annotations. The photo entries reuse TaskViewResponse.File, so they follow that class's keys.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of one bad-character record, as viewed before a check. Coordinates are strings and
 * may be empty.
 */
public class ViewBadCheckResponse {

    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        @SerializedName("personName")
        @Expose
        public String personName;
        /**
         * dob is kept as sent; nothing here parses or formats it.
         */
        @SerializedName("dob")
        @Expose
        public String dob;
        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("historySheetNumber")
        @Expose
        public String historySheetNumber;
        /**
         * Check that the text holds a number before parsing it, since the value may be empty or
         * null.
         */
        @SerializedName("locLat")
        @Expose
        public String locLat;
        @SerializedName("locLng")
        @Expose
        public String locLng;
        /**
         * The person's photos, each a file entry like a task's files.
         */
        @SerializedName("photoUpload")
        @Expose
        public ArrayList<TaskViewResponse.File> photoUpload;

        public String getPersonName() {
            return personName;
        }

        public String getDob() {
            return dob;
        }

        public String getAddress() {
            return address;
        }

        public String getHistorySheetNumber() {
            return historySheetNumber;
        }

        public String getLocLat() {
            return locLat;
        }

        public String getLocLng() {
            return locLng;
        }

        public ArrayList<TaskViewResponse.File> getPhotoUpload() {
            return photoUpload;
        }
    }
}
