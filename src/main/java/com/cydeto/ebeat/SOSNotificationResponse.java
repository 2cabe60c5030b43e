/*
 * Holds the SOS reply as Gson fills it: data carries to, title and message, which are read through
 * the getters.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the SOS reply: whom to alert and with what title and message.
 */
public class SOSNotificationResponse {

    /**
     * Stays null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }

    /**
     * The alert to pass on. A null "to" means there is no one to alert.
     */
    public class Data {

        /**
         * Each of the three fields stays null when its key is missing from the reply.
         */
        @SerializedName("to")
        @Expose
        public String to;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("message")
        @Expose
        public String message;

        public String getTo() {
            return to;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
