/*
 * Fills list rows from blocklist Data items and opens the edit screen for a row when its modify
 * button is pressed. getView inflates blocklist_vehicle only when no recycled row is offered, then
 * writes eight text fields from the item. It also binds a click listener that packs the item's
 * fields into an Intent for S30F01 with isModify set to true.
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

class VehicleBlocklistAdapter extends ArrayAdapter<VehicleBlockListResponse.Data> {
    Context context;


    public VehicleBlocklistAdapter(Activity context, ArrayList<VehicleBlockListResponse.Data> data) {
        // Resource id 0 is passed because getView inflates its own layout. The ArrayAdapter still
        // owns the list behind getItem and getCount.
        super(context,0, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so inflation is skipped. Every label is still
        // looked up and rewritten, so no text from the previous item remains.
        if(convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.blocklist_vehicle,parent,false);

        final VehicleBlockListResponse.Data item = getItem(position);

        TextView vehicleNoView = convertView.findViewById(R.id.l1);
        TextView engineNoView = convertView.findViewById(R.id.l2);
        TextView chassisNoView = convertView.findViewById(R.id.l3);
        TextView vehicleTypeView = convertView.findViewById(R.id.l4);
        TextView makeModelView = convertView.findViewById(R.id.l5);
        TextView colorView = convertView.findViewById(R.id.l6);
        TextView specialFeatureView = convertView.findViewById(R.id.l7);
        TextView blockingReasonView = convertView.findViewById(R.id.l8);
        Button modifyButton = convertView.findViewById(R.id.modify);

        vehicleNoView.setText(item.getVehicleNo());
        engineNoView.setText(item.getEngineNo());
        chassisNoView.setText(item.getChassisNo());
        vehicleTypeView.setText(item.getVehicleTypeName());
        makeModelView.setText(item.getMakeModel());
        colorView.setText(item.getColor());
        specialFeatureView.setText(item.getSpecialFeature());
        blockingReasonView.setText(item.getBlockingReason());

        // The listener is replaced on each bind, so a recycled button opens the item now at this
        // position, captured through the final local.
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is the Activity given to the constructor, so the new screen needs no
                // new-task flag. The "type" extra carries the type id, not the displayed name.
                Intent intent = new Intent(context, S30F01.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("type",item.getVehicleTypeId());
                intent.putExtra("regNo",item.getVehicleNo());
                intent.putExtra("enNo",item.getEngineNo());
                intent.putExtra("chNo",item.getChassisNo());
                intent.putExtra("make",item.getMakeModel());
                intent.putExtra("color",item.getColor());
                intent.putExtra("sp",item.getSpecialFeature());
                intent.putExtra("reason",item.getBlockingReason());
                intent.putExtra("isModify",true);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Rewrites a yyyy-MM-dd string as dd-MM-yyyy in the default locale. Unparseable text throws
     * ParseException to the caller.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date d = inputFormat.parse(date);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        return outputFormat.format(d);
    }
}
