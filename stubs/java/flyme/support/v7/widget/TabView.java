// Stand-in for the Flyme TabView: a tab title with a badge dot beside it.
package flyme.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabView extends LinearLayout {

    private final TextView tabTextView;
    private final View badgeView;
    private boolean isTitleBar = true;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        tabTextView = new TextView(context);
        tabTextView.setSingleLine();
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tabTextView, textParams);
        badgeView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        badgeView.setBackground(dot);
        int size = (int) (6 * density);
        LayoutParams badgeParams = new LayoutParams(size, size);
        badgeParams.gravity = Gravity.TOP;
        badgeParams.setMarginStart((int) (2 * density));
        addView(badgeView, badgeParams);
        badgeView.setVisibility(GONE);
    }

    public void setIsTitleBar(boolean isTitleBar) {
        this.isTitleBar = isTitleBar;
    }

    public TextView getTabTextView() {
        return tabTextView;
    }

    public View getTitleBarBadgeView() {
        return badgeView;
    }

    public void setTabText(CharSequence text) {
        tabTextView.setText(text);
    }

    public void setShowBadge(boolean show) {
        badgeView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tabTextView.setSelected(selected);
    }
}
