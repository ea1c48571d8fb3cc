/*
 * Blurs a bitmap through a DrawBlurBitmapFunctor that the state's initFunctor hook creates. Both
 * constructors read functor right after super returns, so it must already be set by then.
 * newDrawable builds a new state through the copy constructor, which passes on the source's bitmap
 * reference. Filter mode is enabled only when requested and only on Lollipop or later.
 */
package com.meizu.common.renderer.drawable;

import android.graphics.Bitmap;
import android.os.Build;

import com.meizu.common.renderer.functor.AbstractBlurFunctor;
import com.meizu.common.renderer.functor.DrawBlurBitmapFunctor;
import com.meizu.common.renderer.functor.DrawGLFunctor;

public class GLBlurBitmapDrawable extends GLAbstractBlurDrawable {
    public static class BlurBitmapState extends BaseBlurState {
        @Override
        protected AbstractBlurFunctor getBlurFunctor() {
            return getBitmapFunctor();
        }

        @Override
        protected DrawGLFunctor getFunctor() {
            return getBitmapFunctor();
        }

        protected BlurBitmapState(Bitmap bitmap, boolean filtermode) {
            super(filtermode);
            DrawBlurBitmapFunctor functor = getBitmapFunctor();
            functor.setBitmap(bitmap);
        }

        protected BlurBitmapState(BlurBitmapState state) {
            super(state);
            // This reads the clone's own functor, made during super(state), and gives it the
            // bitmap of the source state.
            DrawBlurBitmapFunctor functor = getBitmapFunctor();
            functor.setBitmap(state.getBitmapFunctor().getBitmap());
        }

        @Override
        protected void initFunctor(boolean filtermode) {
            // The non-short-circuit & joins the request with an API check, e.g. filtermode true on
            // API 19 gives false and a plain functor.
            boolean enable = filtermode & (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
            functor = new DrawBlurBitmapFunctor(enable);
        }

        protected DrawBlurBitmapFunctor getBitmapFunctor() {
            return (DrawBlurBitmapFunctor) functor;
        }

        @Override
        public GLBlurBitmapDrawable newDrawable() {
            return new GLBlurBitmapDrawable(new BlurBitmapState(this));
        }
    }

    @Override
    protected BaseBlurState getBlurState() {
        return getBlurBitmapState();
    }

    public GLBlurBitmapDrawable(Bitmap bitmap) {
        // The one-argument form leaves filter mode off.
        this(new BlurBitmapState(bitmap, false));
    }

    public GLBlurBitmapDrawable(Bitmap bitmap, boolean filtermode) {
        this(new BlurBitmapState(bitmap, filtermode));
    }

    protected GLBlurBitmapDrawable(BlurBitmapState state) {
        super(state);
    }

    /**
     * This replaces the bitmap on the functor without calling invalidateSelf, so a caller that
     * needs the new image shown must trigger the redraw.
     */
    public void setBitmap(Bitmap bitmap) {
        ((DrawBlurBitmapFunctor)state.functor).setBitmap(bitmap);
    }

    protected BlurBitmapState getBlurBitmapState() {
        return (BlurBitmapState) state;
    }
}
