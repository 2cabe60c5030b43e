/*
 * Gson model for the task-list reply: a status envelope with statusCode, message, the data rows,
 * and the totalRec and perPage counts used for paging. Each Data row describes one task with its
 * beat, officer, region and coordinates, and holds a Detail object carrying the task's payload.
 * Detail may in turn list IncidentDetail entries for named people. The calling activity compares
 * statusCode with "200" and "500", treats a null data list as no results, and passes data straight
 * to its list adapter.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaskReportResponse {
    /**
     * Typed as String, so callers compare it with equals("200"). Gson reads a JSON number into a
     * String field as its text, so a numeric 200 also yields "200".
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;

    /**
     * Free text from the server; the beat request shows it as a toast on a 500 reply when it is
     * not null.
     */
    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Null when the JSON omits data or sends null, which the activity treats as an empty result;
     * otherwise it holds one Data per task row.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    /**
     * Primitive ints, so a reply without these keys leaves them at 0. The activity passes both
     * values to its Pagination helper on the first successful paged reply, for example totalRec 45
     * with perPage 10.
     */
    @SerializedName("totalRec")
    @Expose
    public int totalRec;

    @SerializedName("perPage")
    @Expose
    public int perPage;

    public int getTotalRec() {
        return totalRec;
    }

    public int getPerPage() {
        return perPage;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The only setter, letting the message be replaced after parsing.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the list itself, not a copy, so any change a caller makes is seen through this
     * object too.
     */
    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One person linked to a Detail, with name, address and mobile read as plain strings.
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

    /**
     * Holds every field any task payload may carry, from house and incident ids to vehicle numbers
     * and location categories. Gson sets only the keys present in the reply and leaves the rest
     * null, so readers must null-check each getter.
     */
    class Detail {
        @SerializedName("lockedHouseId")
        @Expose
        public String lockedHouseId;

        @SerializedName("incidentTypeName")
        @Expose
        public String incidentTypeName;

        /**
         * Under this key the value is a list of IncidentDetail, while Data uses the same key name
         * for a single Detail object.
         */
        @SerializedName("detail")
        @Expose
        public ArrayList<IncidentDetail> detail;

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


        @SerializedName("registerationNo")
        @Expose
        public String registerationNo;

        @SerializedName("chassisNo")
        @Expose
        public String chassisNo;

        @SerializedName("engineNo")
        @Expose
        public String engineNo;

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

        /**
         * Kept as strings; this model does no date or number parsing, so callers must convert
         * before comparing or calculating.
         */
        @SerializedName("dob")
        @Expose
        public String dob;

        @SerializedName("historySheetNumber")
        @Expose
        public String historySheetNumber;

        /**
         * Typed as String rather than boolean, so its value is whatever text the server sends.
         */
        @SerializedName("isRegister")
        @Expose
        public String isRegister;
        @SerializedName("personName")
        @Expose
        public String personName;
        /**
         * Coordinates are stored as text; Gson also accepts JSON numbers here, keeping their
         * digits, so callers must parse them before any arithmetic.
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

        @SerializedName("identification")
        @Expose
        public String identification;

        @SerializedName("imeiNo")
        @Expose
        public String imeiNo;

        @SerializedName("isVerify")
        @Expose
        public String isVerify;

        @SerializedName("comments")
        @Expose
        public String comments;

        public String getIncidentTypeName() {
            return incidentTypeName;
        }

        public ArrayList<IncidentDetail> getDetail() {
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

        public String getImeiNo() {
            return imeiNo;
        }

        public String getIsVerify() {
            return isVerify;
        }

        public String getComments() {
            return comments;
        }
    }

    /**
     * One task row; the activity hands the whole list of these to its adapter unchanged.
     */
    class Data {

        /**
         * The JSON key beatTypeName differs from the field name; the annotation decides which key
         * is read, and getBeatType returns it.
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

        @SerializedName("officerName")
        @Expose
        public String officerName;

        @SerializedName("taskTypeId")
        @Expose
        public String taskTypeId;

        @SerializedName("taskType")
        @Expose
        public String taskType;

        @SerializedName("taskStatus")
        @Expose
        public String taskStatus;

        @SerializedName("taskId")
        @Expose
        public String taskId;

        @SerializedName("district")
        @Expose
        public String district;

        @SerializedName("policeStation")
        @Expose
        public String policeStation;
        @SerializedName("subdivision")
        @Expose
        public String subdivision;

        @SerializedName("createdBy")
        @Expose
        public String createdBy;
        @SerializedName("createdDate")
        @Expose
        public String createdDate;
        /**
         * A single object, null when the reply omits it, so getDetail can return null.
         */
        @SerializedName("detail")
        @Expose
        public Detail detail;
        @SerializedName("autoClose")
        @Expose
        public String autoClose;

        /**
         * Stored exactly as sent; nothing in this model derives it from the task and update
         * coordinate pairs.
         */
        @SerializedName("locDiff")
        @Expose
        public String locDiff;

        /**
         * taskLat/taskLng and updateLat/updateLng are two separate coordinate pairs, each kept as
         * strings.
         */
        @SerializedName("updateLat")
        @Expose
        public String updateLat;

        @SerializedName("taskLat")
        @Expose
        public String taskLat;
        @SerializedName("taskLng")
        @Expose
        public String taskLng;

        @SerializedName("updateLng")
        @Expose
        public String updateLng;
        /**
         * Primitive boolean, so it stays false when the key is missing; its getter shares the name
         * isSelf.
         */
        @SerializedName("isSelf")
        @Expose
        public boolean isSelf;

        public boolean isSelf() {
            return isSelf;
        }

        public String getAutoClose() {
            return autoClose;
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

        public Detail getDetail() {
            return detail;
        }

        public String getTaskLat() {
            return taskLat;
        }

        public String getTaskLng() {
            return taskLng;
        }
        public String getUpdateLat() {
            return updateLat;
        }

        public String getUpdateLng() {
            return updateLng;
        }

        public String getLocDiff() {
            return locDiff;
        }

    }


}
