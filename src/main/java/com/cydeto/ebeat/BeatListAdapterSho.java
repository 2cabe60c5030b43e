/*
 * Builds beat list rows whose layout and actions depend on the mode string given at construction,
 * and sends the requests those rows trigger: approve, approve with a comment, cancel with a
 * reason, and fetch a task summary. getView picks one row builder per mode. Each builder inflates
 * a fresh view, fills in beat type, officer, station, dates and a task total, and wires its
 * buttons. Every request uses a Retrofit client from APIClient with the "auth" token from the
 * "status" shared preferences. Each request shows a progress dialog that both callbacks dismiss.
 * Approved or cancelled beats are removed from the adapter, which refreshes the list, and a tap on
 * a task total opens a popup of per-category counts.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list of beats is passed to ArrayAdapter, so remove(beat) in the request callbacks changes
 * that same list and redraws the rows. Resource id 0 is given to super because the row builders
 * below inflate their own layouts.
 */
public class BeatListAdapterSho extends ArrayAdapter<BeatResponse.Beat> {

    /**
     * The Activity from the constructor, used to start Map_popup, S19F01 and the location settings
     * screen and to build some dialogs. Other code uses getContext(), which returns this same
     * object because it was also passed to super.
     */
    Context context;
    public ProgressDialog progressDialog;
    /**
     * Selects the row builder in getView: "approvalPending", "modify", "active", "pending", "auto"
     * or "cancel". It is also read in showTaskSummaryAlert, where only "active" keeps the perform
     * button. It is compared with equals, so a null mode throws NullPointerException in getView.
     */
    String mode;
    public BeatListAdapterSho(Activity context, ArrayList<BeatResponse.Beat> list, String mode){
        super(context,0, list);
        this.context = context;
        this.mode = mode;
    }
    /**
     * For each known mode the recycled convertView is ignored and a new row is inflated, so
     * nothing from an earlier beat carries over. For any other mode the incoming convertView,
     * possibly null, is returned unchanged. "auto" uses the same builder as "pending". "cancel" is
     * tested by a separate if, but it matches none of the earlier strings, so only one builder
     * ever runs.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        BeatResponse.Beat beat = getItem(position);

        if(mode.equals("approvalPending")) listItemView = approveBeat(parent,beat);
        else if(mode.equals("modify")) listItemView = modifyBeat(parent,beat);
        else if(mode.equals("active")) listItemView = activeBeat(parent,beat);
        else if(mode.equals("pending")) listItemView = pendingBeat(parent,beat);
        else if(mode.equals("auto")) listItemView = pendingBeat(parent,beat);
        if(mode.equals("cancel")) listItemView = cancelBeat(parent,beat);
        return listItemView;
    }

    /**
     * Builds a row awaiting approval with two actions: approve at once, or approve with remarks
     * typed into a dialog. Both actions remove the beat from the list on a "200" status. The row
     * also has a map icon and a tappable task total.
     */
    private View approveBeat(ViewGroup parent, BeatResponse.Beat beat) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.approve_beat_sho, parent, false);

        TextView officerName = convertView.findViewById(R.id.l1);
        TextView stationName = convertView.findViewById(R.id.l2);
        TextView startDate = convertView.findViewById(R.id.l3);
        TextView dueDate = convertView.findViewById(R.id.l4);
        TextView totalTasks = convertView.findViewById(R.id.l5);
        TextView title = convertView.findViewById(R.id.title);

        title.setText(beat.getBeatType());
        officerName.setText(beat.getOfficerName());
        stationName.setText(beat.getDetail().getValue());

        // An empty due date hides both its label (t4) and its value. The formatting attempt below
        // then fails on "" and is swallowed.
        if(beat.getDueDate().equals("")){
            convertView.findViewById(R.id.t4).setVisibility(View.GONE);
            dueDate.setVisibility(View.GONE);
        }


        // The start date is set before the due date. If the start date fails to parse, the due
        // date line is skipped and both views keep their layout text. If only the due date fails,
        // the start date still shows.
        try {
            startDate.setText(formatDate(beat.getStartDate()));
            dueDate.setText(formatDate(beat.getDueDate()));
        }catch (Exception e){
        }

        Button approve = convertView.findViewById(R.id.approve);
        Button approveRem = convertView.findViewById(R.id.approveRem);
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown as indeterminate, then its content is swapped for the custom
                // spinner layout on a transparent window. This local variable hides the field of
                // the same name, and the callbacks dismiss this local one.
                ProgressDialog progressDialog = ProgressDialog.show(getContext(), null, null, true);
                progressDialog.setContentView(R.layout.prograss_bar);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Mode 0 is the private preferences mode. A missing "auth" entry yields an empty
                // string, which is still passed as the first argument of the call.
                SharedPreferences pref = getContext().getSharedPreferences("status", 0);

                APIInterfaceSho api = APIClient.getClient().create(APIInterfaceSho.class);
                JsonObject jsonObject = new JsonObject();

                try {
                    jsonObject.addProperty("beatId",beat.getBeatId());
                } catch (JsonIOException e) {
                    e.printStackTrace();
                }

                // enqueue runs the request off the main thread and delivers the callbacks back on
                // it, so the toasts and remove(beat) can touch the UI directly.
                api.beatApproveSubmit(pref.getString("auth", ""), jsonObject).enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        // Success needs a body and the status string exactly "200". Retrofit gives
                        // a null body for a non-2xx HTTP reply, which falls to the error toast.
                        if (response.body() != null && response.body().getStatusCode().equals("200")) {
                            ToastMaker.makeToast("Beat Approved Successfully!",getContext());
                            remove(beat);
                        } else {
                            ToastMaker.makeError("Something went wrong!",getContext());
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        // The no-connection message is shown only for an UnknownHostException,
                        // raised when the host name cannot be resolved. Every other failure gets
                        // the generic message.
                        progressDialog.dismiss();
                        if(t instanceof UnknownHostException){
                            ToastMaker.makeError("Please check your internet connection!",getContext());
                        }else {
                            ToastMaker.makeError(getContext(), "Something went wrong!");
                        }
                        call.cancel();
                    }
                });
            }
        });
        approveRem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a remarks dialog. Its submit button sends beatId plus the typed comment,
                // and its close icon dismisses it without sending.
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_remarks, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setView(dialogView);
                ImageView cancel = dialogView.findViewById(R.id.close);
                EditText remarks = dialogView.findViewById(R.id.com);
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button submit = dialogView.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a completely empty field is rejected, and no request is made in
                        // that case. The text is not trimmed, so spaces alone pass.
                        if (remarks.getText().toString().equals("")) {
                            ToastMaker.makeError("Please enter the remarks!", getContext());
                        } else {
                            ProgressDialog progressDialog = ProgressDialog.show(getContext(), null, null, true);
                            progressDialog.setContentView(R.layout.prograss_bar);
                            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            SharedPreferences pref = getContext().getSharedPreferences("status", 0);

                            APIInterfaceSho api = APIClient.getClient().create(APIInterfaceSho.class);

                            JsonObject jsonObject = new JsonObject();

                            try {
                                jsonObject.addProperty("beatId",beat.getBeatId());
                                jsonObject.addProperty("comment", remarks.getText().toString());
                            } catch (JsonIOException e) {
                                e.printStackTrace();
                            }

                            api.beatApproveSubmitComment(pref.getString("auth", ""), jsonObject).enqueue(new Callback<GenericResponse>() {
                                @Override
                                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                                        ToastMaker.makeToast("Beat Approved Successfully!",getContext());
                                        remove(beat);
                                    } else {
                                        ToastMaker.makeError("Something went wrong!",getContext());
                                    }
                                    // On any server reply both the remarks dialog and the spinner
                                    // close. onFailure closes only the spinner, so the remarks
                                    // dialog stays open with its text for another try.
                                    alertDialog.dismiss();
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<GenericResponse> call, Throwable t) {
                                    progressDialog.dismiss();
                                    if(t instanceof UnknownHostException){
                                        ToastMaker.makeError("Please check your internet connection!",getContext());
                                    }else {
                                        ToastMaker.makeError(getContext(), "Something went wrong!");
                                    }
                                    call.cancel();
                                }
                            });
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        // The map icon starts Map_popup with the beat's start and end coordinates as the sLat,
        // sLng, eLat and eLng extras.
        ImageView som = convertView.findViewById(R.id.som);

        som.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(context, Map_popup.class);
                i.putExtra("sLat",beat.getStartLat());
                i.putExtra("sLng",beat.getStartLng());
                i.putExtra("eLat",beat.getEndLat());
                i.putExtra("eLng",beat.getEndLng());
                context.startActivity(i);
            }
        });

        // This row adds only completed and pending; the other rows also add assigned. For example,
        // "4" completed and "3" pending show 7. A count that is not a decimal integer makes
        // parseInt throw NumberFormatException, which is not caught and leaves getView.
        int total = Integer.parseInt(beat.getTaskSummary().getCompleted())+Integer.parseInt(beat.getTaskSummary().getPending());
        totalTasks.setText(""+total);
        // A tap fetches a fresh summary from the server instead of using the counts embedded in
        // the beat.
        totalTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               getBeatTaskSummary(beat);
            }
        });

        return  convertView;
    }


    /**
     * Sends the cancel request for one beat with the given reason; the reason is sent exactly as
     * typed. alertDialog is the reason dialog to close on reply and may be null. Java picks this
     * overload or the row builder by parameter types.
     */
    private void cancelBeat(BeatResponse.Beat beat, String reason, AlertDialog alertDialog) {
        JsonObject jsonObject = new JsonObject();

        ProgressDialog progressDialog = ProgressDialog.show(context, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences pref = getContext().getSharedPreferences("status", 0);

        APIInterface api = APIClient.getClient().create(APIInterface.class);
        try {
            jsonObject.addProperty("beatId",beat.getBeatId());
            jsonObject.addProperty("reason",reason);
        } catch (JsonIOException e) {
            Log.e("CancelBeat", "cancelBeat: "+e.getMessage());
        }

        // This uses APIInterface, while the approve calls above use APIInterfaceSho.
        api.beatCancelSubmit(pref.getString("auth", ""), jsonObject).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                // Both dialogs close as soon as the server replies, before the body is checked.
                progressDialog.dismiss();
                if (alertDialog!=null) alertDialog.dismiss();

                // A non-"200" body shows the server's own message in a long toast. Only a missing
                // body falls back to the generic text.
                if (response.body()!=null) {
                    if (response.body().statusCode.equals("200")) {
                        remove(beat);
                        ToastMaker.makeToast("Beat Cancelled successfully!",context);
                    } else {
                        ToastMaker.makeErrorLong(getContext(), response.body().getMessage());
                    }
                } else {
                    ToastMaker.makeError(getContext(), "Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // On a network failure the reason dialog is not dismissed, so the user can press
                // cancel again with the same text.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getContext());
                } else {
                    ToastMaker.makeError(getContext(), "Something went wrong!");
                }
                call.cancel();

                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a report row from beat_report_row. Its total is completed plus pending, and a tap
     * opens a popup filled from the beat's embedded task summary without any request.
     */
    private View autoBeat(ViewGroup parent, BeatResponse.Beat beat) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.beat_report_row, parent, false);

        TextView officerName = convertView.findViewById(R.id.l1);
        TextView stationName = convertView.findViewById(R.id.l2);
        TextView startDate = convertView.findViewById(R.id.l3);
        TextView dueDate = convertView.findViewById(R.id.l4);
        TextView totalTasks = convertView.findViewById(R.id.l5);
        TextView title = convertView.findViewById(R.id.title);


        title.setText(beat.getBeatType());
        officerName.setText(beat.getOfficerName());
        stationName.setText(beat.getDetail().getValue());

        if(beat.getDueDate().equals("")){
            convertView.findViewById(R.id.t4).setVisibility(View.GONE);
            dueDate.setVisibility(View.GONE);
        }

        try {
            startDate.setText(formatDate(beat.getStartDate()));
            dueDate.setText(formatDate(beat.getDueDate()));
        }catch (Exception e){
        }

        // Same sum as in approveBeat: for example, "2" completed and "5" pending show 7. A count
        // that is not a number throws out of this method.
        int total = Integer.parseInt(beat.getTaskSummary().getCompleted())+Integer.parseInt(beat.getTaskSummary().getPending());
        totalTasks.setText(""+total);
        totalTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View dialogView = LayoutInflater.from(context).inflate(R.layout.task_popup, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setView(dialogView);
                ImageView cancel = dialogView.findViewById(R.id.close);
                TextView taskHeading = dialogView.findViewById(R.id.t);
                final AlertDialog alertDialog = dialogBuilder.create();
                taskHeading.setText("Task Details");
                Button perform = dialogView.findViewById(R.id.perform);
                TextView bS = dialogView.findViewById(R.id.l3);
                TextView bE = dialogView.findViewById(R.id.l4);
                TextView pc_pend = dialogView.findViewById(R.id.pc_pend);
                TextView pc_com = dialogView.findViewById(R.id.pc_com);
                TextView lh_pend = dialogView.findViewById(R.id.lh_pend);
                TextView lh_com = dialogView.findViewById(R.id.lh_com);
                TextView bcc_pend = dialogView.findViewById(R.id.bcc_pend);
                TextView bcc_com = dialogView.findViewById(R.id.bcc_com);
                TextView sc_pend = dialogView.findViewById(R.id.sc_pend);
                TextView sc_com = dialogView.findViewById(R.id.sc_com);
                TableRow row1 = dialogView.findViewById(R.id.pc_row);
                TableRow row2 = dialogView.findViewById(R.id.lh_row);
                TableRow row3 = dialogView.findViewById(R.id.bcc_row);
                TableRow row4 = dialogView.findViewById(R.id.sc_row);
                // The perform button is always hidden in this popup.
                perform.setVisibility(View.GONE);
                // A category row is hidden only when both of its counts are the exact text "0". A
                // value such as "00" keeps the row visible.
                if (beat.getTaskSummary().getPremises_check_pend().equals("0") && beat.getTaskSummary().getPremises_check_completed().equals("0")) {
                    row1.setVisibility(View.GONE);
                }
                if (beat.getTaskSummary().getLh_completed().equals("0") && beat.getTaskSummary().getLh_pend().equals("0")) {
                    row2.setVisibility(View.GONE);
                }
                if (beat.getTaskSummary().getBcc_completed().equals("0") && beat.getTaskSummary().getBcc_pend().equals("0")) {
                    row3.setVisibility(View.GONE);
                }
                if (beat.getTaskSummary().getScc_completed().equals("0") && beat.getTaskSummary().getScc_pend().equals("0")) {
                    row4.setVisibility(View.GONE);
                }
                // Unlike showTaskSummaryAlert, these dates are shown without the ": " prefix. A
                // parse failure on the start date also leaves the end date unset.
                try {
                    bS.setText(formatDatePopUp(beat.getStartDate()));
                    bE.setText(formatDatePopUp(beat.getDueDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                pc_pend.setText(beat.getTaskSummary().getPremises_check_pend());
                pc_com.setText(beat.getTaskSummary().getPremises_check_completed());
                lh_pend.setText(beat.getTaskSummary().getLh_pend());
                lh_com.setText(beat.getTaskSummary().getLh_completed());
                bcc_pend.setText(beat.getTaskSummary().getBcc_pend());
                bcc_com.setText(beat.getTaskSummary().getBcc_completed());
                sc_pend.setText(beat.getTaskSummary().getScc_pend());
                sc_com.setText(beat.getTaskSummary().getScc_completed());

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                Intent i = new Intent(context, S19F01.class);
                i.putExtra("beatId", beat.getBeatId());
                i.putExtra("isBeat", true);
                perform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        context.startActivity(i);
                    }
                });
                alertDialog.show();
            }
        });
        return  convertView;
    }

    /**
     * Builds a row for beats that can still be edited. Modify opens BeatCreateSHO in edit mode,
     * the map icon shows the route, and the total opens the server summary.
     */
    private View modifyBeat(ViewGroup parent, BeatResponse.Beat beat) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.beat_modify_list_sho, parent, false);

        TextView officerName = convertView.findViewById(R.id.l1);
        TextView stationName = convertView.findViewById(R.id.l2);
        TextView startDate = convertView.findViewById(R.id.l3);
        TextView dueDate = convertView.findViewById(R.id.l4);
        TextView totalTasks = convertView.findViewById(R.id.l5);
        TextView title = convertView.findViewById(R.id.title);

        title.setText(beat.getBeatType());
        officerName.setText(beat.getOfficerName());
        stationName.setText(beat.getDetail().getValue());

        if(beat.getDueDate().equals("")){
            convertView.findViewById(R.id.t4).setVisibility(View.GONE);
            dueDate.setVisibility(View.GONE);
        }

        try {
            startDate.setText(formatDate(beat.getStartDate()));
            dueDate.setText(formatDate(beat.getDueDate()));
        }catch (Exception e){
        }
        Button modify = convertView.findViewById(R.id.modify);

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEdit=true together with beatId tells BeatCreateSHO which beat to load for
                // editing.
                Intent i = new Intent(getContext(),BeatCreateSHO.class);
                i.putExtra("isEdit",true);
                i.putExtra("beatId",beat.getBeatId());
                getContext().startActivity(i);
            }
        });

        ImageView som = convertView.findViewById(R.id.som);

        som.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(context, Map_popup.class);
                i.putExtra("sLat",beat.getStartLat());
                i.putExtra("sLng",beat.getStartLng());
                i.putExtra("eLat",beat.getEndLat());
                i.putExtra("eLng",beat.getEndLng());
                context.startActivity(i);
            }
        });
        // This total includes assigned tasks: for example, "1" completed, "2" pending and "3"
        // assigned show 6.
        int total = Integer.parseInt(beat.getTaskSummary().getCompleted())+Integer.parseInt(beat.getTaskSummary().getPending())+Integer.parseInt(beat.getTaskSummary().getAssigned());
        totalTasks.setText(""+total);
        totalTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBeatTaskSummary(beat);
            }
        });

        return  convertView;
    }

    /**
     * Builds a row whose cancel button asks for a reason first, through cancelReason. The row also
     * has the map icon and the total popup.
     */
    private View cancelBeat(ViewGroup parent, BeatResponse.Beat beat) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.beat_cancel_list_sho, parent, false);

        TextView officerName = convertView.findViewById(R.id.l1);
        TextView stationName = convertView.findViewById(R.id.l2);
        TextView startDate = convertView.findViewById(R.id.l3);
        TextView dueDate = convertView.findViewById(R.id.l4);
        TextView totalTasks = convertView.findViewById(R.id.l5);
        TextView title = convertView.findViewById(R.id.title);

        title.setText(beat.getBeatType());
        officerName.setText(beat.getOfficerName());
        stationName.setText(beat.getDetail().getValue());

        if(beat.getDueDate().equals("")){
            convertView.findViewById(R.id.t4).setVisibility(View.GONE);
            dueDate.setVisibility(View.GONE);
        }

        try {
            startDate.setText(formatDate(beat.getStartDate()));
            dueDate.setText(formatDate(beat.getDueDate()));
        }catch (Exception e){
        }
        Button cancel = convertView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelReason(beat);
            }
        });

        ImageView som = convertView.findViewById(R.id.som);

        som.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(context, Map_popup.class);
                i.putExtra("sLat",beat.getStartLat());
                i.putExtra("sLng",beat.getStartLng());
                i.putExtra("eLat",beat.getEndLat());
                i.putExtra("eLng",beat.getEndLng());
                context.startActivity(i);
            }
        });
        int total = Integer.parseInt(beat.getTaskSummary().getCompleted())+Integer.parseInt(beat.getTaskSummary().getPending())+Integer.parseInt(beat.getTaskSummary().getAssigned());
        totalTasks.setText(""+total);
        totalTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               getBeatTaskSummary(beat);
            }
        });
        return  convertView;
    }

    /**
     * Shows the reason dialog, then attaches its listeners. This works because clicks are handled
     * later on the same thread. The close icon only dismisses the dialog; the cancel button starts
     * the request and leaves closing to the reply callback.
     */
    private void cancelReason(BeatResponse.Beat beat) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.beat_cancel_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(dialogView);
        Button cancel = dialogView.findViewById(R.id.cancel);
        EditText reason = dialogView.findViewById(R.id.reason);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();

        ImageView x = dialogView.findViewById(R.id.close);
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is read at click time and passed to the request method together
                // with this dialog, so a server reply can close it.
                cancelBeat(beat,reason.getText().toString(), alertDialog);
            }
        });
    }

    /**
     * Builds an active-beat row from beat_list_sho, with the map icon and a three-part total. In
     * the summary popup opened from here, the perform button stays visible because mode is
     * "active".
     */
    private View activeBeat(ViewGroup parent, BeatResponse.Beat beat) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.beat_list_sho, parent, false);

        TextView officerName = convertView.findViewById(R.id.l1);
        TextView stationName = convertView.findViewById(R.id.l2);
        TextView startDate = convertView.findViewById(R.id.l3);
        TextView dueDate = convertView.findViewById(R.id.l4);
        TextView totalTasks = convertView.findViewById(R.id.l5);
        TextView title = convertView.findViewById(R.id.title);


        title.setText(beat.getBeatType());
        officerName.setText(beat.getOfficerName());
        stationName.setText(beat.getDetail().getValue());

        if(beat.getDueDate().equals("")){
            convertView.findViewById(R.id.t4).setVisibility(View.GONE);
            dueDate.setVisibility(View.GONE);
        }

        try {
            startDate.setText(formatDate(beat.getStartDate()));
            dueDate.setText(formatDate(beat.getDueDate()));
        }catch (Exception e){
        }

        Button view = convertView.findViewById(R.id.viewBeat);

        ImageView som = convertView.findViewById(R.id.som);

        som.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(context, Map_popup.class);
                i.putExtra("sLat",beat.getStartLat());
                i.putExtra("sLng",beat.getStartLng());
                i.putExtra("eLat",beat.getEndLat());
                i.putExtra("eLng",beat.getEndLng());
                context.startActivity(i);
            }
        });

        // Same three-part sum as in modifyBeat. An unparsable count throws before the row is
        // returned.
        int total = Integer.parseInt(beat.getTaskSummary().getCompleted())+Integer.parseInt(beat.getTaskSummary().getPending())+Integer.parseInt(beat.getTaskSummary().getAssigned());
        totalTasks.setText(""+total);
        totalTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               getBeatTaskSummary(beat);
            }
        });
        return  convertView;
    }

    /**
     * Builds the row for "pending" and "auto" modes from the same layout as activeBeat, hiding the
     * viewBeat button.
     */
    private View pendingBeat(ViewGroup parent, BeatResponse.Beat beat) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.beat_list_sho, parent, false);

        TextView officerName = convertView.findViewById(R.id.l1);
        TextView stationName = convertView.findViewById(R.id.l2);
        TextView startDate = convertView.findViewById(R.id.l3);
        TextView dueDate = convertView.findViewById(R.id.l4);
        TextView totalTasks = convertView.findViewById(R.id.l5);
        TextView title = convertView.findViewById(R.id.title);


        title.setText(beat.getBeatType());
        officerName.setText(beat.getOfficerName());
        stationName.setText(beat.getDetail().getValue());

        if(beat.getDueDate().equals("")){
            convertView.findViewById(R.id.t4).setVisibility(View.GONE);
            dueDate.setVisibility(View.GONE);
        }

        try {
            startDate.setText(formatDate(beat.getStartDate()));
            dueDate.setText(formatDate(beat.getDueDate()));
        }catch (Exception e){
        }

        Button view = convertView.findViewById(R.id.viewBeat);
        view.setVisibility(View.GONE);

        ImageView som = convertView.findViewById(R.id.som);

        som.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(context, Map_popup.class);
                i.putExtra("sLat",beat.getStartLat());
                i.putExtra("sLng",beat.getStartLng());
                i.putExtra("eLat",beat.getEndLat());
                i.putExtra("eLng",beat.getEndLng());
                context.startActivity(i);
            }
        });

        // Same three-part sum as the other rows. For example, "0", "0" and "5" show 5.
        int total = Integer.parseInt(beat.getTaskSummary().getCompleted())+Integer.parseInt(beat.getTaskSummary().getPending())+Integer.parseInt(beat.getTaskSummary().getAssigned());
        totalTasks.setText(""+total);
        totalTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBeatTaskSummary(beat);
            }
        });
        return  convertView;
    }

    /**
     * Fetches the task summary for one beat and hands it to showTaskSummaryAlert. The spinner
     * covers the request and is dismissed in both callbacks.
     */
    private void getBeatTaskSummary(BeatResponse.Beat beat){
        JsonObject jsonObject = new JsonObject();

        ProgressDialog progressDialog = ProgressDialog.show(context, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences pref = getContext().getSharedPreferences("status", 0);

        APIInterface api = APIClient.getClient().create(APIInterface.class);

        try {
            jsonObject.addProperty("beatId",beat.getBeatId());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        api.getBeatTaskSummary(pref.getString("auth",""),jsonObject).enqueue(new Callback<BeatTaskSummary>() {
            @Override
            public void onResponse(Call<BeatTaskSummary> call, Response<BeatTaskSummary> response) {
                if(response.body()!=null){
                    // The popup dates and id come from the beat already in the list. Only the
                    // per-category counts come from the response.
                    showTaskSummaryAlert(response.body(),beat.getStartDate(), beat.getDueDate(),beat.getBeatId());
                }else{
                    ToastMaker.makeError(getContext(),"Something went wrong!");
                }
                // The spinner is dismissed after the popup is shown, on a null body as well.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BeatTaskSummary> call, Throwable t) {
                if(t instanceof UnknownHostException){
                    ToastMaker.makeError("Please check your internet connection!",getContext());
                }else {
                    ToastMaker.makeError(getContext(), "Something went wrong!");
                }
                call.cancel();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fills the task_popup dialog from a server summary. s and e are the beat's start and due
     * dates in "yyyy-MM-dd HH:mm:ss" form, and id is the beat id passed to S19F01.
     */
    private void showTaskSummaryAlert(BeatTaskSummary body,String s, String e, String id) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.task_popup, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        ImageView cancel = dialogView.findViewById(R.id.close);
        Button perform = dialogView.findViewById(R.id.perform);
        TextView bS = dialogView.findViewById(R.id.l3);
        TextView bE= dialogView.findViewById(R.id.l4);
        TextView pc_pend = dialogView.findViewById(R.id.pc_pend);
        TextView pc_com = dialogView.findViewById(R.id.pc_com);
        TextView lh_pend = dialogView.findViewById(R.id.lh_pend);
        TextView lh_com = dialogView.findViewById(R.id.lh_com);
        TextView bcc_pend = dialogView.findViewById(R.id.bcc_pend);
        TextView bcc_com = dialogView.findViewById(R.id.bcc_com);
        TextView sc_pend = dialogView.findViewById(R.id.sc_pend);
        TextView sc_com = dialogView.findViewById(R.id.sc_com);
        TableRow row1 = dialogView.findViewById(R.id.pc_row);
        TableRow row2 = dialogView.findViewById(R.id.lh_row);
        TableRow row3 = dialogView.findViewById(R.id.bcc_row);
        TableRow row4 = dialogView.findViewById(R.id.sc_row);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Only the "active" mode keeps the perform button, so tasks can be performed only from
        // active beat rows.
        if (!mode.equals("active")){
            perform.setVisibility(View.GONE);
        }

        // A category row is hidden when both its pending and completed texts equal "0". For
        // example, "0" and "3" keep the row visible.
        if(body.getTaskSummary().getTasksPremisesCheckPending().equals("0") && body.getTaskSummary().getTasksPremisesCheckCompleted().equals("0")){
            row1.setVisibility(View.GONE);
        }
        if(body.getTaskSummary().getTasksLockedHouseCompleted().equals("0") && body.getTaskSummary().getTasksLockedHousePending().equals("0")){
            row2.setVisibility(View.GONE);
        }
        if(body.getTaskSummary().getTasksBadCharacterCheckCompleted().equals("0") && body.getTaskSummary().getTasksBadCharacterCheckPending().equals("0")){
            row3.setVisibility(View.GONE);
        }
        if(body.getTaskSummary().getTasksSeniorCitizensCompleted().equals("0") && body.getTaskSummary().getTasksSeniorCitizensPending().equals("0")){
            row4.setVisibility(View.GONE);
        }
        // Each date gets a ": " prefix. If the start date fails to parse, neither date is set; if
        // only the end date fails, the start date still shows.
        try {
            bS.setText(": " +  formatDatePopUp(s));
            bE.setText(": " + formatDatePopUp(e));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        pc_pend.setText(body.getTaskSummary().getTasksPremisesCheckPending());
        pc_com.setText(body.getTaskSummary().getTasksPremisesCheckCompleted());
        lh_pend.setText(body.getTaskSummary().getTasksLockedHousePending());
        lh_com.setText(body.getTaskSummary().getTasksLockedHouseCompleted());
        bcc_pend.setText(body.getTaskSummary().getTasksBadCharacterCheckPending());
        bcc_com.setText(body.getTaskSummary().getTasksBadCharacterCheckCompleted());
        sc_pend.setText(body.getTaskSummary().getTasksSeniorCitizensPending());
        sc_com.setText(body.getTaskSummary().getTasksSeniorCitizensCompleted());

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The intent is built once per popup. Perform closes the dialog before starting S19F01
        // with this beat's id and isBeat=true.
        Intent i = new Intent(context, S19F01.class);
        i.putExtra("beatId",id);
        i.putExtra("isBeat",true);
        perform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                context.startActivity(i);
            }
        });
        alertDialog.show();
    }

    /**
     * Shows a fixed message that a new beat cannot be activated while another is active, with an
     * OK button that only dismisses the dialog.
     */
    private void openAlert() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.popup_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(dialogView);
        Button ok = dialogView.findViewById(R.id.ok);
        TextView t = dialogView.findViewById(R.id.title);
        t.setText("You can't activate new beat as some beat is already in active!");

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Parses and formats with the default time zone on both sides, so the clock time is only
     * rewritten, never shifted. The 24-hour hour 14 becomes 02 followed by the default locale's PM
     * marker. Text that does not match the input pattern throws ParseException to the caller.
     */
    private String formatDate(String dateStr) throws ParseException {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = formatter.parse(dateStr);
        SimpleDateFormat sdfOutPutToSend = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        String out = sdfOutPutToSend.format(date);
        return out;
    }
    /**
     * Same parse as formatDate, but keeps only day, month and year with dashes, dropping the time
     * for the popup.
     */
    private String formatDatePopUp(String dateStr) throws ParseException {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = formatter.parse(dateStr);
        SimpleDateFormat sdfOutPutToSend = new SimpleDateFormat("dd-MM-yyyy");
        String out = sdfOutPutToSend.format(date);
        return out;
    }
    /**
     * Builds a dialog that cannot be dismissed by back or outside taps. "Yes" opens the system
     * location source settings screen through the stored context, and "No" cancels the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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

    public void callApi(String date) {

    }
}
