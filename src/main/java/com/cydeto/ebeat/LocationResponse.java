/*
 * Decodes one page of locations into a header (status, message, counts) and a list of LocationData
 * rows. The header decides whether the page is usable; each row carries one location's ids,
 * display names and raw coordinate text.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the paged location list. Unlike most replies, statusCode is a number here and is
 * compared with 200. totalRec and perPage size the pager; both are 0 when omitted.
 */
public class LocationResponse {

    /**
     * A primitive int, so a reply without statusCode reads as 0 and never equals 200. Such a reply
     * is treated as a failure.
     */
    @SerializedName("statusCode")
    @Expose
    public int statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Paging counts as sent, with no checks. A perPage of 0 must not be used as a divisor without
     * a guard.
     */
    @SerializedName("totalRec")
    @Expose
    public int totalRec;
    @SerializedName("perPage")
    @Expose
    public int perPage;
    /**
     * Null when the key is absent. A successful status does not prove the list is present, so
     * check it before iterating.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<LocationData> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalRec() {
        return totalRec;
    }

    public int getPerPage() {
        return perPage;
    }

    public ArrayList<LocationData> getData() {
        return data;
    }

    /**
     * One location. The id and coordinates are strings and travel unparsed as Intent extras.
     */
    public class LocationData {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("landMark")
        @Expose
        public String landMark;
        /**
         * Category and subcategory each come as an id paired with a display name. The id
         * identifies the entry; the name is only text for display.
         */
        @SerializedName("locCategoryId")
        @Expose
        public String locCategoryId;
        @SerializedName("locCategoryName")
        @Expose
        public String locCategoryName;
        @SerializedName("locSubcategoryId")
        @Expose
        public String locSubcategoryId;
        @SerializedName("locSubcategoryName")
        @Expose
        public String locSubcategoryName;
        /**
         * Text such as "22.5", not numbers. Whoever plots a point must parse it, and
         * Double.parseDouble throws on null, empty or malformed text.
         */
        @SerializedName("locLat")
        @Expose
        public String locLat;
        @SerializedName("locLng")
        @Expose
        public String locLng;
        /**
         * These three are names for display, not ids.
         */
        @SerializedName("policeStation")
        @Expose
        public String policeStation;
        @SerializedName("subdivision")
        @Expose
        public String subdivision;
        @SerializedName("district")
        @Expose
        public String district;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLandMark() {
            return landMark;
        }

        public String getLocCategoryId() {
            return locCategoryId;
        }

        public String getLocCategoryName() {
            return locCategoryName;
        }

        public String getLocSubcategoryId() {
            return locSubcategoryId;
        }

        public String getLocSubcategoryName() {
            return locSubcategoryName;
        }

        public String getLocLat() {
            return locLat;
        }

        public String getLocLng() {
            return locLng;
        }

        public String getPoliceStation() {
            return policeStation;
        }

        public String getSubdivision() {
            return subdivision;
        }

        public String getDistrict() {
            return district;
        }
    }
}
