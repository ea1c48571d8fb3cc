/*
 * Fills a recycler list shown when a game list is empty. It has a header row with an empty-state
 * image and message, followed by recommended apps from the inherited dataList. Each app row shows
 * an icon, a title, tags, a description and a size/download line. The type value given to the
 * constructor picks the header text, image and margins, and for the my-games type it also turns
 * adapter position 1 into a divider row. Install taps go through the shared ViewController, row
 * taps go to the OnAppItemClickListener, and one exposure event is recorded per item. The header
 * sits at position 0, so data rows read dataList at position minus one.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.config.ConfigurationManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameSearchEmptyFragment;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.RecyclerView;

public class GameEmptySearchAdapter extends BaseAppListAdapter<AppUpdateStructItem> {
    /**
     * View type returned for the divider row; it is produced only for the my-games type at
     * position 1.
     */
    private static final int DIVIDER_TYPE = 1;
    /**
     * Compared against the GameSearchEmptyFragment TYPE_FROM_* constants; it decides the header
     * content, whether a divider row exists and which exposure event is sent.
     */
    private int mType;

    /**
     * Receives row taps; it must be set before any row is tapped, since the row click handler
     * calls it directly.
     */
    protected GameEmptySearchAdapter.OnAppItemClickListener appItemClickListener;
    public void setOnAppItemClickListener(GameEmptySearchAdapter.OnAppItemClickListener listener) {
        appItemClickListener = listener;
    }
    /**
     * Leaves mType at 0 and sets neither headerShown nor btnController here.
     */
    public GameEmptySearchAdapter(FragmentActivity activity) {
        super(activity);
    }

    public GameEmptySearchAdapter(FragmentActivity activity, ViewController viewController, int type) {
        super(activity);
        this.mType = type;
        // The header takes position 0, which item binding accounts for by reading dataList at
        // position - 1.
        this.headerShown = true;
        this.btnController = viewController;
    }

    @Override
    public BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View itemView;
        // The common configuration flag picks one of two header layouts; both are read through the
        // ids looked up by EmptySearchHeaderViewHoler.
        if (ConfigurationManager.INSTANCE.getConfiguration().getCommon_flag()) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.game_recommend_header_layout, parent, false);
        }
        else {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.game_recommend_header_layout_center, parent, false);
        }
        return new EmptySearchHeaderViewHoler(itemView);
    }

    @Override
    public void onBindHeaderHolder(BaseVH holder) {
        EmptySearchHeaderViewHoler header = (EmptySearchHeaderViewHoler)holder;

        // With a network the image and message are made visible again, because a reused header may
        // have been hidden by an earlier offline bind; without one they are hidden and no
        // type-specific setup runs.
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            header.desText.setVisibility(View.VISIBLE);
            header.imageView.setVisibility(View.VISIBLE);

            // Search type: 14sp text, a 20dp top margin on the text and a 40dp one on the image,
            // and a divider only when the common flag is set; the text's parent must be a
            // LinearLayout for the margin cast to hold.
            if (mType == GameSearchEmptyFragment.TYPE_FROM_SEARCH) {
                header.desText.setText(this.context.getString(R.string.recommend_no_data_tip_search));
                ((LinearLayout.LayoutParams)header.desText.getLayoutParams()).topMargin = WindowUtil.dip2px(this.context, 20);
                header.desText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                header.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.empty_search));
                ((LinearLayout.LayoutParams)header.imageView.getLayoutParams()).topMargin = WindowUtil.dip2px(this.context, 40);
                if (ConfigurationManager.INSTANCE.getConfiguration().getCommon_flag()) {
                    header.dividerView.setVisibility(View.VISIBLE);
                }
                else {
                    header.dividerView.setVisibility(View.GONE);
                }
            }
            else if (mType == GameSearchEmptyFragment.TYPE_FROM_MY_GAMES) {
                // The common flag chooses the recommendation-style message over the plain one;
                // this branch and the two below add a 40dp bottom margin to the header root, whose
                // params are read as RecyclerView.LayoutParams.
                header.desText.setText(this.context.getString(ConfigurationManager.INSTANCE.getConfiguration().getCommon_flag() ? R.string.recommend_no_data_tip_my_games : R.string.no_data_tip_my_games));
                header.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.empty_my_game_installed));
                ((RecyclerView.LayoutParams)header.rootLayout.getLayoutParams()).bottomMargin = WindowUtil.dip2px(this.context, 40);
            }
            else if (mType == GameSearchEmptyFragment.TYPE_FROM_DOWNLOAD_MANAGE) {
                header.desText.setText(this.context.getString(ConfigurationManager.INSTANCE.getConfiguration().getCommon_flag() ? R.string.recommend_no_data_tip_download_manage : R.string.no_data_tip_download_manage));
                header.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.empty_download));
                ((RecyclerView.LayoutParams)header.rootLayout.getLayoutParams()).bottomMargin = WindowUtil.dip2px(this.context, 40);
            }
            else if (mType == GameSearchEmptyFragment.TYPE_FROM_NEW_SERVER) {
                // The new-server type always uses the generic recommend tips text, with no flag
                // check.
                header.desText.setText(this.context.getString(R.string.recommend_tips));
                header.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.empty_history));
                ((RecyclerView.LayoutParams)header.rootLayout.getLayoutParams()).bottomMargin = WindowUtil.dip2px(this.context, 40);
            }
        }
        else {
            header.desText.setVisibility(View.GONE);
            header.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For my-games, position 1 (the row right after the header) is a divider; every other
        // position keeps the base type.
        if (mType == GameSearchEmptyFragment.TYPE_FROM_MY_GAMES) {
            if (position == 1) {
                return DIVIDER_TYPE;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Divider rows get a bare holder with nothing to bind; every other type uses the common
        // app item layout.
        if (viewType == DIVIDER_TYPE) {
            View dividerItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.divider_layout, parent, false);
            return new DividerItemViewHolder(dividerItemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_appitem_view_f7, parent, false);
        return new EmptySearcItemViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, final int position) {
        // Divider rows carry no data, so binding stops before dataList is touched.
        if (mType == GameSearchEmptyFragment.TYPE_FROM_MY_GAMES) {
            if (position == 1) {
                return;
            }
        }

        EmptySearcItemViewHolder viewHolder = (EmptySearcItemViewHolder) holder;
        final AppUpdateStructItem item = dataList.get(position - 1);

        // Margins are rewritten on every bind because holders are reused: the last row loses both
        // margins, and other rows lose only their top margin, keeping whatever bottom margin the
        // view already had.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)viewHolder.rootLayout.getLayoutParams();
        if (lp != null) {
            if (position == getItemCount() - 1) {
                lp.topMargin = 0;
                lp.bottomMargin = 0;
            }
            else {
                lp.topMargin = 0;
            }
        }

        // The listener captures this bind's item, so a recycled view reports the item it currently
        // shows.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appItemClickListener.onAppItemClick(item, v, btnController);
            }
        });

        // The controller renders the install button state for this item; the tag then ties the
        // button to the item's package name.
        btnController.changeViewDisplay(item, null, true, viewHolder.installButton);
        viewHolder.installButton.setTag(item.package_name);

        // Each tap builds a new PerformAction for the item, stamped with the inherited fromApp
        // source, and hands it to the shared controller.
        viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerformAction performAction = new PerformAction(item);
                performAction.setPerformSource(fromApp);
                btnController.performClick(performAction);
            }
        });

        bindView(this.context, item, viewHolder.icon,
                viewHolder.titleText, viewHolder.tagView,
                viewHolder.descText, viewHolder.subText, btnController);

        doStatistic(item,position);
    }

    private void doStatistic(AppUpdateStructItem item, int position) {
        // Sends at most one exposure per item. It needs a controller with a non-empty page name,
        // and the is_uxip_exposured flag set below blocks repeats when the row is rebound or
        // scrolled back into view.
        if (item != null && !item.is_uxip_exposured && btnController != null && !TextUtils.isEmpty(btnController.getStatisticWdmPageName())) {
            item.cur_page = btnController.getStatisticWdmPageName();
            // pos_ver differs by type. For the row at adapter position 3, search sets pos_ver to 4
            // and sends search_empty_exp, while other types set pos_ver to 3 and pass index 2 into
            // the default_empty_exp map.
            if (mType == GameSearchEmptyFragment.TYPE_FROM_SEARCH) {
                item.pos_ver = position + 1;
                StatisticsManager.instance().onEventOnlyForUXIP("search_empty_exp", item.cur_page, StatisticsUtil.buildSearchEmptyExposureDataMap(item));
            }
            else {
                item.pos_ver = position;
                StatisticsManager.instance().onEventOnlyForUXIP("default_empty_exp", item.cur_page, StatisticsUtil.buildEmptyDefaultMap(item, (position - 1), "exposure"));
            }
            item.is_uxip_exposured = true;
        }
    }

    /**
     * Caches the header's root, image, message and divider views; dividerView is touched only by
     * the search branch.
     */
    private class EmptySearchHeaderViewHoler extends BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder {
        TextView desText;
        ImageView imageView;
        ViewGroup rootLayout;
        View dividerView;

        public EmptySearchHeaderViewHoler(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root_game_recommend_header_layout);
            imageView = view.findViewById(R.id.image);
            desText = view.findViewById(R.id.des);
            dividerView = view.findViewById(R.id.divider);
        }
    }

    /**
     * Caches the views of common_appitem_view_f7; rootLayout is both the tap target and the view
     * whose RecyclerView margins binding adjusts.
     */
    private class EmptySearcItemViewHolder extends BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder {
        TextView titleText;
        TextView descText;
        TextView subText;
        ImageView icon;
        CirProButton installButton;
        TagView tagView;
        ConstraintLayout rootLayout;
        View rootView;

        public EmptySearcItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.rootLayout = (ConstraintLayout) itemView.findViewById(R.id.root);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.titleText = (TextView) itemView.findViewById(R.id.txt_title);
            this.tagView = (TagView) itemView.findViewById(R.id.tagView);
            this.descText = (TextView) itemView.findViewById(R.id.txt_desc);
            this.subText = (TextView) itemView.findViewById(R.id.txt2);
            this.installButton = (CirProButton) itemView.findViewById(R.id.install_btn_layout);
        }
    }

    /**
     * Holder for the divider row; it keeps no view references because nothing is bound to it.
     */
    private class DividerItemViewHolder extends BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder {
        public DividerItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fills one app row from the item. The description is chosen in this order: recommend_desc
     * when style is recommend and that text is non-empty; otherwise up to the first three custom
     * tags joined by two spaces; otherwise recommend_desc, falling back to category_name when it
     * is empty. imageIcon may be null, but the text and tag views are used without checks.
     */
    public void bindView(Context context, AppUpdateStructItem info,
                         ImageView imageIcon, TextView textTitle, TagView tagView, TextView textDescription,
                         TextView textSubText, ViewController viewController) {
        if (imageIcon != null) {
            ImageUtil.load(info.icon, imageIcon, ImageUtil.RADIUS_CORNER_8);
        }

        textTitle.setText(info.name);
        tagView.setTags(info.name, info.tags);
        tagView.setVisibility(View.VISIBLE);
        textDescription.setVisibility(View.VISIBLE);
        if ("recommend".equals(info.style) && !TextUtils.isEmpty(info.recommend_desc)) {
            textDescription.setText(info.recommend_desc);
        } else if (info.tags != null && info.tags.custom != null && info.tags.custom.size() > 0) {
            // Example: custom tags [A, B, C, D] show as "A  B  C"; tags beyond the third are
            // dropped.
            if (info.tags.custom.size() == 1) {
                textDescription.setText(info.tags.custom.get(0));
            } else if (info.tags.custom.size() == 2) {
                textDescription.setText(String.format("%s  %s", info.tags.custom.get(0), info.tags.custom.get(1)));
            } else if (info.tags.custom.size() >= 3) {
                textDescription.setText(String.format("%s  %s  %s", info.tags.custom.get(0), info.tags.custom.get(1), info.tags.custom.get(2)));
            }
        } else {
            textDescription.setText(TextUtils.isEmpty(info.recommend_desc) ? info.category_name : info.recommend_desc);
        }

        // The sub line is the formatted file size, three spaces, then the formatted download count
        // directly followed by the user_downloaded string.
        textSubText.setText(String.format("%s   %s", FormatUtil.fileSizeFormat(info.size, context.getResources().getStringArray(R.array.sizeUnit)),
                String.format("%s%s", FormatUtil.formatAppDownloadCounts(context, info.download_count), context.getResources().getString(R.string.user_downloaded))));
    }

    /**
     * Callback for row taps; it receives the tapped item, the row view and the adapter's
     * ViewController.
     */
    public interface OnAppItemClickListener {
        void onAppItemClick(AppUpdateStructItem item, View view, ViewController viewController);
    }
}
