/*
 * Builds and runs Android property animations for card, tab and window effects: two-phase scale
 * and slide sets for tab switching, a pop-in card scale that fades the window, 3D Y-axis card
 * flips, height collapse and expand through layout params, and slide transitions for a
 * ViewFlipper. Every AnimatorSet built here, and the height animator of singleTabChange, is passed
 * to onDestroyCancelAnimator. That method registers a LifeCycler listener that cancels the
 * animation when the given activity is destroyed, or the current Foreground activity if none is
 * given. The scale4Change*, translation4Change* and bgChange methods return unstarted animators
 * for the caller to start, while the rest start their own. The only shared state is an
 * AtomicBoolean: cardChange clears it before starting and sets it on cancel, and bgChange's frame
 * listener stops writing window attributes while it is set.
 */
package com.meizu.cloud.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.ruiwei.rv.gamecenter.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances carry state, so the cardChange cancel flag only links bgChange listeners and
 * cardChange runs made on the same instance.
 */
public class AnimatorUtil {

    /**
     * Shared by every bgChange listener of this instance. It is reset to false just before each
     * cardChange starts and set to true when that set is canceled. While true, no bgChange frame
     * touches the window, until the next cardChange resets it.
     */
    private AtomicBoolean mCardChangeAnimCanceled = new AtomicBoolean(false);

    /**
     * Uses Foreground's current activity when activity is null, resolved at call time rather than
     * when the destroy happens. Each call registers its own listener object, which cancels this
     * set once that activity is destroyed.
     */
    private void onDestroyCancelAnimator(Activity activity, final AnimatorSet animatorSet) {
        LifeCycler.with(activity == null ? Foreground.get().activity() : activity).addOnActivityDestroyedListener(new Func1() {
            @Override
            public void run(Activity activity) {
                animatorSet.cancel();
            }
        });
    }

    /**
     * Same destroy-time cancel as the AnimatorSet overload, for a lone ObjectAnimator;
     * singleTabChange is the caller.
     */
    private void onDestroyCancelAnimator(Activity activity, final ObjectAnimator objectAnimator) {
        LifeCycler.with(activity == null ? Foreground.get().activity() : activity).addOnActivityDestroyedListener(new Func1() {
            @Override
            public void run(Activity activity) {
                objectAnimator.cancel();
            }
        });
    }

    /**
     * 做两个主页(tab)切换的卡片变换前动画
     * */
    public AnimatorSet scale4ChangeBefore(View view, int delay){
        // Phase one runs scaleX and scaleY from 1 to 0.9 together for 200 ms. Phase two runs both
        // from 0.9 to 0.975 for 100 ms, so the set lasts 300 ms after the delay. It ends at 0.975,
        // which is exactly where scale4ChangeAfter starts. The set is returned unstarted, so the
        // caller must call start().
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f);
        objectAnimator1.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        objectAnimator1.setDuration(200);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f);
        objectAnimator2.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        objectAnimator2.setDuration(200);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 0.975f);
        // The end control point (0.7, 0.5) leaves the curve with slope 0.5/0.3 = 5/3. That matches
        // the start slope of the (0.3, 0.5) curve in scale4ChangeAfter, so the two curve shapes
        // meet without easing to a stop.
        objectAnimator3.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 0.5f));
        objectAnimator3.setDuration(100);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 0.975f);
        objectAnimator4.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 0.5f));
        objectAnimator4.setDuration(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        // objectAnimator1 and objectAnimator2 start together and both last 200 ms. Hanging the
        // "before" on objectAnimator2 therefore starts phase two at 200 ms.
        animatorSet.play(objectAnimator2).before(objectAnimator3);
        animatorSet.play(objectAnimator3).with(objectAnimator4);
        // The delay holds back the whole set, not only the first phase.
        animatorSet.setStartDelay(delay);
        onDestroyCancelAnimator(null, animatorSet);
        return animatorSet;
    }

    /**
     * 做两个主页(tab)切换的卡片变换后动画
     * */
    public AnimatorSet scale4ChangeAfter(View view){
        // Finishes the tab-switch scale: both axes go from 0.975 back to 1 in 100 ms, continuing
        // from where scale4ChangeBefore stops. The set is returned unstarted.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleX", 0.975f, 1f);
        objectAnimator3.setInterpolator(new PathInterpolator(0.3f, 0.5f, 0.7f, 1f));
        objectAnimator3.setDuration(100);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(view, "scaleY", 0.975f, 1f);
        objectAnimator4.setInterpolator(new PathInterpolator(0.3f, 0.5f, 0.7f, 1f));
        objectAnimator4.setDuration(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator3).with(objectAnimator4);
        onDestroyCancelAnimator(null, animatorSet);
        return animatorSet;
    }

    /**
     * 做两个主页(tab)切换的卡片变换后动画
     * */
    public AnimatorSet translation4ChangeAfter(View view){
        // ofFloat with a single value reads translationX from the view when the animator starts.
        // The view first moves from wherever it is to -30 in 100 ms, then from -30 to 0 in 200 ms,
        // for 300 ms in all. The set is returned unstarted.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "translationX", -30);
        objectAnimator1.setInterpolator(new PathInterpolator(0.3f, 0.5f, 0.7f, 1.0f));
        objectAnimator1.setDuration(100);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "translationX", 0);
        objectAnimator2.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator2.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).before(objectAnimator2);
        onDestroyCancelAnimator(null, animatorSet);
        return animatorSet;
    }

    /**
     * 做两个主页(tab)切换的卡片变换前动画
     * */
    public AnimatorSet translation4ChangeBefore(View view , int delay){
        // Moves translationX from its current value to 40 in 200 ms, then to 5 in 100 ms. The
        // second animator reads its start when it begins, so it starts from 40. The delay applies
        // to the whole set, which is returned unstarted.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "translationX", 40);
        objectAnimator1.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        objectAnimator1.setDuration(200);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "translationX", 5);
        objectAnimator2.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 0.5f));
        objectAnimator2.setDuration(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).before(objectAnimator2);
        animatorSet.setStartDelay(delay);
        onDestroyCancelAnimator(null, animatorSet);
        return animatorSet;
    }

    /**
     * 背景亮度变化：1 -〉 0.3
     * */
    public ObjectAnimator bgChange(final Activity activity){
        // lp is the window's own attributes object. Setting FLAG_DIM_BEHIND on it changes nothing
        // on screen until the update listener pushes lp back with setAttributes. The activity must
        // be non-null, because it is dereferenced here.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Animates the window's alpha attribute from 1 to 0.3 over 200 ms. The returned animator
        // is unstarted; cardChange plays it inside its own set.
        ObjectAnimator bgChange = ObjectAnimator.ofFloat(lp, "alpha", 1f, 0.3f);
        bgChange.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        bgChange.setDuration(200);
        bgChange.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Once a cardChange set has been canceled, the remaining frames return early and
                // leave the window attributes as they were last written.
                if (mCardChangeAnimCanceled.get()){
                    return;
                }
                // Each frame copies the animated value into lp and reapplies the whole attributes
                // object, so a frame at value 0.65 sets the window alpha to 0.65.
                lp.alpha = (float) valueAnimator.getAnimatedValue();
                activity.getWindow().setAttributes(lp);
            }
        });
        return bgChange;
    }

    /**
     * 切换卡片：背景变暗，同时卡片从 0 放大到 1.04，再回弹到 0.98，最后恢复到 1
     */
    public AnimatorSet cardChange(View view, Activity activity){
        // The card pops in through three 200 ms scale phases on both axes: 0 to 1.04, then 1.04 to
        // 0.98, then 0.98 to 1. That takes 600 ms, and the window fade runs during the first
        // phase.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.04f);
        objectAnimator3.setInterpolator(new PathInterpolator(0.1f, 0.0f, 0.45f, 1.0f));
        objectAnimator3.setDuration(200);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.04f);
        objectAnimator4.setInterpolator(new PathInterpolator(0.1f, 0.0f, 0.45f, 1.0f));
        objectAnimator4.setDuration(200);

        ObjectAnimator objectAnimator9 = ObjectAnimator.ofFloat(view, "scaleX", 1.04f, 0.98f);
        objectAnimator9.setInterpolator(new PathInterpolator(0.25f, 0.0f, 0.7f, 1.0f));
        objectAnimator9.setDuration(200);

        ObjectAnimator objectAnimator10 = ObjectAnimator.ofFloat(view, "scaleY", 1.04f, 0.98f);
        objectAnimator10.setInterpolator(new PathInterpolator(0.25f, 0.0f, 0.7f, 1.0f));
        objectAnimator10.setDuration(200);

        ObjectAnimator objectAnimator11 = ObjectAnimator.ofFloat(view, "scaleX", 0.98f, 1);
        objectAnimator11.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.6f, 1.0f));
        objectAnimator11.setDuration(200);

        ObjectAnimator objectAnimator12 = ObjectAnimator.ofFloat(view, "scaleY", 0.98f, 1);
        objectAnimator12.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.6f, 1.0f));
        objectAnimator12.setDuration(200);

        ObjectAnimator objectAnimator13 = ObjectAnimator.ofFloat(view, "rotationY", 0, -5);
        objectAnimator13.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.8f, 1.0f));
        objectAnimator13.setDuration(200);

        ObjectAnimator objectAnimator14 = ObjectAnimator.ofFloat(view, "rotationY", -5, 188);
        objectAnimator14.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator14.setDuration(300);

        ObjectAnimator objectAnimator15 = ObjectAnimator.ofFloat(view, "rotationY", 180, 188);
        objectAnimator15.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        objectAnimator15.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // The window fade and the first scale pair start together. All three last 200 ms, and each
        // chained phase below starts when the previous one ends.
        animatorSet.play(bgChange(activity)).with(objectAnimator3).with(objectAnimator4);
        // objectAnimator9 starts at 200 ms and objectAnimator11 starts at 400 ms, because each
        // "before" hangs on an animator of the preceding 200 ms pair.
        animatorSet.play(objectAnimator4).before(objectAnimator9);
        animatorSet.play(objectAnimator9).with(objectAnimator10);
        animatorSet.play(objectAnimator10).before(objectAnimator11);
        animatorSet.play(objectAnimator11).with(objectAnimator12);

        // Cancellation raises the shared flag so that bgChange frames still queued after the
        // cancel stop writing to the window.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mCardChangeAnimCanceled.set(true);
                super.onAnimationCancel(animation);
            }
        });
        // Cleared before start so that a cancellation from an earlier run on this instance does
        // not block this run's fade.
        mCardChangeAnimCanceled.set(false);
        // The set is already running when it is returned. The caller can cancel it, but any
        // listener it adds attaches after start() has run.
        animatorSet.start();
        // Bound to the passed activity. It falls back to Foreground only when activity is null,
        // but bgChange has already required a non-null activity by this point.
        onDestroyCancelAnimator(activity, animatorSet);
        return animatorSet;
    }

    /**
     * Runs the same three-phase 0 to 1.04 to 0.98 to 1 scale as cardChange, 600 ms in total. It
     * does not fade the window or touch the cancel flag. The set starts here and is not returned,
     * so the only way it is canceled from this class is when the activity is destroyed.
     */
    public void couponCardChange(View view, Activity activity){
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.04f);
        objectAnimator3.setInterpolator(new PathInterpolator(0.1f, 0.0f, 0.45f, 1.0f));
        objectAnimator3.setDuration(200);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.04f);
        objectAnimator4.setInterpolator(new PathInterpolator(0.1f, 0.0f, 0.45f, 1.0f));
        objectAnimator4.setDuration(200);

        ObjectAnimator objectAnimator9 = ObjectAnimator.ofFloat(view, "scaleX", 1.04f, 0.98f);
        objectAnimator9.setInterpolator(new PathInterpolator(0.25f, 0.0f, 0.7f, 1.0f));
        objectAnimator9.setDuration(200);

        ObjectAnimator objectAnimator10 = ObjectAnimator.ofFloat(view, "scaleY", 1.04f, 0.98f);
        objectAnimator10.setInterpolator(new PathInterpolator(0.25f, 0.0f, 0.7f, 1.0f));
        objectAnimator10.setDuration(200);

        ObjectAnimator objectAnimator11 = ObjectAnimator.ofFloat(view, "scaleX", 0.98f, 1);
        objectAnimator11.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.6f, 1.0f));
        objectAnimator11.setDuration(200);

        ObjectAnimator objectAnimator12 = ObjectAnimator.ofFloat(view, "scaleY", 0.98f, 1);
        objectAnimator12.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.6f, 1.0f));
        objectAnimator12.setDuration(200);

        ObjectAnimator objectAnimator13 = ObjectAnimator.ofFloat(view, "rotationY", 0, -5);
        objectAnimator13.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.8f, 1.0f));
        objectAnimator13.setDuration(200);

        ObjectAnimator objectAnimator14 = ObjectAnimator.ofFloat(view, "rotationY", -5, 188);
        objectAnimator14.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator14.setDuration(300);

        ObjectAnimator objectAnimator15 = ObjectAnimator.ofFloat(view, "rotationY", 180, 188);
        objectAnimator15.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        objectAnimator15.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator3).with(objectAnimator4);
        animatorSet.play(objectAnimator4).before(objectAnimator9);
        animatorSet.play(objectAnimator9).with(objectAnimator10);
        animatorSet.play(objectAnimator10).before(objectAnimator11);
        animatorSet.play(objectAnimator11).with(objectAnimator12);

        // The destroy listener is registered before start(), so a destroy at any point after this
        // call cancels the set.
        onDestroyCancelAnimator(activity, animatorSet);
        animatorSet.start();
    }

    /**
     * 翻转卡片：正面转过 -90° 后隐藏，背面转到 -360°
     */
    public void flipChange(final View frontView, final View backView){
        // Front and back flip together on the Y axis with the back kept 180 degrees behind the
        // front. From 0 to 200 ms the front turns 0 to -5 and the back turns -180 to -185. From
        // 200 to 500 ms the front turns -5 to -188 and the back turns -185 to -368. After that the
        // front settles to -180 in 200 ms and the back to -360 in 300 ms, so the flip ends at 800
        // ms.
        ObjectAnimator showShadow = ObjectAnimator.ofFloat(frontView, "rotationY", 0, -5);
        showShadow.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.8f, 1.0f));
        showShadow.setDuration(200);

        ObjectAnimator showShadowBack = ObjectAnimator.ofFloat(backView, "rotationY", -180, -185);
        showShadowBack.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.8f, 1.0f));
        showShadowBack.setDuration(200);

        ObjectAnimator objectAnimator13 = ObjectAnimator.ofFloat(frontView, "rotationY", -5, -188);
        objectAnimator13.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator13.setDuration(300);
        // The front is made GONE on the first frame past -90 degrees, when its edge faces the
        // viewer, and it stays GONE afterwards. This method never changes the back view's
        // visibility.
        objectAnimator13.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value < -90){
                    frontView.setVisibility(View.GONE);
                }
            }
        });

        // This animator covers the same 183-degree span, with the same duration and curve, as
        // objectAnimator13, so the back is always exactly 180 degrees behind the front. For
        // example, when the front reaches -90, the back reaches -270.
        ObjectAnimator objectAnimator13back = ObjectAnimator.ofFloat(backView, "rotationY", -185, -368);
        objectAnimator13back.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator13back.setDuration(300);

        ObjectAnimator objectAnimator14 = ObjectAnimator.ofFloat(frontView, "rotationY", -188, -180);
        objectAnimator14.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        objectAnimator14.setDuration(200);

        ObjectAnimator objectAnimator14back = ObjectAnimator.ofFloat(backView, "rotationY", -368, -360);
        objectAnimator14back.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator14back.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(showShadow).with(showShadowBack);
        // objectAnimator13 starts when showShadowBack ends at 200 ms. objectAnimator14 starts when
        // objectAnimator13back ends at 500 ms.
        animatorSet.play(showShadowBack).before(objectAnimator13);
        animatorSet.play(objectAnimator13).with(objectAnimator13back);
        animatorSet.play(objectAnimator13back).before(objectAnimator14);
        animatorSet.play(objectAnimator14).with(objectAnimator14back);
        onDestroyCancelAnimator(null, animatorSet);
        animatorSet.start();
    }

    /**
     * 翻转卡片，正面翻转过程的进度交给传入的监听处理
     */
    public void flipChange(View frontView, View backView, ValueAnimator.AnimatorUpdateListener animatorUpdateListener){
        // Runs the same 800 ms flip timeline as the two-view flipChange but changes no visibility.
        // The caller's listener receives every frame of the front's -5 to -188 turn and decides
        // what to show or hide.
        ObjectAnimator showShadow = ObjectAnimator.ofFloat(frontView, "rotationY", 0, -5);
        showShadow.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.8f, 1.0f));
        showShadow.setDuration(200);

        ObjectAnimator showShadowBack = ObjectAnimator.ofFloat(backView, "rotationY", -180, -185);
        showShadowBack.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.8f, 1.0f));
        showShadowBack.setDuration(200);

        ObjectAnimator objectAnimator13 = ObjectAnimator.ofFloat(frontView, "rotationY", -5, -188);
        objectAnimator13.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator13.setDuration(300);
        // The listener sees only the front's 300 ms main turn, not the shadow or settle phases.
        // Values run from -5 to -188.
        objectAnimator13.addUpdateListener(animatorUpdateListener);

        ObjectAnimator objectAnimator13back = ObjectAnimator.ofFloat(backView, "rotationY", -185, -368);
        objectAnimator13back.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator13back.setDuration(300);

        ObjectAnimator objectAnimator14 = ObjectAnimator.ofFloat(frontView, "rotationY", -188, -180);
        objectAnimator14.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        objectAnimator14.setDuration(200);

        ObjectAnimator objectAnimator14back = ObjectAnimator.ofFloat(backView, "rotationY", -368, -360);
        objectAnimator14back.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator14back.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(showShadow).with(showShadowBack);
        animatorSet.play(showShadowBack).before(objectAnimator13);
        animatorSet.play(objectAnimator13).with(objectAnimator13back);
        animatorSet.play(objectAnimator13back).before(objectAnimator14);
        animatorSet.play(objectAnimator14).with(objectAnimator14back);
        onDestroyCancelAnimator(null, animatorSet);
        animatorSet.start();
    }

    /**
     * 详情页翻转卡片：正面转过 -90° 后隐藏，背面转到 -270° 后显示
     */
    public void detailFlipChange(final View frontView, final View backView){
        // Visibility is reset before the flip starts, so a repeated call always begins with the
        // front shown and the back hidden, whatever an earlier run left behind.
        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.GONE);
        ObjectAnimator showShadow = ObjectAnimator.ofFloat(frontView, "rotationY", 0, -5);
        showShadow.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.8f, 1.0f));
        showShadow.setDuration(200);

        ObjectAnimator showShadowBack = ObjectAnimator.ofFloat(backView, "rotationY", -180, -185);
        showShadowBack.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.8f, 1.0f));
        showShadowBack.setDuration(200);

        ObjectAnimator objectAnimator13 = ObjectAnimator.ofFloat(frontView, "rotationY", -5, -188);
        objectAnimator13.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator13.setDuration(300);
        objectAnimator13.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value < -90){
                    frontView.setVisibility(View.GONE);
                }
            }
        });

        ObjectAnimator objectAnimator13back = ObjectAnimator.ofFloat(backView, "rotationY", -185, -368);
        objectAnimator13back.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator13back.setDuration(300);
        // The back's rotation stays exactly 180 degrees behind the front's, so its -270 threshold
        // is crossed on the same frame as the front's -90. The back therefore appears as the front
        // disappears. Neither view is changed again once switched.
        objectAnimator13back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value <= -270){
                    backView.setVisibility(View.VISIBLE);
                }
            }
        });

        ObjectAnimator objectAnimator14 = ObjectAnimator.ofFloat(frontView, "rotationY", -188, -180);
        objectAnimator14.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
        objectAnimator14.setDuration(200);

        ObjectAnimator objectAnimator14back = ObjectAnimator.ofFloat(backView, "rotationY", -368, -360);
        objectAnimator14back.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.4f, 1.0f));
        objectAnimator14back.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(showShadow).with(showShadowBack);
        animatorSet.play(showShadowBack).before(objectAnimator13);
        animatorSet.play(objectAnimator13).with(objectAnimator13back);
        animatorSet.play(objectAnimator13back).before(objectAnimator14);
        animatorSet.play(objectAnimator14).with(objectAnimator14back);
        onDestroyCancelAnimator(null, animatorSet);
        animatorSet.start();
    }

    /**
     * @param outView        切换出去的view
     * @param inView         被切换出来的view
     * @param height         展开值
     * @param foldHeight     收纳值
     * @param animatorCallback 置状态初始化/动画结束结果
     */
    public void tabChange(final View outView, final View inView, int height, int foldHeight, final AnimatorCallback animatorCallback) {
        // Reports false before anything runs. animatorCallback must be non-null here, unlike in
        // singleTabChange.
        animatorCallback.setAnimatorStatus(false);
        // Both casts require that each view's parent lays it out with LinearLayout.LayoutParams;
        // any other params type throws ClassCastException here.
        final LinearLayout.LayoutParams outParams = (LinearLayout.LayoutParams) outView.getLayoutParams();
        final LinearLayout.LayoutParams inParams = (LinearLayout.LayoutParams) inView.getLayoutParams();
        // Starts from the measured height, so the view must already have been measured. outView
        // goes to foldHeight while inView goes to height, both over the same 200 ms.
        ObjectAnimator objectAnimatorOpen = ObjectAnimator.ofFloat(outView, "height", outView.getMeasuredHeight(), foldHeight);
        objectAnimatorOpen.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1));
        objectAnimatorOpen.setDuration(200);
        objectAnimatorOpen.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The real resizing happens here. The float frame value is truncated to an int
                // (123.7 becomes 123), written into the params and reapplied with setLayoutParams,
                // which triggers a new layout on every frame.
                Float value = (Float) valueAnimator.getAnimatedValue();
                outParams.height = value.intValue();
                outView.setLayoutParams(outParams);
            }
        });
        ObjectAnimator objectAnimatorClose = ObjectAnimator.ofFloat(inView, "height", inView.getMeasuredHeight(), height);
        objectAnimatorClose.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1));
        objectAnimatorClose.setDuration(200);
        objectAnimatorClose.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                inParams.height = value.intValue();
                inView.setLayoutParams(inParams);
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimatorOpen).with(objectAnimatorClose);
        onDestroyCancelAnimator(null, animatorSet);
        animatorSet.start();

        // The listener is attached after start(), so only its end callback matters. Canceling an
        // Animator also calls onAnimationEnd, so a destroy-time cancel still reports true.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatorCallback.setAnimatorStatus(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     *
     * @param linearLayout tab权限详情
     * @param height  收缩值
     * @param animatorCallback 回调
     */
    public void singleTabChange(final View linearLayout, int height, final AnimatorCallback animatorCallback) {
        // A null callback is allowed here; the start and end reports are then skipped.
        if (animatorCallback != null){
            animatorCallback.setAnimatorStatus(false);
        }
        // Plain ViewGroup.LayoutParams, so the view can sit in any parent. Its height moves from
        // the measured height to height over 500 ms, truncated to an int on each frame.
        final  ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        ObjectAnimator objectAnimatorClose = ObjectAnimator.ofFloat(linearLayout, "height", linearLayout.getMeasuredHeight(), height);
        objectAnimatorClose.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1));
        objectAnimatorClose.setDuration(500);
        objectAnimatorClose.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                params.height = value.intValue();
                linearLayout.setLayoutParams(params);
            }
        });
        onDestroyCancelAnimator(null, objectAnimatorClose);
        objectAnimatorClose.start();

        // Added after start(). Because cancellation also ends the animator, the callback gets true
        // both on a normal finish and on a destroy-time cancel.
        objectAnimatorClose.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animatorCallback != null){
                    animatorCallback.setAnimatorStatus(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * time is a System.currentTimeMillis() stamp. The result is true only when strictly more than
     * 600 ms have passed, so an age of 600 ms gives false and 601 ms gives true.
     */
    public boolean animTimeout(long time){
        return System.currentTimeMillis() - time > 600;
    }

    public void animViewFlipper(Context context, ViewFlipper vf){
        // Returns without change when either argument is null, leaving the flipper's current
        // animations as they are.
        if (context == null || vf == null){
            return;
        }

        // This branch builds PathInterpolator, a class that exists only from API 21. The other
        // branch uses XML animation resources instead.
        if (DeviceUtil.isLollipopLater()){
            // The dimension resolves to whole pixels and is used as the slide distance in both
            // directions.
            int distance = context.getResources().getDimensionPixelSize(R.dimen.app_info_top_notify_function_view);
            // TranslateAnimation takes absolute pixel deltas in the order fromX, toX, fromY, toY.
            // The incoming child slides down from distance above its place, and the outgoing child
            // slides the same distance below its place, each over 500 ms.
            TranslateAnimation inAnim = new TranslateAnimation(0,0,-distance,0);
            inAnim.setInterpolator(new PathInterpolator(0.35f, 0.0f, 0.3f, 1.0f));
            inAnim.setDuration(500);
            TranslateAnimation outAnim= new TranslateAnimation(0,0,0,distance);
            outAnim.setInterpolator(new PathInterpolator(0.35f, 0.0f, 0.3f, 1.0f));
            outAnim.setDuration(500);
            vf.setInAnimation(inAnim);
            vf.setOutAnimation(outAnim);
        }else{
            vf.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.function_view_slide_in_top));
            vf.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.funtion_view_slide_out_bottom));
        }
    }

    /**
     * @param view 开始放大
     */
    public void scaleUp(View view) {
        // Grows both axes from 0.9 to 1 in 200 ms, starting where scaleDown ends. The interpolator
        // and duration are set on the set, so they apply to both children. The animation starts
        // here and is not returned.
        final AnimatorSet animatorSet = new AnimatorSet();
        PathInterpolator interpolator = new PathInterpolator(0.3f, 0f, 0.7f, 1f);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1);
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(200);
        animatorSet.playTogether(moveX, moveY);
        onDestroyCancelAnimator(null, animatorSet);
        animatorSet.start();
    }

    /**
     * @param view 开始缩小
     */
    public AnimatorSet scaleDown(View view, long delay) {
        // Shrinks both axes from 1 to 0.9 in 200 ms after the given delay. It starts immediately
        // and returns the running set so the caller can cancel it or chain scaleUp after it.
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f);
        PathInterpolator interpolator = new PathInterpolator(0.3f, 0f, 0.7f, 1f);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(moveX, moveY);
        animatorSet.setStartDelay(delay);
        onDestroyCancelAnimator(null, animatorSet);
        animatorSet.start();
        return animatorSet;
    }


    /**
     * Told false when a tab animation starts and true when it ends.
     */
    public interface AnimatorCallback {
        /**
         * tabChange calls this unconditionally, so there its callback must be non-null;
         * singleTabChange skips the calls when it is null. The true report also comes after a
         * cancellation, because a canceled animator still ends.
         */
        void setAnimatorStatus(boolean status);
    }
}
