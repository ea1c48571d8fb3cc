/*
 * Tracks attached video players, remembers which player order is current, and schedules playback
 * on a main-thread Handler. Each play request is posted 400 ms later and replaces any pending one,
 * so only the latest runs; when it runs, queued views are released first, except the one resuming.
 * A player paused by pausedAllVideo can come back through playPrePausedVideo or through initialize
 * once it is bound again.
 */
package com.meizu.flyme.widget.video.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.flyme.widget.video.interfaces.PlayStateChangedCallback;
import com.meizu.flyme.widget.video.interfaces.VideoPlayer;
import com.meizu.flyme.widget.video.media.PlaybackInfo;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PlayerManager {

  private HashSet<VideoPlayer> players = new HashSet<>();
  /**
   * Indexes the attached players by player order; two players sharing an order overwrite each
   * other here while both stay in players.
   */
  private HashMap<Integer, VideoPlayer> playersMap = new HashMap<>();
  /**
   * Players whose view still holds an underlying player after being detached or paused; they are
   * released on the next scheduled play or by releaseDetachedVideo.
   */
  private HashSet<VideoPlayer> mNeedReleaseDetachedVideo;

  private PlayStateChangedCallback callback =
      new PlayStateChangedCallback() {
        @Override public void onPlayStateChanged(VideoPlayer player, int state) {
          // RESUME records this player's order as current; any other state clears it only if this
          // player was current, so a late pause from an old player keeps a newer position.
          if (state == PlayStateChangedCallback.RESUME) {
            mCurrentPos = player.getPlayerOrder();
          } else {
            if (mCurrentPos == player.getPlayerOrder()) {
              mCurrentPos = -1;
            }
          }
        }
      };
  private PlayRunnable mPlayRunnable;
  private int mCurrentPos = -1;
  private int mPrePlayingPosition = -1;
  private Context mContext;
  /**
   * Set once the user confirms the cellular-data dialog; later taps on mobile data then play
   * without asking again.
   */
  private boolean isCellularAlertShowed;
  private Handler mUiHandler;

  public PlayerManager(Context context) {
    mContext = context;
    isCellularAlertShowed = false;
    mNeedReleaseDetachedVideo = new HashSet<>();
    mUiHandler = new Handler(Looper.getMainLooper());
  }

  public void initBeginPosition(int currentPos) {
    mCurrentPos = currentPos;
  }

  private void resetPlayingPos() {
    mCurrentPos = -1;
  }

  public boolean attachPlayer(VideoPlayer player) {
    boolean success = players.add(player);
    if (success) {
      playersMap.put(player.getPlayerOrder(), player);
    }
    return success;
  }

  public boolean detachPlayer(VideoPlayer player) {
    boolean success = players.remove(player);
    if (success) {
      playersMap.remove(player.getPlayerOrder());
      addNeedReleaseSet(player);
    }
    return success;
  }

  /**
   * when scroll , we can catch some player not playing but realized
   * just add them to release set
   *
   * @param player Player
   */
  private void addNeedReleaseSet(VideoPlayer player) {
    // Only views that still hold an underlying player are queued; the view is assumed to be a
    // VideoPlayerView.
    if (player.getPlayerView() != null && ((VideoPlayerView)player.getPlayerView()).getPlayer() != null) {
      mNeedReleaseDetachedVideo.add(player);
    }
  }

  public void releaseDetachedVideo() {
    if (mNeedReleaseDetachedVideo.size() <= 0) {
      return;
    }

    for (VideoPlayer videoPlayer : mNeedReleaseDetachedVideo) {

      if (videoPlayer.getPlayerView() == null) {
        continue;
      }

      VideoPlayerView playerView = (VideoPlayerView) videoPlayer.getPlayerView();
      if (playerView != null) {
        playerView.release();
      }
    }
    mNeedReleaseDetachedVideo.clear();
  }

  /**
   * Like releaseDetachedVideo() but skips any queued entry with the same player order as player,
   * which keeps the view about to resume alive; the queue is emptied either way.
   */
  public void releaseDetachedVideo(VideoPlayer player){
    if (mNeedReleaseDetachedVideo.size() <= 0) {
        return;
      }
    for (VideoPlayer videoPlayer : mNeedReleaseDetachedVideo) {
      if (videoPlayer.getPlayerView() == null) {
        continue;
      }
      VideoPlayerView playerView = (VideoPlayerView)videoPlayer.getPlayerView();
      if (playerView != null && player.getPlayerOrder() != videoPlayer.getPlayerOrder()) {
          playerView.release();
      }
    }
    mNeedReleaseDetachedVideo.clear();
  }
  public boolean manages(VideoPlayer player) {
    return players.contains(player);
  }

  public ArrayList<VideoPlayer> copyPlayers() {
    return new ArrayList<>(players);
  }

  public void initialize(final VideoPlayer player, PlaybackInfo info, boolean keepLastFrame) {
    player.initialize(callback, new VideoControlView.IPlayListener(){

      @Override public void play() {
        // Off Wi-Fi and before confirmation, tapping play shows a confirm dialog and plays only
        // from its positive button; with no network at all nothing happens.
        if (!NetworkUtil.isWifiActive(mContext) && !isCellularAlertShowed) {
          if (NetworkUtil.isNetworkAvailable(mContext)) {
            AlertDialog alertDialog = DialogUtil.getPlayVideoConfirmDialog(mContext);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getText(R.string.confirm),
                new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialogInterface, int i) {
                    pressBtnToPlay(player);
                    isCellularAlertShowed = true;
                  }
                });
            alertDialog.show();
          }
        } else {
          pressBtnToPlay(player);
        }
      }

      @Override public void pauseManually() {
        pause(player);
      }

      @Override public void toFullVideoActivity() {
      }
    }, keepLastFrame);
    // After binding, resume automatically if this player holds the current position, or the one
    // saved by pausedAllVideo, which is then forgotten.
    if(mCurrentPos == player.getPlayerOrder() && !player.isPlaying()) {
      play(player);
    }else if(mPrePlayingPosition == player.getPlayerOrder() && !player.isPlaying()){
      play(player);
      mPrePlayingPosition = -1;
    }
  }

  private void pressBtnToPlay(VideoPlayer player) {
    // Pauses whichever other player is current before starting this one; the map lookup may give
    // null if that order is no longer attached, which pause accepts.
    if(mCurrentPos != -1 && mCurrentPos != player.getPlayerOrder()){
      pause(playersMap.get(mCurrentPos));
    }
    play(player, false);
  }

  public void play(VideoPlayer player) {
    play(player, true);
  }

  private void play(VideoPlayer player, boolean animated) {
    // Automatic plays (animated true) are refused off Wi-Fi: the player is paused and the current
    // position forgotten. Button presses pass false and skip this check.
    if (animated && !NetworkUtil.isWifiActive(mContext)) {
      pause(player);
      resetPlayingPos();
      return;
    }
    //通过handler统一管理player的release接口的调用
    if (mPlayRunnable != null) {
      mUiHandler.removeCallbacks(mPlayRunnable);
      mPlayRunnable = null;
    }
    // Example: play(A) then play(B) within 400 ms cancels A's runnable, so only B resumes, 400 ms
    // after the second call.
    mPlayRunnable = new PlayRunnable(player);
    mUiHandler.postDelayed(mPlayRunnable, 400);
  }

  public void pause(VideoPlayer player) {
    // Cancels a pending resume only if it targets this same player; a pending resume for another
    // player stays scheduled.
    if (mPlayRunnable != null && mPlayRunnable.getPlayer() == player) {
      mUiHandler.removeCallbacks(mPlayRunnable);
      mPlayRunnable = null;
    }
    if (player != null && player.isPlaying()) {
      // Queued before pausing so its resources are freed when the next player starts.
      addNeedReleaseSet(player);
      player.pause();
    }
  }

  public void stop(VideoPlayer player) {
    player.stop();
  }

  public void clear() {
    // Drops every pending post on the handler, not only the play runnable, then pauses and
    // releases each attached view and resets all tracking.
    mUiHandler.removeCallbacksAndMessages(null);
    mPlayRunnable = null;
    for (VideoPlayer player : players) {
      if (player != null && player.getPlayerView() != null) {
        VideoPlayerView playerView = (VideoPlayerView) player.getPlayerView();
        if (playerView != null && playerView.isPlaying()) {
          playerView.pause();
        }
        if(playerView != null){
          playerView.release();
        }
      }
    }
    players.clear();
    playersMap.clear();
    mNeedReleaseDetachedVideo.clear();
    resetPlayingPos();
  }

  /**
   * Picks from a list assumed ordered by player order. With no current position, scrolling down
   * picks the last and up the first; otherwise the position is clamped to the ends. Example:
   * orders [3,4,5] with current 7 gives 5, current 4 gives 4.
   */
  public VideoPlayer chooseToPlay(ArrayList<VideoPlayer> playerList, boolean down) {
    if (playerList.isEmpty()) {
      return null;
    }
    if (playerList.size() == 1) {
      return playerList.get(0);
    }
    if (mCurrentPos == -1) {
      if (down) {
        return playerList.get(playerList.size() - 1);
      } else {
        return playerList.get(0);
      }
    }
    VideoPlayer first = playerList.get(0);
    VideoPlayer last = playerList.get(playerList.size() - 1);

    if (mCurrentPos < first.getPlayerOrder()) {
      return first;
    } else if (mCurrentPos > last.getPlayerOrder()) {
      return last;
    } else {
      for (VideoPlayer player : playerList) {
        if (mCurrentPos == player.getPlayerOrder()) {
          return player;
        }
      }
    }
    return null;
  }

  private class PlayRunnable implements Runnable {
    private VideoPlayer player;

    public PlayRunnable(VideoPlayer player) {
      this.player = player;
    }

    public VideoPlayer getPlayer() {
      return player;
    }

    /**
     * Runs on the main looper after the delay: releases queued views other than this player's
     * order, then resumes it.
     */
    @Override public void run() {
      releaseDetachedVideo(player);
      player.resume();
    }
  }

  public void pausedAllVideo() {
    ArrayList<VideoPlayer> playerList = copyPlayers();
    if(playerList.isEmpty()){
      return;
    }
    for (VideoPlayer player : playerList) {
      if (player.isPlaying()) {
        pause(player);
        // If several are playing, the last one visited wins, and HashSet iteration order is
        // unspecified.
        mPrePlayingPosition = player.getPlayerOrder();
      }
    }
  }

  public void playPrePausedVideo() {
    if(mPrePlayingPosition != -1){
      VideoPlayer player = playersMap.get(mPrePlayingPosition);
      if(player != null && !player.isPlaying()){
        play(player);
        mPrePlayingPosition = -1;
      }
    }
  }

}
