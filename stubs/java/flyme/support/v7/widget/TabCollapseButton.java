// Stand-in for the Flyme TabCollapseButton: the button at the end of scroll tabs that toggles them between collapsed and expanded.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class TabCollapseButton extends ImageView {

    public interface OnTabCollapseButtonClickListener {
        void onTabCollapseButtonOnClick(TabCollapseButton view);
    }

    private boolean collapsed = true;

    public TabCollapseButton(Context context) {
        this(context, null);
    }

    public TabCollapseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollapsed(!collapsed);
            }
        });
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        setRotation(collapsed ? 0f : 180f);
    }
}
