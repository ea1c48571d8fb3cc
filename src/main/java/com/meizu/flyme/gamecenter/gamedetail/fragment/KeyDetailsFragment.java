/*
 * Shows the detail page for a "key point" game, restyling the shared detail screen with colours
 * taken from the app's background image. The overridden updateKeyColor starts fetchLightAndBg,
 * which extracts a dark and a light palette colour from that image, or falls back to resource
 * defaults. It then pushes them to keyColorListener, recolours the views in keyColorSet and loads
 * the header through fetchHeader, which needs bgColor. The tab builders pass lightColor and the
 * app data on as arguments to the child fragments. changeActionBarAlpha fades the action bar in as
 * the app bar collapses.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Target;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.meizu.cloud.app.core.CompareResult;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.common.util.GradientDrawableFactory;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.utils.GameCategory;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.KeyPointBackgroundTransformation;
import com.meizu.util.NavigationBarUtil;

import flyme.support.v7.app.ActionBar;

public class KeyDetailsFragment extends NormalDetailsFragment {
    /**
     * Dark-vibrant palette colour, or its resource default. It stays 0 until the palette load
     * ends, and changeActionBarAlpha treats 0 as "no colour yet".
     */
    private int bgColor;
    /**
     * Light-vibrant palette colour, passed to the details and comment tabs.
     */
    private int lightColor;

    private DetailsFragment detailsFragment;
    private CommentFragment commentFragment;
    private GiftFragment giftFragment;
    private NewsFragment newsFragment;

    public KeyDetailsFragment() {
    }

    public static KeyDetailsFragment newInstance(Bundle args){
        KeyDetailsFragment f = new KeyDetailsFragment();
        if(args!=null){
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The gray-navigation flag is set before super.onCreate runs; the window's navigation bar
        // is made black once the base setup is done.
        setNavigationBarGray(false);
        super.onCreate(savedInstanceState);
        NavigationBarUtil.setNavigationBlack(getActivity().getWindow());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // force=true makes the KeyPoint style overwrite the attributes already in the context
        // theme, and it is applied before the base initView runs.
        getContext().getTheme().applyStyle(R.style.KeyPointTheme, true);
        super.initView(view);
    }

    @Override
    protected void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onAppBarOffsetChanged(appBarLayout, verticalOffset);
        // The header moves by the app bar's offset, so it scrolls up in step as the bar collapses;
        // the offset's absolute value drives the action bar fade.
        headerImage.setTranslationY(verticalOffset);
        changeActionBarAlpha(Math.abs(verticalOffset),appBarLayout.getTotalScrollRange());
    }

    @Override
    protected void updateActionBarTitle() {
        // The title is copied from appNameTv, so this only shows the name once that view's text
        // has been set.
        getActionBar().setTitle(appNameTv.getText().toString());
        getActionBar().setTitleTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void updateKeyColor() {
        fetchLightAndBg();
    }

    private void fetchHeader(){
        // KeyPointBackgroundTransformation receives bgColor when the options are built. That is
        // why fetchHeader runs only after bgColor has been assigned in both callbacks of
        // fetchLightAndBg.
        RequestOptions options = new RequestOptions()
                .placeholder(ImageUtil.defaultImage())
                .fallback(ImageUtil.defaultImage())
                .error(ImageUtil.defaultImage())
                .transform(
                        new MultiTransformation<>(
                                new FitCenter(),
                                new KeyPointBackgroundTransformation(bgColor)));
        GlideApp.with(this).load(appDetails.getBack_image()).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                headerImage.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // If the image fails, the header falls back to the darker bgColor and is stretched
                // to MATCH_PARENT in both directions.
                headerImage.setBackgroundColor(GradientDrawableFactory.getDarkerColor(bgColor));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                headerImage.setLayoutParams(params);
            }
        });
    }

    private void fetchLightAndBg(){
        // Loads the background image as a PaletteBitmap and caches the source data on disk
        // (DiskCacheStrategy.DATA). This lets the later fetchHeader request for the same URL read
        // from that cache.
        GlideApp.with(this).as(PaletteBitmap.class).load(appDetails.getBack_image()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(
                new ViewTarget<ImageView, PaletteBitmap>(headerImage) {
            @Override
            public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                // Each colour falls back to its resource default when the palette has no swatch
                // for that target.
                bgColor = PaletteUtil.getColorForTarget(Target.DARK_VIBRANT, resource.palette, ResourcesCompat.getColor(getResources(),R.color.details_parallax_default_color,getView().getContext().getTheme()));
                lightColor = PaletteUtil.getColorForTarget(Target.LIGHT_VIBRANT, resource.palette, ResourcesCompat.getColor(getResources(),R.color.details_parallax_default_color_light,getView().getContext().getTheme()));
                // Both callbacks run the same steps in the same order: notify the listener,
                // recolour the views, load the header with bgColor, adopt bgColor as themeColor,
                // then show the install button.
                keyColorListener.keyColorUpdate(bgColor,lightColor);
                keyColorSet();
                fetchHeader();
                themeColor = bgColor;
                showInstallButton();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure both colours come straight from the default resources, so the rest of
                // the sequence still runs.
                bgColor = ResourcesCompat.getColor(getResources(),R.color.details_parallax_default_color,getView().getContext().getTheme());
                lightColor = ResourcesCompat.getColor(getResources(),R.color.details_parallax_default_color_light,getView().getContext().getTheme());
                keyColorListener.keyColorUpdate(bgColor,lightColor);
                keyColorSet();
                fetchHeader();
                themeColor = bgColor;
                showInstallButton();
            }
        });
    }

    @Override
    protected void addDetailsTab(AppDetails appDetails, Gifts gifts) {
        Bundle args = new Bundle();
        // The ids are turned into strings by concatenating with "".
        args.putString("app.id",appDetails.getId()+"");
        args.putString("developer.id", appDetails.getDeveloper_id()+"");
        // lightColor is copied at the moment the tab is built, so a palette result that arrives
        // later does not reach this bundle.
        args.putInt("light.color", lightColor);
        args.putSerializable("details.category", GameCategory.KEYPONIT);
        args.putString("account.token",accountToken);
        args.putParcelable("app.details",appDetails);
        args.putParcelable("app.details.gift",gifts);
        args.putParcelable("app.struct.details.item", detailsItem);


        final Bundle argument = getArguments();
        if (argument != null) {
            // mSourcePage defaults to "" here. addWelfareTab later passes the field on as it
            // stands.
            mSourcePage = argument.getString("source_page", "");
            args.putString("source_page", mSourcePage);
        }
        if(!TextUtils.isEmpty(fromApp)){
            args.putString("from_app",fromApp);
        }
        detailsFragment = DetailsFragment.newInstance(args);
        vpAdapter.addFragment(detailsFragment,getResources().getString(R.string.app_info_details_title));
    }

    @Override
    protected void addWelfareTab() {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(giftId))
            args.putString("app.gift.id",giftId);
        if(!TextUtils.isEmpty(fromApp)){
            args.putString("from_app",fromApp);
        }
        // The welfare tab gets app.id as an int, while the details and comment tabs get it as a
        // string.
        args.putInt("app.id",appDetails.getId());
        args.putString("app.background",appDetails.getBack_image());
        args.putString("source_page",mSourcePage);
        args.putString("app_name",appDetails.getName());
        args.putString("account.token",accountToken);
        args.putInt("app.id",appDetails.getId());
        args.putInt("version.status",appDetails.getVersion_status());
        args.putParcelable("uxip_page_source_info", appDetails.getUxipPageSourceInfo());

        DetailsWelfareFragment welfareFragment = DetailsWelfareFragment.newInstance(args);
        // Passes false to setFitsSystemWindow on the welfare fragment.
        welfareFragment.setFitsSystemWindow(false);
        vpAdapter.addFragment(welfareFragment, activityContext.getResources().getString(R.string.welfare));
    }

    @Override
    protected void addCommentTab(AppDetails appDetails) {
        // Apps without a package name get no comment tab at all.
        if (TextUtils.isEmpty(appDetails.getPackage_name())) {
            return;
        }

        Bundle commentArgs = new Bundle();
        commentArgs.putInt("comment.version.code", appDetails.getVersion_code());
        commentArgs.putString("app.id", appDetails.getId() + "");
        CompareResult compareResult = XCenterContext.init(getContext()).compareAppVersion(appDetails.getPackage_name(), appDetails.getVersion_code());
        // The flag is reset on every call and becomes true only when compareAppVersion reports
        // BUILD_IN for this package and version code.
        isBuildInApp = false;
        if (compareResult != null && compareResult == CompareResult.BUILD_IN) {
            isBuildInApp = true;
        }
        commentArgs.putBoolean("is.build.app", isBuildInApp);
        commentArgs.putInt("light.color", lightColor);
        commentArgs.putSerializable("details.category", GameCategory.KEYPONIT);
        commentArgs.putParcelable("app.details",appDetails);
        commentFragment = CommentFragment.newInstance(commentArgs);
        vpAdapter.addFragment(commentFragment,getResources().getString(R.string.comment));
    }

    @Override
    protected void addNewsTab() {
        super.addNewsTab();
    }

    private void changeActionBarAlpha(int offset,int totalScrollRange){
        final ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            // Until bgColor is set, or while the bar is fully expanded (offset 0), the default
            // app_details_bg drawable is used.
            if(bgColor!=0&&offset>0) {
                if(offset<=totalScrollRange) {
                    int darkerColor = GradientDrawableFactory.getDarkerColor(bgColor);
                    // Multiplying before dividing keeps integer precision: offset 150 of range 300
                    // gives alpha 255*150/300 = 127. An offset past the range, which includes any
                    // positive offset when the range is 0, takes the opaque branch and skips the
                    // division.
                    int alpha = 255 * offset / totalScrollRange;
                    actionBar.setBackgroundDrawable(ImageUtil.gainColorDrawable(ColorUtils.setAlphaComponent(darkerColor, alpha)));
                }else {
                    actionBar.setBackgroundDrawable(ImageUtil.gainColorDrawable(GradientDrawableFactory.getDarkerColor(bgColor)));
                }
            }else {
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_details_bg));
            }
        }

    }

    private void keyColorSet(){
        // The content area takes the darker version of bgColor, and both dividers are white, with
        // forumDivider at 10% opacity.
        detailsFrameLayout.setBackgroundColor(GradientDrawableFactory.getDarkerColor(bgColor));
        appNameTv.setTextColor(getResources().getColor(R.color.kp_title_color));
        sizeInstallTv.setTextColor(getResources().getColor(R.color.kp_desc_color));
        tabDivider.setBackgroundColor(Color.WHITE);
        forumDivider.setBackgroundColor(Color.WHITE);
        forumDivider.setAlpha(0.1f);
    }
}
