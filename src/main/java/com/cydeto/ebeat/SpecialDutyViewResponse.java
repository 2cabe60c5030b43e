/*
 * Maps a JSON reply holding a status code, a message and one data object onto plain Java objects:
 * Data carries a flat set of duty, verification, court, hospital and delivery fields, plus two
 * lists of File attachments for voice recordings and images. Gson fills the public fields by
 * matching each @SerializedName key exactly, including inside the nested File objects, and every
 * getter returns its field unchanged. A key missing from the JSON leaves its field null, so any
 * getter can return null, the two attachment lists included.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * statusCode and message describe the outcome and data holds the single record; each of the three
 * stays null when its key is missing from the JSON.
 */
public class SpecialDutyViewResponse {
    /**
     * Bound to a JSON object, so if the reply puts an array or a plain string under "data", Gson
     * fails the whole parse rather than leaving this null.
     */
    @Expose
    @SerializedName("data")
    public SpecialDutyViewResponse.Data data;
    /**
     * Kept as text, so any check against it must compare strings, for example "200" rather than
     * the number 200.
     */
    @Expose
    @SerializedName("statusCode")
    public String statusCode;
    @Expose
    @SerializedName("message")
    public String message;

    public SpecialDutyViewResponse.Data getData() {
        return data;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Holds every record field in one flat class; nothing here marks a field as required, so which
     * fields carry values depends only on the keys present in the JSON.
     */
    class Data {

        public String getSlno() {
            return slno;
        }

        public String getStatus() {
            return status;
        }

        public String getIsVerifiedLabel() {
            return isVerifiedLabel;
        }

        public String getIsMentionedAddressLabel() {
            return isMentionedAddressLabel;
        }

        public String getIsAppearingPhotoLabel() {
            return isAppearingPhotoLabel;
        }

        public String getPersonName() {
            return personName;
        }

        public String getPvrType() {
            return pvrType;
        }

        public String getPoliceStation() {
            return PoliceStation;
        }

        public String getAddress() {
            return address;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppMobile() {
            return appMobile;
        }

        public String getPvrNumber() {
            return pvrNumber;
        }

        public String getDistrict() {
            return District;
        }


        @Expose
        @SerializedName("slno")
        public String slno;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("isVerifiedLabel")
        public String isVerifiedLabel;

        @Expose
        @SerializedName("isMentionedAddressLabel")
        public String isMentionedAddressLabel;

        @Expose
        @SerializedName("isAppearingPhotoLabel")
        public String isAppearingPhotoLabel;

        @Expose
        @SerializedName("personName")
        public String personName;


        @Expose
        @SerializedName("pvrType")
        public String pvrType;

        /**
         * This JSON key starts with a capital letter and key matching is case-sensitive, so a
         * lower-case "policeStation" key would leave this field null.
         */
        @Expose
        @SerializedName("PoliceStation")
        public String PoliceStation;

        @Expose
        @SerializedName("address")
        public String address;


        @Expose
        @SerializedName("appName")
        public String appName;
        @Expose
        @SerializedName("appMobile")
        public String appMobile;
        @Expose
        @SerializedName("pvrNumber")
        public String pvrNumber;
        /**
         * Same capitalised-key rule as PoliceStation: only the key "District" fills this field.
         */
        @Expose
        @SerializedName("District")
        public String District;


        /**
         * Ids are held as text like every other field here, so a caller that needs a number must
         * parse it and handle a null or non-numeric value itself.
         */
        @Expose
        @SerializedName("specialDutyId")
        public String specialDutyId;
        @Expose
        @SerializedName("userId")
        public String userId;

        @Expose
        @SerializedName("startDate")
        public String startDate;
        @Expose
        @SerializedName("startTime")
        public String startTime;

        @Expose
        @SerializedName("specialDutyTypeId")
        public String specialDutyTypeId;

        @Expose
        @SerializedName("specialDutyType")
        public String specialDutyType;


        @Expose
        @SerializedName("createdBy")
        public String createdBy;

        @Expose
        @SerializedName("createdDate")
        public String createdDate;

        @Expose
        @SerializedName("specialDutyStatus")
        public String specialDutyStatus;

        @Expose
        @SerializedName("officerName")
        public String officerName;
        @Expose
        @SerializedName("comments")
        public String comments;

        @Expose
        @SerializedName("crimeNo")
        public String crimeNo;
        @Expose
        @SerializedName("accused")
        public String accused;

        @Expose
        @SerializedName("policeVerificationId")
        public String policeVerificationId;
        @Expose
        @SerializedName("endDate")
        public String endDate;
        @Expose
        @SerializedName("endTime")
        public String endTime;

        @Expose
        @SerializedName("petitionerName")
        public String petitionerName;
        @Expose
        @SerializedName("mobileNo")
        public String mobileNo;

        @Expose
        @SerializedName("deliveryLocation")
        public String deliveryLocation;

        @Expose
        @SerializedName("nbTapals")
        public String nbTapals;

        @Expose
        @SerializedName("courtName")
        public String courtName;


        @Expose
        @SerializedName("location")
        public String location;
        @Expose
        @SerializedName("hospitalName")
        public String hospitalName;


        /**
         * Each entry is a nested File object; with no "voiceRecord" key the field is null rather
         * than an empty list, so callers must check before iterating.
         */
        @Expose
        @SerializedName("voiceRecord")
        public ArrayList<File> voiceRecord;

        @Expose
        @SerializedName("imageUpload")
        public ArrayList<File> imageUpload;




        public String getSpecialDutyId() {
            return specialDutyId;
        }

        public String getUserId() {
            return userId;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getSpecialDutyTypeId() {
            return specialDutyTypeId;
        }

        public String getSpecialDutyType() {
            return specialDutyType;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getSpecialDutyStatus() {
            return specialDutyStatus;
        }

        public String getOfficerName() {
            return officerName;
        }


        public String getComments() {
            return comments;
        }

        public String getCrimeNo() {
            return crimeNo;
        }

        public String getAccused() {
            return accused;
        }

        public String getPoliceVerificationId() {
            return policeVerificationId;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPetitionerName() {
            return petitionerName;
        }

        public String getMobileNo() {
            return mobileNo;
        }


        public String getDeliveryLocation() {
            return deliveryLocation;
        }

        public String getNbTapals() {
            return nbTapals;
        }


        public String getCourtName() {
            return courtName;
        }


        public String getLocation() {
            return location;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        /**
         * Returns the field itself rather than a copy, so adding or removing entries through the
         * returned list changes this response object.
         */
        public ArrayList<File> getVoiceRecord() {
            return voiceRecord;
        }

        public ArrayList<File> getImageUpload() {
            return imageUpload;
        }
    }

    /**
     * Because java.io.File is not imported, File inside this class always means this nested type,
     * which describes one attached file.
     */
    class File {
        @Expose
        @SerializedName("fileName")
        public String fileName;
        @Expose
        @SerializedName("fileExt")
        public String fileExt;
        @Expose
        @SerializedName("filePathName")
        public String filePathName;
        /**
         * The size arrives as text; no unit or numeric form is enforced here.
         */
        @Expose
        @SerializedName("fileSize")
        public String fileSize;
        @Expose
        @SerializedName("fileUrl")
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
}
