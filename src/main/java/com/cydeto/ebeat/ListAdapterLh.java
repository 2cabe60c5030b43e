/*
 * Fills each locked-house master row with identification, address and optional from and to dates,
 * and makes the modify button open S41F01_SHO with the record's fields and isModify set. Dates
 * arrive as yyyy-MM-dd strings and are shown as dd-MM-yyyy through formatDate, while a null date
 * hides both its value and its label.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class ListAdapterLh extends ArrayAdapter<LockedHouseMasterResponse.Data> {
    Context context;

    public ListAdapterLh(Activity context, ArrayList<LockedHouseMasterResponse.Data> words) {
        super(context, 0, words);
        this.context = context;

    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {
        View listItem=listItemView;
        if (listItem == null)
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.lh_master_row, parent, false);

        final LockedHouseMasterResponse.Data obj = getItem(position);

        TextView l1= listItem.findViewById(R.id.l1);
        TextView l2= listItem.findViewById(R.id.l2);
        TextView l3= listItem.findViewById(R.id.l3);
        TextView l4= listItem.findViewById(R.id.l4);
        TextView l2Text= listItem.findViewById(R.id.t2);
        TextView l3Text= listItem.findViewById(R.id.t3);

        l1.setText(obj.getIdentification());
        l2.setText(obj.getAddress());

        // One try covers both dates, so a from-date that fails to parse also skips the to-date
        // branch, leaving l4 and its label as the recycled row last had them.
        try {
            // t2 labels the from-date in l3 and t3 labels the to-date in l4; each pair is shown or
            // hidden together.
            if(obj.getFromDate()!=null){
                l3.setVisibility(View.VISIBLE);
                l2Text.setVisibility(View.VISIBLE);
                l3.setText(formatDate(obj.getFromDate()));
            }
            else{
                l3.setVisibility(View.GONE);
                l2Text.setVisibility(View.GONE);
            }
            if(obj.getToDate()!=null){
                l4.setVisibility(View.VISIBLE);
                l3Text.setVisibility(View.VISIBLE);
                l4.setText(formatDate(obj.getToDate()));

            }
            else{
                l4.setVisibility(View.GONE);
                l3Text.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

       Button mod= listItem.findViewById(R.id.modify);
        mod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context, S41F01_SHO.class);
                i.putExtra("add",obj.getAddress());
                i.putExtra("identity",obj.getIdentification());
                i.putExtra("lat",obj.getLocLat());
                i.putExtra("lng",obj.getLocLng());
                // Dates are passed in their raw yyyy-MM-dd form, not the reformatted display text.
                i.putExtra("sDate",obj.getFromDate());
                i.putExtra("eDate",obj.getToDate());
                i.putExtra("id",obj.getId());
                i.putExtra("isModify",true);
                context.startActivity(i);

            }
        });

        return listItem;
    }

    /**
     * Parses the string as yyyy-MM-dd and writes it back as dd-MM-yyyy, so only the field order
     * changes; text not matching the input pattern throws ParseException. Two new SimpleDateFormat
     * objects are made per call.
     */
    private String formatDate(String element) throws ParseException {
        Date date=new SimpleDateFormat("yyyy-MM-dd").parse(element);
        String sdate=new SimpleDateFormat("dd-MM-yyyy").format(date);

        return sdate;
    }

}
