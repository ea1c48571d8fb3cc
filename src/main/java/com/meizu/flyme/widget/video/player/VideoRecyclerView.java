/*
 * Runs playback for the list's view holders that implement VideoPlayer, through a PlayerManager.
 * The manager is created lazily, by enableVideo or on the first video child attach or detach.
 * Child attach registers and initializes a player. Child detach pauses it if it is playing and
 * detaches it. When scrolling settles, players that Common.canPlay rejects are paused, and visible
 * playable holders are attached and initialized. The players that want to play are then sorted,
 * the manager picks one using the last scroll direction, and that one plays while the rest are
 * paused. Detaching from the window pauses and detaches every player, then clears the manager.
 */
package com.meizu.flyme.widget.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.flyme.widget.video.helper.Common;
import com.meizu.flyme.widget.video.helper.PlayerManager;
import com.meizu.flyme.widget.video.interfaces.VideoPlayer;
import com.meizu.flyme.widget.video.interfaces.VideoPlayerHolder;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class VideoRecyclerView extends MzRecyclerView {

    public interface Callback {
        void pausePlayingVideo();

        void resumePrePlayingVideo();
    }

    private static final String TAG = "VIDEO";
    private PlayerManager playerManager;
    /**
     * Stays false until the first window attach, so only a later re-attach rebinds the adapter.
     */
    private boolean mFirstAttached = false;
    /**
     * Holds the direction of the last scroll, written by onScrolled and passed to chooseToPlay
     * when scrolling goes idle.
     */
    private boolean mScrollToBottom;

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化播放器
     *
     * @param initAnyPlayer 一定要传入一个player
     */
    public void enableVideo(VideoPlayer initAnyPlayer) {
        playerManager = new PlayerManager(this.getContext());
        playerManager.initBeginPosition(initAnyPlayer.getPlayerOrder());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is still null if no video child ever attached and enableVideo was never
        // called.
        if (playerManager == null) {
            //maybe disable video
            return;
        }
        //pause and detach all players
        ArrayList<VideoPlayer> players = playerManager.copyPlayers();
        if (players != null) {
            for (VideoPlayer player : players) {
                if (player.isPlaying()) {
                    playerManager.pause(player);
                }
                playerManager.detachPlayer(player);
            }
        }
        // Detaches everything first, so releasing detached video and clearing then leave the
        // manager holding no players.
        playerManager.releaseDetachedVideo();
        playerManager.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Players were detached and cleared when the view left the window, so on a re-attach the
        // adapter is told to rebind its holders.
        if (mFirstAttached && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        mFirstAttached = true;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        // Only holders that themselves implement VideoPlayer are handled here; the idle-scroll
        // pass reaches players through VideoPlayerHolder instead.
        if (holder == null || !(holder instanceof VideoPlayer)) {
            return;
        }

        VideoPlayer videoPlayer = (VideoPlayer) holder;
        // Lazily creates the manager, using this first video holder as the starting player.
        if (playerManager == null) {
            enableVideo(videoPlayer);
        }
        if (!playerManager.manages(videoPlayer)) {
            // Initialization runs only when the manager accepts the attach. The false passed here
            // differs from the true that SingleVideoPlayer passes.
            if (playerManager.attachPlayer(videoPlayer)) {
                playerManager.initialize(videoPlayer, null, false);
            }
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder == null || !(holder instanceof VideoPlayer)) {
            return;
        }

        VideoPlayer videoPlayer = (VideoPlayer) holder;
        if (playerManager == null) {
            enableVideo(videoPlayer);
        }

        boolean videoChildManage = playerManager.manages(videoPlayer);

        // A player that is playing but not managed breaks the manager's bookkeeping, so it throws
        // instead of silently detaching.
        if (videoPlayer.isPlaying()) {
            if (!videoChildManage) {
                throw new IllegalStateException("Player is playing while it is not in managed state: " + videoPlayer);
            } else {
                playerManager.pause(videoPlayer);
            }
        }
        // Runs whether or not the player was managed.
        playerManager.detachPlayer(videoPlayer);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (playerManager == null) {
            return;
        }
        if (getChildCount() == 0) {
            return;
        }

        // Playback is only re-evaluated once scrolling has fully stopped, not during a drag or
        // fling.
        if (state != SCROLL_STATE_IDLE) {
            return;
        }

        playerManager.releaseDetachedVideo();

        ArrayList<VideoPlayer> players = playerManager.copyPlayers();
        if (players != null) {
            for (VideoPlayer player : players) {
                // Pauses players that Common.canPlay rejects before the visible range is examined.
                if (player != null && !Common.canPlay(player) && player.isPlaying()) {
                    playerManager.pause(player);
                }
            }
        }

        {
            // Both stay -1 unless the layout manager is a LinearLayoutManager, and the next check
            // then skips the loop. For example, visible positions 3 to 5 visit holders 3, 4 and 5.
            int firstVisiblePosition = -1, lastVisiblePosition = -1;
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                firstVisiblePosition = manager.findFirstVisibleItemPosition();
                lastVisiblePosition = manager.findLastVisibleItemPosition();
            }
            if (firstVisiblePosition <= lastVisiblePosition &&
                    (firstVisiblePosition != -1 || lastVisiblePosition != -1)) {
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; ++i) {
                    ViewHolder holder = findViewHolderForAdapterPosition(i);
                    if (holder != null && holder instanceof VideoPlayerHolder) {
                        VideoPlayer player = ((VideoPlayerHolder) holder).get();
                        if (player != null && Common.canPlay(player)) {
                            // Visible playable players that are missing from the manager are
                            // registered here, and any that are not playing are then initialized.
                            if (!playerManager.manages(player)) {
                                playerManager.attachPlayer(player);
                            }
                            if (!player.isPlaying()) {
                                playerManager.initialize(player, null, false);
                            }
                        }
                    }
                }
            }

            // Takes a fresh copy so players attached in the loop above are included.
            players = playerManager.copyPlayers();
            if (players.isEmpty()) {
                return;
            }

            ArrayList<VideoPlayer> canPlayPlayers = new ArrayList<>();
            for (VideoPlayer player : players) {
                if (player.wantsToPlay()) {
                    canPlayPlayers.add(player);
                }
            }

            // Candidates are put in Common.ORDER_COMPARATOR order before the manager picks one,
            // using whether the last scroll went toward the bottom.
            Collections.sort(canPlayPlayers, Common.ORDER_COMPARATOR);

            VideoPlayer targetPlayer = playerManager.chooseToPlay(canPlayPlayers,mScrollToBottom);

            // chooseToPlay may return null. Then nothing starts, and the loop below pauses every
            // player that is playing.
            if (targetPlayer != null && !targetPlayer.isPlaying()) {
                playerManager.play(targetPlayer);
            }

            // Keeps the target out of the pause loop, so every other player in the copy that is
            // playing gets paused.
            players.remove(targetPlayer);

            for (VideoPlayer player : players) {
                if (player.isPlaying()) {
                    playerManager.pause(player);
                }
            }

        }

    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (playerManager == null) {
            return;
        }
        if (getChildCount() == 0) {
            return;
        }
        // A dy of zero counts as scrolling toward the bottom; for example, dy = 0 gives true and
        // dy = -12 gives false.
        mScrollToBottom = dy >= 0 ? true : false;
    }

    /**
     * Does nothing before a manager exists; otherwise it delegates to pausedAllVideo.
     */
    public void pausePlayingVideo() {
        if(playerManager == null){
            return;
        }
        playerManager.pausedAllVideo();
    }

    /**
     * Does nothing before a manager exists; otherwise it asks the manager to replay what it paused
     * before.
     */
    public void resumePrePlayingVideo() {
        if(playerManager == null){
            return;
        }
        playerManager.playPrePausedVideo();
    }

}
