/*
 * Gson model for a login reply: an access token, a beatId, a string statusCode, a message, and a
 * nested Data object holding the user's name parts, role, map key and jurisdiction ids. Fields
 * missing from the JSON keep Java defaults: null for strings and for data, 0 for roleTypeId, and
 * false for isLoginPin and isPsMultiple. Only beatId and message have setters; everything else is
 * read through getters or the public fields.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.SerializedName;

public class LoginResponse
{

    @SerializedName("access_token")
    public String access_token;

    @SerializedName("beatId")
    public String beatId;

    /**
     * statusCode is a String here, unlike the Integer in LoginDetailResponse, so callers compare
     * it as text, for example with "200".
     */
    @SerializedName("statusCode")
    public String statusCode;

    @SerializedName("message")
    public String message;

    public String getBeatId()
    {
        return beatId;
    }

    public void setBeatId(String beatId)
    {
        this.beatId = beatId;
    }

    public String getStatusCode()
    {
        return statusCode;
    }

    /**
     * Returns the raw access_token string from the reply.
     */
    public String getAccess_tokenMessage()
    {
        return access_token;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Stays null when the reply has no data object, so callers of getData() must check it before
     * reading any user field.
     */
    @SerializedName("data")
    public Data data;

    public Data getData()
    {
        return data;
    }

    /**
     * Every id is kept as the string received; roleTypeId is the only numeric field.
     */
    class Data
    {
        @SerializedName("firstName")
        public String firstName;

        @SerializedName("mapKey")
        public String mapKey;

        @SerializedName("middleName")
        public String middleName;

        @SerializedName("lastName")
        public String lastName;

        @SerializedName("username")
        public String username;

        @SerializedName("policeStationId")
        public String policeStationId;

        @SerializedName("roleId")
        public String roleId;

        @SerializedName("userId")
        public String userId;

        @SerializedName("roleName")
        public String roleName;

        /**
         * A primitive int, so a missing or JSON-null roleTypeId leaves 0 rather than null.
         */
        @SerializedName("roleTypeId")
        public int roleTypeId;

        @SerializedName("roleTypeName")
        public String roleTypeName;

        /**
         * Primitive booleans: a missing or null value reads as false, as with isPsMultiple below.
         */
        @SerializedName("isLoginPin")
        public boolean isLoginPin;

        @SerializedName("stateId")
        public String stateId;

        @SerializedName("zoneId")
        public String zoneId;

        @SerializedName("rangeId")
        public String rangeId;

        @SerializedName("districtId")
        public String districtId;

        @SerializedName("subdivisionId")
        public String subdivisionId;

        @SerializedName("isPsMultiple")
        public boolean isPsMultiple;

        public boolean getIsPsMultiple()
        {
            return isPsMultiple;
        }

        public String getUserId()
        {
            return userId;
        }

        public String getUsername()
        {
            return username;
        }

        public String getFirstName()
        {
            return firstName;
        }

        public String getLastName()
        {
            return lastName;
        }

        public String getRoleId()
        {
            return roleId;
        }

        public String getRoleName()
        {
            return roleName;
        }

        public String getMiddleName()
        {
            return middleName;
        }

        public int getRoleTypeId()
        {
            return roleTypeId;
        }

        public boolean getIsLoginPin()
        {
            return isLoginPin;
        }

        public String getRoleTypeName()
        {
            return roleTypeName;
        }

        public String getpoliceStationId()
        {
            return policeStationId;
        }

        public String getStateId()
        {
            return stateId;
        }

        public String getZoneId()
        {
            return zoneId;
        }

        public String getRangeId()
        {
            return rangeId;
        }

        public String getDistrictId()
        {
            return districtId;
        }

        public String getSubdivisionId()
        {
            return subdivisionId;
        }

        public String getMapKey()
        {
            return mapKey;
        }
    }
}
