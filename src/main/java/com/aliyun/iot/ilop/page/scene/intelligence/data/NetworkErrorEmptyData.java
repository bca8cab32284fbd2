/*
 * Adds no fields to EmptyData; only its distinct type sets it apart.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.data;

public class NetworkErrorEmptyData extends EmptyData {
}
