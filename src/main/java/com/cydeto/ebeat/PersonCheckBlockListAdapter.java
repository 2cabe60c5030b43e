/*
 * Binds blocklist matches from a person check into a RecyclerView, one blocklist_person row per
 * BlockListData, with the same eight fields as the list adapter but no modify button.
 * onCreateViewHolder inflates a row and the holder looks up its text views once. onBindViewHolder
 * then only sets text, reformatting the date of birth from yyyy-MM-dd to dd-MM-yyyy.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonCheckBlockListAdapter extends RecyclerView.Adapter<PersonCheckBlockListAdapter.MyViewHolder> {
    /**
     * The caller's list is kept, not copied, so getItemCount and each bind read its current
     * contents; changing it needs a notify call on the adapter for the rows to update.
     */
    ArrayList<PersonCheckResponse.BlockListData> data;

    Context context;

    public PersonCheckBlockListAdapter(Activity context, ArrayList<PersonCheckResponse.BlockListData> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Attach is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocklist_person, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final PersonCheckResponse.BlockListData object = data.get(position);
        holder.l1.setText(object.getPersonName());
        holder.l2.setText(object.getAge());
        holder.l3.setText(object.getGender());
        holder.l4.setText(object.getFatherName());
        holder.l5.setText(object.getAddress());
        holder.l6.setText(object.getIdProofType());
        holder.l7.setText(object.getIdNumber());
        // A null date shows a dash; one that fails to parse is printed and l8 keeps the text of
        // the holder's earlier row.
        try {
            if (object.getDob() != null)
                holder.l8.setText(formatDate(object.getDob()));
            else
                holder.l8.setText("-");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView l1, l2, l3, l4, l5, l6, l7, l8;

        MyViewHolder(View view) {
            super(view);
            l1 = view.findViewById(R.id.l1);
            l2 = view.findViewById(R.id.l2);
            l3 = view.findViewById(R.id.l3);
            l4 = view.findViewById(R.id.l4);
            l5 = view.findViewById(R.id.l5);
            l6 = view.findViewById(R.id.l6);
            l7 = view.findViewById(R.id.l7);
            l8 = view.findViewById(R.id.l8);
        }
    }

    /**
     * Same conversion as the list adapter: a yyyy-MM-dd string is parsed and written back as
     * dd-MM-yyyy.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(date);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
        String dd = sdf2.format(d);
        return dd;
    }

}
