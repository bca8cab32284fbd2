/*
 * Draws a square circular indicator that moves through four drawing states kept in
 * animationStatus: idle, a spinning gradient ring, a tick revealed left to right, and a closing
 * fade. execute starts an endlessly repeating rotation and records its start time.
 * sceneExecutionSuccess and stop wait until at least one full turn of doCircleTime has passed,
 * using one-shot Timers whose tasks hop back to the UI thread. After the tick, another timer waits
 * stopTime and runs endAnimation, whose alpha animator ends in stopImp; stopImp resets all state,
 * cancels every timer and fires the callback once. ObjectAnimator reaches setRotate,
 * setCheckProgress and setAlpha by property name, so those setters must keep their names.
 */
package com.aliyun.iot.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.ilop.component.base.R;
import com.aliyun.iot.utils.BitmapUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 场景执行时的view
 *
 */
public class SceneExecutionView extends View {

  /**
   * ObjectAnimator resolves this name to setCheckProgress by reflection, so renaming that setter
   * breaks the tick animation.
   */
  private static final String CHECK_PROPERTY = "checkProgress";

  /**
   * Resolved to setRotate by reflection, in the same way as CHECK_PROPERTY.
   */
  private static final String ROTATE_ATTRIBUTES = "rotate";

  /**
   * Ring angle in degrees, 0 to 360, used only while animationStatus is 1.
   */
  private float rotate = 0;
  /**
   * Fraction of the tick that is revealed, also used as its alpha; the check animator drives it
   * from 0.1 to 1.
   */
  private float checkProgress = 0;

  private int playType = 1; //执行播放类型 1显示播放图标 默认是1

  private int circleBgColor = 0;
  /**
   * Wall-clock ms at which the rotation started; -1 makes sceneExecutionSuccess and stop skip
   * their wait-for-a-full-turn branches.
   */
  private long starCircleTime = -1;

  private long doCircleTime = 1000;  //旋转一个圈的时间
  private long checkTime = 400;
  private long stopTime = 500;

  private int sweepGradientStartColor = 0x79FF;
  private int sweepGradientEndColor = 0xFF0079FF;

  private ObjectAnimator progressAnimation;
  private ObjectAnimator checkAnimator;
  private ObjectAnimator endAnimator;

  /**
   * A non-null value means a delayed success is pending and blocks a second success call from
   * scheduling again.
   */
  private Timer executionSuccessTimer;

  /**
   * Makes execute ignore repeated calls; only stopImp clears it.
   */
  private boolean isRuning = false;
  private int roundColor = 0XFFCCCCCC;
  private int animationStatus = 0;//0 未执行，1  环形动画 2 对勾动画  3 消失动画

  private float roundWidth = 1.0f;
  private float stillRoundWidth = 1.0f;
  private Paint stillRoundPaint;
  private Paint circleBgPaint;

  private RectF oval;

  private Paint bitmapPaint;

  /**
   * onStop receives the flag given to stopImp: false when the end fade completes, true on detach,
   * and the caller's own value through stopNow.
   */
  public interface AnimateCallback {
    void onStop(boolean androidAnimation);
  }

  public Bitmap mBitmap;
  private Bitmap playBitmap;              //执行时播放图标

  private SweepGradient sweepGradient;
  private Paint sweepGradientPaint;

  public AnimateCallback callback;

  public void setRotate(float rotate) {
    this.rotate = rotate;
    // postInvalidate may be called from any thread, unlike invalidate.
    postInvalidate();
  }

  public void setCheckProgress(float checkprogress) {
    this.checkProgress = checkprogress;
    postInvalidate();
  }

  public boolean isRuning() {
    return isRuning;
  }

  public void setRuning(boolean isRuning) {
    this.isRuning = isRuning;
  }

  public SceneExecutionView(Context context) {
    this(context, null);
    initView(context, null);
  }

  public SceneExecutionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    initView(context, attrs);
  }

  public SceneExecutionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs);
    initView(context, attrs);
  }

  private Timer timer;
  private Timer stopTimer;

  /**
   * When attrs is null the field defaults stay: playType 1 and both stroke widths 1px rather than
   * the 2dp and 1dp attribute defaults.
   */
  private void initView(Context context, AttributeSet attrs) {
    isRuning = false;
    if (null != attrs) {
      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SceneExecutionView);
      this.playType = a.getInt(R.styleable.SceneExecutionView_sceneExecutionViewPlayType, 1);
      // The fallback is converted to pixels, e.g. 2dp becomes 6px at a density of 3.
      this.roundWidth = a.getDimension(R.styleable.SceneExecutionView_sceneExecutionViewRoundWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
      this.stillRoundWidth = a.getDimension(R.styleable.SceneExecutionView_sceneExecutionViewStillRoundWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
      this.circleBgColor = a.getColor(R.styleable.SceneExecutionView_sceneExecutionViewBgColor, 0xFFFFFFFF);
      this.roundColor = a.getColor(R.styleable.SceneExecutionView_sceneExecutionViewProgresscColor, 0XFFCCCCCC);
    }
    // This runs after the attributes are read because initPanits copies roundWidth,
    // stillRoundWidth and the colors into the paints.
    initBitmap();
    initPanits();
  }

  private void initBitmap() {
    mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ilop_scene_main_circleview_tick);
    mBitmap = BitmapUtil.tintBitmap(mBitmap, getResources().getColor(R.color.color_custom_action));
    // The play icon is loaded only for playType 1, the only type whose drawing uses it.
    if (1 == playType) {        //等于1才需要播放播放的图片
      playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.component_scene_play_ico);
    }
  }

  private void initPanits() {
    // Clearing the alpha byte gives a fully transparent copy of the action color, e.g. 0xFF1E88E5
    // becomes 0x001E88E5, so the sweep fades from invisible to opaque and draws a tail.
    sweepGradientStartColor = (getResources().getColor(R.color.color_custom_action)) & 0xFFFFFF;
    sweepGradientEndColor = getResources().getColor(R.color.color_custom_action);

    sweepGradientPaint = new Paint();
    sweepGradientPaint.setAntiAlias(true);
    sweepGradientPaint.setStyle(Paint.Style.STROKE);
    sweepGradientPaint.setStrokeWidth(roundWidth);
    sweepGradientPaint.setStrokeCap(Paint.Cap.ROUND);

    circleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circleBgPaint.setColor(circleBgColor);
    circleBgPaint.setAntiAlias(true);
    circleBgPaint.setStyle(Paint.Style.FILL);

    stillRoundPaint = new Paint();
    stillRoundPaint.setColor(roundColor);
    stillRoundPaint.setStyle(Paint.Style.STROKE);
    stillRoundPaint.setStrokeWidth(stillRoundWidth);
    stillRoundPaint.setAntiAlias(true);
    stillRoundPaint.setStrokeCap(Paint.Cap.ROUND);

    bitmapPaint = new Paint();
    bitmapPaint.setAntiAlias(true);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // onMeasure keeps the view square, so cx serves as both center coordinates; the integer
    // division truncates, e.g. width 97 gives 48.
    float cx = getMeasuredWidth() / 2;
    // Insetting by half the stroke keeps the stroke inside the bounds: width 96 and stroke 3 give
    // 48 - 1.5 = 46.5.
    float radius = cx - stillRoundWidth / 2;
    float bgCicleRadius = cx - roundWidth / 2;
    switch (animationStatus) {
      case 0:
        if (1 == playType) {
          canvas.drawCircle(cx, cx, radius, stillRoundPaint);
          bitmapPaint.setAlpha(255);
          // The icon box is cx * 0.6 wide: with cx 48 it spans 33.6 to 62.4.
          float svgLeft = cx - cx * 0.6f / 2;
          float svgRight = cx + cx * 0.6f / 2;
          RectF r = new RectF(svgLeft, svgLeft, svgRight, svgRight);
          // The bitmap is null again after onDetachedFromWindow recycled it, so it is reloaded
          // before drawing.
          if (null == playBitmap) {
            initBitmap();
          }
          canvas.drawBitmap(playBitmap, null, r, bitmapPaint);
        }
        break;
      case 1:
        canvas.drawCircle(cx, cx, bgCicleRadius, circleBgPaint);
        // The oval is built once from the first frame's size and then reused.
        if (null == oval) {
          oval = new RectF();
          oval.set(cx - bgCicleRadius, cx - bgCicleRadius, cx + bgCicleRadius,
              cx + bgCicleRadius);
        }

        // drawArc angles start at three o'clock, so the extra -90 puts the gradient's start at
        // twelve o'clock when rotate is 0.
        canvas.rotate(rotate - 90.0f, cx, cx);

        if (sweepGradient == null) {
          sweepGradient = new SweepGradient(bgCicleRadius, bgCicleRadius, sweepGradientStartColor, sweepGradientEndColor);
          sweepGradientPaint.setShader(sweepGradient);
        }
        canvas.drawArc(oval, 0f, 360f, false, sweepGradientPaint);
        canvas.save();
        canvas.restore();
        break;
      case 2:
        canvas.drawCircle(cx, cx, bgCicleRadius, circleBgPaint);
        float alphaProgress = checkProgress;
        bitmapPaint.setAlpha((int) (alphaProgress * 255));
        // The tick box is cx * 1.33 wide: with cx 48 it spans 16.08 to 79.92.
        float frameLeft = cx - cx * 1.33f / 2;
        float frameRight = cx + cx * 1.33f / 2;
        RectF frame = new RectF(frameLeft, frameLeft, frameRight, frameRight);

        // Only the left part of the box is drawn: checkProgress 0.5 gives a clip right edge of
        // 16.08 + 31.92 = 48.
        canvas.clipRect(frameLeft, frameLeft, (frameRight - frameLeft) * checkProgress + frameLeft, frameRight);
        // Turns on anti-aliasing and bitmap filtering for the scaled tick.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (null == mBitmap) {
          initBitmap();
        }
        canvas.drawBitmap(mBitmap, null, frame, bitmapPaint);
        break;

      // The view's own alpha is being animated here: type 1 redraws the idle look while fading in,
      // type 2 draws only the background disc while fading out, and other types draw nothing.
      case 3:
        if (1 == playType) {
          canvas.drawCircle(cx, cx, radius, stillRoundPaint);
          bitmapPaint.setAlpha(255);
          float svgLeft = cx - cx * 0.6f / 2;
          float svgRight = cx + cx * 0.6f / 2;
          RectF r = new RectF(svgLeft, svgLeft, svgRight, svgRight);
          if (null == playBitmap) {
            initBitmap();
          }
          canvas.drawBitmap(playBitmap, null, r, bitmapPaint);
        } else if (2 == playType) {
          canvas.drawCircle(cx, cx, bgCicleRadius, circleBgPaint);
        }
        break;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // UNSPECIFIED measures as 48dp and other modes take the spec size; the smaller of the two
    // makes the view square.
    int widthSize = measure(widthMeasureSpec);
    int heightSize = measure(heightMeasureSpec);
    int size = Math.min(widthSize, heightSize);
    setMeasuredDimension(size, size);
  }

  private int measure(int measureSpec) {
    int result = 0;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.UNSPECIFIED) {
      result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
    } else {
      result = specSize;
    }
    return result;
  }

  /**
   * Starts the spinning ring: each turn lasts doCircleTime, repeats until cancelled and is drawn
   * in state 1.
   */
  public void execute() {
    if (isRuning) {
      return;
    }
    isRuning = true;
    if (progressAnimation != null && progressAnimation.isRunning()) {
      progressAnimation.cancel();
      rotate = 0;
    }
    if (timer != null) {
      timer.cancel();
    }
    if (executionSuccessTimer != null) {
      executionSuccessTimer.cancel();
      executionSuccessTimer = null;
    }
    if (timer != null) {
      timer.cancel();
    }
    // Cancels leftover tick or fade animators so they cannot overwrite state 1.
    stopAllAnimation();
    progressAnimation = ObjectAnimator.ofFloat(this, ROTATE_ATTRIBUTES, new float[]{0, 360});
    progressAnimation.setDuration(doCircleTime);
    progressAnimation.setInterpolator(new LinearInterpolator());
    progressAnimation.setRepeatCount(ValueAnimator.INFINITE);
    this.animationStatus = 1;
    progressAnimation.start();
    starCircleTime = new Date().getTime();
  }

  private void executeSuccessAnimation() {
    if (progressAnimation != null && progressAnimation.isRunning()) {
      progressAnimation.cancel();
      // With the start time reset, a later stop skips its wait branches and can only take the
      // state-2 branch.
      starCircleTime = -1;
    }

    if (checkAnimator != null && checkAnimator.isRunning()) {
      checkAnimator.cancel();
      checkProgress = 0;
    }

    // The tick starts at 0.1, so part of it shows from the first frame.
    checkAnimator = ObjectAnimator.ofFloat(this, CHECK_PROPERTY, new float[]{0.1f, 1.0f});
    checkAnimator.setDuration(checkTime);
    animationStatus = 2;
    checkAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // stop reads this timer to learn whether the fade is already queued, and stopImp cancels
        // it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            // Cleared before posting, so stop no longer sees a pending fade once this has fired.
            timer = null;
            // endAnimation starts an animator, so it is posted to the UI thread instead of running
            // on the Timer thread.
            ThreadTools.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                endAnimation();
              }
            });
            postInvalidate();
          }
        }, stopTime);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    checkAnimator.start();
  }

  /**
   * Cancels without resetting rotate or checkProgress; only endAnimator is also dropped here.
   */
  private void stopAllAnimation() {
    if (checkAnimator != null && checkAnimator.isRunning()) {
      checkAnimator.cancel();
    }
    if (progressAnimation != null && progressAnimation.isRunning()) {
      progressAnimation.cancel();
    }
    if (endAnimator != null && endAnimator.isRunning()) {
      endAnimator.cancel();
      endAnimator = null;
    }
  }

  /**
   * Acts only after execute has created the rotation and no delayed stop is pending; if neither
   * time branch applies, the call is dropped.
   */
  public void sceneExecutionSuccess() {
    if ((progressAnimation != null && stopTimer == null)) {
      if (starCircleTime != -1 && (new Date().getTime() - starCircleTime >= doCircleTime) && executionSuccessTimer == null) {//如果一圈已经转完
        executeSuccessAnimation();
      } else if (starCircleTime != -1 && executionSuccessTimer == null) {    //否则如果开始转圈时间不为空,则等这一圈转完
        // Remaining part of the first turn: with doCircleTime 1000 and success reported 300 ms
        // after start, the tick waits 700 ms.
        long delaytime = doCircleTime - (new Date().getTime() - starCircleTime);
        executionSuccessTimer = new Timer();
        executionSuccessTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            ThreadTools.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Cleared on the UI thread just before the tick starts, which lets a later success
                // call schedule again.
                executionSuccessTimer = null;
                executeSuccessAnimation();
              }
            });
          }
        }, delaytime);
      }
    }
  }

  /**
   * Runs the closing fade (state 3) and, when it ends, the full reset in stopImp.
   */
  private void endAnimation() {
    if (progressAnimation != null && progressAnimation.isRunning()) {
      progressAnimation.cancel();
      progressAnimation = null;
    }
    if (checkAnimator != null && checkAnimator.isRunning()) {
      checkAnimator.cancel();
      checkProgress = 0;
    }
    if (endAnimator != null) {
      endAnimator.cancel();
    }

    if (1 == playType) {
      // playType 1 fades back in from 0 to show the idle play icon; other types fade out from 1.
      endAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0F, 1.0F});    //要显示播放图标,所以淡入
    } else {
      endAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0F, 0.0F});
    }
    endAnimator.setDuration(endTime);
    animationStatus = 3;

    endAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // A natural end reports false to the callback.
        stopImp(false);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    endAnimator.start();
  }

  private long endTime = 800;       //结束动画所花的时间

  /**
   * Requests a graceful stop: pending success work is dropped and the fade starts once the first
   * turn is complete.
   */
  public void stop() {
    // Nothing has been started since the last reset.
    if (progressAnimation == null) {
      return;
    }
    if (executionSuccessTimer != null) {
      executionSuccessTimer.cancel();
      executionSuccessTimer = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (checkAnimator != null && checkAnimator.isRunning()) {
      checkAnimator.cancel();
      checkAnimator = null;
    }

    if ((starCircleTime != -1 && (new Date().getTime() - starCircleTime >= doCircleTime) && stopTimer == null)) {//如果一圈已经转完
      endAnimation();
    } else if (starCircleTime != -1 && stopTimer == null) {
      // Same remaining-turn delay as in sceneExecutionSuccess, e.g. 1000 - 300 = 700 ms.
      long delaytime = doCircleTime - (new Date().getTime() - starCircleTime);
      stopTimer = new Timer();
      stopTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              stopTimer = null;
              endAnimation();
            }
          });
        }
      }, delaytime);
    } else if (animationStatus == 2 && timer == null && stopTimer == null) {
      // The rotation was already replaced by the tick and no fade is queued, so the fade starts
      // right away.
      endAnimation();
    }
  }

  /**
   * Skips the waits and the fade and resets at once.
   */
  public void stopNow(boolean androidAnimation) {
    stopImp(androidAnimation);
  }

  private void stopImp(boolean androidAnimation) {
    isRuning = false;
    checkProgress = 0;
    rotate = 0;
    starCircleTime = -1;
    stopAllAnimation();
    if (executionSuccessTimer != null) {
      executionSuccessTimer.cancel();
      executionSuccessTimer = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (stopTimer != null) {
      stopTimer.cancel();
      stopTimer = null;
    }
    animationStatus = 0;
    // Undoes the fade so the next idle drawing is fully opaque.
    setAlpha(1.0F);
    progressAnimation = null;
    checkAnimator = null;
    // The callback is one-shot: it is cleared after firing and must be set again before the next
    // run.
    if (null != callback) {
      callback.onStop(androidAnimation);
      callback = null;
    }
  }

  @Override
  public void onDetachedFromWindow() {
    // Passes true so the callback can tell a detach from a completed fade.
    stopNow(true);
    checkAnimator = null;
    progressAnimation = null;
    // Recycled bitmaps are nulled so that onDraw reloads them through initBitmap if the view is
    // shown again.
    if (null != mBitmap) {
      if (!mBitmap.isRecycled()) {
        mBitmap.recycle();
        mBitmap = null;
      }
    }
    if (null != playBitmap) {
      if (!playBitmap.isRecycled()) {
        playBitmap.recycle();
        playBitmap = null;
      }
    }
    callback = null;
    super.onDetachedFromWindow();
  }

  @Override
  public void setAlpha(float alpha) {
    super.setAlpha(alpha);
    postInvalidate();
  }

  public void setCallback(AnimateCallback callback) {
    this.callback = callback;
  }
}
