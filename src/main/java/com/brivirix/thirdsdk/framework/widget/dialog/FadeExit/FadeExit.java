/*
 * Animates alpha from 1 to 0; the view stays invisible until BaseDialog resets it after the dialog
 * closes.
 */
package com.brivirix.thirdsdk.framework.widget.dialog.FadeExit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brivirix.thirdsdk.framework.widget.dialog.BaseAnimatorSet;

/**
 * 退场：淡出
 */
public class FadeExit extends BaseAnimatorSet {

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0));
    }
}
