/*
 * Wraps a single senior-citizen record under "data". It reuses SeniorCitizenMasterResponse.Data,
 * so a single record and a list row share keys and getters. data is null when the key is absent.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one senior citizen, as viewed before a check. The record has the shape of a row
 * of the senior-citizen master list.
 */
public class ViewSeniorCitizenResponse {

    @SerializedName("data")
    @Expose
    public SeniorCitizenMasterResponse.Data data;

    public SeniorCitizenMasterResponse.Data getData() {
        return data;
    }
}
