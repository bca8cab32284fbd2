package com.aliyun.sdk.lighter.protocol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads an image into the given view and reports the resulting Drawable, or a failure message,
 * through the callback.
 */
public interface IBHAImageLoader {

    /**
     * 加载图片。
     *
     * @param context  上下文
     * @param iconView 显示图片的ImageView
     * @param iconUrl  图片链接信息
     * @param callback 加载结果回调
     */
    void setImageUrl(Context context, ImageView iconView, String iconUrl, IBHADataCallback<Drawable> callback);

}
