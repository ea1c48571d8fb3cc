/*
 * Holds channel struct items in two ways, as a list created empty and as five separate slots that
 * start null. Style starts at 12, and the two setters replace it with 47 or 50.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.ChannelStructItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelColItem extends AbsBlockItem {
    public List<ChannelStructItem> mChannelStructItems;
    public ChannelStructItem mChannelStructItem1;
    public ChannelStructItem mChannelStructItem2;
    public ChannelStructItem mChannelStructItem3;
    public ChannelStructItem mChannelStructItem4;
    public ChannelStructItem mChannelStructItem5;

    public ChannelColItem(){
        super();
        this.mChannelStructItems = new ArrayList<>();
        style=12;
    }


    public void setChannelR1C3Style(){
        style = 47;
    }

    public void setChannelR1C3F7Style(){
        style = 50;
    }

}
