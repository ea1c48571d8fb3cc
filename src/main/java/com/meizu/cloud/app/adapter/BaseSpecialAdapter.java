/*
 * Shows a special-topic page as a list: a header with a banner image and description, then one row
 * per recommended app with an install button. A SpecialConfig given through setSpecialConfigItem
 * drives both parts. Its colors become the install button display config and the row text and
 * divider colors, and its banner and description fill the header. Header views are kept in fields
 * when they are created, so callers can reach the image frame. A background drawable or Glide
 * listener set beforehand is applied at the next header bind, and each row reports a one-time
 * exposure statistic per item.
 */
package com.meizu.cloud.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.R;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewDisplayConfig;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.RankAppItemView;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.thirdparty.glide.RoundedCornerTransformation;
import com.meizu.util.WindowUtil;

public class BaseSpecialAdapter extends BaseAppListAdapter<RecommendAppStructItem> {
    /**
     * Image frame of the most recently created header, returned by getHeaderLayout; null until the
     * header holder is created.
     */
    private FrameLayout mHeaderLayout;
    private ImageView mBannerImage;
    private SpecialConfig mConfig;
    /**
     * Glide listener passed to the banner load; it is used only on the colored path of
     * onBindHeaderHolder and is null after unregisterHeaderLoadListener.
     */
    private RequestListener mGlideRequestListener;
    /**
     * Drawn behind the banner frame at header bind time, and only when the config has colors;
     * setting it does not rebind, so it takes effect on the next bind.
     */
    private Drawable mHeaderBlurBackground;
    /**
     * Source tag added to install actions when it is non-empty.
     */
    private String mFromApp = null;

    public void registerHeaderLoadListener(RequestListener listener) {
        mGlideRequestListener = listener;
    }

    public void unregisterHeaderLoadListener() {
        mGlideRequestListener = null;
    }

    public BaseSpecialAdapter(FragmentActivity activity) {
        super(activity);
        headerShown = true;
    }

    public BaseSpecialAdapter(FragmentActivity activity, ViewController controller, String fromApp) {
        this(activity);
        this.btnController = controller;
        // Page info is read once here and copied into each clicked item's page_info.
        this.indexes = controller.getStatisticPageInfo();
        this.mFromApp = fromApp;
    }

    /**
     * Stores the config and, when it has colors, installs a custom default display config on
     * btnController, so it needs the controller set by the three-argument constructor. All rows
     * are refreshed in every case, including a null config.
     */
    public void setSpecialConfigItem(SpecialConfig config) {
        mConfig = config;
        if (null != config && config.colors != null) {
            ViewDisplayConfig displayConfig = new ViewDisplayConfig();
            displayConfig.defaultBackground = mConfig.colors.btn_color;
            // The secondary state always uses a white background.
            displayConfig.otherBackground = 0xFFFFFFFF;
            displayConfig.defaultTextColor = mConfig.colors.btn_text_color;
            // With a zero bg_color the secondary text takes the button color instead of the page
            // text color, so a red btn_color gives red text on the white secondary background.
            if (mConfig.colors.bg_color == 0) {
                displayConfig.otherTextColor = mConfig.colors.btn_color;
            } else {
                displayConfig.otherTextColor = mConfig.colors.text_color;
            }
            displayConfig.finishBackgroud = mConfig.colors.btn_color;
            displayConfig.finishTextColor = 0xffffffff;
            displayConfig.setCustom(true);
            btnController.setDefaultDisplayConfig(displayConfig);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(final ViewGroup viewGroup) {
        // Inflated without attaching; the image frame and image are also kept in fields so later
        // binds and getHeaderLayout can see them.
        LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(getHeaderLayoutId(), viewGroup, false);
        BaseSpecialAdapter.HeaderHolder headerHolder = new HeaderHolder(headerLayout);
        headerHolder.headerImageView = (ImageView) headerLayout.findViewById(R.id.image);
        headerHolder.headerTextView = (TextView) headerLayout.findViewById(com.ruiwei.rv.gamecenter.R.id.desc);
        headerHolder.imageLayout = (FrameLayout) headerLayout.findViewById(com.ruiwei.rv.gamecenter.R.id.image_layout);
        mHeaderLayout = headerHolder.imageLayout;
        mBannerImage = headerHolder.headerImageView;
        return headerHolder;
    }

    public FrameLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    @Override
    public void onBindHeaderHolder(final BaseVH baseViewHolder) {
        // Nothing is bound until a config exists; setSpecialConfigItem triggers the rebind that
        // fills the header.
        if (baseViewHolder instanceof HeaderHolder && mConfig != null) {
            BaseSpecialAdapter.HeaderHolder headerHolder = (BaseSpecialAdapter.HeaderHolder) baseViewHolder;
            // Refreshes the field in case the header holder was recreated since
            // onCreateHeaderViewHolder.
            mBannerImage = headerHolder.headerImageView;
            if (mConfig.colors != null) {
                int radius = context.getResources().getDimensionPixelSize(com.ruiwei.rv.gamecenter.R.dimen.special_list_item_corner_radius);
                // Placeholder and fallback both fill the slot with the page background color,
                // while loading or when the banner URL is null.
                ColorDrawable placeholderBg = new ColorDrawable(mConfig.colors.bg_color);
                // Fits the image into the fixed header size first, then rounds its corners with
                // the list corner radius.
                RequestOptions options = new RequestOptions()
                        .placeholder(placeholderBg)
                        .fallback(placeholderBg)
                        .error(ImageUtil.defaultImage())
                        .override(
                                WindowUtil.dimen2px(context, com.ruiwei.rv.gamecenter.R.dimen.special_header_image_width),
                                WindowUtil.dimen2px(context, com.ruiwei.rv.gamecenter.R.dimen.special_header_image_height)
                        )
                        .transform(new MultiTransformation(new FitCenter(), new RoundedCornerTransformation(radius)));
                ImageUtil.load(mConfig.banner, mBannerImage, options, mGlideRequestListener);
                // Applied only if setHeaderBackground ran before this bind.
                if (mHeaderBlurBackground != null) {
                    headerHolder.imageLayout.setBackground(mHeaderBlurBackground);
                }
            } else {
                // Without colors the banner uses the ImageUtil corner preset and no listener, so a
                // registered header listener is not notified.
                ImageUtil.load(mConfig.banner, headerHolder.headerImageView, ImageUtil.RADIUS_CORNER_8);
            }
            if (mConfig.description != null) {
                headerHolder.headerTextView.setVisibility(View.VISIBLE);
                headerHolder.headerTextView.setText(mConfig.description);
            } else {
                headerHolder.headerTextView.setVisibility(View.GONE);
            }
            // The description color follows the config even when the description is hidden.
            if (mConfig.colors != null) {
                headerHolder.headerTextView.setTextColor(mConfig.colors.des_text_color);
            }
        }
    }

    public void setHeaderBackground(Drawable backgroundDrawable) {
        mHeaderBlurBackground = backgroundDrawable;
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup viewGroup, int pos) {
        RankAppItemView rankAppItemView = new RankAppItemView(context, com.ruiwei.rv.gamecenter.R.layout.special_item_view);
        return new BaseViewHolder(rankAppItemView);
    }

    @Override
    public void onBindItemViewHolder(BaseVH viewHolder, final int position) {
        final RankAppItemView itemView = (RankAppItemView) viewHolder.itemView;
        final RecommendAppStructItem structItem = getDataItemByViewPosition(position);
        // Rows missing an icon or name keep whatever a recycled view showed before, but they still
        // count toward exposure below.
        if (structItem != null && !TextUtils.isEmpty(structItem.icon)
                && !TextUtils.isEmpty(structItem.name)) {
            itemView.setIconUrl(structItem.icon);
            itemView.mTxtTitle.setText(structItem.name);
            itemView.mTxt2.setText(structItem.recommend_desc == null ? "" : structItem.recommend_desc);
            this.btnController.changeViewDisplay(structItem, null, true, itemView.btnInstall);
            itemView.btnInstall.setTag(structItem.package_name);
            itemView.btnInstall.setOnClickListener(new View.OnClickListener() {
                // Statistics fields are filled on the item just before the click is handled;
                // click_pos is one-based and uses the position captured at bind, so position 0
                // gives 1.
                public void onClick(View view) {
                    structItem.page_info = indexes;
                    structItem.install_page = btnController.getStatisticWdmPageName();
                    structItem.click_pos = position + 1;
                    PerformAction performAction = new PerformAction(structItem);
                    if (!TextUtils.isEmpty(mFromApp)) {
                        performAction.setPerformSource(mFromApp);
                    }
                    btnController.performClick(performAction);
                }
            });
            if (mConfig != null && mConfig.colors != null) {
                int txtColor = mConfig.colors.text_color;
                itemView.mTxtTitle.setTextColor(txtColor);
                // Derives two lighter variants of the title color by keeping its RGB and replacing
                // alpha: 255*0.5 truncates to 127 for the subtitle and 255*0.2 to 51 for the
                // divider, so 0xFF336699 gives 0x7F336699 and 0x33336699.
                int red = Color.red(txtColor);
                int green = Color.green(txtColor);
                int blue = Color.blue(txtColor);
                int alpha = (int)(255.0f * 0.5f);
                int subTxtColor = Color.argb(alpha, red, green, blue);
                alpha = (int)(255.0f * 0.2f);
                int dividerColor = Color.argb(alpha, red, green, blue);
                itemView.mTxt2.setTextColor(subTxtColor);
                itemView.getDefaultDivider().setBackgroundColor(dividerColor);
            }
        }

        // Sends the exposure event once per item object; the flag on the item suppresses it on
        // later binds.
        if (structItem != null && !structItem.is_uxip_exposured) {
            StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                    btnController.getStatisticWdmPageName(), StatisticsUtil.buildTopicExposure(structItem));
            structItem.is_uxip_exposured = true;
        }
    }

    /**
     * Subclasses can override this to supply another header layout, which must still contain the
     * image, desc and image_layout ids.
     */
    protected int getHeaderLayoutId() {
        return com.ruiwei.rv.gamecenter.R.layout.special_header_layout;
    }

    /**
     * Holds the three header views looked up in onCreateHeaderViewHolder.
     */
    public class HeaderHolder extends BaseViewHolder {
        public ImageView headerImageView;
        public TextView headerTextView;
        public FrameLayout imageLayout;

        public HeaderHolder(View view) {
            super(view);
        }
    }
}
