package com.meizu.cloud.app.block.customblock;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;

public class PartitionItem extends AbsBlockItem {
    public String btnText;
    public String btnText2;
    public boolean hasBtn;
    public int id;
    public Object tag;
    public String title;
}
