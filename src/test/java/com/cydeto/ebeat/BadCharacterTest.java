/*
 * Drives the bad-character screens end to end through Robolectric against the backend's store: the
 * SHO's master form records and edits persons, officers and the SHO run checks in direct,
 * beat-planned, self and assigned modes, and a check leads on to the incident report. Each test
 * signs in a user, launches a home screen, follows the intents it starts and then reads what the
 * screens wrote into the store's tables. Rows are seeded either through storedBadCharacter, which
 * inserts straight into the badCharacters table, or through recordThroughMaster, which goes
 * through the master form. Several tests hold a fetched JsonObject and read it again after a later
 * submit, so they rely on the store updating that same object. The refusal tests walk each form's
 * checks in the order its messages appear and confirm that nothing reaches the store.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cydeto.ebeat.server.Store;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

/**
 * The bad-character master (S43F01_SHO, S46F01_SHO), the bad-character check (S12F01,
 * S12F01_SHO) in each mode that sends its own call, and the incident report (S13F01).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadCharacterTest extends ServerTestBase {

    /** Where the SHO marks the person's house, and where the officer stands. */
    private static final double HOUSE_LAT = 12.9165, HOUSE_LNG = 79.1325, LAT = 12.9340, LNG = 79.1360;

    /**
     * Records an eleventh person after ten seeded ones, so the list needs a second page, then
     * edits him through the row's modify button.
     */
    @Test
    public void shoRecordsABadCharacterWithAPhotoAndModifiesHim() {
        // i runs from 1 to 10, so the seeded names are "Person B" to "Person K"; category "1"
        // makes them History Sheeters, and they fill indexes 0 to 9 of the table.
        for (int i = 1; i <= 10; i++) storedBadCharacter("Person " + (char) ('A' + i), "1");
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        S43F01_SHO form = (S43F01_SHO) follow(master(home, R.id.bccMaster));
        fillMaster(form, "Rowdy", "Ravi Kumar", "HS 42/2019", "12, Gandhi Street, Katpadi");
        form.findViewById(R.id.u_submit).performClick();
        waitFor(form::isFinishing);
        assertEquals("Data added successfully", ShadowToast.getTextOfLatestToast());
        // Index 10 is the row the form just added, after the ten seeded ones; this same object is
        // read again after the modify below.
        JsonObject stored = backend.store().table("badCharacters").get(10);
        assertEquals("Rowdy", Store.str(stored, "badCategoryName"));
        assertEquals("1990-05-15", Store.str(stored, "dob"));
        // The age is checked as the plain difference of years, so a birthday later in the current
        // year does not lower it.
        assertEquals(String.valueOf(LocalDate.now().getYear() - 1990), Store.str(stored, "age"));
        // fillMaster moves the device to the house before marking, so the stored latitude is the
        // string "12.9165".
        assertEquals(String.valueOf(HOUSE_LAT), Store.str(stored, "locLat"));
        assertEquals(1, stored.getAsJsonArray("photoUpload").size());

        // The list, ten a page: he is on the second
        S46F01_SHO list = (S46F01_SHO) follow(master(home, R.id.bccList));
        ListView rows = list.findViewById(R.id.list);
        // getCount includes footer views, so subtracting them leaves exactly ten person rows on
        // the first page.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10 + rows.getFooterViewsCount());
        assertEquals("Page 1 of 2", ((TextView) list.pageFooter.findViewById(R.id.page)).getText().toString());
        ListAdapter first = rows.getAdapter();
        list.pageFooter.findViewById(R.id.next).performClick();
        // Next swaps in a new adapter, so the wait compares against the first one and also needs
        // laid-out children before row 0 can be read.
        waitFor(() -> rows.getAdapter() != first && rows.getChildCount() > 0);
        // Eleven rows at ten a page leave one on the second page.
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        View row = rows.getChildAt(0);
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.l1)).getText().toString());
        assertEquals("HS 42/2019", ((TextView) row.findViewById(R.id.l3)).getText().toString());

        // Modify opens the form filled from the row; the photo stays when no new one is taken
        row.findViewById(R.id.modify).performClick();
        // The modify click starts the form as a new screen, taken from the list's started intents.
        S43F01_SHO edit = (S43F01_SHO) follow(nextStarted(list));
        waitFor(() -> "Rowdy".equals(edit.cat.getText().toString()));
        // The form shows the birth date as day-month-year, although the store keeps
        // year-month-day.
        assertEquals("15-05-1990", edit.dob.getText().toString());
        assertEquals(String.valueOf(HOUSE_LAT), edit.lat.getText().toString());
        type(edit, edit.address, "7, Nehru Street, Vellore");
        // Changing the category as well as the address shows that the edit writes both changed
        // fields.
        pick(edit.cat, "History Sheeter");
        edit.findViewById(R.id.u_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Data modified successfully", ShadowToast.getTextOfLatestToast());
        // stored is the object fetched before the edit, so these assertions pass only if the
        // modify changed that row rather than adding a new one.
        assertEquals("7, Nehru Street, Vellore", Store.str(stored, "address"));
        assertEquals("History Sheeter", Store.str(stored, "badCategoryName"));
        assertEquals("1990-05-15", Store.str(stored, "dob"));
        // No new photo was taken, so the one from the first submit is still the only entry.
        assertEquals(1, stored.getAsJsonArray("photoUpload").size());
        // Eleven rows: the ten seeded plus the one recorded; the modify added none.
        assertEquals(11, backend.store().table("badCharacters").size());
    }

    @Test
    public void officerChecksABadCharacterWithAPhotoAndANewPosition() {
        // The person is recorded through the master form so that he has a photo, which the check
        // screen must download; this leaves sho101 signed in until the next line.
        recordThroughMaster("Ravi Kumar");
        signIn("fo101");
        // The officer stands away from the house, so newLat and newLng below can be told apart
        // from the stored locLat.
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.bc).performClick();
        S12F01 check = (S12F01) follow(nextStarted(home));
        choose(check.cat, check.name, "Rowdy", "Ravi Kumar");
        // The stored photo is fetched into photoFile; waiting for a non-empty file shows that the
        // download finished.
        waitFor(() -> check.photoFile != null && check.photoFile.length() > 0);
        assertEquals("History Sheet Number: HS 42/2019", text(check, R.id.hs_no));

        // His marked position on the map
        check.findViewById(R.id.showLoc).performClick();
        Intent map = nextStarted(check);
        // The map screen gets the marked house position as a string extra, not the officer's own
        // position.
        assertEquals(String.valueOf(HOUSE_LAT), map.getStringExtra("sLat"));
        Map_popup popup = (Map_popup) follow(map);
        waitFor(() -> popup.gMap != null && popup.gMap.getMarkers().size() == 1);
        // A delta of 1e-9 allows for the double having gone through a string and back.
        assertEquals(HOUSE_LAT, popup.gMap.getMarkers().get(0).getPosition().latitude, 1e-9);

        // The update panel: a new photo of him, where he is now, and a photo as proof
        check.findViewById(R.id.check).performClick();
        // Turns the camera feature on so that both capture paths below start the camera.
        cameraOn(check);
        check.newImage.performClick();
        answerCamera(check);
        assertNotNull(check.newPhoto);
        check.findViewById(R.id.tagLocation).performClick();
        // Tagging reads the device position set at the start, so the field becomes "12.934", which
        // is String.valueOf(12.9340).
        waitFor(() -> check.txtLat.getText().toString().equals(String.valueOf(LAT)));
        type(check, check.newAdd, "Lodge near the bus stand");
        check.findViewById(R.id.capture).performClick();
        answerCamera(check);
        check.findViewById(R.id.c_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task submitted successfully!", ShadowToast.getTextOfLatestToast());

        // The check writes one task; its detail holds the person and the new position.
        JsonObject task = onlyTask();
        JsonObject detail = task.getAsJsonObject("detail");
        assertEquals("6", Store.str(task, "taskTypeId"));
        assertEquals("Completed", Store.str(task, "taskStatus"));
        assertEquals("21", Store.str(task, "userId"));
        assertEquals("Ravi Kumar", Store.str(detail, "personName"));
        assertEquals("HS 42/2019", Store.str(detail, "historySheetNumber"));
        assertEquals(String.valueOf(LAT), Store.str(detail, "newLat"));
        assertEquals(String.valueOf(LNG), Store.str(detail, "newLng"));
        assertEquals("Lodge near the bus stand", Store.str(detail, "newAddress"));
        // isCheckAll is stored as the string "true".
        assertEquals("true", Store.str(detail, "isCheckAll"));
        // photoUpload carries the new photo of him and imageUpload[] carries the proof photo, one
        // file each.
        assertEquals(1, task.getAsJsonObject("files").getAsJsonArray("photoUpload").size());
        assertEquals(1, task.getAsJsonObject("files").getAsJsonArray("imageUpload[]").size());
    }

    @Test
    public void officerGoesOnFromTheCheckToAnIncidentReport() throws Exception {
        // Category "2" seeds a Rowdy, so choose can find him under that category.
        storedBadCharacter("Ravi Kumar", "2");
        signIn("fo101");
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.bc).performClick();
        S12F01 check = (S12F01) follow(nextStarted(home));
        choose(check.cat, check.name, "Rowdy", "Ravi Kumar");
        // The person's details have loaded once l3 shows and add is filled; the report opened
        // below takes its name and address from them.
        waitFor(() -> check.findViewById(R.id.l3).getVisibility() == View.VISIBLE && !check.add.isEmpty());
        check.findViewById(R.id.submit).performClick();
        // The check's submit starts the report with the person's name and address already filled
        // in.
        S13F01 report = (S13F01) follow(nextStarted(check));
        assertEquals("Ravi Kumar", report.person.getText().toString());
        assertEquals("12, Gandhi Street, Katpadi", report.address.getText().toString());

        pick(report.actionTaken, "Theft");
        cameraOn(report);
        report.findViewById(R.id.capture).performClick();
        answerCamera(report);
        // A second person, and a third one added and removed again (after a photo: S13F01's mend)
        View addPerson = report.layout_2.getChildAt(0);
        addPerson.performClick();
        View second = report.layout_2.getChildAt(1);
        type(report, second.findViewById(R.id.person1), "Suresh");
        type(report, second.findViewById(R.id.number1), "9876543210");
        type(report, second.findViewById(R.id.address1), "3, Anna Salai, Vellore");
        addPerson.performClick();
        View third = report.layout_2.getChildAt(2);
        type(report, third.findViewById(R.id.person1), "Nobody");
        ((ViewGroup) ((ViewGroup) third).getChildAt(0)).getChildAt(3).performClick();
        // Removing the third block through its remove control must leave only the first two
        // blocks.
        assertEquals(2, report.layout_2.getChildCount());
        // A picked PDF joins the camera photo, which is why two files arrive in imageUpload[].
        pickFile(report, "fir-copy.pdf");
        report.findViewById(R.id.submit).performClick();
        waitFor(report::isFinishing);
        assertEquals("Duty performed successfully!", ShadowToast.getTextOfLatestToast());

        JsonObject task = onlyTask();
        JsonObject detail = task.getAsJsonObject("detail");
        assertEquals("4", Store.str(task, "taskTypeId"));
        assertEquals("Completed", Store.str(task, "taskStatus"));
        assertEquals("Theft", Store.str(detail, "incidentTypeName"));
        // The persons sit under detail.detail with the prefilled person first; the removed third
        // block must not appear.
        JsonArray persons = detail.getAsJsonArray("detail");
        assertEquals(2, persons.size());
        assertEquals("Ravi Kumar", Store.str(persons.get(0).getAsJsonObject(), "name"));
        assertEquals("12, Gandhi Street, Katpadi", Store.str(persons.get(0).getAsJsonObject(), "address"));
        assertEquals("Suresh", Store.str(persons.get(1).getAsJsonObject(), "name"));
        assertEquals("9876543210", Store.str(persons.get(1).getAsJsonObject(), "mobile"));
        // One camera photo plus the picked PDF.
        assertEquals(2, task.getAsJsonObject("files").getAsJsonArray("imageUpload[]").size());
    }

    /**
     * The beat's submit opens BeatTask, whose bad-character card plans the check; the officer's
     * pending tasks (S19F01) then offer the row's modify and start.
     */
    @Test
    public void officerPlansACheckOnHisBeatMovesItToAnotherPersonAndPerformsIt() {
        storedBadCharacter("Ravi Kumar", "2");
        // Keeps the second person's id to check that the move rewrote badCharacterId.
        String second = storedBadCharacter("Mani Vel", "2");
        signIn("fo101");
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);

        BeatTask hub = newBeat(home);
        hub.findViewById(R.id.bcc).performClick();
        S12F01 plan = (S12F01) follow(nextStarted(hub));
        choose(plan.cat, plan.name, "Rowdy", "Ravi Kumar");
        // b_submit is the planning submit, which stores a Pending task rather than a completed
        // check.
        plan.findViewById(R.id.b_submit).performClick();
        waitFor(plan::isFinishing);
        assertEquals("Task added successfully", ShadowToast.getTextOfLatestToast());
        JsonObject task = onlyTask();
        // The planned task is tied to the beat just created, the first row of the beats table.
        assertEquals(Store.str(backend.store().table("beats").get(0), "beatId"), Store.str(task, "beatId"));
        // userIds is a JSON array of id strings holding a single entry.
        assertEquals("[\"21\"]", task.get("userIds").toString());
        assertEquals("Pending", Store.str(task, "taskStatus"));
        assertEquals("Ravi Kumar", Store.str(task.getAsJsonObject("detail"), "personName"));

        // The task list is opened again from home each time, so it reflects the current store.
        S19F01 tasks = pendingTasks(home, screen -> screen.layout_2);
        // The row's end button opens the check in modify mode for this task.
        tasks.layout_2.getChildAt(0).findViewById(R.id.end).performClick();
        S12F01 change = (S12F01) follow(nextStarted(tasks));
        // Waits until the form is filled from the task, address included, before the person is
        // changed.
        waitFor(() -> "Ravi Kumar".equals(change.name.getText().toString()) && !change.add.isEmpty());
        pick(change.name, "Mani Vel");
        change.findViewById(R.id.b_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals("Task modified successfully", ShadowToast.getTextOfLatestToast());
        // task is the object fetched at planning time; the modify must rewrite it in place with
        // the second person's id and name.
        assertEquals(second, Store.str(task.getAsJsonObject("detail"), "badCharacterId"));
        assertEquals("Mani Vel", Store.str(task.getAsJsonObject("detail"), "personName"));

        // Reopened so that the row reflects the modified task.
        tasks = pendingTasks(home, screen -> screen.layout_2);
        tasks.layout_2.getChildAt(0).findViewById(R.id.start).performClick();
        S12F01 perform = (S12F01) follow(nextStarted(tasks));
        // The perform screen shows the person the task now names, with the label and name joined
        // as shown.
        waitFor(() -> text(perform, R.id.m_name).equals("Name :Mani Vel"));
        perform.findViewById(R.id.comment).performClick();
        type(perform, perform.commentsInput, "Found at home");
        cameraOn(perform);
        perform.findViewById(R.id.capture).performClick();
        answerCamera(perform);
        perform.findViewById(R.id.c_submit).performClick();
        waitFor(perform::isFinishing);
        assertEquals("Task performed successfully!", ShadowToast.getTextOfLatestToast());
        // Performing completes the planned task rather than adding another one, so the same object
        // turns Completed.
        assertEquals("Completed", Store.str(task, "taskStatus"));
        assertEquals("Found at home", Store.str(task.getAsJsonObject("detail"), "comments"));
        assertEquals(1, task.getAsJsonObject("files").getAsJsonArray("imageUpload[]").size());
    }

    /** Self and Assign from the drawer; then TaskListAdapterSho's modify button. */
    @Test
    public void shoChecksHimHimselfAssignsACheckAndReassignsIt() {
        storedBadCharacter("Ravi Kumar", "2");
        signIn("sho101");
        setPosition(LAT, LNG);
        S03F01_SHO home = launch(S03F01_SHO.class);

        // The SHO's check is opened from the drawer's header, once for each mode.
        S12F01_SHO self = openShoCheck(home);
        choose(self.cat, self.name, "Rowdy", "Ravi Kumar");
        // self selects the mode in which the SHO does the check himself.
        self.self.performClick();
        self.findViewById(R.id.check).performClick();
        cameraOn(self);
        self.findViewById(R.id.capture).performClick();
        answerCamera(self);
        // A mistyped position is refused, however short
        type(self, self.txtLat, "12,934");
        type(self, self.txtLng, "79.1360");
        self.findViewById(R.id.c_submit).performClick();
        assertEquals("Invalid Latitude!", ShadowToast.getTextOfLatestToast());
        // Both fields blank passes, while a malformed latitude was refused above.
        type(self, self.txtLat, "");
        type(self, self.txtLng, "");
        self.findViewById(R.id.c_submit).performClick();
        waitFor(self::isFinishing);
        assertEquals("Task submitted successfully!", ShadowToast.getTextOfLatestToast());
        JsonObject done = onlyTask();
        assertEquals("11", Store.str(done, "userId"));
        assertEquals("Completed", Store.str(done, "taskStatus"));

        // A second check in assign mode, on the same person.
        S12F01_SHO assign = openShoCheck(home);
        choose(assign.cat, assign.name, "Rowdy", "Ravi Kumar");
        assign.assign.performClick();
        // assignTo opens the officer choice, and pickOfficer chooses fo102.
        assign.assignTo.performClick();
        pickOfficer(assign, "fo102");
        assign.findViewById(R.id.b_submit).performClick();
        waitFor(assign::isFinishing);
        assertEquals("Task assigned successfully", ShadowToast.getTextOfLatestToast());
        // Index 1 is the assigned task, after the completed self check at index 0.
        JsonObject task = backend.store().table("tasks").get(1);
        assertEquals("[\"22\"]", task.get("userIds").toString());
        assertEquals("Pending", Store.str(task, "taskStatus"));
        // An assigned check is stored with beatId "0", unlike the beat-planned check whose beatId
        // names its beat.
        assertEquals("0", Store.str(task, "beatId"));
        assertEquals("Ravi Kumar", Store.str(task.getAsJsonObject("detail"), "personName"));

        // Task → Create (S35F01_SHO, the tasks that can be modified) → the row's modify
        home.findViewById(R.id.p_task).performClick();
        // The Task button opens a dialog whose create item starts S35F01_SHO.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create).performClick();
        S35F01_SHO list = (S35F01_SHO) follow(nextStarted(home));
        // Categories and officers load asynchronously, and the taps below need both lists filled.
        waitFor(() -> list.cat_list.contains("Bad Character Check") && !list.fo_list.isEmpty());
        // The category is tapped by its index in cat_list, so the order of that list does not
        // matter.
        tap(list.cat, list.cat_list.indexOf("Bad Character Check"));
        // The first officer in the list is chosen.
        tap(list.assignTo, 0);
        list.findViewById(R.id.search).performClick();
        waitFor(() -> list.listView.getAdapter() != null);
        // The row view is built straight from the adapter instead of waiting for layout, and its
        // modify button is clicked.
        list.listView.getAdapter().getView(0, null, list.listView).findViewById(R.id.modify).performClick();
        S12F01_SHO modify = (S12F01_SHO) follow(nextStarted(list));
        waitFor(() -> "Ravi Kumar".equals(modify.name.getText().toString()) && !modify.add.isEmpty());
        modify.assignTo.performClick();
        pickOfficer(modify, "fo101");
        modify.findViewById(R.id.b_submit).performClick();
        waitFor(modify::isFinishing);
        assertEquals("Task modified successfully", ShadowToast.getTextOfLatestToast());
        // task is the same object read after the assign; the modify rewrites its userIds in place
        // to the officer picked.
        assertEquals("[\"21\"]", task.get("userIds").toString());
    }

    /** Category and person picked from suggestions narrowed by typing. */
    @Test
    public void shoAssignsACheckPickedFromFilteredSuggestions() {
        storedBadCharacter("Ravi Kumar", "2");
        String mani = storedBadCharacter("Mani Vel", "2");
        signIn("sho101");
        S12F01_SHO check = openShoCheck(launch(S03F01_SHO.class));
        // Typing "Row" narrows the category suggestions and "Man" narrows the person ones, leaving
        // the wanted entry to pick.
        suggest(check, check.cat, "Row");
        suggest(check, check.name, "Man");
        check.assign.performClick();
        check.assignTo.performClick();
        pickOfficer(check, "fo102");
        check.findViewById(R.id.b_submit).performClick();
        waitFor(check::isFinishing);
        // The task names Mani Vel's id, not the first-stored person's.
        assertEquals(mani, Store.str(onlyTask().getAsJsonObject("detail"), "badCharacterId"));
    }

    @Test
    public void masterFormRefusesMissingAndBadFields() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        S43F01_SHO form = (S43F01_SHO) follow(master(home, R.id.bccMaster));
        // Waits for the category adapter so that pick has entries to choose from.
        waitFor(() -> form.cat.getAdapter() != null);
        View submit = form.findViewById(R.id.u_submit);
        // Each submit stops at the first failing field, in the order category, name, history sheet
        // number, address, location; each step fixes one field and expects the next message.
        submit.performClick();
        assertEquals("Please select the Category!", String.valueOf(form.catLay.getError()));
        pick(form.cat, "Rowdy");
        submit.performClick();
        assertEquals("Please enter the name!", String.valueOf(form.nameLay.getError()));
        // "Ravi 2" is refused as a name while "Ravi" passes.
        type(form, form.name, "Ravi 2");
        submit.performClick();
        assertEquals("Invalid Name!", String.valueOf(form.nameLay.getError()));
        type(form, form.name, "Ravi");
        submit.performClick();
        // The history sheet number's error shows on mobLay.
        assertEquals("Please enter the History Sheet No.!", String.valueOf(form.mobLay.getError()));
        type(form, form.no, "HS 1");
        submit.performClick();
        assertEquals("Please enter the address!", String.valueOf(form.addLay.getError()));
        // "12/4" is refused as an address while "12, Gandhi Street" passes.
        type(form, form.address, "12/4");
        submit.performClick();
        assertEquals("Invalid Address!", String.valueOf(form.addLay.getError()));
        type(form, form.address, "12, Gandhi Street");
        submit.performClick();
        // With every field valid but no location marked, only a toast is shown.
        assertEquals("Mark the correct location!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // No refused submit may write a row.
        assertTrue(backend.store().table("badCharacters").isEmpty());
    }

    @Test
    public void checkRefusesBadPositionsAndNoFiles() {
        storedBadCharacter("Ravi Kumar", "2");
        signIn("fo101");
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.bc).performClick();
        S12F01 check = (S12F01) follow(nextStarted(home));
        // No seeded person is an Ex-Convict, which gives the empty-category toast; Ravi is a
        // Rowdy.
        pick(check.cat, "Ex-Convict");
        waitFor(() -> "No data available for the given category!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        choose(check.cat, check.name, "Rowdy", "Ravi Kumar");
        check.findViewById(R.id.check).performClick();

        // Deleting before any new photo is taken only shows a toast.
        check.imgDelete.performClick();
        assertEquals("No photo available to delete", ShadowToast.getTextOfLatestToast());
        cameraOn(check);
        check.newImage.performClick();
        answerCamera(check);
        // Deleting the new photo leaves none, so the file check at the end still fails.
        check.imgDelete.performClick();
        assertEquals("New photo removed!", ShadowToast.getTextOfLatestToast());

        View submit = check.findViewById(R.id.c_submit);
        // A latitude with the longitude left blank is refused on the longitude.
        type(check, check.txtLat, "12.9340");
        submit.performClick();
        assertEquals("Invalid Longitude!", ShadowToast.getTextOfLatestToast());
        // A comma in place of the decimal point is refused.
        type(check, check.txtLat, "12,934");
        type(check, check.txtLng, "79.1360");
        submit.performClick();
        assertEquals("Invalid Latitude!", ShadowToast.getTextOfLatestToast());
        // A blank latitude with a longitude given is refused too, unlike the blank pair accepted
        // in the SHO test.
        type(check, check.txtLat, "");
        submit.performClick();
        assertEquals("Invalid Latitude!", ShadowToast.getTextOfLatestToast());
        // With a valid pair the position checks pass, so the missing files give the last refusal.
        type(check, check.txtLat, "12.9340");
        submit.performClick();
        assertEquals("Please give an update through files!", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        assertTrue(backend.store().table("tasks").isEmpty());
    }

    @Test
    public void incidentReportRefusesMissingAndBadFields() {
        signIn("fo101");
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);
        // The incident report opened straight from home, with nothing prefilled.
        home.findViewById(R.id.incident_check).performClick();
        S13F01 report = (S13F01) follow(nextStarted(home));
        waitFor(() -> report.actionTaken.getAdapter() != null);
        View submit = report.findViewById(R.id.submit);
        // Refusals come in the order incident type, empty name, invalid name, mobile, address,
        // files; an empty name shows on personLay while the others are toasts.
        submit.performClick();
        assertEquals("Select the Incident Type!", ShadowToast.getTextOfLatestToast());
        pick(report.actionTaken, "Road Accident");
        submit.performClick();
        assertEquals("Person name cannot be empty!", String.valueOf(report.personLay.getError()));
        type(report, report.person, "Ravi 2");
        submit.performClick();
        assertEquals("Invalid Person name!", ShadowToast.getTextOfLatestToast());
        type(report, report.person, "Ravi");
        // Five digits are refused as a mobile number; clearing it lets submit go on, so the mobile
        // may be left blank.
        type(report, report.mobile, "98765");
        submit.performClick();
        assertEquals("Invalid mobile no!", ShadowToast.getTextOfLatestToast());
        type(report, report.mobile, "");
        type(report, report.address, "12/4");
        submit.performClick();
        assertEquals("Invalid address!", ShadowToast.getTextOfLatestToast());
        // A blank address was not reported earlier because the name and mobile checks come first.
        type(report, report.address, "");
        submit.performClick();
        assertEquals("Address cannot be empty!", ShadowToast.getTextOfLatestToast());
        type(report, report.address, "12, Gandhi Street");
        submit.performClick();
        assertEquals("Please give an update through files!", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertTrue(backend.store().table("tasks").isEmpty());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Fills S43F01_SHO: category, name, history sheet number, address, date of birth, a photo, his house's position. */
    private void fillMaster(S43F01_SHO form, String category, String name, String hsNo, String address) {
        // Set first so that the mark button reads the house position, not where the officer
        // stands.
        setPosition(HOUSE_LAT, HOUSE_LNG);
        pick(form.cat, category);
        type(form, form.name, name);
        type(form, form.no, hsNo);
        type(form, form.address, address);
        form.dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate's month is zero-based, so 4 is May and the field shows "15-05-1990".
        picker.updateDate(1990, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so that the picked date reaches the field before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15-05-1990", form.dob.getText().toString());
        cameraOn(form);
        form.imageView.performClick();
        answerCamera(form);
        form.findViewById(R.id.mark).performClick();
        // Mark fills lat from the device position; the wait covers the location arriving later.
        waitFor(() -> form.lat.getText().toString().equals(String.valueOf(HOUSE_LAT)));
    }

    /** sho101 records a Rowdy with a photo through the master card. */
    private void recordThroughMaster(String name) {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        S43F01_SHO form = (S43F01_SHO) follow(master(home, R.id.bccMaster));
        fillMaster(form, "Rowdy", name, "HS 42/2019", "12, Gandhi Street, Katpadi");
        form.findViewById(R.id.u_submit).performClick();
        waitFor(form::isFinishing);
    }

    /** A bad character of Vellore North PS (101) without a photo, in BadCharacterApi's row layout; returns his id. */
    private String storedBadCharacter(String name, String categoryId) {
        JsonObject row = new JsonObject();
        row.addProperty("badCategoryId", categoryId);
        // Only category "1" is named History Sheeter and every other id becomes Rowdy, matching
        // the Rowdy choices in the tests that seed with "2".
        row.addProperty("badCategoryName", categoryId.equals("1") ? "History Sheeter" : "Rowdy");
        row.addProperty("personName", name);
        row.addProperty("historySheetNumber", "HS 7/2015");
        row.addProperty("address", "12, Gandhi Street, Katpadi");
        row.addProperty("dob", "1985-01-20");
        row.addProperty("age", "40");
        row.addProperty("locLat", String.valueOf(HOUSE_LAT));
        row.addProperty("locLng", String.valueOf(HOUSE_LNG));
        // Seeded rows have no photo and an empty photoUpload array.
        row.addProperty("isPhoto", false);
        row.add("photoUpload", new JsonArray());
        row.addProperty("policeStationId", "101");
        row.addProperty("createdDate", Store.now());
        // insert stores the key under "id", and the id is read back as a string.
        return Store.str(backend.store().insert("badCharacters", "id", row), "id");
    }

    private S12F01_SHO openShoCheck(S03F01_SHO home) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The bad-character check entry sits in the drawer's header view, not in its menu.
        drawer.getHeaderView(0).findViewById(R.id.l_bcc).performClick();
        return (S12F01_SHO) follow(nextStarted(home));
    }

    /** The check's category, then the person from the station's bad characters of it. */
    private void choose(AutoCompleteTextView category, AutoCompleteTextView name, String categoryName, String personName) {
        pick(category, categoryName);
        pick(name, personName);
    }

    /** The device has a camera app. */
    private static void cameraOn(Activity screen) {
        // Turned on before a capture click so that the screen's camera check lets answerCamera
        // reply.
        shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /** The file chooser, answered with a file the user picks (through the app's FileProvider). */
    private void pickFile(S13F01 screen, String name) throws Exception {
        // Written under the app's files directory so that FileProvider can hand out a URI for it.
        File file = new File(screen.getFilesDir(), "picked/" + name);
        file.getParentFile().mkdirs();
        byte[] bytes = "%PDF-1.4 copy of the FIR".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(file.toPath(), bytes);
        Uri picked = FileProvider.getUriForFile(screen, "com.cydeto.ebeat.provider", file);
        // The content resolver returns these bytes for the URI, so the screen reads the PDF
        // without the provider's own stream.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        screen.findViewById(R.id.choose).performClick();
        // The choose button must have started a GET_CONTENT request; it is answered with RESULT_OK
        // and the URI as data.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
