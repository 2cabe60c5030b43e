/*
 * Adapts a list of login records into login_detail_row rows, one row per record, showing a serial
 * number and the record's in and out times.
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

class UserDetailAdapter extends ArrayAdapter<LoginDetailResponse.LogData>
{
    Context context;

    public UserDetailAdapter(Activity context, ArrayList<LoginDetailResponse.LogData> logData) {
        super(context, 0, logData);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list offers no recycled row; a reused row keeps its old texts
        // until the three setText calls below replace them.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.login_detail_row, parent, false);
        }
       LoginDetailResponse.LogData logData = getItem(position);

        TextView sno = convertView.findViewById(R.id.sno);
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);



        // Positions start at 0, so the first row shows "1." and the fifth shows "5.".
        int position1=position+1;

        sno.setText(position1+".");
        l1.setText(logData.getInDatetime());
        l2.setText(logData.getOutDatetime());

        return convertView;
    }
}
