/*
 * Fills one welfare row from a RnC1GiftVO: the app icon and name, up to two summary lines built
 * from activity and gift counts, and a flipper of cards for activities and gifts. Some layout
 * depends on the row's adapter position: the first row drops its top margin and the last row hides
 * its divider. Tapping the row or its button posts a JumpToWelfareDetailEvent on the bus and
 * uploads a click event. Exposure events go through StatisticsManager at most once per object,
 * because is_uxip_exposured flags are kept on the row data, the activities and the gifts
 * themselves.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.utils.AnimatorUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.rx.Bus;
import com.meizu.flyme.widget.GameViewFlipper;
import com.meizu.util.RxViewUtils;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class GiftRnC1ItemVH extends RecyclerView.ViewHolder {

    String fromApp;
    int appId;
    ViewController viewController;
    Context context;
    /**
     * Used only to compare this row's position with the item count in setupDivider.
     */
    MultiTypeAdapter adapter;

    View rootView;
    View appView;
    TextView appNameView;
    ImageView iconView;

    TextView primaryTextView;
    TextView secondaryTextView;
    GameViewFlipper giftViewFlipper;

    CirProButton obtainButton;
    View dividerView;

    public GiftRnC1ItemVH(View itemView, MultiTypeAdapter multiTypeAdapter, String from, ViewController controller) {
        super(itemView);
        context = itemView.getContext();
        adapter = multiTypeAdapter;
        fromApp = from;
        viewController = controller;

        rootView = itemView.findViewById(R.id.root);

        appView = itemView.findViewById(R.id.app_view);
        appNameView = itemView.findViewById(R.id.app_name);
        iconView = itemView.findViewById(androidx.media.R.id.icon);

        primaryTextView = itemView.findViewById(com.meizu.open.pay.R.id.text1);
        secondaryTextView = itemView.findViewById(androidx.media.R.id.text2);

        giftViewFlipper = itemView.findViewById(R.id.gift_view_flipper);

        obtainButton = itemView.findViewById(R.id.obtain);
        dividerView = itemView.findViewById(com.meizu.common.R.id.divider);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line takes no space in the layout.
     */
    private void adjustTextView(boolean showPrimary, boolean showSecondary) {
        primaryTextView.setVisibility(showPrimary ? View.VISIBLE : View.GONE);
        secondaryTextView.setVisibility(showSecondary ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses what each summary line shows from the incremental gift count, the mgc gift count and
     * the activity list. With both counts positive, the primary line holds the incremental count,
     * prefixed by the activity count when there are activities. The secondary line then holds the
     * mgc count plus the total. With only one count positive, activities take the primary line and
     * that count plus the total moves to the secondary line; without activities, the count fills
     * the primary line alone. Activities by themselves fill only the primary line, and nothing at
     * all hides both lines.
     */
    private void setupTextView(final RnC1GiftVO vo) {
        if (vo.incr_gift_count > 0 && vo.mgc_gift_count > 0) {
            String inc_gift = context.getString(R.string.increased_gift_count_desc, vo.incr_gift_count);
            if (vo.activityVos != null && vo.activityVos.size() > 0) {
                inc_gift = context.getString(R.string.increased_activity_count_desc, vo.activityVos.size()) +
                        context.getString(R.string.comma) + inc_gift;
            }
            primaryTextView.setText(inc_gift);

            // Worked example: incr 3 and mgc 2 give the mgc text formatted with 2, followed by the
            // comma string and the total text formatted with 5.
            String mgc_gift = String.format(context.getString(R.string.mgc_gift_count_desc), vo.mgc_gift_count);

            mgc_gift += context.getString(R.string.comma) + String.format(context.getString(R.string.total_gift_count_desc),
                    vo.incr_gift_count + vo.mgc_gift_count);
            secondaryTextView.setText(mgc_gift);
            adjustTextView(true, true);
        } else if (vo.incr_gift_count > 0) {
            String inc_gift = String.format(context.getString(R.string.increased_gift_count_desc), vo.incr_gift_count);
            // The total still adds both counts, so incr 4 with mgc 0 is formatted as a total of 4.
            inc_gift += context.getString(R.string.comma) + String.format(context.getString(R.string.total_gift_count_desc),
                    vo.incr_gift_count + vo.mgc_gift_count);

            if (vo.activityVos != null && vo.activityVos.size() > 0) {
                String activity = context.getString(R.string.increased_activity_count_desc, vo.activityVos.size());
                primaryTextView.setText(activity);
                secondaryTextView.setText(inc_gift);
                adjustTextView(true, true);
            } else {
                primaryTextView.setText(inc_gift);
                adjustTextView(true, false);
            }
        } else if (vo.mgc_gift_count > 0) {
            String mgc_gift = String.format(context.getString(R.string.mgc_gift_count_desc), vo.mgc_gift_count);
            mgc_gift += context.getString(R.string.comma) + String.format(context.getString(R.string.total_gift_count_desc),
                    vo.incr_gift_count + vo.mgc_gift_count);

            if (vo.activityVos != null && vo.activityVos.size() > 0) {
                String activity = context.getString(R.string.increased_activity_count_desc, vo.activityVos.size());
                primaryTextView.setText(activity);
                secondaryTextView.setText(mgc_gift);
                adjustTextView(true, true);
            } else {
                primaryTextView.setText(mgc_gift);
                adjustTextView(true, false);
            }
        } else if (vo.activityVos != null && vo.activityVos.size() > 0) {
            String activity = context.getString(R.string.increased_activity_count_desc, vo.activityVos.size());
            primaryTextView.setText(activity);
            adjustTextView(true, false);
        } else {
            adjustTextView(false, false);
        }
    }

    /**
     * Inflated with no parent, so the root's layout_ attributes are not applied; addView on the
     * flipper gives it the flipper's default params.
     */
    private View createGiftItemView() {
        return LayoutInflater.from(context).inflate(R.layout.gift_rn_c1_item_gift_flipper_item, null);
    }

    /**
     * Builds an activity card, or returns null for a missing item or an id of 0; setupGiftView
     * skips a null. When aid is nonzero, the title and dates come from the nested content.
     * Otherwise they come from the item's own subject, startTime and endTime. An empty title
     * leaves the layout's default text in place.
     */
    private View addActivityItemView(final WelfareActivityRankStructItem info) {
        if (info == null || info.id == 0) {
            return null;
        }

        View giftItem = createGiftItemView();
        ImageView giftIconView = giftItem.findViewById(R.id.gift_icon);
        TextView giftNameView = giftItem.findViewById(R.id.gift_title);
        TextView giftDescView = giftItem.findViewById(R.id.gift_desc);

        giftIconView.setImageResource(R.drawable.activity_icon);

        if (info.aid != 0) {
            if (null != info.content && !TextUtils.isEmpty(info.content.getSubject())) { //活动名称
                giftNameView.setText(info.content.getSubject());
            }
        } else {
            if (!TextUtils.isEmpty(info.subject)) {
                giftNameView.setText(info.subject);
            }
        }

        if (info.aid != 0) {
            if (null != info.content) {
                giftDescView.setText(String.format(context.getString(R.string.welfare_activity_date_description), DateUtil.getActivityCurrentTime(info.content.getStart_time()), DateUtil.getActivityCurrentTime(info.content.getEnd_time())));
            }
        } else {
            giftDescView.setText(String.format(context.getString(R.string.welfare_activity_date_description), DateUtil.getActivityCurrentTime(info.startTime), DateUtil.getActivityCurrentTime(info.endTime)));
        }
        // The tag lets handleExposureEvent tell activity cards from gift cards when a card is
        // shown.
        giftItem.setTag(info);
        return giftItem;
    }

    private void setupGiftView(final RnC1GiftVO vo) {
        // Holder views are reused, so cards from an earlier bind are cleared before the new ones
        // are added.
        giftViewFlipper.removeAllViews();
        // Both the count of added cards and the next insert index, so cards keep their order:
        // activities, then incremental gifts, then mgc gifts. One valid activity and two
        // incremental gifts leave it at 3.
        int g_view_idx = 0;

        if (vo.activityVos != null && vo.activityVos.size() > 0) {
            for (int i = 0; i < vo.activityVos.size(); i++) {
                View giftItem = addActivityItemView(vo.activityVos.get(i));
                if (giftItem != null) {
                    giftViewFlipper.addView(giftItem, g_view_idx);
                    g_view_idx++;
                }
            }
        }

        if (vo.incr_gifts != null && vo.incr_gifts.size() > 0) {
            for (int i = 0; i < vo.incr_gifts.size(); i++) {
                Gift gift = vo.incr_gifts.get(i);
                View giftItem = createGiftItemView();
                ImageView giftIconView = giftItem.findViewById(R.id.gift_icon);
                TextView giftNameView = giftItem.findViewById(R.id.gift_title);
                TextView giftDescView = giftItem.findViewById(R.id.gift_desc);

                giftIconView.setImageResource(R.drawable.gift_icon);
                giftNameView.setText(gift.getName());
                // The card description falls back to the gift's direction when its content is
                // empty.
                if (!TextUtils.isEmpty(gift.getContent())) {
                    giftDescView.setText(gift.getContent());
                } else {
                    giftDescView.setText(gift.getDirection());
                }
                giftItem.setTag(gift);

                giftViewFlipper.addView(giftItem, g_view_idx);
                g_view_idx++;
            }
        }

        if (vo.mgc_gifts != null && vo.mgc_gifts.size() > 0) {
            for (int i = 0; i < vo.mgc_gifts.size(); i++) {
                Gift gift = vo.mgc_gifts.get(i);
                View giftItem = createGiftItemView();
                ImageView giftIconView = giftItem.findViewById(R.id.gift_icon);
                TextView giftNameView = giftItem.findViewById(R.id.gift_title);
                TextView giftDescView = giftItem.findViewById(R.id.gift_desc);

                giftIconView.setImageResource(R.drawable.gift_icon);
                giftNameView.setText(gift.getName());
                if (!TextUtils.isEmpty(gift.getContent())) {
                    giftDescView.setText(gift.getContent());
                } else {
                    giftDescView.setText(gift.getDirection());
                }
                giftItem.setTag(gift);

                giftViewFlipper.addView(giftItem, g_view_idx);
                g_view_idx++;
            }
        }

        // Each bind starts on the first card, whatever the recycled flipper showed before.
        giftViewFlipper.setDisplayedChild(0);

        if (g_view_idx > 0) {
            giftViewFlipper.setVisibility(View.VISIBLE);
            // With more than one card, the flipper starts auto flipping every 4000 ms using the
            // AnimatorUtil animation. Exposures for these cards come from onShowNext below.
            if (g_view_idx > 1) {
                giftViewFlipper.setAutoStart(true);
                giftViewFlipper.setScrollBarFadeDuration(5000);
                giftViewFlipper.setFlipInterval(4000);
                AnimatorUtil animatorUtil = new AnimatorUtil();
                animatorUtil.animViewFlipper(context, giftViewFlipper);
                giftViewFlipper.startFlipping();
            } else {
                // A single card is not flipped, so its exposure is reported here directly at
                // position 0.
                giftViewFlipper.setAutoStart(false);
                giftViewFlipper.stopFlipping();
                handleExposureEvent(giftViewFlipper.getCurrentView(), 0);
            }
            giftViewFlipper.setOnViewChangeListener(new GameViewFlipper.OnViewChangeListener() {
                @Override
                public void onShowNext(ViewFlipper flipper) {
                    View currentView = flipper.getCurrentView();
                    int position = 0;
                    // The position passed here is always 0, so every card flipped in records
                    // pos_ver 1.
                    handleExposureEvent(currentView, position);
                }

                @Override
                public void onShowPrevious(ViewFlipper flipper) {

                }
            });
        } else {
            // With no cards, flipping is stopped and the flipper is removed from the layout.
            giftViewFlipper.setAutoStart(false);
            giftViewFlipper.stopFlipping();
            giftViewFlipper.setVisibility(View.GONE);
        }
    }

    private void setupDivider() {
        // On the last row there is no divider and no gap below the flipper; every other row gets
        // an 18 dp bottom margin.
        if (getAdapterPosition() == adapter.getItemCount() -1) {
            dividerView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) giftViewFlipper.getLayoutParams();
            params.bottomMargin = 0;
            giftViewFlipper.setLayoutParams(params);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) giftViewFlipper.getLayoutParams();
            params.bottomMargin = WindowUtil.dip2px(context, 18);
            giftViewFlipper.setLayoutParams(params);
        }
    }

    private void setupTopMargin() {
        // The first row gets no top margin above the app area; later rows get 8 dp.
        if (getAdapterPosition() == 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appView.getLayoutParams();
            params.topMargin = 0;
            appView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appView.getLayoutParams();
            params.topMargin = WindowUtil.dip2px(context, 8);
            appView.setLayoutParams(params);
        }
    }

    public void update(final RnC1GiftVO vo) {
        // A null item returns before anything is set, leaving the views as the previous bind left
        // them.
        if (vo == null) {
            return;
        }

        ImageUtil.load(vo.app_icon, iconView, ImageUtil.RADIUS_CORNER_4);
        appNameView.setText(vo.name);

        // setupDivider and setupTopMargin read getAdapterPosition, so they depend on the holder's
        // position at bind time rather than on the data.
        setupTopMargin();
        setupTextView(vo);
        setupGiftView(vo);
        setupDivider();

        /**
         * 点击整个条目跳转福利详情页
         */
        RxViewUtils.click(rootView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWelfareDetail(vo);
            }
        });

        // Activities do not count as gifts here. A row with only activities gets the look_up
        // label, and a row with any incremental or mgc gift gets gift_draw.
        boolean hasGifts = (vo.incr_gifts != null && vo.incr_gifts.size() > 0) ||
                (vo.mgc_gifts != null && vo.mgc_gifts.size() > 0);

        obtainButton.showText(true, false);
        if (hasGifts)
            obtainButton.getTextView().setText(R.string.gift_draw);
        else
            obtainButton.getTextView().setText(R.string.look_up);
        obtainButton.getTextView().getPaint().setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        ButtomUtils.setBackgroundAndTextColor(obtainButton.getTextView(), R.color.btn_default, true);
        // Set after ButtomUtils.setBackgroundAndTextColor, so white replaces whatever text colour
        // that call applied.
        obtainButton.getTextView().setTextColor(context.getResources().getColor(com.meizu.open.pay.R.color.white));
        obtainButton.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // The button and the whole row both call jumpToWelfareDetail, so both lead to the same
        // event and upload.
        obtainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWelfareDetail(vo);
            }
        });

        handleBlockItemExposure(vo);
    }

    /**
     * The flag lives on the item, so rebinding the same object, such as after scrolling back, does
     * not send a second row exposure. The map is built with the row's current adapter position.
     */
    private void handleBlockItemExposure(final RnC1GiftVO vo) {
        if (vo.is_uxip_exposured) {
            return;
        }

        StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                viewController.getStatisticWdmPageName(),
                StatisticsUtil.buildGiftRnC1ItemDataMap(vo,
                        viewController.getStatisticWdmPageName(),
                        getAdapterPosition()));

        vo.is_uxip_exposured = true;
    }

    private void jumpToWelfareDetail(final RnC1GiftVO vo) {
        JumpToWelfareDetailEvent event = new JumpToWelfareDetailEvent();
        // The detail event carries the app id as a string. The click upload uses the item's
        // cur_page, or the controller's page name when cur_page is empty.
        event.id = String.valueOf(vo.app_id);
        Bus.get().post(event);

        UxipUploader.uploadUxipWelfareGiftClickEvent(vo,
                !TextUtils.isEmpty(vo.cur_page) ?
                        vo.cur_page : viewController.getStatisticWdmPageName());
    }

    /**
     * Dispatches on the card's tag type. A view with no tag, or a tag of any other type, sends
     * nothing.
     */
    private void handleExposureEvent(View v, int pos) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        if (tag instanceof WelfareActivityRankStructItem) {
            handleWelfareActivityExposureEvent((WelfareActivityRankStructItem)tag, pos);
        } else if (tag instanceof Gift) {
            handleWelfareGiftExposureEvent((Gift)tag, pos);
        }
    }

    private void handleWelfareActivityExposureEvent(WelfareActivityRankStructItem welfareActivity, int position) {
        if (welfareActivity == null || welfareActivity.is_uxip_exposured) {
            return;
        }
        // pos_ver is one-based: position 0 is stored as 1.
        welfareActivity.pos_ver = position + 1;

        StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                viewController.getStatisticWdmPageName(),
                StatisticsUtil.buildWelfareExposureDataMap(welfareActivity));

        welfareActivity.is_uxip_exposured = true;
    }

    private void handleWelfareGiftExposureEvent(Gift gift, int position) {
        if (gift == null || gift.is_uxip_exposured) {
            return;
        }
        gift.pos_ver = position + 1;

        // Gift cards use the gift_exposure event name, and the map builder receives the zero-based
        // position, while pos_ver on the gift has already been set one-based.
        StatisticsManager.instance().onEventOnlyForUXIP("gift_exposure",
                viewController.getStatisticWdmPageName(),
                StatisticsUtil.buildWelfareDetailGiftMap(gift, position));

        gift.is_uxip_exposured = true;
    }
}
