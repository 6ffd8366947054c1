/*
 * Draws one quadratic curve, optionally with a filled area under it, over a straight base line,
 * and reveals it from left to right. onMeasure sets mWidth and mHeight. Each onLayout then runs
 * init, which turns those sizes, the width from setInitData and the angle into start, end and
 * control points and two gradients. It also starts a background thread that slides mClipRectLeft
 * rightwards. onDraw hides the strip between mClipRectLeft and mClipRectRight, so the visible part
 * grows as that strip shrinks. setInitData, setVertical and the assist-point setters feed init, so
 * shape changes wait for the next layout.
 */
package cn.bravalin.insaits2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.bravalin.insaits2.utils.ScreenUtil;

/**
 * 曲线视图,带从左向右展开的动画
 */
public class CurveView extends View {

    private Paint mPaint;
    protected Path mPath;
    protected int mWidth;
    protected int mHeight;

    /**
     * 1)横向,水平直线左坐标
     * 2)纵向,垂直直线下坐标
     */
    protected int mStartPx;
    /**
     * 1)横向,水平直线上下坐标
     * 2)纵向,垂直直线上坐标
     */
    protected int mStartPy;


    protected int mShowWidth;//曲线显示宽度
    protected int mShowHeigth;//曲线显示高度
    /**
     * One dp in pixels, set by init. It is the stroke unit and also the distance the reveal thread
     * moves per tick.
     */
    protected int mOneRealPx;

    protected int mDegrees;//倾斜角度

    /**
     * 控制形状,是否显示背景
     */
    protected boolean isFillBg = true;

    /**
     * 控制形状,辅助点是否在起点的下面
     */
    protected boolean isAssistPointBelow;

    /**
     * 控制形状,辅助点是否在起点的左边
     */
    protected boolean isAssistPointLeft;

    /**
     * 是否为垂直线形状
     */
    protected boolean isVertical;


    protected int mClipRectRight;
    /**
     * Left edge of the hidden strip. It starts at mStartPx after each layout and only the reveal
     * thread moves it.
     */
    protected int mClipRectLeft;
    // Raised by each layout pass, so only the newest reveal thread keeps moving the clip edge.
    protected volatile int mRevealId;

    private Point assistPoint, startPoint, endPoint;
    protected LinearGradient shaderLine, shaderLineBg;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These parameters apply only when the view is added in code without its own; a parent
        // inflating it from XML replaces them with the XML ones.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * @param width  曲线的显示宽度
     * @param degrees 底边与斜线的角度数量
     */
    public void setInitData(int width, int degrees) {
        // Horizontal mode uses width as the starting shown width; vertical mode ignores it, since
        // init derives the width from the height.
        this.mShowWidth = width;
        this.mDegrees = degrees;
    }

    /**
     * 是否背景填充
     *
     * @param fillBg true:填充
     */
    public void setFillBg(boolean fillBg) {
        isFillBg = fillBg;
    }

    /**
     * @param assistPointBelow true :辅助点在下方
     *                         false:辅助点在上方
     */
    public void setAssistPointBelow(boolean assistPointBelow) {
        isAssistPointBelow = assistPointBelow;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setAssistPointLeft(boolean assistPointLeft) {
        isAssistPointLeft = assistPointLeft;
    }

    protected void init() {
        //初始化画笔路径操作
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPath = new Path();
        // Vertical mode: the curve runs from the bottom of a vertically centered band, 85% of the
        // height, up to its top. With height 1000 and 45 degrees the band is 850, half of it is
        // 425 and tan is 1, so mShowWidth is 425.
        if (isVertical) {
            //设置高度为85%
            mShowHeigth = (int) (mHeight * 0.85);

            //TanX=对边/邻边
            float offsetSquare = (mShowHeigth / 2);//高度一半的正方形边长(也是底边)
            double degreesRadians = Math.toRadians(mDegrees);//角度转弧度
            double tan = Math.tan(degreesRadians);
            mShowWidth = (int) (tan * offsetSquare);//最终高度显示的最宽宽度

            //最终高度显示的最宽宽度超出屏幕宽度一半,改为屏幕宽度45%取值
            if (mShowWidth > mWidth / 2) {
                // Cap when the bulge would pass half the view width. With width 800, the 425 above
                // exceeds 400, so the width becomes 360 and the height becomes 360 / tan * 2 =
                // 720.
                mShowWidth = (int) (mWidth * 0.45);
                mShowHeigth = (int) (mShowWidth / tan) * 2;
            }

            mStartPx = mWidth / 2;//centerX
            // Bottom of the centered band: (1000 - 850) / 2 + 850 = 925. The end point lies
            // mShowHeigth above it, at 75.
            mStartPy = (mHeight - mShowHeigth) / 2 + mShowHeigth;// centerY+offsetY(高度一半)
            startPoint = new Point(mStartPx, mStartPy);
            endPoint = new Point(mStartPx, mStartPy - mShowHeigth);
            if (isAssistPointLeft) {
                // The control point sits mShowWidth to the chosen side, at 60% of the height. A
                // quadratic curve with equal start and end x reaches half that offset, so the
                // bulge is mShowWidth / 2 wide.
                assistPoint = new Point(mStartPx - mShowWidth, (int) (mStartPy - mShowHeigth * 0.6));
                shaderLineBg = new LinearGradient(mStartPx, mStartPy, mStartPx - mShowWidth, mStartPy - mShowHeigth,
                        new int[]{0xDD5819C3, 0x005819c3}, null, Shader.TileMode.MIRROR);
            } else {
                assistPoint = new Point(mStartPx + mShowWidth, (int) (mStartPy - mShowHeigth * 0.6));
                shaderLineBg = new LinearGradient(mStartPx, mStartPy, mStartPx + mShowWidth, mStartPy - mShowHeigth,
                        new int[]{0xDD5819C3, 0x005819c3}, null, Shader.TileMode.MIRROR);
            }
            shaderLine = new LinearGradient(mStartPx, mStartPy, mStartPx, mStartPy - mShowHeigth,
                    new int[]{0xDD5819C3, 0x005819c3}, null, Shader.TileMode.CLAMP);
        } else {
            //TanX=对边/邻边
            float offsetSquare = (mShowWidth / 2);//宽度一半的正方形边长(也是高度)
            double degreesRadians = Math.toRadians(mDegrees);//角度转弧度
            double tan = Math.tan(degreesRadians);
            // Horizontal mode: the height is tan(angle) times half the shown width. With width 600
            // and 60 degrees, 300 * 1.732 gives 519.
            mShowHeigth = (int) (tan * offsetSquare);//最终宽度显示的最高高度
            if (mShowHeigth > mHeight) {
                // If that is taller than the view, shrink to 90% of the height and rebuild the
                // width. For a 300 px view, 270 / 1.732 truncates to 155, and times 2 gives 310.
                mShowHeigth = (int) (mHeight * 0.9);
                mShowWidth = (int) (mShowHeigth / tan) * 2;
            }
            mStartPx = (mWidth - mShowWidth) / 2;

            if (isAssistPointBelow) {
                // With the control point below, the base line is the top of the band. The control
                // point lies 2 * mShowHeigth away because the curve's midpoint reaches half the
                // control offset, so it dips exactly mShowHeigth.
                mStartPy = (mHeight - mShowHeigth) / 2; // centerY-offsetY(高度一半)
                startPoint = new Point(mStartPx, mStartPy);
                endPoint = new Point(mStartPx + mShowWidth, mStartPy);
                assistPoint = new Point((int) (mStartPx + mShowWidth * 0.6), mStartPy + mShowHeigth * 2);
            } else {
                mStartPy = (mHeight - mShowHeigth) / 2 + mShowHeigth; // centerY+offsetY(高度一半)
                startPoint = new Point(mStartPx, mStartPy);
                endPoint = new Point(mStartPx + mShowWidth, mStartPy);
                assistPoint = new Point((int) (mStartPx + mShowWidth * 0.6), mStartPy - mShowHeigth * 2);
            }
            shaderLine = new LinearGradient(mStartPx, mStartPy - mShowHeigth, mStartPx + mShowWidth, mStartPy,
                    new int[]{0xff5819C3, 0x005819c3}, null, Shader.TileMode.CLAMP);
            shaderLineBg = new LinearGradient(0, mStartPy - mShowHeigth, 0, mStartPy,
                    new int[]{0xff5819C3, 0x005819c3}, null, Shader.TileMode.MIRROR);
        }
        //抗锯齿
        mPaint.setAntiAlias(true);
        //抗抖动
        mPaint.setDither(true);
        //1dp对应的实际像素
        mOneRealPx = ScreenUtil.dip2px(getContext(), 1);

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        init();
        // The hidden strip starts as the whole shown span, so right after layout the curve is
        // covered.
        mClipRectRight = mStartPx + mShowWidth;
        mClipRectLeft = mStartPx;
        final int revealId = ++mRevealId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    // Each tick uncovers one dp and requests a redraw from this thread. A 600 px
                    // span at 3 px per dp takes 200 ticks, about one second of sleeps.
                    mClipRectLeft = mClipRectLeft + mOneRealPx;
                    postInvalidate();
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (mClipRectLeft <= mClipRectRight && revealId == mRevealId);
            }
        }).start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // DIFFERENCE removes the strip from the drawable area, so what lies left of mClipRectLeft
        // shows. The strip shrinks to nothing as the left edge reaches the right edge.
        canvas.clipRect(mClipRectLeft, 0, mClipRectRight, mHeight, Region.Op.DIFFERENCE);
        drawCurveLine(canvas);
    }

    private void drawCurveLine(Canvas canvas) {
        if (isFillBg) {
            mPaint.setStrokeWidth(mOneRealPx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With a shader set, only the paint color's alpha applies, so opaque white leaves
                // the gradient's own alpha as it is.
                mPaint.setColor(Color.WHITE);
                mPaint.setShader(shaderLineBg);
                mPaint.setStyle(Paint.Style.FILL);
            } else {
                // The shader is cleared because the reused paint still carries shaderLine from the
                // previous frame's stroke pass.
                mPaint.setColor(0xAAFFFFFF);
                mPaint.setShader(null);
                mPaint.setStyle(Paint.Style.FILL);
            }

            mPath.reset();
            mPath.moveTo(startPoint.x, startPoint.y);
            // FILL closes the curve with a straight chord from end back to start, so the filled
            // area lies between the curve and its base.
            mPath.quadTo(assistPoint.x, assistPoint.y, endPoint.x, endPoint.y);
            canvas.drawPath(mPath, mPaint);
        }

        //画波动线圈
        mPaint.setShader(shaderLine);
        mPaint.setColor(Color.WHITE);//外圈边框颜色
        mPaint.setStrokeWidth(mOneRealPx * 2);//两个dp宽度
        mPaint.setStyle(Paint.Style.STROKE);//只画边框
        mPath.reset();
        mPath.moveTo(startPoint.x, startPoint.y + 3);
        mPath.quadTo(assistPoint.x, assistPoint.y + 3, endPoint.x, endPoint.y + 3);
        canvas.drawPath(mPath, mPaint);

        //画垂直线
        if (isVertical) {
            canvas.drawLine(mStartPx, mStartPy + mOneRealPx * 20, mStartPx, mStartPy - mShowHeigth, mPaint);
        } else {
            //画水平线,向左边扩展20dp
            canvas.drawLine(mStartPx - mOneRealPx * 20, mStartPy + mOneRealPx,
                    mStartPx + mShowWidth, mStartPy + mOneRealPx, mPaint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY and AT_MOST both take the spec size as the full drawing width; UNSPECIFIED falls
        // back to the screen width.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {//默认取屏幕宽度100%
            mWidth = ScreenUtil.getCurrentScreenWidth(getContext());
        }
        // Only EXACTLY takes the given height. With AT_MOST, for example from wrap_content, the
        // drawing uses 100 dp while the measured height stays the spec size.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = ScreenUtil.dip2px(getContext(), 100);//默认取高度100dp
        } else {
            mHeight = heightSize;
        }
        // mWidth and mHeight drive the drawing. The measured size is the raw spec size, except
        // that an UNSPECIFIED side, which has no size, takes the default above.
        setMeasuredDimension(widthMode == MeasureSpec.UNSPECIFIED ? mWidth : widthSize,
                heightMode == MeasureSpec.UNSPECIFIED ? mHeight : heightSize);

    }
}
