// Stand-in for the Flyme common BadgeView: a small red badge (a dot or a number) laid over a target view.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public enum Stage {
        HIDENUM, SHOWNUM
    }

    private Stage stage = Stage.SHOWNUM;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private int marginLeft, marginTop, marginRight, marginBottom;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dp(9));
        bg.setColor(Color.RED);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setPadding(dp(4), 0, dp(4), 0);
        applyStage();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setState(Stage stage) {
        this.stage = stage;
        applyStage();
    }

    public Stage getState() {
        return stage;
    }

    private void applyStage() {
        if (stage == Stage.HIDENUM) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
            setMinWidth(dp(8));
            setMinHeight(dp(8));
            setPadding(0, 0, 0, 0);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            setMinWidth(dp(16));
            setMinHeight(dp(16));
            setPadding(dp(4), 0, dp(4), 0);
        }
    }

    public void setBadgeNum(int badgeNum) {
        setText(String.valueOf(badgeNum));
        setVisibility(badgeNum > 0 || stage == Stage.HIDENUM ? VISIBLE : GONE);
    }

    public void setHide(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        applyLayout();
    }

    private void applyLayout() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = badgeGravity;
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            setLayoutParams(lp);
        }
    }

    /** Wraps the target in a frame with the badge on top of it. */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this, lp);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.setId(target.getId() == NO_ID ? NO_ID : View.generateViewId());
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, lp);
        }
    }
}
