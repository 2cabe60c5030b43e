/*
 * Gson model of a response holding a message and a single location record with an id, a latitude
 * and a longitude.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LatLngResponse {

    @SerializedName("data")
    @Expose
    public Data data;
    @SerializedName("message")
    @Expose
    public String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public Data getData() {
        return data;
    }
    /**
     * Latitude and longitude arrive as strings and must be parsed before any numeric use; data is
     * null when its key is absent.
     */
    class Data {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("locLat")
        @Expose
        public String locLat;
        @SerializedName("locLng")
        @Expose
        public String locLng;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLocLat() {
            return locLat;
        }

        public String getLocLng() {
            return locLng;
        }
    }

}
