/*
 * Checks that a resource reached through the app's R class and through the R classes of several
 * libraries has one numeric id. It also checks that string ids from both sides resolve to equal
 * text through the application's resources.
 */
package com.prilatia.smart.service.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The committed R classes with numeric ids name the same resources as the generated R classes. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void committedIdsResolveToTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, com.aliyun.alink.linksdk.R.string.app_name);
        assertEquals(R.style.AppTheme, com.aliyun.alink.routerexternal.R.style.AppTheme);
        assertEquals(R.mipmap.ic_launcher, com.aliyun.alink.linksdk.R.mipmap.ic_launcher);
        assertEquals(R.raw.version, com.aliyun.iot.aep.sdk.h5.R.raw.version);
        assertEquals(R.drawable.debug, com.aliyun.iot.aep.sdk.h5.R.drawable.debug);
        // Compares resolved text rather than ids, so this line also holds when two ids differ but
        // their strings have equal values.
        assertEquals(context.getString(R.string.jsbridge_core_error_message_no_handler),
                context.getString(com.aliyun.iot.aep.sdk.h5.R.string.jsbridge_core_error_message_no_handler));
        assertEquals(context.getString(R.string.app_name), context.getString(com.taobao.slide.R.string.app_name));
    }
}
