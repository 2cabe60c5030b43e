/*
 * Binds e-challan records from a person check into echallan_vehicle rows of a RecyclerView.
 * onCreateViewHolder inflates a row and the holder looks up its ten text views once.
 * onBindViewHolder copies nine string fields straight across and passes the created date through
 * formatDate first.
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

public class PersonCheckEchAdapter extends RecyclerView.Adapter<PersonCheckEchAdapter.MyViewHolder> {
    /**
     * Kept by reference from the constructor; getItemCount reads its size on each call.
     */
    ArrayList<PersonCheckResponse.EChallanData> data;

    Context context;

    public PersonCheckEchAdapter(Activity context,ArrayList<PersonCheckResponse.EChallanData> data) {
        this.data = data;
        this.context=context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.echallan_vehicle,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final PersonCheckResponse.EChallanData object=data.get(position);
        holder.l1.setText(object.getChallanNo());
        holder.l2.setText(object.getVehicleNo());
        // The created date goes from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy hh:mm aa; if it fails to
        // parse, the error is printed and l3 keeps the text from the holder's earlier row.
        try {
            holder.l3.setText(formatDate(object.getCreateData()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.l4.setText(object.getOfficerName());
        holder.l5.setText(object.getAccused_name());
        holder.l6.setText(object.getVehicleOwnerName());
        holder.l7.setText(object.getStateCode());
        // amount is a String, so setText shows it as text; an int here would be taken as a string
        // resource id.
        holder.l8.setText(object.getAmount());
        holder.l9.setText(object.getChallanStatus());
        holder.l10.setText(object.getDepartment());
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView l1,l2,l3,l4,l5,l6,l7,l8,l9,l10;
        MyViewHolder(View view) {
            super(view);
            l1=view.findViewById(R.id.l1);
            l2=view.findViewById(R.id.l2);
            l3=view.findViewById(R.id.l3);
            l4=view.findViewById(R.id.l4);
            l5=view.findViewById(R.id.l5);
            l6=view.findViewById(R.id.l6);
            l7=view.findViewById(R.id.l7);
            l8=view.findViewById(R.id.l8);
            l9=view.findViewById(R.id.l9);
            l10=view.findViewById(R.id.l10);
        }
    }
    /**
     * The 12-hour hh pattern maps hour 14 to 02 and hour 0 to 12, with aa adding the AM or PM
     * marker in the device's default locale.
     */
    private  String formatDate(String date) throws ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d=sdf.parse(date);
        SimpleDateFormat sdf2=new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        String dd=sdf2.format(d);
        return dd;
    }
}
