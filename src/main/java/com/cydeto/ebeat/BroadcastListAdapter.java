/*
 * Binds broadcast messages into list rows and fetches each message's attachments. getView fills
 * the sender, title, body and reformatted date, then calls loadFiles. loadFiles puts the voice
 * record first and the uploaded images after it in one URL array, adds an open link per image, and
 * starts DownloadFileFromURL after a connectivity check. The task writes each URL to a temp file
 * in the app's external downloads directory and stores it in the row's file list at that URL's
 * position. onOpenFile later maps the tapped image index back to that position, and a downloaded
 * first file is handed to an AudioRecorder bound to the row's timer and play controls.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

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

public class BroadcastListAdapter extends ArrayAdapter<BroadcastListResponse.MessageData> {
    ArrayList<BroadcastListResponse.MessageData> data;
    Activity context;

    public BroadcastListAdapter(final Activity context, final ArrayList<BroadcastListResponse.MessageData> list) {
        super(context, 0, list);
        this.context = context;
        this.data = list;
    }

    @Override
    public View getView(final int position, View mView, final ViewGroup parent) {

        View row = mView;
        final BroadcastListResponse.MessageData currentItem = data.get(position);
        SharedPreferences preferences =getContext().getSharedPreferences("status", Context.MODE_PRIVATE);
        String userToken = preferences.getString("userId", "");

        // A recycled row is reused as is; the clearing below removes the file views its previous
        // item added.
        if (mView == null) {

            row = LayoutInflater.from(getContext()).inflate(R.layout.broadcast_row, parent, false);

        }
        TextView from = row.findViewById(R.id.broadcast_from);
        TextView title = row.findViewById(R.id.broadcast_title);
        TextView brdMessage = row.findViewById(R.id.broadcast_message);
        TextView time = row.findViewById(R.id.broadcastTime);
        RelativeLayout mLay = row.findViewById(R.id.l3);
        LinearLayout layout = row.findViewById(R.id.layout);
        // A new list on every bind. Downloads for this row are stored here by URL position:
        // the voice record first, then the images.
        final ArrayList<File> fileList = new ArrayList<>();
        // Without this, each rebind of a recycled row would stack another set of file views on top
        // of the old ones.
        layout.removeAllViews();

        final TextView timer = row.findViewById(R.id.timer);
        ImageView play = row.findViewById(R.id.play);
        ImageView replay = row.findViewById(R.id.replay);

        from.setText(currentItem.getDisplayName());
        title.setText(currentItem.getTitle());
        brdMessage.setText(currentItem.getContent());
        try {
            // On an empty date or a parse failure the text view keeps what it showed before, which
            // on a recycled row is the earlier item's date.
            if(currentItem.getFromDate()!=null && !currentItem.getFromDate().equals(""))
                time.setText(formatDate(currentItem.getFromDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Passes no recorder and insert position 0; every bind of a row starts a new connectivity
        // check and a new download of that message's files.
        loadFiles(currentItem, fileList, layout, mLay, null, timer, play, replay, 0);


        return row;
    }

    /**
     * Turns a "yyyy-MM-dd" string into "dd-MM-yyyy"; text that does not start with that pattern
     * throws ParseException.
     */
    private String formatDate(String fromDate) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(fromDate);
        String datetime = new SimpleDateFormat("dd-MM-yyyy").format(date);
        return datetime;
    }



    public void loadFiles(final BroadcastListResponse.MessageData message, final ArrayList<File> files, final LinearLayout layout, RelativeLayout mLay, final AudioRecorder recorder, final TextView timer, final ImageView play, final ImageView replay, int index) {
        // One slot per image plus one for the voice record. With a voice record and two images the
        // order is voice, image 0, image 1; with two images and no voice record the third slot
        // stays null.
        final String[] urls = new String[(message.getImageUpload()!=null ? message.getImageUpload().size():0) + 1];
        int i = 0;
        if (message.getVoiceRecord()!= null && message.getVoiceRecord().size() != 0) {
            urls[i] = message.getVoiceRecord().get(0).getFileUrl();
            mLay.setVisibility(View.VISIBLE);
            i += 1;
        } else {
            mLay.setVisibility(View.GONE);
        }

        if (message.getImageUpload()!= null && message.getImageUpload().size() != 0) {
            layout.setVisibility(View.VISIBLE);
            for (int j = 0; j < message.getImageUpload().size(); j++) {
                // Each open link is tagged with its image index j, not its position in urls, which
                // is why onOpenFile shifts by one when a voice record exists.
                onAddFile(message.getImageUpload().get(j).getFileName(), j, layout, files, index, message);
                urls[i] = message.getImageUpload().get(j).getFileUrl();
                i++;
            }
        } else {
            layout.setVisibility(View.GONE);
        }

        if (i != 0) {
            // Pre-sizes the shared list with one null per URL so the task can set each slot by
            // index and unfinished slots read as null.
            for (int k = 0; k < urls.length; k++) files.add(null);

            InternetCallback internetCallback = new InternetCallback() {
                @Override
                public void onCallback(boolean connected) {
                    if(connected)
                        new DownloadFileFromURL(message, files, recorder, timer, play, replay).execute(urls);

                }
            };
            // The download starts only if the check reports a connection; otherwise the file slots
            // stay null.
            new InternetChecker(context,internetCallback,true);

        } else {
            // Reached when the message has neither a voice record nor images.
            ToastMaker.makeError("No files found!",context);

        }
    }

    public void onAddFile(String fileUrl, int index, LinearLayout layout, ArrayList<File> files, int count, BroadcastListResponse.MessageData message) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.file_field_sho, null);

        TextView name = view.findViewById(R.id.name);
        name.setText(fileUrl);
        TextView open_file = view.findViewById(R.id.open);
        open_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenFile(view, message, files);
            }
        });
        open_file.setTag(index);

        // With count 0, as getView passes, each view goes to the front, so image 1 shows above
        // image 0; the tag set above keeps each link pointing at its own file.
        layout.addView(view, count);

    }


    /**
     * Maps the tapped image's index to its downloaded file. A slot stays null until its download
     * completes.
     */
    public void onOpenFile(View view, BroadcastListResponse.MessageData message, ArrayList<File> files) {

        // With a voice record and two images, tapping image 1 reads slot 2.
        int index = (int) view.getTag();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Lets the viewing app read the content URI that FileProvider builds below for the app's
        // own file.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // the voice record, when present, is the first downloaded file
        File file = files.get(message.getVoiceRecord() != null && message.getVoiceRecord().size() != 0 ? index + 1 : index);
        if (file == null) {
            ToastMaker.makeError("File not downloaded yet", context);
            return;
        }
        if (message.getVoiceRecord() != null && message.getVoiceRecord().size() != 0) {
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.cydeto.ebeat.provider", files.get(index + 1)), FileUtils.getMimeType(files.get(index+1)));
        } else {
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.cydeto.ebeat.provider", files.get(index)), FileUtils.getMimeType(files.get(index)));
        }
        context.startActivity(intent);
    }


    /**
     * Takes the extension from the item loadFiles put at position i: with a voice record, position
     * 0 uses the voice extension and position i uses image i - 1; without one, position i uses
     * image i.
     */
    public File createFilename(Context context, int i, BroadcastListResponse.MessageData message) throws IOException {
        // The timestamp and position keep names apart, and createTempFile adds its own random part
        // as well.
        String imageFileName = "temp_" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + "_" + i;
        // Null when external storage is unavailable, in which case createTempFile uses the default
        // temporary directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = File.createTempFile(
                imageFileName,  //prefix
                "." + (message.getVoiceRecord() != null && message.getVoiceRecord().size() != 0 ? i == 0 ? message.getVoiceRecord().get(i).getFileExt() : message.getImageUpload().get(i - 1).getFileExt() : message.getImageUpload().get(i).getFileExt()),  //suffix
                storageDir      //directory
        );
        return file;
    }


    /**
     * Downloads the URLs in order on a background thread while a progress dialog covers the
     * screen, filling the shared file list slot by slot.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ArrayList<File> files;
        AudioRecorder recorder;
        BroadcastListResponse.MessageData message;
        TextView timer;
        ImageView play;
        ImageView replay;
        ProgressDialog progressDialog;

        public DownloadFileFromURL(BroadcastListResponse.MessageData message, ArrayList<File> files, AudioRecorder recorder, TextView timer, ImageView play, ImageView replay) {
            this.message = message;
            this.files = files;
            this.timer = timer;
            this.recorder = recorder;
            this.play = play;
            this.replay = replay;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(context, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView progress_msg = progressDialog.findViewById(R.id.text);
            progress_msg.setText("Downloading files..");

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // A failure on one URL is caught per iteration, so the loop goes on with the next URL
            // and the failed slot stays null.
            for (int i = 0; i < f_url.length; i++) {
                try {
                    URL url = new URL(f_url[i]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    File file = createFilename(context, i, message);
                    OutputStream output = new FileOutputStream(file);
                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // Set only after the file has been written and closed, so a non-null slot
                    // holds a finished download.
                    files.set(i, file);
                    Log.e("ErrorSize: ", f_url.length + "");

                } catch (Exception e) {
                    progressDialog.dismiss();
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();

            if (files.size() != 0) {
                // Slot 0 holds the voice record when the message has one; if that download failed
                // the row gets no player.
                if (files.get(0) != null) {
                    recorder = new AudioRecorder(context, timer, play, replay, files.get(0));
                }
            }

        }
    }
}
