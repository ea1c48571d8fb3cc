/*
 * Draws a circular avatar followed by text, with no background. It reports the same line metrics
 * as the chip span but a wider width: text width plus avatarWidth plus 13 paddings. The text is
 * drawn 4 paddings to the right of the avatar and raised by the gap between bottom and the font
 * height.
 */
package com.meizu.flyme.danmaku;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class GameDanmaCommentSpan extends ReplacementSpan {
    private int avatarWidth = 50;
    private int padding = 6;
    private Bitmap avatar;
    private Paint avatarPaint;
    private BitmapShader shader;
    private Rect rect;

    public GameDanmaCommentSpan(Bitmap avatar, int avatarWidth, int padding) {
        this.avatarWidth = avatarWidth;
        this.padding = padding;
        this.avatar = avatar;
        shader = new BitmapShader(this.avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The x shift is float division and the y shift is integer division; avatarWidth 50 gives
        // about -3.33 and -5.
        matrix.setTranslate(-avatarWidth / 15f, -avatarWidth / 10);
        shader.setLocalMatrix(matrix);
        avatarPaint = new Paint();
        avatarPaint.setAntiAlias(true);
        avatarPaint.setShader(shader);
        rect = new Rect();
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        // rect is reused across calls and only feeds the ascent value.
        rect.set(0, 0, avatarWidth, avatarWidth);
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        // padding 6 adds 78; with text width 100 and avatarWidth 50, the width is 228.
        return Math.round(measureText(paint, charSequence, start, end) + avatarWidth + Double.valueOf(padding * 13).intValue());
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawCircle(x + padding / 2 + avatarWidth / 2, (bottom - top) / 2, avatarWidth / 2, avatarPaint);
        // Bottom 50 and font height 30 give 20; abs makes the text always move up, here to y - 20.
        int translateY = bottom - (paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top);
        // With padding 6 and avatarWidth 50, the text starts at x + 74.
        canvas.drawText(charSequence, start, end, x + 4 * padding + avatarWidth, y - Math.abs(translateY), paint);
    }


    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    public void releaseDrawable() {
        // Drops the reference only when the bitmap exists and is not recycled.
        if (avatar != null && !avatar.isRecycled()) {
            avatar = null;
        }
    }
}
