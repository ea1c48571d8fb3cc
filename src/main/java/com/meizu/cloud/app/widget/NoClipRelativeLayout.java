/*
 * Forces this layout to repaint as a whole. After attaching, it records its global visible
 * rectangle on each layout pass. Before each draw, it reads the window's pending dirty rectangle
 * by reflection and widens it to cover that rectangle whenever the two only partly overlap. The
 * reflective lookups happen once per class, and any failure leaves drawing unchanged.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.meizu.cloud.common.reflect.util.ReflectionCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NoClipRelativeLayout extends RelativeLayout
        implements ViewTreeObserver.OnDrawListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Either may be null when its lookup fails; onDraw's reflective call then throws and the catch
     * skips the widening.
     */
    private static final Method sGetViewRootImplMethod = getMethod();
    private static final Field sDirtyField = getField();
    private ViewTreeObserver mViewTreeObserver;
    private Rect mVisibleRect = new Rect();
    private Rect diryRect;

    public NoClipRelativeLayout(Context context) {
        super(context);
    }

    public NoClipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The null check prevents double registration on repeated attaches; detach clears it so
        // the next attach registers on the current observer.
        if (mViewTreeObserver == null) {
            mViewTreeObserver = getViewTreeObserver();
            mViewTreeObserver.addOnDrawListener(this);
            mViewTreeObserver.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mViewTreeObserver != null) {
            mViewTreeObserver.removeOnDrawListener(this);
            mViewTreeObserver.removeOnGlobalLayoutListener(this);
            mViewTreeObserver = null;
        }
    }

    @Override
    public void onDraw() {
        try {
            // The dirty Rect object is fetched once and reused on every later frame.
            if (diryRect == null)
                diryRect = (Rect) sDirtyField.get(sGetViewRootImplMethod.invoke(this));
            // Example: visible (0,100,1080,400) and dirty (0,300,1080,500) overlap without
            // containment, so the union makes the dirty area (0,100,1080,500); a dirty area
            // outside the layout is left alone.
            if (diryRect != null && Rect.intersects(mVisibleRect, diryRect)) {
                if (!diryRect.contains(mVisibleRect)) {
                    diryRect.union(mVisibleRect);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onGlobalLayout() {
        getGlobalVisibleRect(mVisibleRect);
    }

    private static Method getMethod() {
        try {
            return View.class.getDeclaredMethod("getViewRootImpl");
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Field getField() {
        try {
            Class<?> clDirty = ReflectionCache.build().forName("android.view.ViewRootImpl");
            Field mDirty = ReflectionCache.build().getDeclaredField(clDirty, "mDirty");
            mDirty.setAccessible(true);
            return mDirty;
        } catch (Exception e) {
            return null;
        }
    }
}
