package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.statistics.UxipPageSourceInfo;
import java.util.ArrayList;
import java.util.List;

public class IndividualCollectR1CnF7Item extends AbsBlockItem {
    public int data_size;
    public List<InfosBean> infos;
    public UxipPageSourceInfo uxipPageSourceInfo;
    public ArrayList<Welfare> welfares;
    public boolean is_uxip_exposured;

    public int getData_size() {
        return data_size;
    }

    public List<InfosBean> getInfos() {
        return infos;
    }

    public UxipPageSourceInfo getUxipPageSourceInfo() {
        return uxipPageSourceInfo;
    }

    public ArrayList<Welfare> getWelfares() {
        return welfares;
    }

    public boolean isIs_uxip_exposured() {
        return is_uxip_exposured;
    }

    public void setIs_uxip_exposured(boolean is_uxip_exposured) {
        this.is_uxip_exposured = is_uxip_exposured;
    }

    public static class InfosBean {
    }

    public static class Welfare {
    }

    public IndividualCollectR1CnF7Item() {
        style = 110;
    }
}
