/*
 * Shows one feedback entry, passed in as a serialized FeedbackListRespone.Data under the "data"
 * extra, by filling in its category and content. It also holds download support:
 * DownloadFileFromURL copies each URL into a fresh temp file made by createFilename in the
 * app-specific downloads directory. A download is stored either as the task's tempFile (audio) or
 * in the activity's files list at a given index. onOpenFile later opens one of those files, chosen
 * by the clicked view's integer tag, through a FileProvider URI.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FeedbackDetail extends AppCompatActivity {
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    LinearLayout layout_2;
    BottomNavHelper bottomNavHelper;

    ArrayList<File> files = new ArrayList<>();
    int index = 0;
    int fileIndex = 0;

    FeedbackListRespone.Data obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The caller must supply "data"; without it obj is null and the setText calls below throw.
        obj = (FeedbackListRespone.Data) getIntent().getSerializableExtra("data");
        TextView feedbackCategory = findViewById(R.id.feedbackCategory);
        TextView feedbackInfo = findViewById(R.id.feedbackInfo);
        feedbackCategory.setText(obj.getFeedbackCategory());
        feedbackInfo.setText(obj.getContent());
    }
    /**
     * Builds a unique temp file. The name is "temp_" plus a 14-digit yyyyMMddHHmmss stamp, then a
     * random part added by createTempFile, then "." and the extension, so extension "pdf" ends in
     * ".pdf".
     */
    public File createFilename(Context context, String extension) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "temp_" + timeStamp;

        File album = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File image = File.createTempFile(imageFileName,"."+extension,album);
        return image;
    }

    /**
     * Downloads one or more URLs in the background and shows a modal dialog while the task runs.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        ImageView play, replay;
        TextView timer;
        boolean isAudio;
        String suffix;
        File tempFile;
        int fileIndex;

        /**
         * Audio-player form: keeps the timer and playback controls, and fileIndex stays 0.
         */
        public DownloadFileFromURL(TextView timer,ImageView play,ImageView replay,boolean isAudio, String suffix){
            this.timer = timer;
            this.suffix = suffix;
            this.play = play;
            this.replay = replay;
            this.isAudio = isAudio;
        }

        /**
         * List form: each downloaded file is inserted into files at fileIndex.
         */
        public DownloadFileFromURL(int fileIndex,boolean isAudio, String suffix){
            this.fileIndex = fileIndex;
            this.suffix = suffix;
            this.isAudio = isAudio;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog while the activity is finishing; the later dismiss calls check for
            // null because of this.
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(FeedbackDetail.this, null, null, true);
                progressDialog.setContentView(R.layout.prograss_bar);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ((TextView) progressDialog.findViewById(R.id.text)).setText("Downloading files..");

            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // Each URL is handled on its own; an exception for one is logged and the loop moves on
            // to the next.
            for(int a=0;a<f_url.length;a++) {
                try {
                    URL url = new URL(f_url[a]);
                    URLConnection conection = url.openConnection();
                    conection.connect();

                    //input stream to read file with a 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    //create a temp file in the downloads folder
                    File file = createFilename(FeedbackDetail.this, suffix);

                    OutputStream output = new FileOutputStream(file);

                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {
                        //writing data to file
                        output.write(data, 0, count);
                    }

                    //flushing output
                    output.flush();

                    //closing streams
                    output.close();
                    input.close();
                    // For audio, tempFile holds only the last successful download. Otherwise every
                    // file is inserted at the same fileIndex, so with several URLs each later file
                    // pushes the earlier ones to higher positions.
                    if(isAudio) {
                        tempFile = file;
                    }else{
                        files.add(fileIndex,file);
                        Log.e("File",""+fileIndex);
                    }

                    Log.e("ErrorSize: ", "" + f_url.length);

                } catch (Exception e) {
                    // The dialog closes at the first failure, even while other URLs remain.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

    }
    /**
     * Opens files.get(tag) in an external viewer and grants read access to the FileProvider URI.
     * The clicked view's tag must be an Integer index. For example, tag 1 with two files opens the
     * second file, while tag 2 shows "File not Found."
     */
    public void onOpenFile(View v){
        int tag = (int) v.getTag();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if(files.size()>0 && files.size()>tag) {
            Uri uri = FileProvider.getUriForFile(FeedbackDetail.this, "com.cydeto.ebeat.provider", files.get(tag));
            intent.setDataAndType(uri, FileUtils.getMimeType(files.get(tag)));
            startActivity(intent);
        }else{
            ToastMaker.makeError(this,"File not Found.");
        }
    }
    /**
     * Reorders a year-month-day string into day-month-year; input that does not match yyyy-MM-dd
     * throws ParseException.
     */
    private String formatDate(String dateStr) throws ParseException {

        SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdft.parse(dateStr);
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy");
        String newDateStr = postFormater.format(date);
        return newDateStr;
    }


}
