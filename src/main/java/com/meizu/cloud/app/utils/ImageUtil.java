/*
 * Wraps Glide image loading for ImageView and adds drawable, bitmap, snapshot and download
 * helpers. The public load overloads first handle an empty URL by setting a default drawable
 * directly. They then build RequestOptions whose placeholder, fallback and error drawables match
 * the corner radius, and pass them to the four-argument load. That overload sends GIF URLs to
 * loadAsGif and all others to loadAsDrawable, and both end in GlideRequest.into. saveAppSnapShot
 * captures the decor view on the main thread, writes a JPEG on the io scheduler and returns the
 * path on the main thread.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.meizu.callback.SaveSnapShotCallback;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.thirdparty.glide.CoverPlayButtonTransformation;
import com.meizu.thirdparty.glide.CropCircleTransformation;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.GlideCircleTransform;
import com.meizu.thirdparty.glide.GlideRequest;
import com.meizu.thirdparty.glide.RotateTransformation;
import com.meizu.thirdparty.glide.RoundedCornerTransformation;
import com.meizu.thirdparty.glide.TopRoundedCornerTransformation;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class ImageUtil {

    /**
     * Default placeholder drawable ids; defaultImage and defaultImageTop pick among them by
     * comparing a radius with the pixel constants below.
     */
    private static int DEFAULT_IMAGE_RC4 = R.drawable.image_background_rc4;
    private static int DEFAULT_IMAGE_RC8 = R.drawable.image_background_rc8;
    private static int DEFAULT_IMAGE = R.drawable.image_background;
    private static int DEFAULT_IMAGE_TOP_RC4 = R.drawable.image_background_top_rc4;
    private static int DEFAULT_IMAGE_TOP_RC8 = R.drawable.image_background_top_rc8;
    private static int BLACK_IMAGE = R.drawable.bg_black;
    /**
     * One factory shared by every cross-fading request; with cross-fade enabled the previous
     * drawable fades while the loaded one appears.
     */
    private static DrawableCrossFadeFactory drawableCrossFadeFactory =
            new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

    /**
     * Read from BaseApplication's context when the class initialises, so ImageUtil must not be
     * touched before that context is available.
     */
    public static final int RADIUS_CORNER_2 = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.radius_corner_2);
    public static final int RADIUS_CORNER_4 = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.radius_corner_4);
    public static final int RADIUS_CORNER_8 = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.radius_corner_8);

    public static int defaultImage() {
        return DEFAULT_IMAGE;
    }

    /**
     * Matches the exact pixel value, not a dp value: a radius equal to RADIUS_CORNER_8 gives the
     * rc8 background, while 0 or any other value such as RADIUS_CORNER_2 gives the plain one.
     */
    public static int defaultImage(int radius) {
        if (radius == RADIUS_CORNER_4) {
            return DEFAULT_IMAGE_RC4;
        } else if (radius == RADIUS_CORNER_8) {
            return DEFAULT_IMAGE_RC8;
        } else {
            return DEFAULT_IMAGE;
        }
    }

    public static int blackImage() {
        return BLACK_IMAGE;
    }

    /**
     * Same matching as defaultImage(int), but for backgrounds rounded only at the top; unmatched
     * radii fall back to the fully plain DEFAULT_IMAGE.
     */
    public static int defaultImageTop(int radius) {
        if (radius == RADIUS_CORNER_4) {
            return DEFAULT_IMAGE_TOP_RC4;
        } else if (radius == RADIUS_CORNER_8) {
            return DEFAULT_IMAGE_TOP_RC8;
        } else {
            return DEFAULT_IMAGE;
        }
    }

    /**
     * Case-sensitive suffix test after trimming: "a.gif " is true, but "a.GIF" and "a.gif?w=100"
     * are false and load as ordinary drawables.
     */
    public static boolean isGif(String url) {
        return url != null && url.trim().endsWith("gif");
    }

    /**
     * Returns true after showing the radius-matched default, so callers can stop before building a
     * Glide request.
     */
    private static boolean isEmptyUrl(String url, ImageView view, int roundCorner) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultImage(roundCorner));
            return true;
        }
        return false;
    }

    private static boolean isEmptyUrl(String url, ImageView view) {
        return isEmptyUrl(url, view, 0);
    }

    /**
     * With null options, loadAsDrawable supplies the plain default placeholder, fallback and error
     * drawables.
     */
    public static void load(String url, ImageView view) {

        if (isEmptyUrl(url, view))
            return;

        load(url, view, null, null);
    }

    public static void load(String url, ImageView view, RequestOptions requestOptions) {
        if (isEmptyUrl(url, view))
            return;
        load(url, view, requestOptions, null);
    }

    /**
     * Does not itself check for an empty URL; a null or empty url fails isGif and loadAsDrawable
     * then returns without touching the view. Non-null requestOptions are used as given, with no
     * defaults added.
     */
    public static void load(String url, ImageView view, RequestOptions requestOptions, final RequestListener requestListener) {

        if (isGif(url)) {

            if (requestListener == null) {
                loadAsGif(url, view, requestOptions, null);
            } else {
                // Adapts the raw listener to the typed GIF listener; its return value goes back to
                // Glide, where true means the listener handled the result and Glide skips updating
                // the view.
                loadAsGif(url, view, requestOptions, new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        if (requestListener != null) {
                            return requestListener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (requestListener != null) {
                            return requestListener.onResourceReady(gifDrawable, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                });
            }

        } else {

            if (requestListener == null) {
                loadAsDrawable(url, view, requestOptions, null);
            } else {
                loadAsDrawable(url, view, requestOptions, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (requestListener != null) {
                            return requestListener.onLoadFailed(e, model, target, isFirstResource);
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (requestListener != null) {
                            return requestListener.onResourceReady(drawable, model, target, dataSource, isFirstResource);
                        } else {
                            return false;
                        }
                    }
                });
            }
        }
    }

    /**
     * CenterCrop runs before the corner transformation so the corners are cut from the final
     * cropped frame, and the placeholder matches the radius, for example the rc4 background when
     * roundedCorner equals RADIUS_CORNER_4.
     */
    public static void load(String url, ImageView view, int roundedCorner) {

        if (isEmptyUrl(url, view, roundedCorner))
            return;

        load(url, view, new RequestOptions()
                .placeholder(defaultImage(roundedCorner))
                .fallback(defaultImage(roundedCorner))
                .error(defaultImage(roundedCorner))
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCornerTransformation(roundedCorner))));
    }

    /**
     * Same request as the three-argument radius overload, with the listener passed through to the
     * GIF or drawable path.
     */
    public static void load(String url, ImageView view, int roundedCorner, RequestListener requestListener) {

        if (isEmptyUrl(url, view, roundedCorner))
            return;

        load(url, view, new RequestOptions()
                .placeholder(defaultImage(roundedCorner))
                .fallback(defaultImage(roundedCorner))
                .error(defaultImage(roundedCorner))
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCornerTransformation(roundedCorner))), requestListener);

    }

    /**
     * widthHeight must hold at least two values, width at index 0 and height at index 1; override
     * makes Glide decode at that size instead of the view's measured size.
     */
    public static void load(String url, ImageView view, int[] widthHeight) {

        if (isEmptyUrl(url, view))
            return;

        load(url, view,
                new RequestOptions()
                        .placeholder(defaultImage())
                        .fallback(defaultImage())
                        .error(defaultImage())
                        .transform(new CenterCrop())
                        .override(widthHeight[0], widthHeight[1]));
    }

    /**
     * Combines the fixed decode size with the radius-matched defaults and rounded centre crop.
     */
    public static void load(String url, ImageView view, int[] widthHeight, int roundedCorner) {

        if (isEmptyUrl(url, view, roundedCorner))
            return;

        load(url, view,
                new RequestOptions()
                        .placeholder(defaultImage(roundedCorner))
                        .fallback(defaultImage(roundedCorner))
                        .error(defaultImage(roundedCorner))
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCornerTransformation(roundedCorner)))
                        .override(widthHeight[0], widthHeight[1]));

    }

    /**
     * Private drawable path; an empty URL returns with no change to the view, unlike the public
     * overloads.
     */
    private static void loadAsDrawable(String url, ImageView view, RequestOptions requestOptions, RequestListener<Drawable> requestListener) {

        if (TextUtils.isEmpty(url))
            return;

        GlideRequest glideRequest = GlideApp.with(view)
                .load(url);
        // Caller options replace the defaults entirely, so options without a placeholder show none
        // while loading.
        if (requestOptions != null) {
            glideRequest.apply(requestOptions);
        } else {
            glideRequest.apply(new RequestOptions()
                    .placeholder(defaultImage())
                    .fallback(defaultImage())
                    .error(defaultImage()));
        }
        if (requestListener != null) {
            glideRequest.listener(requestListener);
        }

        // Every drawable load gets the cross-fade transition, whether or not caller options were
        // given.
        glideRequest.transition(DrawableTransitionOptions.with(drawableCrossFadeFactory));
        glideRequest.into(view);
    }

    /**
     * GIF path; asGif makes Glide decode an animated GifDrawable, and a URL whose data is not a
     * GIF goes to the error case.
     */
    private static void loadAsGif(String url, ImageView view, RequestOptions requestOptions, RequestListener<GifDrawable> requestListener) {

        if (TextUtils.isEmpty(url))
            return;

        GlideRequest<GifDrawable> glideRequest = GlideApp.with(view)
                .asGif()
                .load(url);
        if (requestOptions != null) {
            // Adds PREFER_ARGB_8888 to the caller's options; unlike the drawable path, null
            // options get no placeholder, fallback or error drawable.
            glideRequest.apply(requestOptions.format(DecodeFormat.PREFER_ARGB_8888));
        } else {
            glideRequest.apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        }
        if (requestListener != null) {
            glideRequest.listener(requestListener);
        }

        glideRequest.transition(DrawableTransitionOptions.with(drawableCrossFadeFactory));
        glideRequest.into(view);

    }

    /**
     * Decodes to a single Bitmap, with the same defaults as loadAsDrawable but no cross-fade
     * transition.
     */
    private static void loadAsBitmap(String url, ImageView view, RequestOptions requestOptions, RequestListener<Bitmap> requestListener) {

        if (TextUtils.isEmpty(url))
            return;

        GlideRequest<Bitmap> glideRequest = GlideApp.with(view)
                .asBitmap()
                .load(url);
        if (requestOptions != null) {
            glideRequest.apply(requestOptions);
        } else {
            glideRequest.apply(new RequestOptions()
                    .placeholder(defaultImage())
                    .fallback(defaultImage())
                    .error(defaultImage()));
        }

        if (requestListener != null) {
            glideRequest.listener(requestListener);
        }
        glideRequest.into(view);

    }

    /**
     * Generic form of the bitmap path for any resource class Glide can decode, such as Drawable or
     * GifDrawable; defaults apply only when requestOptions is null.
     */
    public static <ResourceType> void loadAs(String url, ImageView view, Class<ResourceType> clazz, RequestOptions requestOptions, RequestListener<ResourceType> requestListener) {
        if (TextUtils.isEmpty(url))
            return;

        GlideRequest<ResourceType> glideRequest = GlideApp.with(view)
                .as(clazz)
                .load(url);
        if (requestOptions != null) {
            glideRequest.apply(requestOptions);
        } else {
            glideRequest.apply(new RequestOptions()
                    .placeholder(defaultImage())
                    .fallback(defaultImage())
                    .error(defaultImage()));
        }

        if (requestListener != null) {
            glideRequest.listener(requestListener);
        }
        glideRequest.into(view);
    }


    /*live round icon*/
    public static void loadLiveRoundIcon(String url, ImageView view) {
        // An empty URL shows the live-zone icon at once; otherwise FitCenter scales the whole
        // image inside the view before the circle transform crops it round.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.ic_default_live_zone_item);
        } else {
            load(url, view, new RequestOptions()
                    .placeholder(R.drawable.ic_default_live_zone_item)
                    .fallback(R.drawable.ic_default_live_zone_item)
                    .error(R.drawable.ic_default_live_zone_item)
                    .transform(new MultiTransformation(new FitCenter(), new GlideCircleTransform())));
        }

    }

    /*avatar round icon*/
    public static void loadAvatarIcon(String url, ImageView view) {
        // The avatar default is used for empty, null and failed loads, and
        // CropCircleTransformation alone shapes the image.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.ic_default_avatar);
        } else {
            load(url, view, new RequestOptions()
                    .placeholder(R.drawable.ic_default_avatar)
                    .fallback(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .transform(new CropCircleTransformation()));
        }
    }
    //加载纯色图

    public static Drawable gainColorDrawable(int color) {
        // GradientDrawable defaults to a rectangle, so this gives a plain filled rectangle with
        // square corners.
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(color);
        return colorDrawable;
    }

    /**
     * A radius of 0 is replaced by the app-tag radius dimension, so this method cannot produce
     * square corners.
     */
    public static Drawable gainRadiuColorDrawable(Context cxt, int color, int radius) {
        if (radius == 0) {
            radius = cxt.getResources().getDimensionPixelSize(R.dimen.app_info_relatedinfo_apptag_radius);
        }
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(color);
        colorDrawable.setCornerRadius(radius);
        return colorDrawable;
    }

    //加载带圆角的描边线
    public static GradientDrawable gainStokeDrawable(int color, int radius, int strokeColor, int stokeWidth) {
        // The argument order is fill, radius, stroke colour, stroke width, unlike the
        // three-argument overload below, which begins with the stroke colour.
        GradientDrawable stokeDrawable = new GradientDrawable();
        stokeDrawable.setColor(color);
        stokeDrawable.setCornerRadius(radius);
        stokeDrawable.setStroke(stokeWidth, strokeColor);
        return stokeDrawable;
    }

    //加载无填充色的描边图
    public static GradientDrawable gainStokeDrawable(int strokeColor, int strokeWidth, int radius) {
        // No fill colour is set, so only the stroke outline is drawn; here the order is stroke
        // colour, stroke width, radius.
        GradientDrawable stokeDrawable = new GradientDrawable();
        stokeDrawable.setStroke(strokeWidth, strokeColor);
        stokeDrawable.setCornerRadius(radius);
        return stokeDrawable;
    }

    /**
     * Goes straight to Glide instead of through load, so GIF posters are not decoded as animations
     * and no cross-fade is applied.
     */
    public static void loadVideoCover(String poster, ImageView imageView, int roundedCorner, @DrawableRes int decoration) {
        if(TextUtils.isEmpty(poster)){
            imageView.setImageResource(defaultImage(roundedCorner));
            return;
        }
        // The order is crop, then draw the decoration resource over it, then round the corners, so
        // the overlay is clipped by the rounded corners too.
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultImage(roundedCorner))
                .fallback(defaultImage(roundedCorner))
                .error(defaultImage(roundedCorner))
                .transform(new MultiTransformation(new CenterCrop(), new CoverPlayButtonTransformation(decoration), new RoundedCornerTransformation(roundedCorner)));
        GlideApp.with(imageView).load(poster).apply(requestOptions).into(imageView);

    }

    /**
     * Same as the four-argument overload with a rotation by rotate applied after the crop.
     */
    public static void loadVideoCover(String poster, ImageView imageView, int roundedCorner, @DrawableRes int decoration, float rotate) {
        if(TextUtils.isEmpty(poster)){
            imageView.setImageResource(defaultImage(roundedCorner));
            return;
        }
        // Rotation comes before the overlay inside the nested MultiTransformation, so the
        // decoration is drawn upright on the rotated cover.
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultImage(roundedCorner))
                .fallback(defaultImage(roundedCorner))
                .error(defaultImage(roundedCorner))
                .transform(new MultiTransformation(new CenterCrop(), new MultiTransformation(new RotateTransformation(rotate), new CoverPlayButtonTransformation(decoration), new RoundedCornerTransformation(roundedCorner))));
        GlideApp.with(imageView).load(poster).apply(requestOptions).into(imageView);
    }

    /**
     * roundedCorner picks the top-only default and sets the TopRoundedCornerTransformation radius,
     * so only the upper corners of the cropped image are rounded.
     */
    public static void loadTopRoundedCornersImage(String url, ImageView imageView,int roundedCorner, int radiu){
        if(TextUtils.isEmpty(url)){
            imageView.setImageResource(defaultImageTop(roundedCorner));
            return;
        }
        load(url, imageView, new RequestOptions()
                .placeholder(defaultImageTop(roundedCorner))
                .fallback(defaultImageTop(roundedCorner))
                .error(defaultImageTop(roundedCorner))
                .transform(new MultiTransformation(new CenterCrop(), new TopRoundedCornerTransformation(roundedCorner))));
    }

    /**
     * A null drawable gives null. Otherwise the bitmap is the drawable's intrinsic size in
     * ARGB_8888, and a drawable reporting -1 for either size, as a GradientDrawable without a set
     * size does, is rejected by Bitmap.createBitmap.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or the drawable would render into its old bounds,
        // which may be empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //图片转成Drawable
    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        // Wraps the bitmap without a Resources object, so no display density is taken from
        // resources.
        return new BitmapDrawable(bitmap);
    }

    //Bitmap转换成InputStream
    public static InputStream bitmap2InputStream(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100; the full encoded image is
        // kept in memory and copied into the returned stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());

    }

    /**
     * activity must be a BaseActivity because of the cast in the lifecycle binding. The callback
     * receives the saved file path only on success; if capture or writing fails it is not called.
     */
    public static void saveAppSnapShot(FragmentActivity activity, final SaveSnapShotCallback callback) {
        // The decor view is drawn on the main thread, the JPEG is written on the io scheduler, and
        // the result comes back on the main thread. bindUntilEvent(DESTROY) disposes the chain
        // when the activity is destroyed, so the callback never runs after that.
        Observable.just(activity.getWindow().getDecorView())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<View, Bitmap>() {
                    @Override
                    public Bitmap apply(@NonNull View decorView) throws Exception {
                        return captureView(decorView);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(@NonNull Bitmap bitmap) throws Exception {
                        if (bitmap == null) {
                            return null;
                        }

                        // Each snapshot writes the same fixed file, replacing the previous one;
                        // the parent directories are created first because FileOutputStream does
                        // not create them.
                        File file = getScreenShotFile();
                        File dir = file.getParentFile();
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Closing the try-with-resources stream after the compress finishes the
                        // file; a write failure gives a null path instead of an exception.
                        try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                            os.flush();
                            // The bitmap is recycled once its JPEG bytes are written, because
                            // nothing else in the chain uses it.
                            bitmap.recycle();
                            return file.getPath();
                        } catch (Exception e) {
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) activity).<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String path) throws Exception {
                        if (!TextUtils.isEmpty(path)) {
                            callback.callback(path);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Timber.w("app share failed!!!");
                    }
                });

    }

    /**
     * Same TempImage directory as getShareImageDir, under the app's folder in external storage.
     */
    private static File getScreenShotFile() {
        return new File(Environment.getExternalStorageDirectory().getPath() +
                "/Android/data/" + BaseApplication.getContext().getPackageName() +
                "/TempImage/share_image.jpg");
    }

    /**
     * Returns a copy of the view without the status-bar strip at its top. The view must be laid
     * out with a height greater than that strip, or the bitmap size is not positive.
     */
    private static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }

        // Height of the strip to leave out, from a dimension resource.
        int statusBarHeight = (int) view.getContext().getResources().getDimension(R.dimen.app_snapshot_sb_height);
        // Tries a recycled bitmap from Glide's pool first. RGB_565 uses 2 bytes per pixel with no
        // alpha, half the memory of ARGB_8888.
        Bitmap bitmap = GlideApp.get(view.getContext()).getBitmapPool().get(view.getWidth(), view.getHeight() - statusBarHeight, Bitmap.Config.RGB_565);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - statusBarHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas up moves the status bar off it: for a 1080x2340 view with a 72 px
        // strip, the bitmap is 1080x2268 and view row 72 lands on bitmap row 0.
        canvas.translate(0, -statusBarHeight);
        view.draw(canvas);
        return bitmap;
    }
    /**
     * Downloads path into file, overwriting it. Any response code other than 200 disconnects and
     * throws AndroidRuntimeException before any file is opened.
     */
    public static void getHttpImgage(String path, File file) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 9000 ms is the limit for making the connection.
        conn.setConnectTimeout(9000);
        InputStream inStream;
        if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
            //从网络获取输入流
            inStream=conn.getInputStream();
        }else{
            conn.disconnect();
            throw new AndroidRuntimeException("请求url失败");
        }
        // readAsFile closes the response stream when it finishes.
        readAsFile(inStream, file);
    }

    /**
     * Copies the whole stream into outFile, truncating it, and closes both streams, including the
     * caller's input stream. outFile's parent directory must already exist.
     */
    public static void readAsFile(InputStream inputStream, File outFile) throws Exception {
        FileOutputStream outStream = null;
        Exception failure = null;
        try {
            outStream = new FileOutputStream(outFile);
            // The copy reads up to 24 KiB per call and writes only the len bytes actually read;
            // read returns -1 at the end of the stream.
            byte[] buffer = new byte[24 * 1024];
            int len=0;
            while((len=inputStream.read(buffer))!=-1){
                outStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // The copy error is recorded so the finally block knows not to throw a close error in
            // its place.
            failure = e;
            throw e;
        } finally {
            // Both closes are always attempted. If the copy succeeded and either close fails, its
            // exception is thrown after they finish, and when both fail the one from the input
            // stream is the one thrown. A copy error is never replaced by a close error.
            Exception ex = null;
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                ex = e;
            }
            try {
                if(inputStream != null){
                    inputStream.close();
                }
            } catch (IOException e) {
                ex = e;
            }
            if (ex != null && failure == null) {
                throw ex;
            }
        }
    }
    /**
     * Returns the directory for temporary share images, creating it if missing.
     * @param context context whose package name forms the path
     * @return absolutePath
     */
    public static String getShareImageDir(Context context) {
        // Builds the same external-storage TempImage path that getScreenShotFile uses for its
        // file.
        String path = Environment.getExternalStorageDirectory().getPath() +
                "/Android/data/" + context.getPackageName() +
                "/TempImage/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // getAbsolutePath drops the trailing slash, so callers must add a separator before
        // appending a file name.
        return dir.getAbsolutePath();
    }
}
