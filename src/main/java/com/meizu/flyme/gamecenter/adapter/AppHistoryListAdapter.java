/*
 * Binds app items to rows showing icon, name, size with download count, and an install button
 * driven by a ViewController. Each bind first reports a UXIP exposure event for items not yet
 * marked exposed, then fills the row and wires the button to the controller with page statistics.
 * After that it marks the item exposed and sends a CPD exposure request. The action-mode callbacks
 * flip a check mode that hides every install button, and then rebind the whole list.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.CpdAppAdManager;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.widget.AnimCheckBox;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.interfaces.OnActionModeLintener;

public class AppHistoryListAdapter extends BaseMoreListAdapter<AppStructItem> implements OnActionModeLintener {
    protected LayoutInflater inflater;
    private ViewController mViewController;
    /**
     * Set only by the action-mode callbacks; while true each bound row hides its install button.
     */
    private boolean mCheckMode;

    public ViewController getViewController() {
        return this.mViewController;
    }

    public AppHistoryListAdapter(FragmentActivity activity) {
        super(activity);
        // Without a passed-in controller, the adapter builds its own with fresh page info.
        this.mViewController = new ViewController(activity, new ViewControllerPageInfo());
        this.inflater = LayoutInflater.from(activity);
    }

    public AppHistoryListAdapter(FragmentActivity activity, ViewController viewController) {
        super(activity);
        this.mViewController = viewController;
        this.inflater = LayoutInflater.from(activity);
    }
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once here and kept on the holder, so binding does no view
        // lookups.
        View view = this.inflater.inflate(R.layout.common_appitem_view_2txt_select, parent, false);
        TextView nameText = view.findViewById(R.id.txt1);
        TextView infoText = view.findViewById(R.id.txt2);
        CirProButton installButton =  view.findViewById(R.id.install_btn_layout);
        AnimCheckBox checkBox =  view.findViewById(android.R.id.checkbox);
        ImageView icon =  view.findViewById(R.id.icon);
        // False marks this as an ordinary item row, not a header.
        ItemViewHolder holder = new ItemViewHolder(view, false);
        holder.nameText = nameText;
        holder.installButton = installButton;
        holder.infoText = infoText;
        holder.icon = icon;
        holder.checkBox = checkBox;
        return holder;
    }
    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The position is a view position, so the base adapter maps it to a data item; a null
            // item leaves the row as it was.
            final AppStructItem item = getDataItemByViewPosition(position);;
            if (item != null) {
                // This must run before the is_uxip_exposured block below sets the flag; otherwise
                // the exposure event would never be sent for the item.
                doExp(item, position);
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                if (mCheckMode) {
                    // INVISIBLE rather than GONE keeps the button's space, so the row layout stays
                    // the same in both modes.
                    itemHolder.installButton.setVisibility(View.INVISIBLE);
                } else{
                    itemHolder.installButton.setVisibility(View.VISIBLE);
                }
                ImageUtil.load(item.icon, itemHolder.icon, ImageUtil.RADIUS_CORNER_8);
                mViewController.changeViewDisplay(item, null, true, itemHolder.installButton);
                itemHolder.nameText.setText(item.name);
                // The info line is the formatted file size, one space, then install_counts_only
                // filled with the formatted download count.
                StringBuilder builder = new StringBuilder(FormatUtil.fileSizeFormat(item.size,
                        context.getResources().getStringArray(R.array.sizeUnit))).append(" ").append(
                        context.getString(R.string.install_counts_only, FormatUtil.formatAppDownloadCounts(context, item.download_count)));
                itemHolder.infoText.setText(builder.toString());
                itemHolder.installButton.setTag(item.package_name);
                itemHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Statistic fields are stamped onto the item at click time, just before
                        // performClick, so the install action carries the current page's names and
                        // info.
                        item.install_page = mViewController.getStatisticWdmPageName();
                        item.cur_page = mViewController.getStatisticWdmPageName();
                        item.page_info = mViewController.getStatisticPageInfo();
                        item.source_page = "Page_my_game";
                        mViewController.performClick(new PerformAction(item));
                    }
                });
                mViewController.changeViewDisplay(item, null, true, itemHolder.installButton);
                if (!item.is_uxip_exposured) {
                    item.cur_page = mViewController.getStatisticWdmPageName();
                    // Positions are reported 1-based: view position 0 is recorded as 1.
                    item.pos_ver = position + 1;
                    item.is_uxip_exposured = true;
                }
                // Unlike the UXIP event, this request is sent on every bind of the row.
                CpdAppAdManager.getInstance(context).sendExposureRequest(item);
            }

        }
    }

    /**
     * Sends the UXIP event only for unexposed items when a controller exists, and records 1-based
     * pos_ver and click_pos. It does not set is_uxip_exposured itself; onBindItemViewHolder does
     * that afterwards.
     */
    private void doExp(AppStructItem item, int position) {
        if (item != null && !item.is_uxip_exposured && mViewController != null) {
            StatisticsManager.instance().onEventOnlyForUXIP("my_game_history_exp",
                    mViewController.getStatisticWdmPageName(),
                    StatisticsUtil.buildMyGameHistoryMap(item, position + 1));
            item.pos_ver = position + 1;
            item.click_pos = position + 1;
        }
    }
    @Override
    public void onCreateActionMode() {
        mCheckMode = true;
        // A full rebind makes every visible row pick up the new install-button visibility.
        notifyDataSetChanged();
    }

    @Override
    public void onDestroyActionMode() {
        mCheckMode = false;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends BaseViewHolder {
        CirProButton installButton;
        TextView infoText;
        ImageView icon;
        TextView nameText;
        AnimCheckBox checkBox;

        public ItemViewHolder(View itemView, boolean isHeader) {
            super(itemView, isHeader);
        }
    }
}
