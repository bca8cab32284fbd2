// Stand-in for ARouter's IProvider: a service found by route path or interface, made once and
// initialised with the application context.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
