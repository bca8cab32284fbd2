/*
 * Gives the generic paged list response a concrete HomeModel type. The third constructor takes any
 * BaseListDataResponse and passes its total, page size, page number and data to the parent's
 * four-argument constructor.
 */
package com.aliyun.iot.modules.api.home.response;

import com.aliyun.iot.modules.api.BaseListDataResponse;
import com.aliyun.iot.modules.api.model.HomeModel;

import java.util.List;

public class HomeListQueryResponse extends BaseListDataResponse<HomeModel> {

    public HomeListQueryResponse() {}

    public HomeListQueryResponse(int total, int pageSize, int pageNo, List data) {
        super(total, pageSize, pageNo, data);
    }

    public HomeListQueryResponse(BaseListDataResponse response) {
        super(response.getTotal(), response.getPageSize(), response.getPageNo(), response.getData());
    }
}
