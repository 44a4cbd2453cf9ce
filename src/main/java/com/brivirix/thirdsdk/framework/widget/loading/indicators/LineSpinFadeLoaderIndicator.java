/*
 * Holds no state apart from a reused rectangle; the fraction the caller passes in decides which
 * line is brightest.
 */
package com.brivirix.thirdsdk.framework.widget.loading.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 八条短线围成一圈，依次变亮再渐暗，看起来像在转动
 */
public class LineSpinFadeLoaderIndicator {

    private static final int LINE_COUNT = 8;

    private final RectF line = new RectF();

    /**
     * 在 width x height 的区域里画第 fraction（0 到 1，一圈）时刻的样子
     */
    public void draw(Canvas canvas, Paint paint, int width, int height, float fraction) {
        float radius = Math.min(width, height) / 2f;
        float lineWidth = radius / 5;
        // 每条线从半径的一半画到边缘，竖直放在圆心正上方，再旋转到各自的角度
        line.set(-lineWidth / 2, -radius, lineWidth / 2, -radius / 2);
        int color = paint.getColor();
        // Example: fraction 0.3 gives 0.3 * 8 = 2.4, so head is 2; the % stops a fraction of 1.0
        // from giving 8.
        int head = (int) (fraction * LINE_COUNT) % LINE_COUNT;
        for (int i = 0; i < LINE_COUNT; i++) {
            // 当前最亮的一条是 head，后面的依次更暗
            int behind = (head - i + LINE_COUNT) % LINE_COUNT;
            // Line head keeps the paint's full alpha; with alpha 255, the line one step behind
            // gets 255 * 7 / 8 = 223 and the dimmest gets 255 / 8 = 31.
            paint.setAlpha(Color.alpha(color) * (LINE_COUNT - behind) / LINE_COUNT);
            canvas.save();
            canvas.translate(width / 2f, height / 2f);
            canvas.rotate(i * 360f / LINE_COUNT);
            canvas.drawRoundRect(line, lineWidth / 2, lineWidth / 2, paint);
            canvas.restore();
        }
        // Puts back the alpha that setAlpha changed, since the paint belongs to the caller.
        paint.setColor(color);
    }
}
