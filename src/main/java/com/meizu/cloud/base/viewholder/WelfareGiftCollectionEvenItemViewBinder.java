/*
 * Shows one gift collection entry, with an image and a name, in a multitype RecyclerView; the
 * binder inflates the even-row layout and passes every bind to its nested holder's update. update
 * uploads an exposure event for items not yet flagged as exposed and loads the image with rounded
 * corners. On tap, it posts a JumpToWelfareDetailEvent on the Bus and uploads a click event, both
 * under the gift collection page name. The package-visible holder is also used by
 * WelfareGiftCollectionOddItemViewBinder.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.request.structitem.GiftCollectionItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class WelfareGiftCollectionEvenItemViewBinder
        extends ItemViewBinder<GiftCollectionItem, WelfareGiftCollectionEvenItemViewBinder.WelfareGiftCollectionItemViewHolder> {

    @NonNull
    @Override
    public WelfareGiftCollectionItemViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated without attaching it to parent, leaving that to the RecyclerView.
        return new WelfareGiftCollectionItemViewHolder(inflater
                .inflate(R.layout.game_welfare_gift_collection_even_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareGiftCollectionItemViewHolder holder,
                                    @NonNull GiftCollectionItem item, int position) {
        holder.update(item, position);
    }

    /**
     * Shared with the odd-row binder, so the root, icon and title ids must exist in both layouts.
     */
    static class WelfareGiftCollectionItemViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout root;
        private ImageView icon;
        private TextView title;
        private Context context;

        public WelfareGiftCollectionItemViewHolder(View itemView) {
            super(itemView);
            // The item view's context is kept for reading resources and querying installed
            // packages.
            context = itemView.getContext();
            initView(itemView);
        }

        private void initView(View view) {
            root = view.findViewById(R.id.root);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
        }

        public void update(@NonNull final GiftCollectionItem item, int postion) {
            // The exposure upload repeats on every bind until the item's flag is set elsewhere.
            if (!item.is_uxip_exposured()) {
                // Install status is 1 when package info is found for the item's package and 0
                // otherwise.
                int installStatus = PackageManagerHelper.queryPackageInfoByPackageName(context,
                        item.getPackage_name()) != null ? 1 : 0;
                item.setInstallStatus(installStatus);
                UxipUploader.uploadWelfareUxipExposureEvent(item,
                        "Page_welfare_gift_collection", postion);
            }
            // The old bitmap is cleared before loading, so a recycled holder does not show the
            // previous image.
            icon.setImageBitmap(null);
            ImageUtil.load(item.getImg_url(), icon,
                    context.getResources().getDimensionPixelSize(R.dimen.welfare_gift_collection_item_img_radius));
            title.setText(item.getName());

            // The listener is replaced on each bind, so it always acts on the item bound last.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpToWelfareDetailEvent detailEvent = new JumpToWelfareDetailEvent();
                    detailEvent.id = String.valueOf(item.getId());
                    detailEvent.pageName = "Page_welfare_gift_collection";
                    Bus.get().post(detailEvent);
                    // Install status is queried again at click time, so it counts installs made
                    // since the bind.
                    int installStatus = PackageManagerHelper.queryPackageInfoByPackageName(context,
                            item.getPackage_name()) != null ? 1 : 0;
                    item.setInstallStatus(installStatus);
                    UxipUploader.uploadUxipWelfareGiftClickEvent(item, "Page_welfare_gift_collection");
                }
            });

        }

    }

}
