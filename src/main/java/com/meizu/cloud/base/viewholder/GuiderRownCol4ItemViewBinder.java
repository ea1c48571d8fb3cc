/*
 * Shows recommended apps as checkable tiles in the new-user guide grid and keeps each app's
 * selection on the item itself. onCreateViewHolder builds a GameCheckableAppItemView and
 * onBindViewHolder passes the item and its position to the holder's update. update sets the icon
 * and title and decides from the installed package version whether the app can be picked. It also
 * wires a click that toggles item.isSelect and posts a SelectGuiderAppEvent on the Bus. Exposure
 * is reported once per item, guarded by the item's is_uxip_exposured flag.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.SelectGuiderAppEvent;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.widget.GameCheckableAppItemView;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.ToastUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class GuiderRownCol4ItemViewBinder extends ItemViewBinder<RecommendAppStructItem, GuiderRownCol4ItemViewBinder.GuiderRownCol4ItemVH> {

    @NonNull
    @Override
    public GuiderRownCol4ItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The tile is created in code, not inflated, so the inflater goes unused and the tile
        // itself becomes the holder's itemView.
        return new GuiderRownCol4ItemVH(new GameCheckableAppItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull GuiderRownCol4ItemVH holder, @NonNull RecommendAppStructItem item, int position) {
        holder.update(item, position);
    }

    static class GuiderRownCol4ItemVH extends RecyclerView.ViewHolder {

        GameCheckableAppItemView appItemView;

        public GuiderRownCol4ItemVH(GameCheckableAppItemView appItemView) {
            super(appItemView);
            this.appItemView = appItemView;
        }

        public void update(@NonNull final RecommendAppStructItem item, int pos_hor) {
            appItemView.setIconUrl(item.icon);
            appItemView.setTitle(item.name);
            // Computed once per bind and captured by the click listener, so an install made after
            // binding is not seen until the next bind.
            final boolean installable = couldInstall(appItemView.getContext(), item.package_name, item.version_code);
            if (installable) {
                appItemView.setCheck(item.isSelect);
            } else {
                // An app that cannot be installed is drawn unchecked even if item.isSelect is
                // true, and the item field is left unchanged.
                appItemView.setCheck(false);
            }
            // The listener is replaced on every bind so that a recycled tile acts on its current
            // item.
            appItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installable) {
                        // The shared item is mutated, so a rebind after scrolling restores the
                        // same check state.
                        item.isSelect = !item.isSelect;
                        appItemView.setCheck(item.isSelect);
                        SelectGuiderAppEvent event = new SelectGuiderAppEvent(item);
                        Bus.get().post(event);
                    } else {
                        ToastUtil.showToast(appItemView.getContext(), R.string.remind_installed);
                    }
                }
            });

            /* 下面上报曝光事件，避免上下滑动引起此事件重复 */
            if (!item.is_uxip_exposured) {
                // The flag is set before reporting, so scrolling the tile out and back in does not
                // report again.
                item.is_uxip_exposured = true;
                item.pos_hor = pos_hor;
                item.pos_ver = 0;
                item.install_page = "Page_new_user_guide";
                item.cur_page = "Page_new_user_guide";
                StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                        "Page_new_user_guide",
                        StatisticsUtil.buildWizardExposureMap(item, pos_hor, 0));
            }
        }

        private boolean couldInstall(Context context, String pkg, int version) {
            PackageInfo packageInfo = PackageManagerHelper.queryPackageInfoByPackageName(context, pkg);
            // If the installed versionCode is 5 and item.version_code is 7, this returns true
            // (upgrade). Equal codes return false. A package that is not installed (null info)
            // returns true.
            return packageInfo == null || packageInfo.versionCode < version;
        }
    }
}
