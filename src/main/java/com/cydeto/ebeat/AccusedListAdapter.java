/*
 * Shows each CCTNSData record as one accused_row view with four text fields, inflating a row only
 * when no recycled view is offered. The adapter keeps its own reference to the list it was built
 * with, reads rows from it in getView, and replaceItems refills that list in place.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AccusedListAdapter extends ArrayAdapter<PersonCheckResponse.CCTNSData>{

    Context context;
    ArrayList<PersonCheckResponse.CCTNSData> data;
    public ProgressDialog progressDialog;

    public AccusedListAdapter(Activity context, ArrayList<PersonCheckResponse.CCTNSData> data) {
        super(context, 0, data);
        this.context = context;
        this.data = data;
    }
    /**
     * Clears and refills the held list rather than swapping the reference, so the same list object
     * stays in use. An empty items list leaves no rows.
     */
    public void replaceItems(ArrayList<PersonCheckResponse.CCTNSData> items) {
        this.data.clear();
        this.data.addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.accused_row, parent, false);
        }

        PersonCheckResponse.CCTNSData data = this.data.get(position);

        TextView t1 = convertView.findViewById(R.id.t1);
        TextView t2 = convertView.findViewById(R.id.t2);
        TextView t3 = convertView.findViewById(R.id.t3);
        TextView t4 = convertView.findViewById(R.id.t4);

        try {
            // parts[1], with zeros stripped, is shown before parts[0]. Any exception from the
            // split or indexing is logged and t1 is cleared, so a reused row does not keep its
            // old text.
            String[] parts = Utils.splitByNumber(data.getFirNo(),4);
            t1.setText(Utils.removeZeros(parts[1]) + " / " + parts[0]);
        }catch (Exception e){
            t1.setText("");
            Log.d("TAG",e.getLocalizedMessage());
        }
        // Builds name, age in brackets, then address: name A, age 30 and address X give "A (30),
        // X". A null part shows as the text null through string concatenation.
        t2.setText(data.getAccName() + " (" + data.getAccAge() + "), " + data.getAccAddress());
        t3.setText(data.getSectionOfLaw());
        t4.setText(data.getStageOfCase());
        return convertView;
    }
}
