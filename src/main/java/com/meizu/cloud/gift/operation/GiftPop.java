/*
 * Shows a gift popup near the bottom of an Activity and keeps it in step with the gift held by a
 * GiftOperation. The popup has two faces in one layout: a front card bound at construction, and a
 * flip card bound only when showPop opens the window for states 2, 5 or 6. updateDynamicView draws
 * either face from the gift's state, and the card animations in AnimatorUtil move between the
 * faces. Button taps go through btnOperation back to the GiftOperation, which requests, copies or
 * installs. A one-second countdown lowers the gift's valid seconds, and any dismissal stops that
 * countdown, cancels the animation and resets the host window's dim and alpha.
 */
package com.meizu.cloud.gift.operation;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.AnimatorUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.RoundCornerProgressButton;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsInfo;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.util.RxViewUtils;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Create it through from(Context, GiftOperation). The context must be an Activity for inflation
 * and window access, and it must be a BaseActivity once a countdown starts, because setUpdateTimer
 * casts it to bind the timer to the activity's destroy event.
 */
public final class GiftPop implements View.OnClickListener {


    private int pos;
    /**
     * Cached reference to the operation's gift, refreshed in showPop. The countdown changes its
     * valid seconds and remnant code on this object.
     */
    private Gift gift;
    private Context context;
    private View popupView;
    /**
     * Front-card views, bound once in initView from the inflated layout.
     */
    private RoundCornerProgressButton giftBtn;
    private TextView giftTipsTv;
    private TextView giftTitleTv;
    private TextView giftSpecialTipTv;
    private TextView giftDetailsTv;
    private TextView giftTipUseAsapTv;
    private TextView giftCodeTv;
    private TextView remainTimeTv;
    private TextView remainTimeFlipTv;
    private ImageView giftCloseIv;
    private ImageView giftIm;
    /**
     * Flip-card views stay null until showPop calls initFlipView, which is why every method that
     * touches them first checks giftFlipRl for null.
     */
    private RoundCornerProgressButton giftFlipBtn;
    private TextView giftTipsFlipTv;
    private TextView giftTitleFlipTv;
    private TextView giftSpecialTipFlipTv;
    private TextView giftDetailsFlipTv;
    private TextView giftTipUseAsapFlipTv;
    private TextView giftCodeFlipTv;
    private ImageView giftFlipIm;
    private RelativeLayout giftFlipRl;
    private RelativeLayout giftRl;
    private PopupWindow popupWindow;
    /**
     * Holds the countdown subscription. setUpdateTimer clears it before adding, so at most one
     * timer ticks at a time.
     */
    private CompositeDisposable compositeDisposable;
    private boolean isFlip = false;
    private GiftOperation giftOperation;
    /**
     * Card animation started on show or in flipSet. It is kept so onDismiss can cancel it when the
     * window goes away.
     */
    private AnimatorSet mAnimatorSet;
    private AnimatorUtil animatorUtil;

    /**
     * Order matters here. The gift must be read before initView because initView renders the front
     * card from it, and initPopView must run first so popupView exists to bind against.
     */
    private GiftPop(Context context, GiftOperation operation) {
        this.compositeDisposable = new CompositeDisposable();
        this.context = context;
        this.giftOperation = operation;
        this.gift = this.giftOperation.getGift();
        this.pos = this.giftOperation.getGift().getPos();
        this.animatorUtil = new AnimatorUtil();
        this.initPopView();
        this.initView(this.popupView);
    }

    public static GiftPop from(final Context context, final GiftOperation operation) {
        return new GiftPop(context, operation);
    }

    private void initPopView() {
        //初始化
        this.popupView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.gift_layout, null);
        this.popupWindow = new PopupWindow(this.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets the popup take key input and close on a touch
        // outside it. A background drawable is set because on older platform versions a
        // PopupWindow without one does not dismiss on outside touches or back presses.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal path, including dismiss() and outside touches, so the
                // countdown and the animation are stopped here rather than in dismiss().
                GiftPop.this.releaseComposeSubscription();
                if (GiftPop.this.mAnimatorSet != null) {
                    GiftPop.this.mAnimatorSet.cancel();
                }

                // Undoes dimming of the host window. It clears the dim flag and writes alpha back
                // only when it differs from 1, which avoids a needless attributes update.
                Window window = ((Activity) GiftPop.this.context).getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    if (lp.alpha != 1.0F) {
                        lp.alpha = 1.0F;
                        ((Activity) GiftPop.this.context).getWindow().setAttributes(lp);
                    }

                }
            }
        });
    }

    /**
     * Binds the front card and renders it at once with firstIn true, so the popup has content
     * before showPop runs. The main button's click is attached to its surrounding container
     * through RxViewUtils, and it passes the front button's id to btnOperation.
     */
    private void initView(View view) {
        this.giftRl = (RelativeLayout) view.findViewById(R.id.gift_rl);

        this.giftIm = (ImageView) view.findViewById(R.id.gift_im);
        this.remainTimeTv = (TextView) view.findViewById(R.id.remain_time_tv);
        this.giftTitleTv = (TextView) view.findViewById(R.id.gift_title_tv);
        this.giftTitleTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.giftSpecialTipTv = (TextView) view.findViewById(R.id.gift_special_tip_tv);
        this.giftDetailsTv = (TextView) view.findViewById(R.id.gift_details_tv);
        this.giftCodeTv = (TextView) view.findViewById(R.id.gift_code_tv);
        this.giftBtn = (RoundCornerProgressButton) view.findViewById(R.id.gift_btn);
        View giftBtnRl = view.findViewById(R.id.rl_gift_btn);
        this.giftBtn.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.giftTipsTv = (TextView) view.findViewById(R.id.gift_tips_tv);
        this.giftTipUseAsapTv = (TextView) view.findViewById(R.id.gift_tip_use_asap);
        RxViewUtils.click(giftBtnRl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftPop.this.btnOperation(R.id.gift_btn);
            }
        });
        this.giftCloseIv = (ImageView) view.findViewById(R.id.gift_close_iv);
        // The close icon reuses this class's onClick, which reacts only to the close icon's id.
        this.giftCloseIv.setOnClickListener(this);

        updateDynamicView(this.giftRl, this.giftIm, this.giftTitleTv, this.giftSpecialTipTv, this.giftDetailsTv, this.giftCodeTv, this.giftTipsTv, this.remainTimeTv, this.giftTipUseAsapTv, this.giftBtn, true);
    }

    /**
     * Binds the flip card when it is first needed. The card ends hidden, so showPop must render it
     * and then make it visible. Its click passes the flip button's id, which btnOperation needs
     * before it will start a state-5 draw.
     */
    private void initFlipView(View view) {
        this.giftFlipRl = (RelativeLayout) view.findViewById(R.id.gift_flip_rl);
        this.giftFlipIm = (ImageView) view.findViewById(R.id.gift_flip_im);
        this.remainTimeFlipTv = (TextView) view.findViewById(R.id.remain_time_flip_tv);
        this.giftTitleFlipTv = (TextView) view.findViewById(R.id.gift_title_flip_tv);
        this.giftTitleFlipTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.giftSpecialTipFlipTv = (TextView) view.findViewById(R.id.gift_flip_special_tip_tv);
        this.giftDetailsFlipTv = (TextView) view.findViewById(R.id.gift_details_flip_tv);
        this.giftCodeFlipTv = (TextView) view.findViewById(R.id.gift_code_flip_tv);
        this.giftFlipBtn = (RoundCornerProgressButton) view.findViewById(R.id.gift_flip_btn);
        final View giftFlipBtnRl = view.findViewById(R.id.rl_gift_flip);
        this.giftFlipBtn.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.giftTipsFlipTv = (TextView) view.findViewById(R.id.gift_tips_flip_tv);
        this.giftTipUseAsapFlipTv = (TextView) view.findViewById(R.id.gift_tip_use_flip_asap);
        RxViewUtils.click(giftFlipBtnRl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftPop.this.btnOperation(R.id.gift_flip_btn);
            }
        });

        this.giftFlipRl.setVisibility(View.GONE);
    }

    /**
     * Refreshes the gift, then either opens the window or updates the one already open. It returns
     * this for chaining, or null when no view was inflated.
     */
    public GiftPop showPop() {
        this.giftRl.setVisibility(View.VISIBLE);
        if (this.popupView == null) {
            return null;
        } else {
            this.gift = this.giftOperation.getGift();
            if (!this.popupWindow.isShowing()) {
                // Opened at the bottom, centred horizontally and raised by 90dp, converted to
                // pixels for the screen density.
                this.popupWindow.showAtLocation(this.popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, WindowUtil.dip2px(this.context, 90.0F));
                // For states 2, 5 and 6 the flip card is shown face-up, while the front card is
                // turned 180 degrees and hidden, ready for a later flip. Any other state shows the
                // front card directly.
                if (this.gift.getState() == 2 || this.gift.getState() == 5 || this.gift.getState() == 6) {
                    this.giftRl.setRotationY(180.0F);
                    this.giftRl.setVisibility(View.INVISIBLE);
                    this.initFlipView(this.popupView);
                    this.updateDynamicView(this.giftFlipRl, this.giftFlipIm, this.giftTitleFlipTv, this.giftSpecialTipFlipTv, this.giftDetailsFlipTv, this.giftCodeFlipTv, this.giftTipsFlipTv, this.remainTimeFlipTv, this.giftTipUseAsapFlipTv, this.giftFlipBtn, true);
                    this.giftFlipRl.setVisibility(View.VISIBLE);
                    this.giftFlipRl.setRotationY(0.0F);
                    this.mAnimatorSet = this.animatorUtil.cardChange(this.giftFlipRl, (Activity) this.context);
                } else {

                    updateDynamicView(this.giftRl, this.giftIm, this.giftTitleTv, this.giftSpecialTipTv, this.giftDetailsTv, this.giftCodeTv, this.giftTipsTv, this.remainTimeTv, this.giftTipUseAsapTv, this.giftBtn, true);
                }
            }
            //不是第一次进入
            else {
                // On a repeat call while the window is open, the front card is revealed and
                // redrawn with firstIn false only when the flip card is the visible face and the
                // gift is now in state 3 or 5. Otherwise nothing is redrawn.
                if (this.giftFlipRl != null && this.giftFlipRl.getVisibility() == View.VISIBLE && (this.gift.getState() == 3 || this.gift.getState() == 5)) {
                    this.giftRl.setVisibility(View.VISIBLE);
                    updateDynamicView(this.giftRl, this.giftIm, this.giftTitleTv, this.giftSpecialTipTv, this.giftDetailsTv, this.giftCodeTv, this.giftTipsTv, this.remainTimeTv, this.giftTipUseAsapTv, this.giftBtn, false);
                }
            }
            return this;
        }
    }

    /**
     * When the flip card is showing, flipChange animates from it to the front card. Otherwise the
     * front card is set face-up and given the card animation, and that set is kept so it can be
     * cancelled on dismiss.
     */
    public void flipSet() {
        if (this.giftFlipRl != null && this.giftFlipRl.getVisibility() == View.VISIBLE) {
            this.animatorUtil.flipChange(this.giftFlipRl, this.giftRl);
        } else {
            this.giftRl.setRotationY(0.0F);
            this.mAnimatorSet = this.animatorUtil.cardChange(this.giftRl, (Activity) this.context);
        }
    }


    /***
     * 更新礼包状态
     */
    private void updateDynamicView(RelativeLayout rl, ImageView gameGiftPopIconIm, TextView titleTv, TextView specialTipTv, TextView desTv, TextView copyTv, TextView timeIntroductionTv, TextView timeTv, TextView giftTipUseAsapTv, RoundCornerProgressButton giftBtn, Boolean firstIn) {
        // Renders one face from the current gift. Callers pass in that face's views, so the same
        // logic draws both the front and flip cards. firstIn true with no earlier button click
        // shows the activity tag, and redraws pass false. Alpha is reset to 1 first because states
        // 2 and 4 may have left the button at 0.7.
        giftBtn.setAlpha(1f);
        titleTv.setText(this.gift.getName());
        desTv.setText(this.gift.getContent());
        // A positive validity restarts the one-second countdown and shows the formatted remainder.
        // Each call with positive seconds replaces any running timer rather than adding a second
        // one.
        if (this.gift.getValid_second() > 0) {
            setUpdateTimer();
            timeTv.setText(this.giftRemainTimeFormat(this.gift.getValid_second()));
        } else {
            //过期
            timeTv.setText(context.getString(R.string.gift_overdue));
            // The expired text takes its size from the button-size dimension, read in pixels and
            // applied in pixels.
            timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.gift_details_btn_size));
        }

        // State is read again from the operation's gift here, while the text fields above come
        // from the cached gift.
        int state = this.giftOperation.getGift().getState();
        //已领用
        if (state == 3) {
            // A non-empty package name whose package is not installed switches the button to the
            // install label. An empty package name always gives the copy-and-enter label.
            if (!TextUtils.isEmpty(this.gift.getPackage_name()) && PackageManagerHelper.queryPackageInfoByPackageName(this.context, this.gift.getPackage_name()) == null) {
                giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_install_and_use));
            } else {
                giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_copy_and_in));
            }
            giftTipUseAsapTv.setVisibility(View.GONE);

            specialTipTv.setVisibility(View.VISIBLE);
            //游戏内交付
            if (String.valueOf(-2).equals(this.gift.getType())) {
                specialTipTv.setText(R.string.gift_tip_delived_in_game);
            } else if (this.gift.isWash()) {
                long remainMillisecond;
                // The wash limit is treated as minutes. A receive time of 0 means the whole limit
                // remains; otherwise the remainder is receive time plus limit × 60,000 ms minus
                // now.
                long obtainTime = this.gift.getReceive_time();
                if (obtainTime == 0) {
                    remainMillisecond = this.gift.getWash_time_limit() * (1000 * 60);
                } else {
                    //单位转为毫秒
                    remainMillisecond = obtainTime + this.gift.getWash_time_limit() * (1000 * 60) - System.currentTimeMillis();
                }
                // Above 59 minutes the tip shows whole hours rounded up. For example, 90 minutes
                // is 5,400,000 ms, which leaves 1,800,000 ms after whole hours, so it shows 1 + 1
                // = 2 hours; exactly 60 minutes divides evenly and shows 1.
                if (remainMillisecond > TimeUnit.MINUTES.toMillis(59)) {
                    long remainHour = remainMillisecond % TimeUnit.HOURS.toMillis(1) != 0 ? remainMillisecond / TimeUnit.HOURS.toMillis(1) + 1 : remainMillisecond / TimeUnit.HOURS.toMillis(1);

                    specialTipTv.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), remainHour));
                } else if (remainMillisecond > 0) {
                    long remainMinute = remainMillisecond % TimeUnit.MINUTES.toMillis(1) != 0 ? remainMillisecond / TimeUnit.MINUTES.toMillis(1) + 1 : remainMillisecond / TimeUnit.MINUTES.toMillis(1);
                    specialTipTv.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), remainMinute));
                } else {
                    specialTipTv.setText(context.getString(R.string.gift_tip_use_time_limit_already_recycled));
                }
            } else {
                specialTipTv.setText("");
            }

            giftBtn.setCurrentTextColor(this.context.getResources().getColor(com.meizu.open.pay.R.color.white));
            giftBtn.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
            giftBtn.setEnabled(true);
            // State 3 always shows the code and the usage direction, each after its label.
            copyTv.setVisibility(View.VISIBLE);
            timeIntroductionTv.setVisibility(View.VISIBLE);
            copyTv.setText(this.context.getResources().getString(R.string.gift_got_code) + this.gift.getCode());
            timeIntroductionTv.setText(this.context.getResources().getString(R.string.gift_got_tip) + this.gift.getDirection());
        } else {
            // Every state other than 3 starts with the code and direction hidden. Only state 5,
            // after a click or on a redraw, brings them back.
            copyTv.setVisibility(View.GONE);
            timeIntroductionTv.setVisibility(View.GONE);
            gameGiftPopIconIm.setBackgroundResource(R.drawable.game_gift_popupwindow_background);
            //未抽取
            if (state == 2) {
                giftTipUseAsapTv.setVisibility(View.GONE);
                // The activity tag appears only on the first render before any button click.
                if (!this.giftOperation.getBtnClick() && firstIn) {
                    specialTipTv.setText(this.gift.getGift_activity_tag());
                } else {
                    specialTipTv.setText("");
                }
                if (!TextUtils.isEmpty(this.gift.getPackage_name()) && PackageManagerHelper.queryPackageInfoByPackageName(this.context, this.gift.getPackage_name()) == null) {
                    giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_install_and_gain));
                } else {
                    giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_draw));
                }
                //还未开抽
                if (!TextUtils.isEmpty(this.gift.getGift_activity_tag()) && !this.gift.isComplete()) {
                    giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_draw));
                    giftBtn.setCurrentTextColor(this.context.getResources().getColor(com.meizu.open.pay.R.color.white));
                    giftBtn.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
                    giftBtn.setEnabled(false);
                    giftBtn.setAlpha(0.7f);
                } else {
                    giftBtn.setCurrentTextColor(this.context.getResources().getColor(com.meizu.open.pay.R.color.white));
                    giftBtn.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
                    giftBtn.setEnabled(true);
                    giftBtn.setAlpha(1f);
                }
            } else if (state == 5) {
                ((RelativeLayout.LayoutParams) titleTv.getLayoutParams()).topMargin = WindowUtil.dip2px(this.context, 7.0F);
                //安装领取
                if (!TextUtils.isEmpty(this.gift.getPackage_name()) && PackageManagerHelper.queryPackageInfoByPackageName(this.context, this.gift.getPackage_name()) == null) {
                    // An uninstalled package gives the install-and-draw label and leaves the code
                    // and direction hidden.
                    giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_install_and_lot));
                } else {
                    // After the button was clicked, or on a redraw, the result is shown: code,
                    // direction, the wash-times tip and a copy-and-enter button. Before that, only
                    // the draw label appears.
                    if (this.giftOperation.getBtnClick() || !firstIn) {
                        copyTv.setVisibility(View.VISIBLE);
                        giftTipUseAsapTv.setVisibility(View.VISIBLE);
                        timeIntroductionTv.setVisibility(View.VISIBLE);
                        copyTv.setText(this.context.getResources().getString(R.string.gift_got_code) + this.gift.getCode());
                        timeIntroductionTv.setText(this.context.getResources().getString(R.string.gift_got_tip) + this.gift.getDirection());
                        specialTipTv.setText(context.getString(R.string.gift_tip_lot_times, this.gift.getCode_wash_times()));
                        giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_copy_and_in));
                        //还未反转抽的
                    } else {
                        giftTipUseAsapTv.setVisibility(View.GONE);
                        giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_lot));
                    }
                }
                //已抢完
            } else if (state == 4) {
                if (!this.giftOperation.getBtnClick() && firstIn) {
                    specialTipTv.setText(this.gift.getGift_activity_tag());
                } else {
                    specialTipTv.setText("");
                }
                giftTipUseAsapTv.setVisibility(View.GONE);
                // State 4 disables the button at 0.7 alpha whatever the install state, and hides
                // the use-soon tip.
                giftBtn.setCurrentText(this.context.getResources().getString(R.string.gift_drew_out));
                giftBtn.setCurrentTextColor(this.context.getResources().getColor(com.meizu.open.pay.R.color.white));
                giftBtn.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
                giftBtn.setEnabled(false);
                giftBtn.setAlpha(0.7f);
            }
            //已过期
            if (state == 6) {
                // State 6 removes the button from the layout instead of disabling it. This check
                // sits outside the chain above, but state holds one value, so only state 6 reaches
                // it.
                giftBtn.setVisibility(View.GONE);
                specialTipTv.setVisibility(View.VISIBLE);
                if (!this.giftOperation.getBtnClick() && firstIn) {
                    specialTipTv.setText(this.gift.getGift_activity_tag());
                } else {
                    specialTipTv.setText("");
                }
            }
        }
    }

    /**
     * Puts the request-error title on the visible face and hides time, details, code and tips. The
     * flip card is used when it is visible; otherwise the front card is shown with the default
     * icon background. The title margin is reset to the dimension because state-5 rendering sets
     * it to 7dp.
     */
    public void request2Error() {
        if (this.giftFlipRl != null && this.giftFlipRl.getVisibility() == View.VISIBLE) {
            ((RelativeLayout.LayoutParams) giftTitleFlipTv.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.gift_details_popupwindow_title_topmargin);
            this.giftTitleFlipTv.setText(this.context.getResources().getString(R.string.gift_request_error));
            this.remainTimeFlipTv.setVisibility(View.GONE);
            this.giftDetailsFlipTv.setVisibility(View.GONE);
            this.giftCodeFlipTv.setVisibility(View.GONE);
            this.giftTipsFlipTv.setVisibility(View.GONE);
        } else {
            this.giftRl.setVisibility(View.VISIBLE);
            this.giftIm.setBackgroundResource(R.drawable.game_gift_popupwindow_background);
            ((RelativeLayout.LayoutParams) giftTitleTv.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.gift_details_popupwindow_title_topmargin);
            this.giftTitleTv.setText(this.context.getResources().getString(R.string.gift_request_error));
            this.remainTimeTv.setVisibility(View.GONE);
            this.giftDetailsTv.setVisibility(View.GONE);
            this.giftCodeTv.setVisibility(View.GONE);
            this.giftTipsTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.gift_close_iv == id) {
            this.dismiss();
        }

    }

    /**
     * Decides a tap's effect from the network and then from the gift state. Without a network it
     * dismisses and shows an alert, and a gift whose name equals the request-error text only
     * dismisses. In states 2, 3 and 5 an uninstalled package goes to installAndGainGift and
     * dismisses; other states do nothing.
     */
    private void btnOperation(int btnId) {
        Gift gift = this.giftOperation.getGift();
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            this.dismiss();
            AlertUtil.showDialog(this.context, this.context.getString(R.string.nonetwork));
        } else if (gift != null && gift.getName().equals(this.context.getResources().getString(R.string.gift_request_error))) {
            this.dismiss();
        } else {
            if (null != gift) {
                int state = gift.getState();
                //已领用
                if (state == 3) {
                    //有安装包
                    if (!TextUtils.isEmpty(gift.getPackage_name()) && PackageManagerHelper.queryPackageInfoByPackageName(this.context, gift.getPackage_name()) == null) {
                        this.giftOperation.installAndGainGift();
                        this.dismiss();
                    } else {
                        // With the package installed, or with no package name, it copies the code
                        // and opens the game without dismissing.
                        this.giftOperation.copyAndOpenGame();
                    }
                }
                //完成--反转抽
                if (state == 5) {
                    //有安装包
                    if (!TextUtils.isEmpty(gift.getPackage_name()) && PackageManagerHelper.queryPackageInfoByPackageName(this.context, gift.getPackage_name()) == null) {
                        this.giftOperation.installAndGainGift();
                        this.dismiss();
                    } else {
                        //未反转
                        if (!this.giftOperation.getBtnClick() && R.id.gift_flip_btn == btnId) {
                            this.giftOperation.onRequestGiftCode(5, giftOperation.getTabName(),
                                    gift.getPos(), StatisticsInfo.GIFT_OBTAIN_LOCATION.GIFT_POP_WINDOW);
                            handleWelfareGiftObtainEvent(gift);
                        } else {
                            this.giftOperation.copyAndOpenGame();
                        }
                    }
                }
                //未抽
                if (state == 2) {
                    //有安装包
                    if (!TextUtils.isEmpty(gift.getPackage_name()) && PackageManagerHelper.queryPackageInfoByPackageName(this.context, gift.getPackage_name()) == null) {
                        this.giftOperation.installAndGainGift();
                        this.dismiss();
                    } else {
                        // State 2 requests a code with no click or button check, then logs the
                        // obtain event.
                        this.giftOperation.onRequestGiftCode(2,
                                giftOperation.getTabName(), gift.getPos(), StatisticsInfo.GIFT_OBTAIN_LOCATION.GIFT_POP_WINDOW);
                        handleWelfareGiftObtainEvent(gift);
                    }
                }
            }
        }

    }

    /**
     * Tags the gift with the current tab name before building the detail map, so the logged event
     * carries it. The event goes only to the UXIP channel under the view controller's page name,
     * and records the popup as the location and a click as the action.
     */
    private void handleWelfareGiftObtainEvent(Gift gift) {
        gift.setTabName(giftOperation.getTabName());
        StatisticsManager.instance().onEventOnlyForUXIP("gift_obtain",
                this.giftOperation.getViewController().getStatisticWdmPageName(), StatisticsUtil.buildDetailGiftObtainMap(gift, StatisticsInfo.GIFT_OBTAIN_LOCATION.GIFT_POP_WINDOW,
                        StatisticsInfo.GIFT_CLICK_ACTION_TYPE.CLICK));
    }

    /**
     * Starts a one-second tick on the computation scheduler, delivered on the main thread and
     * disposed when the activity is destroyed. skipWhile drops ticks only until the validity is
     * first non-negative; after that every tick is delivered. Errors are ignored by the empty
     * handler.
     */
    private void setUpdateTimer() {
        this.releaseComposeSubscription();
        this.compositeDisposable.add(Observable.interval(1000L, TimeUnit.MILLISECONDS).skipWhile(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) throws Exception {
                return GiftPop.this.gift.getValid_second() < 0;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).compose(((BaseActivity) GiftPop.this.context).bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                //过期重置状态
                if (GiftPop.this.gift.getValid_second() <= 0) {
                    GiftPop.this.gift.setRemnant_code(-1);
                    GiftPop.this.updateDynamicView(GiftPop.this.giftRl, GiftPop.this.giftIm, GiftPop.this.giftTitleTv, GiftPop.this.giftSpecialTipTv, GiftPop.this.giftDetailsTv, GiftPop.this.giftCodeTv, GiftPop.this.giftTipsTv, GiftPop.this.remainTimeTv, GiftPop.this.giftTipUseAsapTv, GiftPop.this.giftBtn, true);
                }
                // Each tick lowers the value before displaying it. For example, 61 becomes 60 and
                // shows as one minute and zero seconds, and 0 becomes -1, which formats as the
                // expired text.
                GiftPop.this.gift.setValid_second(GiftPop.this.gift.getValid_second() - 1L);
                // Only the visible face's time view is updated.
                if (GiftPop.this.giftFlipRl != null && GiftPop.this.giftFlipRl.getVisibility() == View.VISIBLE) {
                    if (GiftPop.this.remainTimeFlipTv != null)
                        GiftPop.this.remainTimeFlipTv.setText(GiftPop.this.giftRemainTimeFormat(GiftPop.this.gift.getValid_second()));
                } else {
                    if (GiftPop.this.remainTimeTv != null)
                        GiftPop.this.remainTimeTv.setText(GiftPop.this.giftRemainTimeFormat(GiftPop.this.gift.getValid_second()));
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }


    /**
     * PopupWindow.dismiss fires the dismiss listener, so this path also stops the countdown and
     * restores the host window.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * clear disposes the subscriptions but leaves the container usable, so setUpdateTimer can add
     * a new one afterwards.
     */
    public void releaseComposeSubscription() {
        if (this.compositeDisposable != null) {
            this.compositeDisposable.clear();
        }

    }

    /**
     * 把礼包剩余时间格式化
     */
    private String giftRemainTimeFormat(long time) {
        // Builds the text as the remain-time prefix, then days, hours and minutes when each is
        // nonzero, and seconds always. For example, 90,061 s gives 1 day, then 3,661 s left gives
        // 1 hour, 61 s gives 1 minute, and 1 second remains. Negative input gives the expired
        // text, and 0 gives just 0 seconds.
        if (time < 0) return this.context.getString(R.string.gift_overdue);
        String result = this.context.getString(R.string.gift_remain_time);
        //天
        long day = time / (3600 * 24);
        if (day > 0) {
            result += day + this.context.getString(R.string.simplified_day);
        }
        long leftSeconds = time - day * 3600 * 24;
        //时
        long hour = leftSeconds / 3600;
        if (hour > 0) {
            result += hour + this.context.getString(R.string.simplified_hour);
        }
        leftSeconds = leftSeconds - hour * 3600;
        //分
        long minute = leftSeconds / 60;
        if (minute > 0) {
            result += minute + this.context.getString(R.string.simplified_min);
        }
        leftSeconds = leftSeconds - minute * 60;
        //秒
        result += leftSeconds + this.context.getString(R.string.simplified_second);
        return result;
    }
}
