/*
 * The classes copy the nesting of the geocoding JSON (results, geometry, location) so Gson can
 * build the whole tree. A reader walks getResults().get(0).getGeometry().getLocation() to reach
 * lat and lng.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the geocoding reply for a place id, fetched through MapsAPIClient. Only the
 * coordinates of the first result are read.
 */
public class GeoPlaceResponse {

    /**
     * Null when the key is absent and empty when nothing matched. Check both before taking element
     * 0.
     */
    @SerializedName("results")
    @Expose
    public ArrayList<Result> results;

    public ArrayList<Result> getResults() {
        return results;
    }

    public class Result {
        @SerializedName("geometry")
        @Expose
        public Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public class Geometry {
        @SerializedName("location")
        @Expose
        public Location location;

        public Location getLocation() {
            return location;
        }
    }

    /**
     * Coordinates arrive as JSON numbers.
     */
    public class Location {
        /**
         * Primitive doubles, so a missing lat or lng decodes as 0.0 and never as null. A point at
         * 0,0 cannot be told apart from an absent one.
         */
        @SerializedName("lat")
        @Expose
        public double lat;
        @SerializedName("lng")
        @Expose
        public double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
