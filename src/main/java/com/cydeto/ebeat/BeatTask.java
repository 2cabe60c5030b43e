/*
 * Shows one beat's four field-task categories with live counts and routes the user to the screen
 * for a chosen category. onCreate copies the beat id, user id, SHO flag and user list from the
 * launching intent into fields. Each category card forwards those same values, plus an isBeat
 * flag, to its category screen and picks the SHO variant when the flag is set. onResume calls
 * callApi, which posts the beat id with a stored auth token, fills the four count labels, colours
 * each one red for zero or green otherwise, and writes their sum into the heading. Submit and
 * cancel both open the S03F01 screen, or its SHO variant.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeatTask extends AppCompatActivity {

    /**
     * Shared by the four card listeners; each click overwrites it with a fresh intent before
     * starting the activity.
     */
    Intent i;
    /**
     * Beat id from the launching intent, sent both in the task-list request and to every category
     * screen.
     */
    String id_2 = "";
    String userId = "";

    boolean isSHO = false;
    /**
     * onCreate replaces this with the intent's list, which is null when that extra was not
     * supplied, and the value is passed on to category screens unchanged.
     */
    ArrayList<String> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_task);

        Intent intent = getIntent();
        id_2 = intent.getStringExtra("beatId");
        userId = intent.getStringExtra("userId");
        // Defaults to false when the extra is absent, which selects the non-SHO screens.
        isSHO = intent.getBooleanExtra("isSHO",false);
        users = intent.getStringArrayListExtra("users");

        CardView pc = findViewById(R.id.pc);
        CardView bcc = findViewById(R.id.bcc);
        CardView lh = findViewById(R.id.lh);
        CardView sc = findViewById(R.id.sc);

        // The four card listeners differ only in their target classes; each one passes isBeat=true
        // along with the beat id, user id and user list.
        pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSHO is read when the click happens, so it holds the value copied in onCreate.
                if(isSHO) {
                    i = new Intent(BeatTask.this, S09F01_SHO.class);
                }else{
                    i = new Intent(BeatTask.this, S09F01.class);
                }
                i.putExtra("isBeat",true);
                i.putExtra("beatId",id_2);
                i.putExtra("userId",userId);
                i.putStringArrayListExtra("users",users);
                startActivity(i);
            }
        });

        bcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSHO) {
                    i = new Intent(BeatTask.this, S12F01_SHO.class);
                }else{
                    i = new Intent(BeatTask.this, S12F01.class);
                }
                i.putExtra("isBeat",true);
                i.putExtra("beatId",id_2);
                i.putExtra("userId",userId);
                i.putStringArrayListExtra("users",users);
                startActivity(i);
            }
        });


        lh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSHO) {
                    i = new Intent(BeatTask.this, S15F01_SHO.class);
                }else{
                    i = new Intent(BeatTask.this, S15F01.class);
                }
                i.putExtra("isBeat",true);
                i.putExtra("beatId",id_2);
                i.putExtra("userId",userId);
                i.putStringArrayListExtra("users",users);
                startActivity(i);
            }
        });

        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSHO) {
                    i = new Intent(BeatTask.this, S16F01_SHO.class);
                }else{
                    i = new Intent(BeatTask.this, S16F01.class);
                }
                i.putExtra("isBeat",true);
                i.putExtra("beatId",id_2);
                i.putExtra("userId",userId);
                i.putStringArrayListExtra("users",users);
                startActivity(i);
            }
        });

        final Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This local i shadows the field; the default target is replaced only when isSHO
                // is set.
                Intent i = new Intent(BeatTask.this, S03F01.class);
                if(isSHO) {
                    i = new Intent(BeatTask.this, S03F01_SHO.class);
                }
                startActivity(i);
            }
        });

        final Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes to the same destination as submit, and neither handler calls finish
                // here.
                Intent i = new Intent(BeatTask.this, S03F01.class);
                if(isSHO) {
                    i = new Intent(BeatTask.this, S03F01_SHO.class);
                }
                startActivity(i);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate and each return from
        // a category screen, so a new request is sent each time.
        callApi();
    }

    public void callApi(){

        TextView pc_count = findViewById(R.id.pc_count);
        TextView bcc_count = findViewById(R.id.bcc_count);
        TextView lh_count = findViewById(R.id.lh_count);
        TextView sc_count = findViewById(R.id.sc_count);
        TextView t2 = findViewById(R.id.t2);
        // Indeterminate dialog with no title or message. Its content is swapped for a custom
        // layout and its window made transparent, so only that layout shows. Every branch of the
        // callback dismisses it.
        final ProgressDialog mDialog = ProgressDialog.show(this, null, null, true);
        mDialog.setContentView(R.layout.prograss_bar);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The token is stored under "auth" in the "status" preferences, and the default is sent
        // unchanged when the key is absent.
        SharedPreferences pref = getSharedPreferences("status", 0);
        String auth = pref.getString("auth", "");

        APIInterfaceSho apiService = APIClient.getClient().create(APIInterfaceSho.class);
        JsonObject payload = new JsonObject();

        try {
            // The request body is a JSON object with the single key beatId.
            payload.addProperty("beatId",id_2);
        } catch (JsonIOException e) {
            e.printStackTrace();
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
        }

        Call<TaskListResponse> call  = apiService.getTaskList(auth,payload);

        // Retrofit runs the request in the background and delivers these callbacks on the main
        // thread, so the views can be updated directly.
        call.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {

                // Error responses carry no body
                if(response.body() != null && response.body().getData() != null){

                    // Each count must be a decimal integer string, or parseInt throws. For
                    // example, pc "2", bcc "0", lh "1" and sc "3" sum to 6, and the heading reads
                    // "Field Task (6)". The summary itself must be present, since only the body
                    // and data are checked above.
                    int f_count = Integer.parseInt(response.body().getData().getSummary().getBcc()) +
                            Integer.parseInt(response.body().getData().getSummary().getPc()) +
                            Integer.parseInt(response.body().getData().getSummary().getLh()) +
                            Integer.parseInt(response.body().getData().getSummary().getSc())  ;
                    t2.setText("Field Task (" +f_count +")");

                    // Only the exact string "0" turns a label red. With the counts above, bcc
                    // turns red and the other three turn green.
                    if (response.body().getData().getSummary().getPc().equals("0")){
                        pc_count.setBackgroundColor(getResources().getColor(R.color.buttonRed));
                    }else {
                        pc_count.setBackgroundColor(getResources().getColor(R.color.addGreen));
                    }

                    if (response.body().getData().getSummary().getBcc().equals("0")){
                        bcc_count.setBackgroundColor(getResources().getColor(R.color.buttonRed));
                    }else {
                        bcc_count.setBackgroundColor(getResources().getColor(R.color.addGreen));
                    }

                    if (response.body().getData().getSummary().getLh().equals("0")){
                        lh_count.setBackgroundColor(getResources().getColor(R.color.buttonRed));
                    }else {
                        lh_count.setBackgroundColor(getResources().getColor(R.color.addGreen));
                    }

                    if (response.body().getData().getSummary().getSc().equals("0")){
                        sc_count.setBackgroundColor(getResources().getColor(R.color.buttonRed));
                    }else {
                        sc_count.setBackgroundColor(getResources().getColor(R.color.addGreen));
                    }

                    // The labels show the raw strings from the server, not the parsed numbers.
                    pc_count.setText(response.body().getData().getSummary().getPc());
                    bcc_count.setText(response.body().getData().getSummary().getBcc());
                    lh_count.setText(response.body().getData().getSummary().getLh());
                    sc_count.setText(response.body().getData().getSummary().getSc());

                    // The dialog is dismissed only after every view has been updated.
                    if(mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                }else{
                    // Reached when the server replied without a body or without data; the dialog
                    // closes and a generic message is shown.
                    if(mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    Toast.makeText(BeatTask.this,"Something went wrong!",Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // Network or conversion failure: close the dialog and show an error through
                // ToastMaker.
                if(mDialog.isShowing()){
                    mDialog.dismiss();
                }
                ToastMaker.makeError(BeatTask.this, "Something went wrong!");
                call.cancel();
            }
        });
    }
}
