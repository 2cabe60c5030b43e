/*
 * Shows the list of chat users in a ListView. It sets up the drawer, toolbar toggle and bottom
 * navigation through BottomNavHelper, then fetches users from the API with the stored auth token
 * and fills the list. Tapping a row opens Chat with the user's display name and id as the "name"
 * and "id" extras. chatUsers is filled only when the call returns a body, and the click listener
 * reads it by row position.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatList extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;


    ListView listView;
    /**
     * Null until a response body arrives; it is the same list the adapter shows, so row positions
     * index it directly.
     */
    ArrayList<ChatUserListResponse.ChatUserData> chatUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);


        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();
        // The toggle turns the toolbar's navigation icon into the drawer opener, and syncState
        // matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty,R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.setupNav();
        listView = findViewById(R.id.chatUserListView);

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

        // The request is asynchronous, so the click listener below is registered before any rows
        // exist; rows appear only after onResponse sets the adapter, and by then chatUsers is set.
        loadUsers();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ChatList.this, Chat.class);
                // Position i matches the index in chatUsers because the adapter was built from
                // that list.
                String userid = chatUsers.get(i).getId();
                String username = chatUsers.get(i).getDisplayName();
                // Both values are required; if either is null an error toast is shown and nothing
                // opens.
                if (userid != null && username != null) {
                    intent.putExtra("name", username);
                    intent.putExtra("id", userid);
                    startActivity(intent);
                } else {
                    ToastMaker.makeError(ChatList.this, "User Id or UserName is Null");
                }
            }
        });
    }

    private void loadUsers() {
        // The dialog's default content is replaced by a custom layout on a transparent window, so
        // only that layout shows while loading.
        final ProgressDialog dialog = ProgressDialog.show(ChatList.this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences("status", Context.MODE_PRIVATE);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The token is read from the "status" preferences under "auth", and when it is missing an
        // empty string is still sent.
        Call<ChatUserListResponse> call = apiInterface.getChatUserList(sharedPreferences.getString("auth", ""));
        call.enqueue(new Callback<ChatUserListResponse>() {
            @Override
            public void onResponse(Call<ChatUserListResponse> call, Response<ChatUserListResponse> response) {
                // Retrofit gives a null body for non-2xx responses, so in that case the list stays
                // empty and no error is shown.
                if (response.body() != null) {
                    chatUsers = response.body().getData();
                    ChatUserRowAdapter rowAdapter = new ChatUserRowAdapter(ChatList.this, chatUsers);
                    listView.setAdapter(rowAdapter);
                }
                // The dialog is dismissed on both the response and failure paths so it cannot stay
                // on screen.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ChatUserListResponse> call, Throwable t) {
                dialog.dismiss();
                Snackbar.make(findViewById(R.id.drawer_layout), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
}
