/*
 * Hosts a horizontally snapping row of video ad cards for one VideoR1CnBlock and tells the list
 * which card should play. The constructor registers VideoRow1ColnBinder for AdAppBigItem entries,
 * and configureRecyclerView() attaches a gallery snap helper and spacing. updateRecyclerView()
 * numbers the items, loads them into the adapter and tracks the first visible card in
 * block.curPos. get() returns the holder at that position if it is a VideoPlayer, and
 * updateBtnSate() forwards install-state changes to the visible card of the matching app.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structitem.VideoR1CnBlock;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.RecyclerViewFirstVisibleItemScrollHandler;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.flyme.widget.video.interfaces.VideoPlayer;
import com.meizu.flyme.widget.video.interfaces.VideoPlayerHolder;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.GallerySnapHelper;
import flyme.support.v7.widget.RecyclerView;

public class VideoRow1ColnVH extends CommonRownColnVH<VideoR1CnBlock> implements VideoPlayerHolder {
    private GallerySnapHelper mGallerySnapHelper;
    private VideoRow1ColnBinder binder;
    /**
     * The block last bound; get() and the scroll callback read its curPos.
     */
    private VideoR1CnBlock block;

    public VideoRow1ColnVH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager, ViewController viewController) {
        super(itemView, context, layoutManager);
        if (binder == null) {
            binder = new VideoRow1ColnBinder(context, viewController);
        }
        // Every AdAppBigItem in the adapter's data is drawn by this binder.
        adapter.register(AdAppBigItem.class, binder);
    }

    @Override
    protected boolean hasExtraPadding() {
        return false;
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView rv, @NonNull MultiTypeAdapter adapter) {
        // The snap helper makes a swipe settle on a single card.
        mGallerySnapHelper = new GallerySnapHelper();
        mGallerySnapHelper.attachToRecyclerView(rv);
        // Spacing values in dp, converted to pixels: 0, then 14 and 14.
        rv.addItemDecoration(new SpaceItemDecoration(WindowUtil.dip2px(context,0.0F),
                WindowUtil.dip2px(context, 14.0F), WindowUtil.dip2px(context, 14.0F)));
    }

    @Override
    void updateRecyclerView(RecyclerView rv, MultiTypeAdapter adapter, VideoR1CnBlock block) {
        // Null arguments or an empty list leave the row as it was.
        if (rv == null || adapter == null || block == null || block.data == null || block.data.size() <= 0) {
            return;
        }
        // The binder's listener doubles as a once-only flag, so the extra top padding and the
        // listener are applied on the first bind only. A 10 px top padding grows by the 16 dp
        // margin once, not on every rebind.
        if (null != binder && null == binder.getOnChildClickListener()) {
            if (block.needExtraMarginTop) {
                rv.setPadding(0,
                        rv.getPaddingTop() + getContext().getResources().getDimensionPixelSize(
                                R.dimen.block_welfare_common_margin_16),
                        rv.getPaddingRight(),
                        rv.getPaddingBottom());
            }
            binder.setOnChildClickListener(onChildClickListener);
        }
        this.block = block;
        for (AdAppBigItem item : block.data) {
            // Every card records this row's adapter position plus one, so a row at position 2
            // stamps pos 3 on all its items.
            item.pos = getAdapterPosition() + 1;
        }
        adapter.setData(block.data);
        adapter.notifyDataSetChanged();
        // The first visible card's index is written back to the block, which keeps the current
        // card across rebinds and feeds get().
        RecyclerViewFirstVisibleItemScrollHandler.attach(rv, adapter,
                new RecyclerViewFirstVisibleItemScrollHandler.IListCurPosModifier() {
                    @Override
                    public void updateListCurPos(int curPos) {
                        if (VideoRow1ColnVH.this.block != null) {
                            VideoRow1ColnVH.this.block.curPos = curPos;
                        }
                    }
                });
    }

    @Override
    public void updateBtnSate(String packageName) {
        if (!TextUtils.isEmpty(packageName) && adapter != null && adapter.getData() != null &&
                adapter.getData().size() != 0) {
            // Only holders currently laid out are found; off-screen matches return null and are
            // skipped, and their button is redrawn by update() when they are bound again.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i) instanceof AdAppBigItem) {
                AdAppBigItem item = (AdAppBigItem) adapter.getData().get(i);
                if (TextUtils.equals(item.mAppAdBigStructItem.name ,packageName)) {
                    VideoR1CnItemVH holder = (VideoR1CnItemVH)
                            getRecyclerView().findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.updateBtnSate(packageName);
                    }
                }
            }
            }
        }
    }

    /**
     * The card the row is scrolled to is the one the list plays.
     */
    @Override
    public VideoPlayer get() {
        if (block == null || getRecyclerView() == null) {
            return null;
        }
        // Null is returned when no holder is laid out at curPos or when the holder there is not a
        // VideoPlayer.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(block.curPos);
        return holder instanceof VideoPlayer ? (VideoPlayer) holder : null;
    }
}
