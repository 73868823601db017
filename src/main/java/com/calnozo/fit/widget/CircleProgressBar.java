/*
 * Draws a ring behind its own text. The constructor gives both paints the same 8dp stroke. onDraw
 * lays down the full track circle, then the progress arc over it, and then lets TextView draw the
 * centred text. setProgress only stores the value and asks for a redraw. A value of 100 or more
 * sweeps 360 degrees or more, which draws a complete ring.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The countdown ring: a grey track with the elapsed part drawn over it (progress 0 to 100,
 * starting at the top, clockwise) and the remaining time as text in the middle.
 */
public class CircleProgressBar extends TextView {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1DDBE2"));
        setGravity(Gravity.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the ring by half the stroke, so the stroke, centred on the oval's edge, stays
        // inside the view. Example: a 200x300 px view with a 24 px stroke gives size 200, left 12
        // and top 62, a square from (12,62) to (188,238).
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        ringRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(ringRect, 0, 360, false, trackPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per point, so progress
        // 25 gives 90 degrees; the float math keeps small values from rounding to zero.
        canvas.drawArc(ringRect, -90, 360f * progress / MAX, false, progressPaint);
        // Drawn last, so the text sits on top of the ring.
        super.onDraw(canvas);
    }
}
