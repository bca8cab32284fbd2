package com.prilatia.smart.service.android.mtop

import mtopsdk.mtop.domain.MtopResponse

/**
 * Wraps a failed MtopResponse, and its message is the response's retMsg.
 */
class MtopResponseException(val mtopResponse: MtopResponse): Exception() {
    override val message: String?
        get() = mtopResponse.retMsg
}
