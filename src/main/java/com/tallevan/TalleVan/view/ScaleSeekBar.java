/*
 * Draws a stepped progress bar over a horizontal row of child views. Each child gets an
 * equal-width column, and a 50 px band above the children holds one round marker centred on each
 * column. A grey track joins the column centres. onMeasure works out the column width, which
 * onLayout and dispatchDraw both reuse. onLayout places the children and the track ends, and
 * setProgress picks how many markers and how much of the track are highlighted.
 */
package com.tallevan.TalleVan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.util.LogUtil;

public class ScaleSeekBar extends LinearLayout {
    private final static String TAG =ScaleSeekBar.class.getSimpleName();

    private Paint mPaint;
    private int idx;
    private int downX=0;
    private int downY=0;
    private int upX=0;
    private int upY=0;
    /**
     * Width of one column, set in onMeasure as total width / child count.
     */
    private int unitWidth;
    private float startX;
    private Bitmap spot;
    private Bitmap spot_on;
    private Paint mTextPaint;
    private Paint buttonPaint;

    public ScaleSeekBar(Context context){
        this(context,null);
    }

    public ScaleSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScaleSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint.setColor(0xFFB5B5B4);
        buttonPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaint.setAntiAlias(true);
        initBitmap();
    }

    /**
     * Leaves mPaint at stroke width 6; the progress line in dispatchDraw relies on this because it
     * changes only the colour.
     */
    private void drawBg(Canvas canvas){
        mPaint.setColor(getResources().getColor(R.color.divide_line_gray));
        mPaint.setStrokeWidth(6);
        canvas.drawLine(upX,upY,downX,downY,mPaint);
    }

    /**
     * Builds the two 50×50 markers once. spot is a filled grey disc of radius 20. spot_on is a
     * white disc of radius 15 inside a 10 px ring drawn on the 5..45 box. mPaint ends in STROKE
     * style, which the track lines keep.
     */
    private void initBitmap(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.divide_line_gray));
        spot = Bitmap.createBitmap(50,50, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(spot);
        canvas.drawCircle(25,25,20,mPaint);
        spot_on=Bitmap.createBitmap(50,50,Bitmap.Config.ARGB_8888);
        canvas.setBitmap(spot_on);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(25,25,15,mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(getResources().getColor(R.color.mesh_main_text_color));
        RectF rectF=new RectF();
        rectF.set(5,5,45,45);
        canvas.drawArc(rectF,0,360,true,mPaint);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the children paint on top of the track and the
        // markers.
        drawBg(canvas);
        mPaint.setColor(getResources().getColor(R.color.mesh_main_deep_orange));
        // The highlighted line starts at the first column centre and spans idx columns. With width
        // 400, four children (unitWidth 100) and idx 2, it ends at 50 + 200 = 250, the centre of
        // child 2.
        canvas.drawLine(upX,upY,upX+unitWidth*idx,downY,mPaint);
        for (int i=0;i<getChildCount();i++){
            View view=getChildAt(i);
            // Markers up to and including idx get the highlighted bitmap; subtracting 25 centres
            // each 50 px bitmap on its column.
            if (i<=idx){
                canvas.drawBitmap(spot_on, view.getLeft()+view.getWidth()/2-25, 0, mPaint);
            }else {
                canvas.drawBitmap(spot, view.getLeft()+view.getWidth()/2-25, 0, mPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil.d(TAG,"width:"+getWidth());
        LogUtil.d(TAG,"height:"+getHeight());
        // A y of 25 is the middle of the 50 px marker band; the right end stops 5 px short of the
        // last column centre.
        upX=unitWidth/2;
        upY=25;
        downX=getWidth()-unitWidth/2-5;
        downY=upY;
        startX=(getWidth()-50)/Math.max(getChildCount()-1,1);
        for (int i=0;i<getChildCount();i++){
            View child=getChildAt(i);
            LogUtil.d(TAG,"child width:"+child.getWidth());
            LogUtil.d(TAG,"child height:"+child.getHeight());
            // Each child goes at the left of its own column, just below the marker band, replacing
            // LinearLayout's own placement.
            child.layout(unitWidth*i,50,unitWidth*i+child.getWidth(),child.getHeight()+50);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width=MeasureSpec.getSize(widthMeasureSpec);
        int childCount=getChildCount();
        // Math.max avoids dividing by zero when there are no children.
        unitWidth=width/Math.max(childCount,1);
        int maxHeight=0;
        for (int i=0;i<childCount;i++){
            View childView=getChildAt(i);
            childView.measure(MeasureSpec.makeMeasureSpec(unitWidth,MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST));
            maxHeight=Math.max(maxHeight,childView.getMeasuredHeight());
        }
        // The height adds the 50 px marker band to the tallest child.
        setMeasuredDimension(widthMeasureSpec,MeasureSpec.makeMeasureSpec(maxHeight+50,MeasureSpec.EXACTLY));
    }

    public void setProgress(int idx){
        // Clamps to the range of child indices; with no children the upper clamp stores -1, so no
        // marker is highlighted.
        if(idx < 0){
            this.idx = 0;
        }else if(idx >= getChildCount()){
            this.idx = getChildCount()-1;
        }else
            this.idx = idx;
        invalidate();
    }
}
