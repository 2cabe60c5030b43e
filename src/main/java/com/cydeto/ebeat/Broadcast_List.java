/*
 * Fetches the broadcast list for the stored auth token and adds one summary row per message to the
 * layout container, in server order. Rows show sender, title, text, a reformatted date, an
 * attachment marker and, for role type 1, location details, with their audio panel and attachment
 * area hidden. Tapping a row opens Broadcast_Detail with that message as the "data" extra. The
 * file-opening, temp-file, date and download helpers match those of Broadcast_Detail. Its download
 * task can fill the files list or create the AudioRecorder that the lifecycle overrides stop.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Broadcast_List extends AppCompatActivity {

    /**
     * Messages from the last successful response; set only when the returned list is non-empty.
     */
    ArrayList<BroadcastListResponse.MessageData> messages;

    ArrayList<File> files = new ArrayList<>();

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;

    LinearLayout layout_2;
    /**
     * Count of rows added so far, used as the insertion position so each row goes after the one
     * before it.
     */
    int index = 0;
    int fileIndex = 0;
    /**
     * Null until an audio download finishes; the lifecycle overrides check it before stopping
     * anything.
     */
    AudioRecorder audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_list);


        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        bottomNavHelper = new BottomNavHelper(this);
        layout_2 = findViewById(R.id.layout);
        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadMessages();
    }

    /**
     * Shows a blocking progress dialog, then requests the list asynchronously; both callbacks
     * dismiss the dialog, so it closes whether the call succeeds, returns no data or fails.
     */
    private void loadMessages() {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        APIInterfaceSho apiInterfaceSho = APIClient.getClient().create(APIInterfaceSho.class);

        APIInterfaceAdm apiInterfaceAdm = APIClient.getClient().create(APIInterfaceAdm.class);
        // The token stored as "auth" in the "status" preferences is sent with the request; when
        // none is stored, an empty string is sent instead.
        Call<BroadcastListResponse> call = apiInterfaceAdm.getBroadcastNotifyList(sharedPreferences.getString("auth", ""));
        call.enqueue(new Callback<BroadcastListResponse>() {
            @Override
            public void onResponse(Call<BroadcastListResponse> call, Response<BroadcastListResponse> response) {
                // Rows are built only for status 200 with a non-empty list; a null body, another
                // status or an empty list shows the no-data view instead.
                if (response.body() != null && response.body().getStatusCode() == 200 && !(response.body().getData().isEmpty())) {
                    messages = response.body().getData();

                    for (BroadcastListResponse.MessageData obj : messages) {
                        try {
                            // An IOException from one message is logged and the loop goes on, so
                            // the remaining rows are still added.
                            onAddField(obj);
                        } catch (IOException e) {
                            Log.d("BroadcastList", e.getLocalizedMessage());
                        }
                    }
                } else {
                    LinearLayout no_data = findViewById(R.id.no_data);
                    no_data.setVisibility(View.VISIBLE);
                }

                progressDialog.dismiss();
            }

            // When the call fails, the dialog closes and a short snackbar appears; nothing retries
            // the request.
            @Override
            public void onFailure(Call<BroadcastListResponse> call, Throwable t) {
                progressDialog.dismiss();
                Snackbar.make(findViewById(R.id.drawer_layout), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    /**
     * Inflates one broadcast_row, fills it from the message and adds it to layout_2 at the
     * position held by index.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onAddField(BroadcastListResponse.MessageData obj) throws IOException {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.broadcast_row, null);

        TextView broadcast_from = view.findViewById(R.id.broadcast_from);
        TextView broadcast_title = view.findViewById(R.id.broadcast_title);
        TextView broadcast_message = view.findViewById(R.id.broadcast_message);
        TextView broadcastTime = view.findViewById(R.id.broadcastTime);
        ImageView attachmentIcon = view.findViewById(R.id.attach_icon);

        broadcast_from.setText(obj.getDisplayName());
        broadcast_title.setText(obj.getTitle());
        broadcast_message.setText(obj.getContent());
        try {
            if (!(obj.getFromDate() == null) && !obj.getFromDate().equals("")) {
                broadcastTime.setText(formatDate(obj.getFromDate()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The marker follows only the message's attachment flag; the attachments themselves are
        // listed and downloaded on the detail screen.
        if (obj.isAttachement()) {
            attachmentIcon.setVisibility(View.VISIBLE);
        } else {
            attachmentIcon.setVisibility(View.GONE);
        }

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);

        // As on the detail screen, each location line shows only for role type 1 and a non-empty
        // value, while all three texts are set regardless.
        if (preferences.getInt("roleTypeId", 0) == 1) {
            LinearLayout lay1 = view.findViewById(R.id.lay1);
            LinearLayout lay2 = view.findViewById(R.id.lay2);
            LinearLayout lay3 = view.findViewById(R.id.lay3);

            if (!(obj.getDistrict() == null) && !obj.getDistrict().equals("")) {
                lay1.setVisibility(View.VISIBLE);
            }

            if (!(obj.getSubdivision() == null) && !obj.getSubdivision().equals("")) {
                lay2.setVisibility(View.VISIBLE);
            }

            if (!(obj.getPoliceStation() == null) && !obj.getPoliceStation().equals("")) {
                lay3.setVisibility(View.VISIBLE);
            }


            TextView t1 = view.findViewById(R.id.t1);
            TextView t2 = view.findViewById(R.id.t2);
            TextView t3 = view.findViewById(R.id.t3);

            t1.setText(obj.getDistrict());
            t2.setText(obj.getSubdivision());
            t3.setText(obj.getPoliceStation());
        }


        // The audio panel and attachment area are always hidden in a list row; the detail screen
        // shows them instead.
        RelativeLayout layout1 = view.findViewById(R.id.l3);
        layout1.setVisibility(View.GONE);

        LinearLayout lay = view.findViewById(R.id.layout);
        lay.setVisibility(View.GONE);


        // The listener captures this row's obj, so each row opens its own message;
        // Broadcast_Detail reads the extra back with getSerializableExtra.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Broadcast_List.this, Broadcast_Detail.class);
                intent.putExtra("data", obj);
                startActivity(intent);
            }
        });
        // index equals the number of rows added before this one, so the third message lands right
        // after the second and the rows keep the response order.
        layout_2.addView(view, index);

        index++;
    }

    /**
     * Opens the file whose slot is the clicked view's tag, through a FileProvider URI under the
     * application id plus ".provider" and a MIME type taken from the file.
     */
    public void onOpenFile(View view) {
        int index = (int) view.getTag();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(1);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A tag outside files, or a slot still null, gives a "File not Found." toast instead of
        // starting a viewer.
        if (files.size() > 0 && files.size() > index && files.get(index) != null) {
            intent.setDataAndType(FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", files.get(index)), FileUtils.getMimeType(files.get(index)));
            startActivity(intent);
        } else {
            ToastMaker.makeError(this, "File not Found.");
        }

    }

    /**
     * Creates an empty file in the app's external Downloads folder named "temp_", a yyyyMMddHHmmss
     * timestamp and a random part, ending in "." plus the suffix, so downloads in the same second
     * still get distinct names.
     */
    public File createFilename(Context context, String suffix) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String prepend = "temp_" + timeStamp;
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return File.createTempFile(prepend, "." + suffix, file);
    }

    /**
     * Reorders a leading yyyy-MM-dd date into dd-MM-yyyy; text after the date is ignored, and a
     * non-matching start throws ParseException.
     */
    @SuppressLint({"SimpleDateFormat", "PrivateApi"})
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date1 = format.parse(date);
        format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(date1);
    }

    /**
     * If a recorder exists, both playback and recording are stopped here, and the same is done on
     * stop and destroy.
     */
    @Override
    public void onBackPressed() {
        if (audio != null) {
            audio.stopPlay();
            audio.stopRecord();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (audio != null) {
            audio.stopPlay();
            audio.stopRecord();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (audio != null) {
            audio.stopPlay();
            audio.stopRecord();
        }
        super.onStop();
    }

    /**
     * Downloads each URL into a new file from createFilename behind a progress dialog; isAudio
     * decides whether the file goes to tempFile or into files at fileIndex.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        String suffix;
        int fileIndex;
        File tempFile;

        ImageView play, replay;
        TextView timer;

        boolean isAudio;

        public DownloadFileFromURL(TextView timer, ImageView play, ImageView replay, boolean isAudio, String suffix) {
            //here for audioplay
            this.timer = timer;
            this.suffix = suffix;
            this.play = play;
            this.replay = replay;
            this.isAudio = isAudio;

        }

        public DownloadFileFromURL(int fileIndex, boolean isAudio, String suffix) {
            //here for fileindex
            this.fileIndex = fileIndex;
            this.suffix = suffix;
            this.isAudio = isAudio;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown unconditionally, so progressDialog is non-null from here on.
            progressDialog = ProgressDialog.show(Broadcast_List.this, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView textView = progressDialog.findViewById(R.id.text);
            textView.setText("Downloading files..");
        }

        @Override
        protected String doInBackground(String... url) {
            int count;

            for (int i = 0; i < url.length; i++) {
                try {
                    URL UPDATE_URL = new URL(url[i]);

                    URLConnection connection = UPDATE_URL.openConnection();
                    connection.connect();

                    // The input is copied in 1 KB chunks until read returns -1 at end of stream.
                    InputStream input = new BufferedInputStream(UPDATE_URL.openStream(), 8192);
                    File f = createFilename(Broadcast_List.this, suffix);
                    OutputStream output = new FileOutputStream(f);

                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                    if (isAudio) {
                        tempFile = f;
                    } else {
                        while (files.size() <= fileIndex) files.add(null);
                        files.set(fileIndex, f);
                        Log.e("File", fileIndex + "");
                    }
                    Log.e("ErrorSize: ", "" + url.length);

                } catch (Exception e) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Builds the recorder on the main thread from the last downloaded audio file and the
            // views passed to the audio constructor.
            if (isAudio)
                audio = new AudioRecorder(Broadcast_List.this, timer, play, replay, tempFile);
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }


}
