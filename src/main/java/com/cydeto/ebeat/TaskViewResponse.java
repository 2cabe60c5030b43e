/*
 * Models the JSON reply for viewing a single task, which Gson fills by reflection into three
 * nested types. Data flattens the fields of several kinds of task into one class: person, vehicle,
 * location, category and task details. Most of these are String fields, alongside three lists of
 * File entries and one list of IncidentDetail entries. Apart from the lists, every value is a
 * String, so numbers, coordinates and dates arrive as text and must be parsed by the caller.
 * Unlike the other reply types in this package, it has no boolean status field, only a status code
 * and a message.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaskViewResponse {

    /**
     * Null when the reply carries no data key, so check it before reading any task field.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }

    /**
     * Held as text, so compare codes as strings, and expect null if the key is absent.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    @SerializedName("message")
    @Expose
    public String message;

    public String getMessage() {
        return message;
    }

    /**
     * Package-private, so code outside com.cydeto.ebeat can call getData() but cannot name this
     * type. One flat shape covers every task type, and any key the server omits stays null, so
     * most getters can return null for a given task.
     */
    class Data {

        /**
         * userId is kept as text, like every other id here, so id comparisons must use equals
         * rather than ==.
         */
        @SerializedName("userId")
        @Expose
        public String userId;
        @SerializedName("comments")
        @Expose
        public String comments;
        /**
         * Three separate lists share the File shape, one per media key; an absent key gives null
         * while an empty JSON array gives an empty list, so callers should handle both before
         * iterating.
         */
        @SerializedName("voiceRecord")
        @Expose
        public ArrayList<TaskViewResponse.File> voiceRecord;
        @SerializedName("voiceUpload")
        @Expose
        public ArrayList<TaskViewResponse.File> voiceUpload;
        @SerializedName("imageUpload")
        @Expose
        public ArrayList<TaskViewResponse.File> imageUpload;
        @SerializedName("incidentTypeName")
        @Expose
        public String incidentTypeName;
        /**
         * Holds one IncidentDetail per element of the detail array.
         */
        @SerializedName("detail")
        @Expose
        public ArrayList<TaskViewResponse.IncidentDetail> detail;
        @SerializedName("gender")
        @Expose
        public String gender;
        @SerializedName("ageGroup")
        @Expose
        public String ageGroup;
        @SerializedName("idCardType")
        @Expose
        public String idCardType;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("fatherName")
        @Expose
        public String fatherName;
        @SerializedName("idCardNo")
        @Expose
        public String idCardNo;
        /**
         * The JSON key is spelled registerationNo and Gson matches it exactly, so changing the
         * annotation's spelling would leave this field null for the same replies.
         */
        @SerializedName("registerationNo")
        @Expose
        public String registerationNo;
        @SerializedName("chassisNo")
        @Expose
        public String chassisNo;
        @SerializedName("engineNo")
        @Expose
        public String engineNo;
        /**
         * The bad-category, location-category and location-subcategory values each come as an id
         * and a name in separate fields, so one of a pair can be present while the other is null.
         */
        @SerializedName("badCategoryName")
        @Expose
        public String badCategoryName;
        @SerializedName("tillDate")
        @Expose
        public String tillDate;
        @SerializedName("badCategoryId")
        @Expose
        public String badCategoryId;
        @SerializedName("locCategoryId")
        @Expose
        public String locCategoryId;
        @SerializedName("locCategoryName")
        @Expose
        public String locCategoryName;
        @SerializedName("locSubcategoryName")
        @Expose
        public String locSubcategoryName;
        @SerializedName("locSubcategoryId")
        @Expose
        public String locSubcategoryId;
        @SerializedName("locationId")
        @Expose
        public String locationId;
        @SerializedName("locationName")
        @Expose
        public String locationName;
        @SerializedName("badCharacterId")
        @Expose
        public String badCharacterId;
        @SerializedName("registerTypeId")
        @Expose
        public String registerTypeId;
        @SerializedName("seniorCitizenId")
        @Expose
        public String seniorCitizenId;
        @SerializedName("dob")
        @Expose
        public String dob;
        @SerializedName("historySheetNumber")
        @Expose
        public String historySheetNumber;
        /**
         * isRegister is a String, not a boolean, so it must be compared as text; a JSON true or
         * false is read here as "true" or "false".
         */
        @SerializedName("isRegister")
        @Expose
        public String isRegister;
        @SerializedName("personName")
        @Expose
        public String personName;
        /**
         * Latitude and longitude arrive as text; for example, Double.parseDouble("12.5") gives
         * 12.5, and a null or non-numeric value makes parsing throw, so guard it first.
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
        @SerializedName("nbPerson")
        @Expose
        public String nbPerson;
        @SerializedName("mobileNo")
        @Expose
        public String mobileNo;
        @SerializedName("age")
        @Expose
        public String age;
        @SerializedName("lockedHouseId")
        @Expose
        public String lockedHouseId;
        @SerializedName("identification")
        @Expose
        public String identification;
        /**
         * The task's identity and lifecycle values follow, all as strings; createdDate is not
         * parsed, so its format is whatever the server sends.
         */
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

        public String getUserId() {
            return userId;
        }

        public String getComments() {
            return comments;
        }

        /**
         * These getters return the stored ArrayList itself, so a caller that changes a returned
         * list changes the list held by this object.
         */
        public ArrayList<TaskViewResponse.File> getVoiceRecord() {
            return voiceRecord;
        }

        public ArrayList<TaskViewResponse.File> getVoiceUpload() {
            return voiceUpload;
        }

        public ArrayList<TaskViewResponse.File> getImageUpload() {
            return imageUpload;
        }

        public String getIncidentTypeName() {
            return incidentTypeName;
        }

        public ArrayList<TaskViewResponse.IncidentDetail> getDetail() {
            return detail;
        }

        public String getGender() {
            return gender;
        }

        public String getAgeGroup() {
            return ageGroup;
        }

        public String getIdCardType() {
            return idCardType;
        }

        public String getName() {
            return name;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getRegisterationNo() {
            return registerationNo;
        }

        public String getChassisNo() {
            return chassisNo;
        }

        public String getEngineNo() {
            return engineNo;
        }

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
     * Package-private like Data; describes one uploaded or recorded file entirely in strings, so
     * fileSize needs parsing before any arithmetic.
     */
    class File {

        @SerializedName("fileName")
        @Expose
        public String fileName;
        @SerializedName("fileExt")
        @Expose
        public String fileExt;
        @SerializedName("filePathName")
        @Expose
        public String filePathName;
        @SerializedName("fileSize")
        @Expose
        public String fileSize;
        /**
         * fileUrl is kept exactly as received; nothing here checks it or derives it from
         * filePathName.
         */
        @SerializedName("fileUrl")
        @Expose
        public String fileUrl;

        public String getFileName() {
            return fileName;
        }

        public String getFileExt() {
            return fileExt;
        }

        public String getFilePathName() {
            return filePathName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getFileUrl() {
            return fileUrl;
        }

    }

    /**
     * One entry of the detail list; all three values are text, and any of them is null if the
     * entry omits its key.
     */
    class IncidentDetail {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("mobile")
        @Expose
        public String mobile;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

    }
}
