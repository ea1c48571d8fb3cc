// Stand-in for the Flyme TwoStateTextView: the select-all button that reads "select all" until every item is selected, then "select none".
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TwoStateTextView extends TextView {

    private int totalCount;
    private int selectedCount;

    public TwoStateTextView(Context context) {
        this(context, null);
    }

    public TwoStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        update();
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        update();
    }

    public boolean isAllSelected() {
        return totalCount > 0 && selectedCount >= totalCount;
    }

    private void update() {
        setSelected(isAllSelected());
        setText(getResources().getString(isAllSelected()
                ? com.meizu.common.R.string.stubsui_select_none : com.meizu.common.R.string.stubsui_select_all));
    }
}
