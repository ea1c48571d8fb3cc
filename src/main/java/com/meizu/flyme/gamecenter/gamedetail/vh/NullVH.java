/*
 * Placeholder view holder; update does nothing, leaving the inflated view unchanged.
 */
package com.meizu.flyme.gamecenter.gamedetail.vh;

import android.view.View;

public class NullVH extends BaseVH {

    public NullVH(View itemView) {
        super(itemView);
    }

    @Override
    public void update() {
    }
}
