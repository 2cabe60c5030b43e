/*
 * Builds each beat_list_row_adm row from a BeatListResponseADM.Data item, showing beat type,
 * officer, detail, start and due dates, and assigned and performed task counts. Each call inflates
 * a fresh row and hides the due-date pair when the due date is empty. Tapping the location icon
 * opens Map_popup with the start and end coordinates, and tapping elsewhere on the row opens
 * TaskList_Adm for that beat.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BeatListAdapterOfficer extends ArrayAdapter<BeatListResponseADM.Data> {

    Context context;
    String i;
    public ProgressDialog progressDialog;

    public BeatListAdapterOfficer(Activity context, ArrayList<BeatListResponseADM.Data> items, String i) {
        super(context,0,items);
        this.context = context;
        this.i = i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BeatListResponseADM.Data obj = getItem(position);

        // convertView is ignored, so every row is inflated new and starts from the layout
        // defaults.
        View row =  LayoutInflater.from(getContext()).inflate(R.layout.beat_list_row_adm,parent, false);

        TextView l1, l2, l3, l4;

        l1 = row.findViewById(R.id.l1);
        l2 = row.findViewById(R.id.l2);

        l3 = row.findViewById(R.id.l3);
        l4 = row.findViewById(R.id.l4);

        TextView btnClick = row.findViewById(R.id.title);

        btnClick.setText(obj.getBeatType());

        l1.setText(obj.getOfficerName());
        l2.setText(obj.getDetail().getValue());

        if(obj.getDueDate().equals("")){
            TextView l6;
            l6 = row.findViewById(R.id.t4);

            l6.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);

        }

        // The start date is set first, so a due date that fails to parse, such as the empty one
        // hidden above, leaves the start date showing.
        try{
            l3.setText(formatDate(obj.getStartDate()));
            l4.setText(formatDate(obj.getDueDate()));
        }catch (Exception e){
        }

        ImageView location = row.findViewById(R.id.som);

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent popUp = new Intent(context, Map_popup.class);
                popUp.putExtra("sLat", obj.getStartLat());
                popUp.putExtra("sLng", obj.getStartLng());
                popUp.putExtra("eLat", obj.getEndLat());
                popUp.putExtra("eLng", obj.getEndLng());
                context.startActivity(popUp);
            }
        });

        TextView l5, l6;
        l5 = row.findViewById(R.id.l5);
        l6 = row.findViewById(R.id.l6);

        l5.setText(obj.getAssignedTasks());
        l6.setText(obj.getPerformedTasks());

        // Passes beatId, isBeat as true and a title made of the beat type plus " Task List"; this
        // fires for taps outside the location icon, which has its own listener.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, TaskList_Adm.class);
                intent.putExtra("beatId", obj.getBeatId());
                intent.putExtra("isBeat", true);
                intent.putExtra("title", obj.getBeatType() + " Task List");

                context.startActivity(intent);
            }
        });

        return row;
    }

    /**
     * Turns yyyy-MM-dd HH:mm:ss text into dd-MM-yyyy with a 12-hour time and AM/PM marker in the
     * default locale, e.g. 18:05:00 becomes 06:05 PM; throws ParseException on any other format.
     */
    private String formatDate(String str) throws ParseException {
        //Converting String to date
        Date dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);

        SimpleDateFormat sdfnewformat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        //Converting Date to string
        return sdfnewformat.format(dateString);
    }

}
