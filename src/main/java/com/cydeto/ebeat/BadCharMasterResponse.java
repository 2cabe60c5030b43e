/*
 * Gson model of a server reply listing records, each with a category, a person's name, a location,
 * birth date, history sheet number, age, address and a numeric status. Keys missing from the JSON
 * leave fields at their Java defaults, so callers get null for object fields and false for the
 * top-level status.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BadCharMasterResponse {

    /**
     * A primitive boolean, so getStatus never returns null and an absent key reads as false.
     */
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("statusCode")
    @Expose
    public Integer statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("totalRec")
    @Expose
    public Integer totalRec;
    /**
     * Stays null when the reply has no data key, so getData has to be checked before iterating.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<BadCharData> data = null;

    public Boolean getStatus() {
        return status;
    }
    public Integer getStatusCode() {
        return statusCode;
    }
    public String getMessage() {
        return message;
    }

    public Integer getTotalRec() {
        return totalRec;
    }

    public ArrayList<BadCharData> getData() {
        return data;
    }

    /**
     * Non-static inner class; status is numeric while statusName is a string, and id has no
     * getter, so it is read through the public field.
     */
    public class BadCharData {

        @SerializedName("id")
        @Expose
        public String id;

        @SerializedName("badCategoryId")
        @Expose
        public String badCategoryId;
        @SerializedName("badCategoryName")
        @Expose
        public String badCategoryName;
        @SerializedName("statusName")
        @Expose
        public String statusName;
        @SerializedName("personName")
        @Expose
        public String personName;
        @SerializedName("locLat")
        @Expose
        public String locLat;
        @SerializedName("locLng")
        @Expose
        public String locLng;
        @SerializedName("dob")
        @Expose
        public String dob;
        @SerializedName("historySheetNumber")
        @Expose
        public String historySheetNumber;
        @SerializedName("age")
        @Expose
        public String age;
        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("status")
        @Expose
        public Integer status;

        public String getBadCategoryId() {
            return badCategoryId;
        }

        public String getBadCategoryName() { return badCategoryName; }

        public String getPersonName() {
            return personName;
        }

        public String getLocLat() { return locLat; }

        public String getLocLng() {
            return locLng;
        }

        public String getDob() {
            return dob;
        }

        public String getHistorySheetNumber() { return historySheetNumber; }

        public String getAge() {
            return age;
        }

        public String getAddress() { return address; }

        public Integer getStatus() { return status; }

        public String getStatusName() { return statusName; }

    }
}
