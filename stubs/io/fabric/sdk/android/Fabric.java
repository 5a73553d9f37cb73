// Stand-in for Fabric (not served here): crash reporting is not sent anywhere; the kits are only kept.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    static Object[] kits = new Object[0];

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
