/*
 * Single-method callback that is handed a block item to animate; RecyclerAnimatior calls it on
 * changed holders.
 */
package com.meizu.cloud.base.viewholder.callback;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;

public interface AppBlockCallback {

    void startAnim(final AbsBlockItem absBlockItem);

}
