/*
 * Shows e-challan records from a vehicle check in a RecyclerView built from the echallan_vehicle
 * layout. MyViewHolder caches ten labels once per inflated row. onBindViewHolder copies the item's
 * fields into them and passes only the creation timestamp through formatDate, which turns it into
 * a day-first, 12-hour form.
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

public class VehicleCheckEchAdapter   extends RecyclerView.Adapter<VehicleCheckEchAdapter.MyViewHolder>{

    ArrayList<VehicleCheckResponse.EChallanData> data;
    Context context;

    public VehicleCheckEchAdapter(Activity context, ArrayList<VehicleCheckResponse.EChallanData> data){
        this.data = data;
        this.context = context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.echallan_vehicle,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final VehicleCheckResponse.EChallanData data1 = data.get(position);

        holder.challanNoView.setText(data1.getChallanNo());
        holder.vehicleNoView.setText(data1.getVehicleNo());
        // A ParseException is only printed and setText is then skipped, so a recycled holder keeps
        // the date text from the row it showed before.
        try {
            holder.createDateView.setText(formatDate(data1.getCreateData()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.officerNameView.setText(data1.getOfficerName());
        holder.accusedNameView.setText(data1.getAccused_name());
        holder.vehicleOwnerNameView.setText(data1.getVehicleOwnerName());
        holder.stateCodeView.setText(data1.getStateCode());
        holder.amountView.setText(data1.getAmount());
        holder.challanStatusView.setText(data1.getChallanStatus());
        holder.departmentView.setText(data1.getDepartment());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        /**
         * The ids l1 to l10 map to these labels in the same order onBindViewHolder fills them.
         */
        TextView challanNoView,vehicleNoView,createDateView,officerNameView,
                accusedNameView,vehicleOwnerNameView,stateCodeView,amountView,challanStatusView,departmentView;

        MyViewHolder(View view) {
            super(view);
            challanNoView = view.findViewById(R.id.l1);
            vehicleNoView = view.findViewById(R.id.l2);
            createDateView = view.findViewById(R.id.l3);
            officerNameView = view.findViewById(R.id.l4);
            accusedNameView = view.findViewById(R.id.l5);
            vehicleOwnerNameView = view.findViewById(R.id.l6);
            stateCodeView = view.findViewById(R.id.l7);
            amountView = view.findViewById(R.id.l8);
            challanStatusView = view.findViewById(R.id.l9);
            departmentView = view.findViewById(R.id.l10);
        }
    }

    private String formatDate(String date) throws ParseException {
        // A null date becomes an empty string, so a missing timestamp blanks the label instead of
        // throwing.
        if (date == null) {
            return "";
        }
        // Parsing reads from the start of the string and need not consume all of it. Output uses
        // the default locale, so 15:05 prints as 03:05 followed by that locale's PM marker.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = inputFormat.parse(date);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        return outputFormat.format(d);
    }
}
