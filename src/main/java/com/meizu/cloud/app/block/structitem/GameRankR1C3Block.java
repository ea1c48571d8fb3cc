/*
 * Block of style 201 holding named groups of ranked apps; data starts empty and uxipPageSourceInfo
 * starts null.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.statistics.UxipPageSourceInfo;

import java.util.ArrayList;
import java.util.List;

public class GameRankR1C3Block extends AbsBlockItem {
    public List<RankApps> data;

    public GameRankR1C3Block() {
        this.style = 201;
        this.data = new ArrayList<>();
    }

    public UxipPageSourceInfo uxipPageSourceInfo;


    /**
     * One named group whose app list starts empty and whose isExposured starts false, so a new
     * group can be filled and flagged later.
     */
    public static class RankApps {
        public String name;

        public List<AppUpdateStructItem> data = new ArrayList<>();

        public boolean isExposured = false;
    }
}
