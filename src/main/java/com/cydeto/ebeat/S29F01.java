/*
 * Profile screen. onCreate sets up the drawer, toolbar and bottom navigation, then hides the
 * police station row unless roleTypeId is 2 or 3. callApi then fetches the signed-in user's
 * profile with the stored auth token and writes seven of its fields into text views. A null body,
 * null data or a failed request shows an error toast instead and leaves the views as inflated.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S29F01 extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    /**
     * Filled only from the profile response. After officerName, the fields map in order to the
     * view ids l1 through l6.
     */
    TextView fullName, gpfCpsNo, rankName, districtName, psName, email, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.nav_view);
        toolbar=findViewById(R.id.toolbar);
        bottomNavHelper=new BottomNavHelper(this);

        navigationView.bringToFront();

        //toolbar code
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);

        //bottom navigation code
        bottomNavHelper.bottomNavigationView=findViewById(R.id.bottomNavigationView);
        // Marks the settings tab as selected before setupNav runs, so this screen appears as the
        // active tab.
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.setting);
        bottomNavHelper.setupNav();

        fullName = findViewById(R.id.officerName);
        gpfCpsNo = findViewById(R.id.l1);
        rankName = findViewById(R.id.l2);
        districtName = findViewById(R.id.l3);
        psName = findViewById(R.id.l4);
        email = findViewById(R.id.l5);
        mobile = findViewById(R.id.l6);


        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        int roleTypeId = sharedpreferences.getInt("roleTypeId", 0);
        // the police station row is shown only for role types 2 and 3
        if(roleTypeId!=3 && roleTypeId!=2) {
            // A missing roleTypeId reads as 0, so both the label t4 and the value l4 are hidden in
            // that case.
            findViewById(R.id.t4).setVisibility(View.GONE);
            findViewById(R.id.l4).setVisibility(View.GONE);
        }

        ImageView sos=findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SOS icon opens the dialog provided by the shared navigation helper.
                bottomNavHelper.showSOSDialog();
            }
        });

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        callApi();
    }

    /**
     * Always fetches the profile through the admin interface, whatever the role. The request sends
     * only the auth string, or an empty string if none is stored.
     */
    private void callApi() {
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        final ProgressDialog dialog = ProgressDialog.show(this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (APIClient.getClient() == null) {
            dialog.dismiss();
            return;
        }
        APIInterfaceAdm cs = APIClient.getClient().create(APIInterfaceAdm.class);

        Call<UserProfileResponse> callBack = cs.getProfile(sharedpreferences.getString("auth", ""));
        callBack.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // A null body and a body with null data are handled the same way: both lead to the
                // error toast.
                UserProfileResponse.UserDetails userDetails = response.body() != null ? response.body().getData() : null;

                if (userDetails != null) {

                    // Only the first name is placed in the name view.
                    fullName.setText(userDetails.getFirstName());
                    gpfCpsNo.setText(userDetails.getGpfCpsNo());
                    rankName.setText(userDetails.getRankName());
                    districtName.setText(userDetails.getDistrictName());
                    psName.setText(userDetails.getPsName());
                    email.setText(userDetails.getEmailId());
                    mobile.setText(userDetails.getMobileNo());
                } else {
                    ToastMaker.makeError(S29F01.this, "Something went wrong!");
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<UserProfileResponse> call, @NonNull Throwable t) {
                // On failure the dialog is dismissed first, then the toast is shown, and the call
                // is cancelled.
                dialog.dismiss();
                ToastMaker.makeError(S29F01.this, "Something went wrong!");
                call.cancel();
            }
        });
    }

}
