/*
 * Plots two rolling series of random samples as stroked lines with filled areas beneath them.
 * Fixed pixel coordinates are used, with (XPoint, YPoint) as the bottom-left corner. A background
 * thread started in the constructor adds one value to each list every second and drops the oldest
 * once MaxDataSize is reached. It then posts a message whose handler invalidates the view. The
 * sampler's updates and onDraw both lock the view instance, so a draw never sees a list
 * half-changed. Detaching from the window interrupts the thread, which then exits.
 */
package com.tallevan.TalleVan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.tallevan.TalleVan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScrollLineChartView extends View {

    private int XPoint = 60;
    private int YPoint = 460;
    private int XScale = 50;
    private int YScale = 60;
    private int XLength = 580;
    private int YLength = 440;

    /**
     * 580 / 50 = 11 samples, one for each 50 px step along the X axis.
     */
    private int MaxDataSize = XLength / XScale;
    private List<Integer> dlData = new ArrayList<>();
    private List<Integer> ulData = new ArrayList<>();
    private String[] YLabel;
    /**
     * Feeds both series until the view leaves its window.
     */
    private final Thread mSampler;


    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the view, and
     * invalidate runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0x1234 is the code the sampler sends; any other message is ignored.
            if (msg.what == 0x1234) {
                invalidate();
            }
        }
    };


    public ScrollLineChartView(Context context) {
        this(context, null);
    }

    public ScrollLineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 440 / 60 gives 7 labels, "1M/s" to "7M/s", one per 60 px of the Y axis.
        YLabel = new String[YLength / YScale];
        for (int i = 0; i < YLabel.length; i++) {
            YLabel[i] = (i + 1) + "M/s";
        }
        mSampler = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // An interrupt during sleep ends the loop. If it arrives at another point,
                        // the interrupt flag stays set and the next sleep throws at once.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Locked against onDraw, which reads both lists on the main thread.
                    synchronized (ScrollLineChartView.this) {
                        // Removing before adding keeps each list at no more than 11 values, with
                        // the newest last.
                        if (dlData.size() >= MaxDataSize) {
                            dlData.remove(0);
                        }
                        if (ulData.size() >= MaxDataSize) {
                            ulData.remove(0);
                        }
                        // Download values fall in 1..4 and upload values in 1..3, so the highest
                        // point is 4 × 60 = 240 px above the baseline.
                        dlData.add(new Random().nextInt(4) + 1);
                        ulData.add(new Random().nextInt(3) + 1);
                    }
                    // Sent after the lock is released; the handler turns it into invalidate on its
                    // own thread.
                    handler.sendEmptyMessage(0x1234);

                }
            }
        });
        mSampler.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSampler.interrupt();
    }

    /**
     * Uses the same instance lock as the sampler, so neither list can change during a draw.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint downLinePaint = new Paint();
        downLinePaint.setStyle(Paint.Style.STROKE);
        downLinePaint.setAntiAlias(true);
        downLinePaint.setColor(getResources().getColor(R.color.chart_down_line));
        downLinePaint.setStrokeWidth(5);
        Paint downBlockPaint = new Paint();
        downBlockPaint.setColor(getResources().getColor(R.color.chart_down_block));
        downBlockPaint.setStyle(Paint.Style.FILL);
        // A path needs at least two samples; with fewer, this series is skipped.
        if (dlData.size() > 1) {
            Path downLinePath = new Path();
            Path downBlock = new Path();
            downLinePath.moveTo(XPoint, YPoint - dlData.get(0) * YScale);
            downBlock.moveTo(XPoint, YPoint);
            for (int i = 0; i < dlData.size(); i++) {
                //XPoint ， YPoint 是左下角的坐标
                downLinePath.lineTo(XPoint + XScale * i, YPoint - dlData.get(i) * YScale);
                downBlock.lineTo(XPoint + XScale * i, YPoint - dlData.get(i) * YScale);
            }
            // Dropping back to the baseline under the last sample lets the fill close along the X
            // axis to the starting corner.
            downBlock.lineTo(XPoint + (dlData.size() - 1) * XScale, YPoint);
            canvas.drawPath(downLinePath, downLinePaint);
            canvas.drawPath(downBlock, downBlockPaint);
        }
        Paint upLinePaint = new Paint();
        upLinePaint.setStyle(Paint.Style.STROKE);
        upLinePaint.setAntiAlias(true);
        upLinePaint.setColor(getResources().getColor(R.color.chart_up_line));
        upLinePaint.setStrokeWidth(5);
        Paint upBlockPaint = new Paint();
        upBlockPaint.setAntiAlias(true);
        upBlockPaint.setColor(getResources().getColor(R.color.chart_up_block));
        upBlockPaint.setStyle(Paint.Style.FILL);
        // The upload series is drawn second, so its area covers the download area where they
        // overlap.
        if (ulData.size() > 1) {
            Path upLinePath = new Path();
            Path upBlock = new Path();
            upLinePath.moveTo(XPoint, YPoint - ulData.get(0) * YScale);
            upBlock.moveTo(XPoint, YPoint);
            for (int i = 0; i < ulData.size(); i++) {
                //XPoint ， YPoint 是左下角的坐标
                upLinePath.lineTo(XPoint + XScale * i, YPoint - ulData.get(i) * YScale);
                upBlock.lineTo(XPoint + XScale * i, YPoint - ulData.get(i) * YScale);
            }
            upBlock.lineTo(XPoint + (ulData.size() - 1) * XScale, YPoint);
            canvas.drawPath(upLinePath, upLinePaint);
            canvas.drawPath(upBlock, upBlockPaint);
        }
    }
}
