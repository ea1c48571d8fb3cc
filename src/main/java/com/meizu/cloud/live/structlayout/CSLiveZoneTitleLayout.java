/*
 * Reuses the news block header layout to draw a fixed title over the live-zone list. createView
 * inflates it and finds its views, and updateView must follow. updateView ignores the item and
 * position, so every bind looks the same.
 */
package com.meizu.cloud.live.structlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.gift.structlayout.AbsGiftBlockLayout;
import com.ruiwei.rv.gamecenter.R;

public class CSLiveZoneTitleLayout extends AbsGiftBlockLayout<CSLiveZonesStructItem> {

    ViewGroup headerView;

    TextView titleText;

    View moreView;

    TextView moreText;

    public CSLiveZoneTitleLayout(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = inflateView(context, R.layout.block_news_head_view);
        headerView = view.findViewById(R.id.news_header);
        titleText = view.findViewById(R.id.news_block_title);
        moreView = view.findViewById(R.id.news_block__more_view);
        moreText = view.findViewById(R.id.news_block_more);

        return view;
    }

    @Override
    public void updateView(Context context, CSLiveZonesStructItem item, ViewController controller, int position) {
        // Padding is set on each bind: the top comes from block_welfare_common_margin_16, the
        // bottom from block_welfare_common_margin_4, and the sides are zero.
        headerView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16), 0, context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_4));
        titleText.setText(context.getResources().getText(R.string.game_all_of_live_zone));
        // Only the "more" label is hidden on bind.
        moreText.setVisibility(View.GONE);
    }

}
