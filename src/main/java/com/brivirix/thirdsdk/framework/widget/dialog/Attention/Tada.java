/*
 * Plays scale and rotation keyframes together on the view that BaseAnimatorSet passes in.
 */
package com.brivirix.thirdsdk.framework.widget.dialog.Attention;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brivirix.thirdsdk.framework.widget.dialog.BaseAnimatorSet;

/**
 * 进场：先缩一下，再放大左右摇摆，最后回到原样，用来引起注意
 */
public class Tada extends BaseAnimatorSet {

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        // Each of the three animators has ten evenly spaced keyframes, so over the 500 ms duration
        // each step lasts about 56 ms and scale and rotation stay in step.
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                ObjectAnimator.ofFloat(view, View.ROTATION, 0, -3, -3, 3, -3, 3, -3, 3, -3, 0));
    }
}
