/*
 * Looks up a 15-digit IMEI number on a remote service, shows the first matching record, and then
 * submits a verified or not-verified report with comments and the device's location. The submit
 * button validates the field and calls loadData, which posts the number, fills the result panel
 * from the first record and keeps the whole list in data. Verified and Not Verified store "1" or
 * "0" in isVerify and open the comments panel. Its submit button checks the text and asks
 * LocationUpdate for a position, and callApi then posts a multipart form built from the comments,
 * isVerify, the IMEI field and every stored record. A successful post closes the activity.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S18F01 extends AppCompatActivity {

    EditText loc,com_2;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    /**
     * Records from the last successful lookup. callApi sends every entry, not just the first one
     * shown, so loadData must have filled this before the comments are submitted.
     */
    ArrayList<IMEIResponse.Data> data;
    /**
     * Sent as the isVerify form field: "1" after Verified, "0" after Not Verified. It stays empty
     * until one of them is pressed, and a later press overwrites it.
     */
    String isVerify = "";
    /**
     * lay is the result panel, made visible only after a successful lookup. com_lay is the
     * comments panel, opened by either verify button.
     */
    LinearLayout lay,com_lay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s18_f01);
        loc = findViewById(R.id.loc);
        com_2 = findViewById(R.id.comments);
        com_lay = findViewById(R.id.commentslayout);
        lay  = findViewById(R.id.layout);
        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        // The toggle links the toolbar's navigation icon to the drawer, and syncState sets the
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle t = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(t);
        t.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        // The bottom bar is handed to the helper and its home item is selected before setupNav is
        // called.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ImageView call = findViewById(R.id.sos);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty value of exactly 15 characters that also passes
                // Validator.onlyNumbers is looked up. A 14-character entry, or a 15-character one
                // that fails the validator, shows the error and moves focus back to the field.
                if(!loc.getText().toString().equals("") && loc.getText().toString().length() == 15 && Validator.onlyNumbers(loc.getText().toString()))
                loadData(loc.getText().toString());
                else
                {
                    ToastMaker.makeError("Invalid IMEI number",S18F01.this);
                    loc.requestFocus();
                }
            }
        });
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the number and hides the result panel. data and isVerify keep their
                // values until the next successful lookup or the next verify press.
                loc.setText("");
                lay.setVisibility(View.GONE);

            }
        });
        Button verified = findViewById(R.id.verified);
        verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both verify buttons only record the choice and open the comments panel. Nothing
                // is sent until the comments are submitted.
                isVerify = "1";
                com_lay.setVisibility(View.VISIBLE);
            }
        });
        Button notVerified = findViewById(R.id.notVerified);
        notVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isVerify = "0";

                com_lay.setVisibility(View.VISIBLE);
            }
        });
        Button com_submit = findViewById(R.id.com_submit);
        com_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comments must be non-empty and pass Validator.hasAlpha before a location is
                // requested. An empty box refocuses the field, while text that fails the check
                // only shows an error.
                if(!com_2.getText().toString().isEmpty())
                {

                    if (Validator.hasAlpha(com_2.getText().toString())) {
                        locationCheckSubmit();
                    } else {
                        ToastMaker.makeError("Invalid comments!", S18F01.this);
                    }
                } else
                {
                    ToastMaker.makeError("Please enter the comments!",S18F01.this);
                    com_2.requestFocus();
                }
            }
        });
        Button com_cancel = findViewById(R.id.com_cancel);
        com_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the panel keeps the typed comments and the chosen isVerify value, so
                // reopening it resumes the same draft.
                com_lay.setVisibility(View.GONE);
            }
        });


        // These settings make the comments box scroll its own text, with the scrollbar drawn
        // inside its padding.
        com_2.setVerticalScrollBarEnabled(true);
        com_2.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        com_2.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        com_2.setMovementMethod(ScrollingMovementMethod.getInstance());
        com_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Call this method with true if you are starting to touch the scrollview and with false if you stopped touching it
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The parent is allowed to intercept touches again once the action bits match
                // ACTION_UP. Returning false leaves the event to the EditText's own handling, so
                // cursor placement and text scrolling still work.
                if( ( event.getAction() &  android.view.MotionEvent.ACTION_UP) != 0 &&
                        ( event.getActionMasked() & android.view.MotionEvent.ACTION_UP) != 0 ) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }
    /**
     * Requests one position and sends the report only when the callback says a location is
     * available and gives a non-null LatLng. Otherwise only an error toast is shown, and the form
     * stays as it is.
     */
    public void locationCheckSubmit()
    {
        LocationUpdateCallback callback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isAvailable, LatLng latLng) {
                if(isAvailable && latLng != null)
                {
                    callApi(latLng);
                } else
                {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.",S18F01.this);
                }
            }
        };
        // Only the constructor is called and the object is not kept; the result arrives through
        // the callback.
        LocationUpdate locationUpdate = new LocationUpdate(this,callback,false);
    }

    /**
     * Posts a JSON object {"imeiNo": number} with the stored auth token and fills the result panel
     * from the reply. The progress dialog blocks the screen until a response or failure arrives.
     */
    public void loadData(String imeiNo)
    {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView t = progressDialog.findViewById(R.id.text);
        t.setText("Connecting to Master Database!\nThis may take sometime...");
        // The auth value is read from the "status" preferences. If none is stored, an empty string
        // is sent.
        SharedPreferences status = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        // When APIClient has no client, nothing is sent and the dialog is closed at once.
        if(APIClient.getClient() != null) {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

            JsonObject obj = new JsonObject();
            try {
                obj.addProperty("imeiNo", imeiNo);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<IMEIResponse> call = apiInterface.imeiSearch(
                    status.getString("auth", ""),
                    obj
            );
            call.enqueue(new Callback<IMEIResponse>() {
                @Override
                public void onResponse(Call<IMEIResponse> call, Response<IMEIResponse> response) {
                    // All three checks must pass for the result panel to appear. data is replaced
                    // only on this branch.
                    if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData().size() != 0) {

                        lay.setVisibility(View.VISIBLE);
                        data = response.body().getData();
                        TextView l1, l2, l3, l4, l5, l6,l7;
                        l1 = findViewById(R.id.l1);
                        l2 = findViewById(R.id.l2);
                        l3 = findViewById(R.id.l3);
                        l4 = findViewById(R.id.l4);
                        l5 = findViewById(R.id.l5);
                        l6 = findViewById(R.id.l6);
                        l7 = findViewById(R.id.l7);
                        // Only the first record is displayed, but every record is kept in data for
                        // the later submission.
                        l1.setText("Property  Status: "+response.body().getData().get(0).getPropertyStatus());
                        l2.setText("Police Station Name: " + response.body().getData().get(0).getPSName());
                        l3.setText("District Name: " + response.body().getData().get(0).getDistrictName());
                        l4.setText("Crime No: " + response.body().getData().get(0).getCrimeNo());
                        l5.setText("Reg Date: " + response.body().getData().get(0).getRegDate());
                        l6.setText("Occur Date: " + response.body().getData().get(0).getOccurDate());
                        l7.setText("Occur Place: " + response.body().getData().get(0).getOccurPlace());
                        if (response.body().getData() != null)
                            data = response.body().getData();
                    } else {
                        // A null body, a non-200 status or an empty list all end up here. The
                        // result and comments panels are hidden, so the previous lookup's records
                        // cannot be submitted. OK only clears the IMEI field.
                        lay.setVisibility(View.GONE);
                        com_lay.setVisibility(View.GONE);
                        View view = LayoutInflater.from(S18F01.this).inflate(R.layout.popup_dialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(S18F01.this);
                        builder.setView(view);
                        Button ok = view.findViewById(R.id.ok);
                        TextView title = view.findViewById(R.id.title);
                        title.setText("No data found in Database");
                        final AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                loc.setText("");
                            }
                        });
                    }
                    // Runs after either branch, so on the no-data path the progress dialog closes
                    // behind the popup.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<IMEIResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    // An UnknownHostException means the host name could not be resolved, so it is
                    // reported as a connectivity problem. Any other failure gets a generic
                    // message.
                    if (t instanceof UnknownHostException)
                        ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                    else
                        ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                    call.cancel();
                }
            });
        } else
        progressDialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch anywhere while a view has focus hides the keyboard and clears focus from both
        // fields. The event is still passed on, so the touched view reacts normally.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            loc.clearFocus();
            com_2.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds a form-data body with a fixed taskTypeId of "8", the comments text, the IMEI field as
     * it currently reads, isVerify, one group of searchInfo fields per stored record, and the
     * coordinates. The IMEI field is read again here, so an edit made after the lookup is sent
     * alongside the old records.
     */
    private void callApi(LatLng latLng)
    {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Gson gson = new Gson();
        SharedPreferences status = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        if(APIClient.getClient() != null) {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("taskTypeId","8");
            builder.addFormDataPart("comments",com_2.getText().toString());
            builder.addFormDataPart("imeiNo",loc.getText().toString());
            builder.addFormDataPart("isVerify",isVerify);
            // Indices follow the list order, with nine fields per record. With two records, the
            // parts run from searchInfo[0][districtName] to searchInfo[1][propertyStatus], 18
            // parts in all.
            for(int i=0;i<data.size();i++)
            {
                builder.addFormDataPart("searchInfo["+i+"][districtName]",data.get(i).getDistrictName());
                builder.addFormDataPart("searchInfo["+i+"][occurPlace]",data.get(i).getOccurPlace());
                builder.addFormDataPart("searchInfo["+i+"][imeiNo]",data.get(i).getImeiNo());
                builder.addFormDataPart("searchInfo["+i+"][regDate]",data.get(i).getRegDate());
                builder.addFormDataPart("searchInfo["+i+"][occurDate]",data.get(i).getOccurDate());
                builder.addFormDataPart("searchInfo["+i+"][serialrNo]",data.get(i).getSerialrNo());
                builder.addFormDataPart("searchInfo["+i+"][crimeNo]",data.get(i).getCrimeNo());
                builder.addFormDataPart("searchInfo["+i+"][PSName]",data.get(i).getPSName());
                builder.addFormDataPart("searchInfo["+i+"][propertyStatus]",data.get(i).getPropertyStatus());
            }
            // Coordinates become text through Java's default double formatting, so a latitude of
            // 12.5 is sent as "12.5".
            builder.addFormDataPart("locLat", "" + latLng.latitude);
            builder.addFormDataPart("locLng", "" + latLng.longitude);
            MultipartBody multipartBody = builder.build();
            // Only the parts of the built body are passed to the interface method, together with
            // the auth value.
            Call<GenericResponse> call = apiInterface.addTaskSubmitFile(
                    status.getString("auth", ""),
                    multipartBody.parts()
            );
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Duty submitted successfully!", S18F01.this);
                        // On a "200" status the activity finishes. Any other reply or a failure
                        // leaves the form filled, so the user can submit again.
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeError("Something went wrong!", S18F01.this);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException)
                        ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                    else
                        ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            });
        } else
        progressDialog.dismiss();
    }
}
