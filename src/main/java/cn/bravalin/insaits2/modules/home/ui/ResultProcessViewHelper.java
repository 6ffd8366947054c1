/*
 * Drives the circular result indicator: a process image, a rotating ring, a count text, and unit
 * and type labels found inside a given parent view. showNotAnim draws the final state at once.
 * showBackgroundAnim instead pops in the process image; when that ends, it starts the ring
 * rotation and a count-up from mAddAnimValue to the value set by setTrainValue. The count-up runs
 * on its own thread, posts each number through mHandler and finally notifies the listener. For
 * that reason, setTrainValue and the listener must be set before the animation starts.
 */
package cn.bravalin.insaits2.modules.home.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravalin.insaits2.R;

public class ResultProcessViewHelper {
    /**
     * Bound to the looper of the thread that builds the helper. The counting thread posts its text
     * updates through it.
     */
    protected Handler mHandler=new Handler();
    protected int mTrainValue;//实际训练数据；
    /**
     * The number the count-up is currently showing. It starts at 0 and is read and incremented by
     * the counting thread.
     */
    protected int mAddAnimValue;//增加数据动画用；
    private TextView mJuggleCountTv;
    private ImageView mRoateBgImg;
    private ImageView mProcessImg;
    protected TextView mUnitNameTv;
    protected TextView mTypeNameTv;
    public interface ResultProcessViewHelperListener{
        void onCountAddAnimEnd();
    }
    protected ResultProcessViewHelperListener mResultProcessViewHelperListener;

    public ResultProcessViewHelper(View parentView){
        mJuggleCountTv=parentView.findViewById(R.id.tv_result_juggle_count);
        mRoateBgImg=parentView.findViewById(R.id.img_train_result_roate);
        mProcessImg=parentView.findViewById(R.id.img_train_result_process);
        mUnitNameTv=parentView.findViewById(R.id.tv_unit_name);
        mTypeNameTv=parentView.findViewById(R.id.tv_result_process_typename);
    }

    /**
     * 设置展示的单位；
     * @param unitNameId  单位；
     */
    public void setUnitNameTv(int unitNameId){
        mUnitNameTv.setText(unitNameId);
    }
    public void setTypeNameTv(int typeNameId){
        mTypeNameTv.setText(typeNameId);
    }

    /**
     * 直接展示静止的图片和数据；
     */
    public void showNotAnim(){
        mProcessImg.setImageResource(R.mipmap.pic_result);
        mRoateBgImg.setVisibility(View.GONE);
        mJuggleCountTv.setText(String.valueOf(mTrainValue));
    }


    /**
     * 数值动画意义开始， 显示外圈动画；
     */
    public void showBackgroundAnim(){
        // Scales up from half size and fades in from half opacity together over 200 ms, both
        // around the image centre.
        AnimationSet animationSet=new AnimationSet(true);
        ScaleAnimation scaleAnimation=new ScaleAnimation(0.5f,1f,0.5f,1f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation=new AlphaAnimation(0.5f,1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final image, the ring rotation and the count-up all start only after the
                // pop-in ends.
                mProcessImg.setImageResource(R.mipmap.pic_result);
                showBgRotateAnim();
                runAddCountAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProcessImg.startAnimation(animationSet);
    }

    public void setTrainValue(int trainValue) {
        this.mTrainValue = trainValue;
    }
    public void setResultProcessViewHelperListener(ResultProcessViewHelperListener resultProcessViewHelperListener) {
        this.mResultProcessViewHelperListener = resultProcessViewHelperListener;
    }

    public void showBgRotateAnim(){
        mRoateBgImg.setVisibility(View.VISIBLE);
        // Turns the ring from -100 to 130 degrees about its centre, 230 degrees in 500 ms at
        // constant speed, then hides it when the animation ends.
        RotateAnimation roateAnimation=new RotateAnimation(-100,130,
                RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        roateAnimation.setDuration(500);
        LinearInterpolator linearInterpolator =new LinearInterpolator();
        roateAnimation.setInterpolator(linearInterpolator);
        roateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRoateBgImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRoateBgImg.setAnimation(roateAnimation);

    }

    protected void runAddCountAnim(){
        ScaleAnimation scaleAnimation=new ScaleAnimation(0.2f,1f,0.2f,1f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(500);
        mJuggleCountTv.startAnimation(scaleAnimation);

        // Counts up by one every 10 ms off the main thread. A train value of 50 takes 51 posts (0
        // through 50), about half a second.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mJuggleCountTv.setText(String.valueOf(mAddAnimValue));
                        }
                    });
                    // The check comes after the post, so the last posted number is the one that
                    // reached the target. A value of 0 or less shows the starting 0 and ends at
                    // once.
                    if (mAddAnimValue >= mTrainValue){
                        if (mResultProcessViewHelperListener!=null){
                            // The listener runs on this counting thread, not on the thread that
                            // owns mHandler.
                            mResultProcessViewHelperListener.onCountAddAnimEnd();
                        }
                        return;
                    }
                    try {
                            Thread.sleep(10);
                    } catch (InterruptedException e) {
                    e.printStackTrace();
                    }
                    mAddAnimValue++;
                }
            }
        }).start();

    }

}
