/*
 * Gives Robolectric tests a running backend for each test, plus helpers that act as the user, the
 * system or another app would. startServer starts the Backend and resets two static caches so that
 * nothing from an earlier test leaks in, and stopServer ends the Backend. The app talks over real
 * sockets and threads, so most helpers poll through waitFor, which drains the main looper until a
 * condition holds or ten seconds pass. Screen-to-screen helpers chain nextStarted and follow,
 * while signIn, approvedLocation and beatRow put state straight into the backend store or the
 * "status" preferences that the app reads.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cydeto.ebeat.server.Backend;
import com.cydeto.ebeat.server.Store;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Base of the tests that run the app against the backend stand-in: each test gets a fresh server
 * (fresh store from the seed) on a free loopback port, with the base URLs and the HTTP proxy of
 * the internet probe pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * Replaced in every startServer and stopped in stopServer; helpers read and seed its store
     * directly instead of going through the app.
     */
    protected Backend backend;

    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        backend = Backend.start(0);
        backend.serveApp();
        // FileProvider keeps the roots it read in a static cache: drop those of an earlier test's
        // data folder (launchCamera's photo file), as a fresh app process would not have them
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Material's SnackbarManager is a static singleton as well: a snackbar that an earlier
        // test left showing would hold back the first one here
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        // Nulling the static field drops the old instance together with everything it was holding
        // from the earlier test.
        snackbars.set(null, null);
    }

    /**
     * JUnit runs this after a failing test too, so the server never outlives its test.
     */
    @After
    public void stopServer() {
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds: the app's calls go over real sockets and
     * AsyncTasks on real threads, their call-backs come back through the main looper.
     */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, because the awaited work runs on real
        // threads that idling alone cannot advance.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs what the background threads have posted so far before checking, so the
            // condition sees their callbacks' effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            try {
                // A short sleep gives the socket and AsyncTask threads time to progress instead of
                // spinning on the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes an activity. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // views are laid out before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        // The default intent names the class itself and carries no extras.
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Types into a field as a user does: the field takes the focus first (Robolectric's activity
     * reports the focus only when told) and then gets the text.
     */
    protected void type(Activity activity, EditText field, String text) {
        field.requestFocus();
        // The focus is set before the text, so code that reacts to the text change finds this
        // field as the current focus.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /**
     * Waits until the activity starts another screen of the app and returns that intent; system
     * screens started meanwhile (the permission request, settings) are passed over.
     */
    protected Intent nextStarted(Activity from) {
        // A one-element array lets the lambda hand the intent out, since it cannot assign a local
        // variable.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll drains the whole queue, so implicit intents (no component, such as
            // permission or settings screens) are consumed and lost. The first explicit one ends
            // the wait, and any queued after it stay for the next call.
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
            // The same intent is passed on, so its extras reach the started screen; nextStarted
            // guarantees getComponent() is not null here.
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected SharedPreferences status() {
        // The same file name signIn writes to and the tests clear between sign-ins.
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
        // The session opens on the user's first station, or on "" when there is none; a user with
        // two stations also gets isPsMultiple true below.
        Store.Session session = store.open(user, stations.isEmpty() ? "" : stations.get(0));
        // Maps the hierarchy level keys to ids. Levels the chain lacks are written as "" below, so
        // every key in Store.LEVELS is present.
        Map<String, String> chain = store.chain(session);
        SharedPreferences.Editor ed = status().edit();
        ed.putString("auth", session.token);
        for (String key : new String[]{"userId", "firstName", "lastName", "roleId", "roleName"}) {
            ed.putString(key, Store.str(user, key));
        }
        ed.putString("userName", username);
        // The seed user must carry roleTypeId and isLoginPin, otherwise get() yields null and
        // signIn fails here.
        ed.putInt("roleTypeId", user.get("roleTypeId").getAsInt());
        for (String key : Store.LEVELS) {
            ed.putString(key, chain.getOrDefault(key, ""));
        }
        ed.putBoolean("isPsMultiple", stations.size() > 1);
        ed.putBoolean("isLoginPin", user.get("isLoginPin").getAsBoolean());
        ed.putInt("curScreen", R.id.l_home);
        ed.putBoolean("isLoggedIn", true);
        // commit() writes synchronously, so a screen launched right after reads these values;
        // apply() could still be pending.
        ed.commit();
        return session;
    }

    /** Grants the app these runtime permissions, as the user would. */
    protected void grant(String... permissions) {
        // The grant goes to the Robolectric application shadow, so permission checks the app makes
        // afterwards pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Puts the device at a position: the location permissions granted, GPS and network on, and
     * the fix given to the platform LocationManager (the fused-location stand-in passes it on).
     */
    protected void setPosition(double lat, double lng) {
        grant(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled and get the same position, so the app receives it whichever
        // provider it listens to.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            // Both timestamps are set to now, so the reading looks current to any code that checks
            // its age.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /**
     * Answers the camera app that the activity started for a result: writes a small JPEG into the
     * file behind the EXTRA_OUTPUT uri (the app's FileProvider: files/Captured_Images) and returns
     * RESULT_OK with no data intent, as camera apps do when given EXTRA_OUTPUT. Fails when no camera
     * intent is waiting.
     */
    protected void answerCamera(Activity activity) {
        // Writes a plain image; answerCameraWithQr uses the same path with a QR image instead.
        answerCamera(activity, ServerTestBase::writeJpeg);
    }

    private void answerCamera(Activity activity, java.util.function.Consumer<File> photo) {
        ShadowActivity.IntentForResult request = null;
        // Drains every pending for-result start and keeps the last camera one; any other pending
        // requests are discarded with it.
        for (ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult(); r != null;
             r = shadowOf(activity).getNextStartedActivityForResult()) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction())) request = r;
        }
        if (request == null) throw new AssertionError("No camera intent was started");
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is rebuilt as files/Captured_Images plus the uri's last segment. Without an
        // output uri, no file is written, but the result is still RESULT_OK.
        if (output != null) {
            photo.accept(new File(new File(activity.getFilesDir(), "Captured_Images"), output.getLastPathSegment()));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Idling runs the activity's result handling before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a small solid JPEG image to the file. */
    protected static void writeJpeg(File file) {
        // An 8×8 image keeps the file tiny; the solid colour only needs to decode as a valid JPEG.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        // The folder may not exist yet in a fresh test's data directory; mkdirs' result is
        // ignored, and a failed write surfaces as the IOException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Answers the camera app as answerCamera does, with a photo of a QR code that holds the text
     * (encoded with zxing), for QrScanner.
     */
    protected void answerCameraWithQr(Activity activity, String text) {
        answerCamera(activity, file -> {
            try {
                // Width and height 0 let the writer return the matrix at its natural size, with
                // one cell per module including the quiet zone.
                com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
                // Each module becomes a 4×4 pixel block, so a 29-module matrix gives a 116-pixel
                // square.
                int scale = 4, side = code.getWidth() * scale;
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(side, side, android.graphics.Bitmap.Config.ARGB_8888);
                for (int x = 0; x < side; x++) {
                    for (int y = 0; y < side; y++) {
                        // Integer division maps a pixel back to its module: pixel (9, 5) reads
                        // module (2, 1).
                        bitmap.setPixel(x, y, code.get(x / scale, y / scale) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
                    }
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 100 keeps compression blur off the module edges, so a decoder
                    // reading the photo gets the same text.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
                }
            } catch (com.google.zxing.WriterException | IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    // ---- helpers the test classes share --------------------------------------------------------

    /** The application the tests run. */
    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** All the text a view and its children show, each part after a space. */
    protected static String textOf(View view) {
        StringBuilder all = new StringBuilder();
        // An EditText is a TextView too, so typed text is included.
        if (view instanceof TextView) all.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A space goes before every child's text, nested ones included: a layout of two
            // TextViews "A" and "B" yields " A B". Callers therefore use contains rather than
            // equals.
            for (int i = 0; i < group.getChildCount(); i++) all.append(' ').append(textOf(group.getChildAt(i)));
        }
        return all.toString();
    }

    /** The text of the TextView with this id inside a view. */
    protected static String text(View parent, int id) {
        // Throws when no view has the id or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on a screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Whether a snackbar with this text comes onto the activity's screen within ten seconds (one
     * shown before it must go first). A found snackbar is then let run out, so that the next one
     * is not queued: Material holds a queued snackbar only weakly, and a garbage collection
     * loses it.
     */
    protected boolean snackbar(Activity activity, String text) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock forward 100 ms each round, so snackbar animations and
            // timeouts advance along with the wall-clock loop.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (hasSnackbar(activity.getWindow().getDecorView(), text)) {
                // Three seconds is longer than Material's long duration (2750 ms), so the found
                // snackbar has timed out before the next one is shown.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only after ten seconds of wall time with no matching snackbar.
        return false;
    }

    private static boolean hasSnackbar(View view, String text) {
        // The text must match in full, not as a substring.
        if (view.getId() == com.google.android.material.R.id.snackbar_text && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSnackbar(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The error a TextInputLayout shows, null for none. */
    protected static String error(TextInputLayout layout) {
        return layout.getError() == null ? null : layout.getError().toString();
    }

    /** Picks a dropdown entry as a tap on it does: the entry's text, then the screen's listener. */
    protected void pick(AutoCompleteTextView field, String text) {
        // The adapter is filled from a server answer, so the entry is waited for before its
        // position is read.
        waitFor(() -> indexOf(field.getAdapter(), text) >= 0);
        int position = indexOf(field.getAdapter(), text);
        // Passing false keeps the field from filtering and reopening its dropdown for the new
        // text.
        field.setText(text, false);
        tap(field, position);
    }

    /** Types the start of an entry, so the dropdown narrows to it, and taps that suggestion. */
    protected void suggest(Activity screen, AutoCompleteTextView field, String start) {
        // Waiting for more than one entry makes sure the full list has loaded before typing
        // narrows it.
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 1);
        type(screen, field, start);
        // The typed start must match exactly one entry, otherwise this wait times out.
        waitFor(() -> field.getAdapter().getCount() == 1);
        tap(field, 0);
    }

    /** Taps the dropdown's entry at this position, given the dropdown's list as the parent. */
    protected static void tap(AutoCompleteTextView field, int position) {
        // A fresh ListView on the field's adapter acts as the parent, so a listener that reads the
        // item through the parent gets the right entry.
        ListView dropdown = new ListView(field.getContext());
        dropdown.setAdapter(field.getAdapter());
        // The position is passed as the row id too; the listener must already be set, or this
        // throws.
        field.getOnItemClickListener().onItemClick(dropdown, field, position, position);
    }

    private static int indexOf(ListAdapter adapter, String text) {
        // A null adapter counts as no match; entries are compared through their toString().
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(String.valueOf(adapter.getItem(i)))) return i;
        }
        return -1;
    }

    /** Taps the date field and sets the day in the picker it opens (the field shows dd-MM-yyyy). */
    protected void pickDate(EditText field, LocalDate date) {
        field.performClick();
        // The latest dialog must be the date picker the click opened, or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For 5 March 2024 the field must read "05-03-2024".
        assertEquals(date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), field.getText().toString());
    }

    /** pickDate on the screen's date field with this id. */
    protected void pickDate(Activity form, int field, LocalDate date) {
        pickDate((EditText) form.findViewById(field), date);
    }

    /** Taps the time field and sets the time in the picker it opens. */
    protected void pickTime(View field, int hour, int minute) {
        field.performClick();
        // Unlike pickDate, the field's shown text is not checked afterwards.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** pickTime on the screen's time field with this id. */
    protected void pickTime(Activity form, int field, int hour, int minute) {
        pickTime(form.findViewById(field), hour, minute);
    }

    /** The row at a position of a list, once the list shows it. */
    protected View shownRow(ListView list, int position) {
        // The position counts drawn children, so it only reaches rows already laid out on screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The list's row at a position, scrolled into view as a user would. */
    protected static View scrolledRow(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Children are numbered from the first visible row: position 12 with row 10 at the top is
        // child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Waits for the list to show this many rows; returns its adapter. */
    protected ListAdapter rows(ListView list, int count) {
        // The list must also be visible, since a screen may fill the adapter while the list is
        // still hidden.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getVisibility() == View.VISIBLE);
        return list.getAdapter();
    }

    /** SHO home → Master card → one of the dialog's buttons; the screen it starts. */
    protected Intent master(S03F01_SHO home, int button) {
        home.findViewById(R.id.masterCard).performClick();
        // The button id is looked up in the dialog the card opened.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        return nextStarted(home);
    }

    /** UserPicker, started for a result: taps the officer, Select, and hands the result back. */
    protected void pickOfficer(Activity from, String username) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        while (request.intent.getComponent() == null) request = shadowOf(from).getNextStartedActivityForResult();
        UserPicker picker = launch(UserPicker.class, request.intent);
        RecyclerView officers = picker.findViewById(R.id.list);
        // Rows are matched by the officer's first name from the store.
        String name = backend.store().user(username).get("firstName").getAsString();
        // Waits until every adapter item is bound to a child, so the loop below sees all officers.
        waitFor(() -> officers.getAdapter() != null && officers.getChildCount() == officers.getAdapter().getItemCount());
        for (int i = 0; i < officers.getChildCount(); i++) {
            View r = officers.getChildAt(i);
            // Every row containing the name is clicked, so two officers with the same first name
            // would both be picked.
            if (textOf(r).contains(name)) r.performClick();
        }
        picker.findViewById(R.id.select).performClick();
        // Select must end the picker; its result intent is then handed back to the caller as the
        // system would.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker of a check: types the start of the name and taps the row that shows it. */
    protected void choose(Activity screen, EditText search, ListView found, String name) {
        waitFor(() -> {
            // Until the list shows rows, each poll retypes the first three letters, triggering the
            // search again. A name shorter than three characters throws here.
            if (found.getVisibility() == View.VISIBLE && found.getChildCount() > 0) return true;
            type(screen, search, name.substring(0, 3));
            return false;
        });
        for (int i = 0; i < found.getChildCount(); i++) {
            View r = found.getChildAt(i);
            // Only a row whose t1 text equals the whole name is clicked.
            if (name.equals(text(r, R.id.t1))) r.findViewById(R.id.row).performClick();
        }
    }

    /** The capture button of a section of the screen, answered by the camera app (the device has one). */
    protected void takePhoto(Activity screen, View section) {
        // Declares a camera on the device, so the app's camera check passes and the capture intent
        // is started.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        section.findViewById(R.id.capture).performClick();
        answerCamera(screen);
    }

    /** takePhoto with the screen's own capture button. */
    protected void takePhoto(Activity screen) {
        // The decor view searches the whole screen for the capture button.
        takePhoto(screen, screen.getWindow().getDecorView());
    }

    /** Officer home → Beat → Create: an investigation beat (a crime number is all it needs); the BeatTask its submit opens. */
    protected BeatTask newBeat(S03F01 home) {
        home.findViewById(R.id.beat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        BeatCreate form = (BeatCreate) follow(nextStarted(home));
        // Chooses the r6 option, then fills only the crime number before moving on.
        form.findViewById(R.id.r6).performClick();
        type(form, form.findViewById(R.id.crimeNo), "CR 12/2024");
        form.findViewById(R.id.next).performClick();
        // The returned BeatTask is the screen the form's Next button starts.
        return (BeatTask) follow(nextStarted(form));
    }

    /** Officer home → the pending tasks card: S19F01 once the given card of it shows a row. */
    protected S19F01 pendingTasks(S03F01 home, Function<S19F01, ViewGroup> card) {
        home.findViewById(R.id.p_task).performClick();
        S19F01 tasks = (S19F01) follow(nextStarted(home));
        // The function picks which card of the tasks screen must show a row before it counts as
        // loaded.
        waitFor(() -> card.apply(tasks).getChildCount() > 0);
        return tasks;
    }

    /** The one row of a table of the store (fails when it holds another number of rows). */
    protected JsonObject only(String table) {
        // The size is read a second time below, so the table must not change in between.
        assertEquals(1, backend.store().table(table).size());
        return backend.store().table(table).get(0);
    }

    /** The one task stored. */
    protected JsonObject onlyTask() {
        return only("tasks");
    }

    /** An approved location of Vellore North PS (101), category Bank, subcategory ATM, as LocationApi keeps an SHO's; returns its id. */
    protected String approvedLocation(String name, double lat, double lng) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("landMark", "Main road");
        row.addProperty("locCategoryId", "1");
        row.addProperty("locCategoryName", "Bank");
        row.addProperty("locSubcategoryId", "1");
        row.addProperty("locSubcategoryName", "ATM");
        // Coordinates are stored as strings, matching the other string-valued keys of the row.
        row.addProperty("locLat", String.valueOf(lat));
        row.addProperty("locLng", String.valueOf(lng));
        row.addProperty("policeStationId", "101");
        row.addProperty("locationStatus", "approved");
        row.addProperty("createdById", "11");
        row.addProperty("createdDate", Store.now());
        // The store's insert returns the row with its new "id", which is returned as a string.
        return Store.str(backend.store().insert("locations", "id", row), "id");
    }

    /** The first keys of a beat row in BeatApi's layout (type, state, its one officer, station); the caller adds the rest. */
    protected static JsonObject beatRow(String typeId, String typeName, String status, String userId, String policeStationId) {
        JsonObject beat = new JsonObject();
        beat.addProperty("beatTypeId", typeId);
        beat.addProperty("beatTypeName", typeName);
        beat.addProperty("beatStatus", status);
        JsonArray users = new JsonArray();
        users.add(userId);
        // userIds is an array holding the one officer; the caller adds further keys such as dates.
        beat.add("userIds", users);
        beat.addProperty("policeStationId", policeStationId);
        return beat;
    }
}
