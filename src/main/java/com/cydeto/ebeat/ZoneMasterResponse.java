/*
 * Holds the zone reply: a status code and a list of zones, each with an id, a name and a nested
 * list of Detail locations. Gson fills every level from the keys in the @SerializedName
 * annotations. Detail is nested inside LocationsData, so it exists only as part of a zone.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the beat zones, each with the locations it covers.
 */
public class ZoneMasterResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<LocationsData> data;

    public String getStatusCode() {
        return statusCode;
    }

    public ArrayList<LocationsData> getData() {
        return data;
    }

    /**
     * One zone. Its id travels as the "zoneId" string extra.
     */
    public class LocationsData {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("zoneName")
        @Expose
        public String zoneName;
        /**
         * Null when the key is absent.
         */
        @SerializedName("detail")
        @Expose
        public ArrayList<Detail> detail;

        public String getId() {
            return id;
        }

        public String getZoneName() {
            return zoneName;
        }

        public ArrayList<Detail> getDetail() {
            return detail;
        }

        /**
         * One location of the zone.
         */
        public class Detail {

            /**
             * Only the location name is read; Gson ignores any other key in a location entry.
             */
            @SerializedName("locName")
            @Expose
            public String locName;

            public String getLocName() {
                return locName;
            }
        }
    }
}
