/*
 * Gathers static helpers that keep no state of their own. The two fade helpers share ANIMATION_MS
 * and cancel any running animation first, so calling one right after the other always leaves the
 * view as the last call asked. createImageFile and saveBitmap share IMAGE_DIR. saveBitmap first
 * creates the empty file, then fills it, and removes it again if writing fails.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared static helpers: showing and hiding form rows, image files for the camera and uploads,
 * distances, the Maps key, and the SOS confirmation.
 */
public class Utils {

    /**
     * Length of every fade in milliseconds, for both showing and hiding.
     */
    private static final long ANIMATION_MS = 200;

    /**
     * Photos live in Captured_Images under the internal files dir, which the FileProvider shares
     * with the camera and BaseActivity.deleteImages clears.
     */
    private static final String IMAGE_DIR = "Captured_Images";

    /**
     * Fades the view out and leaves it GONE. A view that is already GONE is left alone.
     */
    public static void animateHideView(Context context, final View view) {
        // Stops a running fade-in, so its alpha stays where it stopped and it no longer drives the
        // view.
        view.animate().cancel();
        if (view.getVisibility() == View.GONE) {
            // Restores full opacity in case a cancelled fade left the hidden view
            // part-transparent, so a later plain show starts opaque.
            view.setAlpha(1f);
            return;
        }
        // withEndAction does not run when a later animateVisibleView cancels this fade, so the
        // view is not hidden after it was shown again.
        view.animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }

    /**
     * Makes the view VISIBLE at once and fades it in.
     */
    public static void animateVisibleView(Context context, View view) {
        view.animate().cancel();
        // A view that is already VISIBLE, say mid fade-out at alpha 0.4, is not reset to 0 and
        // fades up from 0.4. A GONE or INVISIBLE view starts at 0.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(ANIMATION_MS);
    }

    /**
     * An empty JPEG file for the camera to write into, e.g. JPEG_20240131093000_123456.jpg.
     */
    public static File createImageFile(Context context) throws IOException {
        // Locale.US keeps the same timestamp digits whatever locale the device or setAppLocale has
        // set.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = new File(context.getFilesDir(), IMAGE_DIR);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists. A plain file with that name makes both checks fail and raises the IOException.
        if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
            throw new IOException("Unable to create " + storageDir);
        }
        // createTempFile inserts a unique part between prefix and suffix, so two photos taken in
        // the same second still get different names.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Writes the bitmap as a full-quality JPEG into a new image file and returns that file.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File image = createImageFile(context);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // compress returns false when it cannot encode the bitmap. That is turned into an
            // IOException so the cleanup below runs for it too.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Unable to write " + image);
            }
            out.flush();
        } catch (IOException e) {
            // try-with-resources has already closed the stream when this runs, so the partial file
            // is deleted and never returned to a caller.
            image.delete();
            throw e;
        }
        return image;
    }

    /**
     * Distance in metres between two points given in degrees.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // distanceBetween writes the distance into results[0] as a float. Two points one degree of
        // latitude apart on the same meridian come out at roughly 111,000 metres.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * The Google Maps/Places API key of the app.
     */
    public static String getGmapsKey(Context context) {
        return context.getString(R.string.google_api_key);
    }

    /**
     * The document types a user may attach: Word, images, audio, text, PDF and Excel.
     */
    public static String[] getMIMETypes() {
        return new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "image/*", "audio/*", "text/*", "application/pdf", "application/vnd.ms-excel"};
    }

    /**
     * Cuts the text into pieces of n characters; the last piece may be shorter. "20230012" with 4
     * gives {"2023", "0012"}.
     */
    public static String[] splitByNumber(String s, int n) {
        // n must be positive, since with 0 the index never advances. An empty string gives an
        // empty array, and "12345" with 2 gives "12", "34", "5".
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < s.length(); i += n) {
            parts.add(s.substring(i, Math.min(s.length(), i + n)));
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Drops leading zeros but keeps one digit: "0012" gives "12" and "0000" gives "0".
     */
    public static String removeZeros(String s) {
        int i = 0;
        // The loop stops before the last character, which keeps one digit. For "0012", i goes 0,
        // 1, 2 and stops at '1', giving substring(2) = "12". An empty string skips the loop and
        // comes back unchanged.
        while (i < s.length() - 1 && s.charAt(i) == '0') {
            i++;
        }
        return s.substring(i);
    }

    /**
     * Called once the server has accepted an SOS and says to whom it goes: tells the officer that
     * the alert is out, showing its title and message while the screen is open.
     */
    public static void sendAlert(Context context, String to, String title, String message) {
        Log.i("SOS", "Alert sent to " + to + ": " + title + " - " + message);
        // A dialog needs a live activity window, and showing one without it fails. An application
        // context or a finishing activity therefore gets only the toast below.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        }
        Toast.makeText(context, R.string.alerthasbeensentforassistancebackup, Toast.LENGTH_LONG).show();
    }
}
