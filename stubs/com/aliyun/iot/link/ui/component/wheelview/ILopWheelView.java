// Stand-in for the Link UI kit's ILopWheelView: a vertical picker wheel that shows a list of items,
// the selected one in the middle, and selects another one when dragged.
package com.aliyun.iot.link.ui.component.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ILopWheelView<T> extends View {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T data, int position);

        void onWheelSelecting(T data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;
    private final List<T> mData = new ArrayList<>();
    private final List<WheelLayer> mLayers = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mDrawingRect = new Rect();
    private int mSelectedPosition;
    private boolean mCyclic;
    private float mItemTextSize = DimensionUtil.dip2px(16);
    private float mSelectedItemTextSize = DimensionUtil.dip2px(20);
    private int mItemHeight = DimensionUtil.dip2px(40);
    private float mDownY;
    private int mDownPosition;
    private OnItemSelectedListener<T> mListener;

    public ILopWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        if (mSelectedPosition >= mData.size()) {
            mSelectedPosition = 0;
        }
        invalidate();
    }

    public List<T> getData() {
        return mData;
    }

    private boolean mFroze;

    /** A frozen wheel ignores touches. */
    public void setFroze(boolean froze) {
        mFroze = froze;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setDefault(int position) {
        if (position >= 0 && position < mData.size()) {
            mSelectedPosition = position;
            invalidate();
        }
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public T getSelectedItemData() {
        return mSelectedPosition < mData.size() ? mData.get(mSelectedPosition) : null;
    }

    public void stopScroll() {
        // dragging selects items directly: nothing is in flight
    }

    public void addWheelLayer(WheelLayer layer) {
        mLayers.add(layer);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mListener = listener;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public float getSelectedItemTextSize() {
        return mSelectedItemTextSize;
    }

    public String getItemDisplayText(Object item) {
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private int positionAt(int offset) {
        int position = mSelectedPosition + offset;
        if (mCyclic && !mData.isEmpty()) {
            position = ((position % mData.size()) + mData.size()) % mData.size();
        }
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int position = positionAt(offset);
            if (position < 0 || position >= mData.size()) {
                continue;
            }
            mPaint.setTextSize(offset == 0 ? mSelectedItemTextSize : mItemTextSize);
            mPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + offset * mItemHeight
                    + Math.abs(mPaint.getFontMetrics().ascent + mPaint.getFontMetrics().descent) / 2;
            canvas.drawText(getItemDisplayText(mData.get(position)), getWidth() / 2f, y, mPaint);
        }
        mDrawingRect.set(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2);
        for (WheelLayer layer : mLayers) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            layer.onDraw(this, canvas, layer instanceof WheelMaskLayer ? new Rect(0, 0, getWidth(), getHeight()) : mDrawingRect);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty() || mFroze) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownPosition = mSelectedPosition;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                int moved = Math.round((mDownY - event.getY()) / mItemHeight);
                int position = mDownPosition + moved;
                if (mCyclic) {
                    position = ((position % mData.size()) + mData.size()) % mData.size();
                } else {
                    position = Math.max(0, Math.min(mData.size() - 1, position));
                }
                if (position != mSelectedPosition) {
                    mSelectedPosition = position;
                    if (mListener != null) {
                        mListener.onWheelSelecting(mData.get(position), position);
                    }
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onItemSelected(mData.get(mSelectedPosition), mSelectedPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
