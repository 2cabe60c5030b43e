/*
 * Serves as a shared base for screens that capture photos and handle picked files. A camera launch
 * creates an image file, hands the camera app a FileProvider URI for it and records the file's
 * path. The matching result handler decodes the bitmap from the returned data or from that path
 * and passes it to onAddField. onAddField saves it, tracks the saved File in imgPaths and adds a
 * thumbnail row to imgLinearLay at position index. onDelete reverses one such row, and onDestroy
 * clears the Captured_Images folder, with a progress dialog and helpers for the size, name and
 * copying of content URIs alongside.
 */
package com.cydeto.ebeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate, so showloader and hideLoader work only after super.onCreate has run.
     */
    ProgressDialog progDialog;
    /**
     * Saved photo files in the same order as their rows in imgLinearLay; onDelete finds an entry
     * by the File stored as its row's tag.
     */
    ArrayList<File> imgPaths = new ArrayList<>();
    ArrayList<File> filePaths = new ArrayList<>();
    /**
     * Never assigned in this class, so a subclass must set it before onAddField runs, since
     * addView is called on it directly.
     */
    LinearLayout imgLinearLay;
    /**
     * Count of photo rows added and not deleted, and the insertion position for the next row; e.g.
     * after two photos it is 2, so the third row goes in at position 2, after the first two.
     */
    int index = 0;

    /**
     * Path, with a file: prefix, of the file handed to the camera by launchCamera;
     * handleCameraResult reads it back when the result carries no intent.
     */
    private String mCameraPhotoPath;
    /**
     * Same role for launchCameraV2 and handleCameraResult2.
     */
    private String mCameraPhotoPath2;

    private static final int LAUNCH_CAMERA = 1000;

    /**
     * One launcher per capture flow, so each result reaches the handler that reads its own path
     * field.
     */
    private ActivityResultLauncher<Intent> cameraLauncher;
    private ActivityResultLauncher<Intent> cameraLauncher2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progDialog = new ProgressDialog(this);
        progDialog.setContentView(R.layout.prograss_bar);
        // A colour value of 0 is fully transparent, so the custom layout's own shape shows instead
        // of the dialog frame.
        progDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Launchers are registered here because the Activity Result API rejects registration once
        // the activity has started.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),this::handleCameraResult
        );

        cameraLauncher2 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),this::handleCameraResult2
        );
    }

    protected void showloader(){
        progDialog.show();
        // Showing the dialog runs its own setup, which installs the stock progress layout, so the
        // custom layout is applied again after show().
        progDialog.setContentView(R.layout.prograss_bar);
    }

    protected void hideLoader(){
        progDialog.dismiss();
    }

    /**
     * Checks for any camera and creates the target file, starting the capture only if both
     * succeed; either failure shows an error toast instead.
     */
    public void launchCamera() {
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile(this);
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e("CreateImage","Unable to create Image File",ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file: prefix lets Uri.parse in handleCameraResult build a file URI that the
                // content resolver can open.
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                // The camera app gets a content URI under the FileProvider authority rather than a
                // raw path, since file URIs cannot be shared with other apps on current Android;
                // the photo is written into photoFile.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this,
                                "com.cydeto.ebeat.provider",
                                photoFile));
                cameraLauncher.launch(takePictureIntent);
            }else {
                //Unable to create Image File
                ToastMaker.makeError("Unable to create image file",this);
            }
        }else {
            ToastMaker.makeError("Camera feature not available",this);
        }
    }

    /**
     * Same flow as launchCamera, but records mCameraPhotoPath2 and routes the result through
     * cameraLauncher2 to handleCameraResult2.
     */
    public void launchCameraV2() {
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile(this);
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e("CreateImage","Unable to create Image File",ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCameraPhotoPath2 = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this,
                                "com.cydeto.ebeat.provider",
                                photoFile));
                cameraLauncher2.launch(takePictureIntent);
            }else {
                //Unable to create Image File
                ToastMaker.makeError("Unable to create image file",this);
            }
        }else {
            ToastMaker.makeError("Camera feature not available",this);
        }
    }

    /**
     * On success, decodes the full bitmap from the result's data URI or, when the camera returns
     * no intent, from the path stored by launchCamera, and hands it to onAddField; decode or save
     * failures are only printed. Any non-OK code, including the user backing out, shows a short
     * toast.
     */
    public void handleCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data == null) {
                // A null path means no file was prepared for this launch, so nothing is added.
                if (mCameraPhotoPath != null) {
                    try {
                        Uri imageUri = Uri.parse(mCameraPhotoPath);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        onAddField(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    try {
                        Uri imageUri = Uri.parse(dataString);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        onAddField(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Handle other result cases
            Toast.makeText(this, "Failed to capture photo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Identical to handleCameraResult except that the fallback path is mCameraPhotoPath2.
     */
    public void handleCameraResult2(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data == null) {
                if (mCameraPhotoPath2 != null) {
                    try {
                        Uri imageUri = Uri.parse(mCameraPhotoPath2);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        onAddField(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    try {
                        Uri imageUri = Uri.parse(dataString);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        onAddField(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Handle other result cases
            Toast.makeText(this, "Failed to capture photo", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Saves the bitmap through Utils.saveBitmap, tags the new row with the saved File so onDelete
     * can find it, and shows a 50 by 50 centre-cropped thumbnail. The save runs first, so if it
     * throws, no row is added and index is unchanged.
     */
    public void onAddField(Bitmap uploadFile) throws IOException {
        @SuppressLint("InflateParams") final View rowView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_field, null);
        imgPaths.add(Utils.saveBitmap(this,uploadFile));
        // Relies on index equalling the list size before the add, so get(index) returns the File
        // just appended.
        rowView.setTag(imgPaths.get(index));
        ((ImageView) rowView.findViewById(R.id.image)).setImageBitmap(ThumbnailUtils.extractThumbnail(uploadFile, 50, 50));
        imgLinearLay.addView(rowView, index);
        index++;
    }

    /**
     * Expects v to sit directly inside a photo row, so its parent is the row whose tag is that
     * row's File. Removes the row, deletes the file from storage, drops it from imgPaths by
     * equality and lowers index.
     */
    public void onDelete(View v) {
        if (imgLinearLay!=null){
            imgLinearLay.removeView((View) v.getParent());
        }
        View parentView = (View) v.getParent();
        // If the tag is not in imgPaths, indexOf returns -1 and get throws; the failure is only
        // logged and the steps below still run.
        try {
            imgPaths.get(imgPaths.indexOf(parentView.getTag())).delete();
        }catch (Exception e){
            Log.d("Delete File", "onDelete: "+e.getLocalizedMessage());
        }
        imgPaths.remove(parentView.getTag());
        // Keeps the next insert position in step with the number of photo rows left.
        index--;
    }

    /**
     * Callback with one hook for a launch and one for a result; no method in this class implements
     * or calls it.
     */
    public interface ActivityResultCallback{
        void onResult();
        void onLaunch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whenever the activity is destroyed, including configuration changes such as
        // rotation.
        deleteImages();
    }

    /**
     * Deletes the entries directly inside the app's Captured_Images folder; the folder itself
     * stays, and File.delete fails on non-empty subfolders. Errors are logged rather than thrown.
     */
    protected void deleteImages(){
        try {
            File capturedImageDir = new File(this.getFilesDir().getAbsoluteFile(), "Captured_Images");
            if (capturedImageDir.exists() && capturedImageDir.isDirectory()) {
                File[] files = capturedImageDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }catch (Exception e){
            Log.d("DeleteImages",e.getLocalizedMessage());
        }
    }

    /**
     * Returns the provider's OpenableColumns.SIZE value for the URI in bytes, or 0 when the query
     * gives no cursor or no row, so an empty file and a failed lookup both read as 0.
     */
    protected long getFileSize(Uri fileUri) {
        Cursor returnCursor = getContentResolver().query(fileUri, null, null, null, null);
        if (returnCursor != null && returnCursor.moveToFirst()) {
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            long fileSize = returnCursor.getLong(sizeIndex);
            returnCursor.close();
            return fileSize;//In bytes
        } else {
            // If cursor is null or unable to move to the first element,
            // return a default value
            return 0;
        }
    }

    /**
     * Only shows the message on the root content view; comparing sizes is up to the caller.
     */
    protected void showFileSizeExceededMessage(){
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "File size should be within 10MB" , Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Copies the stream into a file with the given name in the cache directory, replacing any file
     * of that name, and closes the input stream, so the caller must not reuse it. Each read takes
     * at most 4096 bytes, e.g. a 10000-byte stream may be written as 4096, 4096 and 1808 bytes
     * before read returns -1.
     */
    protected File createFileFromInputStream(InputStream inputStream, String fileName) throws IOException {
        // Create a temporary file to store the content
        File tempFile = new File(getCacheDir(), fileName);
        OutputStream outputStream;


        outputStream = new FileOutputStream(tempFile);
        byte[] buffer = new byte[4 * 1024]; // buffer size
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();

        // Return the created temporary file
        return tempFile;
    }

    /**
     * Returns the DISPLAY_NAME column of the first row, or null when the provider returns no row;
     * the cursor is closed on every path.
     */
    public String getFileNameWithExtensionFromUri(Uri uri) {
        String result = null;

        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                result = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

}
