package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the SOS alerts raised by officers. Only the alert row, Data, is used, as the
 * element of AlertListAdapter.
 */
public class SosAlertResponse {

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
        @SerializedName("alertDate")
        @Expose
        public String alertDate;
        @SerializedName("location")
        @Expose
        public String location;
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
