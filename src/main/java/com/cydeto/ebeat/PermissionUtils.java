/*
 * Static helpers that branch on Build.VERSION.SDK_INT into three groups: below Android 10, Android
 * 10, and Android 11 and later, because storage and background location are granted differently in
 * each. The check methods go through granted and keep no state. The request methods pass one array
 * to ActivityCompat.requestPermissions, or open the settings screen, so the answer arrives later
 * in the activity's onRequestPermissionsResult or onActivityResult.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests of the runtime permissions. The check methods only look; the request methods
 * ask, and the answers come back to the activity under the request codes its handlers expect.
 */
public class PermissionUtils {

    /**
     * Every onRequestPermissionsResult handles the record request under this code.
     */
    private static final int RECORD_REQUEST_CODE = 300;
    /**
     * S02F01 handles the request from Android 11 on under 22 and the older one under 21.
     */
    private static final int ALL_REQUEST_CODE = 22;
    private static final int ALL_REQUEST_CODE_OLD = 21;
    /**
     * S02F01.onActivityResult checks location again when the settings screen returns under 11.
     */
    private static final int BACKGROUND_LOCATION_REQUEST_CODE = 11;

    /**
     * True only when the permission is currently granted to this context's app.
     */
    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Microphone, and below Android 11 also storage, where the recording is written.
     */
    public static boolean checkRecordPermissions(Context context) {
        // Example: on Android 10, with the microphone granted but storage not, the result is
        // false; on Android 11, the microphone alone gives true.
        if (!granted(context, Manifest.permission.RECORD_AUDIO)) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return true;
    }

    /**
     * The microphone comes first, because the handlers read only grantResults[0].
     */
    public static void requestRecordPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // READ_EXTERNAL_STORAGE is asked too, though checkRecordPermissions tests only the
            // write permission.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, RECORD_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_REQUEST_CODE);
        }
    }

    public static boolean checkCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean checkAudioPermission(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * From Android 11 all-files access, granted in the settings screen; before that read and
     * write of external storage.
     */
    public static boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 the runtime read and write permissions are not checked; only the
            // all-files access flag counts.
            return Environment.isExternalStorageManager();
        }
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Precise location, and from Android 10 also location all the time, which the beat tracking
     * needs.
     */
    public static boolean checkLocationPermission(Context context) {
        // Coarse location alone is not enough; precise location must be granted.
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return true;
    }

    /**
     * Whether a service of this class runs in the app's process.
     */
    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // Integer.MAX_VALUE asks for every entry the system will return. The match is by fully
        // qualified class name, so only that exact class counts.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        // A null service manager or a null list gives false instead of an exception.
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the permissions the app needs at first start. From Android 11 storage is all-files
     * access and background location is granted in settings, so only microphone, camera and
     * location are asked here (code 22); before that storage is asked too (code 21).
     */
    public static void requestAllPermissions(Activity activity) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Coarse is asked next to fine, so a user who allows only approximate location still gets
        // that permission.
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), ALL_REQUEST_CODE);
        } else {
            // Android 10 can ask for background location in the same dialog, so it joins the list.
            // Below Android 10 it is not a separate permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            // Storage goes last, after the microphone, camera and location entries, so their order
            // in grantResults is the same on every version.
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), ALL_REQUEST_CODE_OLD);
        }
    }

    /**
     * Location all the time can only be chosen in the app's settings screen from Android 11, so
     * that screen is opened; the activity checks again when it returns (code 11). Before that it
     * is asked like any other permission.
     */
    public static void requestBackgroundLocation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // From Android 11 the answer comes back through onActivityResult, not
            // onRequestPermissionsResult. The activity must check location again itself.
            activity.startActivityForResult(intent, BACKGROUND_LOCATION_REQUEST_CODE);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION}, BACKGROUND_LOCATION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, BACKGROUND_LOCATION_REQUEST_CODE);
        }
    }
}
