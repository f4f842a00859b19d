/*
 * Stand-in for Fabric (not served by any registry here): analytics and crash reporting are not
 * rebuilt; starting it only writes a line to android.util.Log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", "started with " + Arrays.toString(kits));
        return new Fabric();
    }
}
