/*
 * Lists the user's past feedback entries. onCreate wires the SOS and back buttons and calls
 * loadMessages, which fetches the list with the stored auth token. On a non-empty 200 response it
 * passes each entry to onAddField, which inserts a row into layout_2 in response order. Tapping a
 * row opens FeedbackDetail with that entry serialized under "data". A missing body, a non-200
 * status or an empty list reveals the no_data view instead.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackList extends AppCompatActivity {
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    LinearLayout layout_2;
    BottomNavHelper bottomNavHelper;
    ArrayList<FeedbackListRespone.Data> feedbackList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        bottomNavHelper = new BottomNavHelper(this);
        layout_2 = findViewById(R.id.layout);

        findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        loadMessages();



    }

    private void loadMessages() {

        final ProgressDialog pd = ProgressDialog.show(this, null, null, true);
        pd.setContentView(R.layout.prograss_bar);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        // Auth token from the "status" preferences, or an empty string when none is stored.
        final Call<FeedbackListRespone> call = apii.getFeedbackList(sp.getString("auth", ""));
        call.enqueue(new Callback<FeedbackListRespone>() {
            @Override
            public void onResponse(Call<FeedbackListRespone> call, Response<FeedbackListRespone> response) {
                if (response.body() != null) {
                    if (response.body().getStatusCode() == 200) {
                        // An empty list on a 200 is treated the same as a failed response and
                        // shows no_data.
                        if (!response.body().getData().isEmpty()) {
                            // Kept as a field; each row's click handler captures its own entry
                            // from it.
                            feedbackList = response.body().getData();
                            for (FeedbackListRespone.Data obj:feedbackList){
                                try {
                                    // An IOException while building one row is logged, and the
                                    // remaining rows are still added.
                                    onAddField(obj);
                                } catch (IOException ex) {
                                    Log.d("BroadcastList",ex.getLocalizedMessage());
                                }
                            }
                        } else {
                            ((LinearLayout) findViewById(R.id.no_data)).setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((LinearLayout) findViewById(R.id.no_data)).setVisibility(View.VISIBLE);
                    }
                } else {
                    ((LinearLayout) findViewById(R.id.no_data)).setVisibility(View.VISIBLE);
                }
                // Dismissed only after all rows are built, on every response path.
                pd.dismiss();
            }

            @Override
            public void onFailure(Call<FeedbackListRespone> call, Throwable t) {
                pd.dismiss();
                // A network failure shows a snackbar rather than the no_data view.
                Snackbar.make(findViewById(R.id.drawer_layout), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
                call.cancel();
            }
        });

    }
    /**
     * Insert position for the next row; it rises by one per row, so entries keep their response
     * order.
     */
    int index = 0;
    public void onAddField(final FeedbackListRespone.Data obj) throws IOException {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View kk = mInflater
                .inflate(R.layout.feedback_row, null);
        TextView feedbackCategory = kk.findViewById(R.id.feedback_category);
        TextView feedbackInfo = kk.findViewById(R.id.feedback_info);
        ImageView attach_icon = kk.findViewById(R.id.attach_icon);
        feedbackCategory.setText(obj.getFeedbackCategory());
        feedbackInfo.setText(obj.getContent());

        kk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackList.this,FeedbackDetail.class);
                // Data is passed as a Serializable extra, matching the getSerializableExtra read
                // in FeedbackDetail.
                intent.putExtra("data",obj);
                startActivity(intent);
            }
        });

        layout_2.addView(kk, index);
        index++;
    }
}
