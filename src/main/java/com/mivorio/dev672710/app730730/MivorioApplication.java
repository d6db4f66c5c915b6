/*
 * Stores the running Application in a static field during onCreate, so helpers without a Context
 * can reach one; before that, getInstance returns null.
 */
package com.mivorio.dev672710.app730730;

import android.app.Application;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MivorioApplication getInstance() {
        return instance;
    }
}
