package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK's entry point, which is not served: starting it with its
 * kits does nothing, and nothing is sent anywhere.
 */
public class Fabric {

    /**
     * Starts no kit and returns nothing, unlike Fabric, which starts the kits and returns its
     * instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
