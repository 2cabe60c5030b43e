/*
 * Holds the parsed police-station list reply. Gson maps the status flag and the data array into
 * public fields that the getters return. Each row reuses LockedHouseListResponse.Data unchanged,
 * so a station row has exactly that type's fields.
 */
package com.cydeto.ebeat.model;

import com.cydeto.ebeat.LockedHouseListResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the police stations the user may switch to. A false or missing "status" means
 * no list.
 */
public class PoliceStationListResponse {

    @SerializedName("status")
    @Expose
    public boolean status;
    /**
     * Null when the reply has no data array, and an empty list when the array is empty.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<PoliceStationData> data;

    public boolean isStatus() {
        return status;
    }

    public ArrayList<PoliceStationData> getData() {
        return data;
    }

    /**
     * One station, read through getId() and getName(): the id/name row of the Mainadmin
     * dropdowns, which list police stations too.
     */
    public static class PoliceStationData extends LockedHouseListResponse.Data {
    }
}
