/*
 * Binds newly ranked gift entries into rows that show an app icon, a name and up to two
 * description lines. The lines are built from the incremental gift count, the mgc gift count and
 * the number of activities. On each bind the holder sets a click handler through RxViewUtils. That
 * handler opens WelfareDetailsActivity for the app id from the current foreground activity. The
 * bind also reports a one-time exposure that carries the holder's adapter position. mPageName is
 * read when a click or exposure happens, so a setPageName call affects events sent after it.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.WelfareDetailsActivity;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.RxViewUtils;

public class WelfareNewlyRanksAdapter extends BaseMoreListAdapter<RnC1GiftVO> {
    private LayoutInflater inflater;
    /**
     * The default page name, used until setPageName replaces it.
     */
    private String mPageName = "Page_welfare_newly_rank";
    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    public WelfareNewlyRanksAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.welfare_active_rank_item, parent, false);
        return new WelfareActiveVH(itemView);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        // Holders of any other type are skipped, and a null item leaves the row unbound.
        if (holder instanceof  WelfareActiveVH){
            RnC1GiftVO vo = getDataItemByViewPosition(position);
            if (vo == null){
                return;
            }
            WelfareActiveVH itemHolder = (WelfareActiveVH) holder;
            itemHolder.update(vo);
        }
    }

    private class WelfareActiveVH extends BaseViewHolder {
        View rootView;
        View appView;

        ImageView iconView;
        TextView appNameView;
        TextView firstTextView, secondTextView;

        public WelfareActiveVH(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            appView = itemView.findViewById(R.id.app_view);
            iconView = itemView.findViewById(R.id.icon);
            appNameView = itemView.findViewById(R.id.app_name);
            firstTextView = itemView.findViewById(R.id.text1);
            secondTextView = itemView.findViewById(R.id.text2);

        }

        public void update(final RnC1GiftVO vo){
            // The icon URL and name are passed on without any empty check.
            ImageUtil.load(vo.app_icon, iconView, ImageUtil.RADIUS_CORNER_4);
            appNameView.setText(vo.name);
            setupTextView(vo);
            // The page name is read when the click happens, not when the row is bound.
            RxViewUtils.click(rootView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page source records the current page as the origin of the jump.
                    UxipPageSourceInfo pageSourceInfo = new UxipPageSourceInfo();
                    pageSourceInfo.cur_page = mPageName;
                    Activity activity = Foreground.get().activity();
                    // With no foreground activity, the click is dropped and nothing opens.
                    if (activity == null) {
                        return;
                    }
                    WelfareDetailsActivity.jumpToMe(activity, String.valueOf(vo.app_id), mPageName,
                            null, pageSourceInfo);
                }
            });
            // Runs on every bind, but it sends only when the item has not yet been marked exposed.
            handleBlockItemExposure(vo);

        }

        /**
         * Builds up to two lines from the gift counts and the activity count. With incr 3 and mgc
         * 2, the second line ends with a total of 5. When both counts are positive, the activity
         * count, if any, is prefixed to the first line. When only one count is positive, the
         * activity count gets its own first line and the counts move to the second; without
         * activities, the counts stay on the first line alone. When no count or activity is
         * present, both lines are hidden.
         */
        private void setupTextView(RnC1GiftVO vo) {
            Context context = rootView.getContext();
            if (vo.incr_gift_count > 0 && vo.mgc_gift_count > 0) {
                String firstStr = context.getString(R.string.increased_gift_count_desc, vo.incr_gift_count);
                String secondStr = String.format(context.getString(R.string.mgc_gift_count_desc), vo.mgc_gift_count) + context.getString(R.string.comma) +
                        String.format(context.getString(R.string.total_gift_count_desc), vo.incr_gift_count + vo.mgc_gift_count);
                if (vo.activityVos != null && vo.activityVos.size() > 0) {
                    String activity_desc = context.getString(R.string.increased_activity_count_desc, vo.activityVos.size());
                    firstStr = activity_desc + context.getString(R.string.comma) + firstStr;
                }
                firstTextView.setText(firstStr);
                secondTextView.setText(secondStr);
                adjustTextView(true, true);
            } else if (vo.incr_gift_count > 0) {
                // mgc is not positive on this branch, so the total is incr plus a zero or negative
                // mgc. With incr 4 and mgc 0, the total reads 4.
                String secondStr = String.format(context.getString(R.string.increased_gift_count_desc), vo.incr_gift_count) + context.getString(R.string.comma) +
                        String.format(context.getString(R.string.total_gift_count_desc), vo.incr_gift_count + vo.mgc_gift_count);
                if (vo.activityVos != null && vo.activityVos.size() > 0) {
                    String activityDesc = context.getString(R.string.increased_activity_count_desc, vo.activityVos.size());
                    firstTextView.setText(activityDesc);
                    secondTextView.setText(secondStr);
                    adjustTextView(true, true);
                } else {
                    firstTextView.setText(secondStr);
                    adjustTextView(true, false);
                }
            } else if (vo.mgc_gift_count > 0) {
                // incr is not positive here, so with mgc 6 and incr 0 the total reads 6. If there
                // are activities, this text moves to the second line.
                String firstStr = String.format(context.getString(R.string.mgc_gift_count_desc), vo.mgc_gift_count) + context.getString(R.string.comma) +
                        String.format(context.getString(R.string.total_gift_count_desc), vo.incr_gift_count + vo.mgc_gift_count);
                if (vo.activityVos != null && vo.activityVos.size() > 0) {
                    String activityDesc = context.getString(R.string.increased_activity_count_desc, vo.activityVos.size());
                    firstTextView.setText(activityDesc);
                    secondTextView.setText(firstStr);
                    adjustTextView(true, true);
                } else {
                    firstTextView.setText(firstStr);
                    adjustTextView(true, false);
                }
            } else if (vo.activityVos != null && vo.activityVos.size() > 0) {
                String activityDesc = context.getString(R.string.increased_activity_count_desc, vo.activityVos.size());
                firstTextView.setText(activityDesc);
                adjustTextView(true, false);
            } else {
                // With no positive count and no activities, both lines are hidden.
                adjustTextView(false, false);
            }
        }

        /**
         * GONE removes a hidden line from the layout instead of leaving blank space for it.
         */
        private void adjustTextView(boolean showFirst, boolean showSecond) {
            firstTextView.setVisibility(showFirst ? View.VISIBLE : View.GONE);
            secondTextView.setVisibility(showSecond ? View.VISIBLE : View.GONE);
        }

        /**
         * Posts a jump event on the bus carrying the app id as a string. It then uploads a click
         * using the item's cur_page when that is non-empty, and mPageName otherwise.
         */
        private void jumpToWelfareDetail(RnC1GiftVO item) {
            JumpToWelfareDetailEvent jumpEvent = new JumpToWelfareDetailEvent();
            jumpEvent.id = String.valueOf(item.app_id);
            Bus.get().post(jumpEvent);
            UxipUploader.uploadUxipWelfareGiftClickEvent(item, !TextUtils.isEmpty(item.cur_page) ? item.cur_page : mPageName);
        }

        /**
         * The position comes from getAdapterPosition while binding. Once the flag is set,
         * rebinding the same item sends nothing more.
         */
        private void handleBlockItemExposure(RnC1GiftVO giftVO){
            if (!giftVO.is_uxip_exposured){
                StatisticsManager.instance().onEventOnlyForUXIP("exposure", mPageName,
                        StatisticsUtil.buildGiftRnC1ItemDataMap(giftVO,mPageName,getAdapterPosition()));
                giftVO.is_uxip_exposured = true;
            }
        }
    }

}
