/*
 * Adapts login-summary entries into user_list_row rows showing each user's display name, login
 * count, in time and a coloured login state.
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

public class UserListAdapter extends ArrayAdapter<LoginSummaryResponse.LoginSummaryData> {
    LoginSummaryResponse.LoginSummaryData loginSummaryDataData;
    public ProgressDialog progressDialog;
    Context context;

    public UserListAdapter(Activity context, ArrayList<LoginSummaryResponse.LoginSummaryData> loginSummaryData) {
        super(context, 0, loginSummaryData);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_list_row, parent, false);
        }
       LoginSummaryResponse.LoginSummaryData loginSummaryData = getItem(position);

        TextView title = convertView.findViewById(R.id.title);
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        title.setText(loginSummaryData.getDisplayName());
        l1.setText(loginSummaryData.getLoginCnt());
        l2.setText(loginSummaryData.getInDateTime());
        // getIsLogin() returns a boxed value, so the null check must come first, because comparing
        // null with 1 would unbox it and throw NullPointerException. When it is null, l3 is not
        // touched in this call and keeps the text and colour the view already had.
        if(loginSummaryData.getIsLogin() != null){
            // Only exactly 1 shows "Logged In" in green; any other number, such as 0 or 2, shows
            // "Logged Out" in red.
            if(loginSummaryData.getIsLogin() == 1){
                l3.setText("Logged In");
                l3.setTextColor(context.getResources().getColor(R.color.buttonGreen));
            }else{
                l3.setText("Logged Out");
                l3.setTextColor(context.getResources().getColor(R.color.buttonRed));
            }
        }

        return convertView;
    }
}
