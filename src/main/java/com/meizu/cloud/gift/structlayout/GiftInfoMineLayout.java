/*
 * Binds one of the user's own gifts: an icon with rounded corners, the name, the content and a
 * line with the remaining validity time. updateView does nothing when the item or its gift is
 * null, so the views keep their previous content. A click forwards the gift to
 * onGiftChildClickListener and records a statistics event that carries the row position.
 */
package com.meizu.cloud.gift.structlayout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

public class GiftInfoMineLayout extends AbsGiftBlockLayout<GiftInfoItem> {
    TextView mTitle; TextView mDesc; TextView mBottom; ImageView mIcon;
    private LinearLayout mContainer;
    private CirProButton mBtnInstall;
    public GiftInfoMineLayout(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view =  inflateView(context, R.layout.game_my_gift_item_view);
        mTitle = (TextView) view.findViewById(R.id.txt_title);
        mDesc = (TextView) view.findViewById(R.id.txt_desc);
        mBottom = (TextView) view.findViewById(R.id.txt_bottom);
        mIcon = (ImageView) view.findViewById(androidx.media.R.id.icon);
        return view;
    }

    @Override
    public void updateView(final Context context, final GiftInfoItem item, ViewController vc, final int position) {
        if(item == null || item.gift == null) {
            return;
        }
        ImageUtil.load(item.gift.icon, mIcon, ImageUtil.RADIUS_CORNER_8);
        mTitle.setText(item.gift.name);
        mDesc.setText(item.gift.content);
        // The remaining time is built by GiftItem.giftRemainUinitFormat from valid_second and the
        // gift_drew_remain_time template.
        mBottom.setText(GiftItem.giftRemainUinitFormat(context, context.getString(R.string.gift_drew_remain_time), item.gift.valid_second));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onGiftChildClickListener != null && item.gift != null) {
                    // null is passed as the button view because this row has no action button
                    // wired.
                    onGiftChildClickListener.onClickGift(item.gift, item.appStructItem, null);
                    // The statistics event is sent only when a listener exists and the gift is
                    // present, together with the click.
                    StatisticsManager.instance().onEventOnlyForUXIP("my_gift_click", "Page_my_gifts",
                            StatisticsUtil.buildMyGiftMap(position, item.gift));
                }
            }
        });
        applyItemDivider(this, item);
    }

}
