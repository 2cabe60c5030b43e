/*
 * Lists bad-character records page by page from the server and offers a helper that creates a
 * uniquely named temporary file in the app's download folder. onCreate wires the drawer, toolbar,
 * bottom navigation and back and SOS buttons, inflates the pagination footer, then loads page 1;
 * onRestart loads page 1 again. callApi posts the page and pagination flag with the auth token
 * and, on success, replaces the list adapter with a ListAdapterBc over the returned data. The
 * first successful paginated response creates Pagination with the shared footer and a callback
 * that routes its page requests back into callApi.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S46F01_SHO extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ListView listView;
    LinearLayout noData;
    View pageFooter;
    /**
     * Created at most once; after the first successful paginated response it is kept for the
     * activity's lifetime.
     */
    Pagination pagination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s46_f01_sho);
        listView = findViewById(R.id.list);
        noData = findViewById(R.id.layout);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();

        // syncState after addDrawerListener makes the toolbar icon match whether the drawer starts
        // open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);

        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        // Has no parent until addFooterView attaches it, and it must exist before any response
        // arrives since Pagination receives it.
        pageFooter = getLayoutInflater().inflate(R.layout.pagination_footer, null);

        /***** Calling apis *****/
        callApi(1,true);



        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.sos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });
    }

    /**
     * Fetches one page: page 1 comes from onCreate and onRestart, other pages from the Pagination
     * callback, and isPage is both sent as isPagination and used to allow creating Pagination.
     */
    private void callApi(int page,boolean isPage) {
        // Opened first so that the early return and both callbacks all share the single dismiss
        // responsibility.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        // No client means no request; the dialog is closed and the view left unchanged.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho api = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("page",page);
            jsonObject.addProperty("isPagination",isPage);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The token comes from the status preferences on each call, so a refreshed token applies
        // to the next page.
        Call<BadCheckMasterResponse> call = api.getBadCharacterList(sharedPreferences.getString("auth", ""),jsonObject);
        call.enqueue(new Callback<BadCheckMasterResponse>() {
            @Override
            public void onResponse(Call<BadCheckMasterResponse> call, Response<BadCheckMasterResponse> response) {
                // Requires a body, status code 200 and non-null data; otherwise the error toast
                // and no-data layout are shown.
                if (response.body() != null && response.body().getStatusCode().equals("200") && response.body().getData() != null){
                    if (pagination == null && isPage){
                        // Built from the first response's total record count; later responses skip
                        // this because the field is no longer null.
                        pagination = new Pagination(response.body().getTotalRec(), 10, pageFooter, new PageCallBack() {
                            @Override
                            public void onCallBack(int page,boolean isPage) {
                                callApi(page,isPage);
                            }
                        });
                    }
                    // Guards against adding the same footer view more than once across page loads.
                    if (listView.getFooterViewsCount() == 0){
                        listView.addFooterView(pageFooter);
                    }
                    // Replacing the adapter shows the newly loaded page on its own instead of
                    // appending it to earlier ones.
                    ListAdapterBc listAdapterBc = new ListAdapterBc(S46F01_SHO.this, response.body().getData());
                    listView.setAdapter(listAdapterBc);
                    listView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                }else {
                    /***** API fail *****/
                    ToastMaker.makeError("Something went wrong!",S46F01_SHO.this);
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckMasterResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unresolved host name is treated as a lost connection; other errors get the
                // generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!",getApplicationContext());
                }else {
                    ToastMaker.makeError(getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
                listView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 whenever the activity returns from the stopped state.
        callApi(1,true);
    }

    /**
     * Creates an empty file named temp_ plus a fourteen-digit year-to-second timestamp, random
     * digits from createTempFile, then a dot and the given extension, so "pdf" yields a name
     * ending in .pdf. It goes in the app's external Downloads folder; if getExternalFilesDir
     * returns null, createTempFile falls back to the system temp directory. Throws IOException
     * when the file cannot be created.
     */
    public File createFilename(Context context, String extention)throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "temp"+"_" + timeStamp;
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File image = File.createTempFile(imageFileName,  "."+extention, storageDir);
        return image;
    }
}
