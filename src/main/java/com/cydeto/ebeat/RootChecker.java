/*
 * Static checks that each look for one sign of root: the build tags, su or busybox in the usual
 * folders, or a which lookup of su. None of them keeps state, so they can run alone or in any
 * order.
 */
package com.cydeto.ebeat;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Signs that the device is rooted. Each check stands alone; the login screen refuses the app when
 * any of them is true.
 */
public class RootChecker {

    /**
     * Folders where su and busybox are installed on rooted devices.
     */
    private static final String[] BINARY_PATHS = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"
    };

    /**
     * A release build signed with the public test keys instead of the maker's release keys.
     */
    public static boolean detectTestKeys() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null; that counts as no test keys.
        return buildTags != null && buildTags.contains("test-keys");
    }

    public static boolean checkForBusyBoxBinary() {
        return checkForBinary("busybox");
    }

    public static boolean checkForSuBinary() {
        return checkForBinary("su");
    }

    /**
     * Whether the device's which tool finds an su on the PATH. The tool sits in /system/xbin, as on
     * rooted devices; where it is missing nothing is found.
     */
    public static boolean checkSuExists() {
        Process process = null;
        try {
            // The tool is run by its full path; when it is absent exec throws, which the catch
            // turns into false.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            // Any non-blank first line of output is taken as a found su.
            return line != null && !line.trim().isEmpty();
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                // The process is destroyed whether or not su was found, so no child is left
                // running.
                process.destroy();
            }
        }
    }

    private static boolean checkForBinary(String filename) {
        for (String path : BINARY_PATHS) {
            // Stops at the first folder holding the file; su in /system/xbin/ gives true after
            // eleven checks.
            if (new File(path, filename).exists()) {
                return true;
            }
        }
        return false;
    }
}
