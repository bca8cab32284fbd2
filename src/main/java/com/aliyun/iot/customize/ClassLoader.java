/*
 * Looks up fragments, activities and classes by a registered name; ModuleClassManager implements
 * it.
 */
package com.aliyun.iot.customize;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.BaseFragment;

public interface ClassLoader {
    BaseFragment findFragment(String name);

    BaseActivity findActivity(String name);

    Class findClass(String name);
}
