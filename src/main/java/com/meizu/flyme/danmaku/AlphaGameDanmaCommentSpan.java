/*
 * Draws a comment chip as a replacement span: a half-transparent pill background, a circular
 * avatar cut from a bitmap shader, and the text to its right. getSize and draw use the same width
 * (text width plus avatarWidth plus two paddings), so the background matches the space the layout
 * reserves. On each draw, the alpha of both paints follows the text paint. updateAvatar swaps in a
 * new shader, and releaseDrawable drops the bitmap reference.
 */
package com.meizu.flyme.danmaku;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class AlphaGameDanmaCommentSpan extends ReplacementSpan {
    private int avatarWidth = 50;
    private int padding = 6;
    private Bitmap avatar;
    private Paint avatarPaint;
    private BitmapShader shader;
    private Paint bgPain;

    public AlphaGameDanmaCommentSpan(Bitmap avatar, int avatarWidth, int padding) {
        this.padding = padding;
        this.avatarWidth = avatarWidth;
        this.avatar = avatar;
        if (avatar != null) {
            shader = new BitmapShader(this.avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Integer division shifts the bitmap left and up; for example, avatarWidth 50 gives -2
            // px on each axis.
            matrix.setTranslate(-avatarWidth / 20, -avatarWidth / 20);
            shader.setLocalMatrix(matrix);
        }
        avatarPaint = new Paint();
        avatarPaint.setAntiAlias(true);
        // With a null avatar the shader stays null, so the circle is drawn in the paint's plain
        // default color.
        avatarPaint.setShader(shader);

        bgPain = new Paint();
        bgPain.setAntiAlias(true);
        bgPain.setColor(Color.argb(128, 0, 0, 0));
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        Rect ret = new Rect(0, 0, avatarWidth, avatarWidth);
        if (fm != null) {
            // Sets ascent to -avatarWidth and descent to 0, so the line is exactly avatarWidth
            // tall above the baseline; 50 gives ascent -50.
            fm.ascent = -ret.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        // Example: text width 100.4, avatarWidth 50 and padding 6 give 100.4 + 50 + 12 = 162.4,
        // which rounds to 162.
        return Math.round(measureText(paint, charSequence, start, end) + avatarWidth + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The background stays half as opaque as the text: text alpha 255 gives 127.
        bgPain.setAlpha(Float.valueOf(paint.getAlpha() * 0.5f).intValue());
        avatarPaint.setAlpha(paint.getAlpha());

        RectF rectF = new RectF(x, top, x + 2 * padding + avatarWidth + measureText(paint, charSequence, start, end), bottom);
        // A corner radius of half the height turns the ends into semicircles.
        canvas.drawRoundRect(rectF, (bottom - top) / 2, (bottom - top) / 2, bgPain);

        // With padding 6 and avatarWidth 50, the center sits at x + 28 with radius 25.
        canvas.drawCircle(x + padding / 2 + avatarWidth / 2, (bottom - top) / 2, avatarWidth / 2, avatarPaint);

        canvas.save();
        // Half of the gap between bottom and the font height; bottom 50 and font height 30 give
        // 10, which lifts the text by 10. save/restore keeps this shift off later drawing.
        int translateY = (bottom - (paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top)) / 2;
        canvas.translate(0, -translateY);
        canvas.drawText(charSequence, start, end, x + avatarWidth + padding, y, paint);
        canvas.restore();
    }

    public void updateAvatar(Bitmap avatar) {
        // A null bitmap is ignored and the current avatar is kept.
        if (avatar == null) {
            return;
        } else {
            releaseDrawable();
            this.avatar = avatar;
            shader = new BitmapShader(this.avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            avatarPaint.setShader(shader);
        }
    }


    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    public void releaseDrawable() {
        // Only clears the reference; the bitmap itself is not recycled here.
        if (avatar != null && !avatar.isRecycled()) {
            avatar = null;
        }
    }
}
