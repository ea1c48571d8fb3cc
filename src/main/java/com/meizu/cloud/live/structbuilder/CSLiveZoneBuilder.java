/*
 * Maps a live-zone view type to a new layout instance: type 1 gives a zone item row and type 2
 * gives the section title.
 */
package com.meizu.cloud.live.structbuilder;

import android.content.Context;

import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.gift.structlayout.AbsGiftBlockLayout;
import com.meizu.cloud.live.structlayout.CSLiveZoneItemLayout;
import com.meizu.cloud.live.structlayout.CSLiveZoneTitleLayout;

public class CSLiveZoneBuilder {

    public static class LIVE_ZONE_TYPE extends BaseRecyclerViewAdapter.VIEW_TYPE {
        public static final int LIVE_ZONE_ITEM = 0x01;
        public static final int LIVE_ZONE_HEAD = 0x2;
    }

    /**
     * Any other type falls through the switch and yields null, so callers must handle that or pass
     * one of the two constants.
     */
    public static AbsGiftBlockLayout build(Context context, int type) {
        AbsGiftBlockLayout layout = null;
        switch (type) {
            case LIVE_ZONE_TYPE.LIVE_ZONE_ITEM:
               layout = new CSLiveZoneItemLayout(context);
               break;
            case LIVE_ZONE_TYPE.LIVE_ZONE_HEAD:
                layout = new CSLiveZoneTitleLayout(context);
                break;
        }
        return layout;
    }

}
