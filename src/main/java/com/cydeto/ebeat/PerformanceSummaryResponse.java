/*
 * Gson fills the nested Data with the file URL and three lists of Col, reading every value as a
 * String. A missing key leaves its field null, and the getters pass that null on unchanged.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the performance summary: three lists of header/value columns (beat, task, duty)
 * and the URL of the downloadable file.
 */
public class PerformanceSummaryResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("data")
    @Expose
    public Data data;

    public String getStatusCode() {
        return statusCode;
    }

    public Data getData() {
        return data;
    }

    public class Data {

        @SerializedName("fileUrl")
        @Expose
        public String fileUrl;
        /**
         * At most 7 beat, 10 task and 6 duty columns: one per label on the screen.
         */
        @SerializedName("colsBeat")
        @Expose
        public ArrayList<Col> colsBeat;
        /**
         * Parsed in the same way as colsBeat; this list has at most 10 entries.
         */
        @SerializedName("colsTask")
        @Expose
        public ArrayList<Col> colsTask;
        /**
         * At most 6 entries.
         */
        @SerializedName("colsDuty")
        @Expose
        public ArrayList<Col> colsDuty;

        public String getFileUrl() {
            return fileUrl;
        }

        public ArrayList<Col> getColsBeat() {
            return colsBeat;
        }

        public ArrayList<Col> getColsTask() {
            return colsTask;
        }

        public ArrayList<Col> getColsDuty() {
            return colsDuty;
        }
    }

    /**
     * One column, shown as "header - values". A numeric value is kept as its text.
     */
    public class Col {

        @SerializedName("header")
        @Expose
        public String header;
        @SerializedName("values")
        @Expose
        public String values;

        public String getHeader() {
            return header;
        }

        public String getValues() {
            return values;
        }
    }
}
