/*
 * Shows a block header with an image title and an optional action text that reads either "more" or
 * a refresh label, plus a loading spinner. updateView binds an item. showLoading and hideLoading
 * switch between the spinner and the action text. While a refresh is in progress, the mRefreshing
 * flag makes updateView a no-op, so rebinding cannot overwrite the loading state. Clicks on the
 * action text go to the GameBlockRefresh callback, together with the position stored through
 * setPosition.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.IconTitleItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.common.widget.LoadingView;
import com.ruiwei.rv.gamecenter.R;

public class IconTitleBlockLayout extends AbsBlockLayout<IconTitleItem> {

    /**
     * These view references are filled in only by createView, so showLoading, hideLoading and
     * updateView must not run before it.
     */
    public ImageView mIconIv;
    public TextView mRefreshTv;
    public LoadingView mLoadingView;

    private GameBlockRefreshInteractor.GameBlockRefresh mGameBlockRefresh;
    private int mPosition;
    /**
     * Set by showLoading and cleared by hideLoading. While it is true, updateView returns at once.
     */
    public boolean mRefreshing = false;
    public IconTitleBlockLayout() {
        super();
    }

    public IconTitleBlockLayout(Context context, IconTitleItem data) {
        super(context, data);
    }

    public void setGameBlockRefresh(GameBlockRefreshInteractor.GameBlockRefresh gameBlockRefresh) {
        this.mGameBlockRefresh = gameBlockRefresh;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public View createView(Context context, IconTitleItem data) {
        View view = inflate(context, R.layout.block_icon_title_layout);
        mIconIv = (ImageView) view.findViewById(R.id.icon_title_imageview);
        mRefreshTv = (TextView) view.findViewById(R.id.refresh_title_textview);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingProgressBar);
        return view;
    }

    protected void updateLayoutMargins(Context context, IconTitleItem data) {
    }

    @Override
    public void updateView(Context context, IconTitleItem data, final ViewController parent, int position) {
        // Skipping the bind during a refresh keeps the spinner showing. The view is not redrawn
        // when hideLoading runs; the next updateView call does that.
        if (mRefreshing || data == null) return;
        ImageUtil.load(data.title_img, mIconIv, ImageUtil.RADIUS_CORNER_8);
        mLoadingView.setVisibility(View.GONE);
        // Requires data.type to be non-null. For this one type the action text is hidden and its
        // listener is removed, so a recycled view cannot keep a stale click handler.
        if (data.type.equals("rown_col3_f6")){ // 此类型隐藏顶部“换一换”TextView
            mRefreshTv.setVisibility(View.GONE);
            mRefreshTv.setOnClickListener(null);
        } else { // 显示顶部“换一换”TextView
            mRefreshTv.setVisibility(View.VISIBLE);
            mRefreshTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mGameBlockRefresh and mPosition are read when the click happens, not at bind
                    // time. setGameBlockRefresh must be called before the first click, and a later
                    // setPosition still takes effect.
                    mGameBlockRefresh.onGameBlockRefreshClick(context, data, mPosition);
                }
            });
            // more wins over change. If both flags are false, the action text is hidden as well.
            if(data.more) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.triangle_theme_bg);
                mRefreshTv.setText(context.getResources().getString(R.string.more));
                mRefreshTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else if (data.change){
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_refresh_nor);
                mRefreshTv.setText(context.getResources().getString(R.string.game_block_refresh));
                mRefreshTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // mutate gives this drawable its own state, so the theme-colour filter does not
                // tint other users of the same icon resource.
                drawable.mutate().setColorFilter(context.getResources().getColor(R.color.theme_color), PorterDuff.Mode.MULTIPLY);//“换一换”图标着主题色
            } else{
                mRefreshTv.setVisibility(View.GONE);
                mRefreshTv.setOnClickListener(null);
            }
        }
    }

    /**
     * Also disables the action text, so repeated clicks cannot start a second refresh.
     */
    public void showLoading() {
        mRefreshing = true;
        mLoadingView.setVisibility(View.VISIBLE);
        mRefreshTv.setVisibility(View.GONE);
        mRefreshTv.setEnabled(false);
    }

    /**
     * Shows the action text whatever the item's type or flags were, and leaves the text and icon
     * set by the last bind unchanged.
     */
    public void hideLoading() {
        mRefreshing = false;
        mLoadingView.setVisibility(View.GONE);
        mRefreshTv.setVisibility(View.VISIBLE);
        mRefreshTv.setEnabled(true);
    }
}
