package com.cydeto.ebeat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S13F01 extends BaseActivity {
    EditText person, address, comments;
    LinearLayout layout_2, fileLayout;
    Button choose;
    EditText mobile;
    AudioRecorder recorder;
    TextInputLayout personLay, phoneLay, addressLay;
    AutoCompleteTextView actionTaken;
    View commentsView;
    Intent ocr;
    public ProgressDialog progressDialog;
    public TextView timer;
    ImageView start, play;
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ArrayAdapter categoryAdapter;
    BottomNavHelper bottomNavHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Validator validator;
        ImageView capture, del;
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_s13_f01);
            ocr = new Intent(S13F01.this, OcrScanner.class);

            person = findViewById(R.id.person);
            mobile = findViewById(R.id.number);
            address = findViewById(R.id.address);

            personLay = findViewById(R.id.perNameLay);
            phoneLay = findViewById(R.id.l2);
            addressLay = findViewById(R.id.l3);

            drawerLayout = findViewById(R.id.drawer_layout);
            navigationView = findViewById(R.id.nav_view);
            toolbar = findViewById(R.id.toolbar);

            navigationView.bringToFront();

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
            bottomNavHelper = new BottomNavHelper(S13F01.this);
            bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
            bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
            bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
            bottomNavHelper.setupNav();

            validator = new Validator();
            validator.clearError(person, personLay);
            validator.clearError(mobile, phoneLay);
            validator.clearError(address, addressLay);

            ImageView sos = findViewById(R.id.sos);

            sos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomNavHelper.showSOSDialog();
                }
            });
            commentsView = findViewById(R.id.com);
            imgLinearLay = commentsView.findViewById(R.id.l4);
            comments = commentsView.findViewById(R.id.comments);
            start = commentsView.findViewById(R.id.start);
            play = commentsView.findViewById(R.id.play);
            timer = commentsView.findViewById(R.id.timer);
            choose = commentsView.findViewById(R.id.choose);
            fileLayout = commentsView.findViewById(R.id.layout);
            actionTaken = findViewById(R.id.actionTaken);
            loadList();
            actionTaken.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedId = cat_id.get(cat_list.indexOf(adapterView.getItemAtPosition(i)));
                }
            });
            capture = commentsView.findViewById(R.id.capture);
            del = commentsView.findViewById(R.id.delete);
            recorder = new AudioRecorder(S13F01.this, timer, start, play, del);
            ImageView back = findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            Button cancel = findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            comments.setVerticalScrollBarEnabled(true);
            comments.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            comments.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
            comments.setMovementMethod(ScrollingMovementMethod.getInstance());
            comments.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
            arrPersonsLay.add(personLay);
            arrPhoneLay.add(phoneLay);
            arrAddressLay.add(addressLay);
            arrPersons.add(person);
            arrPhone.add(mobile);
            arrAddress.add(address);

            Intent get = getIntent();
            person.setText(get.getStringExtra("name"));
            address.setText(get.getStringExtra("address"));

            layout_2 = findViewById(R.id.layout1);

            Button submit = findViewById(R.id.submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedId.equals("")) {
                        ToastMaker.makeError("Select the Incident Type!", S13F01.this);
                        return;
                    }
                    if (arrPersons != null) {
                        int index = 0;
                        for (EditText persons : arrPersons) {
                            index++;
                            if (persons.getText().toString().isEmpty()) {
                                if (arrPersonsLay.size() >= index) {
                                    arrPersonsLay.get(index - 1).setError("Person name cannot be empty!");
                                }
                                return;
                            }
                        }
                        index = 0;
                        for (EditText p : arrPersons) {

                            if (!validator.onlyAlpha(p.getText().toString())) {
                                if (arrPersonsLay.size() > index) {
                                    arrPersonsLay.get(index).setError("Invalid Person name!");
                                }
                                ToastMaker.makeError("Invalid Person name!", S13F01.this);
                                return;
                            }
                            index++;
                        }
                    } else if (!person.getText().toString().isEmpty()) {
                        ToastMaker.makeError("Person name cannot be empty!", S13F01.this);
                        return;
                    }
                    if (arrPhone != null) {
                        int index = 0;
                        for (EditText a : arrPhone) {
                            if (!a.getText().toString().equals("")) {
                                if (!(validator.onlyNumbers(a.getText().toString())) || a.getText().toString().length() != 10) {
                                    if (arrPhoneLay.size() > index) {
                                        arrPhoneLay.get(index).setError("Invalid mobile no!");
                                    }
                                    ToastMaker.makeError("Invalid mobile no!", S13F01.this);
                                    return;
                                }

                            }
                            index++;
                        }
                    } else if (mobile.getText().toString().equals("") || mobile.getText().toString().length() != 10 || !(validator.onlyNumbers(mobile.getText().toString()))) {
                        ToastMaker.makeError("Invalid mobile no!", S13F01.this);
                        return;
                    }
                    if (arrAddress != null) {
                        int index = 0;
                        for (EditText a : arrAddress) {
                            if (!a.getText().toString().isEmpty()) {
                                if (!validator.hasAlpha(a.getText().toString())) {
                                    if (arrAddressLay.size() > index) {
                                        arrAddressLay.get(index).setError("Invalid address!");
                                    }
                                    ToastMaker.makeError("Invalid address!", S13F01.this);
                                    return;
                                }
                            }
                            index++;
                        }
                    } else if ((address.getText().toString().equals("")) || !validator.hasAlpha(address.getText().toString())) {
                        ToastMaker.makeError("Invalid address!", S13F01.this);
                        return;
                    }
                    if (!address.getText().toString().equals("")) {
                        if (filePaths.size() == 0 && imgPaths.size() == 0) {
                            ToastMaker.makeError("Please give an update through files!", S13F01.this);
                        } else {
                            locationCheckSubmit();
                        }
                    } else {
                        ToastMaker.makeError("Address cannot be empty!", S13F01.this);
                    }
                }
            });

            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PermissionUtils.checkRecordPermissions(S13F01.this)) {
                        PermissionUtils.requestRecordPermission(S13F01.this);
                    } else {
                        recorder.startRecord();
                    }
                }
            });

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recorder.startPlay();
                }
            });

            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseFiles();
                }
            });

            capture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchCamera();
                }
            });
        } catch (Exception ex) {
            ToastMaker.makeError("Something went wrong", S13F01.this);
            Log.e("errorCatch", ex.getMessage());
        }


    }

    public void locationCheckSubmit() {
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback() {
            @Override
            public void onCallback(boolean isLocationChanged, LatLng latLng) {
                if (isLocationChanged && latLng != null) {
                    callApi(latLng);

                } else {
                    ToastMaker.makeError("Unable to fetch location,Please check location is on.", S13F01.this);

                }
            }
        };
        new LocationUpdate(this, locationUpdateCallback, false);
    }

    private void chooseFiles() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimeTypes =
                    {
                            "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "image/*", "audio/*",             // allows any image file type. Change if only certain file types are needed
                            "text/*", "application/pdf",
                            "application/vnd.ms-excel"
                    };
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            startActivityForResult(intent, 500);
        } catch (Exception ex) {
            ToastMaker.makeError("Something went wrong", S13F01.this);
            Log.e("errorCatch", ex.getMessage());
        }



        // end of choose fIle
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 300) {
            if (grantResults.length > 0) {
                int coarseLocationPermission = grantResults[0];
                int fineLocationPermission = grantResults[0];

                if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED
                        && fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                    ToastMaker.makeToast("Permission granted. Now, Start recording!", S13F01.this);
                } else {
                    ToastMaker.makeError("Microphone permission denied!", S13F01.this);
                }
            }

        }
    }


    int indexFile = 0;
    int indexImg = 0;
    // The person rows' own count (onAddField / onDelete): BaseActivity's index counts the photos
    int index = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    ClipData mClipData = intent.getClipData();

                    if (mClipData != null) {
                        int count = mClipData.getItemCount();
                        Log.d("chooseFileCount", String.valueOf(mClipData.getItemCount()));
                        for (int i = 0; i < count; i++) {

                            Log.d("chooseFileItem", String.valueOf(i));
                            Uri fileUri = mClipData.getItemAt(i).getUri();
                            long fsize = getFileSize(fileUri);
                            Log.d("ChooseFile", "filesize" + fsize);
                            if (fsize <= 10485760) {
                                int fileCount = intent.getClipData().getItemCount();

                                try {
                                    InputStream inputStream = getContentResolver().openInputStream(fileUri);
                                    String filename = getFileNameWithExtensionFromUri(fileUri);
                                    File file = createFileFromInputStream(inputStream, filename);
                                    filePaths.add(file);
                                    onAddFile(file);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    ToastMaker.makeError("Something went wrong! Choose different file.", S13F01.this);
                                }
                            } else {
                                showFileSizeExceededMessage();
                            }

                        }
                    } else if (intent.getData() != null) {
                        Uri uri = intent.getData();
                        long fs = getFileSize(uri);
                        if (fs <= 10485760) {
                            InputStream inputStream = getContentResolver().openInputStream(uri);
                            String filename = getFileNameWithExtensionFromUri(uri);
                            File file = createFileFromInputStream(inputStream, filename);
                            filePaths.add(file);
                            onAddFile(file);
                        } else {
                            showFileSizeExceededMessage();
                        }

                    }

                } else {
                    ToastMaker.makeError("Something went wrong! Choose different file.", S13F01.this);
                }
            } catch (IOException e) {
                Log.e("OnActivityResult", "Exception: ", e);
            }

        }
    }

    // override class methods

    @Override
    public void onBackPressed() {
        if (recorder != null) {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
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

    private final ArrayList<TextInputLayout> arrPersonsLay = new ArrayList<>();
    private final ArrayList<TextInputLayout> arrPhoneLay = new ArrayList<>();
    private final ArrayList<TextInputLayout> arrAddressLay = new ArrayList<>();
    private final ArrayList<EditText> arrPersons = new ArrayList<>();
    private final ArrayList<EditText> arrPhone = new ArrayList<>();
    private final ArrayList<EditText> arrAddress = new ArrayList<>();
    ArrayList<File> filePaths = new ArrayList<>();

    public void onAddField(View v) {
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.edittext_field, null);
        index = index + 1;
        layout_2.addView(addView, index);
        EditText person = addView.findViewById(R.id.person1);
        EditText mobile = addView.findViewById(R.id.number1);
        EditText address = addView.findViewById(R.id.address1);
        Validator validator = new Validator();
        TextInputLayout pl = addView.findViewById(R.id.perLay1);
        TextInputLayout pnl = addView.findViewById(R.id.l2);
        TextInputLayout al = addView.findViewById(R.id.l3);
        validator.clearError(person, pl);
        validator.clearError(mobile, pnl);
        validator.clearError(address, al);
        person.setHint("Person Name " + index);
        arrPersonsLay.add(addView.findViewById(R.id.perLay1));
        arrPhoneLay.add(addView.findViewById(R.id.l2));
        arrAddressLay.add(addView.findViewById(R.id.l3));
        arrPersons.add(person);
        arrPhone.add(mobile);
        arrAddress.add(address);

    }

    @Override
    public void onDelete(View v) {
        layout_2.removeView((View) v.getParent().getParent());
        if (arrPersonsLay != null) {
            arrPersonsLay.remove(((View) v.getParent()).findViewById(R.id.perLay1));
        }
        if (arrPhoneLay != null) {
            arrPhoneLay.remove(((View) v.getParent()).findViewById(R.id.l2));
        }
        if (arrAddressLay != null) {
            arrAddressLay.remove(((View) v.getParent()).findViewById(R.id.l3));
        }
        if (arrPersons != null) {
            arrPersons.remove(((View) v.getParent()).findViewById(R.id.person1));
        }
        if (arrPhone != null) {
            arrPhone.remove(((View) v.getParent()).findViewById(R.id.number1));
        }
        if (arrAddress != null) {
            arrAddress.remove(((View) v.getParent()).findViewById(R.id.address1));
        }
        index = index - 1;
    }

    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();
    String selectedId = "";

    private void loadList() {
        progressDialog = ProgressDialog.show(S13F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences status = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() != null) {
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            Call<BadCheckCategoryList> listCall = apiService.getIncidentType(status.getString("auth", ""));
            listCall.enqueue(new Callback<BadCheckCategoryList>() {
                @Override
                public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                    if (response.body() != null && response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            cat_list.add(response.body().getData().get(i).getDisplayName());
                            cat_id.add(response.body().getData().get(i).getId());

                        }
                        categoryAdapter =
                                new ArrayAdapter<>(S13F01.this,
                                        android.R.layout.simple_spinner_item, cat_list);

                        categoryAdapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item);
                        actionTaken.setAdapter(categoryAdapter);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                    } else {
                        ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    private void callApi(LatLng location) {

        progressDialog = ProgressDialog.show(S13F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences status = getApplicationContext().getSharedPreferences("status", 0);
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        TextView text = progressDialog.findViewById(R.id.text);
        text.setText("Uploading..");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("taskTypeId"
                , "4");

        builder.addFormDataPart("incidentType", selectedId);
        builder.addFormDataPart("comments"
                , comments.getText().toString());
        builder.addFormDataPart("logLat", String.valueOf(location.latitude));
        builder.addFormDataPart("logLng", String.valueOf(location.longitude));

        if (recorder.getFile() != null) {
            builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));
        }
        for (EditText per : arrPersons) {
            builder.addFormDataPart("name[]", per.getText().toString());

        }
        if (arrPhone != null && arrPhone.size() >= 1) {
            for (EditText ph : arrPhone) {
                builder.addFormDataPart("mobile[]", ph.getText().toString());
            }
            if (arrAddress != null) {
                for (EditText addr : arrAddress) {
                    builder.addFormDataPart("address[]", addr.getText().toString());
                }
            }
            for (int i = 0; i < filePaths.size(); i++) {
                File file1 = filePaths.get(i);
                builder.addFormDataPart("imageUpload[]"
                        , file1.getName()
                        , RequestBody.create(MediaType.parse(FileUtils.getMimeType(file1)), file1)
                );

            }
            for (int i = 0; i < imgPaths.size(); i++) {
                File file1 = imgPaths.get(i);
                builder.addFormDataPart("imageUpload[]"
                        , file1.getName()
                        , RequestBody.create(MediaType.parse(FileUtils.getMimeType(file1)), file1)
                );
            }

            MultipartBody requestBody = builder.build();
            Call<GenericResponse> call = apiService.addTaskSubmitFile(status.getString("auth", ""), requestBody.parts());
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null && response.body().getStatusCode().equals("200")) {
                        progressDialog.dismiss();
                        ToastMaker.makeToast("Duty performed successfully!", S13F01.this);
                        finish();

                    } else {
                        progressDialog.dismiss();
                        ToastMaker.makeError("Something went wrong!", S13F01.this);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                    } else {
                        ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                    }
                }
            });
        }
    }

    public void onAddFile(File name) throws IOException {
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.file_field, null);
        addView.setTag(name);
        TextView fileName = addView.findViewById(R.id.name);
        fileName.setText(name.getName());
        fileLayout.addView(addView, indexFile);
        indexFile = indexFile + 1;
    }

    public void onDeleteFile(View v) {
        fileLayout.removeView((View) v.getParent());
        filePaths.remove(((View) v.getParent()).getTag());
        indexFile = indexFile - 1;
    }

}
