/*
 * Receives a batch bind's outcome, either copied result items or an error code.
 */
package com.aliyun.iot.component.bind;

import java.util.List;

public interface BindBatchDeviceCallBack {
    void bindSuccess(List<BatchBindResultItem> batchBindResultItemList);
    void bindFailure(BindErrorCode bindErrorCode);
}
