/*
 * Lets the user move their session to another police station. On creation it starts two
 * independent asynchronous requests, each sending the "auth" value stored in the "status"
 * preferences. One request fills the user name and current station labels. The other fills the
 * dropdown with station names and keeps a parallel list of ids. Picking an entry records its name
 * and id. The change button, once a name is picked, posts that id; on success it overwrites "auth"
 * with the returned token and closes the screen. Each request shows its own transparent progress
 * dialog and dismisses it on every outcome.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.cydeto.ebeat.model.PoliceStationListResponse;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePoliceStation extends AppCompatActivity {

  TextView welcomeTag, user, currentPoliceStation;
  AutoCompleteTextView selectPoliceStation;
  TextInputLayout selectPoliceStationLayout;
  Button change,cancel;
  ImageView back;
  /**
   * Parallel lists: the id at index i belongs to the name at index i, because both are appended
   * together for each station in the response.
   */
  ArrayList<String> policeStationNames=new ArrayList<>();
  ArrayList<String> policeStationIds=new ArrayList<>();
  ArrayAdapter<String> policeStationAdapter;
  /**
   * An empty string means nothing is picked yet, so the change button does nothing.
   */
  String selectedPS = "",selectedPSId = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_police_station);
    welcomeTag = findViewById(R.id.welcome);
    user = findViewById(R.id.user);
    currentPoliceStation = findViewById(R.id.currentPoliceStation);
    selectPoliceStation = findViewById(R.id.selectPoliceStation);
    selectPoliceStationLayout = findViewById(R.id.selectPoliceStationLayout);
    change = findViewById(R.id.change);
    cancel = findViewById(R.id.cancel);
    back = findViewById(R.id.back);

    // The two loads run concurrently, and either may finish first, since each only enqueues its
    // call.
    loadProfile();

    loadPoliceStation();

    selectPoliceStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dropdown filters as the user types, so the tapped position refers to the filtered
        // list; it is mapped back through the full name list. For example, the second of two
        // matches gives position 1 but may sit at index 5, so indexOf returns 5 and the id at 5 is
        // used. With duplicate names, the first occurrence wins.
        position = policeStationNames.indexOf(parent.getItemAtPosition(position));
        // A null name or id leaves the previous selection unchanged.
        if(policeStationNames.get(position) != null){
          if(policeStationIds.get(position) != null) {
            selectedPS = policeStationNames.get(position);
            selectedPSId = policeStationIds.get(position);
          }
        }
      }
    });
    change.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!selectedPS.isEmpty()) {
          {
            changePoliceStation();
          }
        }
      }
    });

    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

  }

  private void loadProfile() {
    // Mode 0 is MODE_PRIVATE; a missing "auth" entry is sent as an empty string.
    SharedPreferences status = getApplicationContext().getSharedPreferences("status", 0);

    // The indeterminate dialog's content is replaced by the app's spinner layout; 0x00000000 is a
    // fully transparent ARGB colour, so only the spinner shows.
    final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
    progressDialog.setContentView(R.layout.prograss_bar);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

    // Without a client, the dialog is closed and the labels keep their layout text.
    if (APIClient.getClient() != null) {
      APIInterfaceAdm apii = APIClient.getClient().create(APIInterfaceAdm.class);
      Call call = apii.getProfile(status.getString("auth", ""));
      call.enqueue(new Callback<UserProfileResponse>() {
        @Override
        public void onResponse(Call<UserProfileResponse> call1, Response<UserProfileResponse> response) {
          // Retrofit leaves body() null for unsuccessful HTTP responses, so this also covers
          // server errors.
          if (response.body() == null) {
            progressDialog.dismiss();
            ToastMaker.makeError(ChangePoliceStation.this, "Something went wrong!");
            return;
          }
          final UserProfileResponse.UserDetails data = response.body().getData();
          if (data != null) {
            user.setText(data.getFirstName());
            currentPoliceStation.setText(data.getPsName());
          } else {
            ToastMaker.makeError(ChangePoliceStation.this, "Something went wrong!");
          }
          progressDialog.dismiss();
        }
        @Override
        public void onFailure(Call<UserProfileResponse> call1, Throwable t) {
          progressDialog.dismiss();
          ToastMaker.makeError(ChangePoliceStation.this, "Something went wrong!");
          call1.cancel();
        }
      });
    } else {
      progressDialog.dismiss();
    }
  }
  private void loadPoliceStation() {
    final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
    progressDialog.setContentView(R.layout.prograss_bar);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

    SharedPreferences status = getApplicationContext().getSharedPreferences("status", 0);

    if (APIClient.getClient() != null) {
      APIInterface apii = APIClient.getClient().create(APIInterface.class);
      Call call = apii.accessPs(status.getString("auth",""));
      call.enqueue(new Callback<PoliceStationListResponse>() {
        @Override
        public void onResponse(Call<PoliceStationListResponse> call1, Response<PoliceStationListResponse> response) {
          // The list is built only when the body's status flag is true; otherwise the dialog
          // closes without a message and the dropdown stays empty.
          if (response.body() != null && response.body().isStatus()) {

            List<PoliceStationListResponse.PoliceStationData> data = response.body().getData();

            for (PoliceStationListResponse.PoliceStationData placeData : data) {
              policeStationNames.add(placeData.getName());
              policeStationIds.add(placeData.getId());
            }

            // The adapter wraps the same name list, so the names appended above are what it shows
            // and filters.
            policeStationAdapter = new ArrayAdapter<>(ChangePoliceStation.this, android.R.layout.simple_spinner_item,
                    policeStationNames);
            policeStationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            selectPoliceStation.setAdapter(policeStationAdapter);
          }
          progressDialog.dismiss();
        }

        @Override
        public void onFailure(Call<PoliceStationListResponse> call, Throwable t) {
          progressDialog.dismiss();
          // An UnknownHostException usually means no network, so it gets its own message.
          if (t instanceof UnknownHostException) {
            ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
          } else {
            ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
          }
          call.cancel();
        }
      });
    } else {
      progressDialog.dismiss();
    }

  }
  private void changePoliceStation() {
    final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
    progressDialog.setContentView(R.layout.prograss_bar);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

    final SharedPreferences status = getApplicationContext().getSharedPreferences("status", 0);
    if (APIClient.getClient() != null) {
      APIInterface apii = APIClient.getClient().create(APIInterface.class);
      // Request body is {"policeStationId": <selected id>}.
      JsonObject jobj = new JsonObject();
      try {
        jobj.addProperty("policeStationId", selectedPSId);
      }catch (JsonIOException e) {
        Log.e("Load Police Station", "loadPoliceStation: ", e);
      }
      Call call = apii.getAccessToken(status.getString("auth", ""), jobj);
      call.enqueue(new Callback<GenericResponse>() {
        @Override
        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
          if(response.body() != null){
            // This success check uses the body's statusCode string, not the HTTP status.
            if (response.body().statusCode.equals("200")){
              // The replacement session token comes back in the "access-token" response header.
              String token = response.headers().get("access-token");
              if(token != null) {
                SharedPreferences.Editor editor = status.edit();
                editor.putString("auth", token);
                // commit writes synchronously, so the new token is stored before finish returns
                // control to earlier screens that read "auth".
                editor.commit();
                finish();
              }
            }
          }
          // When the code is not "200" or the header is absent, the dialog closes silently and the
          // screen stays open.
          progressDialog.dismiss();
        }
        @Override
        public void onFailure(Call<GenericResponse> call, Throwable t) {
          progressDialog.dismiss();
          if (t instanceof UnknownHostException) {
            ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
          } else {
            ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
          }
          call.cancel();
        }
      });

    } else {
      progressDialog.dismiss();
    }
  }

}
