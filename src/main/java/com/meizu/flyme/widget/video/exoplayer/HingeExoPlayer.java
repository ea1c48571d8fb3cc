/*
 * Pairs a prepared ExoPlayer instance with the media source it was built from; the nested Factory
 * creates both. build sets up track selection and loads the file path through the caching data
 * source factory. It then prepares the player, turns repeat off and sets the volume from the audio
 * flag.
 */
package com.meizu.flyme.widget.video.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MySimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * The cache limits below come to 100 * 1024 * 1024 = 104,857,600 bytes and 5 * 1024 * 1024 =
 * 5,242,880 bytes; both products fit in an int before widening to long.
 */
public class HingeExoPlayer {

    //缓存文件的最大的尺寸，byte为单位
    public static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;
    //缓存单个文件的最大尺寸，byte为单位
    public static final long MAX_FILE_SIZE = 5 * 1024 * 1024;

    private MySimpleExoPlayer player;
    private MediaSource mediaSource;

    public MySimpleExoPlayer getPlayer() {
        return player;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    private HingeExoPlayer(MySimpleExoPlayer player, MediaSource mediaSource) {
        this.player = player;
        this.mediaSource = mediaSource;
    }

    /**
     * Only clears the two references; HingeExoPlayerView.release releases the player itself and
     * calls this afterwards.
     */
    public void release() {
        this.player = null;
        this.mediaSource = null;
    }

    public static class Factory {
        private Context context;
        private String filePath;
        private boolean enableAudio;

        public Factory(Context context, String filePath) {
            this.context = context;
            this.filePath = filePath;
        }

        public Factory enableAudio(boolean enable) {
            this.enableAudio = enable;
            return this;
        }

        /**
         * Each call builds a new player and source, and the volume is fixed from enableAudio at
         * this point; 0 mutes the audio track rather than dropping it.
         */
        public HingeExoPlayer build() {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            MySimpleExoPlayer player = new MySimpleExoPlayer(new DefaultRenderersFactory(context),
                    trackSelector, new DefaultLoadControl(), null);
            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(new CacheDataSourceFactory(context, MAX_CACHE_SIZE, MAX_FILE_SIZE)).createMediaSource(Uri.parse(filePath));
            player.prepare(videoSource);
            // With repeat off, a finished playback leaves the player in STATE_ENDED, which
            // HingeExoPlayerView.resume checks before seeking.
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            if (enableAudio) {
                player.setVolume(1f);
            } else {
                player.setVolume(0f);
            }
            return new HingeExoPlayer(player, videoSource);
        }
    }
}
