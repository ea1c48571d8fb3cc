/*
 * Binds one IndividuationGiftVO into a card: icon, app name, up to two summary lines, and at most
 * two child rows in giftLayout, filled from activities first, then incremental gifts, then mgc
 * gifts. update drives the flow: setupTextView picks the summary, addGiftView rebuilds the rows,
 * and the card and "more" clicks post a JumpToWelfareDetailEvent on the bus. Exposure statistics
 * go out once per data object, because the is_uxip_exposured flag is stored on the VO, activity or
 * gift itself. A gift row click goes through onClickGift, which accepts at most one click per
 * second and builds a new GiftOperation on the foreground Activity. An activity row click opens a
 * fragment that is loaded by reflection.
 */
package com.meizu.cloud.base.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.block.structitem.IndividuationGiftVO;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.TranslucentBgTouchListener;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.common.reflect.util.ReflectHelper;
import com.meizu.cloud.gift.GameGiftView;
import com.meizu.cloud.gift.operation.GiftOperation;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.RxViewUtils;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.Calendar;

public class IndividuationGiftR1CnItemVH extends RecyclerView.ViewHolder {

    Context context;
    View rootView;
    ImageView iconView;
    TextView appNameView;
    TextView primaryTextView;
    TextView secondaryTextView;
    LinearLayout giftLayout;
    View moreView;

    ViewController controller;
    String fromApp;
    /**
     * Time in milliseconds of the last accepted gift click. Starting at 0 means the first click is
     * always accepted.
     */
    private long lastClickTime = 0;
    /**
     * Replaced on every accepted gift click, so it holds the operation for the most recent click
     * only.
     */
    private GiftOperation giftOperation;
    int giftType;

    /**
     * All child views are looked up once here, so each later call to update only rebinds them.
     * controller and fromApp are kept for statistics and for each GiftOperation.
     */
    public IndividuationGiftR1CnItemVH(View itemView, String fromApp, ViewController controller) {
        super(itemView);
        context = itemView.getContext();
        this.fromApp = fromApp;
        this.controller = controller;
        rootView = itemView.findViewById(R.id.root);
        iconView = (ImageView) itemView.findViewById(androidx.media.R.id.icon);
        appNameView = (TextView) itemView.findViewById(R.id.app_name);
        primaryTextView = (TextView) itemView.findViewById(com.meizu.open.pay.R.id.text1);
        secondaryTextView = (TextView) itemView.findViewById(androidx.media.R.id.text2);
        giftLayout = (LinearLayout) itemView.findViewById(R.id.gift_layout);
        moreView = itemView.findViewById(R.id.more);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line takes no space in the layout.
     */
    private void adjustTextView(boolean hasPrimaryText, boolean hasSecondaryText) {
        primaryTextView.setVisibility(hasPrimaryText ? View.VISIBLE : View.GONE);
        secondaryTextView.setVisibility(hasSecondaryText ? View.VISIBLE : View.GONE);
    }

    /**
     * The summary depends on which counts are positive. The branch where both are positive must
     * stay first, because each later branch tests only one count. For example, with 3 gifts, 2 mgc
     * gifts and 2 activities, the primary line reads activities, comma, 3 gifts. The secondary
     * line reads 2 mgc gifts, comma, total 5. If no count is positive and there are no activities,
     * both lines are hidden.
     */
    private void setupTextView(IndividuationGiftVO vo) {
        if (vo.incr_gift_count > 0 && vo.incr_mgcGift_count > 0) {
            // Here the activity count is put in front of the gift count on the primary line. In
            // the single-count branches below, the activity count gets a line of its own instead.
            String giftCountDescString = context.getString(
                    R.string.increased_gift_count_desc, vo.incr_gift_count);
            if (vo.activityVos != null && vo.activityVos.size() > 0) {
                String activityCountDescString = context.getString(
                        R.string.increased_activity_count_desc, vo.activityVos.size());
                giftCountDescString = activityCountDescString
                        + context.getString(R.string.comma) + giftCountDescString;
            }

            primaryTextView.setText(giftCountDescString);

            // The total adds both counts; with 3 and 2 it reads 5.
            String mgcGiftCountDescString = String.format(
                    context.getString(R.string.mgc_gift_count_desc), vo.incr_mgcGift_count);
            String totalGiftCountDescString = String.format(
                    context.getString(R.string.total_gift_count_desc), vo.incr_gift_count + vo.incr_mgcGift_count);
            mgcGiftCountDescString += context.getString(R.string.comma) + totalGiftCountDescString;

            secondaryTextView.setText(mgcGiftCountDescString);

            adjustTextView(true, true);

            return;
        }

        // Here incr_mgcGift_count is zero or less, so with 4 gifts and 0 mgc gifts the text reads
        // 4 gifts, comma, total 4.
        if (vo.incr_gift_count > 0) {
            String giftCountDescString = String.format(
                    context.getString(R.string.increased_gift_count_desc), vo.incr_gift_count);
            String totalGiftCountDescString = String.format(
                    context.getString(R.string.total_gift_count_desc), vo.incr_gift_count + vo.incr_mgcGift_count);
            giftCountDescString = giftCountDescString
                    + context.getString(R.string.comma) + totalGiftCountDescString;

            // With activities, the activity count takes the primary line and the gift text moves
            // to the secondary line; without them the gift text alone shows on the primary line.
            if (vo.activityVos != null && vo.activityVos.size() > 0) {
                String activityCountDescString = context.getString(
                        R.string.increased_activity_count_desc, vo.activityVos.size());
                primaryTextView.setText(activityCountDescString);
                secondaryTextView.setText(giftCountDescString);
                adjustTextView(true, true);
            } else {
                primaryTextView.setText(giftCountDescString);
                adjustTextView(true, false);
            }

            return;
        }

        // Mirrors the branch above for mgc gifts; it is reached only when incr_gift_count is zero
        // or less.
        if (vo.incr_mgcGift_count > 0) {
            String mgcGiftCountDescString = String.format(
                    context.getString(R.string.mgc_gift_count_desc), vo.incr_mgcGift_count);
            String totalGiftCountDescString = String.format(
                    context.getString(R.string.total_gift_count_desc), vo.incr_gift_count + vo.incr_mgcGift_count);
            mgcGiftCountDescString = mgcGiftCountDescString
                    + context.getString(R.string.comma) + totalGiftCountDescString;

            if (vo.activityVos != null && vo.activityVos.size() > 0) {
                String activityCountDescString = context.getString(
                        R.string.increased_activity_count_desc, vo.activityVos.size());
                primaryTextView.setText(activityCountDescString);
                secondaryTextView.setText(mgcGiftCountDescString);
                adjustTextView(true, true);
            } else {
                primaryTextView.setText(mgcGiftCountDescString);
                adjustTextView(true, false);
            }

            return;
        }

        // Neither count is positive, so only the activity list decides whether the primary line
        // shows.
        if (vo.activityVos != null && vo.activityVos.size() > 0) {
            String activityCountDescString = context.getString(
                    R.string.increased_activity_count_desc, vo.activityVos.size());
            primaryTextView.setText(activityCountDescString);
            adjustTextView(true, false);
        } else {
            adjustTextView(false, false);
        }
    }

    /**
     * A null vo returns at once and leaves the views showing the previous binding. The holder is
     * reused for other items, so every other view state is set again on each call.
     */
    public void update(final IndividuationGiftVO vo) {
        if (vo == null) {
            return;
        }

        ImageUtil.load(vo.app_icon, iconView, ImageUtil.RADIUS_CORNER_4);

        appNameView.setText(vo.app_name);
        setupTextView(vo);
        addGiftView(vo);

        // A tap anywhere on the card opens the welfare detail for this app.
        RxViewUtils.click(rootView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWelfareDetail(vo);
            }
        });

        // This uses gift_count, not the incremental counts. For example, gift_count 1 with one
        // activity gives 2, so "more" shows; gift_count 1 with no activities gives 1, so it is
        // hidden.
        int activitiCount = (vo.activityVos != null)? vo.activityVos.size() : 0;
        int giftAndActivityCount =  vo.gift_count + activitiCount;
        if (giftAndActivityCount < 2) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            RxViewUtils.click(moreView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToWelfareDetail(vo);
                }
            });
        }

        // The flag on vo is checked first, so binding the same object again while scrolling does
        // not send a second exposure.
        handleBlockItemExposure(vo);
    }

    private void handleBlockItemExposure(IndividuationGiftVO vo) {
        if (!vo.is_uxip_exposured) {
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "exposure",
                    controller.getStatisticWdmPageName(),
                    StatisticsUtil.buildIndividuationGiftItemDataMap(
                            vo, controller.getStatisticWdmPageName(), getAdapterPosition()));
            vo.is_uxip_exposured = true;
        }
    }

    /**
     * Navigation is left to whatever listens for JumpToWelfareDetailEvent on the bus; only the app
     * id, as a string, is sent. The click statistic uses vo.cur_page when it is non-empty, and the
     * controller's page name otherwise.
     */
    private void jumpToWelfareDetail(IndividuationGiftVO vo) {
        JumpToWelfareDetailEvent event = new JumpToWelfareDetailEvent();
        event.id = String.valueOf(vo.app_id);
        Bus.get().post(event);

        UxipUploader.uploadUxipWelfareGiftClickEvent(vo,
                !TextUtils.isEmpty(vo.cur_page) ? vo.cur_page : controller.getStatisticWdmPageName());
    }

    private View createActivityView() {
        // The view is inflated with no parent, so its layout params are the ones giftLayout gives
        // it in addView.
        View activityView = LayoutInflater.from(context).inflate(R.layout.activity_item_layout, null);
        activityView.setOnClickListener(null);
        activityView.setOnTouchListener(new TranslucentBgTouchListener());
        return activityView;
    }

    /**
     * The index is the child's position in giftLayout. The first child keeps its margin, and each
     * later one gets an 8dp top margin. This must run after addView, because the cast relies on
     * the margin params that LinearLayout assigns when the view is added.
     */
    private void adjustViewMargin(int viewIndex) {
        View view = giftLayout.getChildAt(viewIndex);

        if (viewIndex > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = WindowUtil.dip2px(context, 8f);
            view.setLayoutParams(lp);
        }
    }

    /**
     * Returns null for a null item or an id of 0. addGiftView skips that item without using up a
     * slot, so a later activity or gift can fill it.
     */
    private View addActivityItemView(final WelfareActivityRankStructItem item) {
        if (item == null || item.id == 0) {
            return null;
        }

        View activityView = createActivityView();


        TextView name = (TextView) activityView.findViewById(androidx.media.R.id.text);
        TextView desc = (TextView) activityView.findViewById(R.id.desc);

        // item.name is the fallback title. When aid is nonzero, a non-empty content subject
        // replaces it; otherwise a non-empty subject replaces it.
        name.setText(item.name);
        if(item.aid != 0) {
            if( null != item.content && !TextUtils.isEmpty(item.content.getSubject())) {
                name.setText(item.content.getSubject());
            }
        }else {
            if( !TextUtils.isEmpty(item.subject)){
                name.setText(item.subject);
            }
        }

        // The date range comes from the same source as the title. With a nonzero aid and null
        // content, desc keeps the layout's text.
        if(item.aid != 0) {
            if (null != item.content) {
                desc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                        DateUtil.getActivityCurrentTime(item.content.getStart_time()),
                        DateUtil.getActivityCurrentTime(item.content.getEnd_time())));
            }
        }else {
            desc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                    DateUtil.getActivityCurrentTime(item.startTime),
                    DateUtil.getActivityCurrentTime(item.endTime)));
        }
        CirProButton mBtnInstall = (CirProButton) activityView.findViewById(R.id.btnInstall);
        mBtnInstall.showText(true, false);
        mBtnInstall.getTextView().setText(R.string.look_up);

        mBtnInstall.getTextView().getPaint().setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        ButtomUtils.setBackgroundAndTextColor(mBtnInstall.getTextView(), R.color.score_tag_bg, true);

        // The row and its button both open the same activity page.
        RxViewUtils.click(activityView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWelfareActivityPage(item);

            }
        });

        mBtnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWelfareActivityPage(item);
            }
        });

        return activityView;
    }

    /**
     * The click statistic is sent before any navigation is tried, so it is recorded even when no
     * page opens.
     */
    private void jumpToWelfareActivityPage(WelfareActivityRankStructItem item) {
        uploadAtyClickedEvent(item);
        Fragment fragment = null;
        try {
            // The fragment class is loaded by name and built through ReflectHelper. A failure here
            // is only printed.
            Class clazz = Class.forName("com.meizu.flyme.gamecenter.fragment.GameEventWebviewFragment");
            fragment = (Fragment) ReflectHelper.reflectConstructor(clazz, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle args = new Bundle();
        // A nonzero aid takes url and the content subject, with title_name set to null when
        // content is null. Otherwise articleViewUrl and subject are added only when non-empty, so
        // those keys can be missing from the bundle.
        if (item.aid != 0) {
            args.putString("url", item.url);
            args.putString("title_name", item.content != null ? item.content.getSubject() : null);
        } else {
            if (!TextUtils.isEmpty(item.articleViewUrl)) {
                args.putString("url", item.articleViewUrl);
            }
            if (!TextUtils.isEmpty(item.subject)) {
                args.putString("title_name", item.subject);
            }
        }
        args.putString("source_page",   "Page_welfare_activity");

        fragment.setArguments(args);

        try {
            // The fragment starts on the current foreground activity. With no foreground activity
            // the method returns, and exceptions from the cast or the start are caught and
            // dropped.
            FragmentActivity mActivity = (FragmentActivity) Foreground.get().activity();
            if(mActivity == null)
                return;
            BaseFragment.startFragment(mActivity, fragment);
        }catch (Exception e){

        }
    }

    /**
     * giftCount is one slot counter shared by all three loops and capped at 2. For example, with
     * one valid activity, three incremental gifts and two mgc gifts, the activity takes slot 0,
     * the first incremental gift takes slot 1, and the mgc loop stops on its first check.
     */
    private void addGiftView(IndividuationGiftVO vo) {
        // Clearing first is needed because the holder is reused; without it, rows from an earlier
        // item would stay.
        giftLayout.removeAllViews();

        int giftCount = 0;
        if (vo.activityVos != null && vo.activityVos.size() > 0) {
            for (int index = 0; index < vo.activityVos.size(); ++index) {
                if (giftCount >= 2) {
                    break;
                }
                WelfareActivityRankStructItem item = vo.activityVos.get(index);
                View view = addActivityItemView(item);
                if (null != view) {
                    giftLayout.addView(view);
                    handleWelfareActivityExposureEvent(item, giftCount);
                    adjustViewMargin(giftCount);
                    // The counter moves only when a view was added, so null or id-0 activities
                    // take no slot.
                    ++giftCount;
                }
            }
        }

        if (vo.incr_gifts != null) {
            // Here giftCount moves in the loop's update clause, since every gift produces a view.
            for (int index = 0; index < vo.incr_gifts.size(); ++index, ++giftCount) {
                if (giftCount >= 2) {
                    break;
                }
                GameGiftView gameGiftView = new GameGiftView();
                View view = gameGiftView.createSmallView(context);
                // onClickGift runs first and handles the gift itself. A row tap, or any tap on a
                // gift in state 3 (which the code names obtained), records a click. A button tap
                // on a gift in any other state records an obtain event only when the gift's
                // package is found installed.
                gameGiftView.setCallBack(new GameGiftView.GiftViewCallBack() {
                    @Override
                    public void onClickGiftEvent(Gift gift, boolean isBtnClick) {
                        if (gift != null) {
                            boolean obtained = gift.getState() == 3;
                            onClickGift(gift, isBtnClick);

                            if (!isBtnClick || obtained) {
                                handleWelfareGiftClickEvent(gift);
                            } else {
                                if (!TextUtils.isEmpty(gift.getPackage_name())) {
                                    if (PackageManagerHelper.queryPackageInfoByPackageName(context,
                                            gift.getPackage_name()) != null) {
                                        handleWelfareGiftObtainEvent(gift);
                                    }
                                }
                            }
                        }
                    }
                });

                // The index given to the view is its position in incr_gifts, while the exposure
                // below uses the slot number giftCount.
                gameGiftView.updateView(context, vo.incr_gifts.get(index), index);
                giftLayout.addView(view);
                handleWelfareGiftExposureEvent(vo.incr_gifts.get(index), giftCount);
                adjustViewMargin(giftCount);
            }
        }

        // Same as the incremental loop, except that it continues from the slot count the two
        // earlier loops left.
        if (vo.mgc_gifts != null) {
            for (int index = 0; index < vo.mgc_gifts.size(); ++index, ++giftCount) {
                if (giftCount >= 2) {
                    break;
                }
                GameGiftView gameGiftView = new GameGiftView();
                View view = gameGiftView.createSmallView(context);
                gameGiftView.setCallBack(new GameGiftView.GiftViewCallBack() {
                    @Override
                    public void onClickGiftEvent(Gift gift, boolean isBtnClick) {
                        if (gift != null) {
                            boolean obtained = gift.getState() == 3;
                            onClickGift(gift, isBtnClick);

                            if (!isBtnClick || obtained) {
                                handleWelfareGiftClickEvent(gift);
                            } else {
                                if (!TextUtils.isEmpty(gift.getPackage_name())) {
                                    if (PackageManagerHelper.queryPackageInfoByPackageName(context,
                                            gift.getPackage_name()) != null) {
                                        handleWelfareGiftObtainEvent(gift);
                                    }
                                }
                            }
                        }
                    }
                });

                gameGiftView.updateView(context, vo.mgc_gifts.get(index), index);
                giftLayout.addView(view);
                handleWelfareGiftExposureEvent(vo.mgc_gifts.get(index), giftCount);
                adjustViewMargin(giftCount);
            }
        }
    }

    /**
     * pos_ver is stored on the item as the 1-based slot before the data map is built; slot 0
     * becomes 1.
     */
    private void handleWelfareActivityExposureEvent(WelfareActivityRankStructItem item, int index) {
        if (item != null && !item.is_uxip_exposured) {
            item.pos_ver = index + 1;
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "exposure",
                    controller.getStatisticWdmPageName(),
                    StatisticsUtil.buildWelfareExposureDataMap(item));
            item.is_uxip_exposured = true;
        }
    }

    /**
     * Stores the 1-based slot in pos_ver, and also passes the 0-based slot to the map builder.
     */
    private void handleWelfareGiftExposureEvent(Gift gift, int index) {
        if (gift != null && !gift.is_uxip_exposured) {
            gift.pos_ver = index + 1;
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "gift_exposure",
                    controller.getStatisticWdmPageName(),
                    StatisticsUtil.buildWelfareDetailGiftMap(gift, index));
            gift.is_uxip_exposured = true;
        }
    }

    private void uploadAtyClickedEvent(WelfareActivityRankStructItem item) {
        if(item != null) {
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "welfare_activity_click",
                    controller.getStatisticWdmPageName(),
                    StatisticsUtil.buildWelfareExposureDataMap(item));
        }
    }

    /**
     * The tab name is written onto the gift object itself. The position sent is the card's adapter
     * position, not the row slot.
     */
    private void handleWelfareGiftClickEvent(Gift gift) {
        gift.setTabName(context.getResources().getString(R.string.individualization_gift));
        StatisticsManager.instance().onEventOnlyForUXIP(
                "gift_click",
                controller.getStatisticWdmPageName(),
                StatisticsUtil.buildWelfareDetailGiftMap(gift, getAdapterPosition()));
    }

    private void handleWelfareGiftObtainEvent(Gift gift) {
        if(gift != null) {
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "gift_obtain",
                    controller.getStatisticWdmPageName(),
                    StatisticsUtil.buildDetailGiftObtainMap(gift, "1", "0"));
        }
    }


    /**
     * Returns null when there is no gift, no context or no foreground activity; onClickGift then
     * drops the click. The position passed is the 1-based adapter position.
     */
    private GiftOperation initGiftOperation(Gift gift) {
        if (gift == null || context == null) {
            return null;
        }
        final Activity mActivity = Foreground.get(BaseApplication.getApplication()).activity();
        if(mActivity == null)
            return null;

        GiftOperation giftOperation = new GiftOperation(mActivity, gift, controller,
                context.getResources().getString(R.string.gift),
                giftType, fromApp, getAdapterPosition() + 1, null);
        giftOperation.setFromApp(fromApp);
        giftOperation.setGift(gift);
        giftOperation.setGiftReceiveResult(new GiftOperation.GiftReceiveResult() {
            @Override
            public void result(String msg) {
            }
        });
        return giftOperation;
    }

    /**
     * A click within 1000 ms of the last accepted one is ignored. For example, after a click
     * accepted at 10000, a click at 10800 is dropped and a click at 11001 is accepted. The
     * timestamp is updated before the null checks, so a click dropped for lack of an activity
     * still starts a new window.
     */
    private void onClickGift(Gift gift, Boolean isBtnClick) {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        if (nowTime - lastClickTime > 1000) {
            lastClickTime = nowTime;
        } else {
            return;
        }
        if (gift != null) {
            giftOperation = initGiftOperation(gift);
            if (giftOperation == null)
                return;
            giftOperation.setBtnClick(isBtnClick);
            // Each gift state is passed on as an updateGiftDetails code: 2 gives 0, 3 gives 3, 4
            // gives 2, 5 gives 4 and 6 gives 5. Any other state creates the operation but calls
            // nothing on it.
            if (gift.getState() == 2) {
                giftOperation.updateGiftDetails(0, giftOperation.getTabName());
            } else if (gift.getState() == 3) {
                giftOperation.updateGiftDetails(3, giftOperation.getTabName());
            } else if (gift.getState() == 4) {
                giftOperation.updateGiftDetails(2, giftOperation.getTabName());
            } else if (gift.getState() == 5) {
                giftOperation.updateGiftDetails(4, giftOperation.getTabName());
            } else if (gift.getState() == 6) {
                giftOperation.updateGiftDetails(5, giftOperation.getTabName());
            }

        }
    }
}
