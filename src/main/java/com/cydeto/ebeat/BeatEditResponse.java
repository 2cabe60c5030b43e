/*
 * Parses the beat-edit reply, nested as data then controls, into plain strings: beat type, dates,
 * times, start and end places with coordinates, crime number, and the list of assigned officer
 * ids. Nothing is converted or checked, so every value reaches the caller exactly as the server
 * sent it, or null when the key is absent.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a beat as stored, loaded to fill the form when the beat is edited.
 */
public class BeatEditResponse {

    /**
     * Null when the reply has no data key, so a caller reaching controls must check both data and
     * controls.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        @SerializedName("controls")
        @Expose
        public Controls controls;

        public Controls getControls() {
            return controls;
        }
    }

    /**
     * The form values. beatTypeId is a numeric string, read directly as a field. Times come as
     * "HH:mm:ss" and coordinates as strings.
     */
    public class Controls {

        @SerializedName("beatTypeId")
        @Expose
        public String beatTypeId;
        @SerializedName("startDate")
        @Expose
        public String startDate;
        @SerializedName("endDate")
        @Expose
        public String endDate;
        @SerializedName("startTime")
        @Expose
        public String startTime;
        @SerializedName("endTime")
        @Expose
        public String endTime;
        @SerializedName("startLocation")
        @Expose
        public String startLocation;
        @SerializedName("endLocation")
        @Expose
        public String endLocation;
        /**
         * Coordinates are strings, so callers must parse them before use as numbers; an empty
         * string or null here fails such parsing.
         */
        @SerializedName("startLocationLat")
        @Expose
        public String startLocationLat;
        @SerializedName("startLocationLng")
        @Expose
        public String startLocationLng;
        @SerializedName("endLocationLat")
        @Expose
        public String endLocationLat;
        @SerializedName("endLocationLng")
        @Expose
        public String endLocationLng;
        @SerializedName("crimeNo")
        @Expose
        public String crimeNo;
        /**
         * Ids of the officers the beat is assigned to; null when the key is absent.
         */
        @SerializedName("multipleUser")
        @Expose
        public ArrayList<String> multipleUser;

        /**
         * Getters return the stored strings as they are, with no parsing or defaults; an absent
         * key gives null.
         */
        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartLocation() {
            return startLocation;
        }

        public String getEndLocation() {
            return endLocation;
        }

        public String getStartLocationLat() {
            return startLocationLat;
        }

        public String getStartLocationLng() {
            return startLocationLng;
        }

        public String getEndLocationLat() {
            return endLocationLat;
        }

        public String getEndLocationLng() {
            return endLocationLng;
        }

        public String getCrimeNo() {
            return crimeNo;
        }

        public ArrayList<String> getMultipleUser() {
            return multipleUser;
        }
    }
}
