// Stand-in for the Flyme support ViewPager fork: the androidx ViewPager with a timed setCurrentItem and recycleScrollItem.
package flyme.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls smoothly to the item; the duration (ms) is the Flyme scroller's, a smooth scroll here. */
    public void setCurrentItem(int item, int duration) {
        setCurrentItem(item, duration > 0);
    }

    /** Releases the pages kept for scrolling. */
    public void recycleScrollItem() {
    }
}
