/*
 * Holder that builds a BackTopView from the given context and keeps it in a field; update and
 * updateBtnSate do nothing.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.widget.BackTopView;

public class GameBacktopVH extends BaseVH {

    private BackTopView backTopView;

    public GameBacktopVH(View itemView, Context context) {
        super(itemView, context);
        // Built in code with the supplied context rather than looked up in itemView.
        backTopView = new BackTopView(context);
    }

    @Override
    public void update(AbsBlockItem item) {

    }

    @Override
    public void updateBtnSate(String currentTag) {

    }
}
