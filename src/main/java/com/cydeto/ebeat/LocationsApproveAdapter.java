/*
 * Binds each LocationData in the list to a locations_approval_row view and wires that row's
 * actions to the item it shows. The map icon opens Map_popup at the location, modify opens
 * AddNewLocation_SHO with the location's fields, and approve or reject post its id through
 * APIInterfaceSho using the auth string kept in the "status" preferences. A reply whose statusCode
 * is "200" removes the item from the adapter, so the row disappears; any other outcome leaves the
 * list as it is and shows an error toast. The same preferences supply roleTypeId, which decides
 * whether the button row is hidden and the police station, subdivision and district rows are
 * shown.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationsApproveAdapter extends ArrayAdapter<LocationResponse.LocationData> {
    public ProgressDialog progressDialog;
    LocationResponse.LocationData locationData;
    /**
     * The Activity given to the constructor; dialogs, toasts and startActivity calls go through
     * it, so launched screens open in that activity's task.
     */
    Context context;

    public LocationsApproveAdapter(@NonNull Activity context, ArrayList<LocationResponse.LocationData> localData) {
        // getView inflates its own layout, so resource 0 is not used to build the list rows.
        super(context, 0, localData);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.locations_approval_row, parent, false);
        }
        // obj is captured by every listener set below, and the listeners are set again on each
        // bind, so a recycled row always acts on the item it currently shows.
        LocationResponse.LocationData obj = getItem(position);

        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        TextView l4 = listItemView.findViewById(R.id.l4);

        l1.setText(obj.getLocCategoryName());
        l2.setText(obj.getLocSubcategoryName());
        l3.setText(obj.getName());
        l4.setText(obj.getLandMark());

        // Read on every bind; it is 0 when the key was never stored, which keeps the default
        // layout with the buttons visible.
        int roleTypeId = context.getSharedPreferences("status", Context.MODE_PRIVATE).getInt("roleTypeId", 0);


        // Role type 1 hides the button_layout container and reveals three extra label and value
        // pairs.
        if (roleTypeId == 1) {

            LinearLayout button_layout = listItemView.findViewById(R.id.button_layout);
            button_layout.setVisibility(View.GONE);

            TextView t6 = listItemView.findViewById(R.id.t6);
            TextView t7 = listItemView.findViewById(R.id.t7);
            TextView t8 = listItemView.findViewById(R.id.t8);

            // The l1 to l3 variables are pointed at the l6 to l8 views; the first views already
            // hold category, subcategory and name, so they keep that text.
            l1 = listItemView.findViewById(R.id.l6);
            l2 = listItemView.findViewById(R.id.l7);
            l3 = listItemView.findViewById(R.id.l8);

            t6.setVisibility(View.VISIBLE);
            t7.setVisibility(View.VISIBLE);
            t8.setVisibility(View.VISIBLE);

            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.VISIBLE);
            l3.setVisibility(View.VISIBLE);

            l1.setText(obj.getPoliceStation());
            l2.setText(obj.getSubdivision());
            l3.setText(obj.getDistrict());

        }

        ImageView som = listItemView.findViewById(R.id.som);
        som.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No eLat or eLng extras are added, so Map_popup takes its single-location branch:
                // one red marker titled with locName, a circle around it, and a camera zoomed to
                // 15.
                Intent intent = new Intent(context, Map_popup.class);
                intent.putExtra("sLat", obj.getLocLat());
                intent.putExtra("sLng", obj.getLocLng());
                intent.putExtra("title", "Location Preview");
                intent.putExtra("locName", obj.getName());
                context.startActivity(intent);
            }
        });

        Button approveButton = listItemView.findViewById(R.id.approve);
        approveButton.setOnClickListener((View.OnClickListener) view -> approveLocation(obj));

        Button rejectButton = listItemView.findViewById(R.id.reject);
        rejectButton.setOnClickListener((View.OnClickListener) view -> rejectLocation(obj));

        Button modifyButton = listItemView.findViewById(R.id.modify);
        modifyButton.setOnClickListener(view -> modifyLocation(obj));

        return listItemView;
    }

    /**
     * Starts AddNewLocation_SHO with isModify set to true and passes the location's id, category
     * and subcategory ids and names, name, coordinates and landmark as extras.
     */
    private void modifyLocation(LocationResponse.LocationData obj) {
        Intent i = new Intent(context, AddNewLocation_SHO.class);
        i.putExtra("isModify", true);
        i.putExtra("locationId", obj.getId());
        i.putExtra("locCategoryId", obj.getLocCategoryId());
        i.putExtra("locSubcategoryId", obj.getLocSubcategoryId());
        i.putExtra("locSubcategoryName", obj.getLocSubcategoryName());
        i.putExtra("locCategoryName", obj.getLocCategoryName());
        i.putExtra("name", obj.getName());
        i.putExtra("locLat", obj.getLocLat());
        i.putExtra("locLng", obj.getLocLng());
        i.putExtra("landMark", obj.getLandMark());
        context.startActivity(i);
    }

    /**
     * Shows a blocking progress dialog, posts {"locationId": id} to locationApproveSubmit and
     * dismisses the dialog on every exit: no client, success, error reply or failure.
     */
    private void approveLocation(LocationResponse.LocationData obj) {
        // The dialog is indeterminate; setContentView after show swaps in the prograss_bar layout,
        // and the transparent window background leaves only that layout visible.
        ProgressDialog progressDialog = ProgressDialog.show(getContext(), null,
                null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        // Without a Retrofit client the dialog is closed and nothing is sent, with no message to
        // the user.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho service = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject gsonObject = new JsonObject();

        try {
            gsonObject.addProperty("locationId", obj.getId());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = service.locationApproveSubmit(sharedPreferences.getString("auth", ""), gsonObject);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the adapter and the dialog can be changed here.
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {
                // Success needs a parsed body with statusCode exactly "200"; for example, "500" or
                // an HTTP 404, for which Retrofit leaves body() null, both reach the error toast.
                if (response.body() != null && response.body().getStatusCode() != null
                        && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Location Approved Successfully!", getContext());
                    // Drops obj from the adapter's data and, by ArrayAdapter's default, refreshes
                    // the list, so the rows below shift up.
                    remove(obj);
                } else {
                    ToastMaker.makeError("Something went wrong!", getContext());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                // UnknownHostException usually means no network or no DNS; timeouts and parse
                // errors get the generic message.
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", context);
                else
                    ToastMaker.makeError(context, "Something went wrong!");
                call.cancel();
            }
        });
    }

    /**
     * Same flow as approveLocation, but posts to locationRejectSubmit and reports a rejection; a
     * "200" reply removes the item just as an approval does.
     */
    private void rejectLocation(LocationResponse.LocationData obj) {
        ProgressDialog progressDialog = ProgressDialog.show(getContext(), null,
                null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho service = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject gsonObject = new JsonObject();

        try {
            gsonObject.addProperty("locationId", obj.getId());

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<GenericResponse> call = service.locationRejectSubmit(sharedPreferences.getString("auth", ""), gsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode() != null
                        && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Location Rejected Successfully!", getContext());
                    remove(obj);
                } else {
                    ToastMaker.makeError("Something went wrong!", getContext());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", context);
                else
                    ToastMaker.makeError(context, "Something went wrong!");
                call.cancel();
            }
        });
    }
}
