/*
 * Adapter that shows each zone as a row holding the zone name, one inflated sub-row per location
 * name, and a modify button that opens the S49F01_SHO screen. Rows are reused, and their location
 * list is rebuilt on every bind.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ZoneMasterListAdapter extends ArrayAdapter<ZoneMasterResponse.LocationsData> {
    Context context;


    /**
     * Passes 0 as the layout resource because getView inflates zone_master_list itself, so the
     * base class never needs a resource id.
     */
    public ZoneMasterListAdapter(Activity context, ArrayList<ZoneMasterResponse.LocationsData> words) {

        super(context, 0, words);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only when convertView is
        // null.
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.zone_master_list, parent, false);
        }

        ZoneMasterResponse.LocationsData zmd = getItem(position);

        TextView zoneName = listItemView.findViewById(R.id.zoneName);

        LinearLayout locListLayout = listItemView.findViewById(R.id.layout);
        // A recycled row still holds the location views of its previous zone; clearing them first
        // stops location names piling up across binds.
        locListLayout.removeAllViews();

        // A zone whose detail list is null shows its name with an empty location area.
        if (zmd.getDetail() != null) for (ZoneMasterResponse.LocationsData.Detail d: zmd.getDetail()){
            View locListRow = LayoutInflater.from(getContext()).inflate(
                    R.layout.zone_master_list_row, parent, false);
            TextView l1 = locListRow.findViewById(R.id.l1);
            l1.setText(d.getLocName());
            locListLayout.addView(locListRow);
        }

        zoneName.setText((zmd.getZoneName()));

        final Button btnmodifyZone = listItemView.findViewById(R.id.btnmodifyZone);

        btnmodifyZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click ignores the row position and passes no extras, so every zone's button
                // opens the same screen in the same state.
                Intent i = new Intent(context, S49F01_SHO.class);
                context.startActivity(i);
            }
        });
        return listItemView;
    }
}
