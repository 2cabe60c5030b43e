/*
 * Gson model of the reply that carries a single broadcast: a status flag, a status code, a
 * message, a numeric broadcastId and one Data object. Data holds the broadcast's id, raw date
 * strings, title, content and two lists of file attachments, images and voice records, which share
 * the same five file fields. BroadcastPreview receives a Data through an Intent extra, which is
 * why Data and its attachment classes implement Serializable.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BroadcastResponse {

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
     * A numeric id at the top level, separate from the String broadcastId inside Data; nothing in
     * this class compares the two.
     */
    @SerializedName("broadcastId")
    @Expose
    public int broadcastId;
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    public boolean isStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public int getBroadcastId() {
        return broadcastId;
    }

    public Data getData() {
        return data;
    }

    /**
     * One broadcast. BroadcastPreview reads fromDate as yyyy-MM-dd and plays only the first
     * voiceRecord entry. The lists have no setters, so only Gson fills them.
     */
    public class Data implements Serializable {
        @SerializedName("broadcastId")
        @Expose
        public String broadcastId;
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
         * Null rather than empty when the key is absent; BroadcastPreview checks both cases before
         * showing attachments.
         */
        @SerializedName("imageUpload")
        @Expose
        public ArrayList<ImageUpload> imageUpload;
        @SerializedName("voiceRecord")
        @Expose
        public ArrayList<VoiceRecord> voiceRecord;

        public String getBroadcastId() {
            return broadcastId;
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

        public ArrayList<VoiceRecord> getVoiceRecord() {
            return voiceRecord;
        }

        /**
         * Metadata for one image file. BroadcastPreview downloads it from fileUrl, uses fileExt as
         * the temp file's extension and shows fileName as the row label.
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
             * Read as an int, so the JSON value must fit within int range.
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
         * Same fields as ImageUpload under a separate type. Only fileUrl and fileExt of the first
         * entry are used for playback.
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
