/*
 * Renders each special duty from the server response as one list row, filling labelled text pairs
 * (t for the caption, l for the value) in a recycled row layout. getView first stores the row's
 * views in the shared fields, then hands them to one of the setS methods picked by the duty's type
 * string. Those methods read the fields, so they only work when called inside the same getView
 * call, after the lookups. The roleTypeId value saved in the "status" preferences decides which
 * captions are used, whether the assignee is shown, whether tapping the row opens S37F01_SHO, and,
 * for role 1 only, whether the station, subdivision and district lines are shown.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Passes 0 as the layout resource to ArrayAdapter because getView inflates its own row layout and
 * never relies on the default one.
 */
public class SpecialDutyReportAdapter extends ArrayAdapter<SpecialDutyReportResponse.Data> {
    /**
     * Holds the Activity passed to the constructor, used to read preferences and to start the
     * detail screen.
     */
    Context context;

    /**
     * Taking an Activity rather than any Context lets onClick call startActivity without adding a
     * new-task flag.
     */
    public SpecialDutyReportAdapter(Activity context, ArrayList<SpecialDutyReportResponse.Data> arr) {
        super(context, 0, arr);
        this.context = context;
    }

    /**
     * These views are shared across all rows and are rebound to the current row's views at the
     * start of every getView call, so their values are only meaningful during that call.
     */
    TextView t1, t2, t3, t4, t6, t5, t7, t11, t12, t13, t14, t15, t16;
    TextView l1, l2, l3, l4, l6, l5, l7, l11, l12, l13, l14, l15, l16;
    Button perform, modify;

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row to reuse, so a new one is inflated;
        // otherwise every field below must be reset, because it still holds the previous row's
        // state.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.special_duty_row_report, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);

        // The duty is final so that the click listener below can capture it and open the duty
        // shown in this row.
        final SpecialDutyReportResponse.Data duty = getItem(position);
        title.setText(duty.getSpecialDutyType());

        t1 = convertView.findViewById(R.id.t1);
        t2 = convertView.findViewById(R.id.t2);
        t3 = convertView.findViewById(R.id.t3);
        t4 = convertView.findViewById(R.id.t4);
        t5 = convertView.findViewById(R.id.t5);
        t6 = convertView.findViewById(R.id.t6);
        t7 = convertView.findViewById(R.id.t7);
        t11 = convertView.findViewById(R.id.t11);
        t12 = convertView.findViewById(R.id.t12);
        t13 = convertView.findViewById(R.id.t13);
        t14 = convertView.findViewById(R.id.t14);
        t15 = convertView.findViewById(R.id.t15);
        t16 = convertView.findViewById(R.id.t16);

        l1 = convertView.findViewById(R.id.l1);
        l2 = convertView.findViewById(R.id.l2);
        l3 = convertView.findViewById(R.id.l3);
        l4 = convertView.findViewById(R.id.l4);
        l5 = convertView.findViewById(R.id.l5);
        l6 = convertView.findViewById(R.id.l6);
        l7 = convertView.findViewById(R.id.l7);
        l11 = convertView.findViewById(R.id.l11);
        l12 = convertView.findViewById(R.id.l12);
        l13 = convertView.findViewById(R.id.l13);
        l14 = convertView.findViewById(R.id.l14);
        l15 = convertView.findViewById(R.id.l15);
        l16 = convertView.findViewById(R.id.l16);

        perform = convertView.findViewById(R.id.start);
        modify = convertView.findViewById(R.id.modify);

        // If roleTypeId was never stored, getInt returns 0, which falls through to the "Scheduled"
        // captions and the non-role-1/2 branch below.
        SharedPreferences pref = context.getSharedPreferences("status", Context.MODE_PRIVATE);

        // A null or empty scheduled date hides the caption and value together; otherwise both are
        // made visible again, because a recycled row may have hidden them.
        if (duty.getScheduledDate() != null && !duty.getScheduledDate().equals("")) {
            // Roles 1 and 2 see the caption "Duty Date", and every other role sees "Scheduled
            // Date".
            if (pref.getInt("roleTypeId", 0) == 2 || pref.getInt("roleTypeId", 0) == 1) {
                t11.setText("Duty Date : ");
            } else {
                t11.setText("Scheduled Date : ");
            }
            t11.setVisibility(View.VISIBLE);
            l11.setVisibility(View.VISIBLE);
            // If parsing fails, the caption stays visible but the value keeps whatever text the
            // recycled row or the layout already had.
            try {
                l11.setText(formatDate(duty.getScheduledDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            t11.setVisibility(View.GONE);
            l11.setVisibility(View.GONE);
        }

        // Same rule as the date pair above, applied to the time, with the caption also chosen by
        // role.
        if (duty.getScheduledTime() != null && !duty.getScheduledTime().equals("")) {
            if (pref.getInt("roleTypeId", 0) == 2 || pref.getInt("roleTypeId", 0) == 1) {
                t12.setText("Duty Time : ");
            } else {
                t12.setText("Scheduled Time : ");
            }
            t12.setVisibility(View.VISIBLE);
            l12.setVisibility(View.VISIBLE);
            try {
                // For example, "14:30:00" is shown as "02:30 PM" in an English locale.
                l12.setText(formatTime(duty.getScheduledTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            t12.setVisibility(View.GONE);
            l12.setVisibility(View.GONE);
        }

        // Restore the pairs that the setS methods may hide or leave out, since the row may be recycled.
        t2.setVisibility(View.VISIBLE);
        l2.setVisibility(View.VISIBLE);
        t3.setVisibility(View.VISIBLE);
        l3.setVisibility(View.VISIBLE);
        t4.setVisibility(View.VISIBLE);
        l4.setVisibility(View.VISIBLE);
        t13.setVisibility(View.GONE);
        l13.setVisibility(View.GONE);
        t14.setVisibility(View.GONE);
        l14.setVisibility(View.GONE);
        t15.setVisibility(View.GONE);
        l15.setVisibility(View.GONE);
        t16.setVisibility(View.GONE);
        l16.setVisibility(View.GONE);

        // The catch covers a NullPointerException when the type is null, a too-short detail list
        // and a ParseException from a date. In each case the rest of that setS method is skipped,
        // but the row is still returned.
        try {
            // The type must match one of these strings exactly, including case and spacing. Any
            // other value fills none of the type-specific pairs.
            switch (duty.getSpecialDutyType()) {
                case "Summon / Warrant":
                    setS1(duty);
                    break;
                case "Police Verification":
                    setS2(duty);
                    break;
                case "Petition Enquiry":
                    setS3(duty);
                    break;
                case "Tapal Service":
                    setS4(duty);
                    break;
                case "Court Duty":
                    setS5(duty);
                    break;
                case "Hospital Duty":
                    setS6(duty);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Roles other than 1 and 2 do not see the assignee pair, and no click listener is set here
        // for them.
        if (pref.getInt("roleTypeId", 0) != 2 && pref.getInt("roleTypeId", 0) != 1) {
            t7.setVisibility(View.GONE);
            l7.setVisibility(View.GONE);
        } else {
            l7.setText(duty.getAssignedTo());
            // Setting the listener on every call replaces the one left on a recycled row, so a tap
            // always opens the duty now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives the duty id together with an isDuty flag set to
                    // true.
                    Intent intent = new Intent(getContext(), S37F01_SHO.class);
                    intent.putExtra("dutyId", duty.getSpecialDutyId());
                    intent.putExtra("isDuty", true);
                    context.startActivity(intent);
                }
            });

            // Only role 1 also sees police station, subdivision and district. The views are looked
            // up locally because no setS method uses them.
            if (pref.getInt("roleTypeId", 0) == 1) {
                TextView t10 = convertView.findViewById(R.id.t10);
                TextView t8 = convertView.findViewById(R.id.t8);
                TextView t9 = convertView.findViewById(R.id.t9);
                TextView l10 = convertView.findViewById(R.id.l10);
                TextView l8 = convertView.findViewById(R.id.l8);
                TextView l9 = convertView.findViewById(R.id.l9);

                t10.setVisibility(View.VISIBLE);
                t8.setVisibility(View.VISIBLE);
                t9.setVisibility(View.VISIBLE);
                l10.setVisibility(View.VISIBLE);
                l8.setVisibility(View.VISIBLE);
                l9.setVisibility(View.VISIBLE);

                l10.setText(duty.getPoliceStation());
                l8.setText(duty.getSubdivision());
                l9.setText(duty.getDistrict());
            }
        }

        convertView.findViewById(R.id.attachLay);

        return convertView;
    }

    /**
     * Summon / Warrant rows read detail entries 1 to 4 by position, so the list needs at least
     * five entries. Start and end dates are checked only for null, so an empty string reaches
     * formatDate, and its ParseException ends this method early.
     */
    private void setS1(SpecialDutyReportResponse.Data duty) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(duty.getCreatedBy());
        if (duty.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(duty.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (duty.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(duty.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("Type : ");
        // By position, entry 1 is the type, entry 3 the name and entry 2 the crime number.
        l4.setText(duty.getDetail().get(1).getValue());
        t5.setText("Name : ");
        l5.setText(duty.getDetail().get(3).getValue());
        t6.setText("Crime Number : ");
        l6.setText(duty.getDetail().get(2).getValue());
        // The FIR pair is shown only when entry 4 is non-empty. The else branch hides it again,
        // matching the reset in getView.
        if (duty.getDetail().get(4).getValue() != null && !duty.getDetail().get(4).getValue().equals("")) {
            t13.setVisibility(View.VISIBLE);
            l13.setVisibility(View.VISIBLE);
            t13.setText("FIR No : ");
            l13.setText(duty.getDetail().get(4).getValue());
        } else {
            t13.setVisibility(View.GONE);
            l13.setVisibility(View.GONE);
        }
    }

    /**
     * Police Verification rows read entries 5 to 7, so the detail list needs at least eight
     * entries. Entry 6 is the PVR number, 5 the person and 7 the mobile number.
     */
    private void setS2(SpecialDutyReportResponse.Data duty) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(duty.getCreatedBy());
        if (duty.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(duty.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (duty.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(duty.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("PVR Number : ");
        l4.setText(duty.getDetail().get(6).getValue());
        t5.setText("Person Name : ");
        l5.setText(duty.getDetail().get(5).getValue());
        t6.setText("Mobile Number : ");
        l6.setText(duty.getDetail().get(7).getValue());
    }

    /**
     * Petition Enquiry rows read entries 1 to 3, so they need at least four: petitioner, address
     * and mobile in that order.
     */
    private void setS3(SpecialDutyReportResponse.Data duty) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(duty.getCreatedBy());
        if (duty.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(duty.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (duty.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(duty.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("Petitioner's Name : ");
        l4.setText(duty.getDetail().get(1).getValue());
        t5.setText("Address : ");
        l5.setText(duty.getDetail().get(2).getValue());
        t6.setText("Mobile No : ");
        l6.setText(duty.getDetail().get(3).getValue());
    }

    /**
     * Tapal Service rows have no fourth pair, so t4/l4 are hidden. getView makes them visible
     * again before the next row is filled. Entries 1 and 2 hold the location and the count.
     */
    private void setS4(SpecialDutyReportResponse.Data duty) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(duty.getCreatedBy());
        if (duty.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(duty.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (duty.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(duty.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);
        t5.setText("Delivery Location : ");
        l5.setText(duty.getDetail().get(1).getValue());
        t6.setText("Number of Tapals : ");
        l6.setText(duty.getDetail().get(2).getValue());
    }

    /**
     * Court Duty rows read entries 1, 2 and 4 to 7, so they need at least eight. The four optional
     * pairs t13 to t16 are only ever made visible here, and stay hidden by getView's reset when
     * their entry is null or empty.
     */
    private void setS5(SpecialDutyReportResponse.Data duty) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(duty.getCreatedBy());
        if (duty.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(duty.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (duty.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(duty.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);
        t5.setText("Court Name : ");
        l5.setText(duty.getDetail().get(1).getValue());
        t6.setText("Location : ");
        l6.setText(duty.getDetail().get(2).getValue());
        // Entry 5 (case detail) goes into t13 before entry 4 (case type) goes into t14, so the
        // display order differs from the list order.
        if (duty.getDetail().get(5).getValue() != null && !duty.getDetail().get(5).getValue().equals("")) {
            t13.setVisibility(View.VISIBLE);
            l13.setVisibility(View.VISIBLE);
            t13.setText("Case Detail : ");
            l13.setText(duty.getDetail().get(5).getValue());
        }
        if (duty.getDetail().get(4).getValue() != null && !duty.getDetail().get(4).getValue().equals("")) {
            t14.setVisibility(View.VISIBLE);
            l14.setVisibility(View.VISIBLE);
            t14.setText("Case Type : ");
            l14.setText(duty.getDetail().get(4).getValue());
        }
        if (duty.getDetail().get(6).getValue() != null && !duty.getDetail().get(6).getValue().equals("")) {
            t15.setVisibility(View.VISIBLE);
            l15.setVisibility(View.VISIBLE);
            t15.setText("Crime No : ");
            l15.setText(duty.getDetail().get(6).getValue());
        }
        if (duty.getDetail().get(7).getValue() != null && !duty.getDetail().get(7).getValue().equals("")) {
            t16.setVisibility(View.VISIBLE);
            l16.setVisibility(View.VISIBLE);
            t16.setText("Person Name : ");
            l16.setText(duty.getDetail().get(7).getValue());
        }
    }

    /**
     * Hospital Duty rows read entries 1 to 3, so they need at least four. Entry 2, the reference
     * number, is optional and hides its pair when empty.
     */
    private void setS6(SpecialDutyReportResponse.Data duty) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(duty.getCreatedBy());
        if (duty.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(duty.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (duty.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(duty.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        if (duty.getDetail().get(2).getValue() != null && !duty.getDetail().get(2).getValue().equals("")) {
            t4.setVisibility(View.VISIBLE);
            l4.setVisibility(View.VISIBLE);
            t4.setText("Reference No : ");
            l4.setText(duty.getDetail().get(2).getValue());
        } else {
            t4.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
        }
        t5.setText("Hospital Name : ");
        l5.setText(duty.getDetail().get(1).getValue());
        t6.setText("Location : ");
        l6.setText(duty.getDetail().get(3).getValue());
    }

    /**
     * Reorders a date from year-month-day into day-month-year, for example "2000-01-31" becomes
     * "31-01-2000". Parsing reads only a leading match, so trailing text after the date is
     * ignored. Because the formatter is lenient by default, out-of-range parts roll over instead
     * of failing.
     */
    private String formatDate(String input) throws ParseException {
        // A new formatter is built on every call rather than shared, since SimpleDateFormat
        // instances keep mutable state.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(input);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatterOut = new SimpleDateFormat("dd-MM-yyyy");

        return formatterOut.format(date);
    }

    /**
     * Converts a 24-hour "HH:mm:ss" time to a 12-hour "hh:mm" form with an AM/PM marker, dropping
     * the seconds. The marker text follows the default locale.
     */
    private String formatTime(String input) throws ParseException {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = formatter.parse(input);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatterOut = new SimpleDateFormat("hh:mm aa");

        return formatterOut.format(date);
    }
}
