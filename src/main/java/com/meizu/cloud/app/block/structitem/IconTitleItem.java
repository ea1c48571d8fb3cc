/*
 * Title row data with color, image, type, name and an optional more-link url, and both
 * constructors set style 15. The fields after url are left for callers to set directly or through
 * setChild.
 */
package com.meizu.cloud.app.block.structitem;

public class IconTitleItem extends AbsBlockItem {
    public String title_color;
    public int id;
    public boolean more;
    public boolean is_uxip_exposured;
    public String title_img;
    public String type;
    public String name;
    public boolean change;
    /**
     * IconTitle点击更多的跳转url/跳转链接
     */
    public String url;
    public String cur_page;
    public int pos_ver;
    public long profile_id;
    public long rank_id;
    public int child;

    /**
     * Shorter form that leaves change false and url null. In the argument list more comes before
     * the color and type comes before name, so check the order at each call.
     */
    public IconTitleItem(int id, boolean more,String title_color, String title_img, String type, String name){
        this.id = id;
        this.more = more;
        this.title_color = title_color;
        this.title_img = title_img;
        this.type = type;
        this.name = name;
        style = 15;
    }

    /**
     * Same as the shorter form plus change and url, with change placed right after more in the
     * argument list.
     */
    public IconTitleItem(int id, boolean more,boolean change, String title_color, String title_img, String type, String name,String url) {
        this.id = id;
        this.more = more;
        this.change = change;
        this.title_color = title_color;
        this.title_img = title_img;
        this.type = type;
        this.name = name;
        this.style = 15;
        this.url = url;
    }

    public void setChild(int child) {
        this.child = child;
    }
}
