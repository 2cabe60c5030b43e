/*
 * Turns each task-report item into a list row whose layout and fields depend on the item's task
 * type id. getView hands each item to one builder per type and falls back to a plain platform row
 * for any other id. Each builder inflates a new row and copies fields of the item's detail object
 * into numbered text views. For certain roles it also adds the police station, subdivision and
 * district, and it wires its title so a tap opens a beat dialog whose dates are reformatted by
 * formatDatePop. The role id is read from the private "status" preferences on every call; back in
 * getView it also decides whether a non-pending row opens the task detail screen with its task id.
 * The IMEI row is built from the type "6" row and then overwrites that row's first four fields.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter over task report items. ArrayAdapter reads items straight from the list given to the
 * constructor, so later changes to that list appear after notifyDataSetChanged.
 */
public class TaskListAdapterADM extends ArrayAdapter<TaskReportResponse.Data> {
    /**
     * The same Activity that is passed to super. It is used to open the "status" preferences and
     * to start the detail screen, which from an Activity context needs no new-task flag.
     */
    Context context;
    /**
     * Layout resource 0 goes to ArrayAdapter because getView is overridden and inflates its own
     * layouts, so the default row inflation that would use it never runs.
     */
    public TaskListAdapterADM(Activity context, ArrayList<TaskReportResponse.Data> list) {
        super(context, 0, list);
        this.context=context;
    }


    /**
     * Ignores the recycled convertView and builds a fresh row for every position, so each scroll
     * inflates a new layout. It then sets the attachment area and the role-dependent click handler
     * on that row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        final TaskReportResponse.Data data = getItem(position);
       // The type id is compared as a string, so it must be non-null and match exactly; for
       // example "06" does not select the "6" layout. Each known id inflates a new row every time.
       // An id outside this list gets a new blank platform row.
       if(data.getTaskTypeId().equals("6")){
           convertView = addBcc(parent,data);
        }else if(data.getTaskTypeId().equals("10")){
           convertView = addLh(parent,data);
        }else if(data.getTaskTypeId().equals("11")){
           convertView = addSc(parent,data);
        }else if(data.getTaskTypeId().equals("3")){
           convertView = addPc(parent,data);
        }else if(data.getTaskTypeId().equals("1")){
           convertView = addPersonCheck(parent,data);
        }else if(data.getTaskTypeId().equals("2")){
           convertView = addVc(parent,data);
        }else if(data.getTaskTypeId().equals("4")){
           convertView = addIc(parent,data);
        }else if(data.getTaskTypeId().equals("9")){
           convertView = addPVCheck(parent,data);
        }else if(data.getTaskTypeId().equals("8")){
           // Type "8" rows start from the type "6" layout; addImei then rewrites its first four
           // fields.
           convertView = addImei(parent,data);
        }else{
           // This platform row has no title view and no attachLay view, so only the role click
           // handler below can apply to it.
           convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        // Returns null for a layout without an attachLay view, such as the fallback platform row,
        // and the null check below covers that case.
        View attachLayout = convertView.findViewById(R.id.attachLay);

        if(attachLayout!=null){
            // The task status must be non-null. The match is exact and case-sensitive, so a status
            // of "pending" counts as not pending and shows the attachment area.
            if(!data.getTaskStatus().equals("Pending")) {
                attachLayout.setVisibility(View.VISIBLE);
            }else{
                attachLayout.setVisibility(View.GONE);
            }
        }

        // Mode 0 is Context.MODE_PRIVATE. Each builder reads the same "status" file and
        // "roleTypeId" key again.
        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        // Only roles 1 and 2 get a listener. A missing key reads as 0, so such rows get no click
        // handler at all, whether pending or not.
        if(preferences.getInt("roleTypeId",0)==2 || preferences.getInt("roleTypeId",0)==1){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only tasks that are no longer pending open the detail screen
                    if(!data.getTaskStatus().equals("Pending")) {
                        Intent intent = new Intent(getContext(), S37F01_SHO.class);
                        // The detail screen has to read the task id back under the same "taskId"
                        // key.
                        intent.putExtra("taskId",data.getTaskId());
                        context.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Builds the row for task type "6": person name, age, history sheet number and address go to
     * l1 to l4 and the location difference to l9. addImei builds on this row and overwrites l1 to
     * l4, so changing these ids or the layout also changes type "8" rows.
     */
    public View addBcc(ViewGroup parent,final TaskReportResponse.Data data){
         View convertView = LayoutInflater.from(getContext()).inflate(R.layout.bcc_row_admlist, parent, false);
        // Lookup view for data population
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l9 = convertView.findViewById(R.id.l9);

        l1.setText(data.getDetail().getPersonName());
        l2.setText(data.getDetail().getAge());
        l3.setText(data.getDetail().getHistorySheetNumber());
        l4.setText(data.getDetail().getAddress());

        l9.setText(data.getLocDiff());

        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        // The place rows t6 to t8 and l6 to l8 are made visible and filled only for role 1. For
        // other roles they keep the visibility set in the layout.
        if(preferences.getInt("roleTypeId",0)==1){
            TextView t6=(TextView)convertView.findViewById(R.id.t6);
            TextView t7=(TextView)convertView.findViewById(R.id.t7);
            TextView t8=(TextView)convertView.findViewById(R.id.t8);

            TextView l6=(TextView)convertView.findViewById(R.id.l6);
            TextView l7=(TextView)convertView.findViewById(R.id.l7);
            TextView l8=(TextView)convertView.findViewById(R.id.l8);

            t6.setVisibility(View.VISIBLE);
            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);
            l6.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);

            l6.setText(data.getPoliceStation());
            l7.setText(data.getSubdivision());
            l8.setText(data.getDistrict());
        }

        TextView title=(TextView)convertView.findViewById(R.id.title);
        // An empty beat type hides the title with INVISIBLE, which keeps its space in the row. A
        // null beat type leaves the title shown.
        if(data.getBeatType()!=null) {
            if (data.getBeatType().equals("")) {
                title.setVisibility(View.INVISIBLE);
            }
        }


        // The listener is attached whatever the beat type. Each tap builds a new dialog from
        // beat_info rather than reusing an earlier one.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated with a null parent because setView on the builder attaches it, so the
                // layout parameters on the root of beat_info are not applied.
                View inflator = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(inflator);
                ImageView close=(ImageView) inflator.findViewById(R.id.close);

                TextView t=(TextView) inflator.findViewById(R.id.t);
                TextView l3=(TextView) inflator.findViewById(R.id.l3);
                TextView l4=(TextView) inflator.findViewById(R.id.l4);
                TextView l5=(TextView) inflator.findViewById(R.id.l5);
                // getWindow is only available once create has built the dialog, so the transparent
                // background is set between create and show. This keeps the default dialog
                // background from drawing behind the beat_info layout.
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // There are three cases. A null beat type leaves t and the status row as the
                // layout has them. An empty one shows "General Beat" and hides the status label
                // and value. Any other text is shown as it is.
                if(data.getBeatType()!=null) {
                    if (data.getBeatType().equals("")) {
                        t.setText("General Beat");
                        TextView t5=(TextView)inflator.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    }else{
                        t.setText(data.getBeatType());
                    }
                }

                // Here each date is shown only when it is non-null and non-empty; otherwise its
                // view is hidden. A malformed start date throws before the end date is handled,
                // which leaves l4 with its layout text, and the exception is only printed.
                try {
                    if(data.getStartDate()!=null && !data.getStartDate().equals("")) {
                        l3.setText(formatDatePop(data.getStartDate()));
                    }else{
                        l3.setVisibility(View.GONE);
                    }
                    // The end date is checked on its own, so a missing start date still lets a
                    // present end date show.
                    if(data.getEndDate()!=null && !data.getEndDate().equals("")) {
                        l4.setText(formatDatePop(data.getEndDate()));
                    }else{
                        l4.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Set even when l5 was hidden for a general beat, in which case the text is simply
                // not shown.
                l5.setText(data.getBeatStatus());


                // dialog is final so this nested listener can capture it. The close icon is the
                // only dismiss control set up in this code.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "10": identification in l1, address in l2 and location
     * difference in l9. It has the same role-1 place rows and beat dialog as addBcc.
     */
    public View addLh(ViewGroup parent,final TaskReportResponse.Data data){
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.lh_row_admlist, parent, false);
        // Lookup view for data population
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l9 = convertView.findViewById(R.id.l9);

        l1.setText(data.getDetail().getIdentification());
        l2.setText(data.getDetail().getAddress());

        l9.setText(data.getLocDiff());

        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        if(preferences.getInt("roleTypeId",0)==1){
            TextView t6=(TextView)convertView.findViewById(R.id.t6);
            TextView t7=(TextView)convertView.findViewById(R.id.t7);
            TextView t8=(TextView)convertView.findViewById(R.id.t8);

            TextView l6=(TextView)convertView.findViewById(R.id.l6);
            TextView l7=(TextView)convertView.findViewById(R.id.l7);
            TextView l8=(TextView)convertView.findViewById(R.id.l8);

            t6.setVisibility(View.VISIBLE);
            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);
            l6.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);

            l6.setText(data.getPoliceStation());
            l7.setText(data.getSubdivision());
            l8.setText(data.getDistrict());
        }


        TextView title=(TextView)convertView.findViewById(R.id.title);
        if(data.getBeatType()!=null) {
            if (data.getBeatType().equals("")) {
                title.setVisibility(View.INVISIBLE);
            }
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflator = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(inflator);
                ImageView close=(ImageView) inflator.findViewById(R.id.close);

                TextView t=(TextView) inflator.findViewById(R.id.t);
                TextView l3=(TextView) inflator.findViewById(R.id.l3);
                TextView l4=(TextView) inflator.findViewById(R.id.l4);
                TextView l5=(TextView) inflator.findViewById(R.id.l5);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if(data.getBeatType()!=null) {
                    if (data.getBeatType().equals("")) {
                        t.setText("General Beat");
                        TextView t5=(TextView)inflator.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                        TextView t5_=(TextView)inflator.findViewById(R.id.t5);
                        t5_.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    }else{
                        t.setText(data.getBeatType());
                    }
                }

                // Unlike addBcc, the dates are not checked first. A null date becomes empty text
                // through formatDatePop, but an empty or malformed start date throws, so l4 keeps
                // its layout text and only a stack trace is printed.
                try {
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "11": person name, age, the getNbPerson value, mobile number
     * and address, plus the location difference in l9.
     */
    public View addSc(ViewGroup parent,final TaskReportResponse.Data data){
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.scc_row_admlist, parent, false);
        // Lookup view for data population
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l5 = convertView.findViewById(R.id.l5);
        TextView l9 = convertView.findViewById(R.id.l9);

        l1.setText(data.getDetail().getPersonName());
        l2.setText(data.getDetail().getAge());
        l3.setText(data.getDetail().getNbPerson());
        // l4 takes the mobile number and l5 the address, so the layout order differs from the
        // order of these calls.
        l5.setText(data.getDetail().getAddress());
        l4.setText(data.getDetail().getMobileNo());

        l9.setText(data.getLocDiff());

        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        if(preferences.getInt("roleTypeId",0)==1){
            TextView t6=(TextView)convertView.findViewById(R.id.t6);
            TextView t7=(TextView)convertView.findViewById(R.id.t7);
            TextView t8=(TextView)convertView.findViewById(R.id.t8);

            TextView l6=(TextView)convertView.findViewById(R.id.l6);
            TextView l7=(TextView)convertView.findViewById(R.id.l7);
            TextView l8=(TextView)convertView.findViewById(R.id.l8);

            t6.setVisibility(View.VISIBLE);
            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);
            l6.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);

            l6.setText(data.getPoliceStation());
            l7.setText(data.getSubdivision());
            l8.setText(data.getDistrict());
        }


        TextView title=(TextView)convertView.findViewById(R.id.title);
        if(data.getBeatType()!=null) {
            if (data.getBeatType().equals("")) {
                title.setVisibility(View.INVISIBLE);
            }
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflator = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(inflator);
                ImageView close=(ImageView) inflator.findViewById(R.id.close);

                TextView t=(TextView) inflator.findViewById(R.id.t);
                TextView l3=(TextView) inflator.findViewById(R.id.l3);
                TextView l4=(TextView) inflator.findViewById(R.id.l4);
                TextView l5=(TextView) inflator.findViewById(R.id.l5);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if(data.getBeatType()!=null) {
                    if (data.getBeatType().equals("")) {
                        t.setText("General Beat");
                        TextView t5=(TextView)inflator.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                        TextView t5_=(TextView)inflator.findViewById(R.id.t5);
                        t5_.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    }else{
                        t.setText(data.getBeatType());
                    }
                }

                try {
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "3": location name, category name and subcategory name in l1 to
     * l3, and the location difference in l9.
     */
    public View addPc(ViewGroup parent,final TaskReportResponse.Data data){
         View convertView = LayoutInflater.from(getContext()).inflate(R.layout.prem_check_row_admlist, parent, false);
        // Lookup view for data population
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l9 = convertView.findViewById(R.id.l9);

        l1.setText(data.getDetail().getLocationName());
        l2.setText(data.getDetail().getLocCategoryName());
        l3.setText(data.getDetail().getLocSubcategoryName());

        l9.setText(data.getLocDiff());
        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        if(preferences.getInt("roleTypeId",0)==1){
            TextView t6=(TextView)convertView.findViewById(R.id.t6);
            TextView t7=(TextView)convertView.findViewById(R.id.t7);
            TextView t8=(TextView)convertView.findViewById(R.id.t8);

            TextView l6=(TextView)convertView.findViewById(R.id.l6);
            TextView l7=(TextView)convertView.findViewById(R.id.l7);
            TextView l8=(TextView)convertView.findViewById(R.id.l8);

            t6.setVisibility(View.VISIBLE);
            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);
            l6.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);

            l6.setText(data.getPoliceStation());
            l7.setText(data.getSubdivision());
            l8.setText(data.getDistrict());
        }


        TextView title=(TextView)convertView.findViewById(R.id.title);
        if(data.getBeatType()!=null) {
            if (data.getBeatType().equals("")) {
                title.setVisibility(View.INVISIBLE);
            }
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflator = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(inflator);
                ImageView close=(ImageView) inflator.findViewById(R.id.close);

                TextView t=(TextView) inflator.findViewById(R.id.t);
                TextView l3=(TextView) inflator.findViewById(R.id.l3);
                TextView l4=(TextView) inflator.findViewById(R.id.l4);
                TextView l5=(TextView) inflator.findViewById(R.id.l5);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if(data.getBeatType()!=null) {
                    if (data.getBeatType().equals("")) {
                        t.setText("General Beat");
                        TextView t5=(TextView)inflator.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    }else{
                        t.setText(data.getBeatType());
                    }
                }

                try {
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "2": registration, engine and chassis numbers in l1 to l3, and
     * the location difference in l9.
     */
    public View addVc(ViewGroup parent,final TaskReportResponse.Data data){
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.vc_row_admlist, parent, false);
        // Lookup view for data population
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);

        TextView l9 = convertView.findViewById(R.id.l9);

        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        // In this builder the place rows are made visible and filled for every role, not only for
        // role 1 as in the others.
        TextView t6=(TextView)convertView.findViewById(R.id.t6);
        TextView t7=(TextView)convertView.findViewById(R.id.t7);
        TextView t8=(TextView)convertView.findViewById(R.id.t8);

        TextView l6=(TextView)convertView.findViewById(R.id.l6);
        TextView l7=(TextView)convertView.findViewById(R.id.l7);
        TextView l8=(TextView)convertView.findViewById(R.id.l8);

        t6.setVisibility(View.VISIBLE);
        t7.setVisibility(View.VISIBLE);
        t8.setVisibility(View.VISIBLE);
        l6.setVisibility(View.VISIBLE);
        l7.setVisibility(View.VISIBLE);
        l8.setVisibility(View.VISIBLE);

        l6.setText(data.getPoliceStation());
        l7.setText(data.getSubdivision());
        l8.setText(data.getDistrict());

        l1.setText(data.getDetail().getRegisterationNo());
        l2.setText(data.getDetail().getEngineNo());
        l3.setText(data.getDetail().getChassisNo());

        l9.setText(data.getLocDiff());



        TextView title=(TextView)convertView.findViewById(R.id.title);
        if(data.getBeatType()!=null) {
            if (data.getBeatType().equals("")) {
                title.setVisibility(View.INVISIBLE);
            }
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflator = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(inflator);
                ImageView close=(ImageView) inflator.findViewById(R.id.close);

                TextView t=(TextView) inflator.findViewById(R.id.t);
                TextView l3=(TextView) inflator.findViewById(R.id.l3);
                TextView l4=(TextView) inflator.findViewById(R.id.l4);
                TextView l5=(TextView) inflator.findViewById(R.id.l5);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if(data.getBeatType()!=null) {
                    if (data.getBeatType().equals("")) {
                        t.setText("General Beat");
                        TextView t5=(TextView)inflator.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    }else{
                        t.setText(data.getBeatType());
                    }
                }

                try {
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "1", with shifted numbering. l6 holds the id card number, so
     * the place rows use t7 to t9 and l7 to l9, and the location difference goes to l10.
     */
    public View addPersonCheck(ViewGroup parent,final TaskReportResponse.Data data){
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.pc_row_admlist, parent, false);
        // Lookup view for data population
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);

        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l5 = convertView.findViewById(R.id.l5);
        TextView l6 = convertView.findViewById(R.id.l6);
        TextView t6 = convertView.findViewById(R.id.t6);

        TextView l10 = convertView.findViewById(R.id.l10);

        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        if(preferences.getInt("roleTypeId",0)==1){
            TextView t7=(TextView)convertView.findViewById(R.id.t7);
            TextView t8=(TextView)convertView.findViewById(R.id.t8);
            TextView t9=(TextView)convertView.findViewById(R.id.t9);

            TextView l7=(TextView)convertView.findViewById(R.id.l7);
            TextView l8=(TextView)convertView.findViewById(R.id.l8);
            TextView l9=(TextView)convertView.findViewById(R.id.l9);

            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);
            t9.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);
            l9.setVisibility(View.VISIBLE);

            l7.setText(data.getPoliceStation());
            l8.setText(data.getSubdivision());
            l9.setText(data.getDistrict());
        }



        l1.setText(data.getDetail().getName());
        l2.setText(data.getDetail().getFatherName());
        l3.setText(data.getDetail().getAgeGroup());
        l4.setText(data.getDetail().getGender());
        l5.setText(data.getDetail().getIdCardType());

        l10.setText(data.getLocDiff());

        // getIdCardNo must be non-null. An empty number hides both its label and its value;
        // otherwise the value is shown and the pair keeps the visibility set in the layout.
        if(data.getDetail().getIdCardNo().equals("")){
            t6.setVisibility(View.GONE);
            l6.setVisibility(View.GONE);
        }else {
            l6.setText(data.getDetail().getIdCardNo());
        }

        TextView title=(TextView)convertView.findViewById(R.id.title);
        if(data.getBeatType()!=null) {
            if (data.getBeatType().equals("")) {
                title.setVisibility(View.INVISIBLE);
            }
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflator = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(inflator);
                ImageView close=(ImageView) inflator.findViewById(R.id.close);

                TextView t=(TextView) inflator.findViewById(R.id.t);
                TextView l3=(TextView) inflator.findViewById(R.id.l3);
                TextView l4=(TextView) inflator.findViewById(R.id.l4);
                TextView l5=(TextView) inflator.findViewById(R.id.l5);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if(data.getBeatType()!=null) {
                    if (data.getBeatType().equals("")) {
                        t.setText("General Beat");
                        TextView t5=(TextView)inflator.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    }else{
                        t.setText(data.getBeatType());
                    }
                }

                try {
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "9", which combines person and vehicle fields in l1 to l9. The
     * place rows therefore move to t10 to t12 and l10 to l12, and the location difference moves to
     * l13. The id card number is always shown here, even when it is empty.
     */
    public View addPVCheck(ViewGroup parent,final TaskReportResponse.Data data){
         View convertView = LayoutInflater.from(getContext()).inflate(R.layout.pvc_row_admlist, parent, false);
        // Lookup view for data population
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l5 = convertView.findViewById(R.id.l5);
        TextView l6 = convertView.findViewById(R.id.l6);
        TextView l7 = convertView.findViewById(R.id.l7);
        TextView l8 = convertView.findViewById(R.id.l8);
        TextView l9 = convertView.findViewById(R.id.l9);
        TextView l13 = convertView.findViewById(R.id.l13);

        l1.setText(data.getDetail().getName());
        l2.setText(data.getDetail().getFatherName());
        l3.setText(data.getDetail().getAgeGroup());
        l4.setText(data.getDetail().getGender());
        l5.setText(data.getDetail().getIdCardType());
        l6.setText(data.getDetail().getIdCardNo());
        l7.setText(data.getDetail().getRegisterationNo());
        l8.setText(data.getDetail().getEngineNo());
        l9.setText(data.getDetail().getChassisNo());

        l13.setText(data.getLocDiff());

        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        if(preferences.getInt("roleTypeId",0)==1){
            TextView t10=(TextView)convertView.findViewById(R.id.t10);
            TextView t11=(TextView)convertView.findViewById(R.id.t11);
            TextView t12=(TextView)convertView.findViewById(R.id.t12);

            TextView l10=(TextView)convertView.findViewById(R.id.l10);
            TextView l11=(TextView)convertView.findViewById(R.id.l11);
            TextView l12=(TextView)convertView.findViewById(R.id.l12);

            t10.setVisibility(View.VISIBLE);
            t11.setVisibility(View.VISIBLE);
            t12.setVisibility(View.VISIBLE);
            l10.setVisibility(View.VISIBLE);
            l11.setVisibility(View.VISIBLE);
            l12.setVisibility(View.VISIBLE);

            l10.setText(data.getPoliceStation());
            l11.setText(data.getSubdivision());
            l12.setText(data.getDistrict());
        }


        TextView title=(TextView)convertView.findViewById(R.id.title);
        if(data.getBeatType()!=null) {
            if (data.getBeatType().equals("")) {
                title.setVisibility(View.INVISIBLE);
            }
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflator = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(inflator);
                ImageView close=(ImageView) inflator.findViewById(R.id.close);

                TextView t=(TextView) inflator.findViewById(R.id.t);
                TextView l3=(TextView) inflator.findViewById(R.id.l3);
                TextView l4=(TextView) inflator.findViewById(R.id.l4);
                TextView l5=(TextView) inflator.findViewById(R.id.l5);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if(data.getBeatType()!=null) {
                    if (data.getBeatType().equals("")) {
                        t.setText("General Beat");
                        TextView t5=(TextView)inflator.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    }else{
                        t.setText(data.getBeatType());
                    }
                }

                try {
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "4": the incident type name goes to l1, then the name, mobile
     * number and address of the first entry in the detail's nested list go to l2 to l4.
     */
    public View addIc(ViewGroup parent,final TaskReportResponse.Data data){
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.incident_row_admlist, parent, false);
        // Lookup view for data population
        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l9 = convertView.findViewById(R.id.l9);

        SharedPreferences preferences=context.getSharedPreferences("status", 0);

        if(preferences.getInt("roleTypeId",0)==1){
            TextView t6=(TextView)convertView.findViewById(R.id.t6);
            TextView t7=(TextView)convertView.findViewById(R.id.t7);
            TextView t8=(TextView)convertView.findViewById(R.id.t8);

            TextView l6=(TextView)convertView.findViewById(R.id.l6);
            TextView l7=(TextView)convertView.findViewById(R.id.l7);
            TextView l8=(TextView)convertView.findViewById(R.id.l8);

            t6.setVisibility(View.VISIBLE);
            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);
            l6.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);

            l6.setText(data.getPoliceStation());
            l7.setText(data.getSubdivision());
            l8.setText(data.getDistrict());
        }
        
        l1.setText(data.getDetail().getIncidentTypeName());
        // The nested list must hold at least one entry, and that entry must be a
        // TaskReportResponse.IncidentDetail; otherwise get or the cast throws while the row is
        // built.
        l2.setText(((TaskReportResponse.IncidentDetail) data.getDetail().getDetail().get(0)).getName());
        l3.setText(((TaskReportResponse.IncidentDetail) data.getDetail().getDetail().get(0)).getMobile());
        l4.setText(((TaskReportResponse.IncidentDetail) data.getDetail().getDetail().get(0)).getAddress());

        l9.setText(data.getLocDiff());


        TextView title=(TextView)convertView.findViewById(R.id.title);
        if(data.getBeatType()!=null) {
            if (data.getBeatType().equals("")) {
                title.setVisibility(View.INVISIBLE);
            }
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflator = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(inflator);
                ImageView close=(ImageView) inflator.findViewById(R.id.close);

                TextView t=(TextView) inflator.findViewById(R.id.t);
                TextView l3=(TextView) inflator.findViewById(R.id.l3);
                TextView l4=(TextView) inflator.findViewById(R.id.l4);
                TextView l5=(TextView) inflator.findViewById(R.id.l5);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if(data.getBeatType()!=null) {
                    if (data.getBeatType().equals("")) {
                        t.setText("General Beat");
                        TextView t5=(TextView)inflator.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    }else{
                        t.setText(data.getBeatType());
                    }
                }

                try {
                    // A null start date shows empty text. An empty or malformed start date throws
                    // and skips the end date.
                    l3.setText(formatDatePop(data.getStartDate()));
                    // Incidents without an end date show the start date instead
                    if(data.getEndDate()!=null) {
                        l4.setText(formatDatePop(data.getEndDate()));
                    }else{
                        l4.setText(formatDatePop(data.getStartDate()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "8" (IMEI check): the type "6" row, with its location
     * difference, place fields and beat popup, showing the IMEI number, whether it was verified,
     * the comments and the date of the check.
     */
    public View addImei(ViewGroup parent,final TaskReportResponse.Data data){
        // Starts from the complete type "6" row, including its role-1 place rows, the location
        // difference in l9 and the title dialog, and then replaces the text of l1 to l4.
        View convertView = addBcc(parent,data);
        ((TextView) convertView.findViewById(R.id.l1)).setText(data.getDetail().getImeiNo());
        ((TextView) convertView.findViewById(R.id.l2)).setText("1".equals(data.getDetail().getIsVerify()) ? "Verified" : "Not verified");
        ((TextView) convertView.findViewById(R.id.l3)).setText(data.getDetail().getComments());
        // If the created date does not parse, l4 keeps the address that addBcc wrote there.
        try {
            ((TextView) convertView.findViewById(R.id.l4)).setText(formatDate(data.getCreatedDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" timestamp to day-first text on a 12-hour clock, with the
     * date parts reordered as day, month, year.
     */
    private String formatDate(String date1) throws ParseException{
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // calls. Both formatters use the default time zone, so the clock time carries over
        // unchanged.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format1.parse(date1);
        // hh is the hour from 1 to 12 and aa the AM/PM marker, whose text follows the default
        // locale. For example, 14:05:00 becomes 02:05 PM and 00:30:00 becomes 12:30 AM.
        SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        return format2.format(date);
    }

    /**
     * Converts a "yyyy-MM-dd" date to "dd-MM-yyyy" for the beat dialog. parse may stop before the
     * end of the text, so a value with a trailing time is accepted and the time is dropped.
     */
    private String formatDatePop(String date1) throws ParseException{
        // Null yields empty text. An empty or malformed string throws ParseException to the
        // caller, and in each dialog that skips the rest of its try block.
        if(date1!=null) {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format1.parse(date1);
            SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");
            return format2.format(date);
        }else{
            return "";
        }
    }

}
