package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the dashboard counters, shared by the officer dashboard, the user summary and
 * the SHO admin dashboard. Every count is a numeric string.
 */
public class DashboardSummaryResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("data")
    @Expose
    public Data data;

    public String getStatusCode() {
        return statusCode;
    }

    public Data getData() {
        return data;
    }

    /**
     * The union of the counters the three screens read. Parse before doing arithmetic.
     */
    public class Data {

        @SerializedName("userActive")
        @Expose
        public String userActive;
        @SerializedName("userInactive")
        @Expose
        public String userInactive;
        @SerializedName("notLogin")
        @Expose
        public String notLogin;
        @SerializedName("loginActive")
        @Expose
        public String loginActive;
        @SerializedName("loginInactive")
        @Expose
        public String loginInactive;
        @SerializedName("pendingTasks")
        @Expose
        public String pendingTasks;
        @SerializedName("activeBeats")
        @Expose
        public String activeBeats;
        @SerializedName("todayCreatedBeats")
        @Expose
        public String todayCreatedBeats;
        @SerializedName("todayPendingBeats")
        @Expose
        public String todayPendingBeats;
        @SerializedName("todayAssignedTasks")
        @Expose
        public String todayAssignedTasks;
        @SerializedName("todayPendingTasks")
        @Expose
        public String todayPendingTasks;

        public String getUserActive() {
            return userActive;
        }

        public String getUserInactive() {
            return userInactive;
        }

        public String getNotLogin() {
            return notLogin;
        }

        public String getLoginActive() {
            return loginActive;
        }

        public String getLoginInactive() {
            return loginInactive;
        }

        public String getPendingTasks() {
            return pendingTasks;
        }

        public String getActiveBeats() {
            return activeBeats;
        }

        public String getTodayCreatedBeats() {
            return todayCreatedBeats;
        }

        public String getTodayPendingBeats() {
            return todayPendingBeats;
        }

        public String getTodayAssignedTasks() {
            return todayAssignedTasks;
        }

        public String getTodayPendingTasks() {
            return todayPendingTasks;
        }
    }
}
