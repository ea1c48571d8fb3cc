/*
 * Rank list adapter that differs from its base only in the row view it creates. Each row is a
 * RankAppItemView configured with three display switches fixed at construction: rank badge,
 * download count and score.
 */
package com.meizu.flyme.gamecenter.adapter;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseRankAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.app.widget.RankAppItemView;

public class GameRankAdapter extends BaseRankAdapter {

    protected boolean showRankBadge;
    protected boolean showDownloadCount;
    protected boolean showScore;

    public GameRankAdapter(FragmentActivity activity, ViewController viewController, String isRefreshPageViewSource,
                       boolean showRankBadge, boolean showDownloadCount, boolean showScore) {
        super(activity, viewController, isRefreshPageViewSource);
        this.showRankBadge = showRankBadge;
        this.showDownloadCount = showDownloadCount;
        this.showScore = showScore;
    }

    /**
     * The flags are read each time a row view is created, so changing the protected fields later
     * affects only views created afterwards.
     */
    @Override
    public CommonListItemView createAppItemView() {
        return new RankAppItemView(this.context, this.btnController, showRankBadge, showDownloadCount, showScore);
    }

}
