/*
 * Lets the user pick an approved location from a server list and returns it to the caller.
 * onCreate wires the back arrow, starts loadData and attaches a search watcher; loadData posts
 * searchType approved with the stored auth token through Retrofit and, on success, fills
 * locationData and the RecyclerView, or shows the no-data layout when the list is empty. Typing
 * filters that list by name, and the adapter's row click sets the result and finishes this
 * activity.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationPicker extends AppCompatActivity {
    /**
     * Full list from the last successful load; null until the response arrives, so filtering
     * before then finds nothing.
     */
    ArrayList<LocationResponse.LocationData> locationData;
    RecyclerView locationListView;
    LocationPickerViewAdapter adaptor;
    BottomNavHelper bottomNavHelper;
    EditText search;
    /**
     * Reused for every search: cleared and refilled on each edit and handed to a new adapter,
     * which shows this same list object.
     */
    ArrayList<LocationResponse.LocationData> filterLocData=new ArrayList<>();
    boolean isFilter=false;
LinearLayout layout_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);

        locationListView=findViewById(R.id.locationsList);
        layout_2=findViewById(R.id.no_data);
        bottomNavHelper=new BottomNavHelper(this);

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationPicker.this.onBackPressed();
            }
        });

        // Runs asynchronously; the list appears only when the callback fires.
        loadData();

        search=findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Matching is a case-insensitive substring test on getName, e.g. typing sta keeps
                // a location named Bus Stand; clearing the box rebuilds the adapter over the full
                // locationData.
                if(!editable.toString().isEmpty()) {
                    String text = editable.toString().toLowerCase();
                    filterLocData.clear();
                    if(locationData!=null)
                    for (LocationResponse.LocationData obj : locationData) {
                        if (obj.getName().toLowerCase().contains(text.toLowerCase())) {
                            filterLocData.add(obj);
                        }

                    }
                    adaptor = new LocationPickerViewAdapter(LocationPicker.this, filterLocData, LocationPicker.this);
                    locationListView.setAdapter(adaptor);
                    isFilter=true;
                }else {
                    adaptor = new LocationPickerViewAdapter(LocationPicker.this, locationData,LocationPicker.this);
                    locationListView.setAdapter(adaptor);
                    isFilter=false;
                }
            }
        });
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while a view holds focus hides the keyboard and drops focus from search; the
        // event still goes to super, so the touched view reacts normally.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            search.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadData() {
        // Blocking spinner with the custom progress layout on a transparent window; each path
        // below dismisses it.
        final ProgressDialog progressBar = ProgressDialog.show(LocationPicker.this, null, null, true);
        progressBar.setContentView(R.layout.prograss_bar);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The auth token from the status preferences is sent as the first argument; an absent
        // token goes as an empty string.
        SharedPreferences sh=getApplicationContext().getSharedPreferences("status",MODE_PRIVATE);

       APIInterfaceSho apiService;
       // Without a client the spinner is dismissed and no request is made, leaving the list empty.
       if(APIClient.getClient()==null){
           progressBar.dismiss();
       }
       else{
            apiService = APIClient.getClient().create(APIInterfaceSho.class);
            JsonObject json=new JsonObject();
            try {
                json.addProperty("searchType","approved");
            }catch (JsonIOException e) {
               e.printStackTrace();
            }

        Call<LocationResponse> call = apiService.getLocationList(sh.getString("auth",""),json);
        call.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, which is treated
                // here as a generic error.
                if(response.body()!=null){
                    // Either the server's no-data message or an empty list shows the no_data
                    // layout and hides the list; INVISIBLE keeps the list's space in the layout.
                    if(response.body().getMessage().equals("Location List - no data found")||response.body().getData().size()==0){
                        layout_2.setVisibility(View.VISIBLE);
                        locationListView.setVisibility(View.INVISIBLE);
                    }
                    else {
                        layout_2.setVisibility(View.INVISIBLE);
                        locationListView.setVisibility(View.VISIBLE);
                        locationData = response.body().getData();
                        adaptor = new LocationPickerViewAdapter(LocationPicker.this, locationData,LocationPicker.this);
                        locationListView.setAdapter(adaptor);
                        // The layout manager is set only here, after a successful load.
                        locationListView.setLayoutManager(new LinearLayoutManager(LocationPicker.this, LinearLayoutManager.VERTICAL, false));
                    }
                    // Dismissing a dialog whose activity is finishing or destroyed can throw, so
                    // the dismiss runs only while the activity is alive.
                    if (!LocationPicker.this.isDestroyed()&&!LocationPicker.this.isFinishing())
                        progressBar.dismiss();

                }else{
                    if (!LocationPicker.this.isDestroyed()&&!LocationPicker.this.isFinishing())
                        progressBar.dismiss();
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                // UnknownHostException is taken as no network connection; any other failure gets
                // the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                if (!LocationPicker.this.isDestroyed()&&!LocationPicker.this.isFinishing())
                    progressBar.dismiss();
                locationListView.setVisibility(View.VISIBLE);

                call.cancel();
            }
        });
       }
    }
}
