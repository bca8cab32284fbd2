/*
 * ARouter degrade service at "/service/degradeService". It is called when a route cannot be
 * resolved, and it only logs, with no fallback page.
 */
package com.prilatia.smart.service.framework.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.prilatia.smart.service.framework.service.Logger;

@Route(path = "/service/degradeService")
public class DegradeServiceImpl implements DegradeService {
    public static final String TAG = "DegradeService";
    @Override
    public void onLost(Context context, Postcard postcard) {
        // Logs under the tag "ARouter" without the lost postcard's path, so the log does not show
        // which route failed.
        Logger.d("ARouter", TAG, "onLost");
    }

    @Override
    public void init(Context context) {

    }
}
