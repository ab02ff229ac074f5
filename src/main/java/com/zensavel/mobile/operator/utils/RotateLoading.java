package com.zensavel.mobile.operator.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.app.mayuriTravels.R;

/**
 *Loading view that draws two rotating arcs with a shadow
 */
public class RotateLoading extends View {
    /**
     * The two arcs start 180 degrees apart (10 and 190) and keep that gap as both advance by 10 on
     * each frame.
     */
    private int firstArcAngle = 10;

    private int secondArcAngle = 190;

    private RectF arcRect, shadowRect;
    private Paint paint;
    private float sweepAngle;
    private boolean growing = true;
    private boolean spinning = false;

    private int strokeWidth;
    private int shadowOffset;
    private int arcColor;

    public RotateLoading(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Defaults are a 6dp stroke and a 2dp shadow offset. From XML, an offset set at index 2 is
     * read as a raw int in pixels, not dp.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        arcColor = getResources().getColor(R.color.status_bar_color);
        strokeWidth = dpToPx(context, 6);
        shadowOffset = dpToPx(getContext(), 2);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RotateLoading);
            arcColor = array.getColor(R.styleable.RotateLoading_loading_color, getResources().getColor(R.color.status_bar_color));
            strokeWidth = array.getDimensionPixelSize(R.styleable.RotateLoading_loading_width, dpToPx(context, 6));
            shadowOffset = array.getInt(R.styleable.RotateLoading_shadow_position, dpToPx(context, 2));
            array.recycle();
        }
        paint = new Paint();
        paint.setColor(arcColor);
        paint.setAntiAlias(true);        // 设置画笔为抗锯齿
        paint.setStyle(Paint.Style.STROKE);    // 设置画笔样式
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }


    /**
     * Arcs are inset by twice the stroke width so the round caps stay inside the view. The shadow
     * rectangle is the same size as the arc one, shifted down and right by shadowOffset.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize restarts the sweep at its minimum.
        sweepAngle = 10;
        arcRect = new RectF(strokeWidth * 2, strokeWidth * 2,
                w - strokeWidth * 2, h - strokeWidth * 2);
        shadowRect = new RectF(strokeWidth * 2 + shadowOffset, strokeWidth * 2 + shadowOffset,
                w - strokeWidth * 2 + shadowOffset, h - strokeWidth * 2 + shadowOffset);
    }


    /**
     * It spins while it is in a window: from when its screen or dialog is shown until it is
     * dismissed or closed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while it is not spinning, that is out of a window.
        if (spinning) {
            // Translucent black shadow drawn first, so the coloured arcs paint over it.
            paint.setColor(Color.parseColor("#1a000000"));
            canvas.drawArc(shadowRect, firstArcAngle, sweepAngle, false, paint);
            canvas.drawArc(shadowRect, secondArcAngle, sweepAngle, false, paint);
            paint.setColor(arcColor);
            canvas.drawArc(arcRect, firstArcAngle, sweepAngle, false, paint);
            canvas.drawArc(arcRect, secondArcAngle, sweepAngle, false, paint);
            firstArcAngle += 10;
            secondArcAngle += 10;
            // Angles wrap after passing 360, keeping them between 1 and 360.
            if (firstArcAngle > 360)
                firstArcAngle = firstArcAngle - 360;
            if (secondArcAngle > 360)
                secondArcAngle = secondArcAngle - 360;
            // Sweep grows by 2.5 and shrinks by 5, so both reach exactly 160 and 10 (for example
            // 10 + 60 × 2.5 = 160). The exact == test below relies on that.
            if (growing) {
                if (sweepAngle < 160) {
                    sweepAngle += 2.5;
                    invalidate();
                }
            } else {
                if (sweepAngle > 10) {
                    sweepAngle -= 5;
                    invalidate();
                }
            }
            // At each bound the direction flips and one more frame is requested, since neither
            // branch above calls invalidate at that point.
            if (sweepAngle == 160 || sweepAngle == 10) {
                growing = !growing;
                invalidate();
            }
        }

    }


    /**
     * Convert Dp to Pixel
     */
    public int dpToPx(Context context, float dp) {
        // Truncates toward zero, so 2dp at a density of 1.5 gives 3px, and 0.5px rounds down to 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
