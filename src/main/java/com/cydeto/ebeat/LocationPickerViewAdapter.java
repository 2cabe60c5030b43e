/*
 * Binds location entries to picker rows showing name, category and subcategory, and turns a row
 * tap into the picker's result. The tapped entry's name, id and coordinates go back to the calling
 * screen with RESULT_OK, after which the LocationPicker passed in is finished.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class LocationPickerViewAdapter extends RecyclerView.Adapter<LocationPickerViewHolder>{

    Context context;
    LayoutInflater inflater;
    /**
     * The empty list from the initializer is always replaced by the constructor's argument, which
     * is kept by reference, not copied.
     */
    ArrayList<LocationResponse.LocationData> arrLocations=new ArrayList<>();
    LocationPicker locationPicker;
    public LocationPickerViewAdapter(Context ctx, ArrayList<LocationResponse.LocationData> arrLocations,LocationPicker locationPicker){
        context=ctx;
        this.arrLocations=arrLocations;
        this.locationPicker=locationPicker;
        inflater=LayoutInflater.from(context);
    }


    @Override
    public LocationPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.location_picker_row,parent,false);
        LocationPickerViewHolder holder=new LocationPickerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LocationPickerViewHolder holder, int position) {

        holder.locName.setText(arrLocations.get(position).getName());
        holder.locCat.setText(arrLocations.get(position).getLocCategoryName());
        holder.locSubCat.setText(arrLocations.get(position).getLocSubcategoryName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                // getAdapterPosition is read at tap time rather than using the bound position, so
                // the entry matches where the row is when tapped.
                returnIntent.putExtra("locName",arrLocations.get(holder.getAdapterPosition()).getName());
                returnIntent.putExtra("locId",arrLocations.get(holder.getAdapterPosition()).getId());
                returnIntent.putExtra("lat",arrLocations.get(holder.getAdapterPosition()).getLocLat());
                returnIntent.putExtra("lng",arrLocations.get(holder.getAdapterPosition()).getLocLng());
                // setResult comes before finish so the result reaches the caller.
                locationPicker.setResult(Activity.RESULT_OK,returnIntent);
                locationPicker.finish();
            }
        });





    }
    @Override
    public int getItemCount() {
        return arrLocations.size();
    }
}
