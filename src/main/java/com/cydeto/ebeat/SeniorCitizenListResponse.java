/*
 * Gson model for the senior-citizen picker list: data holds entries that reuse the fields of
 * SeniorCitizenMasterResponse.Data and add searchName.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the senior-citizen picker list.
 */
public class SeniorCitizenListResponse {

    /**
     * Stays null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One senior citizen as in the master list, plus the text the picker filters on.
     */
    public static class Data extends SeniorCitizenMasterResponse.Data {

        /**
         * Filled from the "searchName" key; it stays null when that key is absent.
         */
        @SerializedName("searchName")
        @Expose
        public String searchName;

        public String getSearchName() {
            return searchName;
        }
    }
}
