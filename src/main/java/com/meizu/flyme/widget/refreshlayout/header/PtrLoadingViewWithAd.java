/*
 * Variant of the loading header that inflates its own layout and splits the pull text into three
 * bands by distance while the pull is still below the refresh offset. Its two extra strings are
 * read once in the constructor, and all other states show the same texts as the parent.
 */
package com.meizu.flyme.widget.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.meizu.flyme.widget.refreshlayout.Distance;
import com.meizu.flyme.widget.refreshlayout.PtrPullRefreshLayout;
import com.meizu.ptrpullrefreshlayout.PtrFrameLayout;
import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;
import com.ruiwei.rv.gamecenter.R;

public class PtrLoadingViewWithAd extends PtrLoadingView {

    private String mPullToRefreshAdText;
    private String mReleaseToRefreshAdText;

    public PtrLoadingViewWithAd(Context context) {
        this(context, null);
    }

    public PtrLoadingViewWithAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrLoadingViewWithAd(Context context, AttributeSet attrs, int defStyle) {
        // Both strings are assigned after super returns; the parent constructor never calls
        // updateText, so they are set before their first use.
        super(context, attrs, defStyle);
        mPullToRefreshAdText = context.getString(R.string.pulltorefresh_prerefresh_1);
        mReleaseToRefreshAdText = context.getString(R.string.pulltorefresh_activity);
    }

    @Override
    protected void updateText(PtrIndicator ptrIndicator) {
        switch (state) {
            case PtrFrameLayout.PTR_STATUS_PREPARE:
                // The parent reports PREPARE only below the refresh offset, so these bands apply
                // there: with H = HEADER_HEGITH and A = OFFSET_AD, posY ≤ H shows pullText, H <
                // posY < H + A shows the first ad string, and posY ≥ H + A shows the second.
                if (ptrIndicator.getCurrentPosY() > Distance.HEADER_HEGITH && ptrIndicator.getCurrentPosY() < Distance.HEADER_HEGITH + Distance.OFFSET_AD) {
                    statusTextView.setText(mPullToRefreshAdText);
                } else if (ptrIndicator.getCurrentPosY() >= Distance.HEADER_HEGITH + Distance.OFFSET_AD) {
                    statusTextView.setText(mReleaseToRefreshAdText);
                } else {
                    statusTextView.setText(pullText);
                }
                break;
            case PtrFrameLayout.PTR_STATUS_LOADING:
                statusTextView.setText(refreshingText);
                break;
            case PtrFrameLayout.PTR_STATUS_COMPLETE:
                statusTextView.setText(completeText);
                break;
            case PtrPullRefreshLayout.PTR_STATUS_READY_TO_REFRESH:
                statusTextView.setText(releaseText);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_loading_header_with_ad;
    }
}
