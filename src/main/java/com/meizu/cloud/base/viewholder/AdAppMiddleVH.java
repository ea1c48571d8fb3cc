/*
 * Fills a mid-sized app card for one AdAppF6Item and reports that the card was seen. The card
 * shows an icon, a background image, the title with tags, a description line, and either a score
 * or the size and install count. update casts and stores the item, records the adapter position on
 * its app, sends the exposure event, and wires clicks to onChildClickListener. It then starts a
 * Glide palette load that colours the install button and calls bindView to fill the rest. The
 * exposure manager is looked up once from the hosting fragment and cached; while none is found,
 * exposure events are uploaded directly.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Target;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

/**
 * 中等大小应用的viewholder
 */

public class AdAppMiddleVH extends BaseVH {

    /**
     * Resolved on the first update and reused on every later bind. It stays null while no matching
     * fragment is found, and then uploads skip the manager.
     */
    private IExposureManager manager;
    /**
     * Last item accepted by update. updateBtnSate reads it, so it is null until the first non-null
     * bind.
     */
    private AdAppF6Item adAppF6Item;
    private Context context;
    private ViewController viewController;


    public ImageView iconImageView;
    public ImageView backgroundIv;
    public LinearLayout titlelayout;
    public TextView txtTitle;
    public TagView tagView;
    public TextView txtDesc;
    public TextView txtSize;
    public TextView txtInstall;
    public CirProButton btnInstall;
    public ScoreTagView scoreTagView;


    private ConstraintLayout root;

    /**
     * Every child view is looked up once here; update and bindView assume each of these ids exists
     * in the inflated layout.
     */
    public AdAppMiddleVH(View itemView, Context context, ViewController viewController) {
        super(itemView, context);

        this.context = context;
        this.viewController = viewController;

        iconImageView = (ImageView) itemView.findViewById(androidx.media.R.id.icon);
        backgroundIv = (ImageView) itemView.findViewById(R.id.img_background);
        titlelayout = (LinearLayout) itemView.findViewById(R.id.layout_title);
        txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        tagView = (TagView) itemView.findViewById(R.id.tagView);

        txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
        txtSize = (TextView) itemView.findViewById(R.id.txt_size);
        txtInstall = (TextView) itemView.findViewById(R.id.txt_install);
        btnInstall = (CirProButton) itemView.findViewById(R.id.btnInstall);

        scoreTagView = (ScoreTagView) itemView.findViewById(R.id.scoreTagView);

        root = (ConstraintLayout) itemView.findViewById(R.id.root);
    }

    @Override
    public void update(final AbsBlockItem item) {
        // A null item casts to null and returns below; an item of any other type throws
        // ClassCastException here.
        AdAppF6Item adAppF6Item = (AdAppF6Item) item;
        if (adAppF6Item == null) {
            return;
        }

        // Stored only after the null check, so a null bind keeps the previous item for
        // updateBtnSate.
        this.adAppF6Item = adAppF6Item;

        // 将点击位置也传入
        adAppF6Item.app.click_pos = getAdapterPosition();

        final AppUpdateStructItem app = adAppF6Item.app;

        // The manager must be resolved before the upload, or even the first bind uploads directly
        // instead of going through the manager.
        initExposureManager(app);
        uploadExposureEvent(app, getAdapterPosition());

        // 注册item的点击事件
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows later moves of the row; while no listener is set, clicks do nothing.
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(app, getAdapterPosition(), 0);
                }
            }
        });

        // The package name replaces any tag left on this button by an earlier bind of the recycled
        // view.
        btnInstall.setTag(app.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onDownload(app, btnInstall, getAdapterPosition(), 0);
                }
            }
        });


        // The background image is loaded a second time as a PaletteBitmap decoded in ARGB_8888, so
        // a palette colour can be taken from it for the install button; this runs asynchronously,
        // after bindView has returned.
        GlideApp.
                with(context).
                as(PaletteBitmap.class).
                load(app.back_image).
                apply(new RequestOptions().
                        format(DecodeFormat.PREFER_ARGB_8888)).
                into(new ViewTarget<CirProButton, PaletteBitmap>(btnInstall) {
                    @Override
                    public void onResourceReady(@NonNull PaletteBitmap resource,
                                                @Nullable Transition<? super PaletteBitmap>
                                                        transition) {
                        // The vibrant swatch of the background image becomes the button colour.
                        int bgColor = PaletteUtil.getColorForTarget(Target.VIBRANT, resource
                                .palette);
                        ButtomUtils.updateButtonColor(AdAppMiddleVH.this.viewController, btnInstall, bgColor, app);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // When the image is missing or fails to load, the button is still updated,
                        // with -1 passed in place of a palette colour.
                        ButtomUtils.updateButtonColor(AdAppMiddleVH.this.viewController, btnInstall, -1, app);
                    }
                });

        bindView(context, app);
    }

    @Override
    public void updateBtnSate(String packageName) {
        if (adAppF6Item != null && !TextUtils.isEmpty(packageName) && viewController != null) {
            if (adAppF6Item.app.name.equals(packageName)) {
                viewController.changeViewDisplay(adAppF6Item.app, null, false, btnInstall);
            }
        }

    }

    /**
     * Both images are cleared before the null check, so a recycled row never keeps the previous
     * app's artwork, even when data is null.
     */
    public void bindView(Context context, AppUpdateStructItem data) {
        iconImageView.setImageBitmap(null);
        backgroundIv.setImageBitmap(null);
        if (data == null) return;

        if (data.icon != null) {
            ImageUtil.load(data.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        if (data.back_image != null) {
            ImageUtil.load(data.back_image, backgroundIv);
        }
        txtTitle.setText(data.name);

        // At a font scale of 1.44 or more, 50dp comes off the title width. With tags at scale 1.5
        // the max width is 154-50=104dp; without tags at normal scale it is 200dp.
        int fontOffset = 0;
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale >= 1.44f) {
            fontOffset = 50;
        }
        if (data.tags != null && data.tags.names != null && data.tags.names.size() > 0) {
            txtTitle.setMaxWidth(WindowUtil.dip2px(context, 154 - fontOffset));
        } else {
            txtTitle.setMaxWidth(WindowUtil.dip2px(context, 200 - fontOffset));
        }
        // The tag view is made visible on every bind, whether or not the app has tags.
        tagView.setTags(data.name, data.tags);
        tagView.setVisibility(View.VISIBLE);

        txtDesc.setVisibility(View.VISIBLE);

        // Description order: a recommend-style app with text uses recommend_desc; otherwise up to
        // the first three custom tags, joined by two spaces (["A","B","C","D"] gives "A  B  C");
        // otherwise recommend_desc, or category_name when that is empty.
        if ("recommend".equals(data.style) && !TextUtils.isEmpty(data.recommend_desc)) {
            txtDesc.setText(data.recommend_desc);
        } else if (data.tags != null && data.tags.custom != null && data.tags.custom.size() > 0) {
            if (data.tags.custom.size() == 1) {
                txtDesc.setText(data.tags.custom.get(0));
            } else if (data.tags.custom.size() == 2) {
                txtDesc.setText(String.format("%s  %s", data.tags.custom.get(0), data.tags.custom.get(1)));
            } else {
                txtDesc.setText(String.format("%s  %s  %s", data.tags.custom.get(0), data.tags.custom.get(1), data.tags.custom.get(2)));
            }
        } else {
            if (TextUtils.isEmpty(data.recommend_desc)) {
                txtDesc.setText(data.category_name);
            } else {
                txtDesc.setText(data.recommend_desc);
            }
        }

        // Both branches set the visibility of all three views, so a recycled row never keeps the
        // other mode's views on screen.
        if (data.showScore) {
            // show score
            txtSize.setVisibility(View.GONE);
            txtInstall.setVisibility(View.GONE);
            scoreTagView.setVisibility(View.VISIBLE);
            scoreTagView.setScoreNoBg(data.avg_score);
        } else {
            FormatUtil.setSize(context, data, txtSize);
            FormatUtil.setInstallCount(context, data, txtInstall);
            txtSize.setVisibility(View.VISIBLE);
            txtInstall.setVisibility(View.VISIBLE);
            scoreTagView.setVisibility(View.GONE);
        }
    }


    /**
     * Only the top padding changes, set to block_layout_margin_top or 0, and the other three sides
     * are kept. It returns without change when the context, data or root is null.
     */
    private void updateLayoutMargins(Context context, AdAppF6Item data) {
        if (context == null || data == null || root == null) {
            return;
        }
        if (data.needExtraMarginTop) {
            root.setPadding(root.getPaddingLeft(), (int) context.getResources().
                    getDimension(R.dimen.block_layout_margin_top), root.getPaddingRight(), root.getPaddingBottom());
        } else {
            root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(), root.getPaddingBottom());

        }
    }

    /**
     * This card registers no parallax views.
     */
    @Override
    public boolean setParallaxAnim(MzRecyclerView recyclerView) {
        return false;
    }

    /**
     * Runs only while manager is null. The first bound app's cur_page picks the fragment, and
     * later binds reuse that manager even if their page differs.
     */
    private void initExposureManager(AppUpdateStructItem appUpdateStructItem) {
        if (null == manager) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(appUpdateStructItem.cur_page));
            if (null != fragment) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * When a manager exists, the upload is handed to it as a callback and runs whenever the
     * manager calls exposure(); otherwise it runs at once.
     */
    private void uploadExposureEvent(@NonNull final AppUpdateStructItem app, final int pos) {
        if (null != manager) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(app, pos);
                }
            });
        } else {
            realUploadExposureEvent(app, pos);
        }
    }

    private void realUploadExposureEvent(AppUpdateStructItem appUpdateStructItem, int pos) {
        // Apps already flagged as exposed are skipped; this method never sets that flag itself.
        if (!appUpdateStructItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(appUpdateStructItem, appUpdateStructItem.cur_page, pos);
        }
    }
}
