/*
 * Binds a large app card with a video player. update casts the block to AdAppBigItem and stores it
 * for the click listener. It then fills the name, recommendation text, source, tags and score,
 * sizing text widths from font scale, position type and tag presence. The player shows a
 * background image and gets video_clip through BaseVideoVH's player setters; without a clip, taps
 * on the player go to the shared click listener. Exposure is reported through a manager tied to
 * the fragment found by cur_page, created on the first bind and reused, or uploaded directly when
 * no fragment is found.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FragmentUtil;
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

public class AppVideoF7VH extends BaseVideoVH {

  private ConstraintLayout root;
  private VideoPlayerView playerView;
  private TextView appNameTv;
  private TextView appRecomTv;
  private TextView source;
  private TagView tagView;
  private Context context;
  private ScoreTagView score;

  /**
   * Last bound item. clickListener reads it, so clicks before the first successful update do
   * nothing.
   */
  private AdAppBigItem adAppBigItem;

  private IExposureManager manager;

  public AppVideoF7VH(View itemView, Context context, ViewController controller,
      MzRecyclerView listView) {
    super(itemView);
    this.context = context;
    root = itemView.findViewById(R.id.root);
    playerView = itemView.findViewById(R.id.video_root);
    // The text views are looked up inside contentLayout rather than in the whole item view.
    View content = itemView.findViewById(R.id.contentLayout);
    appNameTv = (TextView) content.findViewById(androidx.media.R.id.title);
    source = (TextView) content.findViewById(R.id.source);
    appRecomTv = (TextView) content.findViewById(com.airbnb.lottie.R.id.content);
    tagView = (TagView) content.findViewById(R.id.tagView);
    score = (ScoreTagView) content.findViewById(R.id.scoreTagView);
  }

  @Override
  public void update(AbsBlockItem absBlockItem) {
    // A block of another type throws ClassCastException. A null block, or one without
    // mAppAdBigStructItem, returns before any view or the stored item changes.
    AdAppBigItem item = (AdAppBigItem) absBlockItem;
    if (item == null) {
      return;
    }
    if (item.mAppAdBigStructItem == null) {
      return;
    }
    this.adAppBigItem = item;
    AppAdBigStructItem info = item.mAppAdBigStructItem;
    // The score shows only when showScore is set and the version status is not the subscribe type.
    boolean showScore = info.version_status != Constants.Subscribe.SUBSCRIBE_TYPE && info.showScore;
    // At a font scale of 1.44 or above, the source label is capped at 70dp instead of 90dp.
    if (context.getResources().getConfiguration().fontScale >= 1.44f) {
      source.setMaxWidth(WindowUtil.dip2px(context, 70));
    } else {
      source.setMaxWidth(WindowUtil.dip2px(context, 90));
    }
    if (showScore) {
      score.setVisibility(View.VISIBLE);
      score.setScoreWithBg(info.avg_score);
    } else {
      score.setVisibility(View.GONE);
    }
    initExposureManager(info);
    uploadExposureEvent(info, getAdapterPosition());
    // The second argument tells the player whether a clip exists.
    playerView.setBgImg(info.back_image, !TextUtils.isEmpty(info.video_clip));
    playerView.useDefaultClickListener();
    // Default click handling is installed first. Only when there is no clip is it replaced by
    // clickListener, which reports the tap like a tap on the card.
    if (TextUtils.isEmpty(info.video_clip)) {
      playerView.setOnClickListener(clickListener);
    }

    appNameTv.setText(info.name);
    appRecomTv.setText(info.recommend_desc);
    if (!TextUtils.isEmpty(info.recommend_source)) {
      source.setText(info.recommend_source);
      source.setVisibility(View.VISIBLE);
    } else {
      source.setVisibility(View.GONE);
    }
    if (info.tags != null && info.tags.names != null && info.tags.names.size() > 0) {
      tagView.setTags(info.name, info.tags);
      tagView.setVisibility(View.VISIBLE);
    } else {
      tagView.setVisibility(View.GONE);
    }
    root.setOnClickListener(clickListener);
    // Name width cap in dp: for ad_platform_cpd it is 114 when tags.names is non-null, even if
    // empty, and 134 otherwise. For other position types it is 134 with at least one tag and 150
    // otherwise, so a non-cpd item with no tags gets 150dp.
    if (TextUtils.equals("ad_platform_cpd", info.position_type)) {
      if (info.tags != null && info.tags.names != null) {
        appNameTv.setMaxWidth(WindowUtil.dip2px(context, 114));
      } else {
        appNameTv.setMaxWidth(WindowUtil.dip2px(context, 134));
      }
    } else {
      if (info.tags != null && info.tags.names != null && info.tags.names.size() > 0) {
        appNameTv.setMaxWidth(WindowUtil.dip2px(context, 134));
      } else {
        appNameTv.setMaxWidth(WindowUtil.dip2px(context, 150));
      }
    }
    attachVideoIfExist(item);
    updateMargin(item);
  }

  @Override
  public void updateBtnSate(String packageName) {

  }

  /**
   * Casts root's layout params to MarginLayoutParams and uses the _small top margin dimension when
   * the block sets needExtraMarginTop. The params are written back so the new margin takes effect.
   */
  private void updateMargin(AbsBlockItem absBlockItem) {
    if (this.root == null) {
      return;
    }
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.root.getLayoutParams();
    if (absBlockItem.needExtraMarginTop) {
      params.topMargin = WindowUtil
          .dimen2px(context, R.dimen.block_app_ad_big_layout_margintop_small);
    } else {
      params.topMargin = WindowUtil.dimen2px(context, R.dimen.block_app_ad_big_layout_margintop);
    }
    this.root.setLayoutParams(params);
  }

  /**
   * Hands the player view, clip URL and title to the base video holder on every bind. An empty
   * clip clears the play listener; otherwise play reports a hub task when the context is a
   * BaseActivity, and going full screen logs a UXIP click event with the video play map.
   */
  private void attachVideoIfExist(final AdAppBigItem adAppBigItem) {
    if (adAppBigItem == null || adAppBigItem.mAppAdBigStructItem == null) {
      return;
    }
    if (playerView != null) {
      setPlayerView(playerView);
      setVideoUrl(adAppBigItem.mAppAdBigStructItem.video_clip);
      setVideoTitle(adAppBigItem.mAppAdBigStructItem.name);
      if (TextUtils.isEmpty(adAppBigItem.mAppAdBigStructItem.video_clip)) {
        setPlayListener((VideoControlView.IPlayListener) null);
      } else {
        setPlayListener(new VideoControlView.IPlayListener() {
          @Override
          public void play() {
            if (context instanceof BaseActivity) {
              ActivityTasksUtil.hubReport((BaseActivity) context, ActivityTasksUtil.Constants.VIDEO_BEST);
            }
          }

          @Override
          public void pauseManually() {

          }

          @Override
          public void toFullVideoActivity() {
            if (adAppBigItem != null && adAppBigItem.mAppAdBigStructItem != null) {
              StatisticsManager.instance().onEventOnlyForUXIP("click",
                  adAppBigItem.mAppAdBigStructItem.cur_page,
                  StatisticsUtil.buildVideoPlayMap(adAppBigItem.mAppAdBigStructItem,
                      adAppBigItem.mAppAdBigStructItem.cur_page));
            }
          }
        });
      }
    }
  }

  /**
   * Looks up the fragment using cur_page as its tag. The manager is created once and kept, even if
   * later items carry a different cur_page.
   */
  private void initExposureManager(AppAdBigStructItem adBigStructItem) {
    if (manager == null) {
      Fragment fragment = FragmentUtil.getFragmentByTag(context, adBigStructItem.cur_page);
      if (fragment != null) {
        manager = Exposure.with(fragment);
      }
    }
  }

  private void uploadExposureEvent(@NonNull final AppAdBigStructItem adItem, final int pos) {
    if (manager != null) {
      manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
        @Override
        public void exposure() {
          realUploadExposureEvent(adItem, pos);
        }
      });
    } else {
      realUploadExposureEvent(adItem, pos);
    }
  }

  private void realUploadExposureEvent(final AppAdBigStructItem adStructItem, final int pos) {
    // Uploads only when is_uxip_exposured is false.
    if (!adStructItem.is_uxip_exposured) {
      UxipUploader.uploadUxipExposureEvent(adStructItem, adStructItem.cur_page, pos);
    }
  }

  /**
   * Shared by root and, when no clip exists, by the player; clicks from other views are ignored.
   * Both accepted views forward the struct item with pos_hor passed as both position arguments.
   */
  private final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (adAppBigItem == null) {
        return;
      }
      if (view == root || view == playerView) {
        if (onChildClickListener != null) {
          onChildClickListener.onClickApp(adAppBigItem.mAppAdBigStructItem,
              adAppBigItem.mAppAdBigStructItem.pos_hor, adAppBigItem.mAppAdBigStructItem.pos_hor);
        }
      }
    }
  };
}
