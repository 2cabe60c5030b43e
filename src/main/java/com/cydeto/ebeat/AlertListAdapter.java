/*
 * Binds a list of SOS alert records to rows of the alert_row layout and gives each row four
 * actions. getView fills in the office name, the office mobile, the reformatted alert date and the
 * location. It then attaches listeners that open an in-app map screen with the alert's
 * coordinates, hand the same coordinates to an external maps app, call the office mobile after a
 * CALL_PHONE permission check, or remove the alert from the adapter. The constructor keeps the
 * Activity because starting activities and requesting permissions both use it.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlertListAdapter extends ArrayAdapter<SosAlertResponse.Data> {

    /**
     * Held as an Activity rather than a plain Context because ActivityCompat.requestPermissions
     * below needs one.
     */
    Activity context;
    public ProgressDialog progressDialog;

    public AlertListAdapter(Activity context,  ArrayList<SosAlertResponse.Data> users) {
        super(context, 0, users);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated only when there is no old row to reuse, so the
        // views below are rebound on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.alert_row, parent, false);
        }

        // Get the data item for this position
        final SosAlertResponse.Data obj = getItem(position);
        // Lookup view for data population
        TextView l1 =  convertView.findViewById(R.id.l1);// office name
        TextView l2 = convertView.findViewById(R.id.l2); // office mobile
        TextView l3 = convertView.findViewById(R.id.l3); // alert date
        TextView l4 = convertView.findViewById(R.id.l4);// location

        ImageView map= convertView.findViewById(R.id.som);
        Button callRem= convertView.findViewById(R.id.call);
        Button endAlert= convertView.findViewById(R.id.end);

        Button showMapInGoogleApp= convertView.findViewById(R.id.approveRem);

        l1.setText(obj.getOfficeName());
        l2.setText(obj.getOfficeMobile());
        // On a ParseException the stack trace is printed and the date text is not set for this
        // row.
        try {
            l3.setText(formatDate(obj.getAlertDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        l4.setText(obj.getLocation());
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Map_popup.class);
                // The coordinates travel as the extras "sLat" and "sLng", taken from getLat and
                // getLan, and these are the keys the receiving screen has to read.
                intent.putExtra("sLat", obj.getLat());
                intent.putExtra("sLng", obj.getLan());
                context.startActivity(intent);
            }
        });
        showMapInGoogleApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a maps query of the form loc:lat,lng followed by a bracketed label naming
                // the office, so the pin is captioned with who needs help.
                String map="http://maps.google.com/maps?q=loc:"+obj.getLat()+","+ obj.getLan()+" ("+obj.getOfficeName()+" needs your help!)";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(map));
                // Naming an explicit package and activity sends the intent straight to that maps
                // app, so no app chooser is shown.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                context.startActivity(intent);
            }
        });

        callRem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+obj.getOfficeMobile()));
                // Without the CALL_PHONE grant no call is started: the user is told, the grant is
                // requested with request code 9, and the button has to be tapped again once it is
                // granted.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context,"Permission needed to make call!",Toast.LENGTH_SHORT).show();
                    String[] p={Manifest.permission.CALL_PHONE};
                    ActivityCompat.requestPermissions( context,p, 9);
                    return;
                }
                else context.startActivity(callIntent);
            }
        });

        endAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ArrayAdapter.remove takes this alert out of the adapter's list and refreshes the
                // displayed rows.
                remove(obj);
            }
        });

        return convertView;
    }

    /**
     * Reorders a year-month-day timestamp with a 24-hour time into day-month-year order and keeps
     * the time as it is; input that does not match the pattern throws ParseException to the
     * caller.
     */
    private String formatDate(String input) throws ParseException {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = parser.parse(input);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String output = formatter.format(date);

        return output;
    }
}
