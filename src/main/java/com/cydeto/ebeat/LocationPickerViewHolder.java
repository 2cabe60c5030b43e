/*
 * Caches a picker row's three TextViews once per inflated view so binding skips the lookups: l1
 * holds the name, l2 the category, l3 the subcategory.
 */
package com.cydeto.ebeat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class LocationPickerViewHolder extends RecyclerView.ViewHolder {
    TextView locName,locCat,locSubCat;
    public LocationPickerViewHolder(View itemView) {
        super(itemView);
        locName=(TextView)itemView.findViewById(R.id.l1);
        locCat=(TextView)itemView.findViewById(R.id.l2);
        locSubCat=(TextView)itemView.findViewById(R.id.l3);
    }
}
