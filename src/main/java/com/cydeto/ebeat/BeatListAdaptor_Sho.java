/*
 * Shows a RecyclerView list of locations, each with its name, category and subcategory, and lets
 * the user pick one. A tap puts the chosen location's name, id, latitude and longitude into a
 * result intent. It then passes that intent to the LocationPicker with code -1, the value of
 * Activity.RESULT_OK, and finishes the picker.
 */
package com.cydeto.ebeat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BeatListAdaptor_Sho extends RecyclerView.Adapter<BeatListViewHolder_Sho> {

    Context context;
    LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, so the adapter shows that same list
     * object; changes to it appear only after a notify call.
     */
    ArrayList<LocationResponse.LocationData> arrLocations = new ArrayList<>();
    LocationPicker locationPicker;

    public BeatListAdaptor_Sho(Context context, ArrayList<LocationResponse.LocationData> arrLocations, LocationPicker locationPicker) {
        this.context = context;
        this.arrLocations = arrLocations;
        this.locationPicker = locationPicker;

        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BeatListViewHolder_Sho onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.beat_cancel_list_sho,parent,false);
        return new BeatListViewHolder_Sho(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeatListViewHolder_Sho holder, int position) {

        holder.locName.setText(arrLocations.get(position).getName());
        holder.locCat.setText(arrLocations.get(position).getLocCategoryName());
        holder.locSubCat.setText(arrLocations.get(position).getLocSubcategoryName());

        // The position is read at click time through getAdapterPosition rather than from the bound
        // position, so it matches the row's current place after earlier rows are inserted or
        // removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("locName",arrLocations.get(holder.getAdapterPosition()).getName());
                intent.putExtra("locId",arrLocations.get(holder.getAdapterPosition()).getId());
                intent.putExtra("lat",arrLocations.get(holder.getAdapterPosition()).getLocLat());
                intent.putExtra("lng",arrLocations.get(holder.getAdapterPosition()).getLocLng());
                locationPicker.setResult(-1,intent);
                locationPicker.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrLocations.size();
    }
}
