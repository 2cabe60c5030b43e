/*
 * Gson model whose outer object wraps a second status and data pair, so a found request sits at
 * getData().getData(). PvrData inherits every field of the picker row and adds only pvrType.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the SHO search for a verification request by number. The reply is two levels
 * deep, and both the outer and the inner statusCode must be "200".
 */
public class PoliceVerificationResponseSHO {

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

        @SerializedName("statusCode")
        @Expose
        public String statusCode;
        /**
         * Null when the inner reply holds no request, so check it before reading any PvrData
         * field.
         */
        @SerializedName("data")
        @Expose
        public PvrData data;

        public String getStatusCode() {
            return statusCode;
        }

        public PvrData getData() {
            return data;
        }
    }

    /**
     * The request found: the picker's fields plus its type, all sent back as they came when it
     * is assigned.
     */
    public static class PvrData extends PoliceVerificationResponse.Data {

        @SerializedName("pvrType")
        @Expose
        public String pvrType;

        public String getPvrType() {
            return pvrType;
        }
    }
}
