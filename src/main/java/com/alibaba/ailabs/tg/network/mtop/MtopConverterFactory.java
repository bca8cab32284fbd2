/*
 * Default response converter, which picks its output by the raw class of the Call's type argument.
 * A BaseOutDo class gets the whole response, and a BaseDataBean class gets its data. For any other
 * class, the data is written to JSON with fastjson and its "model" property is parsed into that
 * class.
 */
package com.alibaba.ailabs.tg.network.mtop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;
import com.alibaba.ailabs.tg.network.Converter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop数据转化器为了兼容新旧类型，过度使用逻辑。
 */
public class MtopConverterFactory extends Converter.Factory {

    @Nullable
    @Override
    public Converter<BaseOutDo, ?> responseConverter(@NonNull Type type) {
        final Class rawClass = Utils.getRawType(type);
        return new Converter<BaseOutDo, Object>() {
            @Nullable
            @Override
            public Object convert(@NonNull BaseOutDo mtopOut) {
                if (BaseOutDo.class.isAssignableFrom(rawClass)) {
                    return mtopOut;
                }
                if (BaseDataBean.class.isAssignableFrom(rawClass)) {
                    return mtopOut.getData();
                }
                Object obj = mtopOut.getData();
                Object model = null;
                if(obj != null) {
                    try {
                        String modelName = "model";
                        String objJson = JSON.toJSONString(obj);
                        JSONObject jsonObject = JSON.parseObject(objJson);
                        model = jsonObject.getObject(modelName,rawClass);
                        // Only an object of exactly rawClass is returned. A subclass, a missing
                        // model or null data all end in null, which MtopCall logs as a possible
                        // parse error.
                        if(model != null && model.getClass() == rawClass) {
                            return model;
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
    }
}
