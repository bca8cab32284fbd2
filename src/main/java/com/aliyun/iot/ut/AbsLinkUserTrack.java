/*
 * Collects one binding event's timing, result and device fields through a fluent Builder, turns
 * them into a string map and passes that map with the stored event name to UTUserTrack.record. The
 * constructor copies the Builder values into the instance once. Setter calls made later change
 * those fields, and because buildUTMap reads the fields at call time, sendUT reports the values
 * current when it runs. Each buildUTMap call replaces utData with a new map, so a map obtained
 * before a later call keeps its old contents.
 */
package com.aliyun.iot.ut;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances come from Builder.build or the public constructor. No field is required, and any field
 * left unset stays null.
 */
public class AbsLinkUserTrack{

    //UT上报的start-binding
    private String startTimeBinding;
    //UT上报的end-binding
    private String endTimeBinding;
    //UT上报的start-bind
    private String startTimeBind;
    //UT上报的end-bind
    private String endTimeBind;
    //UT上报的pResult
    private String pResult;
    //UT上报的errorCode
    private String errorCode;
    //UT上报的subErrorCode
    private String subErrorCode;
    //UT上报的sdkVersion
    private String sdkVersion;
    //UT上报的netType
    private String netType;
    //UT上报的pk
    private String pk;
    //UT上报的dn
    private String dn;
    //UT上报的eventName
    private String eventName;

    public String getStartTimeBinding() {
        return startTimeBinding;
    }

    public void setStartTimeBinding(String startTimeBinding) {
        this.startTimeBinding = startTimeBinding;
    }

    public String getStartTimeBind() {
        return startTimeBind;
    }

    public void setStartTimeBind(String startTimeBind) {
        this.startTimeBind = startTimeBind;
    }

    public String getEndTimeBind() {
        return endTimeBind;
    }

    public void setEndTimeBind(String endTimeBind) {
        this.endTimeBind = endTimeBind;
    }

    public String getpResult() {
        return pResult;
    }

    public void setpResult(String pResult) {
        this.pResult = pResult;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(String subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEndTimeBinding() {
        return endTimeBinding;
    }

    public void setEndTimeBinding(String endTimeBinding) {
        this.endTimeBinding = endTimeBinding;
    }

    /**
     * 执行Ut埋点的数据集合
     */
    public Map<String,String> utData;

    /**
     * Copies all twelve builder fields and keeps no reference to the builder, so changing the
     * builder after build does not affect this instance. A null builder throws
     * NullPointerException here.
     */
    public AbsLinkUserTrack(Builder builder){
        this.startTimeBinding = builder.startTimeBinding;
        this.endTimeBinding = builder.endTimeBinding;
        this.startTimeBind = builder.startTimeBind;
        this.endTimeBind = builder.endTimeBind;
        this.pResult = builder.pResult;
        this.errorCode = builder.errorCode;
        this.subErrorCode = builder.subErrorCode;
        this.sdkVersion = builder.sdkVersion;
        this.netType = builder.netType;
        this.pk = builder.pk;
        this.dn = builder.dn;
        this.eventName = builder.eventName;
    }

    /**
     * Each setter stores its argument and returns the same builder so calls can be chained, as in
     * new Builder().eventName(e).pResult("1").build(). Fields never set stay null, and a repeated
     * call keeps the last value.
     */
    public static class Builder{
        private String startTimeBinding;
        private String endTimeBinding;
        private String startTimeBind;
        private String endTimeBind;
        private String pResult;
        private String errorCode;
        private String subErrorCode;
        private String sdkVersion;
        private String netType;
        private String pk;
        private String dn;
        private String eventName;

        public Builder startTimeBinding(String startTimeBinding) {
            this.startTimeBinding = startTimeBinding;
            return this;
        }

        public Builder startTimeBind(String startTimeBind) {
            this.startTimeBind = startTimeBind;
            return this;
        }

        public Builder endTimeBind(String endTimeBind) {
            this.endTimeBind = endTimeBind;
            return this;
        }

        public Builder pResult(String pResult) {
            this.pResult = pResult;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder subErrorCode(String subErrorCode) {
            this.subErrorCode = subErrorCode;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder netType(String netType) {
            this.netType = netType;
            return this;
        }

        public Builder pk(String pk) {
            this.pk = pk;
            return this;
        }

        public Builder dn(String dn) {
            this.dn = dn;
            return this;
        }

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder endTimeBinding(String endTimeBinding) {
            this.endTimeBinding = endTimeBinding;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several tracks.
         */
        public AbsLinkUserTrack build(){
            return new AbsLinkUserTrack(this);
        }
    }

    /**
     * 执行UT发送操作
     */
    public void sendUT(){
        // buildUTMap must run first, because record is given utData. Without it, utData would be
        // null before any build or would hold values from an earlier build.
        buildUTMap();
        UTUserTrack.record(eventName,utData);
    }

    /**
     * 构建需要的UT数据
     */
    public void buildUTMap(){
        // A fresh map on each call, so keys left out by the conditions below, such as an empty
        // startTimeBind, cannot linger from a previous call.
        utData = new HashMap<>();

        // The binding start and end times are put unconditionally, so these keys exist even when
        // their value is null. The bind times below are added only when they are non-null and
        // non-empty.
        utData.put("startTime-binding",startTimeBinding);
        utData.put("endTime-binding",endTimeBinding);
        if(!TextUtils.isEmpty(startTimeBind)){
            utData.put("startTime-bind",startTimeBind);
        }
        if(!TextUtils.isEmpty(endTimeBind)){
            utData.put("endTime-bind",endTimeBind);
        }
        // pResult is always stored, even when null, before it decides whether the error fields are
        // added.
        utData.put("pResult",pResult);
        // A pResult that was never set is treated as not "0", so no error fields are added for it.
        if("0".equals(pResult)){
            // pResult为"0"时附带错误信息
            utData.put("errorCode",errorCode);
            utData.put("sdkVersion",sdkVersion);
            utData.put("netType",netType);
            // Only subErrorCode is filtered for emptiness; errorCode, sdkVersion and netType above
            // are stored even when null. Example: pResult "0" with subErrorCode "" yields
            // errorCode, sdkVersion and netType keys but no subErrorCode key.
            if(!TextUtils.isEmpty(subErrorCode)){
                utData.put("subErrorCode",subErrorCode);
            }
        }
        // pk and dn are added only when non-empty. With pResult "1", no bind times, no pk and no
        // dn, the map holds just startTime-binding, endTime-binding and pResult.
        if(!TextUtils.isEmpty(pk)){
            utData.put("pk",pk);
        }
        if(!TextUtils.isEmpty(dn)){
            utData.put("dn",dn);
        }
    }
}
