/*
 * Drives the broadcast, feedback and chat screens through Robolectric against the backend's store.
 * Each test signs in a user, opens a screen through openCompose, openList or openFeedbackDialog,
 * follows the started intents and compares what the receiving screens show or the store holds.
 * openList and openFeedbackDialog pick the officer or SHO home from roleTypeId in status(), so
 * they must run after signIn. The broadcast tests put known bytes into the voice, photo and
 * picked-file paths and check that the same bytes come back at the reader's end.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Broadcasts (compose, preview, read), feedback and chat against the backend stand-in. */
public class BroadcastFeedbackChatTest extends ServerTestBase {

    @Test
    public void shoBroadcastReachesHisStationWithItsAttachments() throws IOException {
        signIn("sho101");
        Broadcast_Message compose = openCompose();
        type(compose, compose.title, "Festival bandobast");
        type(compose, compose.message, "All officers report at 6 pm");

        // A voice note: the microphone's bytes land in the file the recorder named
        grant(Manifest.permission.RECORD_AUDIO);
        // The first start click begins recording; once recorder.handler exists, the second click
        // stops it.
        compose.findViewById(R.id.start).performClick();
        waitFor(() -> compose.recorder.handler != null);
        compose.findViewById(R.id.start).performClick();
        byte[] voice = "#!AMR\n voice of the SHO".getBytes(StandardCharsets.ISO_8859_1);
        // The music directory holds only the recorder's file, whose contents are replaced with
        // known bytes to compare later.
        Files.write(compose.getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles()[0].toPath(), voice);

        // A photo from the camera and a file from the picker
        shadowOf(compose.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        compose.findViewById(R.id.capture).performClick();
        answerCamera(compose);
        // The captured photo's bytes are kept to compare with the download on the reading side.
        byte[] photo = Files.readAllBytes(compose.imgPaths.get(0).toPath());
        File roster = new File(compose.getFilesDir(), "picked/roster.pdf");
        roster.getParentFile().mkdirs();
        byte[] pdf = "%PDF-1.4 duty roster".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(roster.toPath(), pdf);
        Uri picked = FileProvider.getUriForFile(compose, "com.cydeto.ebeat.provider", roster);
        // The provider's own stream (a ParcelFileDescriptor) cannot be closed on this JVM without
        // --add-opens java.base/java.io, so the same bytes are handed over as a plain stream
        shadowOf(compose.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(pdf));
        compose.findViewById(R.id.choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result hands the URI back as the chosen file.
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        compose.findViewById(R.id.submit).performClick();
        BroadcastPreview preview = (BroadcastPreview) follow(nextStarted(compose));
        assertEquals("Festival bandobast", text(preview, R.id.broadcast_title));
        // Two files, the picked PDF and the photo, plus the voice note held apart; the voice file
        // must hold the bytes written earlier.
        waitFor(() -> preview.files.size() == 2 && preview.audioRecorder != null);
        assertArrayEquals(voice, Files.readAllBytes(preview.audioRecorder.getFile().toPath()));
        preview.findViewById(R.id.confirm).performClick();
        waitFor(preview::isFinishing);

        // Both officers see the same single broadcast with identical attachments.
        for (String officer : new String[]{"fo101", "fo102"}) {
            signIn(officer);
            Broadcast_List list = openList();
            waitFor(() -> list.layout_2.getChildCount() == 1);
            View row = list.layout_2.getChildAt(0);
            assertEquals("Ravi Chandran", ((TextView) row.findViewById(R.id.broadcast_from)).getText().toString());
            row.performClick();
            Broadcast_Detail detail = (Broadcast_Detail) follow(nextStarted(list));
            assertEquals("All officers report at 6 pm", text(detail, R.id.broadcast_message));
            waitFor(() -> detail.files.size() == 2 && detail.audioRecorder != null);
            assertArrayEquals(voice, Files.readAllBytes(detail.audioRecorder.getFile().toPath()));
            // The rows keep the upload order: picked files, then photos
            View photoRow = ((ViewGroup) detail.findViewById(R.id.layout)).getChildAt(1);
            photoRow.findViewById(R.id.open).performClick();
            Intent view = shadowOf(detail).getNextStartedActivity();
            assertEquals("image/jpeg", view.getType());
            // files index 1 is the photo, which must arrive byte for byte.
            assertArrayEquals(photo, Files.readAllBytes(detail.files.get(1).toPath()));
        }

        // An SHO of another station gets an empty list and the no-data view.
        signIn("sho201");
        Broadcast_List other = openList();
        waitFor(() -> other.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, other.layout_2.getChildCount());
    }

    @Test
    public void cancelledBroadcastIsNotListed() {
        signIn("sho101");
        Broadcast_Message compose = openCompose();
        type(compose, compose.title, "Draft");
        type(compose, compose.message, "Not to be sent");
        compose.findViewById(R.id.submit).performClick();
        BroadcastPreview preview = (BroadcastPreview) follow(nextStarted(compose));
        // Cancel on the preview finishes without sending, so the officer below sees nothing.
        preview.findViewById(R.id.cancel).performClick();
        waitFor(preview::isFinishing);

        signIn("fo101");
        Broadcast_List list = openList();
        waitFor(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.layout_2.getChildCount());
    }

    @Test
    public void fileArrivingAfterAFailedOneStillOpens() {
        signIn("sho101");
        Broadcast_Message compose = openCompose();
        type(compose, compose.title, "Two photos");
        type(compose, compose.message, "The first one is lost");
        shadowOf(compose.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        for (int i = 0; i < 2; i++) {
            compose.findViewById(R.id.capture).performClick();
            answerCamera(compose);
        }
        compose.findViewById(R.id.submit).performClick();
        BroadcastPreview preview = (BroadcastPreview) follow(nextStarted(compose));
        preview.findViewById(R.id.confirm).performClick();
        waitFor(preview::isFinishing);
        // The first photo's download fails: the second one arrives before it
        backend.store().table("broadcasts").get(0).getAsJsonArray("imageUpload").get(0).getAsJsonObject()
                .addProperty("fileUrl", backend.url() + "files/99/gone.jpg");

        signIn("fo101");
        Broadcast_List list = openList();
        waitFor(() -> list.layout_2.getChildCount() == 1);
        list.layout_2.getChildAt(0).performClick();
        Broadcast_Detail detail = (Broadcast_Detail) follow(nextStarted(list));
        // Both entries exist even though one download failed.
        waitFor(() -> detail.files.size() == 2);
        ViewGroup rows = detail.findViewById(R.id.layout);
        rows.getChildAt(0).findViewById(R.id.open).performClick();
        // The failed row only shows a toast; the second row must still open, so one failure does
        // not block later files.
        assertEquals("File not Found.", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).findViewById(R.id.open).performClick();
        assertEquals("image/jpeg", shadowOf(detail).getNextStartedActivity().getType());
    }

    @Test
    public void officerSendsFeedbackAndFindsItInHisList() {
        signIn("fo101");
        Feedback feedback = (Feedback) follow(openFeedbackDialog(R.id.createFeedback));
        // The category adapter must be loaded for the typed category to be matched against it.
        waitFor(() -> feedback.category.getAdapter() != null);
        type(feedback, feedback.category, "Suggestion");
        type(feedback, feedback.message, "Add a night beat map");
        feedback.findViewById(R.id.submit).performClick();
        waitFor(feedback::isFinishing);

        // The same dialog's list item opens the signed-in officer's own feedback.
        FeedbackList list = (FeedbackList) follow(openFeedbackDialog(R.id.feedbackList));
        waitFor(() -> list.layout_2.getChildCount() == 1);
        View row = list.layout_2.getChildAt(0);
        assertEquals("Suggestion", ((TextView) row.findViewById(R.id.feedback_category)).getText().toString());
        row.performClick();
        FeedbackDetail detail = (FeedbackDetail) follow(nextStarted(list));
        assertEquals("Add a night beat map", text(detail, R.id.feedbackInfo));

        // Another officer's list does not show it
        signIn("fo102");
        FeedbackList other = (FeedbackList) follow(openFeedbackDialog(R.id.feedbackList));
        // fo102 gets the no-data view.
        waitFor(() -> other.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyFieldsGetTheFormsMessages() {
        signIn("sho101");
        Broadcast_Message compose = openCompose();
        // The title is checked before the message.
        compose.findViewById(R.id.submit).performClick();
        assertEquals("Enter the title!", compose.titleLay.getError().toString());
        type(compose, compose.title, "Title only");
        compose.findViewById(R.id.submit).performClick();
        assertEquals("Enter the message!", compose.messageLay.getError().toString());

        Feedback feedback = (Feedback) follow(openFeedbackDialog(R.id.createFeedback));
        waitFor(() -> feedback.category.getAdapter() != null);
        // The category is checked before the message.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("Please select category", feedback.categoryLayout.getError().toString());
        type(feedback, feedback.category, "App Issue");
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("Please enter message", feedback.message.getError().toString());
        // A typed category that is not in the list
        type(feedback, feedback.category, "Other");
        type(feedback, feedback.message, "Map is slow");
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("Please select category", feedback.categoryLayout.getError().toString());
        // Neither table got a row.
        assertEquals(0, backend.store().table("broadcasts").size() + backend.store().table("feedback").size());
    }

    @Test
    public void chatListsStationUsersAndStoredMessages() {
        // Nothing in the app starts ChatList: it is started here as the system would
        signIn("fo101");
        // A stored message to the signed-in officer, inserted before the screens load it.
        JsonObject message = new JsonObject();
        message.addProperty("fromUserId", "22");
        message.addProperty("toUserId", "21");
        message.addProperty("message", "Reached the market");
        message.addProperty("policeStationId", "101");
        message.addProperty("createdDate", "2024-05-01 10:00:00");
        backend.store().insert("chats", "chatId", message);

        ChatList chats = launch(ChatList.class);
        ListView users = chats.findViewById(R.id.chatUserListView);
        waitFor(() -> users.getAdapter() != null);
        // Two station users are listed, and item 1 is the one clicked below.
        assertEquals(2, users.getAdapter().getCount());
        assertEquals("Priya Devi", ((ChatUserListResponse.ChatUserData) users.getAdapter().getItem(1)).getDisplayName());
        // Position 1 and id 1 open the chat with that user.
        users.performItemClick(null, 1, 1);
        Chat chat = (Chat) follow(nextStarted(chats));
        ListView messages = chat.findViewById(R.id.msgListView);
        waitFor(() -> messages.getAdapter() != null);
        // The chat shows the single stored message.
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("Reached the market", ((ChatMessageResponse.MsgData) messages.getAdapter().getItem(0)).getMessage());

        // Its SOS icon asks for the same confirmation as the homes' one
        chat.findViewById(R.id.sos).performClick();
        // The confirmation dialog must be showing and have a yes button.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
    }

    /** SHO home → bottom bar Broadcast → "create". */
    private Broadcast_Message openCompose() {
        S03F01_SHO home = launch(S03F01_SHO.class);
        home.findViewById(R.id.chat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.createBroadcast).performClick();
        Broadcast_Message compose = (Broadcast_Message) follow(nextStarted(home));
        // inputKey is filled asynchronously, and the form is returned only after that.
        waitFor(() -> !compose.inputKey.isEmpty());
        return compose;
    }

    /** The home's Broadcast card (officer) or the bottom bar's Broadcast → "list" (SHO). */
    private Broadcast_List openList() {
        Activity home;
        // Role type 3 takes the officer's home and its Broadcast card; any other role takes the
        // SHO's bottom-bar dialog.
        if (status().getInt("roleTypeId", 0) == 3) {
            home = launch(S03F01.class);
            home.findViewById(R.id.broadcast).performClick();
        } else {
            home = launch(S03F01_SHO.class);
            home.findViewById(R.id.chat).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.broadcastList).performClick();
        }
        return (Broadcast_List) follow(nextStarted(home));
    }

    /** Home → bottom bar Settings → Feedback → the dialog's item; returns the intent it starts. */
    private Intent openFeedbackDialog(int item) {
        // The same role switch as in openList.
        Activity home = status().getInt("roleTypeId", 0) == 3 ? launch(S03F01.class) : launch(S03F01_SHO.class);
        home.findViewById(R.id.setting).performClick();
        SettingsActivity settings = (SettingsActivity) follow(nextStarted(home));
        settings.findViewById(R.id.feedback).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Returns the intent the dialog item started, for the caller to follow.
        return nextStarted(settings);
    }
}
