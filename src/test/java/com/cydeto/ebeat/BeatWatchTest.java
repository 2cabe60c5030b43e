/*
 * Drives the beat screens end to end under Robolectric against the ServerTestBase backend store.
 * Each test seeds the "beats" table through storeNightBeat and storeCompletedBeat, both built on
 * routeBeat, then signs in a user, launches a home activity and follows the intents it starts.
 * Loads are asynchronous, so every read of a list, map or count is wrapped in waitFor polling.
 * Assertions read both the rendered views and the store's rows. The store's rows are the objects
 * the screens change, so a check written by BeatVerify is seen through the same JsonObject. All
 * dates are computed from LocalDate.now at run time, so today's and earlier beats fall into the
 * summary's date filters the same way on every run.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydeto.ebeat.server.Store;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Night-beat verification (BeatVerify), live beat tracking (S39F01_SHO) and the admin's beat
 * summary (BeatSummary → BeatList_Adm → TaskList_Adm), over two beats stored for Vellore North PS
 * in BeatApi's layout (table "beats"): fo101's active night beat, made for him by sho101, and
 * fo102's completed route beat, made by himself.
 */
public class BeatWatchTest extends ServerTestBase {

    /**
     * Beats keep startDate and endDate in this day form, and the summary prints its From and To in
     * it too, which lets the date-range test build the expected filter text with the same
     * formatter.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Form of the createdDate, startedDate and endedDate timestamps in the stored beat rows.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Where fo101 started his night beat, and where he submitted a check later. */
    private static final double START_LAT = 12.9170, START_LNG = 79.1330, CHECK_LAT = 12.9250, CHECK_LNG = 79.1370;

    /**
     * Hold must come before close: the same button only opens the reason dialog once the reloaded
     * row reads "Close verification". The completed route beat is stored too, so a night list of
     * exactly one row shows it is left out.
     */
    @Test
    public void nightBeatIsHeldAndVerified() {
        // Kept so its generated beatId can be compared with the one the night check stores.
        JsonObject night = storeNightBeat();
        storeCompletedBeat(LocalDate.now());
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.beat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nightBeat).performClick();
        // nextStarted gives the intent the home just started; follow then starts the activity it
        // names.
        Intent toVerify = nextStarted(home);
        assertEquals("night", toVerify.getStringExtra("beatType"));
        BeatVerify verify = (BeatVerify) follow(toVerify);
        ListView rows = verify.findViewById(R.id.list);
        // The list fills asynchronously, so poll until the adapter exists and holds exactly the
        // one night beat.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = scrolledRow(rows, 0);
        assertEquals("Karthik", text(row, R.id.name));
        assertEquals("9840000021", text(row, R.id.mob));
        assertEquals("Night Beat", text(row, R.id.beatType));
        assertEquals("Katpadi Road - Gandhi Nagar", text(row, R.id.location));
        assertEquals("Hold for verification", text(row, R.id.check));

        // Hold: the check is stored and the reloaded list offers to close it
        row.findViewById(R.id.check).performClick();
        // The row is fetched again on every poll because the list reloads after the hold, and a
        // row view taken before the reload may not show the new state.
        waitFor(() -> "Close verification".equals(text(scrolledRow(rows, 0), R.id.check)));
        assertTrue(ShadowToast.showedToast("Night beat check started!"));
        // The ids match the seeded night beat: 21 is its userId and 11 its createdById and
        // approvedById, so the check is tied to the officer and to the signed-in SHO who made it.
        JsonObject check = backend.store().table("nightChecks").get(0);
        assertEquals(Store.str(night, "beatId"), Store.str(check, "beatId"));
        assertEquals("21", Store.str(check, "userId"));
        assertEquals("11", Store.str(check, "createdById"));
        assertEquals("Open", Store.str(check, "checkStatus"));

        // Close: the reason is needed
        scrolledRow(rows, 0).findViewById(R.id.check).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        // Submitting with the reason still empty must only toast and leave the check open.
        reason.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the reason!", ShadowToast.getTextOfLatestToast());
        type(verify, reason.findViewById(R.id.reason), "Officer found at Gandhi Nagar");
        reason.findViewById(R.id.submit).performClick();
        // Wait for the toast first, then for the reloaded row to offer a new hold.
        waitFor(() -> "Night beat check closed!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "Hold for verification".equals(text(scrolledRow(rows, 0), R.id.check)));
        // Reads the row object fetched before the close, so this relies on the store updating that
        // row in place.
        assertEquals("Closed", Store.str(check, "checkStatus"));
        assertEquals("Officer found at Gandhi Nagar", Store.str(check, "reason"));

        // admin1 (district Vellore) reaches it from the live beat dialog; admin2 (South Zone) sees none
        BeatVerify adminVerify = openFromLiveDialog("admin1", R.id.nightBeat, BeatVerify.class);
        ListView adminRows = adminVerify.findViewById(R.id.list);
        waitFor(() -> adminRows.getAdapter() != null && adminRows.getAdapter().getCount() == 1);
        assertEquals("Karthik", text(scrolledRow(adminRows, 0), R.id.name));
        // admin2's area holds no Vellore station, so the same screen must come up empty.
        BeatVerify none = openFromLiveDialog("admin2", R.id.nightBeat, BeatVerify.class);
        // The empty state shows as the layout becoming visible rather than as a zero-row adapter.
        waitFor(() -> none.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // no_data is looked up from the decor view, since it is read from the whole window.
        assertEquals("No Beat!", text(none.getWindow().getDecorView(), R.id.no_data));
    }

    /**
     * The marker starts at the beat's startedLat and startedLng, and must move once a newer task
     * row carries log coordinates for the same officer.
     */
    @Test
    public void liveMapShowsTheOfficersLastPosition() {
        storeNightBeat();
        storeCompletedBeat(LocalDate.now());
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.livebeat).performClick();
        S39F01_SHO live = (S39F01_SHO) follow(nextStarted(home));
        // gMap is null until the map is ready, so poll for it. Only the active night beat gets a
        // marker; the completed beat gets none.
        waitFor(() -> live.gMap != null && live.gMap.getMarkers().size() == 1);
        Marker marker = live.gMap.getMarkers().get(0);
        assertEquals("Karthik - Night Beat", marker.getTitle());
        // Coordinates pass through JSON and the map as doubles, so they are compared within 1e-9.
        assertEquals(START_LAT, marker.getPosition().latitude, 1e-9);
        assertEquals(START_LNG, marker.getPosition().longitude, 1e-9);
        View row = scrolledRow(live.findViewById(R.id.list), 0);
        assertEquals("Vellore North PS", text(row, R.id.ps));
        assertEquals("Vellore", text(row, R.id.district));

        // A check fo101 submitted after the start (TaskApi's row layout) carries his newer position
        JsonObject task = new JsonObject();
        // The row uses TaskApi's field names. It is keyed to userId 21 and station 101, and its
        // beatId is "0", so the newer position is expected even from a check not tied to the beat.
        task.addProperty("taskTypeId", "2");
        task.addProperty("taskType", "Vehicle Check");
        task.addProperty("taskStatus", "Completed");
        task.addProperty("userId", "21");
        task.addProperty("policeStationId", "101");
        task.addProperty("beatId", "0");
        task.addProperty("createdDate", Store.now());
        task.addProperty("completedDate", Store.now());
        // Log coordinates are stored as strings, unlike the beat's numeric startedLat and
        // startedLng.
        task.addProperty("logLat", String.valueOf(CHECK_LAT));
        task.addProperty("logLng", String.valueOf(CHECK_LNG));
        backend.store().insert("tasks", "taskId", task);
        // Opened only after the insert, so the map's first load already sees the newer position.
        S39F01_SHO adminLive = openFromLiveDialog("admin1", R.id.trackBeat, S39F01_SHO.class);
        waitFor(() -> adminLive.gMap != null && adminLive.gMap.getMarkers().size() == 1);
        assertEquals(CHECK_LAT, adminLive.gMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(CHECK_LNG, adminLive.gMap.getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void adminSummaryCountsAndListsTheBeats() {
        JsonObject night = storeNightBeat();
        storeCompletedBeat(LocalDate.now());
        BeatSummary summary = openSummary("admin1");
        AutoCompleteTextView sd = summary.findViewById(R.id.sd);
        // Both the count cards and the subdivision dropdown load asynchronously; waiting on both
        // keeps the next assertions from reading half-loaded state.
        waitFor(() -> "1".equals(text(summary, R.id.t2)) && sd.getAdapter() != null);
        // Each card shows its self count first and its formal count second: the night beat is a
        // formal active one (t2), the completed beat a self one (t5)
        assertEquals(Arrays.asList("0", "1", "0", "0", "1", "0", "0", "0"), counts(summary));

        // The Active card (filter "assigned") lists the night beat; its row opens the beat's tasks
        summary.findViewById(R.id.beatCard).performClick();
        // Expected extras: filter "assigned" for the Active card, the "today" chip, and "1" as
        // admin1's district id.
        Intent toList = nextStarted(summary);
        assertEquals("assigned", toList.getStringExtra("filter"));
        assertEquals("today", toList.getStringExtra("currentTime"));
        assertEquals("1", toList.getStringExtra("mDistrict"));
        BeatList_Adm list = (BeatList_Adm) follow(toList);
        ListView rows = list.findViewById(R.id.list);
        // beatRows drops the paging footer, so the adapter's extra row is not counted.
        waitFor(() -> beatRows(rows) == 1);
        View row = scrolledRow(rows, 0);
        assertEquals("Night Beat", text(row, R.id.title));
        // l1 shows the officer's full name and l2 the route as start location " - " end location.
        assertEquals("Karthik Raja", text(row, R.id.l1));
        assertEquals("Katpadi Road - Gandhi Nagar", text(row, R.id.l2));
        row.performClick();
        // TaskList_Adm loads getMobileBeatTaskList (TaskApi); here only how it is opened
        Intent toTasks = nextStarted(list);
        assertEquals(TaskList_Adm.class.getName(), toTasks.getComponent().getClassName());
        assertEquals(Store.str(night, "beatId"), toTasks.getStringExtra("beatId"));
        assertTrue(toTasks.getBooleanExtra("isBeat", false));
        assertEquals("Night Beat Task List", toTasks.getStringExtra("title"));
        list.finish();

        // The Completed card lists fo102's beat; the Pending card (filter "active") none
        summary.findViewById(R.id.completeBeatCard).performClick();
        BeatList_Adm completed = (BeatList_Adm) follow(nextStarted(summary));
        ListView completedRows = completed.findViewById(R.id.list);
        waitFor(() -> beatRows(completedRows) == 1);
        assertEquals("Priya Devi", text(scrolledRow(completedRows, 0), R.id.l1));
        assertEquals("Route Beat", text(scrolledRow(completedRows, 0), R.id.title));
        completed.finish();
        summary.findViewById(R.id.pendingBeatCard).performClick();
        BeatList_Adm pending = (BeatList_Adm) follow(nextStarted(summary));
        // No pending beats: the empty layout becomes visible instead of rows.
        waitFor(() -> pending.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        pending.finish();

        // Yesterday: nothing
        summary.findViewById(R.id.chip_2).performClick();
        // Both beats are dated today, so switching to yesterday must zero all eight counts;
        // polling on t2 waits for that reload.
        waitFor(() -> "0".equals(text(summary, R.id.t2)));
        assertEquals(Arrays.asList("0", "0", "0", "0", "0", "0", "0", "0"), counts(summary));
    }

    @Test
    public void areaFiltersCascadeFromTheAdminsLevel() {
        storeNightBeat();
        storeCompletedBeat(LocalDate.now());
        // admin2's zone (South Zone) gives its ranges, and a range its districts: no Vellore
        BeatSummary south = openSummary("admin2");
        AutoCompleteTextView range = south.findViewById(R.id.range), district = south.findViewById(R.id.district);
        // admin2 works at zone level, so state and zone pickers stay hidden and the cascade starts
        // at range.
        waitFor(() -> range.getAdapter() != null);
        assertEquals(View.GONE, south.findViewById(R.id.stateLayout).getVisibility());
        assertEquals(View.GONE, south.findViewById(R.id.zoneLayout).getVisibility());
        // Every dropdown lists "All" first, then the entries under the admin's level.
        assertEquals(Arrays.asList("All", "Madurai Range"), entries(range));
        pickFromList(range, "Madurai Range");
        waitFor(() -> district.getAdapter() != null);
        assertEquals(Arrays.asList("All", "Madurai"), entries(district));
        pickFromList(district, "Madurai");
        // The picks alone do not reload; filter then search apply them.
        south.findViewById(R.id.filter).performClick();
        south.findViewById(R.id.search).performClick();
        // filtersApplied names each picked level after "For- ", comma-separated, which is what the
        // poll waits for.
        waitFor(() -> "For- Range: Madurai Range, District: Madurai".equals(text(south, R.id.filtersApplied)));
        assertEquals("0", text(south, R.id.t2));
        south.finish();

        // admin1's district gives its subdivision and that its stations; a station narrows the counts
        BeatSummary vellore = openSummary("admin1");
        AutoCompleteTextView sd = vellore.findViewById(R.id.sd), ps = vellore.findViewById(R.id.ps);
        // admin1 works at district level, so the cascade starts at subdivision.
        waitFor(() -> sd.getAdapter() != null && "1".equals(text(vellore, R.id.t2)));
        assertEquals(Arrays.asList("All", "Vellore Town"), entries(sd));
        pickFromList(sd, "Vellore Town");
        waitFor(() -> ps.getAdapter() != null);
        assertEquals(Arrays.asList("All", "Vellore North PS", "Vellore South PS"), entries(ps));
        // Vellore South PS has no beats, so both nonzero counts drop to zero.
        pickFromList(ps, "Vellore South PS");
        vellore.findViewById(R.id.filter).performClick();
        vellore.findViewById(R.id.search).performClick();
        waitFor(() -> "0".equals(text(vellore, R.id.t2)));
        assertEquals("For- Sub Division: Vellore Town, Police Station: Vellore South PS", text(vellore, R.id.filtersApplied));
        assertEquals("0", text(vellore, R.id.t5));
        // Earlier picks stay, so only the station changes and the counts return to one each.
        pickFromList(ps, "Vellore North PS");
        vellore.findViewById(R.id.filter).performClick();
        vellore.findViewById(R.id.search).performClick();
        waitFor(() -> "1".equals(text(vellore, R.id.t2)));
        assertEquals("1", text(vellore, R.id.t5));
    }

    @Test
    public void dateRangeNeedsItsStartAndStaysBeforeToday() {
        storeNightBeat();
        LocalDate twoDaysAgo = LocalDate.now().minusDays(2);
        // Two days back, so today's counts show only the night beat: t2 is 1 and t5 0.
        storeCompletedBeat(twoDaysAgo);
        BeatSummary summary = openSummary("admin1");
        waitFor(() -> "1".equals(text(summary, R.id.t2)));
        assertEquals("0", text(summary, R.id.t5));

        summary.findViewById(R.id.dateFilter).performClick();
        // Runs the main looper a second ahead so work posted by the click has run before the
        // layout's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.fromDateLayout).getVisibility());
        // The end date first: refused
        summary.findViewById(R.id.t_date).performClick();
        // The end date is refused until a start is set: a toast and no date picker.
        assertEquals("Please select the start date!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        // Three days ago to yesterday covers the completed beat (two days ago) and excludes
        // today's night beat, so t5 goes to 1 and t2 to 0.
        LocalDate from = LocalDate.now().minusDays(3), to = LocalDate.now().minusDays(1);
        pickDate(summary, R.id.f_date, from);
        summary.findViewById(R.id.t_date).performClick();
        DatePickerDialog toPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end picker offers from the start date up to today
        assertEquals(from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), toPicker.getDatePicker().getMinDate());
        assertEquals(LocalDate.now(), Instant.ofEpochMilli(toPicker.getDatePicker().getMaxDate()).atZone(ZoneId.systemDefault()).toLocalDate());
        // DatePicker months count from zero, hence the minus one.
        toPicker.updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        toPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback fill the end field before filtering.
        shadowOf(Looper.getMainLooper()).idle();
        summary.findViewById(R.id.filter).performClick();
        summary.findViewById(R.id.search).performClick();
        waitFor(() -> "1".equals(text(summary, R.id.t5)));
        assertEquals("0", text(summary, R.id.t2));
        // Compared by suffix because the text before From depends on the area picks.
        assertTrue(text(summary, R.id.filtersApplied).endsWith("From: " + from.format(DAY) + "\nTo: " + to.format(DAY)));

        // Picking the start again clears the end
        summary.findViewById(R.id.f_date).performClick();
        // Clicking the start field clears the end before any new start is chosen.
        assertEquals("", ((EditText) summary.findViewById(R.id.t_date)).getText().toString());
    }

    /** fo101's night beat (type 9), made for him by sho101 and started an hour ago at START. */
    private JsonObject storeNightBeat() {
        // Type 9, status Active, officer 21, running from today's midnight.
        JsonObject beat = routeBeat("9", "Night Beat", "Active", "21", LocalDate.now());
        // createdById differs from userId and isSelf is false, so the summary counts it as formal
        // (t2).
        beat.addProperty("createdById", "11");
        beat.addProperty("createdBy", "Ravi Chandran");
        beat.addProperty("isSelf", false);
        beat.addProperty("approvedById", "11");
        // Started an hour ago, so it is live, with its start position as numbers.
        beat.addProperty("startedDate", LocalDateTime.now().minusHours(1).format(STAMP));
        beat.addProperty("startedLat", START_LAT);
        beat.addProperty("startedLng", START_LNG);
        // insert returns the stored row carrying the beatId it assigned, which the tests compare
        // with the check and the task-list intent.
        return backend.store().insert("beats", "beatId", beat);
    }

    /** fo102's own route beat (type 2) of that day, approved, run and ended. */
    private JsonObject storeCompletedBeat(LocalDate day) {
        // Type 2, status Completed, officer 22.
        JsonObject beat = routeBeat("2", "Route Beat", "Completed", "22", day);
        // Overrides routeBeat's current timestamp so date filters place the beat on its own day.
        beat.addProperty("createdDate", day.atTime(6, 0).format(STAMP));
        // Ends on the same day, replacing routeBeat's next-day end.
        beat.addProperty("endDate", day.format(DAY));
        beat.addProperty("endTime", "06:00");
        // Creator equals the officer and isSelf is true, so it counts as a self beat (t5).
        beat.addProperty("createdById", "22");
        beat.addProperty("createdBy", "Priya Devi");
        beat.addProperty("isSelf", true);
        beat.addProperty("approvedById", "11");
        beat.addProperty("startedDate", day.atTime(0, 5).format(STAMP));
        beat.addProperty("endedDate", day.atTime(5, 55).format(STAMP));
        return backend.store().insert("beats", "beatId", beat);
    }

    /** A beat from Katpadi Road to Gandhi Nagar at Vellore North PS, from 00:00 of the day until 06:00 the next. */
    private JsonObject routeBeat(String typeId, String typeName, String status, String userId, LocalDate day) {
        // beatRow sets type, status, officer and station 101; the rest is the route and its
        // window.
        JsonObject beat = beatRow(typeId, typeName, status, userId, "101");
        // Defaults to the current time; storeCompletedBeat overrides it with its day.
        beat.addProperty("createdDate", Store.now());
        beat.addProperty("startDate", day.format(DAY));
        beat.addProperty("startTime", "00:00");
        // Ends at 06:00 the next day, so a beat starting today spans the night.
        beat.addProperty("endDate", day.plusDays(1).format(DAY));
        beat.addProperty("endTime", "06:00");
        beat.addProperty("startLocation", "Katpadi Road");
        beat.addProperty("startLocationLat", 12.9165);
        beat.addProperty("startLocationLng", 79.1325);
        beat.addProperty("endLocation", "Gandhi Nagar");
        beat.addProperty("endLocationLat", 12.9300);
        beat.addProperty("endLocationLng", 79.1400);
        beat.addProperty("isGmap", false);
        beat.addProperty("locId", "0");
        return beat;
    }

    /** Signs the admin in and opens Home_ADM's live beat dialog, then one of its cards. */
    private <T extends Activity> T openFromLiveDialog(String admin, int card, Class<T> screen) {
        signIn(admin);
        Home_ADM home = launch(Home_ADM.class);
        home.findViewById(R.id.liveBeatCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(card).performClick();
        Intent next = nextStarted(home);
        // Checks the target class before the cast, so a card opening the wrong screen fails on the
        // name rather than on a ClassCastException.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return screen.cast(follow(next));
    }

    /**
     * Signs the admin in and opens Home_ADM's summary card; the summary then loads for that
     * admin's own area.
     */
    private BeatSummary openSummary(String admin) {
        signIn(admin);
        Home_ADM home = launch(Home_ADM.class);
        home.findViewById(R.id.beatSummaryCard).performClick();
        return (BeatSummary) follow(nextStarted(home));
    }

    /** The eight counts t1..t8: active, pending, completed, auto closed, two each. */
    private static List<String> counts(Activity activity) {
        // Always eight entries in t1..t8 order, so list equality checks every card at once.
        List<String> counts = new ArrayList<>();
        for (int id : new int[]{R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8}) {
            counts.add(text(activity, id));
        }
        return counts;
    }

    /** Rows of the list without its paging footer. */
    private static int beatRows(ListView rows) {
        ListAdapter adapter = rows.getAdapter();
        // -1 while no adapter is set, so polls for 0 or 1 keep waiting until the list has loaded.
        return adapter == null ? -1 : adapter.getCount() - rows.getFooterViewsCount();
    }

    private static List<String> entries(AutoCompleteTextView field) {
        List<String> entries = new ArrayList<>();
        // Each item is compared by its String.valueOf form.
        for (int i = 0; i < field.getAdapter().getCount(); i++) entries.add(String.valueOf(field.getAdapter().getItem(i)));
        return entries;
    }

    /** Picks an entry of a dropdown field as a user taps it in the open list. */
    private static void pickFromList(AutoCompleteTextView field, String entry) {
        // The popup must be shown and the looper idled before setListSelection has a list to
        // select in. performCompletion then fires the selection as a tap would. An absent entry
        // gives index -1.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(entries(field).indexOf(entry));
        field.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
