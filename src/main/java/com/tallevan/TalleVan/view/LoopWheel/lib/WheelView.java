package com.tallevan.TalleVan.view.LoopWheel.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallevan.TalleVan.view.LoopWheel.adapter.ArrayWheelAdapter;
import com.tallevan.TalleVan.view.LoopWheel.listener.OnItemSelectedListener;

/**
 * A wheel picker: the items stand in a column, the selected one between two divider lines in the
 * middle. Dragging turns the wheel; on release it settles on the nearest item and tells the
 * listener. A cyclic wheel runs round from the last item to the first.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private ArrayWheelAdapter<?> mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private float mLineSpacingMultiplier = 2f;
    private int mCurrentItem;
    private float mOffset;
    private float mLastY;
    private int mDownItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Selects an item without telling the listener; an index outside the items is ignored.
     */
    public void setCurrentItem(int index) {
        if (mAdapter != null && index >= 0 && index < mAdapter.getItemsCount()) {
            mCurrentItem = index;
            mOffset = 0;
            invalidate();
        }
    }

    private float itemHeight() {
        return mTextPaint.getTextSize() * mLineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The item steps items away from the selected one, or -1 past the ends of a wheel that is
     * not cyclic.
     */
    private int itemAt(int steps) {
        int count = mAdapter.getItemsCount();
        int index = mCurrentItem + steps;
        if (mCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mDividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mDividerPaint);
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        for (int step = -VISIBLE_ITEMS / 2 - 1; step <= VISIBLE_ITEMS / 2 + 1; step++) {
            int index = itemAt(step);
            if (index < 0) {
                continue;
            }
            float y = centerY + step * itemHeight + mOffset;
            mTextPaint.setColor(step == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), getWidth() / 2f,
                    y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownItem = mCurrentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                turn(false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset += event.getY() - mLastY;
                turn(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the selection by the whole items dragged; on release settles on the nearest item
     * and tells the listener when it differs from the one selected at the touch down.
     */
    private void turn(boolean settle) {
        float itemHeight = itemHeight();
        int steps = settle ? -Math.round(mOffset / itemHeight) : -(int) (mOffset / itemHeight);
        int target = mCurrentItem + steps;
        int count = mAdapter.getItemsCount();
        target = mCyclic ? ((target % count) + count) % count : Math.max(0, Math.min(count - 1, target));
        mOffset = settle ? 0 : mOffset + steps * itemHeight;
        mCurrentItem = target;
        invalidate();
        if (settle && mListener != null && mDownItem != target) {
            mListener.onItemSelected(target);
        }
    }
}
