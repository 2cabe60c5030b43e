/*
 * Shows a list of beats filtered by three chips (today assigned, future assigned and active), plus
 * a button that opens the beat creation screen. When the view is created, update fetches summary
 * counts, stores them in data, labels the chips and loads a default list through callApi. A chip
 * click checks the stored count and either requests that list or shows the empty-state layout.
 * callApi posts a searchType with the stored auth token, fills the ListView with a BeatListAdapter
 * and relabels the chips from the summary in its response. Each request shows its own progress
 * dialog, which is dismissed when the response or the failure arrives.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S08F02 extends Fragment {
    ArrayList<BeatResponse.Beat> beat;
    ListView listView;
    View view;
    Activity activity;
    /**
     * Empty means the default start on the today-assigned list; a non-empty value makes update
     * check chip_3 and send this value as the searchType.
     */
    String type ="";
    Chip chip_1, chip_2, chip_3;
    /**
     * Stays null until update gets a body, and the chip handlers treat null the same as a zero
     * count.
     */
    BeatSummaryResponse.Data data;
    /**
     * Empty-state layout, shown in place of listView when there is nothing to list.
     */
    LinearLayout layout_2;
    TextView no_data;

    public S08F02() {
    }

    /**
     * The type value is used by update to choose the starting filter, as described on the type
     * field.
     */
    public S08F02(String type, Activity activity) {
        this.type = type;
        this.activity = activity;

    }

    /**
     * callApi reads this activity, falling back to the host activity when none was passed.
     */
    public S08F02(Activity activity) {
        this.activity = activity;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_s08_f02, container, false);
        listView = view.findViewById(R.id.list);
        no_data = view.findViewById(R.id.no_data);
        layout_2 = view.findViewById(R.id.layout);

        chip_1 = view.findViewById(R.id.chip_1);
        chip_2 = view.findViewById(R.id.chip_2);
        chip_3 = view.findViewById(R.id.chip_3);

        ImageView back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is set before branching, so the empty layout shows this chip's text
                // whether it appears now or after a failed list request.
                no_data.setText("No today assigned beats!");
                if (data != null){
                    // Counts arrive as strings, so "0" is compared textually; for example "3"
                    // triggers callApi("assignedToday"), while "0" shows the empty layout with no
                    // request.
                    if (!data.getAssignedToday().equals("0")){
                        callApi("assignedToday");

                    }else {
                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);

                    }
                }else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                }


            }
        });

        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_data.setText("No future assigned beats!");
                if (data != null){
                    if (!data.getPending().equals("0")){
                        callApi("pending");

                    }else {

                        layout_2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);

                    }
                }else {
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                }

            }
        });

        chip_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_data.setText("No active beats!");
                if (data != null){
                    if (!data.getActive().equals("0")){
                        callApi("active");

                    }else {
                        layout_2.setVisibility(View.VISIBLE);

                        listView.setVisibility(View.INVISIBLE);

                    }
                }else {
                    layout_2.setVisibility(View.VISIBLE);

                    listView.setVisibility(View.INVISIBLE);

                }

            }
        });
        // 0 matches none of update's chip branches, so only the summary and default list load.
        update(0);

        Button create = view.findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent f10 = new Intent(getContext(), BeatCreate.class);
                startActivity(f10);
            }
        });
        return view;
    }


    /**
     * Requests the beat list for the given searchType; chip handlers pass "assignedToday",
     * "pending" or "active", and update may pass the type field.
     */
    public void callApi(String type) {

        Activity activity = this.activity != null ? this.activity : getActivity();
        ProgressDialog progress = ProgressDialog.show(activity, null, null, true);
        // The custom layout replaces the dialog's default content, and the ColorDrawable with
        // alpha 0 makes the window background transparent so only that layout shows.
        progress.setContentView(R.layout.prograss_bar);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The token is read from the "status" preferences under "auth", and an empty string is
        // sent if it was never stored.
        SharedPreferences preferences = activity.getSharedPreferences("status", Context.MODE_PRIVATE);

        // The dialog is dismissed before returning so it does not stay on screen without a
        // request.
        if (APIClient.getClient() == null) {
            progress.dismiss();
            return;
        }
        APIInterface service = APIClient.getClient().create(APIInterface.class);


        JsonObject jsonObject = new JsonObject();

        try {
            // searchType is the only property in the request body.
            jsonObject.addProperty("searchType", type);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }


        Call<BeatResponse> mService = service.getBeatList(preferences.getString("auth", ""), jsonObject);


        mService.enqueue(new Callback<BeatResponse>() {
            @Override
            public void onResponse(Call<BeatResponse> call, Response<BeatResponse> response) {


                // Success is judged by the statusCode string inside the body, not only by the HTTP
                // status.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {

                    layout_2.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    beat = response.body().getBeatData().getBeat();
                    // The adapter receives the searchType, the response summary and this fragment.
                    BeatListAdapter adapter = new BeatListAdapter(getActivity(), beat, type, response.body().getBeatData().getSummary(), S08F02.this);
                    listView.setAdapter(adapter);
                    // Labels are rebuilt from the fresh summary, so a count of 3 reads "Today
                    // Assigned (3)".
                    chip_1.setText("Today Assigned (" + response.body().getBeatData().getSummary().getAssignedToday() + ")");
                    chip_2.setText("Future Assigned (" + response.body().getBeatData().getSummary().getPending() + ")");
                    chip_3.setText("Active Beats (" + response.body().getBeatData().getSummary().getActive() + ")");
                }else {
                    // A missing body or any statusCode other than "200" falls back to the empty
                    // layout.
                    layout_2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                }


                // Dismissed after either branch so the dialog closes on every response.
                progress.dismiss();

            }

            @Override
            public void onFailure(Call<BeatResponse> call, Throwable t) {
                progress.dismiss();

                // UnknownHostException is reported as a connectivity problem; every other failure
                // gets a generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getContext());

                } else {
                    ToastMaker.makeError(getContext(), "Something went wrong!");

                }

                // Only layout_2 is changed here; listView keeps its current visibility.
                layout_2.setVisibility(View.VISIBLE);


                call.cancel();
            }
        });
    }

    /**
     * Fetches the summary counts, then loads a starting list and optionally clicks a chip chosen
     * by select_type.
     */
    public void update(int select_type) {

        // Unlike callApi, this always uses getActivity(), so the fragment must be attached when it
        // runs.
        ProgressDialog progress = ProgressDialog.show(getActivity(), null, null, true);
        progress.setContentView(R.layout.prograss_bar);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SharedPreferences preferences = getActivity().getSharedPreferences("status", Context.MODE_PRIVATE);


        if (APIClient.getClient() == null) {
            progress.dismiss();
            return;
        }
        APIInterface service = APIClient.getClient().create(APIInterface.class);


        Call<BeatSummaryResponse> mService = service.getBeatSummary(preferences.getString("auth", ""));


        mService.enqueue(new Callback<BeatSummaryResponse>() {
            @Override
            public void onResponse(Call<BeatSummaryResponse> call, Response<BeatSummaryResponse> response) {

                // Error responses carry no body
                if (response.body() == null) {
                    layout_2.setVisibility(View.VISIBLE);
                    progress.dismiss();
                    return;
                }
                // Stored for later chip clicks, which read these counts instead of asking the
                // server again.
                data = response.body().getData();
                // Here type is the fragment field, since update has no parameter by that name.
                if (!type.equals("")) {
                    // chip_3 is checked, but the request depends on the active count; for example,
                    // active "0" shows the empty layout even though type is set.
                    chip_3.setChecked(true);
                    if (!data.getActive().equals("0")){
                        callApi(type);

                    }else {
                        layout_2.setVisibility(View.VISIBLE);

                    }
                    // The labels are set from the summary now; a later callApi response overwrites
                    // them with its own summary.
                    chip_1.setText("Today Assigned (" + data.getAssignedToday() + ")");
                    chip_2.setText("Future Assigned (" + data.getPending() + ")");
                    chip_3.setText("Active Beats (" + data.getActive() + ")");
                } else {
                    // Default path: the today-assigned list loads only when its count is not "0".
                    if (!data.getAssignedToday().equals("0")){
                        callApi("assignedToday");

                    }else {
                        layout_2.setVisibility(View.VISIBLE);

                    }
                    chip_1.setText("Today Assigned (" + data.getAssignedToday() + ")");
                    chip_2.setText("Future Assigned (" + data.getPending() + ")");
                    chip_3.setText("Active Beats (" + data.getActive() + ")");
                }

                // 1, 2 and 3 click chip_1, chip_2 and chip_3; any other value, such as 0, clicks nothing.
                // The click runs after the request above, so a second list request can follow.
                if (select_type == 1) {
                    chip_1.performClick();
                } else if (select_type == 2) {
                    chip_2.performClick();
                } else if (select_type == 3) {
                    chip_3.performClick();
                }
                // callApi opens a separate dialog, so dismissing this one does not hide the
                // loading state of a list request that is still pending.
                progress.dismiss();

            }

            @Override
            public void onFailure(Call<BeatSummaryResponse> call, Throwable t) {
                // On failure data stays unchanged, so if it is still null, chip clicks go straight
                // to the empty layout.
                progress.dismiss();

                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getContext());

                } else {
                    ToastMaker.makeError(getContext(), "Something went wrong!");

                }


                call.cancel();
            }
        });
    }
}
