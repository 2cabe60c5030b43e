package com.cydeto.ebeat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * General tasks menu for the station and admin home screens: one tile per module of the drawer's
 * general-tasks group. Each tile opens the same screen as that drawer row for the user's role.
 */
public class GeneralTasks extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gen_tasks);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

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
    }

    /**
     * Modules Redirect. roleTypeId 2 and 1 get the _SHO form where one exists and 3 the plain
     * one, as in the drawer. Any other role opens nothing for those rows.
     **/
    public void onClick(View view) {
        SharedPreferences statusPreferences = getSharedPreferences("status", MODE_PRIVATE);
        int roleTypeId = statusPreferences.getInt("roleTypeId", 0);
        boolean isSho = roleTypeId == 2 || roleTypeId == 1;
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.person_check) {
            intent = new Intent(this, S04F01.class);
        } else if (id == R.id.v_check) {
            intent = new Intent(this, S05F01.class);
        } else if (id == R.id.pv_check) {
            intent = new Intent(this, S10F01.class);
        } else if (id == R.id.premise_check) {
            if (isSho)
                intent = new Intent(this, S09F01_SHO.class);
            else if (roleTypeId == 3)
                intent = new Intent(this, S09F01.class);
        } else if (id == R.id.bc) {
            if (isSho)
                intent = new Intent(this, S12F01_SHO.class);
            else if (roleTypeId == 3)
                intent = new Intent(this, S12F01.class);
        } else if (id == R.id.incident_check) {
            intent = new Intent(this, S13F01.class);
        } else if (id == R.id.lock_house) {
            if (isSho)
                intent = new Intent(this, S15F01_SHO.class);
            else if (roleTypeId == 3)
                intent = new Intent(this, S15F01.class);
        } else if (id == R.id.sc) {
            if (isSho)
                intent = new Intent(this, S16F01_SHO.class);
            else if (roleTypeId == 3)
                intent = new Intent(this, S16F01.class);
        } else if (id == R.id.alert) {
            intent = new Intent(this, S17F01.class);
        } else if (id == R.id.imei) {
            intent = new Intent(this, S18F01.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
