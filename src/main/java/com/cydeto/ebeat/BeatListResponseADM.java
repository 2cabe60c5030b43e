/*
 * Holds the admin beat-list reply that Gson fills from JSON through the SerializedName keys. The
 * reply has a status block, paging totals and a list of beat rows. BeatList_Adm reads statusCode
 * to decide whether the call succeeded, passes totalRec and perPage to its Pagination on the first
 * paged load, and hands the data list to the list adapter. Each Data row carries its own nested
 * Detail key and value pair. Fields are public and also exposed through plain getters; nothing
 * here validates or converts the values.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BeatListResponseADM
{

    /**
     * Kept as text; BeatList_Adm accepts a reply only when this equals the string "200", and a
     * null here would make that equals call throw.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * totalRec and perPage are read only on BeatList_Adm's first successful paged response, when
     * it builds Pagination; later pages do not pass new values to it.
     */
    @SerializedName("totalRec")
    @Expose
    public int totalRec;

    @SerializedName("perPage")
    @Expose
    public int perPage;

    /**
     * Stays null when the key is absent from the JSON; it is passed unchanged to the list adapter.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public String getStatusCode() {
        return statusCode;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public int getTotalRec() {
        return totalRec;
    }

    public int getPerPage() {
        return perPage;
    }

    /**
     * One beat row. Counts, dates and coordinates all arrive as strings and are stored without
     * parsing, so any numeric or date handling is left to the code that displays them.
     */
    public class Data {

        @SerializedName("beatId")
        @Expose
        public String beatId;
        @SerializedName("district")
        @Expose
        public String district;
        @SerializedName("autoClose")
        @Expose
        public String autoClose;
        @SerializedName("assignedTasks")
        @Expose
        public String assignedTasks;
        @SerializedName("performedTasks")
        @Expose
        public String performedTasks;
        @SerializedName("policeStation")
        @Expose
        public String policeStation;
        @SerializedName("subdivision")
        @Expose
        public String subdivision;
        @SerializedName("beatTypeId")
        @Expose
        public String beatTypeId;
        @SerializedName("beatType")
        @Expose
        public String beatType;
        @SerializedName("officerName")
        @Expose
        public String officerName;
        @SerializedName("createdBy")
        @Expose
        public String createdBy;
        @SerializedName("createdDate")
        @Expose
        public String createdDate;
        @SerializedName("startDate")
        @Expose
        public String startDate;
        @SerializedName("dueDate")
        @Expose
        public String dueDate;
        @SerializedName("beatStatus")
        @Expose
        public String beatStatus;
        /**
         * Start and end positions are kept as separate latitude and longitude strings.
         */
        @SerializedName("startLat")
        @Expose
        public String startLat;
        @SerializedName("startLng")
        @Expose
        public String startLng;
        @SerializedName("endLat")
        @Expose
        public String endLat;
        @SerializedName("endLng")
        @Expose
        public String endLng;
        /**
         * Nested object holding a single key and value pair.
         */
        @SerializedName("detail")
        @Expose
        public Detail detail;

        /**
         * A primitive boolean, so a missing isSelf key reads as false.
         */
        @SerializedName("isSelf")
        @Expose
        public boolean isSelf;

        public String getBeatId() {
            return beatId;
        }

        public boolean isSelf() {
            return isSelf;
        }

        public String getAutoClose() {
            return autoClose;
        }

        public String getAssignedTasks() {
            return assignedTasks;
        }

        public String getPerformedTasks() {
            return performedTasks;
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

        public String getBeatTypeId() {
            return beatTypeId;
        }

        public String getBeatType() {
            return beatType;
        }

        public String getOfficerName() {
            return officerName;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getBeatStatus() {
            return beatStatus;
        }

        public String getStartLat() {
            return startLat;
        }

        public String getStartLng() {
            return startLng;
        }

        public String getEndLat() {
            return endLat;
        }

        public String getEndLng() {
            return endLng;
        }

        public Detail getDetail() {
            return detail;
        }

        /**
         * Key and value pair attached to a row; both parts are plain strings.
         */
        public class Detail {

            @SerializedName("key")
            @Expose
            public String key;
            @SerializedName("value")
            @Expose
            public String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
