/*
 * Supplies RecyclerView rows: each row view is inflated from beat_list_row_adm and wrapped in a
 * TaskList_ADMViewHolder, and the row count comes from the location list given to the constructor.
 */
package com.cydeto.ebeat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TaskList_ADMViewAdapter extends RecyclerView.Adapter<TaskList_ADMViewHolder> {

    Context context;
    LocationPicker locationPicker;
    ArrayList<LocationResponse.LocationData> arrLocations = new ArrayList<>();
    LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, replacing the initial empty list, so later edits to that
     * list change the item count.
     */
    public TaskList_ADMViewAdapter(Context context, ArrayList<LocationResponse.LocationData> arrLocations, LocationPicker locationPicker) {
        this.context = context;
        this.locationPicker = locationPicker;
        this.arrLocations = arrLocations;
        inflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public TaskList_ADMViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing false lets RecyclerView attach the row itself while the parent's layout params
        // are still applied.
        View v = inflater.inflate(R.layout.beat_list_row_adm, parent, false);
        TaskList_ADMViewHolder h = new TaskList_ADMViewHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskList_ADMViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor would throw here.
        return arrLocations.size();
    }
}
