/*
 * Decides whether a view counts as exposed along one axis: it must report a window layout through
 * IExposedView, and its locally visible span must reach a fraction of its measured size. The
 * caller supplies the Rect that getLocalVisibleRect fills.
 */
package com.meizu.flyme.quickcardsdk.utils.exposed;

import android.graphics.Rect;
import android.view.View;

import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;

public class ExposeUtil {

    private static final String TAG = "ExposeUtil";

    public static boolean isVisibleVertical(View view, Rect rect, float thresholdRate){
        int height = view.getMeasuredHeight();
        // An unmeasured view never counts as visible.
        if (height == 0){
            return false;
        }

        // For example, height 200 at rate 0.5 needs 100 visible pixels; any rate of 1 or more
        // needs the full height.
        int thresholdInt = thresholdRate >= 1 ? height : (int)(thresholdRate * height);
        // The view must implement IExposedView, or this cast throws ClassCastException.
        if (((IExposedView)view).isWindowLayout() && view.getLocalVisibleRect(rect)){
            return rect.bottom - rect.top >= thresholdInt;
        }
        return false;
    }

    public static boolean isVisibleHorizontal(View view, Rect rect, float thresholdRate){
        int width = view.getMeasuredWidth();

        if (width == 0){
            return false;
        }

          // Same threshold rule, applied to width.
          int thresholdInt = thresholdRate >= 1 ? width : (int)(thresholdRate * width);
          if (((IExposedView)view).isWindowLayout() && view.getLocalVisibleRect(rect)){
               return rect.right - rect.left >= thresholdInt;
           }
        return false;
    }
}
