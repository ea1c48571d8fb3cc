/*
 * Fills a small subscription card for one AdAppF6Item: icon, background, title, tags, a
 * description line, and a line with the subscriber count and, when set, the sale time. update
 * stores the item, records the adapter position, sends the exposure event and binds the views. It
 * then hands the install button and root layout to subscribeUtil from BaseSubcribeVH, syncs the
 * published and subscribed state, and calls super.update last. updateSubscribeState2 raises the
 * stored count by one and rewrites the count line. It then posts a SubscribeRefreshEvent on Bus
 * with the app's id, package name and new count.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

/**
 * 小图应用栏，显示 icon： 名称  游戏标签 预约人数
 */
public class AdAppSmallForSubscribeF6VH extends BaseSubcribeVH {


    /**
     * Cached the same way as in the middle-size card: resolved on the first bind, and left null
     * when no fragment matches, in which case uploads go straight through.
     */
    private IExposureManager manager;
    private RelativeLayout rootLayout;
    public ImageView iconImageView;
    public ImageView backgroundIv;
    public LinearLayout titlelayout;
    public TextView txtTitle;
    public TagView tagView;
    public TextView txtDesc;
    public TextView txtSize;
    public TextView txtScore;
    public TextView txtInstall;
    public BaseStarRateWidget starRateWidget;
    public CirProButton btnInstall;
    private FrameLayout rootFramLayout;
    /**
     * Read by updateBtnSate and updateSubscribeState2; the latter dereferences it without a check,
     * so update must have run first.
     */
    private AdAppF6Item adAppF6Item;

    /**
     * The context, viewController, subscribeUtil and onChildClickListener used below come from the
     * base classes, not from this constructor.
     */
    public AdAppSmallForSubscribeF6VH(View itemView, Context context, ViewController viewController) {
        super(itemView, context, viewController);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        iconImageView = (ImageView) itemView.findViewById(androidx.media.R.id.icon);
        backgroundIv = (ImageView) itemView.findViewById(R.id.img_background);
        titlelayout = (LinearLayout) itemView.findViewById(R.id.layout_title);
        txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        tagView = (TagView) itemView.findViewById(R.id.tagView);
        txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
        txtSize = (TextView) itemView.findViewById(R.id.txt_size);
        txtScore = (TextView) itemView.findViewById(R.id.txt_score);
        txtInstall = (TextView) itemView.findViewById(R.id.txt_install);
        starRateWidget = (BaseStarRateWidget) itemView.findViewById(R.id.star);
        btnInstall = (CirProButton) itemView.findViewById(R.id.btnInstall);
        rootFramLayout = (FrameLayout) itemView.findViewById(R.id.rootFramlayout);
    }

    @Override
    public void update(final AbsBlockItem item) {
        // A null item casts to null and returns; any other item type throws ClassCastException.
        final AdAppF6Item data = (AdAppF6Item) item;
        if (data == null) {
            return;
        }
        this.adAppF6Item = data;
        // 将点击位置也传入
        data.app.click_pos = getAdapterPosition();

        final AppUpdateStructItem app = data.app;

        initExposureManager(app);
        uploadItemExposureEvent(app, getAdapterPosition());

        btnInstall.setTag(app.package_name);
        // The views are filled before subscribeUtil attaches its listeners and button state to the
        // same btnInstall and rootLayout.
        bindView(context, app);

        // The current onChildClickListener is handed over again on every bind, so a listener set
        // after an earlier bind is picked up.
        subscribeUtil.setOnChildClickListener(onChildClickListener);
        subscribeUtil.addSubscriptionLayouts(data.app.id, btnInstall, rootLayout);
        subscribeUtil.setInstallBtnListener(data.app, getAdapterPosition());
        subscribeUtil.setRootLayoutListener(data.app, getAdapterPosition(), 0);

        // The app's isPublished flag is what is passed as the subscribe state.
        boolean subscribeState = data.app.isPublished;
        subscribeUtil.updateSubscribeState(data.app.id, subscribeState);

        subscribeUtil.updateSubscribeButton(viewController, app, null);

        // The subscribed flag is read back from subscribeUtil and written onto the app, replacing
        // whatever value the item arrived with.
        int id = data.app.id;
        boolean isSubscribed = subscribeUtil.isAlreadySubscribed(id);
        data.app.isSubscribed = isSubscribed;

        // The base update runs only after the app's isSubscribed has been refreshed above.
        super.update(item);
    }

    @Override
    public void updateBtnSate(String packageName) {
        if (adAppF6Item != null && !TextUtils.isEmpty(packageName) && viewController != null) {
            if (adAppF6Item.app.name.equals(packageName)) {
                viewController.changeViewDisplay(adAppF6Item.app, null, false, btnInstall);
            }
        }

    }

    public void bindView(Context context, AppUpdateStructItem data) {
        // Unlike the middle-size card, this returns before clearing the images, so a null bind
        // leaves the previous images in place.
        if (data == null) return;

        iconImageView.setImageBitmap(null);
        backgroundIv.setImageBitmap(null);
        if (data.icon != null) {
            ImageUtil.load(data.icon, iconImageView);
        }
        if (data.back_image != null) {
            ImageUtil.load(data.back_image, backgroundIv);
        }
        txtTitle.setText(data.name);

        tagView.setTags(data.name, data.tags);
        tagView.setVisibility(View.VISIBLE);


        // The star rating and score are hidden on every bind of this card.
        starRateWidget.setVisibility(View.GONE);
        txtScore.setVisibility(View.GONE);
        txtDesc.setVisibility(View.VISIBLE);

        // A non-empty recommend_desc wins; next come up to three custom tags joined by two spaces
        // (["A","B"] gives "A  B"); otherwise category_name. In that last branch recommend_desc is
        // always empty.
        if (!TextUtils.isEmpty(data.recommend_desc)) {
            txtDesc.setText(data.recommend_desc);
        } else if (data.tags != null && data.tags.custom != null && data.tags.custom.size() > 0) {
            if (data.tags.custom.size() == 1) {
                txtDesc.setText(data.tags.custom.get(0));
            } else if (data.tags.custom.size() == 2) {
                txtDesc.setText(String.format("%s  %s", data.tags.custom.get(0), data.tags.custom.get(1)));
            } else if (data.tags.custom.size() >= 3) {
                txtDesc.setText(String.format("%s  %s  %s", data.tags.custom.get(0), data.tags.custom.get(1), data.tags.custom.get(2)));
            }
        } else {
            if (TextUtils.isEmpty(data.recommend_desc)) {
                txtDesc.setText(data.category_name);
            } else {
                txtDesc.setText(data.recommend_desc);
            }
        }

        txtSize.setVisibility(View.GONE);
        // The subscribe_count string is formatted first and then passed, together with the raw
        // count, to the under-1000 formatter.
        String reserveFormat = String.format(context.getResources()
                .getString(R.string.subscribe_number), FormatUtil
                .formatAppDownloadCountsForSubscribe(context, data.subscribe_count));
        String reserve = FormatUtil.formatLessThan1000ForSubscribe(context, data.subscribe_count, reserveFormat);
        String reserveData = "";
        // The sale time is added only when sale_time is non-zero; with 0, the line is the count
        // followed by two trailing spaces.
        if (data.sale_time != 0) {
            reserveData = FormatUtil.formatSubscribeSaleTime(data.sale_time) + context.getResources()
                    .getString(R.string.subscription_sale_time);
        }
        txtInstall.setText(String.format("%s  %s", reserve, reserveData));
    }


    /**
     * Only the top padding of the frame layout changes, set to block_layout_margin_top or 0; it
     * returns without change when the context, data or frame layout is null.
     */
    private void updateLayoutMargins(Context context, AdAppF6Item data) {
        if (context == null || data == null || rootFramLayout == null) {
            return;
        }
        if (data.needExtraMarginTop) {
            rootFramLayout.setPadding(rootFramLayout.getPaddingLeft(), (int) context.getResources().
                    getDimension(R.dimen.block_layout_margin_top), rootFramLayout.getPaddingRight(), rootFramLayout.getPaddingBottom());
        } else {
            rootFramLayout.setPadding(rootFramLayout.getPaddingLeft(), 0, rootFramLayout.getPaddingRight(), rootFramLayout.getPaddingBottom());
        }
    }

    @Override
    protected void updateSubscribeState2(int subscribeCount) {
        // Adds one to the stored count. For example, 999 becomes 1000 and is reformatted through
        // the under-1000 formatter. The new text goes into txtInstall, followed by the sale time.
        int reserve = adAppF6Item.app.subscribe_count;
        reserve = reserve + 1;
        adAppF6Item.app.subscribe_count = reserve;
        String reserveFormat = String.format(context.getResources()
                .getString(R.string.subscribe_number), FormatUtil
                .formatAppDownloadCountsForSubscribe(context, (long) reserve));
        reserveFormat = FormatUtil.formatLessThan1000ForSubscribe(context, (long) reserve, reserveFormat);
        String reserveData = "";
        if (adAppF6Item.app.sale_time != 0) {
            reserveData = FormatUtil.formatSubscribeSaleTime(adAppF6Item.app.sale_time) + context.getResources()
                    .getString(R.string.subscription_sale_time);
        }
        txtInstall.setText(String.format("%s  %s", reserveFormat, reserveData));

        adAppF6Item.app.subscribe_count = reserve;
        // This is called after the count is stored, so the event carries the incremented value.
        refreshCurrentItem();
    }

    /**
     * The event carries the app's id, package name and stored subscribe_count, read at the moment
     * of posting.
     */
    private void refreshCurrentItem() {
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = adAppF6Item.app.id;
        event.packageName = adAppF6Item.app.package_name;
        event.subscribedCount = adAppF6Item.app.subscribe_count;
        Bus.get().post(event);
    }

    @Override
    public boolean setParallaxAnim(MzRecyclerView recyclerView) {
        // With a recycler view, the top padding of rootLayout is cleared and the icon is
        // registered to move between the negative top offset and the bottom offset. A null
        // recycler leaves the padding as it was and returns false.
        if (null != recyclerView) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), 0, rootLayout.getPaddingRight(),
                    rootLayout.getPaddingBottom());
            recyclerView.addAnimateView(iconImageView, this, -recyclerView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.parallax_offset_top2), recyclerView.getContext()
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.parallax_offset_bottom2));
            return true;
        }

        return false;
    }

    /**
     * Runs only while manager is null; the first bound app's cur_page picks the fragment, and
     * later binds reuse the result.
     */
    private void initExposureManager(AppUpdateStructItem appUpdateStructItem) {
        if (null == manager) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(appUpdateStructItem.cur_page));
            if (null != fragment) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * When a manager exists, the upload is deferred until it calls exposure(); otherwise it is
     * sent at once.
     */
    private void uploadItemExposureEvent(@NonNull final AppUpdateStructItem app, final int pos) {
        if (null != manager) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(app, pos);
                }
            });
        } else {
            realUploadExposureEvent(app, pos);
        }
    }

    private void realUploadExposureEvent(AppUpdateStructItem appUpdateStructItem, int pos) {
        // Apps already flagged as exposed are skipped; nothing here sets that flag.
        if (!appUpdateStructItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(appUpdateStructItem, appUpdateStructItem.cur_page, pos);
        }
    }
}
