package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;

/**
 * The end of a list: a "back to top" picture; pulling the list past its end stretches the frame
 * above it, and a long enough pull opens it.
 */
public class BackTopView extends LinearLayout {

    public enum BackTopViewMode {
        COMMON, OPEN
    }

    public interface OnTopPicListener {
        void clickTopPicEvent(View view);
    }

    public BackTopViewMode currentMode = BackTopViewMode.COMMON;
    private final View mFrame;
    private final TextView mTopPic;
    private OnTopPicListener mOnTopPicListener;
    private final int mOpenHeight;

    public BackTopView(Context context) {
        this(context, null);
    }

    public BackTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mOpenHeight = (int) (getResources().getDisplayMetrics().density * 60);
        mFrame = new View(context);
        addView(mFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mTopPic = new TextView(context);
        mTopPic.setText(R.string.lists_back_to_top);
        mTopPic.setGravity(Gravity.CENTER);
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        mTopPic.setPadding(padding, padding, padding, padding);
        addView(mTopPic, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTopPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTopPicListener != null) {
                    mOnTopPicListener.clickTopPicEvent(v);
                }
            }
        });
    }

    public void setOnTopPicListener(OnTopPicListener listener) {
        mOnTopPicListener = listener;
    }

    public void setFrameAnimHeigth(float height) {
        ViewGroup.LayoutParams params = mFrame.getLayoutParams();
        params.height = (int) height;
        mFrame.setLayoutParams(params);
        currentMode = height >= mOpenHeight ? BackTopViewMode.OPEN : BackTopViewMode.COMMON;
    }

    public void setFrameAnimOrigin() {
        setFrameAnimHeigth(0);
    }
}
