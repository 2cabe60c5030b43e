package com.cydeto.ebeat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One chat_list_row per user one can chat with, showing the user's name. Taps are handled by the
 * list's item click listener in ChatList.
 */
public class ChatUserRowAdapter extends ArrayAdapter<ChatUserListResponse.ChatUserData> {

    public ChatUserRowAdapter(Activity context, ArrayList<ChatUserListResponse.ChatUserData> users) {
        // A missing data list shows as an empty list.
        super(context, 0, users != null ? users : new ArrayList<ChatUserListResponse.ChatUserData>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_list_row, parent, false);
        }
        ChatUserListResponse.ChatUserData user = getItem(position);
        TextView name = convertView.findViewById(R.id.name);
        name.setText(user.getDisplayName());
        return convertView;
    }
}
