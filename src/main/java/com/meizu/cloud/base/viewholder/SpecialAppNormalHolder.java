/*
 * Binds a topic-page app row shown in a RankAppItemView: icon, title, description and install
 * button, with colors taken from an optional SpecialConfig. Binding goes through
 * update(RecommendAppStructItem, int); the AbsBlockItem overrides are empty. setViewController
 * must be called before update, because both binding and the exposure event use the controller
 * without a null check. pageInfo, fromApp and config are optional and are read when used. Taps and
 * long presses on the row go to the listeners with the adapter position.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.meizu.cloud.app.widget.RankAppItemView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

public class SpecialAppNormalHolder extends BaseVH implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    /**
     * Null when the view is not a RankAppItemView; update then skips all view binding but still
     * records exposure.
     */
    @Nullable
    private RankAppItemView itemView;
    private BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener;
    private BaseRecyclerViewAdapter.OnItemLongClickListener onItemLongClickListener;
    private ViewController viewController;
    private int[] pageInfo;
    private String fromApp;
    private SpecialConfig config;

    public SpecialAppNormalHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        if(itemView instanceof RankAppItemView) {
            this.itemView = (RankAppItemView) itemView;
        }
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void update(AbsBlockItem absItem) {

    }

    @Override
    public void updateBtnSate(String pkgName) {

    }

    public void update(final RecommendAppStructItem app, final int pos) {
        // Views are filled only for a non-null app with both an icon URL and a name, so an app
        // without an icon leaves the row's previous content in place.
        if (app != null && itemView != null && !TextUtils.isEmpty(app.icon) && !TextUtils.isEmpty(app.name)) {
            itemView.setIconUrl(app.icon);
            itemView.mTxtTitle.setText(app.name);
            // The "media" style sets fixed dark title and translucent subtitle colors from
            // resources.
            if(config != null && TextUtils.equals(config.styleType,"media")) {
                itemView.mTxtTitle.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                itemView.mTxt2.setTextColor(ContextCompat.getColor(context,R.color.transparent45));
            }
            // A null description becomes an empty string, which clears text left from a recycled
            // row.
            itemView.mTxt2.setText(app.recommend_desc == null ? "" : app.recommend_desc);
            viewController.changeViewDisplay(app, null, true, itemView.btnInstall);
            itemView.btnInstall.setTag(app.package_name);
            itemView.btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These fields are set at tap time, so setPageInfo or setFromApp calls made
                    // after binding still take effect; click_pos is one-based, so pos 0 records 1.
                    app.page_info = pageInfo;
                    app.install_page = viewController.getStatisticWdmPageName();
                    app.click_pos = pos + 1;
                    PerformAction action = new PerformAction(app);
                    if(!TextUtils.isEmpty(fromApp)) {
                        action.setPerformSource(fromApp);
                    }
                    viewController.performClick(action);
                }
            });
            // In the "common" style every color comes from one text color: the subtitle uses alpha
            // 127 and the divider alpha 51, so 0xFF336699 gives 0x7F336699 and 0x33336699.
            if(config != null && config.colors != null && TextUtils.equals(config.styleType,"common")) {
                int text_color = config.colors.text_color;
                itemView.mTxtTitle.setTextColor(text_color);
                int red = Color.red(text_color);
                int green = Color.green(text_color);
                int blue = Color.blue(text_color);
                int alphaFirstTitleTextColor = Color.argb(127, red, green, blue);
                int alphaDividerColor = Color.argb(51,red,green,blue);
                itemView.mTxt2.setTextColor(alphaFirstTitleTextColor);
                itemView.getDefaultDivider().setBackgroundColor(alphaDividerColor);
            }
        }
        // The flag is set after sending, so binding the same app object again does not send a
        // second exposure event.
        if (app != null && !app.is_uxip_exposured) {
            StatisticsManager
                    .instance()
                    .onEventOnlyForUXIP(
                            "exposure",
                            viewController.getStatisticWdmPageName(),
                            StatisticsUtil.buildTopicExposure(app)
                    );
            app.is_uxip_exposured = true;
        }
    }


    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(view, getAdapterPosition());
        }
        // Returning false leaves the long press unconsumed after the listener has been told.
        return false;
    }

    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(BaseRecyclerViewAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setViewController(ViewController viewController) {
        this.viewController = viewController;
    }

    public void setPageInfo(int[] pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public void setConfig(SpecialConfig config) {
        this.config = config;
    }
}
