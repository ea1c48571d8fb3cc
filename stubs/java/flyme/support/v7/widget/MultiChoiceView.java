// Stand-in for the Flyme MultiChoiceView: the multi-choice title bar with a close button, a title and a select-all button.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MultiChoiceView extends FrameLayout {

    private final TextView closeView;
    private final TextView titleView;
    private final TwoStateTextView selectAllView;

    public MultiChoiceView(Context context) {
        this(context, null);
    }

    public MultiChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        closeView = new TextView(context);
        closeView.setText(android.R.string.cancel);
        closeView.setId(android.R.id.button1);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        selectAllView = new TwoStateTextView(context);
        selectAllView.setId(android.R.id.button2);
        row.addView(closeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(selectAllView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public View getSelectAllView() {
        return selectAllView;
    }

    public void setOnCloseItemClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setOnSelectAllItemClickListener(OnClickListener listener) {
        selectAllView.setOnClickListener(listener);
    }
}
