/*
 * Runs the animations of the ActiveView image inside each banner page in step with the pager's
 * lifecycle and with touches. The animations start when the pager is attached to a window and stop
 * when it is detached. A finger going down pauses every page, and lifting or cancelling resumes
 * only the page shown. The mIsBannerAnimPause flag pairs each pause with one resume, and an
 * Integer tag on each image is matched against the current item wrapped by the child count.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.flyme.activeview.views.ActiveView;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v4.view.BannerViewPager;

public class BannerView extends BannerViewPager {

    /**
     * Set by pauseBannerAnim and cleared by resumeBannerAnim, so repeated pauses or resumes act
     * once; it starts false, so a resume before any pause does nothing.
     */
    private boolean mIsBannerAnimPause = false;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBannerAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBannerAnim();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN, UP and CANCEL change the animations; moves and other actions leave them as
        // they are.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                resumeBannerAnim();
                break;
            case MotionEvent.ACTION_DOWN:
                pauseBannerAnim();
                break;
            case MotionEvent.ACTION_CANCEL:
                resumeBannerAnim();
                break;
        }
        // An IllegalArgumentException from the pager's own dispatch is absorbed and the touch is
        // reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * Starts every page's animation, then lets only the page matching the current item keep
     * running and pauses the rest; the pause flag is left unchanged.
     */
    public void startBannerAnim() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            View target = view.findViewById(R.id.view_home_head_adapter_img);
            if (target instanceof ActiveView) {
                ActiveView activeViewView = (ActiveView) target;
                activeViewView.startAnimation();
                // Each image is expected to carry its page index as an Integer tag.
                int tag = (Integer) activeViewView.getTag();
                // For example, current item 7 with 3 children gives 7 % 3 = 1, so only the image
                // tagged 1 resumes; with no children the loop never runs, so the modulo never
                // divides by zero.
                if (tag == getCurrentItem() % getChildCount()) {
                    activeViewView.resumeAnimation();
                } else {
                    activeViewView.pauseAnimation();
                }
            }
        }
    }

    public void stopBannerAnim() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            View target = view.findViewById(R.id.view_home_head_adapter_img);
            if (target != null && target instanceof ActiveView) {
                ((ActiveView) target).stopAnimation();
            }
        }
    }

    public void pauseBannerAnim() {
        // Pausing while already paused is skipped, so the flag stays true until the next resume.
        if (!mIsBannerAnimPause) {
            mIsBannerAnimPause = true;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view == null) {
                    continue;
                }
                View target = view.findViewById(R.id.view_home_head_adapter_img);
                if (target != null && target instanceof ActiveView) {
                    ((ActiveView) target).pauseAnimation();
                }
            }
        }
    }

    public void resumeBannerAnim() {
        // Only a paused banner resumes; the flag is cleared before the pages are visited.
        if (mIsBannerAnimPause) {
            mIsBannerAnimPause = false;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view == null) {
                    continue;
                }
                View target = view.findViewById(R.id.view_home_head_adapter_img);
                if (target != null && target instanceof ActiveView) {
                    int tag = (Integer) target.getTag();
                    // Only the page whose tag equals the current item, wrapped by the child count,
                    // resumes; the others stay paused.
                    if (tag != getCurrentItem() % getChildCount()) {
                        continue;
                    }
                    ((ActiveView) target).resumeAnimation();
                }
            }
        }
    }
}
