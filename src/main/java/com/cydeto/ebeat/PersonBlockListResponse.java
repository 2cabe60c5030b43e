/*
 * Maps the JSON reply of the blocked-person list onto plain fields through Gson, which fills each
 * public field from the key named in its @SerializedName. The getters only hand those fields back,
 * so a missing key leaves its field null, or 0 for the int. The outer object carries the status
 * and the page total, and each element of data is one Data row.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the paged list of blocked persons. A "200" with no data means an empty result.
 * totalRec sizes the pager and is 0 when omitted.
 */
public class PersonBlockListResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("totalRec")
    @Expose
    public int totalRec;
    /**
     * Null, not an empty list, when the reply has no data key, so callers check for null before
     * reading its size.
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
     * One blocked person; the keys are those of the person-check block list.
     */
    public class Data {

        /**
         * Every field of a row is kept as a string, age and dob included, so no number or date is
         * parsed or checked here; Gson stores a JSON number in such a field as its text.
         */
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("personName")
        @Expose
        public String personName;
        @SerializedName("age")
        @Expose
        public String age;
        @SerializedName("gender")
        @Expose
        public String gender;
        @SerializedName("fatherName")
        @Expose
        public String fatherName;
        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("idProofType")
        @Expose
        public String idProofType;
        @SerializedName("idNumber")
        @Expose
        public String idNumber;
        @SerializedName("dob")
        @Expose
        public String dob;

        public String getId() {
            return id;
        }

        public String getPersonName() {
            return personName;
        }

        public String getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getAddress() {
            return address;
        }

        public String getIdProofType() {
            return idProofType;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getDob() {
            return dob;
        }
    }
}
