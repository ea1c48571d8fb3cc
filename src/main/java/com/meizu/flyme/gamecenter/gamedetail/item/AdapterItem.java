package com.meizu.flyme.gamecenter.gamedetail.item;

import com.meizu.flyme.gamecenter.gamedetail.utils.BeanUtil;
import com.meizu.flyme.gamecenter.gamedetail.utils.Updatable;

/**
 * Base class for adapter items.
 * When the method{@code equals} is called,it checks whether the two instances have the same view id
 * and the same item id, where an item id of 0 matches any other item id.
 * If both of them test true,return {@code TRUE} otherwise {@code FALSE}
 */

public abstract class AdapterItem<T extends AdapterItem> implements Updatable<T> {

    /**
     * Key supplied by subclasses; equals and hashCode do not use it.
     */
    public abstract long getItemKey();

    public abstract long getItemId();

    public abstract int getItemViewId();

    @Override
    public boolean equals(Object o) {
        if (o instanceof AdapterItem) {
            AdapterItem that = (AdapterItem) o;
            return this.getItemViewId() == that.getItemViewId()
                    && (this.getItemId() == that.getItemId() || this.getItemId() == 0 || that.getItemId() == 0);
        }
        return false;
    }

    /**
     * Combines view id and item id; the long id is folded to an int by XORing its high and low
     * halves, e.g. id (1L << 32) | 5 gives 1 ^ 5 = 4.
     */
    @Override
    public int hashCode() {
        int result = 31 + getItemViewId();
        result = 31 * result + (int) (getItemId() ^ (getItemId() >>> 32));
        return result;
    }

    /**
     * 去更新该项目的数据，同时和{@link AdapterItem}结合起来使用
     * @return {@code true} 如果update成功, 否则{@code false}
     */
    @Override
    public boolean updateFrom(T that) {
        // Copies changed fields of that into this by reflection; false when nothing changed or the
        // runtime classes differ.
        return BeanUtil.deepCopy(this, that);
    }
}
