/*
 * Common base for the list's block view holders. It keeps the bound block item and the child-click
 * and block-refresh callbacks that adapters set on it. Subclasses must bind an AbsBlockItem in
 * update and react to button-state text in updateBtnSate. onViewRecycled and setParallaxAnim are
 * no-op hooks that subclasses may override.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.utils.AnimatorUtil;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public abstract class BaseVH extends RecyclerView.ViewHolder {


    private AbsBlockItem mAbsBlockItem;
    /**
     * Each holder gets its own AnimatorUtil instance for subclasses to use.
     */
    protected AnimatorUtil animatorUtil = new AnimatorUtil();
    protected AbsBlockLayout.OnChildClickListener onChildClickListener;
    protected GameBlockRefreshInteractor.GameBlockRefresh gameBlockRefresh;

    public BaseVH(View itemView) {
        super(itemView);
    }

    /**
     * The Context is accepted but not stored, so subclasses that need one keep their own copy.
     */
    public BaseVH(View itemView, @NonNull final Context mContext) {
        super(itemView);
    }

    public AbsBlockItem getAbsBlockItem() {
        return mAbsBlockItem;
    }

    ;

    public void setAbsBlockItem(AbsBlockItem absBlockItem) {
        mAbsBlockItem = absBlockItem;
    }

    ;


    /**
     * Subclasses read this field inside their click handlers and skip the call while it is null.
     */
    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public AbsBlockLayout.OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    ;

    public void setGameBlockRefresh(GameBlockRefreshInteractor.GameBlockRefresh gameBlockRefresh) {
        this.gameBlockRefresh = gameBlockRefresh;
    }

    public abstract void update(AbsBlockItem absBlockItem);

    public abstract void updateBtnSate(String info);

    public void onViewRecycled() {

    }

    /**
     * Returns false by default. A holder that overrides this can run a parallax effect against the
     * given list.
     */
    public boolean setParallaxAnim(MzRecyclerView listView) {
        return false;
    }

}
