// Stand-in for com.github.javiersantos.appupdater.AppUpdater (AppUpdater library), which the
// registry does not serve. The project only constructs it (its own update check is done by hand),
// so this plain stand-in only keeps the context.
package com.github.javiersantos.appupdater;

import android.content.Context;

public class AppUpdater {

    private final Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }
}
