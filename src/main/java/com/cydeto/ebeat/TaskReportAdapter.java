/*
 * Builds the rows of a task report list: each TaskReportResponse.Data item becomes a view whose
 * layout and fields depend on its task type id. getView picks one of the add* builders. Each
 * builder inflates its own layout and fills labelled fields from the item's detail object, and
 * when the role id stored in the "status" preferences is 1 it also reveals police station,
 * subdivision and district fields. Every builder wires the row title to a popup built from the
 * shared beat_info layout, which shows beat type, start and end dates and beat status, with the
 * dates reformatted by formatDatePop. After the builder returns, getView sets the attachment
 * marker and the tap-to-open behaviour from the task status and the stored role id.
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
 * Items are TaskReportResponse.Data objects read by position. The view for each one is built
 * entirely by this class rather than by ArrayAdapter's default row.
 */
public class TaskReportAdapter extends ArrayAdapter<TaskReportResponse.Data> {
    /**
     * Holds the Activity given to the constructor. It is used to read the "status" preferences and
     * to start the detail screen, and starting from an Activity avoids the new-task flag that a
     * non-Activity context would need.
     */
    Context context;

    public TaskReportAdapter(Activity context, ArrayList<TaskReportResponse.Data> words) {

        // The layout resource is 0 because getView is overridden and never relies on ArrayAdapter
        // inflating a row itself; every row comes from one of the add* builders.
        super(context, 0, words);
        this.context = context;
    }

    /**
     * The convertView passed in is replaced on every call, so each row is built fresh from its own
     * type's layout and nothing carries over from a view scrolled off screen.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is final because the row builders and the click listener below capture it, and
        // the listener reads it again when tapped.
        final TaskReportResponse.Data obj = getItem(position);
        // Pick the row layout by task type
        if (obj.getTaskTypeId().equals("6")) {
            convertView = addBcc(parent, obj);
        } else if (obj.getTaskTypeId().equals("10")) {
            convertView = addLh(parent, obj);
        } else if (obj.getTaskTypeId().equals("11")) {
            convertView = addSc(parent, obj);
        } else if (obj.getTaskTypeId().equals("3")) {
            convertView = addPc(parent, obj);
        } else if (obj.getTaskTypeId().equals("1")) {
            convertView = addPersonCheck(parent, obj);
        } else if (obj.getTaskTypeId().equals("2")) {
            convertView = addVc(parent, obj);
        } else if (obj.getTaskTypeId().equals("4")) {
            convertView = addIc(parent, obj);
        } else if (obj.getTaskTypeId().equals("9")) {

            // Type "9" shows the person fields and the vehicle fields together in one row.
            convertView = addPVCheck(parent, obj);
        } else if (obj.getTaskTypeId().equals("8")) {
            // Type "8" is built on the type "6" layout; addImei then replaces the first four
            // values.
            convertView = addImei(parent, obj);
        } else {
            // Any other type id yields a bare View with no children, so the row is blank.
            // findViewById on it returns null, which the attachLay check below handles.
            convertView = new View(getContext());
        }
        // attachLay is found only in layouts that define it. A null result leaves visibility alone
        // rather than failing.
        View attach = convertView.findViewById(R.id.attachLay);
        if (attach != null) {
            // Any status other than the exact string "Pending" shows the marker. The click handler
            // below uses the same test, so the marker appears on exactly the rows a tap can open.
            if (!obj.getTaskStatus().equals("Pending"))
                attach.setVisibility(View.VISIBLE);
            else attach.setVisibility(View.GONE);
        }
        // The role id is read with a default of 0, so a missing entry gets no listener; only ids 1
        // and 2 make the row tappable at all.
        SharedPreferences pref = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if (pref.getInt("roleTypeId", 0) == 2 || pref.getInt("roleTypeId", 0) == 1)
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked again at tap time on the captured item, so a pending
                    // row takes the tap and opens nothing.
                    if (!obj.getTaskStatus().equals("Pending")) {
                        // Only the task id is handed to S37F01_SHO, under the key "taskId".
                        Intent in = new Intent(getContext(), S37F01_SHO.class);
                        in.putExtra("taskId", obj.getTaskId());
                        // Started through the stored Activity; getContext() refers to the same
                        // Activity because the constructor passes it to super as well.
                        context.startActivity(in);
                    }
                }
            });
        return convertView;
    }

    /**
     * Fills l1 to l4 with person name, age, history sheet number and address, then adds the role 1
     * place fields and the beat popup. addImei calls this and overwrites l1 to l4 afterwards, so
     * any change to the ids here affects type "8" rows too.
     */
    public View addBcc(ViewGroup parent, TaskReportResponse.Data obj) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it; the list view adds the returned row itself.
        View listItemView = LayoutInflater.from(getContext()).
                inflate(R.layout.bcc_row_report, parent, false);


        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        TextView l4 = listItemView.findViewById(R.id.l4);
        l1.setText(obj.getDetail().getPersonName());
        l2.setText(obj.getDetail().getAge());
        l3.setText(obj.getDetail().getHistorySheetNumber());
        l4.setText(obj.getDetail().getAddress());
        SharedPreferences pref =
                context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Role 1 reveals three label and value pairs, t6/l6 to t8/l8, for police station,
        // subdivision and district; other roles leave them as the layout declares.
        if (pref.getInt("roleTypeId", 0) == 1) {
            TextView t6 = listItemView.findViewById(R.id.t6);
            TextView t7 = listItemView.findViewById(R.id.t7);
            TextView t8 = listItemView.findViewById(R.id.t8);
            TextView l6 = listItemView.findViewById(R.id.l6);
            TextView l7 = listItemView.findViewById(R.id.l7);
            TextView l8 = listItemView.findViewById(R.id.l8);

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
        TextView title = listItemView.findViewById(R.id.title);
        // INVISIBLE keeps the title's space in the layout. Only an empty-string beat type hides
        // it; a null beat type leaves it shown and tappable. An invisible view receives no
        // touches, so its listener does not fire.
        if (obj.getBeatType() != null && obj.getBeatType().equals(""))
            title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated with a null root because the dialog supplies the parent when setView
                // attaches the content.
                View v = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

                deleteDialog.setView(v);

                ImageView close = v.findViewById(R.id.close);
                TextView t = v.findViewById(R.id.t);
                TextView l3 = v.findViewById(R.id.l3);
                TextView l4 = v.findViewById(R.id.l4);
                TextView l5 = v.findViewById(R.id.l5);

                // create() comes before show() so the window already exists and its background can
                // be replaced. The transparent drawable removes the default dialog frame and
                // leaves only the inflated layout drawing.
                final AlertDialog letmeknow = deleteDialog.create();
                letmeknow.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                String beatType = obj.getBeatType();

                // A null beat type leaves t with its layout text. An empty string is labelled
                // "General Beat" and hides the status pair t5/l5, though l5 still receives its
                // text below.
                if (beatType != null) {
                    if (beatType.equals("")) {
                        t.setText("General Beat");
                        TextView t5 = v.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);

                    } else
                        t.setText(beatType);

                }
                try {
                    // Each date is checked for null and empty before formatting because
                    // formatDatePop throws ParseException on an empty string. A missing date hides
                    // its field instead of leaving stale layout text.
                    if (obj.getStartDate() != null && !obj.getStartDate().equals("")) {
                        String startDate = formatDatePop(obj.getStartDate());
                        l3.setText(startDate);
                    } else
                        l3.setVisibility(View.GONE);
                    if (obj.getEndDate() != null && !obj.getEndDate().equals("")) {
                        String endDate = formatDatePop(obj.getEndDate());
                        l4.setText(endDate);
                    } else
                        l4.setVisibility(View.GONE);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String status = obj.getBeatStatus();
                l5.setText(status);
                // The listener dismisses through the final dialog reference captured here, so each
                // popup closes only itself.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        letmeknow.dismiss();
                    }
                });
                letmeknow.show();
            }
        });
        return listItemView;
    }

    /**
     * Type "10" row: identification and address only, followed by the same role 1 place fields and
     * beat popup as the type "6" row.
     */
    public View addLh(ViewGroup parent, TaskReportResponse.Data obj) {
        View listItemView = LayoutInflater.from(getContext()).
                inflate(R.layout.lh_row_report, parent, false);


        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        l1.setText(obj.getDetail().getIdentification());
        l2.setText(obj.getDetail().getAddress());
        SharedPreferences pref =
                context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Same place-field pairs t6/l6 to t8/l8 as in addBcc, shown only for role 1.
        if (pref.getInt("roleTypeId", 0) == 1) {
            TextView t6 = listItemView.findViewById(R.id.t6);
            TextView t7 = listItemView.findViewById(R.id.t7);
            TextView t8 = listItemView.findViewById(R.id.t8);
            TextView l6 = listItemView.findViewById(R.id.l6);
            TextView l7 = listItemView.findViewById(R.id.l7);
            TextView l8 = listItemView.findViewById(R.id.l8);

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

        TextView title = listItemView.findViewById(R.id.title);
        if (obj.getBeatType() != null && obj.getBeatType().equals(""))
            title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

                deleteDialog.setView(v);

                ImageView close = v.findViewById(R.id.close);
                TextView t = v.findViewById(R.id.t);
                TextView l3 = v.findViewById(R.id.l3);
                TextView l4 = v.findViewById(R.id.l4);
                TextView l5 = v.findViewById(R.id.l5);

                final AlertDialog letmeknow = deleteDialog.create();
                letmeknow.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                String beatType = obj.getBeatType();

                // The same beat-type rule as addBcc: an empty string becomes "General Beat" and
                // hides the status pair.
                if (beatType != null) {
                    if (beatType.equals("")) {
                        t.setText("General Beat");
                        TextView t5 = v.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    } else
                        t.setText(beatType);

                }

                // Unlike addBcc, the dates go to formatDatePop unchecked. Null comes back as an
                // empty string, while an empty string throws ParseException; the catch absorbs it,
                // and if the start date is the one that failed, l4 is never set.
                try {

                    String startDate = formatDatePop(obj.getStartDate());
                    l3.setText(startDate);
                    String endDate = formatDatePop(obj.getEndDate());
                    l4.setText(endDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String status = obj.getBeatStatus();
                l5.setText(status);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        letmeknow.dismiss();
                    }
                });
                letmeknow.show();

            }
        });
        return listItemView;
    }

    /**
     * Type "11" row with person name, age, nb person, mobile number and address. l4 receives the
     * mobile number and l5 the address, so the order of the calls does not follow the field
     * numbering.
     */
    public View addSc(ViewGroup parent, TaskReportResponse.Data obj) {
        View listItemView = LayoutInflater.from(getContext()).
                inflate(R.layout.scc_row_report, parent, false);

        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        TextView l4 = listItemView.findViewById(R.id.l4);
        TextView l5 = listItemView.findViewById(R.id.l5);
        l1.setText(obj.getDetail().getPersonName());
        l2.setText(obj.getDetail().getAge());
        l3.setText(obj.getDetail().getNbPerson());
        l5.setText(obj.getDetail().getAddress());
        l4.setText(obj.getDetail().getMobileNo());
        SharedPreferences pref =
                context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Role 1 only: police station, subdivision and district in l6 to l8.
        if (pref.getInt("roleTypeId", 0) == 1) {
            TextView t6 = listItemView.findViewById(R.id.t6);
            TextView t7 = listItemView.findViewById(R.id.t7);
            TextView t8 = listItemView.findViewById(R.id.t8);
            TextView l6 = listItemView.findViewById(R.id.l6);
            TextView l7 = listItemView.findViewById(R.id.l7);
            TextView l8 = listItemView.findViewById(R.id.l8);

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

        // Hidden only for an empty-string beat type; a null beat type keeps the title and its
        // popup.
        TextView title = listItemView.findViewById(R.id.title);
        if (obj.getBeatType() != null && obj.getBeatType().equals(""))
            title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

                deleteDialog.setView(v);

                ImageView close = v.findViewById(R.id.close);
                TextView t = v.findViewById(R.id.t);
                TextView l3 = v.findViewById(R.id.l3);
                TextView l4 = v.findViewById(R.id.l4);
                TextView l5 = v.findViewById(R.id.l5);

                final AlertDialog letmeknow = deleteDialog.create();
                letmeknow.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                String beatType = obj.getBeatType();

                if (beatType != null) {
                    if (beatType.equals("")) {
                        t.setText("General Beat");
                        TextView t5 = v.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);
                    } else
                        t.setText(beatType);

                }

                // A null date yields an empty field; an empty or malformed start date throws
                // before either field is set.
                try {
                    String startDate = formatDatePop(obj.getStartDate());
                    l3.setText(startDate);
                    String endDate = formatDatePop(obj.getEndDate());
                    l4.setText(endDate);


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String status = obj.getBeatStatus();
                l5.setText(status);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        letmeknow.dismiss();
                    }
                });
                letmeknow.show();

            }
        });
        return listItemView;
    }

    /**
     * Type "3" row showing location name, category name and subcategory name in l1 to l3.
     */
    public View addPc(ViewGroup parent, TaskReportResponse.Data obj) {
        View listItemView = LayoutInflater.from(getContext()).
                inflate(R.layout.prem_check_row_report, parent, false);

        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        l1.setText(obj.getDetail().getLocationName());
        l2.setText(obj.getDetail().getLocCategoryName());
        l3.setText(obj.getDetail().getLocSubcategoryName());
        SharedPreferences pref =
                context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Same role 1 place fields as the other builders.
        if (pref.getInt("roleTypeId", 0) == 1) {
            TextView t6 = listItemView.findViewById(R.id.t6);
            TextView t7 = listItemView.findViewById(R.id.t7);
            TextView t8 = listItemView.findViewById(R.id.t8);
            TextView l6 = listItemView.findViewById(R.id.l6);
            TextView l7 = listItemView.findViewById(R.id.l7);
            TextView l8 = listItemView.findViewById(R.id.l8);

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

        TextView title = listItemView.findViewById(R.id.title);
        if (obj.getBeatType() != null && obj.getBeatType().equals(""))
            title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

                deleteDialog.setView(v);

                ImageView close = v.findViewById(R.id.close);
                TextView t = v.findViewById(R.id.t);
                TextView l3 = v.findViewById(R.id.l3);
                TextView l4 = v.findViewById(R.id.l4);
                TextView l5 = v.findViewById(R.id.l5);

                final AlertDialog letmeknow = deleteDialog.create();
                letmeknow.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                String beatType = obj.getBeatType();

                if (beatType != null) {
                    if (beatType.equals("")) {
                        t.setText("General Beat");
                        TextView t5 = v.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);

                    } else
                        t.setText(beatType);

                }
                // Dates are not checked first; an empty start date throws, so neither l3 nor l4 is
                // updated.
                try {

                    String startDate = formatDatePop(obj.getStartDate());
                    l3.setText(startDate);
                    String endDate = formatDatePop(obj.getEndDate());
                    l4.setText(endDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String status = obj.getBeatStatus();
                l5.setText(status);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        letmeknow.dismiss();
                    }
                });
                letmeknow.show();
            }
        });
        return listItemView;
    }

    /**
     * Type "2" row with registration, engine and chassis numbers in l1 to l3.
     */
    public View addVc(ViewGroup parent, TaskReportResponse.Data obj) {
        View listItemView = LayoutInflater.from(getContext()).
                inflate(R.layout.vc_row_report, parent, false);

        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        SharedPreferences pref =
                context.getSharedPreferences("status", Context.MODE_PRIVATE);

        // No role check comes before these, so for this task type police station, subdivision and
        // district appear for every role.
        TextView t6 = listItemView.findViewById(R.id.t6);
        TextView t7 = listItemView.findViewById(R.id.t7);
        TextView t8 = listItemView.findViewById(R.id.t8);
        TextView l6 = listItemView.findViewById(R.id.l6);
        TextView l7 = listItemView.findViewById(R.id.l7);
        TextView l8 = listItemView.findViewById(R.id.l8);

        t6.setVisibility(View.VISIBLE);
        t7.setVisibility(View.VISIBLE);
        t8.setVisibility(View.VISIBLE);
        l6.setVisibility(View.VISIBLE);
        l7.setVisibility(View.VISIBLE);
        l8.setVisibility(View.VISIBLE);
        l6.setText(obj.getPoliceStation());
        l7.setText(obj.getSubdivision());
        l8.setText(obj.getDistrict());

        l1.setText(obj.getDetail().getRegisterationNo());
        l2.setText(obj.getDetail().getEngineNo());
        l3.setText(obj.getDetail().getChassisNo());
        TextView title = listItemView.findViewById(R.id.title);
        if (obj.getBeatType() != null && obj.getBeatType().equals(""))
            title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

                deleteDialog.setView(v);

                ImageView close = v.findViewById(R.id.close);
                TextView t = v.findViewById(R.id.t);
                TextView l3 = v.findViewById(R.id.l3);
                TextView l4 = v.findViewById(R.id.l4);
                TextView l5 = v.findViewById(R.id.l5);

                final AlertDialog letmeknow = deleteDialog.create();
                letmeknow.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                String beatType = obj.getBeatType();

                // Same beat-type handling as the other popups; an empty beat type hides the status
                // pair.
                if (beatType != null) {
                    if (beatType.equals("")) {
                        t.setText("General Beat");
                        TextView t5 = v.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);

                    } else
                        t.setText(beatType);

                }
                try {

                    String startDate = formatDatePop(obj.getStartDate());
                    l3.setText(startDate);
                    String endDate = formatDatePop(obj.getEndDate());
                    l4.setText(endDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String status = obj.getBeatStatus();
                l5.setText(status);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        letmeknow.dismiss();
                    }
                });
                letmeknow.show();
            }
        });

        return listItemView;
    }

    /**
     * Type "1" row with name, father's name, age group, gender, ID card type and number. Place
     * fields move to t7/l7 to t9/l9 because t6/l6 hold the ID card number in this layout.
     */
    public View addPersonCheck(final ViewGroup parent, TaskReportResponse.Data obj) {
        View listItemView = LayoutInflater.from(getContext()).
                inflate(R.layout.pc_row_report, parent, false);

        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        TextView l4 = listItemView.findViewById(R.id.l4);
        TextView l5 = listItemView.findViewById(R.id.l5);
        final TextView l6 = listItemView.findViewById(R.id.l6);
        final TextView t6 = listItemView.findViewById(R.id.t6);

        SharedPreferences pref =
                context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Role 1 reveals t7 to t9 and l7 to l9 for police station, subdivision and district.
        if (pref.getInt("roleTypeId", 0) == 1) {
            final TextView t7 = listItemView.findViewById(R.id.t7);
            final TextView t8 = listItemView.findViewById(R.id.t8);
            final TextView t9 = listItemView.findViewById(R.id.t9);
            TextView l7 = listItemView.findViewById(R.id.l7);
            TextView l8 = listItemView.findViewById(R.id.l8);
            TextView l9 = listItemView.findViewById(R.id.l9);

            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);
            t9.setVisibility(View.VISIBLE);
            l7.setVisibility(View.VISIBLE);
            l8.setVisibility(View.VISIBLE);
            l9.setVisibility(View.VISIBLE);
            l7.setText(obj.getPoliceStation());
            l8.setText(obj.getSubdivision());
            l9.setText(obj.getDistrict());


        }
        l1.setText(obj.getDetail().getName());
        l2.setText(obj.getDetail().getFatherName());
        l3.setText(obj.getDetail().getAgeGroup());
        l4.setText(obj.getDetail().getGender());
        l5.setText(obj.getDetail().getIdCardType());
        // An empty ID card number hides both its label t6 and value l6 with GONE, collapsing their
        // space. The number must not be null, since equals is called on it directly.
        if (obj.getDetail().getIdCardNo().equals("")) {
            l6.setVisibility(View.GONE);
            t6.setVisibility(View.GONE);
        } else
            l6.setText(obj.getDetail().getIdCardNo());

        TextView title = listItemView.findViewById(R.id.title);
        if (obj.getBeatType() != null && obj.getBeatType().equals(""))
            title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

                deleteDialog.setView(v);

                ImageView close = v.findViewById(R.id.close);
                TextView t = v.findViewById(R.id.t);
                TextView l3 = v.findViewById(R.id.l3);
                TextView l4 = v.findViewById(R.id.l4);
                TextView l5 = v.findViewById(R.id.l5);

                final AlertDialog letmeknow = deleteDialog.create();
                letmeknow.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                String beatType = obj.getBeatType();

                if (beatType != null) {
                    if (beatType.equals("")) {
                        t.setText("General Beat");
                        TextView t5 = v.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);

                    } else
                        t.setText(beatType);

                }
                // As in the other popups, an empty date throws and leaves the date fields with
                // their layout text.
                try {

                    String startDate = formatDatePop(obj.getStartDate());
                    l3.setText(startDate);
                    String endDate = formatDatePop(obj.getEndDate());
                    l4.setText(endDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String status = obj.getBeatStatus();
                l5.setText(status);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        letmeknow.dismiss();
                    }
                });
                letmeknow.show();
            }
        });

        return listItemView;
    }

    /**
     * Type "9" row with person fields in l1 to l6 and vehicle fields in l7 to l9, so the place
     * fields move to t10/l10 to t12/l12. Unlike addPersonCheck, the ID card number is written even
     * when empty.
     */
    public View addPVCheck(ViewGroup parent, TaskReportResponse.Data obj) {
        View listItemView = LayoutInflater.from(getContext()).
                inflate(R.layout.pvc_row_report, parent, false);

        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        TextView l4 = listItemView.findViewById(R.id.l4);
        TextView l5 = listItemView.findViewById(R.id.l5);
        TextView l6 = listItemView.findViewById(R.id.l6);
        TextView l7 = listItemView.findViewById(R.id.l7);
        TextView l8 = listItemView.findViewById(R.id.l8);
        TextView l9 = listItemView.findViewById(R.id.l9);

        l1.setText(obj.getDetail().getName());
        l2.setText(obj.getDetail().getFatherName());
        l3.setText(obj.getDetail().getAgeGroup());
        l4.setText(obj.getDetail().getGender());
        l5.setText(obj.getDetail().getIdCardType());
        l6.setText(obj.getDetail().getIdCardNo());
        l7.setText(obj.getDetail().getRegisterationNo());
        l8.setText(obj.getDetail().getEngineNo());
        l9.setText(obj.getDetail().getChassisNo());

        SharedPreferences pref =
                context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Role 1 only: police station, subdivision and district in l10 to l12.
        if (pref.getInt("roleTypeId", 0) == 1) {
            TextView t10 = listItemView.findViewById(R.id.t10);
            TextView t11 = listItemView.findViewById(R.id.t11);
            TextView t12 = listItemView.findViewById(R.id.t12);
            TextView l10 = listItemView.findViewById(R.id.l10);
            TextView l11 = listItemView.findViewById(R.id.l11);
            TextView l12 = listItemView.findViewById(R.id.l12);

            t10.setVisibility(View.VISIBLE);
            t11.setVisibility(View.VISIBLE);
            t12.setVisibility(View.VISIBLE);
            l10.setVisibility(View.VISIBLE);
            l11.setVisibility(View.VISIBLE);
            l12.setVisibility(View.VISIBLE);
            l10.setText(obj.getPoliceStation());
            l11.setText(obj.getSubdivision());
            l12.setText(obj.getDistrict());


        }
        TextView title = listItemView.findViewById(R.id.title);
        if (obj.getBeatType() != null && obj.getBeatType().equals(""))
            title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

                deleteDialog.setView(v);

                ImageView close = v.findViewById(R.id.close);
                TextView t = v.findViewById(R.id.t);
                TextView l3 = v.findViewById(R.id.l3);
                TextView l4 = v.findViewById(R.id.l4);
                TextView l5 = v.findViewById(R.id.l5);

                final AlertDialog letmeknow = deleteDialog.create();
                letmeknow.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                String beatType = obj.getBeatType();

                if (beatType != null) {
                    if (beatType.equals("")) {
                        t.setText("General Beat");
                        TextView t5 = v.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);

                    } else
                        t.setText(beatType);

                }
                // Unchecked dates: null gives an empty field, and an empty string throws, which
                // the catch absorbs.
                try {

                    String startDate = formatDatePop(obj.getStartDate());
                    l3.setText(startDate);
                    String endDate = formatDatePop(obj.getEndDate());
                    l4.setText(endDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String status = obj.getBeatStatus();
                l5.setText(status);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        letmeknow.dismiss();
                    }
                });
                letmeknow.show();
            }
        });
        return listItemView;
    }

    /**
     * Type "4" row with the incident type name plus the name, mobile number and address of the
     * first entry in the detail's nested list.
     */
    public View addIc(ViewGroup parent, TaskReportResponse.Data obj) {
        View listItemView = LayoutInflater.from(getContext()).
                inflate(R.layout.incident_row_report, parent, false);


        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        TextView l4 = listItemView.findViewById(R.id.l4);
        SharedPreferences pref =
                context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Role 1 place fields, identical to the other builders.
        if (pref.getInt("roleTypeId", 0) == 1) {
            TextView t6 = listItemView.findViewById(R.id.t6);
            TextView t7 = listItemView.findViewById(R.id.t7);
            TextView t8 = listItemView.findViewById(R.id.t8);
            TextView l6 = listItemView.findViewById(R.id.l6);
            TextView l7 = listItemView.findViewById(R.id.l7);
            TextView l8 = listItemView.findViewById(R.id.l8);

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
        l1.setText(obj.getDetail().getIncidentTypeName());
        // Only entry 0 of the nested list is shown. The list must hold at least one entry, since
        // get(0) throws IndexOutOfBoundsException on an empty list.
        l2.setText(obj.getDetail().getDetail().get(0).getName());
        l3.setText(obj.getDetail().getDetail().get(0).getMobile());
        l4.setText(obj.getDetail().getDetail().get(0).getAddress());
        TextView title = listItemView.findViewById(R.id.title);
        if (obj.getBeatType() != null && obj.getBeatType().equals(""))
            title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

                deleteDialog.setView(v);

                ImageView close = v.findViewById(R.id.close);
                TextView t = v.findViewById(R.id.t);
                TextView l3 = v.findViewById(R.id.l3);
                TextView l4 = v.findViewById(R.id.l4);
                TextView l5 = v.findViewById(R.id.l5);

                final AlertDialog letmeknow = deleteDialog.create();
                letmeknow.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));


                String beatType = obj.getBeatType();

                if (beatType != null) {
                    if (beatType.equals("")) {
                        t.setText("General Beat");
                        TextView t5 = v.findViewById(R.id.t5);
                        t5.setVisibility(View.GONE);
                        l5.setVisibility(View.GONE);

                    } else
                        t.setText(beatType);

                }
                try {

                    String startDate = formatDatePop(obj.getStartDate());
                    l3.setText(startDate);
                    // A null end date falls back to the start date, so both fields show the same
                    // day. An empty end date still goes to formatDatePop and throws.
                    if (obj.getEndDate() != null) {
                        String endDate = formatDatePop(obj.getEndDate());
                        l4.setText(endDate);
                    } else {
                        String endDate = formatDatePop(obj.getStartDate());
                        l4.setText(endDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String status = obj.getBeatStatus();
                l5.setText(status);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        letmeknow.dismiss();
                    }
                });
                letmeknow.show();
            }
        });
        return listItemView;
    }

    /**
     * Row for task type "8" (IMEI check): the type "6" row, with its place fields and beat popup,
     * showing the IMEI number, whether it was verified, the comments and the date of the check.
     */
    public View addImei(ViewGroup parent, TaskReportResponse.Data obj) {
        // addBcc supplies the layout, the role 1 place fields and the beat popup, and the lines
        // below overwrite the text it put in l1 to l4. Only the exact string "1" counts as
        // verified; null or any other value shows "Not verified".
        View listItemView = addBcc(parent, obj);
        ((TextView) listItemView.findViewById(R.id.l1)).setText(obj.getDetail().getImeiNo());
        ((TextView) listItemView.findViewById(R.id.l2)).setText("1".equals(obj.getDetail().getIsVerify()) ? "Verified" : "Not verified");
        ((TextView) listItemView.findViewById(R.id.l3)).setText(obj.getDetail().getComments());
        // The created date is a full timestamp, so it goes through formatDate rather than
        // formatDatePop. If it fails to parse, l4 keeps the address that addBcc wrote there.
        try {
            ((TextView) listItemView.findViewById(R.id.l4)).setText(formatDate(obj.getCreatedDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return listItemView;
    }

    /**
     * Turns a full timestamp into day-first form with a 12-hour clock: fields read as yyyy-MM-dd
     * HH:mm:ss come out as dd-MM-yyyy hh:mm aa. For example, hour 14 becomes 02 with the PM
     * marker, and hour 0 becomes 12 with AM.
     */
    private String formatDate(String date) throws ParseException {
        // New formatters are made on each call, so no SimpleDateFormat instance, a class that is
        // not thread-safe, is ever shared. Both use the default locale and time zone, so parse and
        // format add no zone shift, but the AM/PM text follows the device locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        // Parsing is lenient by default, so month 13 rolls over into January of the next year
        // instead of failing. Text that does not match the pattern throws ParseException to the
        // caller.
        Date parsed = inputFormat.parse(date);

        String outputText = outputFormat.format(parsed);
        return outputText;
    }

    /**
     * Date-only variant: fields read as yyyy-MM-dd come out as dd-MM-yyyy, with any time part
     * after the date ignored by parse. An empty or malformed string throws ParseException, which
     * every caller catches.
     */
    private String formatDatePop(String date) throws ParseException {
        if (date != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date parsed = inputFormat.parse(date);

            String outputText = outputFormat.format(parsed);
            return outputText;
        }
        // Reached only for a null date, so callers can pass the result straight to setText and get
        // an empty field.
        return "";

    }
}
