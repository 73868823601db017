/*
 * Clips a RelativeLayout and all its children to rounded corners, using the same technique.
 * Children are drawn into an offscreen layer, and a white rounded-rect mask is composited with
 * DST_IN. The mask is rebuilt on every size change with a single radius for all corners (default
 * 12 px). If the view has no size yet or the allocation fails, the layout draws unclipped.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

public class RoundRelativeLayout extends RelativeLayout {

    private Xfermode xfermode =new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * A plain paint for saveLayer, kept apart from paint, whose xfermode is switched during draw.
     */
    private final Paint layerPaint=new Paint();
    private float cornerRadius=12;
    private Paint paint;
    private Bitmap maskBitmap;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundRelativeLayout, 0, 0);
        // The default is 12 px.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundRelativeLayout_rrl_radius, 12);
        a.recycle();

        initPaint();
    }

    private void initPaint() {
        // ViewGroups skip their own drawing by default. Clearing that flag makes the overridden
        // draw run so the mask is applied.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
    }

    private void createMask() {
        if (getWidth() == 0 || getHeight() == 0)
            return;

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap =null;
        }

        try {
            // An out-of-memory error is swallowed, which leaves maskBitmap null and makes draw
            // fall back to no clipping.
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
        }
        if (maskBitmap == null) return;

        float radius = cornerRadius;
        Canvas maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawRoundRect(
                new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                radius, radius, paint
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createMask();
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            // The offscreen layer lets the children be composited first and then masked together
            // as one image.
            int save= canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);
            // Restoring to the saved count pops the layer and blends the masked result onto the
            // real canvas.
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }
}
