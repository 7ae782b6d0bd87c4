/*
 * Draws a gray ring as a track, an orange arc over it covering the progress share, and the
 * percentage as text in the middle. setProgress(int) clamps the value and redraws. The timed
 * overload drives that setter from a ValueAnimator, reporting each step to the progress listener
 * and the finish to the end listener. onDraw derives stroke, inset and text size from the view's
 * current width and height.
 */
package com.tallevan.TalleVan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tallevan.TalleVan.R;

/**
 * A ring that fills with the progress (0 to 100) and shows it as a percentage in the middle.
 */
public class CircleProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private ValueAnimator mAnimator;
    private IProgressEndListener mEndListener;
    private IProgressListener mProgressListener;

    public interface IProgressEndListener {
        void onEnd();
    }

    public interface IProgressListener {
        void onUpdate(int progress);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndListener(IProgressEndListener endListener) {
        mEndListener = endListener;
    }

    public void setProgressListener(IProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Clamping keeps the sweep in onDraw within one full ring: 130 becomes 100 and -5 becomes
        // 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Fills the ring again from 0 to progress over duration milliseconds, telling the progress
     * listener each step and the end listener at the end.
     */
    public void setProgress(int progress, long duration) {
        // Stops an earlier run so two animators don't both write mProgress.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(0, progress);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            // Each value passes through the clamping setter, so the listener gets mProgress as
            // drawn, not the raw animated value.
            setProgress((int) animation.getAnimatedValue());
            if (mProgressListener != null) {
                mProgressListener.onUpdate(mProgress);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.onEnd();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a fifteenth of the width, so a view 150 px wide gets a 10 px stroke.
        float stroke = getWidth() / 15f;
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // mPaint is shared by both arcs and the text, so style, width and color are set again
        // before each draw.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(getResources().getColor(R.color.divide_line_gray));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.mesh_main_deep_orange));
        // Starts at -90 degrees (the top) and sweeps clockwise 3.6 degrees per percent: 25 gives
        // 90 degrees, ending at three o'clock.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(getHeight() / 5f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(getResources().getColor(R.color.mesh_main_text_color));
        // The baseline sits a third of the text size below the centre so the digits look
        // vertically centred.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f + mPaint.getTextSize() / 3, mPaint);
    }
}
