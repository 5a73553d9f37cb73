package com.app.emoji.background.photo.edit;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: Robolectric runs no RenderScript, so Blurry falls back to its own Java blur. */
@Implements(RenderScript.class)
public class NoRenderScript {
    @Implementation
    protected static RenderScript create(Context context) {
        throw new RSRuntimeException("RenderScript is not available on this host");
    }
}
