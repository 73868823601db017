/*
 * Clips its image to rounded corners or a circle. The image is drawn into an offscreen layer, and
 * a white mask bitmap is composited over it with DST_IN, which keeps image pixels only where the
 * mask is opaque. onSizeChanged rebuilds the mask whenever the size changes, so a draw before the
 * first layout, or after a failed allocation, shows the image unclipped. Layout attributes set the
 * radius in pixels (default 12), circle mode, and which side is rounded.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * DST_IN keeps the already drawn image scaled by the mask's alpha, so pixels under a
     * transparent mask area become transparent.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private float radius = 12;
    private boolean isCircle;
    /**
     * Values 1 to 4 round one side in createMask; any other value, including the default 0, rounds
     * all four corners.
     */
    private int cornerType;
    private Paint paint;
    private Bitmap maskBitmap;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundImageView, 0, 0);
        radius = a.getDimensionPixelSize(R.styleable.RoundImageView_riv_radius, 12);
        isCircle = a.getBoolean(R.styleable.RoundImageView_riv_circle, false);
        cornerType = a.getInt(R.styleable.RoundImageView_riv_corner_type, 0);
        a.recycle();

        initPaint();
    }

    private void initPaint() {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Only the alpha of the mask matters to DST_IN, and an opaque fill keeps the covered
        // pixels at full strength.
        paint.setColor(Color.WHITE);
    }

    private void createMask() {
        //满足条件才创建Mask
        if (getWidth() == 0 || getHeight() == 0) return;

        //无论是否创建新Mask再把它recycled当保险
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        try {
            // ARGB_8888 carries the alpha channel the mask needs. If allocation runs out of
            // memory, the error is logged and maskBitmap stays null, so draw falls back to no
            // clipping.
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        //创建是否成功？
        if (maskBitmap == null) return;

        float radius = this.radius;
        if (isCircle) {
            // Half the shorter side: a 200x120 view gets radius 60. The default branch then draws
            // a true circle only when the view is square; otherwise the shape has rounded ends.
            radius = Math.min(maskBitmap.getWidth() >> 1, maskBitmap.getHeight() >> 1);
        }
        Canvas maskCanvas = new Canvas(maskBitmap);
        float r = this.radius;
        switch (cornerType) {
            case 1://上边圆角
                // The eight values are x/y radius pairs for the top-left, top-right, bottom-right
                // and bottom-left corners, in that order.
                float[] top = new float[]{r, r, r, r, 0, 0, 0, 0};
                drawCornerShape(maskCanvas, top);
                break;
            case 2://下边圆角
                float[] bottom = new float[]{0, 0, 0, 0, r, r, r, r};
                drawCornerShape(maskCanvas, bottom);
                break;
            case 3://左边圆角
                float[] left = new float[]{r, r, 0, 0, 0, 0, r, r};
                drawCornerShape(maskCanvas, left);
                break;
            case 4://右边圆角
                float[] right = new float[]{0, 0, r, r, r, r, 0, 0};
                drawCornerShape(maskCanvas, right);
                break;
            default://四圆角
                maskCanvas.drawRoundRect(
                        new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                        radius, radius, paint
                );
        }
    }

    private void drawCornerShape(Canvas maskCanvas, float[] outerR) {
        // Null inset and inner radii make a solid filled shape, drawn with the drawable's own
        // opaque paint.
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

        Rect rect = new Rect();
        rect.set(0, 0, getWidth(), getHeight());
        shapeDrawable.setBounds(rect);
        shapeDrawable.draw(maskCanvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask must match the view's new bounds; createMask skips a zero width or height.
        createMask();
    }

    @Override
    public void draw(Canvas canvas) {
        //bitmap 不能为null，否则整个App Crash了
        if (maskBitmap != null) {
            // saveLayer gives an offscreen buffer, so DST_IN clips only this view's pixels and not
            // what lies beneath it.
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            // The xfermode is cleared because createMask draws the next mask with this same paint.
            paint.setXfermode(null);
            canvas.restore();
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }
}
