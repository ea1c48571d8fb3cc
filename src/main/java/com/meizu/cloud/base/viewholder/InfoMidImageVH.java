/*
 * Binds an information block to a card with a top-rounded mid-size cover and an embedded app row.
 * The row holds an icon, tags, a score and a description. For the subscribe status, `update`
 * refreshes the item's subscribed flag through `subscribeUtil` from the base class. It sends an
 * exposure event for items not yet exposed. Max text widths are derived from the font scale, the
 * score visibility, the position type and the tags. `infoR1C1Item` is public and holds the last
 * bound item.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.InfoR1C1Block;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class InfoMidImageVH extends BaseSubcribeVH {

    private ConstraintLayout root;
    private ImageView bigImageView;
    private TextView sourceName;
    /**
     * Replaced on every `update`; it is the item this holder currently shows.
     */
    public InfoR1C1Item infoR1C1Item;
    private View commonAppItem;
    private TextView descTitle;
    private TextView title;
    private ImageView icon;
    private TagView tags;
    private TextView description;
    private ScoreTagView scoreTagView;
    /**
     * Read once in the constructor, so a font-size change reaches only holders created afterwards.
     */
    float fontScale = 1.0f;
    private Context context;

    /**
     * Intentionally empty; subscription state reaches this card only through `isSubscribed` on the
     * item during `update`.
     */
    @Override
    protected void updateSubscribeState2(int status) {

    }

    public InfoMidImageVH(View view, Context context, ViewController controller) {
        super(view, context, controller);
        this.context = context;
        root = view.findViewById(R.id.root);
        bigImageView = view.findViewById(R.id.image);
        sourceName = view.findViewById(R.id.source);
        commonAppItem = view.findViewById(R.id.commonAppItem);
        // These views are looked up inside `commonAppItem` and not inside the whole item view, so
        // the ids resolve within the embedded app row.
        descTitle = commonAppItem.findViewById(R.id.desc_title);
        title = commonAppItem.findViewById(R.id.title);
        tags = commonAppItem.findViewById(R.id.tagView);
        icon = commonAppItem.findViewById(R.id.icon);
        description = commonAppItem.findViewById(R.id.desc);
        scoreTagView = commonAppItem.findViewById(R.id.scoreTagView);
        fontScale = context.getResources().getConfiguration().fontScale;
    }

    @Override
    public void update(AbsBlockItem data) {

        final InfoR1C1StructItem structItem = ((InfoR1C1Block) data).data;
        infoR1C1Item = structItem.data;
        ImageUtil.loadTopRoundedCornersImage(structItem.data.cover_mid_img, bigImageView, context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8), 0);
        ImageUtil.load(structItem.data.app_icon, icon, context.getResources().getDimensionPixelSize(R.dimen.radius_corner_2));

        // Tags are shown only for a non-null, non-empty name list; a null `tags` or an empty list
        // hides the tag view.
        if (infoR1C1Item.tags != null && infoR1C1Item.tags.names != null && infoR1C1Item.tags.names.size() > 0) {
            tags.setTags(infoR1C1Item.app_name, infoR1C1Item.tags);
            tags.setVisibility(View.VISIBLE);
        } else {
            tags.setVisibility(View.GONE);
        }

        //预曝光
        if(!infoR1C1Item.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(infoR1C1Item, infoR1C1Item.cur_page,getLayoutPosition());
        }

        // Unlike the big-image card, this branch always writes the margin: 8dp when flagged and 0
        // otherwise. Any top margin set in the layout is therefore replaced on the first bind.
        if (data.needExtraMarginTop) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            layoutParams.topMargin = WindowUtil.dip2px(context, 8);
            root.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            layoutParams.topMargin = WindowUtil.dip2px(context, 0);
            root.setLayoutParams(layoutParams);

        }

        // For status 52 the subscribed flag is refreshed from subscribeUtil on every bind; for
        // other statuses it stays as received.
        if (infoR1C1Item.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
            // This must run before any later step reads `isSubscribed` for this item, because the
            // value from the server is overwritten here.
            infoR1C1Item.isSubscribed = subscribeUtil.isAlreadySubscribed(infoR1C1Item.id);
        }

        descTitle.setText(structItem.data.title);
        title.setText(structItem.data.app_name);
        sourceName.setText(structItem.data.recommend_source);
        description.setText(structItem.data.description);
        // An empty or null description collapses its view instead of leaving a blank line.
        if (TextUtils.isEmpty(structItem.data.description)) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
        }
        //版本状态为52时不显示分数
        boolean showScore = (infoR1C1Item.version_status != Constants.Subscribe.SUBSCRIBE_TYPE && structItem.showScore);
        // Large fonts squeeze the source text when the score shares the row. At fontScale 1.44 or
        // more with the score shown the cap is 60dp; otherwise it is 99dp, including 1.44 with no
        // score.
        if (fontScale >= 1.44f && showScore) {
            sourceName.setMaxWidth(WindowUtil.dip2px(context, 60));
        } else {
            sourceName.setMaxWidth(WindowUtil.dip2px(context, 99));
        }
        if (showScore) {
            scoreTagView.setVisibility(View.VISIBLE);
            scoreTagView.setScoreWithBg(String.valueOf(structItem.data.avg_score));
        } else {
            scoreTagView.setVisibility(View.GONE);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickItem(structItem, null);
                }
            }
        });

        // Title width for `ad_platform_cpd` items: 70dp if tags and names are non-null (even an
        // empty list), else 100dp. Other items get 110dp only for a non-empty name list, else
        // 130dp.
        if (TextUtils.equals("ad_platform_cpd", structItem.data.position_type)) {
            if (structItem.data.tags != null && structItem.data.tags.names != null) {
                title.setMaxWidth(WindowUtil.dip2px(context, 70));
            } else {
                title.setMaxWidth(WindowUtil.dip2px(context, 100));
            }
        } else {
            if (structItem.data.tags != null && structItem.data.tags.names != null && structItem.data.tags.names.size() > 0) {
                title.setMaxWidth(WindowUtil.dip2px(context, 110));
            } else {
                title.setMaxWidth(WindowUtil.dip2px(context, 130));
            }
        }
    }

    @Override
    public void updateBtnSate(String appLabel) {

    }
}
