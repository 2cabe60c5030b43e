/*
 * Exercises the special-duty screens end to end against the shared backend. An SHO assigns, lists,
 * modifies and approves duties through the dialog menu behind the approve-duty button. A field
 * officer creates duties from the duty dialog or performs the ones assigned. Each flow ends in a
 * row of the duties table that is checked field by field. Accounts are switched with signIn while
 * the store stays, so a row one account creates is seen by the next. Form rules are checked by
 * submitting early, reading the toast, snackbar or field error that comes back, then supplying
 * only the missing input.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.ebeat.server.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Special duties: officers create duties now or for later and perform the ones
 * assigned to them; SHOs assign, modify and approve them.
 */
public class SpecialDutyTest extends ServerTestBase {

    /**
     * Runs before every test so the device reports a camera and the capture steps that
     * answerCamera replies to have one to find.
     */
    @Before
    public void deviceHasCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    @Test
    public void shoAssignsSummonOfficerPerformsItShoApprovesWithRemark() {
        // sho101 assigns a summon to fo101 for today
        signIn("sho101");
        S03F01_SHO shoHome = launch(S03F01_SHO.class);
        shoHome.findViewById(R.id.approveDuty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.summon).performClick();
        // approveDuty opens a menu dialog, create opens a second one whose summon entry starts the
        // assign screen, so each click reads the newest dialog.
        S20F01_SHO assign = (S20F01_SHO) follow(nextStarted(shoHome));
        pick(assign.assignTo, "Karthik Raja");
        assign.findViewById(R.id.summon).performClick();
        // The slash form is typed on purpose: a dash form is refused with "Invalid Crime no!", as
        // officerFormsTellWhatIsMissing shows.
        type(assign, assign.crime, "12/2024");
        type(assign, assign.name, "Ramesh");
        type(assign, assign.fir, "CR55");
        // Today's date with 23:59 makes the stored scheduledDate equal Store.today(), which the
        // assertion below and the officer's today list rely on.
        pickDate(assign.date, LocalDate.now());
        pickTime(assign.time, 23, 59);
        assign.findViewById(R.id.submit).performClick();
        waitFor(() -> "Duty assigned Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The store hands back the live JsonObject, so later changes made by the screens show in
        // this same object without fetching it again.
        JsonObject duty = backend.store().table("duties").get(0);
        assertEquals("Pending", Store.str(duty, "dutyStatus"));
        assertEquals("21", Store.str(duty, "userId"));
        assertEquals(Store.today(), Store.str(duty, "scheduledDate"));

        // fo101 sees it on his home and in today's list, and performs it with a photo
        signIn("fo101");
        S03F01 foHome = launch(S03F01.class);
        TextView assigned = foHome.findViewById(R.id.t_assign);
        // The count is filled only once the home's request returns, so the test waits for "1"
        // instead of reading it at once.
        waitFor(() -> "1".equals(assigned.getText().toString()));
        foHome.findViewById(R.id.assign).performClick();
        S26F01 today = (S26F01) follow(nextStarted(foHome));
        // row waits for exactly one row, so any other duty in this account's today list would fail
        // here.
        View row = row(today.listView, 1);
        assertEquals("Summon / Warrant", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Ramesh", ((TextView) row.findViewById(R.id.l5)).getText().toString());
        row.findViewById(R.id.start).performClick();
        S20F01 perform = (S20F01) follow(nextStarted(today));
        // The perform screen opens already filled with the crime number the SHO typed.
        assertEquals("12/2024", perform.crime.getText().toString());
        pick(perform.actionTaken, "Served in person");
        perform.findViewById(R.id.capture).performClick();
        // answerCamera supplies a photo for the capture request; it becomes the single entry of
        // imageUpload.
        answerCamera(perform);
        perform.findViewById(R.id.submit).performClick();
        waitFor(() -> "Duty performed successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // Same object as before: the perform request updated it in place in the store.
        assertEquals("Completed", Store.str(duty, "dutyStatus"));
        assertEquals(1, duty.getAsJsonArray("imageUpload").size());

        // sho101 opens it from the approvals and approves it with a remark
        signIn("sho101");
        S03F01_SHO shoAgain = launch(S03F01_SHO.class);
        shoAgain.findViewById(R.id.approveDuty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.approve).performClick();
        S26F01_SHO approvals = (S26F01_SHO) follow(nextStarted(shoAgain));
        // The pending duty is the only row: a click on the whole row opens the detail screen,
        // while its approveCom button opens the remark dialog.
        View pending = row(approvals.listView, 1);
        pending.performClick();
        S37F01_SHO view = (S37F01_SHO) follow(nextStarted(approvals));
        waitFor(() -> view.l7 != null);
        assertEquals("Karthik Raja", view.l7.getText().toString());
        assertEquals("Served in person", view.comments.getText().toString());

        // approveCom is clicked on the same row view kept from before the detail screen opened, so
        // the approval is made from the list.
        pending.findViewById(R.id.approveCom).performClick();
        AlertDialog remarks = ShadowAlertDialog.getLatestAlertDialog();
        // An empty remark is refused with a toast and nothing is sent; the next submit, with text
        // entered, goes through.
        remarks.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the remarks!", ShadowToast.getTextOfLatestToast());
        ((EditText) remarks.findViewById(R.id.com)).setText("Served, acknowledgement filed");
        remarks.findViewById(R.id.submit).performClick();
        waitFor(() -> "Special Duty Approved Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Approved", Store.str(duty, "dutyStatus"));
        assertEquals("Served, acknowledgement filed", Store.str(duty, "approveComment"));
        // Once approved, the duty leaves the approvals list straight away, leaving the adapter
        // empty.
        assertEquals(0, approvals.listView.getAdapter().getCount());
    }

    @Test
    public void officerCreatesPetitionEnquiryNow() {
        signIn("fo101");
        // The position is set before launch; it is the value stored as logLat on the duty.
        setPosition(12.9165, 79.1325);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.duty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.petition).performClick();
        S22F01 form = (S22F01) follow(nextStarted(home));
        type(form, form.name, "Lakshmi");
        type(form, form.address, "3, Bazaar Street, Vellore");
        type(form, form.mob, "9876543210");
        form.findViewById(R.id.submit).performClick();
        // BUTTON_POSITIVE answers "Now", which keeps the form open for the comments and photo the
        // completed duty carries.
        answer(DialogInterface.BUTTON_POSITIVE);
        type(form, form.com_2, "Enquired both parties, settled");
        form.findViewById(R.id.capture).performClick();
        answerCamera(form);
        // This second submit sends the duty; the first one only asked the Now/Later question.
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> "Duty submitted successfully!".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject duty = backend.store().table("duties").get(0);
        assertEquals("Petition Enquiry", Store.str(duty, "dutyType"));
        // A duty done now is stored as Completed straight away, with the user and station ids of
        // the signed-in account.
        assertEquals("Completed", Store.str(duty, "dutyStatus"));
        assertEquals("21", Store.str(duty, "userId"));
        assertEquals("101", Store.str(duty, "policeStationId"));
        assertEquals("Lakshmi", Store.str(duty, "petitionerName"));
        assertEquals("12.9165", Store.str(duty, "logLat"));
        assertEquals(1, duty.getAsJsonArray("imageUpload").size());
    }

    @Test
    public void officerCreatesCourtDutyForLater() {
        signIn("fo101");
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.duty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.court_duty).performClick();
        S24F01 form = (S24F01) follow(nextStarted(home));
        pick(form.actionTaken, "Criminal");
        type(form, form.crime_no, "45/2024");
        type(form, form.p_name, "Vijay");
        type(form, form.name, "District Court");
        type(form, form.loc, "Vellore");
        form.findViewById(R.id.submit).performClick();
        // BUTTON_NEGATIVE answers "Later", which opens a second dialog for date and time instead
        // of submitting.
        answer(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        // Tomorrow keeps the duty out of today's list, which the checks at the end of this test
        // depend on.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDate(later.findViewById(R.id.date), tomorrow);
        pickTime(later.findViewById(R.id.time), 10, 30);
        later.findViewById(R.id.submit).performClick();
        waitFor(() -> "Court Duty created Successfully!".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject duty = backend.store().table("duties").get(0);
        assertEquals("Pending", Store.str(duty, "dutyStatus"));
        assertEquals(tomorrow.toString(), Store.str(duty, "scheduledDate"));
        // The picked 10:30 is stored with seconds, as 10:30:00.
        assertEquals("10:30:00", Store.str(duty, "scheduledTime"));
        assertEquals("1", Store.str(duty, "caseTypeId"));

        // The home counts it as pending, and the pending list shows it, with none due today
        S03F01 again = launch(S03F01.class);
        TextView pendingCount = again.findViewById(R.id.t_pend);
        waitFor(() -> "1".equals(pendingCount.getText().toString()));
        again.findViewById(R.id.pending).performClick();
        S26F01 list = (S26F01) follow(nextStarted(again));
        // The pending chip's label carries the count in parentheses once the list has loaded.
        waitFor(() -> list.chip_2.getText().toString().equals("Pending (1)"));
        View row = row(list.listView, 1);
        assertEquals("District Court", ((TextView) row.findViewById(R.id.l5)).getText().toString());
        assertEquals("Criminal", ((TextView) row.findViewById(R.id.l7)).getText().toString());

        // Today's list, left for a create screen and come back to, is still today's
        again.findViewById(R.id.assign).performClick();
        // Built with buildActivity rather than follow so the test holds the controller and can
        // drive pause, stop, restart and resume by hand.
        ActivityController<S26F01> today = Robolectric.buildActivity(S26F01.class, nextStarted(again)).setup();
        waitFor(() -> today.get().chip_1.getText().toString().equals("Today Assigned (0)"));
        today.get().findViewById(R.id.create).performClick();
        // Choosing court duty starts a create screen, which is why the list is left and later
        // resumed.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.court_duty).performClick();
        // Clearing the label makes the wait below pass only if resuming reloads the list; a stale
        // label would stay empty.
        today.get().chip_1.setText("");
        // These calls stand in for returning from the create screen; the reload must still ask for
        // today's duties, not pending ones.
        today.pause().stop().restart().resume();
        waitFor(() -> today.get().chip_1.getText().toString().equals("Today Assigned (0)"));
        assertEquals("No today assigned duty!", today.get().no_data.getText().toString());
    }

    @Test
    public void shoModifiesTapalDuty() {
        // A tapal duty sho101 assigned to fo101 for tomorrow
        JsonObject tapal = new JsonObject();
        tapal.addProperty("specialDutyTypeId", "6");
        tapal.addProperty("dutyType", "Tapal Service");
        tapal.addProperty("dutyStatus", "Pending");
        tapal.addProperty("userId", "21");
        tapal.addProperty("officerName", "Karthik Raja");
        tapal.addProperty("policeStationId", "101");
        tapal.addProperty("createdById", "11");
        tapal.addProperty("createdBy", "Ravi Chandran");
        tapal.addProperty("createdDate", Store.now());
        tapal.addProperty("scheduledDate", LocalDate.now().plusDays(1).toString());
        tapal.addProperty("scheduledTime", "09:00:00");
        tapal.addProperty("deliveryLocation", "Collectorate");
        tapal.addProperty("nbTapals", "3");
        // Duties are inserted straight into the store, so the SHO's list has rows no screen
        // created; insert puts the specialDutyId key on the object.
        backend.store().insert("duties", "specialDutyId", tapal);
        // and a hospital duty, whose row shows its location, not its reference number
        JsonObject hospital = tapal.deepCopy();
        // deepCopy carries the id insert just put on the tapal object, so it is removed for insert
        // to give the hospital duty its own.
        hospital.remove("specialDutyId");
        hospital.addProperty("specialDutyTypeId", "2");
        hospital.addProperty("dutyType", "Hospital Duty");
        hospital.addProperty("hospitalName", "Government Hospital");
        hospital.addProperty("referenceNo", "MLC 42");
        hospital.addProperty("location", "Adukkamparai");
        backend.store().insert("duties", "specialDutyId", hospital);

        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.approveDuty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.assigned).performClick();
        S26F01_SHO list = (S26F01_SHO) follow(nextStarted(home));
        assertEquals("Modify Field Duty", list.title.getText().toString());
        ListAdapter rows = rows(list.listView, 2);
        // The two rows come in no fixed order, so the tapal row's index is found from its title
        // and the hospital row is 1 minus it.
        int tapalRow = text(rows.getView(0, null, list.listView), R.id.title).equals("Tapal Service") ? 0 : 1;
        assertEquals("Adukkamparai", text(rows.getView(1 - tapalRow, null, list.listView), R.id.l6));
        rows.getView(tapalRow, null, list.listView).findViewById(R.id.modify).performClick();
        S23F01_SHO form = (S23F01_SHO) follow(nextStarted(list));
        // The form fills its fields once the duty has loaded, so the assignee is awaited before
        // the other fields are read.
        waitFor(() -> "Karthik Raja".equals(form.assignTo.getText().toString()));
        assertEquals("Collectorate", form.d_loc.getText().toString());
        // The stored 09:00:00 is shown without seconds.
        assertEquals("09:00", form.time.getText().toString());
        pick(form.assignTo, "Priya Devi");
        type(form, form.no_tapal, "5");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> "Tapal Duty modified Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // tapal is the object given to insert, so it shows the update directly: new assignee and
        // count, status still Pending.
        assertEquals("5", Store.str(tapal, "nbTapals"));
        assertEquals("22", Store.str(tapal, "userId"));
        assertEquals("Pending", Store.str(tapal, "dutyStatus"));
    }

    @Test
    public void officerFormsTellWhatIsMissing() {
        signIn("fo101");
        setPosition(12.9165, 79.1325);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.duty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.summon).performClick();
        S20F01 summon = (S20F01) follow(nextStarted(home));
        summon.findViewById(R.id.submit).performClick();
        // With no service type chosen, the form answers with a snackbar, checked by its text.
        assertTrue(snackbar(summon, "Choose the service type!"));
        summon.findViewById(R.id.warrant).performClick();
        // A dash in the crime number is refused by toast; after retyping with a slash, submit
        // moves on to the Now/Later question.
        type(summon, summon.crime, "12-2024");
        type(summon, summon.name, "Ramesh");
        type(summon, summon.fir, "CR55");
        summon.findViewById(R.id.submit).performClick();
        assertEquals("Invalid Crime no!", ShadowToast.getTextOfLatestToast());
        type(summon, summon.crime, "12/2024");
        summon.findViewById(R.id.submit).performClick();
        // "Now" keeps the form open; each further submit then asks in turn for the action taken,
        // the comments and a photo as proof.
        answer(DialogInterface.BUTTON_POSITIVE);
        summon.findViewById(R.id.submit).performClick();
        assertTrue(snackbar(summon, "Please select the taken action!"));
        pick(summon.actionTaken, "Others");
        summon.findViewById(R.id.submit).performClick();
        assertEquals("Please enter comments!", ShadowToast.getTextOfLatestToast());
        type(summon, summon.com_2, "Accused absconding");
        summon.findViewById(R.id.submit).performClick();
        assertEquals("Please give any proof for actions taken!", ShadowToast.getTextOfLatestToast());
        summon.findViewById(R.id.capture).performClick();
        answerCamera(summon);
        summon.findViewById(R.id.submit).performClick();
        // Only now does a row appear, so none of the refused submits sent anything.
        waitFor(() -> backend.store().table("duties").size() == 1);
        assertEquals("Accused absconding", Store.str(backend.store().table("duties").get(0), "comments"));

        // The date and time popup of a duty for later
        home.findViewById(R.id.duty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hos_duty).performClick();
        S25F01 hospital = (S25F01) follow(nextStarted(home));
        type(hospital, hospital.name, "Government Hospital");
        type(hospital, hospital.loc, "Adukkamparai");
        hospital.findViewById(R.id.submit).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        later.findViewById(R.id.submit).performClick();
        // "Later" with no date picked: the popup's date layout shows the error and the table still
        // holds only the summon.
        assertEquals("Please select duty date!", error(later.findViewById(R.id.dateLay)));
        assertEquals(1, backend.store().table("duties").size());

        // Police verification picks from the requests the station took in (S36F01_SHO) only
        for (JsonElement request : backend.store().list("pvrRequests")) {
            // Each pvrRequests row is copied into pvrs with createdDate set to now, since the
            // picker reads pvrs; deepCopy leaves the source row as it was.
            JsonObject pvr = request.getAsJsonObject().deepCopy();
            pvr.addProperty("createdDate", Store.now());
            backend.store().insert("pvrs", "pvrId", pvr);
        }
        home.findViewById(R.id.duty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pc_verify).performClick();
        S21F01 pvr = (S21F01) follow(nextStarted(home));
        // allData reaching two means both copies have loaded before the search text is typed.
        waitFor(() -> pvr.allData.size() == 2);
        type(pvr, pvr.editText, "pvr");
        // The search text still leaves both rows listed.
        assertEquals(2, pvr.listView.getAdapter().getCount());
        row(pvr.listView, 2).findViewById(R.id.row).performClick();
        assertEquals("PVR101001", pvr.l1.getText().toString());
        pvr.done.performClick();
        // done raises the Now/Later question, answered with "Now".
        answer(DialogInterface.BUTTON_POSITIVE);
        pvr.verify.performClick();
        // Verifying before the address is confirmed is refused by snackbar; yes confirms it and
        // female sets another choice before verifying again.
        assertTrue(snackbar(pvr, "Confirm person address!"));
        pvr.yes.performClick();
        pvr.female.performClick();
        pvr.verify.performClick();
        pvr.findViewById(R.id.capture).performClick();
        answerCamera(pvr);
        pvr.findViewById(R.id.submit).performClick();
        waitFor(() -> backend.store().table("duties").size() == 2);
        // After yes, isMentionedAddress is stored as 1, while isAppearingPhoto is stored as 0.
        assertEquals("1", Store.str(backend.store().table("duties").get(1), "isMentionedAddress"));
        assertEquals("0", Store.str(backend.store().table("duties").get(1), "isAppearingPhoto"));
    }

    @Test
    public void shoFormsAndListsTellWhatIsMissing() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.approveDuty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.approve).performClick();
        S26F01_SHO approvals = (S26F01_SHO) follow(nextStarted(home));
        // The empty view shows when nothing awaits approval; its text is read once layout_2 is
        // visible.
        waitFor(() -> approvals.layout_2.getVisibility() == View.VISIBLE);
        assertEquals("No Field duty needed approval!", approvals.no_data.getText().toString());
        approvals.findViewById(R.id.submit).performClick();
        // Submitting the date filter with no start date gives a toast, and tapping the end date
        // first asks for the start date as well.
        assertEquals("Select the start date!", ShadowToast.getTextOfLatestToast());
        approvals.e_date.performClick();
        assertEquals("Please select the start date!", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.approveDuty).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tapal).performClick();
        S23F01_SHO tapal = (S23F01_SHO) follow(nextStarted(home));
        // The assignee adapter is set once the officer list has loaded; picking before that would
        // find no entries.
        waitFor(() -> tapal.assignTo.getAdapter() != null);
        tapal.findViewById(R.id.submit).performClick();
        // Missing fields are reported one at a time on their layouts: first the officer, then,
        // once location and count are filled, the date.
        assertEquals("Select the Field Officer(FO)!", error(tapal.foLay));
        pick(tapal.assignTo, "Karthik Raja");
        type(tapal, tapal.d_loc, "Collectorate");
        type(tapal, tapal.no_tapal, "2");
        tapal.findViewById(R.id.submit).performClick();
        assertEquals("Please select duty date!", error(tapal.dateLay));
        // Nothing is written while any field is missing.
        assertTrue(backend.store().table("duties").isEmpty());
    }

    @Test
    public void verificationMockScreensOpenWhenStarted() {
        signIn("fo101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), S21F02.class).putExtra("name", "Suresh Kumar");
        S21F02 officer = launch(S21F02.class, intent);
        // The name passed as an extra is shown as given.
        assertEquals("Suresh Kumar", ((TextView) officer.findViewById(R.id.l2)).getText().toString());
        officer.findViewById(R.id.verified).performClick();
        assertEquals("Verified successfully!", ShadowToast.getTextOfLatestToast());
        S21F02_SHO sho = launch(S21F02_SHO.class);
        sho.findViewById(R.id.pendingDuties).performClick();
        // pendingDuties leads to the officer's S26F01 list, not the SHO's.
        assertEquals(S26F01.class.getName(), nextStarted(sho).getComponent().getClassName());
    }

    /** Taps a button of the alert on screen ("Now" / "Later"). */
    private void answer(int button) {
        // getButton gives the positive or negative button of the latest AlertDialog; idling the
        // main looper runs the work the click posts before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list to show this many rows and gives the first as the list builds it. */
    private View row(ListView list, int count) {
        // rows does the waiting for the count; getView with a null convertView then builds a fresh
        // view for position 0, clickable without the list ever being laid out.
        return rows(list, count).getView(0, null, list);
    }
}
