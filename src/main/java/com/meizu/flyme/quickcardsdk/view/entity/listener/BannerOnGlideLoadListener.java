/*
 * Turns a Glide-loaded image into a shadow for a banner item. On a successful load the drawable
 * becomes a bitmap and is handed to the item view, while start and failure events are ignored.
 */
package com.meizu.flyme.quickcardsdk.view.entity.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.meizu.flyme.quickcardsdk.utils.BlurUtil;
import com.meizu.flyme.quickcardsdk.utils.glide.OnGlideLoadListener;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedBannerItemView;

import java.lang.ref.WeakReference;

public class BannerOnGlideLoadListener implements OnGlideLoadListener {

    /**
     * Held weakly so a pending image load does not keep the banner view reachable; the view may
     * already be gone when the load finishes, and then nothing is drawn.
     */
    private WeakReference<ExposedBannerItemView> mBannerItemViewWeakReference;


    public BannerOnGlideLoadListener(ExposedBannerItemView bannerItemView) {
        this.mBannerItemViewWeakReference = new WeakReference<>(bannerItemView);
    }

    @Override
    public void onLoadSuccessed(Drawable resource) {
        ExposedBannerItemView bannerItemView = mBannerItemViewWeakReference.get();
        if(bannerItemView!=null && resource != null){
            Bitmap iconBitmap = BlurUtil.drawableToBitmap(resource);
            bannerItemView.setShadow(iconBitmap,false);
        }
    }

    @Override
    public void onLoadStarted(Drawable resource) {

    }

    @Override
    public void onLoadFailed(Drawable resource) {

    }
}
