/*
 * Shows the pending tasks for the auth token saved in preferences, optionally limited to one beat,
 * grouped into four card sections by task type id. onCreate wires the drawer, bottom bar and
 * buttons and reads the beat extras. It then calls loadCat, which fills the category dropdown and,
 * on success, calls callApi("0") to fetch every pending task. callApi's callback walks the
 * returned details, sets currentData to each item and calls the matching add method, which
 * inflates a row, copies that task's values into its click listeners and appends the row to its
 * section using a per-section counter. Picking a category or coming back to the screen clears all
 * four sections, resets the counters and calls callApi again, while the shared progDiag field is
 * opened before a load and dismissed in the callbacks.
 */
package com.cydeto.ebeat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S19F01 extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Handles the side menu, the bottom bar and the SOS dialog; its bottomNavigationView field is
     * filled from this layout in onCreate before setupNav is called.
     */
    BottomNavHelper bottomNavHelper;
    /**
     * Category picker; it gets an adapter only after loadCat receives a non-empty category reply,
     * so until then it offers nothing to pick.
     */
    AutoCompleteTextView cat;
    /**
     * Row containers, one per task type: layout_2 takes addBcc rows, layout1 takes addLh rows,
     * layout2 takes addSc rows and layout3 takes addPc rows.
     */
    LinearLayout layout_2, layout1, layout2, layout3;
    TextView t2;
    /**
     * Wrappers around the four sections, in the same order as the containers; each one is hidden
     * while its section's counter is zero.
     */
    CardView card1, card2, card3, card4;
    /**
     * One dialog reference shared by every load; a new load replaces it, and each callback
     * dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progDiag;
    /**
     * The task the add methods read from. callApi assigns it immediately before each add call, so
     * it acts as the builders' argument.
     */
    TaskListResponse.Detail currentData;
    ArrayList<TaskListResponse.Detail> allData;
    /**
     * Row counters for layout_2, layout1, layout2 and layout3 in that order. Each is the insert
     * position for the next row and matches its container's child count only because every place
     * that clears the containers also resets all four to zero.
     */
    int index = 0, index1 = 0, index2 = 0, index3 = 0;
    /**
     * Set once from the launching intent. While it is false, beatId keeps its empty default and
     * neither request body carries a beatId.
     */
    boolean isBeat;
    String beatId = "";
    /**
     * Parallel with cat_id: cat_list.get(i) is the name shown for cat_id.get(i), and after a
     * successful loadCat entry 0 is "All" paired with "0".
     */
    ArrayList<String> cat_list=new ArrayList<>();
    ArrayAdapter spinnerAdapter;
    ArrayList<String> cat_id = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s19_f01);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(S19F01.this);

        // Lifts the navigation view above its siblings in the drawer layout, so it draws on top of
        // the content and gets touches first.
        navigationView.bringToFront();

        // Puts the drawer icon on the toolbar; syncState makes the icon match whether the drawer
        // is currently open. The same empty string is used for both accessibility descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The bottom bar is assigned and given its selected item here, ahead of the setupNav call.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        cat = findViewById(R.id.cat);
        layout_2 = findViewById(R.id.innerView);
        layout1 = findViewById(R.id.innerView2);
        layout2 = findViewById(R.id.innerView3);
        layout3 = findViewById(R.id.innerView4);
        t2 = findViewById(R.id.t2);
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);
        Intent intent = getIntent();
        // Read before loadCat runs, because loadCat and later callApi add beatId to the request
        // body only when this flag is true.
        isBeat = intent.getBooleanExtra("isBeat", false);
        if (isBeat) {
            beatId = intent.getStringExtra("beatId");
        }
        // loadCat opens the progress dialog and, once categories arrive, makes the first
        // callApi("0"). That call's callback is what dismisses the dialog; a reply with no
        // categories dismisses it at once.
        loadCat();
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow takes the same path as the system back key.
                onBackPressed();
            }
        });
        // Choosing a category first wipes all four sections and resets their counters, so rows
        // from the previous filter don't stay next to the new ones and new rows start at position
        // 0.
        cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                layout_2.removeAllViews();
                layout2.removeAllViews();
                layout3.removeAllViews();
                layout1.removeAllViews();
                index = 0;
                index1 = 0;
                index2 = 0;
                index3 = 0;

                // A new dialog covers the screen until the callback of the callApi call below
                // dismisses it.
                progDiag = ProgressDialog.show(S19F01.this, null, null, true);
                progDiag.setContentView(R.layout.prograss_bar);
                progDiag.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The position is in the filtered list, so the picked name is looked up in
                // cat_list, which is in the same order as cat_id.
                callApi(cat_id.get(cat_list.indexOf((String) parent.getItemAtPosition(position))));
            }
        });
        Button pendingBeatsBtn = findViewById(R.id.pendingBeatsBtn);
        pendingBeatsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending beats open S08F01 with an empty beatType extra.
                Intent intent = new Intent(S19F01.this, S08F01.class);
                intent.putExtra("beatType", "");
                startActivity(intent);
            }
        });
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the confirmation toast and returns to the previous screen.
                ToastMaker.makeToast("Task submitted Successfully!", S19F01.this);
                onBackPressed();
            }
        });
    }

    /**
     * Fetches pending tasks for one category id, where "0" is the "All" entry, and rebuilds the
     * sections from the reply. It does not clear the containers itself; both callers clear them
     * and reset the counters first. Example: picking the third dropdown entry passes
     * cat_id.get(2), the id of the second category the server sent.
     */
    public void callApi(String pos) {
        // With no client available, no request is made and only the dialog is dismissed.
        if (APIClient.getClient() != null) {
            APIInterface apii = APIClient.getClient().create(APIInterface.class);
            SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
            // The token is stored under "auth" in the "status" preferences; if it is absent, an
            // empty string is sent.
            String auth = sp.getString("auth", "");
            JsonObject jsonObject = new JsonObject();
            try {
                // Body fields: beatId only on beat screens, searchType always "pending", and
                // searchTaskTypeId set to the chosen category id.
                if (isBeat) {
                    jsonObject.addProperty("beatId", beatId);
                }
                jsonObject.addProperty("searchType", "pending");
                jsonObject.addProperty("searchTaskTypeId", pos);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<TaskListResponse> call = apii.getTaskList(auth, jsonObject);
            // enqueue runs the request in the background, and Retrofit on Android delivers both
            // callbacks on the main thread, so views can be changed inside them.
            call.enqueue(new Callback<TaskListResponse>() {
                @Override
                public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                    // Retrofit leaves body() null for unsuccessful HTTP codes as well as for empty
                    // bodies, so both get the same "No Task found" toast.
                    if (response.body() != null) {
                        // A reply with missing or empty details also gets the error toast; in that
                        // case the section cards keep whatever visibility they had before.
                        if (response.body().getData().getDetails() != null && response.body().getData().getDetails().size() != 0) {

                            // The pending count comes from the server summary, not from the number
                            // of rows built here, so it can differ when items are skipped.
                            t2.setText("Pending Tasks: " + response.body().getData().getSummary().getPending());
                            allData = response.body().getData().details;
                            // Items are handled in response order, so each section lists its tasks
                            // in the order the server sent them.
                            for(int i = 0; i< allData.size(); i++){
                                // Items with null taskDetails are skipped, because each add method
                                // reads taskDetails. Task type ids other than "6", "10", "11" and
                                // "3" build no row either.
                                if(allData.get(i).getTaskDetails() != null){
                                    // The task type id picks the builder: "6" goes to addBcc, "10"
                                    // to addLh, "11" to addSc and "3" to addPc. currentData must
                                    // be set first because the builders take no arguments.
                                    if (allData.get(i).getTaskTypeId().equals("6")) {
                                        currentData = allData.get(i);
                                        addBcc();
                                    }else if (allData.get(i).getTaskTypeId().equals("10")) {
                                        currentData = allData.get(i);
                                        addLh();
                                    }
                                    else if (allData.get(i).getTaskTypeId().equals("11")) {
                                        currentData = allData.get(i);
                                        addSc();
                                    }
                                    else if (allData.get(i).getTaskTypeId().equals("3")) {
                                        currentData = allData.get(i);
                                        addPc();
                                    }
                                }

                                // Visibility is recomputed after every item, so once the loop ends
                                // each card matches its final count. Example: a reply with two "6"
                                // items and one "3" item ends with index 2 and index3 1, so card1
                                // and card4 are shown and card2 and card3 are hidden.
                                if (index == 0)
                                    card1.setVisibility(View.GONE);
                                else
                                    card1.setVisibility(View.VISIBLE);
                                if (index1 == 0)
                                    card2.setVisibility(View.GONE);
                                else
                                    card2.setVisibility(View.VISIBLE);
                                if (index2 == 0)
                                    card3.setVisibility(View.GONE);
                                else
                                    card3.setVisibility(View.VISIBLE);
                                if (index3 == 0)
                                    card4.setVisibility(View.GONE);
                                else
                                    card4.setVisibility(View.VISIBLE);

                            }
                        }else{
                            ToastMaker.makeError("No Task found", S19F01.this);

                        }
                        // Reached whether or not any rows were built, so the dialog closes once
                        // per successful HTTP exchange.
                        progDiag.dismiss();
                    } else {
                        ToastMaker.makeError("No Task found", S19F01.this);
                        progDiag.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<TaskListResponse> call, Throwable t) {
                    // The dialog is dismissed before the toast. An unknown host gets the
                    // connectivity message; any other failure gets the generic one.
                    progDiag.dismiss();
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                    } else {
                        ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        } else {
            progDiag.dismiss();
        }
    }

    /**
     * Builds the category dropdown with "All"/"0" first, then the server categories in response
     * order. It then shows "All" and loads every pending task. The dialog opened here stays up
     * until callApi's callback dismisses it, or is dismissed at once when the reply has no
     * categories.
     */
    public void loadCat() {
        // Shown before the client check, so every path below, including a missing client, has a
        // dialog to dismiss.
        progDiag = ProgressDialog.show(this, null, null, true);
        progDiag.setContentView(R.layout.prograss_bar);
        progDiag.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sp = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() != null) {
            APIInterface apii = APIClient.getClient().create(APIInterface.class);
            JsonObject jsonObject = new JsonObject();
            try {
                // Carries the same scope fields as the task request, minus the category id.
                if (isBeat) {
                    jsonObject.addProperty("beatId", beatId);
                }
                jsonObject.addProperty("searchType", "pending");
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            Call<BadCheckCategoryList> call = apii.getTaskListDropdown(sp.getString("auth", ""), jsonObject);
            call.enqueue(new Callback<BadCheckCategoryList>() {
                @Override
                public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                    // Needs a body with at least one category; otherwise the dropdown stays empty,
                    // no task list is requested and the dialog is closed.
                    if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                        // The lists are appended to, not cleared, and loadCat is called only from
                        // onCreate, so they are filled once per activity instance. Example: a
                        // reply [A with id 5, B with id 9] gives cat_list [All, A, B] and cat_id
                        // [0, 5, 9].
                        cat_list.add("All");
                        cat_id.add("0");
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            cat_list.add(response.body().getData().get(i).getDisplayName());
                            cat_id.add(response.body().getData().get(i).getId());
                        }
                        spinnerAdapter = new ArrayAdapter<String>(S19F01.this, android.R.layout.simple_spinner_item, cat_list);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        cat.setAdapter(spinnerAdapter);
                        // Passing false turns off filtering, so setting the text does not pop up
                        // the suggestion list; "All" matches the "0" passed to callApi on the next
                        // line.
                        cat.setText("All", false);
                        // The dialog opened at the top of loadCat stays up, and this call's
                        // callback is what closes it.
                        callApi("0");
                    } else {
                        progDiag.dismiss();
                    }

                }

                @Override
                public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                    progDiag.dismiss();
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                    } else {
                        ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        } else {
            progDiag.dismiss();
        }
    }

    /**
     * Chooses a screen by the clicked view's id: add1 opens S12F01, add2 opens S15F01, add3 opens
     * S16F01 and add4 opens S09F01. Each gets isBeat true and this screen's beatId, which stays
     * empty when the screen was not opened for a beat. The ids are distinct, so at most one branch
     * runs.
     */
    public void onClickButton(View view) {
        if (view.getId() == R.id.add1) {
            Intent intent = new Intent(S19F01.this, S12F01.class);
            intent.putExtra("isBeat", true);
            intent.putExtra("beatId", beatId);
            startActivity(intent);
        }
        if (view.getId() == R.id.add2) {
            Intent intent = new Intent(S19F01.this, S15F01.class);
            intent.putExtra("beatId", beatId);
            intent.putExtra("isBeat", true);
            startActivity(intent);
        }
        if (view.getId() == R.id.add3) {
            Intent intent = new Intent(S19F01.this, S16F01.class);
            intent.putExtra("beatId", beatId);
            intent.putExtra("isBeat", true);
            startActivity(intent);
        }
        if (view.getId() == R.id.add4) {
            Intent intent = new Intent(S19F01.this, S09F01.class);
            intent.putExtra("beatId", beatId);
            intent.putExtra("isBeat", true);
            startActivity(intent);
        }
    }

    /**
     * Builds one row for a type "6" task from currentData and appends it to layout_2. The values
     * the click listeners need are copied into locals first, because currentData is reassigned for
     * the next task before any button can be pressed, so each row keeps its own task's ids.
     */
    public void addBcc() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.bcc_row, null);
        TextView ll1 = rowView.findViewById(R.id.l1);
        TextView ll2 = rowView.findViewById(R.id.l2);
        TextView ll3 = rowView.findViewById(R.id.l3);
        TextView ll4 = rowView.findViewById(R.id.l4);
        ll1.setText(currentData.getTaskDetails().getPersonName());
        ll2.setText(currentData.getTaskDetails().getAge());
        ll3.setText(currentData.getTaskDetails().getHistorySheetNumber());
        ll4.setText(currentData.getTaskDetails().getAddress());
        String taskId = currentData.getTaskId();
        String beatType = currentData.getBeatType();
        String startDate = currentData.getStartDate();
        String endDate = currentData.getEndDate();
        String beatStatus = currentData.getBeatStatus();
        // This local is the task's own beat id from the server and shadows the field; the end and
        // start intents send this value, not the one this screen was opened with.
        String beatId = currentData.getBeatId();
        String badCharacterId = currentData.getTaskDetails().getBadCharacterId();
        String badCategoryId = currentData.getTaskDetails().getBadCategoryId();
        String badCategoryName = currentData.getTaskDetails().getBadCategoryName();
        String personName = currentData.getTaskDetails().getPersonName();
        TextView title = rowView.findViewById(R.id.title);
        // Tapping the title shows a dialog with beat type, start date, end date and status, taken
        // from the copies made above.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(S19F01.this);
                View v1 = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(S19F01.this);
                builder.setView(v1);
                ImageView close = v1.findViewById(R.id.close);
                TextView title = v1.findViewById(R.id.t);
                TextView l3 = v1.findViewById(R.id.l3);
                TextView l4 = v1.findViewById(R.id.l4);
                TextView l5 = v1.findViewById(R.id.l5);
                // The window exists once create() returns, so its background can be made
                // transparent before show and the inflated layout draws its own frame.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                title.setText(beatType);
                l3.setText(startDate);
                l4.setText(endDate);
                l5.setText(beatStatus);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // End opens S12F01 in modify mode, with modifyId1 as the bad category id and modifyId2 as
        // the bad character id.
        Button end = rowView.findViewById(R.id.end);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S19F01.this, S12F01.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("beatId", beatId);
                intent.putExtra("isModify", true);
                intent.putExtra("modifyId1", badCategoryId);
                intent.putExtra("modifyId2", badCharacterId);
                startActivity(intent);
            }
        });
        // Start opens S12F01 in perform mode. It sends the category and person names for display,
        // plus the character id as modifyId2, but no category id.
        Button start = rowView.findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S19F01.this, S12F01.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("beatId", beatId);
                intent.putExtra("isPerform", true);
                intent.putExtra("badCategoryName", badCategoryName);
                intent.putExtra("personName", personName);
                intent.putExtra("modifyId2", badCharacterId);
                startActivity(intent);
            }
        });
        // index equals the number of rows added since the last clear, so the row goes last.
        // Example: after two rows index is 2, so the third row lands at position 2 and index
        // becomes 3.
        layout_2.addView(rowView, index);
        index++;
    }


    /**
     * Same pattern as addBcc, for type "10" tasks: the row shows identification and address and is
     * appended to layout1.
     */
    public void addLh() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.lh_row, null);
        TextView ll1 = rowView.findViewById(R.id.l1);
        TextView ll2 = rowView.findViewById(R.id.l2);
        ll1.setText(currentData.getTaskDetails().getIdentification());
        ll2.setText(currentData.getTaskDetails().getAddress());
        String taskId = currentData.getTaskId();
        String beatType = currentData.getBeatType();
        String startDate = currentData.getStartDate();
        String endDate = currentData.getEndDate();
        String beatStatus = currentData.getBeatStatus();
        String beatId = currentData.getBeatId();
        String lockedHouseId = currentData.getTaskDetails().getLockedHouseId();
        String registerTypeId = currentData.getTaskDetails().getRegisterTypeId();
        String isRegister = currentData.getTaskDetails().getIsRegister();
        String locLat = currentData.getTaskDetails().getLocLat();
        String locLng = currentData.getTaskDetails().getLocLng();
        String identification = currentData.getTaskDetails().getIdentification();
        String address = currentData.getTaskDetails().getAddress();
        String tillDate = currentData.getTaskDetails().getTillDate();
        TextView title = rowView.findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(S19F01.this);
                View v1 = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(S19F01.this);
                builder.setView(v1);
                ImageView close = v1.findViewById(R.id.close);
                TextView title = v1.findViewById(R.id.t);
                TextView l3 = v1.findViewById(R.id.l3);
                TextView l4 = v1.findViewById(R.id.l4);
                TextView l5 = v1.findViewById(R.id.l5);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                title.setText(beatType);
                l3.setText(startDate);
                l4.setText(endDate);
                l5.setText(beatStatus);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        Button end = rowView.findViewById(R.id.end);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S19F01.this, S15F01.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("beatId", beatId);
                intent.putExtra("isModify", true);
                // End and start pass the same eight values as a positional array, with
                // registerTypeId at 0 and tillDate at 7; only the isModify or isPerform flag
                // differs between them.
                intent.putExtra("data", new String[] {registerTypeId, lockedHouseId, identification,
                        address, locLat, locLng, isRegister, tillDate});
                startActivity(intent);
            }
        });
        Button start = rowView.findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S19F01.this, S15F01.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("beatId", beatId);
                intent.putExtra("isPerform", true);
                intent.putExtra("data", new String[] {registerTypeId, lockedHouseId, identification,
                        address, locLat, locLng, isRegister, tillDate});
                startActivity(intent);
            }
        });
        // Counter for layout1, kept in step with its child count like index is for layout_2.
        layout1.addView(rowView, index1);
        index1++;
    }


    /**
     * Same pattern for type "11" tasks, appended to layout2. The fourth label shows the mobile
     * number and the fifth the address.
     */
    public void addSc() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.scc_row, null);
        TextView ll1 = rowView.findViewById(R.id.l1);
        TextView ll2 = rowView.findViewById(R.id.l2);
        TextView ll3 = rowView.findViewById(R.id.l3);
        TextView ll4 = rowView.findViewById(R.id.l4);
        TextView ll5 = rowView.findViewById(R.id.l5);
        ll1.setText(currentData.getTaskDetails().getPersonName());
        ll2.setText(currentData.getTaskDetails().getAge());
        ll3.setText(currentData.getTaskDetails().getNbPerson());
        ll5.setText(currentData.getTaskDetails().getAddress());
        ll4.setText(currentData.getTaskDetails().getMobileNo());
        String taskId = currentData.getTaskId();
        String beatType = currentData.getBeatType();
        String startDate = currentData.getStartDate();
        String endDate = currentData.getEndDate();
        String beatStatus = currentData.getBeatStatus();
        String beatId = currentData.getBeatId();
        String seniorCitizenId = currentData.getTaskDetails().getSeniorCitizenId();
        String registerTypeId = currentData.getTaskDetails().getRegisterTypeId();
        String isRegister = currentData.getTaskDetails().getIsRegister();
        String locLat = currentData.getTaskDetails().getLocLat();
        String locLng = currentData.getTaskDetails().getLocLng();
        String personName = currentData.getTaskDetails().getPersonName();
        String mobileNo = currentData.getTaskDetails().getMobileNo();
        String nbPerson = currentData.getTaskDetails().getNbPerson();
        String age = currentData.getTaskDetails().getAge();
        String address = currentData.getTaskDetails().getAddress();
        String tillDate = currentData.getTaskDetails().getTillDate();
        TextView title = rowView.findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(S19F01.this);
                View v1 = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(S19F01.this);
                builder.setView(v1);
                ImageView close = v1.findViewById(R.id.close);
                TextView title = v1.findViewById(R.id.t);
                TextView l3 = v1.findViewById(R.id.l3);
                TextView l4 = v1.findViewById(R.id.l4);
                TextView l5 = v1.findViewById(R.id.l5);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                title.setText(beatType);
                l3.setText(startDate);
                l4.setText(endDate);
                l5.setText(beatStatus);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        Button end = rowView.findViewById(R.id.end);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S19F01.this, S16F01.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("beatId", beatId);
                intent.putExtra("isModify", true);
                // Eleven positional values, from registerTypeId at 0 to age at 10; age comes after
                // tillDate, not next to personName. Start sends the identical array.
                intent.putExtra("data", new String[] {registerTypeId, seniorCitizenId, personName,
                        address, mobileNo, nbPerson, locLat, locLng, isRegister, tillDate, age});
                startActivity(intent);
            }
        });
        Button start = rowView.findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S19F01.this, S16F01.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("beatId", beatId);
                intent.putExtra("isPerform", true);
                intent.putExtra("data", new String[] {registerTypeId, seniorCitizenId, personName,
                        address, mobileNo, nbPerson, locLat, locLng, isRegister, tillDate, age});
                startActivity(intent);
            }
        });
        // Counter for layout2, so the next senior row goes after this one.
        layout2.addView(rowView, index2);
        index2++;
    }

    /**
     * Same pattern for type "3" tasks: the row shows location name, category and subcategory and
     * is appended to layout3.
     */
    public void addPc() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.prem_check_row, null);
        TextView ll1 = rowView.findViewById(R.id.l1);
        TextView ll2 = rowView.findViewById(R.id.l2);
        TextView ll3 = rowView.findViewById(R.id.l3);
        ll1.setText(currentData.getTaskDetails().getLocationName());
        ll2.setText(currentData.getTaskDetails().getLocCategoryName());
        ll3.setText(currentData.getTaskDetails().getLocSubcategoryName());
        String taskId = currentData.getTaskId();
        String beatType = currentData.getBeatType();
        String startDate = currentData.getStartDate();
        String endDate = currentData.getEndDate();
        String beatStatus = currentData.getBeatStatus();
        String beatId = currentData.getBeatId();
        String locCategoryId = currentData.getTaskDetails().getLocCategoryId();
        String locSubcategoryId = currentData.getTaskDetails().getLocSubcategoryId();
        String locationId = currentData.getTaskDetails().getLocationId();
        String locCategoryName = currentData.getTaskDetails().getLocCategoryName();
        String locSubcategoryName = currentData.getTaskDetails().getLocSubcategoryName();
        String locationName = currentData.getTaskDetails().getLocationName();
        TextView title = rowView.findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(S19F01.this);
                View v1 = inflater.inflate(R.layout.beat_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(S19F01.this);
                builder.setView(v1);
                ImageView close = v1.findViewById(R.id.close);
                TextView title = v1.findViewById(R.id.t);
                TextView l3 = v1.findViewById(R.id.l3);
                TextView l4 = v1.findViewById(R.id.l4);
                TextView l5 = v1.findViewById(R.id.l5);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                title.setText(beatType);
                l3.setText(startDate);
                l4.setText(endDate);
                l5.setText(beatStatus);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        Button end = rowView.findViewById(R.id.end);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S19F01.this, S09F01.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("beatId", beatId);
                intent.putExtra("isModify", true);
                // Modify sends three ids as modifyId1 to modifyId3 (category, subcategory,
                // location); start below sends the three names for display and only the location
                // id, as modifyId3.
                intent.putExtra("modifyId1", locCategoryId);
                intent.putExtra("modifyId2", locSubcategoryId);
                intent.putExtra("modifyId3", locationId);
                startActivity(intent);
            }
        });
        Button start = rowView.findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S19F01.this, S09F01.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("beatId", beatId);
                intent.putExtra("isPerform", true);
                intent.putExtra("locCatName", locCategoryName);
                intent.putExtra("locSubCatName", locSubcategoryName);
                intent.putExtra("locName", locationName);
                intent.putExtra("modifyId3", locationId);
                startActivity(intent);
            }
        });
        // Counter for layout3; a non-zero value after the loop is what makes card4 visible.
        layout3.addView(rowView, index3);
        index3++;
    }

    /**
     * Runs when the user returns to this activity after it was stopped, for example from a start
     * or end screen. It clears all four sections and their counters and reloads every pending
     * task, so the list matches the server again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        layout_2.removeAllViews();
        layout2.removeAllViews();
        layout3.removeAllViews();
        layout1.removeAllViews();
        index = 0;
        index1 = 0;
        index2 = 0;
        index3 = 0;
        // The filter text goes back to "All" to match the "0" request, whatever category was
        // picked before; false keeps the suggestion list closed.
        cat.setText("All", false);
        callApi("0");
    }
}
