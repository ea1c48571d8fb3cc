/*
 * Base view holder whose subclasses refresh their views through a no-argument update.
 */
package com.meizu.flyme.gamecenter.gamedetail.vh;

import android.view.View;

import flyme.support.v7.widget.RecyclerView;

public abstract class BaseVH extends RecyclerView.ViewHolder {

    public BaseVH(View itemView) {
        super(itemView);
    }

    public abstract void update();

}
