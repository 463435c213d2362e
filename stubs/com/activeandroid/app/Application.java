// Stand-in for ActiveAndroid's Application base class: opens the app's SQLite database on each start.
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/**
 * Unlike ActiveAndroid's Application, this stub has no onTerminate override that calls
 * ActiveAndroid.dispose().
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
