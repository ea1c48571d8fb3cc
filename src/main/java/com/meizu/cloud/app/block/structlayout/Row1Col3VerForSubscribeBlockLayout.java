/*
 * Shows a row of up to three app cells, each with an icon, a name, a count line and a button.
 * createView inflates the layout and binds the per-cell views, so it must run before updateView.
 * For each slot, updateView hides the cell if its item is null. Subscribe-type items are
 * registered in the inherited id maps and filled through scale4Change, which may play a staggered
 * scale animation around the fill. Other items are filled by updateItemViewNormal.
 * updateSubscribedCountView raises the stored subscribe count of the matching slot, rewrites its
 * text and posts a SubscribeRefreshEvent on the bus.
 */
package com.meizu.cloud.app.block.structlayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.AnimatorUtil;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

/**
 * 用于显示预约1行3列版本
 */
public class Row1Col3VerForSubscribeBlockLayout extends BaseSubscribeBlockLayout<Row1Col3AppVerItem> {

    /**
     * Slot containers, left to right; every per-slot field below follows the same 1 to 3 order,
     * which is passed on as horPos 0, 1 and 2.
     */
    LinearLayout mVerItem1;
    LinearLayout mVerItem2;
    LinearLayout mVerItem3;

    ImageView mIconIv1;
    ImageView mIconIv2;
    ImageView mIconIv3;

    TextView mNameTv1;
    TextView mNameTv2;
    TextView mNameTv3;

    /**
     * Despite the appsize view id, these show either a file size, a download count or a subscribe
     * count, depending on which fill path handled the slot.
     */
    TextView mSubscribeNumberTv1;
    TextView mSubscribeNumberTv2;
    TextView mSubscribeNumberTv3;

    CirProButton mInstallBtn1;
    CirProButton mInstallBtn2;
    CirProButton mInstallBtn3;

    RelativeLayout mLayoutView;
    /**
     * Data bound by the last non-null updateView call; updateSubscribedCountView reads its three
     * items and writes their counts back.
     */
    private Row1Col3AppVerItem mItem;
    private View mRootView;

    private AnimatorUtil mAnimatorUtil = new AnimatorUtil();
    /**
     * Counts the cells animated within one updateView pass, so the start delays are 0, 50 and 100
     * when all three slots animate; reset to 0 at the end of updateView.
     */
    private int mAnimIndex = 0;

    public Row1Col3VerForSubscribeBlockLayout() {
        super();
    }

    public Row1Col3VerForSubscribeBlockLayout(Context context, Row1Col3AppVerItem data) {
        super(context, data);
    }

    /**
     * The three cells share the same child ids, so each icon, name, count view and button is
     * looked up inside its own cell container rather than in the root view.
     */
    @Override
    public View createView(Context context, Row1Col3AppVerItem data) {

        super.createView(context, data);

        mRootView = inflate(context, R.layout.block_row1_col3_subscribe_ver_layout);

        mLayoutView = (RelativeLayout) mRootView.findViewById(R.id.row1col3_layout_view);

        mVerItem1 = (LinearLayout) mRootView.findViewById(R.id.block_row1col3_veritem1);
        mVerItem2 = (LinearLayout) mRootView.findViewById(R.id.block_row1col3_veritem2);
        mVerItem3 = (LinearLayout) mRootView.findViewById(R.id.block_row1col3_veritem3);

        mIconIv1 = (ImageView) mVerItem1.findViewById(R.id.row1_col3_veritem_appicon);
        mIconIv2 = (ImageView) mVerItem2.findViewById(R.id.row1_col3_veritem_appicon);
        mIconIv3 = (ImageView) mVerItem3.findViewById(R.id.row1_col3_veritem_appicon);

        mNameTv1 = (TextView) mVerItem1.findViewById(R.id.row1_col3_veritem_appname);
        mNameTv2 = (TextView) mVerItem2.findViewById(R.id.row1_col3_veritem_appname);
        mNameTv3 = (TextView) mVerItem3.findViewById(R.id.row1_col3_veritem_appname);

        mSubscribeNumberTv1 =  (TextView) mVerItem1.findViewById(R.id.row1_col3_veritem_appsize);
        mSubscribeNumberTv2 =  (TextView) mVerItem2.findViewById(R.id.row1_col3_veritem_appsize);
        mSubscribeNumberTv3 =  (TextView) mVerItem3.findViewById(R.id.row1_col3_veritem_appsize);

        mInstallBtn1 = (CirProButton) mVerItem1.findViewById(R.id.btnInstall);
        mInstallBtn2 = (CirProButton) mVerItem2.findViewById(R.id.btnInstall);
        mInstallBtn3 = (CirProButton) mVerItem3.findViewById(R.id.btnInstall);

        return mRootView;
    }

    /**
     * Animates only while isNeedAnim is set and animTimeout(mStartTime) is false. The "before"
     * animation runs first, delayed by mAnimIndex*50, and the cell is filled only when it ends,
     * followed by the "after" animation. This lets the new content appear between the two halves.
     * Otherwise the cell is filled at once with no animation.
     */
    private void scale4Change(final Context context, final LinearLayout verItem, final ImageView iconIv, final TextView nameTv,
                              final TextView appsize, final CirProButton installBtn, final AppStructItem appStructItem,
                              final ViewController controller, final int position, final int horPos)
    {
        if (isNeedAnim && !mAnimatorUtil.animTimeout(mStartTime))
        {
            AnimatorSet animatorSet = mAnimatorUtil.scale4ChangeBefore(verItem, mAnimIndex*50);
            mAnimIndex++;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Runs the fill and the second animation through the root view's message
                    // queue, after the end callback has returned, rather than inside the animator
                    // callback.
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateItemView(context, verItem, iconIv, nameTv, appsize, installBtn, appStructItem, controller, position, horPos);
                            AnimatorSet set = mAnimatorUtil.scale4ChangeAfter(verItem);
                            set.start();
                        }
                    });

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        } else {
            updateItemView(context, verItem, iconIv, nameTv, appsize, installBtn, appStructItem, controller, position, horPos);
        }
    }

    /**
     * Calls super before the null check, so the base class still runs for null data. With null
     * data this class changes nothing.
     */
    @Override
    public void updateView(Context context, Row1Col3AppVerItem data, ViewController controller, int position) {

        super.updateView(context, data, controller, position);
        if (data == null){
            return;
        }

        this.mContext = context;
        this.mItem = data;

        if (mItem.mAppStructItem1 != null) {

            if (mItem.mAppStructItem1.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                // Registered by item id in the inherited maps so this cell and its button can
                // later be found from an id alone; only subscribe-type items are registered.
                mVerLayouts.put(mItem.mAppStructItem1.id, mVerItem1);
                // 添加控件至Map，后续根据id查找控件
                mInstallBtns.put(mItem.mAppStructItem1.id, mInstallBtn1);

                scale4Change(context, mVerItem1, mIconIv1, mNameTv1, mSubscribeNumberTv1, mInstallBtn1,
                        mItem.mAppStructItem1, controller, position, 0);
            } else {
                updateItemViewNormal(context, mVerItem1, mIconIv1, mNameTv1,
                        mSubscribeNumberTv1, mInstallBtn1, mItem.mAppStructItem1, controller, position, 0);
            }
        } else {
            // A missing item hides its cell. Only the two fill methods set it back to VISIBLE, and
            // they do so only when an item is present.
            mVerItem1.setVisibility(View.GONE);
        }

        if (mItem.mAppStructItem2 != null) {
            if (mItem.mAppStructItem2.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                mVerLayouts.put(mItem.mAppStructItem2.id, mVerItem2);
                // 添加控件至Map，后续根据id查找控件
                mInstallBtns.put(mItem.mAppStructItem2.id, mInstallBtn2);
                scale4Change(context, mVerItem2, mIconIv2, mNameTv2, mSubscribeNumberTv2, mInstallBtn2,
                        mItem.mAppStructItem2, controller, position, 1);
            } else {
                updateItemViewNormal(context, mVerItem2, mIconIv2, mNameTv2,
                        mSubscribeNumberTv2, mInstallBtn2, mItem.mAppStructItem2, controller, position, 1);
            }
        } else {
            mVerItem2.setVisibility(View.GONE);
        }

        if (mItem.mAppStructItem3 != null) {
            if (mItem.mAppStructItem3.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                mVerLayouts.put(mItem.mAppStructItem3.id, mVerItem3);
                // 添加控件至Map，后续根据id查找控件
                mInstallBtns.put(mItem.mAppStructItem3.id, mInstallBtn3);
                scale4Change(context, mVerItem3, mIconIv3, mNameTv3, mSubscribeNumberTv3, mInstallBtn3,
                        mItem.mAppStructItem3, controller, position, 2);
            } else {
                updateItemViewNormal(context, mVerItem3, mIconIv3, mNameTv3,
                    mSubscribeNumberTv3, mInstallBtn3, mItem.mAppStructItem3, controller, position, 2);
            }
        } else {
            mVerItem3.setVisibility(View.GONE);
        }

        // Clearing the flag makes later updateView passes fill cells directly until isNeedAnim is
        // set true again.
        mAnimIndex = 0;
        isNeedAnim = false;
    }

    /**
     * Fill path for items that are not subscribe type. In the game center context, it shows the
     * file size formatted with the sizeUnit array and applies the block side padding. Otherwise it
     * shows the download count inside the install_counts_only string. The controller sets the
     * button display, and both listeners report the row position and horPos to
     * mOnChildClickListener.
     */
    private void updateItemViewNormal(Context context, LinearLayout verItem, ImageView iconIv, TextView nameTv,
                                      TextView appsize, CirProButton installBtn, final AppStructItem appStructItem,
                                      ViewController controller, final int position, final int horPos) {
        if (appStructItem != null) {
            verItem.setVisibility(View.VISIBLE);
            ImageUtil.load(appStructItem.icon, iconIv, ImageUtil.RADIUS_CORNER_8);
            nameTv.setText(appStructItem.name);
            if (XCenterContext.isGameCenter(context)){
                appsize.setText(FormatUtil.fileSizeFormat(appStructItem.size, context.getResources().getStringArray(R.array.sizeUnit)));
                mLayoutView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft), 0,
                        context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright), 0);
            } else {
                appsize.setText(String.format(context.getString(R.string.install_counts_only), FormatUtil.formatAppDownloadCounts(context, appStructItem.download_count)));
            }
            controller.changeViewDisplay(appStructItem, null, true, installBtn);

            installBtn.setTag(appStructItem.package_name);

            installBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnChildClickListener.onDownload(appStructItem, installBtn, position, horPos);
                }
            });

            verItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnChildClickListener.onClickApp(appStructItem, position, horPos);
                }
            });

        }
    }

    /**
     * Fill path for subscribe-type items. It first updates the margins, the published state and
     * the subscribe button through the inherited methods, then writes the icon, name and subscribe
     * count text. It reads strings through mContext, which updateView has already set to the same
     * context.
     */
    private void updateItemView(Context context, LinearLayout verItem, ImageView iconIv, TextView nameTv,
                                TextView appsize, CirProButton installBtn, final AppStructItem appStructItem,
                                ViewController controller, final int position, final int horPos) {
        if (appStructItem != null) {

            // Called once per subscribe cell, so it can run up to three times per pass; each call
            // writes the same padding values, so the repeats give the same result.
            updateLayoutMargins(context, mItem);
            updateSubscribeState(appStructItem.id, appStructItem.isPublished);
            updateSubscribeButton(appStructItem.id, controller, appStructItem);//更新预约按钮

            verItem.setVisibility(View.VISIBLE);
            ImageUtil.load(appStructItem.icon, iconIv, ImageUtil.RADIUS_CORNER_8);
            nameTv.setText(appStructItem.name);
            // Builds the default count text first, then passes it with the raw count to
            // formatLessThan1000ForSubscribe, which decides the final text; getSubscribedCountStr
            // uses the same two steps.
            String temp = String.format(mContext.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(mContext, appStructItem.subscribe_count));
            appsize.setText(FormatUtil.formatLessThan1000ForSubscribe(mContext, appStructItem.subscribe_count, temp));
            mLayoutView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright), 0);
            installBtn.setTag(appStructItem.package_name);
            setRootLayoutListener(appStructItem, position, horPos);
            setInstallBtnListener(appStructItem, position);
        }
    }

    /**
     * Only the top padding is replaced, with the extra subscribe margin; left, right and bottom
     * keep their current values. When the flag is false, the padding is left as it is.
     */
    @Override
    protected void updateLayoutMargins(Context context, Row1Col3AppVerItem data) {

        //modify margin
        if (data.needModifyMarginTopF6) {
            mView.setPadding(mView.getPaddingLeft(),
                    (int) context.getResources().getDimension(R.dimen.common_top_subscribe_extra_margin),
                    mView.getPaddingRight(), mView.getPaddingBottom());
        }
    }

    /**
     * Checks the slots in order 1, 2, 3 and acts on the first id match only; an id that matches no
     * slot does nothing. For example, a count of 999 becomes 1000 through the pre-increment. The
     * text is then rebuilt from 1000, and the event carries 1000.
     */
    @Override
    protected void updateSubscribedCountView(int id) {
        if (id == mItem.mAppStructItem1.id) {
            int newCount = ++mItem.mAppStructItem1.subscribe_count;
            mSubscribeNumberTv1.setText(getSubscribedCountStr(newCount));

            // Writes back the value the pre-increment already stored, so the field and the event
            // both hold newCount.
            mItem.mAppStructItem1.subscribe_count = newCount;
            refreshCurrentItem(mItem.mAppStructItem1);
        } else if (id == mItem.mAppStructItem2.id) {
            int newCount = ++mItem.mAppStructItem2.subscribe_count;
            mSubscribeNumberTv2.setText(getSubscribedCountStr(newCount));

            mItem.mAppStructItem2.subscribe_count = newCount;
            refreshCurrentItem(mItem.mAppStructItem2);
        } else if (id == mItem.mAppStructItem3.id) {
            int newCount = ++mItem.mAppStructItem3.subscribe_count;
            mSubscribeNumberTv3.setText(getSubscribedCountStr(newCount));

            mItem.mAppStructItem3.subscribe_count = newCount;
            refreshCurrentItem(mItem.mAppStructItem3);
        }
    }

    /**
     * Posts the item's id, package name and current subscribe count on the bus returned by
     * Bus.get(), after the field has been updated.
     */
    private void refreshCurrentItem(AppStructItem item) {
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = item.id;
        event.packageName = item.package_name;
        event.subscribedCount = item.subscribe_count;
        Bus.get().post(event);
    }

    /**
     * Rebuilds the count text for an updated count in the same way updateItemView builds it, so
     * the text after a subscription matches a fresh bind.
     */
    private String getSubscribedCountStr(int newCount) {
        // 已预约下载量
        String temp = String.format(mContext.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(mContext, newCount));
        return  FormatUtil.formatLessThan1000ForSubscribe(mContext, newCount, temp);
    }
}
