/*
 * View holder that looks up the zone name TextView and the LinearLayout that takes the location
 * sub-rows once, when the adapter creates a row.
 */
package com.cydeto.ebeat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ZonePickerViewHolder extends RecyclerView.ViewHolder {
    TextView zoneName;
    LinearLayout subLocLay;

    public ZonePickerViewHolder(@NonNull View itemView) {
        super(itemView);
        zoneName = itemView.findViewById(R.id.zoneName);
        subLocLay = itemView.findViewById(R.id.zoneLinearLay);
    }
}
