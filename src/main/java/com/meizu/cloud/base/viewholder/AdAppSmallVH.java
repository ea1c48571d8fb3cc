/*
 * Binds an AdAppF6Item to a small app card. On each bind it stores the item and records the
 * adapter position on the app. It then registers or sends an exposure event and sets row and
 * install-button clicks to call onChildClickListener. The icon is loaded through Glide as a
 * PaletteBitmap so its vibrant colour can tint the install button. The text and images are filled
 * in bindView. The exposure manager is created lazily and kept once found, and the stored
 * adAppF6Item lets updateBtnSate redraw the button later.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Target;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewDisplayConfig;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

public class AdAppSmallVH extends BaseVH {
    private RelativeLayout rootLayout;
    public ImageView iconImageView;
    public ImageView backgroundIv;
    public LinearLayout titlelayout;
    public TextView txtTitle;
    public TagView tagView;
    public TextView txtDesc;
    public TextView txtSize;
    public TextView txtScore;
    public TextView txtInstall;
    public BaseStarRateWidget starRateWidget;
    public CirProButton btnInstall;
    private FrameLayout rootFramLayout;
    /**
     * Last item passed to update; stays null until the first bind, and updateBtnSate does nothing
     * while it is null.
     */
    private AdAppF6Item adAppF6Item;


    private ViewController viewController;
    private Context context;
    /**
     * Created at most once per holder in initExposureManager; while it is null, exposure events
     * are uploaded immediately instead of deferred.
     */
    private IExposureManager manager;

    /**
     * All child views are looked up once here and reused on every bind; a view id absent from the
     * inflated layout leaves its field null.
     */
    public AdAppSmallVH(View parent, Context context, ViewController viewController) {
        super(parent, context);
        this.context = context;
        this.viewController = viewController;

        rootLayout = (RelativeLayout) parent.findViewById(R.id.relativeLayout);
        iconImageView = (ImageView) parent.findViewById(androidx.media.R.id.icon);
        backgroundIv = (ImageView) parent.findViewById(R.id.img_background);
        titlelayout = (LinearLayout) parent.findViewById(R.id.layout_title);
        txtTitle = (TextView) parent.findViewById(R.id.txt_title);
        tagView = (TagView) parent.findViewById(R.id.tagView);
        txtDesc = (TextView) parent.findViewById(R.id.txt_desc);
        txtSize = (TextView) parent.findViewById(R.id.txt_size);
        txtScore = (TextView) parent.findViewById(R.id.txt_score);
        txtInstall = (TextView) parent.findViewById(R.id.txt_install);
        starRateWidget = (BaseStarRateWidget) parent.findViewById(R.id.star);
        btnInstall = (CirProButton) parent.findViewById(R.id.btnInstall);
        rootFramLayout = (FrameLayout) parent.findViewById(R.id.rootFramlayout);
    }

    @Override
    public void update(AbsBlockItem item) {
        // A null item returns before anything is touched, so the views keep whatever the previous
        // bind put there.
        final AdAppF6Item adItem = (AdAppF6Item) item;
        if (adItem == null) {
            return;
        }
        this.adAppF6Item = adItem;
        // 添加曝光位置pos
        adItem.app.click_pos = getAdapterPosition();
        final AppUpdateStructItem app = adItem.app;

        //添加曝光监听
        initExposureManager(app);
        // Must follow initExposureManager, because uploadExposureEvent chooses between deferred
        // and immediate upload by whether manager is already set.
        uploadExposureEvent(app, getAdapterPosition());

        // New listeners are created on every bind and capture this bind's app, so a recycled row
        // never reports the previous item; both row and button pass 0 as the last argument.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(app, getAdapterPosition(), 0);
                }
            }
        });
        btnInstall.setTag(app.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null) {
                    onChildClickListener.onDownload(app, btnInstall, getAdapterPosition(), 0);
                }
            }
        });

        // ARGB_8888 keeps full colour depth in the decoded bitmap, which the palette extraction
        // below works from.
        GlideApp.with(context)
                .as(PaletteBitmap.class)
                .load(app.icon).apply(new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888))
                .into(new ViewTarget<CirProButton, PaletteBitmap>(btnInstall) {

                    @Override
                    public void onResourceReady(@NonNull PaletteBitmap paletteBitmap,
                            @Nullable Transition<? super PaletteBitmap> transition) {
                        // The vibrant swatch colour becomes the button's background through
                        // updateButtonColor.
                        int color = PaletteUtil.getColorForTarget(Target.VIBRANT, paletteBitmap.palette);
                        updateButtonColor(viewController, btnInstall, color, app);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed load passes -1, which makes updateButtonColor drop any custom
                        // config so the button falls back to its default look.
                        updateButtonColor(viewController, btnInstall, -1, app);
                    }
                });
        // Text and images are set synchronously here, while the button colour arrives later from
        // the Glide callback.
        bindView(context, app);
    }

    @Override
    public void updateBtnSate(String item) {
        // Needs a prior bind and a non-empty key; the key is compared with the app's name by exact
        // equals, so only the matching card redraws its button.
        if (adAppF6Item != null && !TextUtils.isEmpty(item)) {
            if (viewController != null && adAppF6Item.app.name.equals(item)) {
                viewController.changeViewDisplay(adAppF6Item.app, null, false, btnInstall);
            }
        }
    }

    @Override
    public boolean setParallaxAnim(MzRecyclerView rv) {
        // With a recycler view, top padding is zeroed (other sides kept) and the icon is
        // registered for parallax between the negative top offset and the bottom offset
        // dimensions. It returns true only in that case, and false for a null view.
        if (rv != null) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), 0, rootLayout.getPaddingRight(),
                    rootLayout.getPaddingBottom());
            rv.addAnimateView(iconImageView, this, -rv.getContext().getResources().
                    getDimensionPixelOffset(R.dimen.parallax_offset_top2), rv.getContext().getResources().
                    getDimensionPixelOffset(R.dimen.parallax_offset_bottom2));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both images are cleared first so a recycled row never shows the previous app's icon or
     * background while new loads run, or when the new item lacks them.
     */
    public void bindView(Context context, AppUpdateStructItem item) {
        iconImageView.setImageBitmap(null);
        backgroundIv.setImageBitmap(null);
        if (item.icon != null) {
            ImageUtil.load(item.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        if (item.back_image != null) {
            ImageUtil.load(item.back_image, backgroundIv);
        }
        txtTitle.setText(item.name);
        tagView.setTags(item.name, item.tags);
        tagView.setVisibility(View.VISIBLE);
        // This card always hides the star rating and score and always shows the tags and
        // description.
        starRateWidget.setVisibility(View.GONE);
        txtScore.setVisibility(View.GONE);
        txtDesc.setVisibility(View.VISIBLE);
        // Description priority: a "recommend" style with a non-empty recommend_desc wins.
        // Otherwise up to three custom tags are joined by two spaces, so custom [a, b, c, d] gives
        // "a  b  c". With no custom tags, recommend_desc is used, or category_name when that is
        // empty. item.tags itself must be non-null here.
        if ("recommend".equals(item.style) && !TextUtils.isEmpty(item.recommend_desc)) {
            txtDesc.setText(item.recommend_desc);
        } else {
            if (item.tags.custom != null && item.tags.custom.size() > 0) {
                if (item.tags.custom.size() == 1) {
                    txtDesc.setText(item.tags.custom.get(0));
                } else if (item.tags.custom.size() == 2) {
                    txtDesc.setText(String.format("%s  %s", item.tags.custom.get(0),
                            item.tags.custom.get(1)));
                } else if (item.tags.custom.size() >= 3) {
                    txtDesc.setText(String.format("%s  %s  %s", item.tags.custom.get(0),
                            item.tags.custom.get(1), item.tags.custom.get(2)));
                }
            } else {
                txtDesc.setText(!TextUtils.isEmpty(item.recommend_desc) ?
                        item.recommend_desc : item.category_name);
            }
        }
        FormatUtil.setSize(context, item, txtSize);
        FormatUtil.setInstallCount(context, item, txtInstall);
    }

    /**
     * Sets top padding to block_layout_margin_top when the item asks for extra top margin,
     * otherwise to 0, keeping the other three paddings; returns silently if any argument or the
     * frame is null.
     */
    private void updateLayoutMargins(Context context, AdAppF6Item adItem) {
        if (context == null || adItem == null || rootFramLayout == null) {
            return;
        }

        if (adItem.needExtraMarginTop) {
            rootFramLayout.setPadding(rootFramLayout.getPaddingLeft(), (int) context.getResources()
                    .getDimension(R.dimen.block_layout_margin_top), rootFramLayout.getPaddingRight(),
                    rootFramLayout.getPaddingBottom());
        } else {
            rootFramLayout.setPadding(rootFramLayout.getPaddingLeft(), 0,
                    rootFramLayout.getPaddingRight(), rootFramLayout.getPaddingBottom());
        }

    }

    /**
     * Both branches end in changeViewDisplay so the button is redrawn whether or not a colour was
     * found.
     */
    private void updateButtonColor(ViewController viewController, CirProButton view,
            int color, AppStructItem item) {
        // -1 is the no-colour marker. Since 0xFFFFFFFF (opaque white) is also -1 as an int, a pure
        // white swatch takes the fallback branch too.
        if (color != -1) {
            // Starts from the controller's default config, then uses the extracted colour for both
            // the default and finished backgrounds and sets every other colour field to -1.
            ViewDisplayConfig config = ViewDisplayConfig.createDefaultDisplayConfig(viewController);
            config.defaultBackground = color;
            config.defaultTextColor = -1;
            config.otherBackground = -1;
            config.otherTextColor = -1;
            config.finishBackgroud = color;
            config.finishTextColor = -1;
            config.setCustom(true);
            view.setCustomConfig(config);
            viewController.changeViewDisplay(item, null, true, view);
        } else {
            view.setCustomConfig(null);
            viewController.changeViewDisplay(item, null, true, view);
        }
    }

    /**
     * The page type derived from cur_page selects the fragment inside main_container. If none is
     * found, manager stays null and the lookup is retried on the next bind.
     */
    private void initExposureManager(AppUpdateStructItem structItem) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id
                    .main_container, FragmentUtil.convertPageTypeViaPageName(structItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * With a manager, the upload is wrapped in a callback that the manager runs when it handles
     * the block exposure; without one it runs at once. The position is fixed at bind time.
     */
    private void uploadExposureEvent(@NonNull final AppUpdateStructItem structItem, final int
            position) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(structItem, position);
                }
            });
        } else {
            realUploadExposureEvent(structItem, position);
        }
    }

    /**
     * Items already flagged is_uxip_exposured are skipped; this method does not set that flag
     * itself.
     */
    private void realUploadExposureEvent(AppUpdateStructItem structItem, int position) {
        if (!structItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(structItem, structItem.cur_page, position);
        }
    }
}
