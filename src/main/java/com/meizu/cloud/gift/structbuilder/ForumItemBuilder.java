/*
 * Maps a forum view-type number to a new layout object: FORUM_INFO gives a ForumInfoLayout,
 * FORUM_INFO_KEYPOINT gives a ForumInfoKeyPointLayout, and any other number gives null.
 * FORUM_VIEW_TYPE holds the two numbers, and its type count matches them.
 */
package com.meizu.cloud.gift.structbuilder;

import android.content.Context;

import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.gift.structlayout.AbsGiftBlockLayout;
import com.meizu.cloud.gift.structlayout.ForumInfoKeyPointLayout;
import com.meizu.cloud.gift.structlayout.ForumInfoLayout;

public class ForumItemBuilder {
    public static class FORUM_VIEW_TYPE extends BaseRecyclerViewAdapter.VIEW_TYPE {

        public static final int FORUM_INFO = 0;
        public static final int FORUM_INFO_KEYPOINT = 1;

        /**
         * Two, one per constant above; raise it when a constant is added.
         */
        public static int getTypeCount(){
            return 2;
        }
    }
    public static AbsGiftBlockLayout build(Context context, int type){
        switch (type){
            case FORUM_VIEW_TYPE.FORUM_INFO:
                return new ForumInfoLayout(context);
            case FORUM_VIEW_TYPE.FORUM_INFO_KEYPOINT:
                return new ForumInfoKeyPointLayout(context);
        }
        return null;
    }
}
