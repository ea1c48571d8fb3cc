/*
 * Abstract base for row-and-column blocks that starts every subclass at style 63 with curPos 0.
 * Each setter just overwrites style with one fixed code, so whichever setter is called last
 * decides the layout.
 */
package com.meizu.cloud.app.block.structitem;

public abstract class CommonRownColnItem extends AbsBlockItem {
    /**
     * Set to 0 by the constructor, and nothing in this class changes it afterwards.
     */
    public int curPos;

    public CommonRownColnItem(){
        style=63;
        curPos = 0;
    }

    /**
     * Restores the constructor's default of 63 and undoes any earlier setter.
     */
    public void setRow1ColnStyle(){
        style = 63;
    }

    /**
     * Plain and auto variants use separate codes, here 60 and 61, and the gift setters below do
     * the same with 55/56 and 58/59.
     */
    public void setRownCol4Style(){
        style = 60;
    }

    public void setRownCol4AutoStyle(){
        style = 61;
    }

    /**
     * 礼包两列横向滑动item样式
     */
    public void setGiftRownCol2Style(){
        style = 55;
    }

    /**
     * 礼包自动滑动两列横向滑动item样式
     */
    public void setGiftRownCol2AutoStyle(){
        style = 56;
    }

    /**
     * 礼包活动两列横向滑动item样式
     */
    public void setActivityRownCol2Style(){
        style = 57;
    }

    /**
     * 礼包单个item样式
     */
    public void setGiftRownSingleStyle(){
        style = 58;
    }

    /**
     * 礼包单个item自动滚动样式
     */
    public void setGiftRownSingleAutoStyle(){
        style = 59;
    }

    /**
     * 活动单个item样式
     */
    public void setActivityRownSingleStyle(){
        style = 65;
    }

    /**
     * 礼包推荐样式
     */
    public void setGiftRecommendStyle(){
        style = 62;
    }
    /**
     * 活动推荐样式
     */
    public void setActivityRecommendStyle(){
        style = 66;
    }

    /**
     * 独立游戏样式
     */
    public void setIndieGameRow1ColnStyle(){
        style = 73;
    }

    /**
     * 测评研报样式
     */
    public void setEvaluateRow1ColnStyle(){
        style = 81;
    }
    /**
     * 测评无图样式
     */
    public void setEvaluateRow1ColnNoImgStyle(){
        style = 112;
    }

    public void setActivitySingleStyle(){
        style = 82;
    }

}
