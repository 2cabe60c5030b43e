/*
 * Gson model of a paged server reply: totalRec and perPage describe the paging, and data holds the
 * records with category, person, location, birth and address details plus any uploaded photos.
 * Unlike BadCharMasterResponse, statusCode here is a string. Setters let code replace the message,
 * the list or a record id after parsing.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BadCheckMasterResponse {
    /**
     * Held as text, so a status code has to be compared as a string.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;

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

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Primitive ints, so an absent key reads as 0 rather than null.
     */
    @SerializedName("totalRec")
    @Expose
    public int totalRec;
    @SerializedName("perPage")
    @Expose
    public int perPage;
    /**
     * Has no initializer, so it is null when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Package-private, so only code in this package can name the record type that getData returns.
     */
    class Data {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("badCategoryId")
        @Expose
        public String badCategoryId;
        /**
         * A primitive boolean that is false when the key is absent; the isPhoto() getter returns
         * it.
         */
        @SerializedName("isPhoto")
        @Expose
        public boolean isPhoto;
        @SerializedName("badCategoryName")
        @Expose
        public String badCategoryName;
        @SerializedName("personName")
        @Expose
        public String personName;
        @SerializedName("locLat")
        @Expose
        public String locLat;
        @SerializedName("locLng")
        @Expose
        public String locLng;
        @SerializedName("dob")
        @Expose
        public String dob;
        @SerializedName("age")
        @Expose
        public String age;
        @SerializedName("historySheetNumber")
        @Expose
        public String historySheetNumber;
        @SerializedName("address")
        @Expose
        public String address;
        /**
         * Null unless the reply includes photoUpload for this record; each entry describes one
         * stored file.
         */
        @SerializedName("photoUpload")
        @Expose
        public ArrayList<PhotoUpload> photoUpload;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLocLat() {
            return locLat;
        }

        public String getLocLng() {
            return locLng;
        }

        public String getPersonName() {
            return personName;
        }

        public String getBadCategoryId() {
            return badCategoryId;
        }

        public String getBadCategoryName() {
            return badCategoryName;
        }

        public String getDob() {
            return dob;
        }

        public String getHistorySheetNumber() {
            return historySheetNumber;
        }

        public String getAge() {
            return age;
        }

        public String getAddress() {
            return address;
        }

        public boolean isPhoto() {
            return isPhoto;
        }

        public ArrayList<PhotoUpload> getPhotoUpload() {
            return photoUpload;
        }

        /**
         * Holds one uploaded file's name, stored path, URL, size and extension. It has no getters,
         * so its public fields are read directly, and fileSize is 0 when the key is absent.
         */
        public class PhotoUpload {
            @SerializedName("fileName")
            @Expose
            public String fileName;
            @SerializedName("filePathName")
            @Expose
            public String filePathName;
            @SerializedName("fileUrl")
            @Expose
            public String fileUrl;
            @SerializedName("fileSize")
            @Expose
            public int fileSize;
            @SerializedName("fileExt")
            @Expose
            public String fileExt;
        }
    }
}
