/*
 * Builds every toast through show(), which picks the text, inflates the chosen layout and puts it
 * on a Toast of the requested length. The public methods only choose between the information and
 * error layouts, and between short and long duration.
 */
package com.cydeto.ebeat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts in the app's own look: layout toast for information and toast_error, in red, for errors.
 * Both show the text in their message view. Any Context will do, the application context
 * included. Called on the main thread only.
 */
public class ToastMaker {

    /**
     * Shown instead of a missing message, e.g. a failure with no localized message.
     */
    private static final String NO_MESSAGE = "Something went wrong!";

    public static void makeToast(String msg, Context context) {
        show(context, msg, R.layout.toast, Toast.LENGTH_SHORT);
    }

    public static void makeError(String msg, Context context) {
        show(context, msg, R.layout.toast_error, Toast.LENGTH_SHORT);
    }

    /**
     * The same as makeError(String, Context); callers use both argument orders.
     */
    public static void makeError(Context context, String msg) {
        show(context, msg, R.layout.toast_error, Toast.LENGTH_SHORT);
    }

    /**
     * For messages too long to read in the short duration, such as the distance to a beat.
     */
    public static void makeErrorLong(Context context, String msg) {
        show(context, msg, R.layout.toast_error, Toast.LENGTH_LONG);
    }

    public static void makeShortError(String msg, Context context) {
        show(context, msg, R.layout.toast_error, Toast.LENGTH_SHORT);
    }

    /**
     * Each layout must hold a TextView with id message; without one, findViewById returns null and
     * setText throws. The text also goes to makeText, but setView replaces the default view that
     * would have shown it.
     */
    private static void show(Context context, String msg, int layout, int duration) {
        // A null msg becomes NO_MESSAGE, so a failure with no message still shows readable text.
        String text = msg != null ? msg : NO_MESSAGE;
        Toast toast = Toast.makeText(context, text, duration);
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView message = view.findViewById(R.id.message);
        message.setText(text);
        toast.setView(view);
        toast.show();
    }
}
