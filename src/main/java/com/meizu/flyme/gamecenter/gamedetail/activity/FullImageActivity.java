/*
 * Full-screen pager over a list of images and video covers that opens and closes with a
 * shared-element transition. Callers use jump2Me, which packs the list, the start index and, when
 * any entry is a video, the app item into the intent. onCreate sets up the window transitions
 * before super.onCreate, then registers the shared-element callback, builds the pager and tab
 * strip, and loads the extras. The current index follows the pager, so the transition name, the
 * mapped shared element and the result returned on finish all refer to the page being shown.
 */
package com.meizu.flyme.gamecenter.gamedetail.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.SlideNoticeUtils;
import com.meizu.cloud.app.widget.TabScrollerLayout;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.util.TabScroller;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.FullimageAdapter;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.ImgInfo;
import com.meizu.flyme.gamecenter.util.transition.LeakFreeSupportSharedElementCallback;
import com.meizu.flyme.widget.videoplayer.activity.FullVideoActivity;
import com.meizu.util.NavigationBarUtil;
import com.meizu.util.ScreenShapeUtil;

import flyme.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 原图展示，动画转场
 */

public class FullImageActivity extends BaseActivity {

    public static final String EXTRA_APP_IMAGE_ARRAY = "ExtraImageArray";
    public static final String EXTRA_APP_IMAGE_INDEX = "ExtraAppImageIndex";
    public static final String EXTRA_APP_DETAIL_ITEM = "ExtraAppDetailItem";
    public static final String EXTRA_APP_ITEM = "ExtraAppItem";

    public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";
    public static final String EXTRA_STARTING_ALBUM_POSITION = "extra_starting_item_position";

    private ViewPager fullimageVp;
    private TabScrollerLayout fullimageTl;

    private List<ImgInfo> imgInfos;
    /**
     * Page now shown; set by onPageSelected and read for the transition name, the shared element
     * mapping and the result.
     */
    private int index;
    /**
     * Page the viewer was opened with, returned unchanged on finish.
     */
    private int startIndex;
    /**
     * Time of the last accepted tap, used for the 500 ms tap guard.
     */
    private long startTime;

    private FullimageAdapter fullimageAdapter;
    private TabScroller tabScroller;
    private LeakFreeSupportSharedElementCallback callback;
    private AppStructDetailsItem appDetailsItem;
    private AppUpdateStructItem appStructItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView; if it throws, the error is logged and the screen
        // opens without these transitions.
        initWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullimage);
        initCallback();
        initView();
        initData();
    }

    private void initWindow() {
        try {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            window.setSharedElementEnterTransition(enterTransition());
            window.setSharedElementReturnTransition(returnTransition());
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    @Override
    protected void setupActionBar() {
        // Replaces the base action bar setup with only the cutout handling.
        ScreenShapeUtil.forceShowContentInFringe(this);
    }

    private void initView() {
        fullimageTl = (TabScrollerLayout) findViewById(R.id.fullimage_tl);
        tabScroller = fullimageTl.getTabScroller();
        tabScroller.setTabIndicatorDrawable(getResources().getDrawable(R.drawable.mz_full_screen_picture_scrollbar));
        fullimageVp = (ViewPager) findViewById(R.id.fullimage_vp);
        fullimageAdapter = new FullimageAdapter(this);
        fullimageVp.setAdapter(fullimageAdapter);

        if (DeviceUtil.isLollipopLater()) {
            // initView runs before initData, so index is still 0 here; onPageSelected renames the
            // pager as pages change.
            fullimageVp.setTransitionName("detail:header:image" + index);
        }
        fullimageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabScroller != null) {
                    tabScroller.onTabScrolled(position, positionOffset);
                    // Any page movement shows the tab strip again if it was hidden.
                    if (fullimageTl.getVisibility() != View.VISIBLE) {
                        fullimageTl.clearAnimation();
                        fullimageTl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                if (DeviceUtil.isLollipopLater()) {
                    fullimageVp.setTransitionName("detail:header:image" + position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fullimageAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap within 500 ms of the last accepted one, e.g. a second tap 300 ms
                // later does nothing.
                if ((System.currentTimeMillis() - startTime) < 500) {
                    return;
                }
                startTime = System.currentTimeMillis();
                int currentItem = fullimageVp.getCurrentItem();
                // A video page plays from the detail item first and falls back to the app item;
                // with neither set the tap does nothing. Any other page closes with the return
                // transition.
                if (imgInfos.get(currentItem).isVideoType()) {
                    if (appDetailsItem != null) {
                        playVideo(appDetailsItem);
                    } else {
                        if (appStructItem != null) {
                            playVideo(appStructItem);
                        }
                    }
                } else {
                    finishAfterTransition();
                }
            }
        });
    }

    private void initTab() {
        // Adds one empty cell per image, each with weight 1 and zero width, so the cells share the
        // strip equally, a quarter each for four images.
        for (int i = 0; i < imgInfos.size(); i++) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            fullimageTl.addView(relativeLayout);
            tabScroller.addTabView(relativeLayout);
        }
    }

    /**
     * Created on first need, on the main looper.
     */
    private Handler handler;
    /**
     * Hides the navigation and status bars again and keeps content in the cutout area.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            NavigationBarUtil.hideNavigationAndStatusBar(FullImageActivity.this.getWindow());
            ScreenShapeUtil.forceShowContentInFringe(FullImageActivity.this);
        }
    };

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.imgInfos = extras.getParcelableArrayList(EXTRA_APP_IMAGE_ARRAY);
            index = extras.getInt(EXTRA_APP_IMAGE_INDEX);
            appDetailsItem = extras.getParcelable(EXTRA_APP_DETAIL_ITEM);
            appStructItem = extras.getParcelable(EXTRA_APP_ITEM);
            if (appDetailsItem != null) {
                appDetailsItem.block_id = 0;
            }
            // Kept apart from index, which the pager changes later.
            startIndex = index;
        }
        // With a null or empty list the pager stays empty and no tabs are built.
        if (imgInfos != null && imgInfos.size() > 0) {
            fullimageAdapter.addItems(imgInfos);
            initTab();
            fullimageVp.setCurrentItem(index);
            tabScroller.setCurrentTab(index);
        }

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the bars come back (fullscreen flag cleared), they are hidden again
                        // after 3000 ms; removing the pending run first means a second change
                        // restarts the wait instead of queuing a second run.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            if (handler == null) {
                                handler = new Handler(Looper.getMainLooper());
                            }
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable,3000);
                        }
                    }
                });
    }

    private void initCallback() {
        // The mapping is rebuilt from the current index and always points at the pager, so the
        // transition targets the page now shown, which may differ from the page that was opened.
        callback = new LeakFreeSupportSharedElementCallback() {


            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                names.clear();
                names.add("detail:header:image" + index);
                sharedElements.clear();
                sharedElements.put(fullimageVp.getTransitionName(), fullimageVp);
            }


            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                // Hides the bars as the shared element moves, so the image fills the screen during
                // the animation.
                NavigationBarUtil.hideNavigationAndStatusBar(getWindow());
                ScreenShapeUtil.forceShowContentInFringe(FullImageActivity.this);
            }
        };
        setEnterSharedElementCallback(callback);
    }

    /**
     * Opening animation: 400 ms bounds change on its own easing curve; the closing one below is
     * shorter at 300 ms.
     */
    private Transition enterTransition() {
        ChangeBounds bounds = new ChangeBounds() ;
        bounds.setInterpolator(new PathInterpolator(0.1f,1.0f,0.2f,1.0f));
        bounds.setDuration(400);
        return bounds;
    }

    private Transition returnTransition() {
        ChangeBounds bounds = new ChangeBounds() ;
        bounds.setInterpolator(new PathInterpolator(0.3f,0.5f,0.0f,1.0f));
        bounds.setDuration(300);
        return bounds;
    }

    @Override
    public void finishAfterTransition() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CURRENT_ALBUM_POSITION, index);
        intent.putExtra(EXTRA_STARTING_ALBUM_POSITION, startIndex);
        setResult(Activity.RESULT_OK, intent);
        super.finishAfterTransition();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page timing for statistics runs from onStart to onStop.
        StatisticsManager.instance().onUxipPageStart("Page_detail_big_image");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.instance().onUxipPageStop("Page_detail_big_image", null);
    }

    /**
     * 通过详情页跳转到播放页
     */
    private void playVideo(AppStructDetailsItem details){
        // Starts the full-screen player at position 0 and logs a video_play event; a null item or
        // empty clip shows a failure notice instead.
        if (details != null && !TextUtils.isEmpty(details.video_clip)) {
            FullVideoActivity.start(this, details.video_clip, 0L, details.name,true);
            StatisticsManager.instance().onEventOnlyForUXIP("video_play", "Page_detail_big_image",
                    StatisticsUtil.buildVideoPlayMap(details, "Page_detail_big_image"));
        }else{
            SlideNoticeUtils.show(this,getResources().getString(R.string.failed_to_get_game_info), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
        }
    }
    /**
     * 通过应用条目跳转到播放页
     */
    private void playVideo(AppUpdateStructItem appStructItem){
        // Same as the detail-item version, but reads the clip and name from the app list item.
        if (appStructItem != null && !TextUtils.isEmpty(appStructItem.video_clip)) {
            FullVideoActivity.start(this, appStructItem.video_clip, 0, appStructItem.name,true);
            StatisticsManager.instance().onEventOnlyForUXIP("video_play", "Page_detail_big_image",
                    StatisticsUtil.buildVideoPlayMap(appStructItem, "Page_detail_big_image"));
        }else{
            SlideNoticeUtils.show(this,getResources().getString(R.string.failed_to_get_game_info), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
        }
    }

    /**
     * Attaches the converted detail item only when at least one entry is a video, so picture-only
     * lists never carry it. imgInfos must not be null. From Lollipop on, context is cast to
     * Activity, so any other context throws, and imageView's transition name becomes the shared
     * element name.
     */
    public static void jump2Me(Context context, ArrayList<ImgInfo> imgInfos, AppDetails appDetails, int index, View imageView) {
        Intent intent = new Intent();
        intent.setClass(context, FullImageActivity.class);
        Bundle bundle = new Bundle();
        for (ImgInfo img : imgInfos) {
            if (img.isVideoType()) {
                bundle.putParcelable(EXTRA_APP_DETAIL_ITEM, AppDetails.appDetailsTypeChange(appDetails));
                break;
            }
        }
        bundle.putParcelableArrayList(FullImageActivity.EXTRA_APP_IMAGE_ARRAY, imgInfos);
        bundle.putInt(FullImageActivity.EXTRA_APP_IMAGE_INDEX, index);
        intent.putExtras(bundle);
        if (DeviceUtil.isLollipopOrBigger()) {
            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context, imageView, imageView.getTransitionName());
            context.startActivity(intent, transitionActivityOptions.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as the version above, but attaches the app item as it is under EXTRA_APP_ITEM.
     */
    public static void jump2Me(Context context, ArrayList<ImgInfo> imgInfos, AppStructItem appStructItem, int index, View imageView) {
        Intent intent = new Intent();
        intent.setClass(context, FullImageActivity.class);
        Bundle bundle = new Bundle();
        for (ImgInfo img : imgInfos) {
            if (img.isVideoType()) {
                bundle.putParcelable(EXTRA_APP_ITEM, appStructItem);
                break;
            }
        }
        bundle.putParcelableArrayList(FullImageActivity.EXTRA_APP_IMAGE_ARRAY, imgInfos);
        bundle.putInt(FullImageActivity.EXTRA_APP_IMAGE_INDEX, index);
        intent.putExtras(bundle);
        if (DeviceUtil.isLollipopOrBigger()) {
            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context, imageView, imageView.getTransitionName());
            context.startActivity(intent, transitionActivityOptions.toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
