/*
 * Holds the parsed access-filter reply: Gson maps each key named in @SerializedName onto a public
 * String field. data stays null when the reply has no data object, and the nested Data exposes its
 * strings through plain getters.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessFilterResponse {

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("data")
    @Expose
    public Data data = null;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
    public Data getData(){
        return data;
    }

    /**
     * Every value, the is-flags included, arrives as a String and is passed through unparsed, so
     * callers compare text rather than booleans.
     */
    class Data {

        @SerializedName("isState")
        @Expose
        public String isState;
        @SerializedName("isZone")
        @Expose
        public String isZone;
        @SerializedName("isRange")
        @Expose
        public String isRange;
        @SerializedName("isDistrict")
        @Expose
        public String isDistrict;
        @SerializedName("isSubdivision")
        @Expose
        public String isSubdivision;
        @SerializedName("isPoliceStation")
        @Expose
        public String isPoliceStation;
        @SerializedName("accessKey")
        @Expose
        public String accessKey;
        @SerializedName("inputKey")
        @Expose
        public String inputKey;
        @SerializedName("inputId")
        @Expose
        public String inputId;

        public String getIsState() {
            return isState;
        }

        public String getIsZone() {
            return isZone;
        }

        public String getIsRange() {
            return isRange;
        }

        public String getIsDistrict() {
            return isDistrict;
        }

        public String getIsSubdivision() {
            return isSubdivision;
        }

        public String getIsPoliceStation() {
            return isPoliceStation;
        }
        public String getAccessKey() {
            return accessKey;
        }

        public String getInputKey() {
            return inputKey;
        }
        public String getInputId() {
            return inputId;
        }
    }
}
