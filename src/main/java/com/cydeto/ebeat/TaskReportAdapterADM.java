/*
 * Builds one list row per task report entry, with a different row layout for each task type.
 * getView chooses a builder by the task type id string. Each add* builder inflates its layout,
 * fills in the entry's detail fields and shows the location block (police station, subdivision,
 * district) only for role id 1; addVc shows it for every role. Each builder also makes the title
 * open a popup with the beat type, the dates formatted by formatDatePop, and the beat status. The
 * role id is read from the "status" preferences each time it is needed. Back in getView,
 * non-Pending rows get an attachment area and, for role ids 1 and 2, a tap that opens S37F01_SHO.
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
 * Holds the report entries in the ArrayAdapter base; getItem(position) reads them back and
 * getCount decides how many rows the list asks for. No holder or cache is kept, so each getView
 * call inflates and fills a new row.
 */
public class TaskReportAdapterADM extends ArrayAdapter<TaskReportResponse.Data> {
    /**
     * The Activity passed to the constructor, kept with its Activity-level type erased. It is used
     * to read SharedPreferences and to call startActivity. Because it is an Activity, the started
     * screen joins the current task and needs no new-task flag.
     */
    Context context;

    /**
     * The layout resource id 0 is passed to the base class because getView is overridden and never
     * falls back to the base implementation, which would inflate that resource. The same Activity
     * is stored in the context field and also serves as getContext() for the base class.
     */
    public TaskReportAdapterADM(Activity context, ArrayList<TaskReportResponse.Data> users) {
        super(context, 0, users);
        this.context = context;
    }

    /**
     * Builds the row for one position in three steps: a per-type builder, the attachment area
     * toggle, and a click handler that depends on the role. The order matters because both later
     * steps look inside the view the builder returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry, or an entry whose task type id or task status is null, throws a
        // NullPointerException at the first equals call below.
        final TaskReportResponse.Data data = getItem(position);

            // Task type ids are compared as exact strings, so "6" matches but "06" or " 6" does
            // not. Each branch builds a new view rather than reusing the recycled row. The
            // adapter does not declare view types, so a recycled row may come from a different
            // task type and its layout.
            if(data.getTaskTypeId().equals("6")) {
                convertView = addBcc(parent, data);
            }
            else if(data.getTaskTypeId().equals("10")) {
                convertView = addLh(parent, data);
            }
            else if(data.getTaskTypeId().equals("11")) {
                convertView = addSc(parent, data);
            }
            else if(data.getTaskTypeId().equals("3")) {
                convertView = addPc(parent, data);
            }
            else if(data.getTaskTypeId().equals("1")) {
                convertView = addPersonCheck(parent, data);
            }
            else if(data.getTaskTypeId().equals("2")) {
                convertView = addVc(parent, data);
            }
            else if(data.getTaskTypeId().equals("4")) {
                convertView = addIc(parent, data);
            }
            else if(data.getTaskTypeId().equals("9")) {
                convertView = addPVCheck(parent, data);

            }
            else {
                // Ids with no builder, such as "5" or "7", get an empty plain View with no
                // children. The attachLay lookup below then returns null and is skipped. For role
                // ids 1 and 2 this empty view still gets the click handler.
                convertView = new View(getContext());
            }

        // Only some row layouts may contain attachLay, so the null check lets a layout leave it
        // out. The check is an exact match on "Pending". Any other value, including "pending" or
        // "Completed", shows the area. VISIBLE is set explicitly because the layout's default
        // visibility for it is not assumed.
        View view1 = convertView.findViewById(R.id.attachLay);
        if(view1 != null) {
            if (!data.getTaskStatus().equals("Pending")) {
                view1.setVisibility(View.VISIBLE);
            } else {
                view1.setVisibility(View.GONE);
            }
        }


        // getInt falls back to 0 when "roleTypeId" was never stored, so neither 1 nor 2 matches
        // and the row gets no click handler. Since every row is newly built, a row never keeps a
        // handler left over from a different role or entry.
        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if(status.getInt("roleTypeId", 0) == 2 || status.getInt("roleTypeId", 0) == 1) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked again when the tap happens, using the captured entry
                    // object. A Pending row therefore receives the listener but ignores taps. The
                    // check reads the entry's current value at tap time, not the value it had when
                    // the row was built.
                    if(!data.getTaskStatus().equals("Pending")) {
                        // The next screen receives only the task id, under the extra key "taskId",
                        // with whatever type getTaskId returns. It must look up the rest of the
                        // report itself.
                        Intent i = new Intent(getContext(), S37F01_SHO.class);
                        i.putExtra("taskId", data.getTaskId());
                        context.startActivity(i);
                    }
                }
            });
        }

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Builds the row for task type "6". The layout is inflated with attachToRoot false so that the
     * ListView can add it to the parent itself. The four detail lines take person name, age,
     * history sheet number and address from getDetail(), so a null detail object throws here.
     */
    public View addBcc(ViewGroup parent, final TaskReportResponse.Data data) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.bcc_row_report, parent, false);

        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        l1.setText(data.getDetail().getPersonName());
        l2.setText(data.getDetail().getAge());
        l3.setText(data.getDetail().getHistorySheetNumber());
        l4.setText(data.getDetail().getAddress());

        // Only role id 1 turns on the three label/value pairs of the location block (t6–t8 and
        // l6–l8). For any other role, including the default 0, those views keep the visibility
        // defined in bcc_row_report.
        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if(status.getInt("roleTypeId", 0) == 1) {
            TextView t6 = convertView.findViewById(R.id.t6);
            TextView t7 = convertView.findViewById(R.id.t7);
            TextView t8 = convertView.findViewById(R.id.t8);
            TextView l6 = convertView.findViewById(R.id.l6);
            TextView l7 = convertView.findViewById(R.id.l7);
            TextView l8 = convertView.findViewById(R.id.l8);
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

        TextView title = convertView.findViewById(R.id.title);

        // INVISIBLE keeps the title's space in the row, so rows with and without a beat type line
        // up. An INVISIBLE view does not receive touches, so the popup below can only be opened
        // when the beat type is non-empty. A null beat type throws here.
        if(data.getBeatType().equals("")) {
            title.setVisibility(View.INVISIBLE);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Every tap inflates a new beat_info view and builds a new dialog, so nothing is
                // shared between taps. The null root means the inflated root's layout params are
                // ignored and the dialog sizes the content itself.
                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.beat_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                final ImageView close = view.findViewById(R.id.close);
                final TextView t = view.findViewById(R.id.t);
                final TextView l3 = view.findViewById(R.id.l3);
                final TextView l4 = view.findViewById(R.id.l4);
                final TextView l5 = view.findViewById(R.id.l5);

                // The dialog is created before the background is changed because getWindow() is
                // only filled in once the AlertDialog exists. The transparent drawable removes the
                // default dialog frame so only beat_info's own background shows.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                // With an empty beat type the popup shows the fixed heading "General Beat" and
                // hides both the status label (t5) and its value (l5). GONE, not INVISIBLE, is
                // used here so the hidden row leaves no gap.
                if(data.getBeatType().equals("")) {
                    t.setText("General Beat");
                    TextView t5 = view.findViewById(R.id.t5);
                    t5.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                }
                else {
                    t.setText(data.getBeatType());
                }

                // Each date is shown only when it is non-null and non-empty; otherwise its line is
                // hidden. An unparsable start date throws before the end date is handled, so in
                // that case l4 is neither filled nor hidden and keeps its layout text. The
                // exception is only printed.
                try {
                    if(data.getStartDate() != null && !data.getStartDate().equals("")) {
                        l3.setText(formatDatePop(data.getStartDate()));
                    }
                    else {
                        l3.setVisibility(View.GONE);
                    }

                    if(data.getEndDate() != null && !data.getEndDate().equals("")) {
                        l4.setText(formatDatePop(data.getEndDate()));
                    }
                    else {
                        l4.setVisibility(View.GONE);
                    }



                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The status text is set after the try block, so a date parse failure does not
                // stop it from being shown. In the General Beat case it is written into l5 even
                // though l5 is hidden.
                l5.setText(data.getBeatStatus());

                // The dialog local is final so that this listener can capture it. Closing only
                // dismisses the dialog; the next tap builds a fresh one.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "10", with the detail's identification and address only. The
     * location block and title handling follow the same rules as addBcc.
     */
    public View addLh(ViewGroup parent, final TaskReportResponse.Data data) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.lh_row_report, parent, false);

        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        l1.setText(data.getDetail().getIdentification());
        l2.setText(data.getDetail().getAddress());

        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if(status.getInt("roleTypeId", 0) == 1) {
            TextView t6 = convertView.findViewById(R.id.t6);
            TextView t7 = convertView.findViewById(R.id.t7);
            TextView t8 = convertView.findViewById(R.id.t8);
            TextView l6 = convertView.findViewById(R.id.l6);
            TextView l7 = convertView.findViewById(R.id.l7);
            TextView l8 = convertView.findViewById(R.id.l8);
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

        TextView title = convertView.findViewById(R.id.title);

        if(data.getBeatType().equals("")) {
            title.setVisibility(View.INVISIBLE);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.beat_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                final ImageView close = view.findViewById(R.id.close);
                final TextView t = view.findViewById(R.id.t);
                final TextView l3 = view.findViewById(R.id.l3);
                final TextView l4 = view.findViewById(R.id.l4);
                final TextView l5 = view.findViewById(R.id.l5);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                if(data.getBeatType().equals("")) {
                    t.setText("General Beat");
                    TextView t5 = view.findViewById(R.id.t5);
                    t5.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                    TextView t6 = view.findViewById(R.id.t5);
                    t6.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                }
                else {
                    t.setText(data.getBeatType());
                }

                // Unlike addBcc, the dates are passed straight to formatDatePop. A null date
                // yields "" and an empty line. An empty or malformed string throws, which leaves
                // l3 and/or l4 with their layout text. A bad start date also skips the end date.
                try {
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "11". The lines are filled out of order: the mobile number goes
     * to l4 and the address to l5. Any change to scc_row_report must keep that pairing of ids and
     * fields.
     */
    public View addSc(ViewGroup parent, final TaskReportResponse.Data data) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.scc_row_report, parent, false);

        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l5 = convertView.findViewById(R.id.l5);
        l1.setText(data.getDetail().getPersonName());
        l2.setText(data.getDetail().getAge());
        l3.setText(data.getDetail().getNbPerson());
        l5.setText(data.getDetail().getAddress());
        l4.setText(data.getDetail().getMobileNo());

        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if(status.getInt("roleTypeId", 0) == 1) {
            TextView t6 = convertView.findViewById(R.id.t6);
            TextView t7 = convertView.findViewById(R.id.t7);
            TextView t8 = convertView.findViewById(R.id.t8);
            TextView l6 = convertView.findViewById(R.id.l6);
            TextView l7 = convertView.findViewById(R.id.l7);
            TextView l8 = convertView.findViewById(R.id.l8);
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

        TextView title = convertView.findViewById(R.id.title);

        if(data.getBeatType().equals("")) {
            title.setVisibility(View.INVISIBLE);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.beat_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                final ImageView close = view.findViewById(R.id.close);
                final TextView t = view.findViewById(R.id.t);
                final TextView l3 = view.findViewById(R.id.l3);
                final TextView l4 = view.findViewById(R.id.l4);
                final TextView l5 = view.findViewById(R.id.l5);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                if(data.getBeatType().equals("")) {
                    t.setText("General Beat");
                    TextView t5 = view.findViewById(R.id.t5);
                    t5.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                    TextView t6 = view.findViewById(R.id.t5);
                    t6.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                }
                else {
                    t.setText(data.getBeatType());
                }

                try {
                    // Null dates become "" through formatDatePop. Empty or malformed ones throw,
                    // and the catch leaves the remaining date line untouched.
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "3". The three detail lines hold the location name, category
     * name and subcategory name. The role and popup handling match addBcc, except that the popup
     * passes dates to formatDatePop without an emptiness check.
     */
    public View addPc(ViewGroup parent, final TaskReportResponse.Data data) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.prem_check_row_report, parent, false);

        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        l1.setText(data.getDetail().getLocationName());
        l2.setText(data.getDetail().getLocCategoryName());
        l3.setText(data.getDetail().getLocSubcategoryName());

        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if(status.getInt("roleTypeId", 0) == 1) {
            TextView t6 = convertView.findViewById(R.id.t6);
            TextView t7 = convertView.findViewById(R.id.t7);
            TextView t8 = convertView.findViewById(R.id.t8);
            TextView l6 = convertView.findViewById(R.id.l6);
            TextView l7 = convertView.findViewById(R.id.l7);
            TextView l8 = convertView.findViewById(R.id.l8);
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

        TextView title = convertView.findViewById(R.id.title);

        if(data.getBeatType().equals("")) {
            title.setVisibility(View.INVISIBLE);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.beat_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                final ImageView close = view.findViewById(R.id.close);
                final TextView t = view.findViewById(R.id.t);
                final TextView l3 = view.findViewById(R.id.l3);
                final TextView l4 = view.findViewById(R.id.l4);
                final TextView l5 = view.findViewById(R.id.l5);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                if(data.getBeatType().equals("")) {
                    t.setText("General Beat");
                    TextView t5 = view.findViewById(R.id.t5);
                    t5.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                }
                else {
                    t.setText(data.getBeatType());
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
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "2" from the registration, engine and chassis numbers. Unlike
     * the other builders, this one shows the police station, subdivision and district for every
     * role, with no roleTypeId check.
     */
    public View addVc(ViewGroup parent, final TaskReportResponse.Data data) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.vc_row_report, parent, false);

        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);

        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);

        TextView t6 = convertView.findViewById(R.id.t6);
        TextView t7 = convertView.findViewById(R.id.t7);
        TextView t8 = convertView.findViewById(R.id.t8);
        TextView l6 = convertView.findViewById(R.id.l6);
        TextView l7 = convertView.findViewById(R.id.l7);
        TextView l8 = convertView.findViewById(R.id.l8);
        t6.setVisibility(View.VISIBLE);
        t7.setVisibility(View.VISIBLE);
        t8.setVisibility(View.VISIBLE);
        l6.setVisibility(View.VISIBLE);
        l7.setVisibility(View.VISIBLE);
        l8.setVisibility(View.VISIBLE);
        l6.setText(data.getPoliceStation());
        l7.setText(data.getSubdivision());
        l8.setText(data.getDistrict());


        // The detail fields are filled after the location block. Both steps write to different
        // views, so their order does not affect the result.
        l1.setText(data.getDetail().getRegisterationNo());
        l2.setText(data.getDetail().getEngineNo());
        l3.setText(data.getDetail().getChassisNo());

        TextView title = convertView.findViewById(R.id.title);

        if(data.getBeatType().equals("")) {
            title.setVisibility(View.INVISIBLE);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.beat_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                final ImageView close = view.findViewById(R.id.close);
                final TextView t = view.findViewById(R.id.t);
                final TextView l3 = view.findViewById(R.id.l3);
                final TextView l4 = view.findViewById(R.id.l4);
                final TextView l5 = view.findViewById(R.id.l5);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                if(data.getBeatType().equals("")) {
                    t.setText("General Beat");
                    TextView t5 = view.findViewById(R.id.t5);
                    t5.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                }
                else {
                    t.setText(data.getBeatType());
                }

                try {
                    // A null date becomes an empty line. An empty or malformed start date throws
                    // before the end date is set.
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "1". Because t6/l6 hold the id card number here, the role-1
     * location block moves to t7–t9 and l7–l9. Both id ranges must be kept in pc_row_report.
     */
    public View addPersonCheck(ViewGroup parent, final TaskReportResponse.Data data) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.pc_row_report, parent, false);

        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l5 = convertView.findViewById(R.id.l5);
        TextView l6 = convertView.findViewById(R.id.l6);
        TextView t6 = convertView.findViewById(R.id.t6);

        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if(status.getInt("roleTypeId", 0) == 1) {
            TextView t7 = convertView.findViewById(R.id.t7);
            TextView t8 = convertView.findViewById(R.id.t8);
            TextView t9 = convertView.findViewById(R.id.t9);
            TextView l7 = convertView.findViewById(R.id.l7);
            TextView l8 = convertView.findViewById(R.id.l8);
            TextView l9 = convertView.findViewById(R.id.l9);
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
        // An empty id card number hides both its label and its value with GONE, so the row closes
        // up. A null id card number throws a NullPointerException instead. Any non-empty value is
        // shown as it is.
        if(data.getDetail().getIdCardNo().equals("")) {
            t6.setVisibility(View.GONE);
            l6.setVisibility(View.GONE);
        }
        else {
            l6.setText(data.getDetail().getIdCardNo());
        }

        TextView title = convertView.findViewById(R.id.title);

        if(data.getBeatType().equals("")) {
            title.setVisibility(View.INVISIBLE);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.beat_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                final ImageView close = view.findViewById(R.id.close);
                final TextView t = view.findViewById(R.id.t);
                final TextView l3 = view.findViewById(R.id.l3);
                final TextView l4 = view.findViewById(R.id.l4);
                final TextView l5 = view.findViewById(R.id.l5);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                if(data.getBeatType().equals("")) {
                    t.setText("General Beat");
                    TextView t5 = view.findViewById(R.id.t5);
                    t5.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                }
                else {
                    t.setText(data.getBeatType());
                }

                try {
                    // Same date rules as the other popups: null gives "", and an empty or bad
                    // string throws, leaving the later line as laid out.
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "9", which combines person fields (l1–l6) with vehicle fields
     * (l7–l9). The id card number is always shown here, even when empty. The role-1 location block
     * therefore uses t10–t12 and l10–l12.
     */
    public View addPVCheck(ViewGroup parent, final TaskReportResponse.Data data) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.pvc_row_report, parent, false);

        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);
        TextView l5 = convertView.findViewById(R.id.l5);
        TextView l6 = convertView.findViewById(R.id.l6);
        TextView l7 = convertView.findViewById(R.id.l7);
        TextView l8 = convertView.findViewById(R.id.l8);
        TextView l9 = convertView.findViewById(R.id.l9);


        l1.setText(data.getDetail().getName());
        l2.setText(data.getDetail().getFatherName());
        l3.setText(data.getDetail().getAgeGroup());
        l4.setText(data.getDetail().getGender());
        l5.setText(data.getDetail().getIdCardType());
        l6.setText(data.getDetail().getIdCardNo());
        l7.setText(data.getDetail().getRegisterationNo());
        l8.setText(data.getDetail().getEngineNo());
        l9.setText(data.getDetail().getChassisNo());

        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Same gate as the other builders: only a stored role id of exactly 1 reveals the three
        // location pairs.
        if(status.getInt("roleTypeId", 0) == 1) {
            TextView t10 = convertView.findViewById(R.id.t10);
            TextView t11 = convertView.findViewById(R.id.t11);
            TextView t12 = convertView.findViewById(R.id.t12);
            TextView l10 = convertView.findViewById(R.id.l10);
            TextView l11 = convertView.findViewById(R.id.l11);
            TextView l12 = convertView.findViewById(R.id.l12);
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

        TextView title = convertView.findViewById(R.id.title);

        if(data.getBeatType().equals("")) {
            title.setVisibility(View.INVISIBLE);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.beat_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                final ImageView close = view.findViewById(R.id.close);
                final TextView t = view.findViewById(R.id.t);
                final TextView l3 = view.findViewById(R.id.l3);
                final TextView l4 = view.findViewById(R.id.l4);
                final TextView l5 = view.findViewById(R.id.l5);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                if(data.getBeatType().equals("")) {
                    t.setText("General Beat");
                    TextView t5 = view.findViewById(R.id.t5);
                    t5.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                }
                else {
                    t.setText(data.getBeatType());
                }

                try {
                    // A null date becomes "". An empty or malformed date throws, and the catch
                    // leaves the remaining line with its layout text.
                    l3.setText(formatDatePop(data.getStartDate()));
                    l4.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Builds the row for task type "4". l1 is the incident type name. l2–l4 come from the first
     * element of the detail's nested detail list, read as an IncidentDetail. Later elements are
     * never shown.
     */
    public View addIc(ViewGroup parent, final TaskReportResponse.Data data) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.incident_row_report, parent, false);

        TextView l1 = convertView.findViewById(R.id.l1);
        TextView l2 = convertView.findViewById(R.id.l2);
        TextView l3 = convertView.findViewById(R.id.l3);
        TextView l4 = convertView.findViewById(R.id.l4);


        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if(status.getInt("roleTypeId", 0) == 1) {
            TextView t6 = convertView.findViewById(R.id.t6);
            TextView t7 = convertView.findViewById(R.id.t7);
            TextView t8 = convertView.findViewById(R.id.t8);
            TextView l6 = convertView.findViewById(R.id.l6);
            TextView l7 = convertView.findViewById(R.id.l7);
            TextView l8 = convertView.findViewById(R.id.l8);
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
        // Each of the three lines repeats get(0) and the cast. An empty nested list throws
        // IndexOutOfBoundsException, and a first element of another type throws
        // ClassCastException, both while the row is being built.
        l2.setText(((TaskReportResponse.IncidentDetail) data.getDetail().getDetail().get(0)).getName());
        l3.setText(((TaskReportResponse.IncidentDetail) data.getDetail().getDetail().get(0)).getMobile());
        l4.setText(((TaskReportResponse.IncidentDetail) data.getDetail().getDetail().get(0)).getAddress());



        TextView title = convertView.findViewById(R.id.title);

        if(data.getBeatType().equals("")) {
            title.setVisibility(View.INVISIBLE);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.beat_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                final ImageView close = view.findViewById(R.id.close);
                final TextView t = view.findViewById(R.id.t);
                final TextView l3 = view.findViewById(R.id.l3);
                final TextView l4 = view.findViewById(R.id.l4);
                final TextView l5 = view.findViewById(R.id.l5);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                if(data.getBeatType().equals("")) {
                    t.setText("General Beat");
                    TextView t5 = view.findViewById(R.id.t5);
                    t5.setVisibility(View.GONE);
                    l5.setVisibility(View.GONE);
                }
                else {
                    t.setText(data.getBeatType());
                }

                try {
                    l3.setText(formatDatePop(data.getStartDate()));
                    // A missing end date falls back to the start date, so the popup shows the same
                    // date twice instead of a blank line. An empty end string is not null, so it
                    // is still passed on and throws.
                    if(data.getEndDate() != null)
                        l4.setText(formatDatePop(data.getEndDate()));
                    else
                        l4.setText(formatDatePop(data.getStartDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                l5.setText(data.getBeatStatus());

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Parses a 24-hour date-time and prints it as day-month-year with a 12-hour clock and an AM/PM
     * marker. For example, a time of 13:05:00 prints as 01:05 followed by the PM marker in the
     * default locale. The input must start with the full "yyyy-MM-dd HH:mm:ss" pattern or a
     * ParseException is thrown.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sd = sdf.parse(date);
        sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        date = sdf.format(sd);
        return date;
    }

    /**
     * Reorders a year-month-day date into day-month-year. For example, year 2000, month 01 and day
     * 02 come out as 02-01-2000. A null input returns "" instead of throwing, which is why the
     * popups can call it without a null check. An empty or malformed string throws ParseException
     * to the caller.
     */
    private String formatDatePop(String date) throws ParseException {
        if(date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // parse(String) only needs the leading text to match, so a value with a trailing time
            // still parses and the time is dropped. Parsing is lenient by default, so a month
            // field of 13 rolls over to month 01 of the following year instead of failing.
            Date sd = sdf.parse(date);
            // Both formats use the default time zone, so parsing and formatting cancel out and the
            // calendar day never shifts.
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            date = sdf.format(sd);
        }
        else{
            date = "";
        }
        return date;
    }
}
