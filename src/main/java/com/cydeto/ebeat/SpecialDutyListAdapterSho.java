/*
 * Shows special-duty records as list rows for a reviewer, and lets each row be approved (with or
 * without remarks) or opened for editing. getView inflates or reuses a row, looks up its labels
 * and buttons into shared fields, and resets which labels are visible. It then calls one of the
 * setS helpers, chosen by the duty-type string, to fill them. The mode string decides which
 * buttons appear. Approvals go through callApi, which posts to the server and removes the row on
 * success. Editing goes through modifyButtonClicked, which starts a per-type activity with the
 * row's values as extras.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each Details item supplies a type string, an officer, optional start/end/scheduled dates and a
 * positional list of detail values. The setS helpers and modifyButtonClicked read that list by
 * fixed index per type, so both must agree with the server's ordering.
 */
public class SpecialDutyListAdapterSho extends ArrayAdapter<SpecialDutyListResponse.Details> {
    /**
     * Holds the Activity given to the constructor; it is the same object getContext() returns, and
     * the row click listener uses it to start activities.
     */
    Context context;
    /**
     * Compared only against "modify" and "approvalPending" in getView; any other value changes no
     * button visibility, so the buttons keep whatever state the inflated or reused row already
     * had.
     */
    String mode;

    public SpecialDutyListAdapterSho(Activity context, ArrayList<SpecialDutyListResponse.Details> objectArrayList, String mode) {

        // Resource id 0 is passed because getView inflates special_duty_row_sho itself and never
        // relies on ArrayAdapter's default row creation.
        super(context, 0, objectArrayList);
        this.context = context;
        this.mode = mode;
    }


    /**
     * These label fields are overwritten on every getView call with the views of the row being
     * bound, so the setS helpers must run inside that same call, after the lookups, to write into
     * the right row.
     */
    TextView titleLabel1,titleLabel2,titleLabel3,titleLabel4,titleLabel5,titleLabel6;
    TextView valueLabel1,valueLabel2,valueLabel3,valueLabel4,valueLabel5,valueLabel6;
    TextView titleLabel7,titleLabel8,titleLabel9,titleLabel10,titleLabel11,titleLabel12;
    TextView valueLabel7,valueLabel8,valueLabel9,valueLabel10,valueLabel11,valueLabel12;

    /**
     * Like the labels, reassigned per getView call; the click listeners below capture the local
     * detail rather than these fields.
     */
    Button approveCom,approve,modify;


    /**
     * Binds one row. Order matters: look up views, reset visibility, fill type-specific labels,
     * apply mode buttons, attach listeners, then show the scheduled date and time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps the label texts, visibility and listeners of the item it last showed,
        // which is why visibility is reset further down.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.special_duty_row_sho, parent, false);
        }

        // The title row shows the raw duty-type string, the same string used as the switch key
        // below.
        TextView titleLabel=(TextView) convertView.findViewById(R.id.title);
        SpecialDutyListResponse.Details detail=getItem(position);

        titleLabel.setText(detail.getSpecialDutyType());

        titleLabel1 = convertView.findViewById(R.id.t1);
        titleLabel2 = convertView.findViewById(R.id.t2);
        titleLabel3 = convertView.findViewById(R.id.t3);
        titleLabel4 = convertView.findViewById(R.id.t4);
        titleLabel5 = convertView.findViewById(R.id.t5);
        titleLabel6 = convertView.findViewById(R.id.t6);

        valueLabel1 = convertView.findViewById(R.id.l1);
        valueLabel2 = convertView.findViewById(R.id.l2);
        valueLabel3 = convertView.findViewById(R.id.l3);
        valueLabel4 = convertView.findViewById(R.id.l4);
        valueLabel5 = convertView.findViewById(R.id.l5);
        valueLabel6 = convertView.findViewById(R.id.l6);

        titleLabel7 = convertView.findViewById(R.id.t7);
        titleLabel8 = convertView.findViewById(R.id.t8);
        titleLabel9 = convertView.findViewById(R.id.t9);
        titleLabel10 = convertView.findViewById(R.id.t10);
        titleLabel11 = convertView.findViewById(R.id.t11);
        titleLabel12 = convertView.findViewById(R.id.t12);

        valueLabel7 = convertView.findViewById(R.id.l7);
        valueLabel8 = convertView.findViewById(R.id.l8);
        valueLabel9 = convertView.findViewById(R.id.l9);
        valueLabel10 = convertView.findViewById(R.id.l10);
        valueLabel11 = convertView.findViewById(R.id.l11);
        valueLabel12 = convertView.findViewById(R.id.l12);

        approveCom  = convertView.findViewById(R.id.approveCom);
        approve = convertView.findViewById(R.id.approve);
        modify = convertView.findViewById(R.id.modify);

        // Not every layout variant is assumed to contain attachLay, so both mode branches
        // null-check it before use.
        View attachLayout = convertView.findViewById(R.id.attachLay);

        // The setS helpers hide only labels 2 to 4, and only setS5 and the scheduled date/time
        // blocks show labels 7 to 12. Resetting exactly these sets every row to a known state
        // before the helper runs, whatever the reused row showed before.
        for (TextView label : new TextView[]{titleLabel2, valueLabel2, titleLabel3, valueLabel3, titleLabel4, valueLabel4})
            label.setVisibility(View.VISIBLE);
        for (TextView label : new TextView[]{titleLabel7, valueLabel7, titleLabel8, valueLabel8, titleLabel9, valueLabel9,
                titleLabel10, valueLabel10, titleLabel11, valueLabel11, titleLabel12, valueLabel12})
            label.setVisibility(View.GONE);


        // Any exception raised while filling labels is printed and binding continues. Examples are
        // a null type (switch on a null String throws NullPointerException) or a detail list
        // shorter than the index read.
        try {
            switch (detail.getSpecialDutyType())
            {
                case "Summon / Warrant":
                    setS1(detail);
                    break;
                case "Police Verification":
                    setS2(detail);
                    break;
                case "Petition Enquiry":
                    setS3(detail);
                    break;
                case "Tapal Service":
                    setS4(detail);
                    break;
                case "Court Duty":
                    setS5(detail);
                    break;
                case "Hospital Duty":
                    setS6(detail);
                    break;
                // An unrecognised type fills no labels 1 to 6, so they keep their inflated or
                // reused text.
                default:
                    break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // In "modify" mode only the edit button shows. In "approvalPending" both approve buttons
        // and the attachment area show, and tapping the row opens a detail screen.
        if(mode.equals("modify")) {
            modify.setVisibility(View.VISIBLE);
            approve.setVisibility(View.GONE);
            approveCom.setVisibility(View.GONE);
            if(attachLayout!=null)
            attachLayout.setVisibility(View.GONE);
        }
        else if(mode.equals("approvalPending")) {
            modify.setVisibility(View.GONE);
            approve.setVisibility(View.VISIBLE);
            approveCom.setVisibility(View.VISIBLE);
            if(attachLayout!=null) {
                attachLayout.setVisibility(View.VISIBLE);
                // Only in pending mode with an attachment area is the row made clickable. It
                // starts S37F01_SHO with the duty id and isDuty=true.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getContext(), S37F01_SHO.class);
                        i.putExtra("dutyId", detail.getSpecialDutyId());
                        i.putExtra("isDuty",true);
                        context.startActivity(i);
                    }
                });
            }
        }

        // Plain approve sends an empty comment; the server receives the same request shape as
        // approval with remarks.
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi(detail.getSpecialDutyId(),"",detail);
            }
        });

        // Opens a remarks dialog; submit refuses an empty field and otherwise dismisses the dialog
        // before calling callApi with the typed text.
        approveCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getContext());
                final View customLayout = inflater.inflate(R.layout.dialog_remarks, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setView(customLayout);
                ImageView close=(ImageView)customLayout.findViewById(R.id.close);
                final EditText remarks=(EditText)customLayout.findViewById(R.id.com);
                final AlertDialog dialog= alertDialogBuilder.create();
                // A transparent window background lets the custom dialog_remarks layout draw its
                // own shape instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Button submit = customLayout.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an exactly empty string is rejected; whitespace-only remarks pass
                        // and are sent as typed.
                        if(remarks.getText().toString().equals(""))
                        {
                            ToastMaker.makeError("Please enter the remarks!",getContext());
                        }
                        else {
                            dialog.dismiss();
                            callApi(detail.getSpecialDutyId(), remarks.getText().toString(),detail);
                        }
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyButtonClicked(detail,v);
            }
        });



        // Labels 11 and 12 were hidden by the reset, so they appear only for rows with a non-empty
        // scheduled date or time. For example, a time of "14:05:00" shows as "02:05 PM" via
        // formatTime, with the AM/PM marker taken from the default locale.
        if(detail.getScheduledDate() != null && !detail.getScheduledDate().equals("")) {
            titleLabel11.setVisibility(View.VISIBLE);
            valueLabel11.setVisibility(View.VISIBLE);
            titleLabel11.setText("Duty Date : ");
            try {
                // If the date does not parse, the label is made visible but keeps its previous
                // text, since setText is skipped.
                valueLabel11.setText(formatDate(detail.getScheduledDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(detail.getScheduledTime() != null && !detail.getScheduledTime().equals("")) {
            titleLabel12.setVisibility(View.VISIBLE);
            valueLabel12.setVisibility(View.VISIBLE);
            titleLabel12.setText("Duty Time : ");
            try {
                valueLabel12.setText(formatTime(detail.getScheduledTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

            return convertView;
    }

    /**
     * Builds an edit Intent whose target activity and extras depend on the duty type, then adds
     * shared date/time extras. Empty or null detail values are sent as "" so the receiver never
     * gets a null string extra.
     */
    private void modifyButtonClicked(SpecialDutyListResponse.Details detail, View v) {
        // Starts with no component, so an unrecognised type falls through the switch and the
        // getComponent check at the end skips startActivity.
        Intent i = new Intent();

        switch (detail.getSpecialDutyType())
        {
            case "Summon / Warrant":
                i = new Intent(getContext(), S20F01_SHO.class);
                // Index 1 is the type, 2 the crime number and 3 the name, the same slots setS1
                // displays.
                i.putExtra("type", detail.getSpecialDutyDetails().get(1).getValue());
                i.putExtra("crime", detail.getSpecialDutyDetails().get(2).getValue());
                i.putExtra("name", detail.getSpecialDutyDetails().get(3).getValue());
                i.putExtra("dutyId", detail.getSpecialDutyId());
                i.putExtra("foId", detail.getUserId());
                if(detail.getSpecialDutyDetails().get(4).getValue()!=null&&!detail.getSpecialDutyDetails().get(4).getValue().equals(""))
                    i.putExtra("fir", detail.getSpecialDutyDetails().get(4).getValue());
                else
                    i.putExtra("fir", "");
                i.putExtra("isModify",true);
                break;
            case "Police Verification":
                i = new Intent(getContext(), S21F01_SHO.class);
                // The PVR number sits at index 4, matching what setS2 shows as "PVR Number".
                i.putExtra("pvrId", detail.getSpecialDutyDetails().get(4).getValue());
                i.putExtra("dutyId", detail.getSpecialDutyId());
                i.putExtra("foId", detail.getUserId());
                i.putExtra("isModify",true);
                break;
            case "Petition Enquiry":
                i = new Intent(getContext(), S22F01_SHO.class);
                i.putExtra("name", detail.getSpecialDutyDetails().get(1).getValue());
                i.putExtra("address", detail.getSpecialDutyDetails().get(2).getValue());
                i.putExtra("mobile", detail.getSpecialDutyDetails().get(3).getValue());
                i.putExtra("dutyId", detail.getSpecialDutyId());
                i.putExtra("foId", detail.getUserId());
                i.putExtra("isModify",true);
                break;
            case "Tapal Service":
                i = new Intent(getContext(), S23F01_SHO.class);
                i.putExtra("location", detail.getSpecialDutyDetails().get(1).getValue());
                i.putExtra("tapals", detail.getSpecialDutyDetails().get(2).getValue());
                i.putExtra("dutyId", detail.getSpecialDutyId());
                i.putExtra("foId", detail.getUserId());
                i.putExtra("isModify",true);
                break;
            // Court Duty passes the most fields: indices 1 and 2 for court and location, 3 for the
            // case-type id, 4 for the case type, 5 for the case detail, 6 for the crime number and
            // 7 for the person's name.
            case "Court Duty":
                i = new Intent(getContext(), S24F01_SHO.class);
                i.putExtra("name", detail.getSpecialDutyDetails().get(1).getValue());
                i.putExtra("loc", detail.getSpecialDutyDetails().get(2).getValue());
                i.putExtra("dutyId", detail.getSpecialDutyId());
                i.putExtra("foId", detail.getUserId());
                if(detail.getSpecialDutyDetails().get(5).getValue()!=null&&!detail.getSpecialDutyDetails().get(5).getValue().equals(""))
                    i.putExtra("caseDetail", detail.getSpecialDutyDetails().get(5).getValue());
                else
                    i.putExtra("caseDetail", "");
                if(detail.getSpecialDutyDetails().get(4).getValue()!=null&&!detail.getSpecialDutyDetails().get(4).getValue().equals(""))
                    i.putExtra("caseType", detail.getSpecialDutyDetails().get(4).getValue());
                else
                    i.putExtra("caseType", "");
                if(detail.getSpecialDutyDetails().get(6).getValue()!=null&&!detail.getSpecialDutyDetails().get(6).getValue().equals(""))
                    i.putExtra("crime_no", detail.getSpecialDutyDetails().get(6).getValue());
                else
                    i.putExtra("crime_no", "");
                if(detail.getSpecialDutyDetails().get(7).getValue()!=null&&!detail.getSpecialDutyDetails().get(7).getValue().equals(""))
                    i.putExtra("p_name", detail.getSpecialDutyDetails().get(7).getValue());
                else
                    i.putExtra("p_name", "");

                if(detail.getSpecialDutyDetails().get(3).getValue()!=null&&!detail.getSpecialDutyDetails().get(3).getValue().equals(""))
                    i.putExtra("caseTypeId", detail.getSpecialDutyDetails().get(3).getValue());
                else
                    i.putExtra("caseTypeId", "");

                i.putExtra("isModify",true);
                break;
            // Hospital Duty reads location from index 3 and the reference from index 2, the
            // reverse of the order Court Duty uses for its own fields.
            case "Hospital Duty":
                i = new Intent(getContext(), S25F01_SHO.class);
                i.putExtra("name", detail.getSpecialDutyDetails().get(1).getValue());
                i.putExtra("loc", detail.getSpecialDutyDetails().get(3).getValue());
                i.putExtra("dutyId", detail.getSpecialDutyId());
                i.putExtra("foId", detail.getUserId());
                if(detail.getSpecialDutyDetails().get(2).getValue()!=null&&!detail.getSpecialDutyDetails().get(2).getValue().equals(""))
                    i.putExtra("ref", detail.getSpecialDutyDetails().get(2).getValue());
                else
                    i.putExtra("ref", "");
                i.putExtra("isModify",true);
                break;
        }

        // The time extra uses 24-hour "HH:mm" (for example "14:05:00" becomes "14:05"), unlike the
        // 12-hour form shown in the list. The date uses "dd-MM-yyyy". If parsing the time throws,
        // the date extra is never added, because both steps share one try block.
        try {
            if(detail.getScheduledTime() != null && !detail.getScheduledTime().equals("")) {
                i.putExtra("time",formatTimeCast(detail.getScheduledTime()));
            }
            else
            {
                i.putExtra("time","");
            }

            if(detail.getScheduledDate() != null && !detail.getScheduledDate().equals("")) {
                i.putExtra("date",formatDate(detail.getScheduledDate()));
            }
            else
            {
                i.putExtra("date","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a matched type sets a component, so only those types launch an activity.
        if (i.getComponent() != null)
            getContext().startActivity(i);
    }

    /**
     * Fills the Summon / Warrant row. Start and end dates are shown only when present; otherwise
     * their label pairs are hidden. Label 4 shows index 1, label 5 index 3 and label 6 index 2 of
     * the detail list.
     */
    private void setS1(SpecialDutyListResponse.Details detail) throws ParseException {
        titleLabel1.setText("Officer Name : ");
        valueLabel1.setText(detail.getOfficerName());

        // Only a null check is made here. An empty string reaches formatDate and throws
        // ParseException, which getView catches, leaving the rest of this helper unexecuted.
        if(detail.getStartDate()!=null) {
            titleLabel2.setText("Start Date : ");
            valueLabel2.setText(formatDate(detail.getStartDate()));
        }
        else
        {
            titleLabel2.setVisibility(View.GONE);
            valueLabel2.setVisibility(View.GONE);
        }

        if(detail.getEndDate()!=null) {
            titleLabel3.setText("End Date : ");
            valueLabel3.setText(formatDate(detail.getEndDate()));
        }
        else
        {
            titleLabel3.setVisibility(View.GONE);
            valueLabel3.setVisibility(View.GONE);
        }

        titleLabel4.setText("Type : ");
        valueLabel4.setText(detail.getSpecialDutyDetails().get(1).getValue());

        titleLabel5.setText("Name : ");
        valueLabel5.setText(detail.getSpecialDutyDetails().get(3).getValue());

        titleLabel6.setText("Crime Number : ");
        valueLabel6.setText(detail.getSpecialDutyDetails().get(2).getValue());

    }

    /**
     * Fills the Petition Enquiry row with the same date handling as setS1. Detail indices 1, 2 and
     * 3 go to labels 4, 5 and 6 in that order.
     */
    private void setS3(SpecialDutyListResponse.Details detail) throws ParseException {
        titleLabel1.setText("Officer Name : ");
        valueLabel1.setText(detail.getOfficerName());

        if(detail.getStartDate()!=null) {
            titleLabel2.setText("Start Date : ");
            valueLabel2.setText(formatDate(detail.getStartDate()));
        }
        else
        {
            titleLabel2.setVisibility(View.GONE);
            valueLabel2.setVisibility(View.GONE);
        }

        if(detail.getEndDate()!=null) {
            titleLabel3.setText("End Date : ");
            valueLabel3.setText(formatDate(detail.getEndDate()));
        }
        else
        {
            titleLabel3.setVisibility(View.GONE);
            valueLabel3.setVisibility(View.GONE);
        }

        titleLabel4.setText("Petitioner's Name : ");
        valueLabel4.setText(detail.getSpecialDutyDetails().get(1).getValue());

        titleLabel5.setText("Address : ");
        valueLabel5.setText(detail.getSpecialDutyDetails().get(2).getValue());

        titleLabel6.setText("Mobile No : ");
        valueLabel6.setText(detail.getSpecialDutyDetails().get(3).getValue());
    }

    /**
     * Fills the Police Verification row. Labels 4, 5 and 6 read indices 4, 3 and 5, so the list
     * must hold at least six entries or get() throws.
     */
    private void setS2(SpecialDutyListResponse.Details detail) throws ParseException {
        titleLabel1.setText("Officer Name : ");
        valueLabel1.setText(detail.getOfficerName());

        if(detail.getStartDate()!=null) {
            titleLabel2.setText("Start Date : ");
            valueLabel2.setText(formatDate(detail.getStartDate()));
        }
        else
        {
            titleLabel2.setVisibility(View.GONE);
            valueLabel2.setVisibility(View.GONE);
        }

        if(detail.getEndDate()!=null) {
            titleLabel3.setText("End Date : ");
            valueLabel3.setText(formatDate(detail.getEndDate()));
        }
        else
        {
            titleLabel3.setVisibility(View.GONE);
            valueLabel3.setVisibility(View.GONE);
        }

        titleLabel4.setText("PVR Number : ");
        valueLabel4.setText(detail.getSpecialDutyDetails().get(4).getValue());

        titleLabel5.setText("Person Name : ");
        valueLabel5.setText(detail.getSpecialDutyDetails().get(3).getValue());

        titleLabel6.setText("Mobile Number : ");
        valueLabel6.setText(detail.getSpecialDutyDetails().get(5).getValue());
    }

    /**
     * Fills the Tapal Service row, which has no label-4 field, so that pair is hidden; indices 1
     * and 2 fill labels 5 and 6.
     */
    private void setS4(SpecialDutyListResponse.Details detail) throws ParseException {
        titleLabel1.setText("Officer Name : ");
        valueLabel1.setText(detail.getOfficerName());

        if(detail.getStartDate()!=null) {
            titleLabel2.setText("Start Date : ");
            valueLabel2.setText(formatDate(detail.getStartDate()));
        }
        else
        {
            titleLabel2.setVisibility(View.GONE);
            valueLabel2.setVisibility(View.GONE);
        }

        if(detail.getEndDate()!=null) {
            titleLabel3.setText("End Date : ");
            valueLabel3.setText(formatDate(detail.getEndDate()));
        }
        else
        {
            titleLabel3.setVisibility(View.GONE);
            valueLabel3.setVisibility(View.GONE);
        }

        titleLabel4.setVisibility(View.GONE);
        valueLabel4.setVisibility(View.GONE);

        titleLabel5.setText("Delivery Location : ");
        valueLabel5.setText(detail.getSpecialDutyDetails().get(1).getValue());

        titleLabel6.setText("Number of Tapals : ");
        valueLabel6.setText(detail.getSpecialDutyDetails().get(2).getValue());
   }

    /**
     * Fills the Court Duty row. Besides labels 5 and 6, it shows optional labels 7 to 10 only for
     * non-empty values at indices 4, 5, 6 and 7. These rely on the reset in getView having hidden
     * them first.
     */
    private void setS5(SpecialDutyListResponse.Details detail) throws ParseException {
        titleLabel1.setText("Officer Name : ");
        valueLabel1.setText(detail.getOfficerName());

        if(detail.getStartDate()!=null) {
            titleLabel2.setText("Start Date : ");
            valueLabel2.setText(formatDate(detail.getStartDate()));
        }
        else
        {
            titleLabel2.setVisibility(View.GONE);
            valueLabel2.setVisibility(View.GONE);
        }

        if(detail.getEndDate()!=null) {
        titleLabel3.setText("End Date : ");
            valueLabel3.setText(formatDate(detail.getEndDate()));
        }
        else
        {
            titleLabel3.setVisibility(View.GONE);
            valueLabel3.setVisibility(View.GONE);
        }

        titleLabel4.setVisibility(View.GONE);
        valueLabel4.setVisibility(View.GONE);

        titleLabel5.setText("Court Name : ");
        valueLabel5.setText(detail.getSpecialDutyDetails().get(1).getValue());

        titleLabel6.setText("Location : ");
        valueLabel6.setText(detail.getSpecialDutyDetails().get(2).getValue());

        // Case detail (index 5) goes to label 8, while case type (index 4) goes to label 7 below,
        // so on screen the type appears above the detail.
        if(detail.getSpecialDutyDetails().get(5).getValue()!=null && !detail.getSpecialDutyDetails().get(5).getValue().equals("")){
            titleLabel8.setVisibility(View.VISIBLE);
            valueLabel8.setVisibility(View.VISIBLE);
            titleLabel8.setText("Case Detail : ");
            valueLabel8.setText(detail.getSpecialDutyDetails().get(5).getValue());
        }

        if(detail.getSpecialDutyDetails().get(4).getValue()!=null && !detail.getSpecialDutyDetails().get(4).getValue().equals("")){
            titleLabel7.setVisibility(View.VISIBLE);
            valueLabel7.setVisibility(View.VISIBLE);
            titleLabel7.setText("Case Type : ");
            valueLabel7.setText(detail.getSpecialDutyDetails().get(4).getValue());
        }

        if(detail.getSpecialDutyDetails().get(6).getValue()!=null && !detail.getSpecialDutyDetails().get(6).getValue().equals("")){
            titleLabel9.setVisibility(View.VISIBLE);
            valueLabel9.setVisibility(View.VISIBLE);
            titleLabel9.setText("Crime No : ");
            valueLabel9.setText(detail.getSpecialDutyDetails().get(6).getValue());
        }

        if(detail.getSpecialDutyDetails().get(7).getValue()!=null && !detail.getSpecialDutyDetails().get(7).getValue().equals("")){
            titleLabel10.setVisibility(View.VISIBLE);
            valueLabel10.setVisibility(View.VISIBLE);
            titleLabel10.setText("Person Name : ");
            valueLabel10.setText(detail.getSpecialDutyDetails().get(7).getValue());
        }

    }

    /**
     * Fills the Hospital Duty row: label 4 is hidden, label 5 takes index 1 and label 6 takes
     * index 3; index 2 is not displayed here but is passed as "ref" when editing.
     */
    private void setS6(SpecialDutyListResponse.Details detail) throws ParseException {
        titleLabel1.setText("Officer Name : ");
        valueLabel1.setText(detail.getOfficerName());

        if(detail.getStartDate()!=null) {
            titleLabel2.setText("Start Date : ");
            valueLabel2.setText(formatDate(detail.getStartDate()));
        }
        else
        {
            titleLabel2.setVisibility(View.GONE);
            valueLabel2.setVisibility(View.GONE);
        }

        if(detail.getEndDate()!=null) {
            titleLabel3.setText("End Date : ");
            valueLabel3.setText(formatDate(detail.getEndDate()));
        }
        else
        {
            titleLabel3.setVisibility(View.GONE);
            valueLabel3.setVisibility(View.GONE);
        }

        titleLabel4.setVisibility(View.GONE);
        valueLabel4.setVisibility(View.GONE);

        titleLabel5.setText("Hospital Name : ");
        valueLabel5.setText(detail.getSpecialDutyDetails().get(1).getValue());

        titleLabel6.setText("Location : ");
        valueLabel6.setText(detail.getSpecialDutyDetails().get(3).getValue());
    }


    /**
     * Posts an approval for one duty and, on a "200" status, removes that item from this adapter.
     * Called from both approve buttons; the progress dialog stays up until a response, a failure
     * or a missing client.
     */
    public void callApi(String dutyId,String comment,SpecialDutyListResponse.Details details){

        // The dialog is created before the client check, so the early return must dismiss it or it
        // would stay on screen.
        final ProgressDialog dialog1 = ProgressDialog.show(getContext(), null, null, true);
        dialog1.setContentView(R.layout.prograss_bar);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The token is read from the "status" preferences under "auth", defaulting to "" when
        // absent, and sent as the first argument of the request.
        SharedPreferences prefs2 = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if(APIClient.getClient() == null){
            dialog1.dismiss();
            return;
        }
        APIInterfaceSho service = APIClient.getClient().create(APIInterfaceSho.class);

        // The body carries exactly two properties, specialDutyId and comment; comment is "" for
        // plain approval.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("specialDutyId",dutyId);
            jsonObject.addProperty("comment",comment );
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = service.specialDutyApproveSubmit(prefs2.getString("auth",""),jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // A null body, for example from an error HTTP status that Retrofit does not parse
                // into GenericResponse, is reported as a generic error.
                if (response.body() != null) {

                    // The status code is compared as a string, so only the exact text "200" counts
                    // as success.
                    if (response.body().getStatusCode().equals("200")) {
                        ToastMaker.makeToast("Special Duty Approved Successfully!",getContext());
                        // ArrayAdapter.remove drops the item from the backing list and, with the
                        // default notify-on-change setting, refreshes the list, so the approved
                        // row disappears.
                        remove(details);
                    }
                    else {
                        ToastMaker.makeError("Something went wrong!",getContext());
                    }
                }
                else{
                    ToastMaker.makeError("Something went wrong!",getContext());
                }
                dialog1.dismiss();

            }

            // Network failures are split into no-connection (UnknownHostException) and a generic
            // error message; the dialog is dismissed first in both cases.
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                dialog1.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!",getContext());
                else
                    ToastMaker.makeError(getContext(),"Something went wrong!");
                call.cancel();
            }
        });

    }

    /**
     * Converts "yyyy-MM-dd" input to "dd-MM-yyyy". DateFormat.parse(String) need not consume the
     * whole string, so trailing text after the date part is ignored. Each call builds its own
     * SimpleDateFormat, so no formatter instance is shared between calls.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
        Date newDate= spf.parse(date);
        spf= new SimpleDateFormat("dd-MM-yyyy");
        return spf.format(newDate);
    }

    /**
     * Converts 24-hour "HH:mm:ss" to 12-hour "hh:mm aa" for display: "14:05:00" gives "02:05 PM"
     * and "00:30:00" gives "12:30 AM".
     */
    private String formatTime(String time) throws ParseException {
        SimpleDateFormat spf=new SimpleDateFormat("HH:mm:ss");
        Date newTime= spf.parse(time);
        spf= new SimpleDateFormat("hh:mm aa");
        return spf.format(newTime);
    }

    /**
     * Converts "HH:mm:ss" to "HH:mm" for the edit screen, dropping seconds: "09:15:30" gives
     * "09:15".
     */
    private String formatTimeCast(String time) throws ParseException {
        SimpleDateFormat spf=new SimpleDateFormat("HH:mm:ss");
        Date newTime= spf.parse(time);
        spf= new SimpleDateFormat("HH:mm");
        return spf.format(newTime);
    }

}
