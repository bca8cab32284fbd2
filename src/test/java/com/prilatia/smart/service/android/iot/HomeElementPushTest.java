package com.prilatia.smart.service.android.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilatia.smart.service.android.event.DownPropertiesEvent;
import com.prilatia.smart.service.android.event.DownStatusEvent;
import com.prilatia.smart.service.android.iot.dto.ElementProperty;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.android.iot.dto.IoTListContainer;
import com.prilatia.smart.service.android.iot.dto.IoTListRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The rules the home grid rests on: status and property pushes are parsed from the channel's JSON,
 * pushed values replace older ones only, and element pages are merged until the total is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeElementPushTest {

    @Test
    public void pushesParseAndOnlyNewerValuesWin() {
        DownStatusEvent status = DownStatusEvent.parse(JSON.parseObject(
                "{\"iotId\":\"iot-1\",\"status\":{\"time\":200,\"value\":3}}"));
        assertEquals("iot-1", status.getIotId());
        assertEquals(3, status.getStatus().value);
        assertEquals(200L, status.getStatus().time);
        assertNull(DownStatusEvent.parse("{\"iotId\":\"iot-1\"}"));

        HomeElement element = JSON.parseObject("{\"elementId\":\"iot-1\",\"productKey\":\"pk\",\"status\":1,"
                + "\"propertyList\":[{\"identifier\":\"powerstate\",\"value\":1,\"time\":100}]}", HomeElement.class);
        DownPropertiesEvent older = DownPropertiesEvent.parse(JSON.parseObject(
                "{\"iotId\":\"iot-1\",\"items\":{\"powerstate\":{\"time\":50,\"value\":0}}}"));
        element.merge(older.getItems());
        assertEquals("1", element.getPropertyList().get(0).getValue());

        JSONObject newer = JSON.parseObject(
                "{\"iotId\":\"iot-1\",\"items\":{\"powerstate\":{\"time\":150,\"value\":0},\"brightness\":{\"time\":150,\"value\":40}}}");
        element.merge(DownPropertiesEvent.parse(newer).getItems());
        assertEquals("0", element.getPropertyList().get(0).getValue());
        ElementProperty added = element.getPropertyList().get(1);
        assertEquals("brightness", added.getIdentifier());
        assertEquals("40", added.getValue());
    }

    @Test
    public void pagesMergeUntilTotal() {
        IoTListRes<String> first = new IoTListRes<>();
        first.setPageNo(1);
        first.setPageSize(2);
        first.setTotal(3);
        first.setData(Arrays.asList("a", "b"));
        first.setItems(Collections.singletonList("ignored"));
        assertTrue(first.haseMore());

        IoTListRes<String> last = new IoTListRes<>();
        last.setPageNo(2);
        last.setPageSize(2);
        last.setTotal(3);
        last.setItems(Collections.singletonList("c"));
        assertFalse(last.haseMore());

        IoTListContainer<String> container = new IoTListContainer<>();
        container.mergeIoTListRes(first);
        assertEquals(2, container.getNextPageNo());
        container.mergeIoTListRes(last);
        assertEquals(Arrays.asList("a", "b", "c"), container.getTotalList());
    }
}
