/*
 * A progress text button that picks one of two pairs of layouts from a styled boolean and inflates
 * both pairs' views into itself. It also stores a few values for callers to read back: a
 * charge-animation flag, the last text visibility passed to showText, and a display config. Its
 * click listener goes to the inner button and text view, after the button's touch area is enlarged
 * vertically.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.cloud.app.core.ViewDisplayConfig;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.util.touch.TouchDelegateComposite;
import com.meizu.flyme.gamecenter.util.touch.TouchOffset;
import com.meizu.flyme.gamecenter.util.touch.TouchType;

public class CirProButton extends ProgressTextButtonView {

    public CirProButton(Context context) {
        super(context);
        initView(context,null);
    }

    public CirProButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
    // The one-argument constructor passes null attrs, so no XML value is read for the flag.
    TypedArray a = getTypedArray(context, attrs, R.styleable.CirProButton);
        if (a == null) {
            return;
        }
        // Index 0 is the first attribute of the CirProButton styleable; true selects the 24
        // layouts, false or absent the 26 layouts.
        boolean singleCir = a.getBoolean(0, false);
        if (singleCir) {
            inflate(context, com.ruiwei.rv.gamecenter.R.layout.progress_text_btn_24, this);
            inflate(context, com.ruiwei.rv.gamecenter.R.layout.progress_text_24, this);
        } else {
            inflate(context, com.ruiwei.rv.gamecenter.R.layout.progress_text_btn_26, this);
            inflate(context, com.ruiwei.rv.gamecenter.R.layout.progress_text_26, this);
        }
        // Returns the array to the system after its only read; it must come after the last get
        // call.
        a.recycle();
    }

    /**
     * No default style attribute or resource is applied; the caller owns the result and must
     * recycle it.
     */
    public final TypedArray getTypedArray(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    private ViewDisplayConfig mCustomConfig;
    public boolean skipDownloadUiChange = false;
    private boolean mbAnim;
    public void setChargeAnim(boolean bAnim) {
        mbAnim = bAnim;
    }
    public boolean isChargAnim() {
        return mbAnim;
    }

    private boolean mbTextShow;
    @Override
    public void showText(boolean bShow, boolean reset) {
        // The requested state is saved so isTextShow can report it; reset is passed on unchanged.
        mbTextShow = bShow;
        super.showText(bShow, reset);
    }
    public boolean isTextShow() {
        return mbTextShow;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Make cir button in a bigger range
        TouchDelegateComposite composite = new TouchDelegateComposite.Builder()
                .expand(getButton(), TouchType.TOP_BOTTOM, TouchOffset.OFFSET_10_DP)
                .build();
        // A new composite is built on every call, widening the button's hit area by the 10 dp
        // offset on top and bottom.
        composite.setToTarget();
        // The listener is set on the inner button and text view only, not on this layout, so taps
        // elsewhere in it do not fire it.
        getButton().setOnClickListener(listener);
        getTextView().setOnClickListener(listener);
    }

    public ViewDisplayConfig getCustomConfig() {
        return mCustomConfig;
    }

    /**
     * Only stored here; getCustomConfig returns it as given, null included.
     */
    public void setCustomConfig(ViewDisplayConfig config) {
        mCustomConfig = config;
    }
}
