/*
 * Computes what fraction of a video's view area is visible on screen, returning 0 unless the
 * parent is a VideoRecyclerView.
 */
package com.meizu.flyme.widget.video.helper;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewParent;

import com.google.android.exoplayer2.ui.PlayerView;
import com.meizu.flyme.widget.video.interfaces.VideoPlayer;
import com.meizu.flyme.widget.video.player.VideoRecyclerView;

public class VideoUtil {

  public static float visibleAreaOffset(VideoPlayer videoPlayer,ViewParent parent) {

    if(parent !=null && parent instanceof VideoRecyclerView){
      PlayerView playerView = videoPlayer.getPlayerView();
      Rect singleVideoRect = new Rect();
      playerView.getDrawingRect(singleVideoRect);
      long singleVideoWH = singleVideoRect.width() * singleVideoRect.height();
      Rect partialVideoRect = new Rect();
      float offsetPercent=0;
      // Visible area divided by full drawing area; e.g. a 100x200 view showing 100x50 gives
      // 5000/20000 = 0.25. Zero when nothing is visible or the view has no area.
      if (playerView.getGlobalVisibleRect(partialVideoRect, new Point()) && singleVideoWH > 0) {
        long partVideoWH = partialVideoRect.height() * partialVideoRect.width();
        offsetPercent = partVideoWH / Float.valueOf(singleVideoWH);
      }
      return offsetPercent;
    }
    return 0;
  }
}
