/*
 * Drives one video outside a list: it wraps a single VideoPlayerImpl over a VideoPlayerView with
 * its own PlayerManager. init must run before the other methods, which all act on the player it
 * creates. release detaches the event delegate, releases the view, releases and clears the
 * manager, and drops the player.
 */
package com.meizu.flyme.widget.videoplayer.activity;

import android.content.Context;

import com.meizu.flyme.widget.video.helper.PlayerEventReply;
import com.meizu.flyme.widget.video.helper.PlayerManager;
import com.meizu.flyme.widget.video.interfaces.VideoPlayer;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;

public class SingleVideoPlayer {
    private VideoPlayer videoPlayer;
    private PlayerManager playerManager;

    public SingleVideoPlayer(Context context) {
        this.playerManager = new PlayerManager(context);
    }

    /**
     * Each call builds a new VideoPlayerImpl and attaches it. Initialization passes true, where
     * the list view passes false.
     */
    public void init(VideoPlayerView playerView,String videoUrl){
        videoPlayer = new VideoPlayerImpl(videoUrl,playerView);
        if (!playerManager.manages(videoPlayer)) {
            if (playerManager.attachPlayer(videoPlayer)) {
                playerManager.initialize(videoPlayer, null, true);
            }
        }
    }

    /**
     * Does nothing until init has created a player with a view.
     */
    public void setPlayerEventDelegate(PlayerEventReply delegate){
        if(videoPlayer != null && videoPlayer.getPlayerView() != null) {
            ((VideoPlayerView)videoPlayer.getPlayerView()).setPlayerEventDelegate(delegate);
        }
    }

    public void resume(){
        playerManager.play(videoPlayer);
    }

    public void pause(){
        playerManager.pause(videoPlayer);
    }

    /**
     * Drops the delegate before releasing the view, then empties the manager; the player is set to
     * null at the end.
     */
    public void release(){
        if(videoPlayer != null && videoPlayer.getPlayerView() != null) {
            VideoPlayerView playerView = ((VideoPlayerView)videoPlayer.getPlayerView());
            playerView.setPlayerEventDelegate(null);
            playerView.release();
        }
        playerManager.releaseDetachedVideo();
        playerManager.clear();
        videoPlayer = null;
    }
}
