/*
 * Drives a pull-to-refresh header from PtrFrameLayout callbacks, switching among three Lottie
 * views by refresh status and scrubbing the first with the pull distance. Every UI callback goes
 * through setState, which acts only when the status changes. Prepare shows until loading; then a
 * ready animation plays once and hands over to the loading animation, and both hide on completion.
 * Child views are looked up after inflation, so a missing id leaves a field null and each use
 * checks for that. Day and night background and alpha are applied through a theme observer tied to
 * window attach and detach.
 */
package com.meizu.flyme.quickcardsdk.widget.news;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.utils.PhoneUtil;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.widget.theme.Themeable;
import com.meizu.ptrpullrefreshlayout.PtrFrameLayout;
import com.meizu.ptrpullrefreshlayout.PtrUIHandler;
import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

public class NewsPtrHeaderWrapper extends LinearLayout implements Themeable,PtrUIHandler{
    private View animContainer;
    private NewsLottieAnimationView prepareView;
    private NewsLottieAnimationView readyView;
    private NewsLottieAnimationView loadingView;
    private TextView statusText;
    /**
     * -1 means no night alpha was given; updateTheme then leaves alpha alone in both modes.
     */
    private float nightAlpha = -1f;
    /**
     * Last status applied by setState; starting at INIT means a first INIT callback changes
     * nothing.
     */
    private int state = PtrFrameLayout.PTR_STATUS_INIT;
    /**
     * Keeps the haptic tick to one per pull; it is reset only when status returns to INIT.
     */
    private boolean hasTriggeredPrepare = false;

    private Drawable dayBackground;
    private Drawable nightBackground;
    private float dayAlpha;

    private ThemeObserver themeObserver;

    public NewsPtrHeaderWrapper(Context context) {
        this(context,null);
    }

    public NewsPtrHeaderWrapper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NewsPtrHeaderWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured from the inflated attributes before any theme is applied, so day mode can
        // restore them later.
        dayBackground = getBackground();
        dayAlpha = getAlpha();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightBackground = a.getDrawable(R.styleable.NightTheme_nightBackground);
        nightAlpha = a.getFloat(R.styleable.NightTheme_nightAlpha, -1f);
        a.recycle();
        themeObserver = ThemeObserver.onViewCreate(this);
    }

    public void setNightAlpha(float alpha){
        nightAlpha = alpha;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(themeObserver != null){
            themeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(themeObserver != null){
            themeObserver.onViewDetached();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML exist only after inflation, so the lookups happen here; a missing id
        // leaves the field null.
        animContainer = findViewById(R.id.news_ptr_anim_view);
        prepareView = (NewsLottieAnimationView)findViewById(R.id.news_sdk_ptr_prepare);
        readyView = (NewsLottieAnimationView)findViewById(R.id.news_sdk_ptr_ready);
        loadingView = (NewsLottieAnimationView)findViewById(R.id.news_sdk_ptr_loading);
        statusText = (TextView) findViewById(R.id.tv_news_ptr_status);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setState(frame.getStatus());
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setState(frame.getStatus());
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setState(frame.getStatus());
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setState(frame.getStatus());
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        setState(status);
        final int pos = ptrIndicator.getCurrentPosY();//偏移量
        // Only statuses numerically below LOADING scrub the prepare animation and update the hint;
        // once loading starts the position is ignored here.
        if(prepareView != null && status < PtrFrameLayout.PTR_STATUS_LOADING){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)animContainer.getLayoutParams();
            int bottomMargin = PixelUtil.dp2px(getContext(), 6);
            // The scrub range ends at the header bottom: with topMargin 20, container height 60
            // and 6dp as 18px it is 62, so for a header height of 200 scrubbing starts past 138,
            // pos 169 gives (169 - 138) / 62 = 0.5, and pos 200 gives 1.
            int progressViewOffsetToTop = params.topMargin + animContainer.getHeight() - bottomMargin;
            int progressViewTop = getHeight() - progressViewOffsetToTop;
            if(pos > progressViewTop){
                prepareView.setProgress((pos - progressViewTop) * 1.0f / progressViewOffsetToTop);
            }
            if(statusText != null){
                // Shows ptr_go_Refreshing once the pull is past the refresh offset, otherwise
                // ptr_pull_refresh.
                statusText.setText(ptrIndicator.isOverOffsetToRefresh() ? R.string.ptr_go_Refreshing : R.string.ptr_pull_refresh);
            }
            // Fires the haptic when the pull first reaches the full header height; the flag keeps
            // later moves in the same pull silent.
            if(!hasTriggeredPrepare && pos >= ptrIndicator.getHeaderHeight()){
                PhoneUtil.performHaptic(this);
                hasTriggeredPrepare = true;
            }
        }
    }

    //具体的动画变化逻辑处理
    private void setState(int newState) {
        // Repeated callbacks with the same status do nothing, which keeps the ready animation from
        // restarting on every position change during loading.
        if (state != newState) {
            state = newState;
            switch (state) {
                case PtrFrameLayout.PTR_STATUS_INIT:
                    // Clearing here arms the haptic for the next pull; INIT then also shows the
                    // prepare view just as PREPARE does.
                    hasTriggeredPrepare = false;
                    // fall through
                case PtrFrameLayout.PTR_STATUS_PREPARE:
                    if(prepareView != null){
                        prepareView.setVisibility(View.VISIBLE);
                    }
                    hideLottieView(readyView);
                    hideLottieView(loadingView);
                    break;
                case PtrFrameLayout.PTR_STATUS_LOADING:
                    if(statusText != null){
                        statusText.setText(R.string.ptr_is_Refreshing);
                    }
                    hideLottieView(prepareView);  //让他消失
                    playReadyAnimation();  //执行转变动画，然后执行加载动画
                    break;
                case PtrFrameLayout.PTR_STATUS_COMPLETE:
                    // The prepare view stays hidden from loading until status returns to INIT or
                    // PREPARE.
                    hideLottieView(readyView);
                    hideLottieView(loadingView);
                    break;
                default:
                    break;
            }
        }
    }

    private void hideLottieView(LottieAnimationView animView){
        if(animView != null){
            // Cancelling before hiding keeps an invisible animation from running on.
            animView.cancelAnimation();
            animView.setVisibility(View.INVISIBLE);
        }
    }

    private void playReadyAnimation(){
        // Each call adds a fresh listener, and it removes itself on end, so listeners do not pile
        // up across refreshes.
        if(readyView != null){
            readyView.setVisibility(View.VISIBLE);
            // The loading animation starts only on a normal end. onAnimationCancel only drops the
            // listener, so hiding the ready view mid-play never starts loading.
            readyView.addAnimatorListener(new Animator.AnimatorListener() {  //添加动画完成的监听
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {  //动画完成后播放loading动画
                    readyView.removeAnimatorListener(this);
                    // The ready view is hidden before the loading view is made visible, so the two
                    // never show together.
                    hideLottieView(readyView);
                    if(loadingView != null){
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.playAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    readyView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            readyView.playAnimation();
        }
    }


    @Override
    public void updateTheme(ThemeMode themeMode) {
        // Any mode other than DAY_MODE is treated as night.
        if(ThemeMode.DAY_MODE.equals(themeMode)){
            // Day values are restored only when a night value exists, so a header with no night
            // attributes keeps whatever background and alpha it has.
            if(nightBackground != null){
                setBackground(dayBackground);
            }
            if(nightAlpha >= 0f){
                setAlpha(dayAlpha);
            }
        }else{
            if(nightBackground != null){
                setBackground(nightBackground);
            }
            if(nightAlpha >= 0f){
                setAlpha(nightAlpha);
            }
        }
    }

}
