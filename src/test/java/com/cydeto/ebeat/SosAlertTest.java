/*
 * Covers the SOS path and its alerts. A home's SOS button, behind a confirm dialog, posts an alert
 * to the backend store. The alerts list shows those alerts newest first, with map, call and end
 * actions on each row. The push service posts on one of two channels and picks a tap target by
 * role, and the package-replaced broadcast restarts the login screen. Accounts switch within a
 * test while the backend store stays the same, so the sosAlerts table accumulates and is checked
 * by exact size.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** SOS from the homes, the alerts list S17F01, push notifications and BootService. */
public class SosAlertTest extends ServerTestBase {

    /** Taps the SOS icon of a home and answers "yes" in the code's confirm dialog. */
    private void raiseSos(android.app.Activity home) {
        // The yes button is looked up on the latest dialog, so the confirm dialog must be the one
        // this click just opened; any dialog shown after yes, such as the GPS prompt, becomes the
        // new latest.
        home.findViewById(R.id.sos).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
    }

    @Test
    public void officerSosShowsInShoAlertListWithItsMap() {
        signIn("fo101");
        // The position is set before the home launches; these coordinates come back later as the
        // map marker's position.
        setPosition(12.9165, 79.1325);
        S03F01 officerHome = launch(S03F01.class);
        raiseSos(officerHome);
        waitFor(() -> backend.store().table("sosAlerts").size() == 1);
        // The title is polled rather than read at once because the dialog appears only after the
        // alert has been stored; its message lists each notified officer with the role in
        // parentheses.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "SOS - Karthik Raja".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        String sent = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(sent, sent.contains("Ravi Chandran (Station House Officer)") && sent.contains("Priya Devi (Field Officer)"));
        // Compared with the app's string resource, so a change of wording in the resources does
        // not break the check.
        assertEquals(officerHome.getString(R.string.alerthasbeensentforassistancebackup), ShadowToast.getTextOfLatestToast());

        // The SHO raises one too, from his own home, and then opens the alerts from the drawer
        signIn("sho101");
        // The backend store survives the switch to sho101, so the second alert brings the table to
        // two rows.
        setPosition(12.9300, 79.1400);
        S03F01_SHO shoHome = launch(S03F01_SHO.class);
        raiseSos(shoHome);
        waitFor(() -> backend.store().table("sosAlerts").size() == 2);
        // The alerts entry sits in the drawer's header view at index 0, not among the menu items.
        shoHome.navigationView.getHeaderView(0).findViewById(R.id.l_alert).performClick();
        Intent toList = nextStarted(shoHome);
        assertEquals(S17F01.class.getName(), toList.getComponent().getClassName());
        S17F01 list = (S17F01) follow(toList);
        // A count of two means the list shows both alerts, whichever account raised them.
        waitFor(() -> list.alertListAdapter.getCount() == 2);

        // Newest first: the SHO's own alert, then the officer's
        assertEquals("Ravi Chandran", list.alertListAdapter.getItem(0).getOfficeName());
        // Row 1 is built straight from the adapter with a null convertView, so its buttons can be
        // clicked without the list ever being laid out; the same view is reused for the call and
        // end steps below.
        View row = list.alertListAdapter.getView(1, null, list.listView);
        assertEquals("Karthik Raja", ((TextView) row.findViewById(R.id.l1)).getText().toString());
        assertEquals("9840000021", ((TextView) row.findViewById(R.id.l2)).getText().toString());
        // The time column must be two digits, dash, two digits, dash, four digits, then a space
        // and the rest.
        assertTrue(((TextView) row.findViewById(R.id.l3)).getText().toString().matches("\\d\\d-\\d\\d-\\d{4} .*"));

        row.findViewById(R.id.som).performClick();
        Intent toMap = nextStarted(list);
        assertEquals(Map_popup.class.getName(), toMap.getComponent().getClassName());
        Map_popup map = (Map_popup) follow(toMap);
        // gMap stays null until the map is ready, so it is checked before the markers are counted;
        // the single marker must match the first alert's position to within 1e-6 degrees.
        waitFor(() -> map.gMap != null && map.gMap.getMarkers().size() == 1);
        assertEquals(12.9165, map.gMap.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(79.1325, map.gMap.getMarkers().get(0).getPosition().longitude, 1e-6);

        // Call: the code's message until CALL_PHONE is granted, then the call to the officer
        row.findViewById(R.id.call).performClick();
        // Without the permission the click only shows this toast and starts nothing, so the next
        // activity read after granting it is the call.
        assertEquals("Permission needed to make call!", ShadowToast.getTextOfLatestToast());
        grant(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        // The call intent targets the dialer action, not a screen of the app, so it is only
        // inspected and not followed.
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:9840000021"), call.getData());

        // End removes the rows on the screen only; the empty view shows after the last
        row.findViewById(R.id.end).performClick();
        // After the first end, the only row left is at position 0, so a fresh view is built for
        // that position to end it.
        list.alertListAdapter.getView(0, null, list.listView).findViewById(R.id.end).performClick();
        // Idling the main looper runs the posted list update before the empty view's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.layout_2.getVisibility());
    }

    @Test
    public void pushNotificationIsPostedOnItsChannelAndTapOpensHome() throws Exception {
        signIn("sho101");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // setupService creates the service through its lifecycle so that onMessageReceived runs
        // with a context; this message carries data type sos and a notification on channel
        // eBeatC1.
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "sos"),
                new RemoteMessage.Notification("SOS - Karthik Raja", "Karthik Raja needs help", "eBeatC1")));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // One message must give exactly one posted notification.
        assertEquals(1, posted.size());
        Notification sos = posted.get(0);
        assertEquals("eBeatC1", sos.getChannelId());
        // The channel must exist on the manager, so the service creates it before posting.
        assertNotNull(manager.getNotificationChannel(sos.getChannelId()));
        assertEquals("SOS - Karthik Raja", sos.extras.getString(Notification.EXTRA_TITLE));
        // The toast is posted to the main thread
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SOS - Received", ShadowToast.getTextOfLatestToast());

        // The tap opens the home the code picks: roleId "4" (sho101) → S03F01_SHO
        sos.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(S03F01_SHO.class.getName(), tap.getComponent().getClassName());
        follow(tap);

        // Any other message goes on the regular channel
        service.onMessageReceived(new RemoteMessage(null, new RemoteMessage.Notification("Broadcast", "New broadcast", null)));
        // The regular notification is found by notification id 0, so the service posts it under
        // that id.
        Notification regular = shadowOf(manager).getNotification(0);
        assertEquals("eBeatC2", regular.getChannelId());
        assertNotNull(manager.getNotificationChannel("eBeatC2"));

        // A notification the system showed while the app was away opens the launcher with the
        // message's "from": LoginNew → the home → S17F01 (eBeatC1) or Broadcast_List (eBeatC2)
        Intent fromSos = new Intent(app, LoginNew.class).putExtra("from", "eBeatC1");
        // Two hops: the screen LoginNew starts next is the home, and the screen the home starts
        // next is chosen by the from extra.
        S03F01_SHO home = (S03F01_SHO) follow(nextStarted(launch(LoginNew.class, fromSos)));
        assertEquals(S17F01.class.getName(), nextStarted(home).getComponent().getClassName());
        Intent fromBroadcast = new Intent(app, LoginNew.class).putExtra("from", "eBeatC2");
        home = (S03F01_SHO) follow(nextStarted(launch(LoginNew.class, fromBroadcast)));
        assertEquals(Broadcast_List.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void packageReplacedStartsLoginNew() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest registers BootService for the system's broadcast (data "package:<name>")
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
        // The query uses the full intent with the package data, so it matches the manifest filter
        // and shows BootService is the registered receiver.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(replaced, 0);
        assertEquals(BootService.class.getName(), receivers.get(0).activityInfo.name);

        // Robolectric's delivery keeps only the actions of a manifest filter, so it is sent
        // without the data part
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED));
        // The receiver runs on the main looper, so the looper is idled before reading what it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginNew.class.getName(), started.getComponent().getClassName());
        // A start from a receiver's context has no task of its own, so FLAG_ACTIVITY_NEW_TASK must
        // be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Following the intent and finding the username field shows that the login screen builds
        // its layout from this start.
        assertNotNull(follow(started).findViewById(R.id.username));
    }

    @Test
    public void sosWithoutLocationPermissionOrGpsShowsTheGpsDialog() {
        signIn("fo101");
        S03F01 home = launch(S03F01.class);
        String gpsOff = "Your GPS seems to be disabled, do you want to enable it?";

        // No position is set yet, so no location permission is held; the SOS still ends on the GPS
        // prompt and posts nothing.
        raiseSos(home);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gpsOff, shadowOf(dialog).getMessage().toString());

        // Permission granted but GPS off: the same dialog; "Yes" opens the location settings
        setPosition(12.9165, 79.1325);
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off after setPosition, so the provider state is the only difference from
        // a working SOS.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        raiseSos(home);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gpsOff, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings;
        // Other activities may have been started before the settings screen, so the queue is
        // drained until the location-settings intent turns up or it runs out; null means settings
        // were never opened.
        do {
            settings = shadowOf(home).getNextStartedActivity();
        } while (settings != null && !Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(settings.getAction()));
        assertNotNull(settings);
        // Neither attempt reaches the backend, so the alerts table stays empty.
        assertTrue(backend.store().table("sosAlerts").isEmpty());
    }
}
