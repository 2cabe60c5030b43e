/*
 * Shows one broadcast handed over in the launching Intent and lets the user accept or reject it.
 * onCreate fills in the title, content and date. Once InternetChecker reports a connection, it
 * starts one download task for the first voice record and one task per image. Each image task
 * stores its file in the shared files list at the index it was given, and that index is also the
 * tag of the row's open button, which onOpenFile uses to find the file. Accept or reject posts the
 * id and a 1 or 0, and a 200 status closes the screen.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BroadcastPreview extends AppCompatActivity {


    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;
    /**
     * The broadcast being shown. It comes from the "data" Serializable extra and is used without a
     * null check, so the launcher must supply it.
     */
    BroadcastResponse.Data obj;
    /**
     * Stays null until the audio download finishes; every lifecycle method below checks for that
     * before stopping playback.
     */
    AudioRecorder audioRecorder;
    /**
     * Downloaded image files, indexed by attachment number. An index whose download has not
     * finished holds null or lies past the end of the list.
     */
    ArrayList<File> files = new ArrayList<>();
    LinearLayout layout_2;
    int index = 0;
    /**
     * The next attachment index to hand out. Each image row and its task take the current value
     * before it is incremented.
     */
    int fileIndex = 0;
    String broadcastId = "";
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_preview);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        obj = (BroadcastResponse.Data) getIntent().getSerializableExtra("data");
        // getIntExtra yields an int, so an extra of 42 becomes the text "42", and a missing extra
        // becomes "0".
        broadcastId = String.valueOf(getIntent().getIntExtra("broadcastId", 0));

        TextView subject = findViewById(R.id.broadcast_title);
        TextView message = findViewById(R.id.broadcast_message);
        TextView date = findViewById(R.id.broadcastTime);
        subject.setText(obj.getTitle());
        message.setText(obj.getContent());


        // A fromDate that fits no yyyy-MM-dd date throws ParseException here, and the date view
        // keeps the text set by its layout.
        try {
            if (obj.getFromDate() != null && !obj.getFromDate().equals("")) {
                date.setText(formatDate(obj.getFromDate()));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The auth token is read once and captured by both button listeners; an empty string is
        // passed on when none is stored.
        String auth = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE).getString("auth", "");

        Button confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySubmit(auth, obj, true);
            }
        });

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySubmit(auth, obj, false);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySubmit(auth, obj, true);
            }
        });

        final RelativeLayout l5 = findViewById(R.id.l3);

        // Only the first voice record is fetched and played, even when the list holds more.
        if (obj.getVoiceRecord() != null && !obj.getVoiceRecord().isEmpty()) {
            l5.setVisibility(View.VISIBLE);

            final TextView timer = findViewById(R.id.timer);
            final ImageView play = findViewById(R.id.play);
            final ImageView replay = findViewById(R.id.replay);
            final String[] urls = new String[1];
            urls[0] = obj.getVoiceRecord().get(0).getFileUrl();

            InternetCallback callback = new InternetCallback() {
                @Override
                public void onCallback(boolean value) {

                    if (value) {
                        // The five-argument constructor marks this task as audio, so its file goes
                        // to an AudioRecorder rather than into files.
                        new DownloadFileFromURL(timer, play, replay, true, obj.getVoiceRecord().get(0).getFileExt()).execute(urls);
                    }
                }
            };

            new InternetChecker(BroadcastPreview.this, callback, true);
        } else {
            l5.setVisibility(View.GONE);
        }

        final LinearLayout lay = findViewById(R.id.layout);

        if (obj.getImageUpload() != null && !obj.getImageUpload().isEmpty()) {
            lay.setVisibility(View.VISIBLE);


            InternetCallback callback = new InternetCallback() {
                @Override
                public void onCallback(boolean value) {
                    if (value) {
                        // Each image starts a task with the current fileIndex and gets a row whose
                        // open button is tagged with that same value; then fileIndex moves on.
                        // With three images starting from 0, the tags and slots are 0, 1 and 2.
                        for (int i = 0; i < obj.getImageUpload().size(); i++) {
                            String[] urls = new String[1];

                            urls[0] = obj.getImageUpload().get(i).getFileUrl();
                            new DownloadFileFromURL(fileIndex, false, obj.getImageUpload().get(i).getFileExt()).execute(urls);

                            LayoutInflater inflater = (LayoutInflater) BroadcastPreview.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View rowView = inflater.inflate(R.layout.file_field_sho, null);
                            TextView fileName = rowView.findViewById(R.id.name);
                            fileName.setText(obj.getImageUpload().get(i).getFileName());
                            TextView open = rowView.findViewById(R.id.open);
                            open.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onOpenFile(v);
                                }
                            });
                            open.setTag(fileIndex);
                            // Placing each row at position i keeps the rows in attachment-list
                            // order.
                            lay.addView(rowView, i);
                            fileIndex++;
                        }
                    }
                }
            };


            new InternetChecker(BroadcastPreview.this, callback, true);

        } else {
            lay.setVisibility(View.GONE);
        }
        index++;
    }

    /**
     * Sends the user's verdict on the broadcast. The progress dialog is shown first, so it is
     * dismissed on the early return when APIClient has no client, and on every response and
     * failure path.
     */
    private void verifySubmit(String auth, BroadcastResponse.Data data, boolean isAccept) {

        final ProgressDialog progressDialog = ProgressDialog.show(BroadcastPreview.this, null, null, true);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface service = APIClient.getClient().create(APIInterface.class);

        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = progressDialog.findViewById(R.id.text);
        textView.setText("Uploading..");
        JsonObject jsonObject = new JsonObject();

        try {

            // The broadcast id is sent as text, and is_approved is 1 for accept and 0 for reject.
            jsonObject.addProperty("broadcastId", broadcastId);
            jsonObject.addProperty("is_approved", isAccept ? 1 : 0);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        Call<BroadcastSubmitResponse> call = service.broadcastVerifySubmit(auth, jsonObject);
        call.enqueue(new Callback<BroadcastSubmitResponse>() {
            @Override
            public void onResponse(Call<BroadcastSubmitResponse> call, Response<BroadcastSubmitResponse> response) {

                // Success is judged by the statusCode inside the body, not by the HTTP code. Only
                // 200 closes the screen; a missing body or any other code leaves it open and shows
                // a toast.
                if (response.body() != null) {
                    if (response.body().getStatusCode() == 200) {
                        progressDialog.dismiss();
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Something went wrong!", BroadcastPreview.this);
                    }
                } else {
                    progressDialog.dismiss();
                    ToastMaker.makeToast("Something went wrong!", BroadcastPreview.this);
                }
            }

            @Override
            public void onFailure(Call<BroadcastSubmitResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A host that cannot be resolved is treated as having no connection; every other
                // failure gets the generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
            }
        });
    }


    /**
     * Opens, in another app, the file whose index is the clicked view's tag. FileProvider turns
     * the file into a content URI under an authority that must match a provider declared for the
     * app, and the read-grant flag lets the receiving app open it.
     */
    public void onOpenFile(View view) {

        int tag = (int) view.getTag();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Until that attachment's download has finished, files has no entry at tag, and the
        // toast is shown instead.
        if (files.size() > 0 && files.size() > tag && files.get(tag) != null) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.cydeto.ebeat.provider", files.get(tag));
            intent.setDataAndType(contentUri, FileUtils.getMimeType(files.get(tag)));
            startActivity(intent);
        } else {
            ToastMaker.makeError(this, "File not Found.");
        }
    }


    /**
     * Downloads each given URL to a new temp file while a progress dialog is shown. An image task
     * stores its file in files at its index. The audio task keeps its file in tempFile and, when
     * done, hands it to a new AudioRecorder. The index is copied when the task is built, so later
     * changes to the activity's fileIndex do not affect a running task.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        TextView timer;
        ProgressDialog progressDialog;
        File tempFile;
        int fileIndex;
        String suffix;
        boolean isAudio;
        ImageView play;
        ImageView replay;

        public DownloadFileFromURL(TextView timer, ImageView play, ImageView replay, boolean isAudio, String suffix) {
            this.timer = timer;
            this.suffix = suffix;
            this.play = play;
            this.replay = replay;
            this.isAudio = isAudio;
        }

        public DownloadFileFromURL(int fileIndex, boolean isAudio, String suffix) {
            this.fileIndex = fileIndex;
            this.suffix = suffix;
            this.isAudio = isAudio;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No dialog is created while the activity is finishing, so progressDialog can stay
            // null; later steps check for that.
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(BroadcastPreview.this, null, null, true);
                progressDialog.setContentView(R.layout.prograss_bar);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView textView = progressDialog.findViewById(R.id.text);
                textView.setText("Downloading files..");
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            // Each URL has its own try block, so one failure is logged and the loop moves on to
            // the next URL.
            for (int j = 0; j < f_url.length; j++) {
                try {
                    URL url = new URL(f_url[j]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    File mainFile = BroadcastPreview.this.createFilename(BroadcastPreview.this, suffix);
                    OutputStream output = new FileOutputStream(mainFile);

                    byte data[] = new byte[1024];

                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream;
                    // count is how many bytes each read filled.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    if (isAudio) {
                        tempFile = mainFile;
                    } else {
                        // Each download fills its own slot; slots of files not (yet) downloaded
                        // stay null, so an attachment arriving out of order lands at its index.
                        while (files.size() <= fileIndex) files.add(null);
                        files.set(fileIndex, mainFile);
                        Log.e("File", "" + fileIndex);
                    }
                    Log.e("ErrorSize: ", "" + f_url.length);

                } catch (Exception e) {

                    // On failure the dialog closes at once, and no file is stored for that index,
                    // so tapping its row shows the not-found toast.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(String file_url) {

            // Runs on the main thread, so the AudioRecorder is built there with the views given to
            // the audio constructor.
            if (isAudio) {
                audioRecorder = new AudioRecorder(BroadcastPreview.this, timer, play, replay, tempFile);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Creates an empty file in the app's external Downloads folder. Its name is "temp_" plus a
     * yyyyMMddHHmmss timestamp, then the random characters that createTempFile adds, so two
     * downloads in the same second still differ, then "." and the suffix. If getExternalFilesDir
     * returns null, createTempFile uses the system temp folder instead.
     */
    public File createFilename(Context context, String suffix) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "temp_" + timeStamp;
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return File.createTempFile(
                imageFileName,  /* prefix */
                "." + suffix,         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Turns yyyy-MM-dd text into dd-MM-yyyy, so the day and year swap ends and the month stays in
     * the middle. SimpleDateFormat is lenient by default, so an out-of-range day rolls over
     * instead of failing; text that fits no date pattern throws to the caller.
     */
    private String formatDate(String obj) throws ParseException {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date;
        String str = null;
        date = inputFormat.parse(obj);
        str = outputFormat.format(date);
        return str;
    }

    /**
     * Stops audio before leaving. onStop and onDestroy repeat the same check, so playback also
     * ends when the screen is hidden or destroyed some other way.
     */
    @Override
    public void onBackPressed() {

        if (audioRecorder != null) {
            audioRecorder.stopPlay();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (audioRecorder != null) {
            audioRecorder.stopPlay();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (audioRecorder != null) {
            audioRecorder.stopPlay();
        }
        super.onStop();
    }
}
