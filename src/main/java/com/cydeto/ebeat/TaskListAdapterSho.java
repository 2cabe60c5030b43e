/*
 * Turns each task in the list into a row whose layout and content depend on the task's type id,
 * with four builders for the four handled types. Each builder fills text views from the task
 * details and officer name, wires a modify button that starts that type's edit screen with the
 * task's ids in intent extras, and wires the title view to open a dialog showing beat type, start
 * and end dates and beat status. The listType fixed at construction hides the modify buttons when
 * it is "pending". formatDatePop, shared by all four dialogs, rewrites yyyy-MM-dd dates as
 * dd-MM-yyyy.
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
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Passes 0 as the layout resource because getView never falls back to ArrayAdapter's own row
 * inflation; every row comes from one of the add methods below or is an empty View.
 */
public class TaskListAdapterSho extends ArrayAdapter<TaskListResponse.Detail> {
    /**
     * Holds the Activity given to the constructor; starting the edit screens from an Activity
     * context means the intents need no new-task flag.
     */
    Context context;
    /**
     * Compared with "pending" each time a row is built, so it must be non-null; any other value
     * leaves the modify buttons visible.
     */
    String listType;

    public TaskListAdapterSho(Activity context, ArrayList<TaskListResponse.Detail> words, String listType) {
        super(context, 0, words);
        this.context = context;
        this.listType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Ids match as exact strings, so "06" hits no branch, and getTaskTypeId must be non-null.
        // Any other id gets a fresh empty row. convertView is never reused: each call builds a
        // fresh row.
        TaskListResponse.Detail data = getItem(position);
        if (data.getTaskTypeId().equals("6")) {
            convertView = addBcc(parent, data);
        } else if (data.getTaskTypeId().equals("10")) {
            convertView = addLh(parent, data);
        } else if (data.getTaskTypeId().equals("11")) {
            convertView = addSc(parent, data);
        } else if (data.getTaskTypeId().equals("3")) {
            convertView = addPc(parent, data);
        } else {
            convertView = new View(getContext());
        }

        return convertView;
    }


    /**
     * Builds the row for type "6": person name, age, history sheet number, address and officer
     * name, with getTaskDetails assumed non-null here, unlike in addPc. The modify button sends
     * the two detail ids as modifyId1 and modifyId2.
     */
    public View addBcc(ViewGroup parent, final TaskListResponse.Detail data) {
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.bcc_row_task, parent, false);
        TextView name = rowView.findViewById(R.id.l1);
        TextView onage = rowView.findViewById(R.id.l2);
        TextView hno = rowView.findViewById(R.id.l3);
        TextView address = rowView.findViewById(R.id.l4);
        TextView on_year = rowView.findViewById(R.id.l5);
        name.setText(data.getTaskDetails().getPersonName());
        onage.setText(data.getTaskDetails().getAge());
        hno.setText(data.getTaskDetails().getHistorySheetNumber());
        address.setText(data.getTaskDetails().getAddress());
        on_year.setText(data.getOfficerName());
        Button modify = rowView.findViewById(R.id.modify);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getContext(), S12F01_SHO.class);
                // These four extras (taskId, beatId, isModify, users) use the same keys in all
                // four row builders; only the type-specific extras that follow differ.
                in.putExtra("taskId", data.getTaskId());
                in.putExtra("beatId", data.getBeatId());
                in.putExtra("isModify", true);
                in.putStringArrayListExtra("users", data.getMultipleUser());
                in.putExtra("modifyId1", data.getTaskDetails().getBadCategoryId());
                in.putExtra("modifyId2", data.getTaskDetails().getBadCharacterId());
                context.startActivity(in);
            }
        });
        // Pending lists hide the edit action with GONE, so the button also takes no space in the
        // row.
        if (listType.equals("pending")) modify.setVisibility(View.GONE);
        TextView info = rowView.findViewById(R.id.title);
        // INVISIBLE rather than GONE keeps the title's space, so rows with and without a beat type
        // keep the same layout; getBeatType must be non-null for this check.
        if (data.getBeatType().equals("")) {
            info.setVisibility(View.INVISIBLE);
        }
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog view is inflated on every tap, with a null parent because the
                // dialog attaches it itself; this local rowView shadows the row's own rowView
                // inside the listener.
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(rowView);
                ImageView close = rowView.findViewById(R.id.close);
                TextView beat_type = rowView.findViewById(R.id.t);
                TextView start = rowView.findViewById(R.id.l3);
                TextView end = rowView.findViewById(R.id.l4);
                TextView status = rowView.findViewById(R.id.l5);

                final AlertDialog dialog = dialogBuilder.create();
                // The window's own background is cleared so only the inflated layout's drawing
                // shows around the dialog content.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // An empty beat type shows the fixed label "General Beat" and hides both the t5
                // view and the status view, so the status text set below is not visible in that
                // case.
                if (data.getBeatType().isEmpty()) {
                    beat_type.setText("General Beat");
                    TextView t3 = rowView.findViewById(R.id.t5);
                    t3.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                } else {
                    beat_type.setText(data.getBeatType());
                }

                // Only this builder checks each date for null or empty and hides its view instead
                // of formatting; a date present but not in yyyy-MM-dd form throws ParseException,
                // and since both dates share one try, a bad start date also leaves the end date
                // unset.
                try {

                    if ((data.getStartDate() != null) && (!data.getStartDate().equals(""))) {
                        start.setText(formatDatePop(data.getStartDate()));
                    } else {
                        start.setVisibility(View.GONE);
                    }
                    if ((data.getEndDate() != null) && (!data.getEndDate().equals(""))) {
                        end.setText(formatDatePop(data.getEndDate()));
                    } else {
                        end.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    // On failure the affected text views keep whatever text the layout gives them.
                    e.printStackTrace();
                }

                status.setText(data.getBeatStatus());
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        return rowView;
    }

    /**
     * Builds the row for type "10": identification, address and officer name. Its modify intent
     * packs eight detail values into one unkeyed String array under "data" instead of separate
     * extras.
     */
    public View addLh(ViewGroup parent, final TaskListResponse.Detail data) {
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.lh_row_task, parent, false);
        TextView street = rowView.findViewById(R.id.l1);
        TextView address = rowView.findViewById(R.id.l2);
        TextView on_year = rowView.findViewById(R.id.l3);
        street.setText(data.getTaskDetails().getIdentification());
        address.setText(data.getTaskDetails().getAddress());
        on_year.setText(data.getOfficerName());
        Button modify = rowView.findViewById(R.id.modify);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getContext(), S15F01_SHO.class);
                in.putExtra("taskId", data.getTaskId());
                in.putExtra("beatId", data.getBeatId());
                in.putExtra("isModify", true);
                in.putStringArrayListExtra("users", data.getMultipleUser());
                // The array has no keys, so position is the only link to meaning: register type
                // id, locked-house id, identification, address, latitude, longitude, register
                // flag, till date, in that order; inserting or reordering an entry changes which
                // value sits at each index.
                String d[] = {data.getTaskDetails().getRegisterTypeId(), data.getTaskDetails().getLockedHouseId(), data.getTaskDetails().getIdentification(), data.getTaskDetails().getAddress(), data.getTaskDetails().getLocLat(), data.getTaskDetails().getLocLng(), data.getTaskDetails().getIsRegister(), data.getTaskDetails().getTillDate()};
                in.putExtra("data", d);
                context.startActivity(in);
            }
        });
        if (listType.equals("pending")) modify.setVisibility(View.GONE);
        TextView info = rowView.findViewById(R.id.title);
        if (data.getBeatType().equals("")) {
            info.setVisibility(View.INVISIBLE);
        }
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(rowView);
                ImageView close = rowView.findViewById(R.id.close);
                TextView beat_type = rowView.findViewById(R.id.t);
                TextView start = rowView.findViewById(R.id.l3);
                TextView end = rowView.findViewById(R.id.l4);
                TextView status = rowView.findViewById(R.id.l5);

                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if (data.getBeatType().equals("")) {
                    beat_type.setText("General Beat");
                    TextView t3 = rowView.findViewById(R.id.t5);
                    t3.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                } else {
                    beat_type.setText(data.getBeatType());
                }

                // Unlike addBcc there is no null or empty check: an empty string makes parse throw
                // ParseException, caught below, while only ParseException is caught, so both dates
                // must be non-null here.
                try {
                    start.setText(formatDatePop(data.getStartDate()));
                    end.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                status.setText(data.getBeatStatus());
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        return rowView;
    }

    /**
     * Builds the row for type "11": name, age, person count from getNbPerson, mobile, address and
     * officer name, again packing detail values into an unkeyed String array for the edit screen.
     */
    public View addSc(ViewGroup parent, final TaskListResponse.Detail data) {
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.scc_row_task, parent, false);
        TextView name = rowView.findViewById(R.id.l1);
        TextView onage = rowView.findViewById(R.id.l2);
        TextView hno = rowView.findViewById(R.id.l3);
        // The view ids do not follow the order of the text: address goes to l5 and mobile to l4,
        // so layout edits must keep that pairing.
        TextView address = rowView.findViewById(R.id.l5);
        TextView mobile = rowView.findViewById(R.id.l4);
        TextView on_year = rowView.findViewById(R.id.l6);
        name.setText(data.getTaskDetails().getPersonName());
        onage.setText(data.getTaskDetails().getAge());
        hno.setText(data.getTaskDetails().getNbPerson());
        address.setText(data.getTaskDetails().getAddress());
        mobile.setText(data.getTaskDetails().getMobileNo());
        on_year.setText(data.getOfficerName());
        Button modify = rowView.findViewById(R.id.modify);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getContext(), S16F01_SHO.class);
                in.putExtra("taskId", data.getTaskId());
                in.putExtra("beatId", data.getBeatId());
                in.putStringArrayListExtra("users", data.getMultipleUser());
                in.putExtra("isModify", true);
                // Eleven values in fixed order: register type id, senior citizen id, name,
                // address, mobile, person count, latitude, longitude, register flag, till date,
                // then age last, after till date rather than next to name.
                String d[] = {data.getTaskDetails().getRegisterTypeId(), data.getTaskDetails().getSeniorCitizenId(), data.getTaskDetails().getPersonName(), data.getTaskDetails().getAddress(), data.getTaskDetails().getMobileNo(), data.getTaskDetails().getNbPerson(), data.getTaskDetails().getLocLat(), data.getTaskDetails().getLocLng(), data.getTaskDetails().getIsRegister(), data.getTaskDetails().getTillDate(), data.getTaskDetails().getAge()};
                in.putExtra("data", d);
                context.startActivity(in);
            }
        });
        if (listType.equals("pending")) modify.setVisibility(View.GONE);
        TextView info = rowView.findViewById(R.id.title);
        if (data.getBeatType().equals("")) {
            info.setVisibility(View.INVISIBLE);
        }
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(rowView);
                ImageView close = rowView.findViewById(R.id.close);
                TextView beat_type = rowView.findViewById(R.id.t);
                TextView start = rowView.findViewById(R.id.l3);
                TextView end = rowView.findViewById(R.id.l4);
                TextView status = rowView.findViewById(R.id.l5);

                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if (data.getBeatType().equals("")) {
                    beat_type.setText("General Beat");
                    TextView t3 = rowView.findViewById(R.id.t5);
                    t3.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                } else {
                    beat_type.setText(data.getBeatType());
                }

                // Same unguarded date handling as addLh: start is formatted first, so a parse
                // failure there also skips the end date.
                try {
                    start.setText(formatDatePop(data.getStartDate()));
                    end.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                status.setText(data.getBeatStatus());
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        return rowView;
    }

    /**
     * Builds the row for type "3": location name, category name and subcategory name, plus officer
     * name.
     */
    public View addPc(ViewGroup parent, final TaskListResponse.Detail data) {
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.prem_check_row_task, parent, false);
        // With no task details the bare layout is returned early, so that row gets no modify or
        // info listeners and the pending rule is not applied to its button.
        if (data.getTaskDetails() == null) {
            return rowView;
        }
        TextView p1 = rowView.findViewById(R.id.l1);
        TextView p2 = rowView.findViewById(R.id.l2);
        TextView p3 = rowView.findViewById(R.id.l3);
        TextView on_year = rowView.findViewById(R.id.l4);
        p1.setText(data.getTaskDetails().getLocationName());
        p2.setText(data.getTaskDetails().getLocCategoryName());
        p3.setText(data.getTaskDetails().getLocSubcategoryName());
        on_year.setText(data.getOfficerName());
        Button modify = rowView.findViewById(R.id.modify);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getContext(), S09F01_SHO.class);
                in.putExtra("taskId", data.getTaskId());
                in.putExtra("beatId", data.getBeatId());
                in.putExtra("isModify", true);
                in.putStringArrayListExtra("users", data.getMultipleUser());
                // The three ids go under modifyId1 to modifyId3 in category, subcategory, location
                // order, reusing the modifyId1 and modifyId2 keys that addBcc fills with its own
                // two ids.
                in.putExtra("modifyId1", data.getTaskDetails().getLocCategoryId());
                in.putExtra("modifyId2", data.getTaskDetails().getLocSubcategoryId());
                in.putExtra("modifyId3", data.getTaskDetails().getLocationId());
                context.startActivity(in);
            }
        });
        if (listType.equals("pending")) modify.setVisibility(View.GONE);
        TextView info = rowView.findViewById(R.id.title);
        if (data.getBeatType().equals("")) {
            info.setVisibility(View.INVISIBLE);
        }
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.beat_info, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(rowView);
                ImageView close = rowView.findViewById(R.id.close);
                TextView beat_type = rowView.findViewById(R.id.t);
                TextView start = rowView.findViewById(R.id.l3);
                TextView end = rowView.findViewById(R.id.l4);
                TextView status = rowView.findViewById(R.id.l5);

                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Uses isEmpty where addLh and addSc use equals(""); both behave the same for any
                // non-null string.
                if (data.getBeatType().isEmpty()) {
                    beat_type.setText("General Beat");
                    TextView t3 = rowView.findViewById(R.id.t5);
                    t3.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                } else {
                    beat_type.setText(data.getBeatType());
                }

                try {
                    start.setText(formatDatePop(data.getStartDate()));
                    end.setText(formatDatePop(data.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                status.setText(data.getBeatStatus());
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return rowView;
    }

    /**
     * Converts a yyyy-MM-dd string to dd-MM-yyyy by parsing it to a Date and formatting that Date
     * with a second pattern. Fresh SimpleDateFormat instances per call avoid sharing that
     * non-thread-safe class, and both use the default time zone, so the day does not shift between
     * parse and format.
     */
    private String formatDatePop(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing is lenient by default, so a month of 13 rolls into January of the next year
        // instead of failing, and text after the day, such as a time part, is ignored rather than
        // rejected.
        Date date1 = sdf.parse(date);
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(date1);
    }
}
