/*
 * Works only once a background bitmap is set, because onDraw returns early until then. Touches
 * become strokes only while erasing is switched on. Each stroke pairs a path with a paint that
 * fixes the eraser width at the moment the stroke starts. onDraw draws the bitmap into an
 * offscreen layer and then replays every finished stroke plus the one in progress. The stroke
 * stacks are handed out by reference, so callers see and share the live history.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import java.util.Stack;

/**
 * The background layer over the picture: a bitmap stretched over the view, which eraser strokes uncover. Each finished
 * stroke posts an {@link EraserEvent}; undo and redo move strokes between the drawn and the redo stacks.
 */
public class BrushDrawingView extends View {
    /**
     * Finished strokes, oldest at the bottom. onDraw replays them in that order, and undo pops
     * from the top.
     */
    private final Stack<Pair<Path, Paint>> mDrawnPaths = new Stack<>();
    private final Stack<Pair<Path, Paint>> mRedoPaths = new Stack<>();
    /**
     * The stroke between ACTION_DOWN and ACTION_UP. It is null outside a gesture.
     */
    private Pair<Path, Paint> stroke;
    private Bitmap background;
    private float eraserSize = 50;
    private boolean erasing;

    public BrushDrawingView(Context context) {
        super(context);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    public void changeOpacity(int alpha) {
        // Maps 0..255 onto the view's 0..1 alpha and fades the whole layer, erased holes included.
        // For example, 127 gives about 0.498.
        setAlpha(alpha / 255f);
    }

    public void brushEraser() {
        erasing = true;
    }

    public void stopBrushEraser() {
        erasing = false;
    }

    public void changeEraserBrushSize(float size) {
        // Only strokes started after this call use the new width. Finished strokes keep the width
        // stored in their own Paint.
        eraserSize = size;
    }

    /**
     * Takes back the newest stroke; returns whether any stroke is left to undo.
     */
    public boolean undo() {
        if (!mDrawnPaths.empty()) {
            mRedoPaths.push(mDrawnPaths.pop());
            invalidate();
        }
        return !mDrawnPaths.empty();
    }

    /**
     * Puts back the newest undone stroke; returns whether any stroke is left to redo.
     */
    public boolean redo() {
        if (!mRedoPaths.empty()) {
            mDrawnPaths.push(mRedoPaths.pop());
            invalidate();
        }
        return !mRedoPaths.empty();
    }

    public Stack<Pair<Path, Paint>> getmDrawnPaths() {
        return mDrawnPaths;
    }

    public Stack<Pair<Path, Paint>> getmRedoPaths() {
        return mRedoPaths;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!erasing) {
            // Returning false means the view does not take the gesture, so no stroke can start
            // while the eraser is off.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(eraserSize);
                // CLEAR zeroes the pixels under the stroke inside the layer saved in onDraw, which
                // reveals the picture beneath this view.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                stroke = Pair.create(new Path(), paint);
                stroke.first.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Relies on the ACTION_DOWN of the same gesture, while erasing was on, having
                // created the stroke.
                stroke.first.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                stroke.first.lineTo(x, y);
                mDrawnPaths.push(stroke);
                // Any new stroke ends the redo history, so redo only puts back strokes undone
                // since the last drawing.
                mRedoPaths.clear();
                stroke = null;
                // Posted on the default bus once for each finished stroke, after the stacks have
                // been updated.
                EventBus.getDefault().post(new EraserEvent());
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background == null) {
            return;
        }
        // The offscreen layer keeps CLEAR inside this view's own pixels. restoreToCount then
        // composites the result, holes included, over the picture.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // A null source rect takes the whole bitmap, scaled to the view's current width and
        // height.
        canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        for (Pair<Path, Paint> drawn : mDrawnPaths) {
            canvas.drawPath(drawn.first, drawn.second);
        }
        if (stroke != null) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        canvas.restoreToCount(layer);
    }
}
