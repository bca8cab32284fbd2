/*
 * Holds the automatic and manual scene lists that getAllScenes returns together in one response.
 */
package com.aliyun.iot.modules.api.intelligence;

import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;

import java.io.Serializable;

public class LocalIntelligenceCollection extends NewDataReponse implements Serializable {
    public IntelligenceList automatic;
    public IntelligenceList manual;
}
