/*
 * Gson model that adds fileName to the fields it inherits; fileName stays null when the reply
 * lacks it.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the report export: the GenericResponse fields (statusCode, message, fileUrl) plus the
 * name under which the file is saved.
 */
public class ReportResponse extends GenericResponse {

    @SerializedName("fileName")
    @Expose
    public String fileName;

    public String getFileName() {
        return fileName;
    }
}
