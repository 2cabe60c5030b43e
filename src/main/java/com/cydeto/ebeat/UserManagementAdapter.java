/*
 * Adapts UserData entries into user_manage_list rows, copying eight text fields of each user into
 * eight TextViews.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class UserManagementAdapter extends ArrayAdapter<UserListResponse.UserData> {

    UserListResponse.UserData userData;
    Context context;
    public ProgressDialog progressDialog;

    public UserManagementAdapter(Activity context, ArrayList<UserListResponse.UserData> userData) {
        super(context, 0, userData);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused without re-inflating, and every one of its eight views is set
        // again below for the new user.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_manage_list, parent, false);
        }
        // getItem reads from the list passed to the constructor, so position must lie within that
        // list's size.
        UserListResponse.UserData userData = getItem(position);
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l5 = convertView.findViewById(R.id.l5);
        TextView l6 = convertView.findViewById(R.id.l6);
        TextView l7 = convertView.findViewById(R.id.l7);
        TextView l8 = convertView.findViewById(R.id.l8);

        // The mapping does not follow the id numbers: l8 gets the phone while l5 to l7 get
        // district, subdivision and police station, so the layout's placement of each id decides
        // where each value appears.
        l1.setText(userData.getFirstName());
        l2.setText(userData.getRole());
        l3.setText(userData.getGpfCpsNo());
        l4.setText(userData.getRank());
        l8.setText(userData.getPhone());
        l5.setText(userData.getDistrict());
        l6.setText(userData.getSubdivision());
        l7.setText(userData.getPoliceStation());

        return convertView;
    }


}
