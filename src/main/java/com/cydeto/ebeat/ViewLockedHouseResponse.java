/*
 * Wraps a single locked-house record under "data". It reuses LockedHouseMasterResponse.Data, so a
 * single record and a list row share keys and getters. data is null when the key is absent.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one locked house, as viewed before a check. The record has the shape of a row of
 * the locked-house master list.
 */
public class ViewLockedHouseResponse {

    @SerializedName("data")
    @Expose
    public LockedHouseMasterResponse.Data data;

    public LockedHouseMasterResponse.Data getData() {
        return data;
    }
}
