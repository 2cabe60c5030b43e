package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.ebeat.server.Store;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The role homes and the app shell: the homes' counts from what is stored, their cards,
 * the drawer and bottom bar, the profile, the change of police station and the settings.
 */
public class HomeShellTest extends ServerTestBase {

    private static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    /** A beat of BeatApi's layout for an officer at a station; startDate "" starts today. */
    private void beat(String status, String userId, String ps, String startDate) {
        JsonObject row = beatRow("4", "Zone Beat", status, userId, ps);
        row.addProperty("createdDate", Store.now());
        if (!startDate.isEmpty()) row.addProperty("startDate", startDate);
        backend.store().insert("beats", "beatId", row);
    }

    /** A task of TaskApi's layout done by an officer at a station. */
    private void task(String status, String userId, String ps) {
        JsonObject row = new JsonObject();
        row.addProperty("taskTypeId", "3");
        row.addProperty("taskType", "Premises Check");
        row.addProperty("taskStatus", status);
        row.addProperty("userId", userId);
        row.addProperty("policeStationId", ps);
        row.addProperty("createdDate", Store.now());
        row.add("detail", new JsonObject());
        backend.store().insert("tasks", "taskId", row);
    }

    /** A pending duty of DutyApi's layout for an officer, planned for a day (yyyy-MM-dd). */
    private void duty(String userId, String day) {
        JsonObject row = new JsonObject();
        row.addProperty("specialDutyTypeId", "6");
        row.addProperty("dutyType", "Tapal Service");
        row.addProperty("dutyStatus", "Pending");
        row.addProperty("userId", userId);
        row.addProperty("policeStationId", "101");
        row.addProperty("createdDate", Store.now());
        row.addProperty("scheduledDate", day);
        backend.store().insert("duties", "specialDutyId", row);
    }

    /** Beats and tasks of sho101's two stations: 101 has 2 active beats and 3 pending tasks, 102 one of each. */
    private void stationRecords() {
        beat("Active", "21", "101", "");
        beat("Active", "22", "101", "");
        beat("Assigned", "21", "101", "");
        beat("Active", "21", "102", "");
        task("Pending", "21", "101");
        task("Pending", "21", "101");
        task("Pending", "22", "101");
        task("Completed", "21", "101");
        task("Pending", "21", "102");
    }

    private static View drawerRow(Activity a, int id) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /** Taps a card and then an item of the dialog it opens. */
    private static void dialogItem(Activity a, int card, int item) {
        a.findViewById(card).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** The user leaves the screen for another and comes back to it. */
    private static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().resume();
    }

    private static AlertDialog shownAlert(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void officerHomeCountsHisRecordsOpensItsCardsAndReloadsOnReturn() {
        signIn("fo101");
        beat("Active", "21", "101", "");
        beat("Assigned", "21", "101", "");
        beat("Assigned", "21", "101", TOMORROW);
        beat("Assigned", "22", "101", "");
        String today = Store.today();
        duty("21", today);
        duty("21", today);
        duty("21", LocalDate.now().plusDays(1).toString());
        duty("22", today);
        task("Pending", "21", "101");
        task("Completed", "21", "101");
        task("Pending", "22", "101");

        ActivityController<S03F01> screen = Robolectric.buildActivity(S03F01.class).setup();
        S03F01 home = screen.get();
        // His own records only: beats assigned for today + later, duties today / later, pending tasks
        waitFor(() -> text(home, R.id.p_beat_count).equals("2") && text(home, R.id.t_assign).equals("2")
                && text(home, R.id.p_task_count).equals("1"));
        assertEquals("1", text(home, R.id.t_pend));
        assertTrue(home.findViewById(R.id.active_beat).isEnabled());

        dialogItem(home, R.id.duty, R.id.submit);
        Intent duties = nextStarted(home);
        assertEquals(S26F01.class.getName(), duties.getComponent().getClassName());
        assertEquals(1, duties.getIntExtra("type", 0));

        // The drawer: header from the session, a row opens the officer's screen and is kept
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Karthik Raja", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("Field Officer", ((TextView) header.findViewById(R.id.designation)).getText().toString());
        drawerRow(home, R.id.l_premCheck).performClick();
        assertEquals(S09F01.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(R.id.l_premCheck, status().getInt("curScreen", 0));

        // A task done meanwhile shows when he comes back
        task("Pending", "21", "101");
        comeBack(screen);
        waitFor(() -> text(screen.get(), R.id.p_task_count).equals("2"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void screensWhoseServerCannotBeFoundShowTheNoInternetLayout() {
        // The internet probe gets through, but the server's host name is not known
        System.setProperty("ebeat.api.url", "http://ebeat.invalid/");
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]|*.invalid");
        setPosition(12.9165, 79.1325);
        Object[][] screens = {{"fo101", S03F01.class}, {"fo101", S07F01.class}, {"fo101", S09F01.class},
                {"fo101", S05F02.class}, {"fo101", S04F03.class}, {"sho101", S03F01_SHO.class},
                {"sho101", S07F01_SHO.class}, {"sho101", S09F01_SHO.class}, {"sho101", AddNewLocation_SHO.class},
                {"sho101", BeatVerify.class}, {"admin1", Home_ADM.class}, {"admin1", S03F01_ADM.class},
                {"admin1", S07F01_ADM.class}, {"admin1", BeatList_Adm.class}};
        for (Object[] screen : screens) {
            signIn((String) screen[0]);
            // S05F02 and S04F03 send the check that their forms hand them; the beat lists list active beats
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[1])
                    .putExtra("reg_no", "TN23AB1234").putExtra("name", "Murugan").putExtra("idType", "1")
                    .putExtra("beatType", "active").putExtra("filter", "active");
            Activity shown = launch((Class<Activity>) screen[1], intent);
            waitFor(() -> shown.findViewById(R.id.login) != null);
        }
    }

    @Test
    public void shoHomeCountsHisStationAndOpensItsCards() {
        signIn("sho101");
        stationRecords();
        ActivityController<S03F01_SHO> screen = Robolectric.buildActivity(S03F01_SHO.class).setup();
        S03F01_SHO home = screen.get();
        waitFor(() -> text(home, R.id.p_beat_count).equals("2") && text(home, R.id.p_task_count).equals("3"));
        // Station 101's users: sho101, fo101, fo102; sho101 is signed in, then fo101 signs in too
        waitFor(() -> text(home, R.id.totalCount).equals("3 Users") && text(home, R.id.activeCount).equals("1 Users"));
        backend.store().open(backend.store().user("fo101"), "101");
        comeBack(screen);
        waitFor(() -> text(screen.get(), R.id.activeCount).equals("2 Users"));

        dialogItem(home, R.id.beat, R.id.approve);
        Intent approve = nextStarted(home);
        assertEquals(S07F01_SHO.class.getName(), approve.getComponent().getClassName());
        assertEquals("approvalPending", approve.getStringExtra("beatType"));

        // The SHO's drawer rows and bottom bar open the station screens
        drawerRow(home, R.id.l_premCheck).performClick();
        assertEquals(S09F01_SHO.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.bottomNavigationView).findViewById(R.id.report).performClick();
        assertEquals(S27F01_SHO.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(0, status().getInt("curScreen", -1));
    }

    @Test
    public void adminHomesCountTheirAreaAndOpenTheirCards() {
        signIn("admin1");
        backend.store().open(backend.store().user("fo101"), "101");
        beat("Pending", "22", "101", "");
        beat("Active", "21", "101", "");
        beat("Active", "23", "201", "");
        task("Pending", "21", "101");
        task("Completed", "21", "101");
        task("Pending", "23", "201");

        Home_ADM home = launch(Home_ADM.class);
        // District Vellore: sho101, fo101, fo102; fo101 signed in; today's beats and tasks of 101
        waitFor(() -> text(home, R.id.txtTotUsers).equals("3 Users"));
        assertEquals("1 Users", text(home, R.id.txtActUsers));
        assertEquals("2", text(home, R.id.txtBMCount));
        assertEquals("1", text(home, R.id.txtPBCount));
        assertEquals("2", text(home, R.id.txtTaskCount));
        assertEquals("1", text(home, R.id.txtPTCount));
        assertEquals(View.GONE, drawerRow(home, R.id.l_beat).getVisibility());

        home.findViewById(R.id.liveBeatCard).performClick();
        Dialog live = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) live.findViewById(R.id.p_beat_count)).getText().toString());
        live.findViewById(R.id.activeBeat).performClick();
        Intent active = nextStarted(home);
        assertEquals(S07F01_ADM.class.getName(), active.getComponent().getClassName());
        assertEquals("active", active.getStringExtra("beatType"));

        // S03F01_ADM, which nothing in the app starts, loads the same area's counts when started
        S03F01_ADM dashboard = launch(S03F01_ADM.class);
        waitFor(() -> text(dashboard, R.id.totalCount).equals("3 Users"));
        assertEquals("2 Users", text(dashboard, R.id.notLogin));
        assertEquals("1 Users", text(dashboard, R.id.loginCount));
        assertEquals("1", text(dashboard, R.id.p_task_count));
        assertEquals("1", text(dashboard, R.id.p_beat_count));
        dashboard.findViewById(R.id.activeCard).performClick();
        assertEquals(S38F02_SHO.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    @Test
    public void shoOfTwoStationsSwitchesAndHisHomeCountsTheNewOne() {
        stationRecords();
        // OTP sign-in, as Otp_Verify passes isPsMultiple and sets isNew
        LoginNew login = launch(LoginNew.class);
        type(login, login.findViewById(R.id.username), "sho101");
        login.findViewById(R.id.proceed).performClick();
        Intent toOtp = nextStarted(login);
        String code = backend.sms().lastCode(toOtp.getStringExtra("mobileNo"));
        Otp_Verify otp = (Otp_Verify) follow(toOtp);
        waitFor(() -> !otp.newVersion.isEmpty());
        EditText[] boxes = {otp.e1, otp.e2, otp.e3, otp.e4};
        for (int i = 0; i < 4; i++) type(otp, boxes[i], code.substring(i, i + 1));
        otp.findViewById(R.id.verify).performClick();

        ActivityController<S03F01_SHO> screen = Robolectric.buildActivity(S03F01_SHO.class, nextStarted(otp)).setup();
        S03F01_SHO home = screen.get();
        waitFor(() -> text(home, R.id.p_beat_count).equals("2") && text(home, R.id.p_task_count).equals("3"));
        AlertDialog[] ask = new AlertDialog[1];
        waitFor(() -> (ask[0] = shownAlert("Alert!")) != null);
        assertTrue(shadowOf(ask[0]).getMessage().toString().contains("Your current police station is Vellore North PS."));
        ask[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ChangePoliceStation change = (ChangePoliceStation) follow(nextStarted(home));

        AutoCompleteTextView stations = change.findViewById(R.id.selectPoliceStation);
        waitFor(() -> text(change, R.id.currentPoliceStation).equals("Vellore North PS") && stations.getAdapter() != null);
        assertEquals(2, stations.getAdapter().getCount());
        String oldToken = status().getString("auth", "");
        // Change does nothing until a station is picked
        change.findViewById(R.id.change).performClick();
        assertFalse(change.isFinishing());
        // The pick is made from the list that what he typed has filtered
        suggest(change, stations, "Vellore S");
        change.findViewById(R.id.change).performClick();
        waitFor(change::isFinishing);
        String newToken = status().getString("auth", "");
        assertNotEquals(oldToken, newToken);
        assertNull(backend.store().session(oldToken));
        assertEquals("102", backend.store().session(newToken).policeStationId);

        // Back home: the counts are Vellore South's, and he is not asked again
        comeBack(screen);
        waitFor(() -> text(screen.get(), R.id.p_beat_count).equals("1") && text(screen.get(), R.id.p_task_count).equals("1"));
        assertNull(shownAlert("Alert!"));
    }

    @Test
    public void settingsShowTheProfileKeepTheLanguageAndResetThePin() {
        signIn("fo101");
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.bottomNavigationView).findViewById(R.id.setting).performClick();
        SettingsActivity settings = (SettingsActivity) follow(nextStarted(home));
        assertEquals(View.GONE, settings.findViewById(R.id.changePs).getVisibility());

        settings.findViewById(R.id.profile).performClick();
        S29F01 profile = (S29F01) follow(nextStarted(settings));
        waitFor(() -> text(profile, R.id.officerName).equals("Karthik"));
        assertEquals("GPF3021", text(profile, R.id.l1));
        assertEquals("Head Constable", text(profile, R.id.l2));
        assertEquals("Vellore", text(profile, R.id.l3));
        assertEquals("Vellore North PS", text(profile, R.id.l4));
        assertEquals("9840000021", text(profile, R.id.l6));

        // The language is kept for the login screens, which apply it
        settings.findViewById(R.id.langTamil).performClick();
        assertEquals("ta", RuntimeEnvironment.getApplication().getSharedPreferences("locale", Context.MODE_PRIVATE).getString("lang", ""));

        // Reset PIN: the password login with isReset, which then goes on to S52F02 even for a PIN user
        settings.findViewById(R.id.resetPin).performClick();
        Intent reset = nextStarted(settings);
        assertTrue(reset.getBooleanExtra("isReset", false));
        S02F01 login = (S02F01) follow(reset);
        assertEquals("ta", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        type(login, login.findViewById(R.id.user), "fo101");
        type(login, login.findViewById(R.id.pass), "fo@101");
        login.findViewById(R.id.login).performClick();
        assertEquals(S52F02.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
