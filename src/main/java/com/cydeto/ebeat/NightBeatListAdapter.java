/*
 * Turns each night-beat record into a row whose one button leads to one of two request paths,
 * chosen by whether checkId is set. The open path calls submitCheck directly. The close path goes
 * through askReason and then updateCheck, which needs the reason dialog so it can dismiss it. Both
 * network methods do the same steps in order: get the Retrofit from APIClient, show a progress
 * dialog and keep it in progressDialog, build a JSON body, read the auth string from the "status"
 * preferences, enqueue the call, then dismiss the dialog in the callback and report to the
 * listener.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One nightbeat_user_row per active night beat: the officer, the mobile number, the beat type and
 * its location, and a check button. A beat with no open check offers "hold for verification",
 * which opens a check through nightBeatCheckSubmit. A beat whose check is open offers "close
 * verification", which asks for a reason and closes the check through nightBeatCheckUpdate. After
 * a successful call the listener's onSuccess lets the screen reload the list; a failed one calls
 * onFailure.
 */
public class NightBeatListAdapter extends ArrayAdapter<NightBeatListResponse.Data> {

    /**
     * Kept as an Activity because the dialogs below need one.
     */
    Activity context;
    /**
     * Receives onSuccess or onFailure once for every request attempt, including the early return
     * when APIClient has no client. Closing the reason dialog without submitting tells it nothing.
     */
    FirebaseUpdateListener listener;
    /**
     * Assigned by each network method just before its call and dismissed in both of that call's
     * callbacks.
     */
    public ProgressDialog progressDialog;

    /**
     * Resource 0 goes to super because getView inflates nightbeat_user_row itself. beats is the
     * list the adapter draws from.
     */
    public NightBeatListAdapter(Activity context, ArrayList<NightBeatListResponse.Data> beats, FirebaseUpdateListener listener) {
        super(context, 0, beats);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old text and listener, so all of them are set again here.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.nightbeat_user_row, parent, false);
        }
        final NightBeatListResponse.Data beat = getItem(position);

        TextView name = convertView.findViewById(R.id.name);
        TextView mob = convertView.findViewById(R.id.mob);
        TextView beatType = convertView.findViewById(R.id.beatType);
        TextView location = convertView.findViewById(R.id.location);
        Button check = convertView.findViewById(R.id.check);

        name.setText(beat.getUserFirstname());
        mob.setText(beat.getUserMobile());
        beatType.setText(beat.getBeatTypeName());
        location.setText(beat.getLocation());

        // Example: checkId "c1" gives the close-verification label and askReason; null or "" gives
        // hold-for-verification and submitCheck. The value is captured when the row is bound, so a
        // recycled row acts on the beat it shows now.
        final boolean isOpen = beat.getCheckId() != null && !beat.getCheckId().isEmpty();
        check.setText(isOpen ? R.string.closeverification : R.string.holdforverification);
        // A new listener is set on every bind and replaces the one left from the row's previous
        // beat.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    askReason(beat);
                } else {
                    submitCheck(beat);
                }
            }
        });
        return convertView;
    }

    /**
     * An indeterminate dialog with no title or message. Its content is replaced by prograss_bar
     * and its window background made transparent, so only that layout is visible. Callers keep the
     * returned dialog so their callbacks can dismiss it.
     */
    private ProgressDialog showProgress() {
        ProgressDialog dialog = ProgressDialog.show(context, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Opens a check on the beat with {"beatId", "userId"}.
     */
    private void submitCheck(NightBeatListResponse.Data beat) {
        // This check runs before the progress dialog exists, so the early failure has nothing to
        // dismiss.
        if (APIClient.getClient() == null) {
            listener.onFailure();
            return;
        }
        progressDialog = showProgress();
        // The stored auth string is passed as the first argument of the call. A missing key sends
        // an empty string.
        SharedPreferences pref = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("beatId", beat.getBeatId());
            jsonObject.addProperty("userId", beat.getUserId());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIClient.getClient().create(APIInterfaceAdm.class)
                .nightBeatCheckSubmit(pref.getString("auth", ""), jsonObject)
                .enqueue(new Callback<NightBeatSubmitResponse>() {
                    @Override
                    public void onResponse(Call<NightBeatSubmitResponse> call, Response<NightBeatSubmitResponse> response) {
                        // Dismissed before either branch, so the spinner goes away whatever the
                        // outcome.
                        progressDialog.dismiss();
                        // The reply carries no status of its own, so a 2xx reply with a body is
                        // success.
                        if (response.isSuccessful() && response.body() != null) {
                            ToastMaker.makeToast("Night beat check started!", context);
                            listener.onSuccess();
                        } else {
                            ToastMaker.makeError(context, "Something went wrong!");
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<NightBeatSubmitResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        showFailure(t);
                        call.cancel();
                    }
                });
    }

    /**
     * Asks for the reason in beat_verify_reason before closing the check. The dialog stays open
     * until the server has answered.
     */
    private void askReason(final NightBeatListResponse.Data beat) {
        // Inflated with no parent, so the root of beat_verify_reason does not apply its layout
        // params; the dialog sizes the view.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.beat_verify_reason, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        // The window exists once create has returned. Setting its background before show lets only
        // the custom layout's own background draw.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        final EditText reason = dialogView.findViewById(R.id.reason);
        Button submit = dialogView.findViewById(R.id.submit);
        ImageView close = dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is only whitespace counts as empty. Example: "  late  " passes and is
                // sent as "late".
                if (reason.getText().toString().trim().isEmpty()) {
                    ToastMaker.makeError("Please enter the reason!", context);
                    reason.requestFocus();
                } else {
                    // The dialog is handed on so updateCheck can dismiss it once the server has
                    // answered.
                    updateCheck(beat, reason.getText().toString().trim(), alertDialog);
                }
            }
        });
    }

    /**
     * Closes the beat's open check with {"checkId", "beatId", "reason"}.
     */
    private void updateCheck(NightBeatListResponse.Data beat, String reason, final AlertDialog alertDialog) {
        // On this early failure the reason dialog stays open, so the user can try again with the
        // same text.
        if (APIClient.getClient() == null) {
            listener.onFailure();
            return;
        }
        progressDialog = showProgress();
        SharedPreferences pref = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        JsonObject jsonObject = new JsonObject();
        try {
            // checkId is non-empty here, because askReason is reached only from rows where isOpen
            // held.
            jsonObject.addProperty("checkId", beat.getCheckId());
            jsonObject.addProperty("beatId", beat.getBeatId());
            jsonObject.addProperty("reason", reason);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        APIClient.getClient().create(APIInterfaceAdm.class)
                .nightBeatCheckUpdate(pref.getString("auth", ""), jsonObject)
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        progressDialog.dismiss();
                        // Both dialogs close on any HTTP answer, whether it counts as success or
                        // not.
                        alertDialog.dismiss();
                        // Success needs a body whose statusCode is the text "200". A 2xx reply
                        // with another code, or with no body, goes to the else branch.
                        if (response.body() != null && "200".equals(response.body().getStatusCode())) {
                            ToastMaker.makeToast("Night beat check closed!", context);
                            listener.onSuccess();
                        } else {
                            // A message from the server is shown with the long toast. Without one,
                            // the generic error is shown.
                            if (response.body() != null && response.body().getMessage() != null) {
                                ToastMaker.makeErrorLong(context, response.body().getMessage());
                            } else {
                                ToastMaker.makeError(context, "Something went wrong!");
                            }
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        // Only the progress dialog is dismissed here. On a network failure the
                        // reason dialog stays open with the user's text.
                        progressDialog.dismiss();
                        showFailure(t);
                        call.cancel();
                    }
                });
    }

    /**
     * UnknownHostException, for example when a host name cannot be resolved, gets the connection
     * hint; any other throwable gets the generic error. The listener hears onFailure in both
     * cases.
     */
    private void showFailure(Throwable t) {
        if (t instanceof UnknownHostException) {
            ToastMaker.makeError("Please check your internet connection!", context);
        } else {
            ToastMaker.makeError(context, "Something went wrong!");
        }
        listener.onFailure();
    }
}
