/*
 * Empty serializable base type for module classes to extend.
 */
package com.aliyun.iot.base;

import java.io.Serializable;

public abstract class BaseModule implements Serializable {
}
