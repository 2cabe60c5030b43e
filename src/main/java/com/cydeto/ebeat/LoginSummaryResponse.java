/*
 * Defines one row type that Gson fills from the login summary JSON. The enclosing class carries no
 * fields of its own.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the users' login summary. Only the row, LoginSummaryData, is used, as the element
 * of UserListAdapter and UserSearchAdapter.
 */
public class LoginSummaryResponse {

    /**
     * One user's logins. isLogin is 1 when logged in; it stays null when the key is absent.
     */
    public class LoginSummaryData {

        @SerializedName("displayName")
        @Expose
        public String displayName;
        /**
         * The count is text and is shown as received, never added up.
         */
        @SerializedName("loginCnt")
        @Expose
        public String loginCnt;
        @SerializedName("inDateTime")
        @Expose
        public String inDateTime;
        /**
         * An Integer, not an int, so that a missing key decodes as null. Comparing with 1 unboxes
         * the value and throws on null, so test for null first.
         */
        @SerializedName("isLogin")
        @Expose
        public Integer isLogin;

        public String getDisplayName() {
            return displayName;
        }

        public String getLoginCnt() {
            return loginCnt;
        }

        public String getInDateTime() {
            return inDateTime;
        }

        public Integer getIsLogin() {
            return isLogin;
        }
    }
}
