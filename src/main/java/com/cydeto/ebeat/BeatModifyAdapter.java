/*
 * Builds the rows of a beat list whose entries can be opened for editing. Each row shows the type,
 * creator, detail text, formatted start and due dates, and a total task count. The Modify button
 * opens BeatCreate in edit mode for that beat, the location icon opens Map_popup with the start
 * and end coordinates, and tapping the count opens a read-only popup of per-category pending and
 * completed counts. The status string given at construction decides whether Modify can be used.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BeatModifyAdapter extends ArrayAdapter<BeatResponse.Beat> {

    /**
     * Stored by the constructor; getView never calls it.
     */
    S07F01 listener;
    /**
     * getView compares this with "active"; on a match, Modify is disabled and given the inactive
     * background.
     */
    String status;
    Context context;

    public BeatModifyAdapter(Activity context, ArrayList<BeatResponse.Beat> objects,String status, S07F01 listener) {
        super(context, 0, objects);

        this.status = status;
        this.listener = listener;
        this.context = context;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View listView = convertView;

        // Rows are recycled: a view passed in is rebound instead of being inflated again.
        if(listView == null) {
            listView = LayoutInflater.from(getContext()).
                    inflate(R.layout.beat_modify_list,parent,false);
        }
        // Declared final so the click listeners created below capture this row's beat.
        final BeatResponse.Beat obj = getItem(position);

        TextView createdBy = listView.findViewById(R.id.l1);
        TextView detail = listView.findViewById(R.id.l2);
        TextView startDate = listView.findViewById(R.id.l3);
        TextView dueDate = listView.findViewById(R.id.l4);
        TextView title = listView.findViewById(R.id.title);

        Button modify = listView.findViewById(R.id.modify);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(),BeatCreate.class);
                // BeatCreate receives isEdit true and the beat id as extras.
                intent.putExtra("isEdit",true);
                intent.putExtra("beatId",obj.getBeatId());

                getContext().startActivity(intent);
            }
        });

        if(status.equals("active")) {
            modify.setEnabled(false);
            modify.setBackground(context.getDrawable(R.drawable.bluebutton_inactive));
        }

        title.setText(obj.getBeatType());
        createdBy.setText(obj.getCreatedBy());
        // getDetail() is used directly, so a row without a detail object throws here.
        detail.setText(obj.getDetail().getValue());
        // Cleared first so that a parse failure below leaves the fields blank rather than showing
        // text from a recycled row; if only the due date fails, the start date still shows.
        startDate.setText("");
        dueDate.setText("");
        try {
            startDate.setText(formatDate(obj.getStartDate()));
            dueDate.setText(formatDate(obj.getDueDate()));
        }
        catch(Exception e)
        {

        }

        ImageView loc = listView.findViewById(R.id.som);
        loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The coordinates are passed on as raw strings under sLat, sLng, eLat and eLng.
                Intent intent = new Intent(context,Map_popup.class);
                intent.putExtra("sLat", obj.getStartLat());
                intent.putExtra("sLng",obj.getStartLng());
                intent.putExtra("eLat",obj.getEndLat());
                intent.putExtra("eLng",obj.getEndLng());
                context.startActivity(intent);
            }
        });

        TextView pt = listView.findViewById(R.id.l5);

        // The total is the sum of three summary counts parsed from strings. For example, completed
        // "2", pending "3" and assigned "1" give 6. A non-numeric value throws
        // NumberFormatException out of getView.
        int total_task = Integer.parseInt(obj.getTaskSummary().getCompleted()) +
                Integer.parseInt(obj.getTaskSummary().getPending()) +
                Integer.parseInt(obj.getTaskSummary().getAssigned());

        pt.setText(""+total_task);

        pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final View view1 = LayoutInflater.from(context).inflate(R.layout.task_popup,null);
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setView(view1);

                final ImageView close = view1.findViewById(R.id.close);
                final Button perform = view1.findViewById(R.id.perform);

                //Date
                TextView sdate = view1.findViewById(R.id.l3);
                TextView edate = view1.findViewById(R.id.l4);
                //Tasks
                TextView pc_pend = view1.findViewById(R.id.pc_pend);
                TextView pc_com = view1.findViewById(R.id.pc_com);
                TextView lh_pend = view1.findViewById(R.id.lh_pend);
                TextView lh_com = view1.findViewById(R.id.lh_com);
                TextView bcc_pend = view1.findViewById(R.id.bcc_pend);
                TextView bcc_com = view1.findViewById(R.id.bcc_com);
                TextView sc_pend = view1.findViewById(R.id.sc_pend);
                TextView sc_com = view1.findViewById(R.id.sc_com);

                TableRow pc_row = view1.findViewById(R.id.pc_row);
                TableRow lh_row = view1.findViewById(R.id.lh_row);
                TableRow bcc_row = view1.findViewById(R.id.bcc_row);
                TableRow sc_row = view1.findViewById(R.id.sc_row);

                // A category row is hidden only when its pending and completed texts are both
                // exactly "0".
                if(obj.getTaskSummary().getPremises_check_pend().equals("0") && obj.getTaskSummary().getPremises_check_completed().equals("0"))
                {
                    pc_row.setVisibility(View.GONE);
                }

                if(obj.getTaskSummary().getLh_completed().equals("0") && obj.getTaskSummary().getLh_pend().equals("0"))
                {
                    lh_row.setVisibility(View.GONE);
                }

                if(obj.getTaskSummary().getBcc_completed().equals("0") && obj.getTaskSummary().getBcc_pend().equals("0"))
                {
                    bcc_row.setVisibility(View.GONE);
                }

                if(obj.getTaskSummary().getScc_completed().equals("0") && obj.getTaskSummary().getScc_pend().equals("0"))
                {
                    sc_row.setVisibility(View.GONE);
                }
                // A date that fails to parse is logged, and its view keeps whatever text the popup
                // layout supplies.
                try {

                    sdate.setText(formatDatePopUp(obj.getStartDate()));
                    edate.setText(formatDatePopUp(obj.getDueDate()));
                }
                catch (ParseException e){
                    e.printStackTrace();
                }

                pc_pend.setText(obj.getTaskSummary().getPremises_check_pend());
                pc_com.setText(obj.getTaskSummary().getPremises_check_completed());

                lh_pend.setText(obj.getTaskSummary().getLh_pend());
                lh_com.setText(obj.getTaskSummary().getLh_completed());

                bcc_pend.setText(obj.getTaskSummary().getBcc_pend());
                bcc_com.setText(obj.getTaskSummary().getBcc_completed());

                sc_pend.setText(obj.getTaskSummary().getScc_pend());
                sc_com.setText(obj.getTaskSummary().getScc_completed());

                // The Perform button is hidden, so the popup only displays counts.
                perform.setVisibility(View.GONE);

                final AlertDialog dialog = builder1.create();
                // The window exists once create() has run, which is why the transparent background
                // is set between create and show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        return listView;
    }

    /**
     * Parses the server's 24-hour "yyyy-MM-dd HH:mm:ss" text and renders it as day-month-year with
     * a 12-hour clock and an AM/PM marker. Both patterns use the default locale and time zone, so
     * the clock time is not shifted. Any other input throws ParseException, which getView catches.
     */
    private String formatDate(String datee) throws ParseException
    {

        SimpleDateFormat dateSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dated = (Date)dateSource.parse(datee);

        SimpleDateFormat datef = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        return  datef.format(dated);
    }

    /**
     * Same parse as formatDate, but the output keeps only the day, month and year.
     */
    private String formatDatePopUp(String datee) throws ParseException
    {

        SimpleDateFormat dateSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dated = (Date)dateSource.parse(datee);

        SimpleDateFormat datef = new SimpleDateFormat("dd-MM-yyyy");
        return  datef.format(dated);
    }
}
