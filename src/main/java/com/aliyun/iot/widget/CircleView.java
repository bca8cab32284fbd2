/*
 * Draws a round button that plays a one-shot completion animation. When idle it shows a grey ring
 * and, for playType 1, a play icon. execute() sweeps a progress arc clockwise from the top, then
 * fades in a tick and wipes it in from left to right over a filled background. The animators write
 * progress and checkProgress through their setters, and each write triggers a redraw in which
 * onDraw picks a branch from isPlay, progress and checkProgress. Half a second after the animation
 * ends, a Timer clears isPlay and the optional AnimateCallback gets onStop on the UI thread.
 */
package com.aliyun.iot.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.ilop.component.base.R;

import java.util.Timer;
import java.util.TimerTask;

public class CircleView extends View {
    /**
     * ObjectAnimator resolves these property names to setProgress and setCheckProgress, so
     * renaming either setter breaks the animation.
     */
    public static final String PROGRESS_PROPERTY = "progress";
    public static final String CHECK_PROPERTY = "checkProgress";
    /**
     * The arc is drawn only while progress is above 0 and below 360; reaching 360 hands drawing
     * over to the tick branch.
     */
    private static final float DISAPPEAR_TIME = 360; //消失时间，当progress小于此时间并且大于0就开始消失
    private int circleBgColor = 0x00000000;
    private int circleBgCheckColor = 0x00000000;
    private int roundColor = 0xFFCCCCCC;//默认灰色
    /**
     * Without attributes this stays 0, which is fully transparent; when inflated from XML it
     * defaults to #0079FF.
     */
    private int roundProgressColor;
    /**
     * The default here is 1 px; initView uses 1 dp when attributes are given but omit this one.
     */
    private float roundWidth = 1; //环宽
    public float progress = 0;    //当前进度 0-360
    public float checkProgress = 0; // 当前对勾进度 0 - 1
    public boolean isPlay = false; //是否可以显示
    private Paint roundPaint;
    private Paint roundProgressPaint;
    private Paint circleBgPaint;
    private Paint circleBgCheckPaint;
    private Paint bitmapPaint;
    private RectF oval;       //圆环
    public Bitmap mBitmap;
    private Bitmap playBitmap;
    public int playType;      //1, 初始显示播放按钮
    /**
     * Both animation and timer are replaced on each execute(); a new Timer is created each time
     * because a cancelled Timer cannot schedule again.
     */
    public AnimatorSet animation;
    public Timer timer;
    /**
     * execute() gives 70% of this time to the arc and 30% to the tick, that is 840 ms and 360 ms.
     */
    private long animationTime = 1200;
    /**
     * Delay after the animation ends before the view returns to idle and onStop fires.
     */
    private long stopTime = 500;
    public AnimateCallback callback;

    /**
     * Chains through the other constructors, and each of them also calls initView, so initView
     * runs three times here and twice from the two-argument constructor; the paints from the last
     * run are kept.
     */
    public CircleView(Context context) {
        this(context, null);
        initView(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read only when an AttributeSet is present; otherwise the field defaults
        // stay.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
            //取得相关自定参数
            circleBgCheckColor = typedArray.getColor(R.styleable.CircleView_circleViewBgCheckColor, circleBgCheckColor);
            playType = typedArray.getInteger(R.styleable.CircleView_circleViewPlayType, 1);
            roundProgressColor = typedArray.getColor(R.styleable.CircleView_circleViewProgresscColor, Color.parseColor("#0079FF"));
            roundColor = typedArray.getColor(R.styleable.CircleView_circleViewStrokeColor, 0xFFCCCCCC);
            circleBgColor = typedArray.getColor(R.styleable.CircleView_circleViewBgColor, 0x00000000);
            roundWidth = typedArray.getDimension(R.styleable.CircleView_circleViewRoundWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics()));
        }
        initPaint();
    }

    private void initPaint() {
        roundPaint = new Paint();
        roundProgressPaint = new Paint();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        oval = new RectF();
        // Both bitmaps are decoded on each initView call and reused on every draw.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ilop_scene_main_circleview_tick);
        playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.component_scene_play_ico);

        //圆环
        roundPaint.setColor(roundColor);
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setStrokeWidth(roundWidth);
        roundPaint.setAntiAlias(true); //消除锯齿
        roundPaint.setStrokeCap(Paint.Cap.ROUND); //设置圆角线头
        //进度圆环
        roundProgressPaint.setColor(roundProgressColor);
        roundProgressPaint.setStyle(Paint.Style.STROKE);
        roundProgressPaint.setStrokeWidth(roundWidth);
        roundProgressPaint.setAntiAlias(true); //消除锯齿
        roundProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // 圆背景
        circleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleBgPaint.setColor(circleBgColor);
        circleBgPaint.setAntiAlias(true); //消除锯齿
        circleBgPaint.setStyle(Paint.Style.FILL);
        // 对勾状态的圆背景
        circleBgCheckPaint = new Paint(circleBgPaint);
        circleBgCheckPaint.setColor(circleBgCheckColor);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);
        // Forces a square from the smaller side; for example, 200 wide by 150 high becomes 150 by
        // 150.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private int measure(int pixs) {
        int mode = MeasureSpec.getMode(pixs);
        int value = MeasureSpec.getSize(pixs);
        int r = 0;
        // Only UNSPECIFIED falls back to 48 dp; EXACTLY and AT_MOST both take the given size.
        if (mode == MeasureSpec.UNSPECIFIED) {
            r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        } else {
            r = value;
        }
        return r;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The width is halved as an int before widening to float, so a 101 px view has centre 50.
        float centre = getMeasuredWidth() / 2; //获取圆心的x坐标
        // Insetting by half the stroke keeps the ring inside the view; for example, centre 50 and
        // roundWidth 4 give radius 48, so the stroke spans 46 to 50.
        float radius = centre - roundWidth / 2;//背景园半径
        float paddRadius = centre - roundWidth / 2 ;// 圆背景半径
        // 设置外接圆大小，这个矩形一定是个正方形
        oval.set(centre - paddRadius, centre - paddRadius,
                 centre + paddRadius, centre + paddRadius);
        if (isPlay) {
            //背景
            canvas.drawCircle(centre, centre, paddRadius, circleBgPaint);
        } else {
            //背景圆环
            canvas.drawCircle(centre, centre, radius, roundPaint);
        }
        // Drawing while idle zeroes both progress values, so values set while isPlay is false
        // never show.
        if (!isPlay) { //已经重置的状态
            progress = 0;
            checkProgress = 0;
            if (playType == 1) {
                bitmapPaint.setAlpha(0xFF);
                // The play icon box is 30% of the view width; for example, a 100 px view gets a 30
                // px square.
                float radius1 = 0.6f * centre / 2;
                RectF ovalPlay = new RectF(centre - radius1, centre - radius1,
                                           centre + radius1, centre + radius1);
                canvas.drawBitmap(playBitmap, null, ovalPlay, bitmapPaint);
            }
        }
        if (progress < DISAPPEAR_TIME && progress > 0) {
            // A start angle of -90 puts the arc's origin at 12 o'clock, and progress is the
            // clockwise sweep in degrees.
            canvas.drawArc(oval, -90, progress, false, roundProgressPaint);
        } else if (checkProgress > 0 && checkProgress <= 1 && isPlay) {
            progress = 0;
            canvas.drawCircle(centre, centre, paddRadius, circleBgCheckPaint);

            // A full ring sits under the tick to mark completion.
            canvas.drawArc(oval, -90, 360, false, roundProgressPaint);

            // 对勾按 checkProgress 淡入并从左向右展开
            bitmapPaint.setAlpha((int) (0xFF * checkProgress));
            // The tick box is half the view width; for example, a 100 px view gets a 50 px square.
            float radius1 = 1 * centre / 2;
            RectF ovalCheck = new RectF(centre - radius1, centre - radius1,
                                        centre + radius1, centre + radius1);
            float left = centre - radius1;
            float top = centre - radius1;
            float right = ovalCheck.right;
            float bottom = ovalCheck.bottom;
            // The clip width grows with checkProgress; for example, at 0.5 with a 50 px box only
            // the left 25 px show, and the alpha above is 127.
            canvas.clipRect(left, top, (right - left) * checkProgress + left, bottom);
            // Adds anti-aliasing and bitmap filtering to every paint on this canvas, so the scaled
            // tick draws smoothly.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(mBitmap, null, ovalCheck, bitmapPaint);
        }
    }

    /**
     * 获取当前进度
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Each set triggers a redraw, which is what makes the animator frames visible.
        this.progress = progress;
        invalidate();
    }


    public void setCheckProgress(float progress) {
        this.checkProgress = progress;
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling the animation first matters. A cancelled animator also reports
        // onAnimationEnd, which schedules a new Timer, and the timer.cancel() that follows then
        // stops that one as well.
        if (animation != null && animation.isRunning()) {
            animation.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Resets to idle, so a reattached view shows the ring and play icon again.
        progress = 0;
        checkProgress = 0;
        isPlay = false;
        postInvalidate();
        super.onDetachedFromWindow();
    }

    public void execute() {
        // Uses the same cancel order as on detach, so a restart does not leave an old Timer that
        // would clear isPlay partway through the new animation.
        if (animation != null && animation.isRunning()) {
            animation.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        final long ms = animationTime;
        animation = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, 0.0f, 360f);
        animator1.setDuration((long) (ms * 0.7));
        // Starting at 0.1 means the first tick frame already passes onDraw's checkProgress > 0
        // test.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, CHECK_PROPERTY, 0.1f, 1.0f);
        animator2.setDuration((long) (ms * 0.3));
        animation.playSequentially(animator1, animator2);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isPlay turns true before the first frame, so onDraw stops resetting progress.
                isPlay = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Timer runs its task on its own background thread, hence postInvalidate and the
                // hop to the UI thread for onStop.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isPlay = false;
                        postInvalidate();
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onStop();
                                }
                            }
                        });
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
        animation.start();

    }

    public void setCallback(AnimateCallback callback) {
        this.callback = callback;
    }

    public interface AnimateCallback {
        void onStop();
    }

}
