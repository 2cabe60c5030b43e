/*
 * Drives the beat screens through Robolectric against the test backend, to check how a beat moves
 * from Pending to Assigned, Active and Completed, or to Cancelled. Each test first stores beat
 * rows with storeBeat, then signs in as an officer, an SHO or an admin and taps through the real
 * activities, following each started Intent by hand. The result is read three ways: from the
 * stored row, from list counts and chip labels, and from toasts and dialogs. The JsonObject that
 * storeBeat returns stays linked to the backend's row, so a test can change the server's answer by
 * editing it mid-flow.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.ebeat.server.Store;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

/**
 * The beat's life: the officer's beat lists (S08F01/S08F02) with start, extend and end, the SHO's
 * lists by mode (S07F01_SHO) with approve, approve with remark, cancel and modify, and the
 * admin's active beats (S07F01_ADM). Beats are stored in the row layout of BeatApi (table
 * "beats"), as addBeatSubmit keeps them.
 */
public class BeatLifeTest extends ServerTestBase {

    /**
     * The day format used both for stored start and end dates and for what the date fields show,
     * e.g. 05-03-2024.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** A route beat (type 2) from A to B, about 1.7 km apart; it is ended at B. */
    private static final String FAR = "You are \\d+\\.\\d\\d mtr away from beat location\\. Please go to beat location and try again\\.";
    /**
     * Worked distance: A to B is 0.0135° of latitude (about 1.50 km) and 0.0075° of longitude
     * (about 0.81 km at this latitude), so about 1.7 km in all. Each 0.0001° of latitude is about
     * 11 m.
     */
    private static final double A_LAT = 12.9165, A_LNG = 79.1325, B_LAT = 12.9300, B_LNG = 79.1400;

    @Test
    public void officerStartsExtendsAndEndsHisBeat() {
        // The stored object is kept so that its beatStatus can be flipped later to make the server
        // refuse a start.
        JsonObject beat = storeBeat("Assigned", "101", "21");
        signIn("fo101");
        S03F01 home = launch(S03F01.class);
        TextView homeCount = home.findViewById(R.id.p_beat_count);
        // The home badge counts the officer's assigned beats; the one beat stored above gives 1.
        waitFor(() -> "1".equals(homeCount.getText().toString()));

        home.findViewById(R.id.p_beat).performClick();
        Intent toList = nextStarted(home);
        // An empty beatType opens the officer list on its default chip, today's assigned beats.
        assertEquals("", toList.getStringExtra("beatType"));
        S08F01 list = (S08F01) follow(toList);
        ListView rows = list.findViewById(R.id.list);
        Chip today = list.findViewById(R.id.chip_1), active = list.findViewById(R.id.chip_3);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("Today Assigned (1)", today.getText().toString());
        assertEquals("Active Beats (0)", active.getText().toString());
        assertEquals("Route Beat", ((TextView) scrolledRow(rows, 0).findViewById(R.id.title)).getText().toString());

        // A start the server refuses (the beat was cancelled meanwhile) leaves no active beat
        beat.addProperty("beatStatus", "Cancelled");
        // About 11 m north of the start point, close enough that only the server's refusal can
        // stop the start.
        setPosition(A_LAT + 0.0001, A_LNG);
        scrolledRow(rows, 0).findViewById(R.id.start).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed start must not record an active beat id or start the location tracker.
        assertEquals("", status().getString("activeBeatId", ""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The status is restored before the real start below, because the same row is used for the
        // rest of the test.
        beat.addProperty("beatStatus", "Assigned");

        // Start, a few metres from the start point
        scrolledRow(rows, 0).findViewById(R.id.start).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start moves the beat from the today chip to the active chip, so both counts change
        // by one.
        waitFor(() -> "Active Beats (1)".equals(active.getText().toString()));
        assertTrue(ShadowToast.showedToast("Beat started successfully!"));
        assertEquals("Active", Store.str(beat, "beatStatus"));
        assertEquals("Today Assigned (0)", today.getText().toString());
        // The started beat's id is kept in the status store; the refusal case above left it empty.
        assertEquals(beat.get("beatId").getAsString(), status().getString("activeBeatId", ""));

        // LocationService: started by the adapter, run here as the system would run it
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // The service is built from the same Intent so that it sees the extras the adapter put on
        // it, and startCommand makes it post its foreground notification.
        ServiceController<LocationService> tracker = Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Notification note = shadowOf(tracker.get()).getLastForegroundNotification();
        assertEquals("Your location is being updated for beat " + beat.get("beatId").getAsString(),
                shadowOf(note).getContentText().toString());
        // The device now reports it running, which is what the adapter asks before stopping it
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service.getComponent();
        // Without this running entry the adapter would find no tracker to stop when the beat ends,
        // and getNextStoppedService below would see nothing.
        shadowOf((ActivityManager) list.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // Extend by one hour
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        Dialog end = openEndDialog(rows);
        end.findViewById(R.id.extent).performClick();
        // Position 1 of the extension list adds one hour to the stored end of tomorrow 10:00,
        // which gives the 11:00 asserted below.
        pickTime(end, 1);
        type(list, end.findViewById(R.id.com), "Crowd at the market");
        end.findViewById(R.id.submit).performClick();
        waitFor(() -> "Beat time extended successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Worked value: stored end tomorrow 10:00 plus one hour is tomorrow 11:00, in DAY format
        // for the date and HH:mm for the time.
        LocalDateTime due = LocalDate.now().plusDays(1).atTime(11, 0);
        assertEquals(due.format(DAY), Store.str(beat, "endDate"));
        assertEquals("11:00", Store.str(beat, "endTime"));
        // The row's l4 text must show the new end date and time once the list refreshes after the
        // extension.
        waitFor(() -> ((TextView) scrolledRow(rows, 0).findViewById(R.id.l4)).getText().toString().startsWith(due.format(DAY) + " 11:00"));

        // End at the start point: a route beat is measured against its end point, 1.7 km away
        setPosition(A_LAT, A_LNG);
        openEndDialog(rows).findViewById(R.id.end).performClick();
        Intent toMap = nextStarted(list);
        // A refused end opens the map popup to show the officer where the beat location is.
        assertEquals(Map_popup.class.getName(), toMap.getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().matches(FAR));
        assertEquals("Active", Store.str(beat, "beatStatus"));

        // End at the end point
        setPosition(B_LAT + 0.00005, B_LNG);
        openEndDialog(rows).findViewById(R.id.end).performClick();
        waitFor(() -> "Completed".equals(Store.str(beat, "beatStatus")));
        waitFor(() -> "Active Beats (0)".equals(active.getText().toString()));
        assertEquals("Today Assigned (0)", today.getText().toString());
        assertTrue(ShadowToast.showedToast("Beat ended successfully!"));
        // Ending the beat stops the tracker that was registered as running above.
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        S03F01 after = launch(S03F01.class);
        TextView afterCount = after.findViewById(R.id.p_beat_count);
        waitFor(() -> "0".equals(afterCount.getText().toString()));
        // With no active beat left, a freshly launched home screen disables its active beat entry.
        assertFalse(after.findViewById(R.id.active_beat).isEnabled());
    }

    @Test
    public void shoApprovesOneBeatAndCancelsAnother() {
        // Both beats are Pending, so both appear in the approval list; the first row is approved
        // and the second one later cancelled.
        JsonObject approved = storeBeat("Pending", "101", "21");
        JsonObject cancelled = storeBeat("Pending", "101", "21");
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);

        S07F01_SHO approve = openShoList(home, R.id.approve, "approvalPending");
        ListView rows = approve.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("Karthik Raja", ((TextView) scrolledRow(rows, 0).findViewById(R.id.l1)).getText().toString());
        scrolledRow(rows, 0).findViewById(R.id.approve).performClick();
        // Approving takes the row out of the approval list, leaving one.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Beat Approved Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Assigned", Store.str(approved, "beatStatus"));
        // The approval records the approver's id on the row as well as the new status.
        assertEquals("11", Store.str(approved, "approvedById"));
        approve.finish();

        S07F01_SHO cancel = openShoList(home, R.id.cancel, "cancel");
        ListView cancelRows = cancel.findViewById(R.id.list);
        // The cancel list holds both beats, the Assigned one and the still Pending one, so it has
        // two rows.
        waitFor(() -> cancelRows.getAdapter() != null && cancelRows.getAdapter().getCount() == 2);
        // Row 1 is the second stored beat; the asserts below confirm the approved beat stays
        // Assigned.
        scrolledRow(cancelRows, 1).findViewById(R.id.cancel).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        type(cancel, reason.findViewById(R.id.reason), "Officer on leave");
        // The reason dialog has its own cancel button, which submits the typed reason.
        reason.findViewById(R.id.cancel).performClick();
        waitFor(() -> cancelRows.getAdapter().getCount() == 1);
        assertEquals("Beat Cancelled successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelled", Store.str(cancelled, "beatStatus"));
        assertEquals("Officer on leave", Store.str(cancelled, "cancelReason"));
        assertEquals("Assigned", Store.str(approved, "beatStatus"));
        cancel.finish();

        // The approved beat waits to be started; Modify opens it in BeatCreateSHO
        S07F01_SHO pending = openShoList(home, R.id.view, "pending");
        ListView pendingRows = pending.findViewById(R.id.list);
        waitFor(() -> pendingRows.getAdapter() != null && pendingRows.getAdapter().getCount() == 1);
        pending.finish();
        S07F01_SHO modify = openShoList(home, R.id.modify, "modify");
        ListView modifyRows = modify.findViewById(R.id.list);
        waitFor(() -> modifyRows.getAdapter() != null && modifyRows.getAdapter().getCount() == 1);
        scrolledRow(modifyRows, 0).findViewById(R.id.modify).performClick();
        Intent edit = nextStarted(modify);
        assertEquals(BeatCreateSHO.class.getName(), edit.getComponent().getClassName());
        // Modify opens the create screen in edit mode, with the beat's id in the Intent.
        assertTrue(edit.getBooleanExtra("isEdit", false));
        assertEquals(approved.get("beatId").getAsString(), edit.getStringExtra("beatId"));
    }

    @Test
    public void adminSeesTheActiveBeatsOfHisArea() {
        storeBeat("Active", "101", "21");
        // This beat belongs to another police station and user, so the admin's list shows only the
        // first one.
        storeBeat("Active", "201", "23");
        signIn("admin1");
        Home_ADM home = launch(Home_ADM.class);
        home.findViewById(R.id.liveBeatCard).performClick();
        // The live beat card opens a dialog whose activeBeat card starts the admin list with
        // beatType "active".
        ShadowDialog.getLatestDialog().findViewById(R.id.activeBeat).performClick();
        Intent toList = nextStarted(home);
        assertEquals("active", toList.getStringExtra("beatType"));
        S07F01_ADM list = (S07F01_ADM) follow(toList);
        ListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = scrolledRow(rows, 0);
        assertEquals("Karthik Raja", ((TextView) row.findViewById(R.id.l1)).getText().toString());
        assertEquals("Vellore North PS", ((TextView) row.findViewById(R.id.l6)).getText().toString());
        row.findViewById(R.id.som).performClick();
        Intent toMap = nextStarted(list);
        assertEquals(Map_popup.class.getName(), toMap.getComponent().getClassName());
        // The map popup gets the route's start latitude as a string, which is A_LAT as stored.
        assertEquals(String.valueOf(A_LAT), toMap.getStringExtra("sLat"));
    }

    @Test
    public void officerRefusals() {
        // An active one-place beat (type 3) is measured against its place
        JsonObject running = storeBeat("Active", "101", "21");
        for (String key : new String[]{"startLocation", "startLocationLat", "startLocationLng", "endLocation", "endLocationLat", "endLocationLng"}) {
            running.remove(key);
        }
        running.addProperty("beatTypeId", "3");
        running.addProperty("beatTypeName", "Traffic Beat");
        running.addProperty("location", "Anna Salai");
        running.addProperty("lat", A_LAT);
        running.addProperty("lng", A_LNG);
        // An Assigned beat beside the active one, so the default chip lists exactly one row to
        // start.
        JsonObject waiting = storeBeat("Assigned", "101", "21");
        signIn("fo101");
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.p_beat).performClick();
        S08F01 list = (S08F01) follow(nextStarted(home));
        ListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        // A second active beat
        scrolledRow(rows, 0).findViewById(R.id.start).performClick();
        TextView popup = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        // A start is refused while another beat is active, and the waiting beat keeps its status.
        assertEquals("You can't activate new beat as some beat is already in active!", popup.getText().toString());
        assertEquals("Assigned", Store.str(waiting, "beatStatus"));

        // Extend without a comment, then without a time
        Chip active = list.findViewById(R.id.chip_3);
        // Switching to the active chip reloads the list; the wait checks the row title so as to
        // avoid acting on the old row.
        active.performClick();
        waitFor(() -> rows.getAdapter() != null && "Traffic Beat".equals(((TextView) scrolledRow(rows, 0).findViewById(R.id.title)).getText().toString()));
        Dialog end = openEndDialog(rows);
        end.findViewById(R.id.extent).performClick();
        // The comment is checked before the time: with both missing only the comment toast shows.
        end.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the comment", ShadowToast.getTextOfLatestToast());
        type(list, end.findViewById(R.id.com), "Crowd at the market");
        end.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the extent time", ShadowToast.getTextOfLatestToast());
        // Neither refused submit writes an extension to the row.
        assertFalse(running.has("extensions"));
        // The dialog is dismissed so that the next openEndDialog returns a fresh dialog.
        end.dismiss();

        // Too far: 400 m from the beat's place
        setPosition(A_LAT + 0.0036, A_LNG);
        openEndDialog(rows).findViewById(R.id.end).performClick();
        assertEquals(Map_popup.class.getName(), nextStarted(list).getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().matches(FAR));
        assertEquals("Active", Store.str(running, "beatStatus"));
    }

    @Test
    public void shoListRules() {
        JsonObject today = storeBeat("Pending", "101", "21");
        JsonObject earlier = storeBeat("Pending", "101", "22");
        // Created three days ago, so a filter of today to today leaves it out of the list.
        earlier.addProperty("createdDate", LocalDateTime.now().minusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);

        // The active list of the home card is empty
        home.findViewById(R.id.p_beat).performClick();
        S07F01_SHO none = (S07F01_SHO) follow(nextStarted(home));
        // The home card opens the active list; with no active beat it shows the empty layout.
        waitFor(() -> none.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("No active Beat!", ((TextView) none.findViewById(R.id.no_data)).getText().toString());
        none.finish();

        // The date filter
        S07F01_SHO approve = openShoList(home, R.id.approve, "approvalPending");
        ListView rows = approve.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Submit checks the start date first, then the end date, each with its own toast.
        approve.findViewById(R.id.submit).performClick();
        assertEquals("Select the start date!", ShadowToast.getTextOfLatestToast());
        // The end date field will not open before a start date is chosen.
        approve.findViewById(R.id.t_date).performClick();
        assertEquals("Please select the start date!", ShadowToast.getTextOfLatestToast());
        pickToday(approve, R.id.f_date);
        approve.findViewById(R.id.submit).performClick();
        assertEquals("Select the end date!", ShadowToast.getTextOfLatestToast());
        pickToday(approve, R.id.t_date);
        approve.findViewById(R.id.submit).performClick();
        // With both dates set to today, only the beat created today stays in the list.
        waitFor(() -> rows.getAdapter().getCount() == 1);

        // Approve with a remark: the remark is needed
        scrolledRow(rows, 0).findViewById(R.id.approveRem).performClick();
        Dialog remarks = ShadowDialog.getLatestDialog();
        // An empty remark is refused before anything is sent.
        remarks.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the remarks!", ShadowToast.getTextOfLatestToast());
        type(approve, remarks.findViewById(R.id.com), "Route checked");
        remarks.findViewById(R.id.submit).performClick();
        // Approving the only row left empties the list, while the earlier beat stays Pending on
        // the server.
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals("Beat Approved Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Assigned", Store.str(today, "beatStatus"));
        assertEquals("Route checked", Store.str(today, "approveComment"));
        assertEquals("Pending", Store.str(earlier, "beatStatus"));
    }

    /** Stores a route beat from A to B, today until tomorrow 10:00, as fo101 made it for himself. */
    private JsonObject storeBeat(String status, String policeStationId, String userId) {
        // beatRow supplies the common beat columns; type "2" with start and end points makes a
        // route beat.
        JsonObject beat = beatRow("2", "Route Beat", status, userId, policeStationId);
        beat.addProperty("createdById", userId);
        beat.addProperty("createdBy", "Karthik Raja");
        beat.addProperty("createdDate", Store.now());
        // Each beat is stored as made by the user it is assigned to, with isSelf true.
        beat.addProperty("isSelf", true);
        beat.addProperty("startDate", LocalDate.now().format(DAY));
        beat.addProperty("startTime", "00:00");
        beat.addProperty("endDate", LocalDate.now().plusDays(1).format(DAY));
        beat.addProperty("endTime", "10:00");
        beat.addProperty("startLocation", "Katpadi Road");
        beat.addProperty("startLocationLat", A_LAT);
        beat.addProperty("startLocationLng", A_LNG);
        beat.addProperty("endLocation", "Gandhi Nagar");
        beat.addProperty("endLocationLat", B_LAT);
        beat.addProperty("endLocationLng", B_LNG);
        beat.addProperty("isGmap", false);
        beat.addProperty("locId", "0");
        // The row is inserted into "beats" with a generated beatId; tests later read that id back
        // and edit the returned object to steer the server.
        return backend.store().insert("beats", "beatId", beat);
    }

    /** Taps the first row's End button, which opens the end / extend dialog. */
    private Dialog openEndDialog(ListView rows) {
        // Only row 0 is used, because every test leaves a single row in the list before ending or
        // extending.
        scrolledRow(rows, 0).findViewById(R.id.end).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the dialog's extension time list (0 = 30 Mins ... 3 = 2 Hours). */
    private void pickTime(Dialog dialog, int position) {
        AutoCompleteTextView time = dialog.findViewById(R.id.time);
        // The drop-down must be shown and the main looper run before a list selection exists for
        // setListSelection to move.
        time.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        time.setListSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // performCompletion commits the selected item into the field as if it had been tapped.
        time.performCompletion();
    }

    /** Opens the SHO home's beat dialog and taps one of its cards. */
    private S07F01_SHO openShoList(S03F01_SHO home, int card, String beatType) {
        home.findViewById(R.id.beat).performClick();
        ShadowDialog.getLatestDialog().findViewById(card).performClick();
        Intent intent = nextStarted(home);
        // The card tapped decides the list mode, which is checked through the beatType extra
        // before the list is opened.
        assertEquals(beatType, intent.getStringExtra("beatType"));
        return (S07F01_SHO) follow(intent);
    }

    /** Picks today in the date picker that the field opens. */
    private void pickToday(Activity activity, int field) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts the date the picker opened on, which is expected to be
        // today.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run so that the date callback has filled the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocalDate.now().format(DAY), ((EditText) activity.findViewById(field)).getText().toString());
    }
}
