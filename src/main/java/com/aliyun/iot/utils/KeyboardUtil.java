/*
 * Static helpers that show, hide or probe the soft keyboard for a given view through the
 * InputMethodManager.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘辅助类
 */

public class KeyboardUtil {
    /**
     * 显示键盘
     * @param view
     * @param context
     */
    public static void showInput(View view, Context context){
        // Focus is taken first so the view is the one the keyboard types into.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 收起键盘
     * @param context
     * @param view
     */
    public static void hideInput(Context context , View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view hides nothing; the manager is still fetched.
        if(view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 如果收起键盘成功,就弹出
     * @param context
     * @param et
     * @return
     */
    public static boolean isSHowKeyboard( Context context,final View et) {
        // Stays false when either argument is null.
        boolean isHideKeyboard = false;

        //获取输入管理器
        if (et != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // True only if this call actually hid a visible keyboard; it is then shown again, so
            // the visible state ends as it started and the return value tells whether the keyboard
            // was up.
            isHideKeyboard = imm.hideSoftInputFromWindow(et.getWindowToken(),  0);
            if (isHideKeyboard) {
                imm.showSoftInput(et, 0);
            }
        }
        return isHideKeyboard;
    }
}
