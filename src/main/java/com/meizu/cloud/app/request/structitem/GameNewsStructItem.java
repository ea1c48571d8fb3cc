/*
 * Holds one game news entry: author, title, content, images and several article links. It also
 * carries layout hints such as modelType, hideMore and clearTopMargin for the multi-layout news
 * page. Instances come from the Entry.Creator below, whose create() returns an empty object.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

import com.meizu.schema.Entry;

/**
 * 应用游戏新闻主页支持多行布局
 */
public class GameNewsStructItem extends AbstractStrcutItem{
    public String author;
    public String title;
    public String grabTime;
    /**
     * This int field hides the String type declared in AbstractStrcutItem, so code using this
     * class sees the int unless it refers to the superclass field.
     */
    public int type;
    public String content;

    public String[] images;
    public String link;
    public String tag;
    public String imageUrl;
    public String articleUrl;
    public String articleOpenUrl;  //如果为认证平台, 点击时的h5s页面要带articleOpenUrl参数
    public int cateId;
    public long id;
    public String pv;
    public String h5Url;
    public boolean clearTopMargin;
    public boolean hideMore;
    public boolean mIsLastItem;


    /**
     * 每一个布局的类型
     */
    public int modelType;
    public String desc;

    public int cpAid; //认证联运平台的aid


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Entry.Creator<GameNewsStructItem> CREATOR = new Entry.Creator<GameNewsStructItem>() {

        @Override
        public GameNewsStructItem create() {
            return new GameNewsStructItem();
        }
    };
}
