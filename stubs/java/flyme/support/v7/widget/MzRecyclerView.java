// Stand-in for the Flyme MzRecyclerView: a RecyclerView with item clicks, long-press multi-choice mode, an item filter and a parallax hook.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;

public class MzRecyclerView extends RecyclerView {

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;
    public static final int CHOICE_MODE_MULTIPLE_MODAL_CHECK = 4;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    public interface MultiChoiceModeListener extends AbsListView.MultiChoiceModeListener {
    }

    /** Lets the adapter say which rows can be chosen or long-pressed. */
    public interface ItemFilter {
        boolean isEnabled(int position);

        boolean isLongPressForItem(int position);
    }

    public interface ParallaxAnimationListener {
        void onRunning(int playingState, int duration, int presentPosition, java.util.HashSet animViewsSet);

        void onAnimationStateChange(int playingState, java.util.HashSet animViewsSet);

        void onAddViewHolderWhenAnimation(androidx.recyclerview.widget.RecyclerView.ViewHolder holder);

        void onRecycleViewHolderWhenAnimation(androidx.recyclerview.widget.RecyclerView.ViewHolder holder);
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private MultiChoiceModeListener multiChoiceModeListener;
    private ParallaxAnimationListener parallaxAnimationListener;
    private ItemFilter itemFilter;
    private int choiceMode = CHOICE_MODE_NONE;
    private boolean enableDragSelection;
    private boolean enableParallax;
    private final SparseBooleanArray checkStates = new SparseBooleanArray();
    private ActionMode choiceActionMode;

    public MzRecyclerView(Context context) {
        this(context, null);
    }

    public MzRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MzRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setItenFilter(ItemFilter filter) {
        itemFilter = filter;
    }

    public void setChoiceMode(int mode) {
        choiceMode = mode;
    }

    public void setMultiChoiceModeListener(MultiChoiceModeListener listener) {
        multiChoiceModeListener = listener;
    }

    public void setEnableDragSelection(boolean enable) {
        enableDragSelection = enable;
    }

    public void setEnableParallax(boolean enable) {
        enableParallax = enable;
    }

    public void setParallaxAnimationListener(ParallaxAnimationListener listener) {
        parallaxAnimationListener = listener;
    }

    @Override
    public void recycleScrollItem(ViewHolder holder) {
        boolean animated = hasAnimateViews(holder);
        super.recycleScrollItem(holder);
        if (animated && enableParallax && parallaxAnimationListener != null) {
            parallaxAnimationListener.onRecycleViewHolderWhenAnimation(holder);
        }
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public void setItemChecked(int position, boolean checked) {
        if (checkStates.get(position) == checked) {
            return;
        }
        if (checked) {
            checkStates.put(position, true);
        } else {
            checkStates.delete(position);
        }
        applyCheckState();
        if (choiceActionMode != null && multiChoiceModeListener != null) {
            androidx.recyclerview.widget.RecyclerView.Adapter adapter = getAdapter();
            long id = adapter != null && adapter.hasStableIds() ? adapter.getItemId(position) : position;
            multiChoiceModeListener.onItemCheckedStateChanged(choiceActionMode, position, id, checked);
        }
    }

    public void checkedAll() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (isChoosable(i)) {
                checkStates.put(i, true);
            }
        }
        applyCheckState();
    }

    public void unCheckedAll() {
        checkStates.clear();
        applyCheckState();
    }

    public void finishMultiChoice() {
        if (choiceActionMode != null) {
            choiceActionMode.finish();
        }
    }

    private boolean isChoosable(int position) {
        return itemFilter == null || itemFilter.isEnabled(position);
    }

    private boolean isMultiChoice() {
        return choiceMode == CHOICE_MODE_MULTIPLE_MODAL || choiceMode == CHOICE_MODE_MULTIPLE_MODAL_CHECK;
    }

    private void startChoiceMode(int position) {
        if (multiChoiceModeListener == null) {
            return;
        }
        choiceActionMode = startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return multiChoiceModeListener.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return multiChoiceModeListener.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return multiChoiceModeListener.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                multiChoiceModeListener.onDestroyActionMode(mode);
                choiceActionMode = null;
                checkStates.clear();
                applyCheckState();
            }
        });
        if (choiceActionMode != null) {
            setItemChecked(position, true);
        }
    }

    private void applyCheckState() {
        for (int i = 0; i < getChildCount(); i++) {
            applyCheckState(getChildAt(i));
        }
    }

    private void applyCheckState(View child) {
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return;
        }
        boolean checked = checkStates.get(position);
        child.setActivated(checked);
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
        View box = child.findViewById(android.R.id.checkbox);
        if (box instanceof Checkable) {
            ((Checkable) box).setChecked(checked);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (onItemClickListener != null || onItemLongClickListener != null || isMultiChoice()) {
            child.setOnClickListener(itemClick);
            child.setOnLongClickListener(itemLongClick);
        }
        applyCheckState(child);
    }

    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (position == NO_POSITION) {
                return;
            }
            if (choiceActionMode != null) {
                if (isChoosable(position)) {
                    setItemChecked(position, !checkStates.get(position));
                }
                return;
            }
            if (onItemClickListener != null) {
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = getAdapter();
                long id = adapter != null ? adapter.getItemId(position) : NO_ID;
                onItemClickListener.onItemClick(MzRecyclerView.this, v, position, id);
            }
        }
    };

    private final OnLongClickListener itemLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = getChildAdapterPosition(v);
            if (position == NO_POSITION) {
                return false;
            }
            if (isMultiChoice() && choiceActionMode == null) {
                boolean allowed = itemFilter == null
                        || (itemFilter.isLongPressForItem(position) && itemFilter.isEnabled(position));
                if (allowed) {
                    startChoiceMode(position);
                    return choiceActionMode != null;
                }
                return false;
            }
            if (onItemLongClickListener != null) {
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = getAdapter();
                long id = adapter != null ? adapter.getItemId(position) : NO_ID;
                return onItemLongClickListener.onItemLongClick(MzRecyclerView.this, v, position, id);
            }
            return false;
        }
    };
}
