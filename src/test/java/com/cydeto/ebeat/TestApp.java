/*
 * Robolectric builds this Application before the app's own code runs, and its onCreate forces
 * Retrofit's platform choice while the VM name is faked.
 */
package com.cydeto.ebeat;

import android.app.Application;

/**
 * Test-only Application (robolectric.properties "application="). Retrofit picks its platform by
 * java.vm.name; loading retrofit2.Platform while the name reads "Dalvik" gives the Android platform,
 * so call-backs arrive on the main looper as on a device. The name is restored afterwards.
 */
public class TestApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Class.forName initialises the class, so its static platform choice runs now, while
            // the name reads Dalvik.
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // finally restores the real name even when loading throws.
            System.setProperty("java.vm.name", vmName);
        }
    }
}
