package com.meizu.cloud.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;

/**
 * One row of the history versions: name, tag, size, release date, a foldable description and
 * the install button.
 */
public class VersionItemView extends LinearLayout {

    private static final int FOLDED_LINES = 2;

    private final TextView mVersionName;
    private final TextView mTag;
    private final TextView mSize;
    private final TextView mRelease;
    private final TextView mDesc;
    private final ImageView mArrow;
    private final CirProButton mInstallBtn;
    private final View mDivider;

    public VersionItemView(Context context) {
        this(context, null);
    }

    public VersionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lists_version_item_view, this, true);
        mVersionName = (TextView) findViewById(R.id.version_name);
        mTag = (TextView) findViewById(R.id.version_tag);
        mSize = (TextView) findViewById(R.id.version_size);
        mRelease = (TextView) findViewById(R.id.version_release);
        mDesc = (TextView) findViewById(R.id.version_desc);
        mArrow = (ImageView) findViewById(R.id.version_arrow);
        mInstallBtn = (CirProButton) findViewById(R.id.btnInstall);
        mDivider = findViewById(R.id.version_divider);
    }

    public void setVersionName(String name) {
        mVersionName.setText(name);
    }

    public void setTags(String tag) {
        mTag.setText(tag);
        mTag.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
    }

    public void setSizeText(String size) {
        mSize.setText(size);
    }

    public void setReleaseText(String release) {
        mRelease.setText(release);
    }

    /**
     * A folded description shows its first lines only; animate is true for a user toggle.
     */
    public void setVersionDesc(boolean fold, String desc, boolean animate) {
        mDesc.setText(desc);
        mDesc.setMaxLines(fold ? FOLDED_LINES : Integer.MAX_VALUE);
        mDesc.setEllipsize(fold ? TextUtils.TruncateAt.END : null);
        if (animate) {
            mArrow.animate().rotation(fold ? 0f : 180f).start();
        } else {
            mArrow.setRotation(fold ? 0f : 180f);
        }
    }

    public void setOnArrowClickListener(OnClickListener listener) {
        mArrow.setOnClickListener(listener);
    }

    public CirProButton getInstallBtn() {
        return mInstallBtn;
    }

    public void setDividerVisible(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
    }
}
