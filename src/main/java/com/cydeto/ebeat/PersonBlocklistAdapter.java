/*
 * Fills each list row for one blocklisted person: getView reuses or inflates the blocklist_person
 * layout, fills its eight text views, and wires the modify button to open S31F01 with the item's
 * values as intent extras. formatDate turns a yyyy-MM-dd date into dd-MM-yyyy for both the row and
 * the extra. The constructor's Activity is kept in context so the click handler can start the next
 * screen from it.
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

class PersonBlocklistAdapter extends ArrayAdapter<PersonBlockListResponse.Data> {
    Context context;
    public PersonBlocklistAdapter(Activity context, ArrayList<PersonBlockListResponse.Data> words) {
        // Layout resource 0 is passed because getView inflates its own row, so ArrayAdapter's
        // default single-TextView binding never runs.
        super(context, 0, words);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        // Inflate only when the list offers no recycled row; attach is false because the list adds
        // the row to the parent itself.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.blocklist_person, parent, false);
        }
        final PersonBlockListResponse.Data item=getItem(position);

        TextView t1=(TextView)listItemView.findViewById(R.id.l1);
        TextView t2=(TextView)listItemView.findViewById(R.id.l2);
        TextView t3=(TextView)listItemView.findViewById(R.id.l3);
        TextView t4=(TextView)listItemView.findViewById(R.id.l4);
        TextView t5=(TextView)listItemView.findViewById(R.id.l5);
        TextView t6=(TextView)listItemView.findViewById(R.id.l6);
        TextView t7=(TextView)listItemView.findViewById(R.id.l7);
        TextView t8=(TextView)listItemView.findViewById(R.id.l8);
        Button bmodify=(Button)listItemView.findViewById(R.id.modify);
        t1.setText(item.getPersonName());
        t2.setText(item.getAge());
        t3.setText(item.getGender());
        t4.setText(item.getFatherName());
        t5.setText(item.getAddress());
        t6.setText(item.getIdProofType());
        t7.setText(item.getIdNumber());
        // A null date shows a dash, while a date that fails to parse is only printed and t8 then
        // keeps whatever a recycled row showed before.
        try {
            if (item.getDob()!=null)
                t8.setText(formatDate(item.getDob()));
            else
                t8.setText("-");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A new listener is set on every call, replacing the one left by the row's previous
        // position, so a click always sends the item currently shown.
        bmodify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent in=new Intent(context,S31F01.class);
               in.putExtra("id",item.getId());
               in.putExtra("name",item.getPersonName());
                in.putExtra("fname",item.getFatherName());
                in.putExtra("idType",item.getIdProofType());
                in.putExtra("id_no",item.getIdNumber());
                in.putExtra("gender",item.getGender());
                in.putExtra("add",item.getAddress());
                // A null date sends an empty dob extra, while a date that fails to parse sends no
                // dob extra at all.
                if (item.getDob()!=null) {
                    try {
                        in.putExtra("dob",formatDate(item.getDob()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else
                    in.putExtra("dob","");
                in.putExtra("isModify",true);
               context.startActivity(in);
            }
        });
        return listItemView;
    }
    private  String formatDate(String date) throws ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date d=sdf.parse(date);
        SimpleDateFormat sdf2=new SimpleDateFormat("dd-MM-yyyy");
        String dd=sdf2.format(d);
        return dd;
    }
}
