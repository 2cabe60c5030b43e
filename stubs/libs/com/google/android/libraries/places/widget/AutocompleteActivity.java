// Stand-in for com.google.android.libraries.places.widget.AutocompleteActivity (Google Places SDK),
// which the registry does not serve. Only its result code is used by the project.
package com.google.android.libraries.places.widget;

/**
 * Unlike the Places SDK class, not an Activity.
 */
public final class AutocompleteActivity {

    /**
     * Result code of a place search that ended in an error; the status is in the result intent.
     */
    public static final int RESULT_ERROR = 2;

    private AutocompleteActivity() {
    }
}
