/*
 * Shows a full-width popup at the top of the screen that lists homes through
 * UserHomeSelectDialogRevAdapter, with a footer entry for home management. When it is shown, a
 * tinted mask view is added over the activity's content area below the status bar, and the dismiss
 * listener removes that same view; the bg field is the link between the two. A tap on a row or on
 * the footer first dismisses the popup and then forwards to the caller's DialogItemClickCallBack.
 * initView must run after setContentView, because it looks up its children in rootView.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.utils.StatusBarUtil;

import java.util.List;

/**
 * Describe:Home switch PopupView
 */
public class UserHomeSelectPopupWindow extends PopupWindow {

    public DialogItemClickCallBack dialogItemClickCallBack;
    public Context mContext;
    public View rootView;
    public List<HomeData> homeDataList;
    public UserHomeSelectDialogRevAdapter adapter;
    public String checkHomeID;
    public RecyclerView home_select_dialog_rec;
    public View footer_item_view;
    public View bg;

    public UserHomeSelectPopupWindow(Context context, List<HomeData> homeDataList, String checkHomeID, DialogItemClickCallBack dialogItemClickCallBack) {
        super(context);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.device_user_home_select_dialog, null);
        setContentView(rootView);
        this.homeDataList = homeDataList;
        this.checkHomeID = checkHomeID;

        // Focusable and outside-touchable together with a background drawable let an outside tap
        // or the back key close the popup; colour 0 makes that background fully transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.userHomeSeceltDialogAnim);

        this.dialogItemClickCallBack = dialogItemClickCallBack;

        initView();
    }

    private void initView() {
        home_select_dialog_rec = (RecyclerView) rootView.findViewById(R.id.home_select_dialog_rec);
        footer_item_view = rootView.findViewById(R.id.footer_item_view);

        // The adapter gets the same list reference and selected id that were passed to this popup.
        adapter = new UserHomeSelectDialogRevAdapter(homeDataList, checkHomeID);
        home_select_dialog_rec.setLayoutManager(new LinearLayoutManager(mContext));
        home_select_dialog_rec.setAdapter(adapter);
        // The adapter only ever calls homeItemClick, so the goHomeManagerClick body here just
        // closes the popup.
        adapter.setUserHomeSelectDialogItemViewClickCallBack(new DialogItemClickCallBack() {
            @Override
            public void goHomeManagerClick() {
                dismiss();
            }

            @Override
            public void homeItemClick(int position) {
                dismiss();
                if (dialogItemClickCallBack != null) {
                    dialogItemClickCallBack.homeItemClick(position);
                }
            }
        });
        footer_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (dialogItemClickCallBack != null) {
                    dialogItemClickCallBack.goHomeManagerClick();
                }
            }
        });
       // 如果家庭数量大于7
        if(homeDataList.size()>7){
            // With 8 or more homes the list height is fixed at 456dp converted to pixels (1368 px
            // at density 3.0), so the list scrolls instead of growing; with 7 or fewer, the XML
            // height applies.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 456, AApplication.getInstance().getResources().getDisplayMetrics()));
            home_select_dialog_rec.setLayoutParams(params);
        }

        //When the bullet box disappears, remove the bg mask
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // If the context is not an Activity the cast throws, and the exception is only
                // logged.
                try {
                    FrameLayout rootContentView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
                    rootContentView.removeView(bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * PopupWindow DIS LAYOUT
     */
    public void showTabMorePopupWindow(View showView) {
        // The guard stops a second call while the popup is showing from stacking another mask.
        if (!this.isShowing()) {
            // The mask needs the activity's content frame, so with no context or a non-Activity
            // context nothing is shown.
            if (mContext == null || !(mContext instanceof Activity)) {
                return;
            }
            try {
                FrameLayout rootContentView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);//获取Android系统提供的R文件中的ID，名叫content的View
                if (rootContentView == null) {
                    return;
                }
                //Create a View, the width and height of this View is RootContentViewwWidth, RootContentViewHeight
                bg = new View(mContext);
                //Give this View a background color
                bg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.device_color_select_pop_bg));
                FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin equals the status bar height, so the mask leaves the status bar
                // uncovered.
                bgParams.setMargins(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
                bg.setLayoutParams(bgParams);
                bg.setTag("UserHomeSelectPopupWindowBG");
                //As a child View, add it to the RootContentView
                rootContentView.addView(bg);
                // Shown only after the mask is added; Gravity.TOP with zero offsets puts it at the
                // top of the window that holds showView.
                showAtLocation(showView, Gravity.TOP, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Extends the adapter's callback, so one object receives both row taps and the footer tap.
     */
    public interface DialogItemClickCallBack extends UserHomeSelectDialogRevAdapter.UserHomeSelectDialogItemViewClickCallBack {
        /**
         * go home manager
         */
        void goHomeManagerClick();
    }
}
