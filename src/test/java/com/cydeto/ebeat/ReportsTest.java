/*
 * Robolectric tests of the report screens, run against an in-process backend store. Most tests
 * first seed beats, duties and tasks with storeRecords, then sign in as an officer, SHO or admin.
 * Each test drives the screens by clicking and follows each started intent to the next activity.
 * It checks list rows, detail intents, toasts and the CSV files handed to DownloadManager. Sign-in
 * must come before launching a home screen. Exports are told apart by the DownloadManager request
 * count, so each wait on a new export checks that count.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.cydeto.ebeat.server.Store;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reports: the officer's and the SHO's report lists, the SHO's incident reports, the
 * admin's report files and downloads, and the performance summary, over beats, duties and tasks
 * of fo101 and fo102 (Vellore North PS) and a task of fo201 (Madurai Town PS) stored in the
 * layouts of BeatApi, DutyApi and TaskApi.
 */
public class ReportsTest extends ServerTestBase {

    /**
     * Day format used for the seeded beats' start and end dates and for the leading date of task
     * rows: two-digit day, two-digit month and four-digit year, joined by hyphens.
     */
    private static final DateTimeFormatter APP_DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Fixed once for the whole class, so every picked date and every formatted day in these tests
     * compares against the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * First day of TODAY's month; MONTH_START to TODAY covers records stamped now, e.g. if TODAY
     * is the 17th, the range is the 1st to the 17th.
     */
    private static final LocalDate MONTH_START = TODAY.withDayOfMonth(1);

    @Test
    public void officerSeesHisOwnReports() {
        // Seeding must happen before the screens query the backend.
        storeRecords();
        signIn("fo101");
        S27F01 form = (S27F01) openReports(launch(S03F01.class));
        S27F02 tasks = taskReport(form, "All");
        ListAdapter rows = rows(tasks.listView, 2);
        // Only fo101's two tasks, his person check and vehicle check, come back; fo102's incident
        // report is left out.
        for (int i = 0; i < 2; i++) assertEquals("Karthik Raja", ((TaskReportResponse.Data) rows.getItem(i)).getOfficerName());
        assertEquals("Vehicle Check", ((TaskReportResponse.Data) rows.getItem(0)).getTaskType());
        // Column l1 holds the registration number for a vehicle check and the person's name for a
        // person check, so row 0 is the vehicle check.
        assertEquals("TN23AB1234", text(rows.getView(0, null, tasks.listView), R.id.l1));
        assertEquals("Murugan", text(rows.getView(1, null, tasks.listView), R.id.l1));

        // His beats: the form was cleared for the next report
        assertEquals("", form.s_date.getText().toString());
        // The same form is reused; everything is picked again because the previous submit cleared
        // it.
        pick(form.reportType, "Beat");
        pick(form.beatType, "All");
        pickDate(form.s_date, MONTH_START);
        pickDate(form.e_date, TODAY);
        form.findViewById(R.id.submit).performClick();
        S27F02 beats = (S27F02) follow(nextStarted(form));
        // The list is expected to hold one beat, Karthik Raja's route beat; Priya Devi's night
        // beat belongs to fo102.
        View beat = rows(beats.listView, 1).getView(0, null, beats.listView);
        assertEquals("Route Beat", text(beat, R.id.title));
        // l2 joins the start and end locations with " - ".
        assertEquals("Katpadi - Gandhi Nagar", text(beat, R.id.l2));
        assertEquals("Assigned", text(beat, R.id.l5));
    }

    @Test
    public void imeiCheckShowsInTheTaskReportsAndTheAdminsSelfTasks() {
        signIn("fo101");
        // Same coordinates as the seeded tasks' logLat and logLng.
        setPosition(12.9165, 79.1325);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.imei).performClick();
        S18F01 check = (S18F01) follow(nextStarted(home));
        // The IMEI number goes into the field named loc.
        type(check, check.loc, "356938035643809");
        check.findViewById(R.id.submit).performClick();
        // The lookup result fills check.data asynchronously; the verdict buttons are used only
        // after it arrives.
        waitFor(() -> check.data != null);
        check.findViewById(R.id.notVerified).performClick();
        type(check, check.com_2, "Owner not traced");
        check.findViewById(R.id.com_submit).performClick();
        // The check screen finishing shows the comment submit went through, so the task exists
        // before the reports are opened.
        waitFor(check::isFinishing);

        // Report → General Task, as "IMEI Check" and as "All"
        S27F01 form = (S27F01) openReports(home);
        // The check must appear both under its own task type and under the "All" filter.
        for (String type : new String[]{"IMEI Check", "All"}) {
            S27F02 tasks = taskReport(form, type);
            View row = rows(tasks.listView, 1).getView(0, null, tasks.listView);
            assertEquals("356938035643809", text(row, R.id.l1));
            assertEquals("Not verified", text(row, R.id.l2));
            assertEquals("Owner not traced", text(row, R.id.l3));
            // Only the start of l4 is checked: today's day in APP_DAY.
            assertTrue(text(row, R.id.l4).startsWith(TODAY.format(APP_DAY)));
        }

        // admin1 → Task summary → Self: the check's row opens its detail
        signIn("admin1");
        Home_ADM admin = launch(Home_ADM.class);
        admin.findViewById(R.id.taskSummaryCard).performClick();
        TaskSummary summary = (TaskSummary) follow(nextStarted(admin));
        summary.self.performClick();
        TaskList_Adm self = (TaskList_Adm) follow(nextStarted(summary));
        // The adapter is set only after the list loads, so the wait precedes reading row 0.
        waitFor(() -> self.listView.getAdapter() != null);
        View row = self.listView.getAdapter().getView(0, null, self.listView);
        assertEquals("356938035643809", text(row, R.id.l1));
        assertEquals("Vellore North PS", text(row, R.id.l6));
        row.performClick();
        S37F01_SHO detail = (S37F01_SHO) follow(nextStarted(self));
        // Comments arrive with the detail's load; the wait ends once they equal the text typed on
        // the check screen.
        waitFor(() -> detail.comments.getText().toString().equals("Owner not traced"));
    }

    @Test
    public void shoSeesHisStationThenOneOfficerAndTheIncidentReports() {
        storeRecords();
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        S27F01_SHO form = (S27F01_SHO) openReports(home);
        fillTaskReport(form, "All");
        S27F02_SHO station = (S27F02_SHO) follow(nextStarted(form));
        // Three station rows are expected: fo101's two tasks and fo102's incident report, the
        // incident coming first.
        ListAdapter rows = rows(station.listView, 3);
        assertEquals("Incident Report", ((TaskReportResponse.Data) rows.getItem(0)).getTaskType());
        assertEquals("Priya Devi", ((TaskReportResponse.Data) rows.getItem(0)).getOfficerName());
        // A completed task opens its detail
        rows.getView(2, null, station.listView).performClick();
        Intent detail = nextStarted(station);
        assertEquals(S37F01_SHO.class.getName(), detail.getComponent().getClassName());
        assertEquals(((TaskReportResponse.Data) rows.getItem(2)).getTaskId(), detail.getStringExtra("taskId"));

        // Filtering by officer narrows the list to Priya Devi's single incident.
        fillTaskReport(form, "Priya Devi");
        S27F02_SHO officer = (S27F02_SHO) follow(nextStarted(form));
        View incident = rows(officer.listView, 1).getView(0, null, officer.listView);
        assertEquals("Theft", text(incident, R.id.l1));
        // l2 shows the first entry of the incident's name[] field.
        assertEquals("Suresh", text(incident, R.id.l2));

        // A person vehicle check's detail: the chassis number, and the officer below it
        detail(task("21", "Karthik Raja", "101", "9", "Person Vehicle Check"), "name", "Ravi Shankar", "chassisNo", "CH77120");
        fillTaskReport(form, "Karthik Raja");
        S27F02_SHO his = (S27F02_SHO) follow(nextStarted(form));
        rows(his.listView, 3).getView(0, null, his.listView).performClick();
        S37F01_SHO pvCheck = (S37F01_SHO) follow(nextStarted(his));
        // inflated is set once the detail view for the task type has been built.
        waitFor(() -> pvCheck.inflated != null);
        assertEquals("CH77120", text(pvCheck.inflated, R.id.l9));
        // l10 shows the officer's name, not the detail's name field.
        assertEquals("Karthik Raja", text(pvCheck.inflated, R.id.l10));

        // Field duties of the station, each opening the duty
        pick(form.reportType, "Field Duty");
        pick(form.specialDutyType, "All");
        pick(form.assignTo, "All");
        pickDate(form.s_date, MONTH_START);
        pickDate(form.e_date, TODAY);
        form.findViewById(R.id.submit).performClick();
        S27F02_SHO duties = (S27F02_SHO) follow(nextStarted(form));
        // Two duties of the station: fo101's summon and warrant and fo102's tapal service, the
        // tapal first.
        ListAdapter dutyRows = rows(duties.listView, 2);
        View tapal = dutyRows.getView(0, null, duties.listView);
        assertEquals("Tapal Service", text(tapal, R.id.title));
        assertEquals("Priya Devi", text(tapal, R.id.l7));
        tapal.performClick();
        Intent dutyView = nextStarted(duties);
        assertEquals(S37F01_SHO.class.getName(), dutyView.getComponent().getClassName());
        // isDuty marks the started detail as a duty rather than a task.
        assertTrue(dutyView.getBooleanExtra("isDuty", false));

        // Home → Incident reported: the station's incident reports of any day
        home.findViewById(R.id.incidentReported).performClick();
        S27F02_SHO incidents = (S27F02_SHO) follow(nextStarted(home));
        assertEquals("Incident Reported", incidents.t1.getText().toString());
        View row = rows(incidents.listView, 1).getView(0, null, incidents.listView);
        assertEquals("Theft", text(row, R.id.l1));
        // l3 shows the first mobile[] entry of the incident.
        assertEquals("9840011111", text(row, R.id.l3));
    }

    @Test
    public void adminDownloadsDetailAndSummaryReports() throws IOException {
        storeRecords();
        signIn("admin1");
        NewReport newReport = (NewReport) openReports(launch(Home_ADM.class));
        newReport.findViewById(R.id.detailsReportLay).performClick();
        Report report = (Report) follow(nextStarted(newReport));
        pick(report.reportType, "General Task");
        pick(report.tasksType, "Person Check");
        pickDate(report.s_date, MONTH_START);
        pickDate(report.e_date, TODAY);
        report.download.performClick();
        waitFor(() -> "Report exported successfully!".equals(ShadowToast.getTextOfLatestToast()));
        List<String> lines = lastDownload();
        // A header plus the one person check this month.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).startsWith("Task,"));
        // The row carries station, subdivision and district names after the officer.
        assertTrue(lines.get(1).contains("Person Check,Completed,Karthik Raja,Vellore North PS,Vellore Town,Vellore,"));
        // Detail fields appear flattened as "key: value" text.
        assertTrue(lines.get(1).contains("name: Murugan"));

        // The sub type codes match the beat types: the Night Beat report
        // lists fo102's night beat
        pick(report.reportType, "Beat");
        pick(report.beatType, "Night Beat");
        report.download.performClick();
        // The success toast repeats the earlier text, so the wait counts requests to detect the
        // second export.
        waitFor(() -> downloads() == 2);
        assertTrue(lastDownload().get(1).startsWith("Beat,2,Night Beat,Pending,Priya Devi,Vellore North PS,"));

        // The beat summary counts the district's beats by station, type and state
        report.summary.performClick();
        pick(report.reportType, "Beat");
        pickDate(report.s_date, MONTH_START);
        pickDate(report.e_date, TODAY);
        report.download.performClick();
        waitFor(() -> downloads() == 3);
        // Summary rows group by station, type and status, Night Beat listed before Route Beat.
        assertEquals(Arrays.asList("Police Station,Type,Status,Count", "Vellore North PS,Night Beat,Pending,1",
                "Vellore North PS,Route Beat,Assigned,1"), lastDownload());

        // The date-wise export counts the records by day
        report.findViewById(R.id.dateWise).performClick();
        pickDate(report.s_date, MONTH_START);
        pickDate(report.e_date, TODAY);
        report.download.performClick();
        waitFor(() -> downloads() == 4);
        // Only the header of the date-wise export is checked.
        assertEquals("Date,Beats,Field Duties,Tasks", lastDownload().get(0));
    }

    @Test
    public void adminDownloadsTheDaysActivity() throws IOException {
        storeRecords();
        signIn("admin1");
        Home_ADM home = launch(Home_ADM.class);
        home.findViewById(R.id.btnTodayDownload).performClick();
        waitFor(() -> "Report exported successfully!".equals(ShadowToast.getTextOfLatestToast()));
        List<String> lines = lastDownload();
        // The district's beats, duties and tasks; not fo201's task in Madurai
        assertEquals(8, lines.size());
        assertEquals("Record,Id,Type,Status,Officer,Police Station,Subdivision,District,Date,Created By,Details", lines.get(0));
        assertEquals(2, count(lines, "Beat,"));
        assertEquals(2, count(lines, "Duty,"));
        assertEquals(3, count(lines, "Task,"));
        // Selvam Mani is the officer of the Madurai task.
        assertTrue(lines.stream().noneMatch(l -> l.contains("Selvam Mani")));
    }

    @Test
    public void adminSeesPerformanceOfHisDistrictThenOfOneOfficer() throws IOException {
        storeRecords();
        signIn("admin1");
        Home_ADM home = launch(Home_ADM.class);
        home.findViewById(R.id.perfSummaryCard).performClick();
        S53F03_ADM summary = (S53F03_ADM) follow(nextStarted(home));
        // Labels carry leading spaces, one for beats and two for tasks and duties; the wait covers
        // the asynchronous load.
        waitFor(() -> " Total Beats - 2".equals(summary.arrBeat[0].getText().toString()));
        assertEquals(" Pending - 1", summary.arrBeat[1].getText().toString());
        assertEquals(" Assigned - 1", summary.arrBeat[2].getText().toString());
        // arrTask index 1 is Person Check and index 4 is Incident Report; arrDuty index 4 is
        // Summon / Warrant.
        assertEquals("  Total Tasks - 3", summary.arrTask[0].getText().toString());
        assertEquals("  Person Check - 1", summary.arrTask[1].getText().toString());
        assertEquals("  Incident Report - 1", summary.arrTask[4].getText().toString());
        assertEquals("  Summon / Warrant - 1", summary.arrDuty[4].getText().toString());
        summary.download.performClick();
        // This export's toast is checked right after the click, with no wait.
        assertEquals("Report exported successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(lastDownload().contains("Tasks,Total Tasks,3"));

        summary.findViewById(R.id.filter).performClick();
        S53F01_ADM filter = (S53F01_ADM) follow(nextStarted(summary));
        pick(filter.sub, "Vellore Town");
        pick(filter.ps, "Vellore North PS");
        pick(filter.fo, "Priya Devi");
        pickDate(filter.s_date, MONTH_START);
        pickDate(filter.e_date, TODAY);
        filter.findViewById(R.id.submit).performClick();
        // The filter narrows to fo102 within one subdivision and station.
        S53F02_ADM officer = (S53F02_ADM) follow(nextStarted(filter));
        waitFor(() -> " Total Beats - 1".equals(text(officer, R.id.beat1)));
        assertEquals(" Pending - 1", text(officer, R.id.beat2));
        assertEquals("  Total Tasks - 1", text(officer, R.id.task1));
        assertEquals("  Incident Report - 1", text(officer, R.id.task5));
        assertEquals("  Tapal Service - 1", text(officer, R.id.duty6));
        // A duty type with no records still shows a zero count.
        assertEquals("  Summon / Warrant - 0", text(officer, R.id.duty5));
    }

    @Test
    public void reportFormsTellWhatIsMissing() {
        signIn("fo101");
        S27F01 form = (S27F01) openReports(launch(S03F01.class));
        // Checks run in order: report type, then sub type, then start date, then end date.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Select the Report type!", ShadowToast.getTextOfLatestToast());
        pick(form.reportType, "General Task");
        // Bandobust requires a sub type, so submit stops at that check.
        pick(form.tasksType, "Bandobust");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Select the sub type!", ShadowToast.getTextOfLatestToast());
        pick(form.tasksType, "Person Check");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Select \"From date\"!", ShadowToast.getTextOfLatestToast());
        // Opening the end-date picker before a start date is set only toasts.
        form.e_date.performClick();
        assertEquals("Please select the start date!", ShadowToast.getTextOfLatestToast());
        pickDate(form.s_date, TODAY);
        form.findViewById(R.id.submit).performClick();
        assertEquals("Select \"To date\"!", ShadowToast.getTextOfLatestToast());

        signIn("sho101");
        S27F01_SHO sho = (S27F01_SHO) openReports(launch(S03F01_SHO.class));
        pick(sho.reportType, "General Task");
        pick(sho.tasksType, "All");
        pickDate(sho.s_date, TODAY);
        pickDate(sho.e_date, TODAY);
        sho.findViewById(R.id.submit).performClick();
        // The SHO form also needs an officer; assignTo was never picked.
        assertEquals("Select the Fo Name!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReportsShowTheirNoDataPaths() throws IOException {
        storeRecords();
        // fo102 has no court duty: the officer's list shows its placeholder
        signIn("fo102");
        S27F01 form = (S27F01) openReports(launch(S03F01.class));
        pick(form.reportType, "Field Duty");
        pick(form.specialDutyType, "Court Duty");
        pickDate(form.s_date, MONTH_START);
        pickDate(form.e_date, TODAY);
        form.findViewById(R.id.submit).performClick();
        S27F02 list = (S27F02) follow(nextStarted(form));
        // With no rows the list becomes INVISIBLE and the placeholder layout_2 is shown.
        waitFor(() -> list.listView.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, list.layout_2.getVisibility());

        // The admin's report of a type with no records: "No Data found", no download
        signIn("admin1");
        Home_ADM home = launch(Home_ADM.class);
        NewReport newReport = (NewReport) openReports(home);
        newReport.findViewById(R.id.detailsReportLay).performClick();
        Report report = (Report) follow(nextStarted(newReport));
        pick(report.reportType, "General Task");
        // No Locked House Check was seeded, so the export has nothing to write.
        pick(report.tasksType, "Locked House Check");
        pickDate(report.s_date, MONTH_START);
        pickDate(report.e_date, TODAY);
        report.download.performClick();
        waitFor(() -> "No Data found".equals(ShadowToast.getTextOfLatestToast()));

        // Yesterday had nothing: no download
        home.findViewById(R.id.btnYesterdayDownload).performClick();
        // The latest toast already reads "No Data found", so the wait is on the progress dialog
        // closing instead.
        waitFor(() -> !((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // No request reached DownloadManager, so downloads() stays at 0.
        assertEquals(0, downloads());
        assertEquals("No Data found", ShadowToast.getTextOfLatestToast());
    }


    // ---- records of fo101 and fo102 --------------------------------------------------------------

    private void storeRecords() {
        // fo101 is user 21, fo102 user 22 and fo201 user 23; all but the last task belong to
        // station 101.
        beat("21", "Karthik Raja", "2", "Route Beat", "Assigned", "Katpadi", "Gandhi Nagar");
        // An empty end location leaves endLocation out of the beat.
        beat("22", "Priya Devi", "9", "Night Beat", "Pending", "Sathuvachari", "");
        duty("21", "Karthik Raja", "5", "Summon / Warrant", "Completed");
        duty("22", "Priya Devi", "6", "Tapal Service", "Pending");
        JsonObject person = task("21", "Karthik Raja", "101", "1", "Person Check");
        detail(person, "name", "Murugan", "fatherName", "Selvam", "ageGroup", "26 - 35", "gender", "Male",
                "idCardType", "Aadhaar", "idCardNo", "234567890123");
        JsonObject vehicle = task("21", "Karthik Raja", "101", "2", "Vehicle Check");
        detail(vehicle, "registerationNo", "TN23AB1234", "engineNo", "EN1", "chassisNo", "CH1");
        JsonObject incident = task("22", "Priya Devi", "101", "4", "Incident Report");
        // Incident detail keys with [] hold person entries; each here has one value.
        detail(incident, "incidentType", "1", "comments", "Bicycle stolen", "name[]", "Suresh", "mobile[]", "9840011111",
                "address[]", "4, Car Street");
        JsonObject madurai = task("23", "Selvam Mani", "201", "1", "Person Check");
        detail(madurai, "name", "Ravi", "idCardNo", "");
    }

    /**
     * Builds a self-created beat of station 101 from beatRow, running from 00:00 today to 06:00
     * the next day.
     */
    private void beat(String userId, String name, String typeId, String typeName, String status, String from, String to) {
        JsonObject beat = beatRow(typeId, typeName, status, userId, "101");
        beat.addProperty("createdById", userId);
        beat.addProperty("createdBy", name);
        beat.addProperty("createdDate", Store.now());
        beat.addProperty("isSelf", true);
        beat.addProperty("startDate", TODAY.format(APP_DAY));
        beat.addProperty("startTime", "00:00");
        beat.addProperty("endDate", TODAY.plusDays(1).format(APP_DAY));
        beat.addProperty("endTime", "06:00");
        beat.addProperty("startLocation", from);
        // Skipped for an empty "to", so the beat has no endLocation at all.
        if (!to.isEmpty()) beat.addProperty("endLocation", to);
        backend.store().insert("beats", "beatId", beat);
    }

    /**
     * Every duty is placed in station 101, created by user 11 and scheduled for today at 10:00.
     */
    private void duty(String userId, String name, String typeId, String type, String status) {
        JsonObject duty = new JsonObject();
        duty.addProperty("specialDutyTypeId", typeId);
        duty.addProperty("dutyType", type);
        duty.addProperty("dutyStatus", status);
        duty.addProperty("userId", userId);
        duty.addProperty("officerName", name);
        duty.addProperty("policeStationId", "101");
        duty.addProperty("createdById", "11");
        duty.addProperty("createdBy", "Ravi Chandran");
        duty.addProperty("createdDate", Store.now());
        duty.addProperty("scheduledDate", Store.today());
        duty.addProperty("scheduledTime", "10:00:00");
        duty.addProperty("crimeNo", "12/2024");
        duty.addProperty("deliveryLocation", "Collectorate");
        backend.store().insert("duties", "specialDutyId", duty);
    }

    /**
     * Every task starts as completed, with beatId "0", now as created and completed time, and
     * empty detail and files objects.
     */
    private JsonObject task(String userId, String name, String station, String typeId, String type) {
        JsonObject task = new JsonObject();
        task.addProperty("taskTypeId", typeId);
        task.addProperty("taskType", type);
        task.addProperty("policeStationId", station);
        task.addProperty("beatId", "0");
        task.addProperty("createdById", userId);
        task.addProperty("createdBy", name);
        task.addProperty("createdDate", Store.now());
        task.addProperty("userId", userId);
        task.addProperty("officerName", name);
        task.addProperty("taskStatus", "Completed");
        task.addProperty("completedDate", Store.now());
        task.addProperty("logLat", "12.9165");
        task.addProperty("logLng", "79.1325");
        task.add("detail", new JsonObject());
        task.add("files", new JsonObject());
        // Returns what insert gives back, which callers then fill through detail.
        return backend.store().insert("tasks", "taskId", task);
    }

    private static void detail(JsonObject task, String... pairs) {
        // Pairs are read as key then value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) task.getAsJsonObject("detail").addProperty(pairs[i], pairs[i + 1]);
    }

    // ---- screens ----------------------------------------------------------------------------------

    /** Taps Report in the bottom bar of a home and gives the report screen it opens. */
    private Activity openReports(Activity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.report);
        // The tap starts the report screen, which follow turns into the running activity.
        return follow(nextStarted(home));
    }

    /** The officer's General Task report of one task type, this month, as the list it opens. */
    private S27F02 taskReport(S27F01 form, String type) {
        pick(form.reportType, "General Task");
        pick(form.tasksType, type);
        pickDate(form.s_date, MONTH_START);
        pickDate(form.e_date, TODAY);
        form.findViewById(R.id.submit).performClick();
        // Cast to S27F02 because the officer's form opens that list.
        return (S27F02) follow(nextStarted(form));
    }

    /**
     * Does not follow the started intent, so callers cast the result to the SHO list themselves.
     */
    private void fillTaskReport(S27F01_SHO form, String officer) {
        pick(form.reportType, "General Task");
        pick(form.tasksType, "All");
        pick(form.assignTo, officer);
        pickDate(form.s_date, MONTH_START);
        pickDate(form.e_date, TODAY);
        form.findViewById(R.id.submit).performClick();
    }

    private static long count(List<String> lines, String prefix) {
        // Counts lines that start with the prefix, e.g. "Task," matches task rows only.
        return lines.stream().filter(l -> l.startsWith(prefix)).count();
    }

    private static DownloadManager downloadManager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static int downloads() {
        // Number of requests the shadow DownloadManager received, used both as a count and to find
        // the latest one.
        return shadowOf(downloadManager()).getRequestCount();
    }

    /** Fetches the file of the latest request handed to the DownloadManager, as its lines. */
    private static List<String> lastDownload() throws IOException {
        // Index downloads() - 1 is the latest request; with none enqueued the index is -1.
        DownloadManager.Request request = shadowOf(downloadManager()).getRequest(downloads() - 1);
        // The request's URI is opened as a URL stream to read the exported file.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Lines are split on CRLF; String.split drops trailing empty strings, so a final line
            // break adds no empty line.
            return new ArrayList<>(Arrays.asList(csv.split("\r\n")));
        }
    }
}
