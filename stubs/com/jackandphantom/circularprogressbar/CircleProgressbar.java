package com.jackandphantom.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small working replacement for the circular progress bar library, which no registry here serves:
 * a grey ring with a green arc from the top, clockwise, for the value given to setProgress (0 to
 * 100).
 */
public class CircleProgressbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        ring.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.GRAY);
        canvas.drawOval(ring, paint);
        paint.setColor(0xFF4CAF50);
        canvas.drawArc(ring, -90, progress * 3.6f, false, paint);
    }
}
