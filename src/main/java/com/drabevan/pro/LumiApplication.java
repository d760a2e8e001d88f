package com.drabevan.pro;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the process-wide context that many classes read in their initialisers,
 * and starts the foreground tracking before any screen opens.
 */
public class LumiApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Foreground.get(this);
    }
}
