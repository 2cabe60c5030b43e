package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the messages exchanged with one user. The rows are shown by ChatRowAdapter.
 */
public class ChatMessageResponse {

    @SerializedName("data")
    @Expose
    public ArrayList<MsgData> data;

    public ArrayList<MsgData> getData() {
        return data;
    }

    /**
     * One message. fromUserId tells the user's own messages from the other user's.
     */
    public class MsgData {

        @SerializedName("fromUserId")
        @Expose
        public String fromUserId;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("createdDate")
        @Expose
        public String createdDate;

        public String getFromUserId() {
            return fromUserId;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedDate() {
            return createdDate;
        }
    }
}
