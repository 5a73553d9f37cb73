package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holds every layer of the edit, bottom to top: the picture ({@link #getSource()}), the background layer
 * ({@link BrushDrawingView}), then the views that {@link PhotoEditor} adds, oldest first.
 */
public class PhotoEditorView extends FrameLayout {
    private final ImageView source;
    private final BrushDrawingView brushDrawingView;
    private Bitmap filterView;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        brushDrawingView = new BrushDrawingView(context);
        addView(source, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(brushDrawingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ImageView getSource() {
        return source;
    }

    /**
     * The picture as the last filter left it; null before any filter.
     */
    public Bitmap getFilterView() {
        return filterView;
    }

    BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    void setFilterEffect(PhotoFilter filter) {
        filterView = filter.apply(((BitmapDrawable) source.getDrawable()).getBitmap());
        source.setImageBitmap(filterView);
    }
}
