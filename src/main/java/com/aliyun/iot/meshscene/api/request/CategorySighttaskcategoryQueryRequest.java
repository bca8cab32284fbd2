/*
 * Describes a request to the sight task category query path at version 1.0.0; it carries no
 * parameters of its own.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class CategorySighttaskcategoryQueryRequest extends AbstractRequest {
    public CategorySighttaskcategoryQueryRequest() {
        API_PATH = "/living/home/sight/categories/query";
        API_VERSION = "1.0.0";
    }
}
