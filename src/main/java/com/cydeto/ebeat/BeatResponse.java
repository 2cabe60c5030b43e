/*
 * Holds the parsed JSON of a beat-list reply: a message and a status code, plus a data object that
 * pairs a list of beats with a summary of counts. Gson fills the public fields from their
 * @SerializedName keys, and the getters and setters read or replace them. Each Beat carries its
 * own dates, coordinates, status, an optional detail value and a task summary. That task summary
 * holds per-type pending and completed counts which, like every count here, stay as strings.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Top-level reply; statusCode is a string, so callers compare text rather than numbers.
 */
public class BeatResponse {

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("data")
    @Expose
    public BeatData data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The accessor pair is named after BeatData, though both the field and its JSON key are
     * "data".
     */
    public BeatData getBeatData() {
        return data;
    }

    public void setBeatData(BeatData beatData) {
        this.data = beatData;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Payload of the reply: the beat list and the dashboard counts; each stays null when its key
     * is absent from the JSON.
     */
    public class BeatData {

        /**
         * The explicit null matches Java's default, so a reply without a "beat" key leaves the
         * list null.
         */
        @SerializedName("beat")
        @Expose
        public ArrayList<Beat> beat = null;

        @SerializedName("summary")
        @Expose
        public Summary summary;

        public ArrayList<Beat> getBeat() {
            return beat;
        }

        public void setBeat(ArrayList<Beat> beatList) {
            this.beat = beatList;
        }

        /**
         * Counts the beats by reading the list size directly, so the list must be present; a reply
         * whose beat array has three entries gives 3.
         */
        public int getBestCount(){
            return beat.size();
        }

        public Summary getSummary() {
            return summary;
        }

        public void setSummary(Summary summary) {
            this.summary = summary;
        }

    }


    /**
     * Counts of active, assigned-today and pending beats, kept as the raw JSON strings, so callers
     * must parse them to get numbers.
     */
    public class Summary {

        @SerializedName("active")
        @Expose
        public String active;
        @SerializedName("assignedToday")
        @Expose
        public String assignedToday;
        @SerializedName("pending")
        @Expose
        public String pending;

        public String getActive() {
            return active;
        }

        public void setActive(String active) {
            this.active = active;
        }

        public String getPending() {
            return pending;
        }

        public void setPending(String pending) {
            this.pending = pending;
        }

        public String getAssignedToday() {
            return assignedToday;
        }

        public void setAssignedToday(String assignedToday) {
            this.assignedToday = assignedToday;
        }

    }

    /**
     * Wraps the single value string nested under a beat's "detail" key.
     */
    public class Detail {

        @SerializedName("value")
        @Expose
        public String value;
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    /**
     * Per-beat task counts: overall assigned, pending and completed, then a pending and a
     * completed count for each of four task types. It has getters only, so values arrive through
     * parsing or direct field writes.
     */
    public class TaskSummary {

        @SerializedName("assigned")
        @Expose
        public String assigned;
        @SerializedName("pending")
        @Expose
        public String pending;
        @SerializedName("completed")
        @Expose
        public String completed;
        @SerializedName("tasks-premises-check-pending")
        @Expose
        public String premises_check_pend;
        @SerializedName("tasks-bad-character-check-pending")
        @Expose
        public String bcc_pend;
        @SerializedName("tasks-locked-house-pending")
        @Expose
        public String lh_pend;
        @SerializedName("tasks-senior-citizens-pending")
        @Expose
        public String scc_pend;

        /**
         * The completed keys mirror the four pending keys one for one.
         */
        @SerializedName("tasks-premises-check-completed")
        @Expose
        public String premises_check_completed;
        @SerializedName("tasks-bad-character-check-completed")
        @Expose
        public String bcc_completed;
        @SerializedName("tasks-locked-house-completed")
        @Expose
        public String lh_completed;
        @SerializedName("tasks-senior-citizens-completed")
        @Expose
        public String scc_completed;

        public String getAssigned() {
            return assigned;
        }

        public String getPending() {
            return pending;
        }

        public String getCompleted() {
            return completed;
        }

        public String getPremises_check_pend() {
            return premises_check_pend;
        }

        public String getBcc_pend() {
            return bcc_pend;
        }

        public String getLh_pend() {
            return lh_pend;
        }

        public String getScc_pend() {
            return scc_pend;
        }

        public String getPremises_check_completed() {
            return premises_check_completed;
        }

        public String getBcc_completed() {
            return bcc_completed;
        }

        public String getLh_completed() {
            return lh_completed;
        }

        public String getScc_completed() {
            return scc_completed;
        }
    }

    /**
     * One assigned beat as the server sends it; its dates and coordinates are strings, not parsed
     * types.
     */
    public class Beat {

        @SerializedName("beatId")
        @Expose
        public String beatId;
        @SerializedName("beatType")
        @Expose
        public String beatType;
        @SerializedName("beatTypeId")
        @Expose
        public String beatTypeId;
        @SerializedName("detail")
        public Detail detail;
        @SerializedName("officerName")
        @Expose
        public String officerName;
        @SerializedName("startDate")
        @Expose
        public String startDate;
        @SerializedName("dueDate")
        @Expose
        public String dueDate;
        /**
         * Start and end coordinates arrive as text and must be parsed before any numeric use.
         */
        @SerializedName("startLat")
        public String startLat;
        @SerializedName("startLng")
        public String startLng;
        @SerializedName("endLat")
        public String endLat;
        @SerializedName("endLng")
        public String endLng;
        @SerializedName("createdBy")
        @Expose
        public String createdBy;
        @SerializedName("beatStatus")
        @Expose
        public String beatStatus;
        @SerializedName("taskSummary")
        public TaskSummary taskSummary;


        public String getStartLat() {
            return startLat;
        }

        public void setStartLat(String startLat) {
            this.startLat = startLat;
        }

        public String getStartLng() {
            return startLng;
        }

        public void setStartLng(String startLng) {
            this.startLng = startLng;
        }

        public String getEndLat() {
            return endLat;
        }

        public void setEndLat(String endLat) {
            this.endLat = endLat;
        }

        public String getEndLng() {
            return endLng;
        }

        public void setEndLng(String endLng) {
            this.endLng = endLng;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getBeatStatus() {
            return beatStatus;
        }

        /**
         * taskSummary, beatStatus and beatTypeId have getters but no setters, so only parsing or
         * direct field access sets them.
         */
        public TaskSummary getTaskSummary() {
            return taskSummary;
        }

        public String getBeatId() {
            return beatId;
        }

        public void setBeatId(String beatId) {
            this.beatId = beatId;
        }

        public String getBeatType() {
            return beatType;
        }

        public String getBeatTypeId() {
            return beatTypeId;
        }

        public void setBeatType(String beatType) {
            this.beatType = beatType;
        }


        public String getOfficerName() {
            return officerName;
        }

        public void setOfficerName(String officerName) {
            this.officerName = officerName;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getDueDate() {
            return dueDate;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public Detail getDetail() {
            return detail;
        }

        public void setDetail(Detail detail) {
            this.detail = detail;
        }

    }

}
