/*
 * Builds report rows for beats from BeatReportResponse.Data, showing type, status, creator,
 * officer, detail and formatted dates. When the "status" preferences hold a role id of 1, each row
 * also shows police station, subdivision and district columns. An empty due date hides both the
 * due-date label and its value.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BeatReportAdapter extends ArrayAdapter<BeatReportResponse.Data> {

    Context context;

    public BeatReportAdapter(Activity context, ArrayList<BeatReportResponse.Data> objects) {
        super(context, 0, objects);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listView = convertView;

        if(listView == null) {
            listView = LayoutInflater.from(getContext()).
                    inflate(R.layout.beat_report_row,parent,false);
        }
        BeatReportResponse.Data obj = getItem(position);

        TextView createdBy = listView.findViewById(R.id.l1);
        TextView detail = listView.findViewById(R.id.l2);
        TextView startDate = listView.findViewById(R.id.l3);
        TextView dueDate = listView.findViewById(R.id.l4);
        TextView status = listView.findViewById(R.id.l5);
        TextView officerName = listView.findViewById(R.id.l9);
        TextView title = listView.findViewById(R.id.title);

        // roleTypeId defaults to 0 when absent, so the extra columns keep their layout state.
        SharedPreferences sh = context.getSharedPreferences("status",Context.MODE_PRIVATE);

        if(sh.getInt("roleTypeId",0)==1){
            TextView t6 = listView.findViewById(R.id.t6);
            TextView t7 = listView.findViewById(R.id.t7);
            TextView t8 = listView.findViewById(R.id.t8);

            TextView l6 = listView.findViewById(R.id.l6);
            TextView l7 = listView.findViewById(R.id.l7);
            TextView l8 = listView.findViewById(R.id.l8);

            t6.setVisibility(View.VISIBLE);
            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);

            l6.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);

            l6.setText(obj.getPoliceStation());
            l7.setText(obj.getSubdivision());
            l8.setText(obj.getDistrict());
        }


        officerName.setText(obj.getOfficerName());

        title.setText(obj.getBeatType());
        status.setText(obj.getBeatStatus());
        createdBy.setText(obj.getCreatedBy());
        detail.setText(obj.getDetail().getValue());

        TextView viewById = listView.findViewById(R.id.t4);
        // This is an exact empty-string compare; a null due date would throw here.
        if(obj.getDueDate().equals("")){
            viewById.setVisibility(View.GONE);

            dueDate.setVisibility(View.GONE);
        } else {
            // recycled rows may have been hidden for an earlier item
            viewById.setVisibility(View.VISIBLE);
            dueDate.setVisibility(View.VISIBLE);
        }
        // With an empty due date, the second parse throws after the start date is already set. The
        // due-date views are hidden in that case, and the catch keeps the row from failing.
        try {
            startDate.setText(formatDate(obj.getStartDate()));
            dueDate.setText(formatDate(obj.getDueDate()));
        }
        catch(Exception e)
        {

        }
        return listView;
    }

    /**
     * Same conversion as BeatModifyAdapter.formatDate: 24-hour source text becomes day-month-year
     * with a 12-hour clock and AM/PM.
     */
    private String formatDate(String datee) throws ParseException
    {

        SimpleDateFormat dateSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dated = (Date)dateSource.parse(datee);

        SimpleDateFormat datef = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        return  datef.format(dated);
    }
}
