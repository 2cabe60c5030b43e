package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a conversation: a message the signed-in user sent uses chat_to_row, one received from
 * the other user uses chat_from_row. Each shows the text and the time.
 */
public class ChatRowAdapter extends ArrayAdapter<ChatMessageResponse.MsgData> {
    private static final int TYPE_FROM = 0;
    private static final int TYPE_TO = 1;

    /**
     * The signed-in user's id from the "status" preferences.
     */
    String myUserId;

    public ChatRowAdapter(Activity context, ArrayList<ChatMessageResponse.MsgData> messages) {
        super(context, 0, messages);
        myUserId = context.getSharedPreferences("status", Context.MODE_PRIVATE).getString("userId", "");
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String from = getItem(position).getFromUserId();
        return from != null && from.equals(myUserId) ? TYPE_TO : TYPE_FROM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessageResponse.MsgData message = getItem(position);
        boolean mine = getItemViewType(position) == TYPE_TO;
        // Recycled rows come from the same view type, so the layout always matches.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(mine ? R.layout.chat_to_row : R.layout.chat_from_row, parent, false);
        }
        TextView text = convertView.findViewById(mine ? R.id.txtTo : R.id.txtFrom);
        TextView time = convertView.findViewById(R.id.txtTime);
        text.setText(message.getMessage());
        time.setText(message.getCreatedDate());
        return convertView;
    }
}
