/*
 * Renders a block header: a title plus an optional right-hand action that is either a "more" link
 * or a refresh control. createView inflates and caches the views, and updateView binds them per
 * item. showLoading and hideLoading swap the action for a spinner and toggle mRefreshing, which
 * makes updateView skip binding while a refresh is shown. Refresh clicks go to the
 * GameBlockRefresh callback with the stored position, so setGameBlockRefresh and setPosition
 * should be called before the user can click.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.common.widget.LoadingView;
import com.ruiwei.rv.gamecenter.R;

public class TitleBlockLayout extends AbsBlockLayout<TitleItem> {
    private TextView text;
    private TextView text2;
    private ImageView mRightRefresh;
    View mTitleLayout;
    ViewGroup mParent;
    /**
     * While true, updateView returns at once so a rebind cannot overwrite the loading state set by
     * showLoading.
     */
    public boolean mRefreshing = false;
    public LoadingView mLoadingView;
    private GameBlockRefreshInteractor.GameBlockRefresh mGameBlockRefresh;
    /**
     * Position sent to the refresh callback; it comes from setPosition, not from the position
     * argument of updateView.
     */
    private int mPosition;

    public TitleBlockLayout() {
        super();
    }

    public TitleBlockLayout(Context ctx, TitleItem item) {
        super(ctx, item);
    }

    /**
     * Keeps the parent so createView can use the inflate overload that takes it, passing false as
     * its last argument.
     */
    public TitleBlockLayout(ViewGroup parent) {
        mParent = parent;
    }

    public void setGameBlockRefresh(GameBlockRefreshInteractor.GameBlockRefresh gameBlockRefresh) {
        mGameBlockRefresh = gameBlockRefresh;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public View createView(Context context, TitleItem item) {
        View view;
        if (mParent == null) {
            view = inflate(context, R.layout.block_title_layout);
        } else {
            view = inflate(context, R.layout.block_title_layout, mParent, false);
        }
        mTitleLayout = view.findViewById(com.meizu.common.R.id.title_content_layout);
        text = mView.findViewById(android.R.id.text1);
        text.setVisibility(View.VISIBLE);
        text2 = mView.findViewById(android.R.id.text2);
        mRightRefresh = mView.findViewById(R.id.right_refresh);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingProgressBar);
        return view;
    }

    @Override
    public void updateView(final Context context, final TitleItem item, final ViewController controller, final int position) {
        if (mRefreshing) {
            return;
        }
        updateLayoutMargins(context, item);
        // Passes a limit of 15 and a ".." marker to FormatUtil for the title text.
        text.setText(FormatUtil.formatTxtLength(15, item.name, ".."));
        // Hides any spinner left over from an earlier refresh on this reused view.
        mLoadingView.setVisibility(View.GONE);
        text2.setVisibility(View.VISIBLE);
        // "More" takes priority over change, but only when a non-empty url is present; with more
        // set and no url, the change branch is checked next.
        if (item.more && !TextUtils.isEmpty(item.url)) {
            text2.setText(context.getResources().getString(R.string.more));
            text2.setVisibility(View.VISIBLE);
            mRightRefresh.setVisibility(View.GONE);
            text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnChildClickListener != null) {
                        mOnChildClickListener.onMore(item);
                    }
                }
            });
        } else if (item.change) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(context.getResources().getString(R.string.game_block_refresh));
            mRightRefresh.setVisibility(View.VISIBLE);
            text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mGameBlockRefresh and mPosition are read when clicked, so their latest
                    // values are used.
                    mGameBlockRefresh.onGameBlockRefreshClick(context, item, mPosition);
                }
            });
            mRightRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGameBlockRefresh.onGameBlockRefreshClick(context, item, mPosition);
                }
            });
            // Only this branch clears the title's click listener; the other branches leave any
            // existing one in place.
            text.setOnClickListener(null);
        } else {
            // The text is cleared as well, so a hidden label carries no stale "more" or refresh
            // caption.
            text2.setVisibility(View.GONE);
            text2.setText(null);
            mRightRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Disabling text2 besides hiding it keeps it from reacting during the refresh; the mRefreshing
     * flag also blocks updateView until hideLoading.
     */
    public void showLoading() {
        mRefreshing = true;
        mLoadingView.setVisibility(View.VISIBLE);
        text2.setVisibility(View.GONE);
        text2.setEnabled(false);
        mRightRefresh.setVisibility(View.GONE);
    }

    /**
     * Shows both text2 and the refresh icon whatever mode the item uses; a later updateView
     * reapplies the visibility each item needs.
     */
    public void hideLoading() {
        mRefreshing = false;
        mLoadingView.setVisibility(View.GONE);
        text2.setVisibility(View.VISIBLE);
        text2.setEnabled(true);
        mRightRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty, although updateView still calls it on every bind, so margins stay as inflated.
     */
    @Override
    protected void updateLayoutMargins(Context context, TitleItem item) {

    }
}
