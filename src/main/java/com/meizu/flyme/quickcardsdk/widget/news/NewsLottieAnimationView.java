package com.meizu.flyme.quickcardsdk.widget.news;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie animation of the news pull-to-refresh header.
 */
public class NewsLottieAnimationView extends LottieAnimationView {

    public NewsLottieAnimationView(Context context) {
        super(context);
    }

    public NewsLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
