/*
 * Adapts user login entries into user_login_row rows. Each row gets the name, rank, gpfCpsNo and
 * phone from its entry, plus an optional status line chosen by the type string given at
 * construction.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class UserLoginListAdapter extends ArrayAdapter<UserLoginListResponse.UserLoginListData> {
    Context context;
    /**
     * Fixed for the adapter's lifetime, so every row this adapter renders takes the same switch
     * branch.
     */
    String type;

    public UserLoginListAdapter(Activity context, ArrayList<UserLoginListResponse.UserLoginListData> loginSummaryData, String type) {
        super(context, 0, loginSummaryData);
        this.context = context;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_login_row, parent, false);
        }
        UserLoginListResponse.UserLoginListData loginSummaryData = getItem(position);

        TextView title = convertView.findViewById(R.id.title);
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView heading3 = convertView.findViewById(R.id.t3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l5 = convertView.findViewById(R.id.l5);
        title.setText(loginSummaryData.getFirstName());
        l1.setText(loginSummaryData.getRank());

        // A switch on a String throws NullPointerException when type is null. A value matching no
        // case leaves l3 and its heading with whatever visibility and text the layout or a
        // recycled row already has.
        switch (type) {
            case "active":
                // "active" hides both the label and its heading, so the row shows no status line
                // at all.
                l3.setVisibility(View.GONE);
                heading3.setVisibility(View.GONE);
                break;
            case "loginInactive":
                heading3.setVisibility(View.VISIBLE);
                l3.setVisibility(View.VISIBLE);
                l3.setText("Logged Inactive");
                break;
            case "loginActive":
                heading3.setVisibility(View.VISIBLE);
                l3.setVisibility(View.VISIBLE);
                l3.setText("Logged Active");
                break;
            case "notLogin":
                heading3.setVisibility(View.VISIBLE);
                l3.setVisibility(View.VISIBLE);
                l3.setText("Not Logged In");
                break;
        }
        l4.setText(loginSummaryData.getGpfCpsNo());
        l5.setText(loginSummaryData.getPhone());
        return convertView;
    }

}
