/*
 * Holds a reply listing users: a status code and rows of first name, rank, gpfCpsNo and phone. All
 * four are strings, filled by Gson from the keys in the @SerializedName annotations.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the user list shown by login state (active users, or those logged in/out).
 */
public class UserLoginListResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<UserLoginListData> data;

    public String getStatusCode() {
        return statusCode;
    }

    public ArrayList<UserLoginListData> getData() {
        return data;
    }

    /**
     * One user row; the keys are those of UserListResponse.UserData.
     */
    public class UserLoginListData {

        /**
         * Each field stays null when its key is missing, so display code must allow for null.
         */
        @SerializedName("firstName")
        @Expose
        public String firstName;
        @SerializedName("rank")
        @Expose
        public String rank;
        @SerializedName("gpfCpsNo")
        @Expose
        public String gpfCpsNo;
        @SerializedName("phone")
        @Expose
        public String phone;

        public String getFirstName() {
            return firstName;
        }

        public String getRank() {
            return rank;
        }

        public String getGpfCpsNo() {
            return gpfCpsNo;
        }

        public String getPhone() {
            return phone;
        }
    }
}
