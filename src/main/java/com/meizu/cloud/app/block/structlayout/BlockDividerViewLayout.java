/*
 * Divider block that inflates its own layout and shows the divider only in the app-center context,
 * removing it from layout otherwise; it does nothing when margins are updated.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;

import com.meizu.cloud.app.block.structitem.BlockDividerViewItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.ruiwei.rv.gamecenter.R;

public class BlockDividerViewLayout extends AbsBlockLayout<BlockDividerViewItem>{

    private View mDividerView;

    public BlockDividerViewLayout() {

    }

    public BlockDividerViewLayout(Context context, BlockDividerViewItem blockDividerViewItem ) {
        super(context, blockDividerViewItem);
    }

    @Override
    public View createView(Context context, BlockDividerViewItem blockDividerViewItem) {
        View view = inflate(context, R.layout.block_divider_view_layout);
        // Kept only from createView, so updateView needs createView to have run first.
        mDividerView = view.findViewById(R.id.list_last_bg_divider_view);
        return view;
    }

    @Override
    public void updateView(Context context, BlockDividerViewItem item, ViewController viewController, int viewType) {
        if (XCenterContext.isAppCenter(context)) {
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mDividerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateLayoutMargins(Context context, BlockDividerViewItem item) {

    }
}
