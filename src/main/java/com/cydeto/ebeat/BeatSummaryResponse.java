/*
 * Holds the parsed JSON of a beat summary reply: a status code and a data object with active,
 * active-beat id, assigned-today and pending values, all strings that Gson fills from their
 * @SerializedName keys. Of all the accessors, only getActive does more than return its field.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeatSummaryResponse {

        @SerializedName("data")
        @Expose
        public Data data;
        @SerializedName("statusCode")
        @Expose
        public String statusCode;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public String getStatusCode() {
            return statusCode;
        }

    /**
     * activeBeatId has a getter but no setter, so its value comes only from the JSON.
     */
    public class Data {

        @SerializedName("active")
        @Expose
        public String active;
        @SerializedName("activeBeatId")
        @Expose
        public String activeBeatId;
        @SerializedName("assignedToday")
        @Expose
        public String assignedToday;
        @SerializedName("pending")
        @Expose
        public String pending;

        public void setActive(String active) {
            this.active = active;
        }

        public String getActiveBeatId() {
            return activeBeatId;
        }

        public void setPending(String pending) {
            this.pending = pending;
        }

        /**
         * Replaces a null active with "" and stores it. After the first call the field itself is
         * no longer null, and callers can use string methods on the result without a null check.
         */
        public String getActive() {
            if(active == null)
                active = "";
            return active;
        }

        public String getAssignedToday() {
            return assignedToday;
        }

        public void setAssignedToday(String assignedToday) {
            this.assignedToday = assignedToday;
        }

        public String getPending() {
            return pending;
        }

    }

}
