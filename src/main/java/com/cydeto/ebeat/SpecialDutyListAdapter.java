/*
 * Binds a list of special-duty records to rows of one layout and lets each row open a follow-up
 * screen. getView inflates or reuses a row, looks up its caption and value TextView pairs into the
 * shared view fields, and resets their visibility. It then picks one of six setS methods by the
 * exact duty-type string, and that method fills the pairs from fixed positions in
 * getSpecialDutyDetails(); scheduled date and time are added last. The setS methods write through
 * those fields, so they only work inside the getView call that just assigned them. The two row
 * buttons build an Intent for the same type string, copying the same positional values plus an
 * isPerform or isModify flag.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * Each item is one duty, and a row is rebuilt from its item on every getView call rather than
 * cached per position.
 */
public class SpecialDutyListAdapter extends ArrayAdapter<SpecialDutyListResponse.Details> {

    /**
     * Pairs by number: each setS method writes a caption such as "Name : " into a t view and the
     * value into the l view with the same number, and every pair is shown or hidden together.
     * These fields hold the views of whichever row getView bound last.
     */
    TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12;
    TextView l1, l2, l3, l4, l5, l6, l7, l8, l9, l10, l11, l12;
    /**
     * Reassigned on every bind; their listeners capture the row's item instead of reading these
     * fields at click time.
     */
    Button perform, modify;
    /**
     * The Activity handed to the constructor, the same object ArrayAdapter returns from
     * getContext(), which the rest of the class calls.
     */
    Context context;

    /**
     * Passes 0 as the layout resource because getView inflates special_duty_row itself and never
     * falls back to ArrayAdapter's default row creation.
     */
    public SpecialDutyListAdapter(Activity context, ArrayList<SpecialDutyListResponse.Details> specialDutyDetailsList) {
        super(context, 0, specialDutyDetailsList);

        this.context = context;
    }

    /**
     * Only a null convertView is inflated; a recycled row arrives with the previous item's text
     * and visibility, which is why the visibility reset and per-type filling below must run on
     * every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.special_duty_row, parent, false);

        TextView alertTextView = convertView.findViewById(R.id.title);
        // Declared final so both click listeners can capture this row's item; the title above it
        // shows the raw type string that the switch below matches on.
        final SpecialDutyListResponse.Details details = getItem(position);
        alertTextView.setText(details.getSpecialDutyType());

        // Views Setting
        t1 = convertView.findViewById(R.id.t1);
        t2 = convertView.findViewById(R.id.t2);
        t3 = convertView.findViewById(R.id.t3);
        t4 = convertView.findViewById(R.id.t4);
        t5 = convertView.findViewById(R.id.t5);
        t6 = convertView.findViewById(R.id.t6);
        l1 = convertView.findViewById(R.id.l1);
        l2 = convertView.findViewById(R.id.l2);
        l3 = convertView.findViewById(R.id.l3);
        l4 = convertView.findViewById(R.id.l4);
        l5 = convertView.findViewById(R.id.l5);
        l6 = convertView.findViewById(R.id.l6);

        t7 = convertView.findViewById(R.id.t7);
        t8 = convertView.findViewById(R.id.t8);
        t9 = convertView.findViewById(R.id.t9);
        t10 = convertView.findViewById(R.id.t10);
        t11 = convertView.findViewById(R.id.t11);
        t12 = convertView.findViewById(R.id.t12);
        l7 = convertView.findViewById(R.id.l7);
        l8 = convertView.findViewById(R.id.l8);
        l9 = convertView.findViewById(R.id.l9);
        l10 = convertView.findViewById(R.id.l10);
        l11 = convertView.findViewById(R.id.l11);
        l12 = convertView.findViewById(R.id.l12);
        perform = convertView.findViewById(R.id.start);
        modify = convertView.findViewById(R.id.modify);

        // Resets visibility so a recycled row starts clean: pairs 2–4 are shown because a setS may
        // hide them, and pairs 7–12 are hidden because they are only switched on for optional
        // values. A row reused after a Court Duty item would otherwise keep its Case Type and
        // Crime No pairs under a Petition Enquiry item. Pairs 1, 5 and 6 are not touched because
        // no setS hides them.
        t2.setVisibility(View.VISIBLE);
        l2.setVisibility(View.VISIBLE);
        t3.setVisibility(View.VISIBLE);
        l3.setVisibility(View.VISIBLE);
        t4.setVisibility(View.VISIBLE);
        l4.setVisibility(View.VISIBLE);
        t7.setVisibility(View.GONE);
        l7.setVisibility(View.GONE);
        t8.setVisibility(View.GONE);
        l8.setVisibility(View.GONE);
        t9.setVisibility(View.GONE);
        l9.setVisibility(View.GONE);
        t10.setVisibility(View.GONE);
        l10.setVisibility(View.GONE);
        t11.setVisibility(View.GONE);
        l11.setVisibility(View.GONE);
        t12.setVisibility(View.GONE);
        l12.setVisibility(View.GONE);


        // Any exception from the fill step is caught and printed, such as a ParseException from
        // formatDate or an index error when getSpecialDutyDetails() has fewer entries than a setS
        // reads. The row then keeps whatever that setS wrote before the failure.
        try {
            // Matching is by exact string, case and spacing included. An unlisted type runs no
            // setS, so pairs 1, 5 and 6 keep the layout's or the recycled row's text. A null type
            // makes the switch throw NullPointerException, which the catch below absorbs.
            switch (details.getSpecialDutyType()) {
                case "Petition Enquiry":
                    setS3(details);
                    break;
                case "Police Verification":
                    setS2(details);
                    break;
                case "Hospital Duty":
                    setS6(details);
                    break;
                case "Court Duty":
                    setS5(details);
                    break;
                case "Summon / Warrant":
                    setS1(details);
                    break;
                case "Tapal Service":
                    setS4(details);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener replaces the old one on each bind, so a recycled button acts on the item
        // now shown.
        perform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performButtonClicked(details, view);
            }
        });

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyButtonClicked(details, view);
            }
        });

        // Runs after the switch, so any item with a non-empty scheduled date gets pair 11 whatever
        // its duty type. Null and the empty string both leave the pair hidden by the reset above.
        // If parsing fails, the caption is still shown and l11 keeps its previous text.
        if (details.getScheduledDate() != null && !details.getScheduledDate().equals("")) {
            t11.setVisibility(View.VISIBLE);
            l11.setVisibility(View.VISIBLE);
            t11.setText("Scheduled Date : ");
            try {
                l11.setText(formatDate(details.getScheduledDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Same pattern for pair 12 with formatTime; a value of "14:30:00" shows as "02:30 PM"
        // under an English default locale.
        if (details.getScheduledTime() != null && !details.getScheduledTime().equals("")) {
            t12.setVisibility(View.VISIBLE);
            l12.setVisibility(View.VISIBLE);
            t12.setText("Scheduled Time : ");
            try {
                l12.setText(formatTime(details.getScheduledTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }


        return convertView;
    }

    /**
     * Starts the activity that performs the duty. The Intent starts without a component, and each
     * case replaces it with one naming the type's activity class. An unmatched type therefore
     * reaches the check at the end with no component, and nothing is launched.
     */
    private void performButtonClicked(SpecialDutyListResponse.Details details, View view) {
        Intent intent = new Intent();
        switch (details.getSpecialDutyType()) {
            case "Petition Enquiry":
                intent = new Intent(getContext(), S22F01.class);
                // Petition Enquiry passes entries 1–3 unchanged, so a null value becomes a null
                // extra; the same positions feed l4–l6 in setS3.
                intent.putExtra("name", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("address", details.getSpecialDutyDetails().get(2).getValue());
                intent.putExtra("mobile", details.getSpecialDutyDetails().get(3).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                intent.putExtra("isPerform", true);
                break;
            case "Police Verification":
                intent = new Intent(getContext(), S21F01.class);
                // pvrId comes from entry 4, a position setS2 does not display; the PVR number it
                // shows is entry 6.
                intent.putExtra("pvrId", details.getSpecialDutyDetails().get(4).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                intent.putExtra("isPerform", true);
                break;
            case "Hospital Duty":
                intent = new Intent(getContext(), S25F01.class);
                // Hospital Duty takes the name from entry 1 and the location from entry 3. The
                // optional reference in entry 2 is normalised so that null and empty both become
                // "", keeping the extra a non-null string.
                intent.putExtra("name", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("loc", details.getSpecialDutyDetails().get(3).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                if (details.getSpecialDutyDetails().get(2).getValue() != null && !details.getSpecialDutyDetails().get(2).getValue().equals(""))
                    intent.putExtra("ref", details.getSpecialDutyDetails().get(2).getValue());
                else
                    intent.putExtra("ref", "");
                intent.putExtra("isPerform", true);
                break;
            case "Court Duty":
                intent = new Intent(getContext(), S24F01.class);
                // Court Duty needs at least eight entries: 1 court name, 2 location, 3 caseTypeId,
                // 4 caseType, 5 caseDetail, 6 crime_no, 7 p_name. Only entries 1 and 2 are passed
                // unchanged; each of the five optional ones becomes "" when null or empty.
                intent.putExtra("name", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("loc", details.getSpecialDutyDetails().get(2).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                if (details.getSpecialDutyDetails().get(5).getValue() != null && !details.getSpecialDutyDetails().get(5).getValue().equals(""))
                    intent.putExtra("caseDetail", details.getSpecialDutyDetails().get(5).getValue());
                else
                    intent.putExtra("caseDetail", "");
                if (details.getSpecialDutyDetails().get(4).getValue() != null && !details.getSpecialDutyDetails().get(4).getValue().equals(""))
                    intent.putExtra("caseType", details.getSpecialDutyDetails().get(4).getValue());
                else
                    intent.putExtra("caseType", "");
                if (details.getSpecialDutyDetails().get(6).getValue() != null && !details.getSpecialDutyDetails().get(6).getValue().equals(""))
                    intent.putExtra("crime_no", details.getSpecialDutyDetails().get(6).getValue());
                else
                    intent.putExtra("crime_no", "");

                if (details.getSpecialDutyDetails().get(7).getValue() != null && !details.getSpecialDutyDetails().get(7).getValue().equals(""))
                    intent.putExtra("p_name", details.getSpecialDutyDetails().get(7).getValue());
                else
                    intent.putExtra("p_name", "");

                if (details.getSpecialDutyDetails().get(3).getValue() != null && !details.getSpecialDutyDetails().get(3).getValue().equals(""))
                    intent.putExtra("caseTypeId", details.getSpecialDutyDetails().get(3).getValue());
                else
                    intent.putExtra("caseTypeId", "");
                intent.putExtra("isPerform", true);
                break;
            case "Summon / Warrant":
                intent = new Intent(getContext(), S20F01.class);
                // Entries 1, 2 and 3 map to type, crime and name, matching setS1's Type, Crime
                // Number and Name rows, and the optional FIR number from entry 4 is normalised to
                // "".
                intent.putExtra("type", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("crime", details.getSpecialDutyDetails().get(2).getValue());
                intent.putExtra("name", details.getSpecialDutyDetails().get(3).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                if (details.getSpecialDutyDetails().get(4).getValue() != null && !details.getSpecialDutyDetails().get(4).getValue().equals(""))
                    intent.putExtra("fir", details.getSpecialDutyDetails().get(4).getValue());
                else
                    intent.putExtra("fir", "");
                intent.putExtra("isPerform", true);

                break;
            case "Tapal Service":
                intent = new Intent(getContext(), S23F01.class);
                // Entries 1 and 2 are passed unchanged, the same values setS4 shows as delivery
                // location and number of tapals.
                intent.putExtra("location", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("tapals", details.getSpecialDutyDetails().get(2).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                intent.putExtra("isPerform", true);
                break;
        }
        // getComponent() is set only by the Intent(Context, Class) constructor used in the cases,
        // so unknown types are skipped here. Launching from the adapter's context needs no
        // new-task flag because the constructor receives an Activity.
        if (intent.getComponent() != null)
            getContext().startActivity(intent);
    }

    /**
     * Mirrors performButtonClicked case for case, reading the same entries into the same extras.
     * The only difference is the flag extra isModify instead of isPerform, so both methods must be
     * changed together when a type's field positions move.
     */
    private void modifyButtonClicked(SpecialDutyListResponse.Details details, View view) {
        Intent intent = new Intent();
        switch (details.getSpecialDutyType()) {
            case "Petition Enquiry":
                intent = new Intent(getContext(), S22F01.class);
                intent.putExtra("name", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("address", details.getSpecialDutyDetails().get(2).getValue());
                intent.putExtra("mobile", details.getSpecialDutyDetails().get(3).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                intent.putExtra("isModify", true);
                break;
            case "Police Verification":
                intent = new Intent(getContext(), S21F01.class);
                intent.putExtra("pvrId", details.getSpecialDutyDetails().get(4).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                intent.putExtra("isModify", true);
                break;
            case "Hospital Duty":
                intent = new Intent(getContext(), S25F01.class);
                intent.putExtra("name", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("loc", details.getSpecialDutyDetails().get(3).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                if (details.getSpecialDutyDetails().get(2).getValue() != null && !details.getSpecialDutyDetails().get(2).getValue().equals(""))
                    intent.putExtra("ref", details.getSpecialDutyDetails().get(2).getValue());
                else
                    intent.putExtra("ref", "");
                intent.putExtra("isModify", true);
                break;
            case "Court Duty":
                intent = new Intent(getContext(), S24F01.class);
                intent.putExtra("name", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("loc", details.getSpecialDutyDetails().get(2).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                if (details.getSpecialDutyDetails().get(5).getValue() != null && !details.getSpecialDutyDetails().get(5).getValue().equals(""))
                    intent.putExtra("caseDetail", details.getSpecialDutyDetails().get(5).getValue());
                else
                    intent.putExtra("caseDetail", "");
                if (details.getSpecialDutyDetails().get(4).getValue() != null && !details.getSpecialDutyDetails().get(4).getValue().equals(""))
                    intent.putExtra("caseType", details.getSpecialDutyDetails().get(4).getValue());
                else
                    intent.putExtra("caseType", "");
                if (details.getSpecialDutyDetails().get(6).getValue() != null && !details.getSpecialDutyDetails().get(6).getValue().equals(""))
                    intent.putExtra("crime_no", details.getSpecialDutyDetails().get(6).getValue());
                else
                    intent.putExtra("crime_no", "");

                if (details.getSpecialDutyDetails().get(7).getValue() != null && !details.getSpecialDutyDetails().get(7).getValue().equals(""))
                    intent.putExtra("p_name", details.getSpecialDutyDetails().get(7).getValue());
                else
                    intent.putExtra("p_name", "");

                // caseTypeId
                if (details.getSpecialDutyDetails().get(3).getValue() != null && !details.getSpecialDutyDetails().get(3).getValue().equals(""))
                    intent.putExtra("caseTypeId", details.getSpecialDutyDetails().get(3).getValue());
                else
                    intent.putExtra("caseTypeId", "");

                intent.putExtra("isModify", true);
                break;
            case "Summon / Warrant":
                intent = new Intent(getContext(), S20F01.class);
                intent.putExtra("type", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("crime", details.getSpecialDutyDetails().get(2).getValue());
                intent.putExtra("name", details.getSpecialDutyDetails().get(3).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                if (details.getSpecialDutyDetails().get(4).getValue() != null && !details.getSpecialDutyDetails().get(4).getValue().equals(""))
                    intent.putExtra("fir", details.getSpecialDutyDetails().get(4).getValue());
                else
                    intent.putExtra("fir", "");
                intent.putExtra("isModify", true);
                break;
            case "Tapal Service":
                intent = new Intent(getContext(), S23F01.class);
                intent.putExtra("location", details.getSpecialDutyDetails().get(1).getValue());
                intent.putExtra("tapals", details.getSpecialDutyDetails().get(2).getValue());
                intent.putExtra("dutyId", details.getSpecialDutyId());
                intent.putExtra("isModify", true);
                break;
        }
        if (intent.getComponent() != null)
            getContext().startActivity(intent);
    }

    /**
     * Fills a Summon / Warrant row. Only a null start or end date hides its pair. An empty string
     * goes to formatDate, throws ParseException and ends this method early, so the later pairs
     * keep their old text. Type, Name and Crime Number come from entries 1, 3 and 2, in that
     * display order.
     */
    private void setS1(SpecialDutyListResponse.Details details) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(details.getCreatedBy());
        if (details.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(details.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (details.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(details.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("Type : ");
        l4.setText(details.getSpecialDutyDetails().get(1).getValue());
        t5.setText("Name : ");
        l5.setText(details.getSpecialDutyDetails().get(3).getValue());
        t6.setText("Crime Number : ");
        l6.setText(details.getSpecialDutyDetails().get(2).getValue());

        // The FIR number from entry 4 turns pair 7 on only when present; otherwise the pair stays
        // hidden from getView's reset.
        if (details.getSpecialDutyDetails().get(4).getValue() != null && !details.getSpecialDutyDetails().get(4).getValue().equals("")) {
            t7.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            t7.setText("FIR No : ");
            l7.setText(details.getSpecialDutyDetails().get(4).getValue());
        }
    }

    /**
     * Petition Enquiry: entries 1, 2 and 3 give petitioner's name, address and mobile, in the same
     * order the perform and modify intents use. No optional pairs are shown, so pairs 7–10 stay
     * hidden.
     */
    private void setS3(SpecialDutyListResponse.Details details) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(details.getCreatedBy());
        if (details.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(details.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (details.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(details.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("Petitioner's Name : ");
        l4.setText(details.getSpecialDutyDetails().get(1).getValue());
        t5.setText("Address : ");
        l5.setText(details.getSpecialDutyDetails().get(2).getValue());
        t6.setText("Mobile No : ");
        l6.setText(details.getSpecialDutyDetails().get(3).getValue());
    }

    /**
     * Police Verification reads entries 6, 5 and 7 for PVR number, person name and mobile, so its
     * list must hold at least eight entries or the index error ends the fill in getView's catch.
     */
    private void setS2(SpecialDutyListResponse.Details details) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(details.getCreatedBy());
        if (details.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(details.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (details.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(details.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("PVR Number : ");
        l4.setText(details.getSpecialDutyDetails().get(6).getValue());
        t5.setText("Person Name : ");
        l5.setText(details.getSpecialDutyDetails().get(5).getValue());
        t6.setText("Mobile Number : ");
        l6.setText(details.getSpecialDutyDetails().get(7).getValue());
    }

    /**
     * Tapal Service hides pair 4 and puts entries 1 and 2 into pairs 5 and 6. The row shows
     * assigner, dates, location and tapal count only.
     */
    private void setS4(SpecialDutyListResponse.Details details) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(details.getCreatedBy());
        if (details.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(details.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (details.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(details.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);
        t5.setText("Delivery Location : ");
        l5.setText(details.getSpecialDutyDetails().get(1).getValue());
        t6.setText("Number of Tapals : ");
        l6.setText(details.getSpecialDutyDetails().get(2).getValue());
    }

    /**
     * Court Duty hides pair 4 and uses up to four optional pairs, each made visible only for a
     * non-null, non-empty value. A court item with only the case type filled shows pair 7 and
     * leaves 8–10 hidden. Entry 3, the case type id, is not displayed; only the buttons pass it
     * on.
     */
    private void setS5(SpecialDutyListResponse.Details details) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(details.getCreatedBy());
        if (details.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(details.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (details.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(details.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);
        t5.setText("Court Name : ");
        l5.setText(details.getSpecialDutyDetails().get(1).getValue());
        t6.setText("Location : ");
        l6.setText(details.getSpecialDutyDetails().get(2).getValue());

        if (details.getSpecialDutyDetails().get(5).getValue() != null && !details.getSpecialDutyDetails().get(5).getValue().equals("")) {
            t8.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);
            t8.setText("Case Detail : ");
            l8.setText(details.getSpecialDutyDetails().get(5).getValue());
        }

        if (details.getSpecialDutyDetails().get(4).getValue() != null && !details.getSpecialDutyDetails().get(4).getValue().equals("")) {
            t7.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            t7.setText("Case Type : ");
            l7.setText(details.getSpecialDutyDetails().get(4).getValue());
        }

        if (details.getSpecialDutyDetails().get(6).getValue() != null && !details.getSpecialDutyDetails().get(6).getValue().equals("")) {
            t9.setVisibility(View.VISIBLE);
            l9.setVisibility(View.VISIBLE);
            t9.setText("Crime No : ");
            l9.setText(details.getSpecialDutyDetails().get(6).getValue());
        }

        if (details.getSpecialDutyDetails().get(7).getValue() != null && !details.getSpecialDutyDetails().get(7).getValue().equals("")) {
            t10.setVisibility(View.VISIBLE);
            l10.setVisibility(View.VISIBLE);
            t10.setText("Person Name : ");
            l10.setText(details.getSpecialDutyDetails().get(7).getValue());
        }


    }

    /**
     * Hospital Duty reads the location from entry 3 and the optional reference number from entry
     * 2. Pair 7 shows the reference only when it is non-empty.
     */
    private void setS6(SpecialDutyListResponse.Details details) throws ParseException {
        t1.setText("Assigned By : ");
        l1.setText(details.getCreatedBy());
        if (details.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(formatDate(details.getStartDate()));
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (details.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(formatDate(details.getEndDate()));
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);
        t5.setText("Hospital Name : ");
        l5.setText(details.getSpecialDutyDetails().get(1).getValue());
        t6.setText("Location : ");
        l6.setText(details.getSpecialDutyDetails().get(3).getValue());

        if (details.getSpecialDutyDetails().get(2).getValue() != null && !details.getSpecialDutyDetails().get(2).getValue().equals("")) {
            t7.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            t7.setText("Reference No : ");
            l7.setText(details.getSpecialDutyDetails().get(2).getValue());
        }

    }

    /**
     * Converts a year-month-day string to day-month-year by parsing and then reformatting. New
     * formatters are made on each call, so no formatter state is shared between rows.
     * SimpleDateFormat is lenient by default, so an out-of-range part such as month 13 rolls into
     * the next year instead of failing, while text that does not start in the pattern's form
     * throws ParseException.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedDate = sdf.parse(date);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        return sdf1.format(parsedDate);
    }

    /**
     * Turns a 24-hour HH:mm:ss string into 12-hour form with an AM/PM marker: "09:05:00" becomes
     * "09:05 AM" and "21:05:00" becomes "09:05 PM". No Locale is passed, so the marker text
     * follows the device's default locale.
     */
    private String formatTime(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date parsedDate = sdf.parse(time);
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa");
        return sdf1.format(parsedDate);

    }
}
