/*
 * Builds, entirely in code, a vertical block with a 56dp header row above a RecyclerView list. The
 * header holds a one-line bold title, an optional 6dp icon right after it, and a 44dp wide
 * tappable area with a 24dp add icon. The title text, colour, icon and add-area id come from XML
 * attributes. After construction, callers supply the adapter, the title and the two click
 * listeners through the setters, which act on the views created in initView.
 */
package com.aliyun.iot.ilop.page.scene.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.scene.R;

/**
 * 主要用于创建场景时 选择设备控制及情景控制
 */
public class CreateSceneLinearLayout extends LinearLayout {

    /**
     * Without attributes these keep their Java defaults: no title text, colour 0, icon id 0, and 0
     * for the add-button value.
     */
    public int titleIconID;
    public String titleName;
    public int titleColor;
    public boolean titleIconVisibility = true;
    public int addBtnID;

    /**
     * Kept so that getAdapter returns whatever was last passed to setAdapter; it is not read back
     * from the RecyclerView.
     */
    public RecyclerView.Adapter adapter;

    /**
     * Every instance gives its title TextView this same fixed id.
     */
    public static final int TITLE_TV_ID = 1114369;

    public TextView titleTV;
    public AppCompatImageView titleIconIV;
    public RelativeLayout titileAddRootView;
    public RecyclerView recyclerView;
    public AppCompatImageView titleAddIconIV;
    public LinearLayout headRootView;

    public CreateSceneLinearLayout(Context context) {
        super(context);

        initView(context,null);
    }

    public CreateSceneLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context,attrs);
    }

    public CreateSceneLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        setOrientation(VERTICAL);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);//使RecyclerView不会抢夺焦点


        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CreateSceneLinearLayout);
            titleName = typedArray.getString(R.styleable.CreateSceneLinearLayout_topTitleName);
            titleColor = typedArray.getColor(R.styleable.CreateSceneLinearLayout_topTitleColor, Color.parseColor("#333333"));
            // Falls back to the built-in title icon drawable when titleIconID is not set.
            titleIconID = typedArray.getResourceId(R.styleable.CreateSceneLinearLayout_titleIconID, R.drawable.scene_create_scene_linear_layout_title_icon);
            titleIconVisibility = typedArray.getBoolean(R.styleable.CreateSceneLinearLayout_titleIconVisibility,true);
            addBtnID = typedArray.getInteger(R.styleable.CreateSceneLinearLayout_addBtnID,0);

        }




        //head
        headRootView = new LinearLayout(context);
        // 56dp is converted to pixels with the current display density; for example, it is 168 px
        // at density 3.
        final LayoutParams headLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        headRootView.setLayoutParams(headLayoutParams);





        LinearLayout titleLinearLayout = new LinearLayout(context);
        // Width 0 with weight 1 lets the title area take all header width left after the fixed
        // 44dp add area and its margin.
        LayoutParams titleLinearLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLinearLayoutParams.weight = 1;
        titleLinearLayout.setLayoutParams(titleLinearLayoutParams);



        FrameLayout titleFrameLayout = new FrameLayout(context);
        LayoutParams titleFrameLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleFrameLayout.setLayoutParams(titleFrameLayoutParams);


        titleTV = new TextView(context);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//bold
        titleTV.setTextColor(titleColor);
        titleTV.setText(titleName);
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        titleTV.setMaxLines(1);

        FrameLayout.LayoutParams titleTVLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // The frame wraps its content, so the 11dp right margin on the title leaves room for the
        // 6dp icon pinned to the frame's right edge, just after the text. Without the icon, only
        // the 16dp start margin is kept.
        if( titleIconVisibility == true){
            titleTVLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()),0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics()),0);//左上右下

        }else{
            titleTVLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()),0,
                    0 ,0);
        }

        titleTV.setGravity(Gravity.CENTER_VERTICAL);
        titleTV.setId(TITLE_TV_ID);
        titleFrameLayout.addView(titleTV,titleTVLayoutParams);



        //最右边的小圆点
        if(titleIconVisibility == true){
            titleIconIV = new AppCompatImageView(context);
            titleIconIV.setImageResource(titleIconID);
            FrameLayout.LayoutParams titleIconIVLayoutParams = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
            titleIconIVLayoutParams.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
            titleFrameLayout.addView(titleIconIV,titleIconIVLayoutParams);

        }



        titleLinearLayout.addView(titleFrameLayout);


        headRootView.addView(titleLinearLayout);







        titileAddRootView = new RelativeLayout(context);
        // Only the value 1 selects auto_image_id1 for the add area; any other value, including the
        // default 0, selects auto_image_id2.
        if(addBtnID == 1){
            titileAddRootView.setId(R.id.auto_image_id1);
        }else{
            titileAddRootView.setId(R.id.auto_image_id2);
        }

        LayoutParams imaeLayoutParms = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.MATCH_PARENT);

        // The 12dp end margin keeps the add area off the header's right edge. The icon is
        // right-aligned inside the 44dp area, so the touch area extends to its left.
        imaeLayoutParms.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));


        titleAddIconIV = new AppCompatImageView(context);
        titleAddIconIV.setImageResource(R.drawable.add_circle);
        // Tinting needs API 21, so on older versions the add icon keeps its own colours. The tint
        // colour is resolved through the application instance's resources, not this view's
        // context.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            titleAddIconIV.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }


        RelativeLayout.LayoutParams titleAddIconIVLayoutParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        titleAddIconIVLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleAddIconIVLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titileAddRootView.addView(titleAddIconIV,titleAddIconIVLayoutParams);


        headRootView.addView(titileAddRootView,imaeLayoutParms);

        addView(headRootView);






        //recyclrview
        recyclerView = new RecyclerView(context);
        // RelativeLayout params are used because the list is placed inside the RelativeLayout
        // wrapper built below.
        RelativeLayout.LayoutParams recyclerViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setWillNotDraw(true);
        recyclerView.setLayoutParams(recyclerViewLayoutParams);
        // With nested scrolling off, the list does not take part in nested scrolling with a
        // parent, and it is laid out vertically by its LinearLayoutManager.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager( new LinearLayoutManager(context) );

        RelativeLayout recyclerViewRootLayout = new RelativeLayout(context);
        recyclerViewRootLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerViewRootLayout.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);//recyclerViewRootLayout先于子View获取焦点
        recyclerViewRootLayout.addView(recyclerView);

        addView(recyclerViewRootLayout);


    }

    public RecyclerView.Adapter getAdapter(){
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Every constructor creates recyclerView before this can be called, so the adapter is applied
     * to the list at once.
     */
    public void setAdapter(RecyclerView.Adapter adapter){
        this.adapter = adapter;

        if(recyclerView != null){
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The listener goes on the whole 44dp add area, not just the 24dp icon, so a tap anywhere in
     * that area triggers it.
     */
    public void setAddBtnOnClickListener(OnClickListener onClickListener){
        if(titileAddRootView != null){
            titileAddRootView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Replaces the title from attributes; the text is still held to one line and cut with a
     * trailing ellipsis.
     */
    public void setTitle(String title){
        this.titleName = title;

        if(titleTV != null){
            titleTV.setText(titleName);
        }
    }

    /**
     * Only the title text view gets this listener; the icon and the rest of the header do not.
     */
    public void setTitleOnClickListener(OnClickListener onClickListener){
        if(titleTV != null){
            titleTV.setOnClickListener(onClickListener);
        }
    }



}
