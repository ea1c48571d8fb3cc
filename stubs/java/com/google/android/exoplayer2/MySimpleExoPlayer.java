// Stand-in for the app's fork of ExoPlayer's SimpleExoPlayer (com.google.android.exoplayer2.MySimpleExoPlayer): the served SimpleExoPlayer built from the renderers, track selector and load control given.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.lang.reflect.Field;

public class MySimpleExoPlayer extends SimpleExoPlayer {

    /**
     * drmSessionManager is not used: the videos are not protected.
     */
    public MySimpleExoPlayer(DefaultRenderersFactory renderersFactory, TrackSelector trackSelector,
                             LoadControl loadControl, Object drmSessionManager) {
        super(new Builder(contextOf(renderersFactory), renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl));
    }

    /**
     * The renderers factory holds the context the player was made for.
     */
    private static Context contextOf(DefaultRenderersFactory renderersFactory) {
        try {
            Field field = DefaultRenderersFactory.class.getDeclaredField("context");
            field.setAccessible(true);
            return (Context) field.get(renderersFactory);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
