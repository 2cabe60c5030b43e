/*
 * Gson model for a reply carrying a Boolean status, an Integer statusCode, a message and a list of
 * LogData entries, each holding an in and an out datetime string. Any field missing from the JSON
 * stays null, the data list included.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoginDetailResponse
{
    @SerializedName("status")
    @Expose
    public Boolean status;
    @SerializedName("statusCode")
    @Expose
    public Integer statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public ArrayList<LogData> data = null;

    public Boolean getStatus()
    {
        return status;
    }

    public Integer getStatusCode()
    {
        return statusCode;
    }

    public String getMessage()
    {
        return message;
    }

    public ArrayList<LogData> getData()
    {
        return data;
    }

    /**
     * The times are kept as the raw strings from the reply; nothing here parses or checks their
     * format.
     */
    public class LogData
    {

        @SerializedName("inDatetime")
        @Expose
        public String inDatetime;
        @SerializedName("outDatetime")
        @Expose
        public String outDatetime;

        public String getInDatetime()
        {
            return inDatetime;
        }

        public String getOutDatetime()
        {
            return outDatetime;
        }
    }
}
