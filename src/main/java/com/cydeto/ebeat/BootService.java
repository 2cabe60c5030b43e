/*
 * Starts the LoginNew activity in a new task when this receiver gets a package-added or
 * package-replaced broadcast; any other action does nothing.
 */
package com.cydeto.ebeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("updateInfo", "onRecieve");

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, LoginNew.class);
            // Needed because the receiver's context is not an activity, and starting an activity
            // from such a context requires a new task.
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(serviceIntent);
        }else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, LoginNew.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(serviceIntent);
        }

    }
}
