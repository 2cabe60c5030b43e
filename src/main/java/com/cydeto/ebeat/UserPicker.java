/*
 * Shows a searchable list of officers fetched from the server and returns the chosen ones to the
 * calling activity. onCreate wires the views and starts loadFo, whose callback installs an
 * OfficerPickerViewAdapter over the full list. Each search edit swaps in a new adapter over either
 * a filtered copy or the full list. The select button reads the selection lists of whichever
 * adapter is current, hands them back through setResult and finishes.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPicker extends AppCompatActivity
{
    /**
     * Full server list; loadFo replaces it wholesale with the response list, and filtering never
     * changes it in place.
     */
    ArrayList<BadCheckCategoryList.Data> allUserData = new ArrayList<>();
    /**
     * Reused buffer holding the matches for the current search text; it is cleared and refilled on
     * each edit.
     */
    ArrayList<BadCheckCategoryList.Data> filterUserData = new ArrayList<>();
    /**
     * Current adapter. It stays null until a non-empty response arrives or the search text
     * changes, which is why the select handler checks it for null.
     */
    OfficerPickerViewAdapter adaptor;
    RecyclerView listView;
    boolean isFilter = false;
    TextView textView;
    String selectedNames = "";
    Button select;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_picker);
        // Keeps the picker open on taps outside it, so it closes only through the close icon,
        // back, or a successful selection.
        setFinishOnTouchOutside(false);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        textView = findViewById(R.id.title2);
        select = findViewById(R.id.select);
        loadFo();
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        EditText search = findViewById(R.id.search);


        search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty text restores the full list instead of filtering it.
                if (!s.toString().isEmpty())
                {
                    // Both sides are lowercased, so matching ignores case: typing "Ra" becomes
                    // "ra", which matches a display name such as "Ravi Kumar" through "ravi
                    // kumar".
                    String text = s.toString().toLowerCase();
                    filterUserData.clear();
                    for (BadCheckCategoryList.Data tempUser : allUserData)
                    {
                        if (tempUser.getDisplayName().toLowerCase().contains(text))
                        {
                            filterUserData.add(tempUser);
                        }
                    }
                    // A fresh adapter is built on every edit, so the select button later reads
                    // only this adapter's selection lists.
                    adaptor = new OfficerPickerViewAdapter(UserPicker.this, filterUserData, UserPicker.this);
                    isFilter = true;
                } else
                {
                    adaptor = new OfficerPickerViewAdapter(UserPicker.this, allUserData, UserPicker.this);
                    isFilter = false;
                }
                listView.setAdapter(adaptor);
            }
        });
        select.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adaptor != null && adaptor.selectedUsers != null && adaptor.selectedUsersName != null)
                {
                    // Requires at least one pick and equal id and name counts, so the returned ids
                    // and the joined name string line up.
                    if (adaptor.selectedUsers.size() > 0 && adaptor.selectedUsersName.size() == adaptor.selectedUsers.size())
                    {
                        int i = 0;
                        selectedNames = "";
                        // Puts ", " after every name except the last: ["A", "B", "C"] yields "A,
                        // B, C".
                        for (String x : adaptor.selectedUsersName)
                        {
                            i++;
                            if (i == adaptor.selectedUsersName.size())
                                selectedNames = selectedNames + x;
                            else selectedNames = selectedNames + x + ", ";

                        }
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        // The ids travel inside a nested Bundle under "BUNDLE", while the joined
                        // names go directly on the Intent as "userNames". The caller must read
                        // each key from its own place.
                        b.putStringArrayList("selectedUsers", adaptor.selectedUsers);
                        intent.putExtra("BUNDLE", b);
                        intent.putExtra("userNames", selectedNames);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else
                        ToastMaker.makeShortError("Select alteast one officer.", UserPicker.this);
                } else
                    ToastMaker.makeShortError("Select alteast one officer.", UserPicker.this);
            }
        });


    }

    private void loadFo()
    {
        // The indeterminate dialog covers the screen until the request finishes. Its custom layout
        // and transparent window replace the default dialog look.
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getSharedPreferences("status", MODE_PRIVATE);
        if (APIClient.getClient() == null)
            return;
        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
        // The token saved under "auth" in the "status" preferences authorizes the list request; if
        // it is absent, an empty string is sent.
        String auth = sharedPreferences.getString("auth", "");


        apiInterface.getFoList(auth).enqueue(new Callback<BadCheckCategoryList>()
        {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response)
            {
                // A null or empty list leaves allUserData and the adapter untouched, so no rows
                // appear and select reports that nothing was chosen.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0)
                {
                    ArrayList<BadCheckCategoryList.Data> allDatas = response.body().getData();

                    allUserData = allDatas;
                    adaptor = new OfficerPickerViewAdapter(UserPicker.this, allUserData, UserPicker.this);
                    listView.setAdapter(adaptor);


                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t)
            {
                progressDialog.dismiss();
                // An unresolvable host is reported as a connectivity problem, and every other
                // failure gets a generic message.
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", UserPicker.this);
                else ToastMaker.makeError(UserPicker.this, "Something went wrong!");
                call.cancel();
            }
        });


    }
}
