/*
 * Models the JSON reply listing users, which Gson reads into a status flag, a status code, a
 * message and a list of UserData records whose fields are all text.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserListResponse {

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

    /**
     * message is the only field with a setter, so code can overwrite the server's message after
     * parsing.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<UserListResponse.UserData> getData() {
        return data;
    }

    /**
     * Null when the data key is missing, and an empty list for an empty JSON array, so check both
     * before indexing.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<UserListResponse.UserData> data;

    /**
     * A primitive with no getter in this class; a reply without the key leaves it false.
     */
    @SerializedName("status")
    @Expose
    public boolean status;

    public class UserData {

        @SerializedName("firstName")
        @Expose
        public String firstName;
        @SerializedName("role")
        @Expose
        public String role;
        @SerializedName("gpfCpsNo")
        @Expose
        public String gpfCpsNo;
        @SerializedName("rank")
        @Expose
        public String rank;
        @SerializedName("phone")
        @Expose
        public String phone;
        @SerializedName("district")
        @Expose
        public String district;
        @SerializedName("subdivision")
        @Expose
        public String subdivision;

        public String getDistrict() {
            return district;
        }

        @SerializedName("policeStation")
        @Expose
        public String policeStation;

        public String getPoliceStation() {
            return policeStation;
        }

        public String getSubdivision() {
            return subdivision;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getGpfCpsNo() {
            return gpfCpsNo;
        }

        public String getPhone() {
            return phone;
        }

        public String getRank() {
            return rank;
        }

        public String getRole() {
            return role;
        }

    }
}
