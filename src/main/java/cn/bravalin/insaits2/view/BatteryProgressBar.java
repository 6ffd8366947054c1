/*
 * Draws a rounded progress bar: first a background pill in one color, filled or outlined, then a
 * fill whose length is process / max of the width, growing from the left or the right edge. Every
 * setter stores its value and calls invalidate, so onDraw recomputes everything from the fields on
 * the next frame.
 */
package cn.bravalin.insaits2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条：按 process / max 填充，填充部分为分段颜色渐变
 */
public class BatteryProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * mMax must be non-zero, since onDraw divides by it.
     */
    private float mMax = 100;
    private float mProcess;
    /**
     * LinearGradient needs at least two colors, so any array passed to setSectionColors should
     * hold two or more.
     */
    private int[] mSectionColors = {Color.GREEN, Color.GREEN};
    private int mBgColor = Color.LTGRAY;
    private boolean isStartLeft;
    private boolean isStrokeBg;

    public BatteryProgressBar(Context context) {
        this(context, null);
    }

    public BatteryProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProcess(float process) {
        mProcess = process;
        invalidate();
    }

    public float getProcess() {
        return mProcess;
    }

    public void setSectionColors(int[] sectionColors) {
        mSectionColors = sectionColors;
        invalidate();
    }

    /**
     * true fills from the left edge; otherwise the fill grows from the right.
     */
    public void setStartLeft(boolean startLeft) {
        isStartLeft = startLeft;
        invalidate();
    }

    /**
     * true draws the background as an outline instead of a filled bar.
     */
    public void setStrokeBg(boolean strokeBg) {
        isStrokeBg = strokeBg;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // The outline width scales with height: a 60 px bar gets max(2, 3) = 3 px, and a 30 px bar
        // gets the 2 px minimum.
        float stroke = isStrokeBg ? Math.max(2, height / 20) : 0;

        // The shader is cleared first, otherwise the previous frame's gradient would paint the
        // background.
        mPaint.setShader(null);
        mPaint.setColor(mBgColor);
        mPaint.setStyle(isStrokeBg ? Paint.Style.STROKE : Paint.Style.FILL);
        mPaint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the outline inside the view instead of clipping half
        // of it at the edges.
        mRect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The process is clamped to [0, max]: with width 300 and max 100, a process of 40 gives
        // 120 px, 150 gives the full 300 px, and -5 gives 0.
        float fill = width * Math.max(0, Math.min(mProcess, mMax)) / mMax;
        if (fill <= 0) {
            return;
        }
        if (isStartLeft) {
            mRect.set(0, 0, fill, height);
        } else {
            mRect.set(width - fill, 0, width, height);
        }
        mPaint.setStyle(Paint.Style.FILL);
        // The gradient spans only the filled rect, so its colors are spread evenly over the fill
        // at any length.
        mPaint.setShader(new LinearGradient(mRect.left, 0, mRect.right, 0, mSectionColors, null,
                Shader.TileMode.CLAMP));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
