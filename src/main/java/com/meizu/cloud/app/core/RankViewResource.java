/*
 * Public mutable holder for a rank page's banner link, index visibility flag, page type and two
 * typefaces, filled in directly by callers.
 */
package com.meizu.cloud.app.core;

import android.graphics.Typeface;

import com.meizu.cloud.app.request.model.RankPageInfo;

/**
 * 榜单页面分类、入口资源
 */
public class RankViewResource {
    /**
     * banner链接
     */
    public String mBanner;
    public boolean mbIndexVisible;
    /**
     * 页面类型
     */
    public RankPageInfo.RankPageType mPageType;

    public Typeface tf1;
    public Typeface tf2;
}
