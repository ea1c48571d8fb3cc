// Stand-in for the Flyme support StaggeredGridLayoutManager fork: the androidx StaggeredGridLayoutManager.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class StaggeredGridLayoutManager extends androidx.recyclerview.widget.StaggeredGridLayoutManager {

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public StaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
