/*
 * RecyclerView adapter that binds each zone to a row with its name and one sub-row per location
 * name, and returns the tapped zone to ZonePicker. On a tap it builds a result Intent with
 * "zoneName" and "zoneId", sets RESULT_OK on the picker and finishes it, which ends the picking
 * flow.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ZonePickerViewAdapter extends RecyclerView.Adapter<ZonePickerViewHolder> {
    /**
     * The empty list is replaced by the constructor argument, which must not be null because
     * getItemCount calls size on it.
     */
    ArrayList<ZoneMasterResponse.LocationsData> arrZones = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    ZonePicker zonePicker;

    public ZonePickerViewAdapter(Context context, ArrayList<ZoneMasterResponse.LocationsData> arrZones, ZonePicker zonePicker) {
        this.context = context;
        this.arrZones = arrZones;
        this.zonePicker = zonePicker;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ZonePickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.zone_picker_row, parent, false);
        return new ZonePickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ZonePickerViewHolder holder, int position) {
        holder.zoneName.setText(arrZones.get(position).getZoneName());
        // Holders are recycled, so location sub-rows from an earlier zone are cleared before new
        // ones are added.
        holder.subLocLay.removeAllViews();
        // A null detail list leaves the location container empty instead of failing.
        if(this.arrZones.get(position).getDetail() != null) {
            for (ZoneMasterResponse.LocationsData.Detail d : this.arrZones.get(position).getDetail()) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.zone_picker_subrow, null);
                TextView lName = view.findViewById(R.id.l1);
                lName.setText(d.getLocName());
                holder.subLocLay.addView(view);
            }
        }
        // A new listener is attached on each bind; it reads getAdapterPosition at click time, not
        // the bound position, so the returned zone follows the row even after the list shifts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("zoneName", arrZones.get(holder.getAdapterPosition()).getZoneName());
                resultIntent.putExtra("zoneId", arrZones.get(holder.getAdapterPosition()).getId());
                zonePicker.setResult(Activity.RESULT_OK, resultIntent);
                zonePicker.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrZones.size();
    }
}
