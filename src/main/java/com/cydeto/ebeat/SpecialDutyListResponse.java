/*
 * Holds the special-duty list reply: a status code and one Data object that pairs a count summary
 * with the duty rows. Gson fills every field from the JSON key given in its @SerializedName. The
 * summary reuses BeatResponse.Summary, and each duty's entries reuse
 * SpecialDutyReportResponse.Detail. Key changes in those classes therefore carry into this reply.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the special-duty list: counts plus one entry per duty. Every value is a string.
 */
public class SpecialDutyListResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * Null when the reply has no "data" key, so a caller needs a non-null Data before calling
     * getSummary or getDetails.
     */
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
     * Body under "data". The counts (pending, assignedToday) have the shape of the beat summary.
     */
    public class Data {

        @SerializedName("summary")
        @Expose
        public BeatResponse.Summary summary;
        /**
         * Null when the key is absent.
         */
        @SerializedName("details")
        @Expose
        public ArrayList<Details> details;

        public BeatResponse.Summary getSummary() {
            return summary;
        }

        public ArrayList<Details> getDetails() {
            return details;
        }
    }

    /**
     * One duty. The adapters read specialDutyDetails by position (entries 1 to 7, by duty type),
     * each entry a key/value pair as in the duty report.
     */
    public class Details {

        @SerializedName("specialDutyId")
        @Expose
        public String specialDutyId;
        @SerializedName("userId")
        @Expose
        public String userId;
        @SerializedName("specialDutyType")
        @Expose
        public String specialDutyType;
        @SerializedName("officerName")
        @Expose
        public String officerName;
        @SerializedName("createdBy")
        @Expose
        public String createdBy;
        /**
         * Scheduled date and time come as two separate strings, and start and end dates as further
         * strings. Nothing here parses them or checks that the end follows the start.
         */
        @SerializedName("scheduledDate")
        @Expose
        public String scheduledDate;
        @SerializedName("scheduledTime")
        @Expose
        public String scheduledTime;
        @SerializedName("startDate")
        @Expose
        public String startDate;
        @SerializedName("endDate")
        @Expose
        public String endDate;
        /**
         * Gson keeps the entries in the JSON array's order, which the positional reads rely on.
         * The field is null when the key is absent.
         */
        @SerializedName("specialDutyDetails")
        @Expose
        public ArrayList<SpecialDutyReportResponse.Detail> specialDutyDetails;

        public String getSpecialDutyId() {
            return specialDutyId;
        }

        public String getUserId() {
            return userId;
        }

        public String getSpecialDutyType() {
            return specialDutyType;
        }

        public String getOfficerName() {
            return officerName;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getScheduledDate() {
            return scheduledDate;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public ArrayList<SpecialDutyReportResponse.Detail> getSpecialDutyDetails() {
            return specialDutyDetails;
        }
    }
}
