// Stand-in for the share library's chooser target list (com.meizu.share.bean.ChooserTargets).
package com.meizu.share.bean;

import java.util.ArrayList;
import java.util.List;

public class ChooserTargets {
    private final List<DisplayResolveInfo> normalTargets;

    public ChooserTargets(List<DisplayResolveInfo> normalTargets) {
        this.normalTargets = normalTargets == null ? new ArrayList<DisplayResolveInfo>() : normalTargets;
    }

    public List<DisplayResolveInfo> getNormalTargets() {
        return normalTargets;
    }
}
