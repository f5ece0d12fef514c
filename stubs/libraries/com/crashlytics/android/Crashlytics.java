// Stand-in for Crashlytics' kit: a do-nothing Kit. It records and sends nothing anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
