/*
 * Animates alpha and vertical translation together, with distances scaled to the screen height and
 * the display density.
 */
package com.brivirix.thirdsdk.framework.widget.dialog.BounceEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brivirix.thirdsdk.framework.widget.dialog.BaseAnimatorSet;

/**
 * 进场：从屏幕底部弹上来，越过原位后回弹停下
 */
public class BounceBottomEnter extends BaseAnimatorSet {

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        float screenHeight = view.getResources().getDisplayMetrics().heightPixels;
        // Example: at density 3 the view overshoots to 90 px above its rest position, then 30 px
        // below it, then settles at 0; alpha reaches 1 after the first third of the animation.
        float bounce = 30 * view.getResources().getDisplayMetrics().density;
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, screenHeight, -bounce, bounce / 3, 0));
    }
}
