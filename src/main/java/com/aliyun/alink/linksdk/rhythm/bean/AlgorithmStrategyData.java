/*
 * Plain data holder for an algorithm strategy; a new Data starts with a silence threshold of 0.5
 * and a device effect of 0.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

public class AlgorithmStrategyData {

    /**
     * data : {"silenceThresholdValue":0.5,"deviceEffectValue":0}
     */


    public String algorithmStrategyType;
    public Data data;

    public static class Data {
        /**
         * silenceThresholdValue : 0.5
         * deviceEffectValue : 0
         */

        public float silenceThresholdValue = 0.5F;
        public int deviceEffectValue = 0;


    }
}
