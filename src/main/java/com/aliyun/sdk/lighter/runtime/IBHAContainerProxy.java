/*
 * Gives access to a host's fragment manager and its page container.
 */
package com.aliyun.sdk.lighter.runtime;

import androidx.fragment.app.FragmentManager;

public interface IBHAContainerProxy {

    public FragmentManager getContainerFragmentManager();

    public IBHAContainer getContainer();
}
