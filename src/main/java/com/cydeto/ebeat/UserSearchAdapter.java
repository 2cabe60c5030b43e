/*
 * Binds login summary entries into list rows that show each user's display name, login count,
 * in-time and a coloured logged-in status.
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

class UserSearchAdapter extends ArrayAdapter<LoginSummaryResponse.LoginSummaryData>
{
    Context context;

    /**
     * Passes 0 as the layout resource because getView inflates user_list_row itself. The Activity
     * is kept for colour lookups.
     */
    public UserSearchAdapter(Activity context, ArrayList<LoginSummaryResponse.LoginSummaryData> intentData)
    {
        super(context, 0, intentData);
        this.context = context;

    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent)
    {
        // Inflates only when the list offers no recycled row, so rows are reused while scrolling.
        if (rowView == null)
        {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.user_list_row, parent, false);
        }

        LoginSummaryResponse.LoginSummaryData data = getItem(position);

        TextView title = rowView.findViewById(R.id.title);
        TextView l1 = rowView.findViewById(R.id.l1);
        TextView l2 = rowView.findViewById(R.id.l2);
        TextView l3 = rowView.findViewById(R.id.l3);


        title.setText(data.getDisplayName());
        l1.setText(data.getLoginCnt());
        l2.setText(data.getInDateTime());
        // A null login flag leaves the status text and colour as the row already has them. A value
        // of 1 shows green "Logged In", and any other value shows red "Logged Out".
        if(data.getIsLogin()!=null)
        {
            if (data.getIsLogin() == 1)
            {
                l3.setText("Logged In");
                l3.setTextColor(context.getResources().getColor(R.color.buttonGreen));
            } else
            {
                l3.setText("Logged Out");
                l3.setTextColor(context.getResources().getColor(R.color.buttonRed));
            }
        }


        return rowView;

    }


}
