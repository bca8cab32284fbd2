/*
 * Builds an entry-point tracking record from an entrance type and pk, then sends it to
 * UTUserTrack.record under the fixed event name EVENT_NMAE. sendUT rebuilds utData from the
 * current fields before each send.
 */
package com.aliyun.iot.ut;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面入口打点信息
 */
public class ProportionLinkUserTrack{
    //当前入口所属配网类型
    private String entranceType;
    //入口pk
    private String pk;
    public Map<String,String> utData;

    public static final String EVENT_NMAE = "p-entrance";

    public ProportionLinkUserTrack(Builder builder){
        this.entranceType = builder.entranceType;
        this.pk = builder.pk;
    }

    public static class Builder{
        private String entranceType;
        private String pk;

        public Builder entranceType(String entranceType) {
            this.entranceType = entranceType;
            return this;
        }

        public Builder pk(String pk) {
            this.pk = pk;
            return this;
        }

        public ProportionLinkUserTrack build(){
            return new ProportionLinkUserTrack(this);
        }
    }

    /**
     * 执行UT发送操作
     */
    public void sendUT(){
        buildUTMap();
        UTUserTrack.record(EVENT_NMAE,utData);
    }

    /**
     * 构建需要的UT数据
     */
    public void buildUTMap(){
        // entranceType is put even when null, and pk only when non-empty, so a record without pk
        // has a single key.
        utData = new HashMap<>();
        utData.put("entranceType",entranceType);
        if(!TextUtils.isEmpty(pk)){
            utData.put("pk",pk);
        }
    }
}
