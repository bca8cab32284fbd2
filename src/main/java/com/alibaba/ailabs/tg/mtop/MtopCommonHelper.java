/*
 * Configures the Mtop instance and sends asynchronous mtop requests. initMtop must run first: it
 * sets the app key index, app version and ttid, maps the app environment onto the SDK's, and
 * stores the Mtop that addApiNameChecker later reads. asyncRequestApi runs the global
 * before-processors and builds an HTTPS MtopBusiness with the chosen method and an optional scm
 * query parameter. It then routes results through MtopCommonListener, with the caller's listener
 * held by a weak proxy. The deprecated asyncComRequest skips processors and hands back the data
 * JSON as a string, posting each outcome through MainTaskHandler.
 */
package com.alibaba.ailabs.tg.mtop;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;
import com.alibaba.ailabs.tg.thread.MainTaskHandler;
import com.alibaba.ailabs.tg.utils.AppUtils;
import com.alibaba.ailabs.tg.utils.LogUtils;
import com.alibaba.ailabs.tg.utils.ObjectOutputFormatUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import org.json.JSONObject;

/**
 *
 * 提供与Mtop相关的通用功能:
 *
 */
public class MtopCommonHelper {

    /**
     * Set only by initMtop. addApiNameChecker dereferences it, so that method needs initMtop to
     * have run.
     */
    public Mtop mtop;

    /**
     * 是否已经添加filter
     */
    public AtomicBoolean mIsAddFilter = new AtomicBoolean(false);

    /**
     * 必要的通用参数
     */
    public RequireCommonParams mRequireCommonParams;

    public RequireCommonParams getRequireCommonParams() {
        return mRequireCommonParams;
    }

    public void setRequireCommonParams(RequireCommonParams requireCommonParams) {
        this.mRequireCommonParams = requireCommonParams;
    }

    public void initMtop(Context context, IAppInfo.EnvMode env) {
        MtopSetting.setAppKeyIndex(0, 1);
        MtopSetting.setAppVersion(AppUtils.getAppVersionName(context.getApplicationContext()));
        mtop = Mtop.instance(context.getApplicationContext());

        // The ttid is copied only when the SDK config exists; otherwise the step is skipped.
        if (mtop.getMtopConfig() != null) {
            mtop.getMtopConfig().ttid = AbsApplication.getAppInfo().getTtid();
        }

        // DAILY maps to the SDK's TEST mode. Any other value, including TEST, PREPARE or null,
        // selects the SDK's PREPARE mode.
        if (env == IAppInfo.EnvMode.ONLINE) {
            mtop.switchEnvMode(EnvModeEnum.ONLINE);
        } else if (env == IAppInfo.EnvMode.DAILY) {
            mtop.switchEnvMode(EnvModeEnum.TEST);
        } else {
            mtop.switchEnvMode(EnvModeEnum.PREPARE);
        }
    }

    public final void addApiNameChecker() {
        MtopConfig mtopConfig = mtop.getMtopConfig();
        if (mtopConfig == null || mtopConfig.filterManager == null) {
            LogUtils.e("MtopConfig or filterManager is null");
            return;
        }

        // compareAndSet flips the flag only for the first caller, so repeated or concurrent calls
        // add the filter once per helper. The early return above leaves the flag false, so a later
        // call can still add it.
        if (mIsAddFilter.compareAndSet(false, true)) {
            mtopConfig.filterManager.addBefore(new CheckRequestApiName());
        }
    }

    /**
     * 便捷方法, 以GET方式发起请求.
     *
     * @return MtopBusiness 每次调用此方法都会返回新的对象实例,若要终止该次请求, 请调用该实例的
     * {@link MtopBusiness#cancelRequest()}. 若请求被拦截器拦截, 则返回null.
     * @param request   请求的数据,需要实现{@link IMTOPDataObject}
     * @param outClass  MTOP返回的BaseOutDo派生类. 该类型需要创建{@link Class}对象
     * @param listener  回调,请求的生命周期里的每个状态会回调该方法.
     * @param actionFlag 请求时自定义的标志，区分回调的方法
     */
    public MtopBusiness asyncRequestApi(@NonNull IMTOPDataObject request,
                                        @NonNull Class<?> outClass,
                                        OnResponseListener listener,
                                        int actionFlag) {
        // This overload always sends "GET".
        return asyncRequestApi(request, outClass, "GET", listener, actionFlag);
    }

    /**
     * @param request   请求的数据,需要实现{@link IMTOPDataObject}
     * @param outClass  MTOP返回的BaseOutDo派生类. 该类型需要创建{@link Class}对象
     * @param method   请求类型,有GET或者POST两种
     * @param listener  回调,请求的生命周期里的每个状态会回调该方法.
     * @param actionFlag 请求时自定义的标志，区分回调的方法
     * @return MtopBusiness 每次调用此方法都会返回新的对象实例,若要终止该次请求, 请调用该实例的
     * {@link MtopBusiness#cancelRequest()}. 若请求被拦截器拦截, 则返回null.
     * @note 异常说明: 当{@code request} or {@code outClass} 为空,会抛出异常,同时crash
     */
    public MtopBusiness asyncRequestApi(@NonNull IMTOPDataObject request,
                                        @NonNull Class<?> outClass,
                                        @NonNull String method,
                                        OnResponseListener listener, int actionFlag) {
        // Nulls are checked at runtime despite @NonNull. The listener may be null; then no proxy
        // is made and neither the after-processors nor any callback run for the response.
        if (request == null || outClass == null) {
            LogUtils.e("[asyncRequestApi] request or outClass or listener is null, throw Exception !!!");
            throw new IllegalArgumentException("request or outClass or listener can not be null !!!");
        }

        // Formatting the request is skipped when logging is off, avoiding its cost.
        if (LogUtils.isEnable()) {
            LogUtils.i("[Async Request] " + ObjectOutputFormatUtils.getString(request, request.getClass()));
        }

        // The proxy holds the listener weakly, so a listener that is garbage-collected before the
        // response arrives receives nothing.
        OnResponseListenerProxy proxy = (listener != null) ? new OnResponseListenerProxy(listener) : null;

        // A before-processor returning false cancels the request before it is built, and null is
        // returned instead of an MtopBusiness.
        if (!MtopProcessorManager.getInstance().handleBeforeRequestProcessors(request, outClass, proxy, actionFlag)) {
            return null;
        }

        MtopBusiness mtopBusiness = MtopBusiness.build(request, AbsApplication.getAppInfo().getTtid());

        mtopBusiness.protocol(ProtocolEnum.HTTPSECURE);


        // The comparison is case-sensitive, so "post" is sent as GET here, unlike asyncComRequest.
        if ("POST".equals(method)) {
            mtopBusiness.reqMethod(MethodEnum.POST);
        } else {
            mtopBusiness.reqMethod(MethodEnum.GET);
        }

        IAppInfo.EnvMode envMode = AbsApplication.getAppInfo().getEnv();
        if (envMode != null && !TextUtils.isEmpty(envMode.getScm())) {
            mtopBusiness.addHttpQueryParameter("tb_eagleeyex_scm_project", envMode.getScm());
        }

        // The listener is registered before startRequest. actionFlag goes to the SDK with outClass
        // so the callbacks can tell requests apart.
        mtopBusiness.registerListener(new MtopCommonListener(request, outClass, proxy));
        mtopBusiness.startRequest(actionFlag, outClass);
        return mtopBusiness;
    }

    /**
     * 以{@link MtopRequest}发起通用请求, 成功时以json字符串回调结果
     *
     * @param mtopRequest 请求
     * @param method      请求类型, post(不区分大小写)或者其他(按GET处理)
     * @param listener    回调
     */
    @Deprecated
    public void asyncComRequest(MtopRequest mtopRequest,
                                String method,
                                OnComResponseListener listener) {

        RemoteBusiness remoteBusiness = RemoteBusiness.build(mtopRequest, AbsApplication.getAppInfo().getTtid());

        remoteBusiness.protocol(ProtocolEnum.HTTPSECURE);

        if ("post".equalsIgnoreCase(method)) {
            remoteBusiness.reqMethod(MethodEnum.POST);
        } else {
            remoteBusiness.reqMethod(MethodEnum.GET);
        }
        // The listener is held strongly and called without a null check in every callback, so it
        // must be non-null.
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, final MtopResponse mtopResponse, Object o) {

                // Each outcome is reposted via MainTaskHandler before the listener is called. A
                // missing response falls back to a fixed message.
                MainTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mtopResponse != null) {
                            listener.onFailure(mtopResponse.getRetMsg());
                        } else {
                            listener.onFailure("unknown system error");
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                MainTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mtopResponse != null) {
                            // A transport success whose API result failed is still reported as a
                            // failure. Success with no data JSON yields "", never null.
                            if (mtopResponse.isApiSuccess()) {
                                JSONObject json = mtopResponse.getDataJsonObject();
                                listener.onSuccess((json == null) ? "" : json.toString());
                            } else {
                                listener.onFailure(mtopResponse.getRetMsg());
                            }
                        } else {
                            listener.onFailure("unknown exception");
                        }
                    }
                });

            }

            @Override
            public void onError(int i, final MtopResponse mtopResponse, Object o) {
                MainTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mtopResponse != null) {
                            listener.onFailure(mtopResponse.getRetMsg());
                        } else {
                            listener.onFailure("unknown error");
                        }
                    }
                });
            }
        });

        remoteBusiness.startRequest();

    }

    /**
     * Supplies the common parameter values for a list of parameter names. The helper only stores
     * the implementation.
     */
    public interface RequireCommonParams {
        /**
         * TG层需要在mtop层添加的通用参数
         * @return HashMap
         */
        Map<String,String> get(List<String> params);
    }

    /**
     * mtop的请求回调.
     */
    public interface OnComResponseListener {
        /**
         * 请求返回失败后回调该方法
         *
         * @param originalErrCode mtop返回的错误信息
         */
        void onFailure(String originalErrCode);

        /**
         * 请求会返回成功后回调该方法
         */
        void onSuccess(String reponse);
    }
}
