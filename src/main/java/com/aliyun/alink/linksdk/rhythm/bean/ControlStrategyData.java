/*
 * Describes where rhythm output goes: either to one device by iotId or to a group with a control
 * mode. Instances are built through the two factory methods, which set the matching strategy type.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

import com.aliyun.alink.linksdk.rhythm.RhythmSDK;

public class ControlStrategyData {

    /**
     * controlStrategyType : singleDevice
     * data : {"iotId":""}
     */

    public String controlStrategyType;
    public Data data;

    /**
     * Only iotId is set, so controlMode and groupId stay null.
     */
    public static ControlStrategyData single(String iotId){
        ControlStrategyData controlStrategyData = new ControlStrategyData();
        controlStrategyData.controlStrategyType = RhythmSDK.CONTROL_STRATEGY_TYPE_SING;
        Data dataBean = new Data();
        dataBean.iotId = iotId;
        controlStrategyData.data = dataBean;
        return controlStrategyData;
    }

    /**
     * controlMode is meant to hold one of RhythmSDK's CONTROL_MODE values (all, sequence or
     * random), but any string is accepted; iotId stays null.
     */
    public static ControlStrategyData multiple(String groupId, String controlMode){
        ControlStrategyData controlStrategyData = new ControlStrategyData();
        controlStrategyData.controlStrategyType = RhythmSDK.CONTROL_STRATEGY_TYPE_GROUP;
        Data dataBean = new Data();
        dataBean.groupId = groupId;
        dataBean.controlMode =controlMode;
        controlStrategyData.data = dataBean;
        return controlStrategyData;
    }



    public static class Data {
        /**
         * iotId :
         * controlMode: all
         * groupId: xxxxxxxx
         */

        public String iotId;
        public String controlMode ;
        public String groupId;
    }
}
