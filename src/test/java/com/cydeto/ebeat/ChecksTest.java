/*
 * Drives each check form reached from the officer home through Robolectric against the in-process
 * backend of ServerTestBase. A test signs in through home(), taps a card with open(), fills and
 * submits the form, and follows the started result screen. It then waits for that screen's
 * asynchronous search and asserts on both its views and the task row the backend stored. Scans go
 * through scan(), which answers the camera screen with a text and hands its result back to the
 * form with receiveResult. secureQr builds a numeric QR payload, and dialogTitle reads the popup a
 * form raises on bad input.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.cydeto.ebeat.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.zip.GZIPOutputStream;

/**
 * The checks from the officer's home: person check (S04F01 → S04F03 → S48F01, the
 * checks list S04F02), vehicle check (S05F01 → S05F02), person and vehicle verification
 * (S10F01 → S10F02) and IMEI check (S18F01), against CheckApi's searches and TaskApi's submits.
 * Their block-list results, filled by what sho101 blocks, are LookoutTest's.
 */
public class ChecksTest extends ServerTestBase {

    /**
     * Taken once from the clock, so birth years written as YEAR minus an age always give that age
     * whichever year the suite runs. For example, yob YEAR - 30 gives age 30, which the form maps
     * to r3, shown in the checks list as "26 - 35".
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void personCheckFindsRecordsAndIsHeldForVerification() {
        // home() signs in fo101 and fixes the position; the userId "21" and logLat "12.9165"
        // asserted below come from that session and position.
        S03F01 home = home();
        S04F01 form = (S04F01) open(home, R.id.person_check);
        // Picks the driving-licence id type; the stored detail's idCardType "Driving License"
        // shows which radio button was tapped.
        form.findViewById(R.id.dl).performClick();
        type(form, form.name, "Murugan");
        type(form, form.f_name, "Selvam");
        type(form, form.id_2, "TN2320190001234");
        form.findViewById(R.id.r3).performClick();
        form.findViewById(R.id.male).performClick();
        form.findViewById(R.id.submit).performClick();

        // The intent is kept because receiveResult later must be given the same intent the form
        // started.
        Intent toResult = nextStarted(form);
        S04F03 result = (S04F03) follow(toResult);
        // The result screen searches asynchronously; its views are empty until data is set, so
        // every assertion waits for it first.
        waitFor(() -> result.data != null);
        assertEquals("2 accused records were found!", result.acc_count.getText().toString());
        assertEquals(1, result.list_ech.getAdapter().getItemCount());
        // The task is found by the taskId the result screen holds, which ties the screen to the
        // row its submit created.
        JsonObject task = backend.store().find("tasks", "taskId", result.taskId);
        assertEquals("1", Store.str(task, "taskTypeId"));
        assertEquals("21", Store.str(task, "userId"));
        assertEquals("12.9165", Store.str(task, "logLat"));
        assertEquals("Driving License", Store.str(task.getAsJsonObject("detail"), "idCardType"));

        // The accused list opened from the result holds both records the count text announced.
        result.acc_data.performClick();
        S48F01 accused = (S48F01) follow(nextStarted(result));
        assertEquals(2, accused.listView.getAdapter().getCount());

        // Verify closes the result screen and sets the task's updateStatusId to "2", the same
        // status the vehicle match sets below.
        result.findViewById(R.id.verify).performClick();
        waitFor(result::isFinishing);
        assertEquals("Details held for verification!", ShadowToast.getTextOfLatestToast());
        assertEquals("2", Store.str(task, "updateStatusId"));
        // Robolectric does not deliver activity results, so the result code is passed back by
        // hand; the form's result handling clears the name.
        shadowOf(form).receiveResult(toResult, shadowOf(result).getResultCode(), null);
        assertEquals("", form.name.getText().toString());

        // The day's person checks
        form.findViewById(R.id.check).performClick();
        S04F02 checks = (S04F02) follow(nextStarted(form));
        waitFor(() -> checks.listView.getAdapter() != null);
        assertEquals(1, checks.listView.getAdapter().getCount());
        // getView builds row 0 directly, so its labels can be read without laying the list out.
        View row = checks.listView.getAdapter().getView(0, null, checks.listView);
        assertEquals("Murugan", ((TextView) row.findViewById(R.id.l1)).getText().toString());
        assertEquals("26 - 35", ((TextView) row.findViewById(R.id.l3)).getText().toString());
    }

    @Test
    public void personCheckByAadhaarQrFindsNoRecord() {
        // The QR fills every field itself: uid goes into id_2, co "D/O Kumar" loses its prefix to
        // become the father name, gender F checks female, and yob YEAR - 30 checks r3.
        S04F01 form = (S04F01) open(home(), R.id.person_check);
        scan(form, R.id.id_qr, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"234567890123\""
                + " name=\"Anitha Kumari\" gender=\"F\" yob=\"" + (YEAR - 30) + "\" co=\"D/O Kumar\" dist=\"Vellore\"/>");
        assertEquals("234567890123", form.id_2.getText().toString());
        assertEquals("Anitha Kumari", form.name.getText().toString());
        assertEquals("Kumar", form.f_name.getText().toString());
        assertTrue(form.female.isChecked() && form.r3.isChecked());
        form.findViewById(R.id.submit).performClick();

        S04F03 result = (S04F03) follow(nextStarted(form));
        waitFor(() -> result.data != null);
        // With no record found, no_data is shown and both no_record and verify are hidden, so the
        // result screen offers no action.
        assertEquals(View.VISIBLE, result.no_data.getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.no_record).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.verify).getVisibility());
        JsonObject detail = backend.store().find("tasks", "taskId", result.taskId).getAsJsonObject("detail");
        assertEquals("Anitha Kumari", Store.str(detail, "name"));
        assertEquals("Female", Store.str(detail, "gender"));
        // The id type stored is Aadhaar, set by the scan and not by a radio tap.
        assertEquals("Aadhaar", Store.str(detail, "idCardType"));
    }

    @Test
    public void vehicleCheckFindsRecordsAndMatches() {
        // A vehicle check needs only the registration number; the other fields stay empty.
        S05F01 form = (S05F01) open(home(), R.id.v_check);
        type(form, form.reg, "TN23AB1234");
        form.findViewById(R.id.submit).performClick();

        S05F02 result = (S05F02) follow(nextStarted(form));
        // The wait is on list_ech's adapter; the list_cctns assertion that follows relies on that
        // adapter being set by then as well.
        waitFor(() -> result.list_ech.getAdapter() != null);
        assertEquals(1, result.list_cctns.getAdapter().getItemCount());
        assertEquals(1, result.list_ech.getAdapter().getItemCount());
        result.findViewById(R.id.match).performClick();
        waitFor(result::isFinishing);
        JsonObject task = backend.store().find("tasks", "taskId", result.taskId);
        assertEquals("2", Store.str(task, "taskTypeId"));
        assertEquals("2", Store.str(task, "updateStatusId"));
        // The field name registerationNo is spelled as the backend stores it.
        assertEquals("TN23AB1234", Store.str(task.getAsJsonObject("detail"), "registerationNo"));
    }

    @Test
    public void personAndVehicleVerificationFindsRecords() {
        S10F01 form = (S10F01) open(home(), R.id.pv_check);
        form.findViewById(R.id.dl).performClick();
        type(form, form.id_2, "TN2320190001234");
        type(form, form.name, "Ravi Shankar");
        type(form, form.f_name, "Krishnan");
        // r4 is the age range and en the engine number; the engine number is what the stored
        // detail keeps as engineNo.
        form.findViewById(R.id.r4).performClick();
        form.findViewById(R.id.male).performClick();
        type(form, form.en, "K12E4567");
        form.findViewById(R.id.submit).performClick();

        S10F02 result = (S10F02) follow(nextStarted(form));
        waitFor(() -> result.list_v_cctns.getAdapter() != null);
        assertEquals(1, result.list_p_cctns.getAdapter().getItemCount());
        assertEquals(1, result.list_v_cctns.getAdapter().getItemCount());
        // A driving licence (S10F01's own code 3) is sent as S04F01's code 2: its e-challan is found
        assertEquals(1, result.list_p_ech.getAdapter().getItemCount());
        // No-record sets updateStatusId "1", against "2" for verify or match and "0" when the
        // search found nothing.
        result.findViewById(R.id.no_record).performClick();
        waitFor(result::isFinishing);
        JsonObject task = backend.store().find("tasks", "taskId", result.taskId);
        assertEquals("Person Vehicle Check", Store.str(task, "taskType"));
        assertEquals("1", Store.str(task, "updateStatusId"));
        assertEquals("K12E4567", Store.str(task.getAsJsonObject("detail"), "engineNo"));
    }

    @Test
    public void imeiCheckFindsAStolenPhoneAndIsSubmitted() {
        S18F01 form = (S18F01) open(home(), R.id.imei);
        // A 15-digit IMEI; the 14-digit one in formsKeepTheirRules is refused.
        type(form, form.loc, "356938035643809");
        form.findViewById(R.id.submit).performClick();
        TextView station = form.findViewById(R.id.l2);
        // The station line is filled only once the search result is in form.data, so it is read
        // after the wait.
        waitFor(() -> form.data != null);
        assertEquals("Police Station Name: Vellore North PS", station.getText().toString());

        form.findViewById(R.id.verified).performClick();
        type(form, form.com_2, "Phone found with a street vendor");
        form.findViewById(R.id.com_submit).performClick();
        waitFor(form::isFinishing);
        // get(0) relies on this submit being the only task in the store this test starts with.
        JsonObject task = backend.store().table("tasks").get(0);
        assertEquals("IMEI Check", Store.str(task, "taskType"));
        assertEquals("21", Store.str(task, "userId"));
        assertEquals("12.9165", Store.str(task, "logLat"));
        JsonObject detail = task.getAsJsonObject("detail");
        assertEquals("1", Store.str(detail, "isVerify"));
        // The search result is stored flattened, with indexed keys such as searchInfo[0][crimeNo].
        assertEquals("112/2024", Store.str(detail, "searchInfo[0][crimeNo]"));
    }

    @Test
    public void formsKeepTheirRules() {
        S03F01 home = home();
        S04F01 person = (S04F01) open(home, R.id.person_check);
        person.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the name!", person.nameLay.getError().toString());
        type(person, person.name, "Murugan");
        person.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the father name!", person.fNameLay.getError().toString());
        assertTrue(snackbar(person, "Please enter the father name!"));
        type(person, person.f_name, "Selvam");
        person.findViewById(R.id.submit).performClick();
        assertTrue(snackbar(person, "Please select the age range!"));
        person.findViewById(R.id.r2).performClick();
        person.findViewById(R.id.submit).performClick();
        assertTrue(snackbar(person, "Please select the gender!"));
        person.findViewById(R.id.male).performClick();
        // Without an id type picked, the number is checked as Aadhaar, so five digits fail.
        type(person, person.id_2, "12345");
        person.findViewById(R.id.submit).performClick();
        assertEquals("Invalid aadhaar number", person.t_1.getError().toString());
        person.findViewById(R.id.pan).performClick();   // clears the form
        type(person, person.name, "Murugan2");
        type(person, person.f_name, "Selvam");
        type(person, person.id_2, "ABCDE1234F");
        person.findViewById(R.id.submit).performClick();
        // The clear also unpicked the age range and the gender
        assertTrue(snackbar(person, "Please select the age range!"));
        person.findViewById(R.id.r2).performClick();
        person.findViewById(R.id.male).performClick();
        person.findViewById(R.id.submit).performClick();
        // A digit in the name fails once the name is checked for its form rather than its
        // presence.
        assertEquals("Invalid name!", person.nameLay.getError().toString());
        type(person, person.name, "Murugan");
        type(person, person.id_2, "abcde1234f");
        person.findViewById(R.id.submit).performClick();
        // The PAN check rejects lower case, so the same letters that would pass in upper case
        // fail.
        assertEquals("Invalid PAN Number", person.t_1.getError().toString());
        person.findViewById(R.id.v_id).performClick();
        person.findViewById(R.id.r2).performClick();
        person.findViewById(R.id.male).performClick();
        type(person, person.name, "Murugan");
        type(person, person.f_name, "Selvam");
        type(person, person.id_2, "abc1234567");
        person.findViewById(R.id.submit).performClick();
        assertEquals("Invalid Id No!", person.t_1.getError().toString());
        // None of the failed submits started the result screen.
        assertNull(shadowOf(person).getNextStartedActivity());

        S05F01 vehicle = (S05F01) open(home, R.id.v_check);
        vehicle.findViewById(R.id.submit).performClick();
        assertTrue(snackbar(vehicle, "Please enter any field"));
        // The spaced form of a number the vehicle check accepts elsewhere is refused, with a toast
        // rather than a field error.
        type(vehicle, vehicle.reg, "TN23 AB 1234");
        vehicle.findViewById(R.id.submit).performClick();
        assertEquals("Invalid Registration No", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vehicle).getNextStartedActivity());

        S10F01 both = (S10F01) open(home, R.id.pv_check);
        type(both, both.name, "Murugan");
        both.findViewById(R.id.submit).performClick();
        // A name alone is not enough for the combined check; the ID number is asked for next.
        assertTrue(snackbar(both, "Please enter the ID number!"));
        assertNull(shadowOf(both).getNextStartedActivity());

        S18F01 imei = (S18F01) open(home, R.id.imei);
        type(imei, imei.loc, "35693803564380");
        imei.findViewById(R.id.submit).performClick();
        assertEquals("Invalid IMEI number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scansAndOcrFillTheForms() {
        S03F01 home = home();
        S04F01 person = (S04F01) open(home, R.id.person_check);
        // Aadhaar secure QR: the number masked but for the last four digits of the reference id
        scan(person, R.id.id_qr, secureQr("V2", "3", "123420190101120000000", "Murugan", "12-05-" + (YEAR - 40), "M",
                "S/O: Selvam", "Vellore", "Near Temple", "12", "Gandhi Road", "632001", "Vellore", "Tamil Nadu",
                "Main Street", "Vellore", "Vellore"));
        // Eight X's and then 1234, the first four characters of the third field, fill the id box.
        assertEquals("XXXXXXXX1234", person.id_2.getText().toString());
        assertEquals("Murugan", person.name.getText().toString());
        assertEquals("Selvam", person.f_name.getText().toString());
        // "S/O: Selvam" yields the father name with its prefix dropped, and age 40 checks r4.
        assertTrue(person.male.isChecked() && person.r4.isChecked());
        // Text that is not a card raises the popup and leaves the fields as the last scan set
        // them.
        scan(person, R.id.id_qr, "not a card");
        assertEquals("Invalid data!", dialogTitle());

        person.findViewById(R.id.dl).performClick();
        // In DL mode the scan is read as comma-separated key:value pairs; a DOB with YEAR - 20
        // checks r2.
        scan(person, R.id.id_qr, "Name:Murugan,DOB:12-05-" + (YEAR - 20) + ",DLNo:TN2320190001234,Valid:2040,X");
        assertEquals("Murugan", person.name.getText().toString());
        assertEquals("TN2320190001234", person.id_2.getText().toString());
        assertTrue(person.r2.isChecked());
        // A single pair or a bare word is too short to be a DL code, and both raise "Invalid DL
        // Data!".
        scan(person, R.id.id_qr, "DL:TN2320190001234");
        assertEquals("Invalid DL Data!", dialogTitle());
        scan(person, R.id.id_qr, "DL");
        assertEquals("Invalid DL Data!", dialogTitle());

        // OCR: the recogniser stand-in reads nothing, so the officer types what the photo shows
        person.findViewById(R.id.f_ocr).performClick();
        // The OCR button started the scanner; its intent is kept for receiveResult below.
        Intent toOcr = nextStarted(person);
        OcrScanner ocr = (OcrScanner) follow(toOcr);
        answerCamera(ocr);
        assertEquals("", ocr.text.getText().toString());
        type(ocr, ocr.text, "Selvam");
        ocr.findViewById(R.id.proceed).performClick();
        // The text the officer typed comes back in the result intent and lands in f_name, the
        // field this OCR button serves.
        shadowOf(person).receiveResult(toOcr, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        assertEquals("Selvam", person.f_name.getText().toString());

        S05F01 vehicle = (S05F01) open(home, R.id.v_check);
        // A vehicle QR of key:value pairs fills registration, engine and chassis numbers; the
        // model is not put in any field asserted here.
        scan(vehicle, R.id.v_qr, "Reg No:TN23AB1234,Engine No:K12E4567,Chasis:MA3EWB12S00123456,Model:Swift");
        assertEquals("TN23AB1234", vehicle.reg.getText().toString());
        assertEquals("K12E4567", vehicle.en.getText().toString());
        assertEquals("MA3EWB12S00123456", vehicle.ch.getText().toString());
        // A lone registration number or a fragment of one has no keys and raises the same "Invalid
        // data!" popup.
        scan(vehicle, R.id.v_qr, "TN23AB1234");
        assertEquals("Invalid data!", dialogTitle());
        scan(vehicle, R.id.v_qr, "TN23");
        assertEquals("Invalid data!", dialogTitle());
    }

    @Test
    public void checksWithNoRecord() {
        S03F01 home = home();
        S05F01 vehicle = (S05F01) open(home, R.id.v_check);
        // This number matches no record in the backend.
        type(vehicle, vehicle.reg, "TN01A1111");
        vehicle.findViewById(R.id.submit).performClick();
        S05F02 result = (S05F02) follow(nextStarted(vehicle));
        waitFor(() -> result.no_data.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.match).getVisibility());
        // The task is still stored when nothing is found, with updateStatusId "0", while its match
        // button stays hidden.
        assertEquals("0", Store.str(backend.store().find("tasks", "taskId", result.taskId), "updateStatusId"));

        S18F01 imei = (S18F01) open(home, R.id.imei);
        type(imei, imei.loc, "111111111111111");
        imei.findViewById(R.id.submit).performClick();
        // An IMEI the backend does not hold gives a popup instead of a result layout.
        assertEquals("No data found in Database", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Tapping ok resets the form: the number is cleared and the result layout hidden.
        assertEquals("", imei.loc.getText().toString());
        assertEquals(View.GONE, imei.lay.getVisibility());
        // No row with taskTypeId "8" is stored when the search found nothing.
        assertFalse(backend.store().table("tasks").stream().anyMatch(t -> Store.str(t, "taskTypeId").equals("8")));
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** fo101 signed in at his home, the device with a camera and a position. */
    private S03F01 home() {
        // fo101 is user 21; his tasks carry this userId.
        signIn("fo101");
        // The latitude set here is what tasks record as logLat "12.9165".
        setPosition(12.9165, 79.1325);
        grant(Manifest.permission.CAMERA);
        // Both the permission and the camera feature are set so that the scanning and OCR screens
        // can start the camera in scan() and answerCamera().
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        return launch(S03F01.class);
    }

    /** Taps a card of the home's grid and returns the screen it opens. */
    private Activity open(S03F01 home, int card) {
        home.findViewById(card).performClick();
        // The next started intent is the card's screen, which follow() then creates.
        return follow(nextStarted(home));
    }

    /** Taps a QR button of a form, answers the camera with the code and hands the result back. */
    private void scan(Activity form, int button, String text) {
        form.findViewById(button).performClick();
        Intent toScanner = nextStarted(form);
        Activity scanner = follow(toScanner);
        // The scanner reads one code from the camera answer and must finish by itself, which the
        // next line checks.
        answerCameraWithQr(scanner, text);
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are passed back by hand, since Robolectric does not
        // deliver them.
        shadowOf(form).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** An Aadhaar secure QR text: the fields ending in byte 255, then a photo, gzipped, as a decimal number. */
    private static String secureQr(String... fields) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (String field : fields) {
            // ISO-8859-1 maps each char below 256 to one byte, so the byte 255 used as the
            // separator never appears inside a field written this way.
            byte[] bytes = field.getBytes(StandardCharsets.ISO_8859_1);
            raw.write(bytes, 0, bytes.length);
            raw.write(255);
        }
        // Five fixed bytes follow the last separator as the photo part of the payload.
        raw.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, 0, 5);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The stream is closed by try-with-resources before toByteArray, which writes the gzip
        // trailer; read earlier, the bytes would not be a complete gzip stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(raw.toByteArray());
        } catch (IOException e) {
            // Writing to in-memory streams does not fail in practice, so a checked IOException is
            // turned into a test failure.
            throw new AssertionError(e);
        }
        // Signum 1 reads the bytes as an unsigned big-endian magnitude printed in base 10; for
        // example the bytes 0x01 0x00 give "256".
        return new BigInteger(1, zipped.toByteArray()).toString();
    }

    /** The title of the popup (popup_dialog) a screen opened last, once it is open. */
    private String dialogTitle() {
        // Polls until the latest dialog exists and has a title view, since the popup may not be
        // inflated yet when the scan result returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }
}
