/*
 * Gson model of a response carrying a status code, a message and a list of records, each with a
 * district name, PSName, crime number, occurrence and registration dates, IMEI and serial numbers,
 * place and property status.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IMEIResponse {

    /**
     * Gson fills the list from the JSON array under "data"; it is null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<com.cydeto.ebeat.IMEIResponse.Data> data;
    /**
     * The status code is kept as a string, so callers have to compare it as text.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;

    public ArrayList<com.cydeto.ebeat.IMEIResponse.Data> getData() {
        return data;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * One record of the list, in which every value, dates included, is kept as the raw JSON
     * string.
     */
    class Data {

        @SerializedName("districtName")
        @Expose
        public String districtName;
        @SerializedName("PSName")
        @Expose
        public String PSName;
        @SerializedName("crimeNo")
        @Expose
        public String crimeNo;
        @SerializedName("occurDate")
        @Expose
        public String occurDate;
        @SerializedName("regDate")
        @Expose
        public String regDate;
        @SerializedName("imeiNo")
        @Expose
        public String imeiNo;
        @SerializedName("serialrNo")
        @Expose
        public String serialrNo;
        @SerializedName("occurPlace")
        @Expose
        public String occurPlace;
        @SerializedName("propertyStatus")
        @Expose
        public String propertyStatus;

        public String getPropertyStatus() {
            return propertyStatus;
        }

        public String getPSName() {
            return PSName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getOccurPlace() {
            return occurPlace;
        }

        public String getImeiNo() {
            return imeiNo;
        }

        public String getRegDate() {
            return regDate;
        }

        public String getOccurDate() {
            return occurDate;
        }

        public String getSerialrNo() {
            return serialrNo;
        }

        public String getCrimeNo() {
            return crimeNo;
        }
    }
}
