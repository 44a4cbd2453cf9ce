/*
 * Adds content created on first use, plus animated showing and dismissing, to Dialog. show builds
 * the content view once, refreshes it through setUiBeforeShow, shows the window and then starts
 * showAnim on that view. dismiss either closes at once or runs dismissAnim first, guarded by the
 * dismissing flag. It closes in the animator's end callback and then resets the view for the next
 * show.
 */
package com.brivirix.thirdsdk.framework.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.brivirix.thirdsdk.framework.util.ResourceUtils;

/**
 * SDK 弹窗的基类，使用 thirdsdk_theme_dialog 样式（无标题、背景透明）。
 * 第一次 show 时由 onCreateView 得到内容 View，之后每次显示前先调用 setUiBeforeShow。
 * 进场动画在显示后播放；设置了退场动画时，dismiss 先播放退场动画，结束后才真正关闭。
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    /**
     * onCreateView 给出的内容 View，动画都在它上面播放
     */
    private View contentView;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;

    /**
     * 退场动画正在播放；此时再调用 dismiss 不会重复播放
     */
    private boolean dismissing;

    public BaseDialog(Context context, boolean cancelable) {
        // The style is looked up by name at run time through ResourceUtils.
        super(context, ResourceUtils.getStyleId("thirdsdk_theme_dialog", context));
        mContext = context;
        setCancelable(cancelable);
    }

    /**
     * 创建弹窗的内容 View，第一次 show 时调用一次
     */
    public abstract View onCreateView();

    /**
     * 每次显示前调用，此时 onCreateView 已经执行过
     */
    public abstract void setUiBeforeShow();

    /**
     * 进场动画，每次显示后播放
     */
    public BaseDialog showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return this;
    }

    /**
     * 退场动画，dismiss 时播放，结束后关闭弹窗
     */
    public BaseDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return this;
    }

    /**
     * 是否让弹窗后面的内容变暗
     */
    public BaseDialog dimEnabled(boolean dimEnabled) {
        if (dimEnabled) {
            // The strength of the dimming comes from the window's dimAmount, which this method
            // leaves unchanged.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    @Override
    public void show() {
        // Only the first show creates and sets the content; later shows reuse the same view, so
        // state held in its child views carries over between shows.
        if (contentView == null) {
            contentView = onCreateView();
            setContentView(contentView);
        }
        // Called before super.show, so the view is filled in before the window appears.
        setUiBeforeShow();
        super.show();
        if (showAnim != null) {
            // The listener is null because an enter animation needs no action when it ends.
            showAnim.start(contentView, null);
        }
    }

    @Override
    public void dismiss() {
        // A second dismiss during the exit animation returns here, so the animation is not
        // restarted and the dialog closes only once.
        if (dismissing) {
            return;
        }
        // With no exit animation, or when the dialog is not showing, it closes at once; the
        // animation runs only on a visible view.
        if (dismissAnim == null || !isShowing()) {
            super.dismiss();
            return;
        }
        dismissing = true;
        dismissAnim.start(contentView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                // Calls Dialog.dismiss directly; calling this class's dismiss here would find the
                // dialog still showing with dismissing cleared, and would start the exit animation
                // again.
                BaseDialog.super.dismiss();
                // Reset after closing, so the view is back to full size and full alpha for the
                // next show.
                BaseAnimatorSet.reset(contentView);
            }
        });
    }

    /**
     * 返回键交给 goBack
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 返回键的处理，子类可重写。默认与 Dialog 的返回键相同：可取消时取消弹窗。
     */
    public void goBack() {
        // Dialog.onBackPressed cancels only when the dialog is cancelable, and cancel leads into
        // this class's dismiss, so the exit animation still plays.
        super.onBackPressed();
    }
}
