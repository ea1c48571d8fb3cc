package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;

/**
 * The loading state of a page: a progress with its text, or the empty view with an image, a
 * title and an optional click to retry.
 */
public class LoadDataView extends FrameLayout {

    private View mProgressLayout;
    private TextView mProgressText;
    private View mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyTitle;

    public LoadDataView(Context context) {
        this(context, null);
    }

    public LoadDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lists_load_data_view, this, true);
        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressText = (TextView) findViewById(R.id.progress_text_view);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);
        mEmptyTitle = (TextView) findViewById(R.id.empty_title);
    }

    public void showProgress(String text) {
        hideEmptyView();
        mProgressText.setText(text);
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgressLayout.setVisibility(View.GONE);
    }

    public void showEmptyView(String title, Drawable image, View.OnClickListener listener) {
        hideProgress();
        mEmptyTitle.setText(title);
        mEmptyImage.setImageDrawable(image);
        mEmptyImage.setVisibility(image != null ? View.VISIBLE : View.GONE);
        mEmptyView.setOnClickListener(listener);
        mEmptyView.setClickable(listener != null);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setOnClickListener(null);
    }

    public void setEmptyTitleColor(int color) {
        mEmptyTitle.setTextColor(color);
    }

    public TextView getTextView() {
        return mEmptyTitle;
    }
}
