package com.cydeto.ebeat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the OTP resend reply. Here statusCode is a number, compared with 200.
 */
public class LoginNewResponse {

    @SerializedName("statusCode")
    @Expose
    public int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
