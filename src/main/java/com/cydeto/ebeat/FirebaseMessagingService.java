/*
 * Builds and posts a system notification for each incoming message that carries a notification
 * payload. The stored roleId chooses the activity a tap opens. The message's channel id picks one
 * of two channels: eBeatC1 with high importance, the sos_long sound and a Do Not Disturb bypass,
 * or eBeatC2 with default importance and the default sound. On Android O and later both channels
 * are registered before each notify.
 */
package com.cydeto.ebeat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Turns each delivered FCM notification message into a system notification. Firebase calls
 * onMessageReceived for these only while the app is in the foreground. Data-only messages also
 * arrive here; they carry no notification and are ignored.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification(),remoteMessage.getData());
        }
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Raw resource URI for the sos_long sound; only the eBeatC1 channel uses it.
        Uri defaultSoundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.sos_long);

        String type = data.get("type");
        Intent intent;
        // A roleId of "4" sends taps to S03F01_SHO; any other role, or none stored, goes to
        // S03F01.
        if(getSharedPreferences("status", MODE_PRIVATE).getString("roleId", "").equals("4")){
            intent = new Intent(this, S03F01_SHO.class);
        }else {
            intent = new Intent(this, S03F01.class);
        }
        // CLEAR_TOP brings an existing instance forward and closes the activities above it instead
        // of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Marked immutable, since newer Android versions require an explicit mutability flag on a
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);


        // Any channel id other than "eBeatC1", including none, falls back to "eBeatC2".
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "eBeatC1".equals(notification.getChannelId()) ? "eBeatC1" : "eBeatC2")
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentInfo(notification.getTitle())
                        .setLargeIcon(bitmap)
                        .setLights(Color.WHITE, 1000, 300)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setSmallIcon(R.mipmap.ic_launcher);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        /* All Notification channel are listed below*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sound, vibration and the Do Not Disturb bypass take effect only when a channel id is
            // first created; later calls with the same id leave those settings unchanged.
            String ChannelName = "SOS";
            String ChannelIDName = "eBeatC1";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(ChannelIDName, "eBeat-"+ChannelName+"-Channel", importance);
            notificationChannel.setDescription("eBeat "+ChannelName+" Notification Channel");
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            // Only the SOS channel bypasses Do Not Disturb.
            notificationChannel.setBypassDnd(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationChannel.setSound(defaultSoundUri, notificationChannel.getAudioAttributes());
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

            ChannelName = "Notification";
            ChannelIDName = "eBeatC2";
            notificationChannel = new NotificationChannel(ChannelIDName, "eBeat-"+ChannelName+"-Channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("eBeat Regular Notification Channel");
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            // The regular channel uses the system default notification sound instead of sos_long.
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationChannel.setSound(defaultSoundUri, notificationChannel.getAudioAttributes());
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The toast is posted to the main looper because onMessageReceived runs on a background
        // thread.
        if("eBeatC1".equals(notification.getChannelId())){
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(getApplicationContext(),"SOS - Received",Toast.LENGTH_SHORT).show());
        }

        // Fixed id 0: each new notification replaces the one still showing instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
