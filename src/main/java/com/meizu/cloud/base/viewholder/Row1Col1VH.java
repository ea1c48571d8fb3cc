/*
 * Binds a single-app row with an install button. When that button is tapped for an app that is not
 * yet installed, the row expands a strip of up to four recommended apps. update() caches the
 * Row1Col1F6Item, wires row and button clicks to onChildClickListener, and hands off to bindView
 * to fill text, tags, size and the recommendation slots. Button states go through
 * ViewController.changeViewDisplay from three paths: binding, updateBtnSate, and a VHRefresh bus
 * subscription made in the constructor that lasts until the host activity is destroyed. Exposure
 * is uploaded through a fragment-scoped exposure manager when one can be found, and directly
 * otherwise.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col1F6Item;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.viewholder.BusModel.VHRefresh;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 单行一个应用
 */
public class Row1Col1VH extends BaseVH {
    private TextView txtTitle;
    private TextView txtSize;
    private TextView txtInstall;
    private TextView txtDesc;
    private View divider;
    private ImageView iconImageView;
    private CirProButton btnInstall;
    /**
     * Must be a BaseActivity, because the constructor casts it to bind the bus subscription to the
     * activity lifecycle.
     */
    private Context context;
    private ViewController viewController;
    private TagView tagView;

    /**
     * Container of the four recommendation slots; its visibility follows the item's isExpand flag
     * on each bind.
     */
    private LinearLayout recommendlayout;
    private LinearLayout recommendItem1;
    private LinearLayout recommendItem2;
    private LinearLayout recommendItem3;
    private LinearLayout recommendItem4;
    private ImageView recommendIteiv1;
    private ImageView recommendIteiv2;
    private ImageView recommendIteiv3;
    private ImageView recommendIteiv4;
    private TextView recommendItetv1;
    private TextView recommendItetv2;
    private TextView recommendItetv3;
    private TextView recommendItetv4;
    private CirProButton recommendItemBtn1;
    private CirProButton recommendItemBtn2;
    private CirProButton recommendItemBtn3;
    private CirProButton recommendItemBtn4;

    /**
     * Last item bound by update; until the first update it is null, which makes both refresh paths
     * return early.
     */
    private Row1Col1F6Item row1Col1F6Item;
    /**
     * Created lazily by initExposureManager and kept for the holder's lifetime once found.
     */
    private IExposureManager manager;
    private RelativeLayout rootLayout;

    public Row1Col1VH(View itemView, Context context, ViewController viewController) {
        super(itemView, context);
        this.context = context;
        this.viewController = viewController;
        rootLayout = itemView.findViewById(R.id.relativeLayout);
        iconImageView = (ImageView) itemView.findViewById(R.id.icon);
        recommendlayout = itemView.findViewById(R.id.recommend_apps);
        recommendlayout.setVisibility(View.GONE);
        txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        tagView = itemView.findViewById(R.id.tagView);
        txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
        txtSize = (TextView) itemView.findViewById(R.id.txt_size);
        txtInstall = (TextView) itemView.findViewById(R.id.txt_install);
        btnInstall = (CirProButton) itemView.findViewById(R.id.btnInstall);
        divider = itemView.findViewById(R.id.block_divider);
        // The divider is hidden for every row this holder binds.
        divider.setVisibility(View.INVISIBLE);

        recommendItem1 = (LinearLayout) itemView.findViewById(R.id.block_row1col4_item1);
        recommendItem2 = (LinearLayout) itemView.findViewById(R.id.block_row1col4_item2);
        recommendItem3 = (LinearLayout) itemView.findViewById(R.id.block_row1col4_item3);
        recommendItem4 = (LinearLayout) itemView.findViewById(R.id.block_row1col4_item4);
        // All four slots reuse the same child ids, so each lookup is scoped to its own slot layout
        // instead of itemView.
        recommendIteiv1 = recommendItem1.findViewById(R.id.row1_col4_item_icon);
        recommendIteiv2 = recommendItem2.findViewById(R.id.row1_col4_item_icon);
        recommendIteiv3 = recommendItem3.findViewById(R.id.row1_col4_item_icon);
        recommendIteiv4 = recommendItem4.findViewById(R.id.row1_col4_item_icon);
        recommendItetv1 = recommendItem1.findViewById(R.id.row1col4_item_appname);
        recommendItetv2 = recommendItem2.findViewById(R.id.row1col4_item_appname);
        recommendItetv3 = recommendItem3.findViewById(R.id.row1col4_item_appname);
        recommendItetv4 = recommendItem4.findViewById(R.id.row1col4_item_appname);
        recommendItemBtn1 = recommendItem1.findViewById(R.id.btnInstall);
        recommendItemBtn2 = recommendItem2.findViewById(R.id.btnInstall);
        recommendItemBtn3 = recommendItem3.findViewById(R.id.btnInstall);
        recommendItemBtn4 = recommendItem4.findViewById(R.id.btnInstall);

        // Events are delivered on the main thread because changeViewDisplay touches views;
        // bindUntilEvent(DESTROY) ends the subscription with the activity so this holder is not
        // kept alive afterwards.
        Bus.get().on(VHRefresh.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) context)
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<VHRefresh>() {
                               @Override
                               public void accept(VHRefresh vhRefresh) {
                                   // Ignores events that arrive before the first bind, events
                                   // without an app name, and the case where there is no
                                   // controller.
                                   if (row1Col1F6Item == null || TextUtils.isEmpty(vhRefresh.appName) || Row1Col1VH.this.viewController == null) {
                                       return;
                                   }

                                   // Apps are matched by display name, not package name. The main
                                   // app is checked on its own, while only the first matching
                                   // recommendation slot is refreshed because of the else-if
                                   // chain. This path passes true as the third argument, whereas
                                   // updateBtnSate passes false.
                                   if (row1Col1F6Item.app.name.equals(vhRefresh.appName)) {
                                       Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.app, null, true, btnInstall);
                                   }
                                   if (row1Col1F6Item.mRecommendApp1 != null && row1Col1F6Item.mRecommendApp1.name.equals(vhRefresh.appName) && recommendItemBtn1 != null) {
                                       Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.mRecommendApp1, null, true, recommendItemBtn1);
                                   } else if (row1Col1F6Item.mRecommendApp2 != null && row1Col1F6Item.mRecommendApp2.name.equals(vhRefresh.appName) && recommendItemBtn2 != null) {
                                       Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.mRecommendApp2, null, true, recommendItemBtn2);
                                   } else if (row1Col1F6Item.mRecommendApp3 != null && row1Col1F6Item.mRecommendApp3.name.equals(vhRefresh.appName) && recommendItemBtn3 != null) {
                                       Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.mRecommendApp3, null, true, recommendItemBtn3);
                                   } else if (row1Col1F6Item.mRecommendApp4 != null && row1Col1F6Item.mRecommendApp4.name.equals(vhRefresh.appName) && recommendItemBtn4 != null) {
                                       Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.mRecommendApp4, null, true, recommendItemBtn4);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                               }
                           }
                );
    }

    @Override
    public void update(AbsBlockItem item) {
        // The null check also catches a null item, because casting null does not throw.
        Row1Col1F6Item row1Col1F6Item = (Row1Col1F6Item) item;
        if (row1Col1F6Item == null) {
            return;
        }

        // Holders are recycled, so the expanded state is restored from the model on every bind
        // rather than kept in the view.
        if (row1Col1F6Item.isExpand) {
            recommendlayout.setVisibility(View.VISIBLE);
        } else {
            recommendlayout.setVisibility(View.GONE);
        }
        this.row1Col1F6Item = row1Col1F6Item;
        // Stores the adapter position on the model for later click reporting.
        row1Col1F6Item.app.click_pos = getAdapterPosition();
        final AppUpdateStructItem app = row1Col1F6Item.app;
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    // Index 0 identifies the main app; recommendation slots report indexes 0 to 3
                    // through updateItemView.
                    onChildClickListener.onClickApp(app, getAdapterPosition(), 0);
                }
            }
        });
        viewController.changeViewDisplay(app, null, true, btnInstall);
        // Tagging the button with the package name lets other code find the button for a given
        // app.
        btnInstall.setTag(app.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onDownload(app, btnInstall, getAdapterPosition(), 0);
                    //未安装、有推荐应用且尚未展开时展开推荐
                    if (!isAppInstalled(context, row1Col1F6Item.app.package_name) && row1Col1F6Item.mRecommendApp1 != null && !row1Col1F6Item.isExpand) {
                        recommendlayout.setVisibility(View.VISIBLE);
                        // Setting isExpand on the model means that rebinding this item later keeps
                        // the strip open and skips this block, so the exposure stats below are
                        // sent once per expansion.
                        row1Col1F6Item.isExpand = true;
                        updateStats(app, "recommend_block_exposure", "Page_featured");
                        // updateStats returns at once for null apps, so empty slots 2 to 4 are
                        // harmless here.
                        updateStats(row1Col1F6Item.mRecommendApp1, "recommend_app_exposure", "Page_featured");
                        updateStats(row1Col1F6Item.mRecommendApp2, "recommend_app_exposure", "Page_featured");
                        updateStats(row1Col1F6Item.mRecommendApp3, "recommend_app_exposure", "Page_featured");
                        updateStats(row1Col1F6Item.mRecommendApp4, "recommend_app_exposure", "Page_featured");
                    }
                }
            }
        });
        // The adapter position captured here is what recommendation clicks and downloads later
        // report as pos.
        bindView(context, app, viewController, getAdapterPosition());
    }

    @Override
    public void updateBtnSate(String appName) {

        // Same matching as the bus handler but passes false to changeViewDisplay; it is a no-op
        // before the first bind.
        if (row1Col1F6Item == null || TextUtils.isEmpty(appName) || Row1Col1VH.this.viewController == null) {
            return;
        }
        if (row1Col1F6Item.app.name.equals(appName)) {
            Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.app, null, false, btnInstall);
        }
        if (row1Col1F6Item.mRecommendApp1 != null && row1Col1F6Item.mRecommendApp1.name.equals(appName) && recommendItemBtn1 != null) {
            Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.mRecommendApp1, null, false, recommendItemBtn1);
        } else if (row1Col1F6Item.mRecommendApp2 != null && row1Col1F6Item.mRecommendApp2.name.equals(appName) && recommendItemBtn2 != null) {
            Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.mRecommendApp2, null, false, recommendItemBtn2);
        } else if (row1Col1F6Item.mRecommendApp3 != null && row1Col1F6Item.mRecommendApp3.name.equals(appName) && recommendItemBtn3 != null) {
            Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.mRecommendApp3, null, false, recommendItemBtn3);
        } else if (row1Col1F6Item.mRecommendApp4 != null && row1Col1F6Item.mRecommendApp4.name.equals(appName) && recommendItemBtn4 != null) {
            Row1Col1VH.this.viewController.changeViewDisplay(row1Col1F6Item.mRecommendApp4, null, false, recommendItemBtn4);
        }
    }

    /**
     * Exposure is handled first, then the main app's texts, then the four slots. Slots without an
     * app are set INVISIBLE, not GONE, so the remaining ones keep their columns.
     */
    public void bindView(Context context, AppUpdateStructItem app, ViewController viewController, int pos) {
        initExposureManager(app);
        // Uses the current adapter position rather than the pos argument.
        uploadExposureEvent(app, getAdapterPosition());
        if (iconImageView != null) {
            ImageUtil.load(app.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);
        }

        txtTitle.setText(app.name);
        tagView.setTags(app.name, app.tags);
        tagView.setVisibility(View.VISIBLE);
        txtDesc.setVisibility(View.VISIBLE);
        //txt_desc
        if ("recommend".equals(app.style) && !TextUtils.isEmpty(app.recommend_desc))
            txtDesc.setText(app.recommend_desc);
        else if (app.tags.custom != null && app.tags.custom.size() > 0) {
            // Tags are joined with two spaces and anything past the third is dropped; for example
            // ["A","B","C","D"] shows "A  B  C".
            if (app.tags.custom.size() == 1)
                txtDesc.setText(app.tags.custom.get(0));
            else if (app.tags.custom.size() == 2)
                txtDesc.setText(String.format("%s  %s", app.tags.custom.get(0), app.tags.custom.get(1)));
            else if (app.tags.custom.size() >= 3)
                txtDesc.setText(String.format("%s  %s  %s", app.tags.custom.get(0), app.tags.custom.get(1), app.tags.custom.get(2)));
        } else {
            txtDesc.setText(!TextUtils.isEmpty(app.recommend_desc) ? app.recommend_desc : app.category_name);
        }

        FormatUtil.setSize(context, app, txtSize);
        FormatUtil.setInstallCount(context, app, txtInstall);


        // Only null if bindView is called without a prior update, in which case the recommendation
        // slots are left untouched.
        if (row1Col1F6Item != null) {
            if (row1Col1F6Item.mRecommendApp1 != null) {
                updateItemView(context, row1Col1F6Item.mRecommendApp1, recommendItem1, recommendIteiv1, recommendItetv1, recommendItemBtn1, viewController, pos, 0);
            } else {
                recommendItem1.setVisibility(View.INVISIBLE);
            }
            if (row1Col1F6Item.mRecommendApp2 != null) {
                updateItemView(context, row1Col1F6Item.mRecommendApp2, recommendItem2, recommendIteiv2, recommendItetv2, recommendItemBtn2, viewController, pos, 1);
            } else {
                recommendItem2.setVisibility(View.INVISIBLE);
            }
            if (row1Col1F6Item.mRecommendApp3 != null) {
                updateItemView(context, row1Col1F6Item.mRecommendApp3, recommendItem3, recommendIteiv3, recommendItetv3, recommendItemBtn3, viewController, pos, 2);
            } else {
                recommendItem3.setVisibility(View.INVISIBLE);
            }
            if (row1Col1F6Item.mRecommendApp4 != null) {
                updateItemView(context, row1Col1F6Item.mRecommendApp4, recommendItem4, recommendIteiv4, recommendItetv4, recommendItemBtn4, viewController, pos, 3);
            } else {
                recommendItem4.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Makes the slot visible again, since an earlier bind may have hidden it. Row and button
     * clicks report the row position pos and the slot index 0 to 3 to onChildClickListener.
     */
    private void updateItemView(final Context context, final AppStructItem item, LinearLayout layout, ImageView iv, TextView tv, final CirProButton btn, final ViewController viewController, final int pos, final int index) {
        layout.setVisibility(View.VISIBLE);
        ImageUtil.load(item.icon, iv, ImageUtil.RADIUS_CORNER_8);
        tv.setText(item.name);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(item, pos, index);
                }
            }
        });
        // Sets the initial download or install state of the slot's button; later refreshes find
        // this button through the bus handler or updateBtnSate.
        viewController.changeViewDisplay(item, null, true, btn);
        btn.setTag(item.package_name);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onDownload(item, btn, pos, index);
                }
            }
        });
    }

    /**
     * An empty or null package name counts as not installed without querying the package manager.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName) && PackageManagerHelper.queryPackageInfoByPackageName(context, packageName) != null)
            return true;
        return false;
    }

    /**
     * Overwrites cur_page and install_page on the model before reporting, so later statistics for
     * the same app carry this page. The block fields are put into the map that buildAdCpdMap
     * receives, and the result is sent under the given stat point.
     */
    private synchronized void updateStats(AppStructItem appItem, String statPoint, String curPage) {
        if (appItem == null) {
            return;
        }
        appItem.cur_page = curPage;
        appItem.install_page = curPage;

        Map<String, String> override_all = new HashMap<>();
        //block information
        override_all.put("app_package_name", appItem.package_name);
        override_all.put("app_id", String.valueOf(appItem.id));
        override_all.put("app_name", appItem.name);
        override_all.put("block_id", String.valueOf(appItem.block_id));
        override_all.put("block_name", String.valueOf(appItem.block_name));
        override_all.put("block_type", String.valueOf(appItem.block_type));
        override_all.put("block_profile_id", String.valueOf(appItem.profile_id));
        Map<String, String> map = StatisticsUtil.buildAdCpdMap(override_all, appItem,
                "exposure", null);
        StatisticsManager.instance().onEventOnlyForUXIP(statPoint, curPage, map);
    }

    private void initExposureManager(AppStructItem appItem) {
        if (manager == null) {
            // The fragment is looked up by the page type derived from the app's cur_page. If none
            // is found, manager stays null and the lookup is tried again on the next bind.
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(appItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AppStructItem appItem, final int pos) {
        // With a manager, the upload waits for its block-exposure callback; without one, the event
        // is uploaded immediately.
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(appItem, pos);
                }
            });
        } else {
            realUploadExposureEvent(appItem, pos);
        }
    }

    private void realUploadExposureEvent(AppStructItem appItem, int pos) {
        // Items already flagged as exposed are skipped, so a rebind does not repeat the upload.
        if (!appItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(appItem, appItem.cur_page, pos);
        }
    }

}
