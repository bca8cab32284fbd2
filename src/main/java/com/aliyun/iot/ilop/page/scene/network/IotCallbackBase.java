/*
 * Base for the scene network callbacks: holds an optional Context and gives a default failure path
 * that prints the stack trace and, when a Context is present, shows a centered toast. Subclasses
 * supply onResponse and the callback interface's onSuccess and onFail.
 */
package com.aliyun.iot.ilop.page.scene.network;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkToast;

import java.io.IOException;

public abstract class IotCallbackBase<T> implements IIntelligenceCallback {
    public Context mContext;

    public IotCallbackBase(@Nullable Context context) {
        mContext = context;
    }

    /**
     * 请求失败处理
     *
     * @param e
     */
    public void onFailureOverrideThis(Exception e) {
        e.printStackTrace();
        if (mContext != null) {
            toastError(e);
        }
    }

    /**
     * 请求成功
     *
     * @param response 返回数据
     */
    abstract public void onResponse(T response);

    /**
     * An IOException shows the generic network-error string; any other exception shows its
     * localized message.
     */
    public void toastError(Exception e) {
        if (e instanceof IOException) {
            LinkToast.makeText(mContext, mContext.getString(R.string.component_network_error)).setGravity(Gravity.CENTER).show();
        } else {
            LinkToast.makeText(mContext, e.getLocalizedMessage()).setGravity(Gravity.CENTER).show();
        }
    }
}
