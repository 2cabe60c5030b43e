/*
 * Holds the parsed JSON of a task list reply: a status code and message, plus a Data block with
 * one Summary of counts and a list of Detail records, each carrying its own TaskDetails. Gson
 * fills the fields by matching each @SerializedName key, and callers then walk statusCode, data,
 * then summary or details, then taskDetails through the getters. Every value, counts and
 * coordinates included, is stored as a String, so callers parse numbers themselves. Getters hand
 * back the stored references, so changes a caller makes to a returned list show up in this object.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaskListResponse {

    /**
     * Kept as text rather than a number, so a caller compares it as a string; a reply without this
     * key leaves it null.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Null when the reply has no "data" key, so callers check it before reading the summary or
     * details.
     */
    @SerializedName("data")
    @Expose
    public Data data;


    public String getStatusCode() {
        return statusCode;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner class, so creating one directly in code needs an enclosing TaskListResponse instance.
     */
    class Data {
        @SerializedName("summary")
        @Expose
        public Summary summary;


        /**
         * The JSON key is "detail" though the field is a list; an absent key leaves it null, not
         * empty.
         */
        @SerializedName("detail")
        @Expose
        public ArrayList<Detail> details;

        public Summary getSummary() {
            return summary;
        }

        public void setSummary(Summary summary) {
            this.summary = summary;
        }

        public ArrayList<Detail> getDetails() {
            return details;
        }

        public void setDetails(ArrayList<Detail> details) {
            this.details = details;
        }
    }

    /**
     * Totals for the list: pending and completed counts, and one count under each task-category
     * key.
     */
    class Summary {
        @SerializedName("pending")
        @Expose
        public String pending;

        /**
         * Read as text, so a JSON number such as 3 arrives as "3" and has to be parsed before any
         * arithmetic.
         */
        @SerializedName("completed")
        @Expose
        public String completed;
        /**
         * Hyphenated keys are not valid Java identifiers, so each is mapped onto a short field
         * name by the annotation.
         */
        @SerializedName("tasks-premises-check")
        @Expose
        public String pc;
        @SerializedName("tasks-bad-character-check")
        @Expose
        public String bcc;
        @SerializedName("tasks-locked-house")
        @Expose
        public String lh;
        @SerializedName("tasks-senior-citizens")
        @Expose
        public String sc;

        public String getPending() {
            return pending;
        }

        public void setPending(String pending) {
            this.pending = pending;
        }

        public String getCompleted() {
            return completed;
        }

        public void setCompleted(String completed) {
            this.completed = completed;
        }

        public String getPc() {
            return pc;
        }

        public void setPc(String pc) {
            this.pc = pc;
        }

        public String getBcc() {
            return bcc;
        }

        public void setBcc(String bcc) {
            this.bcc = bcc;
        }

        public String getLh() {
            return lh;
        }

        public void setLh(String lh) {
            this.lh = lh;
        }

        public String getSc() {
            return sc;
        }

        public void setSc(String sc) {
            this.sc = sc;
        }
    }

    /**
     * One task row in the list, with beat and task identifiers, status text, creator data and a
     * nested TaskDetails.
     */
    class Detail {

        @SerializedName("userId")
        @Expose
        public String userId;

        /**
         * The field name differs from its JSON key "beatTypeName"; a rename must keep the
         * annotation value.
         */
        @SerializedName("beatTypeName")
        @Expose
        public String beatType;
        @SerializedName("startDate")
        @Expose
        public String startDate;
        @SerializedName("endDate")
        @Expose
        public String endDate;
        @SerializedName("beatStatus")
        @Expose
        public String beatStatus;
        @SerializedName("beatId")
        @Expose
        public String beatId;
        @SerializedName("taskId")
        @Expose
        public String taskId;
        @SerializedName("taskTypeId")
        @Expose
        public String taskTypeId;
        @SerializedName("taskType")
        @Expose
        public String taskType;
        @SerializedName("taskStatus")
        @Expose
        public String taskStatus;
        @SerializedName("officerName")
        @Expose
        public String officerName;
        @SerializedName("createdBy")
        @Expose
        public String createdBy;
        @SerializedName("createdDate")
        @Expose
        public String createdDate;
        /**
         * Here the key "detail" maps to a single object, while in Data the same key maps to a
         * list; each class reads it by its own field type.
         */
        @SerializedName("detail")
        @Expose
        public TaskDetails taskDetails;


        /**
         * List of strings from "multipleUser"; null when the key is absent.
         */
        @SerializedName("multipleUser")
        @Expose
        public ArrayList<String> multipleUser;

        /**
         * Of all the Detail fields, only multipleUser and taskDetails return objects rather than
         * strings.
         */
        public ArrayList<String> getMultipleUser() {
            return multipleUser;
        }

        public TaskDetails getTaskDetails() {
            return taskDetails;
        }

        public String getUserId() {
            return userId;
        }

        public String getBeatType() {
            return beatType;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getBeatStatus() {
            return beatStatus;
        }

        public String getBeatId() {
            return beatId;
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

        public String getTaskStatus() {
            return taskStatus;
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
    }


    /**
     * A single task's subject data; which fields are filled depends on the reply, and any key it
     * omits stays null.
     */
    class TaskDetails {

        /**
         * Latitude and longitude arrive as strings, so a map consumer must parse them, and a null
         * or non-numeric value would fail there.
         */
        @SerializedName("locLat")
        @Expose
        public String locLat;
        @SerializedName("locLng")
        @Expose
        public String locLng;

        @SerializedName("identification")
        @Expose
        public String identification;
        @SerializedName("lockedHouseId")
        @Expose
        public String lockedHouseId;
        /**
         * Age, mobile number and person count are strings too, so formatting from the server, such
         * as leading zeros, is kept as sent.
         */
        @SerializedName("age")
        @Expose
        public String age;
        @SerializedName("mobileNo")
        @Expose
        public String mobileNo;
        @SerializedName("nbPerson")
        @Expose
        public String nbPerson;
        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("personName")
        @Expose
        public String personName;
        @SerializedName("isRegister")
        @Expose
        public String isRegister;
        @SerializedName("historySheetNumber")
        @Expose
        public String historySheetNumber;

        @SerializedName("dob")
        @Expose
        public String dob;

        @SerializedName("seniorCitizenId")
        @Expose
        public String seniorCitizenId;
        @SerializedName("registerTypeId")
        @Expose
        public String registerTypeId;
        @SerializedName("badCharacterId")
        @Expose
        public String badCharacterId;
        @SerializedName("locCategoryName")
        @Expose
        public String locCategoryName;
        @SerializedName("locationId")
        @Expose
        public String locationId;
        @SerializedName("locationName")
        @Expose
        public String locationName;
        @SerializedName("locCategoryId")
        @Expose
        public String locCategoryId;
        @SerializedName("locSubcategoryName")
        @Expose
        public String locSubcategoryName;
        @SerializedName("locSubcategoryId")
        @Expose
        public String locSubcategoryId;
        /**
         * A date kept as raw text; no parsing or format check happens in this class.
         */
        @SerializedName("tillDate")
        @Expose
        public String tillDate;
        @SerializedName("badCategoryId")
        @Expose
        public String badCategoryId;
        @SerializedName("badCategoryName")
        @Expose
        public String badCategoryName;

        public String getBadCategoryName() {
            return badCategoryName;
        }

        public String getTillDate() {
            return tillDate;
        }

        public String getBadCategoryId() {
            return badCategoryId;
        }

        public String getLocCategoryId() {
            return locCategoryId;
        }

        public String getLocCategoryName() {
            return locCategoryName;
        }

        public String getLocSubcategoryName() {
            return locSubcategoryName;
        }

        public String getLocSubcategoryId() {
            return locSubcategoryId;
        }

        public String getLocationId() {
            return locationId;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getBadCharacterId() {
            return badCharacterId;
        }

        public String getRegisterTypeId() {
            return registerTypeId;
        }

        public String getSeniorCitizenId() {
            return seniorCitizenId;
        }

        public String getDob() {
            return dob;
        }

        public String getHistorySheetNumber() {
            return historySheetNumber;
        }

        public String getIsRegister() {
            return isRegister;
        }

        public String getPersonName() {
            return personName;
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

        public String getNbPerson() {
            return nbPerson;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getAge() {
            return age;
        }

        public String getLockedHouseId() {
            return lockedHouseId;
        }

        public String getIdentification() {
            return identification;
        }
    }

}
