/*
 * Holds the parsed reply to a broadcast notification request: a status flag, status code, message
 * and broadcast id, plus a Data block with input key, input id, title and message strings. Gson
 * fills the fields from the keys in @SerializedName, and the getters return them unchanged.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BrdcstNotificationResponse {
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * A primitive int, so it reads as 0 when the reply omits it.
     */
    @SerializedName("broadcastId")
    @Expose
    public int broadcastId;
    @SerializedName("data")
    @Expose
    public Data data;

    public boolean isStatus() {
        return status;
    }


    public String getStatusCode() {
        return statusCode;
    }


    public String getMessage() {
        return message;
    }


    public int getBroadcastId() {
        return broadcastId;
    }


    public Data getData() {
        return data;
    }


    /**
     * Null as a whole when the reply has no data object; its four fields are null when their keys
     * are absent.
     */
    public class Data {

        @SerializedName("inputKey")
        @Expose
        public String inputKey;

        @SerializedName("inputId")
        @Expose
        public String inputId;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("message")
        @Expose
        public String message;

        public String getInputKey() {
            return inputKey;
        }

        public String getInputId() {
            return inputId;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

}
