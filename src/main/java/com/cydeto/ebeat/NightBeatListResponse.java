/*
 * Gson fills statusCode and the list of Data from the reply by their @SerializedName keys, and the
 * getters return the fields unchanged. The adapter reads every Data field, either to draw a row or
 * to build the body of a check request.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the active night beats awaiting a check. The rows are shown by
 * NightBeatListAdapter.
 */
public class NightBeatListResponse {

    /**
     * Kept as text. Gson reads a JSON number here as its digits.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public String getStatusCode() {
        return statusCode;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One active night beat and its officer. checkId is the id of the open night-beat check on
     * the beat; it is null or empty while none has been submitted.
     */
    public class Data {

        /**
         * beatId and userId go unchanged into the body that opens a check.
         */
        @SerializedName("beatId")
        @Expose
        public String beatId;
        @SerializedName("userId")
        @Expose
        public String userId;
        @SerializedName("userFirstname")
        @Expose
        public String userFirstname;
        @SerializedName("userMobile")
        @Expose
        public String userMobile;
        @SerializedName("beatTypeName")
        @Expose
        public String beatTypeName;
        @SerializedName("location")
        @Expose
        public String location;
        /**
         * Only whether this is set picks the row's action. Its value is sent only when a check is
         * closed.
         */
        @SerializedName("checkId")
        @Expose
        public String checkId;

        public String getBeatId() {
            return beatId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserFirstname() {
            return userFirstname;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public String getBeatTypeName() {
            return beatTypeName;
        }

        public String getLocation() {
            return location;
        }

        public String getCheckId() {
            return checkId;
        }
    }
}
