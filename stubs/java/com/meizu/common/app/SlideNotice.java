// Stand-in for the Flyme common SlideNotice: a notice bar that slides in at the top of the activity's content and hides itself after a while.
package com.meizu.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.common.widget.ContentToastLayout;

public class SlideNotice {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    private final Context context;
    private View customView;
    private int duration = LENGTH_SHORT;
    private int noticeType;
    private boolean actionBarToTop;
    private boolean showing;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            cancelNotice();
        }
    };

    public SlideNotice(Context context) {
        this.context = context;
    }

    public static SlideNotice makeNotice(Context context, CharSequence text, int duration) {
        SlideNotice notice = new SlideNotice(context);
        ContentToastLayout layout = new ContentToastLayout(context);
        layout.setText(text);
        notice.setCustomView(layout);
        notice.duration = duration;
        return notice;
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public View getCustomView() {
        return customView;
    }

    public void setNoticeType(int type) {
        noticeType = type;
        if (customView instanceof ContentToastLayout) {
            ((ContentToastLayout) customView).setToastType(type);
        }
    }

    public void setActionBarToTop(boolean toTop) {
        actionBarToTop = toTop;
    }

    /** Starts the slide from the top edge again. */
    public void resetSlideFrom() {
        if (customView != null) {
            customView.setTranslationY(0f);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showNotice(true);
    }

    /** Shows the notice, sliding in when {@code animate}; it goes away after its duration. */
    public void showNotice(boolean animate) {
        Activity activity = findActivity(context);
        if (activity == null || customView == null || showing) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(customView, lp);
        showing = true;
        if (animate) {
            customView.setTranslationY(-customView.getResources().getDisplayMetrics().density * 48);
            customView.animate().translationY(0f).setDuration(200).start();
        }
        customView.postDelayed(hideTask, duration == LENGTH_LONG ? 3500 : 2000);
    }

    public void cancelNotice() {
        if (!showing || customView == null) {
            return;
        }
        customView.removeCallbacks(hideTask);
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        showing = false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
