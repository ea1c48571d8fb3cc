/*
 * Lists the recommended apps of a themed special topic, with an optional header and footer. Items
 * that have a back_image use a video holder, and all others use a rank-style normal row. Both
 * kinds of holder get the SpecialConfig colours, fromApp, click listeners, page indexes and the
 * button controller. The header loads the config banner and description. The attached RecyclerView
 * is kept so that video holders can be given it.
 */
package com.meizu.cloud.app.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.app.widget.RankAppItemView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.SpecialAppNormalHolder;
import com.meizu.cloud.base.viewholder.SpecialAppVideoHolder;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class IndieGameSpecialAdapter extends BaseSpecialAdapter {

    private RecyclerView recyclerView;
    //专题的颜色配置
    private SpecialConfig specialConfig;
    /**
     * This flag is passed only to video holders.
     */
    private boolean showScore;

    public static class SPECIAL_VIEW_TYPE extends BaseRecyclerViewAdapter.VIEW_TYPE {
        /**
         * 0x11 is kept apart from the header (-1), footer (-2) and normal (0) types.
         */
        public static final int SPECIAL_VIDEO = 0x11;
    }
    /**
     * fromApp also goes to the base class, and this copy is handed to each holder.
     */
    private String mFromApp = null;

    public IndieGameSpecialAdapter(FragmentActivity activity, ViewController viewController,
                                   boolean showScore, String fromApp) {
        super(activity, viewController, fromApp);
        this.showScore = showScore;
        this.mFromApp = fromApp;
    }

    @Override
    public void setSpecialConfigItem(SpecialConfig specialConfigItem) {
        super.setSpecialConfigItem(specialConfigItem);
        // A local copy is kept for the header and for each holder bind.
        this.specialConfig = specialConfigItem;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, a footer and three items, the count is 5: position 0 is -1, position 4 is
        // -2, and positions 1 to 3 are data.
        if (headerShown && position == 0) {
            return -1;
        } else if (footerShown && position == getItemCount() - 1) {
            return -2;
        }
        RecommendAppStructItem item = getDataItemByViewPosition(position);
        // A null item or an empty back_image falls through to the normal type 0.
        if (item != null
                && !TextUtils.isEmpty(item.back_image)) {
            return SPECIAL_VIEW_TYPE.SPECIAL_VIDEO;
        }
        return 0;
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case SPECIAL_VIEW_TYPE.SPECIAL_VIDEO:
                return new SpecialAppVideoHolder(createAppItemVideoView(parent), showScore);
            // Any type other than SPECIAL_VIDEO gets a normal row.
            default:
                return new SpecialAppNormalHolder(createAppItemView());
        }
    }

    private CommonListItemView createAppItemView() {
        return new RankAppItemView(context, R.layout.special_item_view);
    }

    private View createAppItemVideoView(ViewGroup parent) {
        return LayoutInflater.from(context).
                inflate(R.layout.block_indie_game_rown_col1_item, parent, false);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        // The item may be null, and it is passed to the holder as is.
        RecommendAppStructItem recommendAppStructItem = getDataItemByViewPosition(position);
        if (holder instanceof SpecialAppNormalHolder) {
            SpecialAppNormalHolder vh = (SpecialAppNormalHolder) holder;
            vh.setConfig(specialConfig);
            vh.setFromApp(mFromApp);
            vh.setOnItemClickListener(onItemClickListener);
            // Only normal rows get the long-click listener.
            vh.setOnItemLongClickListener(onItemLongClickListener);
            vh.setPageInfo(indexes);
            vh.setViewController(btnController);
            vh.update(recommendAppStructItem, position);
        } else if (holder instanceof SpecialAppVideoHolder) {
            SpecialAppVideoHolder vh = (SpecialAppVideoHolder) holder;
            vh.setConfig(specialConfig);
            vh.setFromApp(mFromApp);
            vh.setOnItemClickListener(onItemClickListener);
            vh.setPageInfo(indexes);
            vh.setViewController(btnController);
            // This is null until the adapter is attached to a RecyclerView.
            vh.setRecyclerView(recyclerView);
            vh.update(recommendAppStructItem, position);
        }
    }

    @Override
    public void onBindHeaderHolder(BaseVH holder) {
        // With no config, the header is left unbound.
        if (!(holder instanceof HeaderHolder) || specialConfig == null) {
            return;
        }
        HeaderHolder headerHolder = (HeaderHolder) holder;
        ImageView headerImageView = headerHolder.headerImageView;
        // With colours, bg_color serves as placeholder, fallback and error image, and the banner
        // is decoded as ARGB_8888, fit-centred and sized from dimens. Without colours, it loads
        // with 8-radius corners.
        if (specialConfig.colors != null) {
            ColorDrawable placeHolder = new ColorDrawable(specialConfig.colors.bg_color);
            RequestOptions options = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(placeHolder)
                    .fallback(placeHolder)
                    .error(placeHolder)
                    .transform(new FitCenter())
                    .override(WindowUtil.dimen2px(context, R.dimen.special_header_image_width),
                            WindowUtil.dimen2px(context, R.dimen.special_header_image_media_height));
            ImageUtil.load(specialConfig.banner, headerImageView, options);
        } else {
            ImageUtil.load(specialConfig.banner,
                    headerHolder.headerImageView, ImageUtil.RADIUS_CORNER_8);
        }
        // Only a null description hides the text, so an empty string stays visible.
        if (specialConfig.description != null) {
            headerHolder.headerTextView.setVisibility(View.VISIBLE);
            headerHolder.headerTextView.setText(specialConfig.description);
        } else {
            headerHolder.headerTextView.setVisibility(View.GONE);
        }
        if (specialConfig.colors != null) {
            headerHolder.headerTextView.setTextColor(specialConfig.colors.des_text_color);
        }
        // This runs last, so its title_color replaces des_text_color set just above.
        changeViewParamsUnderMediaStyle(headerHolder);
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.indie_game_special_header_layout;
    }

    @Override
    public void onViewAttachedToWindow(BaseVH holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The view is stored for video holders bound after attachment.
        this.recyclerView = recyclerView;
    }

    private void changeViewParamsUnderMediaStyle(@NonNull HeaderHolder holder) {
        // Sets the header text to 14sp in the default typeface with the title colour.
        holder.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.headerTextView.setTypeface(Typeface.DEFAULT);
        holder.headerTextView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
    }
}
