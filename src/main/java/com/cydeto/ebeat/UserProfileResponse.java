/*
 * Holds the profile reply: one UserDetails object under "data", whose strings Gson fills by the
 * keys in the @SerializedName annotations. No status code is read from this reply; Gson ignores
 * any key that has no matching field.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the signed-in user's profile.
 */
public class UserProfileResponse {

    /**
     * Null when the reply has no "data" key, so callers check it before reading any field.
     */
    @SerializedName("data")
    @Expose
    public UserDetails data;

    public UserDetails getData() {
        return data;
    }

    /**
     * Profile fields, all strings shown as they come.
     */
    public class UserDetails {

        @SerializedName("firstName")
        @Expose
        public String firstName;
        @SerializedName("gpfCpsNo")
        @Expose
        public String gpfCpsNo;
        /**
         * Rank, district and station come as names to display; no id is kept alongside them here.
         */
        @SerializedName("rankName")
        @Expose
        public String rankName;
        @SerializedName("districtName")
        @Expose
        public String districtName;
        @SerializedName("psName")
        @Expose
        public String psName;
        @SerializedName("emailId")
        @Expose
        public String emailId;
        @SerializedName("mobileNo")
        @Expose
        public String mobileNo;

        public String getFirstName() {
            return firstName;
        }

        public String getGpfCpsNo() {
            return gpfCpsNo;
        }

        public String getRankName() {
            return rankName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getPsName() {
            return psName;
        }

        public String getEmailId() {
            return emailId;
        }

        public String getMobileNo() {
            return mobileNo;
        }
    }
}
