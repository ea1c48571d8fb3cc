/*
 * Binds one InfoR1C1Item into a card showing a cover image, app icon, app name, tags, score and
 * description. Tapping the card posts a JumpToNewsDetailsEvent on the Bus with the item's
 * content_link and id, then records a "news" click statistic. The constructor looks up every child
 * view once, and update() stores the bound item in a field that the shared click listener reads
 * when tapped. An exposure statistic is sent during binding while the item's exposure flag is
 * false.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.event.JumpToNewsDetailsEvent;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class InfoRnC1BigImgExpandItemVH extends RecyclerView.ViewHolder{

    private ConstraintLayout root;
    private ImageView bigImageView;
    private TextView sourceName;
    private View commonAppItem;
    private TextView descTitle;
    private TextView title;
    private ImageView icon;
    private TextView description;
    private TagView tags;
    private ScoreTagView scoreTagView;


    /**
     * Reads the item field when the tap happens, so it always acts on the item from the latest
     * successful update(); the numeric id is turned into a String by appending it to "".
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("url", item.content_link);
            JumpToNewsDetailsEvent event = new JumpToNewsDetailsEvent(bundle, item.id + "");
            Bus.get().post(event);

            StatisticsManager.instance().onEventOnlyForUXIP(
                    "click",
                    item.cur_page,
                    StatisticsUtil.buildClickDataMap(item, "news"));
        }
    };

    /**
     * Only update() assigns this, and only with a non-null argument; a null argument keeps the
     * previous item.
     */
    private InfoR1C1Item item;

    public InfoRnC1BigImgExpandItemVH(View itemView) {
        super(itemView);
        this.root = itemView.findViewById(R.id.root);
        this.bigImageView = itemView.findViewById(R.id.image);
        this.sourceName = itemView.findViewById(R.id.source);
        this.commonAppItem = itemView.findViewById(R.id.commonAppItem);
        // These views are looked up inside the nested commonAppItem view rather than directly in
        // the row.
        this.descTitle = this.commonAppItem.findViewById(R.id.desc_title);
        this.title = this.commonAppItem.findViewById(R.id.title);
        this.tags = this.commonAppItem.findViewById(R.id.tagView);
        this.icon = this.commonAppItem.findViewById(R.id.icon);
        this.description = this.commonAppItem.findViewById(R.id.desc);
        this.scoreTagView = this.commonAppItem.findViewById(R.id.scoreTagView);
    }

    /**
     * A null argument returns at once, so every view keeps the content of the previous bind.
     */
    public void update(InfoR1C1Item editorsItem){
        if (editorsItem == null) {
            return;
        }else{
            item = editorsItem;
        }
        Context mMaskContext = root.getContext();
        ImageUtil.loadTopRoundedCornersImage(editorsItem.cover_mid_img,bigImageView,ImageUtil.RADIUS_CORNER_8,0);
        ImageUtil.load(editorsItem.app_icon, this.icon, ImageUtil.RADIUS_CORNER_2);
        // tags
        if (editorsItem.tags != null && editorsItem.tags.names != null && editorsItem.tags.names.size() > 0) {
            // Reached only when there is at least one tag name; a null tag holder, null name list
            // or empty list hides the tag view instead.
            this.tags.setTags(editorsItem.app_name, editorsItem.tags);
            this.tags.setVisibility(View.VISIBLE);
        }else {
            this.tags.setVisibility(View.GONE);
        }

        // The position sent with the exposure is getLayoutPosition() at bind time.
        if (!editorsItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(editorsItem, editorsItem.cur_page, getLayoutPosition());
        }

        this.descTitle.setText(editorsItem.title);
        this.title.setText(editorsItem.app_name);
        this.sourceName.setText(editorsItem.recommend_source);
        // The source text is set, but the view is hidden whatever that text is.
        this.sourceName.setVisibility(View.GONE);
        this.description.setText(editorsItem.description);
        if (TextUtils.isEmpty(editorsItem.description)) {
            this.description.setVisibility(View.GONE);
        }else{
            this.description.setVisibility(View.VISIBLE);
        }

        // The score is hidden for subscribe-type items and for an empty score; otherwise it is
        // shown as text.
        if (editorsItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE || TextUtils.isEmpty(editorsItem.avg_score)) {
            this.scoreTagView.setVisibility(View.GONE);
        }else{
            this.scoreTagView.setVisibility(View.VISIBLE);
            this.scoreTagView.setScoreWithBg(String.valueOf(editorsItem.avg_score));
        }
        // Title width depends on the position type and on tags. For "ad_platform_cpd" it is 100dp
        // without a name list and 70dp with one, even an empty list. Otherwise it is 130dp when
        // the list is missing or empty and 110dp when it has names. So a non-ad item with an empty
        // names list gets 130dp, while an ad item with the same list gets 70dp.
        if (TextUtils.equals("ad_platform_cpd",editorsItem.position_type) ) {
            if (editorsItem.tags == null || editorsItem.tags.names == null) {
                title.setMaxWidth(WindowUtil.dip2px(mMaskContext,100));

            } else {
                title.setMaxWidth(WindowUtil.dip2px(mMaskContext,70));

            }
        }else {
            if (editorsItem.tags == null || editorsItem.tags.names == null || editorsItem.tags.names.size() <= 0) {
                title.setMaxWidth(WindowUtil.dip2px(mMaskContext,130));

            } else {
                title.setMaxWidth(WindowUtil.dip2px(mMaskContext,110));
            }
        }

        // A new wrapper listener is attached on every bind, and it forwards to the shared
        // clickListener.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }
}
