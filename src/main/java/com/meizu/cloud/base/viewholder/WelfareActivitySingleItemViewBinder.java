/*
 * Renders one welfare-activity ad as a full-width list row through the multitype adapter. The
 * binder inflates the row and passes each item and its adapter position to the holder. The holder
 * clears the old image, picks the image source by block type, fills the title and date range, and
 * sets a click that posts an H5 jump event. Click and exposure reports branch on the item's page.
 * On the search and featured pages they go to StatisticsManager as UXIP-only events and mark the
 * item exposed; elsewhere they go through UxipUploader. Exposure is deferred to a lazily found
 * exposure manager when the welfare fragment is found, otherwise sent at once.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.JumpToActivityH5Event;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class WelfareActivitySingleItemViewBinder extends ItemViewBinder<WelfareActivityAdStructItem, WelfareActivitySingleItemViewBinder.WelfareActivitySingleItemVH>{

    @NonNull
    @Override
    public WelfareActivitySingleItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        return new WelfareActivitySingleItemVH(inflater.inflate(R.layout.block_welfare_activity_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareActivitySingleItemVH holder, @NonNull WelfareActivityAdStructItem item, int position) {
        holder.update(item, position);
    }

    static class WelfareActivitySingleItemVH extends RecyclerView.ViewHolder {

        private Context context;
        private ConstraintLayout root;
        private ImageView image;
        private TextView title;
        private TextView desc;

        private AppStructItem item;
        /**
         * Null until a welfare fragment is found; while null, exposures are sent immediately.
         */
        private IExposureManager manager;

        public WelfareActivitySingleItemVH(View itemView) {
            super(itemView);
            context = itemView.getContext();
            initView(itemView);
        }

        /**
         * Resolved once per holder; a failed lookup is retried on the next bind.
         */
        private void initExposureManager(WelfareActivityAdStructItem item) {
            if (manager == null) {
                Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                        FragmentUtil.convertPageTypeViaPageName(item.cur_page));
                if (fragment != null) {
                    manager = Exposure.with(fragment);
                }
            }
        }

        private void initView(View itemView) {
            root = itemView.findViewById(R.id.root);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }

        public void update(final @NonNull WelfareActivityAdStructItem adItem, int pos) {
            // Must run before uploadExposureEvent, which chooses deferred or immediate upload by
            // whether manager is set.
            initExposureManager(adItem);
            uploadExposureEvent(adItem, pos);

            // Clears the recycled bitmap so a row whose image is not loaded below does not show
            // the previous ad's image.
            image.setImageBitmap(null);
            int width = WindowUtil.dimen2px(context, R.dimen.article_list_item_image_width);
            int height = WindowUtil.dimen2px(context, R.dimen.article_list_item_image_height);
            // block_type must be non-null here. The f6 variant loads img_url; the others load the
            // content's publicity image if there is content, else the image stays cleared. Both
            // use the article-list image size and ImageUtil.RADIUS_CORNER_4.
            if (adItem.block_type.equals("activity_rown_col1_f6")) {
                ImageUtil.load(adItem.img_url, image, new int[]{width, height}, ImageUtil.RADIUS_CORNER_4);
            } else {
                if (adItem.getContent() != null) {
                    ImageUtil.load(adItem.getContent().getPublicity_img(), image, new int[]{width, height}, ImageUtil.RADIUS_CORNER_4);
                }
            }
            title.setText(adItem.name);
            // Missing content clears the date line so the previous item's dates do not remain.
            if (adItem.getContent() != null) {
                desc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                        DateUtil.getActivityCurrentTime(adItem.getContent().getStart_time()),
                        DateUtil.getActivityCurrentTime(adItem.getContent().getEnd_time())));
            } else {
                desc.setText(null);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpToActivityH5Event jumpToActivityH5Event = new JumpToActivityH5Event();
                    jumpToActivityH5Event.structItem = adItem;
                    Bus.get().post(jumpToActivityH5Event);

                    // Install status is read at click time and stored on the item before either
                    // click report is built.
                    boolean isPackageInstalled = PackageManagerHelper.queryPackageInfoByPackageName(context, adItem.package_name) != null;
                    adItem.setInstallStatus(isPackageInstalled?1:0);
                    // On the search and featured pages a click also sets is_uxip_exposured, so a
                    // later realUploadExposureEvent for this item returns early and sends no
                    // exposure.
                    if ("Page_search".equals(adItem.cur_page) || "Page_featured".equals(adItem.cur_page)) {
                        adItem.is_uxip_exposured = true;
                        // Sent as a UXIP-only click event under the item's page, with data from
                        // StatisticsUtil.buildClickDataMap.
                        StatisticsManager.instance().onEventOnlyForUXIP("click", adItem.cur_page, StatisticsUtil.buildClickDataMap(adItem));
                    } else {
                        // An empty cur_page falls back to the welfare activity page name.
                        UxipUploader.uploadUxipWelfareActivityClickEvent(adItem,
                                (!TextUtils.isEmpty(adItem.cur_page)) ? adItem.cur_page : "Page_welfare_activity");
                    }
                }
            });
        }

        /**
         * With a manager, the upload runs as a callback when the manager handles block exposure;
         * without one it runs immediately.
         */
        private void uploadExposureEvent(final @NonNull WelfareActivityAdStructItem item, final  int pos) {
            if (manager !=null) {
                manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        realUploadExposureEvent(item, pos);
                    }
                });
            } else {
                realUploadExposureEvent(item, pos);
            }
        }

        private void realUploadExposureEvent(@NonNull WelfareActivityAdStructItem item, int pos) {
            // Flagged items are skipped, including ones flagged by an earlier click or exposure on
            // the search or featured page.
            if (item.is_uxip_exposured) return;

            if (TextUtils.isEmpty(item.cur_page)) {
                // Because the default is written first, an item with no page always takes the
                // UxipUploader branch below.
                item.cur_page = "Page_welfare_activity";
            }
            boolean isPackageInstalled = PackageManagerHelper.queryPackageInfoByPackageName(context, item.package_name) != null;
            item.setInstallStatus(isPackageInstalled?1:0);
            // These two pages set the flag before sending, so later binds of the same item send no
            // further exposure.
            if ("Page_search".equals(item.cur_page) || "Page_featured".equals(item.cur_page)) {
                item.is_uxip_exposured = true;
                StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
            } else {
                UxipUploader.uploadWelfareUxipExposureEvent(item, item.cur_page, pos);
            }
        }
    }
}
