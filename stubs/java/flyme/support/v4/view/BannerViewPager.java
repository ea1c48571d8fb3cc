// Stand-in for the Flyme BannerViewPager: an endless banner pager that turns its pages by itself until paused.
package flyme.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class BannerViewPager extends ViewPager {

    /** The pages of a banner: the real count and one view per real position. */
    public abstract static class BannerViewPagerAdapter {
        public abstract int getCount();

        public abstract View createView(int position);
    }

    private static final int LOOPS = 200;
    private static final long FLING_INTERVAL = 4000L;

    private BannerViewPagerAdapter bannerAdapter;
    private boolean autoFling;
    private boolean enableLayerAni;
    private boolean paused;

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
