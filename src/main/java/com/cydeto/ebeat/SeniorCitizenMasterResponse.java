/*
 * Maps the senior-citizen master list reply onto plain fields, which Gson fills by the JSON key
 * named in each @SerializedName. The top level carries a status code, a total count and one page
 * of Data rows. ViewSeniorCitizenResponse reuses Data for a single record, so changing a key here
 * changes both replies.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the paged senior-citizen master list. totalRec sizes the pager and is 0 when
 * omitted.
 */
public class SeniorCitizenMasterResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("totalRec")
    @Expose
    public int totalRec;
    /**
     * Null when the reply has no "data" key, because Gson then leaves the field unset.
     */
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
     * One senior citizen. Every value, counts and coordinates included, is a string. Static and
     * public, as the picker list and the single view reuse it.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("personName")
        @Expose
        public String personName;
        @SerializedName("age")
        @Expose
        public String age;
        @SerializedName("nbPerson")
        @Expose
        public String nbPerson;
        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("mobileNo")
        @Expose
        public String mobileNo;
        /**
         * Latitude and longitude arrive as text and must be parsed before use as coordinates. A
         * missing key leaves them null, so a parse needs a null check first.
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

        public String getPersonName() {
            return personName;
        }

        public String getAge() {
            return age;
        }

        public String getNbPerson() {
            return nbPerson;
        }

        public String getAddress() {
            return address;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getLocLat() {
            return locLat;
        }

        public String getLocLng() {
            return locLng;
        }
    }
}
