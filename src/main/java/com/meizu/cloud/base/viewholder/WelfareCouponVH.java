/*
 * Binds a welfare block for a single app: a header with icon, name, tags, description, install
 * count and install button, plus a nested RecyclerView of that app's coupons.
 * configureRecyclerView builds a CouponRecyclerViewDecorator once and fetches an account token for
 * it on a computation thread. bindContext then points the decorator at the current app and page,
 * attaches it to the coupon list, wires the header and install clicks, uploads an exposure event
 * and fills the header. bindItems feeds the coupons to the adapter, seeding an empty adapter
 * directly and diffing later lists with CouponDiffCallback.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.app.adapter.GameWelfareCouponAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.WelfareRow1Col1CouponItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.request.structitem.AppCouponStructItem;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.coupon.business.CouponRecyclerViewDecorator;
import com.meizu.cloud.coupon.util.CouponDiffCallback;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WelfareCouponVH extends CommonNestedRecyclerVH<WelfareRow1Col1CouponItem> {

    private ConstraintLayout content;
    private TagView tag;
    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView amount;
    private MzRecyclerView recyclerView;
    private CirProButton install;
    private LinearLayout root;
    private ViewController viewController;
    /**
     * Built on the first configureRecyclerView call; while it is null, bindContext skips all
     * decorator steps.
     */
    private CouponRecyclerViewDecorator decorator;

    public static final int MAX_SHOWN_COUNT = 1;

    /**
     * The block from the latest bindContext, kept so updateBtnSate can redraw the install button
     * outside a bind.
     */
    private WelfareRow1Col1CouponItem welfareRow1Col1CouponItem;

    /**
     * Created at most once from the hosting welfare fragment; while it is null, exposure events
     * upload at once instead of waiting for the manager.
     */
    private IExposureManager manager;

    public WelfareCouponVH(View itemView, @NonNull Context context, @NonNull ViewController viewController,
                           @NonNull RecyclerView.LayoutManager layoutManager, String fromApp) {
        super(itemView, context, layoutManager, fromApp);
        // Used to draw the install button state, both on bind and in updateBtnSate.
        this.viewController = viewController;
    }

    /**
     * Finds the welfare fragment under R.id.main_container for the page type derived from
     * cur_page. Because the lookup runs only while manager is null, a lookup that finds no
     * fragment is tried again on the next bind.
     */
    private void initExposureManager(AppCouponStructItem appCouponStructItem) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(getContext(), R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(appCouponStructItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    @Override
    void initHeaderView(View itemView) {
        root = itemView.findViewById(R.id.root);
        content = itemView.findViewById(R.id.content);
        tag = itemView.findViewById(R.id.tag);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        desc = itemView.findViewById(R.id.desc);
        amount = itemView.findViewById(R.id.amount);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        install = itemView.findViewById(R.id.btnInstall);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
        // The decorator is created here, before bindContext needs it to set the app id and attach
        // to the list.
        initializeDecorator();
        setTopPadding(recyclerView);
    }

    private void setTopPadding(@NonNull RecyclerView recyclerView) {
        // Padding is added only when the top padding is zero, so repeated calls do not stack it; a
        // list that already has any top padding keeps it unchanged.
        if (recyclerView.getPaddingTop() == 0) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() +
                    getContext().getResources().getDimensionPixelSize(
                            R.dimen.block_welfare_coupon_rown_col1_item_coupon_top_margin),
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
    }

    private void initializeDecorator() {
        if (decorator == null) {
            // The default page name here stays in force until a bind supplies a non-empty
            // cur_page.
            decorator = new CouponRecyclerViewDecorator.Builder()
                    .pageName("Page_welfare_activity")
                    .setFromApp(getFromApp())
                    .context(getContext())
                    .build();
            fetchToken(decorator);
        }
    }

    private void fetchToken(@NonNull final CouponRecyclerViewDecorator decorator) {
        // The token lookup runs inside subscribe on a computation thread, not the thread that
        // configures the view. The emitter is not used; subscribing only starts the lookup, and
        // the decorator gets its token whenever the lookup returns, possibly after the first
        // binds.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                decorator.setAccessToken(MzAccountAuthHelper.getTokenSynchronize(getContext(), false));
            }
        }).subscribeOn(Schedulers.computation())
                .subscribe();
    }

    @Override
    void bindContext(Context context, AbsBlockItem item) {
        // A block of any other class fails this cast; a null block passes the cast and is caught
        // by the check below.
        final WelfareRow1Col1CouponItem welfare = (WelfareRow1Col1CouponItem) item;

        if(welfare == null)
            return;
        if (decorator != null) {
            // The numeric app id becomes the decorator's string id, for example 1234 becomes
            // "1234".
            decorator.setAppId(String.valueOf(welfare.appStructItem.id));
            // An empty cur_page leaves the page name from an earlier bind, or the builder's
            // default, in place.
            if (!TextUtils.isEmpty(welfare.appStructItem.cur_page)) {
                decorator.setPageName(welfare.appStructItem.cur_page);
            }
            // Relies on getAdapter() returning the GameWelfareCouponAdapter that createAdapter
            // builds.
            decorator.attach(recyclerView, (GameWelfareCouponAdapter) getAdapter());
        }
        if (getAdapter() != null && getAdapter() instanceof GameWelfareCouponAdapter) {
            ((GameWelfareCouponAdapter) getAdapter()).setAppName(welfare.appStructItem.name);
        }
        welfareRow1Col1CouponItem = welfare;
        updateLayoutMargins(context, welfare);
        // click_pos takes the 0-based adapter position, while the exposure upload below is given
        // the 1-based one.
        welfare.appStructItem.click_pos = getAdapterPosition();
        final AppCouponStructItem appItem = welfare.appStructItem;
        initExposureManager(appItem);
        // For a holder at adapter position 4, the exposure position passed on is 5.
        uploadExposureEvent(appItem, getAdapterPosition() + 1);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToWelfareDetailEvent event = new JumpToWelfareDetailEvent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("welfare_from_tag", true);
                event.id = String.valueOf(appItem.id);
                event.bundle = bundle;
                event.structItem = appItem;
                Bus.get().post(event);
                // Install status is 1 when package info is found and 0 otherwise, and it is
                // recomputed at click time, so an install since the bind is counted.
                int installStatus = PackageManagerHelper.queryPackageInfoByPackageName(context,
                        appItem.package_name) == null ? 0 : 1;
                appItem.setInstallStatus(installStatus);
                // A missing cur_page falls back to the welfare activity page name for the click
                // event.
                UxipUploader.uploadUxipWelfareGiftClickEvent(appItem,
                        TextUtils.isEmpty(appItem.cur_page) ? "Page_welfare_activity" : appItem.cur_page);
            }
        });
        viewController.changeViewDisplay(appItem, null, true, install);
        install.setTag(appItem.package_name);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onChildClickListener != null) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // any move of this holder since it was bound.
                    onChildClickListener.onDownload(appItem, install, getAdapterPosition(), 0);
                }
            }
        });
        bindView(context, appItem);
    }

    @Override
    void bindItems(MultiTypeAdapter adapter, WelfareRow1Col1CouponItem item) {
        // A missing or empty coupon list clears the adapter, so it does not keep the coupons it
        // already had.
        if(adapter == null || item == null || item.appStructItem == null || item.appStructItem.coupons == null
                || item.appStructItem.coupons.size() <= 0) {
            if (adapter != null) {
                adapter.setData(new ArrayList<CouponStructItem>());
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // Every coupon gets the 1-based row of this block, for example 3 for adapter position 2.
        for(CouponStructItem couponStructItem: item.appStructItem.coupons) {
            couponStructItem.pos_ver = getAdapterPosition() + 1;
        }
        // A fresh adapter is seeded with the coupons and fully refreshed instead of diffed.
        if (adapter.getData().isEmpty()) {
            adapter.setData(item.appStructItem.coupons);
            adapter.notifyDataSetChanged();
        }
        notifyDataChanged(adapter, item.appStructItem.coupons);
    }

    @Nullable
    @Override
    MultiTypeAdapter createAdapter(Context context) {
        // Returns a GameWelfareCouponAdapter, the type bindContext casts getAdapter() to for the
        // decorator and the app name.
        GameWelfareCouponAdapter adapter = new GameWelfareCouponAdapter();
        adapter.setFromApp(getFromApp());
        adapter.setSourcePage("Page_featured");
        return adapter;
    }

    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<CouponStructItem> newList) {
        // The old list is read from the adapter itself, so no separate baseline field is kept
        // here.
        List<CouponStructItem> oldList = (List) adapter.getData();
        // An empty adapter is not diffed or updated here; the diff's changes are dispatched first,
        // then the new list replaces the adapter's data.
        if(adapter.getData().size() > 0){
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CouponDiffCallback(oldList, newList));
            diffResult.dispatchUpdatesTo(adapter);
            adapter.setData(newList);
        }
    }

    @Override
    public void updateBtnSate(String pkgName) {
        // No block bound yet, an empty package name or no controller means there is nothing to
        // redraw.
        if (welfareRow1Col1CouponItem == null || TextUtils.isEmpty(pkgName) || viewController == null) {
            return;
        }
        if (TextUtils.equals(welfareRow1Col1CouponItem.appStructItem.name, pkgName)) {
            viewController.changeViewDisplay(welfareRow1Col1CouponItem.appStructItem,
                    null, false, install);
        }
    }

    private void bindView(Context context, AppCouponStructItem appCouponStructItem) {
        if(appCouponStructItem == null)
            return;

        // Clears the previous icon so a recycled holder does not show it while the new image loads
        // or when the item has no icon.
        icon.setImageBitmap(null);
        if (appCouponStructItem.icon != null) {
            ImageUtil.load(appCouponStructItem.icon, icon, ImageUtil.RADIUS_CORNER_8);
        }
        title.setText(appCouponStructItem.name);

        //Tags
        tag.setTags(appCouponStructItem.name, appCouponStructItem.tags);
        tag.setVisibility(View.VISIBLE);

        desc.setVisibility(View.VISIBLE);
        // Description priority: a "recommend" style with a non-empty recommend_desc, then up to
        // three custom tags joined by two spaces (["A","B","C","D"] gives "A  B  C"), then
        // recommend_desc, then the category name.
        if("recommend".equals(appCouponStructItem.style) && !TextUtils.isEmpty(appCouponStructItem.recommend_desc)){
            desc.setText(appCouponStructItem.recommend_desc);
        }else if(appCouponStructItem.tags.custom != null && appCouponStructItem.tags.custom.size() > 0){
            if(appCouponStructItem.tags.custom.size() == 1){
                desc.setText(appCouponStructItem.tags.custom.get(0));
            }else if(appCouponStructItem.tags.custom.size() == 2){
                desc.setText(String.format("%s  %s", appCouponStructItem.tags.custom.get(0),
                        appCouponStructItem.tags.custom.get(1)));
            }else if(appCouponStructItem.tags.custom.size() >= 3){
                desc.setText(String.format("%s  %s  %s", appCouponStructItem.tags.custom.get(0),
                        appCouponStructItem.tags.custom.get(1), appCouponStructItem.tags.custom.get(2)));
            }
        }else {
            desc.setText(!TextUtils.isEmpty(appCouponStructItem.recommend_desc)
                    ? appCouponStructItem.recommend_desc : appCouponStructItem.category_name);
        }

        // An empty install string hides the amount view entirely (GONE), so it takes no space.
        String install = FormatUtil.getInstallString(context, appCouponStructItem);
        if(!TextUtils.isEmpty(install)) {
            amount.setVisibility(View.VISIBLE);
            amount.setText(install);
        } else {
            amount.setVisibility(View.GONE);
        }
    }

    private void updateLayoutMargins(Context context, WelfareRow1Col1CouponItem welfare) {
        if (context == null || welfare == null || root == null) {
            return;
        }
        // The top padding is set on every bind, either to the block_layout_margin_top dimension
        // truncated to int or to zero, so a recycled root does not keep padding from an earlier
        // block.
        if (welfare.needExtraMarginTop) {
            root.setPadding(root.getPaddingLeft(), (int) context.getResources()
                    .getDimension(R.dimen.block_layout_margin_top), root.getPaddingRight(),
                    root.getPaddingBottom());
        } else {
            root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(),
                    root.getPaddingBottom());
        }
    }


    private void uploadExposureEvent(@NonNull AppCouponStructItem item, final int position) {
        // With a manager, the upload waits for its block exposure callback; without one, it
        // happens now.
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, position);
                }
            });
        } else {
            realUploadExposureEvent(item, position);
        }
    }

    private void realUploadExposureEvent(@NonNull AppCouponStructItem item, int position) {
        // Items already flagged as exposed are skipped; nothing in this method sets that flag.
        if (!item.is_uxip_exposured) {
            // pos_ver takes the 0-based adapter position, while the position passed to the upload
            // is 1-based.
            item.pos_ver = getAdapterPosition();
            if(TextUtils.isEmpty(item.cur_page)){
                // The default page name is written back into the item, so later click events on it
                // see the same page.
                item.cur_page = "Page_welfare_activity";
            }
            int installStatus = PackageManagerHelper.queryPackageInfoByPackageName(
                    getContext(), item.package_name) != null ? 1 : 0;
            item.setInstallStatus(installStatus);
            UxipUploader.uploadWelfareUxipExposureEvent(item, item.cur_page, position);
        }
    }
}
