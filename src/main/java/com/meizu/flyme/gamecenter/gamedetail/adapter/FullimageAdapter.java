/*
 * Pages a full-screen image gallery. Items are appended through addItems, and each page is
 * inflated on demand. A page shows a spinner until the image load either finishes or fails, and it
 * shows a video overlay for video items. The page view itself is the key object, which
 * isViewFromObject matches and destroyItem removes.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.common.widget.LoadingView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.bean.ImgInfo;
import com.meizu.flyme.gamecenter.widget.NavImageView;

import java.util.ArrayList;
import java.util.List;

public class FullimageAdapter extends PagerAdapter {
    private List<ImgInfo> imgInfos;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public FullimageAdapter(Context context) {
        imgInfos = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItems(List<ImgInfo> infos) {
        // Null or empty input is ignored, and no change is signalled.
        if(infos == null || infos.size() == 0) {
            return;
        }
        imgInfos.addAll(infos);
        notifyDataSetChanged();
    }

    /**
     * Only pages created after this call receive the listener.
     */
    public void setOnClickListener (View.OnClickListener l) {
        onClickListener = l;
    }

    @Override
    public int getCount() {
        return imgInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImgInfo imageInfo =  imgInfos.get(position);

        // The page is inflated without a parent and added to the container below.
        View view = inflater.inflate(R.layout.item_fullimage, null);

        final NavImageView imageView = (NavImageView) view.findViewById(R.id.fullimage_item_iv);

        final NavImageView videoImageView = (NavImageView) view.findViewById(R.id.fullimage_video_iv);

        final LoadingView loadingView = (LoadingView) view.findViewById(R.id.fullimage_item_lv);
        // The spinner starts before the request, so it covers the whole load.
        loadingView.setBarColor(loadingView.getContext().getResources().getColor(R.color.theme_color));
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimator();

        if(imageInfo.isVideoType()) {
            videoImageView.setVisibility(View.VISIBLE);
        } else {
            videoImageView.setVisibility(View.GONE);
        }

        // The request shows a black placeholder while loading and the default image on error.
        // FitCenter scales the whole image to fit inside the view without cropping it.
        RequestOptions requestOptions = new RequestOptions().placeholder(new ColorDrawable(0xff000000));

        requestOptions = requestOptions.error(ImageUtil.defaultImage());

        requestOptions = requestOptions.transform(new FitCenter());

        // Both callbacks stop and hide the spinner. Returning false lets Glide still set the
        // loaded image or the error drawable on the view.
        ImageUtil.load(imageInfo.getImage(), imageView, requestOptions, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e,
                                        Object model,
                                        Target target,
                                        boolean isFirstResource) {
                loadingView.stopAnimator();
                loadingView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource,
                                           Object model,
                                           Target target,
                                           DataSource dataSource,
                                           boolean isFirstResource) {
                loadingView.stopAnimator();
                loadingView.setVisibility(View.GONE);
                return false;
            }
        });

        // Only the image view is clickable; the overlay and spinner get no listener.
        if (onClickListener != null) {
            imageView.setOnClickListener(onClickListener);
        }

        // The view must be added to the container before it is returned as the page's key.
        container.addView(view);

        return view;
    }
}
