/*
 * A custom View that sizes itself from minimum and maximum bounds and redraws continuously while
 * it is attached to a window. onAttachedToWindow starts an endless, linear 0-to-1 animator, and
 * every frame of it invalidates the view. onDraw passes the animator's current fraction to the
 * indicator, which does all the drawing with the shared paint. Detaching cancels the animator.
 */
package com.brivirix.thirdsdk.framework.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brivirix.thirdsdk.framework.widget.loading.indicators.LineSpinFadeLoaderIndicator;

/**
 * 加载动画：在最小、最大尺寸之间画指示器，显示在窗口上时一直转动
 */
public class AVLoadingIndicatorView extends View {

    /**
     * 转一圈的时长（毫秒）
     */
    private static final long CYCLE_DURATION = 1000;

    /**
     * All four bounds start at 0, so they must be set before layout, or the view measures to 0 by
     * 0.
     */
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;
    private LineSpinFadeLoaderIndicator indicator;
    /**
     * Shared with the indicator, which changes its alpha while drawing and restores the colour
     * afterwards.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        requestLayout();
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        requestLayout();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setIndicator(LineSpinFadeLoaderIndicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 想要最大尺寸，受父布局限制后再限定在最小、最大尺寸之间
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with max 100 and min 40, a parent limit of AT_MOST 60 gives a width of 60;
        // EXACTLY 30 resolves to 30 and is then raised to the minimum of 40.
        int width = resolveSize(maxWidth, widthMeasureSpec);
        int height = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(Math.max(minWidth, Math.min(maxWidth, width)),
                Math.max(minHeight, Math.min(maxHeight, height)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach, so a view that is removed and added again starts
        // turning again after the old animator was cancelled.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(CYCLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only invalidates; onDraw reads the frame's position from the animator.
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator != null) {
            // Before the first attach there is no animator, so the indicator is drawn at fraction
            // 0.
            indicator.draw(canvas, paint, getWidth(), getHeight(), animator == null ? 0 : animator.getAnimatedFraction());
        }
    }
}
