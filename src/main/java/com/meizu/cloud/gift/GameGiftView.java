/*
 * Builds and fills one gift row, in a full or small layout, from a Gift bean and reports row and
 * button taps through GiftViewCallBack. createView or createSmallView inflates the layout and
 * caches its child views. updateView then binds a gift: it fills the texts and the progress bar,
 * wires the click listeners and calls updateBtnTxtAndColor. That method picks the button label,
 * colour and visibility from the gift's fields and writes a state code back into the gift. It then
 * arranges the lot-times line, the condition tag and the progress block and sets their top
 * margins.
 */
package com.meizu.cloud.gift;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.NightModeUtils;
import com.meizu.cloud.app.utils.TranslucentBgTouchListener;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.common.widget.LabelTextView;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.util.touch.TouchDelegateComposite;
import com.meizu.flyme.gamecenter.util.touch.TouchOffset;
import com.meizu.flyme.gamecenter.util.touch.TouchType;
import com.meizu.util.RxViewUtils;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class GameGiftView {

    /**
     * The inflated row; it is returned to the caller and also serves as the whole-row click
     * target.
     */
    private View root;
    private TextView giftTitleTv;
    private TextView giftTvLotTimes;
    private LinearLayout giftTitleLl;
    private TextView giftDescTv;
    private ImageView gitfBgIm;
    private RelativeLayout giftRl;
    private CirProButton giftInstallBtn;
    private Context context;
    private LabelTextView mgcTag;
    private View dividerView;

    private RelativeLayout giftRlDiliverProgress;
    private TextView giftTvConditions;
    private TextView giftTvDiliverProgress;
    private ProgressBar giftPbDiliverProgress;

    private GiftViewCallBack callBack;
    /**
     * Set only by createSmallView; it picks the smaller top margins for the title block (16 or 8
     * dp instead of 18 or 11).
     */
    private boolean isSmall;
    /**
     * Copied into every gift passed to updateView, so it must be set before binding to take
     * effect.
     */
    private String sourcePage;
    /**
     * One-shot request raised by setNeedClick and cleared by the next updateView that finds the
     * button's text view.
     */
    private boolean needClick = false;

    /**
     * Receivers get the bound gift, with isBtnClick true when the button was tapped and false when
     * the row was tapped.
     */
    public interface GiftViewCallBack {

        void onClickGiftEvent(Gift gift, boolean isBtnClick); // 礼包点击
    }

    /**
     * Must run before updateView or updateBtnTxtAndColor, since it stores the context and fills
     * the view fields they use.
     */
    public View createView(Context context){
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.gift_item_layout,null);
        root.setOnTouchListener(new TranslucentBgTouchListener());
        initView(root);
        return root;
    }

    public View createSmallView(Context context){
        this.context = context;
        isSmall = true;
        // Inflates the small layout; it must hold the same view ids as the full one, because
        // initView looks them up without null checks.
        root = LayoutInflater.from(context).inflate(R.layout.gift_item_layout_small,null);
        root.setOnTouchListener(new TranslucentBgTouchListener());
        initView(root);
        return root;
    }

    private void initView(View root) {
        giftRl = (RelativeLayout) root.findViewById(R.id.gift_layout);
        giftTitleTv = (TextView) root.findViewById(R.id.text);
        // Sizes in dip do not follow the user's font-scale setting, so these texts keep a fixed
        // size.
        giftTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        giftTitleLl = (LinearLayout) root.findViewById(R.id.titleLayout);
        giftDescTv = (TextView) root.findViewById(R.id.desc);
        giftDescTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        gitfBgIm = (ImageView) root.findViewById(R.id.gift_bg);
        giftInstallBtn = (CirProButton) root.findViewById(R.id.btnInstall);
        NightModeUtils.setViewNightMode(giftInstallBtn, NightModeUtils.MODE_REDUCE_BRIGHTNESS);
        mgcTag = (LabelTextView) root.findViewById(R.id.mgc_tag);
        dividerView = root.findViewById(com.meizu.common.R.id.divider);

        giftRlDiliverProgress = (RelativeLayout)root.findViewById(R.id.rl_gift_diliver_progress);
        giftTvConditions = (TextView)root.findViewById(R.id.tv_conditions);
        giftTvConditions.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        giftTvDiliverProgress = (TextView)root.findViewById(R.id.tv_gift_diliver_progress);
        giftTvDiliverProgress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        giftPbDiliverProgress = (ProgressBar)root.findViewById(R.id.pb_gift_diliver_progress);
        giftTvLotTimes = (TextView)root.findViewById(R.id.tv_lot_times);
        giftTvLotTimes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // At a large font scale (1.44 or more) the progress bar is made 20 dp narrower than its
        // dimension; for example, at density 2.0 a 200 px width becomes 200 - 40 = 160 px.
        if (context != null && context.getResources().getConfiguration().fontScale >= 1.44f
                && giftPbDiliverProgress.getLayoutParams() != null) {
            int width = context.getResources().getDimensionPixelOffset(R.dimen.gift_progressbar_width);
            int margin = WindowUtil.dip2px(context,10f+10f);
            giftPbDiliverProgress.getLayoutParams().width = width - margin;
        }

        // Enlarges the install button's touch area by 15 dp above and below without changing its
        // drawn size.
        new TouchDelegateComposite.Builder()
                .expand(giftInstallBtn, TouchType.TOP_BOTTOM, TouchOffset.OFFSET_15_DP)
                .build()
                .setToTarget();
    }

    /**
     * Binds one gift and stores the source page and list position into it before any click can
     * report it.
     */
    public void updateView(final Context context,final Gift gift, int pos) {
        gift.setSource_page(sourcePage);
        gift.setPos(pos);
        // Falls back to 0 when type cannot be parsed, so a missing or non-numeric type hides the
        // tag.
        int type = 0;
        try {
            type = Integer.parseInt(gift.type);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A positive type shows the tag and switches the title to the narrower max width to leave
        // room for it.
        if (type>0) {
            mgcTag.setVisibility(View.VISIBLE);
            giftTitleTv.setMaxWidth(giftDescTv.getContext().getResources().getDimensionPixelOffset(R.dimen.gift_app_info_item_text_max_width_with_tag));
        } else {
            mgcTag.setVisibility(View.GONE);
            giftTitleTv.setMaxWidth(giftDescTv.getContext().getResources().getDimensionPixelOffset(R.dimen.gift_app_info_item_text_max_width));
        }
        giftTitleTv.setText(gift.getName());
        giftDescTv.setText(gift.getContent());

        giftTvConditions.setText(gift.getGift_activity_tag());
        // Counts the share of codes already given out, truncated toward zero; for example, total
        // 200 and remnant 50 give 150 / 200 = 0.75, so 75, and total 3 with remnant 2 gives 33.
        int progressPercent = (int) ((((double) (gift.getTotal_code() - gift.getRemnant_code())) / gift.getTotal_code()) * 100);
        giftPbDiliverProgress.setProgress(progressPercent);
        giftTvDiliverProgress.setText(String.format(context.getString(R.string.gift_diliver_progress),progressPercent + "%"));
        giftTvLotTimes.setText(String.format(context.getString(R.string.gift_lot_times),gift.getWash_times()));

        giftInstallBtn.showText(true,false);
        giftInstallBtn.getTextView().getPaint().setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // A button tap reports isBtnClick = true, while the root listener below reports false for
        // a tap elsewhere on the row.
        RxViewUtils.click(giftInstallBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) {
                    callBack.onClickGiftEvent(gift, true);
                }
            }
        });

        RxViewUtils.click(root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) {
                    callBack.onClickGiftEvent(gift, false);
                }
            }
        });

        // Runs after the generic listeners are set, because some branches clear the text view's
        // listener or register the button listener again.
        updateBtnTxtAndColor(gift);

        // Fires the pending programmatic tap only once, after the button reflects the gift's
        // current state, then drops the request.
        if (needClick && giftInstallBtn.getTextView() != null) {
            giftInstallBtn.getTextView().performClick();
            needClick = false;
        }
    }
    /**
     * Picks exactly one case in priority order: already gained without washing, expired, priced,
     * codes left, wash switch on, then sold out. It reads the context stored by createView and
     * writes take_satus and state into the gift.
     */
    public void updateBtnTxtAndColor(final Gift gift) {


        if (giftInstallBtn == null) {
            return;
        }

        // Shows the button again and resets its colours first, so that a button hidden by an
        // earlier bind reappears unless a branch below hides it.
        giftInstallBtn.setVisibility(View.VISIBLE);
        setTextViewColor(giftInstallBtn.getTextView(),
                R.color.score_tag_bg,
                context.getResources().getColor(android.R.color.white),
                true);

        // 更新按钮UI
        boolean isGain = MyGiftManager.getInstance(context).isGiftAlreadyGain(gift);
        // Records 1 when MyGiftManager reports the gift as already taken and 0 otherwise.
        gift.setTake_satus(isGain?1:0);
        // An already taken gift whose wash switch is off gets state 3 and the use label. With the
        // wash switch on, it falls through to the later checks.
        if (isGain && !gift.isWash_switch()) {
            gift.setState(3);
            giftInstallBtn.setVisibility(View.VISIBLE);
            giftInstallBtn.getTextView().setText(R.string.gift_use);
            setTextViewColor(giftInstallBtn.getTextView(),
                    R.color.score_tag_bg,
                    context.getResources().getColor(android.R.color.white), true);
        } else if (gift.getValid_second() <= 0) {
            // Expired gifts, with valid_second of 0 or less, get the overdue label and the faded
            // colour, and their state is not changed here.
            giftInstallBtn.getTextView().setText(R.string.gift_overdue);
            setTextViewColor(
                    giftInstallBtn.getTextView(),
                    R.color.score_tag_bg30,
                    context.getResources().getColor(android.R.color.white),
                    true);
        } else if (gift.getPrice()>0) {
            // Priced gifts show the price while codes remain, or the drew-out label otherwise;
            // neither case changes the gift's state.
            if (gift.getRemnant_code()>0) {
                giftInstallBtn.getTextView().setText("￥ "+gift.getPrice());
                setTextViewColor(
                        giftInstallBtn.getTextView(),
                        R.color.score_tag_bg30,
                        context.getResources().getColor(android.R.color.white),
                        true);
            }else {
                giftInstallBtn.getTextView().setText(R.string.gift_drew_out);
                setTextViewColor(
                        giftInstallBtn.getTextView(),
                        R.color.score_tag_bg30,
                        context.getResources().getColor(android.R.color.white),
                        true);
            }
        } else if (gift.getRemnant_code() > 0) {
            // Grant type 1 hides the button and marks the gift with state 6.
            if (gift.getGrant_type()==1) {
                giftInstallBtn.setVisibility(View.GONE);
                gift.setState(6);
            } else if (gift.getGrant_type()==2&&!gift.isComplete()) {
                // Grant type 2 that is not yet complete shows draw in the faded colour and removes
                // the text view's click listener.
                gift.setState(2);
                giftInstallBtn.getTextView().setOnClickListener(null);
                giftInstallBtn.getTextView().setText(R.string.gift_draw);
                setTextViewColor(
                        giftInstallBtn.getTextView(),
                        R.color.score_tag_bg30,
                        context.getResources().getColor(android.R.color.white),
                        true);
            } else if (String.valueOf(-2).equals(gift.getType())) {
                // Type "-2" is compared as a string and hides the button like grant type 1.
                giftInstallBtn.setVisibility(View.GONE);
                gift.setState(6);
            }else{
                // The normal free case: state 2, the draw label in the full colour, and the button
                // listener registered again with isBtnClick = true.
                gift.setState(2);
                giftInstallBtn.getTextView().setText(R.string.gift_draw);
                setTextViewColor(
                        giftInstallBtn.getTextView(),
                        R.color.score_tag_bg,
                        context.getResources().getColor(android.R.color.white),
                        true);

                RxViewUtils.click(giftInstallBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != callBack) {
                            callBack.onClickGiftEvent(gift,true);
                        }
                    }
                });

            }

        } else if (gift.isWash_switch()){
            // Reached only when no codes remain and the wash switch is on: state 5, the lot label,
            // and the lot-times text refreshed from wash_times.
            gift.setState(5);
            giftInstallBtn.getTextView().setText(R.string.gift_lot);
            giftTvLotTimes.setText(String.format(context.getString(R.string.gift_lot_times),gift.getWash_times()));
            setTextViewColor(
                    giftInstallBtn.getTextView(),
                    R.color.score_tag_bg,
                    context.getResources().getColor(android.R.color.white),
                    true);
        }else{
            // No codes and no wash switch: state 4, the drew-out label, and the text view's
            // listener removed.
            gift.setState(4);
            giftInstallBtn.getTextView().setText(R.string.gift_drew_out);
            setTextViewColor(giftInstallBtn.getTextView(),
                    R.color.score_tag_bg30,
                    context.getResources().getColor(android.R.color.white),
                    true);
            giftInstallBtn.getTextView().setOnClickListener(null);
        }

        // Hidden by default; only the non-lot path below with a non-empty activity tag shows it
        // again.
        giftTvConditions.setVisibility(View.GONE);
        // State 5 replaces the progress block with the lot-times line and spaces the title, lot
        // times and description at 16 or 18, 2 and 4 dp.
        if (gift.getState() == 5) {
            giftTvLotTimes.setVisibility(View.VISIBLE);
            giftRlDiliverProgress.setVisibility(View.GONE);

            LinearLayout.LayoutParams lotTimesLayout = (LinearLayout.LayoutParams) giftTitleLl.getLayoutParams();
            lotTimesLayout.topMargin = WindowUtil.dip2px(context,isSmall?16:18);
            giftTitleLl.setLayoutParams(lotTimesLayout);

            lotTimesLayout = (LinearLayout.LayoutParams) giftTvLotTimes.getLayoutParams();
            lotTimesLayout.topMargin = WindowUtil.dip2px(context,2);
            giftTvLotTimes.setLayoutParams(lotTimesLayout);

            lotTimesLayout = (LinearLayout.LayoutParams) giftDescTv.getLayoutParams();
            lotTimesLayout.topMargin = WindowUtil.dip2px(context,4);
            giftDescTv.setLayoutParams(lotTimesLayout);
        } else {
            giftTvLotTimes.setVisibility(View.GONE);
            giftRlDiliverProgress.setVisibility(View.VISIBLE);
            // A non-empty activity tag shows the condition line and sets the margins for the
            // title, the tag, the bar, the progress text and the description in turn.
            if (!TextUtils.isEmpty(gift.getGift_activity_tag())) {
                giftTvConditions.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lotTimesLayout = (LinearLayout.LayoutParams) giftTitleLl.getLayoutParams();
                lotTimesLayout.topMargin = WindowUtil.dip2px(context,isSmall?16:18);
                giftTitleLl.setLayoutParams(lotTimesLayout);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftTvConditions.getLayoutParams();
                layoutParams.topMargin = WindowUtil.dip2px(context,2);
                giftTvConditions.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) giftPbDiliverProgress.getLayoutParams();
                layoutParams.topMargin = WindowUtil.dip2px(context,6);
                giftPbDiliverProgress.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) giftTvDiliverProgress.getLayoutParams();
                layoutParams.topMargin = WindowUtil.dip2px(context,4);
                giftTvDiliverProgress.setLayoutParams(layoutParams);


                lotTimesLayout = (LinearLayout.LayoutParams) giftDescTv.getLayoutParams();
                lotTimesLayout.topMargin = WindowUtil.dip2px(context,1);
                giftDescTv.setLayoutParams(lotTimesLayout);

                // The condition line was just made visible, so this depends only on the bar's
                // visibility; when true, the title margin drops from 16 or 18 to 8 or 11 dp to fit
                // the extra line.
                if (giftTvConditions.getVisibility() == View.VISIBLE && giftPbDiliverProgress.getVisibility() == View.VISIBLE){
                    lotTimesLayout = (LinearLayout.LayoutParams) giftTitleLl.getLayoutParams();
                    lotTimesLayout.topMargin = WindowUtil.dip2px(context,isSmall?8:11);
                    giftTitleLl.setLayoutParams(lotTimesLayout);
                }
            }else{
                // Without a tag, the title keeps 16 or 18 dp and the description gets a wider 8 dp
                // gap in place of the missing line.
                LinearLayout.LayoutParams lotTimesLayout = (LinearLayout.LayoutParams) giftTitleLl.getLayoutParams();
                lotTimesLayout.topMargin = WindowUtil.dip2px(context,isSmall?16:18);
                giftTitleLl.setLayoutParams(lotTimesLayout);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftPbDiliverProgress.getLayoutParams();
                layoutParams.topMargin = WindowUtil.dip2px(context,6);
                giftPbDiliverProgress.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) giftTvDiliverProgress.getLayoutParams();
                layoutParams.topMargin = WindowUtil.dip2px(context,4);
                giftTvDiliverProgress.setLayoutParams(layoutParams);

                lotTimesLayout = (LinearLayout.LayoutParams) giftDescTv.getLayoutParams();
                lotTimesLayout.topMargin = WindowUtil.dip2px(context,8);
                giftDescTv.setLayoutParams(lotTimesLayout);
            }
        }
    }

    /**
     * Every call also forces a 12 sp text size, so button text follows the user's font scale,
     * unlike the dip-sized texts set in initView.
     */
    private void setTextViewColor(TextView view, int backgroundColorId,
                                  int textColor, boolean showStroke) {
        ButtomUtils.setBackgroundAndTextColor(view, backgroundColorId, showStroke);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * With no callback set, row and button taps do nothing.
     */
    public void setCallBack(GiftViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    /**
     * Takes effect on the next updateView, which performs the tap once the button is set up.
     */
    public void setNeedClick() {
        needClick = true;
    }

}
