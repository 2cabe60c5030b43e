/*
 * Holds the parsed reply of a beat task summary request: a success flag, a status code, a message,
 * and a nested Data block of task counts. Gson fills the public fields from the JSON keys named by
 * @SerializedName. The getters hand the stored values back without checks or conversion. Data
 * carries overall assigned, pending and completed counts, plus a pending and a completed count for
 * each of ten task categories. All counts are kept as strings, so a caller must parse them before
 * doing arithmetic and must expect null for any key the reply leaves out.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeatTaskSummary {

    /**
     * A primitive boolean, so a reply without this key leaves it false rather than null.
     */
    @SerializedName("status")
    @Expose
    public boolean status;
    /**
     * Kept as text, so callers must compare it as a string, for example against "200", not as a
     * number.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Null when the reply has no data object; check it before calling the Data getters.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    public String getStatusCode() {
        return statusCode;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the data field under a different name; it is the only accessor for that field.
     */
    public Data getTaskSummary() {
        return data;
    }

    /**
     * A non-static inner class, so in Java terms each instance belongs to an enclosing
     * BeatTaskSummary; callers reach it through getTaskSummary.
     */
    public class Data {

        /**
         * The three totals are strings, so a value such as "12" must be parsed before comparing or
         * summing, and parsing throws on null or non-numeric text.
         */
        @SerializedName("assigned")
        @Expose
        public String assigned;
        @SerializedName("pending")
        @Expose
        public String pending;
        @SerializedName("completed")
        @Expose
        public String completed;
        @SerializedName("tasks-person-check-pending")
        @Expose
        public String tasksPersonCheckPending;
        @SerializedName("tasks-vehicle-check-pending")
        @Expose
        public String tasksVehicleCheckPending;
        @SerializedName("tasks-premises-check-pending")
        @Expose
        public String tasksPremisesCheckPending;
        @SerializedName("tasks-incident-report-pending")
        @Expose
        public String tasksIncidentReportPending;
        @SerializedName("tasks-bad-character-check-pending")
        @Expose
        public String tasksBadCharacterCheckPending;
        @SerializedName("tasks-transport-points-pending")
        @Expose
        public String tasksTransportPointsPending;
        @SerializedName("tasks-imei-check-pending")
        @Expose
        public String tasksImeiCheckPending;
        @SerializedName("tasks-person-vehicle-check-pending")
        @Expose
        public String tasksPersonVehicleCheckPending;
        @SerializedName("tasks-locked-house-pending")
        @Expose
        public String tasksLockedHousePending;
        @SerializedName("tasks-senior-citizens-pending")
        @Expose
        public String tasksSeniorCitizensPending;
        /**
         * The completed fields mirror the ten pending fields above in the same category order,
         * giving twenty category counts in all.
         */
        @SerializedName("tasks-person-check-completed")
        @Expose
        public String tasksPersonCheckCompleted;
        @SerializedName("tasks-vehicle-check-completed")
        @Expose
        public String tasksVehicleCheckCompleted;
        @SerializedName("tasks-premises-check-completed")
        @Expose
        public String tasksPremisesCheckCompleted;
        @SerializedName("tasks-incident-report-completed")
        @Expose
        public String tasksIncidentReportCompleted;
        @SerializedName("tasks-bad-character-check-completed")
        @Expose
        public String tasksBadCharacterCheckCompleted;
        @SerializedName("tasks-transport-points-completed")
        @Expose
        public String tasksTransportPointsCompleted;
        @SerializedName("tasks-imei-check-completed")
        @Expose
        public String tasksImeiCheckCompleted;
        @SerializedName("tasks-person-vehicle-check-completed")
        @Expose
        public String tasksPersonVehicleCheckCompleted;
        @SerializedName("tasks-locked-house-completed")
        @Expose
        public String tasksLockedHouseCompleted;
        @SerializedName("tasks-senior-citizens-completed")
        @Expose
        public String tasksSeniorCitizensCompleted;

        /**
         * Like every getter in Data, returns the raw string, which is null when the key was
         * absent.
         */
        public String getAssigned() {
            return assigned;
        }


        public String getPending() {
            return pending;
        }


        public String getCompleted() {
            return completed;
        }


        public String getTasksPersonCheckPending() {
            return tasksPersonCheckPending;
        }

        public String getTasksVehicleCheckPending() {
            return tasksVehicleCheckPending;
        }

        public String getTasksPremisesCheckPending() {
            return tasksPremisesCheckPending;
        }

        public String getTasksIncidentReportPending() {
            return tasksIncidentReportPending;
        }

        public String getTasksBadCharacterCheckPending() {
            return tasksBadCharacterCheckPending;
        }

        public String getTasksTransportPointsPending() {
            return tasksTransportPointsPending;
        }

        public String getTasksImeiCheckPending() {
            return tasksImeiCheckPending;
        }

        public String getTasksPersonVehicleCheckPending() {
            return tasksPersonVehicleCheckPending;
        }

        public String getTasksLockedHousePending() {
            return tasksLockedHousePending;
        }

        public String getTasksSeniorCitizensPending() {
            return tasksSeniorCitizensPending;
        }

        public String getTasksPersonCheckCompleted() {
            return tasksPersonCheckCompleted;
        }

        public String getTasksVehicleCheckCompleted() {
            return tasksVehicleCheckCompleted;
        }

        public String getTasksPremisesCheckCompleted() {
            return tasksPremisesCheckCompleted;
        }

        public String getTasksIncidentReportCompleted() {
            return tasksIncidentReportCompleted;
        }

        public String getTasksBadCharacterCheckCompleted() {
            return tasksBadCharacterCheckCompleted;
        }

        public String getTasksTransportPointsCompleted() {
            return tasksTransportPointsCompleted;
        }

        public String getTasksImeiCheckCompleted() {
            return tasksImeiCheckCompleted;
        }

        public String getTasksPersonVehicleCheckCompleted() {
            return tasksPersonVehicleCheckCompleted;
        }

        public String getTasksLockedHouseCompleted() {
            return tasksLockedHouseCompleted;
        }

        public String getTasksSeniorCitizensCompleted() {
            return tasksSeniorCitizensCompleted;
        }

    }

}
