// Stand-in for the BoneKit SDK's BaseBoneService (base class of the JS services that pages call).
package com.aliyun.iot.aep.sdk.bridge.base;

import android.content.Context;

public abstract class BaseBoneService {
    // The generated $$_Proxy classes reset this flag by reflection before onInitialize.
    private boolean isBoneInit = false;
    protected Context context;

    public void onInitialize(Context context) {
        if (isBoneInit) {
            return;
        }
        this.context = context;
        isBoneInit = true;
    }

    public void onDestroy() {
        isBoneInit = false;
    }
}
