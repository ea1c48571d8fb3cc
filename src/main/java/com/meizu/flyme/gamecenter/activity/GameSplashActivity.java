/*
 * Shows a full-screen splash ad picked at random from the ads stored in shared preferences, with a
 * seconds countdown, and then closes itself. The image loads on an IO thread and is scaled to the
 * screen width. Any white gap below the image is filled with a logo area. A one-second timer and
 * the image load share `compositeDisposable`; `finishActivity` ends both paths, and tapping the ad
 * or the countdown also ends them. Tapping the ad opens either an activity page or a block target
 * page. When the launching intent asks for the user guide, closing opens `GameWizardActivity`
 * instead of returning a result.
 */
package com.meizu.flyme.gamecenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.util.NavigationBarUtil;
import com.meizu.util.ScreenShapeUtil;
import com.meizu.util.WindowUtil;

import flyme.support.v7.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class GameSplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key; when true, `finishActivity` opens the wizard instead of setting
     * `RESULT_OK`.
     */
    public static final String NEED_USER_GUIDE = "need_user_guide";
    private ImageView mSplashView;
    private ImageView logoView;
    private FrameLayout whiteFillView;
    private TextView mCountDownNumView;
    private FrameLayout mCountDownLayout;
    /**
     * Stays null until an ad bitmap is actually shown, so ad clicks before that, or with no ad,
     * are ignored.
     */
    private AppAdStructItem mAdItem;
    /**
     * Seconds left on the countdown; the timer decrements it and closes the screen when it reaches
     * zero.
     */
    private int mTimeOutSec = 3;
    /**
     * Holds both the countdown timer and the image-load chain, so one `dispose` stops both.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private boolean showGuider = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ScreenShapeUtil.showContentInFringe(this);
        setTitle("");
        setContentView(R.layout.game_splash_layout);
        mSplashView = (ImageView) findViewById(R.id.bg_splash);
        mSplashView.setOnClickListener(this);
        whiteFillView = (FrameLayout) findViewById(R.id.white_view);
        logoView = (ImageView) findViewById(R.id.logo);
        mCountDownLayout = (FrameLayout) findViewById(R.id.count_down_layout);
        mCountDownNumView = (TextView) findViewById(R.id.tv_count_down_num);
        // Shows the starting value (3) before the first timer tick, which only arrives after one
        // second.
        mCountDownNumView.setText(String.format(getString(R.string.splash_des), mTimeOutSec));
        // Starts the ad lookup and the countdown together, so the splash closes after about three
        // seconds even if the image is slow.
        displaySplashImage();
        timeInterval();
        // Read after the async work has started; it is only used later, on the main thread, when
        // `finishActivity` runs.
        showGuider = getIntent().getBooleanExtra(NEED_USER_GUIDE, false);
        if (NavigationBarUtil.isShowNavigationBar(getWindow())) {
            // Reserves the navigation bar's height at the bottom of the image before hiding the
            // bar.
            mSplashView.setPadding(0, 0, 0, NavigationBarUtil.getNavigationBarHeight(this));
            NavigationBarUtil.hideNavigationBar(getWindow());
        }
        // 全面屏适配
        if (DeviceUtil.hasCutout(getApplicationContext())) {
            // On cutout screens the countdown label is pushed down by the status bar height so it
            // clears the notch.
            int statusBarHeight = DeviceUtil.getStatusBarHeight(getApplicationContext());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCountDownNumView.getLayoutParams();
            layoutParams.topMargin += statusBarHeight;
        }
    }

    /**
     * Ticks every second and updates the label on the main thread: 3 becomes 2, then 1, and the
     * third tick reaches 0 and closes the screen. Errors are swallowed.
     */
    private void timeInterval() {
        compositeDisposable.add(Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        mTimeOutSec -= 1;
                        if (mTimeOutSec == 0) {
                            finishActivity();
                        } else {
                            mCountDownNumView.setText(String.format(getString(R.string.splash_des), mTimeOutSec));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable){
                    }
                }));
    }

    // glide缓存 预加载广告图片
    private void preloadImageAgain() {
        GlideApp.with(getApplicationContext()).load(mAdItem.img_url)
                .preload(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight());
    }

    /**
     * Returns null for null input, returns the same object when it is already a List, and
     * otherwise copies into a new ArrayList so the result can be shuffled.
     */
    private static <T> List<T> collectionToList(Collection<T> collection) {
        if (collection == null) {
            return null;
        }
        return collection instanceof List ? (List<T>) collection : new ArrayList<>(collection);
    }

    /**
     * Picks an ad and decodes its image off the main thread, then shows it on the main thread.
     * With no usable ad, or on any error, the chain ends in `finishActivity`, through the
     * null-bitmap check or the error consumer.
     */
    private void displaySplashImage() {
        // One-element array so the anonymous callbacks can write and later read the chosen ad.
        final AppAdStructItem[] loaded = new AppAdStructItem[1];
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<AppAdStructItem>() {
            @Override
            public void subscribe(ObservableEmitter<AppAdStructItem> emitter) {
                Map<String, String> adData = SharedPreferencesUtil.getAdData(GameSplashActivity.this);
                if (adData != null && !adData.isEmpty()) {
                    List<String> serializedAds = collectionToList(adData.values());
                    if (serializedAds != null) {
                        // Shuffling picks a random stored ad each launch; the loop keeps the first
                        // entry that deserializes to a non-null item.
                        Collections.shuffle(serializedAds);
                        for (String serializedAd : serializedAds) {
                            loaded[0] = SharedPreferencesUtil.deSerialization(serializedAd);
                            if (loaded[0] == null) {
                                continue;
                            }
                            break;
                        }
                    }
                }
                emitter.onNext(loaded[0]);
                emitter.onComplete();
            }
        }).map(new Function<AppAdStructItem, Bitmap>() {
            @Override
            public Bitmap apply(AppAdStructItem appAdStructItem) throws Exception {
                if (appAdStructItem == null) {
                    return null;
                } else {
                    // `submit().get()` blocks until the image is decoded, which is acceptable only
                    // because this map runs on the IO scheduler. `SIZE_ORIGINAL` keeps the full
                    // resolution for the width scaling that follows.
                    Bitmap bitmap = GlideApp.with(GameSplashActivity.this).asBitmap()
                            .apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .load(appAdStructItem.img_url).submit().get();

                    return adaptWidthAdBitmap(bitmap);
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        if (bitmap == null) {
                            finishActivity();
                        } else {
                            // `mAdItem` is set only here, which enables ad clicks; the countdown
                            // becomes tappable at the same moment.
                            mAdItem = loaded[0];
                            fillBottomWhite(bitmap);
                            mSplashView.setImageBitmap(bitmap);
                            mCountDownLayout.setOnClickListener(GameSplashActivity.this);
                            // 显示一张广告 上报一次
                            mAdItem.aid = mAdItem.content_id;
                            StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                                    "Page_splash_ad", StatisticsUtil.buildExposureDataMap(mAdItem));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.w(throwable);
                        finishActivity();
                    }
                })
        );

    }

    /**
     * Scales the image uniformly so its width matches the screen. For example, 720x1280 on a
     * 1080-wide screen gives scale 1.5 and a 1080x1920 result. An image already at screen width is
     * returned unchanged.
     */
    private Bitmap adaptWidthAdBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == DeviceUtil.getScreenWidth()) {
            return bitmap;
        } else {
            float w = (float) bitmap.getWidth();
            float h = (float) bitmap.getHeight();
            float screenWidth = DeviceUtil.getScreenWidth();
            int scaleWidth = (int) w;
            int scaleHeight = (int) h;
            Matrix matrix = new Matrix();
            float scale = screenWidth / w;
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0, scaleWidth, scaleHeight, matrix, true);
        }
    }

    /**
     * Fills the space under the image with the white logo view when the gap is more than 70 dp,
     * and switches to the large logo from 120 dp. For example, a 2340 px screen with a 1920 px
     * image leaves 420 px; at 3x density that exceeds 360 px (120 dp), so the large logo is used.
     */
    private void fillBottomWhite(Bitmap bitmap) {
        int screenHeight = DeviceUtil.getScreenHeight();
        int height = screenHeight;
        // Full-screen devices use the real screen size from `ScreenShapeUtil` rather than
        // `DeviceUtil`'s height.
        if (ScreenShapeUtil.isFullScreenDevice(this)) {
            int[] screenSize = ScreenShapeUtil.getScreenSize(this);
            height = screenSize[1];
        }
        int EXTRA_PIXE = 70;
        int bitmapHeight = bitmap.getHeight();
        if (height - bitmapHeight > WindowUtil.dip2px(BaseApplication.getContext(), EXTRA_PIXE)) {
            final int finalHeight = height;
            // This is called from the main-thread subscriber, so the runnable runs at once; it
            // also guards calls from other threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = whiteFillView.getLayoutParams();
                    layoutParams.height = finalHeight - bitmapHeight;
                    if (layoutParams.height >= WindowUtil.dip2px(BaseApplication.getContext(), 120)) {
                        logoView.setImageResource(R.drawable.splash_bg_large);
                    }
                    whiteFillView.setLayoutParams(layoutParams);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // The countdown layout only gets this listener once an ad is shown, so skipping is only
        // possible then.
        if (v.getId() == R.id.count_down_layout) {
            finishActivity();
        } else if (v.getId() == R.id.bg_splash) {
            if (mAdItem == null) return;
            mAdItem.aid = mAdItem.content_id;
            StatisticsManager.instance().onEventOnlyForUXIP("click", "Page_splash_ad", StatisticsUtil.buildClickDataMap(mAdItem));
            // App ads that carry an activity id open an activity page through `Navigation`; every
            // other ad is routed by its type through `GameBlockGotoPageUtil`.
            boolean toActivity = TextUtils.equals(mAdItem.type, "app") && !TextUtils.isEmpty(mAdItem.activity_id);
            if (toActivity) {
                Bundle bundle = new Bundle();
                String url = mAdItem.url;
                String p = "http://service.example";
                if (!TextUtils.isEmpty(url) && !url.startsWith(p))
                    url = p + url;
                bundle.putBoolean("perform_internal", false);
                bundle.putString("id", mAdItem.activity_id);
                bundle.putString("title_name", mAdItem.name);
                // uxip
                if ( !TextUtils.isEmpty(mAdItem.block_type) || mAdItem.block_id > 0) {
                    bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(mAdItem));
                }
                if (!TextUtils.isEmpty(mAdItem.source_page)) {
                    bundle.putString("source_page", mAdItem.source_page);
                }
                Navigation.toActivity(this, bundle);
            }else {
                BlockGotoPageInfo pageInfo = new BlockGotoPageInfo();
                pageInfo.app_id = mAdItem.content_id;
                pageInfo.type = mAdItem.type;
                pageInfo.url = mAdItem.url;
                pageInfo.title = mAdItem.name;
                pageInfo.source_page = mAdItem.cur_page;
                pageInfo.ver_position = mAdItem.pos_ver;
                pageInfo.hor_position = mAdItem.pos_hor;
                pageInfo.block_id = mAdItem.block_id;
                pageInfo.block_type = mAdItem.block_type;
                pageInfo.block_name = mAdItem.block_name;
                pageInfo.profile_id = mAdItem.profile_id;
                pageInfo.special_type = mAdItem.special_type;
                pageInfo.versionStatus = mAdItem.version_status;
                pageInfo.source_page_id = 1;
                // Overrides the `cur_page` value set above, so the target page always sees the
                // splash page as its source.
                pageInfo.source_page = "Page_splash_ad";
                GameBlockGotoPageUtil.gotoPageByType(this, pageInfo);
            }
            // Passing the type lets `finishActivity` play the open animation for app ads.
            finishActivity(mAdItem.type);
        }
    }

    /**
     * Takes an optional ad type as its first argument. In guide mode it starts the wizard and
     * finishes without a result or custom transition. Otherwise it reports `RESULT_OK`, disposes
     * the timer and image load so they cannot call back after finish, and uses the open animation
     * only for type "app".
     */
    private void finishActivity(String... params) {
        if (showGuider) {
            startActivity(new Intent(this, GameWizardActivity.class));
            finish();
        } else {
            setResult(RESULT_OK);
            compositeDisposable.dispose();
            finish();
            if (params != null && params.length > 0 && "app".equals(params[0])) {
                overridePendingTransition(R.anim.mz_edit_new_open_enter, R.anim.push_bottom_no);
            } else {
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key press without calling super, so default key handling, including back,
        // does not run on this screen.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposes again here because guide mode and system-initiated destruction do not go
        // through the dispose in `finishActivity`.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
