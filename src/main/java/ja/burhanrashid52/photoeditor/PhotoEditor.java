/*
 * Turns editing calls into changes on a PhotoEditorView. Filters and blur act on the picture view.
 * Background, opacity and eraser calls go to the background layer. Images, emoji, overlays and
 * text frames are added as children above that layer, each on top of the earlier ones.
 * getAddedViews depends on that order and reads every child after the background layer.
 * saveAsBitmap renders the view as it is drawn and reports through OnSaveBitmap before it returns.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.emoji.background.photo.edit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the layers of a {@link PhotoEditorView}. It keeps no state of its own, so any number of editors may be built
 * for one view.
 */
public class PhotoEditor {
    private final Context context;
    private final PhotoEditorView photoEditorView;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        photoEditorView = builder.photoEditorView;
    }

    public BrushDrawingView getBrushDrawingView() {
        return photoEditorView.getBrushDrawingView();
    }

    public void setFilterEffect(PhotoFilter filter) {
        photoEditorView.setFilterEffect(filter);
    }

    /**
     * Shows the given bitmap as the picture; the filtered picture it was made from stays the filter view.
     */
    public void setBlurBitmap(Bitmap bitmap) {
        // setFilterEffect reads its input from the picture view's drawable, so the next filter
        // works on this bitmap.
        photoEditorView.getSource().setImageBitmap(bitmap);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        getBrushDrawingView().setBackgroundBitmap(bitmap);
    }

    public void changeOpacity(int alpha) {
        getBrushDrawingView().changeOpacity(alpha);
    }

    public void brushEraser() {
        getBrushDrawingView().brushEraser();
    }

    public void stopBrushEraser() {
        getBrushDrawingView().stopBrushEraser();
    }

    public void changeEraserBrushSize(float size) {
        getBrushDrawingView().changeEraserBrushSize(size);
    }

    public void addImage(Bitmap bitmap, float alpha) {
        // WRAP_CONTENT with CENTER gravity puts the image, at its own size, in the middle of the
        // editor, above everything added before.
        photoEditorView.addView(imageView(bitmap, alpha), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void addEmoji(Bitmap bitmap, float alpha) {
        // An emoji is added exactly like any other image.
        addImage(bitmap, alpha);
    }

    /**
     * Lays the bitmap over the whole picture.
     */
    public void addOverlay(Bitmap bitmap, float alpha) {
        ImageView overlay = imageView(bitmap, alpha);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        // MATCH_PARENT together with FIT_XY stretches the bitmap to the editor's width and height,
        // even when the aspect ratio differs.
        photoEditorView.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void removeOverlay(View overlay) {
        photoEditorView.removeView(overlay);
    }

    /**
     * The added views, oldest first: every child above the background layer.
     */
    public List<View> getAddedViews() {
        List<View> added = new ArrayList<>();
        // Starts one past the background layer's index. With the picture at 0 and the layer at 1,
        // children from 2 up are returned. Each call builds a new list, so later additions do not
        // change one already returned.
        for (int i = photoEditorView.indexOfChild(getBrushDrawingView()) + 1; i < photoEditorView.getChildCount(); i++) {
            added.add(photoEditorView.getChildAt(i));
        }
        return added;
    }

    /**
     * Adds a frame holding the text in the middle of the picture and returns the text's view.
     */
    public TextView addText(Typeface typeface, String text, int colorCode) {
        // Inflating with the editor as parent but without attaching gives the frame layout params
        // made by the editor. editText fills the frame before addView puts it on top.
        View frame = LayoutInflater.from(context).inflate(R.layout.view_photo_editor_text, photoEditorView, false);
        editText(frame, typeface, text, colorCode);
        photoEditorView.addView(frame);
        return frame.findViewById(R.id.tvPhotoEditorText);
    }

    public void editText(View frame, Typeface typeface, String text, int colorCode) {
        // Looks the text up inside the given frame, so the same call fills a new frame and also
        // changes one that was already added.
        TextView textView = frame.findViewById(R.id.tvPhotoEditorText);
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextColor(colorCode);
    }

    /**
     * Draws all layers, as shown, into one bitmap.
     */
    public void saveAsBitmap(OnSaveBitmap onSaveBitmap) {
        Bitmap bitmap;
        try {
            // Sized to the editor as it is laid out. A zero width or height makes createBitmap
            // throw, and that exception reaches onFailure.
            bitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
            // draw renders the children in their order, so the saved image stacks the layers as
            // they appear on screen.
            photoEditorView.draw(new Canvas(bitmap));
        } catch (RuntimeException e) {
            onSaveBitmap.onFailure(e);
            return;
        }
        // This call sits outside the try, so an exception thrown by the callback itself is not
        // reported as a failure.
        onSaveBitmap.onBitmapReady(bitmap);
    }

    private ImageView imageView(Bitmap bitmap, float alpha) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setAlpha(alpha);
        return imageView;
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView photoEditorView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
