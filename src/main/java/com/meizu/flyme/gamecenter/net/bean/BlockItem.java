/*
 * Mutable holder for one block of app entries plus its display settings, such as background and
 * title images, title color, type, ratio and rank id. Every field is exposed through a plain
 * getter and setter that store or return the value as given, with no checks.
 */
package com.meizu.flyme.gamecenter.net.bean;

import java.util.ArrayList;
import java.util.List;

public class BlockItem {
    private String back_img;
    private boolean change;
    /**
     * Starts as an empty list so getData returns a list on a fresh object; setData replaces the
     * reference as given, so passing null makes getData return null.
     */
    private List<AppInfo> data = new ArrayList<AppInfo>();
    private int date_size;
    private long id;
    private boolean individuation;
    private boolean more;
    private long rank_id;
    private int ratio;
    private String title_color;
    private String title_img;
    private String type;
    public String getBack_img() {
        return back_img;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    /**
     * Returns the stored list itself, not a copy, so anything a caller adds or removes shows up in
     * this block.
     */
    public List<AppInfo> getData() {
        return data;
    }

    public void setData(List<AppInfo> data) {
        this.data = data;
    }

    /**
     * Nothing in this class ties date_size to the actual size of data; the two are set
     * independently.
     */
    public int getDate_size() {
        return date_size;
    }

    public void setDate_size(int date_size) {
        this.date_size = date_size;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isIndividuation() {
        return individuation;
    }

    public void setIndividuation(boolean individuation) {
        this.individuation = individuation;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public long getRank_id() {
        return rank_id;
    }

    public void setRank_id(long rank_id) {
        this.rank_id = rank_id;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
