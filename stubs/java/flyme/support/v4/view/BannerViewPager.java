// Stand-in for the Flyme BannerViewPager: an endless banner pager that turns its pages by itself until paused.
package flyme.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerViewPager extends ViewPager {

    /** The pages of a banner: the real count and one view per real position. */
    public abstract static class BannerViewPagerAdapter {
        public abstract int getCount();

        public abstract View createView(int position);
    }

    /** A layer of a page moved between two offsets (translationX) while its page slides across. */
    private static class AnimateView {
        final View view;
        final View page;
        final float from;
        final float to;

        AnimateView(View view, View page, float from, float to) {
            this.view = view;
            this.page = page;
            this.from = from;
            this.to = to;
        }
    }

    private static final int LOOPS = 200;
    private static final long FLING_INTERVAL = 4000L;

    private BannerViewPagerAdapter bannerAdapter;
    private boolean autoFling;
    private boolean enableLayerAni;
    private boolean paused;
    private final List<AnimateView> animateViews = new ArrayList<>();

    private final Runnable flingTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (canFling() && adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            scheduleFling();
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdapter(BannerViewPagerAdapter adapter) {
        bannerAdapter = adapter;
        setAdapter(adapter == null ? null : new PagerAdapter() {
            @Override
            public int getCount() {
                int real = bannerAdapter.getCount();
                return real > 1 ? real * LOOPS : real;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = bannerAdapter.createView(position % bannerAdapter.getCount());
                if (view == null) {
                    view = new View(container.getContext());
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        scheduleFling();
    }

    public void setAutoFling(boolean autoFling) {
        this.autoFling = autoFling;
        scheduleFling();
    }

    public void setEnableLayerAni(boolean enable) {
        enableLayerAni = enable;
    }

    public void pause() {
        paused = true;
        removeCallbacks(flingTask);
    }

    public void resume() {
        paused = false;
        scheduleFling();
    }

    public void addAnimateView(View view, View page) {
        addAnimateView(view, page, 0f, 0f);
    }

    /** Moves the layer from {@code from} to {@code to} (pixels) as its page slides from the left edge to the right. */
    public void addAnimateView(View view, View page, float from, float to) {
        if (view == null) {
            return;
        }
        for (Iterator<AnimateView> it = animateViews.iterator(); it.hasNext(); ) {
            if (it.next().view == view) {
                it.remove();
            }
        }
        animateViews.add(new AnimateView(view, page, from, to));
        updateAnimateViews();
    }

    /** Forgets the animated layers and puts them back in place. */
    @Override
    public void recycleScrollItem() {
        for (AnimateView a : animateViews) {
            a.view.setTranslationX(0f);
        }
        animateViews.clear();
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        updateAnimateViews();
    }

    private void updateAnimateViews() {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        for (AnimateView a : animateViews) {
            View page = a.page != null ? a.page : a.view;
            while (page.getParent() instanceof View && page.getParent() != this) {
                page = (View) page.getParent();
            }
            float fraction = (page.getLeft() - getScrollX() + width) / (2f * width);
            fraction = Math.max(0f, Math.min(1f, fraction));
            a.view.setTranslationX(a.from + (a.to - a.from) * fraction);
        }
    }

    private boolean canFling() {
        return autoFling && !paused && isAttachedToWindow();
    }

    private void scheduleFling() {
        removeCallbacks(flingTask);
        if (canFling()) {
            postDelayed(flingTask, FLING_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFling();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flingTask);
        super.onDetachedFromWindow();
    }
}
