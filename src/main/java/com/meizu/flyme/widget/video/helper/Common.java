/*
 * Orders video players by their player order and tells whether a player's view is at least partly
 * on screen; a player with no view counts as not playable.
 */
package com.meizu.flyme.widget.video.helper;

import android.graphics.Point;
import android.graphics.Rect;

import com.meizu.flyme.widget.video.interfaces.VideoPlayer;

import java.util.Comparator;

public class Common {

  public static Comparator<VideoPlayer> ORDER_COMPARATOR =
      new Comparator<VideoPlayer>() {
        @Override
        public int compare(VideoPlayer left, VideoPlayer right) {
          // Sorts ascending by getPlayerOrder, so a sorted list puts the lowest order first.
          return Common.compare(left.getPlayerOrder(), right.getPlayerOrder());
        }
      };

  private static int compare(int lhs, int rhs) {
    return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
  }

  public static boolean canPlay(VideoPlayer player) {
    if (player.getPlayerView() == null) {
      return false;
    }

    Rect currentRect = new Rect();
    Point offSet = new Point();
    return player.getPlayerView().getGlobalVisibleRect(currentRect, offSet);
  }
}
