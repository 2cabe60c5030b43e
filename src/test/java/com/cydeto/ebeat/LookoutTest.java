/*
 * Robolectric tests that drive the SHO's, the field officer's and the admin's screens against the
 * backend store that the tests read and seed through `backend.store()`. Each test signs a user in,
 * launches a home screen, reaches a screen by tapping a home card and an item of the dialog it
 * opens, fills the form with `type`, and checks toasts, field errors, list rows and the rows
 * stored. Screens started for a result get their replies handed back by hand with `receiveResult`;
 * `scanQr` does this twice, first for the camera and then for the scanner. A later `signIn`
 * switches the session, so every screen launched after it acts as the new user.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The beat zone master, the block lists, PVR and user login monitoring, reached from
 * the SHO's and the admin's homes.
 */
public class LookoutTest extends ServerTestBase {

    /** Taps a home card and then an item of the dialog it opens; returns the screen started. */
    private Activity open(Activity home, int card, int item) {
        // The card's click must show its dialog at once: `getLatestDialog` returns the most
        // recently shown dialog, so a card that opened nothing would have the item looked up in an
        // older dialog.
        home.findViewById(card).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // The item's click is expected to start an activity from `home`; `follow` builds the
        // screen from the intent that `nextStarted` took.
        return follow(nextStarted(home));
    }

    /**
     * Only the latest toast is compared, so a toast left over from an earlier step with the same
     * text satisfies the wait at once; `pvrFormMessages` resets the toasts before repeating a
     * message for this reason.
     */
    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks an entry of a dropdown field as a user taps it in the open list. */
    private static void pickFromList(AutoCompleteTextView field, String entry) {
        // Showing the dropdown and idling the main looper lets the list and any filtering settle
        // before the adapter is read.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Items are compared with `equals` against a String. When several items match, the last
        // match's index is the one selected. When none matches, no selection is made before the
        // completion.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (entry.equals(field.getAdapter().getItem(i))) field.setListSelection(i);
        }
        field.performCompletion();
    }

    /** The first row of a result list, bound as the list shows it. */
    private static View firstRow(RecyclerView list) {
        // The row is created and bound by hand, without waiting for layout, so the row exists even
        // when the RecyclerView has no laid-out children. The adapter must hold at least one item.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** The view the list's adapter gives for a row. */
    private static View row(ListView list, int position) {
        // A null convert view makes the adapter build a new row on each call, so two calls for the
        // same position return different views, each with its own listeners as the adapter binds
        // them.
        return list.getAdapter().getView(position, null, list);
    }

    private static String error(Activity activity, int layoutId) {
        // The view under `layoutId` must be a `TextInputLayout`; its error text is read through
        // the overload that takes the layout.
        return error((TextInputLayout) activity.findViewById(layoutId));
    }

    /**
     * Answers the camera that QrScanner opened with a photo of a QR code holding the text, and
     * hands QrScanner's result back to the screen that started it for a result.
     */
    private void scanQr(Activity screen, String text) throws Exception {
        // Reading the next activity started for a result removes it from the recorded list, so the
        // screen must have started QrScanner for a result just before this call.
        Intent toScanner = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity scanner = follow(toScanner);
        // QrScanner is expected to ask the camera for a photo written to the URI in
        // `EXTRA_OUTPUT`. The file is written there by hand, because nothing here runs a camera.
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The QR matrix is 300×300. Each set module becomes a black pixel (`0x000000`) and each
        // unset one a white pixel (`0xFFFFFF`).
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage photo = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) photo.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        // The photo is saved under the scanner's files directory in `Captured_Images`, named after
        // the last segment of the output URI. The directory is not created here, so it must
        // already exist.
        ImageIO.write(photo, "png", new File(new File(scanner.getFilesDir(), "Captured_Images"), output.getLastPathSegment()));
        // A `RESULT_OK` reply to the camera request makes the scanner read the saved photo. It is
        // expected to finish with the decoded text as its result.
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(scanner.isFinishing());
        // Robolectric does not route results between activities, so the scanner's result code and
        // intent are delivered to the screen as the answer to `toScanner`.
        shadowOf(screen).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Adds a location row to the zone form with its "Add location" button; returns the row. */
    private static View addRow(S49F01_SHO form) {
        // The first child of `layoutZone` is the "Add location" button, and each click appends a
        // row. The new row is therefore the last child.
        ViewGroup rows = form.findViewById(R.id.layoutZone);
        rows.getChildAt(0).performClick();
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    /**
     * A zone saved through the zone form is then shown in the zone list and offered by the beat
     * form's zone picker.
     */
    @Test
    public void shoCreatesAZoneThatTheBeatFormOffers() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);

        S49F01_SHO form = (S49F01_SHO) open(home, R.id.zoneMaster, R.id.createZone);
        type(form, form.findViewById(R.id.zone), "Market Zone");
        View row = addRow(form);
        type(form, row.findViewById(R.id.locationName), "Gandhi Market");
        type(form, row.findViewById(R.id.id_order), "2");
        // The position is set before the tag button is pressed, so the row's latitude fills in as
        // 12.9165. It arrives asynchronously, hence the wait.
        setPosition(12.9165, 79.1325);
        row.findViewById(R.id.id_tagLocation).performClick();
        EditText lat = row.findViewById(R.id.latitude);
        waitFor(() -> lat.getText().toString().equals("12.9165"));
        form.findViewById(R.id.submit).performClick();
        waitForToast("Zone added to master successfully!");
        assertTrue(form.isFinishing());
        // The order typed as "2" is stored as `locOrder` of the first location in the `detail`
        // array of the first zone row.
        assertEquals("2", backend.store().table("zones").get(0).getAsJsonArray("detail").get(0).getAsJsonObject().get("locOrder").getAsString());

        S50F01_SHO list = (S50F01_SHO) open(home, R.id.zoneMaster, R.id.modifyZone);
        ListView zones = list.findViewById(R.id.list);
        waitFor(() -> zones.getAdapter() != null);
        View zone = zones.getAdapter().getView(0, null, zones);
        assertEquals("Market Zone", ((TextView) zone.findViewById(R.id.zoneName)).getText().toString());
        assertEquals("Gandhi Market", ((TextView) zone.findViewById(R.id.l1)).getText().toString());

        BeatCreateSHO beat = (BeatCreateSHO) open(home, R.id.beat, R.id.create);
        // `r3` is tapped before the zone field, which then starts ZonePicker.
        beat.findViewById(R.id.r3).performClick();
        beat.findViewById(R.id.zone).performClick();
        Intent toPicker = nextStarted(beat);
        ZonePicker picker = (ZonePicker) follow(toPicker);
        RecyclerView offered = picker.findViewById(R.id.zoneList);
        // Exactly one child is awaited because the store holds only the zone saved above.
        waitFor(() -> offered.getAdapter() != null && offered.getChildCount() == 1);
        assertEquals("Market Zone", ((TextView) offered.getChildAt(0).findViewById(R.id.zoneName)).getText().toString());
        offered.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand to fill the beat form's zone field.
        shadowOf(beat).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Market Zone", ((EditText) beat.findViewById(R.id.zone)).getText().toString());
    }

    @Test
    public void zoneFormNamesEachEmptyField() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        S49F01_SHO form = (S49F01_SHO) open(home, R.id.zoneMaster, R.id.createZone);
        View submit = form.findViewById(R.id.submit);

        submit.performClick();
        waitForToast("Zone Name cannot be empty");
        type(form, form.findViewById(R.id.zone), "Market Zone");
        submit.performClick();
        waitForToast("Zone list cannot be empty.kindly add any location.");
        View row = addRow(form);
        submit.performClick();
        waitForToast("Location name cannot be empty");
        type(form, row.findViewById(R.id.locationName), "Gandhi Market");
        submit.performClick();
        waitForToast("Location Latitude cannot be empty");
        type(form, row.findViewById(R.id.latitude), "12.9165");
        submit.performClick();
        waitForToast("Location Longitude cannot be empty");
        type(form, row.findViewById(R.id.longitude), "79.1325");
        // The order field is set to empty text, so the last check to fail is the one on the order.
        type(form, row.findViewById(R.id.id_order), "");
        submit.performClick();
        waitForToast("Location order cannot be empty");
        // Every submit above was refused, so no zone was stored.
        assertTrue(backend.store().table("zones").isEmpty());

        // A deleted row leaves the form without locations again
        row.findViewById(R.id.id_delete).performClick();
        // Deleting the only row brings back the empty-list message, which shows the form counts
        // its rows anew on each submit.
        submit.performClick();
        waitForToast("Zone list cannot be empty.kindly add any location.");
    }

    @Test
    public void shoBlocksAVehicleAndModifiesItFromTheList() throws Exception {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);

        S30F01 form = (S30F01) open(home, R.id.lookout, R.id.create);
        AutoCompleteTextView type = form.findViewById(R.id.vehicleType);
        // The vehicle types load asynchronously; `pickFromList` needs the adapter before it can
        // select.
        waitFor(() -> type.getAdapter() != null);
        pickFromList(type, "Two Wheeler");
        type(form, form.findViewById(R.id.make), "Hero Splendor");
        type(form, form.findViewById(R.id.color), "Black");
        type(form, form.findViewById(R.id.special), "Dented tank");
        type(form, form.findViewById(R.id.reason), "Used in a chain snatching");
        // The registration certificate's QR code fills the three numbers
        grant(Manifest.permission.CAMERA);
        shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        form.findViewById(R.id.v_qr).performClick();
        // The form splits this text into its three numbers, which the assertions below read back
        // field by field.
        scanQr(form, "Reg No:TN23AB1234,Engine No:EN55821,Chasis:CH77120,}");
        assertEquals("TN23AB1234", text(form, R.id.reg_no));
        assertEquals("EN55821", text(form, R.id.e_no));
        assertEquals("CH77120", text(form, R.id.c_no));
        form.findViewById(R.id.submit).performClick();
        waitForToast("Vehicle blocklist submitted successfully!");
        assertTrue(form.isFinishing());

        // The lookout card's `create1` item opens the vehicle blocklist, which should now show the
        // vehicle submitted above instead of the empty-data view.
        S32F01_SHO list = (S32F01_SHO) open(home, R.id.lookout, R.id.create1);
        ListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        assertFalse(list.findViewById(R.id.no_data).isShown());
        View vehicle = row(rows, 0);
        assertEquals("TN23AB1234", text(vehicle, R.id.l1));
        assertEquals("Two Wheeler", text(vehicle, R.id.l4));
        assertEquals("Used in a chain snatching", text(vehicle, R.id.l8));

        // The row came from `row()`, a fresh view from the adapter, so its modify button carries
        // the listener the adapter set and starts the form with the row's data.
        vehicle.findViewById(R.id.modify).performClick();
        S30F01 modify = (S30F01) follow(nextStarted(list));
        AutoCompleteTextView modifyType = modify.findViewById(R.id.vehicleType);
        // The modify form fills in asynchronously; the vehicle type is awaited before the other
        // fields are read.
        waitFor(() -> "Two Wheeler".equals(modifyType.getText().toString()));
        assertEquals("EN55821", text(modify, R.id.e_no));
        type(modify, modify.findViewById(R.id.color), "Red");
        modify.findViewById(R.id.submit).performClick();
        waitForToast("Vehicle blocklist modified successfully!");

        S32F01_SHO again = (S32F01_SHO) open(home, R.id.masterCard, R.id.vchList);
        ListView againRows = again.findViewById(R.id.list);
        waitFor(() -> againRows.getAdapter() != null);
        // Footer views are subtracted from the count. One row left shows the modify changed the
        // existing record and added no second one.
        assertEquals(1, againRows.getAdapter().getCount() - againRows.getFooterViewsCount());
        assertEquals("Red", text(row(againRows, 0), R.id.l6));

        // The master dialog's vehicle master opens the vehicle form, not the person form on top of it
        assertTrue(open(home, R.id.masterCard, R.id.vchMaster) instanceof S30F01);
        // The remaining started intents are drained one by one. None of them may target S31F01,
        // the person form.
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(S31F01.class.getName()));
        }
    }

    @Test
    public void shoBlocksAPersonAndModifiesThemFromTheList() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);

        // With nothing blocked yet, the person list shows its no-data layout and message.
        S32F01_SHO empty = (S32F01_SHO) open(home, R.id.lookout, R.id.pending1);
        View noData = empty.findViewById(R.id.layout);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No data found in Person Blocklist Database!", text(empty, R.id.no_data));

        S31F01 form = (S31F01) open(home, R.id.lookout, R.id.pending);
        form.findViewById(R.id.v_id).performClick();
        type(form, form.findViewById(R.id.name), "Muthu Kumar");
        type(form, form.findViewById(R.id.parent), "Ramasamy");
        type(form, form.findViewById(R.id.add), "3, Long Bazaar, Vellore");
        type(form, form.findViewById(R.id.id_no), "TNV1234567");
        form.findViewById(R.id.male).performClick();
        form.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field shows 15-05-1990.
        picker.updateDate(1990, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(form, R.id.dob).equals("15-05-1990"));
        form.findViewById(R.id.submit).performClick();
        waitForToast("Person blocklist submitted successfully!");
        assertTrue(form.isFinishing());

        S32F01_SHO list = (S32F01_SHO) open(home, R.id.lookout, R.id.pending1);
        ListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        View person = row(rows, 0);
        assertEquals("Muthu Kumar", text(person, R.id.l1));
        // Tapping `v_id` on the form makes the list label the ID type "Voter Id".
        assertEquals("Voter Id", text(person, R.id.l6));
        assertEquals("15-05-1990", text(person, R.id.l8));

        person.findViewById(R.id.modify).performClick();
        S31F01 modify = (S31F01) follow(nextStarted(list));
        assertEquals("TNV1234567", text(modify, R.id.id_no));
        assertEquals("15-05-1990", text(modify, R.id.dob));
        type(modify, modify.findViewById(R.id.add), "9, Officers Line, Vellore");
        modify.findViewById(R.id.submit).performClick();
        waitForToast("Person blocklist modified successfully!");

        // The list is opened again so that the changed address is read from a fresh load.
        S32F01_SHO again = (S32F01_SHO) open(home, R.id.lookout, R.id.pending1);
        ListView againRows = again.findViewById(R.id.list);
        waitFor(() -> againRows.getAdapter() != null);
        assertEquals("9, Officers Line, Vellore", text(row(againRows, 0), R.id.l5));
    }

    /** What sho101 blocks is what fo101's person check and vehicle check find. */
    @Test
    public void officersChecksFindWhatTheShoBlocked() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        S31F01 person = (S31F01) open(home, R.id.lookout, R.id.pending);
        person.findViewById(R.id.v_id).performClick();
        type(person, person.findViewById(R.id.name), "Muthu Kumar");
        type(person, person.findViewById(R.id.parent), "Ramasamy");
        type(person, person.findViewById(R.id.add), "3, Long Bazaar, Vellore");
        type(person, person.findViewById(R.id.id_no), "TNV1234567");
        person.findViewById(R.id.male).performClick();
        person.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(person, R.id.dob).equals("15-05-1990"));
        person.findViewById(R.id.submit).performClick();
        waitForToast("Person blocklist submitted successfully!");
        S30F01 vehicle = (S30F01) open(home, R.id.lookout, R.id.create);
        AutoCompleteTextView type = vehicle.findViewById(R.id.vehicleType);
        waitFor(() -> type.getAdapter() != null);
        pickFromList(type, "Two Wheeler");
        type(vehicle, vehicle.findViewById(R.id.make), "Hero Splendor");
        type(vehicle, vehicle.findViewById(R.id.color), "Black");
        type(vehicle, vehicle.findViewById(R.id.special), "Dented tank");
        type(vehicle, vehicle.findViewById(R.id.reason), "Used in a chain snatching");
        type(vehicle, vehicle.findViewById(R.id.reg_no), "TN23CD5678");
        vehicle.findViewById(R.id.submit).performClick();
        waitForToast("Vehicle blocklist submitted successfully!");

        signIn("fo101");
        // The position is set before the officer's home starts, so the check screens start with a
        // known place.
        setPosition(12.9165, 79.1325);
        S03F01 officer = launch(S03F01.class);
        officer.findViewById(R.id.person_check).performClick();
        S04F01 personCheck = (S04F01) follow(nextStarted(officer));
        personCheck.findViewById(R.id.v_id).performClick();
        type(personCheck, personCheck.name, "Muthu Kumar");
        type(personCheck, personCheck.f_name, "Ramasamy");
        type(personCheck, personCheck.id_2, "TNV1234567");
        // `r3` is tapped on the person check before submitting.
        personCheck.findViewById(R.id.r3).performClick();
        personCheck.findViewById(R.id.male).performClick();
        personCheck.findViewById(R.id.submit).performClick();
        S04F03 personFound = (S04F03) follow(nextStarted(personCheck));
        // The result list is a RecyclerView. `firstRow` binds row 0 by hand, so the test does not
        // depend on layout having run.
        waitFor(() -> personFound.list_bl.getAdapter() != null);
        View blockedPerson = firstRow(personFound.list_bl);
        assertEquals("Muthu Kumar", text(blockedPerson, R.id.l1));
        assertEquals("Voter Id", text(blockedPerson, R.id.l6));
        assertEquals("15-05-1990", text(blockedPerson, R.id.l8));

        officer.findViewById(R.id.v_check).performClick();
        S05F01 vehicleCheck = (S05F01) follow(nextStarted(officer));
        type(vehicleCheck, vehicleCheck.reg, "TN23CD5678");
        vehicleCheck.findViewById(R.id.submit).performClick();
        S05F02 vehicleFound = (S05F02) follow(nextStarted(vehicleCheck));
        waitFor(() -> vehicleFound.list_bl.getAdapter() != null);
        View blockedVehicle = firstRow(vehicleFound.list_bl);
        assertEquals("TN23CD5678", text(blockedVehicle, R.id.l1));
        assertEquals("Two Wheeler", text(blockedVehicle, R.id.l4));
        assertEquals("Used in a chain snatching", text(blockedVehicle, R.id.l8));
    }

    @Test
    public void shoAddsAPvrOfHisStation() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.managePVR).performClick();
        S36F01_SHO pvr = (S36F01_SHO) follow(nextStarted(home));
        View card = pvr.findViewById(R.id.layout);

        // The number is typed in lower case; the card shows it upper-cased as PVR101002.
        type(pvr, pvr.findViewById(R.id.loc), "pvr101002");
        pvr.findViewById(R.id.submit).performClick();
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("PVR101002", text(pvr, R.id.l1));
        assertEquals("Anitha Rani", text(pvr, R.id.l2));
        assertEquals("9876500002", text(pvr, R.id.l3));
        // `done` adds the shown PVR to the station and then closes the screen.
        pvr.findViewById(R.id.done).performClick();
        waitForToast("PVR added to Police Station!");
        assertTrue(pvr.isFinishing());

        // fo101's police verification duty offers the added PVR, not the station's other request
        signIn("fo101");
        // The duty dialog's police verification item offers fo101 only the PVR just added, so
        // `allData` has one entry.
        S21F01 duty = (S21F01) open(launch(S03F01.class), R.id.duty, R.id.pc_verify);
        waitFor(() -> !duty.allData.isEmpty());
        assertEquals(1, duty.allData.size());
        assertEquals("PVR101002", duty.allData.get(0).getPvrNumber());
    }

    @Test
    public void pvrFormMessages() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.managePVR).performClick();
        S36F01_SHO pvr = (S36F01_SHO) follow(nextStarted(home));
        View card = pvr.findViewById(R.id.layout);
        View submit = pvr.findViewById(R.id.submit);

        // An empty number gives "Enter Data!". Pressing done with no PVR shown gives "Select PVR".
        submit.performClick();
        waitForToast("Enter Data!");
        pvr.findViewById(R.id.done).performClick();
        waitForToast("Select PVR");
        // Unknown numbers and another station's PVRs are not found
        for (String number : new String[]{"PVR999999", "PVR201001"}) {
            // Both numbers raise the same toast. Without the reset, the first number's toast would
            // satisfy the second wait at once.
            ShadowToast.reset();
            type(pvr, pvr.findViewById(R.id.loc), number);
            submit.performClick();
            waitForToast("No data available!");
            assertEquals(View.GONE, card.getVisibility());
        }
        // A PVR already added to the station is refused with the server's message
        type(pvr, pvr.findViewById(R.id.loc), "PVR101001");
        submit.performClick();
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        pvr.findViewById(R.id.done).performClick();
        waitForToast("PVR added to Police Station!");
        pvr.findViewById(R.id.done).performClick();
        waitForToast("PVR already added to this police station");
        assertEquals(1, backend.store().table("pvrs").size());
    }

    @Test
    public void adminSeesWhoIsSignedInAtAStation() {
        // fo101 signs in first so that he has an open session when the admin counts who is signed
        // in.
        signIn("fo101");
        signIn("admin1");
        Home_ADM home = launch(Home_ADM.class);
        home.findViewById(R.id.userSummaryCard).performClick();
        S38F02_SHO summary = (S38F02_SHO) follow(nextStarted(home));

        // District Vellore: sho101, fo101 and fo102; only fo101 is signed in
        waitFor(() -> text(summary, R.id.totalCount).equals("3 Users"));
        assertEquals("2 Users", text(summary, R.id.notLogin));
        assertEquals("1 Users", text(summary, R.id.loginCount));
        assertEquals("0 Users", text(summary, R.id.inActiveLogin));
        summary.findViewById(R.id.loginActive).performClick();
        // Before a station is picked, the signed-in list is refused with a toast.
        waitForToast("Please select any police station to open user list!");
        summary.findViewById(R.id.loginInActive).performClick();
        // With zero users signed in but inactive, this card finds no users.
        waitForToast("No user found!");

        AutoCompleteTextView ps = summary.findViewById(R.id.ps);
        waitFor(() -> ps.getAdapter() != null);
        pickFromList(ps, "Vellore North PS");
        waitFor(() -> text(summary, R.id.totalCount).equals("3 Users"));

        summary.findViewById(R.id.loginActive).performClick();
        Intent toList = nextStarted(summary);
        // The picked station's id, 101, is passed to the user list as `searchPoliceStation`.
        assertEquals("101", toList.getStringExtra("searchPoliceStation"));
        S38F01_SHO signedIn = (S38F01_SHO) follow(toList);
        assertEquals("Vellore North PS - User List", text(signedIn, R.id.title2));
        ListView rows = signedIn.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Karthik", text(row(rows, 0), R.id.title));
        assertEquals("Logged Active", text(row(rows, 0), R.id.l3));

        summary.findViewById(R.id.notLoggedIn).performClick();
        S38F01_SHO notSignedIn = (S38F01_SHO) follow(nextStarted(summary));
        ListView notRows = notSignedIn.findViewById(R.id.list);
        waitFor(() -> notRows.getAdapter() != null);
        assertEquals(2, notRows.getAdapter().getCount());
        // Typing "pri" filters the two not-signed-in users down to one, Priya, which matches her
        // name regardless of case.
        type(notSignedIn, notSignedIn.findViewById(R.id.search), "pri");
        assertEquals(1, notRows.getAdapter().getCount());
        assertEquals("Priya", text(row(notRows, 0), R.id.title));
    }

    /** S51F01_ADM: no screen of the app starts it; started, it lists the active users of the area. */
    @Test
    public void adminUserListWhenStarted() {
        signIn("admin1");
        S51F01_ADM users = launch(S51F01_ADM.class);
        ListView rows = users.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        // Three rows are listed for the area. Row 1 is fo101, shown with his name, role and
        // station.
        assertEquals(3, rows.getAdapter().getCount());
        View fo101 = row(rows, 1);
        assertEquals("Karthik", text(fo101, R.id.l1));
        assertEquals("Field Officer", text(fo101, R.id.l2));
        assertEquals("Vellore North PS", text(fo101, R.id.l7));
    }

    @Test
    public void vehicleFormMessages() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        S30F01 form = (S30F01) open(home, R.id.lookout, R.id.create);
        AutoCompleteTextView type = form.findViewById(R.id.vehicleType);
        waitFor(() -> type.getAdapter() != null);
        View submit = form.findViewById(R.id.submit);

        // Each submit sets the error of the first invalid field, in order: type, make, colour,
        // special feature, reason, then the numbers.
        submit.performClick();
        assertEquals("Select the vehicle type!", error(form, R.id.vTypeLay));
        pickFromList(type, "Four Wheeler");
        submit.performClick();
        assertEquals("Enter the make model data!", error(form, R.id.makeLay));
        type(form, form.findViewById(R.id.make), "Maruti Swift");
        submit.performClick();
        assertEquals("Enter the color!", error(form, R.id.colorLay));
        type(form, form.findViewById(R.id.color), "White");
        submit.performClick();
        // The special-feature error sits on the EditText itself, not on a TextInputLayout, so it
        // is read with `getError`.
        assertEquals("Enter the Special Feature!", ((EditText) form.findViewById(R.id.special)).getError().toString());
        type(form, form.findViewById(R.id.special), "Roof rack");
        submit.performClick();
        assertEquals("Enter the reason for the blocklist!", error(form, R.id.reasonLay));
        type(form, form.findViewById(R.id.reason), "Stolen");
        submit.performClick();
        // With all three numbers empty, the error goes on the registration layout.
        assertEquals("Please enter any field", error(form, R.id.regnoLay));
        // The lower-case registration number is refused.
        type(form, form.findViewById(R.id.reg_no), "tn01ab1234");
        submit.performClick();
        assertEquals("Invalid Registration No", error(form, R.id.regnoLay));
        // The registration number is cleared before the engine number is typed, so each submit
        // checks one number on its own. The same is done before the chassis number.
        type(form, form.findViewById(R.id.reg_no), "");
        type(form, form.findViewById(R.id.e_no), "EN-55");
        submit.performClick();
        assertEquals("Invalid Engine No", error(form, R.id.enoLay));
        type(form, form.findViewById(R.id.e_no), "");
        type(form, form.findViewById(R.id.c_no), "ch77");
        submit.performClick();
        assertEquals("Invalid Chassis No", error(form, R.id.chnoLay));
        // Every submit was refused, so no vehicle was stored.
        assertTrue(backend.store().table("blockedVehicles").isEmpty());
    }

    @Test
    public void personFormMessages() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        S31F01 form = (S31F01) open(home, R.id.lookout, R.id.pending);
        View submit = form.findViewById(R.id.submit);

        submit.performClick();
        assertEquals("Please enter the name!", error(form, R.id.nameLay));
        // A digit in the name, as in "R4vi", makes it invalid. The prefix "S/O" makes the father's
        // name invalid below.
        type(form, form.findViewById(R.id.name), "R4vi");
        submit.performClick();
        assertEquals("Invalid name!", error(form, R.id.nameLay));
        type(form, form.findViewById(R.id.name), "Ravi");
        submit.performClick();
        assertEquals("Please enter the father name!", error(form, R.id.fNameLay));
        type(form, form.findViewById(R.id.parent), "S/O Kumar");
        submit.performClick();
        assertEquals("Invalid father name!", error(form, R.id.fNameLay));
        type(form, form.findViewById(R.id.parent), "Kumar");
        submit.performClick();
        assertEquals("Please enter the Address!", error(form, R.id.addLay));
        type(form, form.findViewById(R.id.add), "Vellore");
        submit.performClick();
        assertEquals("Please enter the ID number!", error(form, R.id.idLay));
        // With no ID type tapped, the number is checked as aadhaar. "1234 5678" is refused, while
        // "1234 5678 9012" passes and leaves only the gender, reported in a snackbar.
        type(form, form.findViewById(R.id.id_no), "1234 5678");
        submit.performClick();
        assertEquals("Invalid aadhaar number", error(form, R.id.idLay));
        type(form, form.findViewById(R.id.id_no), "1234 5678 9012");
        submit.performClick();
        assertTrue(snackbar(form, "Please select the gender!"));

        // Another ID type clears the form; its own number rules apply
        form.findViewById(R.id.pan).performClick();
        type(form, form.findViewById(R.id.name), "Ravi");
        type(form, form.findViewById(R.id.parent), "Kumar");
        type(form, form.findViewById(R.id.add), "Vellore");
        type(form, form.findViewById(R.id.id_no), "ABCDE12");
        submit.performClick();
        assertEquals("Invalid PAN Number", error(form, R.id.idLay));
        form.findViewById(R.id.dl).performClick();
        type(form, form.findViewById(R.id.name), "Ravi");
        type(form, form.findViewById(R.id.parent), "Kumar");
        type(form, form.findViewById(R.id.add), "Vellore");
        type(form, form.findViewById(R.id.id_no), "tn23 2011");
        submit.performClick();
        assertEquals("Invalid Id No!", error(form, R.id.idLay));
        // None of the submits was accepted, so no blocked person was stored.
        assertTrue(backend.store().table("blockedPersons").isEmpty());
    }
}
