/*
 * Gson model of a person-check reply. The top level carries a status code, a message, isDl and
 * three sections, and each section wraps its own status code, message and list of records. Gson
 * fills the public fields by the JSON key named in each @SerializedName, and the getters only read
 * them back; a key missing from the reply leaves its field null. The three record lists feed
 * PersonCheckBlockListAdapter, PersonCheckCctnsAdapter and PersonCheckEchAdapter.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonCheckResponse {
    public String getIsDl() {
        return isDl;
    }

    @Expose
    @SerializedName("isDl")
    public String isDl;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("statusCode")
    public String statusCode;
    /**
     * Any of the three sections is null when its key is absent, so the getters below may return
     * null and the caller must check before calling getData.
     */
    @Expose
    @SerializedName("blockListData")
    public BlockList blockListData;
    @Expose
    @SerializedName("cctnsData")
    public CCTNS cctnsData;
    @Expose
    @SerializedName("eChallanData")
    public EChallan eChallanData;

    public EChallan geteChallanData() {
        return eChallanData;
    }

    public CCTNS getCctnsData() {
        return cctnsData;
    }

    public BlockList getBlockListData() {
        return blockListData;
    }

    public String getMessage() {
        return message;
    }

    /**
     * message and statusCode are the only fields here with setters; the others are public and
     * otherwise only read through getters.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
    /**
     * Wrapper for the e-challan section: its own status and message plus the record list shown by
     * PersonCheckEchAdapter.
     */
    public class EChallan{
        public String getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<EChallanData> getData() {
            return data;
        }

        @Expose
        @SerializedName("statusCode")
        public String statusCode;
        @Expose
        @SerializedName("message")
        public String message;

        @Expose
        @SerializedName("data")
        public ArrayList<EChallanData> data;
    }
    /**
     * Wrapper for the CCTNS section; its data list holds the CCTNSData records bound by
     * PersonCheckCctnsAdapter.
     */
    public class CCTNS implements Serializable {
        public String getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<CCTNSData> getData() {
            return data;
        }

        @Expose
        @SerializedName("statusCode")
        public String statusCode;
        @Expose
        @SerializedName("message")
        public String message;

        @Expose
        @SerializedName("data")
        public ArrayList<CCTNSData> data;
    }
    public class EChallanData{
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

        @Expose
        @SerializedName("challanNo")
        public String challanNo;

        @Expose
        @SerializedName("vehicleNo")
        public String vehicleNo;

        /**
         * The Java field is createData but the JSON key is createdDate; PersonCheckEchAdapter
         * expects it as yyyy-MM-dd HH:mm:ss.
         */
        @Expose
        @SerializedName("createdDate")
        public String createData;


        @Expose
        @SerializedName("challanId")
        public String challanId;

        @Expose
        @SerializedName("officerName")
        public String officerName;
        @Expose
        @SerializedName("accused_name")
        public String accused_name;
        @Expose
        @SerializedName("vehicleOwnerName")
        public String vehicleOwnerName;
        @Expose
        @SerializedName("stateCode")
        public String stateCode;
        /**
         * amount is held as text rather than a number, so the reply's formatting is kept and the
         * adapter can pass it straight to setText.
         */
        @Expose
        @SerializedName("amount")
        public String amount;
        @Expose
        @SerializedName("challanStatus")
        public String challanStatus;
        @Expose
        @SerializedName("department")
        public String department;
        /**
         * state_cd comes from its own key, separate from stateCode; only stateCode is shown by the
         * adapter.
         */
        @Expose
        @SerializedName("state_cd")
        public String state_cd;
    }

    /**
     * One CCTNS record: the accused's name, age, parent name, alias and address, plus district and
     * station codes, FIR number, section of law and stage of case.
     */
    public class CCTNSData implements Serializable {
        @Expose
        @SerializedName("distcode")
        public String distcode;
        @Expose
        @SerializedName("psCode")
        public String psCode;
        @Expose
        @SerializedName("accParentName")
        public String accParentName;
        @Expose
        @SerializedName("psName")
        public String psName;
        @Expose
        @SerializedName("accName")
        public String accName;
        @Expose
        @SerializedName("accAge")
        public String accAge;
        @Expose
        @SerializedName("sectionOfLaw")
        public String sectionOfLaw;
        @Expose
        @SerializedName("accAddress")
        public String accAddress;
        /**
         * Raw FIR string that PersonCheckCctnsAdapter splits with Utils.splitByNumber and reorders
         * for display.
         */
        @Expose
        @SerializedName("firNo")
        public String firNo;
        @Expose
        @SerializedName("accAliasName")
        public String accAliasName;
        @Expose
        @SerializedName("slNo")
        public String slNo;

        public String getDistcode() {
            return distcode;
        }

        public String getPsCode() {
            return psCode;
        }

        public String getAccParentName() {
            return accParentName;
        }

        public String getPsName() {
            return psName;
        }

        public String getAccName() {
            return accName;
        }

        public String getAccAge() {
            return accAge;
        }

        public String getStageOfCase() {
            return stageOfCase;
        }

        public String getSectionOfLaw() {
            return sectionOfLaw;
        }

        public String getAccAddress() {
            return accAddress;
        }

        /**
         * Declared among the getters, but Gson matches fields by their annotation, not by
         * position, so this changes nothing.
         */
        @Expose
        @SerializedName("stageOfCase")
        public String stageOfCase;

        public String getFirNo() {
            return firNo;
        }

        public String getAccAliasName() {
            return accAliasName;
        }

        public String getSlNo() {
            return slNo;
        }
    }

    /**
     * Wrapper for the blocklist section; its data list feeds PersonCheckBlockListAdapter.
     */
    public class BlockList {
        public String getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<BlockListData> getData() {
            return data;
        }

        @Expose
        @SerializedName("statusCode")
        public String statusCode;
        @Expose
        @SerializedName("message")
        public String message;

        @Expose
        @SerializedName("data")
        public ArrayList<BlockListData> data;
    }

    /**
     * One blocklisted person; these eight strings fill the eight text views of a blocklist_person
     * row in the same order as their getters.
     */
    public class BlockListData {
        public String getPersonName() {
            return personName;
        }

        public String getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getAddress() {
            return address;
        }

        public String getIdProofType() {
            return idProofType;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getDob() {
            return dob;
        }

        @Expose
        @SerializedName("personName")
        public String personName;

        /**
         * Like every field in these records, age is a String, so no number parsing happens and any
         * text the reply sends is shown as is.
         */
        @Expose
        @SerializedName("age")
        public String age;

        @Expose
        @SerializedName("gender")
        public String gender;

        @Expose
        @SerializedName("fatherName")
        public String fatherName;
        @Expose
        @SerializedName("address")
        public String address;
        @Expose
        @SerializedName("idProofType")
        public String idProofType;
        @Expose
        @SerializedName("idNumber")
        public String idNumber;
        /**
         * Expected as yyyy-MM-dd by the adapters' formatDate; when null, the row shows a dash.
         */
        @Expose
        @SerializedName("dob")
        public String dob;
    }
}
