/*
 * Wraps a single rank_nav list of PageInfo entries, which is null until assigned.
 */
package com.meizu.cloud.app.request.model;

import java.util.List;

public class HotRecommend {
    public List<PageInfo> rank_nav;
}
