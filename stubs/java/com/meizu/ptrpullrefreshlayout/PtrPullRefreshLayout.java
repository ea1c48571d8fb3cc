// Stand-in for the pull-to-refresh library's ready-made layout (com.meizu.ptrpullrefreshlayout.PtrPullRefreshLayout): a text header with the last refresh time.
package com.meizu.ptrpullrefreshlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.ptrpullrefreshlayout.Listener.ScrollOffsetListener;
import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrPullRefreshLayout extends PtrFrameLayout {
    private static final String PREFS = "ptr_pull_refresh_time";

    private OnPullRefreshListener pullRefreshListener;
    private ScrollOffsetListener scrollOffsetListener;
    private DefaultHeader defaultHeader;
    private boolean beganAutoRefresh;
    private String lastRefreshTimeKey;
    private int lastTimeDisplaySeconds = -1;
    private String lastTimeFormat;

    public PtrPullRefreshLayout(Context context) {
        this(context, null);
    }

    public PtrPullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrPullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultHeader = new DefaultHeader(context);
        super.setHeaderView(defaultHeader);
        addPtrUIHandler(defaultHeader);
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !canChildScrollUp(content);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (pullRefreshListener != null) {
                    pullRefreshListener.startGetData();
                }
            }
        });
    }

    private static boolean canChildScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return view.canScrollVertically(-1);
    }

    @Override
    public void setHeaderView(View header) {
        if (defaultHeader != null && header != defaultHeader) {
            removePtrUIHandler(defaultHeader);
            defaultHeader = null;
        }
        super.setHeaderView(header);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setPullGetDataListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setScrollOffsetListener(ScrollOffsetListener listener) {
        scrollOffsetListener = listener;
    }

    /** Starts a refresh after delay ms, as if pulled. */
    public void beginAutoRefresh(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getStatus() == PTR_STATUS_INIT) {
                    beganAutoRefresh = true;
                    autoRefresh(false);
                }
            }
        }, delay);
    }

    /** Whether the refresh going on was started by beginAutoRefresh. */
    public boolean hasBeginAutoRefresh() {
        return beganAutoRefresh;
    }

    /** Whether a refresh is going on. */
    public boolean getRefreshState() {
        return isRefreshing();
    }

    public void stopRefresh() {
        if (isRefreshing()) {
            String key = lastRefreshTimeKey;
            if (key != null) {
                getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putLong(key, System.currentTimeMillis()).apply();
            }
            refreshComplete();
        }
    }

    public void setLastRefreshTimeKey(String key) {
        lastRefreshTimeKey = key;
    }

    /** Shows the last refresh time once it is more than seconds old; format null means HH:mm. */
    public void setOptionalLastTimeDisplay(int seconds, String format) {
        lastTimeDisplaySeconds = seconds;
        lastTimeFormat = format;
    }

    @Override
    protected void onPositionChange(boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (scrollOffsetListener != null) {
            scrollOffsetListener.updateScrollOffset(indicator.getCurrentPosY());
        }
    }

    @Override
    protected void onReset() {
        beganAutoRefresh = false;
    }

    String lastTimeText() {
        if (lastRefreshTimeKey == null || lastTimeDisplaySeconds < 0) {
            return null;
        }
        long last = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(lastRefreshTimeKey, 0);
        if (last <= 0 || System.currentTimeMillis() - last < lastTimeDisplaySeconds * 1000L) {
            return null;
        }
        String pattern = lastTimeFormat == null ? "HH:mm" : lastTimeFormat;
        return "Last refresh " + new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(last));
    }

    /** The header shown when the caller sets none: a state line and the last refresh time. */
    private class DefaultHeader extends LinearLayout implements PtrUIHandler {
        private final TextView stateView;
        private final TextView timeView;

        DefaultHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            stateView = new TextView(context);
            timeView = new TextView(context);
            addView(stateView);
            addView(timeView);
            show("Pull to refresh");
        }

        private void show(String state) {
            stateView.setText(state);
            String time = lastTimeText();
            timeView.setText(time);
            timeView.setVisibility(time == null ? GONE : VISIBLE);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            show("Pull to refresh");
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            show("Pull to refresh");
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            show("Refreshing");
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            show("Refreshed");
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            if (status == PTR_STATUS_PREPARE && isUnderTouch) {
                stateView.setText(indicator.isOverOffsetToRefresh() ? "Release to refresh" : "Pull to refresh");
            }
        }
    }
}
