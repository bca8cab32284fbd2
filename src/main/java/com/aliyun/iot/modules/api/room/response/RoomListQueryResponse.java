/*
 * Wraps a paged list of RoomModel entries and mirrors the base class's data list into the public
 * items field. Both constructors and setData point items at the same list object they pass to the
 * base class.
 */
package com.aliyun.iot.modules.api.room.response;

import com.aliyun.iot.modules.api.BaseListDataResponse;
import com.aliyun.iot.modules.api.model.RoomModel;

import java.util.List;

public class RoomListQueryResponse extends BaseListDataResponse<RoomModel> {

    public List<RoomModel> items;

    public RoomListQueryResponse(){}

    public RoomListQueryResponse(int total, int pageSize, int pageNo, List data) {
        super(total, pageSize, pageNo, data);
        setItems(data);
    }

    /**
     * Copies the total, page size, page number and list reference from any paged response; the raw
     * type means the element type is not checked at compile time.
     */
    public RoomListQueryResponse(BaseListDataResponse response){
        super(response.getTotal(), response.getPageSize(), response.getPageNo(), response.getData());
        setItems(response.getData());
    }

    public List<RoomModel> getItems() {
        return items;
    }

    /**
     * Overridden so that items keeps pointing at whatever list is passed here.
     */
    @Override
    public void setData(List<RoomModel> data) {
        super.setData(data);
        setItems(data);
    }

    public void setItems(List<RoomModel> items) {
        this.items = items;
    }
}
