/*
 * Binds each LocationData to a locations_row_sho row that shows category, subcategory, name and
 * landmark, with a map icon and a delete button. The map icon opens Map_popup at the location.
 * Delete shows a progress dialog, posts {"locId": id} to locationDelete with the stored auth
 * string and, on a "200" status, removes the item from the adapter. Any other reply or a failure
 * leaves the list as it is, shows an error toast and closes the dialog.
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

public class LocationsRowAdapter extends ArrayAdapter<LocationResponse.LocationData>
{
    /**
     * Holds the dialog shown by the latest delete click; the callbacks dismiss it through this
     * field, not through a local variable.
     */
    public ProgressDialog progressDialog;
    LocationResponse.LocationData locationData;
    Context context;

    @SuppressLint("SetTextI18n")
    public LocationsRowAdapter(@NonNull Activity context, ArrayList<LocationResponse.LocationData> localData)
    {
        super(context, 0, localData);
        // The Activity used for the dialog, the toasts and the launch of Map_popup.
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Check if an existing view is being reused, otherwise inflate the view
        View listItemView = convertView;
        if (listItemView == null)
        {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.locations_row_sho, parent, false);
        }
        // obj is captured by both listeners below, and they are set again on each bind, so a
        // recycled row deletes or previews the item it currently shows.
        LocationResponse.LocationData obj = getItem(position);

        Button deleteButton = listItemView.findViewById(R.id.delete);

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shown before the request so the indeterminate dialog covers the wait; its
                // content is replaced by prograss_bar on a transparent window.
                progressDialog = ProgressDialog.show(context, null,
                        null, true);
                progressDialog.setContentView(R.layout.prograss_bar);
                progressDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                APIInterfaceSho service = APIClient.getClient().create(APIInterfaceSho.class);
                JsonObject gsonObject = new JsonObject();

                try
                {
                    // This endpoint takes the id under "locId", unlike the "locationId" key used
                    // by the approve and reject calls.
                    gsonObject.addProperty("locId", obj.getId());
                }
                catch (JsonIOException e)
                {
                    e.printStackTrace();
                }

                // auth is "" when nothing was ever stored under that key.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("status", Context.MODE_PRIVATE);

                Call<GenericResponse> call = service.locationDelete(sharedPreferences.getString("auth", ""), gsonObject);
                call.enqueue(new Callback<GenericResponse>()
                {
                    @Override
                    public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response)
                    {
                        // A null body covers an empty reply and any non-2xx HTTP status, which
                        // Retrofit reports with body() null.
                        if (response.body() == null)
                        {
                            ToastMaker.makeError("Something went wrong!", context);
                        } else
                        {
                            // Only a statusCode string of exactly "200" counts as success; a null
                            // code or any other value is treated as an error.
                            if (response.body().getStatusCode() != null && response.body().getStatusCode().equals("200"))
                            {
                                ToastMaker.makeToast("Location deleted successfully!", context);
                                // Removes obj from the adapter and refreshes the list, so the row
                                // disappears.
                                remove(obj);
                            }
                            else
                            {
                                ToastMaker.makeError("Something went wrong!", context);
                            }
                        }

                        // dismiss
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t)
                    {
                        // onFailure means no HTTP response came back; UnknownHostException gets
                        // the connectivity message and anything else gets the generic one, and the
                        // dialog is closed last on this path.
                        if (t instanceof UnknownHostException)
                            ToastMaker.makeError("Please check your internet connection!", context);
                        else
                            ToastMaker.makeError(context, "Something went wrong!");
                        call.cancel();
                        progressDialog.dismiss();
                    }
                });
            }
        });

        TextView l1 = listItemView.findViewById(R.id.l1);
        TextView l2 = listItemView.findViewById(R.id.l2);
        TextView l3 = listItemView.findViewById(R.id.l3);
        TextView l4 = listItemView.findViewById(R.id.l4);

        l1.setText(obj.getLocCategoryName());
        l2.setText(obj.getLocSubcategoryName());
        l3.setText(obj.getName());
        l4.setText(obj.getLandMark());

        ImageView som = listItemView.findViewById(R.id.som);
        som.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sLat, sLng, title and locName are sent, so Map_popup shows a single marker
                // for this location.
                Intent intent = new Intent(context, Map_popup.class);
                intent.putExtra("sLat", obj.getLocLat());
                intent.putExtra("sLng", obj.getLocLng());
                intent.putExtra("title", "Location Preview");
                intent.putExtra("locName", obj.getName());
                context.startActivity(intent);
            }
        });

        return listItemView;
    }
}
