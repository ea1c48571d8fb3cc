/*
 * Binds a gift entry into a row with a title, a description, up to two tags, an action button and
 * an optional bottom placeholder. createView inflates the gift_info_layout resource once and
 * caches the child views. updateView fills them from a GiftInfoItem on each bind and reads
 * item.gift directly, so the item must carry a gift. GiftOperation sets the button label, and both
 * the row and the button hand clicks to onGiftChildClickListener.
 */
package com.meizu.cloud.gift.structlayout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.Name;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagViewUtil;
import com.meizu.cloud.gift.GiftOperation;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

public class GiftInfoLayout extends AbsGiftBlockLayout<GiftInfoItem> {
    private TextView mTitle;
    private TextView mDesc;
    private TextView mTag1;
    private TextView mTag2;
    private LinearLayout mContainer;
    private CirProButton mBtnInstall;
    /**
     * Placeholder currently attached to mContainer, or null. Remembering it lets each bind remove
     * it before deciding again.
     */
    private View mBottomView;
    public GiftInfoLayout(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view =  inflateView(context, R.layout.gift_info_layout);
        mContainer = (LinearLayout) view.findViewById(R.id.gift_info_container);
        mTitle  = (TextView) view.findViewById(androidx.media.R.id.text);
        mDesc = (TextView)view.findViewById(R.id.desc);
        mBtnInstall = (CirProButton) view.findViewById(R.id.btnInstall);
        mBtnInstall.showText(true, false);
        mTag1 = (TextView) view.findViewById(R.id.tag1);
        mTag2 = (TextView) view.findViewById(R.id.tag2);
        return view;
    }

    @Override
    public void updateView(final Context context, final GiftInfoItem item, ViewController vc, int position) {
        mTitle.setText(item.gift.name);
        mTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        setTagViews(mTag1, mTag2, item.gift);
        mDesc.setText(item.gift.content);
        // A tap on the row forwards the gift, its app item and the button's TextView.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onGiftChildClickListener != null && item.gift != null) {
                    onGiftChildClickListener.onClickGift(item.gift, item.appStructItem, mBtnInstall.getTextView());
                }
            }
        });
        // A fresh GiftOperation per bind; here it receives item.gift rather than the whole item.
        GiftOperation giftOperation = new GiftOperation();
        giftOperation.setBtnText(context, mBtnInstall.getTextView(), item.gift);
        mBtnInstall.getTextView().getPaint().setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        // Removing the old placeholder before checking the flag means a recycled row ends with at
        // most one placeholder and none when the flag is false.
        if (mBottomView != null) {
            mContainer.removeView(mBottomView);
            mBottomView = null;
        }
        if (item.gift.needExtraMargintBottom) {
            // attachToRoot is false, so the view takes mContainer's layout params and is attached
            // only by the addView call that follows.
            mBottomView = inflater.inflate(R.layout.game_gift_center_bottom_palceholder, mContainer, false);
            mContainer.addView(mBottomView);
        }

        // Set on every bind regardless of gift state, replacing the previous item's handler.
        mBtnInstall.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onGiftChildClickListener != null && item.gift != null) {
                    onGiftChildClickListener.onClickGiftBtn((TextView) v, item.gift);
                }
            }
        });
    }

    /**
     * The tag count depends on the title's GB18030 byte length: up to 15 bytes shows two tags, 16
     * to 20 shows one, and more shows none. For example, ten Chinese characters are 20 bytes and
     * show one tag.
     */
    protected void setTagViews(TextView tagview1, TextView tagview2, GiftItem item) {
        if (item.tags == null) {
            tagview1.setVisibility(View.GONE);
            tagview2.setVisibility(View.GONE);
            return;
        }
        // Both views are hidden when there is no tag list or it is empty, which also guarantees
        // index 0 exists below.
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
            // Encoding or tag failures are logged only, leaving the tag views as they were at that
            // point.
            Timber.w(e);
        }
    }

}
