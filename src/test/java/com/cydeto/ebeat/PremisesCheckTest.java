/*
 * End-to-end tests of the location master and the premises check against the test server from
 * ServerTestBase. An SHO adds, edits, approves and lists locations. Officers and the SHO then
 * check, assign, modify and perform premises checks on those locations, and each test reads the
 * stored task JSON to prove which call was made. Helpers at the end drive the shared gestures:
 * reaching the manage map cards, choosing a location by category and search, and having sho101
 * assign a check, which returns the newest task row. Tests that assign first leave sho101 signed
 * in, so any test that needs an officer signs in again afterwards.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.ebeat.server.Store;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The location master (AddNewLocation_SHO, S34F01_SHO, S33F01_SHO), the premises check
 * (S09F01, S09F01_SHO) in each mode that sends its own call, and Explore area.
 */
public class PremisesCheckTest extends ServerTestBase {

    /**
     * The device position is set to the same coordinates as the stored locations, so tagging and
     * checks happen at the place itself.
     */
    private static final double LAT = 12.9340, LNG = 79.1360;

    @Test
    public void shoAddsModifiesApprovesAndListsALocation() {
        signIn("sho101");
        setPosition(LAT, LNG);
        S03F01_SHO home = launch(S03F01_SHO.class);

        // Manage map's create card opens AddNewLocation_SHO; the pending and approved cards open
        // the two lists used below.
        AddNewLocation_SHO add = (AddNewLocation_SHO) follow(manageMap(home, R.id.create));
        pick(add.locCategory, "Bank");
        pick(add.locSubCategory, "ATM");
        type(add, add.txtLocName, "SBI ATM");
        type(add, add.txtlandmark, "Near bus stand");
        add.tagLocation.performClick();
        // Tagging copies the position into the latitude field. String.valueOf(12.9340) is
        // "12.934", which is the text waited for.
        waitFor(() -> add.txtLat.getText().toString().equals(String.valueOf(LAT)));
        add.submit.performClick();
        waitFor(add::isFinishing);
        assertEquals("Location Added Successfully", ShadowToast.getTextOfLatestToast());

        // Pending: modify (the edit body keeps the category id), then approve
        S34F01_SHO pending = (S34F01_SHO) follow(manageMap(home, R.id.pending));
        ListView list = pending.findViewById(R.id.list);
        shownRow(list, 0).findViewById(R.id.modify).performClick();
        AddNewLocation_SHO edit = (AddNewLocation_SHO) follow(nextStarted(pending));
        // The edit screen loads asynchronously. Waiting for name_id as well as the name makes sure
        // the edit body carries the category id checked below.
        waitFor(() -> "SBI ATM".equals(edit.txtLocName.getText().toString()) && !edit.name_id.isEmpty());
        type(edit, edit.txtLocName, "SBI ATM Katpadi");
        edit.submit.performClick();
        waitFor(edit::isFinishing);
        assertEquals("Location Updated Successfully", ShadowToast.getTextOfLatestToast());
        JsonObject stored = backend.store().table("locations").get(0);
        assertEquals("SBI ATM Katpadi", Store.str(stored, "name"));
        // Category Bank is stored with id "1", and the edit kept it.
        assertEquals("1", Store.str(stored, "locCategoryId"));

        shownRow(list, 0).findViewById(R.id.approve).performClick();
        // An approved location leaves the pending list, so its count drops to 0.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("Location Approved Successfully!", ShadowToast.getTextOfLatestToast());

        S33F01_SHO approved = (S33F01_SHO) follow(manageMap(home, R.id.approved));
        View shown = shownRow(approved.findViewById(R.id.list), 0);
        assertEquals("SBI ATM Katpadi", ((TextView) shown.findViewById(R.id.l3)).getText().toString());
        assertEquals("ATM", ((TextView) shown.findViewById(R.id.l2)).getText().toString());

        // The district admin's list of added locations: the station shown, no buttons
        signIn("admin1");
        Home_ADM admin = launch(Home_ADM.class);
        admin.findViewById(R.id.locListCard).performClick();
        S34F01_SHO added = (S34F01_SHO) follow(nextStarted(admin));
        assertEquals("Added Locations", ((TextView) added.findViewById(R.id.titleTxt)).getText().toString());
        View addedRow = shownRow(added.findViewById(R.id.list), 0);
        assertEquals("Vellore North PS", ((TextView) addedRow.findViewById(R.id.l6)).getText().toString());
        // In the admin's view the row shows its station in l6 and hides the modify and approve
        // buttons.
        assertEquals(View.GONE, addedRow.findViewById(R.id.button_layout).getVisibility());
    }

    @Test
    public void officerChecksAPremiseWithAPhotoAndFindsItInExploreArea() {
        approvedLocation("SBI ATM", LAT, LNG);
        signIn("fo101");
        setPosition(LAT, LNG);
        grant(Manifest.permission.CAMERA);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.premise_check).performClick();
        S09F01 check = (S09F01) follow(nextStarted(home));
        // The check screen shows its click view only once a location has been accepted, and
        // chooseLocation waits for that.
        chooseLocation(check, check.locCategory, check.locSubCategory, check.editText, check.listView, "SBI ATM");
        takePhoto(check);
        check.findViewById(R.id.submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task submitted successfully!", ShadowToast.getTextOfLatestToast());

        JsonObject task = onlyTask();
        // A check done on the spot is stored straight away as Completed, with task type 3 and
        // fo101's user id 21.
        assertEquals("3", Store.str(task, "taskTypeId"));
        assertEquals("Completed", Store.str(task, "taskStatus"));
        assertEquals("21", Store.str(task, "userId"));
        assertEquals("SBI ATM", Store.str(task.getAsJsonObject("detail"), "locationName"));
        assertEquals(String.valueOf(LAT), Store.str(task, "logLat"));
        // The photo taken is stored as one file under the imageUpload[] key.
        assertEquals(1, task.getAsJsonObject("files").getAsJsonArray("imageUpload[]").size());

        home.findViewById(R.id.explore).performClick();
        ExploreArea explore = (ExploreArea) follow(nextStarted(home));
        pick(explore.locCategory, "Bank");
        pick(explore.locSubCategory, "ATM");
        // After category and subcategory are picked, Explore area lists exactly one location: the
        // one checked above.
        waitFor(() -> explore.layout_2.getChildCount() == 1);
        assertEquals("SBI ATM", ((TextView) explore.layout_2.getChildAt(0).findViewById(R.id.l1)).getText().toString());
    }

    @Test
    public void shoAssignsAPremiseCheckToAnOfficer() {
        approvedLocation("SBI ATM", LAT, LNG);
        JsonObject task = assignedBySho("SBI ATM", "fo102");
        assertEquals("Task assigned successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.store().table("tasks").size());
        // userIds is stored as a JSON array of strings. fo102 has id 22, so the array is ["22"].
        assertEquals("[\"22\"]", task.get("userIds").toString());
        assertEquals("Pending", Store.str(task, "taskStatus"));
        // A check assigned outside a beat is stored with beatId "0".
        assertEquals("0", Store.str(task, "beatId"));
        assertEquals("SBI ATM", Store.str(task.getAsJsonObject("detail"), "locationName"));
    }

    /** Officer home → Beat → Create: the beat's submit opens BeatTask, whose premises card opens the check. */
    @Test
    public void officerAddsAPremiseCheckToHisBeat() {
        approvedLocation("SBI ATM", LAT, LNG);
        signIn("fo101");
        BeatTask hub = newBeat(launch(S03F01.class));
        hub.findViewById(R.id.pc).performClick();
        S09F01 check = (S09F01) follow(nextStarted(hub));
        chooseLocation(check, check.locCategory, check.locSubCategory, check.editText, check.listView, "SBI ATM");
        check.findViewById(R.id.submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task added successfully", ShadowToast.getTextOfLatestToast());

        JsonObject task = onlyTask();
        // The task is tied to the beat that newBeat just created, the first and only beats row.
        assertEquals(Store.str(backend.store().table("beats").get(0), "beatId"), Store.str(task, "beatId"));
        assertEquals("[\"21\"]", task.get("userIds").toString());
        assertEquals("Pending", Store.str(task, "taskStatus"));
    }

    /** Officer home → pending tasks (S19F01) → the premises row's modify. */
    @Test
    public void officerMovesAnAssignedCheckToAnotherLocation() {
        approvedLocation("SBI ATM", LAT, LNG);
        String second = approvedLocation("Canara ATM", LAT, LNG);
        JsonObject task = assignedBySho("SBI ATM", "fo101");
        signIn("fo101");
        S19F01 tasks = pendingTasks(launch(S03F01.class), screen -> screen.layout3);
        tasks.layout3.getChildAt(0).findViewById(R.id.end).performClick();
        S09F01 check = (S09F01) follow(nextStarted(tasks));
        // The screen opens prefilled with the assigned location's name; the click view shows once
        // that location is loaded.
        waitFor(() -> "SBI ATM".equals(check.editText.getText().toString()) && check.findViewById(R.id.click).getVisibility() == View.VISIBLE);
        // Passing null as the category skips picking one, and the search runs over the locations
        // already loaded.
        chooseLocation(check, null, null, check.editText, check.listView, "Canara ATM");
        check.findViewById(R.id.submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task modified successfully", ShadowToast.getTextOfLatestToast());
        // The detail now points at the second location, by the id that approvedLocation returned
        // for it.
        assertEquals(second, Store.str(task.getAsJsonObject("detail"), "locationId"));
        assertEquals("Canara ATM", Store.str(task.getAsJsonObject("detail"), "locationName"));
        assertEquals("Pending", Store.str(task, "taskStatus"));
    }

    /** SHO home → Task → Create (S35F01_SHO, the tasks that can be modified) → the row's modify. */
    @Test
    public void shoReassignsAPremiseCheckWithoutABeat() {
        approvedLocation("SBI ATM", LAT, LNG);
        JsonObject task = assignedBySho("SBI ATM", "fo102");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.p_task).performClick();
        // The Task card's dialog offers create, which opens S35F01_SHO with the tasks that can
        // still be modified.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create).performClick();
        S35F01_SHO list = (S35F01_SHO) follow(nextStarted(home));
        // Both the category list and the officer list load asynchronously; the taps below need
        // both of them filled.
        waitFor(() -> list.cat_list.contains("Premise Check") && !list.fo_list.isEmpty());
        tap(list.cat, list.cat_list.indexOf("Premise Check"));
        // The first officer is picked, and the search lists that officer's tasks.
        tap(list.assignTo, 0);
        list.findViewById(R.id.search).performClick();
        waitFor(() -> list.listView.getAdapter() != null);
        list.listView.getAdapter().getView(0, null, list.listView).findViewById(R.id.modify).performClick();
        S09F01_SHO check = (S09F01_SHO) follow(nextStarted(list));
        // The wait holds until the assigned name is shown and isModifyLoaded is false.
        waitFor(() -> "SBI ATM".equals(check.editText.getText().toString()) && !check.isModifyLoaded);
        check.assignTo.performClick();
        pickOfficer(check, "fo101");
        check.findViewById(R.id.submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task modified successfully", ShadowToast.getTextOfLatestToast());
        // Only the assignee changes: fo101's id 21 replaces fo102's 22.
        assertEquals("[\"21\"]", task.get("userIds").toString());
    }

    /** Officer home → pending tasks (S19F01) → the premises row's start. */
    @Test
    public void officerPerformsAnAssignedCheck() {
        approvedLocation("SBI ATM", LAT, LNG);
        JsonObject task = assignedBySho("SBI ATM", "fo101");
        signIn("fo101");
        setPosition(LAT, LNG);
        grant(Manifest.permission.CAMERA);
        S19F01 tasks = pendingTasks(launch(S03F01.class), screen -> screen.layout3);
        tasks.layout3.getChildAt(0).findViewById(R.id.start).performClick();
        S09F01 check = (S09F01) follow(nextStarted(tasks));
        // Starting an assigned check opens S09F01 with the location already accepted.
        waitFor(() -> check.findViewById(R.id.click).getVisibility() == View.VISIBLE);
        assertEquals("SBI ATM", check.editText.getText().toString());
        takePhoto(check);
        check.findViewById(R.id.submit).performClick();
        waitFor(check::isFinishing);
        // Performing the check moves the same task row from Pending to Completed and attaches the
        // photo.
        assertEquals("Task performed successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Completed", Store.str(task, "taskStatus"));
        assertEquals(1, task.getAsJsonObject("files").getAsJsonArray("imageUpload[]").size());
    }

    @Test
    public void missingFieldsAndMissingPhotoAreRefused() {
        approvedLocation("SBI ATM", LAT, LNG);
        signIn("fo101");
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);

        home.findViewById(R.id.location).performClick();
        AddNewLocation_SHO add = (AddNewLocation_SHO) follow(nextStarted(home));
        pick(add.locCategory, "Bank");
        pick(add.locSubCategory, "ATM");
        type(add, add.txtLocName, "SBI ATM 2");
        // The location is submitted without a landmark and without tagging, so it is refused.
        add.submit.performClick();
        assertEquals("Kindly fill all details", ShadowToast.getTextOfLatestToast());
        // Only the location that approvedLocation stored remains.
        assertEquals(1, backend.store().table("locations").size());

        home.findViewById(R.id.premise_check).performClick();
        S09F01 check = (S09F01) follow(nextStarted(home));
        waitFor(() -> check.locCategory.getAdapter() != null);
        // Submitting before a location is chosen is refused first; once a location is chosen, a
        // missing photo is refused next.
        check.findViewById(R.id.submit).performClick();
        assertEquals("Select the valid the location", ShadowToast.getTextOfLatestToast());
        chooseLocation(check, check.locCategory, check.locSubCategory, check.editText, check.listView, "SBI ATM");
        check.findViewById(R.id.submit).performClick();
        assertEquals("Please give an update through files!", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        // None of the refused submits stored a task, and the screen stays open.
        assertTrue(backend.store().table("tasks").isEmpty());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** SHO home → Manage map → one of the dialog's cards; the screen it starts. */
    private Intent manageMap(S03F01_SHO home, int card) {
        // The manage map dialog is an AlertDialog, so the latest one is the dialog that was just
        // shown.
        home.findViewById(R.id.manageMap).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(card).performClick();
        return nextStarted(home);
    }

    /** The premises check's location: category and subcategory (when given), search, tap the row. */
    private void chooseLocation(Activity screen, AutoCompleteTextView category, AutoCompleteTextView sub,
                                EditText search, ListView found, String name) {
        // A null category means the screen already holds its category and only the search and tap
        // are needed.
        if (category != null) {
            pick(category, "Bank");
            pick(sub, "ATM");
        }
        // The search filters what getLocation has brought so far
        choose(screen, search, found, name);
        // The click view turns visible only once the tapped location has been accepted.
        waitFor(() -> screen.findViewById(R.id.click).getVisibility() == View.VISIBLE);
    }

    /**
     * sho101 assigns a premises check of the location to the officer: drawer → premises check →
     * Assign → UserPicker → submit. Returns the stored task; sho101 stays signed in.
     */
    private JsonObject assignedBySho(String location, String officer) {
        // sho101 signs in here and stays signed in, so callers that need an officer sign in again
        // afterwards.
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getHeaderView(0).findViewById(R.id.l_premCheck).performClick();
        S09F01_SHO check = (S09F01_SHO) follow(nextStarted(home));
        chooseLocation(check, check.locCategory, check.locSubCategory, check.editText, check.listView, location);
        // The assign option must be chosen before assignTo is tapped; assignTo then opens
        // UserPicker, where the officer is picked.
        check.assign.performClick();
        check.assignTo.performClick();
        pickOfficer(check, officer);
        check.findViewById(R.id.submit).performClick();
        waitFor(check::isFinishing);
        List<JsonObject> tasks = backend.store().table("tasks");
        // Tasks are appended to the table, so the last row is the one this assignment just stored.
        return tasks.get(tasks.size() - 1);
    }
}
