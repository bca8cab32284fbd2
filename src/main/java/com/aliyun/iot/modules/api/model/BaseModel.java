/*
 * Empty serializable base type extended by the home and control-group models.
 */
package com.aliyun.iot.modules.api.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
