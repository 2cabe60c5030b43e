/*
 * Caches the three TextViews of a row, found by id once per holder, so binding avoids repeated
 * view lookups.
 */
package com.cydeto.ebeat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TaskList_ADMViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each stays null if the row layout lacks its id.
     */
    TextView locName, locCat, locSubCat;

    public TaskList_ADMViewHolder(View v) {
        super(v);
        locName = v.findViewById(R.id.l1);
        locCat = v.findViewById(R.id.l2);
        locSubCat= v.findViewById(R.id.l3);
    }
}
