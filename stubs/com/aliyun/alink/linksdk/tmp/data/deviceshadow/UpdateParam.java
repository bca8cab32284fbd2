// Stand-in for the linksdk thing model's device shadow refresh options.
package com.aliyun.alink.linksdk.tmp.data.deviceshadow;

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

public class UpdateParam {
    public TmpEnum.DeviceShadowUpdateType updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE;
}
