/*
 * Shows a grade of zero to three stars in three image views found inside a given parent view.
 */
package cn.bravalin.insaits2.modules.home.ui;

import android.view.View;
import android.widget.ImageView;

import cn.bravalin.insaits2.R;

public class ResultGradeViewHelper {
    protected ImageView mStar1Img;
    protected ImageView mStar2Img;
    protected ImageView mStar3Img;

    public ResultGradeViewHelper(View parentView){
        mStar1Img=parentView.findViewById(R.id.img_train_result_star1);
        mStar2Img=parentView.findViewById(R.id.img_train_result_star2);
        mStar3Img=parentView.findViewById(R.id.img_train_result_star3);
    }

    public void setResultGrade(int level){
        int resId1=R.mipmap.ic_star_blank;
        int resId2=R.mipmap.ic_star_blank;
        int resId3=R.mipmap.ic_star_blank;
        // The cases fall through. Level 3 fills all three stars, 2 fills stars 1 and 2, and 1
        // fills star 1. Any other value, such as 0 or 4, leaves all three blank.
        switch (level){
            case 3:
                resId3=R.mipmap.ic_star;
            case 2:
                resId2=R.mipmap.ic_star;
            case 1:
                resId1=R.mipmap.ic_star;
                break;
        }
        mStar1Img.setImageResource(resId1);
        mStar2Img.setImageResource(resId2);
        mStar3Img.setImageResource(resId3);
    }
}
