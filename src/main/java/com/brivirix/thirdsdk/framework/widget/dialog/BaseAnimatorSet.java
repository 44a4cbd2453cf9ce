/*
 * Each start call builds a fresh AnimatorSet, so one instance can be reused for every show and
 * dismiss. Subclasses only add animators, and the shared duration and optional end listener are
 * applied here.
 */
package com.brivirix.thirdsdk.framework.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 弹窗进场、退场动画的共同基类：子类把属性动画放进 AnimatorSet，由本类在弹窗的内容 View 上播放。
 * BaseDialog 的 showAnim 和 dismissAnim 都收这个类型。
 */
public abstract class BaseAnimatorSet {

    /**
     * 每个动画的时长（毫秒）
     */
    private static final long DURATION = 500;

    /**
     * 把本动画的属性动画放进 set
     */
    protected abstract void setAnimation(AnimatorSet set, View view);

    /**
     * 先把 view 恢复原状再播放。listener 可为 null，退场动画用它在结束后关闭弹窗。
     */
    public void start(View view, Animator.AnimatorListener listener) {
        // Reset first: FadeEnter animates only alpha, so a scale of 0 left by ZoomOutExit would
        // otherwise keep the view invisible.
        reset(view);
        AnimatorSet set = new AnimatorSet();
        setAnimation(set, view);
        // Setting the duration on the set overrides the duration of every child animator.
        set.setDuration(DURATION);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * 恢复 view 的透明度、缩放、位移和旋转，上一次动画留下的状态不会带到下一次显示
     */
    public static void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
    }
}
