/*
 * Renders one list row of three vertical app cards, each with an icon, a shortened name, a size
 * line and an install button. `update` takes a `Row1Col3AppVerItem` and fills each slot through
 * `updateItemView`, or hides the slot when its app is null. Glide loads each icon twice: once as
 * the card background and once as a palette bitmap whose vibrant colour tints the install button
 * through `ViewController`. `updateBtnSate` later finds a slot by app name and asks the controller
 * to redraw only that button. Exposure events go through a page-level exposure manager when one
 * can be found, otherwise they are sent directly.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewDisplayConfig;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.IconEffectBackgroundTransformation;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

/**
 * The three slots share one set of child ids, so every slot is handled by the same code with its
 * own view references.
 */
public class Row1Col3VerF6VH extends BaseVH{

    private Context context;
    /**
     * Last bound row; `updateBtnSate` and `btnRefresh` read it, so they do nothing useful before
     * the first `update`.
     */
    private Row1Col3AppVerItem row1Col3AppVerItem;

    private View itemView1; //应用项1
    private ImageView iconIv1;
    private TextView titleTv1;
    private TextView appSizeTv1;
    private CirProButton installBtn1;

    private View itemView2; //应用项2
    private ImageView iconIv2;
    private TextView titleTv2;
    private TextView appSizeTv2;
    private CirProButton installBtn2;

    private View itemView3; //应用项3
    private ImageView iconIv3;
    private TextView titleTv3;
    private TextView appSizeTv3;
    private CirProButton installBtn3;

    private ViewController viewController;

    /**
     * Built lazily by `initExposureManager` and then reused for every slot and every later bind.
     */
    private IExposureManager manager;

    public Row1Col3VerF6VH(View itemView, Context context, ViewController viewController) {
        super(itemView, context);
        this.context = context;
        this.viewController = viewController;
        initView(itemView);
    }

    @Override
    public void update(AbsBlockItem item) {
        // A null item returns early, but an item of any other block type would throw
        // `ClassCastException` here.
        Row1Col3AppVerItem row1Col3 = (Row1Col3AppVerItem) item;
        if (row1Col3 == null) {
            return;
        }
        this.row1Col3AppVerItem = row1Col3;

        if (row1Col3.mAppStructItem1 != null){
            updateItemView(row1Col3.mAppStructItem1, itemView1, iconIv1, installBtn1, titleTv1, appSizeTv1, 0);
        }else {
            // `INVISIBLE` rather than `GONE` keeps the empty slot's width, so the remaining cards
            // stay in their columns; `updateItemView` sets `VISIBLE` again when a recycled holder
            // gets an app.
            itemView1.setVisibility(View.INVISIBLE);
        }

        if (row1Col3.mAppStructItem2 != null){
            updateItemView(row1Col3.mAppStructItem2, itemView2, iconIv2, installBtn2, titleTv2, appSizeTv2, 1);
        }else {
            itemView2.setVisibility(View.INVISIBLE);
        }

        if (row1Col3.mAppStructItem3 != null){
            updateItemView(row1Col3.mAppStructItem3, itemView3, iconIv3, installBtn3, titleTv3, appSizeTv3, 2);
        }else {
            itemView3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matches by display name and stops at the first matching slot, so if two slots share a name
     * only the first button is refreshed.
     */
    @Override
    public void updateBtnSate(String appName){
        if(row1Col3AppVerItem == null || TextUtils.isEmpty(appName))
            return;
        if (row1Col3AppVerItem.mAppStructItem1 != null && appName.equals(row1Col3AppVerItem.mAppStructItem1.name)){
            btnRefresh(0);
        }else if (row1Col3AppVerItem.mAppStructItem2 != null && appName.equals(row1Col3AppVerItem.mAppStructItem2.name)){
            btnRefresh(1);
        }else if (row1Col3AppVerItem.mAppStructItem3 != null && appName.equals(row1Col3AppVerItem.mAppStructItem3.name)){
            btnRefresh(2);
        }

    }

    /**
     * Each lookup is scoped to its slot view because all three slots use the same child ids.
     */
    private void initView(View itemView){

        itemView1 = itemView.findViewById(R.id.block_row1col3_veritem1);
        itemView2 = itemView.findViewById(R.id.block_row1col3_veritem2);
        itemView3 = itemView.findViewById(R.id.block_row1col3_veritem3);

        iconIv1 = itemView1.findViewById(R.id.row1_col3_veritem_appicon);
        titleTv1 = itemView1.findViewById(R.id.row1_col3_veritem_appname);
        appSizeTv1 = itemView1.findViewById(R.id.row1_col3_veritem_appsize);
        installBtn1 = itemView1.findViewById(R.id.btnInstall);

        iconIv2 = itemView2.findViewById(R.id.row1_col3_veritem_appicon);
        titleTv2 = itemView2.findViewById(R.id.row1_col3_veritem_appname);
        appSizeTv2 = itemView2.findViewById(R.id.row1_col3_veritem_appsize);
        installBtn2 = itemView2.findViewById(R.id.btnInstall);

        iconIv3 = itemView3.findViewById(R.id.row1_col3_veritem_appicon);
        titleTv3 = itemView3.findViewById(R.id.row1_col3_veritem_appname);
        appSizeTv3 = itemView3.findViewById(R.id.row1_col3_veritem_appsize);
        installBtn3 = itemView3.findViewById(R.id.btnInstall);

    }

    /**
     * `position` is the slot index 0 to 2 within the row; `getAdapterPosition()` gives the row's
     * place in the list, and both are handed to the click callbacks.
     */
    private void updateItemView(final AppStructItem structItem, View itemView, ImageView imageView,
                                CirProButton button, TextView titleView, TextView sizeView, final int position){
        itemView.setVisibility(View.VISIBLE);
        // Runs before the upload so the first bound item can create the manager that the upload
        // then uses.
        initExposureManager(structItem);
        uploadExposureEvent(structItem, getAdapterPosition());
        // Sizes the icon request to the vertical item's width and height dimensions, converted to
        // pixels.
        ImageUtil.load(structItem.icon, imageView,
                new int[]{WindowUtil.dimen2px(context, R.dimen.block_row1col3_ver_item_width),
                        WindowUtil.dimen2px(context, R.dimen.block_row1col3_ver_item_height)});
        RequestOptions imageOption = new RequestOptions()
                .placeholder(ImageUtil.defaultImage())
                .fallback(ImageUtil.defaultImage())
                .error(ImageUtil.defaultImage());

        // The transformation gets the background's top-margin dimension in pixels and white; its
        // result goes into the card background below, not into the icon view.
        imageOption.transform(new IconEffectBackgroundTransformation(context.getResources().getDimensionPixelSize(R.dimen.block_row1col3_ver_img_bg_top_margin), Color.WHITE));
        // This target writes the drawable onto the whole slot view's background, so the card's
        // backdrop is built from the app icon.
        GlideApp.with(context).load(structItem.icon).apply(imageOption).into(new ViewTarget<View, Drawable>(itemView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                getView().setBackground(resource);
            }
        });
        // The second load decodes to `PaletteBitmap` so the vibrant swatch can be used as the
        // button colour.
        GlideApp.with(context).as(PaletteBitmap.class).load(structItem.icon)
                .into(new ViewTarget<CirProButton, PaletteBitmap>(button) {
                    @Override
                    public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                        int background = PaletteUtil.getColorForTarget(Target.VIBRANT, resource.palette);
                        updateButtonColor(viewController, button, background, structItem);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // -1 tells `updateButtonColor` to clear the custom config and use default
                        // styling.
                        updateButtonColor(viewController, button, -1, structItem);
                    }
                });

        String appName = structItem.name;
        // Names longer than five characters are cut; for example "Minecraft" (9 chars) becomes
        // "Minec..". Null or empty names are set as they are.
        if (!TextUtils.isEmpty(appName)){
            if (appName.length() > 5){
                appName = String.format("%s..", appName.substring(0, 5));
            }
        }
        titleView.setText(appName);

        // The size is formatted with the `sizeUnit` string array and may be joined with the first
        // custom tag in `setSizeAndLabel`.
        setSizeAndLabel(sizeView, structItem,
                FormatUtil.fileSizeFormat(structItem.size, context.getResources().getStringArray(R.array.sizeUnit)));
        // The package name on the tag lets other code identify which app this button belongs to.
        button.setTag(structItem.package_name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener comes from the base holder and may be null, in which case clicks do
                // nothing.
                if (onChildClickListener != null){
                    onChildClickListener.onDownload(structItem, button, getAdapterPosition(), position);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null){
                    onChildClickListener.onClickApp(structItem, getAdapterPosition(), position);
                }
            }
        });
    }

    private void setSizeAndLabel(TextView textView, AppStructItem structItem, String appSize){
        String label = null;
        String size = null;
        // Only the first custom tag is shown; with tags "Hot" and "New" and size "12MB" the text
        // becomes "12MB Hot".
        if (structItem.tags.custom != null && structItem.tags.custom.size() > 0){
            label = structItem.tags.custom.get(0);
        }
        if (!TextUtils.isEmpty(appSize)){
            size = appSize;
        }
        if (!TextUtils.isEmpty(label)){
            String sizeAndLabel = String.format("%s %s", appSize, label);
            textView.setText(sizeAndLabel);
        }else {
            // With no label, the size alone is shown, or null when the formatted size is empty.
            textView.setText(size);
        }
    }

    /**
     * Builds a custom display config from the palette colour, or removes it, and then has the
     * controller redraw the button for the app's current state.
     */
    private void updateButtonColor(ViewController viewController, CirProButton button, int bgColor,
                                   AppStructItem appStructItem){
        // -1 is the failure marker, and opaque white is also -1 as an int, so a white vibrant
        // colour takes the default path too.
        if (bgColor != -1) {
            ViewDisplayConfig render = ViewDisplayConfig.createDefaultDisplayConfig(viewController);
            // Default and finished states use the icon colour as background, and every text colour
            // is white.
            render.defaultBackground = bgColor;
            render.defaultTextColor = Color.WHITE;
            render.otherBackground = Color.WHITE;
            render.otherTextColor = Color.WHITE;
            render.finishBackgroud = bgColor;
            render.finishTextColor = Color.WHITE;
            render.setCustom(true);
            button.setCustomConfig(render);
            // The `true` flag is passed on both paths here, while `btnRefresh` passes `false`.
            viewController.changeViewDisplay(appStructItem, null, true, button);
        }else {
            button.setCustomConfig(null);
            viewController.changeViewDisplay(appStructItem, null, true, button);
        }
    }

    /**
     * Registers all three cards for parallax and returns false without a recycler view, so nothing
     * is registered then.
     */
    @Override
    public boolean setParallaxAnim(MzRecyclerView recyclerView) {
        if (recyclerView != null) {
            // The top offset is negated so it can act as an upward limit.
            int offsetTop = -recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top);
            int offsetBottom = recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_bottom);
            setParallaxMargin(itemView1);
            setParallaxMargin(itemView2);
            setParallaxMargin(itemView3);
            // The ranges narrow by 10 px per slot. With a top dimension of 100 px, slot 1 gets
            // -80, slot 2 -90 and slot 3 -100, so the three cards move at different amounts.
            recyclerView.addAnimateView(itemView1, this, offsetTop + 20, offsetBottom - 20);
            recyclerView.addAnimateView(itemView2, this, offsetTop + 10, offsetBottom - 10);
            recyclerView.addAnimateView(itemView3, this, offsetTop, offsetBottom);
            return true;
        }
        return false;
    }

    private void setParallaxMargin( View parallaxView) {
        if (parallaxView != null) {
            if (parallaxView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams marginLayout = (LinearLayout.LayoutParams) parallaxView.getLayoutParams();
                // Only works when the card sits in a `LinearLayout`; other layout params are left
                // unchanged.
                marginLayout.bottomMargin = parallaxView.getResources().getDimensionPixelOffset(R.dimen.block_icon_title_refresh_height);
            }
        }
    }

    /**
     * Index 0 to 2 picks the slot; any other value does nothing.
     */
    private void btnRefresh(int index){
        if (index == 0){
            viewController.changeViewDisplay(row1Col3AppVerItem.mAppStructItem1, null, false, installBtn1);
        }else if (index == 1){
            viewController.changeViewDisplay(row1Col3AppVerItem.mAppStructItem2, null, false, installBtn2);
        }else if (index == 2){
            viewController.changeViewDisplay(row1Col3AppVerItem.mAppStructItem3, null, false, installBtn3);
        }
    }

    /**
     * The manager is found through the page fragment for the first item's `cur_page`. If no
     * fragment is found, it stays null and the lookup runs again on the next bind.
     */
    private void initExposureManager(AppStructItem item) {
        if (manager != null) return;
        Fragment pageFragment = FragmentUtil.getWelfareFragmentViaContext(context,
                R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
        if (pageFragment != null) manager = Exposure.with(pageFragment);
    }

    /**
     * `realPos` is the row's adapter position, not the slot index, so all three apps in a row
     * report the same position.
     */
    private void uploadExposureEvent(@NonNull final AppStructItem item, final int realPos) {
        if (manager != null) {
            // With a manager, the upload is deferred to the manager's block exposure handling
            // instead of being sent immediately.
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, realPos);
                }
            });
        } else {
            realUploadExposureEvent(item, realPos);
        }
    }

    private void realUploadExposureEvent(AppStructItem item, int realPos) {
        // Items already flagged `is_uxip_exposured` are skipped; this method does not set the flag
        // itself.
        if (!item.is_uxip_exposured) UxipUploader.uploadExposureEvent(item, item.cur_page, realPos);
    }
}
