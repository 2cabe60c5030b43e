/*
 * Shows one broadcast message in full. The message passed in the intent fills the header texts,
 * and location rows appear for role type 1. Once connectivity is confirmed, the inner AsyncTask
 * downloads the first voice record and each attachment into app files. The audio download ends by
 * wiring an AudioRecorder to the player controls. Attachment downloads fill the shared files list
 * at slots that match the tags of the Open buttons, so onOpenFile can hand the right file to a
 * viewer, and the lifecycle overrides stop any playback.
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

public class Broadcast_Detail extends AppCompatActivity {


    /**
     * Set in onCreate from the "data" extra and read again later by the download callbacks.
     */
    BroadcastListResponse.MessageData obj;
    /**
     * Created only after the voice download finishes, so it stays null until then and each
     * lifecycle override checks for that.
     */
    AudioRecorder audioRecorder;


    /**
     * Downloaded attachments indexed by the tag of each row's Open button; slots not yet filled
     * hold null because downloads may finish in any order.
     */
    ArrayList<File> files = new ArrayList<>();


    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;

    LinearLayout layout_2;
    int index = 0;
    /**
     * Next attachment slot: it serves as the download's target index and as the Open button tag,
     * then is incremented, so the two always match.
     */
    int fileIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_detail);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Broadcast_List puts the tapped MessageData under the "data" key, so this cast matches
        // what it sends.
        obj = (BroadcastListResponse.MessageData) getIntent().getSerializableExtra("data");


        TextView broadcast_from = findViewById(R.id.broadcast_from);
        TextView broadcast_title = findViewById(R.id.broadcast_title);
        TextView broadcast_message = findViewById(R.id.broadcast_message);
        TextView broadcastTime = findViewById(R.id.broadcastTime);

        broadcast_from.setText(obj.getDisplayName());
        broadcast_title.setText(obj.getTitle());
        broadcast_message.setText(obj.getContent());

        try {
            // The date is reformatted only when present; a value that does not start with a
            // yyyy-MM-dd date throws ParseException, which is printed and leaves the time view as
            // it was.
            if (!(obj.getFromDate() == null) && !obj.getFromDate().equals("")) {
                broadcastTime.setText(formatDate(obj.getFromDate()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        // Role type defaults to 0 when absent, so the location rows are shown only when role type
        // 1 was stored in the "status" preferences.
        if (preferences.getInt("roleTypeId", 0) == 1) {
            LinearLayout lay1 = findViewById(R.id.lay1);
            LinearLayout lay2 = findViewById(R.id.lay2);
            LinearLayout lay3 = findViewById(R.id.lay3);

            // Each location row is made visible only for a non-empty value, though all three texts
            // are set below regardless.
            if (!(obj.getDistrict() == null) && !obj.getDistrict().equals("")) {
                lay1.setVisibility(View.VISIBLE);
            }

            if (!(obj.getSubdivision() == null) && !obj.getSubdivision().equals("")) {
                lay2.setVisibility(View.VISIBLE);
            }

            if (!(obj.getPoliceStation() == null) && !obj.getPoliceStation().equals("")) {
                lay3.setVisibility(View.VISIBLE);
            }


            TextView t1 = findViewById(R.id.t1);
            TextView t2 = findViewById(R.id.t2);
            TextView t3 = findViewById(R.id.t3);

            t1.setText(obj.getDistrict());
            t2.setText(obj.getSubdivision());
            t3.setText(obj.getPoliceStation());
        }


        RelativeLayout layout1 = findViewById(R.id.l3);


        // The audio panel appears only when at least one voice record exists, and only the first
        // record is fetched.
        if ((obj.getVoiceRecord() != null) && (obj.getVoiceRecord().size() != 0)) {
            layout1.setVisibility(View.VISIBLE);

            TextView timer = findViewById(R.id.timer);
            ImageView play = findViewById(R.id.play);
            ImageView replay = findViewById(R.id.replay);

            // Wrapped in an array because the AsyncTask takes its URLs as varargs.
            String[] strings = {obj.getVoiceRecord().get(0).getFileUrl()};
            InternetCallback internetCallback = new InternetCallback() {
                @Override
                public void onCallback(boolean isInternetAvailable) {
                    if (isInternetAvailable) {

                        // The audio task keeps the timer and buttons so onPostExecute can hand
                        // them, with the downloaded file, to AudioRecorder.
                        new DownloadFileFromURL(timer, play, replay, true, obj.getVoiceRecord().get(0).getFileExt()).execute(strings);

                    }
                }
            };
            // Downloads start from the callback only when it reports connectivity; otherwise the
            // panel stays visible with nothing loaded.
            new InternetChecker(this, internetCallback, true);

        } else {
            layout1.setVisibility(View.GONE);
        }


        LinearLayout lay = findViewById(R.id.layout);
        if ((obj.getImageUpload() != null) && (obj.getImageUpload().size() != 0)) {
            lay.setVisibility(View.VISIBLE);
            InternetCallback internetCallback = new InternetCallback() {
                @Override
                public void onCallback(boolean isInternetAvailable) {
                    if(isInternetAvailable) {

                        // One task per attachment, so several downloads can run and finish in any
                        // order; each writes only its own slot of files.
                        for (int i = 0; i < obj.getImageUpload().size(); i++) {
                            String[] strings = {obj.getImageUpload().get(i).getFileUrl()};
                            new DownloadFileFromURL(fileIndex, false, obj.getImageUpload().get(i).getFileExt()).execute(strings);

                            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated without a parent because it is added to lay by hand below.
                            @SuppressLint("ViewHolder") View preView = inflater.inflate(R.layout.file_field_sho, null);
                            TextView pretxt = preView.findViewById(R.id.name);
                            pretxt.setText(obj.getImageUpload().get(i).getFileName());

                            TextView view = preView.findViewById(R.id.open);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onOpenFile(v);
                                }
                            });
                            // The tag is the slot this attachment's download fills, and onOpenFile
                            // reads it back; for the third attachment fileIndex is 2, so its
                            // button opens files.get(2) once that download completes.
                            view.setTag(fileIndex);
                            // Inserted at position i so the rows keep the order of getImageUpload.
                            lay.addView(preView, i);
                            fileIndex++;
                        }
                    }
                }
            };

            new InternetChecker(this, internetCallback, true);

        } else lay.setVisibility(View.GONE);

        index++;
    }


    /**
     * Opens the attachment whose slot is the clicked view's tag, through a FileProvider URI under
     * the application id plus ".provider" and a MIME type taken from the file. A tag past the end
     * of files, or a slot still null because its download failed or is not done, gives a "File not
     * Found." toast instead.
     */
    public void onOpenFile(View view) {
        int index = (int) view.getTag();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(1);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (files.size() > 0 && files.size() > index && files.get(index) != null) {
            intent.setDataAndType(FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", files.get(index)), FileUtils.getMimeType(files.get(index)));
            startActivity(intent);
        } else {
            ToastMaker.makeError(this, "File not Found.");
        }

    }

    /**
     * Makes a new empty file in the app's external Downloads folder. Its name is "temp_", a
     * yyyyMMddHHmmss timestamp, a random part added by createTempFile, then "." and the suffix, so
     * two downloads in the same second still differ; a suffix of "pdf" gives a name ending ".pdf".
     * If getExternalFilesDir returns null, createTempFile uses the default temporary directory.
     */
    public File createFilename(Context context, String suffix) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String prepend = "temp_" + timeStamp;
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return File.createTempFile(prepend, "." + suffix, file);
    }


    /**
     * Turns a string starting with yyyy-MM-dd into dd-MM-yyyy; parse reads only the leading date,
     * so any trailing time text is ignored.
     */
    @SuppressLint({"SimpleDateFormat", "PrivateApi"})
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date1 = format.parse(date);
        format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(date1);
    }

    /**
     * Playback is stopped before leaving, so audio does not go on after the screen closes.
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

    /**
     * Also stopped here, since onStop runs when another screen covers this one, such as the viewer
     * started by onOpenFile.
     */
    @Override
    protected void onStop() {
        if (audioRecorder != null) {
            audioRecorder.stopPlay();
        }
        super.onStop();
    }

    /**
     * Downloads each given URL into a new file from createFilename while showing a progress
     * dialog. The two constructors pick audio or attachment mode, and isAudio decides where each
     * finished file is kept.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        File tempFile;
        String suffix;
        ImageView play, replay;
        TextView timer;
        int fileIndex;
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
            // The dialog is skipped when the activity is already finishing, so progressDialog can
            // stay null and the later dismiss calls check for it.
            if (!Broadcast_Detail.this.isFinishing()) {
                progressDialog = ProgressDialog.show(Broadcast_Detail.this, null, null, true);
                progressDialog.setContentView(R.layout.prograss_bar);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView textView = progressDialog.findViewById(R.id.text);
                textView.setText("Downloading files..");
            }
        }

        @Override
        protected String doInBackground(String... url) {
            int count;

            for (int i = 0; i < url.length; i++) {
                try {
                    URL UPDATE_URL = new URL(url[i]);

                    URLConnection connection = UPDATE_URL.openConnection();
                    connection.connect();

                    // The buffered 8 KB input is copied in 1 KB chunks until read returns -1 at
                    // end of stream.
                    InputStream input = new BufferedInputStream(UPDATE_URL.openStream(), 8192);
                    File f = createFilename(Broadcast_Detail.this, suffix);
                    OutputStream output = new FileOutputStream(f);

                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                    // Audio mode keeps the file for onPostExecute; since the audio task gets a
                    // single URL, that file is the one voice record.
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
            // Runs on the main thread after all URLs are done; audio mode builds the AudioRecorder
            // here from the stored file and the saved views.
            if (isAudio)
                audioRecorder = new AudioRecorder(Broadcast_Detail.this, timer, play, replay, tempFile);
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }
}
