/*
 * A before-filter that rewrites the mtop API name for the current app environment. In TEST it
 * appends .pre1 when the suffix is absent. In PREPARE or ONLINE it strips a trailing .pre1, and
 * throws instead when the app is in debug mode. A null context returns STOP, and every other path
 * returns CONTINUE, so the request goes on.
 */
package com.alibaba.ailabs.tg.mtop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;
import com.alibaba.ailabs.tg.utils.LogUtils;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * <p/>
 * 检查mtop接口名的filter. 测试环境下会自动给mtop接口加上.pre1, 预发及线上环境会自动去掉mtop接口后的.pre1
 * <p/>
 */
public class CheckRequestApiName implements IBeforeFilter {
    public static final String APINAME_PRE1_SUFFIX = ".pre1";

    @Override
    public String doBefore(MtopContext mtopContext) {
        if (mtopContext == null) {
            return "STOP";
        }

        MtopRequest request = mtopContext.mtopRequest;

        String api = request.getApiName();
        if (TextUtils.isEmpty(api)) {
            return "CONTINUE";
        }

        IAppInfo.EnvMode envMode = AbsApplication.getAppInfo().getEnv();


        if (envMode == IAppInfo.EnvMode.TEST) {
            if (!api.endsWith(APINAME_PRE1_SUFFIX)) {
                //重新设置api值
                request.setApiName(api + APINAME_PRE1_SUFFIX);
            }

            LogUtils.i(request.getApiName());
            return "CONTINUE";
        }

        if (envMode == IAppInfo.EnvMode.PREPARE || envMode == IAppInfo.EnvMode.ONLINE) {
            // In debug builds a hard-coded .pre1 is treated as a programming error and thrown. In
            // other builds it is stripped below.
            if (api.endsWith(APINAME_PRE1_SUFFIX) && AbsApplication.isDebug()) {
                throw new RuntimeException("mtop api name should not hard code end with .pre1 " + api);
            }

            // For "mtop.a.b.pre1" (length 13), idx is 8 and the name becomes "mtop.a.b". The idx >
            // 0 test leaves a bare ".pre1" unchanged rather than making it empty.
            int idx = api.length() - APINAME_PRE1_SUFFIX.length();
            if (idx > 0 && api.endsWith(APINAME_PRE1_SUFFIX)) {
                request.setApiName(api.substring(0, idx));
            }

            return "CONTINUE";
        }

        return "CONTINUE";
    }

    @NonNull
    @Override
    public String getName() {
        return "CheckRequestApiName";
    }
}
