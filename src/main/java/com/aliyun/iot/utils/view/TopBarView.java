/*
 * A vertical top bar that inflates its layout into itself and binds the back, title, description,
 * right-text and right-image views into public fields. Only the attribute-set constructor inflates
 * and binds; after the one-argument constructor every view field stays null. setTopBar wires the
 * back button's fade and back navigation, then sizes and fills the title and description. The
 * other setters pass text, images, visibility and listeners straight to one child view each.
 */
package com.aliyun.iot.utils.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.aliyun.iot.ilop.component.R;

import java.util.regex.Pattern;

public class TopBarView extends LinearLayout {


    /**
     * Touch and click listeners go on this view, while the fade animation runs on backImgView.
     */
    public View ivBack;
    public ImageView backImgView;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvRight;
    public RelativeLayout ivRight;
    public ImageView ivRightImage;
    public View.OnClickListener mListener;

    /**
     * Leaves all view fields null, so every setter except setTitle would throw after this
     * constructor.
     */
    public TopBarView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
    }

    public TopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
        LayoutInflater.from(
                context)
                .inflate(
                        R.layout.ilop_component_topbar,
                        this);

        ivBack = findViewById(
                R.id.iv_back);
        tvTitle = findViewById(
                R.id.tv_title);
        tvDesc = findViewById(
                R.id.tv_desc);
        backImgView = findViewById(
                R.id.backImgView);
        tvRight = findViewById(
                R.id.tv_right);
        ivRight = findViewById(
                R.id.iv_right);
        ivRightImage = findViewById(
                R.id.rightImgView);
        // Runs after super has applied the XML attributes, so it replaces any id given there.
        this.setId(
                R.id.top_bar);
    }

    public TextView getDescV() {
        return tvDesc;
    }

    public void setBackVisibility(int visibility) {
        ivBack.setVisibility(visibility);
    }

    public void setRightClickListener(View.OnClickListener l) {
        tvRight.setOnClickListener(l);
    }

    public void setRightImage(int id) {
        ivRightImage.setImageResource(id);
    }

    public void setRightImageClickListener(View.OnClickListener l) {
        ivRight.setOnClickListener(l);
    }

    public void setRightImageVisibility(int visibility) {
        ivRight.setVisibility(visibility);
    }

    public void setRightText(int id) {
        tvRight.setText(id);
    }

    public void setRightTextVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    public void setTitle(String title) {
        // Guards the case where the one-argument constructor left the field null.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setTopBar(final Activity activity, String title, String desc) {
        ivBack.setOnTouchListener(
                new View.OnTouchListener() {

                    @SuppressLint("NewApi")

                    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)

                    @Override // android.view.View.OnTouchListener
                    public boolean onTouch(View v, MotionEvent event) {
                        int aciton = event.getAction();
                        // Action 0 is ACTION_DOWN, which dims the arrow to 0.4; ACTION_UP (1) or
                        // ACTION_CANCEL (3) restores it to 1.0, so a cancelled press does not stay
                        // dimmed.
                        if (aciton != 0) {
                            if ((aciton == 1 || aciton == 3) && backImgView.getAlpha() != 1.0f) {
                                backImgView.animate().
                                        alpha(1.0f).
                                        setDuration(250).
                                        start();
                            }
                        } else if (backImgView.getAlpha() != 0.4f) {
                            backImgView.animate().
                                    alpha(0.4f).
                                    setDuration(300).
                                    start();
                        }
                        // Returning false leaves the event unconsumed, so the click listener below
                        // still fires.
                        return false;
                    }
                });

        ivBack.setOnClickListener(
                new OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(
                            View v) {
                        // Uses the activity captured at setup, so the bar must not outlive it.
                        activity.onBackPressed();
                    }
                });

        // An empty or null title makes isContainChinese throw; the catch skips resizing and keeps
        // the current size. For example, "Home" gets 24sp and a title with one CJK character gets
        // 28sp.
        try {
            if (isContainChinese(
                    title)) {
                tvTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, 28);
            } else {
                tvTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null or empty becomes "", clearing any earlier text.
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvDesc.setText(TextUtils.isEmpty(desc) ? "" : desc);
    }

    private boolean isContainChinese(String str) throws Exception {
        if (!TextUtils.isEmpty(str)) {
            // One character class: the CJK ideograph range, the listed full-width punctuation, and
            // the literal characters it contains.
            String regEx = "[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]";
            // find() succeeds on any single matching character anywhere in the string.
            if (Pattern.compile(regEx).matcher(str).find()) {
                return true;
            }
            return false;
        }
        throw new Exception("str context is empty!");
    }

    /**
     * Unlike setTitle, this has no null check on the view.
     */
    public void setTvDesc(final String desc) {
        tvDesc.setText(TextUtils.isEmpty(desc) ? "" : desc);
    }


}
