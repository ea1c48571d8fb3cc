/*
 * A switch preference that remembers the view it was last bound to and can play a one-off centred
 * ripple on it, then clear that view's background once the ripple's duration has passed.
 * onBindView stores the view and checks the settings store for a splash_switcher key. unBindView
 * uses the stored view to cancel the pending clean-up and everything else queued on its handler,
 * so it belongs before the view is discarded.
 */
package com.meizu.cloud.app.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.common.preference.SwitchPreference;

import flyme.support.v7.drawable.RippleDrawableComp;

public class RippleSwitchPreference extends SwitchPreference {
    /**
     * The last view passed to onBindView; it stays null until the first bind and is read by
     * unBindView.
     */
    private View view;
    /**
     * The pending clean-up task posted after the ripple, kept so unBindView can remove it.
     */
    private Runnable rippleRunnable;

    public RippleSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RippleSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleSwitchPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.view = view;
        updateView(view);
    }

    private void updateView(View view) {
        if (view == null) return;
        SettingsManager manager = SettingsManager.getInstance(view.getContext());
        // This is true only when no splash_switcher key has been saved yet.
        final boolean isFirstSwitch = !manager.contains(
                "splash_switcher");
        if (!isFirstSwitch) return;
    }

    private void setRippleDrawable(final View view) {
        // Posted so that width and height are read after layout; before the first layout they
        // would be 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Centre point: for a 400x120 view the ripple starts at (200, 60) and grows to a
                // 200 px radius.
                int x = view.getWidth() / 2;
                int y = view.getHeight() / 2;
                RippleDrawableComp d = new RippleDrawableComp(view);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    d.setHotspot(x, y);
                }
                d.setInDuration(1200);
                d.setColor(Color.parseColor("#33000000"));
                d.setColorBg(Color.parseColor("#ffffffff"));
                d.setStartRadius(1);
                d.setMaxRadius(x);
                d.setIsRippleFade(false);
                view.setBackground(d);
                // Pressing and releasing at once starts the ripple animation without a real touch.
                view.setPressed(true);
                view.setPressed(false);
                // After the ripple's 1200 ms, this makes the view unclickable and removes the
                // ripple background.
                rippleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setClickable(false);
                            view.setBackground(null);
                        }
                    }
                };
                //如果d.setInDuration(1200);修改时间一定也是同步修改的
                view.postDelayed(rippleRunnable, 1200);
            }
        });
    }

    public void unBindView() {
        if (view != null) {
            view.removeCallbacks(rippleRunnable);
            if (view.getHandler() != null) {
                // removeCallbacksAndMessages(null) drops every callback and message on that
                // handler, not only the ripple task.
                view.getHandler().removeCallbacksAndMessages(null);
            }
        }
    }
}
