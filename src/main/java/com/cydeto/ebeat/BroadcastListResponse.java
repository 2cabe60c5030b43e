/*
 * Describes, for Gson, the JSON reply that lists broadcasts: a status flag, a numeric status code,
 * a message and an array of entries. Each entry carries location fields, the sender's identity,
 * from and to dates kept as raw strings, a title, content, an attachment flag and two file lists,
 * images and voice records, which share the same five file fields. Gson fills the public fields by
 * the keys in @SerializedName, and the getters only read them back, so a field's key, not its Java
 * name, must match the server's JSON.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BroadcastListResponse {

    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("statusCode")
    @Expose
    public int statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Stays null when the reply has no "data" key, so callers must check before iterating; setData
     * can replace the list after parsing.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<MessageData> data = null;

    public boolean isStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<MessageData> getData() {
        return data;
    }

    public void setData(ArrayList<MessageData> data) {
        this.data = data;
    }

    /**
     * One broadcast entry. It is a non-static inner class, so each instance holds a reference to
     * its enclosing BroadcastListResponse.
     */
    public class MessageData implements Serializable {

        @SerializedName("subdivision")
        @Expose
        public String subdivision;
        @SerializedName("policeStation")
        @Expose
        public String policeStation;
        @SerializedName("district")
        @Expose
        public String district;
        @SerializedName("broadcastId")
        @Expose
        public String broadcastId;
        @SerializedName("displayName")
        @Expose
        public String displayName;
        @SerializedName("userId")
        @Expose
        public String userId;
        /**
         * Both dates stay exactly as the server sends them; nothing in this class parses them.
         */
        @SerializedName("fromDate")
        @Expose
        public String fromDate;
        @SerializedName("toDate")
        @Expose
        public String toDate;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("content")
        @Expose
        public String content;
        /**
         * The key keeps the server's spelling "isAttachement"; changing it here would stop the
         * flag from being read. Nothing ties this flag to whether the lists below are empty.
         */
        @SerializedName("isAttachement")
        @Expose
        public boolean isAttachement;
        /**
         * Null, not empty, when the entry has no "imageUpload" key; the setter lets a caller swap
         * in another list.
         */
        @SerializedName("imageUpload")
        @Expose
        public ArrayList<ImageUpload> imageUpload = null;
        @SerializedName("voiceRecord")
        @Expose
        public ArrayList<VoiceRecord> voiceRecord = null;

        public String getSubdivision() {
            return subdivision;
        }

        public String getPoliceStation() {
            return policeStation;
        }

        public String getDistrict() {
            return district;
        }

        public String getBroadcastId() {
            return broadcastId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getUserId() {
            return userId;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public ArrayList<ImageUpload> getImageUpload() {
            return imageUpload;
        }

        public void setImageUpload(ArrayList<ImageUpload> imageUpload) {
            this.imageUpload = imageUpload;
        }

        public ArrayList<VoiceRecord> getVoiceRecord() {
            return voiceRecord;
        }

        public void setVoiceRecord(ArrayList<VoiceRecord> voiceRecord) {
            this.voiceRecord = voiceRecord;
        }

        /**
         * Named like the field; Java keeps fields and methods in separate namespaces, so the two
         * names do not clash.
         */
        public boolean isAttachement() {
            return isAttachement;
        }

        /**
         * Metadata for one attached file: name, extension, server path, size and a download URL.
         * VoiceRecord below has the same shape under its own key.
         */
        public class ImageUpload implements Serializable {

            @SerializedName("fileName")
            @Expose
            public String fileName;
            @SerializedName("fileExt")
            @Expose
            public String fileExt;
            @SerializedName("filePathName")
            @Expose
            public String filePathName;
            /**
             * Read as an int, so a size beyond int range in the JSON cannot be held here.
             */
            @SerializedName("fileSize")
            @Expose
            public int fileSize;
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

            public int getFileSize() {
                return fileSize;
            }

            public String getFileUrl() {
                return fileUrl;
            }
        }

        /**
         * A separate type from ImageUpload despite identical fields, so image and voice lists keep
         * distinct element types.
         */
        public class VoiceRecord implements Serializable {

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
            public int fileSize;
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

            public int getFileSize() {
                return fileSize;
            }

            public String getFileUrl() {
                return fileUrl;
            }

        }
    }
}
