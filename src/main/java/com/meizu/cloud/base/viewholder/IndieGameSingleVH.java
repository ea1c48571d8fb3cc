/*
 * Binds a single featured game card: icon, title, tags, description, optional score, an install
 * button and a video area managed through BaseVideoVH. update stores the item, sets up an exposure
 * manager from the hosting fragment, records exposure, adjusts margins, fills the views and
 * attaches the video with its play callbacks. One click listener serves the card content, the
 * player and the install button, and forwards each click to onChildClickListener with the bound
 * item. updateBtnSate refreshes the install button when the bound item's name matches the given
 * string.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CircularProgressButton;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class IndieGameSingleVH extends BaseVideoVH {

    private Context context;
    private ViewController viewController;
    private ViewGroup root;
    /**
     * The item from the latest bind. The click listener and the video callbacks read this field
     * when they fire, so they always act on the current item.
     */
    private AppAdBigStructItem data;
    private VideoPlayerView playerView;
    private ConstraintLayout content;
    private ImageView icon;
    private TextView title;
    private TagView tag;
    private TextView desc;
    private CirProButton install;
    private ScoreTagView scoreTagView;
    /**
     * Created lazily by initManagers. It stays null when no fragment is found, and then exposure
     * is uploaded at once instead of through the manager.
     */
    private IExposureManager manager;

    /**
     * Content and player clicks report the item with its horizontal position. A click on any
     * CircularProgressButton starts a download and passes the adapter position for both position
     * arguments. Both do nothing when no child listener is set.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == content || v == playerView) {
                if (onChildClickListener != null) {
                    onChildClickListener
                            .onClickApp(data, getAdapterPosition(), data.pos_hor);
                }
            } else if (v instanceof CircularProgressButton) {
                if (onChildClickListener != null) {
                    onChildClickListener.onDownload(data, install, getAdapterPosition(),
                            getAdapterPosition());
                }
            }
        }
    };

    public IndieGameSingleVH(View itemView, Context context, ViewController viewController,
            MzRecyclerView recyclerView) {
        super(itemView);
        this.context = context;
        this.viewController = viewController;
        initView(itemView);
    }

    /**
     * Reuses the holder kept in the view's tag, so re-inflated or recycled views do not create a
     * second holder.
     */
    public static IndieGameSingleVH create(View view, Context context,
            ViewController viewController,
            MzRecyclerView recyclerView) {
        IndieGameSingleVH holder = (IndieGameSingleVH) view.getTag();
        if (holder == null) {
            holder = new IndieGameSingleVH(view, context, viewController, recyclerView);
            view.setTag(holder);
        }
        return holder;
    }

    private void initView(View itemView) {
        root = itemView.findViewById(R.id.root);
        playerView = itemView.findViewById(R.id.video);
        content = itemView.findViewById(R.id.content);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        desc = itemView.findViewById(R.id.desc);
        tag = itemView.findViewById(R.id.tag);
        install = itemView.findViewById(R.id.btnInstall);
        scoreTagView = itemView.findViewById(R.id.scoreTagView);
    }

    /**
     * Runs only while no manager exists, so a failed fragment lookup is retried on every bind
     * until one is found. The page type is derived from the item's cur_page.
     */
    private void initManagers(AppAdBigStructItem item) {
        if (this.manager == null) {
            // Exposure 需要活跃的fragment
            Fragment fragment = FragmentUtil
                    .getWelfareFragmentViaContext(context, R.id.main_container,
                            FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                this.manager = Exposure.with(fragment);
            }
        }
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        // Blocks of any other type, and null, are ignored, and the holder keeps its previous
        // content.
        if (null == absBlockItem || !(absBlockItem instanceof AdAppBigItem)) {
            return;
        }
        AppAdBigStructItem item = ((AdAppBigItem) absBlockItem).mAppAdBigStructItem;
        if (item == null) {
            return;
        }
        data = item;
        initManagers(item);
        // The manager must be set up before this call, otherwise exposure is always uploaded
        // immediately.
        uploadExposureEvent(item, getAdapterPosition());
        updateLayoutMargins(context, item);
        // The old bitmap is cleared before loading, so a recycled holder does not show the
        // previous game's icon while the new one loads.
        icon.setImageBitmap(null);
        ImageUtil.load(item.icon, icon, ImageUtil.RADIUS_CORNER_8);
        // The second argument is true only when the item has a video clip.
        playerView.setBgImg(item.back_image, !TextUtils.isEmpty(item.video_clip));
        playerView.useDefaultClickListener();

        // Without a clip, a tap on the player area behaves like a tap on the card content.
        if (TextUtils.isEmpty(item.video_clip)) {
            playerView.setOnClickListener(clickListener);
        }

        tag.setTags(item.name, item.tags);
        tag.setVisibility(View.VISIBLE);
        title.setText(item.name);
        desc.setText(item.recommend_desc);
        // The title gets less width when text is large and a score is shown. For example,
        // fontScale 1.5 with a score gives 80dp; fontScale 1.0 gives 100dp.
        if (content.getResources().getConfiguration().fontScale >= 1.44f && item.showScore) {
            title.setMaxWidth(WindowUtil.dip2px(context, 80));
        } else {
            title.setMaxWidth(WindowUtil.dip2px(context, 100));
        }

        if (item.showScore) {
            scoreTagView.setVisibility(View.VISIBLE);
            scoreTagView.setScoreWithBg(item.avg_score);
        } else {
            scoreTagView.setVisibility(View.GONE);
        }
        // The install button carries the package name as its tag.
        install.setTag(item.package_name);
        install.setOnClickListener(clickListener);
        content.setOnClickListener(clickListener);
        // The view state is applied with true here, while updateBtnSate passes false for the same
        // item and button.
        viewController.changeViewDisplay(item, null, true, install);

        attachVideoIfExist(item);
    }

    @Override
    public void updateBtnSate(String packageName) {
        if (data == null || TextUtils.isEmpty(packageName) || viewController == null) {
            return;
        }

        // The given string is compared with the item's name, not its package_name.
        if (TextUtils.equals(data.name, packageName)) {
            viewController.changeViewDisplay(data, null, false, install);
        }
    }

    /**
     * With a manager, the upload is handed to its block exposure handler through a callback;
     * without one, it runs at once with the same item and index.
     */
    private void uploadExposureEvent(@NonNull final AppAdBigStructItem item,
            final int finalIndex) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, finalIndex);
                }
            });
        } else {
            realUploadExposureEvent(item, finalIndex);
        }
    }

    private void realUploadExposureEvent(@NonNull AppAdBigStructItem item, final int finalIndex) {
        // Uploads only while is_uxip_exposured is false; this method itself does not set that
        // flag.
        if (!item.is_uxip_exposured) {
            // 独立游戏
            item.cur_page = "Page_indie_game_tab";
            // The reported index is one less than the adapter position; position 3 is sent as 2.
            UxipUploader.uploadExposureEvent(item, item.cur_page, finalIndex - 1);
        }
    }

    // 调整 上下margin
    private void updateLayoutMargins(Context context, AppAdBigStructItem item) {
        if (item == null || root == null || context == null) {
            return;
        }
        // The root's layout params are cast to RecyclerView.LayoutParams. The margin is reset to 0
        // in the else branch, so a recycled holder does not keep the extra top margin.
        if (item.needExtraMarginTop) {
            ((RecyclerView.LayoutParams) root.getLayoutParams()).topMargin = (int) context
                    .getResources()
                    .getDimension(R.dimen.block_welfare_common_margin_12);
        } else {
            ((RecyclerView.LayoutParams) root.getLayoutParams()).topMargin = 0;
        }
    }

    /**
     * Checks the data field, which update has just set, but reads the clip and name from the
     * parameter.
     */
    private void attachVideoIfExist(AppAdBigStructItem item) {
        if (data == null || playerView == null) {
            return;
        }
        setPlayerView(playerView);
        setVideoUrl(item.video_clip);
        setVideoTitle(item.name);
        if (TextUtils.isEmpty(item.video_clip)) {
            // Clearing the listener stops a recycled holder from keeping the previous item's play
            // callbacks when this item has no clip.
            setPlayListener((VideoControlView.IPlayListener) null);
        } else {
            setPlayListener(new VideoControlView.IPlayListener() {
                @Override
                public void play() {
                    // The task hub is reported only when the context is a BaseActivity.
                    if (context instanceof BaseActivity) {
                        ActivityTasksUtil.hubReport(((BaseActivity) context),
                                ActivityTasksUtil.Constants.VIDEO_BEST);
                    }
                }

                @Override
                public void pauseManually() {

                }

                @Override
                public void toFullVideoActivity() {
                    // Uses the field, so the statistic describes the item bound when full screen
                    // starts.
                    if (data != null) {
                        // 开始视频全屏
                        StatisticsManager.instance().onEventOnlyForUXIP(
                                "click", data.cur_page,
                                StatisticsUtil.buildVideoPlayMap(data, data.cur_page));
                    }
                }
            });
        }
    }
}
