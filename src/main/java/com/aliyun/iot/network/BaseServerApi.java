/*
 * Serializable base for API descriptor classes; it declares no members.
 */
package com.aliyun.iot.network;

import java.io.Serializable;

public class BaseServerApi implements Serializable{




}
