// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging),
// which the registry does not serve. A plain android.app.Service: nothing delivers pushes on its
// own; a run hands a RemoteMessage to onMessageReceived of the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
