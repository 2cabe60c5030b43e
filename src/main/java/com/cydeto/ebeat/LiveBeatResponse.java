/*
 * Gson model for the live beat response: a status code, status flag, message and a list of
 * LiveData entries, each describing one user's beat with name, mobile, district, subdivision,
 * police station, coordinates, location text and beat ids. Every value, coordinates included, is
 * read as a string, so callers parse lat and lng themselves.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LiveBeatResponse {
    /**
     * SerializedName fixes the JSON key for each field; Expose only takes effect when the Gson
     * instance is built to exclude fields without it.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("status")
    @Expose
    public Boolean status;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Stays null when the response has no data key or sends null, so callers check before
     * iterating.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<LiveData> data = null;

    public String getStatusCode() {
        return statusCode;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<LiveData> getData() {
        return data;
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing LiveBeatResponse; only the
     * name, mobile and area fields have setters, though all fields are public.
     */
    public class LiveData {
        public String getUserFirstname() {
            return userFirstname;
        }

        public void setUserFirstname(String userFirstname) {
            this.userFirstname = userFirstname;
        }
        @SerializedName("userFirstname")
        @Expose
        public String userFirstname;
        @SerializedName("userMobile")

        @Expose
        public String userMobile;
        @SerializedName("district")
        @Expose
        public String district;
        @SerializedName("subdivision")
        @Expose
        public String subdivision;
        @SerializedName("policeStation")
        @Expose
        public String policeStation;

        public String getUserMobile() {
            return userMobile;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getSubdivision() {
            return subdivision;
        }

        public void setSubdivision(String subdivision) {
            this.subdivision = subdivision;
        }

        public String getPoliceStation() {
            return policeStation;
        }

        public void setPoliceStation(String policeStation) {
            this.policeStation = policeStation;
        }

        @SerializedName("userName")
        @Expose
        public String userName;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getLocation() {
            return location;
        }

        public String getUserId() {
            return userId;
        }

        public String getBeatId() {
            return beatId;
        }

        public String getBeatTypeId() {
            return beatTypeId;
        }

        public String getBeatTypeName() {
            return beatTypeName;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Coordinates stay as the server's strings; nothing here checks that they are numeric.
         */
        @SerializedName("lat")
        @Expose
        public String lat;
        @SerializedName("lng")
        @Expose
        public String lng;
        @SerializedName("location")
        @Expose
        public String location;
        @SerializedName("userId")
        @Expose
        public String userId;
        @SerializedName("beatId")
        @Expose
        public String beatId;
        @SerializedName("beatTypeId")
        @Expose
        public String beatTypeId;
        @SerializedName("beatTypeName")
        @Expose
        public String beatTypeName;

    }
}
