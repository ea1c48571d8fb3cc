/*
 * Binds a gift entry onto a colored card whose background image and button text color rotate with
 * the list position. createView inflates the layout once, caches its child views and saves the
 * layout's original top padding. updateView then fills those views from a GiftInfoItem on every
 * bind. Within updateView, getGiftBackground must run before setBtnTextAndColor, because it stores
 * the position's accent color in mBtnInstallTextColor and setTextViewColor later applies that
 * color to the button text. Clicks on the card and on the button are passed to
 * onGiftChildClickListener.
 */
package com.meizu.cloud.gift.structlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.Name;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagViewUtil;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

public class GiftColorfulAppInfoLayout extends AbsGiftBlockLayout<GiftInfoItem> {
    private TextView mTitle;
    private TextView mDesc;
    private TextView mTag1;
    private TextView mTag2;
    private CirProButton mBtnInstall;
    /**
     * Accent color chosen by getGiftBackground for the position being bound and read by
     * setTextViewColor, so it always holds the color of the most recent bind.
     */
    private int mBtnInstallTextColor;
    private ImageView mBackgroundImg;
    private RelativeLayout mLayout;
    /**
     * Top padding of the inflated layout, read once so that every bind starts from the same base
     * and never shrinks an already reduced padding.
     */
    private int mLayoutPaddingTop;

    public GiftColorfulAppInfoLayout(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = inflateView(context, R.layout.gift_colorful_info_layout);
        mLayout = (RelativeLayout) view.findViewById(R.id.gift_layout);
        mLayoutPaddingTop = mLayout.getPaddingTop();
        mTitle = (TextView) view.findViewById(androidx.media.R.id.text);
        mDesc = (TextView) view.findViewById(R.id.desc);
        mBtnInstall = (CirProButton) view.findViewById(R.id.btnInstall);
        mBtnInstall.showText(true, false);
        mTag1 = (TextView) view.findViewById(R.id.tag1);
        mTag2 = (TextView) view.findViewById(R.id.tag2);
        mBackgroundImg = (ImageView) view.findViewById(R.id.gift_bg);
        ButtomUtils.setBackgroundAndTextColor(mBtnInstall.getTextView(), com.meizu.open.pay.R.color.white,
                false);
        return view;
    }

    @Override
    public void updateView(final Context context, final GiftInfoItem item, ViewController vc, final int position) {
        if (item == null) {
            return;
        }
        // Padding is recomputed from the saved base on each bind, so a reused view gets its full
        // padding back when removePaddingTop is false. For example, a 30px base with a 10px dimen
        // gives 20px when the flag is set.
        int paddingTop = mLayoutPaddingTop;
        if (item.removePaddingTop) {
            paddingTop = mLayoutPaddingTop - context.getResources()
                    .getDimensionPixelSize(R.dimen.gift_app_info_item_desc_margin_top);
        }
        mLayout.setPadding(mLayout.getPaddingLeft(), paddingTop,
                mLayout.getPaddingRight(), mLayout.getPaddingBottom());
        mTitle.setText(item.gift.name);
        mTitle.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));
        setTagViews(mTag1, mTag2, item.gift);
        mDesc.setText(item.gift.content);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGiftChildClickListener != null && item.gift != null) {
                    onGiftChildClickListener.onClickGift(item.gift, item.appStructItem, mBtnInstall.getTextView());
                }
            }
        });
        // Must come before setBtnTextAndColor, which takes the button text color from the
        // mBtnInstallTextColor set here.
        mBackgroundImg.setBackground(getGiftBackground(context, position));
        setBtnTextAndColor(mBtnInstall.getTextView(), item.gift);
        mBtnInstall.getTextView().getPaint().setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // The button reacts only when the gift is already received or codes remain. Otherwise its
        // listener is cleared, so a reused view does not keep the handler of an earlier item.
        if (item.gift.isReceive() || item.gift.remnant_code > 0) {
            mBtnInstall.getTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGiftChildClickListener != null && item.gift != null) {
                        onGiftChildClickListener.onClickGiftBtn((TextView) v, item.gift);
                    }
                }
            });
        } else {
            mBtnInstall.getTextView().setOnClickListener(null);
        }
        applyItemDivider(this, item);
    }

    /**
     * Picks one of three backgrounds by position modulo 3 and records the matching text color as a
     * side effect. For example, position 4 gives 4 % 3 = 1, which selects the green drawable and
     * #17c7ba. A negative position yields a negative remainder, which falls to the default branch
     * and uses the blue drawable.
     */
    private Drawable getGiftBackground(Context context, int position) {
        switch (position % 3) {
            case 0:
                mBtnInstallTextColor = Color.parseColor("#ffb525");
                return context.getResources().getDrawable(R.drawable.mz_gamecenter_bg_gift_yellow_nor);
            case 1:
                mBtnInstallTextColor = Color.parseColor("#17c7ba");
                return context.getResources().getDrawable(R.drawable.mz_gamecenter_bg_gift_green_nor);
            default:
            case 2:
                mBtnInstallTextColor = Color.parseColor("#835dc5");
                return context.getResources().getDrawable(R.drawable.mz_gamecenter_bg_gift_blue_nor);
        }
    }

    /**
     * Shows up to two tags next to the title, and fewer as the title grows. A title of at most 15
     * bytes gets both tags, 16 to 20 bytes gets only the first, and anything longer gets none.
     * GB18030 stores common Chinese characters in two bytes and ASCII in one, so a seven-character
     * Chinese title (14 bytes) keeps both tags while eight characters (16 bytes) keep only one.
     */
    protected void setTagViews(TextView tagview1, TextView tagview2, GiftItem item) {
        if (item.tags == null) {
            tagview1.setVisibility(View.GONE);
            tagview2.setVisibility(View.GONE);
            return;
        }
        // After this check names holds at least one element, so the get(0) calls below stay in
        // range.
        if (item.tags.names == null || item.tags.names.size() <= 0) {
            tagview1.setVisibility(View.GONE);
            tagview2.setVisibility(View.GONE);
            return;
        }

        try {
            // The longer the title (in GB18030 bytes), the fewer tags fit beside it
            int name_length = item.name.getBytes("GB18030").length;
            if (name_length <= 15) {
                int size = item.tags.names.size();
                if (size > 0) {
                    Name tag = item.tags.names.get(0);
                    tagview1.setVisibility(View.VISIBLE);
                    TagViewUtil.updateTagView(tagview1, tag.text, tag.bg_color);
                } else {
                    tagview1.setVisibility(View.GONE);
                }

                if (size > 1) {
                    Name tag = item.tags.names.get(1);
                    tagview2.setVisibility(View.VISIBLE);
                    TagViewUtil.updateTagView(tagview2, tag.text, tag.bg_color);
                } else {
                    tagview2.setVisibility(View.GONE);
                }
            } else if (name_length <= 20) {
                Name tag = item.tags.names.get(0);
                tagview1.setVisibility(View.VISIBLE);
                TagViewUtil.updateTagView(tagview1, tag.text, tag.bg_color);
                tagview2.setVisibility(View.GONE);
            } else {
                tagview1.setVisibility(View.GONE);
                tagview2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // If encoding or a tag update throws, the exception is only logged and the tag views
            // keep whatever visibility was set before the failure.
            Timber.w(e);
        }
    }

    /**
     * Chooses the label by gift state in priority order: received first, then expired
     * (valid_second <= 0), then paid or free with codes left, otherwise drawn out. Available
     * states pass the white resource and unavailable ones pass kp_desc_color. Either way the text
     * color ends up as mBtnInstallTextColor.
     */
    public void setBtnTextAndColor(TextView btnGift, GiftItem gift) {
        if (gift.isReceive()) {
            btnGift.setText(R.string.gift_use);
            setTextViewColor(btnGift, com.meizu.open.pay.R.color.white);
        } else {
            if (gift.valid_second <= 0) {
                btnGift.setText(R.string.gift_overdue);
                setTextViewColor(btnGift, R.color.kp_desc_color);
            } else {
                if (gift.price > 0) {
                    if (gift.remnant_code > 0) {
                        btnGift.setText("\uffe5 " + gift.price);
                        setTextViewColor(btnGift, com.meizu.open.pay.R.color.white);
                    } else {
                        btnGift.setText(R.string.gift_drew_out);
                        setTextViewColor(btnGift, R.color.kp_desc_color);
                    }
                } else {
                    if (gift.remnant_code > 0) {
                        btnGift.setText(R.string.gift_draw);
                        setTextViewColor(btnGift, com.meizu.open.pay.R.color.white);
                    } else {
                        btnGift.setText(R.string.gift_drew_out);
                        setTextViewColor(btnGift, R.color.kp_desc_color);
                    }
                }
            }
        }
    }

    /**
     * Hands the resource to ButtomUtils with true, then sets the text color to
     * mBtnInstallTextColor, overriding any text color the helper applied. That field must already
     * hold the current position's color.
     */
    private void setTextViewColor(TextView btnGift, int backgroundColorId) {
        ButtomUtils.setBackgroundAndTextColor(btnGift, backgroundColorId,
                true);
        btnGift.setTextColor(mBtnInstallTextColor);
    }
}
