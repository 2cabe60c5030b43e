package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the users one can chat with.
 */
public class ChatUserListResponse {

    @SerializedName("data")
    @Expose
    public ArrayList<ChatUserData> data;

    public ArrayList<ChatUserData> getData() {
        return data;
    }

    /**
     * One user: an id/displayName entry like those of BadCheckCategoryList.
     */
    public static class ChatUserData extends BadCheckCategoryList.Data {
    }
}
