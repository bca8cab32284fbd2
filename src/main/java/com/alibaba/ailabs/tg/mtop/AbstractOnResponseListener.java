package com.alibaba.ailabs.tg.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * @note 一般来说不需要使用该类.
 *
 * 请使用OnResponseListener{@link OnResponseListener}.
 *
 * 用户需要的时候，可以使用该类.
 *
 * @note 适合在{@link mtopsdk.mtop.domain.BaseOutDo}之外需要附加参数时使用.
 */
public abstract class AbstractOnResponseListener implements OnResponseListener {

    /**
     * Empty on purpose: the proxy calls this two-argument form first and then the extras form, so
     * subclasses handle results only in the extras overloads.
     */
    @Override
    public void onResponseSuccess(BaseOutDo out, int actionFlag) {

    }

    /**
     * @param extras
     *         extras是附加的参数，按照顺序依次是：
     *         <p>
     *         String traceId
     */
    public abstract void onResponseSuccess(BaseOutDo out, int actionFlag, String... extras);

    /**
     * Empty for the same reason; override the extras overload to receive failures with the trace
     * id.
     */
    @Override
    public void onResponseFailed(int actionFlag, String errorCode, String errorMsg) {

    }

    /**
     * @param extras
     *         extras是附加的参数，按照顺序依次是：
     *         <p>
     *         String traceId
     */
    public abstract void onResponseFailed(int actionFlag, String errorCode, String errorMsg, String... extras);
}
