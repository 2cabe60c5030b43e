/*
 * Holds one lookup reply parsed by Gson: data is a list of Data entries, each an id and a
 * displayName string filled from the JSON keys of the same names; the getters return the public
 * fields unchanged.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the id/displayName lookup lists: bad-character categories and persons, incident
 * types, locations and their categories, special-duty actions and case types, task dropdowns,
 * field officers and vehicle types. Callers check only that data is present, not a status.
 */
public class BadCheckCategoryList {

    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One entry. id and displayName are also read directly as fields.
     */
    public static class Data {

        /**
         * A String field, so Gson also accepts a numeric JSON id and stores it as text.
         */
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("displayName")
        @Expose
        public String displayName;

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
