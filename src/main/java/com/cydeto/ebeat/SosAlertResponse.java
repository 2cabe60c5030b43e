/*
 * Holds the reply listing SOS alerts: a status code and a list of Data rows. Gson fills each field
 * from the key named in its @SerializedName. Every value in a row is a string, shown or parsed by
 * whoever reads it.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the SOS alerts raised by officers, as S17F01 loads them; each Data row is an
 * element of AlertListAdapter.
 */
public class SosAlertResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * Null when the reply has no "data" key, so an adapter given this list must check it first.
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
     * One alert: who raised it, when and where. Coordinates are strings; "lan" holds the
     * longitude.
     */
    public class Data {

        @SerializedName("officeName")
        @Expose
        public String officeName;
        @SerializedName("officeMobile")
        @Expose
        public String officeMobile;
        /**
         * alertDate is kept in whatever text form the server sends; nothing here parses it.
         */
        @SerializedName("alertDate")
        @Expose
        public String alertDate;
        @SerializedName("location")
        @Expose
        public String location;
        /**
         * A missing key leaves lat or lan null, so parsing either needs a null check first.
         */
        @SerializedName("lat")
        @Expose
        public String lat;
        @SerializedName("lan")
        @Expose
        public String lan;

        public String getOfficeName() {
            return officeName;
        }

        public String getOfficeMobile() {
            return officeMobile;
        }

        public String getAlertDate() {
            return alertDate;
        }

        public String getLocation() {
            return location;
        }

        public String getLat() {
            return lat;
        }

        public String getLan() {
            return lan;
        }
    }
}
