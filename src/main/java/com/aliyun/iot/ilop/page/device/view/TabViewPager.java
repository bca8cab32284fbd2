/*
 * Extends ViewPager so that swiping is off until setScroll(true). While it is off, both intercept
 * and touch handling return false, leaving the gesture to other views. When it is on but there are
 * no children, both also return false. An IllegalArgumentException from the ViewPager's touch
 * handling is printed and reported as not handled.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabViewPager extends ViewPager {
    public static final String TAG      ="TabViewPager";
    public              boolean isScroll=false;


    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // With isScroll false, the pager never takes over a gesture from its children.
            if(isScroll){
                if (getChildCount() == 0){
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            }else {
                return false;
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Returning false here also means later events of the same gesture are not delivered
            // to this view.
            if(isScroll){
                if (getChildCount() == 0){
                    return false;
                }
                return super.onTouchEvent(ev);
            }else {
                return false;
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }

    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }
}
