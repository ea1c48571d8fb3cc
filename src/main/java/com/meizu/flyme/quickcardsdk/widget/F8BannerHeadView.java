/*
 * Shows a row of card items as an auto-flinging BannerViewPager and connects it to launching,
 * exposure reporting and theming. bindCards must run after construction. It gives the item list to
 * a BannerAdapter and attaches the page listener. Item clicks launch a quick app by deep link, and
 * page scrolls pass the item view on screen to CardLifeHelper for exposure. A weak reference to
 * this view is registered with QuickCardManager at construction and removed in release, and
 * onBack, onFront and touches pause or resume auto-fling. release drops the pager, adapter, list
 * and listeners, and after that the null-checked methods do nothing.
 */
package com.meizu.flyme.quickcardsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.BannerAdapter;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardBannerListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.theme.Themeable;

import flyme.support.v4.view.BannerViewPager;
import flyme.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public class F8BannerHeadView extends LinearLayout implements IMultiCardBannerListener, Themeable {
    private BannerViewPager bannerView;
    private BannerAdapter bannerAdapter;
    private List<CardItemModel> cardList;
    private WeakReference<IMultiCardBannerListener> listenerRef;
    /**
     * Negative means no night alpha was given in XML; updateTheme changes alpha only when this is
     * zero or more.
     */
    private float nightAlpha = -1;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // report exposure of the item view tagged with the current page index
            if (bannerView != null && cardList != null && cardList.size() > 0) {
                // Page positions can run past the item count, so the index is taken modulo the
                // list size: with 3 cards, position 7 looks up the child tagged 1.
                View itemView = bannerView.findViewWithTag(position % cardList.size());
                if (itemView instanceof IExposedView) {
                    CardLifeHelper.getInstance().onHorizontalItemExpose((IExposedView) itemView);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Every shorter constructor chains here. It reads the NightTheme attributes, recycles the
     * TypedArray, creates the theme observer and then inflates the layout. The field initializers
     * for dayBackground and dayAlpha have already run at this point.
     */
    public F8BannerHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightAlpha = a.getFloat(R.styleable.NightTheme_nightAlpha, -1);
        nightBackground = a.getDrawable(R.styleable.NightTheme_nightBackground);
        a.recycle();
        themeObserver = ThemeObserver.onViewCreate(this);
        initView(context);
    }

    public F8BannerHeadView(Context context) {
        this(context, null);
    }

    public F8BannerHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public F8BannerHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.multi_banner_head_view, this);
        bannerView = (BannerViewPager) findViewById(R.id.activeview_f8_bannerview_viewpager);
        bannerView.setAutoFling(true);
        bannerView.setFocusable(true);
        bannerView.setEnableLayerAni(true);

        // release passes this same instance to removeCardBanner; WeakReference does not override
        // equals, so only this object compares equal to itself.
        listenerRef = new WeakReference<IMultiCardBannerListener>(this);
        QuickCardManager.getInstance().addCardBackListener(listenerRef);

    }

    /**
     * Each call replaces the list and builds a new adapter for it. The list is kept so
     * onPageScrolled can map positions and release can clear it.
     */
    public void bindCards(final QuickCardModel quickCardModel, List<CardItemModel> cardList) {
        this.cardList = cardList;
        bannerAdapter = new BannerAdapter(getContext(), quickCardModel);
        bannerAdapter.setItems(cardList);
        bannerView.setBannerAdapter(bannerAdapter);
        bannerAdapter.setOnBannerItemClickListener(new BannerAdapter.OnBannerItemClickListener<CardItemModel>() {
            @Override
            public void onItemClick(View view, CardItemModel model, int position) {
                // The deep link comes from the clicked item, and the source channel is derived
                // from the card's long place id.
                QuickAppRequest request = new QuickAppRequest.Builder()
                        .deepLink(model.getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(getContext(), quickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper.launch(getContext(), model.getMinPlatformVersion(), request);
                // The zero-based adapter position is reported one-based, so the first item is
                // reported as 1.
                StatsReporter.getInstance().reportGameIconOnclick(quickCardModel, model, position + 1);
            }
        });

        bannerView.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Pauses first while bannerView is still set, because pauseBanner does nothing once it is
     * null. The list is cleared in place, which also empties the list the caller passed to
     * bindCards.
     */
    public void release() {
        pauseBanner();
        QuickCardManager.getInstance().removeCardBanner(listenerRef);
        if (bannerView != null) {
            bannerView.addOnPageChangeListener(null);
            bannerView.removeOnPageChangeListener(pageChangeListener);
            bannerView = null;
        }
        if (bannerAdapter != null) {
            bannerAdapter.setOnBannerItemClickListener(null);
            bannerAdapter.release();
            bannerAdapter = null;
        }
        if (cardList != null) {
            cardList.clear();
            cardList = null;
        }

        pageChangeListener = null;
        themeObserver = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // themeObserver is null after release, so attaching then skips the observer.
        if (themeObserver != null) {
            themeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Same guard as on attach: after release there is no observer to notify.
        if (themeObserver != null) {
            themeObserver.onViewDetached();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto-scroll stops while a finger is down and resumes when it lifts or the gesture is
        // cancelled. Every other action is passed through untouched.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bannerView.pause();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bannerView.resume();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public BannerViewPager getBannerView() {
        return bannerView;
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    public void resumeOnFront() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }


    // for theme
    private ThemeObserver themeObserver;
    private Drawable nightBackground;
    /**
     * Field initializers run after the LinearLayout constructor returns and before the constructor
     * body, so these capture the background and alpha applied from XML as the day values to
     * restore.
     */
    private Drawable dayBackground = getBackground();
    private float dayAlpha = getAlpha();

    @Override
    public void updateTheme(ThemeMode currentTheme) {
        // Any mode other than DAY_MODE counts as night. Each property is switched only when a
        // night value exists, so a view with no night attributes keeps its own background and
        // alpha. Example: nightAlpha 0.6 gives alpha 0.6 at night and dayAlpha again by day.
        if (ThemeMode.DAY_MODE.equals(currentTheme)) {
            if (nightBackground != null) {
                setBackground(dayBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(dayAlpha);
            }
        } else {
            if (nightAlpha >= 0) {
                setAlpha(nightAlpha);
            }
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
        }
    }

    @Override
    public void onBack() {
        // Going to the back pauses auto-fling; onFront resumes it.
        pauseBanner();
    }

    @Override
    public void onFront() {
        resumeOnFront();
    }
}
