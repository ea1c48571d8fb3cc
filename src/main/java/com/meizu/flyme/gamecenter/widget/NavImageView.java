/*
 * Image view that hides the navigation and status bars on touch while the navigation bar is
 * visible, consuming the event; otherwise it handles touches normally.
 */
package com.meizu.flyme.gamecenter.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.meizu.util.NavigationBarUtil;

public class NavImageView extends AppCompatImageView {

    /**
     * Kept to reach the window. It must be an Activity, because onTouchEvent casts it and would
     * throw ClassCastException otherwise.
     */
    private Context context;

    public NavImageView(Context context) {
        super(context);
        this.context = context;
    }

    public NavImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NavImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isShowNavigationBar = NavigationBarUtil.isShowNavigationBar(((Activity) context).getWindow());

        // Returning true consumes the touch, so the first touch only hides the bars and reaches no
        // click handling.
        if (isShowNavigationBar) {
            NavigationBarUtil.hideNavigationAndStatusBar(((Activity) context).getWindow());
            //如果虚拟按键栏是显示的，那么不处理触摸事件。
            return true;
        }
        return super.onTouchEvent(event);
    }
}
