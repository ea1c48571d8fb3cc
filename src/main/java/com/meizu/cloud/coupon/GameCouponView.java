/*
 * Binds a coupon card layout to either a claimable coupon item or a coupon the user already owns.
 * It styles the value, unit, colours and claim button by whether the coupon is a discount or a
 * fixed reduction. Tapping the claim button puts the item into its grepping state, may log
 * statistics, and asks the CouponRequester to claim it. The result comes back through
 * onResponseCallback, which restyles the button and posts a CouponReceivedEvent. currentItem keeps
 * the last tapped coupon so that a SyncTokenAction on the bus can refresh the token and retry the
 * claim. createView must run before updateView, and the context must be a BaseActivity.
 */
package com.meizu.cloud.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.event.CouponReceivedEvent;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.CouponEventsInfo;
import com.meizu.cloud.app.request.structitem.CouponFeeInfo;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.request.structitem.MyCouponStructItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.NightModeUtils;
import com.meizu.cloud.app.utils.TranslucentBgTouchListener;
import com.meizu.cloud.app.utils.popup.Popup;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.coupon.business.CouponRequester;
import com.meizu.cloud.coupon.popup.CouponProvider;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.RxViewUtils;
import com.meizu.util.TypefaceUtils;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;

/**
 * 游戏页领取优惠卷
 *
 * @param <T> 游戏页或有券页卡通数据
 */
public class GameCouponView<T extends AbstractStrcutItem> implements CouponRequester.CouponHandlerCallback {

    /**
     * Card root view set by createView; in updateView it receives the popup or dialog click
     * listener.
     */
    public View root;
    private CouponRequester busRequester;
    private String mFromApp;
    private Context mContext;
    private RelativeLayout bgFl;
    private TextView tagIv;
    private TextView discountTv;
    private TextView unitTv;
    private TextView nameTv;
    private TextView decsTv;
    private CirProButton installBtn;
    private ImageView moreIv;
    /**
     * Last coupon whose claim button was tapped; stays null until the first tap. The bus retry and
     * resetGrepBtn's colour choice read it.
     */
    private CouponStructItem currentItem;
    private TextView validityTv;
    private String mPageName;
    private String appName;
    private String tabName;
    private String mSourcePageName;
    /**
     * One-shot flag armed by setNeedClick and consumed at the end of the next updateView.
     */
    private boolean needClick = false;
    private boolean bottomMargin;

    public GameCouponView() {
    }


    public GameCouponView(CouponRequester requester) {
        this.busRequester = requester;
    }

    public void setBusRequester(CouponRequester busRequester) {
        this.busRequester = busRequester;
    }

    /**
     * Inflates with a null parent, so the layout's root params apply only once a caller adds the
     * view. Only this overload attaches the translucent touch feedback.
     */
    public View createView(Context context) {
        this.mContext = context;
        root = LayoutInflater.from(context).inflate(R.layout.game_coupon_item_layout, null);
        root.setOnTouchListener(new TranslucentBgTouchListener());
        initView(root);
        return root;
    }

    /**
     * Reuses a view the caller already inflated, without adding the touch listener.
     */
    public View createView(Context context, View root) {
        this.mContext = context;
        this.root = root;
        initView(root);
        return this.root;
    }

    /**
     * mContext must already be set, since the typeface and the bus subscription below use it.
     */
    private void initView(View view) {
        bgFl = (RelativeLayout) view.findViewById(R.id.bg);
        unitTv = (TextView) view.findViewById(R.id.unit);
        discountTv = (TextView) view.findViewById(R.id.discount);
        discountTv.setTypeface(TypefaceUtils.sfproSemiCondensedBold(this.mContext));
        nameTv = (TextView) view.findViewById(R.id.name);
        tagIv = (TextView) view.findViewById(R.id.tag);
        decsTv = (TextView) view.findViewById(R.id.decs);
        validityTv = (TextView) view.findViewById(R.id.validity);

        installBtn = (CirProButton) view.findViewById(R.id.btnInstall);
        NightModeUtils.setViewNightMode(installBtn, NightModeUtils.MODE_REDUCE_BRIGHTNESS);
        NightModeUtils.setViewNightMode(tagIv, NightModeUtils.MODE_REDUCE_BRIGHTNESS);
        moreIv = (ImageView) view.findViewById(R.id.more_iv);
        // Casts mContext to BaseActivity, so any other context throws here. Each initView call
        // adds one more subscription, which lives until that activity is destroyed.
        initializeCollectCouponEvent();

        // Fixes sizes in dip once the user font scale reaches 1.44, so for example a scale of 1.5
        // does not enlarge them further. Discount and unit sizes are overwritten again whenever
        // setDiscountTv or setReduceCostTv runs.
        if (mContext != null && mContext.getResources().getConfiguration().fontScale >= 1.44f) {
            unitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            decsTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            validityTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

    }

    /**
     * Checks the states in order: grepped first, then claimable, then auto-granted (button
     * hidden), and otherwise an in-flight claim shows the obtaining label. Throws if couponItem is
     * null.
     */
    public void updatePartial(CouponStructItem couponItem) {
        if (couponItem.isGreped()) {
            if (isDiscount(couponItem)) {
                setBtnDiscountGrepped();
            } else {
                setBtnGrepped();
            }
        } else if (couponItem.canGrepCoupon()) {
            if (isDiscount(couponItem)) {
                setBtnDiscount();
            } else {
                resetGrepBtn();
            }
        } else if (couponItem.isAutoGrant()) {
            installBtn.setVisibility(View.GONE);
        } else {
            if (isDiscount(couponItem)) {
                startDiscountGrepingAnim();
            } else {
                startGrepingAnim();
            }
        }
    }

    /**
     * Null-safe at every level, so a null currentItem or missing fee info counts as a
     * fixed-reduction coupon.
     */
    private boolean isDiscount(CouponStructItem couponItem) {
        return couponItem != null && couponItem.award != null && couponItem.award.coupon_fee_info != null && couponItem.award.coupon_fee_info.isDiscount();
    }

    /**
     * Returns early on null input. Only CouponStructItem and MyCouponStructItem are styled; other
     * types only reach the needClick step. The generic statistics maps get postion + 1, while the
     * welfare maps and the requester get the raw postion.
     */
    public void updateView(final Context activity, final T data, int groupPostion, final int postion) {
        if (activity == null || data == null) {
            return;
        }
        if (data instanceof CouponStructItem) {
            tagIv.setVisibility(View.GONE);
            installBtn.setVisibility(View.VISIBLE);
            // Views are reused across items, so the button's visibility, text mode and font are
            // reset on every bind.
            installBtn.showText(true, false);
            installBtn.getTextView().getPaint().setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

            moreIv.setVisibility(View.GONE);
            final CouponStructItem couponItem = (CouponStructItem) data;
            if (couponItem.award != null && couponItem.award.coupon_fee_info != null) {
                updateValidCouponStyle(activity, couponItem.award.coupon_fee_info);
            }
            // endTime is multiplied by 1000L, a long, so the product cannot overflow int. The
            // owned-coupon branch passes end_time unscaled.
            String validityString = String.format(activity.getString(R.string.coupon_deadline), DateUtil.getStandardCurrentTime(couponItem.endTime * 1000L));
            validityTv.setText(validityString);
            // Runs before the width and name-length choices below, because those read the button
            // visibility, and an auto-granted coupon hides the button.
            updatePartial((CouponStructItem) data);
            decsTv.setVisibility(View.GONE);
            if (couponItem.events != null && couponItem.events.size() > 0) {
                decsTv.setVisibility(View.VISIBLE);
                String couponTitle = "";
                // Joins the event values with two spaces, then trims the trailing pair. For
                // example, values "A" and "B" give "A  B".
                for (CouponEventsInfo events : couponItem.events) {
                    couponTitle += events.value + "  ";
                }
                couponTitle = couponTitle.trim();
                decsTv.setText(couponTitle);

                if (installBtn.getVisibility() == View.VISIBLE) {
                    decsTv.setMaxWidth(activity.getResources().getDimensionPixelSize(R.dimen.game_coupon_desc_max_width_1));
                } else {
                    decsTv.setMaxWidth(activity.getResources().getDimensionPixelSize(R.dimen.game_coupon_desc_max_width_2));
                }
            }
            if (installBtn.getVisibility() == View.VISIBLE) {
                // Name limit is 7 characters when the button takes space and 11 without it, with
                // ".." appended by formatTxtLength.
                nameTv.setText(FormatUtil.formatTxtLength(7, couponItem.name, ".."));
            } else {
                nameTv.setText(FormatUtil.formatTxtLength(11, couponItem.name, ".."));
            }
            RxViewUtils.click(installBtn, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Acts only with a network and a claimable item. currentItem is set before the
                    // request so the callback colours and the token retry use this item.
                    if (NetworkUtil.isNetworkAvailable(v.getContext()) && couponItem.canGrepCoupon()) {
                        currentItem = couponItem;
                        if (isDiscount(couponItem)) {
                            startDiscountGrepingAnim();
                        } else {
                            startGrepingAnim();
                        }
                        // The label switches to obtaining before the state is set. A rebind during
                        // the request therefore lands in updatePartial's in-flight branch.
                        couponItem.setGrepping();
                        if (busRequester != null) {
                            // Statistics are logged only when the requester already holds a token,
                            // but the claim request is sent either way.
                            if (!TextUtils.isEmpty(busRequester.getToken())) {
                                // The two welfare page names select the welfare map, which also
                                // carries the aid, account user id and source app.
                                if (!TextUtils.isEmpty(mPageName) &&
                                        (mPageName.equals("Page_welfare_detail") || mPageName.equals("Page_welfare_activity"))) {
                                    StatisticsManager.instance().onEventOnlyForUXIP("coupon_obtain", mPageName,
                                            StatisticsUtil.buildWelfareDetailCouponObtainMap((CouponStructItem) data, data.aid + "", appName, mPageName, MzAccountUtil.getMZAccountUserId(v.getContext().getApplicationContext()),
                                                    postion, mFromApp));
                                } else {
                                    StatisticsManager.instance().onEventOnlyForUXIP("coupon_obtain", mPageName,
                                            StatisticsUtil.buildCouponObtainMap((CouponStructItem) data, appName, mPageName, tabName, groupPostion, postion + 1));
                                }
                            }
                            // The raw position is stored on the requester before the claim request
                            // is made.
                            busRequester.setClickedItemPosBeforeLogin(postion);
                            busRequester.requestGrepCoupon((CouponStructItem) data, GameCouponView.this);
                        }
                    }
                }
            });
            if (busRequester != null) {
                // Overwrites the item's aid with the requester's app id, narrowed to int, so
                // values past the int range wrap. The click handlers read aid only later, at tap
                // time.
                data.aid = Long.valueOf(busRequester.getAppId()).intValue();
            }
            RxViewUtils.click(root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mPageName) &&
                            (mPageName.equals("Page_welfare_detail") || mPageName.equals("Page_welfare_activity"))) {
                        StatisticsManager.instance().onEventOnlyForUXIP("coupon_click", mPageName,
                                StatisticsUtil.buildWelfareDetailCouponClickMap((CouponStructItem) data, data.aid + "", appName, mPageName, mSourcePageName, MzAccountUtil.getMZAccountUserId(v.getContext().getApplicationContext()),
                                        postion, tabName));
                    } else {
                        CouponStructItem couponStructItem = (CouponStructItem) data;
                        StatisticsManager.instance().onEventOnlyForUXIP("coupon_click", mPageName,
                                StatisticsUtil.buildCouponClickMap(couponStructItem, appName, tabName, mPageName, groupPostion, postion + 1));
                    }
                    // exchangeContext casts mContext to Activity. The popup gets fixed dimen sizes
                    // and shows this item in a dialog built by CouponProvider.
                    Popup.with(exchangeContext(mContext))
                            .windowWidth(activity.getResources().getDimensionPixelSize(R.dimen.popup_coupon_layout_with))
                            .windowHeight(activity.getResources().getDimensionPixelSize(R.dimen.popup_coupon_layout_height))
                            .data(data)
                            .fromApp(mFromApp)
                            .fromTab(tabName)
                            .curPageName(mPageName)
                            .asDialog()
                            .clz(CouponProvider.class)
                            .apply()
                            .showPopupView();
                }
            });

        } else if (data instanceof MyCouponStructItem) {
            // Owned coupons never show the claim button.
            installBtn.setVisibility(View.GONE);
            final MyCouponStructItem myCouponItem = (MyCouponStructItem) data;
            final String description = myCouponItem.description;
            // The more icon and the full-text dialog appear only when the measured description is
            // wider than decsTv's current max width. On a reused view, the claimable branch may
            // have set that width.
            if (!TextUtils.isEmpty(description) && decsTv.getPaint().measureText(description) > decsTv.getMaxWidth()) {
                moreIv.setVisibility(View.VISIBLE);
                RxViewUtils.click(root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showMessageDialog(mContext, myCouponItem.description, null, null);
                        StatisticsManager.instance().onEventOnlyForUXIP("coupon_click", "Page_my_coupon",
                                StatisticsUtil.buildMyCouponClickMap(myCouponItem));
                    }
                });
            } else {
                // Clears the listener, so a reused card does not keep the dialog or popup handler
                // from its previous item.
                root.setOnClickListener(null);
                moreIv.setVisibility(View.GONE);
            }
            decsTv.setText(description);
            String validityString = String.format(activity.getString(R.string.coupon_use_deadline), DateUtil.getStandardCurrentTime(myCouponItem.end_time));
            validityTv.setText(validityString);
            // A valid coupon with fee info gets the coloured style, plus the tag when it is about
            // to expire. Any other coupon gets the invalid background and white text.
            if (myCouponItem.isValidate() && myCouponItem.coupon_fee_info != null) {
                if (myCouponItem.isGoingInvalidate) {
                    tagIv.setVisibility(View.VISIBLE);
                } else {
                    tagIv.setVisibility(View.GONE);
                }
                updateValidCouponStyle(activity, myCouponItem.coupon_fee_info);
            } else {
                tagIv.setVisibility(View.GONE);
                bgFl.setBackground(activity.getDrawable(R.drawable.ic_bg_coupon_invalidate));
                int whiteColor = activity.getResources().getColor(com.meizu.open.pay.R.color.white);
                discountTv.setTextColor(whiteColor);
                unitTv.setTextColor(whiteColor);
                nameTv.setTextColor(whiteColor);
                decsTv.setTextColor(whiteColor);
                validityTv.setTextColor(whiteColor);
                if (myCouponItem.coupon_fee_info != null) {
                    if (myCouponItem.coupon_fee_info.isDiscount()) {
                        // updateBg is false here, so only the value and unit change; the button
                        // and background stay as set above.
                        setDiscountTv(myCouponItem.coupon_fee_info.discount, false);
                    } else {
                        setReduceCostTv(myCouponItem.coupon_fee_info.reduce_cost, false);
                    }
                }
            }
            // Name limit follows the icons shown: 7 with both, 10 with only the more icon, 8 with
            // only the tag, and 11 with neither.
            if (moreIv.getVisibility() == View.VISIBLE && tagIv.getVisibility() == View.VISIBLE) {
                nameTv.setText(FormatUtil.formatTxtLength(7, myCouponItem.name, "..."));
            } else if (moreIv.getVisibility() == View.VISIBLE) {
                nameTv.setText(FormatUtil.formatTxtLength(10, myCouponItem.name, "..."));
            } else if (tagIv.getVisibility() == View.VISIBLE) {
                nameTv.setText(FormatUtil.formatTxtLength(8, myCouponItem.name, "..."));
            } else {
                nameTv.setText(FormatUtil.formatTxtLength(11, myCouponItem.name, "..."));
            }
        }
        // Clicks the button through the listener just installed, so a claim armed by setNeedClick
        // starts once the item is bound. The flag is cleared only when the inner button exists.
        if (needClick && installBtn.getButton() != null) {
            installBtn.getButton().performClick();
            needClick = false;
        }
    }

    /**
     * The value comes from Double's string form with a trailing ".0" removed. For example, 5.0
     * gives "5" and 5.5 stays "5.5". Four or more characters, such as "1000" or "12.5", switch to
     * the smaller 30/10 dip sizes. With updateBg, it also resets the button and sets the reduction
     * background and colours.
     */
    private void setReduceCostTv(double cost, boolean updateBg) {
        if (updateBg) {
            resetGrepBtn();
            bgFl.setBackground(mContext.getDrawable(R.drawable.ic_coupon_item_bg_discount));
            nameTv.setTextColor(mContext.getResources().getColor(R.color.welfare_black));
            decsTv.setTextColor(mContext.getResources().getColor(R.color.welfare_grey));
            validityTv.setTextColor(mContext.getResources().getColor(R.color.welfare_grey));
        }
        String value = cost + "";

        if (value.endsWith(".0")) {
            value = value.substring(0, value.length() - 2);
        }

        if (value.length() >= 4) {
            discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            unitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else if (value.length() == 3) {
            if (DeviceUtil.getFlymeThemeOs() != null && DeviceUtil.getFlymeThemeOs().contains("7")) {
                discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            } else {
                discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            }
            unitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            unitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        discountTv.setText(value);
        unitTv.setText(mContext.getString(R.string.yuan));
    }

    /**
     * With updateBg, it also applies the discount button style, background and text colours.
     */
    private void setDiscountTv(int value, boolean updateBg) {
        if (updateBg) {
            setBtnDiscount();
            bgFl.setBackground(mContext.getDrawable(R.drawable.coupon_discount_bg));
            nameTv.setTextColor(mContext.getResources().getColor(R.color.coupon_discount_black));
            decsTv.setTextColor(mContext.getResources().getColor(R.color.coupon_discount_black_60));
            validityTv.setTextColor(mContext.getResources().getColor(R.color.coupon_discount_black_60));
        }
        //xx折，例如93折
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        if (DeviceUtil.getFlymeThemeOs() != null && DeviceUtil.getFlymeThemeOs().contains("7")) {
            discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        } else {
            discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        }
        unitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Divides by 10 and keeps one decimal. For example, 93 gives "9.3" and 80 gives "8.0". A
        // value under 10, such as 5, formats as ".5", so a leading zero is added to give "0.5".
        String discountValue = decimalFormat.format(value / 10f);
        if (discountValue.startsWith(".")) {
            discountValue = "0" + discountValue;
        }
        discountTv.setText(discountValue);
        unitTv.setText(mContext.getString(R.string.discount));
    }

    /**
     * A plain cast, so a non-Activity context throws ClassCastException.
     */
    @NonNull
    private Activity exchangeContext(@NonNull Context context) {
        return (Activity) context;
    }

    /**
     * Discount coupons get the button colour and reduction coupons the normal red, applied to the
     * value and unit before the value text is written.
     */
    private void updateValidCouponStyle(Context activity, CouponFeeInfo couponFeeInfo) {
        if (couponFeeInfo.isDiscount()) {//折扣券
            int greenColor = activity.getResources().getColor(R.color.coupon_discount_btn_color);
            discountTv.setTextColor(greenColor);
            unitTv.setTextColor(greenColor);
            setDiscountTv(couponFeeInfo.discount, true);
        } else {
            int redColor = activity.getResources().getColor(R.color.coupon_normal_color);
            discountTv.setTextColor(redColor);
            unitTv.setTextColor(redColor);
            discountTv.setText(couponFeeInfo.reduce_cost + "");
            // Replaces the raw text set just above with the trimmed form, so 5.0 shows as "5".
            setReduceCostTv(couponFeeInfo.reduce_cost, true);
            unitTv.setText(activity.getString(R.string.yuan));
        }
    }

    /**
     * Sets only the obtaining label and normal-coupon colours, and only while the button is
     * visible. An auto-granted item's hidden button is left alone.
     */
    private void startGrepingAnim() {
        if (installBtn != null && installBtn.getVisibility() == View.VISIBLE) {
            installBtn.getTextView().setText(R.string.obtaining);
            setTextViewColor(installBtn.getTextView(),
                    R.color.coupon_normal_color, mContext.getResources().getColor(com.meizu.open.pay.R.color.white), true);

        }
    }

    /**
     * Same as startGrepingAnim, with the discount colour.
     */
    private void startDiscountGrepingAnim() {

        if (installBtn != null && installBtn.getVisibility() == View.VISIBLE) {
            installBtn.getTextView().setText(R.string.obtaining);
            setTextViewColor(installBtn.getTextView(),
                    R.color.coupon_discount_btn_color, mContext.getResources().getColor(com.meizu.open.pay.R.color.white), true);

        }

    }

    /**
     * The colour comes from currentItem rather than from the bound item. Before any tap it is
     * null, which gives the normal colour.
     */
    private void resetGrepBtn() {
        if (installBtn != null && installBtn.getVisibility() == View.VISIBLE) {
            installBtn.getTextView().setText(R.string.obtain);
            int color = isDiscount(currentItem) ? R.color.coupon_discount_btn_color : R.color.coupon_normal_color;
            setTextViewColor(installBtn.getTextView(),
                    color, mContext.getResources().getColor(com.meizu.open.pay.R.color.white), true);
        }
    }


    private void setBtnDiscount() {
        if (installBtn != null && installBtn.getVisibility() == View.VISIBLE) {
            installBtn.getTextView().setText(R.string.obtain);
            int color = mContext.getResources().getColor(com.meizu.open.pay.R.color.white);
            setTextViewColor(installBtn.getTextView(), R.color.coupon_discount_btn_color, color, true);
        }

    }

    /**
     * Grepped states use a grey background with 30% white text. This one is the discount variant.
     */
    private void setBtnDiscountGrepped() {
        if (installBtn != null && installBtn.getVisibility() == View.VISIBLE) {
            installBtn.getTextView().setText(R.string.obtained);
            int color = mContext.getResources().getColor(R.color.colorWhite30);
            setTextViewColor(installBtn.getTextView(), R.color.coupon_grey_discount_btn_color, color, true);
        }

    }

    private void setBtnGrepped() {
        if (installBtn != null && installBtn.getVisibility() == View.VISIBLE) {
            installBtn.getTextView().setText(R.string.obtained);
            int color = mContext.getResources().getColor(R.color.colorWhite30);
            setTextViewColor(installBtn.getTextView(), R.color.coupon_grey_color, color, true);
        }
    }

    /**
     * colorRes is a resource id for the button background, and color is a resolved colour int.
     * Every call also resets the text to 12sp.
     */
    private void setTextViewColor(TextView textView, int colorRes, int color, boolean showStroke) {
        ButtomUtils.setBackgroundAndTextColor(textView, colorRes, showStroke);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * On success, marks the item grepped, restyles the button and posts the event. On failure, it
     * resets the button and picks a dialog by status code: two codes have fixed messages, and any
     * other code except -1 shows the server message or a default. A code of -1 gets no dialog.
     */
    @Override
    public void onResponseCallback(boolean success, long statusCode, String message, CouponStructItem couponItem) {
        if (success) {
            couponItem.setGrepSuccess();
            if (isDiscount(couponItem)) {
                setBtnDiscountGrepped();
            } else {
                setBtnGrepped();
            }
            Bus.get().post(new CouponReceivedEvent().setItem(couponItem));
        } else {
            couponItem.setGrepFail();
            resetGrepBtn();
            if (mContext != null) {
                if (statusCode == 123146L) {
                    AlertUtil.showDialog(mContext, com.meizu.open.pay.R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert, mContext.getString(R.string.coupon_obtain_request_result_hasreceived), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } else if (statusCode == 123143L) {
                    AlertUtil.showDialog(mContext, com.meizu.open.pay.R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert, mContext.getString(R.string.coupon_obtain_request_drawout_error), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } else if (statusCode != -1L) {
                    if (TextUtils.isEmpty(message)) {
                        message = mContext.getString(R.string.coupon_obtain_request_server_error);
                    }
                    AlertUtil.showDialog(mContext, com.meizu.open.pay.R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert, message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * The page name chooses between the welfare and generic statistics maps and is passed to the
     * popup.
     */
    public void setCurrentPage(String curPageName) {
        this.mPageName = curPageName;
    }

    public void setFromApp(String fromApp) {
        this.mFromApp = fromApp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setSourcePageName(String sourcePageName) {
        this.mSourcePageName = sourcePageName;
    }

    /**
     * Listens on the main thread until the activity is destroyed. It acts only with a non-empty
     * token, a requester, a tapped item and a focused window, and only when collectCoupon is set.
     */
    private void initializeCollectCouponEvent() {
        Bus.get().onMainThread(SyncTokenAction.class)
                .compose(((BaseActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<SyncTokenAction>() {
                    @Override
                    public void accept(SyncTokenAction syncTokenAction) {
                        if (syncTokenAction != null && !TextUtils.isEmpty(syncTokenAction.token) &&
                                busRequester != null && currentItem != null && mContext != null
                                && ((Activity) mContext).hasWindowFocus()) {
                            if (syncTokenAction.collectCoupon) {
                                //更新token
                                busRequester.refreshRequset(syncTokenAction.token, MzAccountUtil.getMZAccountUserId(mContext), currentItem.gameId);
                                //领取优惠券
                                busRequester.requestGrepCoupon(currentItem, GameCouponView.this);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Arms a single automatic click of the claim button for the next updateView.
     */
    public void setNeedClick() {
        needClick = true;
    }
}
