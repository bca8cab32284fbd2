/*
 * Base for request parameter objects; getParams builds the parameter map from this object through
 * ObjectUtil.objectToMap.
 */
package com.aliyun.iot.network;

import com.aliyun.iot.utils.ObjectUtil;

import java.io.Serializable;
import java.util.Map;

public class BaseRequest implements Serializable {

    public Map<String,Object> getParams(){
        return ObjectUtil.objectToMap(this);
    }



}
