/*
 * Gson model of the verification list: data holds the rows, and each Data is filled from the keys
 * named in @SerializedName and read back through plain getters. A missing key leaves its field
 * null.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the police-verification picker list.
 */
public class PoliceVerificationResponse {

    /**
     * Null when the reply has no data key; nothing here turns that into an empty list.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One verification request. Static, as the SHO search reply extends it.
     */
    public static class Data {

        @SerializedName("policeVerificationId")
        @Expose
        public String policeVerificationId;
        /**
         * Kept as a string, so leading zeros or letters in the number pass through unchanged.
         */
        @SerializedName("pvrNumber")
        @Expose
        public String pvrNumber;
        @SerializedName("personName")
        @Expose
        public String personName;
        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("appMobile")
        @Expose
        public String appMobile;
        /**
         * Held as the text the server sent; no value is checked or mapped here.
         */
        @SerializedName("status")
        @Expose
        public String status;
        /**
         * The text the picker filters on.
         */
        @SerializedName("searchName")
        @Expose
        public String searchName;

        public String getPoliceVerificationId() {
            return policeVerificationId;
        }

        public String getPvrNumber() {
            return pvrNumber;
        }

        public String getPersonName() {
            return personName;
        }

        public String getAddress() {
            return address;
        }

        public String getAppMobile() {
            return appMobile;
        }

        public String getStatus() {
            return status;
        }

        public String getSearchName() {
            return searchName;
        }
    }
}
