package com.cydeto.ebeat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.EditText;

import com.cydeto.ebeat.server.Backend;
import com.cydeto.ebeat.server.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the backend stand-in: each test gets a fresh server
 * (fresh store from the seed) on a free loopback port, with the base URLs and the HTTP proxy of
 * the internet probe pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected Backend backend;

    @Before
    public void startServer() throws IOException {
        backend = Backend.start(0);
        backend.serveApp();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds: the app's calls go over real sockets and
     * AsyncTasks on real threads, their call-backs come back through the main looper.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes an activity. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Types into a field as a user does: the field takes the focus first (Robolectric's activity
     * reports the focus only when told) and then gets the text.
     */
    protected void type(Activity activity, EditText field, String text) {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /**
     * Waits until the activity starts another screen of the app and returns that intent; system
     * screens started meanwhile (the permission request, settings) are passed over.
     */
    protected Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Intent intent) {
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected SharedPreferences status() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("status", Context.MODE_PRIVATE);
    }

    /**
     * Signs a seed user in on the server and stores the session in the "status" preferences under
     * the keys the OTP sign-in writes, for tests that start on a signed-in screen ("isNew" is left
     * unset, so an SHO home does not ask about the police station).
     */
    protected Store.Session signIn(String username) {
        Store store = backend.store();
        JsonObject user = store.user(username);
        List<String> stations = store.policeStationIds(user);
        Store.Session session = store.open(user, stations.isEmpty() ? "" : stations.get(0));
        Map<String, String> chain = store.chain(session);
        SharedPreferences.Editor ed = status().edit();
        ed.putString("auth", session.token);
        for (String key : new String[]{"userId", "firstName", "lastName", "roleId", "roleName"}) {
            ed.putString(key, Store.str(user, key));
        }
        ed.putString("userName", username);
        ed.putInt("roleTypeId", user.get("roleTypeId").getAsInt());
        for (String key : Store.LEVELS) {
            ed.putString(key, chain.getOrDefault(key, ""));
        }
        ed.putBoolean("isPsMultiple", stations.size() > 1);
        ed.putBoolean("isLoginPin", user.get("isLoginPin").getAsBoolean());
        ed.putInt("curScreen", R.id.l_home);
        ed.putBoolean("isLoggedIn", true);
        ed.commit();
        return session;
    }

    /** Grants the app these runtime permissions, as the user would. */
    protected void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Puts the device at a position: the location permissions granted, GPS and network on, and
     * the fix given to the platform LocationManager (the fused-location stand-in passes it on).
     */
    protected void setPosition(double lat, double lng) {
        grant(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /**
     * Answers the camera app that the activity started for a result: writes a small JPEG into the
     * file behind the EXTRA_OUTPUT uri (the app's FileProvider: files/Captured_Images) and returns
     * RESULT_OK. Fails when no camera intent is waiting.
     */
    protected void answerCamera(Activity activity) {
        ShadowActivity.IntentForResult request = null;
        for (ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult(); r != null;
             r = shadowOf(activity).getNextStartedActivityForResult()) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction())) request = r;
        }
        if (request == null) throw new AssertionError("No camera intent was started");
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            File file = new File(new File(activity.getFilesDir(), "Captured_Images"), output.getLastPathSegment());
            writeJpeg(file);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a small solid JPEG image to the file. */
    protected static void writeJpeg(File file) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
