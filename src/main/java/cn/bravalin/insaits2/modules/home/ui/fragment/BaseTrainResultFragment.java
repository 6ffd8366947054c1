/*
 * Base for training result pages. It binds the title bar, close, retry and share buttons and
 * routes their clicks to hooks that subclasses override. After a fresh creation it posts
 * onEnterAnimEnd, so entry animations run once the view is laid out. The share action draws
 * getShareContentView into a bitmap and hands it to ShareHelper; sending still needs a shareToFb
 * call with the train type and record id.
 */
package cn.bravalin.insaits2.modules.home.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.modules.home.ui.ShareHelper;

/**
 * 训练成绩页基类：标题栏、星级、重试、分享
 */
public abstract class BaseTrainResultFragment extends BaseFragment implements View.OnClickListener {
    protected TextView mTitleTv;
    protected ImageView mCloseBtnImg;
    protected TextView mRetryTvBtn;
    protected View mGradeLayout;
    protected View mBottomBtnListLayout;
    protected ShareHelper mShareHelper;

    /**
     * Every id below must exist in the subclass layout; a missing one leaves null and fails on
     * setOnClickListener.
     */
    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mTitleTv = (TextView) mCacheView.findViewById(R.id.tv_titlebar_title);
        mCloseBtnImg = (ImageView) mCacheView.findViewById(R.id.img_close_btn);
        mRetryTvBtn = (TextView) mCacheView.findViewById(R.id.tv_result_retry_btn);
        mGradeLayout = mCacheView.findViewById(R.id.layout_result_grade);
        mBottomBtnListLayout = mCacheView.findViewById(R.id.layout_result_bottom_btns);
        mCloseBtnImg.setOnClickListener(this);
        mRetryTvBtn.setOnClickListener(this);
        mCacheView.findViewById(R.id.tv_result_share_btn).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than earlier because it needs the host activity.
        mShareHelper = new ShareHelper(getActivity());
        // This is skipped on restore, so a rotation does not replay the entry animation.
        if (savedInstanceState == null) {
            // Posting defers the hook until after the current layout pass, so view sizes are
            // known.
            mCacheView.post(new Runnable() {
                @Override
                public void run() {
                    onEnterAnimEnd();
                }
            });
        }
    }

    /**
     * Called once the page is shown.
     */
    public void onEnterAnimEnd() {
    }

    /**
     * Fades the stars and the bottom buttons in.
     */
    protected void showGradeEnterAnim() {
        for (View view : new View[]{mGradeLayout, mBottomBtnListLayout}) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            // The views are made visible here, so they can start hidden in the layout; the 500 ms
            // fade then runs on both together.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close_btn:
                onClickCloseBtnAction();
                break;
            case R.id.tv_result_retry_btn:
                onClickRetryBtnAction();
                break;
            case R.id.tv_result_share_btn:
                shareFacebookAction();
                break;
        }
    }

    /**
     * These are empty defaults for subclasses to override.
     */
    protected void onClickCloseBtnAction() {
    }

    protected void onClickRetryBtnAction() {
    }

    public abstract View getShareContentView();

    /**
     * Draws the share content into the picture that the share helper sends.
     */
    protected synchronized void shareFacebookAction() {
        View view = getShareContentView();
        // createBitmap rejects a zero width or height, so a view that has not been laid out still
        // gives a 1×1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // This draws the view as it looks now, animations included.
        view.draw(new Canvas(bitmap));
        mShareHelper.setShareBitmap(bitmap);
    }
}
