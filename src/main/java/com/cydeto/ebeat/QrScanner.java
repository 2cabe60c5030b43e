/*
 * Runs one capture-and-decode round: onCreate launches the camera app to write into a fresh file
 * shared through a FileProvider, then onActivityResult decodes that file with ZXing, deletes it
 * and finishes the screen. The file path is the only state, kept in the saved bundle so a
 * recreated screen can still find the photo. decode() shrinks the image through load() and asks
 * ZXing for QR codes only.
 */
package com.cydeto.ebeat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code: takes a photo with the camera app, decodes the code in it and returns its raw
 * text in "path". The callers (S04F01, S05F01, S10F01, S30F01, S31F01) ask for the camera
 * permission first and parse the text themselves (Aadhaar, DL, voter id or vehicle QR). No code
 * found, or no photo taken, ends the screen without a result.
 */
public class QrScanner extends AppCompatActivity {

    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * The photo is read at most this size on its longer side, which keeps the memory small and
     * still leaves a few pixels per module of a dense code.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * Set before the camera starts and read when it returns; without it there is no photo to
     * decode.
     */
    private String mCameraPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen only takes its path back, since launching the camera again would
        // start a second capture while the first one's result is still on its way.
        if (savedInstanceState != null) {
            mCameraPhotoPath = savedInstanceState.getString("photoPath");
        } else {
            openCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", mCameraPhotoPath);
    }

    private void openCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile(this);
            } catch (IOException ex) {
                Log.e("CreateImage", "Unable to create Image File", ex);
            }
            if (photoFile != null) {
                mCameraPhotoPath = photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, "com.cydeto.ebeat.provider", photoFile));
                // Lets the camera app write into the file behind the content URI.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            } else {
                ToastMaker.makeError("Unable to create image file", this);
                finish();
            }
        } else {
            ToastMaker.makeError("Camera feature not available", this);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST_CODE) {
            return;
        }
        // A cancelled capture gives no RESULT_OK; its empty file is still deleted in the branch
        // below.
        if (resultCode == RESULT_OK && mCameraPhotoPath != null) {
            String text = decode(new File(mCameraPhotoPath));
            // The photo is deleted right after decoding, whether a code was found or not.
            new File(mCameraPhotoPath).delete();
            if (text != null) {
                Intent intent = new Intent();
                intent.putExtra("path", text);
                setResult(RESULT_OK, intent);
            } else {
                ToastMaker.makeError("No QR code found! Please try again.", this);
            }
        } else if (mCameraPhotoPath != null) {
            new File(mCameraPhotoPath).delete();
        }
        // Finishing without setResult leaves RESULT_CANCELED, which is what callers get when
        // nothing was read.
        finish();
    }

    /**
     * The text of the QR code in the photo, or null when none can be read.
     */
    static String decode(File photo) {
        Bitmap bitmap;
        try {
            bitmap = load(photo);
        } catch (IOException e) {
            Log.e("QrScanner", "Unable to read " + photo, e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 2048 by 1536 photo needs about 3.1 million ints, some 12 MB, which
        // is why load() caps the size.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied out, so the bitmap's memory is freed before the decode
        // starts.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the formats to QR skips the other barcode readers; TRY_HARDER spends more time
        // to find a small or skewed code.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private static Bitmap load(File photo) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(photo)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Doubles the sample until the longer side fits: a 4000 by 3000 photo gives 4000, then
        // 2000, so sample 2 and a 2000 by 1500 bitmap. If the size cannot be read, both sides are
        // -1 and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options, so the second pass decodes real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = new FileInputStream(photo)) {
            // Null when the file is not an image the platform can decode, which decode() treats as
            // no code found.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
