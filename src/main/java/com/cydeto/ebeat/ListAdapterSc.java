/*
 * Shows each senior citizen master record in a recycled row with name, age, getNbPerson value,
 * mobile number and address, and sets the modify button to open S42F01_SHO carrying those fields,
 * the coordinates, the id and isModify true so that screen edits this record.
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

import java.util.ArrayList;

class ListAdapterSc extends ArrayAdapter<SeniorCitizenMasterResponse.Data> {
    Context context;
      public ListAdapterSc(Activity context, ArrayList<SeniorCitizenMasterResponse.Data> words) {
        super(context, 0, words);
          this.context = context;

    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {
        View listItem=listItemView;
        // Only a null view is inflated; a recycled row is rebound in full because all five texts
        // are set on every call.
        if (listItem == null)
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.scc_master_row, parent, false);

        final SeniorCitizenMasterResponse.Data obj = getItem(position);

        TextView l1= listItem.findViewById(R.id.l1);
        TextView l2= listItem.findViewById(R.id.l2);
        TextView l3= listItem.findViewById(R.id.l3);
        TextView l4= listItem.findViewById(R.id.l4);
        TextView l5= listItem.findViewById(R.id.l5);
        l1.setText(obj.getPersonName());
        l2.setText(obj.getAge());
        l3.setText(obj.getNbPerson());
        l4.setText(obj.getMobileNo());
        l5.setText(obj.getAddress());

        Button modify=listItem.findViewById(R.id.modify);
        // The listener is replaced on each bind, so a recycled button launches with the record now
        // at this position; getNbPerson is sent under the key no.
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context, S42F01_SHO.class);
                i.putExtra("add",obj.getAddress());
                i.putExtra("name",obj.getPersonName());
                i.putExtra("lat",obj.getLocLat());
                i.putExtra("lng",obj.getLocLng());
                i.putExtra("age",obj.getAge());
                i.putExtra("no",obj.getNbPerson());
                i.putExtra("mob_no",obj.getMobileNo());
                i.putExtra("id",obj.getId());
                i.putExtra("isModify",true);
                context.startActivity(i);
            }
        });

        return listItem;
    }

}
