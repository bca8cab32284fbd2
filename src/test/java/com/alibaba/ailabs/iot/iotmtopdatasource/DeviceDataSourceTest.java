package com.alibaba.ailabs.iot.iotmtopdatasource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import datasource.NetworkCallback;

/** The ILOP environment's device data source refuses the calls it does not support, at once. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataSourceTest {

    private static <T> NetworkCallback<T> into(final AtomicReference<String> result) {
        return new NetworkCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.set("success:" + data);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                result.set("failure:" + errorCode + ":" + errorMessage);
            }
        };
    }

    @Test
    public void feiyanDataSourceAnswersUnsupportedCallsAtOnce() throws Exception {
        FeiyanDeviceManager manager = new FeiyanDeviceManager();
        AtomicReference<String> result = new AtomicReference<>();
        manager.getInfoByAuthInfo("auth", "pk", "dn", "secret", into(result));
        assertEquals("failure:-1:method not support in Feiyan env", result.get());
    }
}
