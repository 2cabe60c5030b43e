/*
 * Decodes one page of locked houses: a status string, the total count and a list of Data rows.
 * Each row carries dates and coordinates as raw text, for callers to format or parse.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the paged locked-house master list. totalRec sizes the pager and is 0 when
 * omitted.
 */
public class LockedHouseMasterResponse {

    /**
     * A string, and null when absent, so compare it with the text and not as a number.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * A primitive int, so an absent count reads as 0.
     */
    @SerializedName("totalRec")
    @Expose
    public int totalRec;
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public String getStatusCode() {
        return statusCode;
    }

    public int getTotalRec() {
        return totalRec;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One locked house and the period it stays locked. Dates and coordinates are strings. Static
     * and public, as the single view reuses it.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("identification")
        @Expose
        public String identification;
        @SerializedName("address")
        @Expose
        public String address;
        /**
         * Both dates are kept exactly as the server formats them, and nothing here parses them.
         */
        @SerializedName("fromDate")
        @Expose
        public String fromDate;
        @SerializedName("toDate")
        @Expose
        public String toDate;
        /**
         * Coordinates are text. Parsing them throws on null or malformed values, so check them
         * first.
         */
        @SerializedName("locLat")
        @Expose
        public String locLat;
        @SerializedName("locLng")
        @Expose
        public String locLng;

        public String getId() {
            return id;
        }

        public String getIdentification() {
            return identification;
        }

        public String getAddress() {
            return address;
        }

        public String getFromDate() {
            return fromDate;
        }

        /**
         * The single view reads the start date under this spelling.
         */
        public String getFormDate() {
            // Returns the same field as getFromDate. Both getters must keep reading fromDate.
            return fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public String getLocLat() {
            return locLat;
        }

        public String getLocLng() {
            return locLng;
        }
    }
}
