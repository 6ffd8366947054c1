/*
 * Shared-element transition that runs bounds, transform and image-matrix changes together, so a
 * picture moves, scales and changes its scaling between two screens in one step.
 */
package cn.bravalin.insaits2.common;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * 共享元素转场动画
 */
public class DetailTransition extends TransitionSet {

    public DetailTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
    }
}
