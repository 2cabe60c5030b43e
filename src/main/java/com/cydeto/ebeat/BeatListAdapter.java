/*
 * Binds each beat to a list row and runs the row's start, end, extend, map and task actions.
 * Starting is blocked while the summary reports an active beat; otherwise it takes a single
 * location fix and then posts the start request. Ending takes a fix, checks the distance to the
 * beat point, and then posts the end request. Every request sends the "auth" value from the
 * "status" preferences. After success the host is refreshed and the background location service is
 * started or stopped to match.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeatListAdapter extends ArrayAdapter<BeatResponse.Beat> {

    /**
     * The minutes chosen in the extend dialog, kept as text. It is an adapter field, so one choice
     * stays set for every later extend dialog until another item is picked.
     */
    String extendMinutes="";
    /**
     * Its active count decides whether the start button may go on to the confirm dialog.
     */
    BeatResponse.Summary summary;
    /**
     * The host is told to refresh through update(int) after a successful request. Its activity is
     * also used to check whether the location service is running.
     */
    S08F02 activityHost;
    /**
     * One status covers the whole list. It decides which button is disabled and what the task
     * label shows and does.
     */
    String beatStatus;
    /**
     * The activity passed to the constructor. It is used for dialogs, drawables and launching
     * other screens.
     */
    Context context;
    /**
     * Both service fields are replaced on each start or stop call. Only the class of the service
     * instance is used.
     */
    Intent mServiceIntent;
    LocationService mLocationService = new LocationService();
    public ProgressDialog progressDialog;

    /**
     * Resource id 0 is passed because getView inflates the row layout itself and never relies on
     * the base class for it.
     */
    public BeatListAdapter(@NonNull Activity activity, ArrayList<BeatResponse.Beat> beatList, String beatStatus, BeatResponse.Summary summary, S08F02 mainHost) {

        super(activity, 0, beatList);
        this.beatStatus=beatStatus;
        this.summary=summary;
        activityHost=mainHost;
        context=activity;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A recycled row keeps its views, so every value and listener below is set again on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.beat_list, parent, false);
        }

        // The "status" preferences hold the "auth" value sent with each request. Starting a beat
        // also stores "activeBeatId" here.
        SharedPreferences prefs = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        // Built once per row binding and filled only by the extend submit handler. A second submit
        // in the same dialog overwrites the same three keys rather than adding new ones.
        JsonObject parser= new JsonObject();

        BeatResponse.Beat beat= getItem(position);

        TextView valueView = convertView.findViewById(R.id.l1);
        TextView assign = convertView.findViewById(R.id.l2);
        TextView start = convertView.findViewById(R.id.l3);
        TextView end = convertView.findViewById(R.id.l4);
        TextView title = convertView.findViewById(R.id.title);
        title.setText(beat.getBeatType());
        valueView.setText(beat.getCreatedBy());
        assign.setText(beat.getDetail().getValue());

        TextView chd = convertView.findViewById(R.id.t4);
        // An empty due date hides both the end label and its value. The else branch is needed
        // because a recycled row may have been hidden earlier.
        if(beat.getDueDate().equals("")){
            chd.setVisibility(View.GONE);
            end.setVisibility(View.GONE);
        } else {
            chd.setVisibility(View.VISIBLE);
            end.setVisibility(View.VISIBLE);
        }

        // Parse failures are swallowed. Both calls share one try, so a bad start date also leaves
        // the end date empty; both are cleared first so a reused row keeps no old dates.
        start.setText("");
        end.setText("");
        try {
            start.setText(formatDate(beat.getStartDate()));
            end.setText(formatDate(beat.getDueDate()));
        }catch (Exception e){

        }

        final Button start_beat=convertView.findViewById(R.id.start);
        final Button end_beat=convertView.findViewById(R.id.end);

        // The "assignedToday" and "pending" statuses disable the end button, and "active" disables
        // the start button. Any other status leaves both buttons enabled.
        switch (beatStatus) {
            case "assignedToday":
            case "pending":
                end_beat.setEnabled(false);
                end_beat.setBackground(context.getDrawable(R.drawable.redbutton_inactive));
                break;
            case "active":
                start_beat.setEnabled(false);
                start_beat.setBackground(context.getDrawable(R.drawable.greenbutton_inactive));
                break;
        }

        start_beat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The active count arrives as text and must parse as an integer. Any non-zero
                // value shows the blocking popup instead of the confirm dialog.
                if(Integer.parseInt(summary.getActive())!=0){
                openAlert();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Are you sure want to active this beat?");
                    builder.setTitle("Alert !");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes",  (dialog, which) -> {
                        // Passing false sends the location flow down the start branch.
                        updateBeatWithLocation(false,beat);
                        dialog.dismiss();
                    });
                    builder.setNegativeButton("No", (dialog, which) -> dialog.cancel()
                    );

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });


        end_beat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One popup offers three things: end now, reveal the extend fields, and submit an
                // extension.
                View popUp = LayoutInflater.from(getContext()).inflate(R.layout.dialog, null);
                AlertDialog.Builder extentAlertBuilder = new AlertDialog.Builder(getContext());
                extentAlertBuilder.setView(popUp);
                Button submit = popUp.findViewById(R.id.submit);
                Button end = popUp.findViewById(R.id.end);
                Button extent= popUp.findViewById(R.id.extent);
                final AutoCompleteTextView time=popUp.findViewById(R.id.time);
                EditText com=popUp.findViewById(R.id.com);

                // The order of these labels must match the position switch below. That switch
                // turns each position into minutes.
                String[] city = { "30 Mins", "1 Hour", "1.5 Hours", "2 Hours"};

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, city);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                time.setAdapter(adapter);
                time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions map to minutes by list order. For example, picking "1.5 Hours"
                        // gives position 2, which stores "90". Typing text without picking an item
                        // leaves the value as it was.
                        switch (position) {
                            case 0:
                                extendMinutes="30";
                                break;
                            case 1:
                                extendMinutes="60";
                                break;
                            case 2:
                                extendMinutes="90";
                                break;
                            case 3:
                                extendMinutes="120";
                                break;
                        }
                    }
                });
                // The extend button makes this layout visible.
                LinearLayout l2=popUp.findViewById(R.id.layout2);
                AlertDialog dialog = extentAlertBuilder.create();
                // A transparent window background lets the inflated layout's own shape show
                // without the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                ImageView close = popUp.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {dialog.dismiss();
                    }
                });

                end.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup closes before the location flow shows its own progress dialog.
                        dialog.dismiss();
                        updateBeatWithLocation(true,beat);
                    }
                });

                extent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        l2.setVisibility(View.VISIBLE);

                    }
                });

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The comment is checked before the time. An empty comment reports only
                        // the comment error, even if no time was chosen.
                        if(!com.getText().toString().isEmpty()) {

                            if (!extendMinutes.equals("")) {

                                try {
                                    parser.addProperty("beatId",beat.getBeatId());
                                    parser.addProperty("extendHour",extendMinutes);
                                    parser.addProperty("extendComment",com.getText().toString());

                                } catch (JsonIOException e) {
                                    e.printStackTrace();
                                }

                                // The "extendHour" key carries the minutes value as it stands,
                                // such as "60" for "1 Hour".
                                Call<GenericResponse> call = apiService.beatExtendSubmit(prefs.getString("auth", ""), parser);
                                call.enqueue(new Callback<GenericResponse>() {
                                    @Override
                                    public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {

                                        // Success requires a body whose status code is the text
                                        // "200". On any other result the popup stays open so the
                                        // user can submit again.
                                        if (response.body() != null && response.body().getStatusCode().equals("200")) {

                                            ToastMaker.makeToast("Beat time extended successfully",context);
                                            activityHost.update(3);
                                            dialog.dismiss();

                                        } else {
                                            ToastMaker.makeError(getContext(),"Something went wrong!");
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NotNull Call<GenericResponse> call, @NotNull Throwable t) {
                                        if (t instanceof UnknownHostException) {
                                            ToastMaker.makeError("Please check your internet connection!",getContext());
                                        } else {
                                            ToastMaker.makeError(getContext(), "Something went wrong!");
                                        }
                                        // A failed call is cancelled and the popup stays open. A
                                        // network-lookup failure gets its own message.
                                        call.cancel();
                                    }
                                });
                            }
                            else{
                                ToastMaker.makeError("Please enter the extent time",context);
                            }
                        }else{
                            ToastMaker.makeError("Please enter the comment",context);
                        }
                    }
                });
            }
        });

        ImageView map = convertView.findViewById(R.id.som);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four coordinates are passed on as stored on the beat. They are not parsed
                // here.
                Intent i=new Intent(context, Map_popup.class);
                i.putExtra("sLat",beat.getStartLat());
                i.putExtra("sLng", beat.getStartLng());
                i.putExtra("eLat",beat.getEndLat());
                i.putExtra("eLng", beat.getEndLng());
                context.startActivity(i);
            }
        });

        TextView l5View = convertView.findViewById(R.id.l5);

        // Active rows show a "View Task" link. Other rows show the total of completed, pending and
        // assigned counts; for example, 2, 1 and 3 show "6". Each count must parse as an integer.
        if(beatStatus.equals("active")) {
            l5View.setText("View Task");
        } else {
            int taskCount = Integer.parseInt(beat.getTaskSummary().getCompleted()) + Integer.parseInt(beat.getTaskSummary().getPending()) + Integer.parseInt(beat.getTaskSummary().getAssigned());
            l5View.setText(String.valueOf(taskCount));
        }

        l5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Active beats open the task screen at once. Other beats first fetch and show the
                // task summary popup.
                if(beatStatus.equals("active")) {
                    Intent beatTaskActivity = new Intent(context, S19F01.class);
                    beatTaskActivity.putExtra("beatId", beat.getBeatId());
                    beatTaskActivity.putExtra("isBeat", true);
                    context.startActivity(beatTaskActivity);
                } else {
                    getBeatTaskSummary(beat);
                }
            }
        });

        return convertView;
    }

    /**
     * Shown instead of the confirm dialog when another beat is already active. It only informs the
     * user and offers no other action.
     */
    private void openAlert() {
        @SuppressLint("InflateParams") View popUp = LayoutInflater.from(getContext()).inflate(R.layout.popup_dialog, null);
        AlertDialog.Builder activeAlertBuilder = new AlertDialog.Builder(getContext());
        activeAlertBuilder.setView(popUp);
        Button okButton = popUp.findViewById(R.id.ok);
        TextView msg = popUp.findViewById(R.id.title);
        msg.setText("You can't activate new beat as some beat is already in active!");
        AlertDialog dialog = activeAlertBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns the server's 24-hour timestamp into a 12-hour form with an AM/PM marker, so an hour of
     * 14 becomes 02 PM. Text that does not match throws a ParseException to the caller.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String inputDate) throws ParseException {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        Date date = inFormat.parse(inputDate);
        return formatter.format(date);
    }

    /**
     * Uses the same input pattern as formatDate but keeps only the day, month and year. It is used
     * in the task summary popup.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDatePopUp(String inputDate) throws ParseException {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = inFormat.parse(inputDate);
        return formatter.format(date);
    }

    /**
     * Location permission and the GPS provider are checked first. If either is missing, the GPS
     * dialog is shown and nothing is requested. Otherwise a high-accuracy request runs on the main
     * looper, and only its first result is used. That result leads to startBeat, or to endBeat
     * after the distance check.
     */
    private void updateBeatWithLocation(boolean isEndBeat, BeatResponse.Beat beat) {

        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);

        // The GPS dialog appears only when neither fine nor coarse permission is granted. Holding
        // either one is enough to continue.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            buildAlertMessageNoGps();

        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {

            // The spinner is dismissed on both the location-found and no-location branches of the
            // callback.
            ProgressDialog progressDialog = ProgressDialog.show(context, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);

            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LocationServices.getFusedLocationProviderClient(context)
                    .requestLocationUpdates(locationRequest, new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            // Removing this callback at its first result makes the request
                            // single-shot. Without this, further updates would send the start or
                            // end request again.
                            LocationServices.getFusedLocationProviderClient(context)
                                    .removeLocationUpdates(this);
                            if (locationResult != null && locationResult.getLocations().size() > 0) {

                                // The last location in the batch is taken as the most recent fix.
                                int latestLocationIndex = locationResult.getLocations().size() - 1;
                                double latitude =
                                        locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                double longitude =
                                        locationResult.getLocations().get(latestLocationIndex).getLongitude();

                                LatLng userLatLng = new LatLng(latitude, longitude);


                                if (!isEndBeat) {
                                    startBeat(userLatLng,beat);
                                } else {
                                    double start_lat;
                                    double start_lng;

                                    // Beat type 2 is measured against its end point
                                    if(beat.getBeatTypeId().equals("2")) {
                                         start_lat = Double.parseDouble(beat.getEndLat());
                                         start_lng = Double.parseDouble(beat.getEndLng());
                                    } else {
                                         start_lat = Double.parseDouble(beat.getStartLat());
                                         start_lng = Double.parseDouble(beat.getStartLng());
                                    }

                                    // The toast reports this distance in metres. For example, a
                                    // result of 312.456 for beat type "3" shows "312.46 mtr" and
                                    // opens the map. A result of 249.9 goes on to endBeat.
                                    double distance = Utils.distance(start_lat, start_lng, userLatLng.latitude, userLatLng.longitude);

                                    // Beat types 7 and 4 can be ended from any distance
                                    if (distance >= 250 && !(beat.getBeatTypeId().equals("7")) && !(beat.getBeatTypeId().equals("4"))) {

                                        ToastMaker.makeErrorLong(context, "You are " + String.format("%.2f", distance) + " mtr away from beat location. Please go to beat location and try again.");

                                        // The map opens with the beat's start and end points so
                                        // the user can find where to go.
                                        Intent viewPoint = new Intent(context, Map_popup.class);
                                        viewPoint.putExtra("sLat", beat.getStartLat());
                                        viewPoint.putExtra("sLng", beat.getStartLng());
                                        viewPoint.putExtra("eLat", beat.getEndLat());
                                        viewPoint.putExtra("eLng", beat.getEndLng());

                                        context.startActivity(viewPoint);
                                    } else {
                                        endBeat(userLatLng,beat);
                                    }
                                }
                                // Dismissed after startBeat or endBeat returns. Those methods have
                                // already shown their own spinners by then.
                                progressDialog.dismiss();

                            } else {
                                progressDialog.dismiss();
                                ToastMaker.makeError(context, "Unable to find location.");
                            }
                        }
                    }, Looper.getMainLooper());
        }
    }

    /**
     * Serves both the missing-permission case and the disabled-GPS case. "Yes" only opens the
     * system location settings and does not request any permission.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the start request with the given fix. Only a "200" status reports success, records
     * the beat and starts location tracking.
     */
    private void startBeat(LatLng latLng, BeatResponse.Beat beat){

        // The body holds the beat id, the fix's latitude and longitude, and an empty "location"
        // text.
        JsonObject parser= new JsonObject();

        ProgressDialog progressDialog = ProgressDialog.show(context, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences prefs = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        try {
            parser.addProperty("beatId",beat.getBeatId());
            parser.addProperty("lat", latLng.latitude);
            parser.addProperty("lng",latLng.longitude);
            parser.addProperty("location","");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call=apiService.beatStartSubmit(prefs.getString("auth",""),parser);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {

                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Beat started successfully!",getContext());
                    activityHost.update(3);
                    // The active beat id is written with commit, which saves it at once, before
                    // the location service is started.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("activeBeatId", beat.getBeatId());
                    editor.commit();
                    startLocService();
                } else {
                    ToastMaker.makeError(getContext(),"Something went wrong!");
                }
                // The spinner is dismissed whatever the response was. The failure path below
                // dismisses it too.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(@NotNull Call<GenericResponse> call, @NotNull Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",getContext());
                } else {
                    ToastMaker.makeError(getContext(), "Something went wrong!");
                }
                call.cancel();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts the fix together with "isDebug" set to true. On a "200" status the host refreshes with
     * update(1) and the location service is stopped. Any other status shows the server's own
     * message.
     */
    private void endBeat(LatLng latLng, BeatResponse.Beat beat){

        JsonObject parser= new JsonObject();

        ProgressDialog progressDialog = ProgressDialog.show(context, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences prefs = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        try {
            parser.addProperty("isDebug",true);
            parser.addProperty("beatId",beat.getBeatId());
            parser.addProperty("lat", latLng.latitude);
            parser.addProperty("lng",latLng.longitude);
            parser.addProperty("location","");

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<GenericResponse> call=apiService.beatEndSubmit(prefs.getString("auth",""),parser);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {

                // Dismissed before the body is checked, so every response branch closes the
                // spinner.
                progressDialog.dismiss();
                if (response.body() != null) {

                    if (response.body().getStatusCode().equals("200")) {
                        activityHost.update(1);
                        ToastMaker.makeToast("Beat ended successfully!",context);
                        stopLocService();
                    }
                    else {
                        ToastMaker.makeErrorLong(getContext(), response.body().getMessage());
                    }
                } else {
                    ToastMaker.makeError(getContext(),"Something went wrong!");
                }
            }
            @Override
            public void onFailure(@NotNull Call<GenericResponse> call, @NotNull Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",getContext());
                } else {
                    ToastMaker.makeError(getContext(), "Something went wrong!");
                }
                call.cancel();
                progressDialog.dismiss();

            }
        });

    }

    /**
     * Fetches the per-category task counts for one beat and opens the summary popup with them. A
     * missing body or a failed call shows an error, and the spinner closes either way.
     */
    private void getBeatTaskSummary(BeatResponse.Beat beat) {

        JsonObject captchaRequestParser = new JsonObject();

        final ProgressDialog beatTaskProgressDailog = ProgressDialog.show(context, null, null, true);
        beatTaskProgressDailog.setContentView(R.layout.prograss_bar);

        beatTaskProgressDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences prefs = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        try {
            captchaRequestParser.addProperty("beatId",beat.getBeatId());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<BeatTaskSummary> call = apiService.getBeatTaskSummary(prefs.getString("auth",""), captchaRequestParser);
        call.enqueue(new Callback<BeatTaskSummary>() {
            @Override
            public void onResponse(@NotNull Call<BeatTaskSummary> call, @NotNull Response<BeatTaskSummary> response) {
                if (response.body() != null) {
                    // The beat's raw start and due dates are passed along; the popup formats them.
                    showTaskSummaryAlert(response.body(),beat.getStartDate(), beat.getDueDate(), beat.getBeatId());
                } else {
                    ToastMaker.makeError(getContext(),"Something went wrong!");
                }
                beatTaskProgressDailog.dismiss();
            }
            @Override
            public void onFailure(@NotNull Call<BeatTaskSummary> call, @NotNull Throwable t) {

                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",getContext());
                } else {
                    ToastMaker.makeError(getContext(), "Something went wrong!");
                }
                call.cancel();
                beatTaskProgressDailog.dismiss();
            }
        });
    }

    /**
     * Each category row is hidden when both of its counts are the text "0". The perform button is
     * shown only for active beats and opens the task screen for this beat.
     */
    private void showTaskSummaryAlert(BeatTaskSummary summary, String sDateString, String eDateStrinng, String beatId) {
        View popUpView = LayoutInflater.from(context).inflate(R.layout.task_popup, null);

        AlertDialog.Builder BeatAlertBuilder = new AlertDialog.Builder(context);
        BeatAlertBuilder.setView(popUpView);

        ImageView closeButton = popUpView.findViewById(R.id.close);
        Button performButton = popUpView.findViewById(R.id.perform);

        TextView sdTextView = popUpView.findViewById(R.id.l3);
        TextView edTextView = popUpView.findViewById(R.id.l4);
        TextView pcPendingView = popUpView.findViewById(R.id.pc_pend);
        TextView pcCompletedView = popUpView.findViewById(R.id.pc_com);
        TextView lhPendingView = popUpView.findViewById(R.id.lh_pend);
        TextView lhCompletedView = popUpView.findViewById(R.id.lh_com);
        TextView bccPendingView = popUpView.findViewById(R.id.bcc_pend);
        TextView bccCompletedView = popUpView.findViewById(R.id.bcc_com);
        TextView scPendigView = popUpView.findViewById(R.id.sc_pend);
        TextView scCompletedView = popUpView.findViewById(R.id.sc_com);

        TableRow pcRow = popUpView.findViewById(R.id.pc_row);
        TableRow lhRow = popUpView.findViewById(R.id.lh_row);
        TableRow bccRow = popUpView.findViewById(R.id.bcc_row);
        TableRow scRow = popUpView.findViewById(R.id.sc_row);

        // Non-active beats may view their counts but cannot start performing tasks from here.
        if(!beatStatus.equals("active")) {
            performButton.setVisibility(View.GONE);
        }

        // The check compares text, so a count of "00" would still show the row.
        if(summary.getTaskSummary().getTasksPremisesCheckPending().equals("0") && summary.getTaskSummary().getTasksPremisesCheckCompleted().equals("0")) {
             pcRow.setVisibility(View.GONE);
        }

        if(summary.getTaskSummary().getTasksLockedHouseCompleted().equals("0") && summary.getTaskSummary().getTasksLockedHousePending().equals("0")) {
            lhRow.setVisibility(View.GONE);
        }

        if(summary.getTaskSummary().getTasksBadCharacterCheckCompleted().equals("0") && summary.getTaskSummary().getTasksBadCharacterCheckPending().equals("0")) {
            bccRow.setVisibility(View.GONE);
        }

        if(summary.getTaskSummary().getTasksSeniorCitizensCompleted().equals("0") && summary.getTaskSummary().getTasksSeniorCitizensPending().equals("0")) {
            scRow.setVisibility(View.GONE);
        }

        // Both dates share one try block. If the start date fails to parse, the end date is left
        // as the layout inflated it.
        try {
            sdTextView.setText(": " + formatDatePopUp(sDateString));
            edTextView.setText(": " + formatDatePopUp(eDateStrinng));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        pcPendingView.setText(summary.getTaskSummary().getTasksPremisesCheckPending());
        pcCompletedView.setText(summary.getTaskSummary().getTasksPremisesCheckCompleted());

        lhPendingView.setText(summary.getTaskSummary().getTasksLockedHousePending());
        lhCompletedView.setText(summary.getTaskSummary().getTasksLockedHouseCompleted());

        bccPendingView.setText(summary.getTaskSummary().getTasksBadCharacterCheckPending());
        bccCompletedView.setText(summary.getTaskSummary().getTasksBadCharacterCheckCompleted());

        scPendigView.setText(summary.getTaskSummary().getTasksSeniorCitizensPending());
        scCompletedView.setText(summary.getTaskSummary().getTasksSeniorCitizensCompleted());

        AlertDialog dialog = BeatAlertBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Built before any click, with the same extras as the direct "View Task" path in getView.
        final Intent beatTaskActivity = new Intent(context, S19F01.class);
        beatTaskActivity.putExtra("beatId",beatId);
        beatTaskActivity.putExtra("isBeat",true);

        performButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(beatTaskActivity);
            }
        });

        dialog.show();
    }

    /**
     * Starts the service only if the host activity's check says it is not running. Either way a
     * toast reports the outcome.
     */
    private void startLocService() {
        mLocationService = new LocationService();
        mServiceIntent = new Intent(context, mLocationService.getClass());
        if (!PermissionUtils.isMyServiceRunning(mLocationService.getClass(), activityHost.getActivity())) {
            context.startService(mServiceIntent);
            Toast.makeText(context, "Location Service start successfully", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(context, "Location Service already running", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the service only if it is reported as running. A service that is already stopped just
     * gets a toast.
     */
    private void stopLocService() {
        mLocationService = new LocationService();
        mServiceIntent = new Intent(context, mLocationService.getClass());
        if (PermissionUtils.isMyServiceRunning(mLocationService.getClass(), activityHost.getActivity())) {
            context.stopService(mServiceIntent);
            Toast.makeText(context, "Location Service stopped!!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Location Service is already stopped!!", Toast.LENGTH_SHORT).show();
        }

    }
}
