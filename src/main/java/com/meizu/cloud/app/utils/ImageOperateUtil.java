/*
 * Sizes and orients images. calculate scales an image's height to a target width and reports the
 * result through Result. compareWH tells a RoateCallBack whether a landscape image should be
 * turned 90 degrees. Each call to with builds a fresh instance.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;

import com.meizu.cloud.app.request.model.PreviewImage;
import com.meizu.flyme.gamecenter.net.bean.ImgInfo;
import com.ruiwei.rv.gamecenter.R;

public class ImageOperateUtil {

    private Result mResult;
    private Context mContext;
    private int mDefaultW;
    private int mDefaultH;

    private ImageOperateUtil(Context context) {
        mContext = context;
        initValue();
    }

    /**
     * Fallback sizes in pixels come from dimension resources; with a null context they stay 0.
     */
    private void initValue() {
        if (mContext == null) return;
        mDefaultW =  mContext.getResources().getDimensionPixelSize(R.dimen.common_block_advertise_width);
        mDefaultH =  mContext.getResources().getDimensionPixelSize(R.dimen.common_block_advertise_height);
    }

    public static ImageOperateUtil with(Context context) {
        return new ImageOperateUtil(context);
    }

    public void calculate(int preImgWidth,int preImgHeight,int defaultWidth) {
        calculate(preImgWidth,preImgHeight,defaultWidth,null);
    }

    /**
     * A zero dimension or a null Result returns with no callback. Example: 400x300 scaled to width
     * 200 gives ratio 0.5 and height 150, so onSuccess(200, 150) is called. For 1000x1 at width
     * 100, 0.1 truncates to 0, so onError gets the resource defaults.
     */
    public void calculate(int preImgWidth,int preImgHeight,int defaultWidth,Result result) {
        if (result == null || preImgWidth == 0 || preImgHeight == 0 || defaultWidth == 0) {
            return;
        }
        mResult = result;
        double radio = (double) defaultWidth /(double) preImgWidth;
        int height = (int) (preImgHeight * radio);
        if (height != 0) {
            mResult.onSuccess(defaultWidth,height);
        } else {
            mResult.onError(mDefaultW,mDefaultH);
        }
    }

    public void compareWH(PreviewImage previewImage,RoateCallBack roateCallBack) {
        if (previewImage == null) {
            return;
        }
        // Only a width strictly greater than the height rotates the image; square and portrait
        // images go to onFit.
        if ((previewImage.width > previewImage.height)) {
            roateCallBack.onRoate(90f);
        } else {
            roateCallBack.onFit();
        }
    }

    public void compareWH(ImgInfo previewImage,RoateCallBack roateCallBack) {
        if (previewImage == null) {
            return;
        }
        if (previewImage.getWidth() > previewImage.getHeight()) {
            roateCallBack.onRoate(90f);
        } else {
            roateCallBack.onFit();
        }
    }


    public interface Result {
        void onSuccess(int width, int height);
        void onError(int width, int height);
    }

    public interface RoateCallBack {
        void onRoate(float angle);

        void onFit();
    }
}
