/*
 * Holder for a divider block. Its only bind step hides list_last_bg_divider_view, the bound item
 * is never read, and updateBtnSate does nothing.
 */
package com.meizu.cloud.base.viewholder;

import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.ruiwei.rv.gamecenter.R;

public class BlockDividerVH extends BaseVH {

    private View dividerView;

    public BlockDividerVH(View itemView) {
        super(itemView);
        dividerView = itemView.findViewById(R.id.list_last_bg_divider_view);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        dividerView.setVisibility(View.GONE);
    }

    @Override
    public void updateBtnSate(String info) {

    }
}
