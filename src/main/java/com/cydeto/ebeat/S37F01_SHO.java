/*
 * Shows one task or special duty fetched from the server, fills a ViewStub with a type-specific
 * detail layout, and lists the attachments, which are downloaded in the background so they can be
 * opened or the voice record played. onCreate picks callApiTask or callApiDuty from the intent.
 * The response is stored in obj or dutyObj, and only one of the two is ever set. The matching add
 * or setS method fills the stub, then loadFilesTask or loadFilesDuty builds a link array with the
 * voice record first and images after, adds one row per image, and starts DownloadFileFromURL once
 * an internet check passes. The download fills files in the same order as the links, which is the
 * order onOpenFile, createFilename and the AudioRecorder setup rely on.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S37F01_SHO extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    ViewStub stub;
    TextView comments, tt4, tt5;
    /**
     * Insertion position in layout_2 for the next attachment row. It starts at 0 and grows by one
     * per row, so rows keep server order and sit ahead of any children the layout already had.
     */
    int indexFile = 0;
    View inflated;
    TextView t1, t2, t3, t4, t5, t6, t7, l1, l2, l3, l4, l5, l6, l7;
    LinearLayout layout_2, no_data;
    /**
     * Task data from the task API. It stays null when the activity is opened for a duty, so
     * onOpenFile and createFilename test it first to choose which record to read.
     */
    TaskViewResponse.Data obj;
    /**
     * Special duty data from the duty API. It is only read when obj is null.
     */
    SpecialDutyViewResponse.Data dutyObj;
    /**
     * Download progress dialog, created in onPreExecute and dismissed in onPostExecute of
     * DownloadFileFromURL.
     */
    public ProgressDialog progressDialog;
    /**
     * Downloaded files in the links layout; a failed download holds null in its place.
     */
    ArrayList<File> files = new ArrayList<>();
    /**
     * Player for the downloaded voice file. It stays null until every download has finished and
     * index 0 of files is non-null, so each lifecycle method checks for null before stopping it.
     */
    public AudioRecorder recorder = null;
    RelativeLayout relative;
    TextView audio_t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s37_f01_sho);
        drawerLayout = findViewById(R.id.parent);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed, rather than finishing directly, means the recorder
                // is stopped on this path as well.
                onBackPressed();
            }
        });

        stub = findViewById(R.id.include);
        tt4 = findViewById(R.id.t4);
        tt5 = findViewById(R.id.t5);
        comments = findViewById(R.id.comments);
        no_data=findViewById(R.id.no_data);
        layout_2 = findViewById(R.id.layout);
        relative = findViewById(R.id.l3);
        audio_t=findViewById(R.id.audio_t);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("isDuty", false)) {
            callApiDuty(intent.getStringExtra("dutyId"));
        } else {
            callApiTask(intent.getStringExtra("taskId"));
        }


    }

    /**
     * Fetches one task by id and renders it. The parameter is sent under the JSON key "taskId",
     * together with the "auth" value stored in the "status" preferences. The dialog is shown
     * before any check so that every exit path below has one to dismiss.
     */
    private void callApiTask(String dutyId){

        ProgressDialog dialog = ProgressDialog.show(this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);

        // Without a client the method returns silently: no toast is shown and no_data stays as the
        // layout left it.
        if (APIClient.getClient() == null) {
            dialog.dismiss();
            return;
        }

        final APIInterfaceSho filesList = APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject json = new JsonObject();
        try {
            json.addProperty("taskId", dutyId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        // Retrofit enqueue runs the request off the main thread and delivers both callbacks on the
        // main thread, so views can be touched directly inside them.
        filesList.getTaskView(pref.getString("auth", ""), json).enqueue(new Callback<TaskViewResponse>() {
            @Override
            public void onResponse(Call<TaskViewResponse> call, Response<TaskViewResponse> response) {

                // The checks short-circuit left to right, so getData and getStatusCode are only
                // called on a non-null body. Any of the three failures shows the no-data view and
                // stops before obj is assigned.
                if(response.body()==null || response.body().getData()==null || !response.body().getStatusCode().equals("200")){
                    ToastMaker.makeError("Something went wrong!",S37F01_SHO.this);
                    no_data.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    return;
                }
                no_data.setVisibility(View.INVISIBLE);
                obj = response.body().getData();
                // The task type id string picks which layout the stub inflates. Types "3" and "2"
                // share prem_check_row_task with different fields. An id matching no branch leaves
                // the stub empty, but comments and files below are still handled.
                if (obj.getTaskTypeId().equals("6")) {
                    addBcc();
                } else if (obj.getTaskTypeId().equals("10")) {
                    addLh();
                } else if (obj.getTaskTypeId().equals("11")) {
                    addSc();
                } else if (obj.getTaskTypeId().equals("3")) {
                    addPc();
                } else if (obj.getTaskTypeId().equals("1")) {
                    addPersonCheck();
                } else if (obj.getTaskTypeId().equals("2")) {
                    addVc();
                } else if (obj.getTaskTypeId().equals("4")) {
                    addIc();
                } else if (obj.getTaskTypeId().equals("9")) {
                    addPVCheck();
                }

                // An absent or empty comment hides both the text and its label tt5. Otherwise only
                // the text is set and the label keeps its layout default.
                if(obj.getComments()==null || obj.getComments().equals("")){
                    comments.setVisibility(View.GONE);
                    tt5.setVisibility(View.GONE);
                }
                else
                    comments.setText(obj.getComments());

                // Runs before the dialog is dismissed. The download itself shows its own dialog
                // from onPreExecute.
                loadFilesTask();

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskViewResponse> call, Throwable t) {
                // A DNS failure surfaces as UnknownHostException and gets the connectivity
                // message. Every other failure gets the generic one.
                no_data.setVisibility(View.VISIBLE);
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");

                call.cancel();
                dialog.dismiss();

            }
        });
    }

    /**
     * Each add method inflates the single ViewStub, which Android allows only once, so at most one
     * of them may run per activity. The pattern is shared: fill the fields from obj, put the
     * officer name in the last field, and hide the modify button and the title, since this screen
     * is read-only.
     */
    public void addBcc() {
        stub.setLayoutResource(R.layout.bcc_row_task);
        inflated = stub.inflate();
        TextView l1 = inflated.findViewById(R.id.l1);
        TextView l2 = inflated.findViewById(R.id.l2);
        TextView l3 = inflated.findViewById(R.id.l3);
        TextView l4 = inflated.findViewById(R.id.l4);
        TextView l5 = inflated.findViewById(R.id.l5);
        Button modify = inflated.findViewById(R.id.modify);
        l5.setText(obj.getOfficerName());
        modify.setVisibility(View.GONE);

        l1.setText(obj.getPersonName());
        l2.setText(obj.getAge());
        l3.setText(obj.getHistorySheetNumber());
        l4.setText(obj.getAddress());

        TextView title = inflated.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
    }

    /**
     * Three fields: identification, address and the officer name.
     */
    public void addLh() {
        stub.setLayoutResource(R.layout.lh_row_task);
        inflated = stub.inflate();
        TextView l1 = inflated.findViewById(R.id.l1);
        TextView l2 = inflated.findViewById(R.id.l2);
        TextView l3 = inflated.findViewById(R.id.l3);
        Button modify = inflated.findViewById(R.id.modify);
        l3.setText(obj.getOfficerName());
        modify.setVisibility(View.GONE);

        l1.setText(obj.getIdentification());
        l2.setText(obj.getAddress());

        TextView title = inflated.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
    }

    /**
     * Fields l1 to l5 hold person, age, getNbPerson, mobile number and address, in that order, and
     * l6 holds the officer name. Mobile is written to l4 and address to l5.
     */
    public void addSc() {
        stub.setLayoutResource(R.layout.scc_row_task);
        inflated = stub.inflate();

        TextView l1 = inflated.findViewById(R.id.l1);
        TextView l2 = inflated.findViewById(R.id.l2);
        TextView l3 = inflated.findViewById(R.id.l3);
        TextView l4 = inflated.findViewById(R.id.l4);
        TextView l5 = inflated.findViewById(R.id.l5);
        TextView l6 = inflated.findViewById(R.id.l6);
        Button modify = inflated.findViewById(R.id.modify);
        l6.setText(obj.getOfficerName());
        modify.setVisibility(View.GONE);

        l1.setText(obj.getPersonName());
        l2.setText(obj.getAge());
        l3.setText(obj.getNbPerson());
        l5.setText(obj.getAddress());
        l4.setText(obj.getMobileNo());

        TextView title = inflated.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);

    }

    /**
     * Fills the shared prem_check_row_task layout with location name, category and subcategory.
     */
    public void addPc() {
        stub.setLayoutResource(R.layout.prem_check_row_task);
        inflated = stub.inflate();
        TextView l1 = inflated.findViewById(R.id.l1);
        TextView l2 = inflated.findViewById(R.id.l2);
        TextView l3 = inflated.findViewById(R.id.l3);
        TextView l4 = inflated.findViewById(R.id.l4);
        Button modify = inflated.findViewById(R.id.modify);
        l4.setText(obj.getOfficerName());
        modify.setVisibility(View.GONE);

        l1.setText(obj.getLocationName());
        l2.setText(obj.getLocCategoryName());
        l3.setText(obj.getLocSubcategoryName());

        TextView title = inflated.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
    }

    /**
     * Reuses the prem_check_row_task layout from addPc, but fills it with registration, engine and
     * chassis numbers.
     */
    public void addVc() {
        stub.setLayoutResource(R.layout.prem_check_row_task);
        inflated = stub.inflate();
        TextView l1 = inflated.findViewById(R.id.l1);
        TextView l2 = inflated.findViewById(R.id.l2);
        TextView l3 = inflated.findViewById(R.id.l3);
        TextView l4 = inflated.findViewById(R.id.l4);
        Button modify = inflated.findViewById(R.id.modify);
        l4.setText(obj.getOfficerName());
        modify.setVisibility(View.GONE);

        l1.setText(obj.getRegisterationNo());
        l2.setText(obj.getEngineNo());
        l3.setText(obj.getChassisNo());

        TextView title = inflated.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
    }

    /**
     * Six person fields plus the officer name in l7, using pc_row_task.
     */
    public void addPersonCheck() {
        stub.setLayoutResource(R.layout.pc_row_task);
        inflated = stub.inflate();

        TextView l1 = inflated.findViewById(R.id.l1);
        TextView l2 = inflated.findViewById(R.id.l2);
        TextView l3 = inflated.findViewById(R.id.l3);
        TextView l4 = inflated.findViewById(R.id.l4);
        TextView l5 = inflated.findViewById(R.id.l5);
        TextView l6 = inflated.findViewById(R.id.l6);
        TextView l7 = inflated.findViewById(R.id.l7);
        Button modify = inflated.findViewById(R.id.modify);
        l7.setText(obj.getOfficerName());
        modify.setVisibility(View.GONE);

        l1.setText(obj.getName());
        l2.setText(obj.getFatherName());
        l3.setText(obj.getAgeGroup());
        l4.setText(obj.getGender());
        l5.setText(obj.getIdCardType());
        l6.setText(obj.getIdCardNo());

        TextView title = inflated.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the pvc_row_report layout, which combines the six person fields of addPersonCheck with
     * the three vehicle fields of addVc; l10 holds the officer name.
     */
    public void addPVCheck() {
        stub.setLayoutResource(R.layout.pvc_row_report);
        inflated = stub.inflate();

        TextView l1 = inflated.findViewById(R.id.l1);
        TextView l2 = inflated.findViewById(R.id.l2);
        TextView l3 = inflated.findViewById(R.id.l3);
        TextView l4 = inflated.findViewById(R.id.l4);
        TextView l5 = inflated.findViewById(R.id.l5);
        TextView l6 = inflated.findViewById(R.id.l6);
        TextView l7 = inflated.findViewById(R.id.l7);
        TextView l8 = inflated.findViewById(R.id.l8);
        TextView l9 = inflated.findViewById(R.id.l9);
        TextView l10 = inflated.findViewById(R.id.l10);
        l10.setText(obj.getOfficerName());
        Button modify = inflated.findViewById(R.id.modify);
        modify.setVisibility(View.GONE);

        l1.setText(obj.getName());
        l2.setText(obj.getFatherName());
        l3.setText(obj.getAgeGroup());
        l4.setText(obj.getGender());
        l5.setText(obj.getIdCardType());
        l6.setText(obj.getIdCardNo());
        l7.setText(obj.getRegisterationNo());
        l8.setText(obj.getEngineNo());
        l9.setText(obj.getChassisNo());

        TextView title = inflated.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the first entry of getDetail is shown, so any further detail entries from the server
     * are not displayed.
     */
    public void addIc() {
        stub.setLayoutResource(R.layout.incident_row_task);
        inflated = stub.inflate();

        TextView l1 = inflated.findViewById(R.id.l1);
        TextView l2 = inflated.findViewById(R.id.l2);
        TextView l3 = inflated.findViewById(R.id.l3);
        TextView l4 = inflated.findViewById(R.id.l4);
        TextView l5 = inflated.findViewById(R.id.l5);
        Button modify = inflated.findViewById(R.id.modify);
        l5.setText(obj.getOfficerName());
        modify.setVisibility(View.GONE);

        l1.setText(obj.getIncidentTypeName());
        l2.setText( obj.getDetail().get(0).getName());
        l3.setText( obj.getDetail().get(0).getMobile());
        l4.setText( obj.getDetail().get(0).getAddress());

        TextView title = inflated.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the download list for a task. size first counts the links: one for a voice record, if
     * any, plus one per image. For example, a voice record and two images give size 3 and links
     * [voice, image0, image1]. size is then reset to 0 and reused as the write cursor into links.
     */
    public void loadFilesTask() {
        int size = 0;
        if (obj.getVoiceRecord() != null && obj.getVoiceRecord().size() != 0) {
            size++;
            // Only the presence of a voice record shows the player area, and only the first voice
            // record is ever downloaded.
            relative.setVisibility(View.VISIBLE);
            audio_t.setVisibility(View.VISIBLE);
        }
        else{
            relative.setVisibility(View.GONE);
            audio_t.setVisibility(View.GONE);
        }
        size += obj.getImageUpload().size();
        // With no images, the attachment list and its label tt4 are hidden.
        if (obj.getImageUpload() == null || obj.getImageUpload().size() == 0) {
            layout_2.setVisibility(View.GONE);
            tt4.setVisibility(View.GONE);
        }
        final String[] links = new String[size];
        size = 0;

        if (obj.getVoiceRecord() != null && obj.getVoiceRecord().size() != 0) {
            links[size] = obj.getVoiceRecord().get(0).getFileUrl();
            size++;
        }
        for (int i = 0; i < obj.getImageUpload().size(); i++) {
            // The row tag is the image index i, not the position in links. With a voice record
            // present the two differ by one, and onOpenFile adds that one back.
            onAddFile(obj.getImageUpload().get(i).getFileName(), i);
            links[size] = obj.getImageUpload().get(i).getFileUrl();
            size++;
        }
        // Nothing is downloaded when there are no links. Otherwise the download starts only if the
        // InternetChecker callback reports a connection.
        if (size != 0) {
            InternetCallback callback=new InternetCallback() {
                @Override
                public void onCallback(boolean internet) {
                    if(internet)
                        new S37F01_SHO.DownloadFileFromURL().execute(links);
                }
            };
            new InternetChecker(this, callback, true);
        }
        else
            ToastMaker.makeError("No files found!",S37F01_SHO.this);
    }

    /**
     * Same flow as loadFilesTask, reading dutyObj instead of obj. Links again start with the first
     * voice record, if present, followed by every image, so the layout of files matches what
     * onOpenFile expects.
     */
    public void loadFilesDuty() {
        int size = 0;
        if (dutyObj.getVoiceRecord() != null && dutyObj.getVoiceRecord().size() != 0) {
            size++;
            relative.setVisibility(View.VISIBLE);
            audio_t.setVisibility(View.VISIBLE);
        }
        else{
            relative.setVisibility(View.GONE);
            audio_t.setVisibility(View.GONE);
        }
        size += dutyObj.getImageUpload().size();
        if (dutyObj.getImageUpload() == null || dutyObj.getImageUpload().size() == 0) {
            layout_2.setVisibility(View.GONE);
            tt4.setVisibility(View.GONE);
        }
        final String[] links = new String[size];
        size = 0;

        if (dutyObj.getVoiceRecord() != null && dutyObj.getVoiceRecord().size() != 0) {
            links[size] = dutyObj.getVoiceRecord().get(0).getFileUrl();
            size++;
        }
        for (int i = 0; i < dutyObj.getImageUpload().size(); i++) {
            onAddFile(dutyObj.getImageUpload().get(i).getFileName(), i);
            links[size] = dutyObj.getImageUpload().get(i).getFileUrl();
            size++;
        }
        if (size != 0) {
            InternetCallback callback=new InternetCallback() {
                @Override
                public void onCallback(boolean internet) {
                    if(internet)
                        new S37F01_SHO.DownloadFileFromURL().execute(links);
                }
            };
            new InternetChecker(this, callback, true);
        }
        else
            ToastMaker.makeError("No files found!",S37F01_SHO.this);
    }

    /**
     * Inflates one attachment row showing the file name. The open control is tagged with the image
     * index so onOpenFile can find the matching downloaded file. Each call inserts at indexFile
     * and then advances it.
     */
    public void onAddFile(String text, int index) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View addView = vi.inflate(R.layout.file_field_sho, null);
        TextView textOut = addView.findViewById(R.id.name);
        textOut.setText(text);
        TextView button = addView.findViewById(R.id.open);
        button.setTag(index);
        layout_2.addView(addView, indexFile);
        indexFile++;
    }

    public void onOpenFile(View v) {
        int index = (Integer) v.getTag();
        // Looks at whichever record is loaded to decide whether files has a voice entry at index 0
        // that shifts every image by one. For example, with a voice record and two images, tapping
        // the row tagged 1 reads files index 2.
        boolean voiceFirst = obj != null ? obj.getVoiceRecord() != null && obj.getVoiceRecord().size() != 0
                : dutyObj != null && dutyObj.getVoiceRecord() != null && dutyObj.getVoiceRecord().size() != 0;
        // A null entry marks a failed download, so an error is shown instead of launching a
        // viewer.
        if (files.get(voiceFirst ? index + 1 : index) == null) {
            ToastMaker.makeError("Something went wrong!", S37F01_SHO.this);
            return;
        }
        Intent newIntent = new Intent();
        newIntent.setAction(Intent.ACTION_VIEW);
        // The read-permission flag lets the receiving viewer open the FileProvider content URI for
        // this one intent.
        newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // when a voice record exists it is the first downloaded file, so image files are shifted by one
        if (obj != null) {
            if (obj.getVoiceRecord() == null || obj.getVoiceRecord().size() == 0)
                newIntent.setDataAndType(FileProvider.getUriForFile(S37F01_SHO.this, "com.cydeto.ebeat.provider", files.get(index)), FileUtils.getMimeType(files.get(index)));
            else
                newIntent.setDataAndType(FileProvider.getUriForFile(S37F01_SHO.this, "com.cydeto.ebeat.provider", files.get(index + 1)), FileUtils.getMimeType(files.get(index + 1)));
        } else if (dutyObj != null) {
            if (dutyObj.getVoiceRecord() == null || dutyObj.getVoiceRecord().size() == 0)
                newIntent.setDataAndType(FileProvider.getUriForFile(S37F01_SHO.this, "com.cydeto.ebeat.provider", files.get(index)), FileUtils.getMimeType(files.get(index)));
            else
                newIntent.setDataAndType(FileProvider.getUriForFile(S37F01_SHO.this, "com.cydeto.ebeat.provider", files.get(index + 1)), FileUtils.getMimeType(files.get(index + 1)));
        }
        startActivity(newIntent);
    }

    /**
     * Creates the destination file for link number i in the app's external Downloads directory.
     * The name prefix combines a timestamp to the second with i, and createTempFile adds its own
     * generated part, so two files made in the same second do not clash.
     */
    public File createFilename(Context context, int i) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "temp_" + timeStamp + "_" + i;
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String ext = "";

        // The extension must come from the same record as link i. With a voice record, i 0 is the
        // voice file and i 2 maps to image 1. Without one, i maps straight to image i.
        if (obj != null) {
            if (obj.getVoiceRecord() != null && obj.getVoiceRecord().size() != 0) {
                if (i == 0)
                    ext = obj.getVoiceRecord().get(i).getFileExt();
                else
                    ext = obj.getImageUpload().get(i - 1).getFileExt();
            } else
                ext = obj.getImageUpload().get(i).getFileExt();
        } else if (dutyObj != null) {
            if (dutyObj.getVoiceRecord() != null && dutyObj.getVoiceRecord().size() != 0) {
                if (i == 0)
                    ext = dutyObj.getVoiceRecord().get(i).getFileExt();
                else
                    ext = dutyObj.getImageUpload().get(i - 1).getFileExt();
            } else
                ext = dutyObj.getImageUpload().get(i).getFileExt();
        }

        // The extension is taken as given from the server and joined after a dot.
        File image = File.createTempFile(imageFileName, "." + ext, storageDir);
        return image;
    }

    /**
     * Fetches one special duty by id, sent under "specialDutyId", and renders it. Every duty type
     * shares the special_duty_row_report layout. The label and value views are kept in fields so
     * the setS methods can fill them after inflation.
     */
    private void callApiDuty(String dutyId) {
        ProgressDialog dialog = ProgressDialog.show(S37F01_SHO.this, null, null, true);
        dialog.setContentView(R.layout.prograss_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", 0);

        if (APIClient.getClient() == null) {
            dialog.dismiss();
            return;
        }

        final APIInterfaceSho filesList = APIClient.getClient().create(APIInterfaceSho.class);

        JsonObject json = new JsonObject();
        try {
            json.addProperty("specialDutyId", dutyId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        filesList.getSpecialDutyView(pref.getString("auth", ""), json).enqueue(new Callback<SpecialDutyViewResponse>() {
            @Override
            public void onResponse(Call<SpecialDutyViewResponse> call, Response<SpecialDutyViewResponse> response) {
                // Reading data null-safely lets one condition reject both a missing body and
                // missing data before the status code is checked.
                SpecialDutyViewResponse.Data data = response.body() == null ? null : response.body().getData();
                if(data==null || !response.body().getStatusCode().equals("200")){
                    ToastMaker.makeError("Something went wrong!",S37F01_SHO.this);
                    no_data.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    return;
                }

                no_data.setVisibility(View.INVISIBLE);
                dutyObj = response.body().getData();
                // Inflating here uses up the stub, just as the add methods do on the task path.
                stub.setLayoutResource(R.layout.special_duty_row_report);
                inflated = stub.inflate();
                t1 = inflated.findViewById(R.id.t1);
                t2 = inflated.findViewById(R.id.t2);
                t3 = inflated.findViewById(R.id.t3);
                t4 = inflated.findViewById(R.id.t4);
                t5 = inflated.findViewById(R.id.t5);
                t6 = inflated.findViewById(R.id.t6);
                t7 = inflated.findViewById(R.id.t7);
                l1 = inflated.findViewById(R.id.l1);
                l2 = inflated.findViewById(R.id.l2);
                l3 = inflated.findViewById(R.id.l3);
                l4 = inflated.findViewById(R.id.l4);
                l5 = inflated.findViewById(R.id.l5);
                l6 = inflated.findViewById(R.id.l6);
                l7 = inflated.findViewById(R.id.l7);
                // Row 7 always shows the officer name. The setS methods fill rows 1 to 6 only.
                l7.setText(dutyObj.getOfficerName());
                (inflated.findViewById(R.id.attachLay)).setVisibility(View.GONE);

                ((TextView) inflated.findViewById(R.id.title)).setText(dutyObj.getSpecialDutyType());

                // The duty type is matched on its exact display string. A type matching no case
                // leaves rows 1 to 6 with their layout defaults, while the title, comments and
                // files are still handled.
                switch (dutyObj.getSpecialDutyType()) {
                    case "Summon / Warrant":
                        setS1();
                        break;
                    case "Police Verification":
                        setS2();
                        break;
                    case "Petition Enquiry":
                        setS3();
                        break;
                    case "Tapal Service":
                        setS4();
                        break;
                    case "Court Duty":
                        setS5();
                        break;
                    case "Hospital Duty":
                        setS6();
                        break;
                }

                if (dutyObj.getComments() == null || dutyObj.getComments().equals("")) {
                    comments.setVisibility(View.GONE);
                    tt5.setVisibility(View.GONE);
                } else {
                    // For duties, the comment label is also retitled, which the task path does not
                    // do.
                    comments.setText(dutyObj.getComments());
                    tt5.setText("Action Taken:");
                }

                loadFilesDuty();


                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<SpecialDutyViewResponse> call, Throwable t) {
                no_data.setVisibility(View.VISIBLE);
                if (t instanceof UnknownHostException)
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                else
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                // String.valueOf prints "null" when the failure has no message, rather than
                // passing null to the logger.
                Log.d("Error", String.valueOf(t.getLocalizedMessage()));
                call.cancel();
                dialog.dismiss();

            }
        });
    }

    /**
     * All six setS methods share the same frame. Row 1 shows who assigned the duty. Rows 2 and 3
     * show the start and end dates and are hidden entirely when a date is null, though an empty
     * string is still shown. Rows 4 to 6 carry type-specific fields, here the type, the accused
     * name and the crime number.
     */
    private void setS1() {
        t1.setText("Assigned By : ");
        l1.setText(dutyObj.getCreatedBy());
        if (dutyObj.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(dutyObj.getStartDate());
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (dutyObj.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(dutyObj.getEndDate());
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("Type : ");
        l4.setText(dutyObj.getSpecialDutyType());

        t5.setText("Name : ");
        l5.setText(dutyObj.getAccused());

        t6.setText("Crime Number : ");
        l6.setText(dutyObj.getCrimeNo());

    }

    /**
     * Type-specific rows hold the petitioner's name, address and mobile number.
     */
    private void setS3() {
        t1.setText("Assigned By : ");
        l1.setText(dutyObj.getCreatedBy());
        if (dutyObj.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(dutyObj.getStartDate());
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (dutyObj.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(dutyObj.getEndDate());
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("Petitioner's Name : ");
        l4.setText(dutyObj.getPetitionerName());

        t5.setText("Address : ");
        l5.setText(dutyObj.getAddress());

        t6.setText("Mobile No : ");
        l6.setText(dutyObj.getMobileNo());

    }

    /**
     * Type-specific rows hold the PVR number plus the name and mobile taken from getAppName and
     * getAppMobile.
     */
    private void setS2() {
        t1.setText("Assigned By : ");
        l1.setText(dutyObj.getCreatedBy());
        if (dutyObj.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(dutyObj.getStartDate());
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (dutyObj.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(dutyObj.getEndDate());
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }
        t4.setText("PVR Number : ");
        l4.setText(dutyObj.getPvrNumber());

        t5.setText("Person Name : ");
        l5.setText(dutyObj.getAppName());

        t6.setText("Mobile Number : ");
        l6.setText(dutyObj.getAppMobile());
    }

    /**
     * Row 4 is hidden, leaving delivery location and number of tapals as the only type-specific
     * rows.
     */
    private void setS4() {
        t1.setText("Assigned By : ");
        l1.setText(dutyObj.getCreatedBy());
        if (dutyObj.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(dutyObj.getStartDate());
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (dutyObj.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(dutyObj.getEndDate());
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }

        t4.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);

        t5.setText("Delivery Location : ");
        l5.setText(dutyObj.getDeliveryLocation());

        t6.setText("Number of Tapals : ");
        l6.setText(dutyObj.getNbTapals());
    }

    /**
     * Row 4 is hidden, leaving court name and location.
     */
    private void setS5() {
        t1.setText("Assigned By : ");
        l1.setText(dutyObj.getCreatedBy());
        if (dutyObj.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(dutyObj.getStartDate());
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (dutyObj.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(dutyObj.getEndDate());
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }

        t4.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);

        t5.setText("Court Name : ");
        l5.setText(dutyObj.getCourtName());

        t6.setText("Location : ");
        l6.setText(dutyObj.getLocation());
    }

    /**
     * Row 4 is hidden, leaving hospital name and location.
     */
    private void setS6() {
        t1.setText("Assigned By : ");
        l1.setText(dutyObj.getCreatedBy());
        if (dutyObj.getStartDate() != null) {
            t2.setText("Start Date : ");
            l2.setText(dutyObj.getStartDate());
        } else {
            t2.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }
        if (dutyObj.getEndDate() != null) {
            t3.setText("End Date : ");
            l3.setText(dutyObj.getEndDate());
        } else {
            t3.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
        }

        t4.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);

        t5.setText("Hospital Name : ");
        l5.setText(dutyObj.getHospitalName());

        t6.setText("Location : ");
        l6.setText(dutyObj.getLocation());
    }
    /**
     * Downloads every link in order, with the progress dialog shown, and appends each result to
     * files. The list is never cleared, so its positions stay valid only because loadFilesTask or
     * loadFilesDuty runs once per activity.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the dialog is already
            // showing while the downloads run.
            progressDialog = ProgressDialog.show(S37F01_SHO.this, null, null, true);
            progressDialog.setContentView(R.layout.prograss_bar);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView t=progressDialog.findViewById(R.id.text);
            t.setText("Downloading files..");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            for (int i = 0; i < f_url.length; i++) {
                try {
                    URL url = new URL(f_url[i]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // Output stream
                    File path = createFilename(S37F01_SHO.this, i);
                    OutputStream output = new FileOutputStream(path);

                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                    // A file is added only after its streams are closed, and a failed download
                    // adds null, so files keeps the links layout and index 0 is the voice record
                    // when one exists.
                    files.add(path);
                    Log.e("ErrorSize: ", "" + f_url.length);
                } catch (Exception e) {
                    // Any exception, including a bad URL, a network error or a file creation
                    // failure, records null at this position, so later indexes stay aligned with
                    // the links.
                    files.add(null);
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }
            // The String result is unused; onPostExecute reads files directly.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();
            if (files.size() != 0 && files.get(0) != null)
                recorder = new AudioRecorder(S37F01_SHO.this, findViewById(R.id.timer), findViewById(R.id.play), findViewById(R.id.replay), files.get(0));
        }

    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }
}
