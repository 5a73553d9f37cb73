package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

/**
 * Receives the result of {@link PhotoEditor#saveAsBitmap}.
 */
public interface OnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
