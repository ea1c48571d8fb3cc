/*
 * Describes one info content block: heading image and colour, one InfoR1C1Item in data, item
 * count, paging, pull-to-refresh settings and block identity.
 */
package com.meizu.cloud.app.request.structitem;

public class InfoR1C1StructItem extends AbsCommonItem {

    public String type;
    public String title_img;
    public String title_color;
    public boolean more;
    /**
     * A single item rather than a list, and null until assigned.
     */
    public InfoR1C1Item data;
    public String name;
    public String url;
    public int date_size;//返回资讯条数
    public boolean replaceStick;
    public int id;//block id

    public long rank_id;
    public String pullRefreshConfig;
    public boolean pullRefresh;
    public int ratio;
    public boolean individuation;
    public boolean filter;
}
