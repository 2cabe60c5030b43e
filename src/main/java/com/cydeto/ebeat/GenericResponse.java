/*
 * Gson fills these public fields from the reply's JSON keys, and each getter returns its field
 * unchanged, so callers can read the same value either way.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model shared by the submit, update and export calls. It holds the union of what their
 * callers read: the status code and message of every reply, the beatId and taskId that a create
 * returns, and the fileUrl of an export. Keys a reply leaves out stay null.
 */
public class GenericResponse {

    /**
     * Kept as a string: callers compare it with the text "200", and two of them read the field
     * directly.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Held as text even when the server sends a number. Nothing here parses an id, so it is passed
     * on exactly as received.
     */
    @SerializedName("beatId")
    @Expose
    public String beatId;
    @SerializedName("taskId")
    @Expose
    public String taskId;
    /**
     * Only an export reply sets this. Check it for null before opening or downloading it.
     */
    @SerializedName("fileUrl")
    @Expose
    public String fileUrl;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getBeatId() {
        return beatId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
