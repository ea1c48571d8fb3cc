package com.meizu.share.activity;

import android.content.Context;
import android.content.Intent;

import com.meizu.share.bean.ChooserTargets;
import com.meizu.share.bean.DisplayResolveInfo;

import java.util.List;

/**
 * The share chooser's screen and the presenter that finds its targets.
 */
public interface ChooserContract {
    interface View {
        /**
         * sorted tells whether the targets are in their final order with labels and icons.
         */
        void showNormalTargets(ChooserTargets targets, boolean sorted, boolean animate);
    }

    interface Presenter {
        void fetchDirectTargets(List<DisplayResolveInfo> service);

        void fetchUnsortedNormalTargets(Context context, Intent targetIntent, Intent[] initialIntents);

        void fetchSortedNormalTargets(Context context, ChooserTargets chooserTargets);
    }
}
