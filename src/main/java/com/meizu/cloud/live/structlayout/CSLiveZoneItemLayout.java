/*
 * Renders one live-zone entry as a row with the game's name, a count line and a round icon, and
 * reports a tap to the listener held by the base layout. createView inflates the row and looks up
 * its views once. updateView then fills them for each item, so createView must run before any
 * update.
 */
package com.meizu.cloud.live.structlayout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.gift.structlayout.AbsGiftBlockLayout;
import com.ruiwei.rv.gamecenter.R;

public class CSLiveZoneItemLayout extends AbsGiftBlockLayout<CSLiveZonesStructItem> {

    TextView nameText;

    TextView descText;

    ImageView iconView;

    ConstraintLayout rootLayout;

    public CSLiveZoneItemLayout(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = inflateView(context, R.layout.app_live_zone_item);
        rootLayout = view.findViewById(R.id.root);
        nameText = view.findViewById(R.id.name);
        descText = view.findViewById(R.id.desc);
        iconView = view.findViewById(R.id.icon);

        // The bordered background is applied only when the inflated layout has a view with the
        // root id.
        if(rootLayout != null) {
            rootLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.live_zone_item_border));
        }

        return view;
    }

    @Override
    public void updateView(Context context, final CSLiveZonesStructItem item, ViewController controller, int position) {
        // A null item leaves the text, icon and click handler from the previous bind in place.
        if(item != null) {
            nameText.setText(item.gameName);
            // When both counts are non-zero, the online count is shown. When both are zero the
            // description is cleared.
            if(item.onlineCount != 0 && item.videoCount != 0) {
                descText.setText(context.getString(R.string.game_live_desc_count, FormatUtil.formatGameLiveOrVideoCount(context, item.onlineCount)));
            } else if(item.onlineCount == 0 && item.videoCount != 0) {
                descText.setText(context.getString(R.string.game_live_video_count, FormatUtil.formatGameLiveOrVideoCount(context, item.videoCount)));
            } else if(item.onlineCount != 0 && item.videoCount == 0) {
                descText.setText(context.getString(R.string.game_live_online_count, FormatUtil.formatGameLiveOrVideoCount(context, item.onlineCount)));
            } else {
                descText.setText("");
            }
            ImageUtil.loadLiveRoundIcon(item.gameIcon, iconView);
            // The handler is replaced on every bind and captures this item, so a reused row
            // reports the item it now shows. The item is passed through cache(false) and tagged
            // with the zone list source page.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onLiveZoneChildClickListener != null) {
                        onLiveZoneChildClickListener.onClickLiveZone(item.cache(false).sourcePage("Page_live_zone_list"));
                    }
                }
            });
        }
    }

}
