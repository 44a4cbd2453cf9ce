/*
 * Animates only alpha; other properties stay as BaseAnimatorSet.reset left them, so the content
 * appears in place at full size.
 */
package com.brivirix.thirdsdk.framework.widget.dialog.FadeEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brivirix.thirdsdk.framework.widget.dialog.BaseAnimatorSet;

/**
 * 进场：淡入
 */
public class FadeEnter extends BaseAnimatorSet {

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1));
    }
}
