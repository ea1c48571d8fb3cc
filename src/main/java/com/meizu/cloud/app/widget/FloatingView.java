package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;

/**
 * A small ad floating over a list, with a close button.
 */
public class FloatingView extends FrameLayout {

    public interface OnFloatClickListener {
        void floatCloseClick();

        void floatClick(View v);
    }

    private final ImageView mImage;
    private OnFloatClickListener mListener;

    public FloatingView(Context context) {
        this(context, null);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText(R.string.lists_close);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.floatClick(v);
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.floatCloseClick();
                }
            }
        });
    }

    public ImageView getImageView() {
        return mImage;
    }

    public void setOnFloatClickListener(OnFloatClickListener listener) {
        mListener = listener;
    }
}
