/*
 * Binds one recommended-app card that can carry a video clip, with icon, title, description, tags,
 * an optional score badge and an install button. update(recommendItem, pos) does the work: it
 * hands the clip to the video base class, sends a one-time exposure event, then fills the views
 * and attaches one shared click listener. setViewController must be called before update, because
 * update and the exposure step call viewController directly. setOnItemClickListener, setFromApp
 * and setPageInfo are read only when a click happens. The shared listener sends content and player
 * taps to the item click listener, and it turns install-button taps into a PerformAction run by
 * the ViewController.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CircularProgressButton;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class SpecialAppVideoHolder extends BaseVideoVH {
    private Context context;
    public ViewGroup root;
    private VideoPlayerView playerView;
    public ConstraintLayout content;
    public ImageView icon;
    public TextView title;
    public TextView desc;
    public TagView tag;
    public CirProButton install;
    public ScoreTagView scoreTagView;
    public FrameLayout video;
    /**
     * Fixed at construction; when false, scoreTagView is never looked up and stays null.
     */
    private boolean showScore;
    private RecommendAppStructItem data;

    /**
     * Position passed to the last update call; the install click reports it one-based.
     */
    private int pos;
    private BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener;
    private ViewController viewController;
    private String fromApp;
    private int[] pageInfo;
    private RecyclerView recyclerView;
    private SpecialConfig config;

    public SpecialAppVideoHolder(View itemView, boolean showScore) {
        super(itemView);
        this.context = itemView.getContext();
        this.showScore = showScore;
        // Runs after showScore is assigned, because initView decides from it whether to look up
        // the score view.
        initView(itemView);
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
        // With showScore false, scoreTagView stays null, which is why update null-checks it before
        // hiding it.
        if (showScore) {
            scoreTagView = itemView.findViewById(R.id.scoreTagView);
        }
    }

    public void update(RecommendAppStructItem recommendItem, int pos) {
        this.data = recommendItem;
        this.pos = pos;
        attachVideoIfExist(this.data);
        uploadExposureEvent(data, this.pos);
        updateLayoutMargins(context, data);

        // Clears any icon left from an earlier binding of this recycled holder before the new icon
        // is requested.
        icon.setImageBitmap(null);
        ImageUtil.load(data.icon, icon, ImageUtil.RADIUS_CORNER_8);
        // The second argument tells the player whether a clip exists, so the background image is
        // shown with or without video.
        playerView.setBgImg(data.back_image, !TextUtils.isEmpty(data.video_clip));
        // The player only opens the item on tap when there is no clip; when a clip exists, the
        // player's own play handling takes the tap.
        if (TextUtils.isEmpty(recommendItem.video_clip)) {
            playerView.setOnClickListener(clickListener);
        }
        desc.setText(recommendItem.recommend_desc);
        tag.setTags(recommendItem.name, recommendItem.tags);
        tag.setVisibility(View.VISIBLE);
        title.setText(recommendItem.name);
        if (showScore) {
            scoreTagView.setVisibility(View.VISIBLE);
            scoreTagView.setScoreWithBg(recommendItem.avg_score);
        } else if (scoreTagView != null) {
            scoreTagView.setVisibility(View.GONE);
        }
        // The package name is stored as the button's tag.
        install.setTag(recommendItem.package_name);
        install.setOnClickListener(clickListener);
        content.setOnClickListener(clickListener);
        // The ViewController sets the install button's display for this app.
        viewController.changeViewDisplay(recommendItem, null, true, install);
    }

    private void uploadExposureEvent(RecommendAppStructItem smartAppItem, int exposurePos) {
        // The flag lives on the item, so rebinding the same item (for example after scrolling
        // back) sends no second exposure event.
        if (!smartAppItem.is_uxip_exposured) {
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "exposure",
                    viewController.getStatisticWdmPageName(),
                    StatisticsUtil.buildTopicExposure(smartAppItem)
            );
            smartAppItem.is_uxip_exposured = true;
        }
    }

    /**
     * Returns early if the item, root or context is null; otherwise it sets root's top margin to 0
     * through a cast that needs root's params to be RecyclerView.LayoutParams.
     */
    private void updateLayoutMargins(Context context, RecommendAppStructItem recommendAppStructItem) {
        if (recommendAppStructItem == null || root == null || context == null) {
            return;
        }
        if (recommendAppStructItem.needExtraMarginTop) {
            ((RecyclerView.LayoutParams) root.getLayoutParams()).topMargin = 0;
        } else {
            ((RecyclerView.LayoutParams) root.getLayoutParams()).topMargin = 0;
        }
    }

    @Override
    public void update(AbsBlockItem item) {

    }

    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setViewController(ViewController viewController) {
        this.viewController = viewController;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public void setPageInfo(int[] pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void updateBtnSate(String schema) {

    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Card and player taps report getAdapterPosition(), read at click time, not the stored
            // pos.
            if (v == content || v == playerView) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            } else if (v instanceof CircularProgressButton) {
                // Before the action runs, the item is stamped with page info, install page name
                // and a one-based click position.
                data.page_info = pageInfo;
                data.install_page = viewController.getStatisticWdmPageName();
                // For example, a card bound with pos 0 reports click_pos 1.
                data.click_pos = pos + 1;
                PerformAction performAction = new PerformAction(data);
                // The perform source is overridden only when a non-empty source app was set.
                if (!TextUtils.isEmpty(fromApp)) {
                    performAction.setPerformSource(fromApp);
                }
                viewController.performClick(performAction);
            }
        }
    };

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setConfig(SpecialConfig config) {
        this.config = config;
    }


    /**
     * Returns early on a null item or a missing player. Otherwise it passes the player, clip URL
     * and app name to the video base class. A play listener is set only when a clip exists;
     * otherwise null replaces any listener left from an earlier binding.
     */
    private void attachVideoIfExist(RecommendAppStructItem appItem) {
        if (appItem == null || playerView == null) return;
        setPlayerView(playerView);
        setVideoUrl(appItem.video_clip);
        setVideoTitle(appItem.name);
        if (TextUtils.isEmpty(appItem.video_clip)) {
            setPlayListener((VideoControlView.IPlayListener) null);
        } else {
            setPlayListener(new VideoControlView.IPlayListener() {
                @Override
                public void toFullVideoActivity() {
                    if (appItem != null) {
                        // Entering full-screen video logs a click event under the item's own
                        // cur_page.
                        StatisticsManager.instance().onEventOnlyForUXIP(
                                "click",
                                appItem.cur_page,
                                StatisticsUtil.buildVideoPlayMap(appItem, appItem.cur_page)
                        );
                    }
                }

                @Override
                public void pauseManually() {

                }

                @Override
                public void play() {

                }
            });
        }
    }

}
