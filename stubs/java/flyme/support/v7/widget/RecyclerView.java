// Stand-in for the Flyme support RecyclerView fork: the androidx RecyclerView (its ViewHolder, Adapter, LayoutManager... resolve through it) with the Flyme extras callers use.
package flyme.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    /** Scroll callbacks that receive the Flyme RecyclerView, as the fork's listener does. */
    public abstract static class OnScrollListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            if (recyclerView instanceof RecyclerView) {
                onScrollStateChanged((RecyclerView) recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView instanceof RecyclerView) {
                onScrolled((RecyclerView) recyclerView, dx, dy);
            }
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Item decorations that receive the Flyme RecyclerView, as the fork's decoration does. */
    public abstract static class ItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(android.graphics.Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, State state) {
            if (parent instanceof RecyclerView) {
                getItemOffsets(outRect, view, (RecyclerView) parent, state);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }

        public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * The fork's adapter: the attach/detach callbacks receive the Flyme RecyclerView, and it answers
     * the list-style questions (enabled, selectable rows) that the fork's list asks.
     */
    public abstract static class Adapter<VH extends ViewHolder> extends androidx.recyclerview.widget.RecyclerView.Adapter<VH> {
        @Override
        public void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            if (recyclerView instanceof RecyclerView) {
                onAttachedToRecyclerView((RecyclerView) recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            if (recyclerView instanceof RecyclerView) {
                onDetachedFromRecyclerView((RecyclerView) recyclerView);
            }
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public boolean areAllItemsEnabled() {
            return true;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        public boolean isSelectable(int position) {
            return true;
        }
    }

    /** A view moved between two offsets while its holder scrolls through the list. */
    private static class AnimateView {
        final View view;
        final Object owner;
        final float from;
        final float to;

        AnimateView(View view, Object owner, float from, float to) {
            this.view = view;
            this.owner = owner;
            this.from = from;
            this.to = to;
        }
    }

    private final List<AnimateView> animateViews = new ArrayList<>();
    private Drawable selector;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    /** Number of items of the adapter, 0 without one. */
    public int getCount() {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = super.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Header rows are part of the adapter here: none are added by the list itself. */
    public int getHeaderViewsCount() {
        return 0;
    }

    public void addAnimateView(View view, ViewHolder holder) {
        addAnimateView(view, holder, 0f, 0f);
    }

    /** Moves the view from {@code from} to {@code to} (pixels, translationY) as its holder crosses the list. */
    public void addAnimateView(View view, ViewHolder holder, float from, float to) {
        addAnimate(view, holder, from, to);
    }

    void addAnimate(View view, Object owner, float from, float to) {
        if (view == null) {
            return;
        }
        for (Iterator<AnimateView> it = animateViews.iterator(); it.hasNext(); ) {
            if (it.next().view == view) {
                it.remove();
            }
        }
        animateViews.add(new AnimateView(view, owner, from, to));
        updateAnimateViews();
    }

    boolean hasAnimateViews(Object owner) {
        for (AnimateView a : animateViews) {
            if (a.owner == owner) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the parallax views of a recycled holder and puts them back in place. */
    public void recycleScrollItem(ViewHolder holder) {
        for (Iterator<AnimateView> it = animateViews.iterator(); it.hasNext(); ) {
            AnimateView a = it.next();
            if (a.owner == holder) {
                a.view.setTranslationY(0f);
                it.remove();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateAnimateViews();
    }

    private void updateAnimateViews() {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        for (AnimateView a : animateViews) {
            View item = a.owner instanceof ViewHolder ? ((ViewHolder) a.owner).itemView
                    : a.owner instanceof View ? (View) a.owner : a.view;
            float fraction = (item.getTop() + item.getHeight()) / (float) (height + item.getHeight());
            fraction = Math.max(0f, Math.min(1f, fraction));
            a.view.setTranslationY(a.to + (a.from - a.to) * fraction);
        }
    }
}
