package com.meizu.cloud.app.widget;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;

/**
 * The rolling banner; its pages are made by the banner block's pager adapter.
 */
public class RollingPlayWidgetV2 {

    public interface OnAdItemClickListener {
        void onClickAd(AppAdStructItem item);
    }
}
