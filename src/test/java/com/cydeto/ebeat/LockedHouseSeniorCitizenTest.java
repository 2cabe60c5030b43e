/*
 * Drives the locked-house and senior-citizen screens end to end against an in-process backend and
 * then reads back what that backend stored. Each test signs in as the station head sho101 or the
 * officer fo101 and sets the device position before launching a home screen, because the mark
 * buttons fill coordinates from that position. It then clicks through the screens and waits for
 * the screen to finish, or checks that it refused. Finally it compares the latest toast, snackbar
 * or field error and the rows in the store's "tasks", "lockedHouses", "seniorCitizens" and "beats"
 * tables. The private helpers at the end insert fixtures straight into the store and return ids or
 * rows that the assertions compare against.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cydeto.ebeat.server.Store;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The locked-house and senior-citizen masters (S41F01_SHO / S44F01_SHO, S42F01_SHO /
 * S45F01_SHO) and their checks (S15F01, S16F01 and the SHO twins) in each mode that sends its own
 * call, registered and unregistered. Records are kept in HouseApi's tables, checks in "tasks".
 */
public class LockedHouseSeniorCitizenTest extends ServerTestBase {

    /**
     * One fixed position serves both the simulated device and the inserted fixtures, so a marked
     * location and a seeded one store the same text. Both sides go through String.valueOf: 12.9340
     * is stored and compared as "12.934", so the trailing zero never causes a mismatch.
     */
    private static final double LAT = 12.9340, LNG = 79.1360;
    /**
     * Screens show dates as dd-MM-yyyy, while the store keeps ISO text from LocalDate.toString.
     * For example, a FROM of tomorrow appears on screen as FROM.format(DAY) but in the row as
     * FROM.toString().
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Both values are computed once when the class loads: FROM is tomorrow and TO is ten days
     * ahead. TO therefore always lies after FROM and after today.
     */
    private static final LocalDate FROM = LocalDate.now().plusDays(1), TO = LocalDate.now().plusDays(10);

    /**
     * Adds a house through the master form, finds it as the first row of the list screen, reopens
     * it through that row's modify button and changes only the address. The same S41F01_SHO class
     * serves both add and edit.
     */
    @Test
    public void shoAddsListsAndModifiesALockedHouse() {
        signIn("sho101");
        setPosition(LAT, LNG);
        S03F01_SHO home = launch(S03F01_SHO.class);
        S41F01_SHO add = (S41F01_SHO) follow(master(home, R.id.lhMaster));
        type(add, add.identity, "Green villa, door 4");
        type(add, add.address, "12 Gandhi road, Vellore");
        pickDate(add.s_date, FROM);
        pickDate(add.e_date, TO);
        // The mark button fills the latitude field asynchronously, so submitting before the wait
        // would find no coordinates.
        add.findViewById(R.id.mark).performClick();
        waitFor(() -> add.lat.getText().toString().equals(String.valueOf(LAT)));
        add.findViewById(R.id.u_submit).performClick();
        waitFor(add::isFinishing);
        assertEquals("Data added successfully", ShadowToast.getTextOfLatestToast());

        // The list is opened from the home screen again; the list row shows the dates in display
        // form, not ISO form.
        S44F01_SHO list = (S44F01_SHO) follow(master(home, R.id.lhList));
        View row = shownRow(list.listView, 0);
        assertEquals("Green villa, door 4", text(row, R.id.l1));
        assertEquals(FROM.format(DAY), text(row, R.id.l3));
        assertEquals(TO.format(DAY), text(row, R.id.l4));
        row.findViewById(R.id.modify).performClick();
        S41F01_SHO edit = (S41F01_SHO) follow(nextStarted(list));
        assertEquals("12 Gandhi road, Vellore", edit.address.getText().toString());
        assertEquals(TO.format(DAY), edit.e_date.getText().toString());
        type(edit, edit.address, "14 Gandhi road, Vellore");
        edit.findViewById(R.id.u_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Data modified successfully", ShadowToast.getTextOfLatestToast());

        // The stored row keeps the original from-date and the marked latitude next to the edited
        // address. It carries station 101, which the form never asked for.
        JsonObject stored = only("lockedHouses");
        assertEquals("14 Gandhi road, Vellore", Store.str(stored, "address"));
        assertEquals(FROM.toString(), Store.str(stored, "fromDate"));
        assertEquals(String.valueOf(LAT), Store.str(stored, "locLat"));
        assertEquals("101", Store.str(stored, "policeStationId"));
    }

    /**
     * Same add, list and modify round trip for the senior-citizen master. Here the edit changes
     * the mobile number and leaves the other typed fields alone.
     */
    @Test
    public void shoAddsListsAndModifiesASeniorCitizen() {
        signIn("sho101");
        setPosition(LAT, LNG);
        S03F01_SHO home = launch(S03F01_SHO.class);
        S42F01_SHO add = (S42F01_SHO) follow(master(home, R.id.sccMaster));
        type(add, add.name, "Lakshmi Ammal");
        type(add, add.age, "78");
        type(add, add.noOfPer, "2");
        type(add, add.mob, "9840012345");
        type(add, add.address, "5 Temple street, Vellore");
        add.findViewById(R.id.mark).performClick();
        waitFor(() -> add.lat.getText().toString().equals(String.valueOf(LAT)));
        add.findViewById(R.id.u_submit).performClick();
        waitFor(add::isFinishing);
        assertEquals("Data added successfully", ShadowToast.getTextOfLatestToast());

        S45F01_SHO list = (S45F01_SHO) follow(master(home, R.id.sccList));
        View row = shownRow(list.listView, 0);
        assertEquals("Lakshmi Ammal", text(row, R.id.l1));
        // Column l4 of a senior-citizen row carries the mobile number; the house list uses l4 for
        // the end date.
        assertEquals("9840012345", text(row, R.id.l4));
        row.findViewById(R.id.modify).performClick();
        S42F01_SHO edit = (S42F01_SHO) follow(nextStarted(list));
        // The edit form is refilled from the stored record: the "2" typed into noOfPer on add
        // comes back here.
        assertEquals("2", edit.noOfPer.getText().toString());
        type(edit, edit.mob, "9840054321");
        edit.findViewById(R.id.u_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Data modified successfully", ShadowToast.getTextOfLatestToast());

        // Name and age survive the modify unchanged, so only the edited field differs from what
        // was added.
        JsonObject stored = only("seniorCitizens");
        assertEquals("9840054321", Store.str(stored, "mobileNo"));
        assertEquals("Lakshmi Ammal", Store.str(stored, "personName"));
        assertEquals("78", Store.str(stored, "age"));
    }

    /**
     * Seeds two houses, one locked until TO and one whose lock ended yesterday, then completes a
     * check on the valid one from the officer's home card.
     */
    @Test
    public void officerChecksARegisteredLockedHouse() {
        String house = house("Green villa, door 4", TO);
        house("Old mill quarters", LocalDate.now().minusDays(1));
        signIn("fo101");
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.lock_house).performClick();
        S15F01 check = (S15F01) follow(nextStarted(home));
        // A house locked till yesterday is no longer offered
        waitFor(() -> !check.allData.isEmpty());
        // Only the house locked till TO is listed.
        assertEquals(1, check.allData.size());
        choose(check, check.editText, check.listView, "Green villa, door 4");
        waitFor(() -> check.findViewById(R.id.buttons).getVisibility() == View.VISIBLE);
        // The selected house's end date is shown in display form with an "End Date: " prefix.
        assertEquals("End Date: " + TO.format(DAY), text(check.getWindow().getDecorView(), R.id.endDate));
        type(check, check.com1, "Locks intact, neighbours informed");
        check.findViewById(R.id.r_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task submitted successfully!", ShadowToast.getTextOfLatestToast());

        // A direct registered check is stored as task type 10, already Completed, under user 21
        // for fo101. Its detail refers to the id that house() returned and copies the house's
        // identification.
        JsonObject task = onlyTask();
        JsonObject detail = task.getAsJsonObject("detail");
        assertEquals("10", Store.str(task, "taskTypeId"));
        assertEquals("Completed", Store.str(task, "taskStatus"));
        assertEquals("21", Store.str(task, "userId"));
        assertEquals(house, Store.str(detail, "lockedHouseId"));
        assertEquals("Green villa, door 4", Store.str(detail, "identification"));
        assertEquals("Locks intact, neighbours informed", Store.str(detail, "comments"));
    }

    /**
     * With no houses seeded, the officer switches to the unregistered section and fills identity
     * and address. Ticking the register box then lets him pick a till date. Camera permission is
     * granted because the section's update is a photo.
     */
    @Test
    public void officerChecksAnUnregisteredHouseAndRegistersItTillADate() {
        signIn("fo101");
        setPosition(LAT, LNG);
        grant(Manifest.permission.CAMERA);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.lock_house).performClick();
        S15F01 check = (S15F01) follow(nextStarted(home));
        // Waiting on the empty-list toast makes sure the list load has finished before the section
        // is switched.
        waitFor(() -> "No data found!".equals(ShadowToast.getTextOfLatestToast()));
        check.findViewById(R.id.un_reg).performClick();
        type(check, check.identity, "Blue house near tank");
        type(check, check.address, "3 Lake view, Vellore");
        check.findViewById(R.id.mark).performClick();
        waitFor(() -> check.coordinates != null);
        check.checkBox.performClick();
        pickDate(check.s_date, TO);
        takePhoto(check, check.v_un_reg);
        check.findViewById(R.id.u_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task submitted successfully!", ShadowToast.getTextOfLatestToast());

        JsonObject task = onlyTask();
        assertEquals("21", Store.str(task, "userId"));
        JsonObject detail = task.getAsJsonObject("detail");
        // registerTypeId "2" marks an unregistered check, and isRegister "1" records that the box
        // was ticked.
        assertEquals("2", Store.str(detail, "registerTypeId"));
        assertEquals("1", Store.str(detail, "isRegister"));
        assertEquals(TO.toString(), Store.str(detail, "tillDate"));
        // The ticked "register" puts the house into the station's master until that date
        JsonObject registered = only("lockedHouses");
        assertEquals(Store.str(registered, "id"), Store.str(detail, "registeredId"));
        assertEquals("Blue house near tank", Store.str(registered, "identification"));
        // The new master row's lock starts on the day of the check and ends on the picked till
        // date. It links back to the task through registeredId and takes the marked latitude.
        assertEquals(LocalDate.now().toString(), Store.str(registered, "fromDate"));
        assertEquals(TO.toString(), Store.str(registered, "toDate"));
        assertEquals(String.valueOf(LAT), Store.str(registered, "locLat"));
        assertEquals("101", Store.str(registered, "policeStationId"));
    }

    /**
     * Checks a seeded senior citizen from the officer's senior-citizen card. A photo is the only
     * update given, and that is enough for submission.
     */
    @Test
    public void officerChecksARegisteredSeniorCitizen() {
        // An empty till date means the seeded row gets no tillDate property at all.
        String citizen = citizen("Lakshmi Ammal", "");
        signIn("fo101");
        setPosition(LAT, LNG);
        grant(Manifest.permission.CAMERA);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.sc).performClick();
        S16F01 check = (S16F01) follow(nextStarted(home));
        choose(check, check.editText, check.listView, "Lakshmi Ammal");
        waitFor(() -> check.findViewById(R.id.buttons).getVisibility() == View.VISIBLE);
        // Choosing the citizen shows the seeded mobile number with the "Mobile No : " prefix.
        assertEquals("Mobile No : 9840012345", text(check.getWindow().getDecorView(), R.id.m_mob));
        takePhoto(check, check.v_reg);
        check.findViewById(R.id.r_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task submitted successfully!", ShadowToast.getTextOfLatestToast());

        // Senior-citizen checks are stored as task type 11. The single photo lands as one entry of
        // the "imageUpload[]" array under files.
        JsonObject task = onlyTask();
        assertEquals("11", Store.str(task, "taskTypeId"));
        assertEquals("21", Store.str(task, "userId"));
        assertEquals(citizen, Store.str(task.getAsJsonObject("detail"), "seniorCitizenId"));
        assertEquals("Lakshmi Ammal", Store.str(task.getAsJsonObject("detail"), "personName"));
        assertEquals(1, task.getAsJsonObject("files").getAsJsonArray("imageUpload[]").size());
    }

    /**
     * The station head opens the locked-house check from the drawer header and assigns it to fo101
     * instead of doing it himself. No position is set for this path.
     */
    @Test
    public void shoAssignsALockedHouseCheckToAnOfficer() {
        house("Green villa, door 4", TO);
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getHeaderView(0).findViewById(R.id.l_lhc).performClick();
        S15F01_SHO check = (S15F01_SHO) follow(nextStarted(home));
        choose(check, check.editText, check.listView, "Green villa, door 4");
        waitFor(() -> check.findViewById(R.id.buttons).getVisibility() == View.VISIBLE);
        check.assign.performClick();
        check.assignTo.performClick();
        pickOfficer(check, "fo101");
        check.findViewById(R.id.r_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task assigned successfully", ShadowToast.getTextOfLatestToast());

        JsonObject task = onlyTask();
        // An assignment stores the chosen officer in a userIds array, ["21"] here, rather than one
        // userId. The task stays Pending.
        assertEquals("[\"21\"]", task.get("userIds").toString());
        assertEquals("Pending", Store.str(task, "taskStatus"));
        assertEquals("Green villa, door 4", Store.str(task.getAsJsonObject("detail"), "identification"));
    }

    /**
     * The station head checks an unregistered citizen himself and ticks register with TO as the
     * till date. He gives a picked file as the update, where other tests take a photo.
     */
    @Test
    public void shoChecksAnUnregisteredSeniorCitizenHimselfAndRegistersHim() {
        signIn("sho101");
        setPosition(LAT, LNG);
        grant(Manifest.permission.CAMERA);
        S03F01_SHO home = launch(S03F01_SHO.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getHeaderView(0).findViewById(R.id.l_scc).performClick();
        S16F01_SHO check = (S16F01_SHO) follow(nextStarted(home));
        check.findViewById(R.id.un_reg).performClick();
        check.self.performClick();
        type(check, check.name, "Ramaswamy");
        type(check, check.age, "81");
        type(check, check.mob, "9840067890");
        type(check, check.noOfPer, "1");
        type(check, check.address, "9 Fort road, Vellore");
        check.findViewById(R.id.mark).performClick();
        waitFor(() -> check.coordinates != null);
        check.checkBox.performClick();
        pickDate(check.s_date, TO);
        // This section's camera asks for no output file; a picked file is the update
        pickFile(check, check.v_un_reg, "visit.pdf");
        check.findViewById(R.id.u_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task submitted successfully!", ShadowToast.getTextOfLatestToast());

        // The picked file counts as the one image upload. The task is Completed under userId "11",
        // the signed-in sho101. The new master row carries TO as its tillDate.
        JsonObject task = onlyTask();
        assertEquals(1, task.getAsJsonObject("files").getAsJsonArray("imageUpload[]").size());
        assertEquals("Completed", Store.str(task, "taskStatus"));
        assertEquals("11", Store.str(task, "userId"));
        JsonObject registered = only("seniorCitizens");
        assertEquals("Ramaswamy", Store.str(registered, "personName"));
        assertEquals(TO.toString(), Store.str(registered, "tillDate"));
    }

    /** Self, unregistered, a photo given: the house's own position must be marked first. */
    @Test
    public void shoChecksAnUnregisteredHouseHimselfOnlyWithAMarkedLocation() {
        house("Green villa, door 4", TO);
        signIn("sho101");
        setPosition(LAT, LNG);
        S03F01_SHO home = launch(S03F01_SHO.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getHeaderView(0).findViewById(R.id.l_lhc).performClick();
        S15F01_SHO check = (S15F01_SHO) follow(nextStarted(home));
        // The registered house looked at first leaves its position behind
        choose(check, check.editText, check.listView, "Green villa, door 4");
        // Choosing the registered house fills coordinates, so this wait passes without the mark
        // button ever being pressed.
        waitFor(() -> check.coordinates != null);
        check.findViewById(R.id.un_reg).performClick();
        check.self.performClick();
        type(check, check.identity, "Blue house near tank");
        type(check, check.address, "3 Lake view, Vellore");
        takePhoto(check, check.v_un_reg);
        check.findViewById(R.id.u_submit).performClick();
        // The refusal shows as a toast right on submit, with no wait needed.
        assertEquals("Mark the correct location!", ShadowToast.getTextOfLatestToast());
        // Three seconds of main-looper time let any delayed work run before the test confirms the
        // screen stayed open and no task was written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(check.isFinishing());
        assertTrue(backend.store().table("tasks").isEmpty());
    }

    /** Beat mode: home → Beat → Create, an investigation beat, and the hub's locked-house card. */
    @Test
    public void officerAddsALockedHouseCheckToHisBeat() {
        // Seeds a house, then creates an investigation beat with a crime number through the Beat
        // dialog and the BeatCreate form. From the BeatTask hub it reaches the same S15F01 check
        // screen in beat mode.
        house("Green villa, door 4", TO);
        signIn("fo101");
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.beat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        BeatCreate form = (BeatCreate) follow(nextStarted(home));
        form.findViewById(R.id.r6).performClick();
        type(form, form.crimeNo, "CR 12/2024");
        form.findViewById(R.id.next).performClick();
        BeatTask hub = (BeatTask) follow(nextStarted(form));
        hub.findViewById(R.id.lh).performClick();
        S15F01 check = (S15F01) follow(nextStarted(hub));
        choose(check, check.editText, check.listView, "Green villa, door 4");
        waitFor(() -> check.findViewById(R.id.buttons).getVisibility() == View.VISIBLE);
        check.findViewById(R.id.r_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task added successfully", ShadowToast.getTextOfLatestToast());

        JsonObject task = onlyTask();
        // The task is tied to the beat row that the form created, matched by beatId.
        assertEquals(Store.str(only("beats"), "beatId"), Store.str(task, "beatId"));
        assertEquals("[\"21\"]", task.get("userIds").toString());
        assertEquals("Pending", Store.str(task, "taskStatus"));
    }

    /** Modify: home → pending tasks (S19F01) → the locked-house row's modify button. */
    @Test
    public void officerModifiesAnUnregisteredBeatCheck() {
        // The assertions at the end read these same JsonObjects after the screen finishes, so they
        // see whatever the modify wrote into them.
        JsonObject task = pendingUnregisteredHouse();
        JsonObject detail = task.getAsJsonObject("detail");
        signIn("fo101");
        S19F01 tasks = pendingTasks();
        waitFor(() -> tasks.layout1.getChildCount() == 1);
        tasks.layout1.getChildAt(0).findViewById(R.id.end).performClick();
        S15F01 check = (S15F01) follow(nextStarted(tasks));
        // The stored ISO till date comes back in display form in s_date.
        assertEquals(TO.format(DAY), check.s_date.getText().toString());
        type(check, check.address, "4 Lake view, Vellore");
        check.findViewById(R.id.u_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task modified successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("4 Lake view, Vellore", Store.str(detail, "address"));
        assertEquals(TO.toString(), Store.str(detail, "tillDate"));
        // A modify keeps the task Pending, and the till date it was seeded with is kept as well.
        assertEquals("Pending", Store.str(task, "taskStatus"));
    }

    /** Perform: home → pending tasks (S19F01) → the senior-citizen row's start button. */
    @Test
    public void officerPerformsAnAssignedSeniorCitizenCheck() {
        // The citizen is seeded without a till date and referenced by id from a pending registered
        // check.
        String citizen = citizen("Lakshmi Ammal", "");
        JsonObject task = pendingRegisteredCitizen(citizen);
        signIn("fo101");
        setPosition(LAT, LNG);
        grant(Manifest.permission.CAMERA);
        S19F01 tasks = pendingTasks();
        waitFor(() -> tasks.layout2.getChildCount() == 1);
        tasks.layout2.getChildAt(0).findViewById(R.id.start).performClick();
        S16F01 check = (S16F01) follow(nextStarted(tasks));
        waitFor(() -> check.findViewById(R.id.buttons).getVisibility() == View.VISIBLE);
        // The start button opens S16F01 with the citizen's name already filled in, so no choosing
        // is needed.
        assertEquals("Lakshmi Ammal", check.editText.getText().toString());
        takePhoto(check, check.v_reg);
        check.findViewById(R.id.r_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task performed successfully!", ShadowToast.getTextOfLatestToast());
        // Performing turns the seeded task Completed and adds the photo to its files object.
        assertEquals("Completed", Store.str(task, "taskStatus"));
        assertEquals(1, task.getAsJsonObject("files").getAsJsonArray("imageUpload[]").size());
    }

    /**
     * Walks the unregistered locked-house form through each refusal in the order the form checks
     * them: identification missing, then invalid ("12/4"); address missing, then invalid ("3/1");
     * location unmarked; register ticked with no date; and finally no file given. Field errors
     * appear on idLay and addLay, the location and date refusals as snackbars, and the file
     * refusal as a toast.
     */
    @Test
    public void lockedHouseFormsRefuseMissingAndBadFields() {
        house("Green villa, door 4", TO);
        signIn("fo101");
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.lock_house).performClick();
        S15F01 check = (S15F01) follow(nextStarted(home));
        check.findViewById(R.id.un_reg).performClick();
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Please enter the identification!", check.idLay.getError().toString());
        type(check, check.identity, "12/4");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Invalid Identification!", check.idLay.getError().toString());
        type(check, check.identity, "Blue house");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Please enter the address!", check.addLay.getError().toString());
        type(check, check.address, "3/1");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Invalid Address!", check.addLay.getError().toString());
        type(check, check.address, "3 Lake view");
        check.findViewById(R.id.u_submit).performClick();
        assertTrue(snackbar(check, "Mark the correct location!"));
        check.findViewById(R.id.mark).performClick();
        waitFor(() -> check.coordinates != null);
        check.checkBox.performClick();
        check.findViewById(R.id.u_submit).performClick();
        assertTrue(snackbar(check, "Please select the date!"));
        // Unticking register drops the date requirement, so the next submit reaches the file
        // check.
        check.checkBox.performClick();
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Please give an update through files!", ShadowToast.getTextOfLatestToast());
        // Registered: no comment and no voice clip
        check.findViewById(R.id.reg).performClick();
        choose(check, check.editText, check.listView, "Green villa, door 4");
        waitFor(() -> check.findViewById(R.id.buttons).getVisibility() == View.VISIBLE);
        check.findViewById(R.id.r_submit).performClick();
        assertEquals("Please give an update through comments or audio record!", ShadowToast.getTextOfLatestToast());

        // On the station head's master form, opening the end-date picker before a from date sets
        // an error on sDateLay. Submitting without a marked location is refused with a toast.
        signIn("sho101");
        S03F01_SHO shoHome = launch(S03F01_SHO.class);
        S41F01_SHO master = (S41F01_SHO) follow(master(shoHome, R.id.lhMaster));
        master.findViewById(R.id.u_submit).performClick();
        assertEquals("Please enter the identification!", master.idLay.getError().toString());
        type(master, master.identity, "Green villa");
        type(master, master.address, "12 Gandhi road");
        master.e_date.performClick();
        assertEquals("Please select the from date first!", master.sDateLay.getError().toString());
        master.findViewById(R.id.u_submit).performClick();
        assertEquals("Mark the correct location!", ShadowToast.getTextOfLatestToast());
        assertFalse(master.isFinishing());
        // Nothing was written: there are no tasks, and lockedHouses still holds only the seeded
        // row.
        assertTrue(backend.store().table("tasks").isEmpty());
        assertEquals(1, backend.store().table("lockedHouses").size());
    }

    /**
     * Walks the unregistered senior-citizen form through its refusals in order: name, age, mobile,
     * number of persons, address, location, date and files. It then shows that the master form
     * refuses an age of 59.
     */
    @Test
    public void seniorCitizenFormsRefuseMissingAndBadFields() {
        signIn("fo101");
        setPosition(LAT, LNG);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.sc).performClick();
        S16F01 check = (S16F01) follow(nextStarted(home));
        waitFor(() -> "No data found!".equals(ShadowToast.getTextOfLatestToast()));
        check.findViewById(R.id.un_reg).performClick();
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Please enter the name!", check.nameLay.getError().toString());
        type(check, check.name, "Rama 2");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Invalid Name!", check.nameLay.getError().toString());
        type(check, check.name, "Ramaswamy");
        check.findViewById(R.id.u_submit).performClick();
        // The missing-age error is set on the age field itself, while range errors go to ageLay.
        assertEquals("Please enter the age!", check.age.getError().toString());
        // Both 45 and an eleven-digit value are refused with the same message, as is 59 on the
        // master form, while 81 and 78 are accepted.
        type(check, check.age, "45");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Enter a valid age!", check.ageLay.getError().toString());
        type(check, check.age, "12345678901");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Enter a valid age!", check.ageLay.getError().toString());
        type(check, check.age, "81");
        // A short number and one containing a dash get differently worded messages: "Invalid
        // mobile no!" and "Invalid Mobile No!".
        type(check, check.mob, "98400");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Invalid mobile no!", check.moblay.getError().toString());
        type(check, check.mob, "98400-7890");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Invalid Mobile No!", check.moblay.getError().toString());
        type(check, check.mob, "9840067890");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Please enter no of senior citizen!", check.noPerLay.getError().toString());
        // Both 1000 and an eleven-digit count are refused, while 1 is accepted.
        type(check, check.noOfPer, "1000");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Invalid No of Persons!", check.noPerLay.getError().toString());
        type(check, check.noOfPer, "99999999999");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Invalid No of Persons!", check.noPerLay.getError().toString());
        type(check, check.noOfPer, "1");
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Please enter the address!", check.addLay.getError().toString());
        type(check, check.address, "9 Fort road");
        check.findViewById(R.id.u_submit).performClick();
        assertTrue(snackbar(check, "Mark the correct location!"));
        check.findViewById(R.id.mark).performClick();
        waitFor(() -> check.coordinates != null);
        check.checkBox.performClick();
        check.findViewById(R.id.u_submit).performClick();
        assertTrue(snackbar(check, "Please select the date!"));
        check.checkBox.performClick();
        check.findViewById(R.id.u_submit).performClick();
        assertEquals("Please give an update through files!", ShadowToast.getTextOfLatestToast());

        signIn("sho101");
        S03F01_SHO shoHome = launch(S03F01_SHO.class);
        S42F01_SHO master = (S42F01_SHO) follow(master(shoHome, R.id.sccMaster));
        type(master, master.name, "Ramaswamy");
        type(master, master.age, "59");
        master.findViewById(R.id.u_submit).performClick();
        assertEquals("Enter a valid age!", master.ageLay.getError().toString());
        assertFalse(master.isFinishing());
        // Both tables stay empty, since no senior citizen is seeded in this test.
        assertTrue(backend.store().table("tasks").isEmpty());
        assertTrue(backend.store().table("seniorCitizens").isEmpty());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Officer home → pending-task card: S19F01 with his pending tasks. */
    private S19F01 pendingTasks() {
        // The caller must sign in first; the pending-task card lists that user's pending tasks.
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.p_task).performClick();
        return (S19F01) follow(nextStarted(home));
    }

    /** The choose button of a section, answered by the file picker with a file the test wrote. */
    private void pickFile(Activity screen, View section, String name) {
        // The file is written under the app's own files directory so that a file Uri to it can be
        // handed back as the picker's result.
        File file = new File(screen.getFilesDir(), "picked/" + name);
        file.getParentFile().mkdirs();
        try {
            // The content only has to exist; ISO-8859-1 maps each character of the text to one
            // byte.
            Files.write(file.toPath(), "%PDF-1.4 visit note".getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            // A write failure fails the test instead of leaving the picker to return a missing
            // file.
            throw new AssertionError(e);
        }
        section.findViewById(R.id.choose).performClick();
        // The choose click must have started a GET_CONTENT activity for result; that intent is
        // answered with RESULT_OK and the file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling the main looper lets the screen handle the delivered result before the caller
        // submits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A locked house of Vellore North PS (101) in HouseApi's layout, locked till the day given. */
    private String house(String identification, LocalDate till) {
        JsonObject row = new JsonObject();
        row.addProperty("identification", identification);
        row.addProperty("address", "12 Gandhi road, Vellore");
        // The lock began five days ago, so it is current whenever till is today or later. A till
        // of yesterday, as in officerChecksARegisteredLockedHouse, makes the house drop out of the
        // officer's list.
        row.addProperty("fromDate", LocalDate.now().minusDays(5).toString());
        row.addProperty("toDate", till.toString());
        row.addProperty("locLat", String.valueOf(LAT));
        row.addProperty("locLng", String.valueOf(LNG));
        row.addProperty("policeStationId", "101");
        row.addProperty("createdDate", Store.now());
        // The insert uses "id" as the key column, and the generated id is returned as text for
        // later comparison with lockedHouseId.
        return Store.str(backend.store().insert("lockedHouses", "id", row), "id");
    }

    /** A senior citizen of Vellore North PS (101) in HouseApi's layout. */
    private String citizen(String name, String tillDate) {
        JsonObject row = new JsonObject();
        row.addProperty("personName", name);
        row.addProperty("age", "78");
        row.addProperty("nbPerson", "2");
        row.addProperty("mobileNo", "9840012345");
        row.addProperty("address", "5 Temple street, Vellore");
        row.addProperty("locLat", String.valueOf(LAT));
        row.addProperty("locLng", String.valueOf(LNG));
        // An empty tillDate leaves the property out instead of storing an empty string.
        if (!tillDate.isEmpty()) row.addProperty("tillDate", tillDate);
        row.addProperty("policeStationId", "101");
        row.addProperty("createdDate", Store.now());
        return Store.str(backend.store().insert("seniorCitizens", "id", row), "id");
    }

    /** An investigation beat of fo101, in BeatApi's row layout. */
    private String beat() {
        // Each call inserts a separate beat, keyed by beatId, and returns that id for the task to
        // point to.
        JsonObject beat = beatRow("7", "Investigation Beat", "Assigned", "21", "101");
        beat.addProperty("crimeNo", "CR 12/2024");
        beat.addProperty("createdDate", Store.now());
        return Store.str(backend.store().insert("beats", "beatId", beat), "beatId");
    }

    /** A pending unregistered locked-house check of a beat of fo101, in TaskApi's row layout. */
    private JsonObject pendingUnregisteredHouse() {
        JsonObject detail = new JsonObject();
        detail.addProperty("registerTypeId", "2");
        detail.addProperty("identification", "Blue house near tank");
        detail.addProperty("address", "3 Lake view, Vellore");
        detail.addProperty("locLat", String.valueOf(LAT));
        detail.addProperty("locLng", String.valueOf(LNG));
        detail.addProperty("isRegister", "1");
        detail.addProperty("tillDate", TO.toString());
        return pendingTask("10", detail);
    }

    /**
     * Builds a pending check of an existing citizen: registerTypeId "1" for registered, type 11
     * for senior citizens.
     */
    private JsonObject pendingRegisteredCitizen(String citizen) {
        JsonObject detail = new JsonObject();
        detail.addProperty("registerTypeId", "1");
        detail.addProperty("seniorCitizenId", citizen);
        return pendingTask("11", detail);
    }

    /**
     * Inserts a Pending task of the given type, assigned to user 21 through userIds, at station
     * 101, on a fresh beat, created by user 11. The files object starts empty so uploads can be
     * added to it. The inserted row is returned, so callers can assert on it after the screens
     * have changed it.
     */
    private JsonObject pendingTask(String typeId, JsonObject detail) {
        JsonObject task = new JsonObject();
        task.addProperty("taskTypeId", typeId);
        task.addProperty("taskStatus", "Pending");
        JsonArray userIds = new JsonArray();
        userIds.add("21");
        task.add("userIds", userIds);
        task.addProperty("policeStationId", "101");
        task.addProperty("beatId", beat());
        task.addProperty("createdById", "11");
        task.addProperty("createdDate", Store.now());
        task.add("detail", detail);
        task.add("files", new JsonObject());
        return backend.store().insert("tasks", "taskId", task);
    }
}
