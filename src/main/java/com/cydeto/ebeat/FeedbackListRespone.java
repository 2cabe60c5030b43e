package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of the user's feedback list. Here statusCode is a number, compared with 200.
 */
public class FeedbackListRespone {

    @SerializedName("statusCode")
    @Expose
    public int statusCode;
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public int getStatusCode() {
        return statusCode;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One feedback. Passed whole as the "data" Intent extra to FeedbackDetail, hence
     * Serializable; static so that no outer instance travels with it.
     */
    public static class Data implements Serializable {

        @SerializedName("feedbackCategory")
        @Expose
        public String feedbackCategory;
        @SerializedName("content")
        @Expose
        public String content;

        public String getFeedbackCategory() {
            return feedbackCategory;
        }

        public String getContent() {
            return content;
        }
    }
}
