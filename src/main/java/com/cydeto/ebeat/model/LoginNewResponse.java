/*
 * Holds the parsed OTP send or resend reply. Gson fills the two public fields from the statusCode
 * and data keys, and callers read them back through the getters.
 */
package com.cydeto.ebeat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the OTP send/resend reply. Here statusCode is a number, compared with 200. On
 * success data carries the mobile number the OTP went to (LoginNew passes it to Otp_Verify).
 */
public class LoginNewResponse {

    /**
     * Being a primitive int, this reads 0 when the reply has no statusCode key.
     */
    @SerializedName("statusCode")
    @Expose
    public int statusCode;

    /**
     * Stays null when the reply carries no data object, so getMobileNo() needs a null check first.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    public int getStatusCode() {
        return statusCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("mobileNo")
        @Expose
        public String mobileNo;

        public String getMobileNo() {
            return mobileNo;
        }
    }
}
