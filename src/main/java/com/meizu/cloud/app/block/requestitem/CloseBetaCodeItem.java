/*
 * Holds a closed-beta code with its app and expiry data, and orders items by remaining validity in
 * valid_second.
 */
package com.meizu.cloud.app.block.requestitem;

import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;

public class CloseBetaCodeItem extends RecommendAppStructItem
        implements Blockable ,Comparable<CloseBetaCodeItem> {
    public String code;
    public long useEndTime;
    public long valid_second;
    public String appName;
    public long appId;
    public String packageName;

    @Override
    public Class getBlockClass() {
        // Reports no associated class for this item type.
        return null;
    }

    /**
     * Sorts by valid_second, largest first. Equal values return 0.
     */
    @Override
    public int compareTo(CloseBetaCodeItem another) {
        if (another.valid_second > this.valid_second) {
            return 1;
        }
        // Example: this at 30 and another at 10 gives -1, placing this first when sorted.
        return another.valid_second < this.valid_second ? -1 : 0;
    }
}
