/*
 * Lets the user file a feedback entry made of a category from a server-loaded list, a message, and
 * any number of attached files, all posted as one multipart form. onCreate binds the views and
 * starts loadCategory, which fills the parallel categoryName and categoryId lists. sendFeedback
 * later uses those lists to map the chosen display name back to an id. Picked files go from the
 * system picker through onActivityResult into filePaths, and each also gets a row in lay1 through
 * onAddFile; onDeleteFile removes both. Both network calls send the auth token stored in the
 * "status" preferences and show a progress dialog until their callback ends.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Feedback extends BaseActivity {

    TextInputLayout categoryLayout,messageLayout;
    AutoCompleteTextView category;
    EditText message;
    Button choose1;
    LinearLayout lay1;
    ArrayAdapter categoryAdp;
    /**
     * Display names in server order; categoryId holds the matching id at the same index, so the
     * two lists must keep the same length and order.
     */
    ArrayList<String> categoryName = new ArrayList<>();
    ArrayList<String> categoryId = new ArrayList<>();
    /**
     * Insert position for the next file row in lay1; onAddFile raises it and onDeleteFile lowers
     * it, so it counts the file rows added and not yet removed.
     */
    int index_file1 = 0;
    /**
     * Local copies of the picked files; sendFeedback attaches each one as its own imageUpload[]
     * part.
     */
    ArrayList<File> filePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        categoryLayout = findViewById(R.id.categoryLayout);
        messageLayout = findViewById(R.id.infoLay);
        category = findViewById(R.id.category);
        message = findViewById(R.id.info);
        lay1 = findViewById(R.id.layout);
        // Starts the category fetch; the dropdown stays empty until the response arrives, and
        // until then sendFeedback rejects whatever is typed.
        loadCategory();

        choose1 = findViewById(R.id.choose);
        choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Fetches the feedback categories asynchronously and binds their display names to the category
     * dropdown.
     */
    private void loadCategory() {

        // Indeterminate, modal spinner with a transparent window; each callback path dismisses it,
        // and so does the branch where no client exists.
        final ProgressDialog pd = ProgressDialog.show(this, null, null, true);
        pd.setContentView(R.layout.prograss_bar);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cleared first so that a repeated call does not append duplicates to the parallel lists.
        categoryName.clear();
        categoryId.clear();

        APIInterface apii;
        if (APIClient.getClient() != null) {
            apii = APIClient.getClient().create(APIInterface.class);
            // Auth token from the "status" preferences; an empty string is sent when none is
            // stored.
            Call<FeedbackCategoryResponse> calling = apii.getFeedbackCategory(getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE).getString("auth", ""));
            calling.enqueue(new Callback<FeedbackCategoryResponse>() {
                @Override
                public void onResponse(Call<FeedbackCategoryResponse> call, Response<FeedbackCategoryResponse> response) {
                    if (response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            // A 200 response with missing or empty data is reported like an error
                            // and leaves the dropdown with no entries.
                            if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                                for (int a = 0; a < response.body().getData().size(); a++) {
                                    categoryName.add(response.body().getData().get(a).getDisplayName());
                                    categoryId.add(response.body().getData().get(a).getId());
                                }

                                categoryAdp = new ArrayAdapter(Feedback.this, android.R.layout.simple_spinner_item, categoryName);
                                categoryAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                category.setAdapter(categoryAdp);

                            } else {
                                ToastMaker.makeError(Feedback.this, "Something went wrong!");
                            }
                        } else {
                            ToastMaker.makeError(Feedback.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(Feedback.this, "Something went wrong!");
                    }
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<FeedbackCategoryResponse> call, Throwable t) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", Feedback.this);
                    } else {
                        ToastMaker.makeError(Feedback.this, "Something went wrong!");
                    }
                    call.cancel();
                }
            });
        } else {
            // With no client no request is made, so the dialog is closed here to keep the screen
            // from staying blocked.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * Checks category first, then message, stopping at the first one that fails. The category error
     * goes on the TextInputLayout and the message error on the EditText. Then it posts the form.
     */
    private void sendFeedback() {

        // Typed text counts only if it exactly matches a loaded display name. For example, "Road"
        // fails when only "Roads" is loaded. This guarantees that the indexOf lookup further down
        // finds a position.
        if (category.getText().toString().isEmpty() || !categoryName.contains(category.getText().toString())) {
            categoryLayout.setError("Please select category");
            return;
        } else {
            // Clears an error left by an earlier failed attempt.
            categoryLayout.setError(null);
        }

        if (message.getText().toString().isEmpty()) {
            message.setError("Please enter message");
            return;
        } else {
            message.setError(null);
        }

        final ProgressDialog pd = ProgressDialog.show(this, null, null, true);
        pd.setContentView(R.layout.prograss_bar);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        APIInterface apii;
        if (APIClient.getClient() != null) {
            apii = APIClient.getClient().create(APIInterface.class);

            // Maps the display name back to its id through the shared index. If "Roads" sits at
            // position 2 of categoryName, categoryId.get(2) is sent. If names repeat, indexOf
            // picks the first one.
            String FeedbackCategoryId = categoryId.get(categoryName.indexOf(category.getText().toString()));
            MultipartBody.Builder mVideoRequesBody = new MultipartBody.Builder();
            mVideoRequesBody.setType(MultipartBody.FORM);
            mVideoRequesBody.addFormDataPart("feedbackCategoryId", FeedbackCategoryId);
            mVideoRequesBody.addFormDataPart("content", message.getText().toString());
            for(int a=0;a<filePaths.size();a++) {
                File file = filePaths.get(a);
                // Each file becomes its own part under the same field name, with a MIME type from
                // FileUtils; with no files only the two text parts are sent.
                mVideoRequesBody.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
            }

            MultipartBody requestBody = mVideoRequesBody.build();

            // Sends the list of built parts rather than the whole body, together with the stored
            // auth token.
            Call<GenericResponse> calling = apii.addFeedbackSubmitFile(getApplicationContext().getSharedPreferences("status", Context.MODE_PRIVATE).getString("auth", ""), requestBody.parts());

            calling.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.body() != null) {
                        // The status code is compared as a string here, unlike the int comparison
                        // in loadCategory; on a match the server message is shown and the screen
                        // is closed.
                        if (response.body().getStatusCode().equals("200")) {
                            ToastMaker.makeToast(response.body().getMessage(), Feedback.this);
                            onBackPressed();
                        } else {
                            ToastMaker.makeError(Feedback.this, "Something went wrong!");
                        }
                    } else {
                        ToastMaker.makeError(Feedback.this, "Something went wrong!");
                    }
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (t instanceof UnknownHostException) {
                        ToastMaker.makeError("Please check your internet connection!", Feedback.this);
                    } else {
                        ToastMaker.makeError(Feedback.this, "Something went wrong!");
                    }
                    call.cancel();
                }
            });

        } else if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }


    private void chooseFiles() {
        // Opens the system picker for openable content of any type and allows several picks;
        // request code 500 is what onActivityResult checks to recognise the reply.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    // A multi-select returns its items in ClipData, while a single pick may come
                    // only through getData, so both paths are handled.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        int count = clipData.getItemCount();
                        Log.d("chooseFileCount", String.valueOf(clipData.getItemCount()));
                        for (int i = 0; i < count; i++) {
                            Log.d("chooseFileItem", String.valueOf(i));
                            Uri imageUri = clipData.getItemAt(i).getUri();
                            long fileSize = getFileSize(imageUri);
                            Log.d("ChooseFile","filesize"+fileSize);
                            // 10 MB limit per file
                            if (fileSize <= 10485760L) {
                                data.getClipData().getItemCount();
                                try {
                                    // Copies the picked content into a local File so that the
                                    // upload later reads from disk. A failure here skips only this
                                    // item, and the loop goes on with the rest.
                                    File file = createFileFromInputStream(getContentResolver().openInputStream(imageUri), getFileNameWithExtensionFromUri(imageUri));
                                    filePaths.add(file);
                                    onAddFile(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastMaker.makeError("Something went wrong! Choose different file.", this);
                                }
                            } else {
                                // Oversized items are skipped one by one; the rest of the
                                // selection is still added.
                                showFileSizeExceededMessage();
                            }
                        }
                    } else if (data.getData() != null) {
                        Uri imageUri = data.getData();
                        if (getFileSize(imageUri) <= 10485760L) {
                            // Unlike the loop above, a copy failure on a single pick is not caught
                            // here; its IOException reaches the outer catch and is only logged.
                            File file = createFileFromInputStream(getContentResolver().openInputStream(imageUri), getFileNameWithExtensionFromUri(imageUri));
                            filePaths.add(file);
                            onAddFile(file);
                        } else
                            showFileSizeExceededMessage();
                    }
                } else
                    ToastMaker.makeError("Something went wrong! Choose different file.", this);
            } catch (IOException e) {
                Log.e("OnActivityResult", "Exception: ", e);
            }
        }
    }

    /**
     * Inflates a file row and tags it with its File so that onDeleteFile can find which entry to
     * drop from filePaths.
     */
    public void onAddFile(File file) throws IOException {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View kk1 = mInflater
                .inflate(R.layout.file_field, null);

        TextView name = kk1.findViewById(R.id.name);

        kk1.setTag(file);
        name.setText(file.getName());
        // For example, after two files index_file1 is 2, so the third row goes in at position 2,
        // right after the first two.
        lay1.addView(kk1, index_file1);
        index_file1++;
    }

    /**
     * Called from a view inside a file row, whose parent is the row. It removes the row, lowers
     * the insert index and drops the matching File from filePaths.
     */
    public void onDeleteFile(View view) {
        lay1.removeView((View) view.getParent());
        index_file1--;
        // The tag still resolves after removeView because only the row leaves lay1 and view stays
        // inside the row; File equality compares paths.
        filePaths.remove((File) ((View) view.getParent()).getTag());
    }
}
