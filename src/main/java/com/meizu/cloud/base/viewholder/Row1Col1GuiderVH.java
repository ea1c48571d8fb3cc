/*
 * Binds one recommended-app card in a new-user guide list. It loads the ad image and icon, fills
 * in the name, description, rating and download count, and shows the block's slogan above them. An
 * app can be selected only when it is absent from the device or its installed version is older
 * than the offered one. In that case a tap on the ad image flips the item's isSelect flag, syncs
 * the checkbox and posts a SelectGuiderAppEvent on the bus. Every bind also posts the current
 * selection, and the exposure statistic is sent at most once per item model.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.GuiderRecommendAdBlock;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.SelectGuiderAppEvent;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.widget.MzRatingBar;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.ToastUtil;
import com.ruiwei.rv.gamecenter.R;

public class Row1Col1GuiderVH extends BaseVH {

    ImageView adImageView;
    ImageView iconImageView;
    AppCompatCheckBox checkBox;
    TextView titleView;
    TextView descView;
    MzRatingBar ratingBar;
    TextView installTextView;
    TextView bigTitleView;
    /**
     * Host context used for package lookups, string resources and download-count formatting.
     */
    Context hostContext;

    public Row1Col1GuiderVH(View itemView, Context context) {
        super(itemView);
        hostContext = context;
        adImageView = (ImageView) itemView.findViewById(R.id.adIv);
        iconImageView = (ImageView) itemView.findViewById(R.id.icon);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descView = (TextView) itemView.findViewById(R.id.desc);
        ratingBar = (MzRatingBar) itemView.findViewById(R.id.ratingbar);
        installTextView = (TextView) itemView.findViewById(R.id.installTv);
        bigTitleView = (TextView) itemView.findViewById(R.id.title_big);
    }

    @Override
    public void update(AbsBlockItem item) {
        // The cast requires the adapter to hand this holder only GuiderRecommendAdBlock items; any
        // other type throws ClassCastException.
        GuiderRecommendAdBlock guiderRecommendAdBlock = (GuiderRecommendAdBlock) item;
        RecommendAppStructItem appItem = guiderRecommendAdBlock.app;
        ImageUtil.load(appItem.img_url, adImageView, ImageUtil.RADIUS_CORNER_8);
        ImageUtil.load(appItem.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);
        // Despite its name, installed is true when the app can be installed or upgraded, that is
        // when it is missing or its installed versionCode is lower than appItem.version_code.
        final boolean installed = couldInstall(hostContext, appItem.package_name, appItem.version_code);
        if (installed) {
            checkBox.setChecked(appItem.isSelect);
            // The checkbox is visible only while selected; INVISIBLE rather than GONE keeps its
            // layout space so the card does not shift when toggled.
            checkBox.setVisibility(appItem.isSelect ? View.VISIBLE : View.INVISIBLE);
        } else {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.INVISIBLE);
        }
        titleView.setText(appItem.name);
        descView.setText(appItem.recommend_desc);
        // star is kept in tenths of a star, so a value of 45 shows 4.5.
        ratingBar.setRating(appItem.star / 10.0f);
        installTextView.setText(String.format(hostContext.getString(R.string.install_counts_only),
                FormatUtil.formatAppDownloadCounts(hostContext, appItem.download_count)));
        bigTitleView.setText(guiderRecommendAdBlock.guiderSlogan);
        final SelectGuiderAppEvent selectGuiderAppEvent = new SelectGuiderAppEvent(appItem);
        // Posted on every bind, even when nothing changed, so subscribers always learn the current
        // selection of each shown app.
        Bus.get().post(selectGuiderAppEvent);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the installed value computed at bind time; the package state is not checked
                // again at click time.
                if (installed) {
                    appItem.isSelect = !appItem.isSelect;
                    checkBox.setChecked(appItem.isSelect);
                    checkBox.setVisibility(appItem.isSelect ? View.VISIBLE : View.INVISIBLE);
                    SelectGuiderAppEvent selectGuiderAppEvent = new SelectGuiderAppEvent(appItem);
                    Bus.get().post(selectGuiderAppEvent);
                } else {
                    // Reached when the installed version is already equal or newer, so the app
                    // cannot be selected.
                    ToastUtil.showToast(itemView.getContext(), R.string.remind_installed);
                }
            }
        });
        int pos = getAdapterPosition();
        // The flag lives on the item model, so rebinding the same item after scrolling does not
        // report a second exposure.
        if (!appItem.is_uxip_exposured) {
            appItem.is_uxip_exposured = true;
            appItem.pos_hor = pos;
            appItem.pos_ver = 0;
            appItem.install_page = "Page_new_user_guide";
            appItem.cur_page = "Page_new_user_guide";
            StatisticsManager.instance().onEventOnlyForUXIP("exposure", "Page_new_user_guide", StatisticsUtil.buildWizardExposureMap(appItem, pos, 0));
        }
    }

    /**
     * Returns true for a missing package (null PackageInfo) or an older installed version, and
     * false when the installed versionCode is equal or higher.
     */
    private boolean couldInstall(Context context, String packageName, int versionCode) {
        PackageInfo packageInfo = PackageManagerHelper.queryPackageInfoByPackageName(context, packageName);
        if (packageInfo == null) {
            return true;
        } else if (packageInfo.versionCode < versionCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Intentionally empty; this card has no install button whose state needs refreshing.
     */
    @Override
    public void updateBtnSate(String packageName) {

    }
}
