// Stand-in for the maker's sliding-menu library, which cannot be had: only the members this app calls.
package cn.bravalin.slidingmenulibrary.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding the behind view (the menu, under) and the above view (the content, over).
 * Showing the menu moves the above view to the right by (width - behind offset). There is no
 * swipe handling: the menu opens and closes only through showMenu, showContent and toggle.
 */
public class SlidingMenu extends FrameLayout {

    private View mBehind;
    private View mAbove;
    private boolean mMenuShowing;
    private int mBehindOffset;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Sets the above (content) view, drawn over the behind view. */
    public void setContent(View view) {
        if (mAbove != null) {
            removeView(mAbove);
        }
        mAbove = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        addView(view, params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        updatePositions();
    }

    /** Sets the behind (menu) view, drawn under the above view. */
    public void setMenu(View view) {
        if (mBehind != null) {
            removeView(mBehind);
        }
        mBehind = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updatePositions();
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        mMenuShowing = true;
        updatePositions();
    }

    public void showContent() {
        mMenuShowing = false;
        updatePositions();
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setMode(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(Drawable drawable) {
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    public void setFadeDegree(float degree) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mBehind != null) {
            int behindWidth = Math.max(0, getMeasuredWidth() - mBehindOffset);
            mBehind.measure(MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePositions();
    }

    private void updatePositions() {
        if (mAbove != null) {
            mAbove.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
        }
        if (mBehind != null) {
            mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
