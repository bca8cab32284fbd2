/*
 * Declares the single factory method that atmosphere condition views implement to build their
 * input view.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere.view;

import android.content.Context;
import android.view.View;

/**
 * @description 大气质量类型对应的view创建 接口
 */
public interface AtmosphereQualityView {
    View createView(Context context);
}
