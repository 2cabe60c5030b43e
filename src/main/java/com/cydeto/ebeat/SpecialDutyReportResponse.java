/*
 * Gson model for the special duty report reply: a message, a status code and a list of duty
 * records. Each record holds flat fields such as dates, type and assignee, plus a detail list of
 * key/value pairs whose meaning depends on the duty type. The adapter reads that detail list by
 * position, not by key, so the order of entries in the JSON array determines which label each
 * value gets. Dates and times stay as strings and are parsed only when displayed.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpecialDutyReportResponse {
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;
    @SerializedName("statusCode")
    @Expose
    public String statusCode;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * One duty record. The adapter expects startDate, endDate and scheduledDate in "yyyy-MM-dd"
     * form and scheduledTime in "HH:mm:ss" form.
     */
    class Data {

        @SerializedName("district")
        @Expose
        public String district;
        @SerializedName("policeStation")
        @Expose
        public String policeStation;
        @SerializedName("subdivision")
        @Expose
        public String subdivision;
        @SerializedName("scheduledDate")
        @Expose
        public String scheduledDate;
        @SerializedName("scheduledTime")
        @Expose
        public String scheduledTime;
        @SerializedName("specialDutyId")
        @Expose
        public String specialDutyId;
        @SerializedName("userId")
        @Expose
        public String userId;
        @SerializedName("createdBy")
        @Expose
        public String createdBy;
        @SerializedName("startDate")
        @Expose
        public String startDate;
        @SerializedName("startTime")
        @Expose
        public String startTime;
        @SerializedName("endDate")
        @Expose
        public String endDate;
        @SerializedName("endTime")
        @Expose
        public String endTime;
        /**
         * The adapter matches this text exactly against its known duty types to choose which
         * detail positions to show.
         */
        @SerializedName("specialDutyType")
        @Expose
        public String specialDutyType;
        @SerializedName("specialDutyStatus")
        @Expose
        public String specialDutyStatus;
        @SerializedName("assignedTo")
        @Expose
        public String assignedTo;
        /**
         * Entries are addressed by index in the adapter, so for example a Court Duty record must
         * have at least eight entries for its optional fields to appear.
         */
        @SerializedName("detail")
        @Expose
        public ArrayList<Detail> detail;
        /**
         * Defaults to false when the JSON omits the key, because Gson leaves unset primitives at
         * their zero value.
         */
        @SerializedName("isAttachement")
        @Expose
        public boolean isAttachement;

        public String getScheduledDate() {
            return scheduledDate;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public String getDistrict() {
            return district;
        }

        public String getPoliceStation() {
            return policeStation;
        }

        public String getSubdivision() {
            return subdivision;
        }

        public String getSpecialDutyId() {
            return specialDutyId;
        }

        public String getUserId() {
            return userId;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getSpecialDutyType() {
            return specialDutyType;
        }

        public String getSpecialDutyStatus() {
            return specialDutyStatus;
        }

        public String getAssignedTo() {
            return assignedTo;
        }

        public ArrayList<Detail> getDetail() {
            return detail;
        }

        public boolean isAttachement() {
            return isAttachement;
        }
    }

    /**
     * A single key/value pair from a duty's detail list. Only value is read when rows are
     * rendered.
     */
    class Detail {

        @SerializedName("key")
        @Expose
        public String key;
        @SerializedName("value")
        @Expose
        public String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
