package com.aliyun.sdk.lighter.protocol;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * The id overloads take string resource ids and the custom overloads take layout ids. Passing one
 * kind of id where the other is expected selects the wrong resource.
 */
public interface IBHAToastUtils {

    /**
     * 显示短时间的吐司
     *
     * @param id 字符串的资源 id
     */
    void showShort(@StringRes int id);

    /**
     * 显示短时间的吐司
     *
     * @param id   字符串的资源 id
     * @param args 格式化字符串参数
     */
    void showShort(@StringRes int id, Object... args);

    /**
     * 显示短时间的吐司
     *
     * @param text 字符串
     */
    void showShort(@NonNull CharSequence text);

    /**
     * 显示短时间的吐司
     *
     * @param format 格式化字符串
     * @param args   格式化字符串参数
     */
    void showShort(String format, Object... args);

    /**
     * 显示长时间的吐司
     *
     * @param id 字符串的资源 id
     */
    void showLong(@StringRes int id);

    /**
     * 显示长时间的吐司
     *
     * @param id   字符串的资源 id
     * @param args 格式化字符串参数
     */
    void showLong(@StringRes int id, Object... args);

    /**
     * 显示长时间的吐司
     *
     * @param text 字符串
     */
    void showLong(@NonNull CharSequence text);

    /**
     * 显示长时间的吐司
     *
     * @param format 格式化字符串
     * @param args   格式化字符串参数
     */
    void showLong(String format, Object... args);

    /**
     * 显示自定义短时间的吐司
     *
     * @param id 吐司布局 id
     */
    View showCustomShort(@LayoutRes int id);

    /**
     * 显示自定义长时间的吐司
     *
     * @param id 吐司布局 id
     */
    View showCustomLong(@LayoutRes int id);

    /**
     * cancel toast
     */
    void cancel();

    /**
     * The only method that takes an explicit Context; the others rely on whatever context the
     * implementation holds.
     */
    void showToastWithContext(Context context, @NonNull CharSequence text);

    void showShortInCenter(@NonNull CharSequence text);

}
