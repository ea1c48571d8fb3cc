package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.statistics.UxipPageSourceInfo;

public class IndividualGameR1C1F7Item extends AbsBlockItem {
    public String avg_score;
    public String coupon;
    public String gift;
    public String icon;
    public int id;
    public String info;
    public String live;
    public String name;
    public UxipPageSourceInfo uxipPageSourceInfo;
    public int version_status;
    public boolean is_uxip_exposured;

    public String getAvg_score() {
        return avg_score;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getGift() {
        return gift;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getLive() {
        return live;
    }

    public String getName() {
        return name;
    }

    public UxipPageSourceInfo getUxipPageSourceInfo() {
        return uxipPageSourceInfo;
    }

    public int getVersion_status() {
        return version_status;
    }

    public boolean isIs_uxip_exposured() {
        return is_uxip_exposured;
    }

    public void setIs_uxip_exposured(boolean is_uxip_exposured) {
        this.is_uxip_exposured = is_uxip_exposured;
    }
}
