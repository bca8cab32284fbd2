/*
 * Holds one page of products from a control-group query: the overall count, the page number and
 * the entries, each with a plain getter and setter that read or write the public field directly.
 */
package com.aliyun.iot.modules.api.controlgroup.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;
import com.aliyun.iot.modules.api.model.ProductInfoModel;

import java.util.List;

/**
 * 控制组
 */
public class ControlGroupPKListQueryResponse extends BaseApiResponse {
    public int total;
    public int pageNo;

    /**
     * fastjson fills this list from the JSON key "data", so renaming the field does not change the
     * wire format.
     */
    @JSONField(name = "data")
    public List<ProductInfoModel> productInfoModelList;

    public int getPageNo() {
        return pageNo;
    }

    public List<ProductInfoModel> getProductInfoModelList() {
        return productInfoModelList;
    }

    public int getTotal() {
        return total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setProductInfoModelList(List<ProductInfoModel> productInfoModelList) {
        this.productInfoModelList = productInfoModelList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
