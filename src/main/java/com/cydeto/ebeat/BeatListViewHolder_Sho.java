/*
 * Looks up the three text views of a list row (ids l1, l2, l3) once, when the holder is created,
 * so binding code can reuse them.
 */
package com.cydeto.ebeat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BeatListViewHolder_Sho extends RecyclerView.ViewHolder{

    TextView locName,locCat,locSubCat;

    public BeatListViewHolder_Sho(View itemView) {
        super(itemView);

        locName = itemView.findViewById(R.id.l1);
        locCat = itemView.findViewById(R.id.l2);
        locSubCat = itemView.findViewById(R.id.l3);

    }
}
