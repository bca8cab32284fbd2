/*
 * Concrete container that adds nothing to BHAbstractContainer and only passes the root activity to
 * its constructor.
 */
package com.aliyun.sdk.lighter.runtime;

import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;

public class BHAContainerImpl extends BHAbstractContainer {

    public static final String TAG = "BHAContainerImpl";

    public BHAContainerImpl(BHARootActivity activity) {
        super(activity);
    }
}
