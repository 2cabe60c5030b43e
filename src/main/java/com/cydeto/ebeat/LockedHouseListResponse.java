/*
 * A list reply that Gson decodes into a status string and rows of one shared shape. Each caller
 * reads only the fields its kind of list fills.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of two kinds of list: the locked-house picker list and the Mainadmin dropdowns
 * (state, zone, range, district, subdivision, police station, officer). A dropdown row fills only
 * id and name; a locked-house row fills id, identification, address and searchName.
 */
public class LockedHouseListResponse {

    /**
     * A string here, unlike the int in LocationResponse. Gson leaves it null when the key is
     * absent.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public String getStatusCode() {
        return statusCode;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One row. Static and public, as the police-station list of the model package reuses it.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        public String id;
        /**
         * Set only in dropdown rows, so it is null in locked-house rows.
         */
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Set only in locked-house rows, together with address. Both are null in dropdown rows.
         */
        @SerializedName("identification")
        @Expose
        public String identification;
        @SerializedName("address")
        @Expose
        public String address;
        /**
         * The text the picker filters on.
         */
        @SerializedName("searchName")
        @Expose
        public String searchName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIdentification() {
            return identification;
        }

        public String getAddress() {
            return address;
        }

        public String getSearchName() {
            return searchName;
        }
    }
}
