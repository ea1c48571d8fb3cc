/*
 * Builds the pages of a banner carousel from a list of ad items. Each page is a BannerItemView
 * holding either an ActiveView, when the item has an animation resource, or an image loaded with
 * Glide. Once a picture is ready, the page takes its shadow from the bitmap and gets its tag
 * label, ripple background and click handler. With a non-null BannerView, the constructor creates
 * a PageChangeListener that shares the data list and the animated-view set, registers it, and
 * selects page 0 at once. Every item is expected to be an AppAdStructItem.
 */
package com.meizu.cloud.app.block.structlayout.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structlayout.BannerView;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.RollingPlayWidgetV2;
import com.meizu.flyme.activeview.listener.OnLayerAniListener;
import com.meizu.flyme.activeview.listener.OnUpdateListener;
import com.meizu.flyme.activeview.views.ActiveView;
import com.meizu.thirdparty.glide.CoverPlayButtonTransformation;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v4.view.BannerItemView;
import flyme.support.v4.view.BannerViewPager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ViewPagerAdapter extends BannerViewPager.BannerViewPagerAdapter {
    private List<AbstractStrcutItem> dataList;
    private Context context;
    private RollingPlayWidgetV2.OnAdItemClickListener adClickItemListener;
    private int radius;
    private LayoutInflater inflater;
    private BannerView viewPager;
    /**
     * Holds the root views of animated pages and grows as those pages are created. It is shared
     * with the page listener so that listener can rewind their ActiveViews.
     */
    private Set<View> activeViewSet = new HashSet<>();
    private PageChangeListener pageChangeListener;

    public ViewPagerAdapter(@NonNull Context context,
                            @NonNull List<AbstractStrcutItem> dataList,
                            BannerView viewPager,
                            RollingPlayWidgetV2.OnAdItemClickListener adClickItemListener) {
        this.context = context;
        this.adClickItemListener = adClickItemListener;
        this.dataList = dataList;
        this.viewPager = viewPager;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        radius = context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8);
        if (viewPager != null) {
            pageChangeListener = new PageChangeListener(viewPager, dataList, activeViewSet);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Runs selection for page 0 directly, so the first banner gets its exposure report and
            // animation reset without waiting for a page change.
            pageChangeListener.onPageSelected(0);
        }
    }

    @Override
    public int getCount() {
        // One page per item, so createView returns null for positions outside 0 to size minus 1.
        return dataList.size();
    }

    @Override
    public View createView(int position) {
        View view = getViewByPos(position);
        if (view == null) {
            return null;
        }
        View image = view.findViewById(R.id.view_home_head_adapter_img);
        if (image != null && image instanceof ActiveView) {
            // The update listener in createItemView reads this tag and compares it with the
            // pager's current item to decide whether to play or pause the animation.
            image.setTag(Integer.valueOf(position));
        }
        return view;
    }

    /**
     * Only called from load-complete callbacks, so the tag label and click handler appear once a
     * picture has loaded, not when the view is created.
     */
    private void setupBannerView(View itemView, int position) {

        final AbstractStrcutItem item = dataList.get(position);

        TextView tagTv = (TextView) itemView.findViewById(R.id.image_tag);

        if (tagTv != null) {

            if (item instanceof AppAdStructItem) {

                AppAdStructItem ad_item = (AppAdStructItem) item;

                // The label is shown only when both the tag text and its colour are non-empty;
                // otherwise it is hidden.
                if (!TextUtils.isEmpty(ad_item.tag) && !TextUtils.isEmpty(ad_item.tag_color)) {

                    tagTv.setText(ad_item.tag);

                    // The theme colour is the fallback. If the colour string cannot be parsed,
                    // parseColor throws, the error is logged and the theme colour stays.
                    int color = context.getResources().getColor(R.color.theme_color);

                    try {
                        color = Color.parseColor(((AppAdStructItem) item).tag_color);
                    } catch (Exception e) {
                        Timber.w(e);
                    }

                    // mutate gives this label its own drawable state, so recolouring it does not
                    // change other views sharing the same background drawable. The background must
                    // be a GradientDrawable.
                    GradientDrawable shape = (GradientDrawable) tagTv.getBackground().mutate();

                    shape.setColor(color);

                    tagTv.setVisibility(View.VISIBLE);

                } else {
                    tagTv.setVisibility(View.GONE);
                }
            } else {
                tagTv.setVisibility(View.GONE);
            }
        }

        ImageView ripple = (ImageView) itemView.findViewById(R.id.view_home_head_ripple);
        // The ripple background is applied only on API 21 and above.
        if (ripple != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ripple.setBackgroundResource(com.meizu.common.R.drawable.mz_item_image_background);
        }

        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.image_parent);
        // The click handler casts the bound item to AppAdStructItem and forwards it. Clicks are
        // ignored when no listener was given.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adClickItemListener != null) {
                    adClickItemListener.onClickAd((AppAdStructItem) item);
                }
            }
        });
    }

    private View createItemView(final int position) {
        // Each call inflates a new view; nothing is cached per position.
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        BannerItemView itemView = new BannerItemView(context);
        AppAdStructItem item = (AppAdStructItem) dataList.get(position);
        // A non-empty animation string selects the animated layout; otherwise the cover image is
        // loaded with Glide.
        if (!TextUtils.isEmpty(item.animation)) {
            View rootView = inflater.inflate(R.layout.banner_f6_pic_active_view_item, null);
            itemView.addContentView(rootView, true);
            itemView.setClickable(true);
            ActiveView activeView = (ActiveView) rootView.findViewById(R.id.view_home_head_adapter_img);
            // Loading the animation resource completes asynchronously in onUpdateFinished below.
            activeView.updateResource(item.animation);
            activeView.setOnUpdateListener(new OnUpdateListener() {
                @Override
                public void onUpdateFinished(int statusCode, int errorCode, String message) {
                    // Work happens only when errorCode is non-zero and statusCode is 7. Any other
                    // combination leaves the page without a shadow, label or click handler.
                    if (errorCode == 0) {
                        return;
                    }
                    if (statusCode == 7) {
                        Bitmap bitmap = activeView.getActiveViewBitmap();
                        if (bitmap != null) {
                            itemView.setShadow(bitmap, true);
                        }
                        setupBannerView(itemView, position);
                        // The tag is the page position set in createView. Only the page currently
                        // shown starts its animation; the others are paused.
                        int pagePos = (int) activeView.getTag();
                        int pos = viewPager.getCurrentItem();
                        if (pagePos != pos) {
                            activeView.pauseAnimation();
                        } else {
                            activeView.startAnimation();
                        }
                    }
                }
            });
            activeView.setLayerAnimListener(new OnLayerAniListener() {
                @Override
                public void onUpdateLayerAniData(View v, Float[] params) {
                    // With layer parameters, the first two values go to the pager along with the
                    // view. Without them, the view is registered with no values.
                    if (params == null) {
                        viewPager.addAnimateView(v, activeView);
                    } else {
                        viewPager.addAnimateView(v, activeView, params[0], params[1]);
                    }
                }
            });
            // Recorded so PageChangeListener can rewind this animation when a non-animated page is
            // selected.
            activeViewSet.add(rootView);
        } else {
            switch (dataList.get(position).type) {
                case "front":
                case "top":
                case "outside":
                case "show":
                default: {
                    break;
                }
            }

            View rootView = inflater.inflate(R.layout.banner_f6_pic_item, null);
            itemView.addContentView(rootView, true);
            itemView.setClickable(true);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.view_home_head_adapter_img);

            String picUrl = dataList.get(position).coverUrl;

            // Media items get a play-button overlay drawn onto the cover and have no fallback
            // drawable. Other items use the default image as fallback, which Glide shows when the
            // URL is null.
            if ("media".equals(dataList.get(position).type)) {
                RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(ImageUtil.defaultImage())
                        .error(ImageUtil.defaultImage());
                requestOptions = requestOptions.transform(new CoverPlayButtonTransformation(R.drawable.ic_detail_video_play));
                GlideApp.with(context)
                        .asBitmap()
                        .load(picUrl)
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false lets Glide show the error drawable;
                                // setupBannerView is not called on this path.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null) {
                                    // The shadow is taken from the loaded bitmap before the label
                                    // and click handler are set. Returning false still lets Glide
                                    // put the bitmap into imageView.
                                    itemView.setShadow(resource, true);
                                }
                                setupBannerView(itemView, position);
                                return false;
                            }
                        })
                        .into(imageView);
            } else {
                RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(ImageUtil.defaultImage())
                        .fallback(ImageUtil.defaultImage())
                        .error(ImageUtil.defaultImage());

                GlideApp.with(context)
                        .asBitmap()
                        .load(picUrl)
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure Glide shows the default error image, and the page
                                // gets no label or click handler.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null) {
                                    itemView.setShadow(resource, true);
                                }
                                // Same completion path as the media branch, just without the
                                // overlay.
                                setupBannerView(itemView, position);
                                return false;
                            }
                        })
                        .into(imageView);
            }
        }
        return itemView;
    }

    private View getViewByPos(int position) {
        // Positions outside the list give null, which createView passes on to the pager.
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return createItemView(position);
    }
}
