/*
 * Binds CCTNSData records from a person check into accused_row rows of a RecyclerView. Each bind
 * fills four views: a reordered FIR number, the accused's name, age and address joined into one
 * line, the section of law, and the stage of case. The holder's fields l1 to l4 map to the layout
 * ids t1 to t4.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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

public class PersonCheckCctnsAdapter extends RecyclerView.Adapter<PersonCheckCctnsAdapter.MyViewHolder> {
    ArrayList<PersonCheckResponse.CCTNSData> data;

    Context context;

    public PersonCheckCctnsAdapter(Activity context, ArrayList<PersonCheckResponse.CCTNSData> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.accused_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final PersonCheckResponse.CCTNSData object = data.get(position);
        // Logs each bound name under the tag objdata; the empty-string prefix makes the message
        // the text null when the name is null.
        Log.d("objdata", "" + object.getAccName());
        try {
            // The FIR text is the second piece with removeZeros applied, then " / ", then the
            // first piece. Any exception from splitting or indexing is logged and l1 is cleared,
            // so a reused row does not keep its old text.
            String arr[] = Utils.splitByNumber(object.getFirNo(), 4);
            String str = Utils.removeZeros(arr[1]) + " / " + arr[0];
            holder.l1.setText(str);
        } catch (Exception e) {
            holder.l1.setText("");
            Log.d("TAG", e.getLocalizedMessage());
        }
        // Joined as name(age),address, so the values A, 30 and X give A(30),X; a null part appears
        // as the word null.
        holder.l2.setText(object.getAccName() + "(" + object.getAccAge() + ")," + object.getAccAddress());
        holder.l3.setText(object.getSectionOfLaw());
        holder.l4.setText(object.getStageOfCase());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView l1, l2, l3, l4;

        MyViewHolder(View view) {
            super(view);
            l1 = view.findViewById(R.id.t1);
            l2 = view.findViewById(R.id.t2);
            l3 = view.findViewById(R.id.t3);
            l4 = view.findViewById(R.id.t4);

        }
    }

    /**
     * Converts a 24-hour yyyy-MM-dd HH:mm:ss stamp to dd-MM-yyyy hh:mm aa, so a time of 14:05:00
     * becomes 02:05 followed by the PM marker.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = sdf.parse(date);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        String dd = sdf2.format(d);
        return dd;
    }

}
