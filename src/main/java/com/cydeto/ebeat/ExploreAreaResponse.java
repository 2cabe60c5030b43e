package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the location detail call, read by ExploreArea: the locations of one category and
 * subcategory. statusCode is a String ("200"); the row keys are those of LocationResponse's
 * location rows. data stays null when the reply has no "data" field.
 */
public class ExploreAreaResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data = null;

    public String getStatusCode() {
        return statusCode;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One location. Coordinates are decimal strings, as Map_popup expects them.
     */
    public class Data {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("landMark")
        @Expose
        public String landMark;
        @SerializedName("locLat")
        @Expose
        public String locLat;
        @SerializedName("locLng")
        @Expose
        public String locLng;

        public String getName() {
            return name;
        }

        public String getLandMark() {
            return landMark;
        }

        public String getLocLat() {
            return locLat;
        }

        public String getLocLng() {
            return locLng;
        }
    }
}
