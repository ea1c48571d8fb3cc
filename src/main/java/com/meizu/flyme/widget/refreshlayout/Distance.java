/*
 * Header sizes, in pixels, for pull-to-refresh, plus the drag threshold that separates a normal
 * refresh from an ad release. They are read once from the application's resources when the class
 * first loads.
 */
package com.meizu.flyme.widget.refreshlayout;

import com.meizu.cloud.base.app.BaseApplication;
import com.ruiwei.rv.gamecenter.R;

/**
 * 决定下拉刷新距离的类
 */
public class Distance {
    public final static  int HEADER_HEGITH = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.header_height);
    public final static  int AD_HEADER_HEIGHT = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.ad_header_height);
    /**
     * Integer division comes first: with 300 and 150, (150)/3*2 = 50*2 = 100.
     */
    public final static  int OFFSET_AD = (AD_HEADER_HEIGHT - HEADER_HEGITH)/3*2;
}
