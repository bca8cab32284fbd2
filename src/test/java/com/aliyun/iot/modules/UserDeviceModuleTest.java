/*
 * Lists the account's devices through UserDeviceModule against the cloud stub, renames one, and
 * lists again to check that the new nickname appears. list() blocks until the query answers. Its
 * onFail throws an AssertionError instead of setting the answer.
 */
package com.aliyun.iot.modules;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;
import com.aliyun.iot.modules.api.model.ShareDeviceModue;
import com.aliyun.iot.modules.device.UserDeviceModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The account's devices through UserDeviceModule: a rename shows in the next list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class UserDeviceModuleTest {
    private final UserDeviceModule module = new UserDeviceModule();

    @Before
    public void freshCloud() {
        // Each test starts from the stub's reset state, which the first assertion expects to hold
        // exactly one device.
        Cloud.reset();
    }

    private ShareDeviceQueryResponse list() {
        AtomicReference<ShareDeviceQueryResponse> answer = new AtomicReference<>();
        // Page 1 with up to 20 entries, a property list naming powerstate, and the remote-only
        // strategy, so both lists come from the cloud stub and not from locally kept data.
        module.queryShareDeviceList(1, 20, "[\"powerstate\"]", DataManager.STRATEGY_REMOTE_ONLY,
                new ApiCallBack<ShareDeviceQueryResponse>() {
                    @Override
                    public void onSuccess(ShareDeviceQueryResponse data) {
                        answer.set(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        throw new AssertionError(code + " " + msg);
                    }
                });
        return await(answer);
    }

    @Test
    public void renamedDeviceShowsInTheNextList() {
        assertEquals(1, list().getDeviceList().size());

        AtomicReference<Object> renamed = new AtomicReference<>();
        // Success stores "ok" and failure stores the Integer code, so await returns either way and
        // the assertion shows the code when the rename fails.
        module.deviceRename("iot-plug-2", "Coffee Plug", new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                renamed.set("ok");
            }

            @Override
            public void onFail(int code, String msg) {
                renamed.set(code);
            }
        });
        assertEquals("ok", await(renamed));

        String name = null;
        // name stays null if iot-plug-2 is missing from the second list, and the final assertion
        // then fails.
        for (ShareDeviceModue device : list().getDeviceList()) {
            if ("iot-plug-2".equals(device.getIotId())) {
                name = device.getNickName();
            }
        }
        assertEquals("Coffee Plug", name);
    }
}
