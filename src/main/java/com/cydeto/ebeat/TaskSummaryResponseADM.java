/*
 * Models the JSON body of a task-summary reply so Gson can fill it by reflection. The top level
 * holds a status flag, a status code, a message and one data object. The data object splits counts
 * into four groups: assigned, pending, self-performed and completed. Each group holds one small
 * object per check category, and each of those carries a single count string. Assigned, pending
 * and completed share the same four categories, while the self-performed group has nine. Nothing
 * is computed here; callers read the getters after parsing and must handle any level being null.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskSummaryResponseADM {

    /**
     * Null when the reply has no data key or sends it as null, so callers of getData() must check
     * it before descending into the groups.
     */
    @SerializedName("data")
    @Expose
    public TaskSummaryResponseADM.Data data;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * A primitive, so a reply without a status key leaves it false rather than null, and
     * isStatus() cannot tell a missing flag from an explicit false.
     */
    @SerializedName("status")
    @Expose
    public boolean status;

    public boolean isStatus() {
        return status;
    }

    /**
     * Held as a String, so callers compare codes as text; Gson also reads a JSON number into this
     * field as its textual form.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public TaskSummaryResponseADM.Data getData() {
        return data;
    }

    /**
     * Each of the four group fields is filled independently, so one group can be present while
     * another is null.
     */
    public class Data {

        public Data.AssignedTask getAssignedTasks() {
            return assignedTasks;
        }

        public Data.PendingTask getPendingTasks() {
            return pendingTasks;
        }

        public Data.SelfPerformed getSelfPerformed() {
            return selfPerformed;
        }

        public Data.CompletedTask getCompletedTasks() {
            return completedTasks;
        }

        @SerializedName("assignedTasks")
        @Expose
        public Data.AssignedTask assignedTasks;
        @SerializedName("pendingTasks")
        @Expose
        public Data.PendingTask pendingTasks;
        @SerializedName("selfPerformed")
        @Expose
        public Data.SelfPerformed selfPerformed;
        /**
         * This JSON key starts with a capital C, unlike the other three group keys, so the field
         * matches only "CompletedTasks" and stays null if the reply spells it "completedTasks".
         */
        @SerializedName("CompletedTasks")
        @Expose
        public Data.CompletedTask completedTasks;


        /**
         * Self-performed counts cover nine categories, including the person, vehicle,
         * person-vehicle, incident and IMEICheck ones that the assigned, pending and completed
         * groups do not carry.
         */
        public class SelfPerformed {

            public Data.PersonCheck getPersonCheck() {
                return personCheck;
            }

            public Data.VehicleCheck getVehicleCheck() {
                return vehicleCheck;
            }

            public Data.PersonVehicleCheck getPersonVehicleCheck() {
                return personVehicleCheck;
            }

            public Data.PremiseCheck getPremiseCheck() {
                return premiseCheck;
            }

            public Data.SeniorCitizenCheck getSeniorCitizenCheck() {
                return seniorCitizenCheck;
            }

            public Data.BadCharacterCheck getBadCharacterCheck() {
                return badCharacterCheck;
            }

            public Data.LockedHouseCheck getLockedHouseCheck() {
                return lockedHouseCheck;
            }

            public Data.IncidentReport getIncidentReport() {
                return incidentReport;
            }

            /**
             * The getter keeps the field's lowercase leading i, so it is getiMEICheck and not
             * getIMEICheck.
             */
            public Data.IMEICheck getiMEICheck() {
                return iMEICheck;
            }

            @SerializedName("personCheck")
            @Expose
            public Data.PersonCheck personCheck;
            @SerializedName("vehicleCheck")
            @Expose
            public Data.VehicleCheck vehicleCheck;
            @SerializedName("personVehicleCheck")
            @Expose
            public Data.PersonVehicleCheck personVehicleCheck;
            @SerializedName("premiseCheck")
            @Expose
            public Data.PremiseCheck premiseCheck;
            @SerializedName("seniorCitizenCheck")
            @Expose
            public Data.SeniorCitizenCheck seniorCitizenCheck;
            @SerializedName("badCharacterCheck")
            @Expose
            public Data.BadCharacterCheck badCharacterCheck;
            @SerializedName("lockedHouseCheck")
            @Expose
            public Data.LockedHouseCheck lockedHouseCheck;
            @SerializedName("incidentReport")
            @Expose
            public Data.IncidentReport incidentReport;
            /**
             * The key is "iMEICheck" with the same lowercase i, matched case-sensitively.
             */
            @SerializedName("iMEICheck")
            @Expose
            public Data.IMEICheck iMEICheck;

        }

        /**
         * Holds the same four categories under identical keys as PendingTask and CompletedTask, so
         * code that reads one group can read the others with the same calls, but the three are
         * distinct types and cannot be passed in place of one another.
         */
        public class AssignedTask {

            public Data.PremiseCheck getPremiseCheck() {
                return premiseCheck;
            }

            public Data.SeniorCitizenCheck getSeniorCitizenCheck() {
                return seniorCitizenCheck;
            }

            public Data.BadCharacterCheck getBadCharacterCheck() {
                return badCharacterCheck;
            }

            public Data.LockedHouseCheck getLockedHouseCheck() {
                return lockedHouseCheck;
            }

            @SerializedName("premiseCheck")
            @Expose
            public Data.PremiseCheck premiseCheck;
            @SerializedName("seniorCitizenCheck")
            @Expose
            public Data.SeniorCitizenCheck seniorCitizenCheck;
            @SerializedName("badCharacterCheck")
            @Expose
            public Data.BadCharacterCheck badCharacterCheck;
            @SerializedName("lockedHouseCheck")
            @Expose
            public Data.LockedHouseCheck lockedHouseCheck;

        }

        public class CompletedTask {

            public Data.PremiseCheck getPremiseCheck() {
                return premiseCheck;
            }

            public Data.SeniorCitizenCheck getSeniorCitizenCheck() {
                return seniorCitizenCheck;
            }

            public Data.BadCharacterCheck getBadCharacterCheck() {
                return badCharacterCheck;
            }

            public Data.LockedHouseCheck getLockedHouseCheck() {
                return lockedHouseCheck;
            }

            @SerializedName("premiseCheck")
            @Expose
            public Data.PremiseCheck premiseCheck;
            @SerializedName("seniorCitizenCheck")
            @Expose
            public Data.SeniorCitizenCheck seniorCitizenCheck;
            @SerializedName("badCharacterCheck")
            @Expose
            public Data.BadCharacterCheck badCharacterCheck;
            @SerializedName("lockedHouseCheck")
            @Expose
            public Data.LockedHouseCheck lockedHouseCheck;

        }

        public class PendingTask {

            public Data.PremiseCheck getPremiseCheck() {
                return premiseCheck;
            }

            public Data.SeniorCitizenCheck getSeniorCitizenCheck() {
                return seniorCitizenCheck;
            }

            public Data.BadCharacterCheck getBadCharacterCheck() {
                return badCharacterCheck;
            }

            public Data.LockedHouseCheck getLockedHouseCheck() {
                return lockedHouseCheck;
            }

            @SerializedName("premiseCheck")
            @Expose
            public Data.PremiseCheck premiseCheck;
            @SerializedName("seniorCitizenCheck")
            @Expose
            public Data.SeniorCitizenCheck seniorCitizenCheck;
            @SerializedName("badCharacterCheck")
            @Expose
            public Data.BadCharacterCheck badCharacterCheck;
            @SerializedName("lockedHouseCheck")
            @Expose
            public Data.LockedHouseCheck lockedHouseCheck;

        }

        /**
         * Every category class has this same shape: one count held as a String. Turning it into a
         * number is left to the caller; for example, Integer.parseInt("12") gives 12, while a
         * missing key leaves null, which parseInt rejects with NumberFormatException.
         */
        public class IncidentReport {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }

        }

        public class IMEICheck {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }


        }

        public class LockedHouseCheck {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }


        }

        public class SeniorCitizenCheck {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }


        }

        public class BadCharacterCheck {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }


        }

        public class PremiseCheck {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }


        }

        public class PersonVehicleCheck {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }


        }

        public class VehicleCheck {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }


        }

        public class PersonCheck {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }


        }

    }
}
