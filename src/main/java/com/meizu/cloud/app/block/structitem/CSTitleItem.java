/*
 * Title item with extra live-stream and block fields, built through the parent TitleItem
 * constructor, which sets only the inherited fields; the extra fields keep their Java defaults.
 */
package com.meizu.cloud.app.block.structitem;

public class CSTitleItem extends TitleItem {
    public boolean mixture_live = true;
    public int pos_hor;
    public String target_page;
    public String liveMoreType;
    public int gameId;
    public long open_time;
    public int block_id;

    public String block_name;
    public String gameName;

    public CSTitleItem(String title_color, String title_img, String name, String type, boolean more, boolean change, int id) {
        super(title_color, title_img, name, type, more, change, id);

    }

    /**
     * Sets mixture_live and returns this so the call can be chained after the constructor; without
     * this call the field stays true.
     */
    public CSTitleItem mixture(boolean mixture_live){
        this.mixture_live = mixture_live;
        return this;
    }
}
