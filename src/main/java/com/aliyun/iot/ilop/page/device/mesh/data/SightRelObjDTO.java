/*
 * Holds an object relation type string, such as a device display page, and a list of related
 * object strings; the setters store the given references directly.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

import java.util.ArrayList;

public class SightRelObjDTO {
    public String objRelType;//	OBJ关联类型，例如 DEVICE-设备显示界面
    public ArrayList<String> objRelList;//	OBJ显示列表

    public ArrayList<String> getObjRelList() {
        return objRelList;
    }

    public String getObjRelType() {
        return objRelType;
    }

    public void setObjRelList(ArrayList<String> objRelList) {
        this.objRelList = objRelList;
    }

    public void setObjRelType(String objRelType) {
        this.objRelType = objRelType;
    }
}
