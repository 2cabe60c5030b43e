/*
 * Holds a parsed vehicle blocklist reply for Gson: the status, message and paging counts, plus a
 * list of Data rows with one entry per blocked vehicle. VehicleBlocklistAdapter reads those rows
 * through the getters. The @Expose marks only matter if the Gson instance excludes fields without
 * them.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleBlockListResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * If the JSON lacks these keys, the int fields stay 0 rather than null.
     */
    @SerializedName("totalRec")
    @Expose
    public int totalRec;
    @SerializedName("perPage")
    @Expose
    public int perPage;
    /**
     * Stays null when the reply has no "data" key, so check it before building an adapter from it.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data = null;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalRec() {
        return totalRec;
    }

    public int getPerPage() {
        return perPage;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * A non-static inner class, so each row holds an implicit reference to its enclosing response.
     * vehicleTypeId is what the blocklist adapter passes to the edit screen, while vehicleTypeName
     * is the text it displays.
     */
    class Data {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("vehicleNo")
        @Expose
        public String vehicleNo;
        @SerializedName("engineNo")
        @Expose
        public String engineNo;
        @SerializedName("chassisNo")
        @Expose
        public String chassisNo;
        @SerializedName("vehicleTypeId")
        @Expose
        public String vehicleTypeId;
        @SerializedName("vehicleTypeName")
        @Expose
        public String vehicleTypeName;
        @SerializedName("makeModel")
        @Expose
        public String makeModel;
        @SerializedName("color")
        @Expose
        public String color;
        @SerializedName("specialFeature")
        @Expose
        public String specialFeature;
        @SerializedName("blockingReason")
        @Expose
        public String blockingReason;

        public String getId() {
            return id;
        }

        public String getVehicleNo() {
            return vehicleNo;
        }

        public String getEngineNo() {
            return engineNo;
        }

        public String getChassisNo() {
            return chassisNo;
        }

        public String getVehicleTypeId() {
            return vehicleTypeId;
        }

        public String getVehicleTypeName() {
            return vehicleTypeName;
        }

        public String getMakeModel() {
            return makeModel;
        }

        public String getBlockingReason() {
            return blockingReason;
        }

        public String getColor() {
            return color;
        }

        public String getSpecialFeature() {
            return specialFeature;
        }
    }
}
