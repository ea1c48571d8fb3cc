package com.meizu.cloud.base.viewholder;

import android.view.View;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.ruiwei.rv.gamecenter.R;

/**
 * The title above the four-column grid of the new-user guide.
 */
public class GuiderRnC4TitleVH extends BaseVH {

    private TextView title;

    public GuiderRnC4TitleVH(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.guider_title);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        if (absBlockItem instanceof TitleItem && ((TitleItem) absBlockItem).name != null) {
            title.setText(((TitleItem) absBlockItem).name);
        }
    }

    @Override
    public void updateBtnSate(String info) {
    }
}
