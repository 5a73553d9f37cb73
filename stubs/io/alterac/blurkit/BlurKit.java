// Stand-in for BlurKit (not served here): the app only initialises it; its blur is done by Blurry.
package io.alterac.blurkit;

import android.content.Context;

public class BlurKit {
    public static void init(Context context) {
    }
}
