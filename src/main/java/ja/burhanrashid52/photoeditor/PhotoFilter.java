package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The filters of the editor. Each value is named like its thumbnail in assets/filter, NONE first.
 */
public enum PhotoFilter {
    NONE, GRAY_SCALE, SEPIA, NEGATIVE, FLIP_HORIZONTAL, ROTATE;

    /**
     * The filter of a thumbnail file, such as SEPIA for "SEPIA.png".
     */
    public static PhotoFilter getFilter(String fileName) {
        return valueOf(fileName.substring(0, fileName.lastIndexOf('.')));
    }

    /**
     * Returns a new bitmap: the given one moved by this filter's matrix and coloured by its colour matrix.
     */
    Bitmap apply(Bitmap bitmap) {
        ColorMatrix colours = new ColorMatrix();
        Matrix matrix = new Matrix();
        switch (this) {
            case GRAY_SCALE:
                colours.setSaturation(0);
                break;
            case SEPIA:
                colours.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.85f, 0.65f, 1f);
                colours.postConcat(tint);
                break;
            case NEGATIVE:
                colours.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ROTATE:
                matrix.setRotate(180);
                break;
            default:
                break;
        }
        Bitmap moved = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap result = Bitmap.createBitmap(moved.getWidth(), moved.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colours));
        new Canvas(result).drawBitmap(moved, 0, 0, paint);
        return result;
    }
}
