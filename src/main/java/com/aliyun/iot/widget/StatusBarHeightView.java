/*
 * Reads the system status bar height once at construction and, according to the use_type
 * attribute, either measures itself exactly that tall (0, the default) or keeps normal layout with
 * its top padding set to that height (1).
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.component.base.R;

public class StatusBarHeightView extends LinearLayout {
  private int statusBarHeight; // 状态栏的高度

  private int type;

  public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(@Nullable AttributeSet attrs) {
    // The platform dimen is looked up by name; if it is not found, resId is 0 and the height stays
    // 0.
    int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    int format = Build.VERSION.SDK_INT;
    // Below API 19 the height is forced to 0, so type 0 measures zero tall and type 1 adds no
    // padding.
    if (format >= 19) {
      if (resId > 0) {
        this.statusBarHeight = getResources().getDimensionPixelSize(resId);
      }
    } else {
      statusBarHeight = 0;
    }

    if (attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
      type = typedArray.getInt(R.styleable.StatusBarHeightView_use_type, 0);
      typedArray.recycle();
    }

    if (type == 1) {
      // Only the top padding is replaced; left, right and bottom keep their existing values.
      setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width follows the parent's spec, but height ignores the spec and is always the status bar
    // height.
    if (type == 0) {
      int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
      setMeasuredDimension(width, statusBarHeight);// 设置高度为状态栏高度
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
