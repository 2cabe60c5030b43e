/*
 * Turns BeatReportResponse.Data items into beat list rows, choosing the row builder by the mode
 * string given at construction. Both builders inflate beat_list_sho afresh and fill in beat type,
 * officer, detail and reformatted dates, hiding the due-date pair when the due date is empty. Both
 * open Map_popup with the beat's start and end coordinates when the location icon is tapped.
 * Active rows also read roleTypeId from the status preferences to decide which extra fields
 * appear. The other private helpers build a notice dialog, a date-only formatter and a
 * GPS-settings prompt.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BeatListAdapterAdm extends ArrayAdapter<BeatReportResponse.Data> {

    Context context;
    /**
     * Only "active" and "pending" are recognised; for any other value getView returns convertView
     * unchanged.
     */
    String i;
    public ProgressDialog progressDialog;

    public BeatListAdapterAdm(Activity context, ArrayList<BeatReportResponse.Data> items, String i) {
        super(context,0,items);
        this.context = context;
        this.i = i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BeatReportResponse.Data obj = getItem(position);

        if(i.equals("active")){
            convertView = activeBeat(parent,obj);
        }

        else if(i.equals("pending")){
            convertView = pendingBeat(parent,obj);

        }
        return convertView;
    }

    private View activeBeat(ViewGroup parent, BeatReportResponse.Data obj) {

        // A new row is inflated on every call and convertView is not reused, so each field set
        // below starts from the layout defaults.
        View row =  LayoutInflater.from(getContext()).inflate(R.layout.beat_list_sho,parent, false);

        TextView l1, l2, l3, l4;

        l1 = row.findViewById(R.id.l1);
        l2 = row.findViewById(R.id.l2);
        l3 = row.findViewById(R.id.l3);
        l4 = row.findViewById(R.id.l4);
        TextView btnClick = row.findViewById(R.id.title);

        btnClick.setText(obj.getBeatType());

        l1.setText(obj.getOfficerName());
        l2.setText(obj.getDetail().getValue());

        // An empty due date hides both its label t4 and its value l4; formatting it below then
        // fails and the error is ignored.
        if(obj.getDueDate().equals("")){
            TextView l6;
            l6 = row.findViewById(R.id.t4);

            l6.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);

        }

        // The start date is set first, so it still shows when the due date fails to parse; if the
        // start date fails, neither date is set and both keep their layout text.
        try{
            l3.setText(formatDate(obj.getStartDate()));
            l4.setText(formatDate(obj.getDueDate()));
        }catch (Exception e){
        }

        // Role type 1, read from the status preferences with 0 as the default, swaps the t5/l5
        // pair and the viewBeat button for the station, subdivision and district rows; other roles
        // keep the layout defaults.
        if(context.getSharedPreferences("status", 0).getInt("roleTypeId", 0) == 1) {


            TextView t5 = row.findViewById(R.id.t5);
            TextView l5 = row.findViewById(R.id.l5);
            t5.setVisibility(View.GONE);
            l5.setVisibility(View.GONE);

            Button b1 = row.findViewById(R.id.viewBeat);
            b1.setVisibility(View.GONE);

            TextView t6 = row.findViewById(R.id.t6);
            TextView t7 = row.findViewById(R.id.t7);
            TextView t8 = row.findViewById(R.id.t8);
            TextView l6 = row.findViewById(R.id.l6);
            TextView l7 = row.findViewById(R.id.l7);
            TextView l8 = row.findViewById(R.id.l8);

            t6.setVisibility(View.VISIBLE);
            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);
            l6.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);

            l6.setText(obj.getPoliceStation());
            l7.setText(obj.getSubdivision());
            l8.setText(obj.getDistrict());

        }

        ImageView location = row.findViewById(R.id.som);

        // Coordinates travel as extras named sLat, sLng, eLat and eLng; these keys must match the
        // ones the map screen reads.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent popUp = new Intent(context, Map_popup.class);
                popUp.putExtra("sLat", obj.getStartLat());
                popUp.putExtra("sLng", obj.getStartLng());
                popUp.putExtra("eLat", obj.getEndLat());
                popUp.putExtra("eLng", obj.getEndLng());
                context.startActivity(popUp);
            }
        });

        return row;
    }

    /**
     * Builds the same row as activeBeat but without the role check, and always hides the viewBeat
     * button.
     */
    private View pendingBeat(ViewGroup parent, BeatReportResponse.Data obj) {

        View row =  LayoutInflater.from(getContext()).inflate(R.layout.beat_list_sho,parent, false);

        TextView l1, l2, l3, l4;

        l1 = row.findViewById(R.id.l1);
        l2 = row.findViewById(R.id.l2);
        l3 = row.findViewById(R.id.l3);
        l4 = row.findViewById(R.id.l4);
        TextView btnClick = row.findViewById(R.id.title);

        btnClick.setText(obj.getBeatType());

        l1.setText(obj.getOfficerName());
        l2.setText(obj.getDetail().getValue());

        if(obj.getDueDate().equals("")){
            TextView l6;
            l6 = row.findViewById(R.id.t4);

            l6.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);

        }

        try{
            l3.setText(formatDate(obj.getStartDate()));
            l4.setText(formatDate(obj.getDueDate()));
        }catch (Exception e){
        }

        Button b1 = row.findViewById(R.id.viewBeat);
        b1.setVisibility(View.GONE);

        ImageView location = row.findViewById(R.id.som);

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent popUp = new Intent(context, Map_popup.class);
                popUp.putExtra("sLat", obj.getStartLat());
                popUp.putExtra("sLng", obj.getStartLng());
                popUp.putExtra("eLat", obj.getEndLat());
                popUp.putExtra("eLng", obj.getEndLng());
                context.startActivity(popUp);
            }
        });

        return row;
    }

    /**
     * Shows a one-button notice that a beat is already active; the transparent window background
     * lets the popup layout draw its own shape, and OK only dismisses it.
     */
    private void openAlert() {



        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_dialog,null);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());

        mBuilder.setView(popupView);
        final AlertDialog dialog = mBuilder.create();

        Button ok = popupView.findViewById(R.id.ok);

        TextView headline = popupView.findViewById(R.id.title);

        headline.setText("You can't activate new beat as some beat is already in active!");

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });
    }
    /**
     * Parses text of the form yyyy-MM-dd HH:mm:ss and rewrites it as day-month-year with a 12-hour
     * clock in the default locale, e.g. a time of 14:30:00 comes out as 02:30 PM; unparseable
     * input, including an empty string, throws ParseException.
     */
    private String formatDate(String str) throws ParseException {
        //Converting String to date
        Date dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);

        SimpleDateFormat sdfnewformat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        //Converting Date to string
        return sdfnewformat.format(dateString);
    }
    /**
     * Same parse, but keeps only the day, month and year and drops the time.
     */
    private String formatDatePopUp(String str) throws ParseException {
        //Converting String to date
        Date dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);

        SimpleDateFormat sdfnewformat = new SimpleDateFormat("dd-MM-yyyy");
        //Converting Date to string
        return sdfnewformat.format(dateString);
    }

    public void callApi(String id) {

    }

    /**
     * Non-cancellable prompt: Yes opens the system location settings through the adapter's
     * context, and No closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
