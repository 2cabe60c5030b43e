/*
 * Shows blocklist matches from a vehicle check in a RecyclerView, reusing the blocklist_vehicle
 * layout. onCreateViewHolder inflates a row, and MyViewHolder looks up its eight labels once.
 * onBindViewHolder then copies the fields of the item at the given position into those labels. No
 * click handler is attached to any row.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VehicleCheckBlockListAdapter extends RecyclerView.Adapter<VehicleCheckBlockListAdapter.MyViewHolder>{

    /**
     * Kept by reference and read on every bind and count. Changes to the list appear only after
     * the caller notifies the adapter.
     */
    ArrayList<VehicleCheckResponse.BlockListData> data;
    Context context;

    public VehicleCheckBlockListAdapter(Activity context, ArrayList<VehicleCheckResponse.BlockListData> data){
        this.data = data;
        this.context = context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocklist_vehicle,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The position comes from RecyclerView and is assumed to be below data.size(), as reported
        // by getItemCount.
        final VehicleCheckResponse.BlockListData data1 = data.get(position);


        holder.vehicleNoView.setText(data1.getVehicleNo());
        holder.engineNoView.setText(data1.getEngineNo());
        holder.chassisNoView.setText(data1.getChassisNo());
        holder.vehicleTypeView.setText(data1.getVehicleType());
        holder.makeModelView.setText(data1.getMakeModel());
        holder.colorView.setText(data1.getColor());
        holder.specialFeatureView.setText(data1.getSpecialFeature());
        holder.blockingReasonView.setText(data1.getBlockingReason());


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the labels, so findViewById runs once per inflated row instead of on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView vehicleNoView,engineNoView,chassisNoView,vehicleTypeView,makeModelView,colorView,
                specialFeatureView,blockingReasonView;
        TextView spareView9,spareView10;

        MyViewHolder(View view) {
            super(view);
            vehicleNoView = view.findViewById(R.id.l1);
            engineNoView = view.findViewById(R.id.l2);
            chassisNoView = view.findViewById(R.id.l3);
            vehicleTypeView = view.findViewById(R.id.l4);
            makeModelView = view.findViewById(R.id.l5);
            colorView = view.findViewById(R.id.l6);
            specialFeatureView = view.findViewById(R.id.l7);
            blockingReasonView = view.findViewById(R.id.l8);

        }
    }

    /**
     * Turns a 24-hour yyyy-MM-dd HH:mm:ss stamp into day-first form with a 12-hour clock, so hour
     * 14 shows as 02 with a PM marker. Null or malformed input raises an exception.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = inputFormat.parse(date);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        return outputFormat.format(d);
    }
}
