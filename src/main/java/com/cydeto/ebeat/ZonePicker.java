/*
 * Screen that fetches the zone list from the server with the stored auth token and shows it in a
 * vertical RecyclerView through ZonePickerViewAdapter. A tap on a row, handled in the adapter,
 * sets RESULT_OK with "zoneName" and "zoneId" extras and finishes this activity, so callers start
 * it for a result. A blocking progress dialog covers the request and is dismissed on every exit
 * path. Any non-success answer only shows an error toast and leaves the list empty.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZonePicker extends AppCompatActivity {
    RecyclerView zoneListView;
    BottomNavHelper bottomNavHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_picker);
        zoneListView = findViewById(R.id.zoneList);
        bottomNavHelper = new BottomNavHelper(this);
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loadData();
    }

    private void loadData() {
        // Reads the token saved under "auth" in the private "status" preferences; it is sent as
        // the first argument of getBeatZoneMasterList.
        SharedPreferences spConfig = getSharedPreferences("status", Context.MODE_PRIVATE);
        String auth = spConfig.getString("auth", "");
        // The dialog is shown before the client check, so the null-client return, the response
        // callback and the failure callback each have to dismiss it.
        ProgressDialog progressDialog = ProgressDialog.show(ZonePicker.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        // A transparent window background leaves only the custom prograss_bar layout visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without a client the screen stops silently: no request and no toast.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }

        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("isPagination", false);
        }catch(JsonIOException e) {
            e.printStackTrace();
        }

        Call<ZoneMasterResponse> call = apiService.getBeatZoneMasterList(auth, jsonObject);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so views can be updated directly inside them.
        call.enqueue(new Callback<ZoneMasterResponse>() {
            @Override
            public void onResponse(Call<ZoneMasterResponse> call, Response<ZoneMasterResponse> response) {
                // Success needs a body and a status code equal to the string "200"; a non-2xx HTTP
                // reply has a null body and falls to the error toast.
                if (response.body() != null && "200".equals(response.body().getStatusCode())) {
                    // The activity is passed twice, as the Context for inflating and as the
                    // ZonePicker the adapter later calls setResult and finish on.
                    ZonePickerViewAdapter zonePickerViewAdapter = new ZonePickerViewAdapter(ZonePicker.this, response.body().getData(), ZonePicker.this);
                    zoneListView.setAdapter(zonePickerViewAdapter);
                    zoneListView.setLayoutManager(new LinearLayoutManager(ZonePicker.this, RecyclerView.VERTICAL, false));
                } else {
                    ToastMaker.makeError(ZonePicker.this, "Something went wrong!");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ZoneMasterResponse> call, Throwable t) {
                progressDialog.dismiss();
                ToastMaker.makeError(ZonePicker.this, "Something went wrong!");
                // Cancels the failed call after the toast.
                call.cancel();
            }
        });
    }
}
