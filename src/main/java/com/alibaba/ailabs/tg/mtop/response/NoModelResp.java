/*
 * Mtop output type whose payload is a BaseDataBean, kept in a private field and returned by the
 * overridden getData.
 */
package com.alibaba.ailabs.tg.mtop.response;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import mtopsdk.mtop.domain.BaseOutDo;

public class NoModelResp extends BaseOutDo {
    private BaseDataBean data;

    @Override
    public BaseDataBean getData() {
        return data;
    }

    public void setData(BaseDataBean data) {
        this.data = data;
    }
}
