/*
 * Draws a red, stroke-only rounded rectangle whose bounds are fixed once at construction from the
 * screen width and a density-scaled height. setStroke later changes the paint's width, color and
 * alpha and triggers a redraw, but the rectangle keeps the bounds computed in initView from the
 * initial stroke width.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FunctionView extends View {

    private static final int PADDING_WIDTH = 36; /*红框Padding*/
    private static final int PAPER_HEIGHT = 77; /*红框高度*/

    private RectF mRectF;
    private Paint mPaint; /*画笔*/
    private int mStrokeWidth = 8; /*边框线粗*/

    public FunctionView(Context context) {
        this(context, null);
    }

    public FunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Screen width minus padding scaled to pixels; for example, 1080px wide at density 3 gives
        // 1080 - 36*3 = 972.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels -
            PADDING_WIDTH * context.getResources().getDisplayMetrics().density);
        // Fixed height in pixels; at density 3 this is 77*3 = 231.
        int height = (int) (PAPER_HEIGHT * context.getResources()
            .getDisplayMetrics().density);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE); //设置仅绘制边框
        mPaint.setStrokeWidth(mStrokeWidth); //设置线宽
        mPaint.setColor(Color.RED); //设置红色

        // Inset by half the stroke because a stroke is centered on the edge, so the full line
        // stays inside the view; with width 8 and the numbers above this gives (4, 4, 968, 227).
        mRectF = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, width - (mStrokeWidth / 2),
            height - (mStrokeWidth / 2));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制圆角矩阵，第二个参数是x半径，第三个参数是y半径
        canvas.drawRoundRect(mRectF, 2, 2, mPaint);

    }

    /**
     * 设置笔触色，如{@link Color#WHITE}
     */
    public void setStroke(int strokeWidth, int strokeColor) {
        mStrokeWidth = strokeWidth;
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * Alpha is set after the color because setColor also replaces the paint's alpha with the
     * color's own alpha.
     */
    public void setStroke(int strokeWidth, int strokeColor, int alpha) {
        mStrokeWidth = strokeWidth;
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(strokeColor);
        mPaint.setAlpha(alpha);
        invalidate();
    }
}
