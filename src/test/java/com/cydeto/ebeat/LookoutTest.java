package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 18: the beat zone master, the block lists, PVR and user login monitoring, reached from
 * the SHO's and the admin's homes.
 */
public class LookoutTest extends ServerTestBase {

    /** Taps a home card and then an item of the dialog it opens; returns the screen started. */
    private Activity open(Activity home, int card, int item) {
        home.findViewById(card).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return follow(nextStarted(home));
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Adds a location row to the zone form with its "Add location" button; returns the row. */
    private static View addRow(S49F01_SHO form) {
        ViewGroup rows = form.findViewById(R.id.layoutZone);
        rows.getChildAt(0).performClick();
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    @Test
    public void shoCreatesAZoneThatTheBeatFormOffers() {
        signIn("sho101");
        S03F01_SHO home = launch(S03F01_SHO.class);

        S49F01_SHO form = (S49F01_SHO) open(home, R.id.zoneMaster, R.id.createZone);
        type(form, form.findViewById(R.id.zone), "Market Zone");
        View row = addRow(form);
        type(form, row.findViewById(R.id.locationName), "Gandhi Market");
        setPosition(12.9165, 79.1325);
        row.findViewById(R.id.id_tagLocation).performClick();
        EditText lat = row.findViewById(R.id.latitude);
        waitFor(() -> lat.getText().toString().equals("12.9165"));
        form.findViewById(R.id.submit).performClick();
        waitForToast("Zone added to master successfully!");
        assertTrue(form.isFinishing());

        S50F01_SHO list = (S50F01_SHO) open(home, R.id.zoneMaster, R.id.modifyZone);
        ListView zones = list.findViewById(R.id.list);
        waitFor(() -> zones.getAdapter() != null);
        View zone = zones.getAdapter().getView(0, null, zones);
        assertEquals("Market Zone", ((TextView) zone.findViewById(R.id.zoneName)).getText().toString());
        assertEquals("Gandhi Market", ((TextView) zone.findViewById(R.id.l1)).getText().toString());

        BeatCreateSHO beat = (BeatCreateSHO) open(home, R.id.beat, R.id.create);
        beat.findViewById(R.id.r3).performClick();
        beat.findViewById(R.id.zone).performClick();
        Intent toPicker = nextStarted(beat);
        ZonePicker picker = (ZonePicker) follow(toPicker);
        RecyclerView offered = picker.findViewById(R.id.zoneList);
        waitFor(() -> offered.getAdapter() != null && offered.getChildCount() == 1);
        assertEquals("Market Zone", ((TextView) offered.getChildAt(0).findViewById(R.id.zoneName)).getText().toString());
        offered.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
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
        type(form, row.findViewById(R.id.id_order), "");
        submit.performClick();
        waitForToast("Location order cannot be empty");
        assertTrue(backend.store().table("zones").isEmpty());

        // A deleted row leaves the form without locations again
        row.findViewById(R.id.id_delete).performClick();
        submit.performClick();
        waitForToast("Zone list cannot be empty.kindly add any location.");
    }
}
