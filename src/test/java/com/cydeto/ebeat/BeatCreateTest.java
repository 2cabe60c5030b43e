/*
 * Drives the beat screens end to end under Robolectric against the backend from ServerTestBase.
 * Tests seed approved locations, zones or a stored route beat, sign users in, and fill the
 * officer's BeatCreate or the SHO's BeatCreateSHO through their picker screens. Each picker is
 * started and followed, and its result is handed back to the form by hand. After each submit, the
 * tests check the toast, the intent to the BeatTask hub and the stored beat row, which stays the
 * same live object across later approvals and modifications. Helpers open the beat dialog's cards,
 * pick rows by visible text, pick officers by name and fetch scrolled list rows.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydeto.ebeat.server.Store;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Locale;

/**
 * A beat created and modified through BeatCreate (officer) and BeatCreateSHO (SHO) with
 * their pickers (LocationPicker, ZonePicker, PlacePicker, UserPicker), the beat task hub BeatTask
 * and Map_popup. The locations and the zone the forms offer are an SHO's, stored in the layouts of
 * LocationApi ("locations") and LookoutApi ("zones").
 */
public class BeatCreateTest extends ServerTestBase {

    /**
     * Dates are formatted dd-MM-yyyy, the format in which beats store startDate and endDate.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** Katpadi Road, Gandhi Nagar about 1.7 km from it, Fort Gate about 110 m from Katpadi Road. */
    private static final double A_LAT = 12.9165, A_LNG = 79.1325, B_LAT = 12.9300, B_LNG = 79.1400, C_LAT = 12.9175;

    @Test
    public void officerCreatesHisBeatAndModifiesItOnceApproved() {
        // Both locations are approved for the station, so the pickers offer them.
        approvedLocation("Katpadi Road", A_LAT, A_LNG);
        approvedLocation("Gandhi Nagar", B_LAT, B_LNG);
        String zoneId = zone("Market Zone");
        signIn("fo101");
        S03F01 home = launch(S03F01.class);
        // The create card of the officer's beat dialog opens BeatCreate.
        BeatCreate form = (BeatCreate) beatDialog(home, R.id.create);

        // A route beat tomorrow between two of the station's locations
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDate(form, R.id.s_date, tomorrow);
        pickTime(form, R.id.s_time, 9, 0);
        pickDate(form, R.id.e_date, tomorrow);
        pickTime(form, R.id.e_time, 11, 0);
        pick(form, R.id.startLocation, R.id.locationsList, "Katpadi Road");
        pick(form, R.id.endLocation, R.id.locationsList, "Gandhi Nagar");
        // next saves the beat and starts the hub; the toast is already showing when the intent is
        // read.
        form.findViewById(R.id.next).performClick();
        Intent toHub = nextStarted(form);
        assertEquals("Beat Created Successfully", ShadowToast.getTextOfLatestToast());
        JsonObject beat = backend.store().table("beats").get(0);
        String beatId = Store.str(beat, "beatId");
        // A beat an officer creates waits as Pending until the SHO approves it below.
        assertEquals("Pending", Store.str(beat, "beatStatus"));
        assertEquals("[\"21\"]", beat.get("userIds").toString());
        assertEquals("Route Beat", Store.str(beat, "beatTypeName"));
        assertEquals(tomorrow.format(DAY), Store.str(beat, "startDate"));
        assertEquals("Gandhi Nagar", Store.str(beat, "endLocation"));
        // End coordinates are stored as strings.
        assertEquals(String.valueOf(B_LAT), Store.str(beat, "endLocationLat"));

        // The hub counts the beat's tasks and opens each check for the beat
        assertEquals(beatId, toHub.getStringExtra("beatId"));
        BeatTask hub = (BeatTask) follow(toHub);
        TextView premises = hub.findViewById(R.id.pc_count);
        // The premises count text reads "0" once loaded, because the new beat has no tasks yet.
        waitFor(() -> "0".equals(premises.getText().toString()));
        // cards and checks line up by index, so each card is expected to open the check class at
        // the same position.
        int[] cards = {R.id.pc, R.id.bcc, R.id.lh, R.id.sc};
        Class<?>[] checks = {S09F01.class, S12F01.class, S15F01.class, S16F01.class};
        for (int i = 0; i < cards.length; i++) {
            hub.findViewById(cards[i]).performClick();
            Intent toCheck = nextStarted(hub);
            assertEquals(checks[i].getName(), toCheck.getComponent().getClassName());
            // Each check gets isBeat, the beat's id and the officer's id "21", so its task
            // attaches to this beat.
            assertTrue(toCheck.getBooleanExtra("isBeat", false));
            assertEquals(beatId, toCheck.getStringExtra("beatId"));
            assertEquals("21", toCheck.getStringExtra("userId"));
        }

        // The SHO approves it
        signIn("sho101");
        S03F01_SHO shoHome = launch(S03F01_SHO.class);
        shoHome.findViewById(R.id.beat).performClick();
        // The beat dialog's approve card opens S07F01_SHO with the pending beats.
        ShadowDialog.getLatestDialog().findViewById(R.id.approve).performClick();
        S07F01_SHO approvals = (S07F01_SHO) follow(nextStarted(shoHome));
        ListView pending = approvals.findViewById(R.id.list);
        row(pending, 0).findViewById(R.id.approve).performClick();
        // beat is the stored row itself, so the wait sees the approval once the server has changed
        // its status.
        waitFor(() -> "Assigned".equals(Store.str(beat, "beatStatus")));

        // Now in the officer's future beats, with its map, and modified into a zone beat
        signIn("fo101");
        S07F01 list = (S07F01) beatDialog(launch(S03F01.class), R.id.modify);
        ListView rows = list.findViewById(R.id.list);
        // A beat dated tomorrow is counted under Future Assigned; the chip label shows the count
        // once the list has loaded.
        waitFor(() -> "Future Assigned (1)".equals(((TextView) list.findViewById(R.id.chip_2)).getText().toString()));
        list.findViewById(R.id.chip_2).performClick();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("Route Beat", ((TextView) row(rows, 0).findViewById(R.id.title)).getText().toString());

        // Location permission is granted before the map screen opens.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        row(rows, 0).findViewById(R.id.som).performClick();
        Map_popup map = (Map_popup) follow(nextStarted(list));
        waitFor(() -> map.gMap != null && map.gMap.getMarkers().size() == 2);
        // The markers come in start-then-end order.
        assertEquals(new LatLng(A_LAT, A_LNG), map.gMap.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(B_LAT, B_LNG), map.gMap.getMarkers().get(1).getPosition());

        row(rows, 0).findViewById(R.id.modify).performClick();
        Intent toEdit = nextStarted(list);
        // Modify starts BeatCreate with isEdit set, so the form loads the stored beat instead of
        // starting empty.
        assertTrue(toEdit.getBooleanExtra("isEdit", false));
        BeatCreate edit = (BeatCreate) follow(toEdit);
        // The form loads asynchronously; the waits hold until the start location and the
        // field-task count have arrived.
        waitFor(() -> "Katpadi Road".equals(edit.startLocation.getText().toString()));
        assertEquals("09:00", edit.startTime.getText().toString());
        waitFor(() -> "Field Task (0)".equals(edit.t2.getText().toString()));
        edit.findViewById(R.id.r3).performClick();
        pick(edit, R.id.zone, R.id.zoneList, "Market Zone");
        edit.findViewById(R.id.next).performClick();
        // Saving a modification also moves on to the hub.
        assertEquals(BeatTask.class.getName(), nextStarted(edit).getComponent().getClassName());
        assertEquals("Beat Modified Successfully", ShadowToast.getTextOfLatestToast());
        // The beat is changed in place, so there is still one row.
        assertEquals(1, backend.store().table("beats").size());
        assertEquals("Zone Beat", Store.str(beat, "beatTypeName"));
        assertEquals(zoneId, Store.str(beat, "beatZoneId"));
        // As a Zone Beat, the row keeps the zone id and no longer has its route's start location.
        assertFalse(beat.has("startLocation"));
        // Fields the edit left alone, such as the end time, keep their stored values.
        assertEquals("11:00", Store.str(beat, "endTime"));
        // Modifying an approved beat leaves it Assigned.
        assertEquals("Assigned", Store.str(beat, "beatStatus"));
    }

    @Test
    public void shoCreatesABeatForTwoOfficersThatEachLists() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.beat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        BeatCreateSHO form = (BeatCreateSHO) follow(nextStarted(home));

        // A transport point beat at a place found on the map
        form.findViewById(R.id.r7).performClick();
        form.findViewById(R.id.rm2).performClick();
        form.findViewById(R.id.location).performClick();
        Intent toPlaces = nextStarted(form);
        PlacePicker places = (PlacePicker) follow(toPlaces);
        Address fort = new Address(Locale.US);
        fort.setAddressLine(0, "Vellore Fort, Vellore");
        fort.setLatitude(A_LAT);
        fort.setLongitude(A_LNG);
        // The shadow geocoder answers the search with this single address.
        shadowOf(places.geocoder).setFromLocation(Collections.singletonList(fort));
        type(places, places.searchView, "Vellore Fort");
        // The search action starts the geocoder lookup, and the result list becomes visible when
        // it returns.
        places.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> places.placeListView.getVisibility() == View.VISIBLE);
        // The first result is chosen; cardConfirm then finishes the picker with it.
        places.placeListView.performItemClick(null, 0, 0);
        places.findViewById(R.id.cardConfirm).performClick();
        // The picker's result is forwarded to the form by hand, because it is not delivered to the
        // form on its own.
        shadowOf(form).receiveResult(toPlaces, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());

        form.findViewById(R.id.assignTo).performClick();
        // Officers are matched by part of their name, so "Karthik" selects Karthik Raja.
        pickOfficers(form, "Karthik", "Priya");
        // The chosen officers' names are joined with ", " in the field.
        assertEquals("Karthik Raja, Priya Devi", ((EditText) form.findViewById(R.id.assignTo)).getText().toString());
        form.findViewById(R.id.next).performClick();
        Intent toHub = nextStarted(form);
        assertEquals("Beat Created Successfully", ShadowToast.getTextOfLatestToast());
        JsonObject beat = backend.store().table("beats").get(0);
        // A beat the SHO creates is stored as Assigned straight away, with no approval step.
        assertEquals("Assigned", Store.str(beat, "beatStatus"));
        assertEquals("[\"21\",\"22\"]", beat.get("userIds").toString());
        assertEquals("Vellore Fort, Vellore", Store.str(beat, "location"));
        // The place came from the map search, so isGmap is stored as "true".
        assertEquals("true", Store.str(beat, "isGmap"));

        // The hub opens the SHO's checks for the beat's officers
        BeatTask hub = (BeatTask) follow(toHub);
        hub.findViewById(R.id.sc).performClick();
        Intent toCheck = nextStarted(hub);
        assertEquals(S16F01_SHO.class.getName(), toCheck.getComponent().getClassName());
        assertEquals(Store.str(beat, "beatId"), toCheck.getStringExtra("beatId"));
        // The SHO's check receives the beat's officer ids as a string list, in the same order as
        // userIds.
        assertEquals("[21, 22]", toCheck.getStringArrayListExtra("users").toString());

        // Each officer finds it among today's beats
        for (String officer : new String[]{"fo101", "fo102"}) {
            signIn(officer);
            S07F01 list = (S07F01) beatDialog(launch(S03F01.class), R.id.modify);
            ListView rows = list.findViewById(R.id.list);
            // Each officer's list shows exactly one beat, the shared one.
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
            View shown = row(rows, 0);
            assertEquals("Transport Point Beat", ((TextView) shown.findViewById(R.id.title)).getText().toString());
            assertEquals("Vellore Fort, Vellore", ((TextView) shown.findViewById(R.id.l2)).getText().toString());
        }
    }

    @Test
    public void formRules() {
        approvedLocation("Katpadi Road", A_LAT, A_LNG);
        approvedLocation("Fort Gate", C_LAT, A_LNG);
        signIn("fo101");
        BeatCreate form = (BeatCreate) beatDialog(launch(S03F01.class), R.id.create);

        // Dates and times in their order
        form.findViewById(R.id.e_date).performClick();
        assertTrue(snackbar(form, "Please select the start date!"));
        form.findViewById(R.id.e_time).performClick();
        assertTrue(snackbar(form, "Please select the end date!"));
        LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
        pickDate(form, R.id.s_date, today);
        pickDate(form, R.id.e_date, today);
        form.findViewById(R.id.e_time).performClick();
        assertTrue(snackbar(form, "Please select the start time!"));
        // Midnight today has already passed when the test runs, so the time is refused, its field
        // is cleared and the layout shows the error.
        pickTime(form, R.id.s_time, 0, 0);
        assertEquals("Invalid Time", ShadowToast.getTextOfLatestToast());
        assertEquals("Invalid Time", String.valueOf(((TextInputLayout) form.findViewById(R.id.s_timeLay)).getError()));
        assertEquals("", form.startTime.getText().toString());
        // Changing the start date clears the end date that was already chosen.
        pickDate(form, R.id.s_date, tomorrow);
        assertEquals("", form.endDate.getText().toString());
        pickTime(form, R.id.s_time, 10, 0);
        pickDate(form, R.id.e_date, tomorrow);
        // 10:30 is exactly 30 minutes after 10:00 and is refused, while 10:31 is accepted, so the
        // gap must be more than 30 minutes.
        pickTime(form, R.id.e_time, 10, 30);
        assertEquals("Set time at least 30 minutes after start time", ShadowToast.getTextOfLatestToast());
        assertEquals("", form.endTime.getText().toString());
        pickTime(form, R.id.e_time, 10, 31);
        assertEquals("10:31", form.endTime.getText().toString());

        // The end of a route is picked after its start, at least 250 m away
        pick(form, R.id.endLocation, R.id.locationsList, "Fort Gate");
        assertEquals("Kindly select start location first", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.startLocation, R.id.locationsList, "Katpadi Road");
        // Fort Gate is about 110 m from Katpadi Road, below the 250 m minimum, so the end is
        // refused and its field cleared.
        pick(form, R.id.endLocation, R.id.locationsList, "Fort Gate");
        assertEquals("End location should be at least 250 mtr away from start location", ShadowToast.getTextOfLatestToast());
        assertEquals("", form.endLocation.getText().toString());

        // The route, now without its end, is not sent
        form.findViewById(R.id.next).performClick();
        assertEquals("Please select the location!", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().table("beats").isEmpty());

        // A zone beat sent without its zone is refused
        form.findViewById(R.id.r3).performClick();
        // This refusal arrives later than the synchronous ones, hence the wait, and no beat is
        // stored.
        form.findViewById(R.id.next).performClick();
        waitFor(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.store().table("beats").isEmpty());
    }

    @Test
    public void shoListCreatesANewBeatAndItsModifyChangesTheOfficers() {
        // The seeded route belongs to fo101 ("21"), which the later checks confirm is left alone
        // and then changed.
        JsonObject route = storeRouteBeat();
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.beat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.modify).performClick();
        S07F01_SHO list = (S07F01_SHO) follow(nextStarted(home));
        ListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        // Create from the list (beatId "-1") makes a new beat
        list.findViewById(R.id.create).performClick();
        Intent toCreate = nextStarted(list);
        // The list's create passes beatId "-1", and the form treats that as a new beat.
        assertEquals("-1", toCreate.getStringExtra("beatId"));
        BeatCreateSHO create = (BeatCreateSHO) follow(toCreate);
        create.findViewById(R.id.r6).performClick();
        // The crime number typed here is stored as crimeNo.
        type(create, create.findViewById(R.id.crimeNo), "CR 12/2024");
        create.findViewById(R.id.assignTo).performClick();
        pickOfficers(create, "Priya");
        create.findViewById(R.id.next).performClick();
        // The hub intent is only consumed here and not followed.
        nextStarted(create);
        assertEquals("Beat Created Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.store().table("beats").size());
        JsonObject crime = backend.store().table("beats").get(1);
        assertEquals("CR 12/2024", Store.str(crime, "crimeNo"));
        assertEquals("[\"22\"]", crime.get("userIds").toString());
        // Creating the second beat leaves the first beat's officer unchanged.
        assertEquals("[\"21\"]", route.get("userIds").toString());

        // Modify from the list loads the beat with its officer and saves it for another
        row(rows, 0).findViewById(R.id.modify).performClick();
        BeatCreateSHO edit = (BeatCreateSHO) follow(nextStarted(list));
        EditText officers = edit.findViewById(R.id.assignTo);
        // The form loads the stored beat's officer by name before the officer is changed.
        waitFor(() -> "Karthik Raja".equals(officers.getText().toString()));
        assertEquals("Katpadi Road", edit.startLocation.getText().toString());
        officers.performClick();
        pickOfficers(edit, "Priya");
        edit.findViewById(R.id.next).performClick();
        nextStarted(edit);
        assertEquals("Beat Modified Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.store().table("beats").size());
        // After saving, the route belongs only to Priya ("22"); it keeps its start location and
        // records sho101 ("11") as the modifier.
        assertEquals("[\"22\"]", route.get("userIds").toString());
        assertEquals("Katpadi Road", Store.str(route, "startLocation"));
        assertEquals("11", Store.str(route, "modifiedById"));
    }

    /** Opens the officer home's beat dialog, taps one of its cards and starts the screen it opens. */
    private Activity beatDialog(S03F01 home, int card) {
        // Opens the officer home's beat dialog; the card's click starts the screen that is then
        // followed.
        home.findViewById(R.id.beat).performClick();
        ShadowDialog.getLatestDialog().findViewById(card).performClick();
        return follow(nextStarted(home));
    }

    /** Taps the field, then the row showing the text in the picker it opens, and hands the result back. */
    private void pick(Activity form, int field, int list, String text) {
        form.findViewById(field).performClick();
        Intent toPicker = nextStarted(form);
        Activity picker = follow(toPicker);
        RecyclerView rows = picker.findViewById(list);
        // The wait holds until every adapter item has a laid-out child, so the loop below sees
        // every row.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0 && rows.getChildCount() == rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row whose text contains the given text is clicked, so the text should match
            // just one row.
            if (textOf(rows.getChildAt(i)).contains(text)) rows.getChildAt(i).performClick();
        }
        assertTrue(picker.isFinishing());
        // The picker's result code and data are forwarded to the form by hand.
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling lets the form apply the result before the caller reads its fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** UserPicker, opened by the form's "Assign to": taps the officers by name, then Select. */
    private void pickOfficers(Activity form, String... names) {
        // The caller has already clicked the form's assign field, so the picker's intent is the
        // next one started.
        Intent toPicker = nextStarted(form);
        UserPicker picker = (UserPicker) follow(toPicker);
        RecyclerView officers = picker.findViewById(R.id.list);
        waitFor(() -> officers.getAdapter() != null && officers.getChildCount() == officers.getAdapter().getItemCount());
        for (String name : names) {
            // Each name is matched as a substring of a row's text, and every matching row is
            // tapped.
            for (int i = 0; i < officers.getChildCount(); i++) {
                if (textOf(officers.getChildAt(i)).contains(name)) officers.getChildAt(i).performClick();
            }
        }
        picker.findViewById(R.id.select).performClick();
        assertTrue(picker.isFinishing());
        // RESULT_OK is passed explicitly, along with the picker's result intent.
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at a position, scrolled into view as a user would. */
    private View row(ListView list, int position) {
        // Waits until the adapter holds the requested position before the row is scrolled into
        // view.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return scrolledRow(list, position);
    }

    /** A beat zone of Vellore North PS, as LookoutApi keeps what S49F01_SHO adds; returns its id. */
    private String zone(String name) {
        JsonObject zone = new JsonObject();
        zone.addProperty("zoneName", name);
        // The zone keeps its places in a detail array; this one holds a single place at Katpadi
        // Road's coordinates.
        JsonArray detail = new JsonArray();
        JsonObject place = new JsonObject();
        place.addProperty("locName", "Gandhi Market");
        place.addProperty("locLat", String.valueOf(A_LAT));
        place.addProperty("locLng", String.valueOf(A_LNG));
        detail.add(place);
        zone.add("detail", detail);
        zone.addProperty("policeStationId", "101");
        zone.addProperty("createdById", "11");
        zone.addProperty("createdDate", Store.now());
        // insert adds the zone's generated id under "id", and that id is returned as a string.
        return Store.str(backend.store().insert("zones", "id", zone), "id");
    }

    /** A route beat tomorrow for fo101, assigned, in BeatApi's row layout. */
    private JsonObject storeRouteBeat() {
        // beatRow supplies the base fields: beat type "2" named Route Beat, Assigned, officer "21"
        // and station "101".
        JsonObject beat = beatRow("2", "Route Beat", "Assigned", "21", "101");
        beat.addProperty("createdById", "11");
        beat.addProperty("createdBy", "Ravi Chandran");
        beat.addProperty("createdDate", Store.now());
        beat.addProperty("isSelf", false);
        // Dated tomorrow, so the beat counts as a future one, like the beat created in the first
        // test.
        String tomorrow = LocalDate.now().plusDays(1).format(DAY);
        beat.addProperty("startDate", tomorrow);
        beat.addProperty("startTime", "09:00");
        beat.addProperty("endDate", tomorrow);
        beat.addProperty("endTime", "11:00");
        beat.addProperty("startLocation", "Katpadi Road");
        // Coordinates are stored here as JSON numbers.
        beat.addProperty("startLocationLat", A_LAT);
        beat.addProperty("startLocationLng", A_LNG);
        beat.addProperty("endLocation", "Gandhi Nagar");
        beat.addProperty("endLocationLat", B_LAT);
        beat.addProperty("endLocationLng", B_LNG);
        beat.addProperty("isGmap", false);
        beat.addProperty("locId", "1");
        // The live stored row is returned, so later checks see what the SHO's modify changed.
        return backend.store().insert("beats", "beatId", beat);
    }
}
