/*
 * Shows the CCTNS records from a vehicle check response in a RecyclerView using the cctns_vehicle
 * layout. onCreateViewHolder inflates a row, and MyViewHolder caches its eleven labels, l1 to l11.
 * onBindViewHolder writes the eleven fields of the item at that position into them, all as the
 * response gives them.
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

public class VehicleCheckCctnsAdapter  extends RecyclerView.Adapter<VehicleCheckCctnsAdapter.MyViewHolder>{

    /**
     * Held by reference, so getItemCount and each bind read it directly, and edits to it need an
     * adapter notify call before they show.
     */
    ArrayList<VehicleCheckResponse.CCTNSData> data;
    Context context;

    public VehicleCheckCctnsAdapter(Activity context, ArrayList<VehicleCheckResponse.CCTNSData> data){
        this.data = data;
        this.context = context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cctns_vehicle,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final VehicleCheckResponse.CCTNSData data1 = data.get(position);

        holder.vehRegnNoView.setText(data1.getVehRegnNo());
        holder.districtNameView.setText(data1.getDistrictName());
        // The occurrence date text is displayed exactly as received, with no reformatting.
        holder.occurFromDateView.setText(data1.getOccurFromDate());
        holder.occurencePlaceView.setText(data1.getOccurencePlace());
        holder.firNoView.setText(data1.getFIRNo());
        holder.actCodeView.setText(data1.getActCode());
        holder.colourView.setText(data1.getColour());
        holder.vehChassisNoView.setText(data1.getVehChassisNo());
        holder.vehEnginNoView.setText(data1.getVehEnginNo());
        holder.statusView.setText(data1.getStatus());
        holder.psNameView.setText(data1.getPsName());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Each field reaches the label with the matching id, so rearranging labels in the layout
     * rearranges what the user sees.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView vehRegnNoView,districtNameView,occurFromDateView,occurencePlaceView,firNoView,actCodeView,colourView,
                vehChassisNoView,vehEnginNoView,statusView,psNameView;


        MyViewHolder(View view) {
            super(view);
            vehRegnNoView = view.findViewById(R.id.l1);
            districtNameView = view.findViewById(R.id.l2);
            occurFromDateView = view.findViewById(R.id.l3);
            occurencePlaceView = view.findViewById(R.id.l4);
            firNoView = view.findViewById(R.id.l5);
            actCodeView = view.findViewById(R.id.l6);
            colourView = view.findViewById(R.id.l7);
            vehChassisNoView = view.findViewById(R.id.l8);
            vehEnginNoView = view.findViewById(R.id.l9);
            statusView = view.findViewById(R.id.l10);
            psNameView = view.findViewById(R.id.l11);

        }
    }

    /**
     * Converts yyyy-MM-dd HH:mm:ss into dd-MM-yyyy hh:mm aa, so hour 09 stays 09 with an AM marker
     * and hour 21 becomes 09 with a PM marker. Null is not screened, and malformed text throws
     * ParseException.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = inputFormat.parse(date);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        return outputFormat.format(d);
    }
}
