// Stand-in for androidx.databinding:viewbinding (not served here), which colorpickerview's binding classes use.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
