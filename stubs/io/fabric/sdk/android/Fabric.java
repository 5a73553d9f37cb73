// Stand-in for Fabric (not served here): crash reporting is not sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
