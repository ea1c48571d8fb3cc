package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.statistics.UxipPageSourceInfo;

public class IndividualCollectR1CnF7Item extends AbsBlockItem {
    public String data_size;
    public String infos;
    public UxipPageSourceInfo uxipPageSourceInfo;
    public String welfares;
    public boolean is_uxip_exposured;

    public String getData_size() {
        return data_size;
    }

    public String getInfos() {
        return infos;
    }

    public UxipPageSourceInfo getUxipPageSourceInfo() {
        return uxipPageSourceInfo;
    }

    public String getWelfares() {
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
}
