/*
 * Puts a BackTopView into a block list: createView builds one in code and keeps it in
 * mBackTopView. updateView and updateLayoutMargins do nothing, so this layout never binds item
 * data to the view or changes its margins.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;

import com.meizu.cloud.app.block.structitem.GameBacktopItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.widget.BackTopView;

public class GameBacktopLayout extends AbsBlockLayout<GameBacktopItem> {


    BackTopView mBackTopView;

    public GameBacktopLayout(Context context, GameBacktopItem blockItem) {
        super(context, blockItem);
    }

    public GameBacktopLayout() {
    }

    @Override
    public View createView(Context context, GameBacktopItem item) {
        mBackTopView = new BackTopView(context);
        return mBackTopView;
    }

    @Override
    public void updateView(Context context, GameBacktopItem item, ViewController controller, int position) {
    }

    @Override
    protected void updateLayoutMargins(Context context, GameBacktopItem item) {
    }

}
