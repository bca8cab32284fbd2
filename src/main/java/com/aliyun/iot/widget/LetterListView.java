/*
 * Draws a vertical strip of index letters spaced evenly down the view's height, and turns a finger
 * pressed or dragged along it into the letter under that point. setSortLetter supplies the array b
 * that both onDraw and dispatchTouchEvent read. dispatchTouchEvent stores the touched index in
 * choose, reports the letter to the registered listener and redraws, then clears choose when the
 * finger lifts. A static helper also sorts DeviceData items by their sortLetters and drops items
 * the sort treats as equal.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.ilop.component.base.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LetterListView extends View {

    public OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public String[] b;

    /**
     * Index of the highlighted letter in b; -1 means none, which is also the value set when the
     * finger lifts.
     */
    public int choose = -1;

    public Paint paint = new Paint();

    public boolean showBkg = false;
    /**
     * Holds a colour resource id, not a colour value: onDraw resolves it through
     * getResources().getColor on every draw, so setTextColor must also be given a resource id.
     */
    private int textcolor = R.color.color_white;

    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置 字母 的颜色
     */
    public void setTextColor(int color){
        textcolor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no letters nothing is drawn, and this check also guards the division by b.length
        // below.
        if (b != null && b.length > 0) {
            int height = getHeight();// 获取对应高度
            int width = getWidth(); // 获取对应宽度
            // Integer division: a 260 px view with 26 letters gives 10 px slots, and any remainder
            // is left blank at the bottom.
            int singleHeight = height / b.length;// 获取每一个字母的高度

            for (int i = 0; i < b.length; i++) {
                // Paint is reset after each letter, so colour, typeface and size are set again on
                // every iteration.
                paint.setColor(getResources().getColor(textcolor));
                paint.setTypeface(Typeface.DEFAULT_BOLD);// 字体样式
                paint.setAntiAlias(true);// 抗锯齿
                if (i == choose) {// 选中的状态
                    paint.setColor(getResources().getColor(textcolor));
                    paint.setFakeBoldText(true);// 字符加黑加粗
                }
                paint.setTextSize(dip2px(getContext(), 11));// 字体大小
                // 获取文字的x,y坐标
                float xPos = width / 2 - paint.measureText(b[i]) / 2;// 字符串的长度
                // The baseline sits at the bottom of the letter's slot: with 10 px slots, letter 0
                // is drawn at y=10 and letter 3 at y=40.
                float yPos = singleHeight * i + singleHeight;
                // The letter I, in either case, is shifted right by its measured width divided by
                // 2.5, on top of the centring.
                if ("I".equalsIgnoreCase(b[i])) {
                    float measureText = paint.measureText(b[i]);
                    canvas.drawText(b[i], xPos + (measureText / 2.5f), yPos, paint);
                    paint.reset();// 重置画笔
                } else {
                    canvas.drawText(b[i], xPos, yPos, paint);
                    paint.reset();// 重置画笔
                }
            }
        }
    }

    public static int px2dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 33 px at density 2
        // gives 16.5 + 0.5 = 17.
        return (int) (px / scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (b != null && b.length > 0) {
            final int action = event.getAction();
            final float y = event.getY();// 点击y坐标
            final int oldChoose = choose;
            final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
            // Maps the touch's y to a slot by its share of the height: with height 260, 26 letters
            // and y = 35, c = 3.5, truncated to 3, which is b[3]. Touches above or below the view
            // give a c outside 0 to length-1, and the range checks ignore them.
            final int c = (int) (y / getHeight() * b.length);// 点击y坐标所占总高度的比例*b数组的长度就等于点击b中的个数.

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    showBkg = true;
                    // The listener is told only when the slot changes, so holding still on one
                    // letter fires once; without a listener, choose is not updated either.
                    if (oldChoose != c && listener != null) {
                        if (c >= 0 && c < b.length) {
                            listener.onTouchingLetterChanged(b[c]);
                            choose = c;
                            invalidate();
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (oldChoose != c && listener != null) {
                        if (c >= 0 && c < b.length) {
                            listener.onTouchingLetterChanged(b[c]);
                            choose = c;
                            invalidate();
                        }
                    }

                    break;
                // Lifting the finger clears the highlight without notifying the listener.
                case MotionEvent.ACTION_UP:
                    showBkg = false;
                    choose = -1;
                    invalidate();
                    break;
            }
        } else {
            return super.dispatchTouchEvent(event);
        }

        // Returning true claims the whole gesture whenever letters are set, so later MOVE and UP
        // events keep arriving here; any other action also ends here and is consumed.
        return true;
    }
    /**
     * 重写这个事件拦截
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Stores the given array itself, then requests a new layout and a redraw so the strip shows
     * the new letters.
     */
    public void setSortLetter(String[] mSectionLettersTest) {
        this.b = mSectionLettersTest;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Sorts by sortLetters and removes items the comparator sees as equal, keeping whichever came
     * first in userList, since a TreeSet ignores an add that matches an existing element. "#"
     * sorts before every other value and "@" after it. Comparing two "@" items, or two "#" items,
     * never returns 0, so each of those is kept, while two items with "B" collapse to one.
     */
    public static ArrayList<DeviceData> removeDuplicateUser(List<DeviceData> userList) {
        Set<DeviceData> set = new TreeSet<DeviceData>(new Comparator<DeviceData>() {
            @Override
            public int compare(DeviceData o1, DeviceData o2) {
                //字符串,则按照asicc码升序排列
                if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
                    return 1;
                } else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
                    return -1;
                } else {
                    // String compareTo orders by UTF-16 code, so uppercase letters come before
                    // lowercase.
                    return o1.sortLetters.compareTo(o2.sortLetters);
                }
            }
        });
        set.addAll(userList);
        return new ArrayList<DeviceData>(set);
    }
}
