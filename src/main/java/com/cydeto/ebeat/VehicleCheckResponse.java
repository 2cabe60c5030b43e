/*
 * Gson models for the answer to a vehicle check: a top-level status code and message plus three
 * sections, CCTNS, block list and e-challan. Each section is its own wrapper with a separate
 * status code, message and list of records, so one section can report a status apart from the
 * others and apart from the whole response. Gson fills the fields from JSON keys named by
 * @SerializedName. Every value, including dates and amounts, is kept as a String, so any parsing
 * or arithmetic falls to the caller.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleCheckResponse {
    /**
     * Holds the CCTNS section; Gson leaves it null when the JSON has no "cctnsData" key, so
     * callers must check it before reading its status or data.
     */
    @SerializedName("cctnsData")
    @Expose
    public CCTNS cctnsData;

    /**
     * Top-level status kept as text, so checks against it must compare strings rather than
     * numbers.
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;

    /**
     * With setStatusCode, one of the only two setters; they let code fill the top-level status and
     * message without parsing, while the three sections can only come from JSON.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @SerializedName("message")
    @Expose
    public String message;

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the block-list wrapper as parsed; it is null when the JSON has no "blockListData"
     * key.
     */
    public BlockList getBlockListData() {
        return blockListData;
    }

    @SerializedName("blockListData")
    @Expose
    public BlockList blockListData;


    public CCTNS getCctnsData() {
        return cctnsData;
    }

    /**
     * The lowercase "e" after "get" follows the field name eChallanData; callers must use this
     * exact spelling.
     */
    public EChallan geteChallanData() {
        return eChallanData;
    }

    @SerializedName("eChallanData")
    @Expose
    public EChallan eChallanData;

    /**
     * Wrapper for the CCTNS section; its statusCode and message are read from inside "cctnsData"
     * and are separate from the top-level fields with the same names.
     */
    public class CCTNS {
        @SerializedName("statusCode")
        @Expose
        public String statusCode;

        @SerializedName("message")
        @Expose
        public String message;

        public String getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<CCTNSData> getData() {
            return data;
        }

        /**
         * List of CCTNS records; null if the key is missing, so loops over getData need a null
         * check first.
         */
        @SerializedName("data")
        @Expose
        public ArrayList<CCTNSData> data;

    }

    /**
     * One CCTNS record; each field is a String taken from the JSON key of the same name.
     */
    public class CCTNSData{
        @SerializedName("srNo")
        @Expose
        public String srNo;

        @SerializedName("crNo")
        @Expose
        public String crNo;

        /**
         * Field name keeps the capital letters of its JSON key "FIRNo", and the getter follows it
         * as getFIRNo.
         */
        @SerializedName("FIRNo")
        @Expose
        public String FIRNo;

        @SerializedName("districtName")
        @Expose
        public String districtName;

        public String getVehEnginNo() {
            return vehEnginNo;
        }

        @SerializedName("vehEnginNo")
        @Expose
        public String vehEnginNo;


        public String getVehRegnNo() {
            return vehRegnNo;
        }

        @SerializedName("vehRegnNo")
        @Expose
        public String vehRegnNo;

        public String getDistrictName() {
            return districtName;
        }

        public String getOccurFromDate() {
            return occurFromDate;
        }

        /**
         * Date kept as raw text; no format is checked or parsed here, so display or comparison
         * code must handle the server's format itself.
         */
        @SerializedName("occurFromDate")
        @Expose
        public String occurFromDate;

        public String getFIRNo() {
            return FIRNo;
        }

        public String getActCode() {
            return actCode;
        }

        @SerializedName("actCode")
        @Expose
        public String actCode;

        public String getOccurencePlace() {
            return occurencePlace;
        }

        public String getColour() {
            return colour;
        }

        public String getSrNo() {
            return srNo;
        }

        public String getPsName() {
            return psName;
        }

        public String getLocation() {
            return location;
        }

        public String getVehChassisNo() {
            return vehChassisNo;
        }

        public String getCrNo() {
            return crNo;
        }

        public String getPropStatus() {
            return propStatus;
        }

        public String getStatus() {
            return status;
        }

        @SerializedName("occurencePlace")
        @Expose
        public String occurencePlace;


        @SerializedName("colour")
        @Expose
        public String colour;

        @SerializedName("psName")
        @Expose
        public String psName;

        @SerializedName("location")
        @Expose
        public String location;

        @SerializedName("vehChassisNo")
        @Expose
        public String vehChassisNo;

        @SerializedName("propStatus")
        @Expose
        public String propStatus;

        @SerializedName("status")
        @Expose
        public String status;

    }

    /**
     * One challan record from the e-challan section; amount is a String, so totals need parsing
     * first.
     */
    public class EChallanData{
        @SerializedName("challanId")
        @Expose
        public String challanId;

        @SerializedName("challanNo")
        @Expose
        public String challanNo;

        @SerializedName("vehicleNo")
        @Expose
        public String vehicleNo;

        @SerializedName("stateCode")
        @Expose
        public String stateCode;

        @SerializedName("officerName")
        @Expose
        public String officerName;

        @SerializedName("vehicleOwnerName")
        @Expose
        public String vehicleOwnerName;

        @SerializedName("amount")
        @Expose
        public String amount;

        @SerializedName("challanStatus")
        @Expose
        public String challanStatus;

        /**
         * This key and "state_cd" use snake_case while the others are camelCase; field and getter
         * names copy each key as it is.
         */
        @SerializedName("accused_name")
        @Expose
        public String accused_name;

        @SerializedName("department")
        @Expose
        public String department;

        @SerializedName("state_cd")
        @Expose
        public String state_cd;

        /**
         * The JSON key is "createdDate" but the field and its getter are spelled createData, so
         * code must use getCreateData to read it.
         */
        @SerializedName("createdDate")
        @Expose
        public String createData;

        public String getChallanNo() {
            return challanNo;
        }

        public String getVehicleNo() {
            return vehicleNo;
        }

        public String getCreateData() {

            return createData;
        }

        public String getChallanId() {
            return challanId;
        }

        public String getOfficerName() {
            return officerName;
        }

        public String getAccused_name() {
            return accused_name;
        }

        public String getVehicleOwnerName() {
            return vehicleOwnerName;
        }

        public String getStateCode() {
            return stateCode;
        }

        public String getAmount() {
            return amount;
        }

        public String getChallanStatus() {
            return challanStatus;
        }

        public String getDepartment() {
            return department;
        }

        public String getState_cd() {
            return state_cd;
        }
    }

    /**
     * Wrapper for the e-challan section, shaped like the CCTNS and block-list wrappers but holding
     * EChallanData records.
     */
    public class EChallan {
        @SerializedName("statusCode")
        @Expose
        public String statusCode;

        @SerializedName("message")
        @Expose
        public String message;

        public String getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<EChallanData> getData() {
            return data;
        }

        @SerializedName("data")
        @Expose
        public ArrayList<EChallanData> data;

    }

    /**
     * Wrapper for the block-list section with its own status, message and record list.
     */
    public class BlockList {
        @SerializedName("statusCode")
        @Expose
        public String statusCode;

        @SerializedName("message")
        @Expose
        public String message;

        public String getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<BlockListData> getData() {
            return data;
        }

        @SerializedName("data")
        @Expose
        public ArrayList<BlockListData> data;

    }

    /**
     * One block-list record describing the vehicle (number, color, type, make, features, engine
     * and chassis) and the blocking reason.
     */
    public class BlockListData {
        @SerializedName("vehicleNo")
        @Expose
        public String vehicleNo;

        @SerializedName("color")
        @Expose
        public String color;

        @SerializedName("vehicleType")
        @Expose
        public String vehicleType;

        @SerializedName("makeModel")
        @Expose
        public String makeModel;

        @SerializedName("specialFeature")
        @Expose
        public String specialFeature;

        public String getVehicleNo() {
            return vehicleNo;
        }

        public String getColor() {
            return color;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public String getMakeModel() {
            return makeModel;
        }

        public String getSpecialFeature() {
            return specialFeature;
        }

        public String getEngineNo() {
            return engineNo;
        }

        public String getChassisNo() {
            return chassisNo;
        }

        public String getBlockingReason() {
            return blockingReason;
        }

        /**
         * Engine, chassis and blocking-reason fields sit after the getters, but Gson matches them
         * by key, so their position in the class has no effect.
         */
        @SerializedName("engineNo")
        @Expose
        public String engineNo;

        @SerializedName("chassisNo")
        @Expose
        public String chassisNo;

        @SerializedName("blockingReason")
        @Expose
        public String blockingReason;
    }
}
