/*
 * Binds welfare activity rank items into list rows that show an image, a title and a date range,
 * choosing each field's source by the item's aid and the adapter's block type. Each bind also
 * handles a UXIP exposure for the item. While the owning fragment's user-visible hint is true, the
 * exposure is sent at most once per item. While it is false, the item is queued in a sparse array,
 * and exposureCachedEvent replays the queue and then empties it. A click reports a click event and
 * passes the item to the registered listener. setBlockType must be called before an item with a
 * nonzero aid is bound, because isAdAuto calls equals on blockType.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareActivityRanksFragment;
import com.meizu.util.WindowUtil;

public class WelfareActivityRanksAdapter extends BaseMoreListAdapter<WelfareActivityRankStructItem> {


    /**
     * Its getUserVisibleHint decides whether an exposure is sent at once or cached for later.
     */
    private WelfareActivityRanksFragment fragment;
    private onMoreListener mMoreListener;
    /**
     * Queue of items bound while the fragment was not visible. The key is always the current size,
     * so keys run 0, 1, 2 in insertion order. An item bound twice while hidden is queued twice.
     */
    private SparseArray<WelfareActivityRankStructItem> expCachedData = new SparseArray<>();
    /**
     * Also picks the exposure event name: "Page_welfare_activity_rank" sends "exposure" with a
     * 1-based pos_ver, and any other value sends "welfare_activity_exp".
     */
    private String pageName;
    /**
     * Only read by isAdAuto, which throws if this is still null when an item with a nonzero aid is
     * bound.
     */
    private String blockType;

    public WelfareActivityRanksAdapter(WelfareActivityRanksFragment activityRanksFragment,
            Context context) {
        super(context);
        fragment = activityRanksFragment;
    }

    public void setonMoreListener(onMoreListener moreListener) {
        mMoreListener = moreListener;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.block_welfare_activity_single_item, parent, false);
        return new GameNewsHolder(itemView);
    }


    /**
     * Returns false for the three listed block types and true for every other one. For example,
     * "activity_row1_col1_f6" gives false, so a nonzero-aid item takes its image from img_url and
     * its title from name.
     */
    private boolean isAdAuto() {
        return !(blockType.equals("activity_rown_col1_f6") || blockType
                .equals("activity_rown_col2_f6") || blockType
                .equals("activity_row1_col1_f6"));
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, final int position) {
        // The position is a view position, and a null item causes nothing to be bound.
        final WelfareActivityRankStructItem item = getDataItemByViewPosition(position);
        if (holder instanceof GameNewsHolder && item != null) {
            GameNewsHolder itemHolder = (GameNewsHolder) holder;
            // The pixel size from these dimension resources is passed to every image load in this
            // row.
            int imgWidth = WindowUtil
                    .dimen2px(context, R.dimen.article_list_item_image_width);
            int imgHeight = WindowUtil
                    .dimen2px(context, R.dimen.article_list_item_image_height);
            // For a nonzero aid, the image source depends on the block type: img_url for the three
            // listed types, otherwise the content's publicity image. An aid of 0 uses imageUrl. An
            // empty URL skips the load and leaves the view empty.
            itemHolder.imageView.setImageDrawable(null);
            // Holders are recycled, so all three views are cleared first. Without this, a row
            // whose source is empty would keep the previous item's image or text.
            itemHolder.txtTitle.setText("");
            itemHolder.txtDesc.setText("");
            if (item.aid != 0) {
                if (!isAdAuto()) {
                    if (!TextUtils.isEmpty(item.img_url)) {
                        ImageUtil.load(item.img_url, itemHolder.imageView, new int[]{imgWidth, imgHeight},ImageUtil.RADIUS_CORNER_4);
                    }
                } else {
                    if (item.content != null && !TextUtils
                            .isEmpty(item.content.getPublicity_img())) {
                        ImageUtil.load(item.content.getPublicity_img(), itemHolder.imageView, new int[]{imgWidth, imgHeight},ImageUtil.RADIUS_CORNER_4);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(item.imageUrl)){
                    ImageUtil.load(item.imageUrl, itemHolder.imageView, new int[]{imgWidth, imgHeight},ImageUtil.RADIUS_CORNER_4);
                }
            }

            // The title follows the same choice as the image: name for the three listed types, the
            // content subject for other types, and subject when aid is 0.
            if (item.aid != 0) {
                if (!isAdAuto()) {
                    if (!TextUtils.isEmpty(item.name)) {
                        itemHolder.txtTitle.setText(item.name);
                    }
                } else {
                    if (item.content != null && !TextUtils.isEmpty(item.content
                            .getSubject())) {
                        itemHolder.txtTitle.setText(item.content.getSubject());
                    }
                }
            } else {
                if (!TextUtils.isEmpty(item.subject)){
                    itemHolder.txtTitle.setText(item.subject);
                }
            }

        // With a nonzero aid, dates come only from content, and the text stays empty when
        // content is null. With an aid of 0, the top-level startTime and endTime are used.
        if (item.aid != 0){
                if (item.content != null){
                    itemHolder.txtDesc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                            DateUtil.getActivityCurrentTime(item.content.getStart_time()), DateUtil.getActivityCurrentTime(item.content.getEnd_time())));
                }
            }else {
                itemHolder.txtDesc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                        DateUtil.getActivityCurrentTime(item.startTime), DateUtil.getActivityCurrentTime(item.endTime)));
            }

            // A new listener is set on every bind and captures this item. When no listener is
            // registered, a click neither reports nor navigates.
            itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoreListener != null) {
                        handleBlockClickedEvent(item);
                        mMoreListener.onGoInfo(item);
                    }
                }
            });

            // Called on every bind, but is_uxip_exposured stops a visible item from being reported
            // again when it is rebound.
            handleBlockExposureEvent(item, position);
        }
    }


    /**
     * When visible, the rank page writes pos_ver as position plus one, so position 0 becomes 1.
     * The item is marked exposed on both paths. When hidden, the item is only queued and not
     * marked, so it can still be sent later.
     */
    private void handleBlockExposureEvent(WelfareActivityRankStructItem item, int position) {
        if (fragment.getUserVisibleHint()) {
            if (item != null && !item.is_uxip_exposured) {
                if ("Page_welfare_activity_rank".equals(pageName)) {
                    item.pos_ver = (position + 1);
                    StatisticsManager.instance().onEventOnlyForUXIP("exposure",pageName, StatisticsUtil
                            .buildWelfareExposureDataMap(item));
                    item.is_uxip_exposured = true;
                } else {
                    StatisticsManager.instance().onEventOnlyForUXIP("welfare_activity_exp",pageName, StatisticsUtil
                            .buildWelfareExposureDataMap(item));
                    item.is_uxip_exposured = true;
                }
            }
        } else {
            expCachedData.put(expCachedData.size(), item);
        }

    }

    private void handleBlockClickedEvent(WelfareActivityRankStructItem item) {
        if (item != null) {
            StatisticsManager.instance().onEventOnlyForUXIP("click",pageName, StatisticsUtil
                    .buildWelfareExposureDataMap(item));
        }
    }

    /**
     * The cache index i is passed as the position, not the row's original view position, so the
     * third queued item gets pos_ver 3.
     */
    public void exposureCachedEvent() {
        for (int i = 0; i < expCachedData.size(); i++) {
            handleBlockExposureEvent(expCachedData.valueAt(i), i);
        }
        // Empties the queue so the next hidden period starts fresh.
        clear();
    }

    public void clear() {
        if (expCachedData.size() > 0) {
            expCachedData.clear();
        }
    }

    /**
     * Receives the clicked item after its click event has been reported.
     */
    public interface onMoreListener {
        void onGoInfo(WelfareActivityRankStructItem item);
    }

    /**
     * The root ConstraintLayout is the click target for the whole row.
     */
    private class GameNewsHolder extends BaseViewHolder {

        public ConstraintLayout layout;
        public ImageView imageView;
        public TextView txtTitle, txtDesc;

        public GameNewsHolder(View itemView) {
            super(itemView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            txtTitle = (TextView) itemView.findViewById(R.id.title);
            txtDesc = (TextView) itemView.findViewById(R.id.desc);
        }

    }
}
