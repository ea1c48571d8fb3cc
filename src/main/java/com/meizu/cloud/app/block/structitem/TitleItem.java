package com.meizu.cloud.app.block.structitem;

/**
 * Title row of a block: its name, the "more" link (url) and whether the block can change batch.
 */
public class TitleItem extends AbsBlockItem {
    public String title_color;
    public String title_img;
    public String name;
    public String type;
    public String url;
    public boolean more;
    public boolean change;
    public boolean all;
    public int id;
    public int child;
    public String cur_page;
    public int pos_ver;
    public long profile_id;
    public long rank_id;
    public boolean showScore;
    public boolean needExtraMarginBottom;

    public TitleItem() {
        style = 0;
    }

    public TitleItem(String title_color, String title_img, String name, String type, boolean more, boolean change, int id) {
        style = 0;
        this.title_color = title_color;
        this.title_img = title_img;
        this.name = name;
        this.type = type;
        this.more = more;
        this.change = change;
        this.id = id;
        this.blockId = id;
    }

    public TitleItem name(String name) {
        this.name = name;
        return this;
    }

    public TitleItem style() {
        style = 0;
        return this;
    }

    public TitleItem needExtraMarginTop() {
        needExtraMarginTop = true;
        return this;
    }

    public TitleItem needExtraMarginBottom() {
        needExtraMarginBottom = true;
        return this;
    }
}
