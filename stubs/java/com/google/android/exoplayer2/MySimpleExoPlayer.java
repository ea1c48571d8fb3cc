// Stand-in for the app's SimpleExoPlayer fork (com.google.android.exoplayer2.MySimpleExoPlayer): the served SimpleExoPlayer built from the older four-part constructor.
package com.google.android.exoplayer2;

import android.app.Application;
import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.lang.reflect.Field;

public class MySimpleExoPlayer extends SimpleExoPlayer {

    /** DRM is not used: protected content goes through each media item in this ExoPlayer. */
    public MySimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl,
                             DrmSessionManager drmSessionManager) {
        super(new Builder(contextOf(renderersFactory), renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl));
    }

    /** The context DefaultRenderersFactory was built with, else the running application. */
    private static Context contextOf(RenderersFactory factory) {
        try {
            if (factory instanceof DefaultRenderersFactory) {
                Field field = DefaultRenderersFactory.class.getDeclaredField("context");
                field.setAccessible(true);
                return (Context) field.get(factory);
            }
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no context for the player", e);
        }
    }
}
