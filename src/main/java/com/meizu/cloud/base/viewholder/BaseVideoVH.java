/*
 * Adds an optional inline video to a row holder and exposes it to a playback manager through the
 * VideoPlayer interface. Subclasses call setVideoUrl while binding. That call records whether the
 * URL differs from the one the player already holds, and it shows or hides the video area.
 * initialize then prepares the player once and sends play and pause events to both an external
 * listener and the holder's own listener. Later, resume reloads the source if it changed. Most
 * control methods return quietly when there is no player view or it is not initialized.
 */
package com.meizu.cloud.base.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer2.MySimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.meizu.flyme.widget.video.helper.VideoUtil;
import com.meizu.flyme.widget.video.interfaces.PlayStateChangedCallback;
import com.meizu.flyme.widget.video.interfaces.VideoPlayer;
import com.meizu.flyme.widget.video.media.PlaybackInfo;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.ruiwei.rv.gamecenter.R;

public abstract class BaseVideoVH extends BaseVH implements VideoPlayer {

    /**
     * Looked up from R.id.video and null when the layout has no such view, which checkValid and
     * the null checks guard against.
     */
    protected VideoPlayerView playerView;
    protected String videoUrl;
    protected VideoControlView.IPlayListener playListener;
    private PlayStateChangedCallback mCallback;
    /**
     * Set when the bound URL differs from the URL the player has loaded. resume consumes it by
     * rebuilding the player.
     */
    private boolean mSourceChanged;

    public BaseVideoVH(View itemView) {
        super(itemView);
        playerView = (VideoPlayerView) itemView.findViewById(R.id.video);
        mSourceChanged = false;
    }

    public void setPlayerView(VideoPlayerView mPlayerView) {
        playerView = mPlayerView;
    }

    private boolean checkValid() {
        return playerView != null;
    }

    protected void setVideoUrl(String videoUrl) {
        // The field is assigned first because checkSouceChanged compares it with the URL the
        // player still holds.
        this.videoUrl = videoUrl;
        checkSouceChanged();

        if (TextUtils.isEmpty(this.videoUrl)) {
            if (playerView != null) {
                playerView.hideVideo();
            }
        } else {
            if (playerView != null) {
                playerView.showVideo(false);
            }
        }
    }

    protected void setVideoTitle(String title) {
        if (playerView != null) {
            playerView.setTitle(title);
        }
    }

    protected void setPlayListener(VideoControlView.IPlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void initialize(final PlayStateChangedCallback callback, final VideoControlView.IPlayListener externalListener, boolean enableAudio) {
        if (!checkValid()) {
            return;
        }
        if (isInitialized()) {
            return;
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            playerView.initializeSync(videoUrl);
            playerView.setVideoUrl(videoUrl);
            playerView.enableAudio(enableAudio);

            // Play and manual-pause events go to the external listener first and then to the
            // holder's own listener. Full-screen requests go only to the holder's listener.
            playerView.setPlayListener(new VideoControlView.IPlayListener() {
                @Override
                public void play() {
                    if (externalListener != null) {
                        externalListener.play();
                    }
                    if (playListener != null) {
                        playListener.play();
                    }
                }

                @Override
                public void pauseManually() {
                    if (externalListener != null) {
                        externalListener.pauseManually();
                    }
                    if (playListener != null) {
                        playListener.pauseManually();
                    }
                }

                @Override
                public void toFullVideoActivity() {
                    if (playListener != null) {
                        playListener.toFullVideoActivity();
                    }
                }
            });
            // Kept so that resume, pause and stop can report state changes back to the caller.
            mCallback = callback;
        } else {
            if (playerView != null) {
                playerView.hideVideo();
            }
        }
    }

    @Override
    public boolean isInitialized() {
        if (!checkValid()) {
            return false;
        }
        return playerView.isInitialized();
    }

    @Override
    public boolean isPlaying() {
        if (!checkValid()) {
            return false;
        }
        return playerView.isPlaying();
    }

    @Override
    public void resume() {
        if (!isInitialized()) {
            return;
        }
        // If the URL changed since setup, the old player is released and rebuilt with the new URL
        // before resuming. The flag is then cleared so later resumes reuse that player.
        if (mSourceChanged) {
            playerView.release();
            playerView.initializeSync(videoUrl);
            playerView.setVideoUrl(videoUrl);
            mSourceChanged = false;
        }
        playerView.resume();
        if (mCallback != null) {
            mCallback.onPlayStateChanged(this, PlayStateChangedCallback.RESUME);
        }
    }


    /**
     * Flags a change when the player holds a URL and the new one differs. For example, a player
     * loaded with "a" and then bound to "b" is flagged. An empty new URL while the player still
     * holds one is also flagged. A player with no URL yet is never flagged.
     */
    private boolean checkSouceChanged() {
        if (!TextUtils.isEmpty(playerView.url()) && !TextUtils.equals(videoUrl, playerView.url())) {
            mSourceChanged = true;
            return true;
        } else if (TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(playerView.url())) {
            mSourceChanged = true;
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        // Also returns when the view has no underlying player, so the callback reports only a
        // pause that was actually applied.
        if (!isInitialized() || playerView.getPlayer() == null) {
            return;
        }
        playerView.pause();
        if (mCallback != null) {
            mCallback.onPlayStateChanged(this, PlayStateChangedCallback.PAUSE);
        }
    }

    @Override
    public void stop() {
        if (!isInitialized() || playerView.getPlayer() == null) {
            return;
        }
        playerView.stop();
        if (mCallback != null) {
            mCallback.onPlayStateChanged(this, PlayStateChangedCallback.STOP);
        }
    }

    @Override
    public boolean hasAudio() {
        return playerView.hasAudio();
    }

    @Override
    public PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public int getPlayerOrder() {
        // The manager orders players by adapter position.
        return getAdapterPosition();
    }

    @Override
    public PlaybackInfo getPlaybackInfo() {
        return playerView.getPlaybackInfo();
    }

    /**
     * A row wants to play only when it has a URL and the visible-area value from VideoUtil is at
     * least 0.7. For example, a value of 0.65 returns false even with a URL.
     */
    @Override
    public boolean wantsToPlay() {
        if (!checkValid()) {
            return false;
        }
        float _percent = VideoUtil.visibleAreaOffset(this, itemView.getParent());
        return (!TextUtils.isEmpty(videoUrl)) && _percent >= 0.7f;
    }

    /**
     * Audio is switched by setting the ExoPlayer volume to 1 or 0. With no player yet, nothing
     * changes. The cast requires the player to be a MySimpleExoPlayer.
     */
    @Override
    public void enableAudio(boolean enable) {
        if (!checkValid()) {
            return;
        }
        if (enable) {
            if (playerView.getPlayer() != null) {
                MySimpleExoPlayer player = (MySimpleExoPlayer) playerView.getPlayer();
                player.setVolume(1);
            }
        } else {
            if (playerView.getPlayer() != null) {
                MySimpleExoPlayer player = (MySimpleExoPlayer) playerView.getPlayer();
                player.setVolume(0);
            }
        }
    }
}
