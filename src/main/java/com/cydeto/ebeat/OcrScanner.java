/*
 * Every path into the screen ends in show: a state restored after recreation, a Uri passed by the
 * caller, or a fresh camera capture. show loads a downscaled bitmap and, for a new image, fills
 * the text field. imageUri is the image the result will carry, and it changes only after show
 * succeeds. photoUri is where the camera writes, and it survives recreation through the saved
 * state so the camera's answer can still be matched. The screen finishes with no result when no
 * usable image exists after the camera returns or after the permission is refused.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a line of text off a document: takes a photo, shows it with the text read from it for the
 * user to check or correct, and on confirm returns the text in "path" and the photo's Uri in
 * "bitmap". The callers (S04F01, S05F01, S10F01, S30F01, S31F01) pass that Uri back in "bitmap",
 * so the next field is read from the same photo unless the user takes a new one. The reading
 * itself is done by TextRecogniser, a stand-in that finds no text, so the user types it.
 */
public class OcrScanner extends AppCompatActivity {

    /**
     * Separate codes keep the camera's answer, in onActivityResult, apart from the permission
     * answer, in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CAMERA_PERMISSION_CODE = 100;
    /**
     * The photo is shown at most this size on its longer side.
     */
    private static final int MAX_SIDE = 2048;

    ImageView imgPreview;
    EditText text;
    /**
     * The photo the text is read from; photoUri is the one the camera is writing. Both are
     * "file:" Uris of the app's own files, as the other screens keep their photos.
     */
    Uri imageUri;
    Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);

        imgPreview = findViewById(R.id.imgPreview);
        text = findViewById(R.id.text);
        Button cam = findViewById(R.id.cam);
        Button proceed = findViewById(R.id.proceed);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a photo and non-blank text are needed. Example: " AB12 " is returned as
                // "AB12".
                if (imageUri == null) {
                    ToastMaker.makeError("Please take a photo!", OcrScanner.this);
                } else if (text.getText().toString().trim().isEmpty()) {
                    ToastMaker.makeError("Please enter the text!", OcrScanner.this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("path", text.getText().toString().trim());
                    // The Uri travels as a Parcelable extra under "bitmap", the same key onCreate
                    // reads from the caller.
                    intent.putExtra("bitmap", imageUri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // After recreation the saved image is shown without recognising it again. The EditText
        // restores its own text, so text the user typed is not overwritten.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            imageUri = savedInstanceState.getParcelable("imageUri");
            if (imageUri != null) {
                show(imageUri, false);
            }
        } else {
            // The photo of an earlier field is read again; without one, a photo is taken.
            Uri previous = getIntent().getParcelableExtra("bitmap");
            // show runs before the assignment, so a passed Uri that can no longer be read leads to
            // the camera instead of becoming imageUri.
            if (previous != null && show(previous, true)) {
                imageUri = previous;
            } else {
                openCamera();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putParcelable("imageUri", imageUri);
    }

    private void openCamera() {
        // Unlike for QrScanner, the callers do not ask for the camera permission first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The camera opens only after the user grants the permission;
            // onRequestPermissionsResult calls this method again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
            return;
        }
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile(this);
            } catch (IOException ex) {
                Log.e("CreateImage", "Unable to create Image File", ex);
            }
            if (photoFile != null) {
                // photoUri keeps the plain file Uri for reading the photo back. The camera app is
                // given a FileProvider content Uri with write permission instead, because another
                // app cannot be handed a file: Uri.
                photoUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, "com.cydeto.ebeat.provider", photoFile));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            } else {
                ToastMaker.makeError("Unable to create image file", this);
            }
        } else {
            ToastMaker.makeError("Camera feature not available", this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // Granted runs openCamera again. Refused ends the screen only when no image is shown
            // yet, so a screen that already has a photo stays usable.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastMaker.makeError(this, "Please give Camera permission to proceed!");
                if (imageUri == null) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST_CODE) {
            return;
        }
        // A cancelled capture, or a photo that cannot be read, keeps the earlier image if there is
        // one. Example: reading from a previous field's photo, the user taps cam and then backs
        // out, and that photo remains imageUri.
        if (resultCode == RESULT_OK && photoUri != null && show(photoUri, true)) {
            imageUri = photoUri;
        } else if (imageUri == null) {
            // Nothing to read from: the screen ends without a result.
            finish();
        }
    }

    /**
     * Shows the image and, when recognise is set, puts the text read from it into the text field.
     * False when the image cannot be read.
     */
    private boolean show(Uri uri, boolean recognise) {
        Bitmap bitmap;
        try {
            bitmap = load(uri);
        } catch (IOException | SecurityException e) {
            Log.e("OcrScanner", "Unable to read " + uri, e);
            bitmap = null;
        }
        if (bitmap == null) {
            ToastMaker.makeError("Unable to read the image!", this);
            return false;
        }
        imgPreview.setImageBitmap(bitmap);
        if (recognise) {
            text.setText(TextRecogniser.recognise(bitmap));
        }
        return true;
    }

    /**
     * Reads the image twice. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight; the second decodes with a power-of-two inSampleSize. Example: for a 4000x3000
     * photo, 4000/1 is more than 2048 and 4000/2 = 2000 is not, so sample is 2 and the bitmap is
     * about 2000x1500.
     */
    private Bitmap load(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // If the bounds could not be read, outWidth and outHeight are -1, so the loop does not
        // run, sample stays 1, and the second decode returns null for show to report.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options resets inJustDecodeBounds to false, so the second pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
