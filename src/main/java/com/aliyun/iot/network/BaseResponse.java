/*
 * Serializable base type that response data classes extend; it declares no members.
 */
package com.aliyun.iot.network;

import java.io.Serializable;

public class BaseResponse implements Serializable {



}
