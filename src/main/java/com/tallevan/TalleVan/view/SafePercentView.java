/*
 * Draws a round gauge made of two rings of radial ticks around the view's centre. Both rings are
 * first drawn in the track colour, then the first `percent` steps are drawn again in the progress
 * colour. init reads the colours and the starting percent from styled attributes, and onMeasure
 * forces a square shape. setPercent stores a new value and schedules a redraw, and onDraw rebuilds
 * the whole picture from these fields on every pass.
 */
package com.tallevan.TalleVan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tallevan.TalleVan.R;

public class SafePercentView extends View {

    private int allLineWidth = 2;
    private int percentLineWidth = 2;
    private int percentLineColorLow;
    private int allLineColor;
    private int lineHeight = 15;

    private int percent;
    private Paint percentPaint;
    private Paint percentPaint_line;


    /**
     * Field initializers run right after the super constructor, so density is set before init or
     * any dip2px call.
     */
    final float density = getResources().
            getDisplayMetrics().density;

    public SafePercentView(Context context) {
        super(context);
        init(null, 0);
    }

    public SafePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SafePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive inputs: at density 3,
     * 15 dp gives 45.5, which becomes 45 px.
     */
    private int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Reads attribute slots 1, 0 and 3 by position and falls back to each default when a slot is
     * unset; the TypedArray must be recycled only after the last read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes (indices into R.styleable.ShowPercentView)
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ShowPercentView, defStyle, 0);
        percent = a.getInt(1, 0);

        allLineColor = a.getColor(0, Color.LTGRAY);

        percentLineColorLow = a.getColor(3,
                Color.WHITE);

        a.recycle();

        percentPaint = new Paint();
        percentPaint_line = new Paint();


        percentPaint.setAntiAlias(true);
        percentPaint_line.setAntiAlias(true);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These hold the full measured width and height, not padding; halving them gives the
        // view's centre.
        int paddingLeft = getMeasuredWidth();
        int paddingTop = getMeasuredHeight();

        int cx = paddingLeft / 2;
        int cy = paddingTop / 2;
        percentPaint.setColor(allLineColor);
        percentPaint_line.setColor(allLineColor);
        percentPaint_line.setStrokeWidth(dip2px(allLineWidth));

        canvas.save();
        // With y = 0 on the vertical middle, each tick drawn from x = 0 runs inward from the left
        // edge, and rotating about (cx, 0) swings it around the centre.
        canvas.translate(0, cy);

        canvas.rotate(-45, cx, 0);
        // 100 ticks stepping 2.7 degrees: the last one sits at -45 + 99 × 2.7 = 222.3 degrees, so
        // the ring covers about 270 degrees.
        for (int i = 0; i < 100; i++) {

            canvas.drawLine(0, 0, dip2px(lineHeight), 0, percentPaint);
            canvas.rotate(2.7f, cx, 0);

        }


        canvas.restore();
        canvas.save();
        canvas.translate(0, cy);
        canvas.rotate(-50, cx, 0);
        // Finer inner ring: 500 ticks from 17 to 19 dp, each 0.56 degrees apart, spanning about
        // 280 degrees from -50.
        for (int i = 0; i < 500; i++) {
            canvas.drawLine(dip2px(17), 0, dip2px(19), 0, percentPaint);
            canvas.rotate(2.8f / 5, cx, 0);

        }


        percentPaint.setColor(percentLineColorLow);
        canvas.restore();
        // This width stays on percentPaint, so later draws of the grey rings also use it.
        percentPaint.setStrokeWidth(dip2px(percentLineWidth));

        canvas.save();
        canvas.translate(0, cy);
        canvas.rotate(-45, cx, 0);

        // Covers the first percent outer ticks in the progress colour; percent is not clamped, so
        // 0 leaves only the grey rings.
        for (int i = 1; i <= percent; i++) {

            canvas.drawLine(0, 0, dip2px(lineHeight), 0, percentPaint);
            canvas.rotate(2.7f, cx, 0);
        }


        percentPaint_line.setColor(percentLineColorLow);
        canvas.restore();
        canvas.save();
        canvas.translate(0, cy);
        canvas.rotate(-50, cx, 0);
        // i steps by 5 up to percent × 25, which gives percent × 5 fine ticks. At percent 20 that
        // is 100 ticks, about 56 degrees, close to the outer ring's 54.
        for (int i = 5; i <= percent * 25; i = i + 5) {


            canvas.drawLine(dip2px(17), 0, dip2px(19), 0, percentPaint);
            canvas.rotate(2.8f / 5, cx, 0);

        }


        canvas.restore();


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Ignores the measure modes and uses the smaller offered size for both sides, so 300 × 500
        // becomes 300 × 300.
        int min = width < height ? width : height;
        setMeasuredDimension(min, min);
    }

    /**
     * 设置角度
     */
    public void setPercent(int percent) {
        // postInvalidate may be called from any thread; the next onDraw reads the new value.
        this.percent = percent;
        postInvalidate();
    }
}
