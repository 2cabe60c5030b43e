package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Explore the area: the user picks a location category and subcategory, and the screen lists the
 * locations of that kind with their landmark. Tapping a location shows it on the map popup.
 */
public class ExploreArea extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    AutoCompleteTextView locCategory, locSubCategory;
    LinearLayout layout_2, no_data;

    /**
     * Parallel lists: entry i of cat_list and cat_id describe the same category, and the same holds
     * for name_list and name_id. The picked name's index in the name list indexes the id list.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();
    ArrayList<String> name_list = new ArrayList<>();
    ArrayList<String> name_id = new ArrayList<>();
    ArrayAdapter categoryAdapter, subCategoryAdapter;
    String cat_selected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_area);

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

        locCategory = findViewById(R.id.locationCategory);
        locSubCategory = findViewById(R.id.locationSubCategory);
        layout_2 = findViewById(R.id.innerView);
        no_data = findViewById(R.id.layout);

        locCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cat_selected = cat_id.get(cat_list.indexOf(parent.getItemAtPosition(position)));
                // The old subcategories and the locations found for them are cleared before the
                // new subcategories load.
                name_list.clear();
                name_id.clear();
                locSubCategory.setText("");
                layout_2.removeAllViews();
                no_data.setVisibility(View.GONE);
                loadSubCat();
            }
        });

        locSubCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callApi(name_id.get(name_list.indexOf(parent.getItemAtPosition(position))));
            }
        });

        loadCat();
    }

    public void loadCat() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<BadCheckCategoryList> call = apiService.getLocationCategory(pref.getString("auth", ""));
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }
                    categoryAdapter = new ArrayAdapter<>(ExploreArea.this, android.R.layout.simple_spinner_item, cat_list);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    locCategory.setAdapter(categoryAdapter);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Fetches the subcategories of cat_selected, sent as {"locCategoryId": cat_selected}.
     */
    public void loadSubCat() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("locCategoryId", cat_selected);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<BadCheckCategoryList> call = apiService.getLocationSubcategory(pref.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                if (response.body() == null || response.body().getData() == null || response.body().getData().size() == 0) {
                    ToastMaker.makeError("No data available for the given category!", ExploreArea.this);
                } else {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        name_list.add(response.body().getData().get(i).getDisplayName());
                        name_id.add(response.body().getData().get(i).getId());
                    }
                }
                // Set even when empty, so no subcategory of the previous category can be picked.
                subCategoryAdapter = new ArrayAdapter<>(ExploreArea.this, android.R.layout.simple_spinner_item, name_list);
                subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                locSubCategory.setAdapter(subCategoryAdapter);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * Lists the locations of the chosen category and subcategory, sent as {"locCategoryId",
     * "locSubcategoryId"}. A reply without rows shows the no-data view.
     */
    private void callApi(String subCategoryId) {
        layout_2.removeAllViews();
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("locCategoryId", cat_selected);
            jsonObject.addProperty("locSubcategoryId", subCategoryId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        Call<ExploreAreaResponse> call = apiService.getLocationDetail(pref.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<ExploreAreaResponse>() {
            @Override
            public void onResponse(Call<ExploreAreaResponse> call, Response<ExploreAreaResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")
                        && response.body().getData() != null && response.body().getData().size() != 0) {
                    no_data.setVisibility(View.GONE);
                    for (ExploreAreaResponse.Data obj : response.body().getData()) {
                        onAddField(obj);
                    }
                } else {
                    no_data.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ExploreAreaResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    /**
     * One row per location, in reply order: name and landmark. A tap opens Map_popup on the
     * location's coordinates.
     */
    public void onAddField(final ExploreAreaResponse.Data obj) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = mInflater.inflate(R.layout.location_row, layout_2, false);
        TextView name = row.findViewById(R.id.l1);
        TextView landMark = row.findViewById(R.id.l2);
        name.setText(obj.getName());
        landMark.setText(obj.getLandMark());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExploreArea.this, Map_popup.class);
                intent.putExtra("sLat", obj.getLocLat());
                intent.putExtra("sLng", obj.getLocLng());
                intent.putExtra("title", obj.getName());
                intent.putExtra("locName", obj.getName());
                startActivity(intent);
            }
        });
        layout_2.addView(row);
    }
}
