/*
 * Scale reaches 0.3 and alpha reaches 0 at the midpoint of the 500 ms, so the view is already
 * invisible while it shrinks to 0 in the second half.
 */
package com.brivirix.thirdsdk.framework.widget.dialog.ZoomExit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brivirix.thirdsdk.framework.widget.dialog.BaseAnimatorSet;

/**
 * 退场：缩小并淡出
 */
public class ZoomOutExit extends BaseAnimatorSet {

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1, 0.3f, 0),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, 0.3f, 0),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0, 0));
    }
}
