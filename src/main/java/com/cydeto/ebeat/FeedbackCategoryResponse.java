package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the feedback categories. Here statusCode is a number, compared with 200; each
 * category is an id/displayName entry like those of BadCheckCategoryList.
 */
public class FeedbackCategoryResponse {

    @SerializedName("statusCode")
    @Expose
    public int statusCode;
    @SerializedName("data")
    @Expose
    public ArrayList<BadCheckCategoryList.Data> data;

    public int getStatusCode() {
        return statusCode;
    }

    public ArrayList<BadCheckCategoryList.Data> getData() {
        return data;
    }
}
