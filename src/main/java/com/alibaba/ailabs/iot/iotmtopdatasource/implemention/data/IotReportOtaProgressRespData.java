/*
 * An empty reply bean that adds no fields to BaseDataBean.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IotReportOtaProgressRespData extends BaseDataBean implements IMTOPDataObject {
}
