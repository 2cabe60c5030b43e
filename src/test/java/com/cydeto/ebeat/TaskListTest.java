/*
 * Robolectric tests that fill the backend's task table through storeTask and its two presets, sign
 * in as an officer, SHO or admin, and walk the task screens by clicks and dropdown taps. They
 * check lists, counts, intent extras and stored rows. Seeding comes before signIn and launch
 * because each screen loads its tasks when it opens, and waitFor polls until those asynchronous
 * loads land. nextStarted reads the intent a screen just started and follow opens it, so a test
 * moves from screen to screen as a user would. Several checks rely on store.insert returning the
 * live stored row: later edits to it reach the screens, and the app's own writes show up in it.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.cydeto.ebeat.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/**
 * The task lists of the three roles (officer S19F01, SHO S35F01_SHO, admin S35F01_ADM and
 * TaskSummary → TaskList_Adm), the SHO's modify, the task detail S37F01_SHO, S47F01_SHO and the
 * task menus. Tasks are stored in TaskApi's row layout where their screens need other modules.
 */
public class TaskListTest extends ServerTestBase {

    /**
     * Stores a task as TaskApi keeps a check: assigned to an officer by sho101 (pending), or done
     * by the officer unasked (completed); detail holds the check's fields as key, value pairs.
     */
    private JsonObject storeTask(String typeId, String userId, boolean assigned, String beatId, String... detail) {
        Store store = backend.store();
        // userId must name a seeded user: that user's first and last names form officerName, and
        // the user's first station becomes the task's station.
        JsonObject officer = store.userById(userId);
        String name = officer.get("firstName").getAsString() + " " + officer.get("lastName").getAsString();
        JsonObject task = new JsonObject();
        task.addProperty("taskTypeId", typeId);
        // Copies the displayName of the taskType row whose id equals typeId. With no match the
        // task gets no taskType field; with duplicate ids the last match wins, because add
        // replaces the property.
        for (JsonElement type : store.list("taskType")) {
            if (Store.str(type.getAsJsonObject(), "id").equals(typeId)) task.add("taskType", type.getAsJsonObject().get("displayName"));
        }
        task.addProperty("policeStationId", store.policeStationIds(officer).get(0));
        task.addProperty("beatId", beatId);
        task.addProperty("officerName", name);
        task.addProperty("createdDate", Store.now());
        // Assigned rows carry a one-element userIds array, the fixed creator id 11 and status
        // Pending, and the tests count these as pending work.
        if (assigned) {
            JsonArray userIds = new JsonArray();
            userIds.add(userId);
            task.add("userIds", userIds);
            task.addProperty("createdById", "11");
            task.addProperty("createdBy", "Ravi Chandran");
            task.addProperty("taskStatus", "Pending");
        } else {
            task.addProperty("userId", userId);
            task.addProperty("createdById", userId);
            task.addProperty("createdBy", name);
            task.addProperty("taskStatus", "Completed");
            task.addProperty("completedDate", Store.now());
        }
        JsonObject fields = new JsonObject();
        // detail must have an even length: even indexes are keys and odd ones are values, so
        // ("age", "72") becomes {"age":"72"}. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < detail.length; i += 2) fields.addProperty(detail[i], detail[i + 1]);
        task.add("detail", fields);
        task.add("files", new JsonObject());
        // The returned object is the row the tests later read and edit, and its taskId is what the
        // modify intent is expected to carry.
        return store.insert("tasks", "taskId", task);
    }

    /** An unregistered locked house assigned to the officer (the row the screens read: data[8]). */
    private JsonObject lockedHouse(String userId, String identification, String beatId) {
        // Type 10 with registerTypeId 2 and isRegister 0. Its coordinates are the point the third
        // test stands about 16 m away from.
        return storeTask("10", userId, true, beatId, "registerTypeId", "2", "identification", identification,
                "address", "12 Gandhi Road", "locLat", "12.9165", "locLng", "79.1325", "isRegister", "0");
    }

    private JsonObject seniorCitizen(String userId) {
        // Always type 11, assigned and on beat "0"; only the officer varies.
        return storeTask("11", userId, true, "0", "registerTypeId", "2", "personName", "Lakshmi Ammal", "age", "72",
                "address", "4 Temple Street", "mobileNo", "9840011111", "nbPerson", "Ravi", "locLat", "12.92", "locLng", "79.13", "isRegister", "0");
    }

    @Test
    public void officerListsHisPendingTasksByTypeAndOpensTheirChecks() {
        // Officer 21 gets two pending tasks. Officer 22's house and the self-done type-6 check
        // must not reach that officer's list, which the count of 2 proves.
        JsonObject house = lockedHouse("21", "Blue gate house", "0");
        seniorCitizen("21");
        lockedHouse("22", "Green door house", "0");
        storeTask("6", "21", false, "0", "badCharacterId", "4");
        signIn("fo101");
        S03F01 home = launch(S03F01.class);
        waitFor(() -> home.p_task_count.getText().toString().equals("2"));

        home.findViewById(R.id.p_task).performClick();
        S19F01 tasks = (S19F01) follow(nextStarted(home));
        waitFor(() -> tasks.t2.getText().toString().equals("Pending Tasks: 2"));
        // The dropdown holds "All" followed by every task type's display name, including types the
        // officer has no task of.
        assertEquals(Arrays.asList("All", "Premise Check", "Bad Character Check", "Locked House Check", "Senior Citizen Check"), tasks.cat_list);
        assertEquals(1, tasks.layout1.getChildCount());
        assertEquals("Blue gate house", text(tasks.layout1.getChildAt(0), R.id.l1));
        assertEquals(1, tasks.layout2.getChildCount());
        assertEquals("Lakshmi Ammal", text(tasks.layout2.getChildAt(0), R.id.l1));
        assertEquals(View.GONE, tasks.card1.getVisibility());
        assertEquals(View.GONE, tasks.card4.getVisibility());

        // Modify opens the locked-house check with the row's extras; add opens it for the beat
        tasks.layout1.getChildAt(0).findViewById(R.id.end).performClick();
        Intent modify = nextStarted(tasks);
        assertEquals(S15F01.class.getName(), modify.getComponent().getClassName());
        assertEquals(house.get("taskId").getAsString(), modify.getStringExtra("taskId"));
        assertTrue(modify.getBooleanExtra("isModify", false));
        // data is the positional array the check screen reads: the register type, then
        // identification, address and coordinates in the stored order, with the remaining slots
        // null or "0".
        assertArrayEquals(new String[]{"2", null, "Blue gate house", "12 Gandhi Road", "12.9165", "79.1325", "0", null},
                modify.getStringArrayExtra("data"));
        tasks.findViewById(R.id.add2).performClick();
        Intent add = nextStarted(tasks);
        assertEquals(S15F01.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isBeat", false));

        // The type dropdown narrows the list to one card
        tap(tasks.cat, 4);
        waitFor(() -> tasks.layout2.getChildCount() == 1);
        assertEquals(0, tasks.layout1.getChildCount());
        assertEquals(View.GONE, tasks.card2.getVisibility());
    }

    @Test
    public void shoListsStationTasksByOfficerAndTypeAndModifiesOne() {
        // sho101's station has officer 21's house and senior citizen plus officer 22's house,
        // hence the count of 3.
        JsonObject house = lockedHouse("21", "Blue gate house", "0");
        lockedHouse("22", "Green door house", "0");
        seniorCitizen("21");
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        waitFor(() -> home.p_task_count.getText().toString().equals("3"));

        // Task card → "Create": the list of tasks that can still be modified
        home.findViewById(R.id.p_task).performClick();
        // The task card opens a dialog. Its create button leads to the modifiable list (type
        // "modify"), while the pending button, used in the fourth test, leads to the pending list.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create).performClick();
        Intent toList = nextStarted(home);
        assertEquals("modify", toList.getStringExtra("type"));
        S35F01_SHO list = (S35F01_SHO) follow(toList);
        // Both dropdowns fill asynchronously: five categories, and "All" plus the station's two
        // officers.
        waitFor(() -> list.cat_list.size() == 5 && list.fo_list.size() == 3);
        assertEquals(Arrays.asList("All", "Karthik Raja", "Priya Devi"), list.fo_list);
        // The category is picked by label, so its order does not matter. assignTo index 1 is
        // officer 21, leaving only that officer's house: 22's house belongs to another officer and
        // 21's senior citizen is another type.
        tap(list.cat, list.cat_list.indexOf("Locked House Check"));
        tap(list.assignTo, 1);
        list.findViewById(R.id.search).performClick();
        waitFor(() -> list.listView.getAdapter() != null);
        assertEquals(1, list.listView.getAdapter().getCount());
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        assertEquals("Blue gate house", text(row, R.id.l1));
        assertEquals("Karthik Raja", text(row, R.id.l3));

        // Modify opens the SHO's locked-house check with the task's officers
        row.findViewById(R.id.modify).performClick();
        Intent toForm = nextStarted(list);
        assertEquals(S15F01_SHO.class.getName(), toForm.getComponent().getClassName());
        // users carries the task's userIds array, here ["21"].
        assertEquals(Arrays.asList("21"), toForm.getStringArrayListExtra("users"));
        S15F01_SHO form = (S15F01_SHO) follow(toForm);
        assertEquals("Blue gate house", form.identity.getText().toString());

        // A task without a beat is given again: Assign, pick Priya Devi in UserPicker, modify
        form.findViewById(R.id.assign).performClick();
        form.findViewById(R.id.assignTo).performClick();
        Intent toPicker = nextStarted(form);
        UserPicker picker = (UserPicker) follow(toPicker);
        // The picker lists the station's two officers once its adapter has loaded.
        waitFor(() -> picker.adaptor != null && picker.adaptor.getItemCount() == 2);
        // A RecyclerView that has never been measured and laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        picker.listView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        picker.listView.layout(0, 0, 800, 1200);
        picker.listView.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.select).performClick();
        // Robolectric does not pass an activity result back on its own, so the picker's result
        // code and intent are handed to the form here.
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Priya Devi", form.assignTo.getText().toString());
        form.address.setText("14 Gandhi Road");
        form.findViewById(R.id.u_submit).performClick();
        waitFor(form::isFinishing);
        assertEquals("Task modified successfully", ShadowToast.getTextOfLatestToast());
        // The app's write landed in the very row storeTask returned: the address changed while the
        // status stayed Pending.
        assertEquals("14 Gandhi Road", house.getAsJsonObject("detail").get("address").getAsString());
        assertEquals("Pending", house.get("taskStatus").getAsString());
    }

    @Test
    public void officerPerformsATaskAndAdminCountsItAndOpensItsDetail() {
        // Officers 21, 22 and 23 each get one assigned task. Officer 23's station lies outside
        // admin1's district, as the counts below show.
        lockedHouse("21", "Blue gate house", "0");
        seniorCitizen("22");
        lockedHouse("23", "Temple street house", "0");
        signIn("fo101");
        // This point is 0.0001° north and east of the house: about 11.1 m by 10.8 m (cos 12.9°),
        // so roughly 15.5 m, which the admin row shows as "16 m".
        setPosition(12.9166, 79.1326);
        S03F01 home = launch(S03F01.class);
        home.findViewById(R.id.p_task).performClick();
        S19F01 tasks = (S19F01) follow(nextStarted(home));
        waitFor(() -> tasks.layout1.getChildCount() == 1);

        // Perform: the locked-house check with a photo, sent from where the officer stands
        tasks.layout1.getChildAt(0).findViewById(R.id.start).performClick();
        S15F01 check = (S15F01) follow(nextStarted(tasks));
        // Robolectric's package manager reports no camera until told otherwise. Declaring one
        // before capture lets answerCamera supply the photo.
        shadowOf(check.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        check.findViewById(R.id.com_un).findViewById(R.id.capture).performClick();
        answerCamera(check);
        check.findViewById(R.id.u_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("Task performed successfully!", ShadowToast.getTextOfLatestToast());

        // admin1 (district Vellore): the task summary counts the stations of his district only
        signIn("admin1");
        Home_ADM admin = launch(Home_ADM.class);
        admin.findViewById(R.id.taskSummaryCard).performClick();
        TaskSummary summary = (TaskSummary) follow(nextStarted(admin));
        // Within the district only 21's locked house is assigned, and it is now completed, so
        // pending is 0. 22's senior citizen is assigned and still pending, and nothing is
        // self-done.
        waitFor(() -> summary.cmpLH.getText().toString().equals("1"));
        assertEquals("1", summary.aLH.getText().toString());
        assertEquals("0", summary.pendLH.getText().toString());
        assertEquals("1", summary.aSCC.getText().toString());
        assertEquals("1", summary.pendSCC.getText().toString());
        assertEquals("0", summary.selfLH.getText().toString());

        // The completed card lists it; its row opens the detail with the photo
        summary.completed.performClick();
        TaskList_Adm done = (TaskList_Adm) follow(nextStarted(summary));
        waitFor(() -> done.listView.getAdapter() != null);
        assertEquals("Completed Tasks", done.titleTxt.getText().toString());
        ListView rows = done.listView;
        // A ListView with footers wraps its adapter so that getCount includes them; subtracting
        // the footers leaves the one task row.
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Blue gate house", text(row, R.id.l1));
        assertEquals("Vellore North PS", text(row, R.id.l6));
        assertEquals("16 m", text(row, R.id.l9));
        row.performClick();
        S37F01_SHO detail = (S37F01_SHO) follow(nextStarted(done));
        waitFor(() -> detail.inflated != null);
        assertEquals("Blue gate house", text(detail.inflated, R.id.l1));
        assertEquals("Karthik Raja", text(detail.inflated, R.id.l3));
        assertEquals(1, detail.indexFile);
        // The photo arrives after the detail shows, hence the second wait. A non-empty file proves
        // the captured image was stored and served back.
        waitFor(() -> detail.files.size() == 1);
        assertTrue(detail.files.get(0).length() > 0);

        // Admin's pending tasks (S03F01_ADM, a dashboard nothing opens): the senior citizen only
        S03F01_ADM dashboard = launch(S03F01_ADM.class);
        dashboard.findViewById(R.id.p_task).performClick();
        Intent toPending = nextStarted(dashboard);
        assertEquals("pending", toPending.getStringExtra("type"));
        S35F01_ADM pending = (S35F01_ADM) follow(toPending);
        waitFor(() -> pending.listView.getAdapter() != null);
        assertEquals(1, pending.listView.getAdapter().getCount());
        assertEquals("Lakshmi Ammal", text(pending.listView.getAdapter().getView(0, null, pending.listView), R.id.l1));
    }

    @Test
    public void listsFilterByStateTypeOfficerBeatAreaAndDay() {
        // The seeds are 21's house on beat 7, 22's senior citizen, 22's house moved to station 102
        // after insert, and 22's self-done check back-dated one day.
        lockedHouse("21", "Blue gate house", "7");
        seniorCitizen("22");
        lockedHouse("22", "Green door house", "0").addProperty("policeStationId", "102");
        storeTask("6", "22", false, "0", "badCharacterId", "4")
                .addProperty("createdDate", LocalDate.now().minusDays(1) + " 10:00:00");
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.p_task).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pending).performClick();
        S35F01_SHO list = (S35F01_SHO) follow(nextStarted(home));
        waitFor(() -> list.cat_list.size() == 5 && list.fo_list.size() == 3);

        // Both filters must be chosen; "All" ("0") is a choice
        list.findViewById(R.id.search).performClick();
        assertEquals("Select the Task Type", ShadowToast.getTextOfLatestToast());
        tap(list.cat, 0);
        list.findViewById(R.id.search).performClick();
        assertEquals("Select the FO", ShadowToast.getTextOfLatestToast());

        // Priya Devi's pending tasks of the station (101): the senior citizen, without modify
        tap(list.assignTo, 2);
        list.findViewById(R.id.search).performClick();
        waitFor(() -> list.listView.getAdapter() != null);
        assertEquals(1, list.listView.getAdapter().getCount());
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        assertEquals("Lakshmi Ammal", text(row, R.id.l1));
        assertFalse(list.no_data.isShown());
        assertEquals(View.GONE, row.findViewById(R.id.modify).getVisibility());
        // No premise checks exist, so layout_2 replaces the list and shows its message.
        tap(list.cat, list.cat_list.indexOf("Premise Check"));
        list.findViewById(R.id.search).performClick();
        waitFor(() -> list.layout_2.getVisibility() == View.VISIBLE);
        assertEquals("No pending Task!", list.no_data.getText().toString());

        // S47F01_SHO (nothing starts it) loads a beat's tasks when it opens
        Intent beat7 = new Intent(home, S47F01_SHO.class).putExtra("beatId", "7");
        // Only 21's house is on beat 7; beat 8 has no tasks, so that screen shows the empty
        // layout.
        S47F01_SHO withTasks = launch(S47F01_SHO.class, beat7);
        assertEquals("Blue gate house", text(rows(withTasks.listView, 1).getView(0, null, withTasks.listView), R.id.l1));
        S47F01_SHO without = launch(S47F01_SHO.class, new Intent(home, S47F01_SHO.class).putExtra("beatId", "8"));
        waitFor(() -> without.layout_2.getVisibility() == View.VISIBLE);

        // admin1's summary: today, then yesterday (the chip), then one station of his district
        signIn("admin1");
        Home_ADM admin = launch(Home_ADM.class);
        admin.findViewById(R.id.taskSummaryCard).performClick();
        TaskSummary summary = (TaskSummary) follow(nextStarted(admin));
        // For today both locked houses count. The bad-character check was created yesterday, so
        // selfBCC stays 0 until chip2 switches to yesterday.
        waitFor(() -> summary.aLH.getText().toString().equals("2"));
        assertEquals("0", summary.selfBCC.getText().toString());
        summary.chip2.performClick();
        waitFor(() -> summary.selfBCC.getText().toString().equals("1"));
        assertEquals("0", summary.aLH.getText().toString());
        summary.chip1.performClick();
        waitFor(() -> summary.aLH.getText().toString().equals("2") && summary.subDiv.size() == 2);
        summary.filter.performClick();
        tap(summary.sd, 1);
        waitFor(() -> summary.psName.size() == 3);
        // The station is chosen by label. The counts 1 and 0 show this is station 102, which holds
        // only 22's moved locked house.
        tap(summary.ps, summary.psName.indexOf("Vellore South PS"));
        summary.search.performClick();
        waitFor(() -> summary.aLH.getText().toString().equals("1"));
        assertEquals("0", summary.aSCC.getText().toString());
    }

    @Test
    public void taskMenusOpenTheChecks() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.generalTask).performClick();
        GeneralTasks general = (GeneralTasks) follow(nextStarted(home));
        general.findViewById(R.id.lock_house).performClick();
        // The general-task menu's locked-house tile opens the SHO's locked-house check.
        assertEquals(S15F01_SHO.class.getName(), nextStarted(general).getComponent().getClassName());

        // AssignTask: nothing starts it; its tiles open the SHO's checks and it closes
        AssignTask assign = launch(AssignTask.class);
        assign.findViewById(R.id.sc).performClick();
        assertEquals(S16F01_SHO.class.getName(), nextStarted(assign).getComponent().getClassName());
        assertTrue(assign.isFinishing());
    }
}
