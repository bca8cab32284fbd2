/*
 * Interface with two void methods, getActionBeans and setActionBeans, each taking a list of TCA
 * items.
 */
package com.aliyun.iot.ilop.page.scene.data.source;

import com.aliyun.iot.ilop.page.scene.data.scene.TCA;

import java.util.List;

/**
 * 联动存储相关接口
 */
public interface ActionBeanDataSource {

    void getActionBeans(List<TCA> actionBeans);

    void setActionBeans(List<TCA> actionBeans);
}
