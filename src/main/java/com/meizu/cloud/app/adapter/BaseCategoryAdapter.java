/*
 * Binds category blocks through BaseMoreBlockListAdapter and reports one exposure statistic per
 * category item and per tag row. The report waits until the page is actually shown to the user.
 * While that flag is false, bound items only go into two pending lists. setIsShowedTouser then
 * sends them all and clears the lists. An is_uxip_exposured flag on each item keeps a report from
 * repeating across rebinds. Tag clicks are turned into a tag id and passed to OnItemTapListener.
 */
package com.meizu.cloud.app.adapter;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CategoryGridItem;
import com.meizu.cloud.app.block.structitem.CategoryTag6Item;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.CategoryStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.PropertyTag;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseCategoryAdapter extends BaseMoreBlockListAdapter {

    private FragmentActivity mActivity;
    private OnItemTapListener mListener;
    /**
     * Starts false and flips to true only once, in setIsShowedTouser. Until then exposures are
     * queued instead of sent.
     */
    private boolean mIsShowedToUser = false;
    /**
     * Pending grid items and tag rows, created on first use and set back to null after they are
     * flushed.
     */
    private List<CategoryStructItem> mPreExposureData;
    private List<CategoryTag6Item> mPreExposureTagData;
    private String pageName;

    public BaseCategoryAdapter(FragmentActivity activity, OnItemTapListener listener, String pageName) {
        super(activity, null);
        this.mActivity = activity;
        this.mListener = listener;
        this.pageName = pageName;
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        super.onBindItemViewHolder(holder, position);
        AbsBlockItem absBlockItem = getDataItem(position);
        // Exposure is tracked on every bind, after the base class has filled the views.
        handleCategoryExposureEvent(absBlockItem, position);
    }

    private void handleCategoryExposureEvent(AbsBlockItem absBlockItem, int position){
        if (absBlockItem == null) return;
        // Style 7 is a grid row. Positions are 1-based: a row at adapter position 2 gets pos_ver
        // 3, and its items get pos_hor 1, 2, 3 in list order.
        if (absBlockItem.style == 7) {
            if (absBlockItem instanceof CategoryGridItem) {
                CategoryGridItem categoryGridItem = (CategoryGridItem) absBlockItem;
                List<CategoryStructItem> categoryStructItemList = categoryGridItem.structItemList;
                // Only the first item's flag is checked, so a row whose first item was reported is
                // skipped as a whole. Queued items are not flagged yet, so a rebind before the
                // page is shown queues them again. The flag check in the reporting method stops
                // the duplicates from being sent twice.
                if (categoryStructItemList == null || categoryStructItemList.size() <= 0 || categoryStructItemList.get(0).is_uxip_exposured) return;
                int pos_hor = 0;
                for (CategoryStructItem categoryStructItem : categoryStructItemList) {
                    categoryStructItem.cur_page = pageName;
                    categoryStructItem.pos_ver = position + 1;
                    categoryStructItem.pos_hor = ++pos_hor;
                    if (mIsShowedToUser) {
                        handleCategoryExposureEvent(categoryStructItem);
                    } else {
                        if (mPreExposureData == null) mPreExposureData = new ArrayList<>();
                        mPreExposureData.add(categoryStructItem);
                    }
                }
            }
        } else if(absBlockItem.style == 6) {
            if(absBlockItem instanceof CategoryTag6Item){
                CategoryTag6Item item = (CategoryTag6Item) absBlockItem;
                item.categoryStruct.pos_ver = position + 1;
                if (mIsShowedToUser) {
                    handleCategoryTagExposureEvent(item);
                } else {
                    if (mPreExposureTagData == null) mPreExposureTagData = new ArrayList<>();
                    mPreExposureTagData.add(item);
                }
            }
        }
    }

    /**
     * Sends at most one category_exp event per item, then marks it as reported.
     */
    private void handleCategoryExposureEvent(CategoryStructItem categoryStructItem) {
        if (!categoryStructItem.is_uxip_exposured) {
            StatisticsManager.instance().onEventOnlyForUXIP("category_exp", pageName, StatisticsUtil.buildCategoryMap(categoryStructItem));
            categoryStructItem.is_uxip_exposured = true;
        }
    }

    private void handleCategoryTagExposureEvent(CategoryTag6Item categoryTag6Item) {
        // Sends one event for the category itself, with a null tag and index 0. It then sends one
        // event per tag, numbered from 1: three tags give indexes 1, 2 and 3, four events in all.
        // A row with no tags sends nothing and stays unflagged, so a later bind tries it again.
        if (categoryTag6Item.is_uxip_exposured) return;
        ArrayList<PropertyTag> propertyTags = categoryTag6Item.categoryStruct.property_tags;
        if(propertyTags == null || propertyTags.size() == 0 || categoryTag6Item.is_uxip_exposured) return;
        StatisticsManager.instance().onEventOnlyForUXIP("category_item_exp", pageName,
                StatisticsUtil.buildCategoryItemMap(categoryTag6Item.categoryStruct, null, 0));
        for(int i=0 ; i < propertyTags.size(); i++){
            PropertyTag tag = propertyTags.get(i);
            StatisticsManager.instance().onEventOnlyForUXIP("category_item_exp", pageName,
                    StatisticsUtil.buildCategoryItemMap(categoryTag6Item.categoryStruct, tag, i+1));
        }
        categoryTag6Item.is_uxip_exposured = true;
    }

    /**
     * Only the first call does anything. It flushes both pending lists through the same once-only
     * reporting methods and drops them.
     */
    public void setIsShowedTouser() {
        if (!mIsShowedToUser) {
            mIsShowedToUser = true;
            if(mPreExposureData != null && mPreExposureData.size() > 0){
                for (CategoryStructItem categoryStructItem: mPreExposureData) {
                    handleCategoryExposureEvent(categoryStructItem);
                }
                mPreExposureData = null;
            }
            if(mPreExposureTagData != null && mPreExposureTagData.size() > 0){
                for(CategoryTag6Item categoryTag6Item : mPreExposureTagData){
                    handleCategoryTagExposureEvent(categoryTag6Item);
                }
                mPreExposureTagData = null;
            }
        }
    }


    @Override
    public void onClickConts(AbstractStrcutItem structItem, String tagName, int tagPosVer, int tagPosHor) {
        if (mListener != null && structItem instanceof CategoryStructItem) {
            CategoryStructItem categoryStructItem = (CategoryStructItem) structItem;
            int tag_id = 0;
            if(categoryStructItem.property_tags != null){
                for(int i = 0;i < categoryStructItem.property_tags.size();i++){
                    if(categoryStructItem.property_tags.get(i).name.equals(tagName)){
                        tag_id = categoryStructItem.property_tags.get(i).id;
                        break;
                    }
                }
            }
            mListener.onTabBlock(categoryStructItem, tag_id, tagName, tagPosVer, tagPosHor);
        }

    }

    /**
     * Gift clicks have no meaning in category lists, so both gift callbacks do nothing.
     */
    @Override
    public void onClickGift(GiftItem giftItem, AppStructItem appStructItem) {
    }

    @Override
    public void onClickGiftBtn(TextView tv, GiftItem giftItem) {

    }

    /**
     * Receives a tapped category together with the resolved tag id and name and the click position
     * passed in from the block.
     */
    public interface OnItemTapListener {
        void onTabBlock(CategoryStructItem categoryStructItem, int tag_id, String tag_name, int pos_ver, int pos_hor);
    }

}
