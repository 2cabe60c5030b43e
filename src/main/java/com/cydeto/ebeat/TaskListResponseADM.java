/*
 * Holds the parsed JSON of a paged task list reply for the listing screen: top-level status
 * fields, paging counts, and a list of TaskListData rows, each with one nested Detail. Gson fills
 * the fields by their @SerializedName keys, and callers read them through getters declared ahead
 * of the fields. Unlike the String-only TaskListResponse, several fields here are int or boolean,
 * so an absent key yields 0 or false rather than null. The nested classes are public non-static
 * inner classes, so creating them directly in code needs an enclosing instance.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaskListResponseADM {

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * A boolean getter named with "is" returns the status field, which is false when the reply
     * omits it.
     */
    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, null if the reply had no "data" key.
     */
    public ArrayList<TaskListData> getData() {
        return data;
    }

    /**
     * Read from "totalRec" as an int; 0 when absent.
     */
    public int getTotalRec() {
        return totalRec;
    }

    public int getPerPage() {
        return perPage;
    }

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * Primitive boolean, so JSON true or false maps directly; a missing key leaves false, not
     * null.
     */
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Primitive int paging fields, so a value that is not an integer makes parsing of the whole
     * reply fail.
     */
    @SerializedName("perPage")
    @Expose
    public int perPage;

    @SerializedName("totalRec")
    @Expose
    public int totalRec;

    /**
     * Each element is a TaskListData created by Gson.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<TaskListData> data;


    /**
     * One listed task with its district, station and subdivision, beat timing and status, task
     * identity and creator.
     */
    public class TaskListData {
        public String getDistrict() {
            return district;
        }

        public String getPoliceStation() {
            return policeStation;
        }

        public String getSubdivision() {
            return subdivision;
        }

        public String getBeatId() {
            return beatId;
        }

        /**
         * The only numeric field in the row; beatStatus beside it is the status text.
         */
        public int getBeatStatusId() {
            return beatStatusId;
        }

        public String getBeatStatus() {
            return beatStatus;
        }

        public String getAutoClose() {
            return autoClose;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getBeatTypeId() {
            return beatTypeId;
        }

        public String getBeatTypeName() {
            return beatTypeName;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskTypeId() {
            return taskTypeId;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public String getOfficerName() {
            return officerName;
        }

        /**
         * The method and the boolean field share the name isSelf, which Java allows because fields
         * and methods use separate namespaces.
         */
        public boolean isSelf() {
            return isSelf;
        }

        public Detail getDetail() {
            return detail;
        }

        /**
         * Location names are kept as strings exactly as sent.
         */
        @SerializedName("district")
        @Expose
        public String district;

        @SerializedName("policeStation")
        @Expose
        public String policeStation;
        @SerializedName("subdivision")
        @Expose
        public String subdivision;

        @SerializedName("autoClose")
        @Expose
        public String autoClose;
        @SerializedName("beatId")
        @Expose
        public String beatId;

        /**
         * Unlike TaskListResponse, the status id here is an int, so the key must hold an integer
         * or parsing fails.
         */
        @SerializedName("beatStatusId")
        @Expose
        public int beatStatusId;

        @SerializedName("beatStatus")
        @Expose
        public String beatStatus;

        @SerializedName("startDate")
        @Expose
        public String startDate;

        @SerializedName("endDate")
        @Expose
        public String endDate;

        @SerializedName("beatTypeId")
        @Expose
        public String beatTypeId;
        @SerializedName("beatTypeName")
        @Expose
        public String beatTypeName;

        @SerializedName("taskId")
        @Expose
        public String taskId;
        @SerializedName("taskTypeId")
        @Expose
        public String taskTypeId;
        @SerializedName("taskType")
        @Expose
        public String taskType;

        @SerializedName("createdBy")
        @Expose
        public String createdBy;
        @SerializedName("createdDate")
        @Expose
        public String createdDate;
        @SerializedName("taskStatus")
        @Expose
        public String taskStatus;
        @SerializedName("officerName")
        @Expose
        public String officerName;

        /**
         * Defaults to false when the key is absent.
         */
        @SerializedName("isSelf")
        @Expose
        public boolean isSelf;

        @SerializedName("detail")
        @Expose
        public Detail detail;


        /**
         * A task's subject data, nested two levels down and reached through
         * TaskListData.getDetail().
         */
        public class Detail {
            public String getId() {
                return id;
            }

            public int getRegisterTypeId() {
                return registerTypeId;
            }

            /**
             * lockedHouseId and isRegister are ints here but Strings in
             * TaskListResponse.TaskDetails, so code moving values between the two must convert
             * them.
             */
            public int getLockedHouseId() {
                return lockedHouseId;
            }

            public int getIsRegister() {
                return isRegister;
            }

            public String getIdentification() {
                return identification;
            }

            public String getLocLat() {
                return locLat;
            }

            public String getLocLng() {
                return locLng;
            }

            public String getAddress() {
                return address;
            }

            public String getTillDate() {
                return tillDate;
            }

            public String getComments() {
                return comments;
            }

            public String getLocationId() {
                return locationId;
            }

            public String getLocationName() {
                return locationName;
            }

            public String getLocCategoryId() {
                return locCategoryId;
            }

            public String getLocCategoryName() {
                return locCategoryName;
            }

            public String getLocSubcategoryId() {
                return locSubcategoryId;
            }

            public String getLocSubcategoryName() {
                return locSubcategoryName;
            }

            @SerializedName("id")
            @Expose
            public String id;

            /**
             * These three int fields read 0 when their keys are absent, so 0 cannot be told apart
             * from a missing value.
             */
            @SerializedName("registerTypeId")
            @Expose
            public int registerTypeId;
            @SerializedName("lockedHouseId")
            @Expose
            public int lockedHouseId;
            @SerializedName("isRegister")
            @Expose
            public int isRegister;
            @SerializedName("identification")
            @Expose
            public String identification;
            /**
             * Coordinates stay strings and must be parsed before use.
             */
            @SerializedName("locLat")
            @Expose
            public String locLat;
            @SerializedName("locLng")
            @Expose
            public String locLng;
            @SerializedName("address")
            @Expose
            public String address;
            @SerializedName("tillDate")
            @Expose
            public String tillDate;
            /**
             * Free text from "comments", which has no match in TaskListResponse.TaskDetails.
             */
            @SerializedName("comments")
            @Expose
            public String comments;
            @SerializedName("locationId")
            @Expose
            public String locationId;
            @SerializedName("locationName")
            @Expose
            public String locationName;

            @SerializedName("locCategoryId")
            @Expose
            public String locCategoryId;
            @SerializedName("locCategoryName")
            @Expose
            public String locCategoryName;
            @SerializedName("locSubcategoryId")
            @Expose
            public String locSubcategoryId;
            @SerializedName("locSubcategoryName")
            @Expose
            public String locSubcategoryName;
        }
    }


}
