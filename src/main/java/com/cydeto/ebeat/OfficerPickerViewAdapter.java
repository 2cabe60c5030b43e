/*
 * Keeps a multi-selection over a list of BadCheckCategoryList.Data, matched by getId. Each bind
 * sets the row's check icon from selectedUsers. Each tap toggles the tapped officer in
 * selectedUsers and selectedUsersName and then rebinds only that row. The two lists share indices,
 * so any code that edits one must edit the other at the same index.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Binds officers to fo_list_row rows for UserPicker. Tapping a row selects or deselects that
 * officer; the check icon shows the choice. selectedUsers holds the chosen ids and
 * selectedUsersName their names, in the order they were chosen, one name per id.
 */
public class OfficerPickerViewAdapter extends RecyclerView.Adapter<OfficerPickerViewAdapter.ViewHolder> {
    ArrayList<BadCheckCategoryList.Data> officers;
    Context context;
    Activity activity;
    LayoutInflater inflater;
    public ArrayList<String> selectedUsers = new ArrayList<>();
    public ArrayList<String> selectedUsersName = new ArrayList<>();

    public OfficerPickerViewAdapter(Context context, ArrayList<BadCheckCategoryList.Data> officers, Activity activity) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.officers = officers != null ? officers : new ArrayList<BadCheckCategoryList.Data>();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fo_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        BadCheckCategoryList.Data officer = officers.get(position);
        holder.foName.setText(officer.getDisplayName());
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the officer is
        // chosen.
        holder.checkicn.setVisibility(selectedUsers.contains(officer.getId()) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so the tap maps to the officer this holder
                // shows now.
                int current = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer bound to an item, for example during
                // removal, so the tap is ignored.
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                BadCheckCategoryList.Data tapped = officers.get(current);
                // Removing at the index found in selectedUsers keeps the lists aligned. Example:
                // with ids [a, b, c], tapping b removes index 1 from both lists, leaving [a, c]
                // and their names. Officers sharing one id share one entry, because indexOf finds
                // the first.
                int index = selectedUsers.indexOf(tapped.getId());
                if (index >= 0) {
                    selectedUsers.remove(index);
                    selectedUsersName.remove(index);
                } else {
                    selectedUsers.add(tapped.getId());
                    selectedUsersName.add(tapped.getDisplayName());
                }
                // Rebinds just this row, so its check icon shows the new state.
                notifyItemChanged(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return officers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView foName;
        ImageView checkicn;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            foName = itemView.findViewById(R.id.foName);
            checkicn = itemView.findViewById(R.id.checkicn);
        }
    }
}
